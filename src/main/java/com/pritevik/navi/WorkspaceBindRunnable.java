/*
 * Posts the task named bindRunnable to the application's task executor to run on the main thread.
 */
package com.pritevik.navi;

import com.pritevik.navi.executor.TaskExecutor;

class WorkspaceBindRunnable implements Runnable {

	final Workspace workspace;

	WorkspaceBindRunnable(Workspace _workspace) {
		workspace = _workspace;
	}

	@Override
	public void run() {
		workspace.application.getTaskExecutor().post("bindRunnable", TaskExecutor.ExecutionThread.MAINTHREAD);
	}

}
