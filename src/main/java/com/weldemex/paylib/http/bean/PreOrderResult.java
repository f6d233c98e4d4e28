/*
 * Reply of PayService.createOrder, read directly rather than wrapped in BaseMsg: the new order's
 * number and its total amount as a string.
 */
package com.weldemex.paylib.http.bean;

/**
 * 下单结果
 */
public class PreOrderResult {

    private String orderNo;
    private String totalAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
