/*
 * Holds one string, dealString, which is null until it is set through the setter.
 */
package com.weldemex.otolibs.bean;

public class NeedDealWithEvent {
    private String dealString;

    public String getDealString() {
        return dealString;
    }

    public void setDealString(String dealString) {
        this.dealString = dealString;
    }
}
