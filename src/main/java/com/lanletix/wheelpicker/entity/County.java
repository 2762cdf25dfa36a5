/*
 * County-level Area that adds nothing to the inherited id and name.
 */
package com.lanletix.wheelpicker.entity;

public class County extends Area {
}
