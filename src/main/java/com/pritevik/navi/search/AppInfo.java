/*
 * Builds a static map of launchable activities, keyed by a search key that PinyinMatcher derives
 * from each label, and searches that map for a typed query. loadApps asks the package manager for
 * MAIN/LAUNCHER activities and gives every entry one shared default icon. It then queues an
 * AppLoadTask on a new SequentialTaskExecutor, which replaces the icons from IconCache and finally
 * sends message 100 to the handler most recently passed to search. search does nothing until
 * loadApps has set loaded. release stops the loader and clears the map, the handler and the
 * matcher's escape table, so loadApps has to run again after it.
 */
package com.pritevik.navi.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.pritevik.navi.IconCache;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.R;
import com.pritevik.navi.search.PinyinMatcher.MatchCandidate;
import com.pritevik.navi.search.PinyinMatcher.MatchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfo 
{
	public String packageName;
	public String className;
	public CharSequence label;
	public Drawable icon;
	public ResolveInfo resolveInfo;
	private boolean hidden;
	private Intent intent;
	public static boolean loaded = false;
    /**
     * Keys are search keys, padded with trailing spaces when two labels give the same key. Values
     * are the entries built by loadApps.
     */
    private static HashMap<String, AppInfo> appMap;
	private static Context context;
	
	private static SequentialTaskExecutor loader;
	
	public static final String LAUNCHER_PACKAGE = "com.pritevik.navi";
	public static final String LAUNCHER_ACTIVITY = "com.pritevik.navi.NavilLauncherActivity";
	public static Map<String, AppInfo> getAppMap(Context context, boolean reload)
	{
		loadApps(context, reload);
		return appMap;
	}
	

    private static volatile Handler handler;
	public static void loadApps(Context context, boolean reload) {
		// An existing map is reused unless reload is true. With reload, the old loader is replaced
		// without being stopped here.
		if (appMap != null && !reload) return;
        
        AppInfo.context = context;
        
		loader = new SequentialTaskExecutor();
		
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		appMap = new HashMap<String, AppInfo>();
        
		List<ResolveInfo> Apps = queryLaunchableActivities(context);
		
		Drawable defaultIcon = 
				context.getResources().getDrawable(R.drawable.gn_default_icon);
        
        for (ResolveInfo result : Apps) {
			AppInfo appInfo = new AppInfo();
			// Labels are resolved through the package manager. An entry whose label is null is
			// dropped before it gets a key.
			CharSequence name = loadLabel(result, context);
			appInfo.resolveInfo = result;
			if (name == null) continue;
			// Duplicate keys get spaces appended until they are unique. For example, if two labels
			// both give key K, the first is stored as K and the second as "K ".
			String key = AppInfo.toSearchKey(name.toString());
			while (appMap.get(key) != null) key += " ";

			appInfo.label = name;
			appInfo.icon = defaultIcon;
			
			appInfo.packageName = result.activityInfo.packageName;
			appInfo.className = result.activityInfo.name;
            
            // The launcher's own activity is left out of both the map and the icon list. Its key
            // is checked only after the duplicate loop, so it never takes a key slot.
            if (appInfo.packageName.equals(LAUNCHER_PACKAGE) 
            		&& appInfo.className.equals(LAUNCHER_ACTIVITY)) continue;
			appMap.put(key, appInfo);
			apps.add(appInfo);
		}
        
        AppLoadTask task = new AppLoadTask();
        task.setApps(apps);
        
        loader.addTask(task);
        
        loader.start();
        
        // loaded becomes true while icons are still loading. Until the task replaces them,
        // searches return entries that show the default icon.
        loaded = true;
	}
    
	static class AppLoadTask implements SequentialTaskExecutor.ExecutorTask
	{
		private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		public void setApps(ArrayList<AppInfo> apps)
		{
			this.apps = apps;
		}
		private boolean cancelled;
		@Override
		public void run() {
	        
	        // cancelled is checked before each icon, so a cancel stops the loop at the next entry.
	        // The icon being loaded at that moment still finishes.
	        int j = apps.size();
	        for (int i = 0; i < j && !cancelled; ++i) {
	            loadIcon(apps.get(i));
	        }
		}
		
	    private void loadIcon(AppInfo applicationInfo) {
	    	applicationInfo.icon = AppInfo.loadIcon(new ComponentName(applicationInfo.packageName, 
	    			applicationInfo.className), applicationInfo.resolveInfo);
	    }

		@Override
		public void finish() {
			// Message 100 goes only to the handler registered through search. If search has not
			// been called yet, finish sends nothing.
			if (handler != null) {
	            handler.sendEmptyMessage(100);
			}
		}

		@Override
		public void cancel() {
			this.cancelled = true;
		}
	}

	
	private static CharSequence loadLabel(ResolveInfo info, Context context) {
		return info.loadLabel(context.getPackageManager());
	}
	
	@SuppressWarnings("deprecation")
	private static Drawable loadIcon(ComponentName component, ResolveInfo info) {
		Drawable icon = null;
		Bitmap iconBitmap = null;

		// A missing cache entry, or an entry without a bitmap, falls back to the cache's default
		// icon, converted to a bitmap through DensityHelper with the saved context.
		IconCache.IconLoadResult result = LauncherApplication.iconCache.lookupEntry(component, info, null);
		
		if (result != null)
		{
			iconBitmap = result.icon;
		}
		
		if (iconBitmap == null)
		{
			icon = LauncherApplication.iconCache.getDefaultIcon();
			iconBitmap = DensityHelper.drawableToBitmap(icon, context);
		}
        
        return new BitmapDrawable(iconBitmap);
	}
	
	public static String toSearchKey(String name) {
		return PinyinMatcher.toKeyString(name);
	}
    
	private static List<ResolveInfo> queryLaunchableActivities(Context context)
	{
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		return list;
	}

   /**
    * search for apps.
    * @param out
    * @param keyString
    * @param handler
    */
	public static void search(List<AppInfo> out, Context context,
			CharSequence keyString, Handler handler) {
		// The handler is stored before the loaded check, so a search made before loading finishes
		// still registers the receiver of the icon-loaded message.
		AppInfo.handler = handler;
		
		if (!loaded || keyString == null) return;
		out.clear();
		Map<String, AppInfo> arr = AppInfo.getAppMap(context, false);
		
		String key = keyString.toString();
		
		// 过长的关键字只取前255个字符
		if (key.length() > 256)
		{
			key = key.substring(0, 255);
		}
		
		MatchQuery query = PinyinMatcher.compile(key);

		// One candidate object is reused for every entry. Only the name and key fields change on
		// each pass.
		MatchCandidate candidate = new MatchCandidate();
		
		for (Map.Entry<String, AppInfo> entry : arr.entrySet()) {
			
			AppInfo app = entry.getValue();
			candidate.name = app.label.toString();
			candidate.key = entry.getKey();
			
			if (PinyinMatcher.matchesCandidate(query, candidate))
			{
				out.add(entry.getValue());
			}
		}
	}
	
	/**
	 * Stops the running loader, and the stop cancels the task that is executing. It does not start
	 * anything.
	 */
	public static void startLoading()
	{
		if (loader != null)
		{
			loader.stop();
		}
	}
	
	/**
	 * Clears all static state. After this, loaded is false, search returns at once, and the next
	 * loadApps builds everything again.
	 */
	public static void release()
	{
		startLoading();

		loader = null;
		
		appMap = null;
		
		PinyinMatcher.reset();

		loaded = false;
		
		handler = null;
	}
	
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setIntent(Intent intent)
	{
		this.intent = intent;
	}
	
	public Intent getIntent()
	{
		return intent;
	}
}
