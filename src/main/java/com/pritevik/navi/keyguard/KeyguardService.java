/*
 * Foreground service that keeps the custom lock screen running. It registers receivers for screen,
 * custom keyguard and battery actions plus a call state listener, all built with this service, and
 * its handle methods drive the KeyguardViewManager singleton. On screen off it does one of three
 * things: it leaves a secure system keyguard alone, shows its own keyguard over a blank activity
 * when the system keyguard is locked, or sends a delayed message to its handler. Screen on cancels
 * that message. An insecure system keyguard can be switched off through a KeyguardLock, with
 * keyguardDisabled keeping disable and reenable paired. It stops itself when the application holds
 * no launcher.
 */
package com.pritevik.navi.keyguard;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import com.pritevik.navi.keyguard.shared.ShareTargets;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.utils.WeatherUtils;

/**
 * As PagedView.Callback it receives swipes through onSwipe; onStartCommand registers it with the
 * view manager.
 */
public class KeyguardService extends Service implements PagedView.Callback {
    public static final String ACTION_CANCEL_KEYGUARD = "com.cancel.keyguard";
    public static final String ACTION_RESET_KEYGUARD = "com.reset.keyguard";
    public static final String ACTION_WIDGET_OPERATION = "action.WIDGET_OPERATION_ACTIVATED";
    private static final String TAG = "KeyguardService";
    /**
     * Id of the foreground notification; startForeground requires a nonzero id.
     */
    private static final int NOTIFICATION_ID = 1234;
    private static final int STATE_IDLE = 0x00;
    private static final int STATE_ONE = 0x01;
    private static final int STATE_TWO = 0x02;
    private static final int STATE_THREE = 0x03;
    private static final int STATE_FOUR = 0x04;
    private static final int STATE_FIVE = 0x05;
    /**
     * Delay before the STATE_FIVE message, converted to milliseconds with 1000L.
     */
    private static final int SCREEN_OFF_DELAY_SECONDS = 30;
    public static final String ACTION_BOOTCOMPLETED_SHOW_KEYGUARD = "action.BOOTCOMPLETED_SHOW_KEYGUARD";
    /**
     * Static and public so it can be read without a service reference; set in handleScreenOff2 and
     * cleared in handleScreenOn2.
     */
    public static boolean isScreenOff = false;
    public static int displayMode = 0;
    
    KeyguardViewManager keyguardController = null;
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;
    private boolean keyguardDisabled = false;
    /**
     * Read in handleKeyguardLocked, where STATE_ONE leads to unlockKeyguard being called.
     */
    int securityViewState;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d(TAG, "keyguard service has been started" 
                + (keyguardController == null));
        // The controller and page callback are set on every start command, not in onCreate, so
        // keyguardController stays null until the first start. START_STICKY asks the system to
        // recreate the service after it is killed.
        keyguardController = KeyguardViewManager.getInstance(this);
        keyguardController.setPageCallback(this);
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        DebugLog.d(TAG, "KeyguardService-- onCreate");
        registerReceivers();
        ShareTargets.init(this, getPackageManager());
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // One KeyguardLock serves the whole service lifetime; every disable and reenable goes
        // through it.
        keyguardLock = keyguardManager.newKeyguardLock("market_kg");
        Notification.Builder mBuilder = new Notification.Builder(this);

        // 4.3以上设置notification前台运行的 icon 和标题
        if (Build.VERSION.SDK_INT >= 18) {
            Intent notificationIntent = new Intent(this, NavilLauncherActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setSmallIcon(R.drawable.statebar_icon);
            mBuilder.setContentTitle(getResources().getString(R.string.application_name));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            mBuilder.setContentText(getResources().getString(R.string.state_bar_notification_text));
            mBuilder.setPriority(Notification.PRIORITY_LOW);
        }

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE; // 标记为前台服务
        // Running in the foreground makes the system much less likely to kill the service.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "KeyguardService-- onDestroy");
        unregisterReceivers();

        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.d(TAG, "KeyguardService-- onConfigurationChanged");
        keyguardController.onWorkspaceResume();
    }

