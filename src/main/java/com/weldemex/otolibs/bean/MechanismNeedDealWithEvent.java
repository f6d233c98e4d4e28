/*
 * Carries one string, dealString, which stays null until setDealString is called; nothing here
 * parses it.
 */
package com.weldemex.otolibs.bean;

/***
 * 机构课程需要处理的学员信息的实体
 */
public class MechanismNeedDealWithEvent {
    private String dealString;

    public String getDealString() {
        return dealString;
    }

    public void setDealString(String dealString) {
        this.dealString = dealString;
    }
}
