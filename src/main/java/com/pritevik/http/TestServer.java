/*
 * Reports whether a test-server marker is present. Each supported type maps to a fixed path under
 * the external storage root, and the answer is whether that path exists.
 */
package com.pritevik.http;

import android.os.Environment;

import java.io.File;

public class TestServer {
	private static final String TAG = "AmiL_TestServer";
	private static final String weatherServerPath = "/gionee_ami_launcher_weather_test_server";
	private static final String daypictureServerPath = "/gionee_ami_launcher_daypicture_test_server";
	
	public static final int WEATHER_TYPE = 1;
	public static final int DAYPICTURE_TYPE = 2;
	
	/**
	 * Any type other than WEATHER_TYPE or DAYPICTURE_TYPE yields false.
	 */
	public static boolean isServerAvailable(int type) {
		boolean ret = false;
		if (type == WEATHER_TYPE) {
			ret = existsOnExternalStorage(weatherServerPath);
		} else if (type == DAYPICTURE_TYPE) {
			ret = existsOnExternalStorage(daypictureServerPath);
		}
		
		return ret;
	}
	
	private static boolean existsOnExternalStorage(String fileName) {
		boolean ret = false;
        // Unmounted or absent external storage counts as not available, and the path is not
        // checked at all.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fullPathName = Environment.getExternalStorageDirectory() + fileName;
            java.io.File f = new File(fullPathName);
            if (f.exists()) {
            	ret = true;
            }
        }
		
        return ret;
	}
}
