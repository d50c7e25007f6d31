/*
 * Button that shows one digit and, through its DigitKeyClick listener, appends that digit to a
 * target TextView that is found by id or set directly. The digit and target id come from the
 * NumPadKey styleable attributes, and the text uses a cached Roboto Thin typeface.
 */
package com.pritevik.navi.keyguard.security;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.Button;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.weather.widget.FontCache;

/*
 * Digit key that appends its value to a target text view.
 */
public class NumberPadKey extends Button {

	private Typeface typeface;

	public NumberPadKey(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	boolean pressed;

	/**
	 * Stays -1 when the layout omits the attribute, and the key then shows and appends "-1".
	 */
	int value = -1;

	int targetId;

	TextView target = null;

	public NumberPadKey(Context context) {
		this(context, null);
	}

	public NumberPadKey(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.NumPadKey);
		value = typedArray.getInt(0, value);
		// This local shadows the field; setTargetId stores it and clears any cached target.
		int targetId = typedArray.getResourceId(1, 0);
		setTargetId(targetId);
		setText(String.valueOf(value));

		typeface = FontCache.getTypeface("font/Roboto-Thin.ttf", context);
		setTypeface(typeface);

		// Field initializers run before this body, so clickListener already holds its
		// DigitKeyClick here.
		setOnClickListener(clickListener);
		setHapticFeedbackEnabled(true);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private OnClickListener clickListener = new DigitKeyClick(this);

	public void setTarget(TextView textView) {
		target = textView;
	}

	public void performHaptic() {
		performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
				HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
						| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
	}

	public void setTargetId(int id) {
		target = null;
		targetId = id;
	}

}
