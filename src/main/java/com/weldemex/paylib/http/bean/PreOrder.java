/*
 * Request body of PayService.createOrder: the customer id, the description and subject, the total
 * amount and the goods as PreGood items. The reply is read as a PreOrderResult.
 */
package com.weldemex.paylib.http.bean;

import java.util.List;

/**
 * 下单请求（JSON 请求体）
 */
public class PreOrder {

    private String customId;
    private String description;
    private String subject;
    /**
     * Held as text, set separately from the goods, and never computed from their counts and prices
     * here.
     */
    private String totalAmount;
    /**
     * Stays null until set, since no default list is made.
     */
    private List<PreGood> goodsList;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<PreGood> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<PreGood> goodsList) {
        this.goodsList = goodsList;
    }
}
