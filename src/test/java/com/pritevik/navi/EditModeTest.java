/*
 * Drives the launcher's edit mode and delete target with touch events in Robolectric, then checks
 * both the views and the favorites database. Each test installs two apps, starts the launcher and
 * works with the notes icon on the first page. The main looper is idled for fixed spans so that
 * long presses and animations finish before the next assertion.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.navi.LauncherContract.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    /**
     * Only settings and notes are installed, so the tests find notes at cell (1,2) of the first
     * page.
     */
    private static NavilLauncherActivity start() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        return LauncherStartTest.startLauncher();
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, straight to the view rather than to
     * the drag layer. The coordinates are therefore in the view's own space, which is the space of
     * the badge rect read from it.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void inEditModeTheBadgeOfAnAppAsksToUninstallItAndBackStopsTheWobble() throws Exception {
        NavilLauncherActivity launcher = start();
        DragLayer layer = launcher.getDragLayer();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        View notes = page.getChildAt(1, 2);

        // A long press on the empty space of the page starts the edit mode.
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN, DragAndDropTest.cellCenter(layer, page, 3, 0));
        // Holding the press for 800 ms before the up turns it into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, DragAndDropTest.cellCenter(layer, page, 3, 0));
        assertEquals(NavilLauncherActivity.EditMode.NORMAL_EDIT_MODEL, NavilLauncherActivity.getEditMode());
        // Edit mode is read through a static getter. The wobble shows as an animation set on the
        // icon.
        assertNotNull(notes.getAnimation());

        // The icon is drawn once into a scratch bitmap of its own size before its private badge
        // rect is read. The test then taps only where a draw has placed the badge.
        notes.draw(new Canvas(Bitmap.createBitmap(notes.getWidth(), notes.getHeight(), Bitmap.Config.ARGB_8888)));
        Field deleteRect = BubbleTextView.class.getDeclaredField("deleteRect");
        deleteRect.setAccessible(true);
        Rect badge = (Rect) deleteRect.get(notes);
        assertFalse(badge.isEmpty());
        // Tapping the badge's center must start the system delete intent for the notes package
        // instead of launching the app.
        tap(notes, badge.centerX(), badge.centerY());
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());

        // Back leaves edit mode and clears the icon's animation.
        launcher.onBackPressed();
        assertEquals(NavilLauncherActivity.EditMode.NONE_EDIT_MODEL, NavilLauncherActivity.getEditMode());
        assertNull(notes.getAnimation());
    }

    @Test
    public void anItemDroppedOnTheDeleteTargetLeavesTheDesktopAndTheDatabase() throws Exception {
        NavilLauncherActivity launcher = start();
        DragLayer layer = launcher.getDragLayer();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        ShortcutInfo notes = (ShortcutInfo) page.getChildAt(1, 2).getTag();

        // A 600 ms hold on the notes icon lifts it into a drag, and the drag shows the drop target
        // bar.
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN, DragAndDropTest.cellCenter(layer, page, 1, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View deleteTarget = launcher.findViewById(R.id.delete_target_text);
        assertEquals(View.VISIBLE, launcher.getSearchDropTargetBar().getVisibility());
        // The delete target's position is taken in drag layer coordinates and moved to its center;
        // the drag is moved there and released.
        int[] target = new int[2];
        layer.getLocationInDragLayer(deleteTarget, target);
        target[0] += deleteTarget.getWidth() / 2;
        target[1] += deleteTarget.getHeight() / 2;
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, target);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // After the drop the cell is empty and the bar is hidden again. Once the database work
        // finishes, a query by the item's id returns zero rows.
        assertNull(page.getChildAt(1, 2));
        assertEquals(View.GONE, launcher.getSearchDropTargetBar().getVisibility());
        LauncherStartTest.awaitDatabase(launcher);
        Cursor row = launcher.getContentResolver().query(Favorites.getItemUri(notes.id, false),
                null, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
    }
}
