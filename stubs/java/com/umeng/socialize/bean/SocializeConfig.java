/*
 * Stand-in (stubs/) for Umeng's social share SDK: the share settings, kept as the app sets them.
 */
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private boolean sinaSso;
    private UMSsoHandler ssoHandler;
    private boolean shareLocation = true;
    private boolean toast = true;
    private String qqAppId;

    public void openSinaSso() {
        sinaSso = true;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public void setDefaultShareLocation(boolean share) {
        shareLocation = share;
    }

    public void closeToast() {
        toast = false;
    }

    public void supportQQPlatform(Activity activity, String appId, String appKey, String targetUrl) {
        qqAppId = appId;
    }

    public void cleanListeners() {
        ssoHandler = null;
    }
}
