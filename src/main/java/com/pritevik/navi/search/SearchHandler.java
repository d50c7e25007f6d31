/*
 * Reruns the activity's search with its current searchKey when message 100 arrives. That is the
 * same code AppInfo's icon loader sends when it finishes. Other message codes are ignored.
 */
package com.pritevik.navi.search;

import android.os.Handler;
import android.os.Message;

import com.pritevik.navi.debug.DebugLog;

class SearchHandler extends Handler 
{
	final SearchActivity activity;
	SearchHandler(SearchActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100)
		{
			DebugLog.d("v1", "handle message, msg=" + activity.searchKey);
			activity.doSearch(activity.searchKey);
		}
	}
}
