package com.pritevik.navi;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by title, as the user's language sorts them; items without a title go last.
 */
public class ItemComparator implements Comparator<ItemInfo> {
    /**
     * The collator takes the default locale when the comparator is made; a later change of locale
     * is not seen.
     */
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(ItemInfo lhs, ItemInfo rhs) {
        if (lhs.title == null || rhs.title == null) {
            return lhs.title == null ? (rhs.title == null ? 0 : 1) : -1;
        }
        return collator.compare(lhs.title.toString(), rhs.title.toString());
    }
}
