/*
 * Runnable that fills the wallpaper comment layout for the current locale language and records the
 * result in the layout's tag: true when shown, false when hidden. Chinese shows comment1 and
 * comment2, and English shows only comment_city_en. For any other language the layout's
 * visibility, text and tag are left as they were. In every case the layout's X rotation is reset
 * to 0 and the workspace's onCommentUpdated is called.
 */
package com.pritevik.navi.keyguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.debug.DebugLog;

class CommentUpdateTask implements Runnable {
    final KWWorkspace workspace;
    final WallpaperData data;
    final LinearLayout commentLayout;
    final TextView commentLine1;
    final TextView commentLine2;

    CommentUpdateTask(KWWorkspace workspace, WallpaperData data, LinearLayout commentLayout, TextView commentLine1, TextView commentLine2) {
        this.workspace = workspace;
        this.data = data;
        this.commentLayout = commentLayout;
        this.commentLine1 = commentLine1;
        this.commentLine2 = commentLine2;
    }

    public void run() {
        String language = workspace.getResources().getConfiguration().locale.getLanguage();
        DebugLog.e("ddd", "=======languagelanguage=======" + language);
        // A null data object or an empty comment1 hides the whole layout; comment2 alone is never
        // enough to show it.
        if (language.equals("zh")) {
            if (data == null || TextUtils.isEmpty(data.comment1)) {
                DebugLog.d("KWWorkspace", "setComment:gone");
                commentLayout.setVisibility(View.GONE);
                commentLayout.setTag(false);
            } else {
                DebugLog.d("KWWorkspace", "setComment:visible");
                commentLayout.setVisibility(View.VISIBLE);
                commentLine1.setVisibility(View.VISIBLE);
                commentLayout.setTag(true);
                commentLine1.setText(data.comment1);
                // comment2 is set as it is, even when it is empty.
                commentLine2.setText(data.comment2);
            }
        } else if (language.equals("en")) {
            DebugLog.e("ddd", "=======data.comment_city_en=======" + (data != null ? data.comment_city_en : null));
            if (data != null && !TextUtils.isEmpty(data.comment_city_en)) {
                commentLayout.setVisibility(View.VISIBLE);
                commentLayout.setTag(true);
                commentLine1.setVisibility(View.GONE);
                commentLine2.setText(data.comment_city_en);
            } else {
                commentLayout.setVisibility(View.GONE);
                commentLayout.setTag(false);
            }
        }

        // Runs for every language, including the ones neither branch handles, so the rotation
        // reset and the workspace callback always happen.
        commentLayout.setRotationX(0);
        workspace.onCommentUpdated();
    }
}
