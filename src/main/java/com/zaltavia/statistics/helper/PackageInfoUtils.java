/*
 * Reads this app's manifest meta-data and version name through PackageManager. The app id is
 * mandatory: a missing package, a missing meta-data bundle or an empty "YJ_APP_ID" value all
 * surface as MetaDataException. The channel id and version name are optional and fall back to an
 * empty string, so only getAppId forces callers to handle failure.
 */
package com.zaltavia.statistics.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.zaltavia.statistics.exception.MetaDataException;

public class PackageInfoUtils {
	public PackageInfoUtils() {
	}

	public static Bundle getMetaData(Context context) throws NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		// Flag 128 is PackageManager.GET_META_DATA, needed for applicationInfo.metaData to be
		// filled; the bundle may still be null when the manifest declares none.
		ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
		if (applicationInfo == null) {
			LogUtils.e("PackageInfoUtils",
					LogUtils.methodPrefix("getMetadata") + " applicationInfo of " + packageName + " is null");
			throw new NameNotFoundException("getApplicationInfo is null");
		} else {
			return applicationInfo.metaData;
		}
	}

	private static String readAppId(Bundle metaData, String packageName) throws MetaDataException {
		if (CommonUtils.isNull(metaData)) {
			throw new MetaDataException("metaData is null " + packageName);
		} else {
			String appId = metaData.getString("YJ_APP_ID");
			if (CommonUtils.isEmpty((CharSequence) appId)) {
				throw new MetaDataException("metaData appID is null " + packageName);
			} else {
				return appId;
			}
		}
	}

	public static String getAppId(Context context) throws MetaDataException {
		String packageName = context.getPackageName();

		try {
			Bundle metaData = getMetaData(context);
			return readAppId(metaData, packageName);
		} catch (NameNotFoundException e) {
			// The package lookup failure is folded into MetaDataException so callers handle a
			// single checked type.
			throw new MetaDataException("can not find this application " + packageName);
		}
	}

	private static String readChannelId(Bundle metaData, String packageName) {
		// Empty when there is no meta-data; when the bundle lacks "YJ_CHANNEL_ID",
		// Bundle.getString returns null, which is passed through.
		return !CommonUtils.isNotNull(metaData) ? "" : metaData.getString("YJ_CHANNEL_ID");
	}

	public static String getChannelId(Context context) {
		String packageName = context.getPackageName();
		String channelId;
		try {
			Bundle metaData = getMetaData(context);
			channelId = readChannelId(metaData, packageName);
		} catch (NameNotFoundException e) {
			LogUtils.e("PackageInfoUtils", LogUtils.methodPrefix("getChannelID") + e.toString());
			channelId = "";
		}

		return channelId;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		String packageName = "";

		try {
			PackageManager packageManager = context.getPackageManager();
			packageName = context.getPackageName();
			versionName = packageManager.getPackageInfo(packageName, 1).versionName;
		} catch (Exception e) {
			LogUtils.e("PackageInfoUtils",
					LogUtils.methodPrefix("getAppVersionName") + " can not find " + packageName);
		}

		return versionName;
	}
}
