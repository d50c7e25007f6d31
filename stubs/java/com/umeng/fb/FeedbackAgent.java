/*
 * Stand-in (stubs/) for Umeng's feedback service, whose server can't be had here: the conversation
 * and the user's contact details are kept on the device.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    static final String PREFS = "umeng_feedback";
    static final String KEY_CONTACT = "contact";
    static final String KEY_CONTACT_TIME = "contact_time";

    private final SharedPreferences store;
    private Conversation conversation;

    public FeedbackAgent(Context context) {
        store = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation(store);
        }
        return conversation;
    }

    /** When the user last saved contact details, 0 if never. */
    public long getUserInfoLastUpdateAt() {
        return store.getLong(KEY_CONTACT_TIME, 0);
    }
}
