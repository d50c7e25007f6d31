package com.pritevik.navi;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pritevik.navi.shortcut.ScreenMetricsCache;

/**
 * Draws the glow and the drop shadow around an icon bitmap.
 */
public class GlowHelper {
    /**
     * UNIT_PX and SHADOW_RADIUS are 1 dp and 12 dp truncated to whole pixels. At density 1.5 they
     * are 1 and 18.
     */
    public static final int UNIT_PX;
    public static final int SHADOW_RADIUS;

    private static final BlurMaskFilter OUTER_BLUR_THICK;// 发光-大
    private static final BlurMaskFilter OUTER_BLUR_MEDIUM;// 中
    private static final BlurMaskFilter OUTER_BLUR_THIN;// 小
    private static final BlurMaskFilter OUTER_BLUR_HAIRLINE;// 细
    private static final BlurMaskFilter NORMAL_BLUR_LARGE;// 柔大
    private static final BlurMaskFilter NORMAL_BLUR_MEDIUM;// 柔中
    private static final BlurMaskFilter NORMAL_BLUR_SMALL;// 柔小

    private final Paint colorPaint;// 发光颜色画笔
    private final Paint maskPaint;// 遮罩层画笔
    private final Paint clearPaint;// 清除画笔

    static {
        // Every radius below is in dp, scaled once at class load. The screen density must already
        // be known the first time this class is touched.
        final float scale = ScreenMetricsCache.getDensity();

        UNIT_PX = (int) (1f * scale);
        SHADOW_RADIUS = (int) (12f * scale);

        OUTER_BLUR_THICK = new BlurMaskFilter(
                12f * scale, BlurMaskFilter.Blur.OUTER);

        OUTER_BLUR_MEDIUM = new BlurMaskFilter(
                6f * scale, BlurMaskFilter.Blur.OUTER);

        OUTER_BLUR_THIN = new BlurMaskFilter(
                2f * scale, BlurMaskFilter.Blur.OUTER);

        OUTER_BLUR_HAIRLINE = new BlurMaskFilter(
                1f * scale, BlurMaskFilter.Blur.OUTER);

        NORMAL_BLUR_LARGE = new BlurMaskFilter(
                6f * scale, BlurMaskFilter.Blur.NORMAL);

        NORMAL_BLUR_MEDIUM = new BlurMaskFilter(
                4f * scale, BlurMaskFilter.Blur.NORMAL);

        NORMAL_BLUR_SMALL = new BlurMaskFilter(
                2f * scale, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * These are the only blur levels renderShadow accepts; any other value throws from its switch.
     */
    private static final int LEVEL_NONE = 0;
    private static final int LEVEL_THIN = 1;
    private static final int LEVEL_THICK = 2;

    /**
     * Initialize various objects.
     */
    public GlowHelper() {
        super();

        colorPaint = new Paint();
        colorPaint.setFilterBitmap(true);
        colorPaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setFilterBitmap(true);
        maskPaint.setAntiAlias(true);
        clearPaint = new Paint();
        // DST_OUT erases the destination wherever the drawn source is opaque, and leaves it
        // untouched elsewhere.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setFilterBitmap(true);
        clearPaint.setAntiAlias(true);
    }

    /**
     * 计算alpha值
     * @param durationfraction 插值动画进度
     */
    public static float computeShadowAlpha(float durationfraction) {
        // Expects a fraction in 0..1. At 0 this gives 0.6^1.5 ≈ 0.465 and it falls to 0 at 1.
        // Above 1 the base turns negative and Math.pow returns NaN.
        return (float)Math.pow(0.6f * (1 - durationfraction), 1.5f);
    }

    /**
     * 计算进度效果的进度值
     * @param durationfraction 插值动画进度
     */
    public static float computeEaseIn(float durationfraction) {
        // Reaches 1 at 0.95 and holds there. For example, 0.5 gives (0.5/0.95)^1.5 ≈ 0.38.
        return durationfraction < 0.95f ? (float) Math.pow(
                durationfraction / 0.95f, 1.5f) : 1;
    }

    /**
     * Computes the shadow.
     * 
     * @param src
     *            The source icon.
     * @param dest
     *            Output bitmap.
     * @param outerColor
     *            The color to make the shadow.
     * @param innerColor
     *            The color to make the glow.
     * @param blurLevel
     *            The amount of blur at the edges.
     */
    void drawShadow(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor, final int blurLevel) {
        // This path always applies the solid cut to src before blurring.
        renderShadow(src, dest, outerColor, innerColor, true, blurLevel);
    }

    /**
     * The result is written back into src, so src must be mutable. Src ends up holding only shadow
     * and glow, with none of its original pixels. Dest is pointed at several bitmaps in turn and
     * is left with none.
     */
    void renderShadow(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor, final boolean keepSolid, final int blurLevel) {
        // Any pixel with alpha below 0xbc is set fully transparent, so faint fringes do not widen
        // the outline the blurs are built from.
        if (keepSolid) {
            // Ensure the source is solid.
            int[] pixels = new int[src.getWidth() * src.getHeight()];
            src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
            for (int i = 0; i < pixels.length; ++i)
                if (pixels[i] >>> 24 < 0xbc) pixels[i] = 0;
            src.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        }

        // The glow bitmap is an alpha-only copy taken before src is cleared further down. Every
        // later blur is derived from it.
        final Bitmap glow = src.extractAlpha();

        // Draw the glow into the offscreen buffer, saving the extents
        final BlurMaskFilter innerGlowFilter;
        switch (blurLevel) {
            case LEVEL_NONE: innerGlowFilter = OUTER_BLUR_MEDIUM; break;// 中
            case LEVEL_THIN: innerGlowFilter = OUTER_BLUR_THIN; break;// 小
            case LEVEL_THICK: innerGlowFilter = OUTER_BLUR_THICK; break;// 大
            default: throw new RuntimeException("Invalid blur thickness");
        }

        maskPaint.setMaskFilter(innerGlowFilter);
        int[] outerGlowOffset = new int[2];
        // The returned bitmap is larger than the source. The offset, usually negative, records how
        // far it reaches past the top-left, and is needed to place the bitmap back later.
        Bitmap outerGlow = glow.extractAlpha(maskPaint, outerGlowOffset);
        // Only the thick level pairs with a thin inner glow; the other levels use the hairline.
        if (blurLevel == LEVEL_THICK)
            maskPaint.setMaskFilter(OUTER_BLUR_THIN);
        else
            maskPaint.setMaskFilter(OUTER_BLUR_HAIRLINE);
        int[] innerGlowOffset = new int[2];
        Bitmap innerGlow = glow.extractAlpha(maskPaint, innerGlowOffset);


        // Mask in the source pixels
        dest.setBitmap(glow);
        // SRC_OUT with opaque black inverts the mask: the glow bitmap now covers everything
        // outside the icon shape.
        dest.drawColor(0xFF000000, PorterDuff.Mode.SRC_OUT);


        // Calculate the outer shadow and keep it separate
        final BlurMaskFilter shadowFilter;
        switch (blurLevel) {
            case LEVEL_NONE: shadowFilter = NORMAL_BLUR_MEDIUM; break;
            case LEVEL_THIN: shadowFilter = NORMAL_BLUR_SMALL; break;
            case LEVEL_THICK: shadowFilter = NORMAL_BLUR_LARGE; break;
            default: throw new RuntimeException("Invalid blur thickness");
        }

        maskPaint.setMaskFilter(shadowFilter);
        int[] shadowOffset = new int[2];
        Bitmap shadow = glow.extractAlpha(maskPaint, shadowOffset);


        // Mask out the inner drop shadow
        dest.setBitmap(shadow);
        // Drawing at the negated offset lines the inverted mask up with the source's position
        // inside the larger shadow bitmap. This removes the blur lying outside the icon.
        dest.drawBitmap(glow, -shadowOffset[0], -shadowOffset[1], clearPaint);
        // The left and top margin strips lie beyond the glow bitmap's area, so they are cleared
        // separately.
        dest.drawRect(0, 0, -shadowOffset[0], shadow.getHeight(), clearPaint);
        dest.drawRect(0, 0, shadow.getWidth(), -shadowOffset[1], clearPaint);


        // Draw the blurs and copy the inner outer blur into the shadow canvas
        dest.setBitmap(src);
        // Src is wiped before compositing. Layers then go shadow and outer glow in outerColor, and
        // inner glow last in innerColor, so the inner glow sits on top.
        dest.drawColor(0, PorterDuff.Mode.CLEAR);
        colorPaint.setColor(outerColor);
        dest.drawBitmap(shadow, shadowOffset[0], shadowOffset[1], colorPaint);
        dest.drawBitmap(outerGlow, outerGlowOffset[0], outerGlowOffset[1], colorPaint);
        colorPaint.setColor(innerColor);
        dest.drawBitmap(innerGlow, innerGlowOffset[0], innerGlowOffset[1], colorPaint);
        // Detaching keeps dest from holding on to src.
        dest.setBitmap(null);

        // Clean up garbage.
        innerGlow.recycle();
        outerGlow.recycle();
        shadow.recycle();
        glow.recycle();
    }


    /**
     * The thick and soft variants only select a level; both still apply the solid cut.
     */
    void drawThickShadow(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor) {
        drawShadow(src, dest, outerColor, innerColor, LEVEL_THICK);
    }
    public void drawSoftShadow(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor) {
        drawShadow(src, dest, outerColor, innerColor, LEVEL_NONE);
    }

    /**
     * Computes the shadow.
     *
     * @param src
     *            The source icon.
     * @param dest
     *            Output bitmap.
     * @param outerColor
     *            The color to make the shadow.
     * @param innerColor
     *            The color to make the glow.
     * @param solidCut
     *            Whether mostly transparent source pixels are cleared first.
     */
    public void drawShadowWithCut(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor, boolean solidCut) {
        // Always uses the thin level; only the solid cut is optional.
        renderShadow(src, dest, outerColor, innerColor, solidCut, LEVEL_THIN);
    }

    /**
     * Computes the shadow with a thin blur.
     *
     * @param src
     *            The source icon.
     * @param dest
     *            Output bitmap.
     * @param outerColor
     *            The color to make the shadow.
     * @param innerColor
     *            The color to make the glow.
     */
    public void drawThinShadow(final Bitmap src, final Canvas dest,
            final int outerColor, final int innerColor) {
        drawShadow(src, dest, outerColor, innerColor, LEVEL_THIN);
    }
}
