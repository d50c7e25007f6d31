/*
 * Acts only when the workspace allows long clicks and the item carries a KWCellLayoutTag. A widget
 * host view is resolved to its parent first, and the tag is read from there. Immersive mode is
 * then enabled. If no drag is running, the workspace is prepared and its touch state reset before
 * a drag starts or the drag layer hears that the long click hit nothing. The long click is always
 * consumed, even when nothing happens.
 */
package com.pritevik.navi.keyguard;

import android.view.View;
import android.widget.TextView;

import com.pritevik.navi.debug.DebugLog;

/**
 * Starts dragging the long-clicked workspace item unless it is missing or a
 * text view.
 */
class WorkspaceLongClickListener implements View.OnLongClickListener {
	final KWWorkspace workspace;

	WorkspaceLongClickListener(KWWorkspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public boolean onLongClick(View view) {
		if (workspace.longClickAllowed) {
			View itemUnderLongClick = view;

			if (view instanceof KWAppWidgetHostView) {
				itemUnderLongClick = (View) view.getParent();
			}

			KWCellLayout.KWCellLayoutTag layoutTag = (KWCellLayout.KWCellLayoutTag) itemUnderLongClick
					.getTag();

			if (layoutTag != null) {

				KeyguardViewManager.getInstance(workspace.mContext)
						.enableImmersive();

				KWDragController dController = KWDragController.getInstance();
				View dragView = layoutTag.cell;

				// A long click during a drag that is already running only enables immersive mode.
				if (!dController.isDragging()) {

					workspace.prepareForDrag();
					workspace.resetTouchState();

					if (dragView != null && !(dragView instanceof TextView)) {
						DebugLog.d("KWWorkspace", "onLongClick ,startDrag");

						workspace.startDrag(layoutTag);
						KWDragController.getInstance().getDragLayer().onDragStarted();
					} else {
						DebugLog.d("KWWorkspace",
								"onLongClick itemUnderLongClick == null");
						KWDragController.getInstance().getDragLayer().onLongClickEmpty();
					}
				}
			}

		}
		return true;
	}
}
