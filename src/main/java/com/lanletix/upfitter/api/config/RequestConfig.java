package com.lanletix.upfitter.api.config;

public class RequestConfig {

    /**
     * 每页条数. The server's page size; a shorter page is the last one.
     */
    public static final int PAGE_COUNT = 10;
}
