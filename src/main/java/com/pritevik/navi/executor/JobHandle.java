package com.pritevik.navi.executor;

/**
 * Handle for a submitted job.
 */
public interface JobHandle {
    
    /** Gets the priority of the job. */
    public int getPriority();

    /**
     * Tries to cancels the job. Note that if the job has started then
     * Job.interrupt will be called, but the job may still run to completion.
     */
    public void cancel();
}
