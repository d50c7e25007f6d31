/*
 * A TextView that passes every key press and release to KeyEventHelper.handleKeyEvent first,
 * falling back to normal TextView key handling only when that helper returns false.
 */
package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class AccessibleTabView extends TextView {

    public AccessibleTabView(Context context) {
        super(context);
    }

    public AccessibleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The short-circuit || means a true result from the helper consumes the event, so super
        // never sees it.
        return KeyEventHelper.handleKeyEvent(this, keyCode,
                event) || super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return KeyEventHelper.handleKeyEvent(this, keyCode,
                event) || super.onKeyUp(keyCode, event);
    }
}
