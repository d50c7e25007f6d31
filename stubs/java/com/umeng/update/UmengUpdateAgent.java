/*
 * Stand-in (stubs/) for Umeng's update service, which can't be had here: it answers through the
 * listener with status 3 (no network) when the device has no network, and 1 (no update) otherwise.
 */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    public static final int STATUS_NO_NETWORK = 3;

    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static int uiStyle;
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateUIStyle(int style) {
        uiStyle = style;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * The Wi-Fi-only and popup settings are ignored here; Umeng's agent honours both.
     */
    public static void update(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (listener != null) {
            listener.onUpdateReturned(network != null && network.isConnected()
                    ? STATUS_NO_UPDATE : STATUS_NO_NETWORK, null);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    /** Never reached here: the stand-in offers no update to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
