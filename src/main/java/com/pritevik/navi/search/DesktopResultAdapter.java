/*
 * Backs a list with DesktopSearchView.tags. Count and items are read live from that list, and all
 * data binding is handed to view.bindAppItem with the row's ViewHolder. The adapter only inflates
 * rows, finds their views and pads the icon.
 */
package com.pritevik.navi.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;

class DesktopResultAdapter extends BaseAdapter
{
	final DesktopSearchView view;
	DesktopResultAdapter(DesktopSearchView view)
	{
		this.view = view;
	}
	@Override
	public int getCount() {
		return view.tags.size();
	}

	@Override
	public Object getItem(int position) {
		return view.tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position, so ids are not stable across changes to tags.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        DesktopSearchView.ViewHolder holder;
        if (convertView == null) {
        	convertView = view.inflater.inflate(R.layout.zzzz_search_listview_item, null);
            holder = new DesktopSearchView.ViewHolder();
           
            holder.iconView = (ImageView) convertView.findViewById(R.id.search_item_icon);
            // Padding is set only when a row is inflated. Recycled rows keep the padding they
            // already have.
            holder.iconView.setPadding(view.iconPadding, view.iconPadding, view.iconPadding, view.iconPadding);
			holder.titleView = (TextView) convertView.findViewById(R.id.search_textview_item_label);
			holder.actionView = (ImageView)convertView.findViewById(R.id.search_imageview_download);
			convertView.setTag(holder);
        } else {
            holder = (DesktopSearchView.ViewHolder) convertView.getTag();
        }
        view.bindAppItem(position, holder);
		return convertView;
	}
}
