/*
 * Runs a keyguard password screen with two modes, chosen once in onCreate from the
 * "keyguard_unlock" preference and the replace-password extra. In verify mode the typed entry is
 * hashed and compared with the stored hash, and a match opens KeyguardSettingActivity. In set mode
 * the user types a password twice, and a match stores its hash and turns the unlock preference on.
 * The keyboard reports input through onInputChanged, which picks the pending step, and the confirm
 * button calls onConfirm, which acts on that step and then clears it.
 */
package com.pritevik.navi.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.keyguard.security.KeyguardAbsKeyInputView;
import com.pritevik.navi.keyguard.security.KeyguardNumberView;
import com.pritevik.navi.settings.NavilSettings;

public class KeyguardPasswordActivity extends Activity implements
        View.OnClickListener, KeyguardAbsKeyInputView.InputCallback {
    private TextView messageView;
    private KeyguardNumberView keyboard;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Null means no first entry has been accepted yet, so the next complete input counts as the
     * first entry rather than the confirmation.
     */
    private String firstPassword;
    private String secondPassword;
    /**
     * -1 means no step is pending. onInputChanged sets a step, and onConfirm consumes it and
     * resets it, so a click with no step set does nothing.
     */
    private int step = -1;
    private boolean unlockEnabled;
    private boolean replacingPassword;
    public static final String EXTRA_REPLACE_PASSWORD = "replace_password";

    private static final int STEP_FIRST = 1;
    private static final int STEP_CONFIRM = 2;
    private static final int STEP_VERIFY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.keyguard_password);

        // Only a stored value of exactly 1 counts as enabled, and a missing preference defaults to
        // 0, so a first-time user starts in set mode.
        unlockEnabled = NavilSettings.getIntPref(this,
                "keyguard_unlock", 0) == 1;
        messageView = (TextView) findViewById(R.id.keyguard_setting_msg);
        keyboard = (KeyguardNumberView) findViewById(R.id.keyguard_setting_keyboard);
        replacingPassword = getIntent().getBooleanExtra(EXTRA_REPLACE_PASSWORD,
                false);

        keyboard.setCallback(this);
        keyboard.setMessageView(messageView);
        // Verify mode applies only when a lock already exists and the caller did not ask to
        // replace the password.
        int msgId = unlockEnabled && !replacingPassword ? R.string.keyguard_setting_verification
                : R.string.keyguard_setting_input_pass;
        messageView.setText(msgId);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        int textId = unlockEnabled && !replacingPassword ? R.string.default_home_ok
                : R.string.keyguard_setting_button_next;
        confirmButton.setText(textId);
    }

    @Override
    public void onInputChanged(boolean hasPasswords) {
        if (!hasPasswords) {
            // Confirm stays disabled until the keyboard reports a usable entry, so onConfirm never
            // runs on an incomplete one.
            if (confirmButton.isEnabled()) {
                confirmButton.setEnabled(false);
            }
            // A length of exactly 1 means the user has just begun a new attempt, so the prompt
            // switches from a possible error message back to the verification prompt.
            if (keyboard.getPasswordEntry().length() == 1 && unlockEnabled
                    && !replacingPassword) {
                messageView.setText(R.string.keyguard_setting_verification);
            }
        } else {
            // The step is chosen again on every usable input. For example, after a mismatch resets
            // firstPassword to null, the next entry becomes STEP_FIRST again.
            if (unlockEnabled && !replacingPassword) {
                step = STEP_VERIFY;
            } else if (firstPassword == null) {
                step = STEP_FIRST;
            } else {
                step = STEP_CONFIRM;
            }
            confirmButton.setEnabled(true);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_view,
                null);
        actionBar.setCustomView(customNav);

        TextView titleView = (TextView) customNav
                .findViewById(R.id.amigo_action_bar_title);
        ImageView backView = (ImageView) customNav
                .findViewById(R.id.amigo_action_bar_back);
        titleView.setText(R.string.keyguard_setting_input_pass);
        backView.setOnClickListener(this);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirmBtn:
            onConfirm();
            break;
        case R.id.cancelBtn:
            finish();
            break;
        case R.id.amigo_action_bar_back:
            finish();
            break;
        }

    }

    private void onConfirm() {
        String tmpPassword = keyboard.getInputText();
        switch (step) {
        case STEP_FIRST:
            firstPassword = tmpPassword;
            messageView.setText(R.string.keyguard_setting_input_again);
            confirmButton.setEnabled(false);
            confirmButton.setText(R.string.default_home_ok);
            break;
        case STEP_VERIFY:
            // The stored hash defaults to an empty string when no password is saved, and only a
            // hash that is equal to it passes.
            if (NavilSettings.hashPassword(this, tmpPassword).equals(NavilSettings.getStringPref(this,
                    "keyguard_password", ""))) {
                startActivity(new Intent(this, KeyguardSettingActivity.class));
                finish();
            } else {
                messageView.setText(R.string.keyguard_setting_again);
                confirmButton.setEnabled(false);
                confirmButton.setText(R.string.default_home_ok);
            }
            break;
        case STEP_CONFIRM:
            secondPassword = tmpPassword;
            // On a mismatch both entries are discarded, so the user must enter the password twice
            // again.
            if (secondPassword.equals(firstPassword)) {
                NavilSettings
                        .setStringPref(this,
                                "keyguard_password", NavilSettings.hashPassword(this, tmpPassword));
                // Setting this to 1 makes later openings without the replace extra start in verify
                // mode.
                NavilSettings.setIntPref(this, "keyguard_unlock", 1);
                finish();
            } else {
                secondPassword = null;
                firstPassword = null;
                messageView.setText(R.string.keyguard_setting_input_pass_err);
                confirmButton.setEnabled(false);
                confirmButton.setText(R.string.keyguard_setting_button_next);
            }
            break;
        }
        // Clearing the input and the step after every branch means each confirm acts on exactly
        // one entry, and the next one needs fresh input.
        keyboard.clearInput();
        step = -1;
    }
}
