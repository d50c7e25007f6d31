/*
 * Sorts the current local clock hour into day, evening or night, and tells whether it is morning.
 * Every query calls TimeHelper, which resets one shared Time object to now and compares its hour
 * against fixed bounds, so each result follows the device clock at the moment of the call. The
 * outer class is a lazily created holder singleton with no state of its own.
 */
package com.pritevik.navi.weather.utils;

import android.text.format.Time;

public final class DayNightUtils {
    private DayNightUtils() {
    }

    public static DayNightUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public enum DayPeriod {
        DAY, EVENING, NIGHT;
    }

    /**
     * With isAllowEvening true, EVENING also counts as daytime; with false, only DAY does.
     */
    public boolean isDayTime(boolean isAllowEvening) {
        DayPeriod currentPeriod = TimeHelper.getCurrentPeriod();
        return isAllowEvening ? currentPeriod.equals(DayPeriod.DAY) || currentPeriod.equals(DayPeriod.EVENING) : currentPeriod
                .equals(DayPeriod.DAY);
    }

    public boolean isDay() {
        return isDayTime(false);
    }

    public boolean isDaytimeOrEvening() {
        return isDayTime(true);
    }

    public boolean isMorning() {
        return TimeHelper.isMorningHour();
    }

    public boolean isNight() {
        return TimeHelper.getCurrentPeriod().equals(DayPeriod.NIGHT);
    }

    public boolean isEvening() {
        return TimeHelper.getCurrentPeriod().equals(DayPeriod.EVENING);
    }

    public DayPeriod getDayPeriod() {
        return TimeHelper.getCurrentPeriod();
    }

    private static class TimeHelper {
        /**
         * Created on first use and reset to now by every query; it is static, so all callers read
         * and write the same instance without locking.
         */
        private static Time time;

        /**
         * 白天开始
         */
        private static final int DAY_START_HOUR = 6;
        /**
         * 白天结束
         */
        private static final int DAY_END_HOUR = 16;

        private static final int MORNING_END_HOUR = 11;

        private static final int EVENING_START_HOUR = 17;
        private static final int EVENING_END_HOUR = 19;

        private static void refreshTime() {
            if (time == null) {
                time = new Time();
            }
            time.setToNow();
        }

        /**
         * Hours 6 through 10 count as morning; for example 10:59 is morning and 11:00 is not.
         */
        public static boolean isMorningHour() {
            refreshTime();
            return (time.hour >= DAY_START_HOUR && time.hour < MORNING_END_HOUR);
        }

        public static DayPeriod getCurrentPeriod() {
            refreshTime();
            // Hours 6 to 16 inclusive are DAY, 17 and 18 are EVENING, and every other hour, 19 to
            // 23 and 0 to 5, is NIGHT; for example 16:45 gives DAY and 19:00 gives NIGHT.
            if (time.hour <= DAY_END_HOUR && time.hour >= DAY_START_HOUR) {
                return DayPeriod.DAY;
            } else if (time.hour >= EVENING_START_HOUR && time.hour < EVENING_END_HOUR) {
                return DayPeriod.EVENING;
            } else {
                return DayPeriod.NIGHT;
            }
        }
    }

    private static final class SingletonHolder {
        private static final DayNightUtils INSTANCE = new DayNightUtils();

        private SingletonHolder() {
        }
    }
}
