package com.lanletix.upfitter.entity;

/**
 * 消息: an order (sn) an employer (name) placed with this worker. inputtime is a number.
 */
public class Message {
    private String id;
    private String inputtime;
    private String sn;
    private String name;

    public String getId() {
        return id;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }
}
