/*
 * Drives icon drags through the drag layer with raw touch events and checks both the views and the
 * stored rows. Each drag is a DOWN followed by 600 ms of idling to lift the icon, then MOVE and UP
 * at points computed with cellCenter. One test turns onto a new page and checks that the drop
 * survives a restart. The other two drop icons into the hotseat: one checks that the hotseat's
 * original cells stay taken, and one checks that the hotseat closes the gap when an icon leaves
 * and writes the shifted cell to the database.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.navi.LauncherContract.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {

    /**
     * Each event uses the same time for down and event time, and the main looper is drained right
     * after dispatch, so the tasks the event posts run before the next step.
     */
    static void touch(DragLayer layer, int action, int[] point) {
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, point[0], point[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The middle of a cell of a grid, in the drag layer. */
    static int[] cellCenter(DragLayer layer, CellLayout grid, int cellX, int cellY) {
        int[] point = new int[2];
        layer.getLocationInDragLayer(grid, point);
        // Adds padding, the offset of the earlier cells and half a cell to the grid's origin in
        // the layer, e.g. origin x 0, left padding 10, cell width 80 and cellX 1 give 0 + 10 + 80
        // + 40 = 130.
        point[0] += grid.getPaddingLeft() + cellX * grid.getCellWidth() + grid.getCellWidth() / 2;
        point[1] += grid.getPaddingTop() + cellY * grid.getCellHeight() + grid.getCellHeight() / 2;
        return point;
    }

    @Test
    public void anIconDraggedOntoANewPageStaysThereAfterARestart() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        DragLayer layer = launcher.getDragLayer();
        Workspace workspace = launcher.getWorkspace();
        CellLayout first = (CellLayout) workspace.getPageAt(0);
        // The assert on the next line checks that Notes sits at cell (1, 2) of the first page
        // before the drag starts.
        View notes = first.getChildAt(1, 2);
        assertEquals("com.example.notes", ((ShortcutInfo) notes.getTag()).packageName);

        // A long press lifts the icon; holding it at the right edge past the last page turns onto
        // a new page.
        touch(layer, MotionEvent.ACTION_DOWN, cellCenter(layer, first, 1, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A point 2 px inside the layer's right edge, a third of the way down, holds the icon past
        // the last page; the second of idling lets the page turn run.
        touch(layer, MotionEvent.ACTION_MOVE, new int[] {layer.getWidth() - 2, layer.getHeight() / 3});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, workspace.getPageCount());
        assertEquals(1, workspace.getCurrentPage());

        CellLayout second = (CellLayout) workspace.getPageAt(1);
        int[] target = cellCenter(layer, second, 2, 1);
        touch(layer, MotionEvent.ACTION_MOVE, target);
        touch(layer, MotionEvent.ACTION_UP, target);
        // The old cell is empty and the very same view object now sits in the new cell, so the
        // icon was moved and not copied.
        assertNull(first.getChildAt(1, 2));
        assertEquals(notes, second.getChildAt(2, 1));

        // Waits for the launcher's database writes before the row is read back.
        LauncherStartTest.awaitDatabase(launcher);
        long id = ((ShortcutInfo) notes.getTag()).id;
        Cursor row = launcher.getContentResolver().query(Favorites.getItemUri(id, false),
                new String[] {"container", "screen", "cellX", "cellY"}, null, null, null);
        row.moveToFirst();
        // The four columns are joined into one string so a failure shows them all, with container
        // -1, screen 1 and cell (2, 1) as the expected values.
        assertEquals("-1 1 2 1", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3));
        row.close();

        // A second launcher reads its layout back from the database, so finding Notes on page 1 at
        // (2, 1) shows that the drop was stored.
        NavilLauncherActivity restarted = LauncherStartTest.startLauncher();
        CellLayout page = (CellLayout) restarted.getWorkspace().getPageAt(1);
        assertEquals("com.example.notes", ((ShortcutInfo) page.getChildAt(2, 1).getTag()).packageName);
    }

    @Test
    public void anIconDroppedRightOfTheHotseatsIconsJoinsThemAndTheirCellsStayTaken() throws Exception {
        LauncherStartTest.install("com.android.dialer", "com.android.dialer.DialtactsActivity");
        LauncherStartTest.install("com.android.contacts", "com.android.contacts.activities.PeopleActivity");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        DragLayer layer = launcher.getDragLayer();
        CellLayout hotseat = launcher.getHotseat().getLayout();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        View notes = page.getChildAt(0, 2);
        // The hotseat starts with two icons, so the drop point below lies to the right of them.
        assertEquals(2, hotseat.getChildCount());

        touch(layer, MotionEvent.ACTION_DOWN, cellCenter(layer, page, 0, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] target = cellCenter(layer, hotseat, 0, 0);
        // The y coordinate comes from the hotseat's first row and the x coordinate is half a
        // hotseat cell in from the layer's right edge.
        target[0] = layer.getWidth() - hotseat.getCellWidth() / 2;
        touch(layer, MotionEvent.ACTION_MOVE, target);
        touch(layer, MotionEvent.ACTION_UP, target);

        // Notes joins as the third icon at cell (2, 0) with container -101, while the first two
        // cells stay occupied.
        assertEquals(notes, hotseat.getChildAt(2, 0));
        assertEquals(-101, ((ShortcutInfo) notes.getTag()).container);
        assertTrue(hotseat.isOccupied(0, 0) && hotseat.isOccupied(1, 0));
    }

    @Test
    public void anIconLeavingAFullHotseatClosesTheGapSoADropRightOfTheIconsLands() throws Exception {
        String[][] apps = {{"com.android.dialer", "com.android.dialer.DialtactsActivity"},
                {"com.android.contacts", "com.android.contacts.activities.PeopleActivity"},
                {"com.android.camera2", "com.android.camera.CameraLauncher"},
                {"com.android.mms", "com.android.mms.ui.ConversationList"},
                {"com.android.browser", "com.android.browser.BrowserActivity"},
                {"com.example.notes", "com.example.notes.NotesActivity"}};
        for (String[] app : apps) {
            LauncherStartTest.install(app[0], app[1]);
        }
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        DragLayer layer = launcher.getDragLayer();
        CellLayout hotseat = launcher.getHotseat().getLayout();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        // Notes lies at (0, 2) on the page and the camera at hotseat cell 2, and the hotseat holds
        // five icons.
        View notes = page.getChildAt(0, 2);
        View camera = hotseat.getChildAt(2, 0);
        assertEquals(5, hotseat.getChildCount());

        // The contacts leave the hotseat for the page.
        touch(layer, MotionEvent.ACTION_DOWN, cellCenter(layer, hotseat, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(layer, MotionEvent.ACTION_MOVE, cellCenter(layer, page, 2, 1));
        touch(layer, MotionEvent.ACTION_UP, cellCenter(layer, page, 2, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the contacts leave, the hotseat shrinks to four columns and the camera shifts from
        // cell 2 to cell 1.
        assertEquals(4, hotseat.getCountX());
        assertEquals(camera, hotseat.getChildAt(1, 0));

        touch(layer, MotionEvent.ACTION_DOWN, cellCenter(layer, page, 0, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] target = cellCenter(layer, hotseat, 0, 0);
        target[0] = layer.getWidth() - 2;
        touch(layer, MotionEvent.ACTION_MOVE, target);
        touch(layer, MotionEvent.ACTION_UP, target);
        // The drop 2 px from the right edge lands in cell 4, the fifth column, so the hotseat
        // grows again to take it.
        assertEquals(notes, hotseat.getChildAt(4, 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LauncherStartTest.awaitDatabase(launcher);
        Cursor row = launcher.getContentResolver().query(Favorites.getItemUri(((ShortcutInfo) camera.getTag()).id, false),
                new String[] {"container", "screen", "cellX"}, null, null, null);
        row.moveToFirst();
        // The camera's stored row follows the shift: container -101, screen 1 and cellX 1.
        assertEquals("-101 1 1", row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2));
        row.close();
    }
}
