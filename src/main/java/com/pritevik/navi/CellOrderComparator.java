package com.pritevik.navi;

import java.util.Comparator;

class CellOrderComparator implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    /**
     * Orders by ascending position, then descending sortKey, then ascending sortIndex. Both
     * arguments must be ShortcutInfo or the casts throw ClassCastException.
     */
    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        int i;
        if (((ShortcutInfo)itemInfo1).position < ((ShortcutInfo)itemInfo).position)
        {
            i = 1;
        } else
        if (((ShortcutInfo)itemInfo1).position > ((ShortcutInfo)itemInfo).position)
        {
            i = -1;
        } else
        if (itemInfo1.sortKey > itemInfo.sortKey)
        {
            i = 1;
        } else
        if (itemInfo1.sortKey < itemInfo.sortKey)
        {
            i = -1;
        } else
        if (itemInfo1.sortIndex < itemInfo.sortIndex)
        {
            i = 1;
        } else
        {
            i = -1;
        }
        return i;
    }

    CellOrderComparator(FolderClassifier classifier) {
        super();
        this.classifier = classifier;
    }
}
