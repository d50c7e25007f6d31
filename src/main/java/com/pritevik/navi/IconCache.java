/*
 * Maps each ComponentName to an IconLoadResult holding a label, an icon bitmap and a source type;
 * the entry is filled on first lookup and reused after that. cacheEntryLocked is the single fill
 * path behind applyIconAndTitle, getShortcutIcon and lookupEntry. It takes the label from the
 * ResolveInfo, then picks the icon from a built-in theme match, an asset listed in IconDbUtil's
 * map, or the package's own icon. retireAllEntries empties the map but keeps the old entries
 * referenced until clearRetainedEntries. When the ResolveInfo or component is missing, callers get
 * the shared default bitmap and default title.
 */
package com.pritevik.navi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pritevik.navi.icon.ViewUtil;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.appicon.AppIconInfo;
import com.pritevik.navi.appicon.IconDbUtil;
import com.pritevik.navi.shortcut.AppShortcutTable;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Cache of application icons. Icons can be made from any thread.
 */
public class IconCache {
    private static final String TAG = "Launcher.IconCache";

    private static final int INITIAL_CACHE_SIZE = 50;
    /**
     * Static and reset to false by each constructor. When true, getFullResIcon loads icons through
     * ActivityInfo.loadIcon instead of the app's own resources.
     */
    public static boolean sIsThemeOpen = false;

    /**
     * One cache entry. sourceType is set to ICON_SOURCE_ASSET or ICON_SOURCE_PACKAGE when the
     * entry is filled, or to the shortcut's own source by updateNetworkIcon.
     */
    public static class IconLoadResult {
        public Bitmap icon;// 缓存中的图标

        public String label;// 缓存中的名字

        public int sourceType;
    }

    /**
     * Also serves as the lock: every read and write of this map happens inside
     * synchronized(cache).
     */
    private final HashMap<ComponentName, IconLoadResult> cache = new HashMap<ComponentName, IconLoadResult>(
            INITIAL_CACHE_SIZE);

    private final LauncherApplication app;

    private final PackageManager packageManager;

    private int largeIconDensity;

    /**
     * Created lazily by getDefaultBitmap and shared by every fallback. isDefaultIcon compares
     * against this instance by identity.
     */
    private Bitmap defaultIcon;

    private final String defaultTitle;

    private Bitmap cachedBitmap = null;

    /**
     * Holds the former cachedBitmap after retireAllEntries, until clearRetainedEntries drops it.
     */
    private Bitmap retainedBitmap = null;

    /**
     * Entries moved out of the map by retireAllEntries. Unlike remove, retiring does not pass
     * their bitmaps to DensityHelper.recycleBitmap; they stay referenced here until
     * clearRetainedEntries.
     */
    private final List<IconLoadResult> retiredEntries=new ArrayList<IconCache.IconLoadResult>();

    public IconCache(LauncherApplication app) {
        ActivityManager activityManager = (ActivityManager) app
                .getSystemService(Context.ACTIVITY_SERVICE);

        this.app = app;
        this.packageManager = app.getPackageManager();
        this.largeIconDensity = activityManager.getLauncherLargeIconDensity();
        sIsThemeOpen = false; // 主题是开启、关闭    

        defaultTitle = app.getResources().getString(R.string.default_loading_title);
        // Points at AppShortcutTable.iconFileNames itself, as returned by loadThemeIcons.
        themeIcons=loadThemeIcons();
    }

    /**
     * Loads a new drawable on every call. It is null when the resource is not found, because
     * loadDrawable swallows that error.
     */
    public Drawable getDefaultIcon() {
        return loadDrawable(app.getResources(), R.drawable.gn_loading_icon);
    }
    
    /**
     * Returns null instead of throwing when iconId is not in resources.
     */
    public Drawable loadDrawable(Resources resources, int iconId) {
        Drawable icon = null;
        try {
            icon = resources.getDrawable(iconId);
        } catch (Resources.NotFoundException e) {
            // 图标在资源中找不到
        }
        return icon;
    }

    /**
     * Falls back to the default icon when the package is unknown or iconId is 0. An id that is
     * nonzero but missing yields null.
     */
    public Drawable loadPackageIcon(String packageName, int iconId) {
        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // package not found
        }

