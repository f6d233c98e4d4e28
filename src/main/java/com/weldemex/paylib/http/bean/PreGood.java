/*
 * One line item in PreOrder.goodsList. Count and price are primitives, so an unset one is zero,
 * not null, unlike the string fields and PreOrder's string total.
 */
package com.weldemex.paylib.http.bean;

/**
 * 下单商品
 */
public class PreGood {

    private String id;
    private String name;
    private int count;
    private double price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
