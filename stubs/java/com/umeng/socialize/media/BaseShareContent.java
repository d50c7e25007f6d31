/*
 * Stand-in (stubs/) for Umeng's social share SDK: what a post holds.
 */
package com.umeng.socialize.media;

public class BaseShareContent {
    private String text;
    private String title;
    private UMImage image;
    private String targetUrl;

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
