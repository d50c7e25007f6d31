/*
 * Opens the lock-screen widget selector and taps its only entry through the window's root view at
 * the entry's on-screen position. It then checks that the current page holds the widget and that
 * the favorites_widget table has exactly one row, so one tap adds the widget once.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.PagedViewWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTouchOnTheSelectorsOnlyEntryThroughTheWindowAddsThatWidgetOnce() throws Exception {
        PagedViewWidget offered = LockScreenWidgetEditTest.openSelector(app);
        LockScreenWidgetEditTest.idle(500);
        // The selector's list must hold just this one entry.
        assertEquals(1, ((ViewGroup) offered.getParent()).getChildCount());

        int[] at = new int[2];
        // getLocationInWindow gives window coordinates. Touching 5 px inside the entry's top-left
        // corner through the root view sends the event down the same path a finger's would.
        offered.getLocationInWindow(at);
        View window = offered.getRootView();
        LockScreenWidgetEditTest.touch(window, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        LockScreenWidgetEditTest.touch(window, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        LockScreenWidgetEditTest.idle(2000);
        KWWorkspace workspace = KWDragController.getInstance().getWorkspace();
        assertNotNull(LockScreenWidgetEditTest.find((KWCellLayout) workspace.getChildAt(workspace.getCurrentPage())));
        // Reads the table directly; a count of 1 rules out a double insert from the tap.
        Cursor rows = LauncherProvider.DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT _id FROM favorites_widget", null);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
