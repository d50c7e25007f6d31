/*
 * Handles taps on the app grid. The ShortcutInfo at the tapped position is launched directly
 * unless hideKeyboardWithResult returns true. The tap then records the app's title when the search
 * box is empty, and always records the input text.
 */
package com.pritevik.navi.search;

import android.view.View;
import android.widget.AdapterView;

import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.icon.DataStatistics;

class GridItemClickListener implements AdapterView.OnItemClickListener 
{
	final DesktopSearchView view;
	GridItemClickListener(DesktopSearchView view)
	{
		this.view = view;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id){
		if (!this.view.hideKeyboardWithResult(position, view, "gridview")) 
		{
			// Elements of apps must be ShortcutInfo, because both the launch and the statistics
			// cast them.
			SearchHelper.launchApp((ShortcutInfo)this.view.apps.get(position), this.view.context);
		}
		
		//记录统计
		if (this.view.searchEditText.getText().length() == 0)
		{
			DataStatistics.getInstance().recordEvent(this.view.context, ((ShortcutInfo)this.view.apps.get(position)).getTitle().toString());
		}
		DataStatistics.getInstance().recordEvent(this.view.context, this.view.getInputText());	
	}
}
