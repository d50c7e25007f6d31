/*
 * Two-state preference with the three standard constructors, each passing its arguments straight
 * to TwoStatePreference; the class adds no behaviour of its own.
 */
package com.pritevik.navi.setting;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;

public class TextPreference extends TwoStatePreference {

    public TextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TextPreference(Context context) {
        super(context);
    }

}
