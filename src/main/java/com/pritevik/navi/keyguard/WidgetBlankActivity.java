package com.pritevik.navi.keyguard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Comes in front of the lock screen while the system asks the user to let a widget be bound, or
 * the widget's own screen configures it: it starts that screen (extra start_intent) for a result
 * (extra request_code) and hands the result to the widget workspace.
 */
public class WidgetBlankActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on the first creation. After a restore, the started screen is already
		// running, and its result still comes back here.
		if (savedInstanceState == null) {
			Intent start = getIntent().getParcelableExtra("start_intent");
			try {
				// request_code must be present and zero or more, because a negative code brings no
				// result back.
				startActivityForResult(start, getIntent().getIntExtra("request_code", -1));
			} catch (ActivityNotFoundException e) {
				// When there is no screen to start, this counts as a cancel, so the workspace
				// still hears and the activity finishes.
				onActivityResult(getIntent().getIntExtra("request_code", -1), RESULT_CANCELED, null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the result is, the lock screen takes over again.
		KeyguardViewManager.getInstance(this).setForceUnlock(false);
		KWDragController controller = KWDragController.getInstance();
		if (controller != null && controller.getWorkspace() != null) {
			controller.getWorkspace().onActivityResultHandler(requestCode, resultCode, data);
		}
		finish();
	}
}
