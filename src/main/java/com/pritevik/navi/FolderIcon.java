package com.pritevik.navi;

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
 * A folder on the desktop: its name under a preview of the first apps in it.
 */
public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener {
    private static final int PREVIEW_COLUMNS = 2;

    View previewBackground;
    private TextView title;
    private FolderInfo info;
    private final Rect iconRect = new Rect();

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static FolderIcon create(int resId, NavilLauncherActivity launcher, ViewGroup group,
                                    FolderInfo info, IconCache iconCache) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.previewBackground = icon.findViewById(R.id.preview_background);
        icon.title = (TextView) icon.findViewById(R.id.folder_icon_name);
        icon.title.setText(info.title);
        icon.info = info;
        icon.setTag(info);
        icon.setOnClickListener(launcher);
        icon.setOnLongClickListener(launcher.getWorkspace());
        info.addListener(icon);
        return icon;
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
        int cell = previewBackground.getWidth() / PREVIEW_COLUMNS;
        int padding = cell / 8;
        List<ItemInfo> contents = info.contents;
        for (int i = 0; i < contents.size() && i < PREVIEW_COLUMNS * PREVIEW_COLUMNS; i++) {
            Bitmap icon = ((ShortcutInfo) contents.get(i)).getIconBitmap();
            if (icon != null) {
                int left = previewBackground.getLeft() + (i % PREVIEW_COLUMNS) * cell;
                int top = previewBackground.getTop() + (i / PREVIEW_COLUMNS) * cell;
                iconRect.set(left + padding, top + padding, left + cell - padding, top + cell - padding);
                canvas.drawBitmap(icon, null, iconRect, null);
            }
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
    public void onItemsAdded(List<ItemInfo> items, List<View> views) {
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
    public void onTitleChanged(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onChanged() {
        postInvalidate();
    }
}
