/*
 * Caches screen, density and layout measurements for the launcher in static fields, along with a
 * browser-style user-agent string and values read from system properties. setApplication and
 * setLauncherActivity supply the context objects, and most getters read them. Each getter computes
 * its value on first use and reuses it, with zero or null meaning not yet computed, so a result of
 * zero is computed again on the next call. Derived sizes build on one another: screen height leads
 * to the info-zone height, then the workspace cell height, then the pager-indicator and hotseat
 * offsets. Call setLauncherActivity before the layout getters, because any value computed without
 * an activity stays zero.
 */
package com.pritevik.navi.shortcut;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.icon.DeviceUtil;
import com.pritevik.navi.icon.DeviceIdEncoder;
import com.pritevik.navi.debug.DebugLog;

import java.lang.reflect.Method;
import java.util.Locale;

/**
  * 数据缓存类 
  */

public class ScreenMetricsCache {
    public static final int COLUMN_COUNT = 3;
    public static final int ROW_COUNT = 4;
    
    public static final int WORKSPACE_COLUMNS = 3;
    public static final int WORKSPACE_ROWS = 3;
    
    public static final int DEFAULT_GRID_COLUMNS = 20;
    
    public static final int HOTSEAT_ITEM_COUNT = 5;
    
    public static final int HOTSEAT_COLUMNS = 5;
    
    public static final int PAGE_INDEX_DEFAULT = 0x1;
    
    /**
     * These ratios are truncated to int after multiplying: on a 1080-pixel-wide screen,
     * RATIO_ONE_SIXTH gives 180 and RATIO_TWO_THIRDS gives 720.
     */
    private static final float RATIO_ONE_SIXTH = 0.1667f;//六分之一
    private static final float RATIO_TWO_THIRDS = 0.6667f;//三分之二
    
    private static final float RATIO_60 = 0.6f;
    
    public static final float RATIO_20 = 0.2f;
    
    private static final float RATIO_3 = 0.03f;
    
    public static final float ICON_RATIO_68= 0.68f;
    
    public static final int MAX_PAGE_COUNT = 9;
    
    /**
     * Fraction of the height left below the info zone that getOtherWidgetHeight uses as the bottom
     * widget height.
     */
    private static final float RATIO_BOTTOM = 0.12f;//信息区底部比例

    private static final int OFFSET_NAVIGATION = 0;// 虚拟导航
    
    /**
     * Pixel amounts subtracted from the usable height by getBottomBarOffset, chosen by DeviceUtil
     * checks.
     */
    private static final float BAR_OFFSET_FLYME = 96.8f;
    private static final int BAR_OFFSET_GENERAL = 120;
    
    private static final String PRESET_IMAGE_DIR = "imglist";
    private static final String SUFFIX_XHDPI = "xhdpi";
    private static final String SUFFIX_HDPI = "hdpi";
    private static final String SUFFIX_XXHDPI = "xxhdpi";
    
    /**
     * Holds the application and activity that later lazy lookups read. A null activity makes most
     * getters return 0 and leave their cache unset.
     */
    private static LauncherApplication sApplication = null;
    private static NavilLauncherActivity sActivity;
    
    private static float sDensity = 0;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sCellWidth = 0;
    private static int sCellHeight = 0;
    
