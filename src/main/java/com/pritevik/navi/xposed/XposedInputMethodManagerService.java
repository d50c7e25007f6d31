/*
 * Replaces onHandleForceStop of InputMethodManagerService's MyPackageMonitor, unless
 * XposedUtils.isViVoROM() reports that ROM, in which case nothing is hooked. The replacement
 * reaches the outer service through getSurroundingThis, reads its mMethodMap and mMethodList, and
 * finds the entry whose id equals the currently selected input method. If one of the stopped
 * packages owns that entry, a query call (doit false) just answers true. Otherwise a stop flagged
 * with "android.intent.extra.IS_RECENT_TASK" restarts input on the same method, and any other stop
 * resets the selection and picks a new default. The two variants differ only in where the current
 * id comes from and in the user check done from API 17.
 */
package com.pritevik.navi.xposed;

import static com.pritevik.navi.xposed.XposedUtils.getRecentTask;
import static de.robv.android.xposed.XposedHelpers.findClass;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.HashMap;

public class XposedInputMethodManagerService {
	private static final String TAG = "XposedInputMethodManagerService";
	private static final String CLASS_INPUT_METHOD_MANAGER_SERVICE_MYPACKAGE = "com.android.server.InputMethodManagerService$MyPackageMonitor";
	private static final Class<?> inputMethodServiceClass = findClass(
			CLASS_INPUT_METHOD_MANAGER_SERVICE_MYPACKAGE, null);

	/**
	 * 所有代码必须在initZygote()里面注入
	 */
	public static void initZygote() {
		if (getRecentTask()) {
			if (Build.VERSION.SDK_INT < 17) {
				onHandleForceStop_4_1();
			} else {
				onHandleForceStop();
			}
		}
	}

