package com.lanletix.upfitter.entity;

import java.util.List;

/**
 * 大区 of area_list: a region holding its provinces. get_area_id answers one city as an Area
 * with id and name only.
 */
public class Area {
    private String id;
    private String name;
    private List<Province> provinces;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Province> getProvinces() {
        return provinces;
    }
}
