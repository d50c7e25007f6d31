/*
 * Plain PIN input view. After inflation it wires the delete button; on each change it moves the
 * caret to the end and tells the callback whether the entry has reached PIN_LENGTH digits. The
 * delete and clear actions both end with onFull, which gives haptic feedback when inputEnabled is
 * set.
 */
package com.pritevik.navi.keyguard.security;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.R;

/**
 * Numeric input view with a delete button.
 */
public class KeyguardNumberView extends KeyguardAbsKeyInputView  {

    
    protected TextView messageView;

    public KeyguardNumberView(Context context) {
        this(context, null);
    }

    public KeyguardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


   

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindDeleteButton();
    }

    @Override
    protected int getPasswordEntryId() {
        return R.id.passwordEntry;
    }

    /**
     * A layout without a delete_button view simply gets no delete handling.
     */
    private void bindDeleteButton() {
        View deleteButton = findViewById(R.id.delete_button);
        if (deleteButton != null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new NumberViewDeleteClick(this));
            deleteButton.setOnLongClickListener(new NumberViewLongClick(this));
        }
    }

    public void onFull() {
        if (inputEnabled) {
            // The two ignore flags make the feedback happen even when haptic feedback is turned
            // off for the view or for the whole system.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public void onInputReset() {
    }

    /**
     * Empties the entry every time, unlike the delete handlers, which act only while the entry is
     * enabled.
     */
    public void clearInput() {
        passwordEntry.setText("");

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        int length = passwordEntry.length();
        passwordEntry.setSelection(length);
        if (callback != null) {
            // Exactly four digits reports true; any other length, including an empty entry after
            // clearInput, reports false.
            final boolean isFull = length == PIN_LENGTH;
            callback.onInputChanged(isFull);
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
    }
}
