package com.pritevik.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field a folder's name is edited in.
 */
public class FolderEditText extends EditText {

    /**
     * This is the constructor that inflating the field from an XML layout uses.
     */
    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
