/*
 * Sorts items by title with plain String.compareTo, so upper case comes before lower case and no
 * language rules apply.
 */
package com.pritevik.navi;

import java.util.Comparator;

/**
 * Orders by title, as text.
 */
class ItemTitleComparator implements Comparator<ItemInfo> {
    final FolderClassifier classifier;

    @Override
    public int compare(ItemInfo itemInfo, ItemInfo itemInfo1) {
        // A null title becomes the text "null" and sorts as that word.
        return String.valueOf(itemInfo.getTitle()).compareTo(String.valueOf(itemInfo1.getTitle()));
    }

    ItemTitleComparator(FolderClassifier classifier) {
        this.classifier = classifier;
    }
}
