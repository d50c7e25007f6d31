/*
 * Runs the executor's tasks in list order on whatever thread runs this runnable, calling run and
 * then finish for each. current is set and stopped is checked under the lock, so stop either
 * cancels the task it finds or keeps the next one from starting. The finally block nulls the task
 * list, so an executor is used for one run only; AppInfo.loadApps creates a new one each time.
 */
package com.pritevik.navi.search;

class SequenceTaskRunnable implements Runnable
{
	final SequentialTaskExecutor executor;
	SequenceTaskRunnable(SequentialTaskExecutor executor)
	{
		this.executor = executor;
	}
	@Override
	public void run() 
	{
		try
		{
			for (SequentialTaskExecutor.ExecutorTask task : executor.tasks)
			{
				synchronized (executor.lock)
				{
					executor.current = task;
					if (executor.stopped) return;
				}
				// run is called outside the lock so that stop can cancel it while it runs. A
				// cancelled task still has finish called.
				task.run();
				task.finish();
			}
		}
		finally
		{
			executor.tasks = null;
			executor.current = null;
		}
	}
}
