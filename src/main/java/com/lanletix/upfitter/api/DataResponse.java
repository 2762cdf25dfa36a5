package com.lanletix.upfitter.api;

/**
 * Response envelope: code and msg accompany data, whose type T varies per call.
 */
public final class DataResponse<T> {

    public int code;// 状态码

    public String msg;// 提示信息

    public T data;// 数据
}
