/*
 * A lazily created singleton that enables Umeng push for the app and installs PushClickHandler, so
 * notification taps can reach this manager. It also runs Umeng's update check when a push asks for
 * one.
 */
package com.pritevik.navi.push;

import android.content.Context;

import com.pritevik.navi.debug.DebugLog;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

public class PushManager {
	public static PushManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The holder class is initialized only on the first getInstance call, so the instance is
	 * created then and not when PushManager loads.
	 */
	private static class InstanceHolder {
		public static PushManager INSTANCE = new PushManager();
	}

	public void setup(Context app) {
		PushAgent mPushAgent = PushAgent.getInstance(app);
		DebugLog.e("ddd", "========mPushAgent.isEnabled()==="
				+ mPushAgent.isEnabled());
		// Push is enabled and the device token is read only when push was off; the click handler
		// is set in either case.
		if (!mPushAgent.isEnabled()) {
			mPushAgent.enable();
			String device_token = UmengRegistrar.getRegistrationId(app);

			DebugLog.e("ddd", "----device_token===" + device_token);
		}

		setClickHandler(mPushAgent);
	}

	private void setClickHandler(PushAgent pushAgent) {
		pushAgent.setNotificationClickHandler(new PushClickHandler(this));
	}

	final void checkUpdate(Context app) {
		// The update check is allowed on any network, not only Wi-Fi, and uses UI style 0.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateUIStyle(0);
		UmengUpdateAgent.update(app);
	}
}
