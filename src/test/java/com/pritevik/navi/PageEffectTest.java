/*
 * Chooses a desktop page-turn effect through the settings list, turns the workspace partway from
 * page 0 toward page 1, and checks whether page 0's cells were split into transformed pieces.
 * Choosing index 2 must store "2" as the setting and set the application's desktopEffect to 30.
 * Choosing index 0 must leave page 0 with no pieces during a turn.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.ListView;

import com.pritevik.navi.setting.EffectListActivity;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.transition.AnimatablePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEffectTest {

    private static void choose(int index) {
        // Opens the effect list, clicks the entry at index and presses confirm; the test reads the
        // stored choice right after this returns.
        EffectListActivity list = Robolectric.buildActivity(EffectListActivity.class).setup().get();
        ListView effects = (ListView) list.findViewById(R.id.EffectList);
        shadowOf(effects).performItemClick(index);
        list.findViewById(R.id.confirmBtn).performClick();
    }

    /** Turns from the first page towards the second and draws the desktop partway. */
    private static CellLayout turnPartway(Workspace workspace) {
        // From page 0 with a snap to page 1, 150 ms of looper time leaves the scroll midway.
        // computeScroll applies the scroller's position, and the draw runs the effect on the
        // pages.
        workspace.setCurrentPage(0);
        workspace.snapToPage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        workspace.computeScroll();
        workspace.draw(new Canvas(Bitmap.createBitmap(workspace.getWidth(), workspace.getHeight(),
                Bitmap.Config.ARGB_8888)));
        return (CellLayout) workspace.getPageAt(0);
    }

    @Test
    public void theChosenEffectMovesThePagesCellsWhileThePagesTurnAndClassicSlidesThem() throws Exception {
        LauncherStartTest.install("com.android.settings", "com.android.settings.Settings");
        LauncherStartTest.install("com.example.notes", "com.example.notes.NotesActivity");
        NavilLauncherActivity launcher = LauncherStartTest.startLauncher();
        Workspace workspace = launcher.getWorkspace();
        // Turning needs a page 1 to snap to.
        workspace.ensurePages(2);
        LauncherApplication app = (LauncherApplication) launcher.getApplication();

        choose(2);
        assertEquals("2", NavilSettings.getDesktopEffect(launcher));
        assertEquals(30, app.desktopEffect);
        CellLayout page = turnPartway(workspace);
        // Every child of the page must get a piece, and at least one piece must carry a
        // non-identity matrix, which shows the effect moved it.
        assertEquals(page.getChildCount(), page.pieces.size());
        boolean moved = false;
        for (AnimatablePage piece : page.pieces) {
            moved |= !piece.getMatrix().equals(new Matrix());
        }
        assertTrue(moved);

        // A second of looper time plus computeScroll lets the first turn finish before the next
        // choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        workspace.computeScroll();
        choose(0);
        assertEquals(0, app.desktopEffect);
        page = turnPartway(workspace);
        // With effect 0 the page holds no pieces; the check accepts either a null list or an empty
        // one.
        assertFalse(page.pieces != null && !page.pieces.isEmpty());
    }
}
