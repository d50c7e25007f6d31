/*
 * Caches the default display's width, height and density in static fields and converts between dp
 * and px with them. init, from a Service's application or from a Context, must run before the
 * getters, which otherwise return 0. getLayoutWidth and getLayoutHeight snap the cached size to
 * one of three fixed tiers.
 */
package com.pritevik.screen;

import android.app.Service;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pritevik.navi.debug.DebugLog;

public class ScreenUtils {
	private static final String tag = "EmotionScreenUtils";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;

	/**
	 * Divisor used by getShrinkDensity; with density 3.0 that returns 1.0.
	 */
	public static final float shrinkFactor = 3.0f;
	
	private static int fullWidth = 1080, fullHeight = 1920;//1080 * 1920
	private static int mediumWidth = 720, mediumHeight = 1280;//720 * 1280
	private static int smallWidth = 540, smallHeight = 960;//540 * 960
	
	private static int layoutWidth = 0, layoutHeight = 0;

	public static void init(Service service) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)service.getApplication().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		// The layout size starts as the real screen size, and the tier getters overwrite it.
		layoutWidth = screenWidth;
		layoutHeight = screenHeight;
		
		DebugLog.i(tag, "SCREEN_WIDTH = " + screenWidth);
		DebugLog.i(tag, "SCREEN_HEIGHT = " + screenHeight);
		DebugLog.i(tag, "SCREEN_DENSITY = " + density);
	}
	
	public static void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		
		layoutWidth = screenWidth;
		layoutHeight = screenHeight;
		
		DebugLog.i(tag, "SCREEN_WIDTH = " + screenWidth);
		DebugLog.i(tag, "SCREEN_HEIGHT = " + screenHeight);
		DebugLog.i(tag, "SCREEN_DENSITY = " + density);
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static float getDensity() {
		return density;
	}
	
	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
		// 2.75 is 27.5 + 0.5 = 28 px.
		return (int)(dp * density + 0.5f);
	}
	
	public static int pxToDp(float px) {
		return (int)(px / density + 0.5f);
	}
	
	public static float getShrinkDensity() {
		float densityScale = density / shrinkFactor;
		DebugLog.v(tag, "getShrinkDensity densityScale:"+densityScale);
		return densityScale;
	}
	
	public static int getLayoutWidth(){
		// Widths up to 540 become 540, up to 720 become 720, and anything larger becomes 1080; for
		// example, 600 gives 720 and 768 gives 1080. The result is stored back, and each tier maps
		// to itself, so repeat calls return the same value.
		if(layoutWidth <= smallWidth){
			layoutWidth = smallWidth;
		}else if(smallWidth < layoutWidth && layoutWidth <= mediumWidth){
			layoutWidth = mediumWidth;
		}else{
			layoutWidth = fullWidth;
		}
		return layoutWidth;
	}
	
	public static int getLayoutHeight(){
		// Heights use the same tiers: up to 960, up to 1280, otherwise 1920.
		if(layoutHeight <= smallHeight){
			layoutHeight = smallHeight;
		}else if(smallHeight < layoutHeight && layoutHeight <= mediumHeight){
			layoutHeight = mediumHeight;
		}else{
			layoutHeight = fullHeight;
		}
		return layoutHeight;
	}
}
