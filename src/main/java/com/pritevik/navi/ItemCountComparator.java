/*
 * Sorts items by descending score, with category 0 items scored 2 higher; a category 0 item
 * scoring 0.5 (2.5) comes before a category 3 item scoring 2.0.
 */
package com.pritevik.navi;

import java.util.Comparator;

class ItemCountComparator implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        float f;
        float f1;
        int i;
        // items of category 0 get a bonus on their score
        if (itemInfo.categoryId == 0)
            f = 2.0F + itemInfo.getScore();
        else
            f = itemInfo.getScore();
        if (itemInfo1.categoryId == 0)
            f1 = 2.0F + itemInfo1.getScore();
        else
            f1 = itemInfo1.getScore();
        // Arguments are swapped so higher scores sort first.
        i = Float.compare(f1, f);
        return i;
    }

    ItemCountComparator(FolderClassifier classifier) {
        super();
        this.classifier = classifier;
    }
}
