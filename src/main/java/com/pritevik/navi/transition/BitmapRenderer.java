package com.pritevik.navi.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a cell's view, as it stands on its page, into a bitmap that its slices share.
 */
class BitmapRenderer {
    static Bitmap render(PageContainer container, View view, int page) {
        // createBitmap throws for a zero size, so a view not yet laid out gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // Drawn at the view's own origin.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
