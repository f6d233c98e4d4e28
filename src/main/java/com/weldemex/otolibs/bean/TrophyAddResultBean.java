/*
 * Carries only a state and a message with no nested payload, each stored as set and returned
 * unchanged.
 */
package com.weldemex.otolibs.bean;

/**
 * 奖励奖杯结果（无 BaseMsg 包装），只看 state
 */
public class TrophyAddResultBean {

    private String state;
    private String msg;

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
}
