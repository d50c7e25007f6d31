/*
 * Gets the device location from the Baidu location client and hands an AmiLocation carrying a city
 * name to a LocationCallback. init configures the client and registers the listener, start2 stores
 * the callback and starts the client, and the listener stops the client once a non-null fix
 * arrives. When the Baidu result has no city name, a GeocodeThread resolves one through a web
 * geocoding lookup or the platform Geocoder. stop unregisters the listener and drops the
 * singleton, so the next getInstance builds a fresh object that needs init again.
 */
package com.pritevik.navi.weather.utils;

import android.content.Context;
import android.util.Log;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.weather.LocationCallback;
import com.pritevik.navi.weather.bean.AmiLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    private static final String TAG = "LocationUtils";
    private static LocationUtils instance = null;

    private LocationClient locationClient;

    /**
     * Registered with the client in init, and passed to GeocodeThread as its route back to this
     * object's callback and context.
     */
    private BaiduLocationListener listener = new BaiduLocationListener();
    /**
     * Set by start2 and read by the listener and by GeocodeThread; it has to be non-null before
     * any fix is delivered.
     */
    LocationCallback callback;

    Context context;

    private static final int MAX_LOCATION_FAILURES = 5;
    /**
     * Counts null reports; it goes back to zero at MAX_LOCATION_FAILURES and in stop(), but not on
     * a successful fix.
     */
    private int failCount = 0;

    public boolean enabled = false;

    /**
     * Creates the instance on the first call under a class lock and returns that same object until
     * stop() clears it.
     */
    public static LocationUtils getInstance() {
        if (instance == null) {
            synchronized (LocationUtils.class) {
                if (instance == null) {
                    instance = new LocationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before start2, or locationClient stays null and start2 stores the callback but
     * starts nothing. The options ask for GPS, full address data, bd09ll coordinates, a 5000 ms
     * scan span, no cache, and up to five points of interest within 1000 m.
     */
    public void init(Context context) {
        this.context = context;
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setPoiNumber(5);
        option.setPoiDistance(1000.0f);
        option.setPoiExtraInfo(true);
        locationClient.setLocOption(option);
    }

    public void start2(LocationCallback callback) {
        this.callback = callback;

        if (locationClient != null) {
            locationClient.start();
            DebugLog.e(TAG, "mLocationClient.start()---");
        }
    }

    /**
     * Also clears the static instance, so this object is abandoned and getInstance then returns a
     * new one that has not been initialised.
     */
    public void stop() {
        failCount = 0;
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
        listener = null;
        locationClient = null;
        instance = null;
    }

    public class BaiduLocationListener implements BDLocationListener {

        // Outer instance, used by GeocodeThread to reach the callback and context
        final LocationUtils locationUtils = LocationUtils.this;

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each null report counts as a failure; on the fifth the counter resets and the client
            // stops, ending the scan with no callback. For example, four nulls followed by a valid
            // fix leave failCount at 4.
            if (location == null) {
                failCount++;
                if (failCount == MAX_LOCATION_FAILURES) {
                    failCount = 0;
                    Log.d("DEBUG_LOCATION", "Baidu location fail because of timeout");
                    locationClient.stop();
                }
                return;
            }

            AmiLocation amiLocation = AmiLocation.createFrom(location);
            DebugLog.d("DEBUG_LOCATION", "lat=" + amiLocation.getLatitude() + ", lon=" + amiLocation.getLongitude());
            if (amiLocation != null) {
                // A fix with a city name goes straight to the callback; otherwise the lookup runs
                // on a separate GeocodeThread because it does blocking network I/O.
                if (amiLocation.containCityGeographicName()) {
                    DebugLog.d("DEBUG_LOCATION", "Baidu location done, to get weather data with city " + amiLocation.getCity());
                    callback.onLocationResult(amiLocation);
                } else {
                    DebugLog.d("DEBUG_LOCATION", "Baidu location don't contain city name, try to use Google location");
                    final double lat = amiLocation.getLatitude();
                    final double lon = amiLocation.getLongitude();
                    new GeocodeThread(this, lat, lon).start();
                }
            }
            // The client stops after the first non-null fix whichever branch ran, so one start2
            // gives at most one Baidu result.
            if (locationClient != null) {
                locationClient.stop();
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }

        /**
         * Returns the address components of the first geocoding result as a map keyed by type. It
         * returns null when the URL, the connection, the response code, the body or the JSON
         * fails. It runs on GeocodeThread and can block for up to the 60 s connect timeout plus
         * the 200 s read timeout.
         */
        final Map<String, String> fetchCityFromGoogle(double latitude, double longitude) {
            URL url;
            InputStream is = null;
            try {
                final String latLngStr;
                // Six decimals are enough for the query. For example, 39.9 becomes "39.900000",
                // with a point in every locale.
                DecimalFormat df = new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US));
                latLngStr = String.format("https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&sensor=false", df.format(latitude), df.format(longitude));
                url = new URL(latLngStr);
                DebugLog.d("DEBUG_LOCATION", "try to access " + latLngStr);
            } catch (MalformedURLException e) {
                DebugLog.d("DEBUG_LOCATION", "fail to create URL");
                return null;
            }

            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", ScreenMetricsCache.buildUserAgent(context));
                connection.addRequestProperty("Content-Type", "application/json");
                connection.setConnectTimeout(60 * 1000); // 60s
                connection.setReadTimeout(200 * 1000); // 200s
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    DebugLog.d("DEBUG_LOCATION", "http response");
                    is = connection.getInputStream();
                    // The whole body is read into memory before it is parsed as JSON.
                    final byte[] bytes = WeatherUtils.readStreamToBytes(is);
                    if (bytes == null) {
                        return null;
                    }
                    try {
                        final JSONObject jsonObject;
                        DebugLog.d("DEBUG_LOCATION", "parse response");
                        // Decoded with the platform default charset.
                        jsonObject = new JSONObject(new String(bytes));
                        final Map<String, String> map = parseAddressComponents(jsonObject);
                        return map;
                    } catch (JSONException e) {
                        DebugLog.d("DEBUG_LOCATION", "fail to create/parse JSONObject");
                    }
                } else {
                    DebugLog.d("DEBUG_LOCATION", "http response error");
                }
            } catch (IOException e) {
                DebugLog.d("DEBUG_LOCATION", "fail to get http response");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        DebugLog.d("DEBUG_LOCATION", "fail to close stream");
                    }
                }
            }
            return null;
        }

        /**
         * Reads only results[0] and checks only the first entry of each component's types array.
         * Components of type sublocality_level_1, locality or country are stored with that type as
         * key, and a later component of the same type overwrites an earlier one. An empty results
         * array makes getJSONObject(0) throw JSONException, which fetchCityFromGoogle turns into
         * null. Example: components with types ["locality", ...] named "Springfield" and
         * ["country", ...] named "Freedonia" give {locality=Springfield, country=Freedonia}.
         */
        private Map<String, String> parseAddressComponents(JSONObject json) throws JSONException {
            if (null == json) {
                return null;
            }

            final Map<String, String> map = new HashMap<String, String>();
            final JSONArray jsonArray = json.getJSONArray("results");
            final JSONObject jsonObject = jsonArray.getJSONObject(0);
            final JSONArray addressComponentJson = jsonObject.getJSONArray("address_components");
            final int size = addressComponentJson.length();
            for (int i = 0; i < size; i++) {
                final JSONObject address = addressComponentJson.getJSONObject(i);
                final String long_name = address.getString("long_name");
                final JSONArray types = address.getJSONArray("types");
                final String type = types.getString(0);
                DebugLog.d("DEBUG_LOCATION", "parseCityNameFromJson() type is " + type + ", name is " + long_name);
                if (type.equals("sublocality_level_1")) {
                    map.put("sublocality_level_1", long_name);
                } else if (type.equals("locality")) {
                    map.put("locality", long_name);
                } else if (type.equals("country")) {
                    map.put("country", long_name);
                }
            }
            return map;
        }
    }
}
