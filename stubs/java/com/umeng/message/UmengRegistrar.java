/*
 * Stand-in (stubs/) for Umeng's push registration: with no push server the device has no
 * registration id, which the service gives as an empty string.
 */
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
