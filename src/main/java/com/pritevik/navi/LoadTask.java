/*
 * Loads launcher data off the main thread and hands it back on it. doInBackground fills a new
 * LoadResult through NavilLauncherActivity.loadData. onPostExecute then stores the result in the
 * static loadResult field before calling onLoadFinished, so that callback already sees the new
 * data.
 */
package com.pritevik.navi;

import android.os.AsyncTask;

class LoadTask extends AsyncTask<Void, Void, NavilLauncherActivity.LoadResult>
{
  final NavilLauncherActivity activity;

  LoadTask(NavilLauncherActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected NavilLauncherActivity.LoadResult doInBackground(Void[] params) {
    NavilLauncherActivity.LoadResult loaded = new NavilLauncherActivity.LoadResult();
    
    NavilLauncherActivity.loadData(this.activity, loaded);
    return loaded;
  }

  @Override
  protected void onPostExecute(NavilLauncherActivity.LoadResult result)
  {
    NavilLauncherActivity.loadResult = result;
    this.activity.onLoadFinished();
  }
}
