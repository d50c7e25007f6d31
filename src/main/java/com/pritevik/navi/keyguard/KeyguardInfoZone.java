/*
 * Inflates kg_info_zone into this layout at construction and starts listening on an
 * InfoZoneAppWidgetHost. It then places a widget body, handled by a Widget41Controller with its
 * weather part hidden, in the time-zone container. getWidgetController hands that controller to
 * callers.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.infozone.InfoZoneAppWidgetHost;
import com.pritevik.navi.weather.widget.Widget41Controller;

public class KeyguardInfoZone extends LinearLayout {

	private View mInfoView;

	private final String mShowTimeInfoKey = "showTimeInfo";
	private FrameLayout mTimeZoneContainer = null;

	private static final String TAG = "KeyguardInfoZone";
	private Context mContext;
	private Widget41Controller mWidgetController;

	public KeyguardInfoZone(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.d(TAG, "KeyguardInfoZone()");

		mContext = context;
		initUI2(context);

	}

	private AppWidgetManager mAppWidgetManager;
	private AppWidgetHost mAppWidgetHost;

	private void initUI2(Context context) {
		DebugLog.d(TAG, "initUI()");

		View view = LayoutInflater.from(context).inflate(
				R.layout.kg_info_zone, this);
		mTimeZoneContainer = (FrameLayout) view
				.findViewById(R.id.kg_time_zone);

		mAppWidgetHost = new InfoZoneAppWidgetHost(mContext, 1024);
		mAppWidgetHost.startListening();

		mAppWidgetManager = AppWidgetManager.getInstance(mContext);

		loadWidgetView2();
	}

	/*
	 * Adds the widget view into the time zone container.
	 */
	public void loadWidgetView2() {
		DebugLog.d(TAG, "loadWidgetView()");
		// Each call inflates another body and adds it to the container, and the controller field
		// then points to the newest one.
		View parent = LayoutInflater.from(mContext).inflate(
				R.layout.w_widget41_body,
				null);
		mWidgetController = new Widget41Controller(mContext, parent);
		mTimeZoneContainer.addView(parent);
		mWidgetController.setWeatherVisible(false);
	}

	public Widget41Controller getWidgetController() {
		DebugLog.d(TAG, "getmWidgetController()");
		return mWidgetController;
	}
}