        if (resources != null && iconId != 0) {
            return loadDrawable(resources, iconId);
        } else {
            // No custom icon, lets return the default icon instead of nothing
        	return getDefaultIcon();
        }
    }

    public Drawable getResolveIcon(ResolveInfo resolveInfo) {
        return getFullResIcon(resolveInfo.activityInfo);
    }

    /**
     * The result is null when the package is not found or the activity has no icon resource,
     * unless theme mode is on.
     */
    public Drawable getFullResIcon(ActivityInfo info) {
        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
    	Drawable icon = null;
    	DebugLog.d(TAG, "getFullResIcon..sIsThemeOpen="+sIsThemeOpen);
        if(sIsThemeOpen){//如果是主题开启，则由ActivityInfo.loadIcon()加载图标
        	icon =  info.loadIcon(packageManager);
        }else{//否则从应用资源中加载图标
        	int iconId = info.getIconResource();
        	 if (resources != null && iconId != 0) {
        		 icon =  loadDrawable(resources, iconId);
     	      }
        }
        return icon;
    }

    /**
     * 把默认图标绘制到一个新的位图中
     */
    public Bitmap createDefaultBitmap() {
        Drawable icon = getDefaultIcon();
        // A drawable with no intrinsic size reports -1, so max(…, 1) keeps the bitmap at least
        // 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(canvas);
        // Detaches the canvas from the bitmap before the bitmap is handed out.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * 移除缓冲内的图片数据
     *
     * @param componentName
     *            包名和类名
     */
    public void remove(ComponentName componentName) {
        synchronized (cache) {
            IconLoadResult result = cache.get(componentName);
            if (result != null) {
                // The bitmap is passed to DensityHelper.recycleBitmap before the entry is dropped,
                // so callers holding that bitmap should not draw it afterwards.
                DensityHelper.recycleBitmap(result.icon);

                cache.remove(componentName);
            }            
        }
    }
    
    public void retireAllEntries(){
    	synchronized (cache) {
    		// Moving the entries into retiredEntries keeps their bitmaps referenced. Because the
    		// map is then cleared, later lookups build fresh entries.
    		for(IconLoadResult retired : cache.values()){
    			retiredEntries.add(retired);
    		}
    		retainedBitmap = cachedBitmap;
    		cache.clear();
    		cachedBitmap = null;
    	}
    }
    
    public void clearRetainedEntries(){
    	retainedBitmap = null;
    	retiredEntries.clear();
    }

    /**
     * 设置一个程序标题和图标的信息给指定的快捷方式
     *
     * @param shortcutInfo
     *            要更新的快捷方式
     * @param resolveInfo
     *            从程序管理器获取的程序信息
     * @param labelCache
     *            以前加载标签的case
     */
    public void applyIconAndTitle(ShortcutInfo shortcutInfo, ResolveInfo resolveInfo,
            HashMap<Object, CharSequence> labelCache) {
    	// Either a missing resolveInfo or a missing component gives the default bitmap and title
    	// without touching the cache.
    	if (resolveInfo == null || shortcutInfo.componentName == null) {
            shortcutInfo.iconBitmap = getDefaultBitmap();
            shortcutInfo.title = defaultTitle;
            return;
        }
        final IconLoadResult locResult = cacheEntryLocked(
                shortcutInfo.componentName, resolveInfo, labelCache);
        shortcutInfo.title = locResult.label;
        // A cached null icon is replaced here by the default bitmap. getShortcutIcon, by contrast,
        // returns the entry's icon unchanged.
        if (locResult.icon != null) {
            shortcutInfo.iconBitmap = locResult.icon;
        } else {
        	shortcutInfo.iconBitmap = getDefaultBitmap();
        }
    }

    /**
     * 获取铺子的图标
     *
     * @param shortcutInfo
     *            铺子信息
     * @return 一个经过整形过的位图或者通用图标
     */
    public Bitmap getShortcutIcon(ShortcutInfo shortcutInfo) {
        Intent actIntent = shortcutInfo.getIntent();

        // Resolves the shortcut's intent with flags 0. The icon source is recorded only on the
        // resolved path; in the default case it is left as it was.
        final ResolveInfo resolveInfo = packageManager.resolveActivity(
                actIntent, 0);
        final ComponentName componentName = actIntent.getComponent();
        final Bitmap bitmap;
        if (resolveInfo == null || componentName == null) {
        	bitmap = getDefaultBitmap();
        }else{
            final IconLoadResult iconLoadResult = cacheEntryLocked(
                    componentName, resolveInfo, null);
            shortcutInfo.setIconSource(iconLoadResult.sourceType);
            bitmap = iconLoadResult.icon;
        }

        return bitmap;
    }

    /**
     * Unlike applyIconAndTitle, returns null rather than a default entry when resolveInfo or
     * componentName is missing.
     */
    public IconLoadResult lookupEntry(final ComponentName componentName,
            final ResolveInfo resolveInfo, final HashMap<Object, CharSequence> labelCache) {
        IconLoadResult entry = null;
        // 没有有效的实例，意味着一个失败的异常，或安装没完整
        if (resolveInfo != null && componentName != null) {
            entry = cacheEntryLocked(componentName, resolveInfo, labelCache);
        }
        return entry;
    }
    
    /**
     * Compares by identity, so a separate bitmap with identical pixels gives false. The call also
     * creates the default bitmap if it does not exist yet.
     */
    public boolean isDefaultIcon(Bitmap icon) {
        return getDefaultBitmap() == icon;
    }

    /**
     * 设置一个程序标题信息给指定的铺子
     *
     * @param shortcutInfo
     *            要应用名称的铺子
     */
    public void applyLabel(ShortcutInfo shortcutInfo) {
        Intent actIntent = shortcutInfo.getIntent();
        final ResolveInfo resolveInfo = packageManager.resolveActivity(
                actIntent, 0);
        final ComponentName componentName = actIntent.getComponent();
        final String title;
        if (resolveInfo != null && componentName != null) {
            title = resolveInfo.loadLabel(packageManager).toString();
        } else {
        	title = defaultTitle;
        }

        shortcutInfo.setTitle((CharSequence) title);
    }

    /**
     * 取得缓存条目；条目不存在时新建并加载其图标和标题
     *
     * @param componentName
     *            要创建条目的组件名称
     * @param resolveInfo
     *            获取标题和icon情况下的程序信息
     * @return 条目(已有的或新建的)
     */
    private IconLoadResult cacheEntryLocked(final ComponentName componentName,
            final ResolveInfo resolveInfo,
            final HashMap<Object, CharSequence> labelCache) {
    	// Only the caller that inserted the entry fills it, and it does so inside the lock, so a
    	// concurrent caller for the same component waits until the label and icon are set.
    	IconLoadResult entry = null;
    	boolean isNew;
    	synchronized (cache) {
            entry = cache.get(componentName);

            if (entry == null) {
                entry = new IconLoadResult();
                isNew = true;
                // The empty entry is put into the map before it is filled, so the next lookup for
                // this component finds it.
                cache.put(componentName, entry);
            } else {
            	isNew = false;
            }
    	if(entry != null && isNew){
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            // This component, built from resolveInfo rather than from the componentName argument,
            // is the key used for labelCache.
            ComponentName component = ViewUtil
                    .toComponentName(resolveInfo);

            entry.label = resolveInfo.loadLabel(packageManager).toString();
            if (entry.label == null && labelCache != null) {
                if (labelCache.containsKey(component)) {
                    entry.label = labelCache.get(component).toString();
                }
            }
            if (entry.label == null) {
                entry.label = defaultTitle;
            }

            DebugLog.e("testabc", "cacheLocked---className = " + packageName);
            // A built-in theme match wins. When applyThemeIcon fills the entry, the icon-table
            // lookup and package icon are skipped.
            if (!applyThemeIcon(packageName, className, entry)) {
                // 初始化位图
                Map<String, AppIconInfo> iconMap = IconDbUtil.getInstance().getIconMap();
                //先用classname在表中查找，找不到再用package匹配
                AppIconInfo iconInfo = iconMap.get(className.toLowerCase());
                if (iconInfo == null) {
                    iconInfo = iconMap.get(packageName.toLowerCase());
                }
                // Only a table entry at position 0 supplies an asset icon, converted with
                // drawableToBitmap. Any other position, or no match, falls through to the package
                // icon, converted with drawableToIconBitmap.
                if (iconInfo != null && iconInfo.getPosition() == 0) {
                    entry.icon = DensityHelper.drawableToBitmap(loadAssetIcon(iconInfo.getImagePath()), app);
                    entry.sourceType = ShortcutInfo.ICON_SOURCE_ASSET;
                } else {
                    Drawable icon = getResolveIcon(resolveInfo);
                    if (icon == null) {
                        // A null icon is stored as is. applyIconAndTitle substitutes the default
                        // bitmap when it reads the entry.
                        entry.icon = null;
                    } else {
                        entry.icon = DensityHelper.drawableToIconBitmap(icon, app);
                    }
                    entry.sourceType = ShortcutInfo.ICON_SOURCE_PACKAGE;
                }
            }

		}
        }
        return entry;

    }

    // Theme Icon
    private final String[] builtInAppKeys=new String[]{"PHONE","MMS","CONTACTS","CAMERA","GALLERY","CALENDAR","CLOCK","BROWSER","SETTING"
    };
    private Map<String,String> themeIconNames=new HashMap<String, String>();
    private Map<String, String> themeIcons;

    /**
     * Builds "package#class" and compares it with each theme value. The first match loads that
     * key's asset file from AppShortcutTable.iconFileNames and marks the entry as an asset icon.
     * cacheEntryLocked calls this while holding the cache lock.
     */
    public boolean applyThemeIcon(String packageName, String className, IconLoadResult locRes) {
        // Filled on first use from ConfigUtilities.getFuzzyMatch for each built-in key, skipping
        // empty results. If every result is empty, the map stays empty and the lookup repeats on
        // the next call.
        if(themeIconNames.isEmpty()){
            for(int i=0; i<builtInAppKeys.length; i++){
                String componentKey=ConfigUtilities.getFuzzyMatch(app, builtInAppKeys[i]);
                if(!TextUtils.isEmpty(componentKey)){
                    themeIconNames.put(builtInAppKeys[i], componentKey);
                }
            }
        }
        boolean match=false;
        Set<Entry<String, String>> iconset = themeIconNames.entrySet();
        Iterator<Entry<String, String>> it = iconset.iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            // For example, package a.b with class a.b.Main is matched against the value
            // "a.b#a.b.Main".
            if ((packageName + "#" + className).equals(entry.getValue())) {
                String internalKey=entry.getKey();
                locRes.icon = DensityHelper.drawableToBitmap(
                        loadAssetDrawable(AppShortcutTable.iconFileNames.get(internalKey)), app);
                locRes.sourceType = ShortcutInfo.ICON_SOURCE_ASSET;
                match=true;
                break;
            }
        }
        return match;
    }

    /**
     * Lists the files in the preset image folder and strips everything from the last dot, so
     * "icon.png" becomes "icon".
     */
    private Set<String> listAssetKeys() {
        Set<String> keys = new HashSet<String>();
        try {
            String newPackageName=ScreenMetricsCache.getPresetImagePatch();
            String[] fileNames = app.getResources().getAssets()
                    .list(newPackageName);
            for (int i = 0; i < fileNames.length; i++) {
                int stopIndex = fileNames[i].lastIndexOf(".");
                keys.add(fileNames[i].substring(0, stopIndex));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return keys;
    }

    private Map<String, String> loadThemeIcons() {
        return AppShortcutTable.iconFileNames;
    }

    /**
     * Opens the preset folder path plus the given name, which includes any extension, and decodes
     * it. It returns null on IOException.
     */
    private Drawable loadAssetDrawable(String fileName) {
        Drawable d = null;
        try {
            InputStream is = app.getResources()
                    .getAssets()
                    .open(ScreenMetricsCache
                            .getPresetImagePatch() + "/" + fileName);
            d = Drawable.createFromStream(is, fileName);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return d;

    }

    private Drawable loadAssetIcon(String fileName) {

        Drawable d = null;
        try {
            InputStream is = app.getResources()
                    .getAssets()
                    .open(ScreenMetricsCache
                            .getPresetImagePatch() + "/" + fileName);

            d = Drawable.createFromStream(is, fileName);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Unlike the two loaders above, appends ".png" to the name and decodes with BitmapFactory. It
     * returns null on IOException.
     */
    private Bitmap loadAssetBitmap(String fileName) {
        Bitmap b = null;
        try {
            InputStream is = app.getResources()
                    .getAssets()
                    .open(ScreenMetricsCache.getPresetImagePatch() + "/"
                            + fileName + ".png");
            b = BitmapFactory.decodeStream(is);

            new BitmapDrawable(app.getResources(), is);

            Drawable.createFromStream(is, fileName);

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    private Drawable getRadioOnIcon() {
        return app.getResources().getDrawable(R.drawable.amigo_btn_radio_on_light);
    }

    /**
     * Built on the first call and then reused, so every fallback shares one instance, which
     * isDefaultIcon relies on.
     */
    public Bitmap getDefaultBitmap() {
        if (defaultIcon == null) {
            defaultIcon = DensityHelper.drawableToBitmap(getDefaultIcon(), app);
        }
        return defaultIcon;
    }

    /**
     * 返回默认图标的标题
     *
     * @return 默认图标的标题
     */
    public String getDefaultTitle() {
        return this.defaultTitle;
    }

    //更新联网的icon
    public void updateNetworkIcon(ShortcutInfo info, Bitmap bitmap) {
        DebugLog.e("ddd", "=========updateNetIcon======info=========" + info.getIconSource());
        // Only an existing entry is updated, and no entry is created. The old bitmap is left to the
        // shortcuts that still show it; the new one and the info's source type are stored.
        synchronized (cache) {
            IconLoadResult entry = cache.get(info.getComponentName());
            DebugLog.e("ddd", "=========bbbbttttttttttt=========" + entry+"=====componentName===="+info.getComponentName());
            if (entry != null) {
                entry.sourceType = info.getIconSource();
                entry.icon = bitmap;
            }
        }
    }

}
