package com.pritevik.navi;

import android.view.View;

/**
 * Callbacks for a workspace transition: show, hide, switch and progress f, each given the launcher
 * activity, plus its target view.
 */
interface WorkspaceTransitionListener {
	void onHide(NavilLauncherActivity navilactivity, boolean flag,boolean flag1);

	void onProgress(NavilLauncherActivity navilactivity, float f);

	void onShow(NavilLauncherActivity navilactivity, boolean flag,boolean flag1);

	void onSwitch(NavilLauncherActivity navilactivity, boolean flag,boolean flag1);
	
	View getTargetView();
}
