/*
 * Send button of the feedback screen: it posts the trimmed input as a user reply, syncs the
 * conversation and hides the keyboard.
 */
package com.pritevik.navi.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendReplyListener implements View.OnClickListener {
    final ConversationActivity activity;
    
    SendReplyListener(ConversationActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        // The text is read and trimmed before the field is cleared, so the reply keeps its
        // content.
        String userReply = activity.replyInput.getEditableText().toString().trim();
        // Empty or whitespace-only input returns early and leaves the field as it was, so no blank
        // reply is sent.
        if (TextUtils.isEmpty(userReply)) {
            return;
        }
        activity.replyInput.getEditableText().clear();
        activity.defaultConversation.addUserReply(userReply);
        activity.syncConversation();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; in that case the keyboard is simply left open.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.replyInput.getWindowToken(), 0);
        }
    }
}
