/*
 * Runs NavilLauncherActivity.initData with the given activity and LoadResult on a separate named
 * thread once start is called.
 */
package com.pritevik.navi;

class InitThread extends Thread
{
  final NavilLauncherActivity activity;
  final NavilLauncherActivity.LoadResult data;

  InitThread(NavilLauncherActivity activity, String name, NavilLauncherActivity.LoadResult data) {
    super(name);
    this.activity = activity;
    this.data = data;
  }

  @Override
  public void run() {
    NavilLauncherActivity.initData(this.activity, this.data);
  }
}
