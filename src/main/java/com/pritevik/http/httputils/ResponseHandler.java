package com.pritevik.http.httputils;

/**
 * Hears how a request went, on the main thread: onStart, then onSuccess with the body or
 * onFailure, then onFinish.
 */
public abstract class ResponseHandler {

    public void onStart() {
    }

    /**
     * Both hooks are empty by default. onFinish follows success and failure alike.
     */
    public void onFinish() {
    }

    /**
     * The request failed: the error, what failed, and the HTTP status (-1 when no answer came).
     */
    public void onFailure(Throwable error, String message, int statusCode) {
    }

    /** An answer with status 200 and its body. */
    public abstract void onSuccess(int statusCode, byte[] body);
}
