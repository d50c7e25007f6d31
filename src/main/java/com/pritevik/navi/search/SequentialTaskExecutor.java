/*
 * Runs queued tasks one after another by posting a single SequenceTaskRunnable to
 * BackgroundLooper's handler. stop sets stopped and cancels the current task under the shared
 * lock. Tasks must be added before start, because the runnable iterates the list while tasks run.
 */
package com.pritevik.navi.search;

import android.os.Handler;

import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;

public class SequentialTaskExecutor
{
    ArrayList<ExecutorTask> tasks = new ArrayList<SequentialTaskExecutor.ExecutorTask>();
    /**
     * This is the task now running, or about to run. It is written by the runnable and read by
     * stop, both under the lock.
     */
    ExecutorTask current;
    
    boolean stopped;

    Object lock = new Object();
    
    public interface ExecutorTask
    {
    	void run();
    	void finish();
    	void cancel();
    }
    
    public void start()
    {
    	Handler handler = BackgroundLooper.getHandler();
    	DebugLog.d("HeavyLiftingThread","AsyncSeqTaskExecutor-->start-->handler = "+handler.hashCode());
        // Only one runnable is posted, and it walks the whole list.
        handler.post(new SequenceTaskRunnable(this));
    }
    
    public void stop()
    {
    	synchronized (lock) {
			stopped = true;
			if (current != null)
			{
				current.cancel();
			}
		}
    }
    
    public void addTask(ExecutorTask task)
    {
    	tasks.add(task);
    }
    
}
