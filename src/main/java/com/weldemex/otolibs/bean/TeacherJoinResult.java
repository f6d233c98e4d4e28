/*
 * Same shape as StudentJoinResult: a state, a message and a boxed Long content, each passed
 * through its getter and setter.
 */
package com.weldemex.otolibs.bean;

/**
 * 老师开始/结束上课结果（无 BaseMsg 包装）；content 为课程已进行的毫秒数，可为 null
 */
public class TeacherJoinResult {

    private String state;
    /**
     * Boxed Long, so null is a possible value; check it before unboxing.
     */
    private Long content;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getContent() {
        return content;
    }

    public void setContent(Long content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
