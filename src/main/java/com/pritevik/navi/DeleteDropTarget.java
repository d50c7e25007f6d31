package com.pritevik.navi;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritevik.navi.DropTarget.DragObject;
import com.pritevik.navi.db.DataModel;

/**
 * The delete target in the drop target bar: an item dropped on it leaves the home screen and the
 * launcher's database, a folder with its apps.
 */
public class DeleteDropTarget extends TextView implements DropTarget {
    NavilLauncherActivity launcher;
    SearchDropTargetBar searchDropTargetBar;
    private int normalTextColor;

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(NavilLauncherActivity launcher, SearchDropTargetBar bar) {
        this.launcher = launcher;
        searchDropTargetBar = bar;
        // The color is read once, at setup, so that onDragExit restores whatever color the view
        // had then.
        normalTextColor = getCurrentTextColor();
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDragEnter(DragObject d) {
        setTextColor(getResources().getColor(R.color.delete_target_hover_tint));
    }

    @Override
    public void onDragMove(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        setTextColor(normalTextColor);
    }

    @Override
    public boolean previewDrop(DragObject d) {
        // Only ItemInfo drops are taken, and completeDrop casts dragInfo to ItemInfo on the
        // strength of this check.
        return d.dragInfo instanceof ItemInfo;
    }

    /**
     * The dragged view goes at once; the bar hides and the item is deleted after the drop.
     */
    @Override
    public void onDrop(DragObject d) {
        launcher.getWorkspace().removeDraggedView();
        // Deleting is posted, so it runs after the drag controller has told the source and ended
        // the drag in the same touch event.
        post(new DropCompleteRunnable(this, d));
    }

    void completeDrop(DragObject d) {
        ItemInfo item = (ItemInfo) d.dragInfo;
        DataModel model = launcher.getModel();
        // A folder's apps are each deleted first, then the folder itself.
        if (item instanceof FolderInfo) {
            for (ItemInfo child : ((FolderInfo) item).contents) {
                model.deleteItem(child);
            }
        }
        model.deleteItem(item);
    }

    @Override
    public void onDragDelta(DragObject d, int dx, int dy, PointF velocity) {
    }

    @Override
    public DropTarget getDropTargetAt(DragObject d) {
        return this;
    }

    @Override
    public void onLayoutChanged(int[] cells) {
    }
}
