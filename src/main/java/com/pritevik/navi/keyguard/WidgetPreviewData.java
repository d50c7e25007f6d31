/*
 * Holds the inputs and results of loading widget previews for a single widget id. These are the
 * provider list, either ready preview bitmaps or a target width and height, the bitmaps loaded so
 * far, and callbacks for success and failure. recycleBitmaps empties both bitmap lists and
 * recycles each bitmap first only when cancelling.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;

import java.util.ArrayList;

class WidgetPreviewData {

	/** 任务类型 */
	enum TaskType {

		/** 获取详细信息 */
		LoadWidgetPreviewData

	}

	int widgetId;

	ArrayList<AppWidgetProviderInfo> providers;

	int width;

	int height;

	ArrayList<Bitmap> previewBitmaps;

	ArrayList<Bitmap> loadedBitmaps;
	
	WidgetLoadCallback successCallback;

	WidgetLoadCallback failureCallback;

	WidgetPreviewData(int widgetId, ArrayList<AppWidgetProviderInfo> providers,
			ArrayList<Bitmap> previewBitmaps, WidgetLoadCallback successCallback,
			WidgetLoadCallback failureCallback) {
		this.widgetId = widgetId;
		this.providers = providers;
		this.previewBitmaps = previewBitmaps;
		this.loadedBitmaps = new ArrayList<Bitmap>();
		// Width and height are -1 when the previews come in as bitmaps.
		height = -1;
		width = -1;
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
	}

	/**
	 * This constructor leaves previewBitmaps null, and recycleBitmaps then skips that list.
	 */
	WidgetPreviewData(int widgetId, ArrayList<AppWidgetProviderInfo> providers,
			int width, int height, WidgetLoadCallback successCallback,
			WidgetLoadCallback failureCallback) {
		this.widgetId = widgetId;
		this.providers = providers;
		this.loadedBitmaps = new ArrayList<Bitmap>();
		this.width = width;
		this.height = height;
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
	}

	/**
	 * With cancel false the lists are only cleared, so the bitmaps stay usable wherever else they
	 * are held. With cancel true each bitmap is also recycled, must not be drawn afterwards, and
	 * every list element must be non-null.
	 */
	void recycleBitmaps(boolean cancel) {

		if (previewBitmaps != null) {

			if (cancel) {
				for (Bitmap bitmap : previewBitmaps) {
					bitmap.recycle();
				}
			}

			previewBitmaps.clear();
		}

		if (loadedBitmaps != null) {

			if (cancel) {
				for (Bitmap bitmap : loadedBitmaps) {
					bitmap.recycle();
				}
			}

			loadedBitmaps.clear();
		}
	}
}
