package com.pritevik.navi;

import java.util.Comparator;

/**
 * Orders by ascending category, then descending rank, then ascending id; when the ids are equal
 * the first argument is placed first.
 */
class ItemTypeComparator implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        int i;
        // Categories compare as longs, so items still without a category (-10002345) come before
        // any with a non-negative one. Within a category, a higher rank leads: later screens, rows
        // and columns first.
        if (itemInfo1.categoryId < itemInfo.categoryId)
        {
            i = 1;
        } else
        if (itemInfo1.categoryId > itemInfo.categoryId)
        {
            i = -1;
        } else
        if (itemInfo1.getRank() > itemInfo.getRank())
        {
            i = 1;
        } else
        if (itemInfo1.getRank() < itemInfo.getRank())
        {
            i = -1;
        } else
        if (itemInfo1.getId() >= itemInfo.getId())
        {
            i = -1;
        } else
        {
            i = 1;
        }
        return i;
    }

    ItemTypeComparator(FolderClassifier classifier) {
        super();
        this.classifier = classifier;
    }
}
