/*
 * Click listener set on the password entry whose onClick does nothing, so taps on the field start
 * no action.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final KeyguardAbsKeyInputView view;
	
	NoOpClickListener(KeyguardAbsKeyInputView view_) {
		view = view_;
	}

	@Override
	public void onClick(View v) {
	}
}
