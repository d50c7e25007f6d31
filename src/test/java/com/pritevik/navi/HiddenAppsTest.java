/*
 * Checks that an item whose container is -102 appears only in the hidden area, and that icons can
 * be dragged between that area and the desktop page. The test edits the favorites table directly
 * and restarts the launcher so the change is loaded. It then uses a long press and drags on the
 * drag layer, checking both the views and the container column.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.hideapps.HideWorkspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /**
     * Reads the container column from the row of the item tagged on the view, after the database
     * work finishes. The first row is read without a check, so the item must have one.
     */
    private static long container(NavilLauncherActivity launcher, View view) {
        LauncherStartTest.awaitDatabase(launcher);
        Cursor row = launcher.getContentResolver().query(
                Favorites.getItemUri(((ItemInfo) view.getTag()).id, false),
                new String[] {"container"}, null, null, null);
        row.moveToFirst();
        long container = row.getLong(0);
        row.close();
        return container;
    }

    /**
     * A 600 ms hold lifts the icon at from. A single move and a release drop it at to, and a
     * second of idling lets the drop finish.
     */
    private static void drag(DragLayer layer, int[] from, int[] to) {
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN, from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, to);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aHiddenAppShowsOnlyInTheHiddenAreaAndIconsDragInAndOut() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        View notes = ((CellLayout) launcher.getWorkspace().getPageAt(0)).getChildAt(1, 2);
        ContentValues hidden = new ContentValues();
        // The value -102 marks the item as hidden. The launcher is started again so its load picks
        // up the change.
        hidden.put("container", -102);
        launcher.getContentResolver().update(
                Favorites.getItemUri(((ItemInfo) notes.getTag()).id, false), hidden, null, null);

        launcher = LauncherStartTest.startLauncher();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        HideWorkspace hideWorkspace = launcher.getHideWorkspace();
        CellLayout hiddenPage = (CellLayout) hideWorkspace.getPageAt(0);
        // Only settings is left on the page and notes fills the hidden area's first cell. The
        // hidden area stays gone until edit mode starts.
        assertEquals(1, page.getChildCount());
        assertEquals("com.example.notes", ((ShortcutInfo) hiddenPage.getChildAt(0, 0).getTag()).packageName);
        assertEquals(View.GONE, launcher.findViewById(R.id.hide_workspace_layout).getVisibility());

        // A long press on the page's empty space shows the hidden area under the hotseat.
        DragLayer layer = launcher.getDragLayer();
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN, DragAndDropTest.cellCenter(layer, page, 3, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, DragAndDropTest.cellCenter(layer, page, 3, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.hide_workspace_layout).getVisibility());
        View settings = page.getChildAt(0, 2);
        // Settings is released over hidden cell (3,1) but lands at (1,0), right after notes. Its
        // row's container changes to -102.
        drag(layer, DragAndDropTest.cellCenter(layer, page, 0, 2),
                DragAndDropTest.cellCenter(layer, hiddenPage, 3, 1));
        assertNull(page.getChildAt(0, 2));
        assertEquals(settings, hiddenPage.getChildAt(1, 0));
        assertEquals(-102, container(launcher, settings));

        View shown = hiddenPage.getChildAt(0, 0);
        // Notes is dragged from the hidden area to page cell (2,1) and lands exactly there. Its
        // container returns to -1.
        drag(layer, DragAndDropTest.cellCenter(layer, hiddenPage, 0, 0),
                DragAndDropTest.cellCenter(layer, page, 2, 1));
        assertEquals(shown, page.getChildAt(2, 1));
        assertEquals(-1, container(launcher, shown));
    }
}
