/*
 * Runnable that snaps the workspace to its last child page, without touching the animating flag.
 */
package com.pritevik.navi.keyguard;

class WorkspaceScrollToLast
  implements Runnable
{
  final KWWorkspace workspace;

  WorkspaceScrollToLast(KWWorkspace workspace)
  {
    this.workspace = workspace;
  }

  public void run()
  {
    this.workspace.snapToPage(-1 + this.workspace.getChildCount());
  }
}
