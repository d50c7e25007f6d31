/*
 * Exercises folders on the launcher's first page: opening one, tapping an app inside it, dropping
 * icons onto a folder or onto another icon, dragging apps out, and renaming. Each test starts the
 * launcher with four apps installed and acts through clicks or touches sent to the drag layer. It
 * then idles the main looper so animations and posted work can finish. Finally it checks the views
 * and the item's row in the favorites table. The row helper waits for the launcher's database work
 * before reading, so the view checks and the database checks describe the same state.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritevik.navi.LauncherContract.Favorites;
import com.pritevik.navi.setting.RenameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/**
 * The default layout puts the clock and the calendar into a folder beside the settings, on the
 * bottom row of the first page: settings at cell 0, the folder at 1, the notes app at 2.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    /**
     * The clock and calendar fill the folder at cell 1. Settings and notes are the plain icons at
     * cells 0 and 2.
     */
    private static NavilLauncherActivity start() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.android.deskclock", "com.android.deskclock.DeskClock");
        LauncherStartTest.install("com.android.calendar", "com.android.calendar.AllInOneActivity");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        return LauncherStartTest.startLauncher();
    }

    /**
     * Reads the given columns from one item's row and joins their text with single spaces. For
     * example, itemType 2, container -1, screen 0, cellX 0 and cellY 2 give "2 -1 0 0 2". Only the
     * first row is read, so the id must exist.
     */
    private static String row(NavilLauncherActivity launcher, long id, String... columns) {
        LauncherStartTest.awaitDatabase(launcher);
        Cursor cursor = launcher.getContentResolver().query(Favorites.getItemUri(id, false),
                columns, null, null, null);
        cursor.moveToFirst();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            values.append(i > 0 ? " " : "").append(cursor.getString(i));
        }
        cursor.close();
        return values.toString();
    }

    /** Drags the icon on one cell of the first page onto another cell of it. */
    private static void drag(NavilLauncherActivity launcher, int fromX, int toX) {
        DragLayer layer = launcher.getDragLayer();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        // Both cells lie on row 2. A 600 ms hold lifts the icon before the move and release. A
        // second of idling afterwards lets the drop animation and the database write finish.
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN,
                DragAndDropTest.cellCenter(layer, page, fromX, 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int[] target = DragAndDropTest.cellCenter(layer, page, toX, 2);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, target);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Folder open(NavilLauncherActivity launcher, View folderIcon) {
        // Clicking the icon opens the folder. After a second of idling, the workspace reports the
        // open folder, or null if none opened.
        folderIcon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return launcher.getWorkspace().getOpenFolder();
    }

    /** Opens the folder and lifts the calendar, its second app, into a drag; returns its item. */
    private static ShortcutInfo liftFromOpenFolder(NavilLauncherActivity launcher, FolderIcon folderIcon) {
        CellLayout folderPage = (CellLayout) open(launcher, folderIcon).contentPager.getChildAt(0);
        // The calendar sits at cell (1,2) of the folder's first content page, the same cell the
        // tap test uses.
        ShortcutInfo calendar = (ShortcutInfo) folderPage.getChildAt(1, 2).getTag();
        DragLayer layer = launcher.getDragLayer();
        DragAndDropTest.touch(layer, MotionEvent.ACTION_DOWN, DragAndDropTest.cellCenter(layer, folderPage, 1, 2));
        // The touch stays down on return, so the drag is still live. The caller supplies the move
        // and the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return calendar;
    }

    @Test
    public void aFolderOpensFromTheDesktopAndATapInsideStartsTheApp() throws Exception {
        NavilLauncherActivity launcher = start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        Folder folder = open(launcher, page.getChildAt(1, 2));
        // The folder holds the clock and the calendar.
        assertEquals(2, folder.getItemCount());

        CellLayout folderPage = (CellLayout) folder.contentPager.getChildAt(0);
        // A click on the calendar's cell inside the folder must start the calendar's activity.
        folderPage.getChildAt(1, 2).performClick();
        assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void anIconDroppedOnAFolderJoinsItsItemsInTheDatabase() throws Exception {
        NavilLauncherActivity launcher = start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        FolderIcon folderIcon = (FolderIcon) page.getChildAt(1, 2);
        ShortcutInfo notes = (ShortcutInfo) page.getChildAt(2, 2).getTag();

        // Drags notes from cell 2 onto the folder at cell 1.
        drag(launcher, 2, 1);
        // Notes leaves its cell and joins the folder's contents, which brings the folder to three
        // items. Its row's container becomes the folder's id.
        assertEquals(null, page.getChildAt(2, 2));
        assertTrue(folderIcon.getFolderInfo().contents.contains(notes));
        assertEquals(3, folderIcon.getFolder().getItemCount());
        assertEquals(String.valueOf(folderIcon.getFolderInfo().id),
                row(launcher, notes.id, "container"));
    }

    @Test
    public void anIconDroppedOnAnotherMakesANewFolderOfBoth() throws Exception {
        NavilLauncherActivity launcher = start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        ShortcutInfo settings = (ShortcutInfo) page.getChildAt(0, 2).getTag();
        ShortcutInfo notes = (ShortcutInfo) page.getChildAt(2, 2).getTag();

        // Dropping notes onto settings at cell 0 puts a new folder icon in that same cell.
        drag(launcher, 2, 0);
        FolderIcon created = (FolderIcon) page.getChildAt(0, 2);
        long folderId = created.getFolderInfo().id;
        // The new folder's own row has itemType 2 and container -1 at screen 0, cell (0,2). Both
        // apps' rows now name the folder's id as their container.
        assertEquals("2 -1 0 0 2", row(launcher, folderId, "itemType", "container", "screen", "cellX", "cellY"));
        assertEquals(folderId + "", row(launcher, settings.id, "container"));
        assertEquals(folderId + "", row(launcher, notes.id, "container"));
        assertEquals(2, created.getFolder().getItemCount());
    }

    @Test
    public void anAppDraggedOutOfAFolderLeavesIt() throws Exception {
        // A folder's icons start a drag only in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        NavilLauncherActivity launcher = start();
        FolderIcon folderIcon = (FolderIcon) ((CellLayout) launcher.getWorkspace().getPageAt(0)).getChildAt(1, 2);
        ShortcutInfo calendar = liftFromOpenFolder(launcher, folderIcon);
        DragLayer layer = launcher.getDragLayer();
        // The drop point is cell (3,0) of the hotseat's layout.
        int[] target = DragAndDropTest.cellCenter(layer, launcher.getHotseat().getLayout(), 3, 0);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, target);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, target);
        // Two seconds of idling lets the folder close and the drop settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, folderIcon.getFolderInfo().contents.size());
        // One app remains in the folder. The calendar's container is now -101, the value written
        // for a hotseat drop.
        assertEquals("-101", row(launcher, calendar.id, "container"));
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")  // a phone's height: the page reaches below the folder's grid
    public void anAppHeldBelowAnOpenFoldersGridIsDroppedOnThePageUnderIt() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        NavilLauncherActivity launcher = start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        FolderIcon folderIcon = (FolderIcon) page.getChildAt(1, 2);
        ShortcutInfo calendar = liftFromOpenFolder(launcher, folderIcon);
        DragLayer layer = launcher.getDragLayer();
        Folder folder = folderIcon.getFolder();
        // This point is on the layer's horizontal center, 20 px below the bottom of the folder's
        // content pager. It lies outside the folder's grid but still over the page.
        int[] belowGrid = {layer.getWidth() / 2, folder.getTop() + folder.contentPager.getHeight() + 20};
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, belowGrid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Holding the drag there for a second closes the folder while the drag goes on.
        assertEquals(null, launcher.getWorkspace().getOpenFolder());
        int[] target = DragAndDropTest.cellCenter(layer, page, 3, 0);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_MOVE, target);
        DragAndDropTest.touch(layer, MotionEvent.ACTION_UP, target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The calendar now sits on page cell (3,0) and the folder keeps one app. The calendar's
        // row reads container -1, screen 0, cell (3,0).
        assertEquals(calendar, page.getChildAt(3, 0).getTag());
        assertEquals(1, folderIcon.getFolderInfo().contents.size());
        assertEquals("-1 0 3 0", row(launcher, calendar.id, "container", "screen", "cellX", "cellY"));
    }

    @Test
    public void aFolderIsRenamedThroughItsTitle() throws Exception {
        NavilLauncherActivity launcher = start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        FolderIcon folderIcon = (FolderIcon) page.getChildAt(1, 2);
        Folder folder = open(launcher, folderIcon);

        // A click on the title opens a rename dialog. The test types a name padded with spaces.
        folder.getTitleView().performClick();
        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("  Tools ");
        // Confirming the dialog and idling lets the new title reach both the view and the
        // database.
        dialog.findViewById(R.id.weather_popwindow_down_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The icon's label and the folder's title column both hold the trimmed name.
        assertEquals("Tools", ((TextView) folderIcon.findViewById(R.id.folder_icon_name)).getText().toString());
        assertEquals("Tools", row(launcher, folderIcon.getFolderInfo().id, "title"));
    }
}
