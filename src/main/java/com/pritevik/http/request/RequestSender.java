/*
 * Sends a request for a path with parameters and headers, reporting to a ResponseHandler.
 */
package com.pritevik.http.request;

import com.pritevik.http.httputils.ResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

public interface RequestSender {
    public void request(String url, HashMap<String, String> map, Header[] header, ResponseHandler handler);
}
