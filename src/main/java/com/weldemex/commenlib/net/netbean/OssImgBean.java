package com.weldemex.commenlib.net.netbean;

/**
 * A file to upload: storageName is the name it is stored under (the file name), path the local
 * file. For the token request the callers build a copy holding the platform "Android" in path, and
 * send the list as JSON through fastjson, which reads the getters:
 * [{"path": "Android", "storageName": "a.jpg"}].
 */
public class OssImgBean {
    private String storageName;
    private String path;

    public OssImgBean(String storageName, String path) {
        this.storageName = storageName;
        this.path = path;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getPath() {
        return path;
    }
}
