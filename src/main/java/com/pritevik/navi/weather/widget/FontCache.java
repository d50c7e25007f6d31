/*
 * Loads typefaces from the app's assets by path and keeps each one in a static map, so that later
 * calls with the same path reuse the same Typeface object and skip reading the asset again.
 */
package com.pritevik.navi.weather.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
	public static final String THIN_FONT_PATH = "font/Roboto-Thin.ttf";
	public static final String REGULAR_FONT_PATH = "font/Roboto-Regular.ttf";

	private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

	/**
	 * 获取字体文件
	 * 
	 * @param name
	 *            文件名
	 * @param context
	 *            context
	 * @return 字体
	 */
	public static Typeface getTypeface(final String name, final Context context) {
		// A null argument is rejected here, before it can reach the Hashtable, which would also
		// throw on a null key.
		if(name == null || context == null){
			throw new NullPointerException("null = name or null = context");
		}
		Typeface tf = fontCache.get(name);
		if (tf == null) {
			// On a miss the asset is read once and stored under the path used for the lookup.
			tf = Typeface.createFromAsset(context.getAssets(), name);
			fontCache.put(name, tf);
		}

		return tf;
	}
}
