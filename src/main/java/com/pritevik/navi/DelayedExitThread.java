/*
 * Sleeps three seconds on its own thread, then ends the whole process with System.exit(0).
 */
package com.pritevik.navi;

import android.os.SystemClock;

class	DelayedExitThread extends Thread{
	final LauncherApplication application;
	DelayedExitThread(LauncherApplication launcherApplication) {
		this.application = launcherApplication;
	}

	@Override
	public void run(){
		SystemClock.sleep(3000);
		System.exit(0);
	}
	
	}