    final void disableKeyguardOnScreenOff() {
        // Disables only when not already disabled and the system keyguard is not secure; a secure
        // keyguard is left in place.
        if (!keyguardDisabled) {
            if(!isKeyguardSecure()) {
            	 keyguardLock.disableKeyguard();
                 DebugLog.v(TAG, "screen off disableKeyguard");
                 keyguardDisabled = true;
            } else {
            	DebugLog.v(TAG, "screen off Keyguard Secure");
            }
        }
    }

    final void reenableKeyguard() {
        // Reenables only after a matching disable, so extra calls do nothing.
        if (keyguardDisabled) {
            keyguardLock.reenableKeyguard();
            keyguardDisabled = false;
        }
    }

    private ComponentName getTopComponent() {
        DebugLog.d(TAG, "getTopActivity()");
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is requested, and its top activity names the app in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo top = tasks.get(0);
        ComponentName topComponent = top.topActivity;
        return topComponent;
    }

    /**
     * Returns true when it dismissed the keyguard. That happens either because a call screen is on
     * top, or because the application holds no launcher, in which case the service also stops.
     */
    public boolean dismissKeyguardIfNeeded() {
        boolean isDismiss = false;
        if (WeatherUtils.isCallActivity(this.getTopComponent().getClassName())) {
        	DebugLog.d(TAG, "dissMissKeyguardByTopActivity()--Utils.isSpecialActivity(topActivityName)");
        	keyguardController.dismissKeyguard();
            isDismiss = true;
        } else if(((LauncherApplication)getApplication()).launcher == null) {
        	// launcher已不存在时也取消锁屏并停止服务
        	DebugLog.d(TAG, "dissMissKeyguardByTopActivity()--((LauncherApplication)getApplication()).mLauncher == null");
        	keyguardController.dismissKeyguard();
        	stopSelf();
        	isDismiss = true;
        }
        return isDismiss;
    }

    /**
     * 启动空白activity.
     */
    public void startBlankActivity2() {
        DebugLog.d(TAG, "startBlankActivity() by " + this.getClass().getSimpleName());
        Intent intent = new Intent(this, BlankScreenActivity.class);
        // NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * 处理息屏的操作
     */
    final void handleScreenOff2() {
        DebugLog.d(TAG, "handleScreenOff()");
        isScreenOff = true;
        // With no launcher the service stops. A secure keyguard is left to the system, and a
        // locked one goes to handleKeyguardLocked. Otherwise STATE_FIVE reaches the handler after
        // 30 seconds unless handleScreenOn2 removes it first.
        if(((LauncherApplication)getApplication()).launcher == null){
            stopSelf();
        }else {
            if(isKeyguardSecure()){
                DebugLog.d(TAG, "handleScreenOff()---isKeyguardSecure = true");
            }else if(isKeyguardLocked()){
                DebugLog.d(TAG, "handleScreenOff()---isKeyguardLocked = true");
                handleKeyguardLocked();
            }else {
                handler.sendEmptyMessageDelayed(STATE_FIVE, SCREEN_OFF_DELAY_SECONDS * 1000L);
            }
        }
    }

    private boolean isKeyguardLocked() {
        boolean result = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The method is looked up by name and invoked; any exception is logged and the result
            // stays false.
            Method method = KeyguardManager.class.getMethod("isKeyguardLocked");
            result = (Boolean) method.invoke(keyguardManager);
        } catch (Exception e) {
           DebugLog.e(TAG, "isKeyguardLocked-->", e);
        }

        return result;
    }
    
    private boolean isKeyguardSecure() {
        boolean result = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // On failure this returns false, which callers treat as an insecure keyguard.
            Method method = KeyguardManager.class.getMethod("isKeyguardSecure");
            result = (Boolean) method.invoke(keyguardManager);
        } catch (Exception e) {
           DebugLog.e(TAG, "isKeyguardLocked-->", e);
        }

