/*
 * Receives a load task together with its preview data. WidgetPreviewData holds one of these for
 * success and one for failure.
 */
package com.pritevik.navi.keyguard;

interface WidgetLoadCallback {
	void onLoadComplete(LoadTask task, WidgetPreviewData data);
}
