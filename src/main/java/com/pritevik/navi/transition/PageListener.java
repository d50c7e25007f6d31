/*
 * Contract for receivers of AnimatablePage lists that report readiness and can be locked.
 */
package com.pritevik.navi.transition;

import java.util.List;

public abstract interface PageListener
{
  public abstract boolean isReady();

  public abstract void setPages(List<AnimatablePage> pages);

  public abstract void setLocked(boolean locked);
}
