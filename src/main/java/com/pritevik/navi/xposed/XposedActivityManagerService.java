/*
 * Installs Xposed hooks on the system server's activity manager, chosen once at zygote start by
 * two XposedUtils switches. The keyguard switch hooks keyguard dismissal so that, when the focused
 * activity belongs to a package XposedUtils recognises, a system property is set to "true" and
 * reset to "false" two seconds later on the manager's handler. The recent-task switch does three
 * things: it hooks home-activity start to set a default launcher when a shared preference asks for
 * it, trims the recent-task list after each addition, and replaces the short
 * forceStopPackageLocked overload. The replacement calls the longer internal overload and then
 * sends a package-restarted broadcast that carries an IS_RECENT_TASK extra. Each hook install
 * catches Throwable and only logs through XposedBridge. The static class lookups run when this
 * class loads, so a missing framework class fails class initialisation rather than a single hook.
 */
package com.pritevik.navi.xposed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class XposedActivityManagerService {
	private static final String TAG = "XposedActivityManagerService";
    private static final String PACKAGE_NAME = "com.pritevik.navi";
    private static final String CLASS_ACTIVITY_MANAGER_SERVICE = "com.android.server.am.ActivityManagerService";
    private static final String CLASS_TASK_RECORD = "com.android.server.am.TaskRecord";
	final static Class<?> amServiceClass       = XposedHelpers.findClass(CLASS_ACTIVITY_MANAGER_SERVICE, null);
	private final static Class<?> amTaskRecord 		= XposedHelpers.findClass(CLASS_TASK_RECORD, null);
	private final static Class<?> processClass   	= XposedHelpers.findClass("android.os.Process", null);
    static final Class<?> processRecordClass   	 	= XposedHelpers.findClass("com.android.server.am.ProcessRecord", null);
    static final Class<?> bundleClass    			= XposedHelpers.findClass("android.os.Bundle", null);
    static final Class<?> intentReceiverClass    	= XposedHelpers.findClass("android.content.IIntentReceiver", null);
    
	/**
	 * Cap used by the addRecentTaskLocked hook: once the list holds 12 or more entries after an
	 * addition, one entry is dropped.
	 */
	private static final int MAX_RECENT_TASKS = 12;
    /**
     * Read reflectively from android.os.Process and passed as the calling uid of every
     * broadcastIntentLocked call below.
     */
    static final int SYSTEM_UID = XposedHelpers.getStaticIntField(processClass, "SYSTEM_UID");
    /**
     * Set to "true" and back to "false" by the keyguard-dismiss hook; other code reading it is
     * expected to treat the value as a string.
     */
    public static final String PROP_STATUSBAR_NOTIFICATION_CLICK = "persist.sys.amigo.click";
    
	/**
	 * Each switch is read only here, so a change to it takes effect only when this runs again at
	 * the next zygote start.
	 */
	public static void initZygote(){
		if(XposedUtils.getKeyguardShowStatusbar()){
			dismissKeyguardOnNextActivity();
		}
		
		if(XposedUtils.getRecentTask()){
			setDefaultLauncher();
	        addRecentTaskLocked();
	        // SDK 16 and lower map to _4_1, 17 to _4_2, 18 to _4_3, and 19 or higher to _4_4. Each
	        // variant matches a different signature of the internal forceStopPackageLocked
	        // overload and of broadcastIntentLocked.
	        if(android.os.Build.VERSION.SDK_INT < 17){
	        	forceStopPackageLocked_4_1();
	        }else if(android.os.Build.VERSION.SDK_INT < 18){
	        	forceStopPackageLocked_4_2();
	        }else if(android.os.Build.VERSION.SDK_INT == 18){
	        	forceStopPackageLocked_4_3();
	        }else {
	        	forceStopPackageLocked_4_4();
	        }
		}
	}

    private static void setDefaultLauncher() {
        try {
            // Runs before the original startHomeActivityLocked(int), so the launcher choice is
            // made before the home activity is resolved.
            XposedHelpers.findAndHookMethod(amServiceClass, "startHomeActivityLocked", int.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    Log.d(TAG, "setDefaultLauncher");
                    // The preferences are re-read on every call, so turning the setting on or off
                    // applies at the next home start without a reboot.
                    XSharedPreferences prefs = new XSharedPreferences(PACKAGE_NAME, "navilSettingPreferenceXposedShare");
                    boolean need = prefs.getBoolean("xposed_recent_task_first_on", false);
                    if(need){
                    	Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                    	XposedUtils.setDefaultLauncher(mContext);
                    }
                }
            });
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
    
    private static void addRecentTaskLocked() {
        try {
            // Runs after the original has inserted the task, so the size check sees the list
            // including the new entry.
            XposedHelpers.findAndHookMethod(amServiceClass, "addRecentTaskLocked", new Object[]{amTaskRecord, new XC_MethodHook(){
                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                	Log.d(TAG, "addRecentTaskLocked");
                    ArrayList<Object> mRecentTasks = (ArrayList<Object>) XposedHelpers.getObjectField(param.thisObject, "mRecentTasks");
                    int N = mRecentTasks.size();
                    int maxRecents = MAX_RECENT_TASKS;
                    // Example: an addition that brings the list to 12 removes index 11, leaving
                    // 11; at 11 nothing is removed. Because each call adds one entry, the list
                    // settles at no more than 11. The removed entry is always the one at the end
                    // of the list.
                    if (N >= maxRecents) {
                        mRecentTasks.remove(N - 1);
                    }
                }
            }});
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
    
    /**
     * Replaces forceStopPackageLocked(String, int) completely, so the original body never runs,
     * and nothing is installed when the ROM check in XposedUtils holds.
     */
    private static void forceStopPackageLocked_4_1() {
    	if(!XposedUtils.isViVoROM()){
	        try {
	            XposedHelpers.findAndHookMethod(amServiceClass, "forceStopPackageLocked", String.class, int.class, new XC_MethodReplacement() {
	                @Override
	                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
	                	Log.d(TAG, "forceStopPackageLocked_4_1");
	                    String packageName = (String)param.args[0];
	                    int uid = (Integer)param.args[1];
	                    
	                    // The user id comes from the uid through the static UserId.getUserId;
	                    // because the method is static, Method.invoke ignores its first argument.
	                    Class<?> findClass = XposedHelpers.findClass("android.os.UserId", null);
	                    Method method = findClass.getMethod("getUserId", int.class);
	                    int user = (Integer) method.invoke(findClass, uid);
	                    
	                    // Passes the raw uid to the seven-parameter overload. If the signature
	                    // differs, findMethodExact throws out of this replacement to whoever
	                    // called forceStopPackageLocked.
	                    XposedHelpers.findMethodExact(amServiceClass, "forceStopPackageLocked",
	                    		 new Class<?>[]{String.class, int.class, boolean.class, boolean.class, boolean.class,boolean.class, int.class}
	                         ).invoke(param.thisObject, packageName, uid, false, false, true, false, user);
	                    
	                    Intent intent = new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.fromParts(
	                            "package", packageName, null));
	                    boolean mProcessesReady = (Boolean) XposedHelpers.getObjectField(param.thisObject, "mProcessesReady");
	                    int mMY_PID = XposedHelpers.getStaticIntField(amServiceClass, "MY_PID");
	                    // Before processes are ready, delivery is limited to dynamically
	                    // registered receivers.
	                    if (!(mProcessesReady)) {
	                        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	                    }
	                    // Receivers can check this extra to tell these restart broadcasts apart
	                    // from ones sent by other code.
	                    intent.putExtra("android.intent.extra.IS_RECENT_TASK", true);
	                    intent.putExtra(Intent.EXTRA_UID, uid);
	                    // Sent as if from the system: null caller, the manager's own MY_PID,
	                    // SYSTEM_UID and the derived user. The 14 parameter types must match
	                    // exactly or the lookup throws.
	                    XposedHelpers.findMethodExact(amServiceClass, "broadcastIntentLocked", new Class<?>[]{
	                    		processRecordClass, String.class, Intent.class, String.class, intentReceiverClass, 
	                    		int.class, String.class, bundleClass, String.class, boolean.class,boolean.class, 
	                    		int.class, int.class, int.class}).invoke(param.thisObject, 
	                    		(Object)null, (String)null, intent, (String)null, (Object)null, 
	                    		0, (String)null, (Object)null, (String)null, 
	                    		false, 	false, mMY_PID,SYSTEM_UID, user);
	                    // The replaced method returns void, so null is the only value returned
	                    // here.
	                    return null;
	                }
	            });
	        } catch (Throwable t) {
	            XposedBridge.log(t);
	        }
    	}
    }
    
    /**
     * Same flow as _4_1, with three differences: ids come from UserHandle, the internal overload
     * receives the app id rather than the uid, and the broadcast is marked foreground and carries
     * the user handle.
     */
    private static void forceStopPackageLocked_4_2() {
    	if(!XposedUtils.isViVoROM()){
	        try {
	            XposedHelpers.findAndHookMethod(amServiceClass, "forceStopPackageLocked", String.class, int.class, new XC_MethodReplacement() {
	                @Override
	                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
	                	Log.d(TAG, "forceStopPackageLocked_4_2");
	                    String packageName = (String)param.args[0];
	                    int uid = (Integer)param.args[1];
	                    
	                    Class<?> findClass = XposedHelpers.findClass("android.os.UserHandle", null);
	                    Method method = findClass.getMethod("getAppId", int.class);
	                    Method method2 = findClass.getMethod("getUserId", int.class);
	                    // Example: uid 1010045 gives app id 10045 and user 10, because UserHandle
	                    // splits uids into ranges of 100000 per user.
	                    int appId = (Integer) method.invoke(findClass, uid);
	                    int user = (Integer) method2.invoke(findClass, uid);
	                    
	                    XposedHelpers.findMethodExact(amServiceClass, "forceStopPackageLocked",
	                    		 new Class<?>[]{String.class, int.class, boolean.class, boolean.class, boolean.class,boolean.class, int.class}
	                         ).invoke(param.thisObject, packageName, appId, false, false, true, false, user);
	                    
	                    Intent intent = new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.fromParts(
	                            "package", packageName, null));
	                    boolean mProcessesReady = (Boolean) XposedHelpers.getObjectField(param.thisObject, "mProcessesReady");
	                    int mMY_PID = XposedHelpers.getStaticIntField(amServiceClass, "MY_PID");
	                    if (!(mProcessesReady)) {
	                        // Before processes are ready, the broadcast is both foreground and
	                        // limited to registered receivers.
	                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND|Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	                    }
	                    intent.putExtra("android.intent.extra.IS_RECENT_TASK", true);
	                    intent.putExtra(Intent.EXTRA_UID, uid);
	                    // The user handle extra holds the derived user id, while EXTRA_UID above
	                    // keeps the full uid.
	                    intent.putExtra("android.intent.extra.user_handle", user);
	                    XposedHelpers.findMethodExact(amServiceClass, "broadcastIntentLocked", new Class<?>[]{
	                    		processRecordClass, String.class, Intent.class, String.class, intentReceiverClass, 
	                    		int.class, String.class, bundleClass, String.class, boolean.class,boolean.class, 
	                    		int.class, int.class, int.class}).invoke(param.thisObject, 
	                    		(Object)null, (String)null, intent, (String)null, (Object)null, 
	                    		0, (String)null, (Object)null, (String)null, 
	                    		false, 	false, mMY_PID,SYSTEM_UID, user);
	                    return null;
	                }
	            });
	        } catch (Throwable t) {
	            XposedBridge.log(t);
	        }
    	}
    }
    
    /**
     * Identical to _4_2 except that this broadcastIntentLocked signature has an extra int app-op
     * parameter after the required permission, filled with AppOpsManager.OP_NONE.
     */
    private static void forceStopPackageLocked_4_3() {
    	if(!XposedUtils.isViVoROM()){
	        try {
	            XposedHelpers.findAndHookMethod(amServiceClass, "forceStopPackageLocked", String.class, int.class, new XC_MethodReplacement() {
	                @Override
	                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
	                	Log.d(TAG, "forceStopPackageLocked_4_3");
	                    String packageName = (String)param.args[0];
	                    int uid = (Integer)param.args[1];
	                    
	                    Class<?> findClass = XposedHelpers.findClass("android.os.UserHandle", null);
	                    Method method = findClass.getMethod("getAppId", int.class);
	                    Method method2 = findClass.getMethod("getUserId", int.class);
	                    int appId = (Integer) method.invoke(findClass, uid);
	                    int user = (Integer) method2.invoke(findClass, uid);
	                    
	                    XposedHelpers.findMethodExact(amServiceClass, "forceStopPackageLocked",
	                    		 new Class<?>[]{String.class, int.class, boolean.class, boolean.class, boolean.class,boolean.class, int.class}
	                         ).invoke(param.thisObject, packageName, appId, false, false, true, false, user);
	                    
	                    Intent intent = new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.fromParts(
	                            "package", packageName, null));
	                    boolean mProcessesReady = (Boolean) XposedHelpers.getObjectField(param.thisObject, "mProcessesReady");
	                    int mMY_PID = XposedHelpers.getStaticIntField(amServiceClass, "MY_PID");
	                    
	                    Class<?> clss = XposedHelpers.findClass("android.app.AppOpsManager", null);
	                    // OP_NONE is read as a boxed static field and then unboxed; this throws if
	                    // the field is missing.
	                    int OP_NONE = (Integer)XposedHelpers.getStaticObjectField(clss, "OP_NONE");
	                    if (!(mProcessesReady)) {
	                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND|Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	                    }
	                    intent.putExtra("android.intent.extra.IS_RECENT_TASK", true);
	                    intent.putExtra(Intent.EXTRA_UID, uid);
	                    intent.putExtra("android.intent.extra.user_handle", user);
	                    XposedHelpers.findMethodExact(amServiceClass, "broadcastIntentLocked", new Class<?>[]{
	                    		processRecordClass, String.class, Intent.class, String.class, intentReceiverClass, 
	                    		int.class, String.class, bundleClass, String.class, int.class,boolean.class, boolean.class,
	                    		int.class, int.class, int.class}).invoke(param.thisObject, 
	                    		(Object)null, (String)null, intent, (String)null, (Object)null, 
	                    		0, (String)null, (Object)null,
	                    		(String)null, OP_NONE, false, false,
	                    		mMY_PID,SYSTEM_UID, user);
	                    return null;
	                }
	            });
	        } catch (Throwable t) {
	            XposedBridge.log(t);
	        }
    	}
    }
    
    /**
     * Hooks the three-argument overload that adds a reason string, and forwards that reason to the
     * internal stop call.
     */
    private static void forceStopPackageLocked_4_4() {
    	if(!XposedUtils.isViVoROM()){
	        try {
	            XposedHelpers.findAndHookMethod(amServiceClass, "forceStopPackageLocked", 
	            		String.class, int.class, String.class, new XC_MethodReplacement() {
	                @Override
	                protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
	                	Log.d(TAG, "forceStopPackageLocked_4_4");
	                    String packageName = (String)param.args[0];
	                    int uid = (Integer)param.args[1];
	                    String reason = (String)param.args[2];
	                    
	                    Class<?> findClass = XposedHelpers.findClass("android.os.UserHandle", null);
	                    Method method = findClass.getMethod("getAppId", int.class);
	                    Method method2 = findClass.getMethod("getUserId", int.class);
	                    int appId = (Integer) method.invoke(findClass, uid);
	                    int user = (Integer) method2.invoke(findClass, uid);
	                    
	                    // First tries the eight-parameter overload. On NoSuchMethodError it falls
	                    // back to a nine-parameter overload that takes one more false flag. Any
	                    // other exception is printed and execution continues, so the restart
	                    // broadcast is sent even when the stop call failed.
	                    try {
	                    	XposedHelpers.findMethodExact(amServiceClass, "forceStopPackageLocked",
		                    		 new Class<?>[]{String.class, int.class, boolean.class, boolean.class, boolean.class,boolean.class, int.class, String.class}
		                         ).invoke(param.thisObject, packageName, appId, false, false, true, false, user, reason);
						} catch (java.lang.NoSuchMethodError e) {
							XposedHelpers.findMethodExact(amServiceClass, "forceStopPackageLocked",
		                		 new Class<?>[]{String.class, int.class, boolean.class, boolean.class, boolean.class,boolean.class, boolean.class, int.class, String.class}
		                     ).invoke(param.thisObject, packageName, appId, false, false, true, false, false, user, reason);
						} catch (Exception e3) {
							e3.printStackTrace();
						}
	                    
	                    Intent intent = new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.fromParts(
	                            "package", packageName, null));
	                    boolean mProcessesReady = (Boolean) XposedHelpers.getObjectField(param.thisObject, "mProcessesReady");
	                    int mMY_PID = XposedHelpers.getStaticIntField(amServiceClass, "MY_PID");
	                    
	                    Class<?> clss = XposedHelpers.findClass("android.app.AppOpsManager", null);
	                    int OP_NONE = (Integer)XposedHelpers.getStaticObjectField(clss, "OP_NONE");
	                    if (!(mProcessesReady)) {
	                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND|Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	                    }
	                    intent.putExtra("android.intent.extra.IS_RECENT_TASK", true);
	                    intent.putExtra(Intent.EXTRA_UID, uid);
	                    intent.putExtra("android.intent.extra.user_handle", user);
	                    XposedHelpers.findMethodExact(amServiceClass, "broadcastIntentLocked", new Class<?>[]{
	                    		processRecordClass, String.class, Intent.class, String.class, intentReceiverClass, 
	                    		int.class, String.class, bundleClass, String.class, int.class,boolean.class, boolean.class,
	                    		int.class, int.class, int.class}).invoke(param.thisObject, 
	                    		(Object)null, (String)null, intent, (String)null, (Object)null, 
	                    		0, (String)null, (Object)null,
	                    		(String)null, OP_NONE, false, false,
	                    		mMY_PID,SYSTEM_UID, user);
	                    return null;
	                }
	            });
	        } catch (Throwable t) {
	            XposedBridge.log(t);
	        }
    	}
    }
    
    /**When the focused activity belongs to this app, marks a notification click in a system property for two seconds.*/
    private static void dismissKeyguardOnNextActivity() {
        try {
            // Runs before the original and returns early if there is no focused activity or no
            // context. If the handler is null, the property is left unchanged.
            XposedHelpers.findAndHookMethod(amServiceClass, "dismissKeyguardOnNextActivity", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                	Log.d("flj", "dismissKeyguardOnNextActivity");
                	Object mFocusedActivity = XposedHelpers.getObjectField(param.thisObject, "mFocusedActivity");
                	if(mFocusedActivity == null){return ;}
                    String infoPackage = (String) XposedHelpers.getObjectField(mFocusedActivity, "packageName");
                    if(XposedUtils.isAmigoNaviPackage(infoPackage)){
                    	Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                    	if(mContext == null){return ;}
                    	Handler mHandler = (Handler) XposedHelpers.getObjectField(param.thisObject, "mHandler");
                    	if(mHandler != null){
                    		Log.d(TAG,"setStatusbarNotificationClick--->>value ==== "+ true + " ");
    						XposedUtils.SystemProp.set(PROP_STATUSBAR_NOTIFICATION_CLICK, true+"");
    						// Each trigger posts its own reset, so two triggers within 2000 ms
    						// produce two resets, and the first one clears the flag 2 seconds
    						// after the earlier trigger.
    						mHandler.postDelayed(new Runnable(){
    							
    							@Override
    							public void run() {
    								Log.d(TAG,"setStatusbarNotificationClick--->>value ==== "+ false + " ");
    								XposedUtils.SystemProp.set(PROP_STATUSBAR_NOTIFICATION_CLICK, false+"");
    							}}, 2000l);
                    	}
                    }
                }
            });
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
