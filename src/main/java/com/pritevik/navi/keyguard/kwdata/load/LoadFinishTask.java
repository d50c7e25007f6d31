/*
 * Runs on the loader thread after LoadItemsTask: it shuts down the controller's loader, then
 * queues a CallbackDetachTask on the executor.
 */
package com.pritevik.navi.keyguard.kwdata.load;

class LoadFinishTask
  implements Runnable
{
  final KWLoadController controller;

  LoadFinishTask(KWLoadController paramKWLoadController)
  {
    this.controller = paramKWLoadController;
  }

  public void run()
  {
    this.controller.onLoadFinished();
    this.controller.postToExecutor(new CallbackDetachTask(this));
  }
}
