/*
 * Click listener that opens a resize frame on a widget in edit mode. It follows the clicked host
 * view's parent tag to the tagged cell and checks that the widget is resizable. It then asks the
 * drag layer for a frame on the workspace's current page.
 */
package com.pritevik.navi.keyguard;

import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

class WidgetResizeClickListener implements View.OnClickListener {
    final KWWorkspace workspace;

    WidgetResizeClickListener(KWWorkspace workspace) {
        this.workspace = workspace;
    }

    public void onClick(View v) {
        KWDragLayer dragLayer = KWDragController.getInstance().getDragLayer();
        // Clicks outside edit mode do nothing.
        if (!dragLayer.isEditMode()) {
            return; 
        }
        if (!(v instanceof KWAppWidgetHostView)) {
            return;
        }
        // The parent's tag must be a KWCellLayoutTag, and its cell is the view used from here on.
        KWCellLayout.KWCellLayoutTag layoutTag = (KWCellLayout.KWCellLayoutTag) ((View)v.getParent()).getTag();
        if (layoutTag == null) {
            return;
        }
        View view = layoutTag.cell;
        KWAppWidgetHostView hostView = (KWAppWidgetHostView) view;
        if (hostView == null) {
            return;
        }
        AppWidgetProviderInfo appWidgetInfo = hostView.getAppWidgetInfo();
        // A null provider info or a resizeMode of 0 means no frame.
        if (appWidgetInfo != null && appWidgetInfo.resizeMode != 0) { // 0 is AppWidgetProviderInfo.RESIZE_NONE
            // The frame targets the current page, not the page that holds the clicked view.
            dragLayer.addResizeFrame((ItemInfo)view.getTag(), hostView, (KWCellLayout) workspace.getPageAt(workspace.getCurrentPage()));
        }
    }
}
