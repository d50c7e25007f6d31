/*
 * Runnable that calls populatePage on the select view for its stored position, passing false.
 */
package com.pritevik.navi.keyguard;

class SelectViewHideTask
  implements Runnable
{
  final KWAppWidgetsSelectView view;
  final int position;

  SelectViewHideTask(KWAppWidgetsSelectView view, int position)
  {
    this.view = view;
    this.position = position;
  }

  public void run()
  {
    this.view.populatePage(this.position, false);
  }
}
