/*
 * Runnable that hides the comment layout and sets its tag to false. This is the same hidden marker
 * that CommentUpdateTask sets when there is no comment to show.
 */
package com.pritevik.navi.keyguard;

import android.view.View;
import android.widget.LinearLayout;

import com.pritevik.navi.debug.DebugLog;

class CommentHideTask implements Runnable {
    final KWWorkspace workspace;
    final LinearLayout commentLayout;

    CommentHideTask(KWWorkspace workspace, LinearLayout commentLayout) {
        this.workspace = workspace;
        this.commentLayout = commentLayout;
    }

    public void run() {
        DebugLog.d("KWWorkspace", "hiddenComment");
        commentLayout.setVisibility(View.GONE);
        commentLayout.setTag(false);
    }
}
