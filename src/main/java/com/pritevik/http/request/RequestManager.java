/*
 * Lazily created singleton that builds query parameters and optional headers and hands them to a
 * DayPictureRequest sender.
 */
package com.pritevik.http.request;

import android.text.TextUtils;

import com.pritevik.http.handlers.CategoryHandler;
import com.pritevik.http.handlers.WallpaperHandler;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RequestManager {

	private RequestSender sender;
	private static volatile RequestManager instance = null;

	private RequestManager() {
		sender = new DayPictureRequest();
	}

	public static RequestManager getInstance() {
		// Double-checked locking: the volatile field makes the fully built instance visible to
		// other threads once it is assigned.
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null)
					instance = new RequestManager();
			}
		}
		return instance;
	}

	public void queryNavigation(String category, String version, CategoryHandler callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("h", "lsh.emukof98");
		sender.request("/nav/query.do", map, null, callback);
	}

	public void requestData(String method, String version, String ua, WallpaperHandler handler) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("v", version);
		
		// Headers stay null when ua is null or empty, so no User-Agent header is sent then.
		Header[] headers = null;
		if(!TextUtils.isEmpty(ua)) {
			headers = new Header[] { new BasicHeader("User-Agent", ua) };
		}
		sender.request(method, map, headers, handler);
	}
}
