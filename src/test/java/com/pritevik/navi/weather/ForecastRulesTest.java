/*
 * Checks two pieces of the weather code without any network. RemoteWeatherSource.parseForecast
 * turns a UTF-8 JSON body into WidgetForecastData or null. Lunar formats a date in the Chinese
 * calendar.
 */
package com.pritevik.navi.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.format.Time;

import com.pritevik.navi.weather.bean.WidgetForecastData;
import com.pritevik.navi.weather.source.RemoteWeatherSource;
import com.pritevik.navi.weather.utils.Lunar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ForecastRulesTest {

    private static WidgetForecastData parse(String json) {
        return new RemoteWeatherSource().parseForecast(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void onlyStatus10Or11WithTheChineseFieldsIsAForecast() {
        // Status 11 with all five result fields parses. Status 20, a result with only one field,
        // and text that is not JSON each give null rather than throwing.
        String result = "\"result\":{\"d\":\"北京\",\"rw\":\"晴\",\"rt\":\"5°\",\"fw\":\"多云\",\"ft\":\"-3~6°\"}";
        assertEquals("北京 5°", parse("{\"status\":11," + result + "}").getCityName() + " "
                + parse("{\"status\":11," + result + "}").getTemperature());
        assertNull(parse("{\"status\":20," + result + "}"));
        assertNull(parse("{\"status\":10,\"result\":{\"d\":\"北京\"}}"));
        assertNull(parse("not json"));
    }

    @Test
    public void theLunarDateFollowsTheChineseCalendar() {
        Lunar lunar = new Lunar(RuntimeEnvironment.getApplication());
        Time newYear = new Time();
        // Time.set takes the day of the month, the month counted from zero, and the year.
        newYear.set(17, 1, 2026);
        lunar.setTime(newYear);
        assertEquals("正月初一", lunar.getLunarDateString());
        Time leap = new Time();
        leap.set(25, 6, 2025);
        lunar.setTime(leap);
        assertEquals("闰六月初一", lunar.getLunarDateString());
    }
}
