/*
 * Request body of PayService.getOrderInfo: an order number, with the chosen payment method and its
 * amount nested as a Payment under paymentInfo.
 */
package com.weldemex.paylib.http.bean;

/**
 * 支付请求（JSON 请求体）
 */
public class PayOrder {

    private String orderNo;
    private Payment paymentInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Payment getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(Payment paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
