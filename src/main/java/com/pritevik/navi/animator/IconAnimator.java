/*
 * Animates a folder icon growing and shrinking by holding a position and a scaled size that other
 * views read while drawing. animateShow and animateHide each cancel the other's running animator,
 * then start a fresh 200 ms animator with the values 0 and 1. The grow or shrink update listener
 * rewrites scaledWidth and scaledHeight on every frame and invalidates the views.
 * ScaleStartListener hides the folder icon and attaches this animator to the title view.
 * ScaleEndListener undoes that when shrinking ends and removes the animator from its cell layout.
 * Sizes and backgrounds are static, shared by every instance, and set by the first constructor
 * call.
 */
package com.pritevik.navi.animator;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pritevik.navi.AnimatorFactory;
import com.pritevik.navi.BubbleTextView;
import com.pritevik.navi.CellLayout;
import com.pritevik.navi.FolderIcon;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

public class IconAnimator {
    /**
     * Only stored and returned through setPosition and getPosition; nothing here derives the
     * position.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Written by the listener classes and stays 0 until the first animation frame or hide start
     * sets it.
     */
    public float scaledWidth;
    public float scaledHeight;
    /**
     * Package-private so ScaleEndListener can remove this animator from the layout when shrinking
     * ends.
     */
    CellLayout cellLayout;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private NavilLauncherActivity launcher;
    public FolderIcon folderIcon = null;
    public BubbleTextView titleView = null;
    /**
     * Static values stay at -1 until an instance is constructed, so the getters return -1 before
     * that.
     */
    private static int savedHeight = -1;
    private static int savedWidth = -1;
    private static int savedCellSize = -1;
    private static Drawable hoverBackground;
    private static Drawable normalBackground = null;
    private static Drawable pressedBackground = null;
    /**
     * Starts true and is cleared after the first constructor, so later instances reuse the first
     * one's sizes and drawables.
     */
    private static boolean initialized = true;
    private static final int ANIMATION_DURATION = 200;
    private static final float SCALE_UP_FACTOR = (float) 0.3;
    private static final float SCALE_DOWN_FACTOR = (float) 0.3;

    public IconAnimator(NavilLauncherActivity navilLauncherActivity, FolderIcon folderIcon,
                        BubbleTextView titleView) {
        this.folderIcon = folderIcon;
        this.launcher = navilLauncherActivity;
        this.titleView = titleView;
        Resources resources = this.launcher.getResources();
        // Shared sizes and backgrounds are set up only by the first instance
        if (initialized) {
            setSavedWidth(ScreenMetricsCache.getDefaultIconSize());
            setSavedHeight(ScreenMetricsCache.getDefaultIconAlphaSize());
            // The cell size is always stored as 0 here.
            setSavedCellSize(0);
            setHoverBackground(resources.getDrawable(R.drawable.navil_folder_bg));
            setPressedBackground(resources.getDrawable(R.drawable.navil_folder_bg));
            setNormalBackground(resources.getDrawable(R.drawable.navil_folder_bg));
            setInitialized(false);
        }
    }

    private static void setInitialized(boolean initialized) {
        IconAnimator.initialized = initialized;
    }

    private static void setNormalBackground(Drawable normalBackground) {
        IconAnimator.normalBackground = normalBackground;
    }

    private static void setHoverBackground(Drawable hoverBackground) {
        IconAnimator.hoverBackground = hoverBackground;
    }
    public static Drawable getHoverBackground() {
        return hoverBackground;
    }

    private static void setSavedCellSize(int savedCellSize) {
        IconAnimator.savedCellSize = savedCellSize;
    }
    public static int getSavedCellSize() {
        return savedCellSize;
    }

    private static void setSavedHeight(int savedHeight) {
        IconAnimator.savedHeight = savedHeight;
    }
    public static int getSavedHeight() {
        return savedHeight;
    }

    private static void setSavedWidth(int savedWidth) {
        IconAnimator.savedWidth = savedWidth;
    }
    public static int getSavedWidth() {
        return savedWidth;
    }

    /**
     * Reloads only the hover and pressed drawables; the normal background keeps the one loaded at
     * first construction.
     */
    public void resetBackgrounds() {
        Resources resources = this.launcher.getResources();
        setHoverBackground(resources.getDrawable(R.drawable.navil_folder_bg));
        setPressedBackground(resources.getDrawable(R.drawable.navil_folder_bg));
    }


    private static void setPressedBackground(Drawable pressedBackground) {
        IconAnimator.pressedBackground = pressedBackground;
    }
    public void animateShow() {

        // Cancelling the other animator stops two animators from writing scaledWidth and
        // scaledHeight on the same frames.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        showAnimator = AnimatorFactory.ofFloat(new float[]{0.0f, 1.0f});
        showAnimator.setDuration((long) ANIMATION_DURATION);
        // savedWidth is the base for both width and height, so the scaled size stays square
        // whatever savedHeight holds.
        final int animW = savedWidth;
        showAnimator.addUpdateListener(new GrowUpdateListener(this, animW));

        showAnimator.addListener(new ScaleStartListener(this));

        showAnimator.start();
    }

    public void animateHide() {

        if (showAnimator != null) {
            showAnimator.cancel();
        }

        // Hide also runs over the values 0 and 1; ShrinkUpdateListener inverts the fraction so the
        // size goes from 1.3 times the base back to the base.
        hideAnimator = AnimatorFactory.ofFloat(new float[]{0.0f, 1.0f});
        hideAnimator.setDuration((long) ANIMATION_DURATION);
        final int animW = savedWidth;
        hideAnimator.addUpdateListener(new ShrinkUpdateListener(this, animW));

        hideAnimator.addListener(new ScaleEndListener(this));

        hideAnimator.start();
    }
    /**
     * p must have at least two elements: x goes into p[0] and y into p[1].
     */
    public void getPosition(int[] p) {
        p[0] = this.offsetX;
        p[1] = this.offsetY;
    }
    public void setPosition(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
    public void setCellLayout(CellLayout cl) {
        this.cellLayout = cl;
    }
    public float getScaledWidth() {
        return this.scaledWidth;
    }
    public float getScaledHeight() {
        return this.scaledHeight;
    }
    public void setFolderIcon(FolderIcon icon) {
        this.folderIcon = icon;
    }
}
