/*
 * Stand-in (stubs/) for Umeng's social share SDK: QZone's single sign-on.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public final String appId;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
    }
}
