package com.lanletix.upfitter.entity;

/**
 * 订单 to pay: its amount (price) and number (plid).
 */
public class OrderEntity {
    private String price;
    private String plid;

    public String getPrice() {
        return price;
    }

    public String getPlid() {
        return plid;
    }
}
