/*
 * Holds one URL string, which stays null until setNewUrl stores a value.
 */
package com.weldemex.otolibs.bean.busbeans;

public class ModifyVideoWork {
    private String newUrl;

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
