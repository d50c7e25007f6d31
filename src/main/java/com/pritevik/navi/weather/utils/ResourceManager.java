/*
 * Maps an integer weather code to a drawable resource id for the widget, choosing a day, evening
 * or night variant by a DayNightUtils period. The public getters only pick the period: getDayIcon
 * and getNightIcon pass a fixed one, while getIconForCurrentPhase and getCurrentIconByTime ask
 * DayNightUtils.getInstance().getDayPeriod() at call time. Both lookup methods hold the same three
 * tables for codes 1 to 29, and any other code falls through to widget41_icon_nodata. Only codes 7
 * and 14 change with the period; every other code returns the same _day drawable at all times.
 */
package com.pritevik.navi.weather.utils;

import android.content.Context;

import com.pritevik.navi.R;
import com.pritevik.navi.weather.utils.DayNightUtils.DayPeriod;

/**
 * 根据天气的code，返回不同的icon。
 */
public class ResourceManager {
    private Context context;

    public ResourceManager(Context context) {
        this.context = context;
    }

    /**
     * This getter is fixed to the DAY table, so code 7 gives widget41_icon_cloud_day and code 14
     * gives widget41_icon_sun_day whatever the time; it never reaches the evening icons.
     */
    public int getDayIcon(int code) {
        return getIconRes(code, DayPeriod.DAY);
    }

    /**
     * NIGHT matches neither the DAY nor the EVENING test in getIconRes and lands in its final else
     * table; for example, code 14 returns widget41_icon_sun_night.
     */
    public int getNightIcon(int code) {
        return getIconRes(code, DayPeriod.NIGHT);
    }

    /**
     * The period is read on every call, so the same code can give different ids across the day:
     * code 7 gives cloud_day, then cloud_evening, then cloud_night.
     */
    public int getIconForCurrentPhase(int code) {
        return getIconRes(code, DayNightUtils.getInstance().getDayPeriod());
    }

