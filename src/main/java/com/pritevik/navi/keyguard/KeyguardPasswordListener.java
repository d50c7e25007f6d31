/*
 * Input callback for the number keypad on the launcher-shot page. When input is ready, it hashes
 * the entered text and compares it with the stored keyguard_password. A match calls
 * onPasswordVerified, and the keypad always gets the result.
 */
package com.pritevik.navi.keyguard;

import com.pritevik.navi.keyguard.security.KeyguardAbsKeyInputView;
import com.pritevik.navi.settings.NavilSettings;

class KeyguardPasswordListener implements KeyguardAbsKeyInputView.InputCallback {
    final KeyguardLauncherShotPage page;

    KeyguardPasswordListener(KeyguardLauncherShotPage page) {
        this.page = page;
    }

    @Override
    public void onInputChanged(boolean vp) {
        // Nothing is checked until the view signals that input is ready.
        if (!vp) return;
        String inputText = page.mNumberUnlockView.getInputText();
        // The stored hash is compared; if no password is stored, the default "" matches no input.
        boolean validatePassword = NavilSettings.getStringPref(
                page.getContext(), "keyguard_password", "").equals(NavilSettings.hashPassword(page.getContext(), inputText));
        if (validatePassword) {
            page.onPasswordVerified();
        }
        // Reported for both outcomes, after onPasswordVerified on a match.
        page.mNumberUnlockView.onAttemptResult(validatePassword);
    }
}
