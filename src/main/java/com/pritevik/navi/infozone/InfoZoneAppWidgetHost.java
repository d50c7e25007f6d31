package com.pritevik.navi.infozone;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The info zone's widget host: it holds the ids of the widgets that the posted messages show and
 * makes their views.
 */
public class InfoZoneAppWidgetHost extends AppWidgetHost {
	public InfoZoneAppWidgetHost(Context context, int hostId) {
		// Widget ids are allocated under hostId, so it must stay the same for those ids to stay
		// with this host.
		super(context, hostId);
	}
}
