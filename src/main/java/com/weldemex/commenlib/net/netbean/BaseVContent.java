package com.weldemex.commenlib.net.netbean;

/**
 * Inner envelope used by most msjserver calls, inside BaseMsg.content:
 * {"state": "Success" | ..., "msg": "...", "content": T}. Its state is the business result and can
 * differ from the outer one. Setters are there for fastjson.
 */
public class BaseVContent<T> {
    private String state;
    private String msg;
    private T content;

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
}
