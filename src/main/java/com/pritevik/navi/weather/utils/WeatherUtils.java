package com.pritevik.navi.weather.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.pritevik.navi.R;
import com.pritevik.navi.weather.bean.WidgetForecastData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Groups static helpers for the weather feature. They give localized day and month names from
 * string resources, read streams, start the weather update service with an hourly repeating alarm,
 * keep the widget forecast in shared preferences, and check which activity is in front. The day
 * and month lookups use android.text.format.Time or java.util.Calendar numbering depending on the
 * method, and each falls back to a default name for values it does not know. Forecast save and
 * load share one preferences file and key set, and alarm scheduling keeps a cached AlarmManager in
 * a static field.
 */
public final class WeatherUtils {

    /**
     * Uses Time numbering, where SUNDAY is 0 and SATURDAY is 6; any other value, such as 7, gives
     * the Sunday name.
     */
    public static String getWeekdayName(Context context, int dayOfWeek) {
        String day = null;
        switch (dayOfWeek) {
            case Time.SUNDAY:
                day = context.getString(R.string.sunday);
                break;
            case Time.MONDAY:
                day = context.getString(R.string.monday);
                break;
            case Time.TUESDAY:
                day = context.getString(R.string.tuesday);
                break;
            case Time.WEDNESDAY:
                day = context.getString(R.string.wednesday);
                break;
            case Time.THURSDAY:
                day = context.getString(R.string.thursday);
                break;
            case Time.FRIDAY:
                day = context.getString(R.string.friday);
                break;
            case Time.SATURDAY:
                day = context.getString(R.string.saturday);
                break;
            default:
                day = context.getString(R.string.sunday);
                break;
        }
        return day;
    }

    /**
     * Same Time numbering and Sunday default as getWeekdayName, but reads the short name
     * resources.
     */
    public static String getShortWeekdayName(Context context, int dayOfWeek) {
        String day = null;
        switch (dayOfWeek) {
            case Time.SUNDAY:
                day = context.getString(R.string.shortsunday);
                break;
            case Time.MONDAY:
                day = context.getString(R.string.shortmonday);
                break;
            case Time.TUESDAY:
                day = context.getString(R.string.shorttuesday);
                break;
            case Time.WEDNESDAY:
                day = context.getString(R.string.shortwednesday);
                break;
            case Time.THURSDAY:
                day = context.getString(R.string.shortthursday);
                break;
            case Time.FRIDAY:
                day = context.getString(R.string.shortfriday);
                break;
            case Time.SATURDAY:
                day = context.getString(R.string.shortsaturday);
                break;
            default:
                day = context.getString(R.string.shortsunday);
                break;
        }
        return day;
    }

    /**
     * Takes Resources instead of a Context, so it works where only resources are at hand; reads
     * the name set with the "1" suffix, using Time numbering and a Sunday default.
     */
    public static String getWeekdayNameFromResources(Resources resources, int dayOfWeek) {
        String day = null;
        switch (dayOfWeek) {
            case Time.SUNDAY:
                day = resources.getString(R.string.sunday1);
                break;
            case Time.MONDAY:
                day = resources.getString(R.string.monday1);
                break;
            case Time.TUESDAY:
                day = resources.getString(R.string.tuesday1);
                break;
            case Time.WEDNESDAY:
                day = resources.getString(R.string.wednesday1);
                break;
            case Time.THURSDAY:
                day = resources.getString(R.string.thursday1);
                break;
            case Time.FRIDAY:
                day = resources.getString(R.string.friday1);
                break;
            case Time.SATURDAY:
                day = resources.getString(R.string.saturday1);
                break;
            default:
                day = resources.getString(R.string.sunday1);
                break;
        }
        return day;
    }

