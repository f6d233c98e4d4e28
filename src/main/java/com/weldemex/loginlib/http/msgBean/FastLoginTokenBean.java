/*
 * Holds a verification token plus a nested Code, whose type and data are both plain strings. Both
 * classes have only no-argument constructors, so they are filled through their setters.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 验证码令牌；robotValidate.type 为 "Debug" 时 data 即验证码（fastjson 也会解析）
 */
public class FastLoginTokenBean {

    private String token;
    /**
     * Null until set, so reading getRobotValidate().getType() needs a null check first.
     */
    private Code robotValidate;

    public FastLoginTokenBean() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Code getRobotValidate() {
        return robotValidate;
    }

    public void setRobotValidate(Code robotValidate) {
        this.robotValidate = robotValidate;
    }

    public static class Code {

        private String type;
        private String data;

        public Code() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
