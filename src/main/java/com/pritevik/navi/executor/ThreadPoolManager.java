/*
 * Runs submitted Jobs in the background on one shared ThreadPoolExecutor whose threads come from
 * PriorityThreadFactory. submit wraps each Job in a PoolTask, passes it to the pool and returns it
 * as a JobHandle. The task runs the Job on a worker, logs anything it throws and then drops the
 * Job. Through the handle a caller reads the priority or cancels: a task that has not started is
 * taken out of the shared work queue, and a running one has its Job interrupted.
 */
package com.pritevik.navi.executor;

import com.pritevik.navi.debug.DebugLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    
    private final String tag = "ThreadPool";
    private static ThreadPoolManager sInstance;
    private ExecutorService executor;
    /**
     * The queue is unbounded and shared with the executor, so cancel can remove a task that is
     * still waiting in it.
     */
    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private HashMap cache = new HashMap();
    private final AtomicInteger counter = new AtomicInteger();
       
    public static int PRIORITY_DEFAULT = 201;
    
    private ThreadPoolManager() {
        executor =  new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, workQueue,
                new PriorityThreadFactory("Navi_launcher_icon",
                         0));
    }
    
    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }
    
    public synchronized HashMap getCache(){
        return this.cache;
    }
    
    /**
     * Returns 1 on the first call, then 2, 3 and so on, with no lock needed across threads.
     */
    public int nextId() {
        return counter.incrementAndGet();
    }
    
    // Submits a job to be run in the back-ground.
    public JobHandle submit(ThreadPoolManager.Job job) {
        DebugLog.d(tag, "ThreadPool...submit");
        PoolTask future = new PoolTask(job);
        executor.execute(future);
        return future;
    }

    public static interface Job {
        /**
         * Executes the job.
         */
        public void execute();

        /** Gets the priority of the job. */
        public int getPriority();
        
        /** Interrupts the running job. */
        public void interrupt();
        
        public int compareTo2(Job another);
        
    }

    private class PoolTask implements JobHandle, Comparable<PoolTask>, Runnable{
        private static final String TAG = "Worker";

        private Job job;
        private Thread runningThread = null;
        
        public PoolTask(Job job) {
            this.job = job;
        }

        public void run() {
            try {
                DebugLog.d(TAG, "Worker...run" + Thread.currentThread().getName()+"mJob="+(job==null));
                // This is recorded before execute so that cancel can tell a started task from a
                // waiting one.
                runningThread = Thread.currentThread();
                job.execute();
            } catch (Throwable t) {
                DebugLog.w(TAG, "Exception in running a job", t);
            }
            finally {
            	DebugLog.w("memleak", "mJob = null");
                // Once the Job is dropped, getPriority returns -1 and cancel finds nothing to
                // interrupt.
                job = null;
                // Clears any cancel flag left on the worker so it does not carry over to the next
                // task that thread runs.
                if (runningThread instanceof PriorityThreadFactory.PriorityThread) {
                    ((PriorityThreadFactory.PriorityThread) runningThread)
                            .consumeCancelRequest();
                }
                runningThread = null;
            }
        }

        public synchronized int getPriority() {
            return job == null ? -1 : job.getPriority();
        }

        public synchronized void cancel() {
            if (runningThread == null) {
                workQueue.remove(this);
                if (runningThread != null) {
                ((PriorityThreadFactory.PriorityThread) runningThread).requestCancel();
                }
            } else if (job != null) {
                job.interrupt();
            }
        }

        public int compareTo(PoolTask another) {
            return job == null ? -1 : job.compareTo2(another.job);
        }
    }

    /**
     * Idle threads beyond the core count are let go after KEEP_ALIVE seconds, the unit the
     * constructor passes.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 4;
    private static final int KEEP_ALIVE = 10;

       
}
