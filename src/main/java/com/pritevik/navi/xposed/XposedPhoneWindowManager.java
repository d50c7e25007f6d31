/*
 * Installs Xposed hooks into the system window policy class (PhoneWindowManager, or the MIUI or
 * Oppo subclass) at zygote start, choosing which hooks to install from the settings and ROM checks
 * in XposedUtils. The init hook stores the policy's Context in a static field, and later hooks use
 * that field to send broadcasts and query the package manager. Home-key hooks share the static
 * flag mHomeKeyNeedPassToApp. The before-hook of interceptKeyBeforeDispatching sets it, and the
 * after-hook and the launchHomeFromHotKey replacement read it. The long-press-home replacements
 * call the original only when the default home app is a third-party one, and a back-key hook
 * broadcasts a last-app-switch action during a long press.
 */
package com.pritevik.navi.xposed;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;

public class XposedPhoneWindowManager {
    private static final String TAG = "XposedPhoneWindowManager";

    private static final String CLASS_PHONE_WINDOW_MANAGER = "com.android.internal.policy.impl.PhoneWindowManager";
    private static final String CLASS_MIUI_PHONE_WINDOW_MANAGER = "com.android.internal.policy.impl.BaseMiuiPhoneWindowManager";
	private static final String CLASS_OPPO_PHONE_WINDOW_MANAGER = "com.android.internal.policy.impl.OppoPhoneWindowManager";
	private static final String CLASS_POLICY_WINDOW_STATE = "android.view.WindowManagerPolicy$WindowState";
	private static final String CLASS_IWINDOW_MANAGER = "android.view.IWindowManager";
	private static final String CLASS_WINDOW_MANAGER_FUNCS = "android.view.WindowManagerPolicy.WindowManagerFuncs";
	private static final String CLASS_LOCAL_POWER_MANAGER = "android.os.LocalPowerManager";
    private static final String XPOSED_ACTION_LAST_APP_SWITCHER = "com.pritevik.navi.xposed_action.last_app_switcher";
    /**
     * Shared scratch slot that every installer reassigns before hooking, so it holds whichever
     * class was looked up last.
     */
    private static Class<?> classPhoneWindowManager = null;
    /**
     * Set only by phoneWindowManagerInitHook and null until PhoneWindowManager.init has run; the
     * back-key broadcast and the no-argument home check both read it.
     */
    static Context mContext;
    /**
     * Reset to false on every interceptKeyBeforeDispatching call and set true only for a home key
     * whose window carries the dispatch marker; read later in the same key's handling.
     */
    static boolean mHomeKeyNeedPassToApp = false;
    /**
     * True from the first auto-repeated back press until the back key is released, so only one
     * broadcast is sent per long press.
     */
    static boolean mIsBackLongPressed = false;
    /**
     * With recent-task enabled, the key hook is always installed, plus exactly one long-press
     * handler: MIUI gets launchRecentPanel, CM gets performKeyAction, and any other ROM gets
     * handleLongPressOnHome. Example: a CM ROM with both recent-task and last-app switcher enabled
     * ends up with two interceptKeyBeforeDispatching hooks and a performKeyAction replacement.
     */
    public static void initZygote() {

    	windowManagerInit();
        if(XposedUtils.getRecentTask()){
        	interceptKeyBeforeDispatching_recentTask();
        	if(XposedUtils.isMiUiROM()) {
        		launchRecentPanel();
        	} else {
        		if(XposedUtils.isCmROM()){
        			performKeyAction();
        		} else{
        			handleLongPressOnHome();
        		} 
        	}
        } 
        if(XposedUtils.getLastAppSwitcher()){
        	interceptKeyBeforeDispatching_lastAppSwitcher();
        }
        // The status-bar rect hook is installed only when the keyguard setting is on and the ROM
        // is Oppo.
        if (XposedUtils.getKeyguardShowStatusbar() && XposedUtils.isOppoROM()) {
        	getSystemDecorRectLw();
        }
    }
	private static XC_MethodHook phoneWindowManagerInitHook = new XC_MethodHook() {
		@Override
		protected void afterHookedMethod(MethodHookParam param)
				throws Throwable {
			Log.d(TAG, "afterHookedMethod");
			try {
				// The first parameter of every hooked init signature is the Context, so args[0] is
				// the policy's own context.
				mContext = (Context) param.args[0];
			} catch (Throwable e) {
				XposedBridge.log(e);
			}
		}
	};

