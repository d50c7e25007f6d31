/*
 * Callback that receives a location result as an AmiLocation.
 */
package com.pritevik.navi.weather;

import com.pritevik.navi.weather.bean.AmiLocation;

public interface LocationCallback {
	public void onLocationResult(AmiLocation location);
}