    private static int sWorkspaceCellWidth = 0;// 工作区单元格宽度
    private static int sWorkspaceCellHeight = 0;// 工作区单元格高度
    private static int sPreviewMainViewHeight = 0;// 预览主视图高度
    private static int sSpareValue = 0;
    private static int sHotseatMarginTop = 0;
    private static int sPagerIndicatorMarginTop = 0;
    private static int sOtherWidgetMarginTop = 0;
    private static int sOtherWidgetHeight = 0;
    private static int sWorkspacePaddingTop = 0;
    private static int sStatusBarHeight = 0;
    private static int sDefaultIconSize = 0;// 图标大小
    private static int sThirdAppIconSize = 0;// 第三方图标大小 
    private static int sAppIconGap;// 图标间隔
    private static int sDefaultIconAlphaSize = 0;// 图标渐变大小
    private static int sInfozoneHeight = 0;
    private static int sPreviewAlphaSize = 0;
    private static int sHalfCellPadding = 0;
    private static int sWidth20Percent = 0;
    private static int sPagerIndicatorHeight = 0;
    private static String sPresetImagePatch = null;
    private static int sWidth60 = 0;
    private static int sHeight60 = 0;
    private static int sWidth3 = 0;
    private static int sWidth1Sixth = 0;
    private static int sWidth2Thirds = 0;
    private static float sUnreadMarkPaddingRight=0;//未读图标在item显示的右边距
    private static float sUnreadMarkPaddingTop=0;//未读图标在item显示的上边距
    /**
     * Written only by setLauncherActivity, at the same moment as the screen width and height.
     */
    private static int sScreenHeightCopy = 0;
    private static int sScreenWidthCopy = 0;
    public static String densitySuffix = SUFFIX_XXHDPI;//密度后缀，默认取xxhdpi,后面会根据不同的分辨率设置不同的值
    
    
    
    private static final String LOG_TAG = "DataCache";
    
    private static String sUserAgent = null;
    
    private static Class<?> sSystemPropertiesClass = null;
    private static Method sGetMethod = null;
    private static Method sGetIntMethod = null;
    

    
    public static final int DEFAULT_VERSION_CODE = 101;
    /**
     * Real display height minus the reported metrics height. Set by updateSystemBarDiff on API 19
     * and above, and left at its previous value below that level.
     */
    public static int systemBarHeightDiff=0;

	private static int sRealScreenHeight = 0;
    private static int sWallpaperHeight = 0;
    
    public static void setApplication(LauncherApplication application) {
        sApplication = application;
    }
    

    public static void setLauncherActivity(NavilLauncherActivity launcherActivity) {
        sActivity = launcherActivity;
        // Runs before this method reads the metrics, so density comes from the application through
        // getDensity. updateSystemBarDiff also fills the screen height lazily from the activity
        // that was just set.
        updateDensitySuffix();
        updateSystemBarDiff();
        if(sActivity!=null){
            DisplayMetrics dm = new DisplayMetrics();
            sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            sDensity = dm.density;
            // Overwrites width and height even when they were cached, but derived values such as
            // cell sizes keep what they computed earlier.
            sScreenHeightCopy=sScreenHeight = dm.heightPixels;
            sScreenWidthCopy=sScreenWidth = dm.widthPixels;
        }
        
    }
    
    /**
     * 返回LauncherActivity
     * @return 结果
     */
    @Deprecated
    public static NavilLauncherActivity getLauncherActivity() {
        return sActivity;
    }
    
    
    
    public static float getDensity() {
        // Falls back to the application's resources only while no density is cached. With neither
        // source available it returns 0.
        if (sDensity == 0 && sApplication != null) {
            sDensity = sApplication.getResources().getDisplayMetrics().density;
        }
        return sDensity;
    }
    
    public static int getScreenWidth() {
        if (sScreenWidth == 0 && sActivity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            sScreenWidth = dm.widthPixels;
        }
        return sScreenWidth;
    }
    
    public static int getScreenHeight() {
        if (sScreenHeight == 0 && sActivity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            sActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            sScreenHeight = dm.heightPixels;
        }
        return sScreenHeight;
    }
    
    /**
     * columnCount only matters on the call that fills the cache, and later calls with a different
     * count get the first result. Example: 1080 / 3 = 360. A count of 0 throws
     * ArithmeticException.
     */
    public static int getCellWidth(int columnCount) {
        
        if (sCellWidth == 0) {
            sCellWidth = getScreenWidth() / columnCount;
        }
        
        return sCellWidth;
        
    }
    
