package com.zaltavia.statistics.manager.net;

import org.apache.http.HttpResponse;

/**
 * Result of one request run by HttpUtils.executeRequest: exactly one of the two is called.
 */
public interface HttpCallback {

    void onSuccess(HttpResponse response);

    /**
     * Called instead of onSuccess, with the cause of the failure.
     */
    void onFailure(Exception e);
}
