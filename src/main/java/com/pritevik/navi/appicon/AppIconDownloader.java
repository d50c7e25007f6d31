/*
 * Fetches an icon-override update from a server, stores it in the icon table, and then applies the
 * stored icons to the launcher's app items. updateAppIcons drives the flow. fetchUpdateJson
 * requests the URL from buildUpdateUrl, parseUpdate turns the body into an IconUpdateData, and
 * applyUpdate hands that to the IconDbUtil singleton. loadIconsFromDb then reloads the table and
 * sets each matching item's icon, either from bundled assets or by downloading it. The static
 * useTestServer flag picks both the update host and the icon base URL, and the saved
 * "netappicon_preurl" and "netAppIcon_version" preferences carry state from one run to the next.
 */
package com.pritevik.navi.appicon;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.pritevik.http.NetworkUtils;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppIconDownloader {

    private static final String TAG = "DownLoadAppIconTask";

    /**
     * JSON keys read by parseUpdate: the time stamp, the icon base URL, the add and delete arrays,
     * and the per-entry package, class and icon URL.
     */
    private static final String KEY_TIME = "t";
    private static final String KEY_PRE_URL = "pu";
    private static final String KEY_ADD = "add";
    private static final String KEY_DEL = "del";
    private static final String KEY_PACKAGE_NAME = "pn";
    private static final String KEY_CLASS_NAME = "cn";
    private static final String KEY_ICON_URL = "iu";

    /**
     * 更新图标数据的地址
     */
    private static String PATH_UPDATE_APP_ICONS = "nav/updateAppIcons.do";

    /**
     * 测试环境的域名
     */
    private static String PREVIEW_HOST = "http://preview.portal.example/";

    /**
     * 正式环境的域名
     */
    private static String HOST = "http://portal.example/";

    /**
     * 测试环境的图标地址
     */
    private static String PREVIEW_ICONS_URL = "http://preview.portal.example/icons";

    /**
     * 定为开发环境 还是正式
     */
    public static boolean useTestServer = false;

    /**
     * The network step comes first, but loadIconsFromDb runs even when the fetch returns nothing,
     * so icons already stored are still applied.
     */
    public void updateAppIcons(Context context) {

        String result = fetchUpdateJson(context);
        if (!TextUtils.isEmpty(result)) {
            // parseUpdate builds its result object before parsing, so data is never null here.
            // After malformed JSON its lists stay null, which is why they are checked.
            IconUpdateData data = parseUpdate(result, AppIconInfo.SOURCE_NET);
            if (data.getAddList() != null) {
                DebugLog.e("ddd", "======net size==222===" + data.getAddList().size());
            }
            applyUpdate(data);
        }
        loadIconsFromDb(context);
    }

    /**
     * Reloads the table into IconDbUtil, then looks up each app item by lower-cased class name,
     * falling back to package name. SOURCE_LOCAL entries are read from assets; anything else is
     * downloaded from the base URL plus an image path. Returns early when either the table or the
     * item list is empty.
     */
    private void loadIconsFromDb(Context context) {
        IconDbUtil iconDbUtil = IconDbUtil.getInstance();
        iconDbUtil.loadAllIcons();

        List<AppIconInfo> iconInfos = iconDbUtil.getIconList();
        List<ShortcutInfo> items = DataModel.getInstance(context).getAppItems();
        if (iconInfos.size() == 0 || items.size() == 0) {
            return;
        }

        // In production the base URL is the "pu" value that insertData saved, or the empty string
        // before any insert.
        String preUrl = useTestServer ? PREVIEW_ICONS_URL : NavilSettings.getStringPref(context,
                "netappicon_preurl", "");

        Map<String, AppIconInfo> iconInfoMap = iconDbUtil.getIconMap();
        for (ShortcutInfo item : items) {
            // Map keys are lower-cased by buildMap, so lookups are lower-cased too. A class-name
            // entry takes precedence over a package-wide one.
            AppIconInfo info = iconInfoMap.get(item.getClassName().toLowerCase());// class
            if (info == null) {
                info = iconInfoMap.get(item.getPackageName().toLowerCase());// package
            }

            if (info != null && info.getPosition() == AppIconInfo.SOURCE_LOCAL) {

                // A missing asset yields null, and the item is then left unchanged.
                Drawable drawable = loadLocalIcon(context, info.getImagePath());
                if (drawable != null) {
                    item.setIcon(DensityHelper.fitBitmap(drawable, context));// 规格大小的位图
                    item.markIconChanged();
                    item.setIconLoaded(true);
                    item.setIconSource(ShortcutInfo.ICON_SOURCE_OVERRIDE);
                    DataModel.getInstance(context).updateItem(item, ItemInfo.AddMode.DEFAULT);
                }
            } else {
                // findImagePath scans the list with exact, case-sensitive matches, class first and
                // then package. For network entries the path is the full icon URL stored by
                // parseUpdate, so base "B" and path "p.png" give "B/p.png".
                String downLoadUrl = preUrl + "/" + findImagePath(item, iconInfos);
                DebugLog.e(TAG, "=======downLoadUrl====" + downLoadUrl);
                if (downLoadUrl != null) {
                    Bitmap b = downloadBitmap(downLoadUrl);
                    if (b != null) {
                        // The downloaded bitmap is scaled to launcher icon size, then set on the
                        // item, saved, and pushed into the shared icon cache.
                        Bitmap resourceBitmap = DensityHelper.fitBitmap(
                                new BitmapDrawable(context.getResources(), b), context);
                        b = resourceBitmap;
                        item.setIcon(b);// 规格大小的位图
                        item.setIconLoaded(true);
                        item.markIconChanged();
                        item.setIconSource(ShortcutInfo.ICON_SOURCE_OVERRIDE);
                        DataModel.getInstance(context).updateItem(item, ItemInfo.AddMode.DEFAULT);
                        LauncherApplication.iconCache.updateNetworkIcon(item, b);
                    }

                }
            }

        }
    }

    /**
     * Resolves fileName under the preset image directory in assets; returns null on IOException.
     */
    private Drawable loadLocalIcon(Context context, String fileName) {
        Drawable d = null;
        try {
            InputStream is = context.getResources().getAssets()
                    .open(ScreenMetricsCache.getPresetImagePatch() + "/" + fileName);
            d = Drawable.createFromStream(is, fileName);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return d;
    }

    /**
     * Two linear passes, first for an exact class-name match and then for an exact package-name
     * match; returns null when neither matches.
     */
    private String findImagePath(ShortcutInfo item, List<AppIconInfo> list) {
        ComponentName component = item.getComponentName();
        for (AppIconInfo info : list) {
            if (component.getClassName().equals(info.getClassName())) {
                return info.getImagePath();
            }
        }
        for (AppIconInfo info : list) {
            if (component.getPackageName().equals(info.getPackageName())) {
                return info.getImagePath();
            }
        }
        return null;
    }

    /**
     * GET request with a 5-second connect timeout. Returns a bitmap only on HTTP 200; any other
     * status, an exception, or an undecodable body gives null.
     */
    private Bitmap downloadBitmap(String apkName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(apkName).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", ScreenMetricsCache.getUserAgent());
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                DebugLog.e(TAG, "DownLoad done======" + apkName);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletion runs before insertion whenever either list has entries, and applyDeletions also
     * removes rows for every added component, so re-sent entries replace existing rows instead of
     * duplicating them.
     */
    private void applyUpdate(IconUpdateData data) {
        if ((data.getAddList() != null && !data.getAddList().isEmpty())
                || (data.getDelList() != null && !data.getDelList().isEmpty())) {
            IconDbUtil.getInstance().applyDeletions(data);
        }
        if (data.getAddList() != null && !data.getAddList().isEmpty()) {
            IconDbUtil.getInstance().insertData(data, AppIconInfo.SOURCE_NET);
        }
        // Only logs; nothing is written here.
        if (data.getDelList() != null && data.getDelList().isEmpty()) {
            DebugLog.d(TAG, "没有del数据,不插入数据库");
        }

    }

    private ArrayList<ShortcutInfo> newAppList() {
        ArrayList<ShortcutInfo> Items = new ArrayList<ShortcutInfo>();
        return Items;
    }

    /**
     * Returns "" when no network is available, on a non-200 status, or on any exception. Body
     * lines are joined without line breaks.
     */
    private String fetchUpdateJson(Context context) {
        String dataJson = "";
        boolean isConnetWork = NetworkUtils.isNetworkAvailable(context);
        if (!isConnetWork) {
            return dataJson;
        }
        String dataUrl = buildUpdateUrl(context);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(dataUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", ScreenMetricsCache.getUserAgent());
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = reader.readLine();
                while (line != null) {
                    dataJson += line;
                    line = reader.readLine();
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            DebugLog.d(TAG, "MalformedURLException", e);
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.d(TAG, "IOException", e);
        } catch (Exception e) {
            DebugLog.d(TAG, "RunTimeException", e);
        }
        return dataJson;
    }

    /**
     * 解析图标更新的json串
     * 
     * @param result
     */
    public static IconUpdateData parseUpdate(String result, int dataSegment) {
        // An exception from bad JSON or a missing key stops parsing at that point, but the partly
        // filled object is still returned. For example, a body without "del" yields an add list
        // and a null delete list.
        IconUpdateData updateData = null;
        try {
            updateData = new IconUpdateData();
            JSONObject object = new JSONObject(result);
            // getString and getLong throw when the key is absent, which ends parsing.
            String preUrl = object.getString(KEY_PRE_URL);
            long time = object.getLong(KEY_TIME);
            updateData.setVersion(time);
            updateData.setPreUrl(preUrl);

            JSONArray jsonArray1 = object.getJSONArray(KEY_ADD);
            List<AppIconInfo> iconList = new ArrayList<AppIconInfo>();
            for (int i = 0; i < jsonArray1.length(); i++) {
                AppIconInfo info = new AppIconInfo();
                JSONObject obj1 = (JSONObject) jsonArray1.get(i);
                String packageName = obj1.getString(KEY_PACKAGE_NAME);
                String icon_url = obj1.getString(KEY_ICON_URL);
                String xx = ScreenMetricsCache.densitySuffix;
                // Icon URLs carry the xxhdpi token, which is swapped for the device's suffix; with
                // suffix "xhdpi", "a_xxhdpi_1.png" becomes "a_xhdpi_1.png".
                icon_url = icon_url.replace("_xxhdpi_", "_" + xx + "_");
                
                info.setPackageName(packageName);
                info.setIconUrl(icon_url);
                // Local entries keep only the last path segment ("x/y/a.png" becomes "a.png")
                // because loadLocalIcon resolves it under the asset directory; network entries
                // keep the full URL.
                if (dataSegment == AppIconInfo.SOURCE_LOCAL) {
                    String[] pathArray = icon_url.split("/");
                    info.setImagePath(pathArray[pathArray.length - 1]);
                } else {
                    info.setImagePath(icon_url);
                }
                info.setPosition(dataSegment);
                info.setClassName(obj1.getString(KEY_CLASS_NAME));
                iconList.add(info);
            }
            updateData.setAddList(iconList);

            JSONArray jsonArray2 = object.getJSONArray(KEY_DEL);
            List<IconDeleteInfo> mClearInfos = new ArrayList<IconDeleteInfo>();
            for (int i = 0; i < jsonArray2.length(); i++) {
                IconDeleteInfo mClearInfo = new IconDeleteInfo();
                JSONObject obj = jsonArray2.getJSONObject(i);
                mClearInfo.setPackageName(obj.getString(KEY_PACKAGE_NAME));
                mClearInfo.setClassName(obj.getString(KEY_CLASS_NAME));
                mClearInfos.add(mClearInfo);
            }
            updateData.setDelList(mClearInfos);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d(TAG, "JSONException", e);
        }
        return updateData;
    }

    /**
     * The version is the "t" value saved by the last network insert, or 0 before any. In
     * production with suffix "hdpi" this gives HOST + "nav/updateAppIcons.do?t=0&dpi=hdpi&v=" +
     * DEFAULT_VERSION_CODE.
     */
    public String buildUpdateUrl(Context context) {
        StringBuilder sb = new StringBuilder();
        if (useTestServer) {
            sb.append(PREVIEW_HOST);
        } else {
            sb.append(HOST);
        }
        sb.append(PATH_UPDATE_APP_ICONS);
        long version = NavilSettings.getLongPref(context, "netAppIcon_version", (long) 0);
        String url = sb.append("?t=").append(version).append("&dpi=").append(ScreenMetricsCache.densitySuffix)
                .append("&v=").append(ScreenMetricsCache.DEFAULT_VERSION_CODE).toString();
        DebugLog.e("ddd", "========net=url==data========" + url);
        return url;
    }

    /**
     * Sets useTestServer to true only when external storage is mounted and testjiadaoicons exists
     * at its root; otherwise it is set to false. The flag is read by buildUpdateUrl and
     * loadIconsFromDb, so it affects only calls made after this one.
     */
    public static void detectTestServer() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdpath = Environment.getExternalStorageDirectory().getPath();
            String path = sdpath + "/testjiadaoicons";
            File file = new File(path);
            useTestServer = file.exists() ? true : false;
        } else {
            useTestServer = false;
        }
    }

}
