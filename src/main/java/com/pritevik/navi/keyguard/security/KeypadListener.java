/*
 * Callbacks for a keypad: clearing, messages, each digit, submission, and the failure, success and
 * finish outcomes.
 */
package com.pritevik.navi.keyguard.security;

/**
 * Callbacks for keypad input.
 *
 */
public interface KeypadListener {

    public void onClear();

    public void onMessage(String text);

    public void onDigit(int digit);

    public void onSubmit();

    public void onFailure();

    public void onSuccess();

    public void onFinish();

}
