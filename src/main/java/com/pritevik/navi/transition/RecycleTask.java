/*
 * Runnable that empties a CellBitmapCache's value and, while its view is still referenced, removes
 * that view's entry from the static cache keyed by hashCode.
 */
package com.pritevik.navi.transition;

import android.view.View;

import com.pritevik.navi.debug.DebugLog;

class RecycleTask implements Runnable {
    final CellBitmapCache holder;

    RecycleTask(CellBitmapCache holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.value = null;

        if (holder.viewRef.get() != null) {
            DebugLog.d("BitmapHolder", "mRecycleRunnable run()");
            CellBitmapCache.cache.remove(((View)holder.viewRef.get()).hashCode());
        }
    }

}
