package com.weldemex.commenlib.net.netbean;

import java.io.Serializable;

/**
 * Outer envelope of every msjserver answer:
 * {"state": "Success" | "Exception" | "Robot" | ..., "msg": "...", "content": T,
 * "exception": {"type": "...", "message": "..."}}.
 * state is "Exception" when the server failed the call; exception then says why. It is read by
 * Gson (Retrofit) and by fastjson (JSON.parseObject), which needs the setters.
 */
public class BaseMsg<T> {
    private String state;
    private String msg;
    private T content;
    private ExceptionInfo exception;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    /**
     * Null unless the state is "Exception".
     */
    public ExceptionInfo getException() {
        return exception;
    }

    public void setException(ExceptionInfo exception) {
        this.exception = exception;
    }

    /**
     * Server-side failure: type names the kind of error, message its text, for example
     * "An Authentication object was not found in the SecurityContext" for a missing login.
     */
    public static class ExceptionInfo implements Serializable {
        private String type;
        private String message;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
