/*
 * Parses the "data" array of a JSON response into WallpaperData objects with the shared Gson
 * instance and passes the list to handleWallpapers, which subclasses override; a missing array or
 * a parse error goes to onFailure instead.
 */
package com.pritevik.http.handlers;

import com.pritevik.http.GsonProvider;
import com.pritevik.http.httputils.JsonResponseHandler;
import com.pritevik.http.model.WallpaperData;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class WallpaperHandler extends JsonResponseHandler {

	public void handleWallpapers(ArrayList<WallpaperData> wallpaperlist) {
		
	}
	
	@Override
	public final void onJsonResponse(int statusCode, JSONObject response) {
		try {
			Type type =new WallpaperListType(this).getType();
			ArrayList<WallpaperData> jsons = GsonProvider.getInstance().getGson().fromJson(response.getJSONArray("data").toString(), type);
			handleWallpapers(jsons);
		} catch (Exception ex) {
			onFailure(ex,"WallpaperDataHandler parseJson error", -111);
		}
	}
}
