/*
 * Runnable wrapping a single call that sets the paged view's visible state to false.
 */
package com.pritevik.navi.keyguard;

class PagedViewHideRunnable implements Runnable {
    final KWPagedView pagedView;
    PagedViewHideRunnable ( KWPagedView pagedView ) {
        this.pagedView=pagedView;
    }
    @Override
    public void run() {
        pagedView.setVisibleState(false);
    }

}
