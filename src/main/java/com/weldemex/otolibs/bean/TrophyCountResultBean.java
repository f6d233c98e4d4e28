/*
 * Holds a state, a message and an int content, all passed straight through their getters and
 * setters.
 */
package com.weldemex.otolibs.bean;

/**
 * 学生本节课已获奖杯数（无 BaseMsg 包装），content 为数量
 */
public class TrophyCountResultBean {

    private String state;
    /**
     * A primitive int, so it reads 0 when never set, which cannot be told apart from a real count
     * of zero.
     */
    private int content;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
