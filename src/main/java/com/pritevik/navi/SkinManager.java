package com.pritevik.navi;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views that redraw when the skin package changes; the launcher ships no other skin.
 */
public class SkinManager {
    /**
     * Kept in the order added. The same listener added twice is kept twice.
     */
    private final List<SkinPackageChangedNotifier> listeners = new ArrayList<SkinPackageChangedNotifier>();

    public void addListener(SkinPackageChangedNotifier listener) {
        listeners.add(listener);
    }
}
