/*
 * A process-wide singleton fetches daily wallpapers and tracks which day is being downloaded.
 * downloadWallpaper sends a metadata request whose handler starts an ImageDownloadTask. That task
 * downloads the image, applies it when it is today's due wallpaper, and saves a resized copy plus
 * its data under the day key. It then advances downloadCount and calls refresh, which moves
 * downloadDay one day further ahead and starts a CacheRefreshTask. setContext must be called
 * before any method that reads preferences, and refresh must run before isDownloadDayToday.
 */
package com.pritevik.http.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.pritevik.http.Callback;
import com.pritevik.http.WallpaperScheduler;
import com.pritevik.http.WallpaperSetter;
import com.pritevik.http.WallpaperStorage;
import com.pritevik.http.model.WallpaperData;
import com.pritevik.http.request.RequestManager;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WallpaperManager2 {
    /**
     * Its doInBackground always returns null, so onPostExecute signals the callback whether the
     * download succeeded or not.
     */
    class ImageDownloadTask extends AsyncTask<WallpaperData, Void, Bitmap> {
        private WallpaperData wallpaper = null;
        Callback callback;

        @Override
        protected Bitmap doInBackground(WallpaperData... param) {
            wallpaper = param[0];
            // The query parameter v carries NavilSettings.defaultEffect, the same value sent with
            // the metadata request.
            String imageUrl = param[0].bigpicurl_568 + "?v=" + NavilSettings.defaultEffect;
            Bitmap downloadedBitmap = downloadImage(imageUrl);
            if (downloadedBitmap != null) {
                String[] params = wallpaper.url.split("/");
                // The day key is the second-to-last segment of the request URL, e.g. "a/b/c" gives
                // "b"; the URL must contain at least one slash.
                String downloadDay = params[params.length - 2];
                boolean isUpate = WallpaperScheduler.getInstance(context.getApplicationContext()).isTodayWallpaperStale();

                DebugLog.e("ddd","=====downloadday========" + downloadDay + "=====isUpate==" + isUpate + "===istoday===" + today + "==downloadDay==" + WallpaperManager2.this.downloadDay);

                // The image is applied only when downloadDay is today, the scheduler reports
                // today's wallpaper as stale, and the URL's day matches today.
                if (isDownloadDayToday() && isUpate && today.equals(downloadDay)) {
                    DebugLog.e("ddd", "=====setTodyWalllpaper========");
                    WallpaperSetter.getInstance().applyBitmap(downloadedBitmap, wallpaper);
                }
                // Without mounted external storage nothing is saved and the count does not
                // advance, so the next refresh keeps the same downloadDay.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    Bitmap resizedBitmap = WallpaperSetter.resizeBitmap(downloadedBitmap);
                    WallpaperStorage.saveBitmap(resizedBitmap, downloadDay);
                    WallpaperStorage.saveData(wallpaper, downloadDay);
                    resizedBitmap.recycle();
                    // Incrementing before refresh makes updateDates compute downloadDay one day
                    // further ahead. For example, a count of 1 gives tomorrow's yyyyMMdd.
                    downloadCount++;
                    refresh();
                } else {
                    clearUrl();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (callback != null)
                callback.onDone();
        }
    }

    private static WallpaperManager2 instance = null;
    Context context;
    int downloadCount = 0;
    String downloadDay;
    String currentUrl;
    private String today;

    private WallpaperManager2() {
    }

    /**
     * The instance is created lazily on the first call. The second null check, made under the
     * class lock, keeps a thread that waited for the lock from creating another one.
     */
    public static WallpaperManager2 getInstance() {
        if (instance == null)
            synchronized (WallpaperManager2.class) {
                if (instance == null)
                    instance = new WallpaperManager2();
            }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * This method is synchronized because it is called both from callers and from the
     * ImageDownloadTask's background thread. Both read and write the date fields.
     */
    public synchronized void refresh() {
        updateDates();
        new Thread(new CacheRefreshTask(this)).start();
    }

    /**
     * The isFirstStart preference defaults to true, so the default wallpaper is applied once, and
     * the flag is then set to false.
     */
    final void handleFirstStart() {
        if (NavilSettings.getBooleanPref(context, "isFirstStart", true)) {
            WallpaperSetter.getInstance().applyDefaultWallpaper();
            NavilSettings.setBooleanPref(context, "isFirstStart", false);
        }
    }

    /**
     * downloadDay stays null until this method first runs, and isDownloadDayToday would throw on
     * it.
     */
    private void updateDates() {
        today = formatDate(0);
        downloadDay = formatDate(downloadCount);
    }

    final boolean isDownloadDayToday() {
        return downloadDay.equals(today);
    }

    /**
     * Field 5 is Calendar.DATE, so an offset of 0 gives today and 2 gives the day after tomorrow,
     * formatted as yyyyMMdd.
     */
    private String formatDate(int offset) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(5, offset);
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * currentUrl marks a download as pending. clearUrl resets it on any failure path.
     */
    public void downloadWallpaper(String url, Callback callback) {
        currentUrl = url;
        RequestManager.getInstance().requestData(url, NavilSettings.defaultEffect, ScreenMetricsCache.getUserAgent(), new WallpaperDownloadHandler(this, url, callback));
    }

    /**
     * The whole body is buffered in memory so its length can be checked against Content-Length
     * before decoding.
     */
    private Bitmap downloadImage(String imageUrl) {
        InputStream is = null;
        DebugLog.e("ddd","========imageUrl========" + imageUrl);
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String ua = ScreenMetricsCache.getUserAgent();
            if (!TextUtils.isEmpty(ua))
                connection.setRequestProperty("User-Agent", ua);
            Bitmap bitmap = null;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int contentLength = connection.getContentLength();
                DebugLog.d("ddd","downLoadImage  HTTP_OK contentLength: " + contentLength);
                is = connection.getInputStream();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len); // add to ByteArrayOutputStream
                }
                byteArrayOutputStream.close();
                byte[] bitmapArray = byteArrayOutputStream.toByteArray();

                DebugLog.d("ddd","downLoadImage  bitmapArray length: " + bitmapArray.length);
                // A Content-Length of -1 means the server sent none, so the check is skipped. Any
                // other mismatch means a truncated body, which clears the pending URL.
                if (contentLength >= 0 && bitmapArray.length != contentLength) {
                    clearUrl();
                    return null;
                }

                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                return bitmap;
            }else if (connection.getResponseCode() >= 300) {
                DebugLog.e("ddd","========image fail code========" + connection.getResponseCode());
                clearUrl();
            }
            return null;
        } catch (Exception e) {
        	DebugLog.e("downLoadImage Error", e.toString());
        	clearUrl();
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike downloadImage, this decodes straight from the stream with no length check. On a code
     * of 300 or above it also applies the default wallpaper on first start.
     */
    private Bitmap fetchBitmap(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            String ua = ScreenMetricsCache.getUserAgent();
            if (!TextUtils.isEmpty(ua))
                connection.setRequestProperty("User-Agent", ua);
            Bitmap bitmap = null;
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                if (is != null) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } else if (connection.getResponseCode() >= 300) {
                DebugLog.e("ddd","========image fail code========" + connection.getResponseCode());
                clearUrl();
                handleFirstStart();
            }
            return bitmap;
        } catch (Exception e) {
        	DebugLog.e("downLoadImage Error", e.toString());
        	clearUrl();
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void clearUrl() {
        currentUrl = null;
    }

    public void resetCount() {
        downloadCount = 0;
    }

    /**
     * Dropping the static instance makes the next getInstance build a fresh object, with
     * downloadCount at zero and no context set.
     */
    public void release() {
        context = null;
        instance = null;
    }
}
