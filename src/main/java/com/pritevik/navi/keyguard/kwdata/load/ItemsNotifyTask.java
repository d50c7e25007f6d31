/*
 * Runnable that hands each loaded item to the listener's bindAppWidget; with no listener set it
 * does nothing.
 */
package com.pritevik.navi.keyguard.kwdata.load;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.LauncherAppWidgetInfo;

import java.util.ArrayList;

class ItemsNotifyTask
  implements Runnable
{
  final KWLoadController controller;
  final ArrayList items;

  ItemsNotifyTask(KWLoadController paramKWLoadController, ArrayList paramArrayList)
  {
    this.controller = paramKWLoadController;
    this.items = paramArrayList;
  }

  public void run()
  {
    if (this.controller.callbacks != null)
    {
      // Every element is cast to LauncherAppWidgetInfo, the only type loadItems produces.
      for (ItemInfo item : (ArrayList<ItemInfo>) this.items)
      {
        // release is called on each item before it is passed to bindAppWidget.
        item.release();
        this.controller.callbacks.bindAppWidget((LauncherAppWidgetInfo) item);
      }
    }
  }
}
