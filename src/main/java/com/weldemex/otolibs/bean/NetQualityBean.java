/*
 * Pairs an int uid with an int qulity. Both are set by the constructor and can be changed later,
 * and no range is checked.
 */
package com.weldemex.otolibs.bean;

/***
 * 网络状态实体bean
 */
public class NetQualityBean {
    int uid;
    int qulity;

    public NetQualityBean(int uid, int qulity) {
        this.uid = uid;
        this.qulity = qulity;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getQulity() {
        return qulity;
    }

    public void setQulity(int qulity) {
        this.qulity = qulity;
    }
}