        return result;
    }

    
    final void handleKeyguardLocked() {
        String className = getTopComponent().getClassName();
        DebugLog.d(TAG, "keyguardLocked()--" + className);
        // Nothing happens while a call screen is in front. Otherwise a blank activity is started
        // first, and the own keyguard is shown after immersive mode is turned off.
        if (!WeatherUtils.isCallActivity(className)) {
            startBlankActivity2();

            if(securityViewState == STATE_ONE) {
                Log.v("kgdebug", "add Security View");
                keyguardController.unlockKeyguard();
            }

            keyguardController.disableImmersive();
            keyguardController.showKeyguard2();
            
        }
    }

    /**
     * 处理该广播时,将取消倒数计时
     */
    final void handleScreenOn2() {
        isScreenOff = false;
        DebugLog.d(TAG, "handleScreenOn()");
        // Cancels the delayed message queued by handleScreenOff2.
        handler.removeMessages(STATE_FIVE);
        keyguardController.onStatusBarRefresh();
        KeyguardViewManager.getInstance(this.getApplicationContext()).onScreenOn2();
    }

    final void handleInitKeyguard2() {
        DebugLog.d(TAG, "handleInitKeyguard()--");
        KeyguardViewManager.getInstance(this);
    }

    /**
     * 设置广播监听
     */
    private void registerReceivers() {
        DebugLog.d(TAG, "registerReceiver()");
        {// 屏幕
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(ACTION_CANCEL_KEYGUARD);
            filter.addAction(ACTION_RESET_KEYGUARD);
            filter.addAction(ACTION_BOOTCOMPLETED_SHOW_KEYGUARD);
            filter.addAction(ACTION_WIDGET_OPERATION);
            registerReceiver(screenReceiver, filter);
        }

        {// 通话状态
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Call state changes reach CallStateListener until unregisterReceivers switches it to
            // LISTEN_NONE.
            tm.listen(simStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        
       { // 电池
    	   // ACTION_BATTERY_CHANGED is delivered only to receivers registered at runtime, not to
    	   // ones declared in the manifest.
    	   IntentFilter filterBatteyChanged = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    	   registerReceiver(batteryReceiver, filterBatteyChanged);
        }
    }

    /**
     * unregister receivers and listeners.
     */
    private void unregisterReceivers() {
        DebugLog.d(TAG, "unregisterReceiver()");
        // Any exception, such as unregistering a receiver that is not registered, is caught and
        // logged, and the later steps in the block are skipped.
        try {
	        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        tm.listen(simStateListener, PhoneStateListener.LISTEN_NONE);
	        unregisterReceiver(screenReceiver);
	
	        unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        	DebugLog.d(TAG, "ScreenOnOffReceiver has been unregistered");
        }
    }

    /**
     * Each helper is built at field initialisation with this service, before onCreate registers
     * them.
     */
    Handler handler = new KeyguardServiceHandler(this);

    BroadcastReceiver screenReceiver = new KeyguardActionReceiver(this);
    
    private BroadcastReceiver batteryReceiver = new BatteryChangedReceiver(this);

    private PhoneStateListener simStateListener = new CallStateListener(this);
 
    final boolean isDisplayModeActive() {
        // True only for display modes 1 and 2; displayMode is static and shared by all instances.
        if ( 2 == this.displayMode || 1 == this.displayMode )
            return true;
        else
            return false;
    }

    @Override
    public void onSwipe() {
        // Below API 21 a swipe also switches off an insecure system keyguard; every swipe resets
        // the idle timer and starts the lock-now activity.
        if (Build.VERSION.SDK_INT < 21) {
            disableKeyguardOnScreenOff();
        }
        keyguardController.resetIdleTimer();
        Context context = getApplicationContext();
        DoubleClickDetector.startLockNowActivity(context);
    }

    final void updateKeyguardInfo() {
        // Home is launched only when the system keyguard is not secure.
        if (!isKeyguardSecure()) {
            keyguardController.launchHome();
        }
    }
}
