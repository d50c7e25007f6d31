/*
 * Checks that widget rows already in the lock-screen database show when the lock screen appears.
 * store binds a shadow provider to a fixed widget id and inserts a favorites row with that id,
 * page and cell. The rows are written before LockScreenTest.screenOff, so they are present when
 * the workspace binds its widgets. The test then looks each widget up on its page by cell.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;

import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.keyguard.kwdata.db.FavoritesContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A widget of the provider, bound to the id, stored on the page at the cell. */
    private void store(int widgetId, ComponentName provider, int screen, int cellX, int cellY) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.minWidth = 40;
        info.minHeight = 40;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvider(info);
        shadowOf(widgets).bindAppWidgetId(widgetId, provider);
        ContentValues row = new ContentValues();
        row.put(FavoritesContract.Favorites.ITEM_TYPE, 4);
        row.put(FavoritesContract.Favorites.SCREEN, screen);
        row.put(FavoritesContract.Favorites.CELL_X, cellX);
        row.put(FavoritesContract.Favorites.CELL_Y, cellY);
        row.put(FavoritesContract.Favorites.APP_WIDGET_ID, widgetId);
        LauncherProvider.DatabaseHelper.getInstance(app).getWritableDatabase()
                .insert(FavoritesContract.Favorites.TABLE_NAME, null, row);
    }

    /**
     * Returns the first AppWidgetHostView child at the cell, or null. Every child's params are
     * cast to KWCellLayout.LayoutParams, so every child must carry them.
     */
    private static View widgetAt(KWCellLayout page, int cellX, int cellY) {
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            KWCellLayout.LayoutParams lp = (KWCellLayout.LayoutParams) child.getLayoutParams();
            if (child instanceof AppWidgetHostView && lp.cellX == cellX && lp.cellY == cellY) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theStoredWidgetsShowOnTheirPagesAtTheirCells() throws Exception {
        store(11, new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), 0, 1, 2);
        store(12, new ComponentName("com.example.notes", "com.example.notes.NotesWidget"), 1, 0, 0);
        KeyguardViewManager manager = LockScreenTest.screenOff(app);
        KWWorkspace workspace = KWDragController.getInstance().getWorkspace();

        // The workspace hangs directly under the drag layer. Two rows, on screens 0 and 1, are
        // stored, and three pages are expected in all.
        assertEquals(manager.getDragLayer(), workspace.getParent());
        assertEquals(3, workspace.getChildCount());
        // If no widget is found, widgetAt returns null and getAppWidgetId throws
        // NullPointerException, so the test fails with an exception rather than an assertion
        // message.
        assertEquals(11, ((AppWidgetHostView) widgetAt((KWCellLayout) workspace.getChildAt(0), 1, 2)).getAppWidgetId());
        assertEquals(12, ((AppWidgetHostView) widgetAt((KWCellLayout) workspace.getChildAt(1), 0, 0)).getAppWidgetId());
    }
}
