/*
 * Folds the first page's pieces out in two halves while the second page scales and fades in with
 * the absolute progress; at -0.5 each half is turned 45 degrees and next is at half scale and half
 * alpha.
 */
package com.pritevik.navi.transition;

public class StackEffect {
    public static void applyStack(ViewGroup3D prev, ViewGroup3D next, float progress,
            float k, float width) {
        // left
        int maxColumn = prev.getWidth();
        int nCount = prev.getChildCount2();
        for (int i = 0; i < nCount; i++) {
            ViewGroup3D item = prev.getChild(i);
            // Integer half: with 4 columns, columns 0 and 1 hinge on the page's left edge (pivot
            // -posX) and the rest on its right edge (pivot width - posX), turning in opposite
            // directions.
            if (item.getColumn() < maxColumn / 2) {
                float x = -item.getPosX();
                item.setDepth(-width / 2);
                item.setPivot(x, item.pivotY);
                item.setRotationY(-1 * Math.abs(progress) * 90);
            }
            // right
            else {
                float x = width - item.getPosX();
                item.setDepth(-width / 2);
                item.setPivot(x, item.pivotY);
                item.setRotationY(1 * Math.abs(progress) * 90);
            }
            // apply
            item.applyMatrix();
        }

        float scale = Math.abs(progress);
        float aph = Math.abs(progress);
        next.setTargetAlpha(aph);
        next.setScale(scale, scale);
        next.applyMatrix();
    }
}
