/*
 * Click handler that opens the feedback contact screen and, where the platform supports it, plays
 * a slide-in-from-right transition.
 */
package com.pritevik.navi.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pritevik.navi.R;
import com.umeng.fb.ContactActivity;

class OpenContactListener implements android.view.View.OnClickListener {
    final ConversationActivity activity;
    
    OpenContactListener(ConversationActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The lint NewApi warning is suppressed because the transition call below is guarded by the
     * SDK check.
     */
    @SuppressLint("NewApi")
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity.class);
        activity.startActivity(intent);
        // DONUT is API 4, so the test holds from API 5 onward; overridePendingTransition first
        // appeared in API 5.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            activity.overridePendingTransition(
                    R.anim.umeng_fb_slide_in_from_right,
                    R.anim.umeng_fb_slide_out_from_left);
        }
    }
}
