/*
 * Tests the lock-screen number pad inflated from keyguard_password. Keys are found by their digit
 * text and clicked, and the text held by KeyguardNumberView is compared. A click on the delete
 * button removes the last digit, and a long click clears the input. Input stops at four digits,
 * and the callback hears each accepted digit.
 */
package com.pritevik.navi.keyguard.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyguardNumberViewTest {

    private View root;
    private KeyguardNumberView keyboard;

    /**
     * A fresh layout is inflated for each test, so typed text never carries over.
     */
    @Before
    public void inflate() {
        root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.keyguard_password, null);
        keyboard = (KeyguardNumberView) root.findViewById(R.id.keyguard_setting_keyboard);
    }

    /**
     * With FIND_VIEWS_WITH_TEXT, any view whose text contains the digit comes back, so the list
     * may hold more than keys. The first NumberPadKey in it is used, and a digit with no key fails
     * the test.
     */
    private NumberPadKey key(int digit) {
        List<View> keys = new ArrayList<View>();
        root.findViewsWithText((ArrayList<View>) keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
        for (View view : keys) {
            if (view instanceof NumberPadKey) {
                return (NumberPadKey) view;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    @Test
    public void digitsAreTypedByClicksAndDeleteRemovesTheLast() {
        key(1).performClick();
        key(9).performClick();
        key(0).performClick();
        assertEquals("190", keyboard.getInputText());

        root.findViewById(R.id.delete_button).performClick();
        assertEquals("19", keyboard.getInputText());
    }

    @Test
    public void aFullPinIsReportedAndFurtherDigitsAreIgnored() {
        final List<Boolean> reports = new ArrayList<Boolean>();
        keyboard.setCallback(new KeyguardAbsKeyInputView.InputCallback() {
            @Override
            public void onInputChanged(boolean isFull) {
                reports.add(isFull);
            }
        });
        // Five digits are clicked: 4, 3, 2 and 1 are kept and 5 is dropped.
        for (int digit : new int[] {4, 3, 2, 1, 5}) {
            key(digit).performClick();
        }
        assertEquals("4321", keyboard.getInputText());
        // Four reports for five clicks show that the ignored fifth digit does not call back; the
        // fourth report is the one that says the input is full.
        assertEquals(4, reports.size());
        assertTrue(reports.get(3));

        root.findViewById(R.id.delete_button).performLongClick();
        assertEquals("", keyboard.getInputText());
    }
}
