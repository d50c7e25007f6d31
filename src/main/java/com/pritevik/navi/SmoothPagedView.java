package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A paged view whose pages glide to rest, slowing down as they come to the page.
 */
public class SmoothPagedView extends PagedView {

    public SmoothPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPagedView() {
        super.initPagedView();
        // Replaces the scroller the superclass made, so it must come after super.initPagedView().
        // A factor of 2 slows the end more than the default does.
        scroller = new Scroller(getContext(), new DecelerateInterpolator(2f));
    }
}
