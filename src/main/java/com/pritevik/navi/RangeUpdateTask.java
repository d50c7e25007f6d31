/*
 * A Runnable that binds the stored list from start to end through the owner's launcher activity.
 * The list and bounds are captured when the task is created, not when it runs.
 */
package com.pritevik.navi;

import java.util.List;

class RangeUpdateTask implements Runnable {
    final IntenlligentUtil owner;
    final List list;
    final int start;
    final int end;
    
    RangeUpdateTask(IntenlligentUtil owner, List list, int start, int end) {
        this.owner = owner;
        this.list = list;
        this.start = start;
        this.end = end;
    }
    @Override
    public void run() {
        owner.launcherActivity.bindItems(list, start, end);
    }
}
