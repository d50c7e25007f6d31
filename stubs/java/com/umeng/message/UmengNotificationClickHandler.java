/*
 * Stand-in (stubs/) for Umeng's push notification click handler: what a tapped message opens.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }

    public void launchApp(Context context, UMessage message) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public void openActivity(Context context, UMessage message) {
        start(context, new Intent().setClassName(context, message.activity));
    }

    public void openUrl(Context context, UMessage message) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
    }

    private static void start(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
