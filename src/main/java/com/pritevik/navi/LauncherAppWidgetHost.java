package com.pritevik.navi;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of app widgets; deleting a widget's item gives its id back here.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
    /**
     * Widget ids are allocated under this host id; another id would not find them.
     */
    static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }
}
