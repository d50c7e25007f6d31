/*
 * Long-click handler that clears an enabled entry, calls onFull in every case, and reports the
 * long click as consumed.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;

class NumberViewLongClick implements View.OnLongClickListener {
	final KeyguardNumberView view;
	
	NumberViewLongClick(KeyguardNumberView view_) {
		view = view_;
	}

	@Override
	public boolean onLongClick(View arg0) {
		if (view.passwordEntry.isEnabled()) {
			view.passwordEntry.setText("");
		}
		view.onFull();
		return true;
	}
}
