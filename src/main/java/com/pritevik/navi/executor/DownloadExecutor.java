/*
 * Runs posted Runnables one at a time on one background HandlerThread, which starts as the
 * instance is built and is shared through getInstance.
 */
package com.pritevik.navi.executor;

import android.os.Handler;
import android.os.HandlerThread;

public class DownloadExecutor {
	
	private final HandlerThread thread;
	private final Handler handler;
	private static DownloadExecutor sInstance = new DownloadExecutor();
	
	public static synchronized DownloadExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadExecutor();
		}
		return sInstance;
	}
	
	public DownloadExecutor() {
		thread = new HandlerThread("download-thread");
		thread.start();
        handler = new Handler(thread.getLooper());
    }
	
	public void post(Runnable Runnable) {
		handler.post(Runnable);
	}
	
	/**
	 * The delay is in milliseconds and counts from this call; tasks that fall due together run in
	 * the order they were posted.
	 */
	public void postDelayed(Runnable Runnable, long delay) {
		handler.postDelayed(Runnable, delay);
	}

}
