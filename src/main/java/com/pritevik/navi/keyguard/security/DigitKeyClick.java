/*
 * Click handler for a NumberPadKey that appends the key's digit to the key's target text view.
 */
package com.pritevik.navi.keyguard.security;

import android.view.View;
import android.widget.TextView;

/*
 * 点击数字按钮的动作
 */
class DigitKeyClick implements View.OnClickListener {

	final NumberPadKey key;

	DigitKeyClick(NumberPadKey key_) {
		key = key_;
	}

	@Override
	public void onClick(View arg0) {
		// The target is looked up from the root view on first use and kept only if it is a
		// TextView; a zero targetId skips the lookup.
		if (key.target == null && key.targetId > 0) {
			final View rootView = key.getRootView();
			View view = rootView.findViewById(key.targetId);
			if (view != null && view instanceof TextView) {
				key.target = (TextView) view;
			}
		}

		if (key.target != null && key.target.isEnabled()) {
			// Appends only while the text is shorter than four characters: "123" plus 7 gives
			// "1237", and later presses are ignored.
			if (key.target.length() < 4) {      // hard code 4.
				key.target.append(String.valueOf(key.value));
			}
		}
	}
}