    private static void onHandleForceStop_4_1() {
        if (!XposedUtils.isViVoROM()) {
            try {
                XposedHelpers.findAndHookMethod(inputMethodServiceClass, "onHandleForceStop",
                        Intent.class, String[].class, int.class, boolean.class, new XC_MethodReplacement() {
                    @Override
                    protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                        Log.d(TAG, "onHandleForceStop_4_1");

                        Intent intent = (Intent) param.args[0];
                        String packages[] = (String[]) param.args[1];
                        // args[3] is unboxed. When it is false, the caller only asks whether the
                        // stop would affect the input method, and nothing is changed.
                        boolean doit = (Boolean) param.args[3];
                        Object methodWrapper;
                        Object xInputMethodManagerService = XposedHelpers.
                                getSurroundingThis(param.thisObject);
                        // Fields of the outer service are read by name; a missing field throws out
                        // of the hook into the caller of onHandleForceStop.
                        HashMap mMethodMap = (HashMap) XposedHelpers.getObjectField(
                                xInputMethodManagerService, "mMethodMap");
                        ArrayList mMethodList = (ArrayList) XposedHelpers.getObjectField(
                                xInputMethodManagerService, "mMethodList");
                        Context mContext = (Context) XposedHelpers.getObjectField(
                                xInputMethodManagerService, "mContext");
                        // The lookup and the *Locked calls below all run while holding
                        // mMethodMap's monitor.
                        synchronized (mMethodMap) {
                            String curInputMethodId = Settings.Secure.getString(
                                    mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                            final int N = mMethodList.size();
                            // With no input method selected, the loop is skipped and the method
                            // returns false.
                            if (curInputMethodId != null) {
                                for (int i = 0; i < N; i++) {
                                    methodWrapper = mMethodList.get(i);
                                    String id = (String) XposedHelpers.
                                            callMethod(methodWrapper, "getId");
                                    // Only the entry matching the current id is tested, so
                                    // stopping a package whose input method is not in use falls
                                    // through to false.
                                    if (id.equals(curInputMethodId)) {
                                        for (String pkg : packages) {
                                            String packageName = (String) XposedHelpers.
                                                    callMethod(methodWrapper, "getPackageName");
                                            // Example: packages {"a","b"}, current id owned by "b"
                                            // gives a match on the second pass. With doit false
                                            // that returns true; with doit true it proceeds to
                                            // restart or reset.
                                            if (packageName.equals(pkg)) {
                                                if (!doit) {
                                                    return true;
                                                }
                                                // A recent-task stop keeps the current method and
                                                // only restarts the input session.
                                                if (intent.getBooleanExtra("android.intent.extra.IS_RECENT_TASK", false)) {
                                                    XposedHelpers.
                                                            callMethod(xInputMethodManagerService, "startInputInnerLocked");
                                                } else {
                                                    // A regular force stop clears the selection by
                                                    // passing an empty id, then
                                                    // chooseNewDefaultIMELocked picks a replacement.
                                                    XposedHelpers.callMethod(xInputMethodManagerService,
                                                            "resetSelectedInputMethodAndSubtypeLocked", "");
                                                    XposedHelpers.callMethod(xInputMethodManagerService,
                                                            "chooseNewDefaultIMELocked");
                                                }
                                                // True is returned after acting, on either branch,
                                                // so the caller treats the stop as handled.
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // False means the current input method did not belong to any stopped
                        // package.
                        return false;
                    }
                });
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
        }
    }

	private static void onHandleForceStop() {
		if (!XposedUtils.isViVoROM()) {
			try {
				XposedHelpers.findAndHookMethod(inputMethodServiceClass,
						"onHandleForceStop", Intent.class, String[].class, int.class,
						boolean.class, new XC_MethodReplacement() {
							@Override
							protected Object replaceHookedMethod(MethodHookParam param)
									throws Throwable {
								Log.d(TAG, "onHandleForceStop");

								Intent intent = (Intent) param.args[0];
								String packages[] = (String[]) param.args[1];
								boolean doit = (Boolean) param.args[3];
								Object xInputMethodManagerService;
								Object methodWrapper;
								HashMap mMethodMap;
								ArrayList mMethodList;
								Object mSettings;
								// From API 17 the monitor's own check runs first; for another
								// user's package changes it returns false without touching the
								// service.
								boolean isChangingPackagesOfCurrentUser = (Boolean) XposedHelpers
										.callMethod(param.thisObject, "isChangingPackagesOfCurrentUser");
								if (!isChangingPackagesOfCurrentUser) {
									return false;
								}
								xInputMethodManagerService = XposedHelpers
										.getSurroundingThis(param.thisObject);
								mMethodMap = (HashMap) XposedHelpers.getObjectField(
										xInputMethodManagerService, "mMethodMap");
								mMethodList = (ArrayList) XposedHelpers
										.getObjectField(xInputMethodManagerService,
												"mMethodList");
								mSettings = XposedHelpers.getObjectField(
										xInputMethodManagerService, "mSettings");
								synchronized (mMethodMap) {
									// Here the current id is obtained from the service's mSettings
									// object rather than Settings.Secure.
									String curInputMethodId = (String) XposedHelpers
											.callMethod(mSettings, "getSelectedInputMethod");
									final int N = mMethodList.size();
									if (curInputMethodId != null) {
										for (int i = 0; i < N; i++) {
											methodWrapper = mMethodList.get(i);
											String id = (String) XposedHelpers.callMethod(
													methodWrapper, "getId");
											if (id.equals(curInputMethodId)) {
												for (String pkg : packages) {
													String packageName = (String) XposedHelpers
															.callMethod(methodWrapper,
																	"getPackageName");
													if (packageName.equals(pkg)) {
														// Same query-only shortcut as the pre-17 variant: a
														// match with doit false returns true and changes
														// nothing.
														if (!doit) {
															return true;
														}
														if (intent
																.getBooleanExtra(
																		"android.intent.extra.IS_RECENT_TASK",
																		false)) {
															XposedHelpers
																	.callMethod(
																			xInputMethodManagerService,
																			"startInputInnerLocked");
														} else {
															XposedHelpers
																	.callMethod(
																			xInputMethodManagerService,
																			"resetSelectedInputMethodAndSubtypeLocked",
																			"");
															XposedHelpers
																	.callMethod(
																			xInputMethodManagerService,
																			"chooseNewDefaultIMELocked");
														}
														return true;
													}
												}
											}
										}
									}
								}
								return false;
							}
						});
			} catch (Throwable t) {
				XposedBridge.log(t);
			}
		}
	}
}
