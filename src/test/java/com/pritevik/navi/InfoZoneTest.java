/*
 * Checks the launcher's info zone end to end in one test. It first stores a forecast, installs the
 * NEWS widget provider and allows binding, then starts the launcher. Broadcasts then add and
 * remove message rows: each row hosts a widget bound for the message, and a reply broadcast
 * reports the widget id. Along the way the test checks the search row's visibility, folding, swipe
 * to dismiss and the search entry. Last, it destroys the launcher and checks that the weather
 * widget's receivers and the 12/24-hour setting observer are gone.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritevik.navi.infozone.NavilInfoZoneView;
import com.pritevik.navi.weather.bean.WidgetForecastData;
import com.pritevik.navi.weather.utils.WeatherUtils;
import com.pritevik.navi.weather.widget.Widget41Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoZoneTest {
    private static final ComponentName NEWS =
            new ComponentName("com.gionee.reactor", "com.gionee.reactor.NewsWidget");

    /**
     * The widget class in every event is always the NEWS provider's, so only the package name and
     * the extras added by callers change.
     */
    private static Intent event(String action, String packageName) {
        return new Intent(action).putExtra(NavilInfoZoneView.PACKAGE_KEY, packageName)
                .putExtra(NavilInfoZoneView.WIDGET_CLASS_KEY, NEWS.getClassName());
    }

    /** Robolectric's host hands out the one id it is given: each message's widget gets its own. */
    private static void post(Application app, String packageName, String messageId) throws Exception {
        // The zone's host is private, so reflection reaches it to set the id the next bind
        // receives; ids count up from 1 and are never reset, so posts stay distinct.
        Field host = NavilInfoZoneView.class.getDeclaredField("appWidgetHost");
        host.setAccessible(true);
        NavilInfoZoneView zone = (NavilInfoZoneView) ((LauncherApplication) app).launcher.findViewById(R.id.navil_infozone_view);
        shadowOf((AppWidgetHost) host.get(zone)).setAppWidgetIdToAllocate(++lastWidgetId);
        app.sendBroadcast(event(NavilInfoZoneView.ACTION_NEW_EVENT, packageName)
                .putExtra(NavilInfoZoneView.MSG_ID_KEY, messageId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int lastWidgetId;

    /**
     * Reads the first child of the row's widget panel as an AppWidgetHostView; a row without a
     * hosted widget makes the cast fail.
     */
    private static int widgetId(View row) {
        return ((AppWidgetHostView) ((ViewGroup) row.findViewById(R.id.widget_panel)).getChildAt(0)).getAppWidgetId();
    }

    private static void swipe(View list, View row, float toX) {
        // y is the middle of the row in the list's scrolled frame, e.g. top 100, height 80 and
        // scroll 0 give 140; the x steps run 10, 40, then toX.
        float y = row.getTop() + row.getHeight() / 2f - list.getScrollY();
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, (int) toX}, {MotionEvent.ACTION_UP, (int) toX}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], step[1], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // A second of idling lets the row settle, either removed or back in place, before the
        // caller counts rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theZoneShowsTheForecastAndTheMessagesOfAllowedAppsAndItsSearchRowOpensTheSearch()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetForecastData forecast = new WidgetForecastData();
        forecast.setTemperature("7°");
        forecast.setCityName("上海");
        forecast.setWeather("晴");
        forecast.setWeatherChange("晴转多云");
        forecast.setTempChange("3~9°");
        // The forecast is saved before the launcher starts so that the zone's weather view shows
        // 7° on its first draw.
        WeatherUtils.saveForecastToPrefs(forecast, app);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = NEWS;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The installed provider and the permission to bind let the zone bind a NEWS widget when a
        // message arrives.
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        assertEquals("7°", ((TextView) launcher.findViewById(R.id.newwidget41_weathertemperature)).getText().toString());

        ViewGroup list = (ViewGroup) launcher.findViewById(R.id.zzzzz_gn_navil_info_zone_message_view);
        ViewGroup rows = (ViewGroup) launcher.findViewById(R.id.zzzzz_gn_navil_info_zone_message_linear_layout);
        View searchRow = launcher.findViewById(R.id.zzzz_search_desktop_view);
        post(app, "com.gionee.reactor", "m1");
        assertEquals(1, rows.getChildCount());
        int first = widgetId(rows.getChildAt(0));
        assertEquals(NEWS, widgets.getAppWidgetInfo(first).provider);
        // While any message row shows, the search row is hidden; it returns below once the last
        // row is deleted.
        assertEquals(View.INVISIBLE, searchRow.getVisibility());
        // The newest broadcast the app sent is the zone's reply, which carries the allocated
        // widget id and the message id.
        Intent bound = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(first, bound.getIntExtra("response_app_widget_id", -1));
        assertEquals("m1", bound.getStringExtra("response_msg_id"));

        // A message from a package other than the NEWS one adds no row.
        post(app, "com.example.other", "x1");
        assertEquals(1, rows.getChildCount());

        app.sendBroadcast(event(NavilInfoZoneView.ACTION_DEL_EVENT, "com.gionee.reactor")
                .putExtra(NavilInfoZoneView.APP_WIDGET_ID_KEY, String.valueOf(first)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, searchRow.getVisibility());

        // Folded, only the newest of two messages shows; its button unfolds the list.
        post(app, "com.gionee.reactor", "m2");
        post(app, "com.gionee.reactor", "m3");
        // The older row is GONE and the newest is VISIBLE; clicking the newest row's button shows
        // the older one again.
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        View newest = rows.getChildAt(1);
        assertEquals(View.VISIBLE, newest.getVisibility());
        newest.findViewById(R.id.image_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());

        // A row swiped most of the way across goes; one moved a little comes back.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The list is given a real 320x400 layout because the swipes need row positions and a
        // width to measure against: 60 of 320 brings the row back and 300 removes it.
        list.layout(0, 0, 320, 400);
        swipe(list, rows.getChildAt(1), 60);
        assertEquals(2, rows.getChildCount());
        int kept = widgetId(rows.getChildAt(0));
        swipe(list, rows.getChildAt(1), 300);
        assertEquals(1, rows.getChildCount());
        // After the second swipe removes row 1, the row left is the one recorded before it.
        assertEquals(kept, widgetId(rows.getChildAt(0)));

        launcher.findViewById(R.id.zzzz_search_desktop_edittext).performClick();
        // Clicking the search entry shows the launcher's search view.
        assertTrue(launcher.searchView.isShown());

        // Once the launcher is destroyed, the zone's weather widget hears no broadcast or setting.
        new Instrumentation().callActivityOnDestroy(launcher);
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // The class name is matched by prefix so that inner and anonymous classes, named
            // Widget41Controller$..., count as well.
            assertFalse(registered.broadcastReceiver.getClass().getName().startsWith(Widget41Controller.class.getName()));
        }
        assertTrue(shadowOf(launcher.getContentResolver()).getContentObservers(
                Settings.System.getUriFor(Settings.System.TIME_12_24)).isEmpty());
    }
}