    public static int getCellHeight(int rowCount) {
        // Subtracts the info-zone offset, the bottom widget height and the status bar, then splits
        // the rest into rowCount + 1 parts. For example, 1920 - 200 - 197 - 72 = 1451, and with 4
        // rows 1451 / 5 = 290.
        if (sCellHeight == 0) {
            sCellHeight = (getScreenHeight() - getOtherWidgetMarginTop() - getOtherWidgetHeight() - getStatusBarHeight())
                    / (rowCount + 1);
            
        }
        return sCellHeight;
    }
    
    public static int getStatusBarHeight() {
        
        // Needs an activity to be set even though the value comes from system resources, so it
        // returns 0 before setLauncherActivity.
        if (sStatusBarHeight == 0 && sActivity != null) {
            
            sStatusBarHeight = queryStatusBarHeight();
        }
        return sStatusBarHeight;
    }
    
    /**
     * Looks up the platform's status_bar_height dimen by name on every call, with no caching. If
     * the name cannot be resolved, getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int queryStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen",
                        "android"));
    }
    
    public static int getDefaultIconSize() {
        if (sDefaultIconSize == 0 && sApplication != null) {
            sDefaultIconSize =
                (int) sApplication.getResources().getDimensionPixelSize(R.dimen.app_default_icon_size);
        }
        return sDefaultIconSize;
    }
    
    public static int getThirdAppIconSize() {
        
        if (sThirdAppIconSize == 0) {
        	// Scales the default icon size by 0.68 and truncates, so 144 becomes 97.
        	sThirdAppIconSize = (int) (getDefaultIconSize() * ICON_RATIO_68);
        	DebugLog.d(LOG_TAG, "getThirdAppIconSize.....mThirdAppIconSize=" + sThirdAppIconSize);
        }
        return sThirdAppIconSize;
    }
    
    public static int getAppIconGap(float ratio) {
        if (sAppIconGap == 0) {
            // Subtracts the ratio argument as a pixel amount in float arithmetic, then truncates.
            // Like getCellWidth, later ratios are ignored once a nonzero gap is cached.
            sAppIconGap =
            	(int) ((getWorkspaceCellHeight() - getDefaultIconSize() 
                        - ratio));
        }
        return sAppIconGap;
    }
    
    public static int getPreviewAlphaSize() {
        if (sPreviewAlphaSize == 0 && sActivity != null) {
            int alpha = sActivity.getResources()
                    .getDimensionPixelSize(R.dimen.preview_bg_alpha);
            int width = sActivity.getResources()
                    .getDimensionPixelSize(R.dimen.preview_bg_width);
            // Multiplies before dividing so the integer division does not truncate the scale
            // factor to zero. Example: alpha 40, 20% width 216 and resource width 200 give 8640 /
            // 200 = 43. A resource width of 0 throws ArithmeticException.
            sPreviewAlphaSize = alpha * getWidth20Percent() / width;
        }
        return sPreviewAlphaSize;
        
    }
    
    public static int getHalfCellPadding() {
        if (sHalfCellPadding == 0 && sActivity != null) {
            int doublePaddingValue =
                sActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cell_layout_left_padding);
            // The integer halving happens before the 0.2 factor: a padding of 30 becomes 15, then
            // 3.0, then 3.
            sHalfCellPadding =
                (int) ((doublePaddingValue / 2) * RATIO_20);
        }
        return sHalfCellPadding;
    }
    
    public static int getWidth20Percent() {
        if (sWidth20Percent == 0) {
            
            sWidth20Percent = (int) (getScreenWidth() * RATIO_20);
        }
        return sWidth20Percent;
    }
    
    public static String getPresetImagePatch() {
        if (sPresetImagePatch == null) {
            // The three strings equal PRESET_IMAGE_DIR joined with each density suffix. Density
            // 3.0 selects the xxhdpi folder, 2.0 the xhdpi folder and 1.5 the hdpi folder. At
            // density 0 no branch runs, so null is logged, returned and computed again on the next
            // call.
            if (getDensity() > 2) {
                sPresetImagePatch = "imglistxxhdpi";
            } else if (getDensity() > 1.5 && getDensity() <= 2) {
                sPresetImagePatch = "imglistxhdpi";
            } else if (getDensity() > 0 && getDensity() <= 1.5) {
                sPresetImagePatch = "imglisthdpi";
            }
            DebugLog.d(LOG_TAG, "getPresetImagePatch.....sPresetImagePatch="
                    + sPresetImagePatch);
        }
        return sPresetImagePatch;
    }
    
	public static void updateDensitySuffix(){
        // Uses the same thresholds as getPresetImagePatch. At density 0 no branch matches and the
        // previous suffix stays.
        if (getDensity() > 2) {
            densitySuffix = SUFFIX_XXHDPI;
        }else if(getDensity()>1.5f&&getDensity()<=2){
            densitySuffix = SUFFIX_XHDPI;
        }else if (getDensity() > 0 && getDensity() <= 1.5f) {
            densitySuffix = SUFFIX_HDPI;
        }
    }

    public static int getWidth60Percent() {
        if (sWidth60 == 0) {
            sWidth60 = (int) (getScreenWidth() * RATIO_60);
        }
        return sWidth60;
    }
    
    public static int getHeight60Percent() {
        if (sHeight60 == 0) {
            // Queries the status bar height directly instead of through the cached getter, so this
            // works before an activity is set. Example: (1920 - 72) * 0.6 = 1108.
            sHeight60 = (int)((getScreenHeight()-queryStatusBarHeight()) * RATIO_60);
        }
        return sHeight60;
    }
    
    public static int getWidth3Percent() {
        if (sWidth3 == 0) {
            sWidth3 = (int) (getScreenWidth() * RATIO_3);
            
        }
        return sWidth3;
        
    }
    
    public static int getWidth2Thirds() {
        if (sWidth2Thirds == 0) {
            sWidth2Thirds = (int) (getScreenWidth() * RATIO_TWO_THIRDS);
            
        }
        return sWidth2Thirds;
        
    }
    public static int getWidth1Sixth() {
        if (sWidth1Sixth == 0) {
            sWidth1Sixth = (int) (getScreenWidth() * RATIO_ONE_SIXTH);
            
        }
        return sWidth1Sixth;
        
    }
    
    private static int getPagerIndicatorHeight() {
        // Stays 0 until an activity is available.
        if (sActivity != null && sPagerIndicatorHeight == 0) {
        	sPagerIndicatorHeight = (int) sActivity.getResources()
                    .getDimensionPixelSize(R.dimen.pager_indicator_height);
        }
        return sPagerIndicatorHeight;
        
    }
    
    public static int getStatusBarOffset() {
    	return getStatusBarHeight();
    }
    
    private static int getNavigationOffset() {
        // Always 0, so the subtractions of this offset below change nothing.
        return OFFSET_NAVIGATION;
    }
    
    private static float getBottomBarOffset() {
        // The first check takes priority. A device matching neither check gets no offset.
        if (DeviceUtil.isFlyme())
            return BAR_OFFSET_FLYME;
        else
            if (DeviceUtil.isModelM351())
                return BAR_OFFSET_GENERAL;
        return 0.0f;
    }
    
    /**
     * 获取除Workspace的其它控件的上间距 (内容：天气控件信息区高度+下边距)
     */
    public static int getOtherWidgetMarginTop() {
        // Sum of two dimens, the info-zone height and its bottom margin. Stays 0 and is not logged
        // while no activity is set.
        if (sOtherWidgetMarginTop == 0 && sActivity != null) {
            sOtherWidgetMarginTop = sActivity.getResources().getDimensionPixelSize(R.dimen.weather_widget_info_zone_height)
                    + sActivity.getResources().getDimensionPixelSize(R.dimen.weather_widget_margin_bottom);
            DebugLog.d(LOG_TAG, "getOtherWidgetMarginTop.....mOtherWidgetMarginTop="
                            + sOtherWidgetMarginTop);
        }
        return sOtherWidgetMarginTop;
    }
    
