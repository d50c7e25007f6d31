/*
 * Stand-in (stubs/) for Umeng's feedback contact screen: one field for the user's contact
 * details, saved on the device when the screen is left.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class ContactActivity extends Activity {
    private EditText contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = new EditText(this);
        contact.setText(getSharedPreferences(FeedbackAgent.PREFS, MODE_PRIVATE)
                .getString(FeedbackAgent.KEY_CONTACT, ""));
        setContentView(contact);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String text = contact.getText().toString().trim();
        if (text.length() > 0) {
            getSharedPreferences(FeedbackAgent.PREFS, MODE_PRIVATE).edit()
                    .putString(FeedbackAgent.KEY_CONTACT, text)
                    .putLong(FeedbackAgent.KEY_CONTACT_TIME, System.currentTimeMillis()).apply();
        }
    }
}
