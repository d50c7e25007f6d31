/*
 * Sync callback for a feedback conversation: replies from the developer are ignored, and after
 * user replies are sent the activity's reply list adapter is told to redraw.
 */
package com.pritevik.navi.setting;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class ConversationSyncListener implements Conversation.SyncListener {
    final ConversationActivity activity;
    
    ConversationSyncListener(ConversationActivity activity) {
        this.activity = activity;
    }

    public void onReceiveDevReply(List<DevReply> replyList) {}

    public void onSendUserReply(List<Reply> replyList) {
        activity.replyAdapter.notifyDataSetChanged();
    }
}
