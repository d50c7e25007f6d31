/*
 * Stand-in (stubs/) for Baidu's location SDK, written over Android's LocationManager: once started,
 * it asks the GPS (when the option opens it) and network providers for a fix every scan span, adds
 * the Geocoder's address when asked for, and hands each location to the registered listeners on
 * its worker thread; a scan span without a fix is handed on as null. No cached fix is used.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private HandlerThread thread;
    private Handler handler;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private final Runnable noFix = new Runnable() {
        @Override
        public void run() {
            deliver(null);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("LocationClient");
        thread.start();
        handler = new Handler(thread.getLooper());
        List<String> providers = manager.getProviders(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)
                    && (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider))) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, thread.getLooper());
            }
        }
        handler.postDelayed(noFix, option.scanSpan);
    }

    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        manager.removeUpdates(updates);
        handler.removeCallbacksAndMessages(null);
        thread.quit();
        thread = null;
    }

    private void deliver(Location location) {
        synchronized (this) {
            if (thread == null) {
                return;
            }
            handler.removeCallbacks(noFix);
            handler.postDelayed(noFix, option.scanSpan);
        }
        BDLocation result = location == null ? null : new BDLocation(location, addressOf(location));
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(result);
        }
    }

    private Address addressOf(Location location) {
        if (!option.withAddress || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