    /**
     * Chooses one of three switch tables by phase and returns from inside the matching case; an
     * unmatched code breaks out of the switch and reaches the shared nodata return at the end.
     * Periods are compared with ==, so a null phase or any value other than DAY and EVENING uses
     * the night table.
     */
    private int getIconRes(int code, DayPeriod phase) {
        // This local is returned for code 1 in all three tables, so code 1 has one icon at every
        // period.
        int baoxueIcon = R.drawable.widget41_icon_baoxue_day;
        if (phase == DayPeriod.DAY) {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    // Codes 1 to 6 return their own drawable in every period, and those drawables
                    // carry _day even in the evening and night tables.
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    // Code 7 is one of the two period-dependent entries: this table gives
                    // cloud_day, the EVENING table gives cloud_evening and the night table gives
                    // cloud_night.
                    return R.drawable.widget41_icon_cloud_day;
                case 8:
                    // Several codes share one drawable: 8, 12, 15, 21 and 22 all return
                    // widget41_icon_sandstorm_day, so the widget shows them identically.
                    return R.drawable.widget41_icon_sandstorm_day;
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    // Codes 10 and 11 fall through to a single return, and 13 and 18 give the same
                    // fog drawable, so four codes show one icon.
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    // Code 14 is the other period-dependent entry, with sun_day, sun_evening and
                    // sun_night across the three tables.
                    return R.drawable.widget41_icon_sun_day;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    // Code 23 returns widget41_icon_cloudy_day, a drawable separate from code 7's
                    // cloud icons, and it has no evening or night variant.
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    // Code 28 repeats code 3's drawable, and code 29 below repeats code 26's, so
                    // these pairs look alike on the widget.
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                default:
                    // Zero, negative numbers and anything above 29 land here and leave the switch
                    // without returning.
                    break;
            }
        } else if (phase == DayPeriod.EVENING) {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    return R.drawable.widget41_icon_cloud_evening;
                case 8:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    // The evening gets its own sun drawable, while every other code here still
                    // points at a _day resource.
                    return R.drawable.widget41_icon_sun_evening;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                default:
                    break;
            }
        } else {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    // Code 7 at night returns cloud_night; code 14 below returns sun_night, the
                    // only other night-specific drawable.
                    return R.drawable.widget41_icon_cloud_night;
                case 8:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    return R.drawable.widget41_icon_sun_night;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                default:
                    break;
            }
        }
        // This is the shared fallback for all three tables: for example, code 30 in any period
        // returns widget41_icon_nodata.
        return R.drawable.widget41_icon_nodata;
    }

    /**
     * 根据当前时段返回天气图标
     *
     * @param code
     * @return
     */
    public int getCurrentIconByTime(int code) {
        // This method returns the same id as getIconForCurrentPhase for every code, since it reads
        // the period the same way and its tables match getIconRes case for case. A mapping change
        // has to be made in both methods, or the two getters will disagree.
        int baoxueIcon = R.drawable.widget41_icon_baoxue_day;
        // The period is read once per call, so one lookup uses a single period even if the clock
        // crosses a boundary while it runs.
        DayPeriod phase = DayNightUtils.getInstance().getDayPeriod();
        if (phase == DayPeriod.DAY) {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    // As in getIconRes, code 7 depends on the period: cloud_day here,
                    // cloud_evening and cloud_night in the later tables.
                    return R.drawable.widget41_icon_cloud_day;
                case 8:
                    return R.drawable.widget41_icon_sandstorm_day;
                // Sandstorm again covers codes 8, 12, 15, 21 and 22 in this method, as in
                // getIconRes.
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    // Code 14 in the daytime gives sun_day; in the evening and night tables it
                    // becomes sun_evening and sun_night.
                    return R.drawable.widget41_icon_sun_day;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                // Codes outside 1 to 29 break here and reach the nodata return after the tables.
                default:
                    break;
            }
        } else if (phase == DayPeriod.EVENING) {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    // This is the evening cloud icon for code 7, where the DAY table returns
                    // cloud_day for the same code.
                    return R.drawable.widget41_icon_cloud_evening;
                case 8:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    // For example, code 14 during EVENING returns widget41_icon_sun_evening.
                    return R.drawable.widget41_icon_sun_evening;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                default:
                    break;
            }
        } else {
            switch (code) {
                case 1:
                    return baoxueIcon;
                case 2:
                    return R.drawable.widget41_icon_bingbao_day;
                case 3:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 4:
                    return R.drawable.widget41_icon_daxue_day;
                case 5:
                    return R.drawable.widget41_icon_dayu_day;
                case 6:
                    return R.drawable.widget41_icon_dongyu_day;
                case 7:
                    // This is the night cloud icon for code 7, the counterpart of cloud_evening
                    // and cloud_day.
                    return R.drawable.widget41_icon_cloud_night;
                case 8:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 9:
                    return R.drawable.widget41_icon_leizhenyu_day;
                case 10:
                case 11:
                    return R.drawable.widget41_icon_fog_day;
                case 12:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 13:
                    return R.drawable.widget41_icon_fog_day;
                case 14:
                    // Code 14 at night returns widget41_icon_sun_night, matching getNightIcon(14).
                    return R.drawable.widget41_icon_sun_night;
                case 15:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 16:
                    return R.drawable.widget41_icon_shuangdong_day;
                case 17:
                    return R.drawable.widget41_icon_tedabaoyu_day;
                case 18:
                    return R.drawable.widget41_icon_fog_day;
                case 19:
                    return R.drawable.widget41_icon_xiaoxue_day;
                case 20:
                    return R.drawable.widget41_icon_xiaoyu_day;
                case 21:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 22:
                    return R.drawable.widget41_icon_sandstorm_day;
                case 23:
                    return R.drawable.widget41_icon_cloudy_day;
                case 24:
                    return R.drawable.widget41_icon_yujiaxue_day;
                case 25:
                    return R.drawable.widget41_icon_zhenyu_day;
                case 26:
                    return R.drawable.widget41_icon_zhongxue_day;
                case 27:
                    return R.drawable.widget41_icon_zhongyu_day;
                case 28:
                    return R.drawable.widget41_icon_dabaoyu_day;
                case 29:
                    return R.drawable.widget41_icon_zhongxue_day;
                default:
                    break;
            }
        }
        // This is the same nodata fallback as in getIconRes, so unknown codes give the same id
        // from both methods.
        return R.drawable.widget41_icon_nodata;
    }
}
