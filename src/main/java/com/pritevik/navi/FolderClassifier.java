/*
 * Shared base for sorting launcher shortcuts into category folders. assignCategory gives an item a
 * categoryId from an app-type list. addToFolder then files the item into a per-category folder
 * map, opening a new folder when none exists or the current one is full. placeFolders and
 * layoutItems give the contents of new folders their grid positions. Items passed to addItem and
 * addOtherItem collect in two lists, and a Callback can be set to report progress and completion.
 */
package com.pritevik.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritevik.navi.intelligence.AppTypeInfo;
import com.pritevik.navi.intelligence.IntelligentManagementUtil;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FolderClassifier {
	private static String ruleName = "IntenligentRule";

	// special packages
	public static final String[][] specialPackages = { { "com.android.camera", "com.android.camera.CameraLauncher" } };

	protected Context context;
	
	protected ArrayList<ItemInfo> categorizedItems;
	protected ArrayList<ItemInfo> uncategorizedItems;
	
	protected Callback listener = null;
	
	FolderClassifier(Context context){
		this.categorizedItems = new ArrayList<ItemInfo>();
		this.uncategorizedItems = new ArrayList<ItemInfo>();
		this.context = context;
	}
	
	public interface Callback {
		public void onProgress(int progress);
		public void onComplete();
	}
	
	protected Comparator<ItemInfo> positionComparator = new ItemPositionComparator(this);
    
    protected Comparator<ItemInfo> titleComparator = new ItemTitleComparator(this);
    
    protected Comparator<ItemInfo> countComparator = new ItemCountComparator(this);
    
    protected Comparator<ItemInfo> typeComparator = new ItemTypeComparator(this);

	/**
	 * Returns true when the shortcut's package matches a specialPackages row and either the row
	 * lists no classes or a listed class equals the shortcut's class. Example: the camera row
	 * excludes only com.android.camera.CameraLauncher, not other activities in that package. An
	 * item that is not a ShortcutInfo throws ClassCastException.
	 */
	public static boolean isExcludedItem(ItemInfo itemInfo) {
		final ShortcutInfo info = (ShortcutInfo) itemInfo;
		for (int i = 0; i < specialPackages.length; i++) {
			if (specialPackages[i][0].equals(info.getPackageName())) {
				if (specialPackages[i].length == 1)
					return true;
				for (int j = 1; j < specialPackages[i].length; j++)
					if (specialPackages[i][j].equals(info.getClassName()))
						return true;
			}
		}
		return false;
	}
	
	/**
	 * Expects categoryId to start at -10002345, which is treated as unassigned. Items that are not
	 * user apps get -986. Otherwise the first matching entry decides: a type-1 entry gives -987,
	 * and an entry with categories gives its first category id. A match is the same package, or
	 * the same title when the entry has at least one category. An item still unassigned after the
	 * loop gets -778899.
	 */
	protected void assignCategory(ItemInfo info, List<AppTypeInfo> appTypeList) {
		if (info == null || appTypeList == null)
			return;

		if (info instanceof ShortcutInfo && !((ShortcutInfo) info).isUserApp()) {
			info.categoryId = -986L;
			return;
		}

		// Callers must pass ShortcutInfo items; for any other type this cast throws
		// ClassCastException.
		String packageName = ((ShortcutInfo) info).getPackageName();
		String title = info.getTitle().toString();
		for (AppTypeInfo appTypeInfo : appTypeList) {
			if (appTypeInfo == null) {
				continue;
			}
			if (info instanceof ShortcutInfo) {
				boolean packageMatch = appTypeInfo.getPackageName().equals(packageName);
				boolean titleMatch = appTypeInfo.getName().equals(title);
				boolean hasCategory = appTypeInfo.getCategoryIds().size() > 0;

				if (packageMatch || (titleMatch && hasCategory)) {
					if (appTypeInfo.getType() == 1) {
						info.categoryId = -987;
					} else if (hasCategory) {
						info.categoryId = (Long) appTypeInfo.getCategoryIds().get(0);
					}
				}

				// Stops at the first entry that assigned a category. A package match whose entry
				// is not type 1 and has no categories leaves the id unassigned, so the search goes
				// on.
				if (info.categoryId != -10002345)
					break;
			}
		}

		if (info.categoryId == -10002345) {
			android.util.Log.d("DEBUG_ZNZL", "NO category: " + info.getTitle());
			info.categoryId = -778899;
		}
	}
	
	/**
	 * Folders are looked up by categoryId. When the current folder is full, a new folder for the
	 * same category replaces it in the map, so later items fill the newest one. Each newly created
	 * folder already holds the item and is appended to folderResult.
	 */
	protected void addToFolder(Map<Long, FolderInfo>folders, List<FolderInfo> folderResult, ItemInfo info){
		String other_folder_name= this.context.getString(R.string.intelligent_management_folder_other);
		if(folders.get(info.categoryId) != null){
			if(folders.get(info.categoryId).isFull()){
    	  		FolderInfo folderIf = createFolder(info);
    	  		if(folderIf.getTitle().equals(other_folder_name)){
    	  			android.util.Log.d("DEBUG_ZNZL", "create other folder 1");
    	  		}
    	  		folders.put(info.categoryId, folderIf);
    	  		folderResult.add(folderIf);
			}else{
				folders.get(info.categoryId).addItem( (ShortcutInfo) info);
			}
		}else{
			FolderInfo folderIf = createFolder(info);
      	  	if(folderIf.getTitle().equals(other_folder_name)){
      	  		android.util.Log.d("DEBUG_ZNZL", "create other folder 2, for type " + info.categoryId);
      	  	}
      	  	folders.put(info.categoryId, folderIf);
      	  	folderResult.add(folderIf);
		}
	}

    /**
     * Names the folder from IntelligentManagementUtil.getNameById, falling back to the localized
     * other-folder string when that name is empty, and adds the item as its first entry.
     */
    private FolderInfo createFolder(ItemInfo info) {
        String name = IntelligentManagementUtil.getNameById(info.categoryId);
        if(TextUtils.isEmpty(name)){
        	String other_folder_name= this.context.getString(R.string.intelligent_management_folder_other);
        	name = other_folder_name;
        }
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.categoryId = info.categoryId;
        folderInfo.setTitle(name);
        folderInfo.addItem((ShortcutInfo)info);
        return folderInfo;
    }
    
    protected void addItem(ItemInfo info){
    	this.categorizedItems.add(info);
	}
	
	protected void addOtherItem(ItemInfo info){
    	this.uncategorizedItems.add(info);
	}
	
	protected void setCallback(Callback listener){
		// A null listener is ignored, so any earlier listener stays set.
		if (listener != null) this.listener = listener;
	}
	
	/**
	 * Only folders whose id is -1 are laid out. Elements must be FolderInfo, and each folder's
	 * contents start at page 0 using the folder grid size from NavilSettings.
	 */
	protected void placeFolders(ArrayList<ItemInfo> folderItems){
    	for (int i = 0; i < folderItems.size(); i++) {
			com.pritevik.navi.FolderInfo folder = (com.pritevik.navi.FolderInfo) folderItems.get(i);
			if(folder.id == -1L){	
			layoutItems(folder.contents, 0,
					NavilSettings.folderMaxCountX,
					NavilSettings.folderMaxCountY);
			}
		}
    }
	
	/**
	 * Fills each page from the bottom row (countY - 1) upward, left to right in each row, and sets
	 * both page and screen to the page index. Example: with a 3x4 grid and 5 items, row 3 gets
	 * items 0-2, row 2 gets items 3 and 4 at x = 0 and 1, and then the method returns. Expects a
	 * non-empty list, since the first get(0) throws on an empty one.
	 */
	protected void layoutItems(List<ItemInfo> itemsInfo, int startPage, int countX, int countY){
        int pageCount = itemsInfo.size() / (countX * countY) + 1;
        int index = 0;
        for (int page = startPage; page < pageCount; page++) {
            for (int y = countY - 1; y >= 0; y--) {
                for (int x = 0; x < countX; x++) {
                    final ShortcutInfo shortcut = (ShortcutInfo) itemsInfo.get(index);
                    shortcut.cellX = x;
                    shortcut.cellY = y;
                    shortcut.page = page;
                    shortcut.screen = page;
                    index++;
                    if (index == itemsInfo.size()) {
                        return;
                    }
                }
            }
        }
	}
	
	/**
	 * Two shortcuts match when both their package names and their class names are equal.
	 */
	protected boolean isSameComponent(ShortcutInfo info1, ShortcutInfo info2){
        return info1.getPackageName().equals(info2.getPackageName()) &&
                info1.getClassName().equals(info2.getClassName());
	}
	
}
