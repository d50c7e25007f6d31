/*
 * Builds pool threads named with the given prefix and a running count. Each thread sets its own
 * Android priority as it starts, and carries a cancel flag that callers set and later read back,
 * clearing it as they read.
 */
package com.pritevik.navi.executor;

import com.pritevik.navi.debug.DebugLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PriorityThreadFactory implements ThreadFactory{
    
    private final String namePrefix;
    private final int threadPriority;
    private final AtomicInteger threadCount = new AtomicInteger();
    private static final String TAG = "PriorityThreadFactory";
    
    public PriorityThreadFactory(String namePrefix, int threadPriority) {
        this.namePrefix = namePrefix;
        this.threadPriority = threadPriority;
    }
    
    @Override
    public Thread newThread(Runnable r) {
        DebugLog.d(TAG, "newThread");
    	// The count starts at zero, so the first two threads made with prefix "x" are named x-0
    	// and x-1.
    	return new PriorityThread(r, namePrefix + "-" + threadCount
                .getAndIncrement());
    }
    
    class PriorityThread extends Thread{
        private boolean cancelRequested = false;

        public PriorityThread(Runnable r, String name) {
            super(r, name);
        }

        public boolean consumeCancelRequest() {
            boolean cancelRequested = this.cancelRequested;
            this.cancelRequested = false;
            return cancelRequested;
        }

        public void requestCancel() {
            cancelRequested = true;
        }

        @Override 
        public void run() {
            // This is set here, on the new thread itself, because setThreadPriority with no thread
            // id changes only the calling thread.
            android.os.Process.setThreadPriority(threadPriority);
            super.run();
        }
    }
}
