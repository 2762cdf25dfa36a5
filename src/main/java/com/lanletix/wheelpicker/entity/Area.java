/*
 * Abstract base for the picker's region types, holding an id and a name. toString returns the
 * name, which is null until setAreaName is called.
 */
package com.lanletix.wheelpicker.entity;

/**
 * A named region; the fields match the keys of assets/city.json.
 */
public abstract class Area {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
