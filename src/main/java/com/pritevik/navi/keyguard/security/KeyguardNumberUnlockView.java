/*
 * PIN unlock view. Each digit change is reported through the callback, and a full four-digit entry
 * is cleared one second later. Callers report each check through onAttemptResult; after five
 * failures it disables input and starts a per-second countdown in UnlockHandler, which re-enables
 * input when the countdown ends.
 */
package com.pritevik.navi.keyguard.security;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.R;

/**
 * Numeric unlock view that locks input for a while after repeated failures.
 */
public class KeyguardNumberUnlockView extends KeyguardAbsKeyInputView {
    private static final int MAX_ATTEMPTS = 5;
    private static final int LOCK_DURATION_MS = 30000;
    private static final int PIN_SIZE = 4;
    /**
     * Drops by one on each failure and goes back to MAX_ATTEMPTS on success or when a lock starts.
     */
    private int remainingAttempts = MAX_ATTEMPTS;
    // 解锁封锁的秒数
    int countdownSeconds = LOCK_DURATION_MS / 1000;
    // 解锁重置倒数的常数值。
    private static final int MSG_COUNTDOWN = 0;

    private static final int MSG_CLEAR = 1;
    // 错误计算面板信息
    TextView messageView;

    // 错误信息提示
    String errorTip;

    public KeyguardNumberUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorTip = context.getString(R.string.keyguard_setting_error_tip);

    }

    public KeyguardNumberUnlockView(Context context) {
        this(context, null);
    }

    @Override
    protected int getPasswordEntryId() {
        return R.id.passwordEntry;
    }

    @Override
    protected void onInputReset() {
        // future callbacks.
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    	// Text that is empty before a change means a new entry is starting, so the old error
    	// message is hidden.
    	if (arg0.length() == 0) {
			messageView.setVisibility(View.INVISIBLE);
			handler.removeMessages(MSG_CLEAR);
		}
    }

    private void bindDeleteButton() {
        View deleteButton = findViewById(R.id.delete_button);
        if (deleteButton != null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DeleteOnClick(this));
            deleteButton.setOnLongClickListener(new ClearOnLongClick(this));
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Keeps the caret at the end so new digits always append.
        int length = passwordEntry.length();
        passwordEntry.setSelection(length);
        if (callback != null) {
            final boolean isFull = length == PIN_SIZE;
            callback.onInputChanged(isFull);
            // A fourth digit reports isFull as true and schedules the entry to empty, so "1234"
            // stays on screen for one second before it clears.
            if (isFull) {
                // 等待1000ms密码框清空。
                this.postDelayed(new ClearRunnable(this), 1000L);
            }
        }
    }

    public void clear() {
        // Skips setText on an already empty entry, so text watchers are not triggered for no
        // change.
        if (passwordEntry.length() != 0) {
            passwordEntry.setText("");
        }
    }

    @Override
    protected void onFinishInflate() {
        // super sets up passwordEntry first; messageView is assigned after it, and
        // beforeTextChanged and onAttemptResult need it set.
        super.onFinishInflate();
        bindDeleteButton();
        messageView = (TextView) findViewById(R.id.keyguard_message_area);
    }

    /**
     * 信息提示，和倒计时重置
     * 
     * @param success
     */
    public void onAttemptResult(boolean success) {
        // 成功后清空提示栏，重置失败次数。
        if (success) {
            messageView.setVisibility(View.INVISIBLE);
            remainingAttempts = MAX_ATTEMPTS;
        } else {
            // 失败减一
            remainingAttempts--;
            // 到零
            if (remainingAttempts == 0) {
                // DO lock.
                messageView.setText("");
                // At zero the view locks: input is disabled, the counter is refilled to five for
                // after the lock, and the first countdown tick is sent in one second. With 1
                // attempt left, a failure takes it to 0 and locks.
                passwordEntry.setEnabled(false);
                remainingAttempts = MAX_ATTEMPTS;
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }

            else {
                // Otherwise the remaining count goes into the error-count string, so after the
                // first failure it shows 4.
                messageView
                        .setText(String
                                .format(getResources()
                                        .getString(
                                                R.string.keyguard_setting_error_count),
                                        remainingAttempts));

            }
            messageView.setVisibility(View.VISIBLE);
        }

    }
    
	public void setMessage(String msg) {
		messageView.setText(msg);
	}

    /**
     * Created while the view is constructed, so the no-argument Handler it extends binds to the
     * constructing thread's Looper.
     */
    final Handler handler = new UnlockHandler(this);

}
