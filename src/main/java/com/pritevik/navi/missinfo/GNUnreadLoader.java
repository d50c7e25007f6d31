package com.pritevik.navi.missinfo;

/**
 * The unread counts on the icons.
 */
public class GNUnreadLoader {

    /** What a badge shows for more than 99. */
    public static CharSequence getUnreadPlaceholder() {
        // A fixed string, the same in every locale.
        return "99+";
    }
}
