/*
 * Schedules the two wallpaper broadcasts and answers date questions for the wallpaper code. A
 * lazily created singleton keeps the first context it receives and an AlarmManager.
 * scheduleDailyUpdate sets a repeating broadcast just after the end of each day, and
 * scheduleDownload sets a one-shot broadcast near 18:00. The cancel methods drop whichever
 * PendingIntent was last stored. isTodayWallpaperStale compares the end of today with the value
 * WallpaperSetter records when it applies a wallpaper.
 */
package com.pritevik.http;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pritevik.navi.settings.NavilSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WallpaperScheduler {

    private static WallpaperScheduler instance = null;
    private Context context;

    private static final long ONE_HOUR_MS = 60 * 60 * 1000;     //1小时
    private static final long ONE_DAY_MS = 24 * ONE_HOUR_MS;         //一天
    
    private AlarmManager alarmManager;
    private PendingIntent dailyIntent;
    private PendingIntent downloadIntent;

    /**
     * Double-checked creation: only the first call's context is used, and later arguments are
     * ignored until release clears the instance.
     */
    public static WallpaperScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (WallpaperScheduler.class) {
                if (instance == null) {
                    instance = new WallpaperScheduler();
                    instance.init(context);
                }
            }
        }
        return instance;
    }

    private WallpaperScheduler() {

    }

    public void init(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) this.context.getSystemService("alarm");
    }

    public void scheduleDailyUpdate() {
		Intent dailyIntentLocal = new Intent(
				"com.pritevik.navi.wallpaper_timing_update");
		dailyIntent = PendingIntent.getBroadcast(context, 0, dailyIntentLocal, 0);

		long triggerTime = System.currentTimeMillis() + getMillisUntilMidnight();
		// The first trigger is spread over up to ten minutes past 23:59:59.999, since nextInt is
		// bounded by 600,000 ms. After that it repeats every 24 hours on RTC, which does not wake
		// the device.
		long randomDelay = new Random().nextInt(10 * 60 * 1000);
		long startTime = triggerTime + randomDelay;

		alarmManager.setRepeating(AlarmManager.RTC, startTime, ONE_DAY_MS,
				dailyIntent);
	}

    public void scheduleDownload() {
        Intent downIntent = new Intent("com.pritevik.navi.wallpaper_timing_download");
        downloadIntent = PendingIntent.getBroadcast(context, 0, downIntent, 0);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + getMillisUntilDownload(), downloadIntent);
    }

    public void cancelDownload() {
        if (downloadIntent != null && alarmManager != null)
            alarmManager.cancel(downloadIntent);
    }

    public void cancelDailyUpdate() {
        if (dailyIntent != null)
            alarmManager.cancel(dailyIntent);
    }

    /**
     * Returns the milliseconds from now to 23:59:59.999 of the current day in the default time
     * zone.
     */
    private long getMillisUntilMidnight() {

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 23);
        midnight.set(Calendar.MINUTE, 59);
        midnight.set(Calendar.SECOND, 59);
        midnight.set(Calendar.MILLISECOND, 999);

        return midnight.getTimeInMillis() - System.currentTimeMillis();
    }

    public long getMillisUntilDownload() {
        Calendar set18 = Calendar.getInstance();
        set18.set(Calendar.HOUR_OF_DAY, 18);
        set18.set(Calendar.MINUTE, 0);
        set18.set(Calendar.SECOND, 0);
        set18.set(Calendar.MILLISECOND, 0);

        long remainTime = set18.getTimeInMillis() - System.currentTimeMillis();
        // After 18:00 the target moves to tomorrow; for example, at 20:00 remainTime is -2 h and
        // becomes 22 h.
        if (remainTime < 0) {
            remainTime += ONE_DAY_MS;
        }
        remainTime += getRandomOffset();

        return remainTime;
    }

    public static String getTodayDate() {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return date;
    }

    /**
     * Stale unless the stored value equals today's 23:59:59.999 timestamp. The default 0, a reset
     * to 0, or a value recorded on an earlier day all give true.
     */
    public boolean isTodayWallpaperStale() {
        long currentMillisSinceMidnight = getTodayEndMillis();
        long dateMillisSinceMidnight = NavilSettings.getLongPref(context, "SET_TODAY_WALLPAPER_MILLISECOND", 0L);

        // time不为0则代表不是当天
        long time = currentMillisSinceMidnight - dateMillisSinceMidnight;
        return time != 0;
    }

    public long getTodayEndMillis() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 23);
        midnight.set(Calendar.MINUTE, 59);
        midnight.set(Calendar.SECOND, 59);
        midnight.set(Calendar.MILLISECOND, 999);

        return midnight.getTimeInMillis();
    }

    public void release() {
        context = null;
        instance = null;
    }

    /**
     * nextLong can be negative, so the remainder lies strictly between -ONE_HOUR_MS and
     * ONE_HOUR_MS. The download delay therefore falls within an hour on either side of the next
     * 18:00.
     */
    public long getRandomOffset() {
        Random rand = new Random();
        return rand.nextLong() % ONE_HOUR_MS;
    }
}
