/*
 * Adapter that shows SearchResult items as rows, each with a title and a bitmap icon. A row's
 * views are found once and kept in a ViewHolder stored as the view's tag. getItem and getItemId
 * return null and 0, so callers must index the list they passed in themselves.
 */
package com.pritevik.navi.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;

import java.util.ArrayList;

public class ContactResultAdapter extends BaseAdapter {
	private ArrayList<SearchResult> items;
	private LayoutInflater inflater;
	private Context context;

	public ContactResultAdapter(Context context, ArrayList<SearchResult> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The previous list object is emptied before it is replaced. A list the caller still holds
	 * from an earlier call is therefore cleared. Passing the same list again leaves the adapter
	 * with that list emptied.
	 */
	public void setItems(ArrayList<SearchResult> items) {
		if (this.items != null) {
			this.items.clear();
		}
		this.items = items;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list.
		return this.items == null || this.items.size() == 0 ? 0 : this.items
				.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only newly inflated rows look up their views. Recycled rows get them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.zzzz_search_contacts_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be a valid index into items. getCount returns the list size, so the list
		// view keeps this true.
		holder.name.setText(items.get(position).getTitle());
		holder.icon.setImageBitmap(items.get(position).getIcon());
		return convertView;
	}
	class ViewHolder {
		public ImageView icon = null;
		public TextView name = null;
	}
}
