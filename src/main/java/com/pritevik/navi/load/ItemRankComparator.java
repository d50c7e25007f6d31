package com.pritevik.navi.load;

import com.pritevik.navi.AppShortcutInfo;

import java.util.Comparator;

/**
 * Sorts by ascending rank; items with equal rank compare as 0, so a stable sort keeps their
 * relative order.
 */
class ItemRankComparator implements Comparator<AppShortcutInfo> {
    final LoadController controller;

    ItemRankComparator(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(AppShortcutInfo lhs, AppShortcutInfo rhs) {
        if (rhs.getRank() < lhs.getRank()) {
            return 1;
        } else if (rhs.getRank() > lhs.getRank()) {
            return -1;
        } else {
            return 0;
        }
    }
}
