/*
 * Stand-in (stubs/) for Umeng's social share SDK: the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE
}
