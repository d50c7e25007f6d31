/*
 * Sets the host cache's value to null when run, on whichever thread executes it.
 */
package com.pritevik.navi.transition;

class ClearRunnable implements Runnable
{
  final BaseCache host;

  ClearRunnable(BaseCache host)
  {
    this.host = host;
  }

  @Override
  public void run()
  {
    this.host.value = null;
  }
}
