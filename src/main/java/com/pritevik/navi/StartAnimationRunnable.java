/*
 * Runnable that starts the target's anim when run; anim must already be set.
 */
package com.pritevik.navi;

class StartAnimationRunnable implements Runnable {
    final DragBounds target;

    StartAnimationRunnable(DragBounds target) {
        super();
        this.target = target;
    }

    @Override
    public void run() {
        target.anim.start();
    }
}
