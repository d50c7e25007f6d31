/*
 * Runnable that calls resetSelf2Top on its BlankScreenActivity, so the call can be posted.
 */
package com.pritevik.navi.keyguard;

class BlankScreenRefreshTask
  implements Runnable
{
  final BlankScreenActivity activity;

  BlankScreenRefreshTask(BlankScreenActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    this.activity.resetSelf2Top();
  }
}
