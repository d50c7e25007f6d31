/*
 * Supplies a settings fragment Context and reports whether two Xposed-related features are active.
 */
package com.pritevik.navi.xposed.installer;

import android.content.Context;

public interface XposedApi {
    Context getSettingFragmentContext();
    boolean isAmigoXposedFrameworkActived();
	boolean isXposedRecentTaskActived();
}
