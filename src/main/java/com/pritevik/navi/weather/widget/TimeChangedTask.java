/*
 * Runs the work for a time broadcast against the receiver's controller. For tick, time-set and
 * time-zone actions it refreshes the clock, format, weekday, lunar and date texts from a freshly
 * read Time. Any other action only leads to a full refresh, and only while
 * WeatherUtils.isCallActive returns true.
 */
package com.pritevik.navi.weather.widget;

import android.content.Intent;
import android.text.format.Time;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.utils.WeatherUtils;

import java.util.Date;

class TimeChangedTask implements Runnable {
	final Widget41Controller.TimeChangeReceiver outer;
	final Intent intent;

	TimeChangedTask(Widget41Controller.TimeChangeReceiver timeChangeReceiver, Intent intent) {
		this.outer = timeChangeReceiver;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A new Time is built on each run so it takes the current default time zone, which matters
		// after a time-zone change; setToNow then fills in the current moment.
		outer.controller.time = new Time();

		if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
		}
		outer.controller.time.setToNow();
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			DebugLog.d(outer.controller.logTag, "FF-TimeTickReceiver-----intent.getAction()="+ intent.getAction()+outer.controller.context.hashCode());
			outer.controller.updateTimeDisplay(outer.controller.context, new Date());
			outer.controller.updateTimeFormat(outer.controller.context);
			// time.weekDay counts 0 for Sunday through 6 for Saturday, and it is converted to a
			// label by WeatherUtils.
			outer.controller.weekdayView.setText(WeatherUtils.getWeekdayName(outer.controller.context, outer.controller.time.weekDay));
			outer.controller.lunarView.setText(outer.controller.getLunarDate(outer.controller.context));
			// format3339(true) gives only the date part in RFC 3339 form, without the time of day.
			outer.controller.dateView.setText(outer.controller.time.format3339(true));
		} else if (WeatherUtils.isCallActive(outer.controller.context)) {
			outer.controller.refresh();
		}
	}
}
