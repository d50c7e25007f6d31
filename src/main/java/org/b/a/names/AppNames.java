/*
 * Gets the app name for a Context by delegating to AppNameResolver.
 */
package org.b.a.names;

import android.content.Context;

public class AppNames {

	public static String getAppName(Context context) {
		return com.shared.core.util.names.AppNameResolver.getAppName(context);
	}
}
