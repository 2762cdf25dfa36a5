/*
 * Event posted on EventBus that pairs an int code telling its kind with an optional payload. Both
 * are set only by the constructor.
 */
package com.lanletix.upfitter.event;

/**
 * EventBus 事件: code 说明事件种类, object 为随事件传递的数据(可为 null).
 */
public class BaseEvent {

    private int code;

    private Object object;

    public BaseEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
