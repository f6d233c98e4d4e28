package com.weldemex.commenlib.net.netbean;

/**
 * One stored file as answered by ApiService.putUpMutResult: {"url": "https://..."}, the address
 * the file can be read from.
 */
public class OssSTSResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
