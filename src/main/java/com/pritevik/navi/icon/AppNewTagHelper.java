/*
 * Helpers for the new-app tag: one reads a spacing dimension for layout, and two stamp an item's
 * last-use time with the current clock, redrawing the view or marking the icon changed only on
 * first use.
 */
package com.pritevik.navi.icon;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.pritevik.navi.BubbleTextView;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;

public class AppNewTagHelper {
    public static float getNewTagSpacing(Context context) {
        Resources res = context.getResources();
        return res.getDimension(R.dimen.space_text_and_appnewtag);
    }

    public static void updateNewTag(ShortcutInfo info, View v) {
        boolean needRefresh = false;
        // -1 is the only value that triggers a refresh; once the time is stamped, later calls just
        // update it.
        if (info.getLastUseTime() == -1L) {
            needRefresh = true;
        }

        info.setLastUseTime(System.currentTimeMillis());

        // Only a BubbleTextView is redrawn; any other view gets the new time without invalidation.
        if (needRefresh && (v instanceof BubbleTextView)) {
            ((BubbleTextView)v).invalidate();
        }
    }

    public static void updateNewTagState(ShortcutInfo item) {
        boolean isNewTagChanged = false;
        if (item.getLastUseTime() == -1L) {
            isNewTagChanged = true;
        }

        item.setLastUseTime(System.currentTimeMillis());

        if (isNewTagChanged) {
            item.markIconChanged();
        }
    }
}
