/*
 * One order: its course plan, extra hours and payment details, when the contract was sent, and the
 * delivery data: carrier name, number and code, receiving address and phone, and gift bag. Every
 * value except the plan is kept as a string.
 */
package com.weldemex.loginlib.http.msgBean;

/**
 * 订单
 */
public class StudentOrder {

    /**
     * The field and the nested type share the name coursePlan; Java keeps type and field names
     * apart, so this compiles and getCoursePlan returns the nested class.
     */
    private coursePlan coursePlan;
    private String extraGiveHour;
    /**
     * Amounts and times are text, so sums or date comparisons need parsing first.
     */
    private String payAmount;
    private String payType;
    private String payTime;
    private String contractSendTime;
    /**
     * These delivery fields share their names with the extras LogisticsActivity reads, except
     * receivePhone, whose counterpart there is the extra named phone.
     */
    private String transportName;
    private String transportNum;
    private String transportCode;
    private String receiveAddress;
    private String receivePhone;
    private String giftBag;

    public coursePlan getCoursePlan() {
        return coursePlan;
    }

    public void setCoursePlan(coursePlan coursePlan) {
        this.coursePlan = coursePlan;
    }

    public String getExtraGiveHour() {
        return extraGiveHour;
    }

    public void setExtraGiveHour(String extraGiveHour) {
        this.extraGiveHour = extraGiveHour;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getContractSendTime() {
        return contractSendTime;
    }

    public void setContractSendTime(String contractSendTime) {
        this.contractSendTime = contractSendTime;
    }

    public String getTransportName() {
        return transportName;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public String getTransportNum() {
        return transportNum;
    }

    public void setTransportNum(String transportNum) {
        this.transportNum = transportNum;
    }

    public String getTransportCode() {
        return transportCode;
    }

    public void setTransportCode(String transportCode) {
        this.transportCode = transportCode;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getGiftBag() {
        return giftBag;
    }

    public void setGiftBag(String giftBag) {
        this.giftBag = giftBag;
    }

    public static class coursePlan {

        private String formalHour;
        /**
         * Formal and given hours are strings, as is extraGiveHour on the order itself, so adding
         * them needs parsing.
         */
        private String giveHour;

        public String getFormalHour() {
            return formalHour;
        }

        public void setFormalHour(String formalHour) {
            this.formalHour = formalHour;
        }

        public String getGiveHour() {
            return giveHour;
        }

        public void setGiveHour(String giveHour) {
            this.giveHour = giveHour;
        }
    }
}
