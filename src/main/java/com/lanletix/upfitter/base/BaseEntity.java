package com.lanletix.upfitter.base;

/**
 * The server's envelope {"code", "msg", "data"}. jsonData holds data as text: JSON for an object
 * or array, the plain value for a string or number. A new BaseEntity is a failure.
 */
public class BaseEntity {

    /**
     * The code the server sends on success; anything else is a failure.
     */
    private static final int CODE_SUCCESS = 1;

    private int code;
    private String msg;
    private String jsonData;

    public BaseEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
