/*
 * Runs two AsyncTasks for each key. One is a desktop search through SearchHelper.queryResults on
 * the normalized key. The other is an app search over a snapshot of AppIconCache's apps. Both
 * deliver results to the listener from onPostExecute. search keeps a task whose key equals the new
 * one and otherwise cancels it and starts a replacement. cancelAll cancels both tasks and forgets
 * them.
 */
package com.pritevik.navi.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;

import java.util.ArrayList;

public class SearchController {
    private static final String TAG = "SearchController"; 
	private DesktopSearchTask desktopTask;
	private AppSearchTask appTask;
	private Context context;
	public static final int PAGE_SIZE_LIMIT = 5;

	public static final int MAX_APP_RESULTS = 4;//数量4个
	@SuppressWarnings("unused")
	private static final int MAX_CONTACT_RESULTS = 3;//暂未使用
	private SearchResultListener listener;

	interface SearchResultListener {
		void onDesktopResults(ArrayList<SearchTag> results);
		void onAppResults(ArrayList<ShortcutInfo> results);
	}

	public SearchController(Context context, SearchResultListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	public void cancelAll() {
		if (appTask != null) {
			appTask.cancel(true);
			appTask = null;
		}
		if (desktopTask != null) {
			desktopTask.cancel(true);
			desktopTask = null;
		}
	}

	public void search(String key) {
		if (!cancelAppTaskIfSame(key)) {
			startAppSearch(key);
		}

		if (!cancelDesktopTaskIfSame(key)) {
			startDesktopSearch(key);
		}
	}

	/**
	 * The task field is kept after the task finishes. A later search for the same key therefore
	 * still counts as the same and starts no new app task; the desktop check works the same way.
	 */
	private boolean cancelAppTaskIfSame(String key) {
		if (appTask != null) {
			if (appTask.getKey().equals(key)) {
				return true;
			}
			appTask.cancel(true);
		}
		return false;
	}

	private boolean cancelDesktopTaskIfSame(String key) {
		if (desktopTask != null) {
			if (desktopTask.getKey().equals(key)) {
				return true;
			}
			desktopTask.cancel(true);
		}
		return false;
	}

	public void startDesktopSearch(String key) {
		String normalizedKey = SearchHelper.normalizeKey(key);
		// The task stores the raw key for that comparison, but it searches with the normalized
		// key.
		desktopTask = new DesktopSearchTask(key);
		if (isLegacyDevice()) {
			desktopTask.execute(normalizedKey);
		} else {
			// From Honeycomb on, the pool executor is named explicitly so the two searches can run
			// in parallel rather than one after another.
			desktopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, normalizedKey);
		}
	}

	private boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	public void startAppSearch(String key) {
		appTask = new AppSearchTask(key);
		if (isLegacyDevice()) {
			appTask.execute();
		} else {
			// The single null argument is ignored by doInBackground.
			appTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
		}
	}

	class DesktopSearchTask extends AsyncTask<String, Void, ArrayList<SearchTag>> {
		String key;

		public DesktopSearchTask(String key) {
			super();
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		@Override
		protected ArrayList<SearchTag> doInBackground(String... params) {
			return SearchHelper.queryResults(params[0], context);
		}

		@Override
		protected void onPostExecute(ArrayList<SearchTag> results) {
			super.onPostExecute(results);
			if (listener != null) {
				listener.onDesktopResults(results);
			}
		}

	}

	class AppSearchTask extends AsyncTask<Void, Void, ArrayList<ShortcutInfo>> {
		private String key;
		private ArrayList<ShortcutInfo> localApps;

		public AppSearchTask(String key) {
			super();
			this.key = key;
		}

		@Override
		protected void onPreExecute() {
			// This runs on the calling thread before the background work. The copy keeps
			// doInBackground's iteration separate from later changes to the cache's list.
			localApps = AppIconCache.getInstance().getApps(context);
			localApps = new ArrayList<ShortcutInfo>(localApps);
			super.onPreExecute();
		}

		/**
		 * Apps are skipped if they belong to the launcher package, if their container is -102, or
		 * if they sit in a folder whose container is -102.
		 */
		private boolean isSkipped(ShortcutInfo app) {
			if (app.packageName.equals(AppInfo.LAUNCHER_PACKAGE) || app.getContainer() == -102L) {
				return true;
			}
			if (app.getContainer() > 0) {
				FolderInfo info =  DataModel.getInstance(context).getFolderById(app.getContainer());
				if (info != null && info.getContainer() == -102L) return true;
			}
			return false;
		}

		@Override
		protected ArrayList<ShortcutInfo> doInBackground(Void... params) {
			ArrayList<ShortcutInfo> apps = new ArrayList<ShortcutInfo>();
			if (localApps == null || localApps.size() == 0)
				return apps;
			DebugLog.d(TAG,"local app size is "+localApps.size() +"   and key="+key);
			String pinyin = SearchHelper.getPinyin(key);
			int count = 0;
			int i = 0;
			boolean overFlow = false;
			for (i = 0; i < localApps.size(); i++) {
				ShortcutInfo app = localApps.get(i);
				if (isSkipped(app)) {
					continue;
				}
				
				// A match of 2 puts the app at the front and sets overFlow. A match of 1 appends
				// it, and 0 is ignored. Each non-zero match counts toward the limit of four.
				int match = SearchHelper.matchApp(key.toString(), app, pinyin);
				if (match != 0) {
					if (match == 2) {
						overFlow = true;
						apps.add(0, app);
					} else if (match == 1) {
						apps.add(app);
					}
					count++;
					if (count == MAX_APP_RESULTS) {
						break;
					}
				}
			}

			// Short keys return the first pass as it is. With a non-empty pinyin, a key must be at
			// least 2 characters to go further; with an empty pinyin it must be at least 3. For
			// example, "ab" with empty pinyin stops here.
			boolean skip = pinyin.equals("");
			int keyLength = key.length();
			if ((!skip && keyLength < 2) || (skip && keyLength < 3))
				return apps;
			// The list can hold four results only if the first loop broke at index i. Scanning
			// resumes after i, and the first later app with match 2 replaces the last entry at the
			// front. For example, [A,B,C,D], all with match 1, plus a later E with match 2 becomes
			// [E,A,B,C].
			if (apps.size() == MAX_APP_RESULTS && !overFlow) {
				for (i = i + 1; i < localApps.size(); i++) {
					ShortcutInfo app = localApps.get(i);
					if (isSkipped(app)) {
						continue;
					}
					int match = SearchHelper.matchApp(key.toString(), app, pinyin);
					if (match == 2) {
						apps.remove(MAX_APP_RESULTS - 1);
						apps.add(0, app);
						break;
					}
				}
			}
			return apps;
		}

		@Override
		protected void onPostExecute(ArrayList<ShortcutInfo> results) {
			super.onPostExecute(results);
			if (listener != null) {
				listener.onAppResults(results);
			}
		}

		public String getKey() {
			return key;
		}

	}

}