    /**
     * 获取除Workspace的其它控件的高度
     */
    public static int getOtherWidgetHeight() {
        if (sOtherWidgetHeight == 0) {
            // The bottom offset is a float, so the subtraction runs in float before scaling.
            // Example: (1920 - 200 - 72 - 0 - 0) * 0.12 = 197.76, which becomes 197.
            sOtherWidgetHeight =
            	    (int) ((getScreenHeight() - getOtherWidgetMarginTop() - getStatusBarOffset() - getNavigationOffset() - getBottomBarOffset()) 
                            * RATIO_BOTTOM);
            DebugLog.d(LOG_TAG, "getOtherWidgetHeight.....mOtherWidgetHeight="
                    + sOtherWidgetHeight);
        }
        return sOtherWidgetHeight;
    }
    
    /**
     * 信息栏中搜索栏（与消息列表同处）的高度
     */
    public static int getSearchViewHeight() {
        // Shares its value and cache with getOtherWidgetHeight, so the search bar and the bottom
        // widget always match in height.
        return getOtherWidgetHeight();
    }

    /**
     * 获取 信息栏的 高度（包括控件的高度+控件的margintop）
     */
    public static int getInfozoneHeight() {
        if (sInfozoneHeight == 0) {
            // Example: 200 + 197 = 397. The sum is cached on the first call even if one part is
            // still 0 at that point.
            sInfozoneHeight = (getOtherWidgetMarginTop() + getOtherWidgetHeight());
            DebugLog.d(LOG_TAG, "getInfozoneHeight.....sInfozoneHeight="
                    + sInfozoneHeight);
        }
        return sInfozoneHeight;
    }
    
