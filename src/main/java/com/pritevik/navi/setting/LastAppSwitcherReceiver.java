/*
 * Switches to the most recently used app other than the one on screen when a custom broadcast
 * arrives. onReceive checks the action and that the keyguard is hidden, then switchToLastApp asks
 * getLastAppTask for a target task. getLastAppTask walks up to five recent tasks and skips the
 * home activity (isHomeActivity) and the foreground package (isTopPackage). It returns the first
 * task left, or null. A live task is moved to the front; any other is relaunched from its base
 * intent.
 */
package com.pritevik.navi.setting;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.pritevik.navi.keyguard.KeyguardViewManager;

import java.util.List;

public class LastAppSwitcherReceiver extends BroadcastReceiver {
	
	private String switcherAction = "com.pritevik.navi.xposed_action.last_app_switcher";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both the custom action and a hidden keyguard are required; any other broadcast is
		// ignored.
		if (switcherAction.equals(action)
				&& KeyguardViewManager.getInstance(context).isKeyguardHidden()) {
			Log.d("DEBUG_XPOSE", "receive X-pose intent");
			// recent app switcher
			switchToLastApp(context);
		}
	}


	private void switchToLastApp(Context ctx) {
		Log.d("DEBUG_XPOSE", "startLastAppSwitcher 1");
		RecentTaskInfo task = getLastAppTask(ctx);
		if (task != null) {
			Log.d("DEBUG_XPOSE", "startLastAppSwitcher 2");
			// Recent-task ids are negative when the task is no longer running, so such tasks are
			// started again from baseIntent instead.
			if (task.id >= 0) {
				// This is an active task; it should just go to the foreground.
				Log.d("DEBUG_XPOSE", "startLastAppSwitcher 2.1");
				Log.d("DEBUG_XPOSE", "moveTaskToFront task.id=" + task.id);
				ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
				am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
			} else {
				Log.d("DEBUG_XPOSE", "startLastAppSwitcher 2.2");
				Intent intent = task.baseIntent;
				try {
					// A launch failure is caught and dropped so onReceive returns normally.
					ctx.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}

	private void switchAfterDelay(final Context ctx, int id, boolean useDelay) {
		// Waits 2000 ms when useDelay is true, otherwise posts at once; the Handler is bound to
		// the calling thread's looper.
		long delay = useDelay ? 2000 : 0;
		Handler handler = new Handler();
		handler.postDelayed(new TaskFrontRunnable(this, ctx, id), delay);
	}

	private RecentTaskInfo getLastAppTask(Context ctx) {

		PackageManager pm = ctx.getPackageManager();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RecentTaskInfo> recentTasks = am.getRecentTasks(5,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		int numTasks = recentTasks.size();
		RecentTaskInfo found = null;

		// Resolve the current home activity
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ActivityInfo homeInfo = intent.resolveActivityInfo(pm, 0);
		for (int i = 0; i < numTasks; ++i) {
			RecentTaskInfo info = recentTasks.get(i);
			// Skip activity if it maps to the home activity.
			Intent baseIntent = new Intent(info.baseIntent);
			// The package is read from the base intent before origActivity may replace the
			// component, so the top-package check uses the task's root package.
			String pkgName = baseIntent.getComponent().getPackageName();
			if (info.origActivity != null) {
				baseIntent.setComponent(info.origActivity);
			}
			if (!isHomeActivity(ctx, baseIntent.getComponent(), homeInfo)) {
				// Example: if the recent tasks are [current app, launcher, mail], the current app
				// is skipped here, the launcher by isHomeActivity, and mail is returned.
				if (isTopPackage(ctx, pkgName)) {
					continue;
				}

				found = info;
				Log.d("DEBUG_XPOSE", "getLastAppTask pkg=" + pkgName);
				break;

			}
		}
		return found;

	}

	private boolean isHomeActivity(Context context, ComponentName cn,
			ActivityInfo homeInfo) {
		// A null homeInfo is resolved again here; if it stays null, no component counts as home.
		if (homeInfo == null) {
			final PackageManager pm = context.getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_HOME);
			homeInfo = intent.resolveActivityInfo(pm, 0);
		}
		return homeInfo != null
				&& homeInfo.packageName.equals(cn.getPackageName())
				&& homeInfo.name.equals(cn.getClassName());
	}

	public boolean isTopPackage(Context context, String pkg) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The first running task is the top one
		final List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(1);
		String name = null;

		if (tasks != null) {
			ActivityManager.RunningTaskInfo task = tasks.get(0);
			name = task.topActivity.getPackageName();
		}

		// Only the single top running task is compared; a null package name gives false.
		return name == null ? false : name.equals(pkg);
	}

}
