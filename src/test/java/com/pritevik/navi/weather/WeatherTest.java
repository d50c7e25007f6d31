/*
 * Runs the weather path from location to widget against a local forecast server. BeijingGeocoder
 * replaces Geocoder so that any position resolves to one Beijing address. The server is started
 * before each test and stopped after it. locateInBeijingUntilShown feeds GPS fixes until a
 * forecast is stored in preferences, then idles the main looper until the widget text shows it.
 * The first test starts the launcher and starts whichever service a connectivity change caused to
 * be started. The second starts WeatherUpdateService directly with a bare widget body and also
 * checks the query the server received.
 */
package com.pritevik.navi.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.LauncherStartTest;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.weather.service.WeatherUpdateService;
import com.pritevik.navi.weather.utils.WeatherUtils;
import com.pritevik.navi.weather.widget.Widget41Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.BeijingGeocoder.class)
public class WeatherTest {

    /** The device's geocoder: every place here is in Beijing. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        /**
         * Reports a geocoder as available to any code that checks before geocoding.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京");
            address.setSubLocality("海淀区");
            return Collections.singletonList(address);
        }
    }

    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        // Listens on port 80, the default port for http.
        server = WeatherServer.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device finds itself in Beijing until the forecast's temperature shows. */
    private static void locateInBeijingUntilShown(TextView temperature, String shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A GPS fix at 39.9, 116.3, which the server later receives as x and y with six decimals.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.3);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Up to 100 fixes, 100 ms apart, each stamped with the current time, until a forecast is
        // found in preferences.
        for (int i = 0; i < 100 && WeatherUtils.loadForecastFromPrefs(app) == null; i++) {
            here.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(here);
            Thread.sleep(100);
        }
        // Then up to 50 rounds of main-looper idle and 100 ms sleep until the text matches. The
        // helper returns without failing either way, and the caller's assertions decide.
        for (int i = 0; i < 50 && !shown.contentEquals(temperature.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void aConnectivityChangeStartsTheUpdateAndTheInfoZoneShowsTheForecast() throws Exception {
        server.addForecast("北京", "多云", "12°", "多云转阴", "8~14°");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first means getNextStartedService can only return a service started after this
        // point.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // Polls up to 50 times, 100 ms apart. If no service is ever started, started stays null
        // and the resolveService call below fails.
        for (int i = 0; i < 50 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(100);
        }
        // The host starts the service that the intent names.
        String service = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
        // The class name is loaded and the service built with the started intent, so its
        // onStartCommand receives that same intent.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), started).create().startCommand(0, 1);
        TextView temperature = (TextView) launcher.findViewById(R.id.newwidget41_weathertemperature);
        locateInBeijingUntilShown(temperature, "12°");

        assertEquals("12°", temperature.getText().toString());
        assertEquals("多云转阴", ((TextView) launcher.findViewById(R.id.newwidget41_weatherinfo)).getText().toString());
    }

    @Test
    public void theServiceStoresAndBroadcastsTheForecastForTheDevicesPlaceAndTheWidgetShowsIt()
            throws Exception {
        server.addForecast("北京", "晴", "5°", "多云转晴", "-3~6°");
        Application app = RuntimeEnvironment.getApplication();
        View body = LayoutInflater.from(app).inflate(R.layout.w_widget41_body, null);
        // The controller is built on the inflated body and not kept; the test reads the body's
        // text views afterwards.
        new Widget41Controller(app, body);

        Robolectric.buildService(WeatherUpdateService.class).create().startCommand(0, 1);
        TextView temperature = (TextView) body.findViewById(R.id.newwidget41_weathertemperature);
        locateInBeijingUntilShown(temperature, "5°");

        // The first query carries the fix in x and y with six decimals, and the geocoder's
        // locality in c.
        assertEquals("39.900000 116.300000 北京", server.getQueries().get(0).get("x") + " "
                + server.getQueries().get(0).get("y") + " " + server.getQueries().get(0).get("c"));
        assertEquals("5°", WeatherUtils.loadForecastFromPrefs(app).getTemperature());
        assertEquals("5°", temperature.getText().toString());
        assertEquals("多云转晴", ((TextView) body.findViewById(R.id.newwidget41_weatherinfo)).getText().toString());
        assertEquals("北京", ((TextView) body.findViewById(R.id.newwidget41_weathercity)).getText().toString());
    }
}
