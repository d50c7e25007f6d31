/*
 * JSON response handler for category queries that only logs the received body; an exception while
 * converting it to a string goes to onFailure.
 */
package com.pritevik.http.handlers;

import com.pritevik.http.httputils.JsonResponseHandler;
import com.pritevik.http.model.CategoryInfo;
import com.pritevik.navi.debug.DebugLog;

import org.json.JSONObject;

public class CategoryHandler extends JsonResponseHandler {

	public void handleCategory(CategoryInfo category) {
	}

	@Override
	public final void onJsonResponse(int statusCode, JSONObject response) {
		try {
			DebugLog.e("ddd", "=====response.toString()=====" + response.toString());
		} catch (Exception ex) {
			onFailure(ex, "RecommendSongsHandler parseJson error", -111);
		}
	}
}
