/*
 * Stand-in (stubs/) for Umeng's social share SDK: Sina Weibo's single sign-on.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
