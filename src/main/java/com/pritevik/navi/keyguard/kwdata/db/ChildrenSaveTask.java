/*
 * Runnable that saves every child of a cell layout: for each child view it reads the ItemInfo
 * stored as the view's tag and writes it back through WidgetDatabase.updateItem.
 */
package com.pritevik.navi.keyguard.kwdata.db;

import android.view.View;

import com.pritevik.navi.keyguard.KWCellLayout;
import com.pritevik.navi.keyguard.kwdata.ItemInfo;

class ChildrenSaveTask
  implements Runnable
{
  final KWCellLayout layout;
  final WidgetDatabase owner;

  ChildrenSaveTask(WidgetDatabase paramWidgetDatabase, KWCellLayout paramKWCellLayout)
  {
    this.owner = paramWidgetDatabase;
    this.layout = paramKWCellLayout;
  }

  public void run()
  {
    int childCount = this.layout.getChildCount();
    int i = 0;
    while (true)
    {
      if (i >= childCount)
        return;
      View child = this.layout.getChildAt(i);
      // Each tag must be an ItemInfo or null; children with a null tag are skipped.
      ItemInfo item = (ItemInfo)child.getTag();
      if (item != null)
        this.owner.updateItem(item);
      i++;
    }
  }
}
