/*
 * Stand-in (stubs/) for Umeng's social share SDK: a post to Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent(UMImage image) {
        setShareImage(image);
    }
}
