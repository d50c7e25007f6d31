/*
 * Long-click handler that empties the unlock view's password entry when it is enabled, and always
 * reports the long click as consumed.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;

class ClearOnLongClick implements View.OnLongClickListener {
	final KeyguardNumberUnlockView view;

	ClearOnLongClick(KeyguardNumberUnlockView view_) {
		view = view_;
	}

	@Override
	public boolean onLongClick(View v) {
		if (view.passwordEntry.isEnabled()) {
			view.passwordEntry.setText("");
		}
		return true;
	}
}
