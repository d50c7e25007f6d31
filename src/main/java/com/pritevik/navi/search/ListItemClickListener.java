/*
 * Handles taps on the search-result list. The tag's target is opened through SearchHelper unless
 * hideKeyboardWithResult returns true. The tap then records the tag's title, if recordEventIfValid
 * accepts it, and the current input text.
 */
package com.pritevik.navi.search;

import android.view.View;
import android.widget.AdapterView;

import com.pritevik.navi.icon.DataStatistics;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
	final DesktopSearchView view;
	ListItemClickListener(DesktopSearchView view)
	{
		this.view = view;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!this.view.hideKeyboardWithResult(position, view, "listview"))
		{
			SearchHelper.openResult(((SearchTag)this.view.tags.get(position)).target, 
					this.view.context);
		}
		
		DataStatistics.getInstance().recordEventIfValid(this.view.context, ((SearchTag)this.view.tags.get(position)).getTitle());
		DataStatistics.getInstance().recordEvent(this.view.context, this.view.getInputText());
	}

}
