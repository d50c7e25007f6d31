/*
 * Handles each edit of the search field. The text is saved as the activity's searchKey and the
 * no-result tip is cleared. A non-empty text then shows the clear button and searches; an empty
 * text clears the results and hides the button.
 */
package com.pritevik.navi.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.R;

class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;
	SearchTextWatcher(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
    	// searchKey is updated before searching, so later reruns from SearchHandler use the latest
    	// text.
    	activity.searchKey = s.toString();
    	
		TextView tipView = (TextView) activity.findViewById(R.id.gn_no_search_result_view);
		tipView.setText("");
    	
		if(s.length() > 0)
		{
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.doSearch(s.toString());
		}
		else
		{
			activity.clearResults();
			// INVISIBLE hides the button but keeps its layout space, so the field does not shift.
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}
    
}
