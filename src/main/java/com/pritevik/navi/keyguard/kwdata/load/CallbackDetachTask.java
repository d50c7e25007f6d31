/*
 * Runnable that calls stop on the controller's listener, if one is set, then clears it so later
 * tasks skip all callbacks.
 */
package com.pritevik.navi.keyguard.kwdata.load;

class CallbackDetachTask
  implements Runnable
{
  final LoadFinishTask loadTask;

  CallbackDetachTask(LoadFinishTask paramLoadFinishTask)
  {
    this.loadTask = paramLoadFinishTask;
  }

  public void run()
  {
    if (this.loadTask.controller.callbacks != null)
    {
      this.loadTask.controller.callbacks.stop();
      this.loadTask.controller.callbacks = null;
    }
  }
}
