/*
 * Parsed result of one icon update: the server time stamp (saved as the next request's version),
 * the icon base URL, the entries to add, and the components to delete. Both lists stay null when
 * parsing fails before they are set, which is why callers check them.
 */
package com.pritevik.navi.appicon;

import java.util.List;

public class IconUpdateData {

    private long version;
    private String preUrl;
    private List<AppIconInfo> addList;
    private List<IconDeleteInfo> delList;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public List<AppIconInfo> getAddList() {
        return addList;
    }

    public void setAddList(List<AppIconInfo> addList) {
        this.addList = addList;
    }

    public List<IconDeleteInfo> getDelList() {
        return delList;
    }

    public void setDelList(List<IconDeleteInfo> delList) {
        this.delList = delList;
    }

}
