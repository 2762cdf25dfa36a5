package com.lanletix.upfitter.entity;

/**
 * The current area (a city): its name as title and its id. Saved locally.
 */
public class AreaEntity {
    private String title;
    private String id;

    public AreaEntity() {
    }

    public AreaEntity(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