    /**
     * 获取工作区中的单元格宽度
     */
    public static int getWorkspaceCellWidth() {
        if (sWorkspaceCellWidth == 0 && sActivity != null) {
            // Splits the width into 4 cells after removing the left padding twice (once for each
            // side), for example (1080 - 2 * 24) / 4 = 258.
            sWorkspaceCellWidth =
                (getScreenWidth() - sActivity.getResources()
                        .getDimensionPixelSize(R.dimen.cell_layout_left_padding) * 2) / 4;
            DebugLog.d(LOG_TAG, "getWorkspaceCellWidth.....sWorkspaceCellWidth="
                    + sWorkspaceCellWidth);
        }
        return sWorkspaceCellWidth;
    }
    
    /**
     * 获取工作区中的单元格高度
     */
    public static int getWorkspaceCellHeight() {
        if (sWorkspaceCellHeight == 0) {
            // Divides the height left below the status bar and info zone into 4 rows and
            // truncates. Example: (1920 - 397 - 72) / 4.0 = 362.75, which becomes 362.
            sWorkspaceCellHeight =
                    (int) (((getScreenHeight() - getInfozoneHeight() - getStatusBarOffset() - getNavigationOffset() - getBottomBarOffset())/4.0f)
            					);
            DebugLog.d(LOG_TAG, "getWorkspaceCellHeight.....sWorkSpaceCellHeight="
                    + sWorkspaceCellHeight);
        }
        return sWorkspaceCellHeight;
    }
    
    /**
     * 获取工作区的上间距
     */
    public static int getWorkspacePaddingTop() {
        if (sWorkspacePaddingTop == 0) {
            // Places the workspace just below the status bar and info zone, for example 397 + 72 =
            // 469.
            sWorkspacePaddingTop = getInfozoneHeight() + getStatusBarOffset();
            DebugLog.d(LOG_TAG,
                    "getWorkspacepaddingTop.....mWorkspacePaddingTop=" + sWorkspacePaddingTop);
        }
        return sWorkspacePaddingTop;
    }
    
    /**
     * 获取预览主视图的高度
     */
    public static int getPreviewMainViewHeight() {
        if (sPreviewMainViewHeight == 0) {
            sPreviewMainViewHeight =
                (int) ((getScreenHeight() - getStatusBarOffset() - getNavigationOffset() - getBottomBarOffset())
                        * RATIO_20);
            DebugLog.d(LOG_TAG,
                    "getPreviewMainViewHeightHeight.....mPreviewMainViewHeight="
                            + sPreviewMainViewHeight);
        }
        return sPreviewMainViewHeight;
    }
    
