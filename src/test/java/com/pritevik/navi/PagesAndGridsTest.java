/*
 * Tests the grid and paging views built straight from the application context: cell placement and
 * vacancy search on a CellLayout, the hotseat's five-slot row, and a fast drag on a PagedView that
 * settles on the next page.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagesAndGridsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the view gets exactly width by
     * height, as a parent would give it.
     */
    private static void layout(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void aCellLayoutPlacesAViewOnItsCellAndFindsTheVacantOnes() {
        CellLayout grid = new CellLayout(context);
        grid.setGridSize(2, 2);
        View view = new View(context);
        // Cell (1,0) in a 2x2 grid is free, so the first add succeeds; column 2 lies past the last
        // column, so the second add is refused.
        assertTrue(grid.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(1, 0, 1, 1), true));
        assertFalse(grid.addViewToCellLayout(new View(context), -1, -1,
                new CellLayout.LayoutParams(2, 0, 1, 1), true));
        // At 200x300 each cell is 200 / 2 = 100 wide and 300 / 2 = 150 tall, so the view in column
        // 1 starts at x 100, y 0.
        layout(grid, 200, 300);
        assertEquals(100, view.getLeft());
        assertEquals(0, view.getTop());
        assertEquals(100, view.getWidth());
        assertEquals(150, view.getHeight());
        assertEquals(view, grid.getChildAt(1, 0));

        // With only (1,0) taken, the first empty cell is (0,0). A 1-wide, 2-tall span fits at
        // (0,0), covering (0,0) and (0,1). A 2x2 span cannot fit while any cell is taken.
        assertArrayEquals(new int[] {0, 0}, grid.findEmptyCell());
        int[] cell = new int[2];
        assertTrue(grid.findCellForSpan(cell, 1, 2));
        assertArrayEquals(new int[] {0, 0}, cell);
        assertFalse(grid.findCellForSpan(cell, 2, 2));
        // A 1x2 view in column 0 and a 1x1 view at (1,1) leave no vacant cell, so findEmptyCell
        // returns null and isFull is true.
        grid.addViewToCellLayout(new View(context), -1, -1, new CellLayout.LayoutParams(0, 0, 1, 2), true);
        grid.addViewToCellLayout(new View(context), -1, -1, new CellLayout.LayoutParams(1, 1, 1, 1), true);
        assertNull(grid.findEmptyCell());
        assertTrue(grid.isFull());
    }

    @Test
    public void theHotseatTakesAnItemOnItsOrderUpToFive() {
        Hotseat hotseat = (Hotseat) LayoutInflater.from(context).inflate(R.layout.hotseat, null);
        CellLayout row = hotseat.getLayout();
        for (int order = 0; order < 5; order++) {
            // For each order from 0 to 4, the hotseat maps (order, 0) to that same order, and each
            // slot accepts one view.
            assertEquals(order, hotseat.getOrderInHotseat(order, 0));
            assertTrue(row.addViewIfRoom(new View(context), -1, -1,
                    new CellLayout.LayoutParams(order, 0, 1, 1), true));
        }
        // A sixth view at column 5 is refused, because the row holds five.
        assertFalse(row.addViewIfRoom(new View(context), -1, -1,
                new CellLayout.LayoutParams(5, 0, 1, 1), true));
        assertTrue(row.isFull());
    }

    @Test
    public void aFlingMovesThePagesToTheNextOne() {
        PagedView pages = new PagedView(context);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(context));
        }
        layout(pages, 480, 800);
        // The drag moves left 200 px in 60 ms, from x 400 to x 200, and lifts at the same point;
        // the pager must treat that speed as a move to page 1.
        long start = ShadowSystemClock.currentTimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(start, start + 30, MotionEvent.ACTION_MOVE, 300, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_MOVE, 200, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(1, pages.getNextPage());

        // Advancing the clock a second lets the page scroll run to its end. After two
        // computeScroll calls, page 1 is current and scrollX is 1 × 480.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pages.computeScroll();
        pages.computeScroll();
        assertEquals(1, pages.getCurrentPage());
        assertEquals(480, pages.getScrollX());
    }
}
