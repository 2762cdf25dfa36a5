package com.lanletix.upfitter.entity;

import java.util.List;

/**
 * 城市 of area_list; its id is the area sent with the worker list.
 */
public class District {
    private String id;
    private String name;
    private List<County> counties;

    public District() {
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

    public List<County> getCounties() {
        return counties;
    }
}
