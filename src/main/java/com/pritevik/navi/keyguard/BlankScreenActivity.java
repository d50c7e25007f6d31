/*
 * Runs an invisible activity under the keyguard that ignores focus, touches and the back key, and
 * finishes at once in onCreate if the keyguard view is already hidden. Unless the keyguard_unlock
 * preference is 2, its window also dismisses the system keyguard. onResume broadcasts a keyguard
 * reset, except once after resetSelf2Top has set skipResetOnResume. onPause either broadcasts that
 * a widget operation is active, or goes through dealWithKeyguard. That method either broadcasts a
 * cancel, or posts a BlankScreenRefreshTask 20 ms later and disables RecentsManager. Several
 * checks read the foreground task through getTopActivity.
 */
package com.pritevik.navi.keyguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.StatusBarUtil;
import com.pritevik.navi.recent.RecentsManager;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.weather.utils.WeatherUtils;

import java.util.List;

public class BlankScreenActivity extends Activity {
	private static final String TAG = "BlankScreenActivity";
	public static final String ACTIVITY_CLASS_NAME = "com.pritevik.navi.keyguard.BlankScreenActivity";
	public static final String LAUNCHER_ACTIVITY_CLASS_NAME = "com.pritevik.navi.NavilLauncherActivity";
	/**
	 * Bound to the looper of the thread that builds the activity, and used only to post the
	 * delayed refresh task in dealWithKeyguard.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by resetSelf2Top and cleared by the next onResume, so each set suppresses exactly one
	 * reset broadcast.
	 */
	private boolean skipResetOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "onCreate");
		// Each new instance replaces the previous one in this static field.
		LauncherApplication.blankScreenActivity = this;
		// A fresh LayoutParams replaces the window's attributes wholesale. The three flags let
		// focus and touches pass to whatever lies behind this window.
		WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
		winParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// Defaults to 0 when unset. Only the value 2 keeps the system keyguard; any other value
		// adds FLAG_DISMISS_KEYGUARD.
		int mKeyguardMode = NavilSettings.getIntPref(BlankScreenActivity.this,"keyguard_unlock", 0) ;
		if(mKeyguardMode != 2){
			winParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		}
		final Window window = this.getWindow();
		if(Build.VERSION.SDK_INT >= 19){
			int translucentStatusFlag = StatusBarUtil.getTranslucentStatusFlag();
			int translucentNavigationFlag = StatusBarUtil.getTranslucentNavigationFlag();
			// Only positive flag values are OR'd in, so a result of zero or less from
			// StatusBarUtil leaves the flags unchanged.
			if(translucentStatusFlag > 0)
				winParams.flags = winParams.flags | translucentStatusFlag;
			if(translucentNavigationFlag > 0)
				winParams.flags = winParams.flags | translucentNavigationFlag;
			window.setAttributes(winParams);
		}else{
			window.setAttributes(winParams);
			View decorView = window.getDecorView();
			StatusBarUtil.applyTransparentStatusBar(decorView);
		}
		KeyguardViewManager vm = KeyguardViewManager.getInstance(this);
		// There is nothing to cover while the keyguard view is hidden. Any exception from finish
		// is logged and swallowed.
		if (vm.isKeyguardHidden()) {
			try {
				finish();
			} catch (Exception e) {
				Log.v(TAG, "Exception BlankScreenActivity finish");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.d(TAG, "onResume()");
		if (skipResetOnResume) {
			skipResetOnResume = false;
		} else {
			resetKeyguard();
		}
	}

	@Override
	protected void onPause() {
		DebugLog.d(TAG, "onPause()");
		super.onPause();
		final KeyguardViewManager vm = KeyguardViewManager.getInstance(this);
		// All three must hold: a drag is running while the manager is idle, no page is showing,
		// and unlock is not forced. Only then is the pause reported as a widget operation, and
		// keyguard state is left alone.
		if (isWidgetOperationActivated2() && !vm.isPageShowing() && !vm.isForceUnlock()) {
			Intent intent = new Intent(
					"action.WIDGET_OPERATION_ACTIVATED");
			sendBroadcast(intent);
		} else {
			dealWithKeyguard();
		}
	}

	private void dealWithKeyguard() {
		DebugLog.d(TAG, "dealWithKeyguard");
		if (isCancelKeyguard()) {
			cancelKeyguard();
		} else {
			// Queues the refresh only when the keyguard view is shown and the screen is on.
			// Recents is disabled in every non-cancel case.
			if (isResetSelf2TopNeeded()) {
				handler.postDelayed(new BlankScreenRefreshTask(this), 20);
			}
			RecentsManager.getInstance(this).setEnabled(false);
		}
	}

	private boolean isCancelKeyguard() {
		boolean ret = true;
		// True straight away when a status bar click happens while a page is showing and the
		// launcher activity is not on top. Otherwise it is true only for a special activity, an
		// active call or a widget operation.
		if (!(isStatusBarClick() && KeyguardViewManager.getInstance(this)
				.isPageShowing() && !LAUNCHER_ACTIVITY_CLASS_NAME.equals(getTopActivity(1).getClassName()))) {
			DebugLog.d(TAG, "isCancelKeyguard: ---" + isSpecialActivity()
					+ "," + isPhoneCallActive() + "," + isStatusBarClick()
					+ "," + isWidgetOperationActivated2());
			if (!isSpecialActivity() && !isPhoneCallActive()
					&& !isWidgetOperationActivated2())
				ret = false;
		}
		return ret;
	}

	private boolean isSpecialActivity() {
		boolean ret = true;
		ComponentName componentName = getTopActivity(1);
		// Any non-idle displayMode counts as special without looking at the top activity. When
		// idle, the top class must pass WeatherUtils.isCallActivity, and a missing top activity
		// gives false.
		if (KeyguardService.displayMode != TelephonyManager.CALL_STATE_IDLE) {
			DebugLog.d(TAG, "isSpecialActivity---KeyguardService.PHONE_MODEL_STATE != TelephonyManager.CALL_STATE_IDLE");
		} else {
			if (componentName != null) {
				String topActivityName = componentName.getClassName();
				DebugLog.d(TAG, "isSpecialActivity:" + topActivityName);
				ret = WeatherUtils.isCallActivity(topActivityName);
			} else {
				DebugLog.d(TAG, "isSpecialActivity: false");
				ret = false;
			}
		}
		return ret;
	}

	private boolean isPhoneCallActive() {
		boolean ret = false;

		return ret;
	}

	private boolean isStatusBarClick() {
		boolean ret = false;

		return ret;
	}

	private boolean isWidgetOperationActivated2() {
		KeyguardViewManager vm = KeyguardViewManager.getInstance(this);
		boolean ret = vm.hasDragLayerDragging();
		DebugLog.d(TAG, "isWidgetOperationActivated():" + ret);
		// Needs both a drag in progress and an idle manager; the log line shows only the drag
		// flag.
		return ret && vm.isIdle();
	}

	private void cancelKeyguard() {
		DebugLog.d(TAG, "cancelKeyguard");
		Intent i = new Intent("com.cancel.keyguard");
		sendBroadcast(i);
	}

	private void resetKeyguard() {
		DebugLog.d(TAG, "resetKeyguard");
		Intent i = new Intent("com.reset.keyguard");
		sendBroadcast(i);

	}

	private boolean isResetSelf2TopNeeded() {
		DebugLog.d(
				TAG,
				"isResetSelf2Top--"
						+ (!(KeyguardViewManager.getInstance(this).isKeyguardHidden()))
						+ "," + (!KeyguardService.isScreenOff));
		return !(KeyguardViewManager.getInstance(this).isKeyguardHidden())
				&& !KeyguardService.isScreenOff;
	}

	final void resetSelf2Top() {
		DebugLog.d(TAG, "resetSelf2Top");
		// Does nothing when this activity already tops the foreground task. Otherwise the flag is
		// set before startActivity, so the resume that follows does not broadcast a reset.
		// FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity.
		if (isBlankActivityOnTop()) {
			DebugLog.d(TAG, "resetSelf2Top--isBlankActivityOnTop");
		} else {
			if (KeyguardViewManager.getInstance(getApplicationContext())
					.isWorkspaceAtStart()) {
				skipResetOnResume = true;
			}
			Intent intent = new Intent(getApplicationContext(),
					BlankScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
		}
	}

	private boolean isBlankActivityOnTop() {
		ComponentName componentName = getTopActivity(1);
		if (componentName != null
				&& ACTIVITY_CLASS_NAME.equals(componentName.getClassName()))
			return true;
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.d(TAG, "onDestroy()");
	}

	/**
	 * index is 1-based: 1 asks getRunningTasks for one task and reads the most recent. The result
	 * is null when fewer tasks come back than index. On newer platform levels this call may report
	 * only the caller's own tasks.
	 */
	private ComponentName getTopActivity(int index) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(index);
		return (index > list.size()) ? null : list.get(index - 1).topActivity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Consuming KEYCODE_BACK here, together with the empty onBackPressed, keeps back from
		// closing the activity.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false drops every touch before any view sees it; onTouchEvent declines as
		// well.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
