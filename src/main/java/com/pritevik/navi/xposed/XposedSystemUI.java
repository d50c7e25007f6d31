/*
 * Hooks three SystemUI classes so the status bar background and notification clicks behave
 * differently while the foreground task belongs to a package matched by
 * XposedUtils.isAmigoNaviPackage. initZygote picks which hooks to install from the keyguard status
 * bar flag and the ROM checks. Each hook calls isAmigoTopActivity on every invocation to test the
 * current top task. Each installation is wrapped in its own try, so a missing class method is
 * logged and the other hooks still apply.
 */
package com.pritevik.navi.xposed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedSystemUI {
	private static final String TAG = "XposedSystemUI";

	private static final String CLASS_PHONE_STATUSBAR = "com.android.systemui.statusbar.phone.PhoneStatusBar";
	private static final int STATUSBAR_ALPHA = 0x0000;

	public static void initZygote(ClassLoader classLoader) {

		// This flag stays true unless XposedUtils.setXposedFeaturesStatus loaded false before this
		// call. When it is false, none of the three hooks is installed, including the notification
		// click one.
		if (!XposedUtils.getKeyguardShowStatusbar()) {
			return;
		}
		if (XposedUtils.isOppoROM()) {
			XposedSystemUI.setOppoStatusBarTransparent(classLoader);
		}
		if (XposedUtils.isViVoROM()) {
			XposedSystemUI.setViVoStatusBarTransparent(classLoader);
		}
		baseStatusBar_NotificationClicker(classLoader);
	}

	/** Lets the status bar pick its lock screen background while an Amigo activity is on top. **/
	private static void setOppoStatusBarTransparent(ClassLoader classLoader) {
		Class<?> statusBar = XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBarView", classLoader);
		try {
			XposedHelpers.findAndHookMethod(statusBar, "setSuitableBackground", long.class, new XC_MethodReplacement() {

				@Override
				protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
					Log.d(TAG, "setSuitableBackground");

					Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
					// The field is saved first and restored after the original runs, so the forced
					// true only affects this one call. For example, with mIsLockScreen false and a
					// matching top activity, the original sees true and the field ends false
					// again.
					boolean mIsLockScreen = XposedHelpers.getBooleanField(param.thisObject, "mIsLockScreen");
					if(null != mContext && isAmigoTopActivity(mContext)){
						XposedHelpers.setBooleanField(param.thisObject, "mIsLockScreen", true);
					}
					// invokeOriginalMethod calls the unhooked method, so this replacement does not
					// call itself.
					XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
					XposedHelpers.setBooleanField(param.thisObject, "mIsLockScreen", mIsLockScreen);
					
					return null;
				}
			});
		} catch (Throwable tab) {
			XposedBridge.log(tab);
		}
	}

	/**
	 * Asks ActivityManager for only the most recent task and passes its top activity's package to
	 * isAmigoNaviPackage. For example, a top package of com.pritevik.navi gives true, while
	 * com.android.systemui gives false.
	 */
	static boolean isAmigoTopActivity(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
		ComponentName topActivity = runningTaskInfo.topActivity;
		String topActivityPackageName = topActivity.getPackageName();
		return XposedUtils.isAmigoNaviPackage(topActivityPackageName);
	}

	private static void setViVoStatusBarTransparent(ClassLoader classLoader) {
		Class<?> statusBar = XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBarView", classLoader);
		try {
			XposedHelpers.findAndHookMethod(statusBar, "setStatusBarBackground", int.class, new XC_MethodHook() {

				@Override
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					int mState = XposedHelpers.getIntField(param.thisObject, "mState");
					Context mContext = (Context) XposedHelpers.callMethod(param.thisObject, "getContext");
					if (mContext != null) {
						// The argument is replaced only when mState is 0 and the top activity
						// matches; otherwise the caller's value passes through unchanged.
						if (mState == 0 && isAmigoTopActivity(mContext)) {
							Log.d(TAG, "isAmigoTopActivity");
							param.args[0] = STATUSBAR_ALPHA;
						}
					}

				}
			});
		} catch (Throwable tab) {
			XposedBridge.log(tab);
		}
	}

	/**
	 * Sets the "persist.sys.amigo.click" flag for two seconds when a notification
	 * is clicked while an Amigo activity is on top.
	 */
	private static void baseStatusBar_NotificationClicker(ClassLoader classLoader) {
		Class<?> statusBar = XposedHelpers.findClass("com.android.systemui.statusbar.BaseStatusBar$NotificationClicker", classLoader);

		try {
			XposedHelpers.findAndHookMethod(statusBar, "onClick", View.class, new XC_MethodHook() {

				@Override
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					// Runs before the original onClick, so the property is already true when the
					// click is handled.
					Log.d(TAG, "baseStatusBar_NotificationClicker");
					// NotificationClicker is an inner class, so getSurroundingThis returns the
					// enclosing BaseStatusBar, whose mContext and mHandler are read.
					Object baseStatusBar = XposedHelpers.getSurroundingThis(param.thisObject);
					Context mContext = (Context) XposedHelpers.getObjectField(baseStatusBar, "mContext");
					if (mContext != null && isAmigoTopActivity(mContext)) {

						// Without mHandler the property is not set at all, so it is never set true
						// without a reset being scheduled.
						Handler mHandler = (Handler) XposedHelpers.getObjectField(baseStatusBar, "mHandler");
						if (mHandler != null) {
							Log.d(TAG, "baseStatusBar_NotificationClicker--->>value ==== true ");

							XposedUtils.SystemProp.set("persist.sys.amigo.click", "true");
							// The reset runs on the status bar's own handler 2000 ms later, and
							// each qualifying click posts its own reset.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Log.d(TAG, "baseStatusBar_NotificationClicker--->>value ==== false ");
									XposedUtils.SystemProp.set("persist.sys.amigo.click", "false");
								}
							}, 2000);
						}
					}
				}
			});
		} catch (Throwable tab) {
			XposedBridge.log(tab);
		}
	}
}
