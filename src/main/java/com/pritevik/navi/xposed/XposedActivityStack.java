/*
 * When both the recent-task switch and a ROM check in XposedUtils hold, hooks
 * ActivityStack.startPausingLocked(boolean, boolean). Before the stack pauses, the resumed
 * activity is screenshotted through screenshotActivities, and the result is handed to its
 * updateThumbnail with a null description.
 */
package com.pritevik.navi.xposed;

import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedActivityStack {
	private static final String TAG = "XposedActivityStack";
	private static final String CLASS_ACTIVITY_STACK = "com.android.server.am.ActivityStack";
	private final static Class<?> activityStackClass = XposedHelpers.findClass(CLASS_ACTIVITY_STACK, null);
	
	public static void initZygote(){
		if(XposedUtils.getRecentTask() && XposedUtils.isMeiZuROM()){
			startPausingLocked_meizu();
		}
	}
	
	private static void startPausingLocked_meizu() {
        try {
        	XposedHelpers.findAndHookMethod(activityStackClass, "startPausingLocked", boolean.class, boolean.class, new XC_MethodHook(){
        		
				@Override
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					Log.d(TAG,"startPausingLocked_meizu");
					Object mResumedActivity = XposedHelpers.getObjectField(param.thisObject, "mResumedActivity");
					Object TaskThumbnail = XposedHelpers.callMethod(param.thisObject, "screenshotActivities", new Object[]{mResumedActivity});
					// Goes through updateThumbnail, which XposedActivityRecord also replaces when
					// the same recent-task switch is on. So for a recognised package this call
					// leaves the thumbnail unchanged.
					XposedHelpers.callMethod(mResumedActivity, "updateThumbnail", new Object[]{TaskThumbnail,null});
				}
			});
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
