/*
 * Replaces the onReceive of AlarmManagerService's UninstallReceiver so that package broadcasts
 * carrying the boolean extra "android.intent.extra.IS_RECENT_TASK" never reach the original
 * handler. Package-removed broadcasts marked as replacing are also dropped. Everything else is
 * forwarded to the original method. initZygote installs one of two near-identical replacements,
 * chosen by SDK level, and only when getRecentTask() is true. Both replacements share the class
 * and action constant resolved in the static initializers.
 */
package com.pritevik.navi.xposed;

import static com.pritevik.navi.xposed.XposedUtils.getRecentTask;
import static de.robv.android.xposed.XposedHelpers.findClass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class XposedAlarmManagerService {
	private static final String TAG = "XposedAlarmManagerService";
	private static final String CLASS_ALARM_MANAGER_SERVICE_UNRECEIVER = "com.android.server.AlarmManagerService$UninstallReceiver";
	/**
	 * Resolved during static initialization, outside any try block, so a missing class surfaces
	 * when this class first loads rather than in the hook's catch.
	 */
	private static final Class<?> alarmServiceClass = findClass(
			CLASS_ALARM_MANAGER_SERVICE_UNRECEIVER, null);

	static final Class<?> intentClass = XposedHelpers.findClass("android.content.Intent", null);
    /**
     * Read reflectively from Intent once at class load and shared by both hook variants.
     */
    static final String ACTION_QUERY_PACKAGE_RESTART = (String) XposedHelpers.getStaticObjectField(intentClass, "ACTION_QUERY_PACKAGE_RESTART");

	/**
	 * 所有代码必须在initZygote()里面注入
	 */
	public static void initZygote() {
		if (getRecentTask()) {
			// Below API 17 the variant that never looks up ACTION_USER_STOPPED is installed.
			if (Build.VERSION.SDK_INT < 17) {
				onReceive_4_1();
			} else {
				onReceive();
			}
		}
	}



    private static void onReceive() {
        try {
            XposedHelpers.findAndHookMethod(alarmServiceClass, "onReceive",
                    Context.class, Intent.class, new XC_MethodReplacement() {
                @SuppressLint("DefaultLocale")
                @Override
                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                    Log.d(TAG, "onReceive");
                    // Fetched on every broadcast, inside the hook, and only on the API 17+ path.
                    String ACTION_USER_STOPPED = (String) XposedHelpers.
                            getStaticObjectField(intentClass, "ACTION_USER_STOPPED");

                    Intent intent = (Intent) param.args[1];
                    String action = intent.getAction();
                    // These three actions always run the original handler, even when the
                    // recent-task extra is set.
                    if (ACTION_QUERY_PACKAGE_RESTART.equals(action)
                            || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)
                            || ACTION_USER_STOPPED.equals(action)) {
                        return XposedBridge.invokeOriginalMethod(param.method,
                                param.thisObject, param.args);
                    }
                    // A removal with EXTRA_REPLACING=true takes this empty branch and falls
                    // through to the final return null. For example, an app update keeps its
                    // alarms because the original never runs.
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                            && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    } else if (intent.getBooleanExtra("android.intent.extra.IS_RECENT_TASK", false)) {
                        // A broadcast flagged as coming from the recent-task path is swallowed, so
                        // the receiver never acts on that package.
                        return null;
                    } else {
                        return XposedBridge.invokeOriginalMethod(param.method,
                                param.thisObject, param.args);
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            // If hooking fails, the error is logged and the original receiver stays in place.
            XposedBridge.log(t);
        }
    }


	private static void onReceive_4_1() {
		try {
			XposedHelpers.findAndHookMethod(alarmServiceClass, "onReceive",
					Context.class, Intent.class, new XC_MethodReplacement() {
						@SuppressLint("DefaultLocale")
						@Override
						protected Object replaceHookedMethod(MethodHookParam param)
								throws Throwable {
							Log.d(TAG, "onReceive_4_1");
							Intent intent = (Intent) param.args[1];
							String action = intent.getAction();
							if (ACTION_QUERY_PACKAGE_RESTART.equals(action)
									|| Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE
											.equals(action)) {
								return XposedBridge.invokeOriginalMethod(
										param.method, param.thisObject,
										param.args);
							}
							if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
									&& intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
							} else if (intent.getBooleanExtra(
									"android.intent.extra.IS_RECENT_TASK", false)) {
								return null;
							} else {
								return XposedBridge.invokeOriginalMethod(
										param.method, param.thisObject,
										param.args);
							}
							return null;
						}
					});
		} catch (Throwable t) {
			XposedBridge.log(t);
		}
	}
}
