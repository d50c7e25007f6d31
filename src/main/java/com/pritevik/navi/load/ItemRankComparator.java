/*
 * Orders items by ascending rank; equal ranks compare as 0. For example, lhs rank 3 and rhs rank 5
 * hit the second branch and return -1, so the rank-3 item sorts first. LoadController uses it to
 * sort folders.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.ItemInfo;

import java.util.Comparator;

public class ItemRankComparator implements Comparator<ItemInfo> {
    final LoadController controller;

    ItemRankComparator(LoadController controller) {
        this.controller = controller;
    }

    public ItemRankComparator() {
        this(null);
    }

    @Override
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        if (rhs.getRank() < lhs.getRank()) {
            return 1;
        } else if (rhs.getRank() > lhs.getRank()) {
            return -1;
        } else {
            return 0;
        }
    }
}
