/*
 * Base layout for PIN-style input. After inflation it looks up the password entry by the id a
 * subclass supplies and registers itself as that field's editor-action and text-change listener,
 * so subclasses react to each digit through the TextWatcher methods. The delete button and
 * InputCallback are plain fields set from outside, and subclasses report input changes through the
 * callback.
 */
package com.pritevik.navi.keyguard.security;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base view for numeric key input.
 */
abstract public class KeyguardAbsKeyInputView extends LinearLayout implements
        TextWatcher, TextView.OnEditorActionListener {
    /**
     * Null until onFinishInflate runs; methods that read it require inflation to be finished.
     */
    protected PasswordEditText passwordEntry;
    /**
     * Number of digits in a full PIN; KeyguardNumberView compares the entry length against it.
     */
    protected static final int PIN_LENGTH = 4;

    protected boolean inputEnabled;

    /**
     * standard delete button.
     */
    public Button deleteButton;
    public InputCallback callback;

    public KeyguardAbsKeyInputView(Context context) {
        this(context, null);
    }

    public KeyguardAbsKeyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KeyguardAbsKeyInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // The cast needs the element with this id to be a PasswordEditText; if the id is missing,
        // findViewById returns null and the calls below throw NullPointerException.
        passwordEntry = (PasswordEditText) findViewById(getPasswordEntryId());
        passwordEntry.setOnEditorActionListener(this);
        passwordEntry.requestFocus();
        passwordEntry.setSelected(true);
        passwordEntry.setOnClickListener(new NoOpClickListener(this));
        passwordEntry.addTextChangedListener(this);
    }

    /**
     * Returning false leaves editor actions to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // not use this way.
        return false;
    }

    public String getInputText() {
        return passwordEntry.getText().toString();
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public void setDeleteButton(Button deleteButton) {
        this.deleteButton = deleteButton;
    }

    public InputCallback getCallback() {
        return callback;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public PasswordEditText getPasswordEntry() {
        return passwordEntry;
    }

    protected abstract int getPasswordEntryId();

    protected abstract void onInputReset();

    public interface InputCallback {
        void onInputChanged(boolean isFull);
    }

}
