/*
 * Hides the layout with GONE, so it takes no space in layout, and sets its tag to Boolean false.
 */
package com.pritevik.navi.keyguard;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutTask implements Runnable {
    final KeyguardPage page;

    final LinearLayout layout;

    HideLayoutTask(KeyguardPage page, LinearLayout layout) {
        this.page = page;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.GONE);
        layout.setTag(false);
    }
}
