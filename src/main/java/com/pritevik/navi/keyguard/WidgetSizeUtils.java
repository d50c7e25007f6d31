/*
 * Converts an app widget provider's minimum size, or its minimum resize size, into cell spans
 * after adding the platform's default widget padding. Both public span methods go through
 * computeSpans, which hands the cell calculation to KWCellLayout.getSpansForSize. The class also
 * holds a static pair of padding values with a setter and getters.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;

public class WidgetSizeUtils {
    private static final int DEFAULT_PADDING_X = 4;
    private static final int DEFAULT_PADDING_Y = 4;

    /**
     * These values are static and shared across the whole process, so setPadding changes what
     * every getter caller sees. The span computation does not read them.
     */
    private static int paddingX = 4;
    private static int paddingY = 4;

    public static final int SPAN_SMALL = 5;
    public static final int SPAN_MEDIUM = 9;
    public static final int SPAN_LARGE = 11;

    private static int[] computeSpans(Context context, ComponentName provider, int minWidth, int minHeight,
            int[] spans) {
        // Passing null for the padding rect makes the framework allocate a new Rect.
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, provider, null);

        // Include the default widget padding in the requested size
        minWidth += padding.left + padding.right;
        minHeight += padding.top + padding.bottom;

        // For example, a minWidth of 110 with left and right padding of 8 each reaches
        // getSpansForSize as 126.
        return KWCellLayout.getSpansForSize(context.getResources(), minWidth, minHeight, spans);
    }

    public static int[] spansForMinSize(Context context, AppWidgetProviderInfo optMinInfo, int[] spans) {
        return computeSpans(context, optMinInfo.provider, optMinInfo.minWidth, optMinInfo.minHeight, spans);
    }

    public static int[] spansForMinResize(Context context, AppWidgetProviderInfo optMinInfo, int[] spans) {
        return computeSpans(context, optMinInfo.provider, optMinInfo.minResizeWidth, optMinInfo.minResizeHeight, spans);
    }

    public static void setPadding(int x, int y) {
        paddingX = x;
        paddingY = y;
    }

    public static int getPaddingX() {
        return paddingX;
    }

    public static int getPaddingY() {
        return paddingY;
    }
}
