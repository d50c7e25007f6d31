/*
 * Identifies a component whose stored icon override should be removed; applyDeletions matches both
 * its package and class exactly against table rows.
 */
package com.pritevik.navi.appicon;

public class IconDeleteInfo {

    private String packageName;
    private String className;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
