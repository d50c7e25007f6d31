/*
 * Item record for a placed app widget. On top of ItemInfo's fields it carries the widget id, the
 * provider, an optional host view and a second span pair. ensureBound sizes the host view once
 * through WidgetHostBinder.updateWidgetSize using the current spans, then marks the item bound so
 * later calls skip it. writeToValues adds the widget id to the base columns, and release drops the
 * host view reference.
 */
package com.pritevik.navi.keyguard.kwdata;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

import com.pritevik.navi.keyguard.WidgetHostBinder;

public class LauncherAppWidgetInfo extends ItemInfo {
    final static int NO_WIDGET_ID = -1;
    int appWidgetId = NO_WIDGET_ID;

    public int spanX2 = -1;

    public int spanY2 = -1;

    /**
     * Indicates whether we've tried to bind this widget yet
     */
    private boolean bound;

    /**
     * Valid widget provider for the appWidgetId stored in this widget.
     */
    ComponentName provider;

    /**
     * View for this widget
     */
    public AppWidgetHostView hostView = null;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName cn) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        this.provider = cn;
        // Spans start at -1, the unset value, instead of ItemInfo's default of 1, until the caller
        // assigns real spans.
        spanX = -1;
        spanY = -1;
    }

    @Override
    public void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("appWidgetId", appWidgetId);
    }

    /**
     * The host view and spans are passed straight to updateWidgetSize, so both should be set
     * before this runs.
     */
    void bindWidget(Context context) {
        WidgetHostBinder.updateWidgetSize(hostView, context, spanX, spanY);
        bound = true;
    }

    public void ensureBound(Context context) {
        // Only this method and setBound set the flag. Changing the spans later does not resize the
        // view again unless setBound(false) is called first.
        if (!bound) {
            bindWidget(context);
        }
    }

    public int getWidgetId() {
        return this.appWidgetId;
    }

    public void setWidgetId(int widgetId) {
        this.appWidgetId = widgetId;
    }

    public ComponentName getProvider() {
        return this.provider;
    }

    public void setProvider(ComponentName provider) {
        this.provider = provider;
    }

    public int getSpanX2() {
        return spanX2;
    }

    public void setSpanX2(int spanX2) {
        this.spanX2 = spanX2;
    }

    public int getSpanY2() {
        return spanY2;
    }

    public void setSpanY2(int spanY2) {
        this.spanY2 = spanY2;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public AppWidgetHostView getHostView() {
        return hostView;
    }

    public void setHostView(AppWidgetHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void release() {
        super.release();
        hostView = null;
    }

    @Override
    public String toString() {
        // Screen, cellX and cellY are joined with no separator, so screen 1 with cell 2,3 prints
        // as loc:123.
        return "id:" + id + ",title:" + title + ",widgetId:" + appWidgetId + ",loc:" + screen + cellX + cellY;
    }
}
