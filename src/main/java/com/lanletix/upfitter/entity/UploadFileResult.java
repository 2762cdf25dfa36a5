package com.lanletix.upfitter.entity;

import com.lanletix.upfitter.api.OkHttpApi;

/**
 * Answer of the upload endpoint, read directly (not inside the {"code", "msg", "data"} envelope):
 * the id of the stored file and its public url.
 */
public class UploadFileResult {
    private boolean success;
    /** Stays as set here when no answer could be read. */
    private String msg = OkHttpApi.NETWORK_ERROR;
    private String id;
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
