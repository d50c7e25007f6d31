/*
 * AsyncTask that handles one WidgetPreviewData item. The callback in successCallback runs on the
 * background thread, and the callback in failureCallback runs on the UI thread with the same item.
 */
package com.pritevik.navi.keyguard;

import android.os.AsyncTask;

class LoadTask extends AsyncTask<WidgetPreviewData, Void, WidgetPreviewData> {
    int priority;
    WidgetPreviewData.TaskType listener;
    int taskId;

    LoadTask(int taskId, WidgetPreviewData.TaskType listener) {
        this.taskId = taskId;
        this.priority = 0;
        this.listener = listener;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Applies to whichever thread makes this call, not to the task itself.
     */
    void applyPriority() {
        android.os.Process.setThreadPriority(this.priority);
    }

    @Override
    protected WidgetPreviewData doInBackground(WidgetPreviewData... params) {
        // Exactly one item is expected; with any other count the result is null.
        if (params.length != 1) {
            return null;
        }

        params[0].successCallback.onLoadComplete(this, params[0]);

        return params[0];
    }

    @Override
    protected void onPostExecute(WidgetPreviewData result) {
        result.failureCallback.onLoadComplete(this, result);
    }
}
