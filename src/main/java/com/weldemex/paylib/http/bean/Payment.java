/*
 * Payment details that PayOrder sends as paymentInfo. All three values are held as strings, so the
 * caller formats the amount and the rate itself.
 */
package com.weldemex.paylib.http.bean;

/**
 * 支付方式信息；payment 如 "AliPay"，count 为金额
 */
public class Payment {

    private String count;
    private String payment;
    private String rate;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
