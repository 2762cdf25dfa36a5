package com.lanletix.upfitter.entity;

/**
 * 区县 of a city; its id is the county sent with the worker list.
 */
public class County {
    private String id;
    private String name;

    public County() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
