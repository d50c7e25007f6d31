package com.pritevik.navi.keyguard;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.weather.utils.WeatherUtils;

/**
 * Finishes showing a page. It stops the scroller, matches the widget controller's lock to the page
 * lock and makes the overlay window touchable. When the launcher is on top, it also stops the
 * indicator animation. It then reports show complete and security key 0. The root view must be a
 * KeyguardHostView for the cast to succeed.
 */
class PageShowRunnable implements Runnable {
	final PagedView pagedView;

	PageShowRunnable(PagedView view) {
		this.pagedView = view;
	}

	@Override
	public void run() {
		pagedView.scroller.forceFinished(true);
		pagedView.getInfoZone().getWidgetController().setLocked(pagedView.pageLocked);
		((KeyguardHostView) pagedView.getRootView())
				.updateWindowTouchableState(true);
		if (WeatherUtils.isLauncherOnTop(pagedView.appContext)) {
			LauncherApplication localLauncherApplication = (LauncherApplication) pagedView
					.getContext().getApplicationContext();
			if ((localLauncherApplication != null)
					&& (localLauncherApplication.launcher != null)
					&& (localLauncherApplication.launcher.getWorkspace() != null)) {
				localLauncherApplication.launcher.getWorkspace().indicator.setAnimated(false);
			}
		}
		pagedView.onShowComplete();
		KeyguardViewManager.getInstance(pagedView.appContext)
				.onSecurityKey(0);
		// Cleared last, so pendingUnlock is still true while the completion calls above run.
		pagedView.pendingUnlock = false;
	}
}
