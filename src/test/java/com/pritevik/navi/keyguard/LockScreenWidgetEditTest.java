/*
 * Follows one lock-screen widget added by hand. openSelector installs one shadow widget provider,
 * locks the screen through LockScreenTest.screenOff and gives the lock window focus. It then
 * long-presses the last workspace page and waits for the selector's first entry and that entry's
 * preview. The test taps the entry to add the widget, drags it to another cell, removes its
 * package, adds it again and deletes it in edit mode. After each step it checks the stored state
 * through row, which reads the first row of the favorites_widget table. touch and idle wrap single
 * motion events and main-looper time.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.PagedViewWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenWidgetEditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The provider that openSelector installs, and whose package the test removes.
     */
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");

    /**
     * Advances the main looper's clock by the given time, running each task that falls due within
     * it.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Joins the first two values of the first row with a comma, so callers must name at least two
     * columns. Any later rows are ignored, and null means the table is empty. The cursor is closed
     * in finally, even when reading throws.
     */
    private String row(String columns) {
        Cursor cursor = LauncherProvider.DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT " + columns + " FROM favorites_widget", null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) + "," + cursor.getString(1) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The event's down time and event time are both now. Each call is therefore its own gesture
     * start as far as timing goes.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Locks the screen and opens the selector with one widget installed: its entry, preview loaded. */
    static PagedViewWidget openSelector(Application app) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = CLOCK;
        info.minWidth = 40;
        info.minHeight = 40;
        info.icon = android.R.drawable.sym_def_app_icon;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Registers the provider with the shadow AppWidgetManager and allows binding, so a bind
        // attempt for the clock widget can succeed.
        shadowOf(widgets).addInstalledProvider(info);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        KeyguardViewManager manager = LockScreenTest.screenOff(app);
        // The lock window has the focus, as on a device; a long press needs it.
        Object root = View.class.getMethod("getViewRootImpl").invoke(manager.getHostView());
        root.getClass().getMethod("windowFocusChanged", boolean.class).invoke(root, true);
        idle(100);
        KWWorkspace workspace = KWDragController.getInstance().getWorkspace();
        // The last workspace child is the page that gets the long press.
        KWCellLayout main = (KWCellLayout) workspace.getChildAt(workspace.getChildCount() - 1);

        // A long press on an empty spot opens the selector with the installed widgets.
        touch(main, MotionEvent.ACTION_DOWN, 5, main.getHeight() / 2f);
        main.performLongClick();
        touch(main, MotionEvent.ACTION_CANCEL, 5, main.getHeight() / 2f);
        KWAppWidgetsSelectView selector = manager.getDragLayer().getWidgetsSelectView();
        PagedViewWidget offered = null;
        // Polls up to 100 times with 50 ms of looper time each. Once the selector's first page has
        // any child, that first child is taken as the offered entry.
        for (int i = 0; i < 100 && offered == null; i++) {
            idle(50);
            View page = selector.getChildCount() > 0 ? selector.getChildAt(0) : null;
            if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0) {
                offered = (PagedViewWidget) ((ViewGroup) page).getChildAt(0);
            }
        }
        assertNotNull(offered);
        // Its preview loads in the background.
        android.widget.ImageView preview = (android.widget.ImageView) offered.findViewById(com.pritevik.navi.R.id.widget_preview);
        // Up to 100 rounds of 50 ms of looper time and 20 ms of real sleep, ending once the
        // preview ImageView has a drawable.
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        return offered;
    }

    @Test
    public void aWidgetAddedFromTheSelectorIsStoredMovedAndDeletedAndGoesWithItsPackage() throws Exception {
        PagedViewWidget offered = openSelector(app);
        KeyguardViewManager manager = KeyguardViewManager.getInstance(app);
        KWWorkspace workspace = KWDragController.getInstance().getWorkspace();

        // A tap adds it to the page shown, bound through the host and stored.
        offered.performClick();
        idle(2000);
        KWCellLayout page = (KWCellLayout) workspace.getChildAt(workspace.getCurrentPage());
        KWAppWidgetHostView added = find(page);
        assertNotNull(added);
        KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) added.getLayoutParams();
        // The stored cell must equal the added view's layout params. row reads only the first row,
        // so this holds only while the clock is the table's only widget row.
        assertEquals(lp.cellX + "," + lp.cellY, row("cellX, cellY"));

        // Held, it drags to a free cell of the page, and its row follows.
        KWDragLayer layer = manager.getDragLayer();
        // Both points are turned into drag-layer coordinates: the widget's centre, and the centre
        // of cell (targetX, 1). targetX is 2 unless the widget already sits in column 2, when it
        // is 1, so the target always differs in x. A widget at (1,1), for example, is sent to
        // (2,1).
        int[] from = {added.getWidth() / 2, added.getHeight() / 2};
        layer.getDescendantCoordRelativeToSelf(added, from);
        int targetX = lp.cellX == 2 ? 1 : 2;
        android.graphics.Rect cell = new android.graphics.Rect();
        page.cellToRect(targetX, 1, 1, 1, cell);
        int[] to = {cell.centerX(), cell.centerY()};
        layer.getDescendantCoordRelativeToSelf(page, to);
        // Down, then 1500 ms of looper time for the hold, a 20 px move to begin the drag, a move
        // onto the target, 500 ms there, and the drop. The final 2000 ms lets the new cell reach
        // the table.
        touch(layer, MotionEvent.ACTION_DOWN, from[0], from[1]);
        idle(1500);
        touch(layer, MotionEvent.ACTION_MOVE, from[0] + 20, from[1]);
        touch(layer, MotionEvent.ACTION_MOVE, to[0], to[1]);
        idle(500);
        touch(layer, MotionEvent.ACTION_UP, to[0], to[1]);
        idle(2000);
        assertEquals(targetX + ",1", row("cellX, cellY"));

        // Its package removed for good, it goes with its row.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CLOCK.getPackageName()));
        app.sendBroadcast(removed);
        idle(500);
        assertNull(added.getParent());
        assertNull(row("cellX, cellY"));

        // Added again, its delete button in the edit mode takes it and its row away.
        offered.performClick();
        idle(2000);
        KWAppWidgetHostView again = find((KWCellLayout) workspace.getChildAt(workspace.getCurrentPage()));
        // The host view is drawn once into a throwaway bitmap before the tap at (2, 2), close to
        // its top-left corner. No looper time passes between the down, the up and the assertions,
        // so the removal must happen during dispatch.
        again.draw(new Canvas(Bitmap.createBitmap(again.getWidth(), again.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(again, MotionEvent.ACTION_DOWN, 2, 2);
        touch(again, MotionEvent.ACTION_UP, 2, 2);
        assertNull(again.getParent());
        assertNull(row("cellX, cellY"));
    }

    /**
     * Returns the first KWAppWidgetHostView among the page's direct children, or null; it does not
     * search deeper.
     */
    static KWAppWidgetHostView find(KWCellLayout page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof KWAppWidgetHostView) {
                return (KWAppWidgetHostView) page.getChildAt(i);
            }
        }
        return null;
    }
}
