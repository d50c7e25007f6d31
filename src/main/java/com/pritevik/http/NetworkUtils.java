/*
 * Asks the ConnectivityManager for the active network and keeps it only while it is connected.
 * Both public checks go through activeNetwork, so a missing service, no network and a network
 * still connecting all read as unavailable.
 */
package com.pritevik.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device can reach the network now, and through what.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // Null stands for "no usable network", which is why isWifiConnected checks for null before
        // reading the type.
        return network != null && network.isConnected() ? network : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
