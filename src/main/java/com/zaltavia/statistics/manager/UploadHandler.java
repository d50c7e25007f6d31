/*
 * Handler on StatisticsManager's main looper that turns the delayed UPLOAD_WHEN_EVENT_TIMEOUT
 * message into an upload via runUploadTask and ignores other codes.
 */
package com.zaltavia.statistics.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.LogUtils;

@SuppressLint("HandlerLeak")
class UploadHandler extends Handler {

	final StatisticsManager agentManager;

	public UploadHandler(StatisticsManager agentManager, Looper looper) {
		super(looper);
		this.agentManager = agentManager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Exceptions from starting the upload are caught and printed so they do not escape
		// handleMessage on the looper thread.
		if (!CommonUtils.isMessageNull(msg)) {
			try {
				switch (msg.what) {
				case StatisticsManager.UPLOAD_WHEN_EVENT_TIMEOUT:
					LogUtils.log("ZaltaViaManager", "handle message UPLOAD_WHEN_EVENT_TIMEOUT ");
					agentManager.runUploadTask();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
