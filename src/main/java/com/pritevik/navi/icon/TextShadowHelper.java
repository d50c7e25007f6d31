/*
 * Saves a TextView's shadow radius, offsets and color so that applyShadow can restore them later.
 * clearShadow removes any shadow, and all three methods ignore null views.
 */
package com.pritevik.navi.icon;

import android.widget.TextView;

public class TextShadowHelper {
	
	
	/**
	 * Before saveShadow runs, applyShadow sets an all-zero layer, the same as clearShadow.
	 */
	private float shadowRadius = 0.0f;
	private float shadowDx = 0.0f;
	private float shadowDy = 0.0f;
	private int shadowColor = 0;
	
	public void saveShadow(TextView textView) {
		if(textView != null) {
			shadowRadius = textView.getShadowRadius();
			shadowDx = textView.getShadowDx();
			shadowDy = textView.getShadowDy();
			shadowColor = textView.getShadowColor();
		}
	}
	
	public void applyShadow(TextView textView) {
		if(textView != null) {
			textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
	}
	
	public static void clearShadow(TextView textView) {
		if(textView != null) {
			textView.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
		}
	}

}
