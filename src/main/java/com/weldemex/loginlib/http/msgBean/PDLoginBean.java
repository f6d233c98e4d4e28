/*
 * Result of a password login: a token state string, the user id, a token and the last password
 * update time.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 密码登录结果
 */
public class PDLoginBean {

    private String tokenState;
    private String uid;
    private String uToken;
    /**
     * Primitive long, so a missing time reads as 0; tokenState above is free text and its values
     * are not checked here.
     */
    private long updatePassWordTime;

    public String getTokenState() {
        return tokenState;
    }

    public void setTokenState(String tokenState) {
        this.tokenState = tokenState;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getuToken() {
        return uToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public long getUpdatePassWordTime() {
        return updatePassWordTime;
    }

    public void setUpdatePassWordTime(long updatePassWordTime) {
        this.updatePassWordTime = updatePassWordTime;
    }
}
