package com.pritevik.navi;

import java.util.Comparator;

/**
 * Orders items as they stand on screen: by container, then screen, row and column.
 */
public class ItemOrderComparator implements Comparator<ItemInfo> {

    @Override
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        if (lhs.container != rhs.container) {
            // Compared rather than subtracted: the difference of two longs could overflow an int.
            return lhs.container < rhs.container ? -1 : 1;
        }
        return lhs.getRank() - rhs.getRank();
    }
}
