/*
 * Stand-in (stubs/) for Umeng's feedback conversation, whose server can't be had here: the user's
 * replies are kept on the device, and a sync reports the new ones as sent, with no developer reply.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Conversation {
    private static final String KEY_REPLIES = "replies";

    private final SharedPreferences store;
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public Conversation(SharedPreferences store) {
        this.store = store;
        try {
            JSONArray saved = new JSONArray(store.getString(KEY_REPLIES, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject reply = saved.getJSONObject(i);
                replies.add(new Reply(reply.getString("content"), new Date(reply.getLong("datetime"))));
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply(content, new Date());
        replies.add(reply);
        unsent.add(reply);
        JSONArray saved = new JSONArray();
        try {
            for (Reply r : replies) {
                saved.put(new JSONObject().put("content", r.getContent())
                        .put("datetime", r.getDatetime().getTime()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.edit().putString(KEY_REPLIES, saved.toString()).apply();
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>(unsent);
        unsent.clear();
        listener.onReceiveDevReply(Collections.<DevReply>emptyList());
        listener.onSendUserReply(sent);
    }

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }
}
