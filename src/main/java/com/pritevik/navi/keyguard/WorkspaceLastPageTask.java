/*
 * Runnable that snaps the workspace to its last page and then clears its animating flag.
 */
package com.pritevik.navi.keyguard;

class WorkspaceLastPageTask
  implements Runnable
{
  final KWWorkspace workspace;

  WorkspaceLastPageTask(KWWorkspace workspace)
  {
    this.workspace = workspace;
  }

  public void run()
  {
    this.workspace.snapToPage(-1 + this.workspace.getChildCount());
    this.workspace.setAnimating(false);
  }
}
