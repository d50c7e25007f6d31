/*
 * Holds one icon-override entry: the target component (package and class, where the class may be
 * "*" for a package-wide entry), the icon URL, the image path, and the origin flag. Rows of the
 * download_icon table are read into and written from these objects field for field.
 */
package com.pritevik.navi.appicon;

public class AppIconInfo {

    private String packageName;

    private String className;

    private String iconUrl;
    /**
     * An asset file name for local entries, or the full icon URL for network entries, as set by
     * parseUpdate.
     */
    private String imagePath;
    /**
     * Origin of the entry, SOURCE_LOCAL or SOURCE_NET. The table defaults this column to -1 when
     * no value is given.
     */
    private int position;
    
    /**
     * 数据来源是本地
     */
    public static final int SOURCE_LOCAL = 0;
    /**
     * 数据来源在网络端
     */
    public static final int SOURCE_NET = 1;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 一共分为2类， 本地assets下的：0 ，网络下载的：1
     * 
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }
    
    
    /**
     * 一共分为2类， 本地assets下的：0 ，网络下载的：1
     *@return the position
     */
    public int getPosition() {
        return position;
    }

}
