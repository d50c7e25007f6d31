/*
 * Stand-in (stubs/) for the WeChat share SDK, which can't be had here.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** False when the request was not handed to WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
