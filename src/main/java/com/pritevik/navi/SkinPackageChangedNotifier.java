package com.pritevik.navi;

/**
 * Told when the skin package that draws the launcher's views changed.
 */
public abstract class SkinPackageChangedNotifier {

    /**
     * Subclasses extend this class, so they can't also extend another one.
     */
    public abstract void onChanged();
}
