/*
 * Holds five shipment text fields behind getter and setter pairs, with no checks. The field names
 * keep their upper-case first letters, so a by-name JSON mapper matches keys spelled the same way.
 */
package com.weldemex.loginlib.bean;

public class LogisticBean {

    private String CustomerName;
    /**
     * Held as a String despite the Is prefix, so no boolean conversion happens.
     */
    private String IsHandleInfo;
    private String ShipperCode;
    private String LogisticCode;
    private String OrderCode;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getIsHandleInfo() {
        return IsHandleInfo;
    }

    public void setIsHandleInfo(String IsHandleInfo) {
        this.IsHandleInfo = IsHandleInfo;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String ShipperCode) {
        this.ShipperCode = ShipperCode;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String LogisticCode) {
        this.LogisticCode = LogisticCode;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }
}
