package com.lanletix.upfitter.entity;

/**
 * 找工人三步骤的图片; thumbUrl is a complete image URL.
 */
public class ImageEntity {
    private String thumbUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }
}
