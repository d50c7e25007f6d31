package com.pritevik.http.model;

/**
 * What the navigation query answers; CategoryHandler only logs the answer, so no field is read.
 */
public class CategoryInfo {
}
