/*
 * Result of a quick login: the user id, a token, whether the user is new and the time of the last
 * password update.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 快登/登录结果
 */
public class FastLogin {

    private String uid;
    private String uToken;
    /**
     * A Boolean, so isNewUser can return null; using it directly in an if unboxes it and throws on
     * null.
     */
    private Boolean newUser;
    private long updatePassWordTime;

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

    public Boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public long getUpdatePassWordTime() {
        return updatePassWordTime;
    }

    public void setUpdatePassWordTime(long updatePassWordTime) {
        this.updatePassWordTime = updatePassWordTime;
    }
}
