/*
 * Backs a list view with a fixed list of ListItem rows, each a title and an optional left icon.
 * The constructor seeds a single wallpapers row typed TYPE_DIVIDER. getView fills a recycled or
 * newly inflated add_list_item view with a row's text and icon, and tags the view with its
 * ListItem.
 */
package com.pritevik.navi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
	public static final int TYPE_DIVIDER = 3;
	public static final int TYPE_FOOTER = 2;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;
	private final ArrayList<ListItem> items = new ArrayList<ListItem>();
	private final LayoutInflater inflater;

	public AppListAdapter(NavilLauncherActivity navilactivity) {
		inflater = (LayoutInflater) navilactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources resources = navilactivity.getResources();
		items.add(new ListItem(resources, R.string.group_wallpapers,
				R.drawable.ic_launcher_wallpaper, TYPE_DIVIDER));
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ListItem listitem = (ListItem) getItem(i);
		View view1;
		// A recycled view is reused as is; only its tag, text and icon are reset below, so every
		// row must come from the same layout.
		if (view == null) {
			view1 = inflater.inflate(R.layout.add_list_item, viewgroup, false);
		} else {
			view1 = view;
		}
		// The cast assumes add_list_item's root is a TextView; any other root throws
		// ClassCastException here.
		TextView textview = (TextView) view1;
		textview.setTag(listitem);
		textview.setText(listitem.title);
		textview.setCompoundDrawablesWithIntrinsicBounds(listitem.icon, null,
				null, null);
		return view1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are plain positions, so an id would change if rows shifted.
		return i;
	}

	public class ListItem {
		public final Drawable icon;
		public final int type;
		public final CharSequence title;

		public ListItem(Resources resources, int i, int j, int k) {
			super();
			title = resources.getString(i);
			// -1 means no icon; a null drawable leaves the row showing text alone.
			if (j != -1) {
				icon = resources.getDrawable(j);
			} else {
				icon = null;
			}
			type = k;

		}
	}
}
