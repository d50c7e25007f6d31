/*
 * Timer listener on the app_event table. Each tick cancels any pending upload timeout and re-arms
 * it only when the interval has reached the configured upload interval and the network is usable.
 * onStop does nothing.
 */
package com.zaltavia.statistics.manager;

import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.manager.listener.TimerListener;

class UploadTimerListener extends TimerListener {

	final StatisticsManager agentManager;

	UploadTimerListener(StatisticsManager agentManager) {
		this.agentManager = agentManager;
	}

	/**
	 * With a configured upload interval of 30000, a tick with interval 45000 passes and one with
	 * 20000 does not.
	 */
	private boolean isRightInterval(long interval) {
		return interval >= ConfigManager.getInstance().getConfig().getUploadInterval();
	}

	@Override
	public void onTick(long interval) {
		agentManager.cancelUploadTimeout();
		if (isRightInterval(interval) && agentManager.isNetworkValid()) {
			agentManager.scheduleUploadTimeout();
		}
	}

	@Override
	public void onStop(long interval) {

	}
}
