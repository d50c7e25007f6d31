/*
 * Runnable that writes one ItemInfo back to its row through WidgetDatabase.updateItem;
 * updateItemAsync posts it to the database thread.
 */
package com.pritevik.navi.keyguard.kwdata.db;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;

class ItemSaveTask
  implements Runnable
{
  final ItemInfo item;
  final WidgetDatabase owner;

  ItemSaveTask(WidgetDatabase paramWidgetDatabase, ItemInfo paramItemInfo)
  {
    this.owner = paramWidgetDatabase;
    this.item = paramItemInfo;
  }

  public void run()
  {
    this.owner.updateItem(this.item);
  }
}
