/*
 * Shares one background HandlerThread and a Handler bound to its looper. getHandler starts the
 * thread on first use or after reset, and adds a counter to each new thread's name. reset quits
 * the thread, drops pending messages and clears both fields, so the next getHandler starts a new
 * thread. getLooper reads the thread directly, so getHandler must have run since the last reset.
 */
package com.pritevik.navi.search;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pritevik.navi.debug.DebugLog;

public class BackgroundLooper {
	private static final String TAG = "HeavyLiftingThread";
	private static HandlerThread thread = null;
	private static Handler handler = null;
	private static int threadCount = 0;
	
	public static Handler getHandler(){
		DebugLog.d(TAG, "HeavyLiftingThread-->getHandler-->");
		if(thread== null){
			String threadName = "HeavyLiftingThread"+threadCount;
			thread = new HandlerThread(threadName);
			DebugLog.d(TAG, "create HeavyLiftingThread="+threadName);
			thread.start();
			threadCount = threadCount+1;
		}
		if(handler==null){
			handler = new Handler(thread.getLooper());
		}
		return handler;
    }
	public static Looper getLooper(){
		return thread.getLooper();
	}
	
	public static void reset(){
		DebugLog.d(TAG, "HeavyLiftingThread-->reset-->sHandler = "+handler.hashCode());
		thread.quit();
		handler.removeCallbacksAndMessages(null);
		
		thread = null;
		handler = null;
	}
}
