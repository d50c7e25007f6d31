/*
 * Click handler for the unlock view's delete button: removes the last character of an enabled
 * password entry, so "123" becomes "12"; an empty entry stays unchanged.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;

class DeleteOnClick implements View.OnClickListener{
	
	final KeyguardNumberUnlockView view;
	DeleteOnClick(KeyguardNumberUnlockView view_) {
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
	}
}
