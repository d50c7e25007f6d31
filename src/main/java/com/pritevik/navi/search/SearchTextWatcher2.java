/*
 * After each edit, passes the whole current text first to the owner's input handling and then to
 * its close-button update. The other two callbacks do nothing.
 */
package com.pritevik.navi.search;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher2 implements TextWatcher {
    final DesktopSearchView owner;

    SearchTextWatcher2(DesktopSearchView searchView) {
        owner = searchView;
    }

    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        owner.handleInputKey(s);
        owner.updateCloseButton(s);
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
