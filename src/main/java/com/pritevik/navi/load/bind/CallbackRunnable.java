/*
 * Delivers a finished batch of views to the owning binder's LoadListener as a task run on the bind
 * worker that ViewBinder posts it to.
 */
package com.pritevik.navi.load.bind;

import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;

import java.util.List;

class CallbackRunnable implements Runnable {
            final ViewBinder owner;
            final List items;
            final LoadTaskType listener;

            CallbackRunnable(ViewBinder owner, List items, LoadTaskType listener) {
                this.owner = owner;
                this.items = items;
                this.listener = listener;
            }

            public void run() {
                // The callback is read at run time, so if it is null then, the batch is dropped.
                if (owner.callback != null) {
                    owner.callback.onViewsLoaded(items, listener);
                }
            }
}
