/*
 * Stand-in (stubs/) for the WeChat share SDK: an image as a message's content.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public final Bitmap image;

    public WXImageObject(Bitmap image) {
        this.image = image;
    }
}
