/*
 * Gives a single shared background thread, started while the instance is built, on which posted
 * Runnables run one by one as they fall due, either at once or after a delay.
 */
package com.pritevik.navi.executor;

import android.os.Handler;
import android.os.HandlerThread;

public class LogExecutor {
	
	private final HandlerThread thread;
	private final Handler handler;
	private static LogExecutor sInstance = new LogExecutor();
	
	public static synchronized LogExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new LogExecutor();
		}
		return sInstance;
	}
	
	public LogExecutor() {
		thread = new HandlerThread("log-thread");
		// The thread is started before getLooper, which returns null for a thread that has not
		// started yet.
		thread.start();
        handler = new Handler(thread.getLooper());
    }
	
	public void post(Runnable Runnable) {
		handler.post(Runnable);
	}
	
	public void postDelayed(Runnable Runnable, long delay) {
		handler.postDelayed(Runnable, delay);
	}

}
