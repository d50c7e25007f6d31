/*
 * Describes an app widget as a launcher item, built either from an AppWidgetProviderInfo or as a
 * copy of another instance. The first constructor copies the provider's size limits, preview and
 * icon into fields. The copy constructor takes those fields plus grid position, span, host view
 * and config, and clones extras so the copy has its own bundle.
 */
package com.pritevik.navi;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.os.Parcelable;

class LauncherAppWidgetInfo2 extends BaseItemInfo {
	Bundle extras;
	int icon;
	int minHeight;
	int minResizeHeight;
	int minResizeWidth;
	int minWidth;

	String configKey;
	Parcelable configData;
	
	AppWidgetHostView hostView;
	AppWidgetProviderInfo providerInfo;
	int previewImage;

	public LauncherAppWidgetInfo2(
			AppWidgetProviderInfo appwidgetproviderinfo, String configKey, Parcelable configData) {
		super();
		extras = null;
		// Item type 4 marks widgets; the copy constructor takes itemType from its source instead.
		itemType = 4;
		providerInfo = appwidgetproviderinfo;
		component = providerInfo.provider;
		minWidth = providerInfo.minWidth;
		minHeight = providerInfo.minHeight;
		minResizeWidth = providerInfo.minResizeWidth;
		minResizeHeight = providerInfo.minResizeHeight;
		previewImage = providerInfo.previewImage;
		icon = providerInfo.icon;
		// Config is kept only as a pair: if either key or data is null, both fields stay null.
		if ((configKey != null) && (configData != null)) {
			this.configKey = configKey;
			this.configData = configData;
		}
	}

	public LauncherAppWidgetInfo2(
			LauncherAppWidgetInfo2 launcherappwidgetinfo) {
		super();
		extras = null;
		minWidth = launcherappwidgetinfo.minWidth;
		minHeight = launcherappwidgetinfo.minHeight;
		minResizeWidth = launcherappwidgetinfo.minResizeWidth;
		minResizeHeight = launcherappwidgetinfo.minResizeHeight;
		previewImage = launcherappwidgetinfo.previewImage;
		icon = launcherappwidgetinfo.icon;
		providerInfo = launcherappwidgetinfo.providerInfo;
		// Host view and provider info are shared by reference, so both instances point at the same
		// view.
		hostView = launcherappwidgetinfo.hostView;
		configKey = launcherappwidgetinfo.configKey;
		configData = launcherappwidgetinfo.configData;
		component = launcherappwidgetinfo.component;
		itemType = launcherappwidgetinfo.itemType;
		cellX = launcherappwidgetinfo.cellX;
		cellY = launcherappwidgetinfo.cellY;
		spanX = launcherappwidgetinfo.spanX;
		spanY = launcherappwidgetinfo.spanY;
		if (launcherappwidgetinfo.extras != null) {
			Bundle bundle = (Bundle) launcherappwidgetinfo.extras.clone();
			extras = bundle;
		}
	}

	@Override
	public String toString() {
		StringBuilder stringbuilder = (new StringBuilder()).append("Widget: ");
		// component comes from the provider or the source instance; toShortString gives its
		// package and class in short form.
		String s = component.toShortString();
		return stringbuilder.append(s).toString();
	}
}