    /**
     * Uses Calendar numbering, where SUNDAY is 1 and SATURDAY is 7, so a Time value comes out one
     * day early: Time.MONDAY (1) gives the Sunday name. Unknown values, such as 0, also give
     * Sunday.
     */
    public static String getUsWeekdayName(Context context, int dayOfWeek) {
        String day = null;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day = context.getString(R.string.sunday_us);
                break;
            case Calendar.MONDAY:
                day = context.getString(R.string.monday_us);
                break;
            case Calendar.TUESDAY:
                day = context.getString(R.string.tuesday_us);
                break;
            case Calendar.WEDNESDAY:
                day = context.getString(R.string.wednesday_us);
                break;
            case Calendar.THURSDAY:
                day = context.getString(R.string.thursday_us);
                break;
            case Calendar.FRIDAY:
                day = context.getString(R.string.friday_us);
                break;
            case Calendar.SATURDAY:
                day = context.getString(R.string.saturday_us);
                break;
            default:
                day = context.getString(R.string.sunday_us);
                break;
        }
        return day;
    }

    /**
     * Calendar months run from JANUARY = 0 to DECEMBER = 11, so a 1-based month such as 3 gives
     * April, and 12 or any other value outside 0 to 11 falls back to January.
     */
    public static String getMonthName(Context context, int month) {
        String day = null;
        switch (month) {
            case Calendar.JANUARY:
                day = context.getString(R.string.January_us);
                break;
            case Calendar.FEBRUARY:
                day = context.getString(R.string.February_us);
                break;
            case Calendar.MARCH:
                day = context.getString(R.string.March_us);
                break;
            case Calendar.APRIL:
                day = context.getString(R.string.April_us);
                break;
            case Calendar.MAY:
                day = context.getString(R.string.May_us);
                break;
            case Calendar.JUNE:
                day = context.getString(R.string.June_us);
                break;
            case Calendar.JULY:
                day = context.getString(R.string.July_us);
                break;
            case Calendar.AUGUST:
                day = context.getString(R.string.August_us);
                break;
            case Calendar.SEPTEMBER:
                day = context.getString(R.string.September_us);
                break;
            case Calendar.OCTOBER:
                day = context.getString(R.string.October_us);
                break;
            case Calendar.NOVEMBER:
                day = context.getString(R.string.November_us);
                break;
            case Calendar.DECEMBER:
                day = context.getString(R.string.December_us);
                break;
            default:
                day = context.getString(R.string.January_us);
                break;
        }
        return day;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. An IOException is only printed,
     * so the bytes read before it are still returned; the result is never null but may be empty.
     * The input stream is closed here, so callers cannot use it afterwards.
     */
    public static byte[] readStreamToBytes(final InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = in.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != baos) {
                    baos.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        return baos.toByteArray();
    }


    /**
     * Cached by the first scheduling call and reused, so later calls can cancel the existing alarm
     * before setting a new one.
     */
    private static AlarmManager alarmManager = null;

    /**
     * Starts the update service at once, then schedules hourly repeats; both use the same action,
     * limited to this app's package, which makes the intent explicit.
     */
    public static void startWeatherService(Context context, long firstUpdateTimeInMillis) {
        Log.d("DEBUG_WEATHER", "start weather service");
        Intent intent = new Intent("com.pritevik.navi.weather.update").setPackage(context.getPackageName());
        context.startService(intent);

        scheduleWeatherAlarm(context, firstUpdateTimeInMillis);
    }

    private static void scheduleWeatherAlarm(Context context, long firstUpdateTimeInMillis) {
        // Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the PendingIntent made
        // by any earlier call.
        final Intent alarm = new Intent("com.pritevik.navi.weather.update").setPackage(context.getPackageName());
        final PendingIntent sender = PendingIntent.getService(context,
                0,
                alarm,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The first repeat fires one hour after firstUpdateTimeInMillis and then every 3,600,000
        // ms; for example, a start time of 12:00 gives alarms at 13:00, 14:00 and so on.
        // RTC_WAKEUP wakes the device when an alarm is due.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Set up a service to run every hour
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstUpdateTimeInMillis + 60 * 60 * 1000, 60 * 60 * 1000, sender);
            }
        } else {
            // Removes the alarm matching this PendingIntent so that only the new schedule stays
            // active.
            alarmManager.cancel(sender);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstUpdateTimeInMillis + 60 * 60 * 1000, 60 * 60 * 1000, sender);
        }
    }

    /**
     * Writes all eight fields to the "weather_forcecast" file under the keys loadForecastFromPrefs
     * reads back; commit writes synchronously and blocks the caller until the write ends.
     */
    public static void saveForecastToPrefs(WidgetForecastData data, Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "weather_forcecast", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("city_name", data.getCityName());
        editor.putString("temperature", data.getTemperature());
        editor.putString("weather", data.getWeather());
        editor.putString("weather_change", data.getWeatherChange());
        editor.putString("temp_change", data.getTempChange());
        editor.putString("city_name_en", data.getCityNameEn());
        editor.putString("weather_name_en", data.getWeatherEn());
        editor.putString("widget_forecast_en", data.getWeatherForecastedEn());
        editor.commit();
    }

    /**
     * Returns null unless city name, temperature, weather, weather change and temperature change
     * are all non-empty; the three English fields may be empty and are copied as they are. Missing
     * keys read as empty strings, so a file that was never written also gives null.
     */
    public static WidgetForecastData loadForecastFromPrefs(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "weather_forcecast", Context.MODE_PRIVATE);
        final String cityName = prefs.getString("city_name", "");
        final String temperature = prefs.getString("temperature", "");
        final String weather = prefs.getString("weather", "");
        final String weatherChange = prefs.getString("weather_change", "");
        final String tempChange = prefs.getString("temp_change", "");
        final String cityNameEn = prefs.getString("city_name_en", "");
        final String weatherNameEn = prefs.getString("weather_name_en", "");
        final String widgetForecastEn = prefs.getString("widget_forecast_en", "");

        WidgetForecastData data = null;
        if (!TextUtils.isEmpty(cityName)
                && !TextUtils.isEmpty(temperature)
                && !TextUtils.isEmpty(weather)
                && !TextUtils.isEmpty(weatherChange)
                && !TextUtils.isEmpty(tempChange)) {
            Log.d("DEBUG_WEATHER", "queryWeatherInfo FAIL: " + cityName + ", " + weather + ", " + temperature);
            data = new WidgetForecastData();
            data.setCityName(cityName);
            data.setTemperature(temperature);
            data.setWeather(weather);
            data.setWeatherChange(weatherChange);
            data.setTempChange(tempChange);
            data.setCityNameEn(cityNameEn);
            data.setWeatherEn(weatherNameEn);
            data.setWeatherForecastedEn(widgetForecastEn);
        } else {
            Log.d("DEBUG_WEATHER", "queryWeatherInfo FAIL, can not get info from sp");
        }
        return data;
    }

    /**
     * Scans up to 10 running tasks, most recent first, looking at each task's top activity. The
     * launcher activity returns true, the blank screen and call or alarm activities are skipped,
     * and the first other activity returns false. An empty list, or one holding only skipped
     * entries, returns true. For example, an in-call screen on top of the launcher gives true.
     */
    public static boolean isLauncherOnTop(Context ctx) {
        final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        final int maxRecentTasks = 10;
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(maxRecentTasks);

        if (tasks == null || tasks.size() <= 0) {
            return true;
        }

        for (int i = 0; i < tasks.size(); i++) {
            final ActivityManager.RunningTaskInfo ti = tasks.get(i);
            final String name = ti.topActivity.getClassName();
            if (name.equals("com.pritevik.navi.NavilLauncherActivity")) {
                return true;
            }
            if (isRegularActivity(name)) {
                return false;
            }
        }
        return true;
    }

    // Always reports no active call
    public static boolean isCallActive(Context ctx) {
        boolean found = false;
        return found;
    }

    private static String IN_CALL_KEYWORD = "InCall";
    private static String ALARM_KEYWORD = "alarm";
    private static String VIDEO_CALL_ACTIVITY = "com.tencent.av.activity.VideoInviteFull";
    
    /**
     * Any activity that is neither the blank screen activity nor matched by isCallActivity counts
     * as regular.
     */
    private static boolean isRegularActivity(String name) {
        return !name.equals("com.pritevik.navi.keyguard.BlankScreenActivity")
                && !isCallActivity(name);
    }

    /**
     * Matches "InCall" with case, "alarm" in any case, or the video call class name as a
     * substring; null gives false. For example, a class name containing "AlarmAlert" matches
     * because the name is lowercased before the check.
     */
    public static boolean isCallActivity(String name) {
        boolean isCallActivity = false;
        if (name != null) {
            if (name.contains(IN_CALL_KEYWORD)) {
                isCallActivity = true;
            } else if (name.toLowerCase().contains(ALARM_KEYWORD)) {
                isCallActivity = true;
            } else if (name.contains(VIDEO_CALL_ACTIVITY)) {
                isCallActivity = true;
            }
        }
        return isCallActivity;
    }
}
