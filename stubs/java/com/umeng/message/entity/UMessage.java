/*
 * Stand-in (stubs/) for Umeng's push message: the fields the app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String activity;
    public String url;
    public String custom;
    public Map<String, String> extra;
}
