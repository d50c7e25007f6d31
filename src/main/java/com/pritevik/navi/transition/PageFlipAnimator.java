/*
 * Folds a grid page away column by column, turning each column about an edge, while the matching
 * columns of the other group fade in. flipPages chooses the folding group: forward it is from with
 * progress as given; backward the groups swap and progress is shifted up by one. stackPages scales
 * progress to a column count, rotates reached columns, lays the rest flat and sets each child of
 * the other group's alpha by its column.
 */
package com.pritevik.navi.transition;

import android.graphics.PointF;

public class PageFlipAnimator {

	public static void flipPages(ViewGroup3D from, ViewGroup3D to,
			float progress, float sacleValue, float heightSpacing, boolean forward) {
		if (forward) {
			from.setClipVisible(true);
			stackPages(from, to, progress, true);
		} else {
			to.setClipVisible(false);
			// The to group folds here; progress -1 becomes 0 and 0 becomes 1.
			stackPages(to, from, progress + 1, false);
		}
	}

	private static void stackPages(ViewGroup3D from, ViewGroup3D to,
			float progress, boolean forward) {
		int fromColumn = from.getWidth();
		int toColumn = to.getWidth();
		// |rotationAngle| counts columns turned. For example, 4 columns at progress -0.6 give 2.4:
		// two columns are over and a third is 40% turned.
		float rotationAngle = progress * fromColumn;
		//fromRow表示在当前翻页过程中，在from中翻页的item的个数
		//包括完全翻过去和正在翻转的item个数；
		int fromRow = 0;
		//如果在90.0f内，fromRow为1
		if (90.0f * Math.abs(rotationAngle) <= 90.0f) 
			fromRow = 1;
		//如果在(90.0f, 180.0f]内，fromRow为2
		else if (90.0f * Math.abs(rotationAngle) > 90.0f * 1
				&& 90.0f * Math.abs(rotationAngle) <= 90.0f * 2)
			fromRow = 2;
		else if (90.0f * Math.abs(rotationAngle) > 90.0f * 2
				&& 90.0f * Math.abs(rotationAngle) < 90.0f * 3)
			fromRow = 3;
		else if (90.0f * Math.abs(rotationAngle) > 90.0f * 3
				&& 90.0f * Math.abs(rotationAngle) <= 90.0f * 4)
			fromRow = 4;
		 
		//修改当前from中的item的状态
		for (int i = 0; i < fromRow; i++) {
			for (int j = 0; j < from.getChildCount2(); j++) {
				ViewGroup3D cur = from.getChild(j);
				int column = cur.getColumn();
				// Forward takes columns down from the last one, backward up from column 0. With
				// fromRow 3 and angle 2.4, the three columns get indices 3, 2, 1 and angles 2.4,
				// 1.4, 0.4.
				if (!forward && column == i || true == forward
						&& column == fromColumn - 1 - i)
					rotatePageWithEdge(cur, fromRow - i, Math.abs(rotationAngle)
							- i, 0, forward);
			}
		}
		// Columns not yet reached are reset flat; children of other columns are skipped, so
		// child order does not matter.
		for (int i = fromRow; i < fromColumn; i++) {
			for (int j = 0; j < from.getChildCount2(); j++) {
				ViewGroup3D cur = from.getChild(j);
				int column = cur.getColumn();
				if (!forward && column == i || 
					true == forward && column == fromColumn - 1 - i) 
				{
					PointF position = cur.getTargetPosition();
					cur.setPosition(position.x, position.y);
					cur.setPivot(cur.getTargetWidth() / 2f, cur.getTargetWidth() / 2f);
					cur.setTranslateZ(0);
					cur.setRotation(0, 0, 0);
					cur.applyMatrix();
				}
				else
					continue;
			}
		}
		
		//修改当前to中的item的状态
		for (int i = 0; i < to.getChildCount2(); i++) {
			ViewGroup3D cur = to.getChild(i);
			float opacity = 0f;
			int column = cur.getColumn();
			if (true == forward) {
				// The to column matching the from column now turning is toColumn - fromRow;
				// columns beyond it are fully shown.
				if(column > toColumn - (fromRow))
					opacity = 1f;
				else if(column == toColumn - (fromRow))
				{
					// This is the fraction of the current column's turn. Alpha stays 0 until half
					// and then rises, so 0.75 gives 0.5.
					float factor = Math.abs(rotationAngle) - (fromRow -1 );
					opacity = (factor > 0.5f) ? (factor - 0.5f ) * 2 : 0;
					
				}
					
			} else {
				if (column < (fromRow - 1))
					opacity = 1f;
				else if(column == (fromRow - 1 )){ 
					float factor = Math.abs(rotationAngle) - (fromRow -1);
					opacity = (factor > 0.5f) ? (factor - 0.5f ) * 2 : 0;
				}
					
			}
			cur.setTargetAlpha(opacity);
			cur.applyMatrix();
		}
	}

	/**
	 * Turns one column by rotationAngle * 90 degrees. currentTransitionIndex selects its shift and
	 * z offset, and an index outside 1 to 4 only gets applyMatrix.
	 */
	private static void rotatePageWithEdge(ViewGroup3D viewGroup, int currentTransitionIndex,
			float rotationAngle, float height, boolean forward) {
		int mul = 1;
		float rotationY = Math.abs(rotationAngle) * 90.0f;
		if (!forward)
			mul = -1;
		//rotationY表示翻页的角度
		PointF position = viewGroup.getTargetPosition();
		int curPage = currentTransitionIndex;
		switch (curPage) {
		case 1:
			viewGroup.setPosition(position.x, position.y);
			viewGroup.setTranslateZ(0);
			// With height 0, as stackPages passes it, pivot x is 0 forward and the full width
			// backward, so the column hinges on one side edge.
			viewGroup.setPivot(
					viewGroup.getTargetWidth() / 2f - (mul)
							* (viewGroup.getTargetWidth() / 2f + height),
					viewGroup.pivotY);
			viewGroup.setRotationY(-mul * rotationY);
			break;
		case 2:
			viewGroup.setPosition(
					position.x - (mul)
							* (viewGroup.getTargetWidth() - 2),
					position.y);
			viewGroup.setPivot(
					viewGroup.getTargetWidth() / 2f - (mul)
							* (viewGroup.getTargetWidth() / 2f + height),
					viewGroup.pivotY);
			viewGroup.setDepth(viewGroup.getTargetWidth());
			viewGroup.setTranslateZ(viewGroup.getTargetWidth());
			viewGroup.setRotationY(-mul * rotationY);
			break;
		case 3:
			viewGroup.setPosition(
					position.x - (mul)
							* ((Math.abs(rotationAngle) - 1) * viewGroup.getTargetWidth()),
					position.y);
			viewGroup.setPivot(
					viewGroup.getTargetWidth() / 2f - (mul)
							* (viewGroup.getTargetWidth() / 2f + height),
					viewGroup.pivotY);
			viewGroup.setDepth(viewGroup.getTargetWidth());
			viewGroup.setTranslateZ(viewGroup.getTargetWidth());
			viewGroup.setRotationY(-mul * rotationY);
			break;
		case 4:
			viewGroup.setPosition(
					position.x - (mul) * 4 * (viewGroup.getTargetWidth() + height),
					position.y);
			viewGroup.setPivot(
					viewGroup.getTargetWidth() / 2f - (mul)
							* (viewGroup.getTargetWidth() / 2f + height),
					viewGroup.pivotY);
			viewGroup.setTranslateZ(0);
			viewGroup.setRotationY(-mul * rotationY);
			break;
		}
		viewGroup.applyMatrix();
	}
}
