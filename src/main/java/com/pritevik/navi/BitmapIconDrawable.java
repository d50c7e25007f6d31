package com.pritevik.navi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An icon's bitmap as a drawable, as large as the bitmap's pixels whatever the screen's density.
 */
public class BitmapIconDrawable extends BitmapDrawable {

    public BitmapIconDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells Drawable there is no intrinsic size. The bitmap's pixels are returned unscaled
        // by density.
        return getBitmap() == null ? -1 : getBitmap().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBitmap() == null ? -1 : getBitmap().getHeight();
    }
}
