/*
 * Sorts items into the order they stand on the desktop pages. The comparator holds the
 * FolderClassifier it is built with, and compare() checks screen, then row, then column, deciding
 * at the first field that differs.
 */
package com.pritevik.navi;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    /**
     * Orders by ascending screen, then descending cellY (the top row is 2), then ascending cellX.
     */
    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        int i;
        // Example: two items on the same screen with cellY 2 and cellY 1. The third test returns 1
        // when the second argument's row is higher, so the item with row 2 sorts first.
        if (itemInfo1.screen < itemInfo.screen)
        {
            i = 1;
        } else
        if (itemInfo1.screen > itemInfo.screen)
        {
            i = -1;
        } else
        if (itemInfo1.cellY > itemInfo.cellY)
        {
            i = 1;
        } else
        if (itemInfo1.cellY < itemInfo.cellY)
        {
            i = -1;
        } else
        if (itemInfo1.cellX < itemInfo.cellX)
        {
            i = 1;
        } else
        {
            i = -1;
        }
        return i;
    }

    ItemPositionComparator(FolderClassifier classifier) {
        super();
        this.classifier = classifier;
    }
}
