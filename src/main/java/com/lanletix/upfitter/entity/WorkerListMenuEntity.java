/*
 * Holds two string lists, gongling and xinzi, each with a plain getter and setter that store and
 * return the list reference itself.
 */
package com.lanletix.upfitter.entity;

import java.util.List;

public class WorkerListMenuEntity {

    private List<String> gongling;
    private List<String> xinzi;

    public List<String> getGongling() {
        return gongling;
    }

    public void setGongling(List<String> gongling) {
        this.gongling = gongling;
    }

    public List<String> getXinzi() {
        return xinzi;
    }

    public void setXinzi(List<String> xinzi) {
        this.xinzi = xinzi;
    }
}
