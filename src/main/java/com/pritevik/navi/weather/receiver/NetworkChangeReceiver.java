/*
 * Reacts to connectivity broadcasts and, when the network turns from disconnected to connected,
 * starts a weather refresh and wallpaper updates. onReceive stores the context and
 * ConnectivityManager in fields that NetworkUpdateThread reads, so both are set before
 * startUpdateThread runs. LocationUtils.getInstance().enabled carries the state seen by the
 * previous broadcast.
 */
package com.pritevik.navi.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritevik.http.WallpaperScheduler;
import com.pritevik.http.WallpaperSetter;
import com.pritevik.http.download.WallpaperManager2;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.weather.utils.LocationUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    ConnectivityManager connectivityManager;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        boolean isNetworkConnected = isNetworkConnected(this.context);

        // With two connected broadcasts in a row, the first finds enabled false and runs this
        // block, then sets it true, so the second skips it.
        if (!LocationUtils.getInstance().enabled && isNetworkConnected) {
            startUpdateThread();
            boolean bUpdate = WallpaperScheduler.getInstance(this.context.getApplicationContext()).isTodayWallpaperStale();
            // The wallpaper is reapplied only when the daily preference (default true) is on and
            // the scheduler reports today's wallpaper stale.
            if (NavilSettings.getBooleanPref(this.context, "isopen_update_wallpaper_everyday", true) && bUpdate) {
                WallpaperManager2.getInstance().clearUrl();
                WallpaperSetter.getInstance().applyTodayWallpaper();
            }

            // This does not depend on staleness: it runs whenever the preference is on and the
            // stored download result is not 404.
            if (NavilSettings.getBooleanPref(this.context, "isopen_update_wallpaper_everyday", true) && NavilSettings.getIntPref(this.context, "wallpaper_download_ok", 0) != 404) {
                WallpaperManager2.getInstance().resetCount();
                WallpaperManager2.getInstance().refresh();
            }
        }

        LocationUtils.getInstance().enabled = isNetworkConnected;
    }

    /**
     * Any exception, a missing service or a null active network yields false.
     */
    public boolean isNetworkConnected(Context context){
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm!=null){
                NetworkInfo info = cm.getActiveNetworkInfo();
                if(info!=null&&info.isConnected()){
                    if(info.getState()==NetworkInfo.State.CONNECTED){
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    private void startUpdateThread() {
        NetworkUpdateThread update = new NetworkUpdateThread(this);
        update.start();
    }

}
