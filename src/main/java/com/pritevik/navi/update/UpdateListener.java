package com.pritevik.navi.update;

import com.pritevik.navi.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks for loading navi items; each notifier Runnable calls exactly one of these methods.
 */
public interface UpdateListener {
	/**
	 * load all navi item info
	 */
	void onItemsLoaded(List<ItemInfo> list);
	
	/**
	 * load changed navi item info
	 */
	void onItemsChanged(List<ItemInfo> list);
	
	/**
	 * send all names of loaded navi
	 */
	void onNamesLoaded(ArrayList<String> list, boolean forceLoad);
	
	/**
	 * invoked when loading is finished
	 */
	void onFinished();

}
