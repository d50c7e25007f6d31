/*
 * When the recent-task switch in XposedUtils is on, replaces
 * ActivityRecord.updateThumbnail(Bitmap, CharSequence). Records whose package XposedUtils
 * recognises skip the thumbnail update and return null; all other records run the original method.
 */
package com.pritevik.navi.xposed;

import android.graphics.Bitmap;
import android.util.Log;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedActivityRecord {
	private static final String TAG = "XposedActivityRecord";
    private static final String CLASS_ACTIVITY_RECORD = "com.android.server.am.ActivityRecord";
	private final static Class<?> activityRecordClass = XposedHelpers.findClass(CLASS_ACTIVITY_RECORD, null);
	
	public static void initZygote(){
		if(XposedUtils.getRecentTask()){
			updateThumbnail();
		}
	}
	
	private static void updateThumbnail() {
        try {
        	XposedHelpers.findAndHookMethod(activityRecordClass, "updateThumbnail", Bitmap.class, CharSequence.class, new XC_MethodReplacement() {
                @Override
                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                	Log.d(TAG,"updateThumbnail");
                    String packageName = (String)XposedHelpers.getObjectField(param.thisObject, "packageName");
                    // A recognised package keeps whatever thumbnail it already had, because the
                    // original body is not called.
                    if(XposedUtils.isAmigoNaviPackage(packageName)){
                    	return null;
                    }
                    
        			// Calls the unhooked original with the same receiver and arguments and returns
        			// its result unchanged.
        			return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
                }
            });
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
