package com.pritevik.navi;

import java.util.Comparator;

/**
 * Orders by ascending category, then descending rank, then ascending index; when the indices are
 * equal the first argument is placed first.
 */
class PositionComparator2 implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        int i;
        if (itemInfo1.getCategory() < itemInfo.getCategory())
        {
            i = 1;
        } else
        if (itemInfo1.getCategory() > itemInfo.getCategory())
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
        if (itemInfo1.getIndex() >= itemInfo.getIndex())
        {
            i = -1;
        } else
        {
            i = 1;
        }
        return i;
    }

    PositionComparator2(FolderClassifier classifier) {
        super();
        this.classifier = classifier;
    }
}
