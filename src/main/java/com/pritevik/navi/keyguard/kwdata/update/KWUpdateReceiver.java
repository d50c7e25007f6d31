package com.pritevik.navi.keyguard.kwdata.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Hears apps come and go for the lock screen's widgets: a package removed for good takes its
 * widgets with it (UpdateListener.onUpdate); an app added or changed may bring new widgets
 * (onRefresh). The listener hears it on the main thread.
 */
public class KWUpdateReceiver extends BroadcastReceiver {
	/**
	 * Only one listener is kept: a second addListener replaces the first.
	 */
	UpdateListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addListener(UpdateListener listener) {
		this.listener = listener;
	}

	/** Hands the names to the listener, through UpdateTask. */
	class Updater {
		final KWUpdateReceiver outer = KWUpdateReceiver.this;

		void post(ArrayList<String> names, boolean permanent) {
			handler.post(new UpdateTask(this, names, permanent));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without data there is no package name to act on.
		if (intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			ArrayList<String> names = new ArrayList<String>();
			names.add(packageName);
			// A removal with EXTRA_REPLACING set is part of an update, so permanent is passed as
			// false; without the extra it counts as permanent.
			new Updater().post(names, !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
		} else if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Read again when the task runs, as the listener may have been replaced
					// between posting and running.
					if (listener != null) {
						listener.onRefresh();
					}
				}
			});
		}
	}
}
