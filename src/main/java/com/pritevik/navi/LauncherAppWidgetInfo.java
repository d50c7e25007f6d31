/*
 * Favorites entry for a home-screen widget. It holds the widget id, provider component, page and
 * slot indexes, and the host view once one is created. When saved, it writes the widget id next to
 * the base item columns. Sizing the host view happens once through bindOnce, or on every call to
 * bindHostView.
 */
package com.pritevik.navi;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;

import com.pritevik.navi.LauncherContract.Favorites;

public class LauncherAppWidgetInfo extends ItemInfo {
	/**
	 * Indicates that the widget hasn't been instantiated yet.
	 */
	static final int INVALID_ID = -1;

	private boolean bound;

	/**
	 * Identifier for this widget.
	 */
	int appWidgetId = INVALID_ID;

	int pageIndex = -1;

	int slotIndex = -1;

	/**
	 * View that holds this widget after it's been created.
	 */
	AppWidgetHostView hostView = null;

	ComponentName provider;

	LauncherAppWidgetInfo(int appWidgetId, ComponentName provider) {
		this.itemType = Favorites.ITEM_TYPE_APPWIDGET;
		this.appWidgetId = appWidgetId;
		this.provider = provider;
		// Both spans start at -1, and bindHostView passes whatever values they hold to the size
		// update.
		spanX=-1;
		spanY=-1;
	}

	@Override
	public void onAddToDatabase(ContentValues values, AddMode addMode) {
		super.onAddToDatabase(values, addMode);
		values.put(Favorites.COLUMN_APP_WIDGET_ID, appWidgetId);
	}

	void bindOnce(NavilLauncherActivity activity) {
		// Only bindHostView sets this flag, so later calls skip resizing.
		if (!bound)
			bindHostView(activity);
	}

	void bindHostView(NavilLauncherActivity activity) {
		WidgetUtils.updateWidgetSize(hostView, activity, spanX, spanY);
		bound = true;
	}

	@Override
	public String toString() {
		return "AppWidget(id=" + Integer.toString(appWidgetId) + ")";
	}

	@Override
	public void unbind() {
		super.unbind();
		// Drops the host view reference after the base item has unbound.
		hostView = null;
	}

}
