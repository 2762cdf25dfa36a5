package com.lanletix.upfitter.entity;

import java.util.List;

/**
 * 省 of area_list, holding its cities under the key "cites".
 */
public class Province {
    private String id;
    private String name;
    private List<District> cites;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<District> getCites() {
        return cites;
    }
}
