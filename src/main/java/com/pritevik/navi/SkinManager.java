package com.pritevik.navi;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the views that redraw when the skin package changes; the launcher ships no other skin.
 * Listeners are held weakly, so a view that is gone is not kept alive by the application.
 */
public class SkinManager {
    private final Set<SkinPackageChangedNotifier> listeners =
            Collections.newSetFromMap(new WeakHashMap<SkinPackageChangedNotifier, Boolean>());

    public void addListener(SkinPackageChangedNotifier listener) {
        listeners.add(listener);
    }
}
