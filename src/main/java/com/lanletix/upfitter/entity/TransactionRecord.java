package com.lanletix.upfitter.entity;

/**
 * 交易记录. value is the amount as shown, e.g. "-10.00"; inputtime is a number.
 */
public class TransactionRecord {
    private String title;
    private String inputtime;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getValue() {
        return value;
    }
}
