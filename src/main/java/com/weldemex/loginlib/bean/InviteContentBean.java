/*
 * One invite record: the invited customer's face image URL, name and status text, a creation time
 * as a long and the added hours as an int.
 */
package com.weldemex.loginlib.bean;

/**
 * 邀请记录
 */
public class InviteContentBean {

    private String faceUrl;
    private String customerName;
    private String customerStatus;
    /**
     * Primitive, so a missing time reads as 0; the unit is not fixed by this class.
     */
    private long createTime;
    private int addHoursNum;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAddHoursNum() {
        return addHoursNum;
    }

    public void setAddHoursNum(int addHoursNum) {
        this.addHoursNum = addHoursNum;
    }
}
