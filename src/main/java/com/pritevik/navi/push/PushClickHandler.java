/*
 * Handles taps on Umeng push notifications. For a custom action, it scans the message's extra
 * key-value map and asks PushManager for an update check when it finds key "upgrade" with value
 * "ok". It then launches the app. The launch, open-activity and open-URL actions log the message
 * fields and leave the work to Umeng's default handling.
 */
package com.pritevik.navi.push;

import android.content.Context;

import com.pritevik.navi.debug.DebugLog;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class PushClickHandler extends UmengNotificationClickHandler {
	final PushManager manager;

	PushClickHandler(PushManager m) {
		manager = m;
	}

	@Override
	public void dealWithCustomAction(Context content, UMessage message) {
		Map<String, String> map = message.extra;
		// A message without extras skips the scan but still launches the app.
		if (map != null) {
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Map keys are unique, so the update check starts at most once per message; all
				// other keys are ignored.
				if (key.equals("upgrade") && value.equals("ok")) {
					manager.checkUpdate(content);
				}
			}
		}

		DebugLog.e("ddd", "======arg1====" + message.extra);
		// The app is launched whether or not an upgrade entry was present.
		launchApp(content, message);
	}

	@Override
	public void launchApp(Context context, UMessage message) {
		DebugLog.e("ddd", "======arg1====" + message.activity + "====22=="
				+ message.custom + "===333===" + message.title + "==========" + message);
		super.launchApp(context, message);
	}

	@Override
	public void openActivity(Context context, UMessage message) {
		DebugLog.e("ddd", "=====ssssssssssss11111111====" + message.activity
				+ "====22==" + message.custom + "===333===" + message.title
				+ "==========" + message);
		super.openActivity(context, message);
	}

	@Override
	public void openUrl(Context context, UMessage message) {
		DebugLog.e("ddd", "======ddddddddddddd222222222===" + message.activity
				+ "====22==" + message.custom + "===333===" + message.title
				+ "==========" + message);
		super.openUrl(context, message);
	}

}
