/*
 * Stand-in (stubs/) for Umeng's analytics service, which can't be had here: it keeps the screen
 * that is in front and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private static String resumed;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumed = null;
    }
}
