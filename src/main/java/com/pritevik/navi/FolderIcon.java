package com.pritevik.navi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A folder on the desktop: its name under a preview of the first apps in it. It holds the folder
 * that opens from it, and takes the apps dropped on it into that folder.
 */
public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener {
    /**
     * Two columns give a 2 × 2 preview, which shows at most 4 apps.
     */
    private static final int PREVIEW_COLUMNS = 2;
    private static final int PREVIEW_DURATION = 350;

    /**
     * Where an app gliding into the preview is drawn, from the icon's top left, and its size
     * against the preview.
     */
    public static class PreviewSlot {
        public float x;
        public float y;
        public float scale;

        PreviewSlot(float x, float y, float scale) {
            this.x = x;
            this.y = y;
            this.scale = scale;
        }
    }

    View previewBackground;
    private TextView title;
    private FolderInfo info;
    private Folder folder;
    private NavilLauncherActivity launcher;
    private final Rect iconRect = new Rect();
    /** True while an app glides into the preview, drawn at dragSlot. */
    boolean dragOver;
    final PreviewSlot dragSlot = new PreviewSlot(0, 0, 1);
    private Bitmap slotIcon;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static FolderIcon create(int resId, NavilLauncherActivity launcher, ViewGroup group,
                                    FolderInfo info, IconCache iconCache) {
        // The view is not attached to the group here; the caller adds it.
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.previewBackground = icon.findViewById(R.id.preview_background);
        icon.title = (TextView) icon.findViewById(R.id.folder_icon_name);
        icon.title.setText(info.title);
        icon.info = info;
        icon.setTag(info);
        icon.setOnClickListener(launcher);
        icon.setOnLongClickListener(launcher.getWorkspace());
        icon.launcher = launcher;
        // The icon listens to its FolderInfo, so the preview redraws when apps are added or
        // removed.
        info.addListener(icon);
        // Each icon makes its own folder here, bound to the same FolderInfo.
        Folder folder = Folder.inflate2(launcher);
        folder.setDragInfo(launcher.getDragController());
        folder.setFolderIcon(icon);
        folder.bindFolderInfo(info);
        icon.folder = folder;
        return icon;
    }

    public Folder getFolder() {
        return folder;
    }

    public FolderInfo getFolderInfo() {
        return info;
    }

    /**
     * Whether a dragged item may go into this folder: an app, while the folder has room.
     */
    public boolean acceptDrop(DropTarget.DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        // Only item types 0 and 1 are taken. The folder is never dropped into itself, and a full
        // folder refuses.
        return (item.itemType == 0 || item.itemType == 1) && item != info && !info.isFull();
    }

    /**
     * Puts the dragged app into the folder; the folder places its view and saves it there.
     */
    public void onDrop(DropTarget.DragObject d) {
        // The cast expects a drag that acceptDrop let in.
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        // An app already in the folder is not added a second time.
        if (!info.contents.contains(item)) {
            info.addItem(item);
        }
    }

    public void refreshUnreadCount() {
        post(new RefreshUnreadTask(this));
    }

    /**
     * Lets an app's view glide from where it stands into the preview, then runs onComplete.
     */
    public void animatePreviewFrom(View view, Runnable onComplete) {
        Object tag = view.getTag();
        // A view whose tag is not a ShortcutInfo still animates, but nothing is drawn for it.
        slotIcon = tag instanceof ShortcutInfo ? ((ShortcutInfo) tag).getIconBitmap() : null;
        int[] from = new int[2];
        int[] to = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, from);
        launcher.getDragLayer().getLocationInDragLayer(this, to);
        // The end slot is the preview's top left at half the preview's width, which is one cell.
        PreviewSlot end = new PreviewSlot(previewBackground.getLeft(), previewBackground.getTop(),
                1f / PREVIEW_COLUMNS);
        ValueAnimator animator = AnimatorFactory.ofFloat(0f, 1f);
        // The start is the app's place relative to this icon: an app at (300, 900) and the icon at
        // (100, 800) start the glide at (200, 100).
        animator.addUpdateListener(new PreviewUpdateListener(this, false, from[0] - to[0], end,
                from[1] - to[1]));
        animator.addListener(new FolderIconAnimatorListener(this, onComplete));
        animator.setDuration(PREVIEW_DURATION);
        animator.start();
    }

    /**
     * The first apps, small, over the preview background.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (info == null || previewBackground == null) {
            return;
        }
        // With a preview 96 px wide, cell is 48 and padding 6, so each app is drawn at 36 × 36.
        int cell = previewBackground.getWidth() / PREVIEW_COLUMNS;
        int padding = cell / 8;
        List<ItemInfo> contents = info.contents;
        // Every item in contents is cast to ShortcutInfo.
        for (int i = 0; i < contents.size() && i < PREVIEW_COLUMNS * PREVIEW_COLUMNS; i++) {
            Bitmap icon = ((ShortcutInfo) contents.get(i)).getIconBitmap();
            if (icon != null) {
                int left = previewBackground.getLeft() + (i % PREVIEW_COLUMNS) * cell;
                int top = previewBackground.getTop() + (i / PREVIEW_COLUMNS) * cell;
                iconRect.set(left + padding, top + padding, left + cell - padding, top + cell - padding);
                canvas.drawBitmap(icon, null, iconRect, null);
            }
        }
        // The gliding app is drawn last, on top of the preview, at the preview's width times its
        // scale.
        if (dragOver && slotIcon != null) {
            int size = (int) (previewBackground.getWidth() * dragSlot.scale);
            iconRect.set((int) dragSlot.x, (int) dragSlot.y, (int) dragSlot.x + size,
                    (int) dragSlot.y + size);
            canvas.drawBitmap(slotIcon, null, iconRect, null);
        }
    }

    /** While an animation draws the folder, its own preview hides. */
    public void hideIcon() {
        previewBackground.setVisibility(INVISIBLE);
    }

    public void showIcon() {
        previewBackground.setVisibility(VISIBLE);
    }

    @Override
    public void onItemAdded(ShortcutInfo item) {
        invalidate();
    }

    @Override
    public void onItemsChanged(List<ItemInfo> items, List<View> views) {
        // postInvalidate also works off the UI thread, where invalidate does not.
        postInvalidate();
    }

    @Override
    public void onItemRemoved(ShortcutInfo item) {
        invalidate();
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onFolderChanged() {
        postInvalidate();
    }
}
