/*
 * Turns a Gregorian day into lunar month and day names through ICU's ChineseCalendar. setTime must
 * run first, or the calendar keeps the time it was created.
 */
package com.pritevik.navi.weather.utils;

import android.content.Context;
import android.text.format.Time;

import com.ibm.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The date in the Chinese lunar calendar, such as "冬月廿三" or "闰四月初一", for the widget.
 */
public class Lunar {
    private static final String LEAP = "闰";
    private static final String[] MONTHS = {
            "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAYS = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private final ChineseCalendar calendar = new ChineseCalendar();

    public Lunar(Context context) {
    }

    public void setTime(Time time) {
        // Time.month counts from 0, as GregorianCalendar does, and the date is taken at local
        // midnight.
        calendar.setTime(new GregorianCalendar(time.year, time.month, time.monthDay).getTime());
    }

    public String getLunarDateString() {
        // MONTH runs from 0 to 11 and indexes MONTHS. A leap month shares its number with the
        // month before it.
        String month = MONTHS[calendar.get(ChineseCalendar.MONTH)];
        if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            month = LEAP + month;
        }
        // DAY_OF_MONTH starts at 1, so day 23 reads DAYS[22], 廿三.
        return month + DAYS[calendar.get(ChineseCalendar.DAY_OF_MONTH) - 1];
    }
}
