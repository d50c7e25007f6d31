/*
 * Item record for a widget that has not been placed yet. It copies size, preview and icon fields
 * out of an AppWidgetProviderInfo so they can be read directly. The key and data pair is kept only
 * when both are non-null. The copy constructor duplicates these fields together with spans, host
 * view and extras.
 */
package com.pritevik.navi.keyguard.kwdata;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

public class PendingAppWidgetInfo extends ItemInfo {
    public AppWidgetProviderInfo providerInfo;
    String key;
    Parcelable data;
    public AppWidgetHostView hostView;
    public int minWidth;
    public int minHeight;
    public int minResizeWidth;
    public int minResizeHeight;
    public int previewImage;
    public int icon;
    public ComponentName provider;
    public Bundle extras = null;

    public PendingAppWidgetInfo(AppWidgetProviderInfo info, String preferKey, Parcelable preferData) {
        providerInfo = info;
        provider = providerInfo.provider;
        minWidth = providerInfo.minWidth;
        minHeight = providerInfo.minHeight;
        minResizeWidth = providerInfo.minResizeWidth;
        minResizeHeight = providerInfo.minResizeHeight;
        previewImage = info.previewImage;
        icon = info.icon;
        // If either preference argument is null, both key and data stay null.
        if (preferKey != null && preferData != null) {
            key = preferKey;
            data = preferData;
        }
    }

    /* Creates a copy of the given info */
    public PendingAppWidgetInfo(PendingAppWidgetInfo pw) {
        minWidth = pw.minWidth;
        minHeight = pw.minHeight;
        minResizeWidth = pw.minResizeWidth;
        minResizeHeight = pw.minResizeHeight;
        previewImage = pw.previewImage;
        icon = pw.icon;
        providerInfo = pw.providerInfo;
        hostView = pw.hostView;
        key = pw.key;
        data = pw.data;
        provider = pw.provider;
        // Of the ItemInfo fields, only the spans and max spans are copied; position, min spans,
        // title and the rest keep their defaults.
        spanX = pw.spanX;
        spanY = pw.spanY;
        maxSpanX = pw.maxSpanX;
        maxSpanY = pw.maxSpanY;
        // extras gets its own shallow Bundle clone, so adding keys to the copy leaves the original
        // unchanged, while the host view and provider info stay shared.
        extras = pw.extras == null ? null : (Bundle)pw.extras.clone();
    }
}
