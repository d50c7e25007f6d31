/*
 * Shows the AppInfo entries in activity.searchResults, each with its icon and label. The list is
 * read live. Each row shows whatever icon the entry holds at bind time, so it is the default icon
 * until AppInfo's loader replaces it and the row is bound again.
 */
package com.pritevik.navi.search;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;

class SearchResultAdapter extends BaseAdapter {

	final SearchActivity activity;
	private LayoutInflater inflater;

	SearchResultAdapter(SearchActivity activity) 
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return activity.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change whenever searchResults changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			//找到layout
			convertView = inflater.inflate(R.layout.search_result_list_item, null);
		}
		
		//获取对象
		AppInfo appInfo = activity.searchResults.get(position);
		//拿到图标
		Drawable appIcon = appInfo.icon;
		//寻找图标控件
		ImageView iconImage = (ImageView)convertView.findViewById(R.id.search_rs_item_icon);
		//设置图标
		iconImage.setImageDrawable(appIcon);
		
		//寻找标签字符串控件
		TextView labelText = (TextView)convertView.findViewById(R.id.search_rs_item_label);
		//设置标签字符串
		labelText.setText(appInfo.label);
		

		return convertView;
	}
}
