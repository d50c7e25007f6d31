/*
 * Helpers shared by launcher views. They pack ARGB colors, turn a ResolveInfo into a
 * ComponentName, and move an ItemInfo to a new container and cell before handing it to the model's
 * insertItem or updateItem. They also read or check Favorites provider rows, build a ShortcutInfo
 * for an intent's component, and blur a bitmap through a reflectively loaded class. Screen size
 * lives in static fields set by setScreenSize.
 */
package com.pritevik.navi.icon;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.pritevik.navi.IconCache;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.LauncherContract;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.debug.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    private static final String TAG = "ViewUtil";
    /**
     * Both stay 0 until setScreenSize is called.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Each channel keeps only its low 8 bits. Example: alpha 255, red 0x12, green 0x34, blue 0x56
     * give 0xFF123456, a negative int; red 0x1FF is masked to 0xFF.
     */
    public static int packArgb(long alpha, int red, int green, int blue, int unused, int unused2) {
        int a = ((int) alpha) & 0xFF;
        int r = (red & 0xFF) << 16;
        int g = (green & 0xFF) << 8;
        int b = (blue & 0xFF) << 0;
        return  (a << 24) | r | g | b;
    }

    /**
     * Uses activityInfo when present, otherwise serviceInfo; callers must pass a ResolveInfo for
     * an activity or a service.
     */
    public static ComponentName toComponentName(android.content.pm.ResolveInfo info) {
       if (info.activityInfo != null)
           return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
       else
           return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
   }

    /**
     * Despite its name it only logs and sets container, cell and screen on the ItemInfo object;
     * callers pass the item to the model afterwards.
     */
    private static void modifyItemInDb(LauncherApplication application, ItemInfo itemInfo, long container, int screen, int cellX, int cellY){
        DebugLog.d(TAG,
                "DbDebug    Modify item (" + itemInfo.getTitle() + ") in db, id: " + itemInfo.getId()
                + " (" + itemInfo.getContainer() + ", " + itemInfo.getScreen() + ", " + itemInfo.getCellX() + ", " + itemInfo.getCellY()+ ")"
                + " --> (" + container + ", " + screen + ", " + cellX + ", " + cellY + ")");

        itemInfo.setContainer(container);
        itemInfo.setCellX(cellX);
        itemInfo.setCellY(cellY);
        // hotseat items without a screen get their order from the cell position
        if (screen < 0 && container == -101)
            itemInfo.setScreen(application.launcher.getHotseat().getOrderInHotseat(cellX, cellY));
        else
            itemInfo.setScreen(screen);
    }

    public static void updateItem(Context context, ItemInfo itemInfo, long container, int screen, int cellX, int cellY){
        LauncherApplication application = (LauncherApplication) context.getApplicationContext();
        // An id of -1 marks an item without a row yet. It gets a fresh id from the provider first,
        // so both the log and insertItem see the new id.
        if (itemInfo.getId() == -1) {
            itemInfo.setId(application.getLauncherProvider().generateNewId());
            modifyItemInDb(application, itemInfo, container, screen, cellX, cellY);
            application.getModel().insertItem(itemInfo, false);
        } else {
            modifyItemInDb(application, itemInfo, container, screen, cellX, cellY);
            application.getModel().updateItem(itemInfo, ItemInfo.AddMode.LOCATION);
        }
    }

    public static void updateItemLocation(LauncherApplication application, ItemInfo itemInfo, int container, int screen, int cellX, int cellY, int endCellX, int endCellY) {
        modifyItemInDb(application, itemInfo, container, screen, cellX, cellY);
        application.getModel().updateItem(itemInfo, ItemInfo.AddMode.LOCATION);
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static ArrayList<ItemInfo> queryAllItems(Context context) {
	    ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	    ContentResolver resolver = context.getContentResolver();
	    Cursor cursor = resolver.query(
	            LauncherContract.Favorites.CONTENT_URI,
	            new String[]{
	                "itemType", "container", "screen",
	                "cellX", "cellY", "spanX",
	                "spanY"
	            }, null, null, null);

	        // getColumnIndexOrThrow runs before the try, so a missing column throws
	        // IllegalArgumentException to the caller instead of yielding an empty list.
	        final int itemTypeIndex = cursor.getColumnIndexOrThrow(
	                "itemType");
	        final int containerIndex = cursor.getColumnIndexOrThrow(
	                "container");
	        final int screenIndex = cursor.getColumnIndexOrThrow(
	                "screen");
	        final int cellXIndex = cursor.getColumnIndexOrThrow(
	                "cellX");
	        final int cellYIndex = cursor.getColumnIndexOrThrow(
	                "cellY");
	        final int spanXIndex = cursor.getColumnIndexOrThrow(
	                "spanX");
	        final int spanYIndex = cursor.getColumnIndexOrThrow(
	                "spanY");

	        try {
	        	 while (cursor.moveToNext()) {
	        		  ItemInfo itemInfo = new ItemInfo();
				        itemInfo.setCellX(cursor.getInt(cellXIndex));
				        itemInfo.setCellY(cursor.getInt(cellYIndex));
				        itemInfo.setSpanX(cursor.getInt(spanXIndex));
				        itemInfo.setSpanY(cursor.getInt(spanYIndex));
				        itemInfo.setContainer(cursor.getInt(containerIndex));
				        itemInfo.setItemType(cursor.getInt(itemTypeIndex));
				        itemInfo.setScreen(cursor.getInt(screenIndex));
				        items.add(itemInfo);
	            }
	        } catch (Exception e) {
	        	// Any failure mid-scan discards rows already read, so callers get either all rows
	        	// or none; the cursor is closed either way.
	        	items.clear();
	        }finally {
	            cursor.close();
	        }

		return items;
	}

	public static boolean existsItem(Context context, String title, Intent intent) {
        ContentResolver resolver = context.getContentResolver();
        // Matches rows whose title and intent URI (toUri with flags 0) both equal the arguments
        // exactly; returns true if at least one row matches.
        Cursor c = resolver.query(LauncherContract.Favorites.CONTENT_URI, 
        		new String[] {
		        		"title",
		                "intent" }, 
                "title=? and intent=?", new String[] {
                		title , intent.toUri(0) }, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

	/**
     * create shortcut info for the component of the intent.
     * 
     * @param mPackageManager
     * @param intent
     * @return null if the intent has no component or the app is disabled
     */
    public static ShortcutInfo getApplicationItemInfo(PackageManager mPackageManager,Intent intent) {
		// Returns null when the intent has no component or when the package is installed but
		// disabled; an unknown package is only logged, and processing continues.
		ShortcutInfo info = new ShortcutInfo();
		ComponentName cn = intent.getComponent();

		if (cn != null) {
			try {
			    PackageInfo pkgInfo = mPackageManager.getPackageInfo(cn.getPackageName(), 0);
			    if (!pkgInfo.applicationInfo.enabled) {
			        return null;
                }
			} catch (PackageManager.NameNotFoundException e) {
				DebugLog.d(TAG,
						"getPackInfo failed for package " + cn.getPackageName());
			}

			ComponentName componentName = intent.getComponent();
			// Lists launcher activities of the same package with the intent's action and keeps the
			// one whose class equals the component; the loop never breaks, so with duplicates the
			// last match wins.
			Intent launchIntent = new Intent(intent.getAction(), null);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setPackage(componentName.getPackageName());
			List<ResolveInfo> appList = mPackageManager
					.queryIntentActivities(launchIntent, 0);

			ResolveInfo resolveInfo = null;
			for (ResolveInfo info1 : appList) {
				ComponentName cn1 = new ComponentName(
						info1.activityInfo.packageName, info1.activityInfo.name);
				if (cn1.equals(componentName)) {
					resolveInfo = info1;
				}
			}
			// If the component is not among them, the package manager's own resolution of the
			// original intent is used, which may also be null.
			if (resolveInfo == null) {
				resolveInfo = mPackageManager.resolveActivity(intent, 0);
			}
			info.setComponentName(componentName);
			info.setResolveInfo(resolveInfo);
			if (resolveInfo != null) {
				info.setTitle(resolveInfo.activityInfo.loadLabel(mPackageManager));
			}

			// The icon cache is consulted even when resolveInfo is null; a cached icon also
			// replaces the title with the cache's label.
			IconCache.IconLoadResult iconResult = LauncherApplication.iconCache.lookupEntry(componentName,
					resolveInfo, null);
			Bitmap icon = iconResult.icon;

			if (icon != null) {
				info.setTitle(iconResult.label);
				info.setIcon(icon);
				info.setCustomIcon(true);
				info.setUsingFallbackIcon(false);
			}
			DebugLog.d(TAG, "getApplicationItemInfo..info.title="
					+ info.getTitle());
		}else{
		    info = null;
		}
		return info;

	}
	
	/**
	 * 模糊算法
	 * @param bm
	 * @param blurRadius
	 */
	public static Bitmap blurBitmap(Bitmap bm, float blurRadius){
		// Calls the AmigoBlur singleton's nativeProcessBitmap on the given bitmap with the fixed
		// 24, its width and height, and blurRadius truncated to int. The same Bitmap object is
		// always returned. If the class is absent or the call throws an Exception or Error, the
		// problem is logged and the input is returned.
		Class classAmigoBlur;
		Bitmap bmp = null;
		try {
			bmp = bm;
			int radius = 24;
			classAmigoBlur = Class.forName("amigo.widget.blur.AmigoBlur");
			Method method = classAmigoBlur.getMethod("getInstance");
			method.setAccessible(true);
			Object amigoBlur = method.invoke(classAmigoBlur);
			
			Method method2 = classAmigoBlur.getMethod("nativeProcessBitmap", Bitmap.class,int.class,int.class,int.class, int.class);
			method2.setAccessible(true);
			method2.invoke(amigoBlur, bmp, radius, bmp.getWidth(), bmp.getHeight(),(int)blurRadius);
		} catch (Exception e) {
			Log.e("BlurBitmap", "getBitmapError-->", e);
		}catch(Error e){
			Log.e("BlurBitmap", "getBitmapError-->", e);
		}
		return bmp;
	}
}
