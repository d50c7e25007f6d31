package com.pritevik.navi;

import android.graphics.Bitmap;

/**
 * Draws an icon again, on the main thread, with the picture its item holds.
 */
class InvalidateRunnable implements Runnable {
    final BubbleTextView view;

    InvalidateRunnable(BubbleTextView view) {
        this.view = view;
    }

    /** The item's icon may have changed: the view shows the one the item holds now. */
    @Override
    public void run() {
        // The view's tag must be a ShortcutInfo. A null bitmap keeps the icon shown, but the view
        // still redraws.
        Bitmap icon = ((ShortcutInfo) view.getTag()).getIconBitmap();
        if (icon != null) {
            view.setIcon(icon);
        }
        view.invalidate();
    }
}
