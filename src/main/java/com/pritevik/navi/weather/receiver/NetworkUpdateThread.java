/*
 * Background thread that rereads the active network through the receiver's ConnectivityManager
 * field and, only when it is CONNECTED, starts the weather service with the current time in
 * milliseconds.
 */
package com.pritevik.navi.weather.receiver;

import android.net.NetworkInfo;

import com.pritevik.navi.weather.utils.WeatherUtils;

class NetworkUpdateThread extends Thread {

    final NetworkChangeReceiver receiver;

    NetworkUpdateThread(NetworkChangeReceiver networkChangeReceiver) {
        super();
        this.receiver = networkChangeReceiver;
    }

    @Override
    public void run() {
        NetworkInfo networkInfo = this.receiver.connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            long last = System.currentTimeMillis();
            WeatherUtils.startWeatherService(this.receiver.context, last);
        }
    }

}
