package com.pritevik.navi.icon;

import android.content.Context;

import com.pritevik.navi.debug.DebugLog;
import com.zaltavia.statistics.ZaltaViaAgent;

/**
 * Sends one ZaltaVia event. Any exception is logged and swallowed so a reporting failure cannot break
 * the calling thread.
 */
final class EventReportTask implements Runnable{

    final Context context;
    final String eventId;
    final String eventLabel;

    EventReportTask(Context context, String eventId, String eventLabel) {
        this.context = context;
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    @Override
    public void run() {
    	try {
			ZaltaViaAgent.onEvent(context, eventId, eventLabel);
		} catch (Exception e) {
			DebugLog.e("DataStatistics", "ZaltaViaAgent onEvent Exception :",e);
		}
    }

}
