/*
 * Carries the text, msg, of one scrolling home-page message.
 */
package com.lanletix.upfitter.entity;

/**
 * 首页滚动消息.
 */
public class BroadcastEntity {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