    /**
     * 状态栏高度
     * @return 结果
     */
    public static int getStatusBarSpace() {
        return getStatusBarHeight();
    }
    
    /**
     * 获取PagerIndicator的上间距
     */
    public static int getPagerIndicatorMarginTop() {
        if (sPagerIndicatorMarginTop == 0) {
            // Puts the indicator below three workspace rows, for example 469 + 362 * 3 = 1555. Any
            // part that is still zero makes this offset wrong for good once the sum is nonzero.
            sPagerIndicatorMarginTop =
                    getWorkspacePaddingTop() + getWorkspaceCellHeight()
                            * WORKSPACE_ROWS;
            DebugLog.d(LOG_TAG,
                    "getHotseatMarginTop.....mPagerIndicatorMarginTop="
                            + sPagerIndicatorMarginTop);
        }
        return sPagerIndicatorMarginTop;
    }
    
    /**
     * 获取hotseat的上间距
     */
    public static int getHotseatMarginTop() {
        if (sHotseatMarginTop == 0) {
            // Mirrors the pager-indicator offset exactly, so both read the same cached number.
            sHotseatMarginTop = getPagerIndicatorMarginTop();
            DebugLog.d(LOG_TAG, "getHotseatMarginTop.....mHotseatMarginTop="
                    + sHotseatMarginTop);
        }
        return sHotseatMarginTop;
    }
    
    public static String getUserAgent() {
        // An empty string returned by buildUserAgent on failure is non-null and is cached as well.
        if (sUserAgent == null && sActivity != null) {
            sUserAgent = buildUserAgent(sActivity);
        }
        return sUserAgent;
    }
    
