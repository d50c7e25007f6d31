/*
 * Stand-in (stubs/) for Umeng's social share SDK: a post to QZone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
