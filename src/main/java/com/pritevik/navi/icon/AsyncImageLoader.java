/*
 * Loads an icon bitmap for a URL, first from a file cache in an appIcon folder on external storage
 * and otherwise by submitting a download to the shared thread pool. A cache hit calls the
 * callback's onIconLoaded on the calling thread. A miss stores the callback and URL in the
 * callback and key fields, reports onDownloadStart, then submits IconDownloadTask with the suffix.
 * One loader keeps only one pending callback and key, so a second miss overwrites the first.
 */
package com.pritevik.navi.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.executor.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageLoader {
    private static final int SAMPLE_SIZE = 3;
    /**
     * Set on each cache miss; a later miss on the same loader replaces both this and key.
     */
    ImageLoadCallback callback;
    String key;
    private final String TAG = "ASyncImageLoader";
    private final String iconDirName = "appIcon";
    private final int STATE_IDLE = 0;

    private final int STATE_LOADING = 1;
    Handler mainHandler;

    /**
     * The handler is bound to the main looper, so messages posted to it are handled on the UI
     * thread.
     */
    public AsyncImageLoader() {
        mainHandler = new IconLoadHandler(this, Looper.getMainLooper());
    }

    String buildFileName(String str, String str2) {
        return (("acme" + stripSpecialChars(str)) + str2);
    }

    /**********************************************************************
     * * Download a picture to a thread
     *********************************************************************/
    private void downloadIcon(String suffix) {
        ThreadPoolManager.getInstance().submit(new IconDownloadTask(this, suffix));
    }

    private void ensureCacheDir() {
        String stat = Environment.getExternalStorageState();

        // The folder is created only when external storage is mounted; mkdir makes just this last
        // level.
        if (stat.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir + "/" + iconDirName + "/");
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Both timeouts are 10 seconds. An IOException is printed and swallowed: a malformed URL
     * leaves the result null, while a failed connect returns the unconnected object.
     */
    final HttpURLConnection openConnection2(String url) {
        URL BIMG;
        HttpURLConnection conn2 = null;
        try {
            BIMG = new URL(url);
            conn2 = (HttpURLConnection) BIMG.openConnection();
            conn2.setDoInput(true);
            conn2.setConnectTimeout(10000);
            conn2.setReadTimeout(10000);
            conn2.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return conn2;
    }

    /**
     * replaceAll takes a regex, which is why |, . and * are escaped. A null input throws inside
     * the try, so the result stays empty.
     */
    private String stripSpecialChars(String str) {
        String result = "";
        try {
            result = str.replaceAll(",", "");
            result = result.replaceAll("\\|", "");
            result = result.replaceAll("&", "");
            result = result.replaceAll("-", "");
            result = result.replaceAll("/", "");
            result = result.replaceAll(":", "");
            result = result.replaceAll("\\.", "");
            result = result.replaceAll("\\*", "");
        } catch (Exception ex) {
            DebugLog.e(TAG, "----getNospecialString" + ex.toString());
        }
        return result;
    }

    final Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        try {
            // A null connection from openConnection2 fails here, and the catch below absorbs that
            // exception too.
            InputStream iconStream = openConnection2(url).getInputStream();
            bm = BitmapFactory.decodeStream(iconStream);
            iconStream.close();
        } catch (Exception ex) {
            // any failure yields a null bitmap
        }
        return bm;
    }

    public void loadIcon(String url, String suffix, ImageLoadCallback cb) {
        // An empty or null URL fails at once without touching storage.
        if (TextUtils.isEmpty(url)) {
            notifyFailure(url, cb);
            return;
        }

        ensureCacheDir();

        // The cache file name depends on both the URL and the suffix, so the same URL with another
        // suffix is a separate entry.
        boolean newIcon = loadFromCache(url, cb, suffix);
        if (!newIcon) {
            setCallback(url, cb);
            notifyLoaded();
            // The task downloads from key; the suffix names the cached file.
            downloadIcon(suffix);
        }
    }

    private boolean loadFromCache(String url, ImageLoadCallback cb,
            String suffix) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String fileName = buildFileName(url, suffix);
        File tempf = new File((sdcardDir + "/" + iconDirName + "/" + fileName));
        if (tempf.exists()) {
            cb.onIconLoaded(url, BitmapFactory.decodeFile(tempf.getPath()));
            return true;
        }
        return false;
    }

    private void notifyFailure(String url, ImageLoadCallback cb) {
        if (cb != null) {
            cb.onLoadFailed(url);
        }
    }

    private void notifyLoaded() {
        // Reports the start with the stored key rather than a parameter, so it must run after
        // setCallback.
        if (callback != null) {
            callback.onDownloadStart(key);
        }
    }

    private void setCallback(String url, ImageLoadCallback cb) {
        this.callback = cb;
        this.key = url;
    }

    public static interface ImageLoadCallback {
        public void onDownloadStart(String icon);

        void onIconLoaded(String url, Bitmap bitmap);

        void onLoadFailed(String url);
    }
}