    /**
     * Builds the string from the device id, three system properties, the ROM version, the locale
     * and the platform release. Any exception thrown while gathering these makes the method return
     * an empty string.
     */
    public static String buildUserAgent(Context context) {
        String userAgent = "";
        try {
            // imei
            TelephonyManager tManager =
                (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            // Read through TelephonyManager and passed only in encoded form, through
            // DeviceIdEncoder, into the Id/ field.
            String imei = tManager.getDeviceId();
            // phone brand
            String brand = getSystemProperty("ro.product.brand", "Acme");
            // phone model
            String model = getSystemProperty("ro.product.model", "Phone");
            // config model
            String extModel = getSystemProperty("ro.gn.extmodel", "Phone");
            // rom version
            String version =
                getSystemProperty("ro.gn.gnromvernumber", "Acme ROM4.0.1");
            // Keeps only the text after the first "M", or the whole string when there is none:
            // "XYZ M2.1" becomes "2.1". If the property lookup returned null, indexOf throws
            // NullPointerException and the catch block produces an empty string.
            version =
                version.substring(version.indexOf("M") == -1 ? 0 : version
                        .indexOf("M") + 1);
            // language
            String language = Locale.getDefault().getLanguage();
            // country
            String countryIso =
                Locale.getDefault().getCountry().toLowerCase();
            // encoded device id
            String md5Imei = DeviceIdEncoder.encode(imei);
            // user agent
            userAgent =
                "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE
                        + "; " + language + "-" + countryIso + ";" + brand
                        + "-" + model + "/" + extModel
                        + " Build/IMM76D) " + "AppleWebKit" + "534.30("
                        + "KHTML,like Gecko)" + "Version/" + "4.0 "
                        + "Mobile Safari/534.30 Id/" + md5Imei + " RV/"
                        + version + " NextDay/Ami";
            DebugLog.e("ddd", "ua:" + userAgent);
        } catch (Exception ex) {
            ex.printStackTrace();
            userAgent = "";
        }
        return userAgent;
    }
    
    public static String getSystemProperty(String name,
            String defaultValue) {
        // Runs the reflection setup on each call. It does nothing once the class has been found.
        initSystemProperties();
        String value = null;
        try {
            // The class is passed as the receiver, which Method.invoke ignores for static methods.
            // If the lookup failed and sGetMethod is null, the resulting exception is caught and
            // null is returned, not the default value.
            value =
                (String) sGetMethod.invoke(sSystemPropertiesClass, name,
                        defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    // 通过反射获取隐藏的 android.os.SystemProperties
    private static void initSystemProperties() {
        try {
            // The class field is the only guard. If forName succeeds but a method lookup fails,
            // the class stays set and the missing methods are never looked up again.
            if (sSystemPropertiesClass == null) {
                sSystemPropertiesClass =
                    Class.forName("android.os.SystemProperties");
                sGetMethod =
                    sSystemPropertiesClass.getDeclaredMethod("get",
                            new Class[] { String.class, String.class });
                sGetIntMethod =
                    sSystemPropertiesClass.getDeclaredMethod("getInt",
                            new Class[] { String.class, int.class });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    public static int getRealScreenHeight() {
        if (sRealScreenHeight == 0 && sActivity != null) {
        	Display display = sActivity.getWindowManager().getDefaultDisplay();
        	DisplayMetrics dm = new DisplayMetrics();
            
            display.getMetrics(dm);

            // The metrics height is a fallback that stays if the reflective getRealSize call
            // fails. Otherwise point.y replaces it.
            sRealScreenHeight = dm.heightPixels;

            // 反射调用 getRealSize 获取包含系统栏的真实高度
            Point point = new Point();
            try {
                Method getRealSize = Display.class.getMethod("getRealSize", Point.class);	
                getRealSize.invoke(display, point);
                sRealScreenHeight = point.y;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return sRealScreenHeight;
    }
    
    
    public static void updateSystemBarDiff() {
        // Below API 19 the difference is not computed. Example: a real height of 2160 and a
        // metrics height of 2034 give 126.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            systemBarHeightDiff= getRealScreenHeight()-getScreenHeight();
    }
    
    public static int getWallpaperHeight() {
        // The wallpaper manager's desired height is cached once; the real screen height stands in
        // while there is none.
        if (sWallpaperHeight == 0 && sActivity != null) {
            WallpaperManager wm = WallpaperManager.getInstance(sActivity);
            // Whatever the manager returns, even 0 or a negative value, is stored on this first
            // call. Only a later call with a value of 0 or less substitutes the real screen
            // height.
            sWallpaperHeight = wm.getDesiredMinimumHeight();
        }else if (sWallpaperHeight <= 0){
            sWallpaperHeight=getRealScreenHeight();
        }

        return sWallpaperHeight;
    }
    
    public static void initUnreadMarkPadding(Context context) {
        // Must run before the two getters below, which otherwise return 0. getDimension keeps
        // fractional pixels, unlike the int getters above.
        Resources res = context.getResources();
        sUnreadMarkPaddingRight = res.getDimension(R.dimen.app_unread_conner_mark_padding_right);
        sUnreadMarkPaddingTop = res.getDimension(R.dimen.app_unread_conner_mark_padding_top);
    }
    
    public static float getUnreadMarkPaddingRight(){
        return sUnreadMarkPaddingRight;
    }
    public static float getUnreadMarkPaddingTop(){
        return sUnreadMarkPaddingTop;
    }

    public static int getDefaultIconAlphaSize() {
        // Like the other resource lookups, stays 0 until an activity is set.
        if (sDefaultIconAlphaSize == 0 && sActivity != null) {
            sDefaultIconAlphaSize =
                sActivity.getResources()
                .getDimensionPixelSize(R.dimen.app_default_icon_alpha_size);
        }
        return sDefaultIconAlphaSize;
    }
    
    public static int getActionButtonMinHeight() {
        // Resolves a platform dimen by name on every call. Where the platform does not define it,
        // the identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("mz_action_button_min_height", "dimen",
                        "android"));
    }
}
