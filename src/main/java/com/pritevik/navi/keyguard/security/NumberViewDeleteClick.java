/*
 * Delete handler for KeyguardNumberView: drops the last character of an enabled entry, so "42"
 * becomes "4", then calls onFull whether or not anything was removed.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;

class NumberViewDeleteClick implements View.OnClickListener{
	final  KeyguardNumberView view;
	
	NumberViewDeleteClick(KeyguardNumberView view_) {
		view = view_;
	}

	@Override
	public void onClick(View v) {
		if (view.passwordEntry.isEnabled()) {
			CharSequence pwd = view.passwordEntry.getText();
			if (pwd.length() > 0) {
				view.passwordEntry.setText(pwd.subSequence(0,
						pwd.length() - 1));
			}
		}
		view.onFull();
	
	}
}
