/*
 * A city Area that records its province id and owns a mutable county list, empty until the
 * returned list is filled.
 */
package com.lanletix.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {

    private String provinceId;
    private List<County> counties = new ArrayList<>();

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }
}
