/*
 * Runnable that runs one statistics pass on its DataStatistics owner. It saves cached app clicks,
 * then loads and sends clicks, also decaying scores in the reduce state, and sends nothing in any
 * other state. Every state then flushes pending records and pauses the agent.
 */
package com.pritevik.navi.icon;

import android.content.Context;

class StatisticsTask implements Runnable {
	final DataStatistics owner;
	final Context context;

	StatisticsTask(DataStatistics dataStatistics, Context context) {
		owner = dataStatistics;
		this.context = context;
	}

	@Override
	public void run() {
		owner.saveAppClickCaches(context);

		switch (owner.checkReduceState(context)) {
		case STATE_STATISTICS_REDUCTE:
			owner.loadAndSendClicks(context);
			owner.decayScores(context);
			break;

		case STATE_STATISTICS_APP:
			owner.loadAndSendClicks(context);
			break;

		default:
			break;
		}// end of switch

		owner.flushPendingRecords(context);
		owner.pauseAgent(context);
	}
}
