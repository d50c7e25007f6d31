/*
 * Runnable that brings the task with the stored id to the front, bringing the home task back
 * behind it.
 */
package com.pritevik.navi.setting;

import android.app.ActivityManager;
import android.content.Context;

class TaskFrontRunnable implements Runnable {
    final LastAppSwitcherReceiver receiver;
    final Context context;
    final int taskId;
    
    TaskFrontRunnable(LastAppSwitcherReceiver receiver, Context context, int taskId) {
        this.receiver = receiver;
        this.context = context;
        this.taskId = taskId;
    }
    
    /**
     * The "activity" string is the value of Context.ACTIVITY_SERVICE, so the cast to
     * ActivityManager holds.
     */
    public void run() {
        ((ActivityManager) context.getSystemService("activity"))
        .moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
    }

}