	private static void windowManagerInit() {

		classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
		// Below API 17, init takes an extra LocalPowerManager parameter. The parameter list must
		// match exactly, or findAndHookMethod cannot find the method.
		if (Build.VERSION.SDK_INT < 17) {
			findAndHookMethod(classPhoneWindowManager, "init", Context.class,
					CLASS_IWINDOW_MANAGER, CLASS_WINDOW_MANAGER_FUNCS,
					CLASS_LOCAL_POWER_MANAGER, phoneWindowManagerInitHook);
		} else {
			findAndHookMethod(classPhoneWindowManager, "init", Context.class,
					CLASS_IWINDOW_MANAGER, CLASS_WINDOW_MANAGER_FUNCS,
					phoneWindowManagerInitHook);
		}
	}
    private static void interceptKeyBeforeDispatching_recentTask(){
	    // On MIUI or Oppo, the hook goes on the ROM's policy subclass instead of the base
	    // PhoneWindowManager.
	    if(XposedUtils.isMiUiROM())
		{
			Log.d(TAG, "isMiUiROW");
			classPhoneWindowManager = findClass(CLASS_MIUI_PHONE_WINDOW_MANAGER, null);
		}
		else if(XposedUtils.isOppoROM()){
		    Log.d(TAG, "isOppoROW");
			classPhoneWindowManager = findClass(CLASS_OPPO_PHONE_WINDOW_MANAGER, null);
		}
		else 
		{
			classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
		}
		try {
		    findAndHookMethod(classPhoneWindowManager, "interceptKeyBeforeDispatching",
					CLASS_POLICY_WINDOW_STATE, KeyEvent.class, Integer.TYPE,new XC_MethodHook() {
						@Override
						protected void beforeHookedMethod(MethodHookParam param)
								throws Throwable {
							// args[1] is the KeyEvent. args[0] is the focused WindowState and may
							// be null, which is checked below.
							int keyCode = ((KeyEvent) param.args[1]).getKeyCode();
							Log.d(TAG, "interceptKeyBeforeDispatching--->beforeHookedMethod");

						    // Clearing first keeps a true value left by an earlier home press from
						    // affecting this event.
						    mHomeKeyNeedPassToApp = false;
							if (keyCode == KeyEvent.KEYCODE_HOME) {
								Log.d(TAG, "keyCode == KEYCODE_HOME");
                                
								// WindowState is resolved at runtime through the boot class
								// loader, and getAttrs is called reflectively on it.
								Class<?> WindowState = XposedHelpers.findClass(
										"android.view.WindowManagerPolicy$WindowState", null);
								Method getAttrs = WindowState.getMethod("getAttrs");
								if(param.args[0] != null) {
								  WindowManager.LayoutParams attrs = (WindowManager.LayoutParams)getAttrs.invoke(param.args[0]);
								  if (attrs != null) {
									  // Returns null when nothing was stored under
									  // "isHomekeyDispatched" on this LayoutParams object; only
									  // the value 1 marks the home key for passing to the app.
									  Integer isHomekeyDispatchedByThirdHome = (Integer) XposedHelpers.getAdditionalInstanceField(attrs, "isHomekeyDispatched");
									  if (isHomekeyDispatchedByThirdHome != null && isHomekeyDispatchedByThirdHome == 1 ) {
										  Log.d(TAG, "Set  HomeKeyNeedPassToApp = true");
										  mHomeKeyNeedPassToApp = true;
									  }
								  }
								}
							} 
						}

						@Override
						protected void afterHookedMethod(MethodHookParam param)
								throws Throwable {
							int keyCode = ((KeyEvent) param.args[1]).getKeyCode();
							KeyEvent pwmEvent = (KeyEvent) param.args[1];
							// Only the release of the home key overrides the result; the press and
							// repeats keep the original return value.
							if (keyCode == KeyEvent.KEYCODE_HOME && pwmEvent.getAction() == KeyEvent.ACTION_UP) {
								
								Log.e(TAG, "interceptKeyBeforeDispatching--->afterHookedMethod");  
								if (mHomeKeyNeedPassToApp) {
									// Forcing 0 makes the policy report that the key should be
									// dispatched to the focused window rather than consumed.
									param.setResult(0);
								}
								else if(XposedUtils.isViVoXPlayROM()){
								    // on vivo XPlay, interceptKeyBeforeDispatching returns -1
								    param.setResult(-1);   
								}
								 
							}
						}
                        
					});
                    // Switched back to the base class so launchHomeFromHotKey is hooked on
                    // PhoneWindowManager even on MIUI or Oppo.
                    classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
			       	findAndHookMethod(classPhoneWindowManager, "launchHomeFromHotKey", new XC_MethodReplacement() {
						@Override
						protected Object replaceHookedMethod(MethodHookParam param)
								throws Throwable {
				        	Log.e(TAG, "launchHomeFromHotKey");
				        	// Relies on the flag set by the before-hook for the same home event;
				        	// when it is true, home is not launched and the original is skipped.
				        	if (mHomeKeyNeedPassToApp) {
				        		Log.e(TAG, "launchHomeFromHotKey---> return null");
				        		return null;
				        	}
				        	else {
				        	    return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
				        	}
						}
						
					});
				} catch (Throwable e) {
					XposedBridge.log(e);
				}
	}
	
	
	private static void interceptKeyBeforeDispatching_lastAppSwitcher(){
		if(XposedUtils.isMiUiROM())
		{
			Log.d(TAG, "isMiUiROW");
			classPhoneWindowManager = findClass(CLASS_MIUI_PHONE_WINDOW_MANAGER, null);
		}
		else if(XposedUtils.isOppoROM()){
		    Log.d(TAG, "isOppoROW");
			classPhoneWindowManager = findClass(CLASS_OPPO_PHONE_WINDOW_MANAGER, null);
		}
		else 
		{
			classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
		}
	    try {
				// A second, independent hook on the same method, with only an after-hook that
				// watches the back key.
				findAndHookMethod(classPhoneWindowManager, "interceptKeyBeforeDispatching", CLASS_POLICY_WINDOW_STATE, KeyEvent.class, Integer.TYPE,new XC_MethodHook() {
					@Override
					protected void afterHookedMethod(MethodHookParam param)
							throws Throwable {
						KeyEvent pwmEvent = (KeyEvent) param.args[1];
						int keyCode = pwmEvent.getKeyCode();

						boolean down = pwmEvent.getAction() == KeyEvent.ACTION_DOWN;
						// Only back events carrying FLAG_FROM_SYSTEM are considered; events
						// without that flag pass through untouched.
						boolean isFromSystem = ((pwmEvent.getFlags() & KeyEvent.FLAG_FROM_SYSTEM) != 0);
						if(isFromSystem && keyCode == KeyEvent.KEYCODE_BACK){

							    if (down) {
	
									   Log.e(TAG, "pwm event is isFromSystem && keyCode == KeyEvent.KEYCODE_BACK && down"); 
								        // A repeat count above zero means the key is being held.
								        // For example, the down event with repeat 0 does nothing,
								        // repeat 1 sets the flag and broadcasts, and repeats 2 and
								        // up are skipped by the flag.
								        if (pwmEvent.getRepeatCount() > 0 && down && !mIsBackLongPressed) {
								        	Log.e(TAG, "pwm mIsBackLongPressed = true");
								        	mIsBackLongPressed = true;
								        	Intent intent = new Intent(XPOSED_ACTION_LAST_APP_SWITCHER);
								        	// Uses the static context captured by the init hook,
								        	// not the policy instance's field.
								        	mContext.sendBroadcast(intent);
								        }
									}
								else if( pwmEvent.getAction() == KeyEvent.ACTION_UP) {
									// Releasing back clears the flag so the next long press can
									// broadcast again.
									if(mIsBackLongPressed){
										Log.e(TAG, "pwm event is KeyEvent.ACTION_UP && mIsBackLongPressed"); 
										mIsBackLongPressed = false;
									}
								}
						}
					}
				});
	    }catch (Throwable e) {
	    XposedBridge.log(e);
	    }
	}

