/*
 * Reads Android system properties once, in the static initializer when the class loads, and
 * exposes them as constants, so later property changes are not seen. Each read falls back to the
 * given default when the property is unset.
 */
package com.zaltavia.statistics.helper;

import android.os.SystemProperties;

public class DeviceProperties {
	public final static String romVersion;
	public final static String brand;
	public static final String model;
	public static final String extModel;
	public static final boolean multiSim;
	public static final boolean isGionee;
	public static final String brandModel;

	public static final boolean geminiSupport;

	static {
		romVersion = getRomVersion("");
		brand = getProperty("ro.product.brand", "GiONEE");
		model = getProperty("ro.product.model", "Phone");
		extModel = getProperty("ro.gn.extmodel", "Phone");
		String numeric = getOperatorNumeric("");
		// True when the operator numeric list holds a comma, as with two values "a,b"; an unset
		// property yields "" and false.
		multiSim = numeric.contains(",");
		geminiSupport = getProperty("ro.mediatek.gemini_support", "").equals("true");
		String manufacturer = getProperty("ro.product.manufacturer", "");
		// Case-insensitive match of the manufacturer property; the empty default gives false.
		isGionee = manufacturer.equalsIgnoreCase("GIONEE");
		brandModel = brand + "￥" + model;
	}

	public static String getOperatorNumeric(String defaultValue) {
		return getProperty("gsm.operator.numeric", defaultValue);
	}

	private static String getProperty(String key, String defaultValue) {
		return SystemProperties.get(key, defaultValue);
	}

	public static String getOperatorNumeric2(String defaultValue) {
		return getProperty("gsm.operator.numeric.2", defaultValue);
	}

	private static String getRomVersion(String defaultValue) {
		return getProperty("ro.gn.gnromvernumber", defaultValue);
	}
}
