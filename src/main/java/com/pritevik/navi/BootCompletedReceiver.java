package com.pritevik.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.navi.keyguard.KeyguardService;
import com.pritevik.navi.settings.NavilSettings;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast goes out only while the keyguard setting is on, so a disabled keyguard
		// stays hidden after boot.
		boolean enabled = NavilSettings.isKeyguardEnabled(context);
		if (enabled) {
			// The lock screen's service starts with the device; the broadcast reaches it once it runs.
			context.startService(new Intent(context, KeyguardService.class));
			Intent i = new Intent("action.BOOTCOMPLETED_SHOW_KEYGUARD");
			context.sendBroadcast(i);
		}
	}

}
