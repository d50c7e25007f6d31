/*
 * Holds shared constants: package names for an upgrade app and two wallpaper timing services, a
 * "@@" value separator, and request code 31.
 */
package com.pritevik.navi.shortcut;

public class UpgradeConstants {
	/**
	 * upgrade的PackageName
	 */
	public static final String upgradeAppPackage = "com.pritevik.navi.upgrade_app";
	/**
	 * 分割符
	 */
	public static final String valueSeparator = "@@";
	public static final int requestCode = 31;
	public static final String wallpaperTimingUpdatePackage = "com.pritevik.navi.wallpaper_timing_update";
	public static final String wallpaperTimingDownloadPackage = "com.pritevik.navi.wallpaper_timing_download";
}
