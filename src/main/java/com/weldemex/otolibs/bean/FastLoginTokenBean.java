/*
 * Mutable holder for one token string, null until set.
 */
package com.weldemex.otolibs.bean;

/**
 * 验证码令牌
 */
public class FastLoginTokenBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
