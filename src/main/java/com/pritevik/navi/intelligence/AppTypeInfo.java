/*
 * Data holder for one app row: id, package name, display name, type and the list of category ids
 * it belongs to, which parseCategoryIds fills from a comma-separated string.
 */
package com.pritevik.navi.intelligence;

import java.util.ArrayList;
import java.util.List;

public class AppTypeInfo {
    private String id;
    private String packageName;
    private String name;
    private List<Long> categoryIds;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Null leaves categoryIds as it was; otherwise the list is replaced and each piece that
     * Long.valueOf rejects is skipped, so "12,x,7" gives [12, 7] and an empty string gives an
     * empty list.
     */
    public void parseCategoryIds(String category) {
        if (category != null) {
            categoryIds = new ArrayList<Long>();
            String[] items = category.split(",");
            for (String item : items) {
                try {
                    categoryIds.add(Long.valueOf(item));
                } catch (Exception e) {
                }
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
