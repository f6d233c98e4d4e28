/*
 * Wraps a single boolean flag that reads false until set.
 */
package com.weldemex.otolibs.bean.msgBean;

/**
 * 一对一预约状态；status 为 true 表示已预约
 */
public class OneToOneStatus {

    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
