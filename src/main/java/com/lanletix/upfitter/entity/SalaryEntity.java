/*
 * Holds a single string id through a plain getter and setter.
 */
package com.lanletix.upfitter.entity;

public class SalaryEntity {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
