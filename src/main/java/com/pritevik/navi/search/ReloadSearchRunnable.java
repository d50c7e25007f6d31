/*
 * Rebuilds the app map and reruns the current search. Queued search messages are dropped first.
 * Then the current input is searched again, or the results are cleared when the input is empty.
 */
package com.pritevik.navi.search;

class ReloadSearchRunnable implements Runnable
{
	final SearchActivity activity;
	ReloadSearchRunnable(SearchActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run() 
	{
		// Dropping queued messages before the reload keeps stale queued searches from running. The
		// icon loader started by loadApps can still send its own message later.
		activity.searchHandler.removeCallbacksAndMessages(null);
		
		AppInfo.loadApps(activity.getApplicationContext(), true);
		
		String key = activity.searchInput.getText().toString();
		if (key.length() > 0)
		{
			activity.doSearch(key);
		}
		else
		{
			activity.clearResults();
		}
	}
}