	private static void launchRecentPanel(){
		// The hooked method lives on an inner runnable class of the MIUI policy, so the hook
		// targets that class directly.
		Class miuiPhoneWindowManager = findClass("com.android.internal.policy.impl.BaseMiuiPhoneWindowManager$ScreenKeyLongPressRunnable", null);
    	try {
    		findAndHookMethod(miuiPhoneWindowManager,
					"launchRecentPanel",
					new XC_MethodReplacement() {
						@Override
						protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
				        	Log.e(TAG, "launchRecentPanel");
				        	// Uses the no-argument check, which depends on the static context
				        	// captured by the init hook; when the default home is not third-party,
				        	// the method returns false and the original never runs.
				        	if (!amigoSelectedHomeIsThirdHome()) {
				        		Log.e(TAG, "launchRecentPanel---> return false");
				        		return false;
				        	}
				        	else {
				        	    return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
				        	}
						}

					});
    	} catch(Throwable e) {
    		XposedBridge.log(e);
    	}
	}
	private static void performKeyAction(){
		classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
     	try {
				findAndHookMethod(classPhoneWindowManager, "performKeyAction", int.class,
				new XC_MethodReplacement() {
				@Override
				protected Object replaceHookedMethod(MethodHookParam param)
						throws Throwable {
					Log.d(TAG, "performKeyAction");
					// Reads the policy instance's own mContext field by name; this local shadows
					// the static field of the same name.
					Context mContext = (Context) XposedHelpers.getObjectField(
							param.thisObject, "mContext");

					// The original performKeyAction runs only when the default home is a
					// third-party launcher; otherwise the call returns null and does nothing.
					if (!amigoSelectedHomeIsThirdHome(mContext)) {
						Log.d(TAG, "handleLongPressOnHome---> return null");
						return null;
					} else {
						return XposedBridge.invokeOriginalMethod(
								param.method, param.thisObject, param.args);
					}
				}

				});
     	 } catch (Throwable e) {
     		 XposedBridge.log(e);
     	 }

	}
	private static void handleLongPressOnHome() {
		if (XposedUtils.isMiUiROM()) {
			Log.d(TAG, "isMiUiROW");
			classPhoneWindowManager = findClass(
					CLASS_MIUI_PHONE_WINDOW_MANAGER, null);
		} else {
			classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER,
					null);
		}
		try {
			findAndHookMethod(classPhoneWindowManager, "handleLongPressOnHome",
					new XC_MethodReplacement() {
						@Override
						protected Object replaceHookedMethod(
								MethodHookParam param) throws Throwable {
							Log.d(TAG, "handleLongPressOnHome");
							Context mContext = (Context) XposedHelpers
									.getObjectField(param.thisObject,
											"mContext");
							// The same rule as the CM replacement: the original long-press-home
							// handling runs only for a third-party default home.
							if (!amigoSelectedHomeIsThirdHome(mContext)) {
								Log.d(TAG, "handleLongPressOnHome---> return null");
								return null;
							} else {
								return XposedBridge.invokeOriginalMethod(
										param.method, param.thisObject,
										param.args);
							}
						}

					});
		} catch (Throwable e) {
			XposedBridge.log(e);
		}
	}
	private static void getSystemDecorRectLw() {

		classPhoneWindowManager = findClass(CLASS_PHONE_WINDOW_MANAGER, null);
		try {
			findAndHookMethod(classPhoneWindowManager,
					"getSystemDecorRectLw", Rect.class,
					new XC_MethodHook() {
						@Override
						protected void afterHookedMethod(
								MethodHookParam param) throws Throwable {
							// Reads the policy's focused window by field name; with no focused
							// window, the original result stands.
							Object mFocusedWindow = XposedHelpers.getObjectField(
									param.thisObject, "mFocusedWindow");
							if (mFocusedWindow == null) {
								return;
							}
							WindowManager.LayoutParams focusedWinAttrs = (WindowManager.LayoutParams) XposedHelpers
									.getObjectField(mFocusedWindow, "mAttrs");

							if (focusedWinAttrs != null
									&& XposedUtils
									.isAmigoNaviPackage(focusedWinAttrs.packageName)) {
								Log.d(TAG, "getSystemDecorRectLw--->packageName   = "
										+ focusedWinAttrs.packageName);
								// When the focused window's package passes isAmigoNaviPackage, the
								// return value is overridden with 0 after the original has run.
								param.setResult(0);
							}
						}

					});
		} catch (Throwable e) {
			XposedBridge.log(e);
		}
	}
    
    /**
     * Resolves the activity for ACTION_MAIN plus CATEGORY_HOME with MATCH_DEFAULT_ONLY. If no
     * default home is chosen, the result resolves to the system chooser, whose package is
     * "android", so this returns false; a package accepted by isAmigoNaviPackage also gives false,
     * and any other launcher gives true.
     */
    static boolean amigoSelectedHomeIsThirdHome(Context context) {
    	Log.d(TAG, "amigoSelectedHomeIsThirdHome");
    	Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final PackageManager packageManager = context.getPackageManager();
		final ResolveInfo res = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String pkgName = res.activityInfo.packageName;
		if (XposedUtils.isAmigoNaviPackage(pkgName) || "android".equals(pkgName)) {
			Log.d(TAG, "amigoSelectedHomeIsThirdHome(contexct) ---> return false");
			return false;
		}
		return true;
    }
    
    
	/**
	 * The same check as the overload above, but it takes the context from the static mContext, for
	 * hooks that have no policy instance field to read.
	 */
	static boolean amigoSelectedHomeIsThirdHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final PackageManager packageManager = mContext.getPackageManager();
		final ResolveInfo res = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String pkgName = res.activityInfo.packageName;
		Log.d(TAG, "amigoSelectedHomeIsThirdHome");
		if (XposedUtils.isAmigoNaviPackage(pkgName)
				|| "android".equals(pkgName)) {
			Log.d(TAG, "amigoSelectedHomeIsThirdHome ---> return false");
			return false;
		}
		return true;
	}
}
