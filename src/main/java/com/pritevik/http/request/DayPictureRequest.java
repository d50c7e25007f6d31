/*
 * Request sender for the day-picture service; each request passes its path, parameters, headers
 * and handler unchanged to the inherited sendRequest.
 */
package com.pritevik.http.request;

import com.pritevik.http.TestServer;
import com.pritevik.http.httputils.BaseHttpClient;
import com.pritevik.http.httputils.ResponseHandler;
import com.pritevik.navi.debug.DebugLog;

import java.util.HashMap;

import org.apache.http.Header;

public class DayPictureRequest extends BaseHttpClient implements RequestSender {
    public DayPictureRequest() {
        // The base URL is chosen once at construction, so a later change in test-server
        // availability only affects instances created afterwards.
        if (TestServer.isServerAvailable(2))
            baseUrl = "http://test.wallpaper-service.example/nextday";
        else
            baseUrl = "http://wallpaper-service.example/nextday";
        DebugLog.d("AmiL_DayPicture", "get day picture data by accessing " + baseUrl);
    }

	@Override
	public void request(String method, HashMap<String, String> map, Header[] header, ResponseHandler handler) {
		sendRequest(method, map, header, handler);
	}
}
