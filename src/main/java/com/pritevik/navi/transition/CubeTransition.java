/*
 * Animates a cube-style page change between two page groups, with each phase chosen by offset and
 * direction. In one phase a single page's children are bent onto a cube face by layoutCubeFace,
 * which moves each child toward the page centre and tilts it by row and column. In the other phase
 * the two pages cross-fade and scale. isRvsTransition decides which page is bent and which offset
 * range each phase covers.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class CubeTransition
{
  public static void applyCubeTransition(ViewGroup3D c, ViewGroup3D c2, float offsetAdjusted, float offsetPixels, float pageWidth, boolean isRvsTransition)
  {
    // Falls back to the second page's height when the first reports zero, so layoutCubeFace has a
    // vertical centre to aim at.
    float targetHeight = c.getTargetHeight();
    if (targetHeight == 0.0F) {
      targetHeight = c2.getTargetHeight();
    }
    float p;
    if (isRvsTransition) {
      if ((offsetAdjusted <= 0.0F) && (offsetAdjusted >= -0.75F)) {
        // Reverse, bend phase: p runs from 0 at offset 0 to 1 at -0.75. For example, -0.375 gives
        // p 0.5 and a scale of 1.25.
        p = -4.0F * offsetAdjusted / 3.0F;
        c2.setVisible(false);
        c.setVisible(true);
        layoutCubeFace(c, p, pageWidth, targetHeight, 1.0F);
        c.setScale(1.0F + p / 2.0F, 1.0F + p / 2.0F);
      } else {
        p = 4.0F * (1.0F + offsetAdjusted);
        c.setTargetAlpha(p);
        c.setScale(2.0F - p / 2.0F, 2.0F - p / 2.0F);

        c2.setVisible(true);
        c2.setTargetAlpha(1.0F - p);
        c2.setScale(1.0F - 0.4F * p, 1.0F - p * 0.4F);
        
      }

      c.applyMatrix();
      c2.applyMatrix();
    }
    else {
      // Forward, bend phase for offsets at or below -0.25. p runs from 1 at -0.25 down to 0 at -1.
      if ((offsetAdjusted <= 0.0F) && (offsetAdjusted <= -0.25F))
      {
        p = 4.0F * (1.0F + offsetAdjusted) / 3.0F;
        c2.setVisible(true);
        c.setVisible(false);
        c2.setScale(1.0F + p / 2.0F, 1.0F + p / 2.0F);
        layoutCubeFace(c2, p, pageWidth, targetHeight, 1.0F);
      } else {
        // Forward, fade phase: p runs from 0 to 1 as the offset goes from 0 to -0.25. c2 fades in
        // while its scale drops from 2 to 1.5, and c fades out while its scale drops from 1 to
        // 0.6.
        p = -4.0F * offsetAdjusted;
        c.setVisible(true);
        c2.setTargetAlpha(p);
        c2.setScale(2.0F - p / 2.0F, 2.0F - p / 2.0F);
        c.setTargetAlpha(1.0F - p);
        c.setScale(1.0F - 0.4F * p, 1.0F - p * 0.4F);
      }
      c.applyMatrix();
      c2.applyMatrix();
    }
  }

  private static void layoutCubeFace(ViewGroup3D facet, float ratio, float pageWidth, float height, float faceAlpha)
  {
    int numX = facet.getWidth();
    int numY = facet.getHeight();
    float deltaRotationY = 90 / numX;

    float dist = pageWidth / 1.8F;

    // Taller grids (more than 4 rows) get a wider tilt span of plus or minus 45 degrees instead of
    // 35.
    float half = numY > 4 ? 45.0F : 35.0F;
    for (int index = 0; index < facet.getChildCount2(); index++)
    {
      ViewGroup3D item = facet.getChild(index);
      int col = item.getColumn();
      int row = item.getRow();
      float rotationY = (float)(34.75D - col % numX * deltaRotationY);

      // Rows are spread evenly from -half to +half. With 4 rows and half 35 they sit at -35, about
      // -11.7, about 11.7 and 35 degrees.
      float rotationX = row * (2.0F * half / (numY - 1)) + -half;
      item.setTranslateZ(-dist);
      PointF point = item.getTargetPosition();
      float x = point.x;
      float y = point.y;

      // Two linear pieces that meet at 0.5 when ratio is 0.25 and reach 1 at ratio 1. For example,
      // ratio 0.625 gives 0.75.
      float amount = Math.abs(ratio) <= 0.25F ? 2.0F * ratio : 0.5F + 2.0F * (ratio - 0.25F) / 3.0F;

      x += (pageWidth / 2.0F - point.x - item.pivotX) * amount;
      y += (height / 2.0F - point.y - item.pivotY) * amount;
      item.setPosition(x, y);
      item.setTargetAlpha(faceAlpha);
      item.setRotation(rotationX * amount, -rotationY * amount, 0.0F);
      item.applyMatrix();
    }
  }
}
