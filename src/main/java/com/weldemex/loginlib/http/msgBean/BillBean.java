/*
 * One lesson ledger entry: a type, an amount kept as text, and bizTime as a primitive long that
 * reads as 0 when unset.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 课程流水记录
 */
public class BillBean {

    private String type;
    private String amount;
    private long bizTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getBizTime() {
        return bizTime;
    }

    public void setBizTime(long bizTime) {
        this.bizTime = bizTime;
    }
}
