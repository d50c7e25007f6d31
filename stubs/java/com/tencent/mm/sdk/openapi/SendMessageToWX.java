/*
 * Stand-in (stubs/) for the WeChat share SDK: a message sent to a chat or to Moments.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
