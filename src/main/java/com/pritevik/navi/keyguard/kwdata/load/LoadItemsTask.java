/*
 * Loader-thread step that tells the listener loading has begun, reads rows into the shared list,
 * deletes rows for uninstalled widgets, then queues binding on the executor.
 */
package com.pritevik.navi.keyguard.kwdata.load;

import java.util.ArrayList;

class LoadItemsTask
  implements Runnable
{
  final KWLoadController controller;
  final ArrayList items;

  LoadItemsTask(KWLoadController paramKWLoadController, ArrayList paramArrayList)
  {
    this.controller = paramKWLoadController;
    this.items = paramArrayList;
  }

  public void run()
  {
    this.controller.notifyBeforeBind();
    this.controller.fetchItems(this.items);
    this.controller.validateItems(this.items);
    this.controller.bindItems(this.items);
  }
}
