/*
 * Base class for weather sources: fetchForecast builds the URL through the subclass, downloads it
 * over HTTP GET with up to three tries, and hands the bytes to the subclass parser. It blocks on
 * network calls and on retry sleeps, so it must run off the main thread. A failed download and a
 * failed parse both come out as null.
 */
package com.pritevik.navi.weather.source;

import android.content.Context;
import android.util.Log;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.weather.bean.AmiLocation;
import com.pritevik.navi.weather.bean.WidgetForecastData;
import com.pritevik.navi.weather.utils.WeatherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * get weather data e.g. from net
 *
 */
public abstract class WeatherSource {
    private static final String TAG = "Weather_WeatherSource";
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_UNIT_MS = 5 * 1000;// 重试时间间隔基数

    private final static int CONNECT_TIMEOUT_MS = 60 * 1000;
    private final static int READ_TIMEOUT_MS = 200 * 1000;

    protected static final int DEFAULT_FLAG = 4;

    /**
     * get weather data
     * 耗时操作，勿在主线程调用
     */
    public final WidgetForecastData fetchForecast(AmiLocation location, Context ctx) {
    	WidgetForecastData data = null;
        String url = buildUrl(location, ctx);
        byte[] byteResult = download(url, ctx);
        // Parsing is skipped when every download attempt failed.
        if (byteResult != null) {
        	data = parseForecast(byteResult);
        }
        return data;
    }
    
    /**
     * The delay time should increase according to the count.
     *
     * @return the delay time in milliseconds.
     */
    private int getRetryDelay(int retryCount) {
        // Linear backoff: count 1 waits 5000 ms and count 2 waits 10000 ms.
        return retryCount * RETRY_DELAY_UNIT_MS;
    }

    /**
     * 下载信息，内部循环3
     * 次
     *
     * @return 返回的字节流
     */
    private byte[] download(String string, Context ctx) {
        byte[] body = null;
        // A null or empty URL throws IllegalArgumentException instead of returning null, and
        // fetchForecast lets it propagate.
        if (string != null && !"".equals(string)) {
            DebugLog.e(TAG, "get weather info url--" + string);
            Log.d("DEBUG_WEATHER", "get weather info from url: " + string);
            DebugLog.d("DEBUG_WEATHER", "get weather info from url: " + string);
            HttpURLConnection connection = null;
            int retriesRemaining = MAX_RETRIES;
            while (retriesRemaining > 0) {
                retriesRemaining--;
                try {
                    // Tracing three tries: the first runs at once (retriesRemaining 2), the second
                    // sleeps getRetryDelay(1) = 5 s, and the third sleeps getRetryDelay(2) = 10 s.
                    if (retriesRemaining != MAX_RETRIES - 1) {
                        int delay_time = getRetryDelay(MAX_RETRIES - 1 - retriesRemaining);
                        TimeUnit.MILLISECONDS.sleep(delay_time);
                    }

                    int responseCode = -1;
                    URL url = new URL(string);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", ScreenMetricsCache.buildUserAgent(ctx));
                    connection.addRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    connection.connect();
                    InputStream in = null;
                    try {
                        // An IOException here leaves responseCode at -1, so this attempt counts as
                        // failed and the loop retries.
                        responseCode = connection.getResponseCode();
                        DebugLog.e(TAG, "get weather info responseCode--" + responseCode);
                    } catch (IOException e) {
                        DebugLog.e(TAG, "get weather info exception--" + e.toString());
                    }

                    // A non-200 response skips reading the body and the loop tries again; after
                    // the last try body stays null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            in = connection.getInputStream();
                            body = WeatherUtils.readStreamToBytes(in);
                            // break leaves the loop on the first successful read, and the finally
                            // block still closes the stream and disconnects before leaving.
                            break;
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                            connection.disconnect();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new IllegalArgumentException("The weather data address is null");
        }
        return body;
    }

    /**
     * 解析对应数据源的byte流数据
     * @param data 数据
     * @return 解析结果WidgetForecastData  解析失败需返回null
     */
    public abstract WidgetForecastData parseForecast(byte[] data);

    /**
     * 创建对应数据源的URL地址
     */
    public abstract String buildUrl(AmiLocation location, Context ctx);
}
