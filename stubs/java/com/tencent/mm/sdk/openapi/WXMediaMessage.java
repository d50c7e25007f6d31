/*
 * Stand-in (stubs/) for the WeChat share SDK: the message's content.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
