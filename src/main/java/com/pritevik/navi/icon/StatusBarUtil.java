/*
 * Adjusts status and navigation bar appearance through reflection on platform or vendor-specific
 * fields, so a missing field gives a failure result instead of a crash. The flag getters read
 * WindowManager.LayoutParams constants by name and return -1 when they cannot. setImmersedWindow
 * uses the status flag from SDK 19 on and a meizuFlags bit below it. applyTransparentStatusBar
 * applies a Samsung-only View flag, with the ROM check cached in samsungCache after its first
 * call.
 */
package com.pritevik.navi.icon;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarUtil {
    private static final String TAG = "StatusBarTransparent";

    public static int getTranslucentStatusFlag() {
        // Returns -1 if the class or field cannot be found or read, for example when the running
        // SDK does not define the field.
        int result = -1;
        try {
            Class<?> localClass = Class.forName("android.view.WindowManager$LayoutParams");
            Object localLayoutParams = localClass.newInstance();
            // The field is static, so the fresh instance only satisfies Field.get and its value is
            // ignored.
            Object object = localClass.getField("FLAG_TRANSLUCENT_STATUS").get(localLayoutParams);
            int statusFlag = Integer.parseInt(object.toString());
            result = statusFlag;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

  

    public static void applyTransparentStatusBar(View view) {
        // Runs only below SDK 19 and only on a ROM detected as Samsung; any other device is left
        // as it is.
        if (Build.VERSION.SDK_INT < 19 && isSamsungRom(view.getContext())){
        	Log.d("devtrace", "isSamsungRom");
        	setSamsungTransparentBackground(view); 
        }
        	
    }

   

    /**
     * sets the Samsung transparent background flag, read by reflection.
     */
    private static void setSamsungTransparentBackground(View view) {
        Class<?> viewClass;
        try {
           viewClass = Class.forName("android.view.View");
           // For a static field the object passed to get is ignored; if View has no such field,
           // the exception is logged and the view is left unchanged.
           Object object = viewClass.getField("SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND").get(viewClass);
			int transparentBackgroundFlag = Integer.parseInt(object.toString());

			// setSystemUiVisibility replaces the view's whole visibility flag set with this single
			// value.
			view.setSystemUiVisibility(transparentBackgroundFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }
    
	private static boolean isSamsungRom(Context context) { 
		// Once set, the cached answer is returned without touching the context again.
		if (samsungCache != null) { 
			return samsungCache; 
		} else if (classExists("com.android.internal.policy.impl.MiuiGlobalActions")) { // MIUI
			samsungCache = false; 
		} else { 

			String[] sharedLibraries = context.getPackageManager().getSystemSharedLibraryNames(); 

			for (int i = 0; i < sharedLibraries.length; i++) { 
				// Any system shared library named exactly "touchwiz" marks the ROM as Samsung; no
				// match caches false.
				if ("touchwiz".equals(sharedLibraries[i])) { 
					samsungCache = true; 
					return samsungCache; 
				} 
			} 

			samsungCache = false; 
		} 
        return samsungCache; 
    } 

	/**
     * @return translucentNavigation flag
     */
    public static int getTranslucentNavigationFlag() {
        int result = -1;
        try {
            Class<?> localClass = Class.forName("android.view.WindowManager$LayoutParams");
            Object localLayoutParams = localClass.newInstance();
            Object object = localClass.getField("FLAG_TRANSLUCENT_NAVIGATION").get(localLayoutParams);
            int navigationFlag = Integer.parseInt(object.toString());
            result = navigationFlag;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }
    /**
     * Null until isSamsungRom first runs; afterwards it holds that answer for the process.
     */
    private static Boolean samsungCache;
  //设置流海状态栏文字颜色
     public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
         // Sets or clears a vendor bit in the window's meizuFlags, and returns false for a null
         // window or a missing field. Example: meizuFlags 0x10 with a flag of 0x4 becomes 0x14
         // when dark and stays 0x10 when not.
         boolean result = false;
         if (window != null) {
             try {
                 WindowManager.LayoutParams layoutParams = window.getAttributes();
                 Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                 Field flayField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                 field.setAccessible(true);
                 flayField.setAccessible(true);
                 // The flag constant is static, so getInt takes null; meizuFlags is an instance
                 // field read from the current attributes.
                 int flag = field.getInt(null);
                 int fay = flayField.getInt(layoutParams);
                 if (dark) {
                     fay = fay | flag;
                 } else {
                     fay = fay & (~flag);
                 }
                 flayField.setInt(layoutParams, fay);
                 window.setAttributes(layoutParams);
                 result = true;
             } catch (Exception e) {
                 Log.e(TAG, "setStatusBarDarkIcon: failed");
             }
         }
         return result;
     }

     /**
      * 让魅族手机全面屏沉浸式
      */
     public static boolean setImmersedWindow(Window window, boolean isImmersedWindow) {
         boolean result = false;
         if (window != null) {
             WindowManager.LayoutParams layoutParams = window.getAttributes();
             // Below SDK 19 the 0x40 bit of meizuFlags is set or cleared; a missing field logs and
             // returns false.
             if (Build.VERSION.SDK_INT < 19) {
                 try {
                     Field field = layoutParams.getClass().getDeclaredField("meizuFlags");
                     field.setAccessible(true);
                     int value = field.getInt(layoutParams);
                     if (isImmersedWindow) {
                         value = value | 0x40;
                     } else {
                         value = value & ~(0x40);
                     }
                     field.setInt(layoutParams, value);
                     result = true;
                 } catch (Exception e) {
                     Log.e(TAG, "setImmersedWindow: failed");
                 }
             } else {
                 // From SDK 19 on, the flag is added or cleared according to isImmersedWindow.
                 // If the reflective lookup returned -1, OR-ing it sets every flag bit.
                 if (isImmersedWindow) {
                     layoutParams.flags |= getTranslucentStatusFlag();
                 } else {
                     layoutParams.flags &= ~getTranslucentStatusFlag();
                 }
                 window.setAttributes(layoutParams);
                 result = true;
             }
         }
         return result;
     }
}
