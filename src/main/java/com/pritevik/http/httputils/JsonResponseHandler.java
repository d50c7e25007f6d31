package com.pritevik.http.httputils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A handler of answers in JSON: a body that is not a JSON object is a failure.
 */
public abstract class JsonResponseHandler extends ResponseHandler {

    public abstract void onJsonResponse(int statusCode, JSONObject response);

    @Override
    public void onSuccess(int statusCode, byte[] body) {
        JSONObject response;
        try {
            // An array or plain text throws here and goes to onFailure instead of onJsonResponse;
            // onFinish still follows.
            response = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            onFailure(e, "the answer is not JSON", statusCode);
            return;
        }
        onJsonResponse(statusCode, response);
    }
}
