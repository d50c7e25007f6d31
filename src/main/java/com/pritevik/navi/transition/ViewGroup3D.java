/*
 * Wraps a page, or one piece of a page, and turns its stored position, pivot, scale, rotation,
 * depth and z offset into the wrapped item's Matrix when applyMatrix runs. bind makes an instance
 * a root and can cut the page's cells into pieces: 1 × 1 cells stay whole views, and larger cells
 * become slices of a shared cached bitmap. Effects get pieces through getChild, set their state,
 * then call applyMatrix; release restores and recycles everything a root holds.
 */
package com.pritevik.navi.transition;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.pritevik.navi.CellLayout;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ViewGroup3D {

    /**
     * Rotations within ±0.001 degrees count as zero, so applyMatrix can skip the camera.
     */
    private static final float EPSILON = 0.001f;
    /**
     * Every getTargetPosition call overwrites this shared point, so read x and y before calling it
     * again.
     */
    private static final PointF TMP_POINT = new PointF();
    /**
     * Set only by bind; it can be the same list object that another instance holds when two pages
     * share one view.
     */
    List<AnimatablePage> children;
    /**
     * setPosition, applyMatrix, alpha, visibility and the target getters do nothing or return 0
     * while this is false.
     */
    private boolean valid = false;
    private boolean isRoot = false;
    private AnimatablePage item;
    private float posX = 0;
    private float posY = 0;
    private float rotationX = 0;
    private float rotationY = 0;
    private float rotationZ = 0;
    public float alpha;
    public float scaleX;
    public float scaleY;
    public float pivotX = 0;
    public float pivotY = 0;
    public float translateZ = 0;
    Camera camera = null;
    Matrix cameraMatrix = null;
    Matrix matrix = null;
    PointF translate = new PointF();

    public ViewGroup3D() {
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 1;
    }

    /**
     * Stored by reference from bind; getWidth reads index 0 as columns and getHeight reads index 1
     * as rows.
     */
    private int[] size;
    boolean clipChildren = false;

    /**
     * The index argument is used only when a new cache is created, and first chooses how spanning
     * cells are sliced.
     */
    public void bind(PageContainer provider, int index,
            List<AnimatablePage> shared, View root, boolean visible,
            int[] dimension, boolean first) {

        // A new ViewCell is never null, so the instance becomes valid and a root even when root is
        // null.
        this.setTarget(new ViewCell(root), true);
        this.size = dimension;

        clipChildren = visible;
        if (clipChildren && root != null) {
            // 将每个单元格拆分为可单独变换的块
            // A fresh list is used because a shared list may have been stored here earlier and is
            // still held by the other instance.
            children = new ArrayList<AnimatablePage>();

            // root is cast to ViewGroup; a page with no children keeps the fresh empty list.
            if (((ViewGroup) root).getChildCount() >= 1) {
                ViewGroup panel = (ViewGroup) root;
                if (shared != null) {
                    children = shared;
                } else {
                    int nCount = panel.getChildCount();
                    DebugLog.d("viewgroup3d", "childCount = " + nCount);
                    for (int i = 0; i < nCount; i++) {
                        View cell = panel.getChildAt(i);
                        CellLayout.LayoutParams itemInfo = (CellLayout.LayoutParams) cell
                                .getLayoutParams();
                        if (itemInfo.cellHSpan == 1 && itemInfo.cellVSpan == 1) {
                            ViewCell item = new ViewCell(cell);
                            item.column = itemInfo.cellX;
                            item.row = itemInfo.cellY;
                            children.add(item);
                        } else {
                            CellBitmapCache<Bitmap> cache = CellBitmapCache.cache
                                    .get(cell.hashCode());
                            // The cache is created on the first bind that meets this view and
                            // reused by every later bind of it.
                            if (cache == null) {

                                DebugLog.d("viewgroup3d",
                                        "null == cache cell.hashCode()="
                                                + cell.hashCode());
                                cache = new CellBitmapCache<Bitmap>(provider,
                                        cell, index);
                                CellBitmapCache.cache.put(cell.hashCode(),
                                        cache);
                            }

                            // Example: a 400 × 400 view spanning 2 × 2 gives 200 × 200 per cell.
                            int cellHeight = (int) (cell.getHeight() / itemInfo.cellVSpan);
                            int cellWidth = (int) (cell.getWidth() / itemInfo.cellHSpan);

                            // One slice per grid cell: the example view at (100, 200) yields
                            // slices at (100, 200), (300, 200), (100, 400) and (300, 400), in
                            // columns cellX and cellX + 1 and rows cellY and cellY + 1.
                            if (first) {
                                for (int cy = 0; cy < itemInfo.cellVSpan; cy++) {
                                    for (int cx = 0; cx < itemInfo.cellHSpan; cx++) {
                                        CellSlice sliceItem = new CellSlice(
                                                cache);
                                        sliceItem.originX = (int) cell.getX();
                                        sliceItem.originY = (int) cell.getY();
                                        sliceItem.column = itemInfo.cellX + cx;
                                        sliceItem.row = itemInfo.cellY + cy;
                                        int left = (int) cell.getX() + cellWidth
                                                * cx;
                                        int top = (int) cell.getY() + cellHeight
                                                * cy;
                                        sliceItem.bounds.set(left, top, left
                                                + cellWidth, top + cellHeight);
                                        children.add(sliceItem);
                                    }
                                }
                            } else {
                                // One full-height slice per spanned column, all in row cellY; the
                                // example view yields two 200 × 400 slices.
                                for (int cx = 0; cx < itemInfo.cellHSpan; cx++) {
                                    CellSlice sliceItem = new CellSlice(cache);
                                    sliceItem.originX = (int) cell.getX();
                                    sliceItem.originY = (int) cell.getY();
                                    sliceItem.column = itemInfo.cellX + cx;
                                    sliceItem.row = itemInfo.cellY;
                                    int left = (int) cell.getX() + cellWidth
                                            * cx;
                                    int top = (int) cell.getY();
                                    sliceItem.bounds.set(left, top, left
                                            + cellWidth, top + cell.getHeight());
                                    children.add(sliceItem);
                                }
                            }

                        }
                    }
                }
                DebugLog.d("viewgroup3d", "total mClipChildren = "
                        + children.size());
                if (panel instanceof PageListener) {
                    ((PageListener) panel).setPages(children);
                }

            }

        }
    }

    /**
     * Centres the pivot, takes the target's x and y as its position, and clears rotation and
     * translation; scale and depth are kept.
     */
    public void setTarget(AnimatablePage target, boolean isRoot) {
        item = target;
        if (target != null) {
            valid = true;
            this.pivotX = item.getWidth() / 2;
            this.pivotY = item.getHeight() / 2;
            posX = item.getX();
            posY = item.getY();
        } else {
            valid = false;
        }
        this.isRoot = isRoot;
        translate.set(0, 0);
        rotationX = 0;
        rotationY = 0;
        rotationZ = 0;
    }

    /**
     * A root stores the position itself as its translation; a piece stores the offset from its
     * laid-out x and y, so a piece at x 300 moved to 135 gets translate.x -165.
     */
    public void setPosition(float x, float y) {
        if (valid) {
            if (isRoot) {
                posX = x;
                posY = y;
                translate.set(posX, posY);
            } else {

                posX = x;
                posY = y;
                translate.set((posX) - item.getX(), (posY) - item.getY());
            }
        }
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setRotationX(float value) {
        rotationX = value;
    }

    public void setRotationY(float value) {
        rotationY = value;
    }

    public void setRotationZ(float value) {
        rotationZ = value;
    }

    public void setRotation(float x, float y, float z) {
        rotationX = x;
        rotationY = y;
        rotationZ = z;
    }

    public PointF getTargetPosition() {
        TMP_POINT.x = item.getX();
        TMP_POINT.y = item.getY();
        return TMP_POINT;
    }

    public float getTargetWidth() {
        return valid ? (item.getWidth()) : 0;
    }

    private static boolean isNonZero(float val) {
        return (val < -EPSILON) || (val > EPSILON);
    }

    /**
     * Rebuilds the matrix on each call. A rotation about x or y, or a depth other than -8 (the
     * Camera's default z location), takes the camera path: scale about the pivot, then 3D rotation
     * between opposite z translations, then the translation. Otherwise the matrix is translation,
     * z rotation and scale about the pivot.
     */
    public void applyMatrix() {
        if (valid) {
            Matrix transformMatrix = item.getMatrix();
            if (transformMatrix != null) {
                transformMatrix.reset();
                if (isNonZero(rotationX) || isNonZero(rotationY)
                        || depth != -8.0f) {
                    if (camera == null) {
                        camera = new Camera();
                        cameraMatrix = new Matrix();
                    }
                    camera.save();
                    transformMatrix.preScale(scaleX, scaleY, pivotX, pivotY);
                    if (depth != -8.0f) {
                        camera.setLocation(0, 0, depth);
                    }
                    camera.translate(0, 0, -translateZ);
                    camera.rotate(0, rotationY, -rotationZ);
                    camera.rotateX(-rotationX);
                    camera.translate(0, 0, translateZ);
                    camera.getMatrix(cameraMatrix);
                    // The pivot is moved to the origin before the camera transform and moved back,
                    // plus the translation, after it.
                    cameraMatrix.preTranslate(-pivotX, -pivotY);
                    cameraMatrix.postTranslate(pivotX + translate.x, pivotY
                            + translate.y);
                    transformMatrix.postConcat(cameraMatrix);

                    camera.restore();
                } else {
                    transformMatrix.setTranslate(translate.x, translate.y);
                    transformMatrix.preRotate(rotationZ, pivotX, pivotY);
                    transformMatrix.preScale(scaleX, scaleY, pivotX, pivotY);
                }
            }
        }
    }

    public float getTargetHeight() {
        return valid ? item.getHeight() : 0;
    }

    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    public void setTranslateZ(float z) {
        translateZ = z;
    }

    /**
     * Compared exactly against -8 in applyMatrix; that default keeps the 2D path.
     */
    private float depth = -8;

    /**
     * Only a valid root is restored to opaque and visible and has it and every piece recycled;
     * when a list is shared, the first release empties it, so the second release recycles nothing
     * from it.
     */
    public void release() {
        if (valid && isRoot) {
            item.setAlpha(1.0f);
            item.setVisibility(View.VISIBLE);
            if (item != null) {
                item.recycle();
            }
            if (children != null) {
                for (AnimatablePage anI : children) {
                    anI.recycle();
                }
                children.clear();
                children = null;
            }
        }
    }

    /**
     * Written to the target at once rather than stored for applyMatrix.
     */
    public void setTargetAlpha(float color_a) {
        if (valid) {
            DebugLog.d("test", "mbValid = true setAlpha -> color_a = "
                    + color_a);
            item.setAlpha(color_a);
        }
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    public void setAlphaFactor(float alpha) {
        this.alpha = alpha;
    }

    /**
     * INVISIBLE keeps the view's layout space.
     */
    public void setVisible(boolean b) {
        if (valid) {
            if (b) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Each call returns a new wrapper, so piece state does not carry over between calls. The
     * result is null for non-roots, unbound instances and indexes out of range.
     */
    public ViewGroup3D getChild(int i) {
        if (valid && isRoot) {
            ViewGroup3D ret = new ViewGroup3D();
            if (children != null && i >= 0 && i < children.size()) {
                ret.setTarget(children.get(i), false);
            } else {
                ret = null;
            }
            return ret;
        }
        return null;
    }

    public int getChildCount2() {
        if (valid && isRoot && children != null) {
            return children.size();
        }
        return 0;
    }

    public int getWidth() {
        return size[0];
    }

    public int getHeight() {
        return size[1];
    }

    public void setDepth(float x) {
        depth = x;
    }

    public int getColumn() {
        return valid ? item.getColumn() : 0;
    }

    public int getRow() {
        return valid ? item.getRow() : 0;
    }

    public AnimatablePage getTarget() {
        return item;
    }

    /**
     * The target's parent must implement PageListener; nothing happens when the target has no
     * parent.
     */
    public void setClipVisible(boolean b) {
        if (item.getParentView() != null) {
            ((PageListener) (ViewGroup) item.getParentView())
                    .setLocked(b);
        }
    }
}
