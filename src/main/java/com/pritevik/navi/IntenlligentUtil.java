/*
 * Reorganizes the launcher's desktop items into category folders, and puts a backed-up layout
 * back. load() backs up the favorites, keeps screen 0 in place, groups every other shortcut into a
 * folder by its folderType, and lays out folders and single items 12 per screen from screen 1. It
 * hands UI work to the supplied Handler as posted tasks. restore() matches current shortcuts to
 * backup entries by component, copies their saved positions, rebuilds folders, repacks cells,
 * saves the differences and clears the backup flag. Each run shares working lists held in fields,
 * created by resetData/initLists and nulled by clearData/releaseLists, so its steps must run in
 * the order load() or restore() calls them.
 */
package com.pritevik.navi;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.intelligence.AppTypeInfo;
import com.pritevik.navi.intelligence.IntelligentManagementUtil;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds two separate flows on one instance: the load path uses the private lists declared first,
 * and the restore path uses the package-level lists declared after BACK_UP_KEY.
 */
public class IntenlligentUtil extends FolderClassifier {
	/**
	 * Index of the first screen; its items keep their cells during load, and new screens are
	 * numbered from one above it.
	 */
	private static final int DEFAULT_SCREEN_INDEX = 0;

	/**
	 * A screen is a 4-column by 3-row grid; unrolled index i maps to cellX = i % 4, cellY = 2 - i
	 * / 4, so index 0 sits at (0,2) and index 11 at (3,0).
	 */
	private static final int CELLS_PER_SCREEN = 12;

	private static final String TAG = IntenlligentUtil.class.getSimpleName();

	/**
	 * Score threshold for hasOversizedItem: one pending item scoring above 5 is enough to make
	 * bindFirstScreenItems rebuild screen 0.
	 */
	private static final float SCALE_LIMIT = 5f;

	/** A folder's items by their page, then by their cell. */
	private final Comparator<ItemInfo> pageComparator = new Comparator<ItemInfo>() {
		@Override
		public int compare(ItemInfo item, ItemInfo item1) {
			// Both arguments are cast to ShortcutInfo, so this comparator only works on folder
			// contents; items on the same page fall back to positionComparator.
			int byPage = ((ShortcutInfo) item).page - ((ShortcutInfo) item1).page;
			return byPage != 0 ? byPage : positionComparator.compare(item, item1);
		}
	};

	/**
	 * Starts as the existing folders off screen 0 (from splitItemsByType);
	 * sortAppsExceptFirstScreen appends new folders and sorts the whole list by typeComparator
	 * before layoutItems reads it.
	 */
	private ArrayList<ItemInfo> folderInfos;

	/**
	 * Filled by collectNonFolderItems with screen-0 items whose container is not -101;
	 * collectFirstScreenItems later decides which of them stay put.
	 */
	private ArrayList<ItemInfo> allItems;

	/**
	 * bindScreenItems appends here any list aimed at a screen index of 20 or more, instead of
	 * binding it.
	 */
	private ArrayList<ItemInfo> overflowItems;

	 /**
	  * Items waiting to be categorized: non-folder items off screen 0, plus screen-0 items that
	  * collectFirstScreenItems does not keep; the head of the list may be moved onto screen 0
	  * first.
	  */
	 private ArrayList<ItemInfo> pendingItems;

	/**
	 * Per-folder cache of its contents grouped by folder page, built lazily by addToMatchingFolder
	 * so that later items added to the same folder see the pages earlier items filled.
	 */
	private Map<FolderInfo, Map<Integer, ArrayList<ShortcutInfo>>> folderPageMaps;

	/**
	 * Set by fillFirstScreen to 12 minus the items kept on screen 0, lowered once per item moved
	 * to marketItems, then read by takeFirstScreenOverflow as the number of items to pull onto
	 * screen 0.
	 */
	private int freeFirstScreenCells = 0;

	/**
	 * Stays -1 until assignScreens stores how many screens, counted from 1, the layout used.
	 */
	private int screenCount = -1;

	Context context2;
	NavilLauncherActivity launcherActivity;
	LauncherApplication app;
	Workspace workspace;
	DataModel dbHelper;

	/**
	 * Set by load() or restore() before any task is posted; every posted UI task goes through it.
	 */
	private Handler handler;

	/**
	 * The context must be a NavilLauncherActivity, because the cast throws a ClassCastException
	 * otherwise. The backup helper is initialized here so load() and restore() can use it straight
	 * away.
	 */
	public IntenlligentUtil(Context context) {
		super(context);
		context2 = context;
		FavoritesBackupHelper.getInstance().init(context2);
		launcherActivity = (NavilLauncherActivity) context2;
		workspace = launcherActivity.getWorkspace();
		dbHelper = DataModel.getInstance(context2);
		app = (LauncherApplication) context.getApplicationContext();
	}

	/**
	 * Runs the whole reorganization on the calling thread; only the posted tasks reach the UI
	 * through the handler.
	 */
	public void load(Callback callback, Handler handler) {
		setCallback(callback);
		this.handler = handler;
		// The backup is taken before anything is moved, so restore() has the previous layout to
		// return to.
		FavoritesBackupHelper.getInstance().backUpFavorites();
		// Only ShortcutInfo entries with container -1 have their binding cleared; items inside
		// folders keep theirs.
		List<ItemInfo> copyItems = dbHelper.copyItems();
		for (ItemInfo info : copyItems) {
			if (info instanceof ShortcutInfo) {
				if (-1 == ((ShortcutInfo) info).container) {
					((ShortcutInfo) info).setBinding((ShortcutInfo.Binding) null);
				}
			}
		}

		// The order matters: prepareData fills the lists, loadAllScreens places the items,
		// finishLoad releases the lists, and bindItems saves and shuts down.
		prepareData();
		loadAllScreens();
		finishLoad();
		bindItems();
	}

	private void layoutAllItems() {
		layoutItems();
	}

	/**
	 * clearData nulls every working list, so nothing that reads folderInfos, pendingItems or the
	 * other load lists may run after this within load().
	 */
	private void finishLoad() {
		handler.post(new RefreshTask(this));
		clearData();
		
	}

	/**
	 * Saving comes before ShutdownTask is posted, so the writes are issued before shutdown is
	 * queued.
	 */
	private void bindItems() {
		deleteWithoutIconItems();
		handler.post(new ShutdownTask(this));
	}

	/**
	 * Categorized items go through the async save, while uncategorized items use batchSaveItems;
	 * both use WITHOUTICON mode.
	 */
	protected void deleteWithoutIconItems() {
		DataModel.getInstance(context2).saveItemsAsync(categorizedItems, ItemInfo.AddMode.WITHOUTICON);
		DataModel.getInstance(context2).batchSaveItems(uncategorizedItems, ItemInfo.AddMode.WITHOUTICON);
	}

	/**
	 * Retires the icon cache first so that each synchronous bindItem call works against fresh
	 * entries, then hands folder reset to the worker thread.
	 */
	private void rebindFolders() {
		LauncherApplication.iconCache.retireAllEntries();
		List<ItemInfo> screenItems = dbHelper.getScreenItems();
		for (ItemInfo info : screenItems) {
			bindItem(info, false);
		}
		postBindFolders();
	}

	private void postBindFolders() {
		app.getLoadHandler().postToWorker(new ResetItemsTask(this));
	}

	/**
	 * With async true the ItemUpdateTask is queued on the load handler's worker; otherwise it runs
	 * at once on the caller's thread.
	 */
	void bindItem(final ItemInfo item, boolean async) {
		final Runnable r = new ItemUpdateTask(this, item);

		if (async) {
			app.getLoadHandler().postToWorker(r);
		} else {
			r.run();
		}
	}

	/**
	 * 安排应用图标在图层上的位置
	 */
	private void layoutItems() {
		ArrayList<ItemInfo> folders = new ArrayList<ItemInfo>();
		ArrayList<ItemInfo> shortcuts = new ArrayList<ItemInfo>();
		// Folders with two or more children stay folders, a folder with exactly one child is
		// replaced by that child, and empty folders are dropped from the layout.
		splitFolders(folderInfos, folders, shortcuts);

		placeFolders(folders);

		// Multi-item folders come first in the unrolled order, then the single shortcuts freed
		// from one-item folders.
		folders.addAll(shortcuts);
		for (int index = 0; index < folders.size(); index++) {
			// Screens start one above screen 0; for example index 13 gives screen 13 / 12 + 0 + 1
			// = 2 and cell 13 % 12 = 1, so placeItem puts it at (1,2).
			int screenIndex = index / CELLS_PER_SCREEN + DEFAULT_SCREEN_INDEX
					+ 1;
			int unrollIndex = index % CELLS_PER_SCREEN;
			placeItem(folders.get(index), unrollIndex, screenIndex);
		}
		assignScreens(folders);
	}

	/**
	 * Binds items in chunks of 12, one chunk per screen from 1. With 26 items the ranges are
	 * [0,12), [12,24) and [24,26) on screens 1 to 3, and screenCount becomes 3. An empty list
	 * leaves screenCount at 0.
	 */
	private void assignScreens(ArrayList<ItemInfo> items) {
		int screenIndex = 0;
		int itemCount = items.size();
		for (int i = 0; i < itemCount; i += CELLS_PER_SCREEN) {
			screenIndex++;
			int end = CELLS_PER_SCREEN;
			// The last chunk is cut to the items that remain, so end never passes itemCount.
			if (!(i + end <= itemCount)) {
				end = itemCount - i;
			}
			end += i;
			bindScreenItems(screenIndex, items, i, end);
		}
		screenCount = screenIndex;

	}

	/**
	 * 将folderInfos里的shortcut放到folders和shortcuts里
	 */
	private void splitFolders(final ArrayList<ItemInfo> folderInfos,
			ArrayList<ItemInfo> folders,
			ArrayList<ItemInfo> shortcuts) {
		// Every entry is cast to FolderInfo, so the list must hold only folders.
		for (int index = 0; index < folderInfos.size(); index++) {
			FolderInfo folderInfo = (FolderInfo) folderInfos.get(index);
			if (folderInfo.contents.size() > 1) {
				folders.add(folderInfo);
			} else if (folderInfo.contents.size() == 1) {
				shortcuts.add(folderInfo.contents.get(0));
			}
		}

	}

	private void notifyScreenAdded(int screenIndex) {
		// The screen index is handed to IndexedCallTask, which runs later on the handler.
		handler.post(new IndexedCallTask(this, screenIndex));
	}

	private void prepareData() {
		// resetData runs first so every working list is non-null before the collectors below add
		// to it.
		resetData();
		long initStart = SystemClock.uptimeMillis();
		// The category data must be initialized before initFolderTypes and
		// sortAppsExceptFirstScreen look up types.
		IntelligentManagementUtil.initialize(context2);
		long initCost = SystemClock.uptimeMillis() - initStart;
		Log.d(TAG, "init reorganization data cost time: " + initCost);
		// Only items on screen 0 with a container other than -101 go into allItems.
		collectNonFolderItems(dbHelper.getDesktopItems(), allItems);
		// Items off screen 0 (container other than -101) are split: non-folders into pendingItems
		// and folders (itemType 2) into folderInfos, each list then sorted by positionComparator.
		splitItemsByType(dbHelper.getDesktopItems(), null, pendingItems,
				folderInfos);
		initFolderTypes();
	}

	private void loadAllScreens() {
		// Screen 0 is announced before anything is bound to it or to later screens.
		notifyScreenAdded(DEFAULT_SCREEN_INDEX);
		bindFirstScreenItems();
		sortAppsExceptFirstScreen();
		layoutAllItems();
	}

	/**
	 * Decides whether screen 0 is rebuilt, then always binds the hotseat views to their infos.
	 */
	private void bindFirstScreenItems() {
		ArrayList<ItemInfo> defaultItems = new ArrayList<ItemInfo>();
		ArrayList<ItemInfo> marketItems = new ArrayList<ItemInfo>();
		// Only pendingItems is inspected; the reflow happens only when some pending item's score
		// is above SCALE_LIMIT.
		boolean reorganize = needsFirstScreenReflow(allItems, pendingItems);
		if (reorganize) {
			// Keeps folders and excluded items of screen 0 in defaultItems and moves the rest of
			// screen 0 into pendingItems.
			collectFirstScreenItems(defaultItems);
			// The sort decides which pending items are at the head, and those are the ones
			// takeFirstScreenOverflow moves onto screen 0.
			DensityHelper.sortList(pendingItems, countComparator);
			fillFirstScreen(defaultItems, marketItems);
			ArrayList<ItemInfo> overflow = takeFirstScreenOverflow();
			List<ItemInfo> reflowItems = buildFirstScreenLayout(
					defaultItems, overflow, marketItems);
			bindScreenItems(DEFAULT_SCREEN_INDEX, reflowItems, 0,
					reflowItems.size());
		} else {
			// No reflow: the views already on screen 0 are linked to their infos instead of being
			// rebuilt.
			bindCellLayout((CellLayout) workspace
					.getChildAt(DEFAULT_SCREEN_INDEX));
		}
		bindCellLayout(launcherActivity.getHotseat().getLayout());
	}

	/**
	 * A null layout is ignored, as are null children below.
	 */
	private void bindCellLayout(CellLayout screen) {
		if (screen != null) {
			for (int i = 0; i < screen.getChildCount(); i++) {
				bindViewTag(screen.getChildAt(i));
			}
		}
	}

	/**
	 * Links a view to its info: a BubbleTextView to its ShortcutInfo, or a FolderIcon to its
	 * FolderInfo along with the icon's folder. Any other pairing is left alone.
	 */
	private void bindViewTag(View v) {
		if (v != null) {
			Object info = v.getTag();
			if (info != null) {
				if (v instanceof BubbleTextView
						&& info instanceof ShortcutInfo) {
					((ShortcutInfo) info).setBubbleTextView((BubbleTextView) v);
				} else if (v instanceof FolderIcon
						&& info instanceof FolderInfo) {
					((FolderInfo) info).setFolderIcon((FolderIcon) v);
					((FolderInfo) info).setFolder(((FolderIcon) v).getFolder());
				}
			}
		}
	}

	/**
	 * 分类第一屏的图标
	 * @param defaultItems 存放第一屏原有的条目
	 */
	private void collectFirstScreenItems(
			final ArrayList<ItemInfo> defaultItems) {
		for (int index = 0; index < allItems.size(); index++) {
			ItemInfo info = allItems.get(index);
			// Folders (itemType 2) on screen 0 always keep their place.
			if (info.getItemType() == 2) {
				defaultItems.add(info);
			} else if (isExcludedItem(info)) {
				defaultItems.add(info);
			} else {
				pendingItems.add(info);
			}
		}

	}

	/**
	 * 将需要放到第一屏的特殊图标从待整理条目中取出
	 */
	private void fillFirstScreen(
			final ArrayList<ItemInfo> defaultItems,
			ArrayList<ItemInfo> marketItems) {
		// For example, 8 kept items leave 4 free cells.
		freeFirstScreenCells = CELLS_PER_SCREEN - defaultItems.size();
		// Caps how many excluded items can be pulled out; the loop stops once this count reaches
		// 0.
		int specialSizes = specialPackages.length;
		for (int index = 0; index < pendingItems.size(); index++) {
			ItemInfo info = pendingItems.get(index);
			// Once 12 or more items are kept, nothing further is selected.
			if (defaultItems.size() < CELLS_PER_SCREEN) {
				if (isExcludedItem(info)) {
					// An excluded item below the free-cell index is left in pendingItems, where
					// takeFirstScreenOverflow's head removal can still reach it. One further back
					// is pulled into marketItems and reserves a cell: with 4 free cells, an
					// excluded item at index 6 is taken and the count drops to 3.
					if (index >= freeFirstScreenCells) {
						marketItems.add(info);
						freeFirstScreenCells--;
						specialSizes--;
					}
					if (0 == specialSizes) {
						break;
					}
				} else {
					continue;
				}
			}
		}
		// Removal waits until after the scan so the indices used inside the loop stay stable.
		int marketItemsSize = marketItems.size();
		if (marketItemsSize > 0) {
			for (int i = 0; i < marketItemsSize; i++) {
				ItemInfo info = marketItems.get(i);
				pendingItems.remove(info);
			}
		}
	}

	/**
	 * @return 统计的由其他屏幕移动到第一屏的项目(不包括app store项目)
	 */
	private ArrayList<ItemInfo> takeFirstScreenOverflow() {
		// Removes up to freeFirstScreenCells items from the head of pendingItems; with 3 free
		// cells and only 2 pending items, both are taken and the list ends empty.
		ArrayList<ItemInfo> overflowlist = new ArrayList<ItemInfo>();
		int itemsSize = pendingItems.size();
		for (int index = 0; index < freeFirstScreenCells; index++) {
			if (index < itemsSize) {
				ItemInfo info = pendingItems.remove(0);
				overflowlist.add(info);
			}
		}
		return overflowlist;
	}

	/**
	 * 规划第一屏布局
	 * @param defaultItems 第一屏默认的项目
	 * @param overflowItems 需要移动到第一屏的项目
	 * @param marketItems app store相关条目
	 */
	private List<ItemInfo> buildFirstScreenLayout(
			final ArrayList<ItemInfo> defaultItems,
			final ArrayList<ItemInfo> overflowItems,
			ArrayList<ItemInfo> marketItems) {
		ArrayList<ItemInfo> firstScreenItems = new ArrayList<ItemInfo>();
		ArrayList<ItemInfo> otherScreenItems = new ArrayList<ItemInfo>();
		// Overflow items already on screen 0 join the kept items at their current cells; the
		// others, followed by the market items, fill the gaps.
		splitByScreen(overflowItems, firstScreenItems, otherScreenItems);
		defaultItems.addAll(firstScreenItems);

		if (marketItems.size() > 0) {
			for (int index = 0; index < marketItems.size(); index++) {
				ItemInfo info = marketItems.get(index);
				otherScreenItems.add(info);
			}
		}
		// Indexed by cellIndex, so each slot is one grid cell; if two kept items share a cell, the
		// later one overwrites the earlier.
		ItemInfo sortedItems[] = new ItemInfo[CELLS_PER_SCREEN];
		for (int index = 0; index < defaultItems.size(); index++) {
			ItemInfo item = defaultItems.get(index);
			int cellIndex = cellIndex(item.cellX, item.cellY);
			sortedItems[cellIndex] = item;
		}

		// Empty cells are filled in unrolled order from (0,2), each filler placed on screen 0
		// through placeItem. Fillers left over once every cell is taken stay in the local list and
		// are not returned.
		for (int index = 0; index < sortedItems.length; ++index) {
			if (sortedItems[index] == null) {
				if (otherScreenItems.size() > 0) {
					ItemInfo info = otherScreenItems.remove(0);
					placeItem(info, index, DEFAULT_SCREEN_INDEX);
					sortedItems[index] = info;
				}
			}
		}
		// Cells that stayed empty are dropped, so the result can have fewer than 12 items.
		return nonNullItems(Arrays.asList(sortedItems));
	}

	/**
	 * placeItem 不同于 布局 只是简单的分配条目应该的合适的位置
	 */
	private void placeItem(ItemInfo item,
			int unrolledIndex, int screen) {
		// Screens from 20 up are all mapped to 101.
		item.screen = (screen < 20 ? screen : 101);
		// The modulo keeps any index on one screen: unrolled index 5 gives cellX 1 and cellY 2 - 1
		// = 1.
		item.cellX = unrolledIndex % CELLS_PER_SCREEN % 4;
		item.cellY = 2 - unrolledIndex % CELLS_PER_SCREEN / 4;
		// A folder with id -1 gets a new id from the provider before its children are stored,
		// because each child's container must hold that id.
		if ((item.itemType == 2) && (item.id == -1L)) {
			FolderInfo folderInfo = (FolderInfo) item; // new folder
			folderInfo.id = ((LauncherApplication) context2
					.getApplicationContext()).getLauncherProvider().generateNewId();
			List<ItemInfo> contens = ((FolderInfo) folderInfo).contents;
			if ((contens != null) && (contens.size() > 0)) {
				for (ItemInfo info : contens) {
					info.container = folderInfo.id;
					addItem(info);
				}
			}

			addOtherItem(folderInfo);
		} else {
			addItem(item);
		}
	}

	/**
	 * Writes one favorites row with container -1 and the item's position, type and span, returning
	 * the new row id (SQLiteDatabase.insert returns -1 on error). A null title makes toString()
	 * throw.
	 */
	private long insertItem(ItemInfo item) {
		ContentValues values = new ContentValues();
		values.put("container", Integer.valueOf(-1));
		values.put("screen", Integer.valueOf(item.getScreen()));
		values.put("cellX", Integer.valueOf(item.getCellX()));
		values.put("cellY", Integer.valueOf(item.getCellY()));
		values.put("title", item.getTitle().toString());
		values.put("itemType", Integer.valueOf(item.getItemType()));
		values.put("spanX", Integer.valueOf(item.getSpanX()));
		values.put("spanY", Integer.valueOf(item.getSpanY()));
		return LauncherProvider.DatabaseHelper.getInstance(context2)
				.getWritableDatabase().insert("favorites", null, values);
	}

	private void splitByScreen(ArrayList<ItemInfo> unionItems,
			ArrayList<ItemInfo> firstScreenItems,
			ArrayList<ItemInfo> otherScreenItems) {
		// Sorts by current screen only; cell positions are left untouched.
		for (int index = 0; index < unionItems.size(); index++) {
			ItemInfo info = unionItems.get(index);
			if (info.screen == DEFAULT_SCREEN_INDEX) {
				firstScreenItems.add(info);
			} else {
				otherScreenItems.add(info);
			}
		}
	}

	/**
	 * Inverse of placeItem's cell mapping: (1,2) gives 1 and (3,0) gives 2 * 4 + 3 = 11, so the
	 * result is in 0..11 for cells inside the grid.
	 */
	private int cellIndex(int cellX, int cellY) {
		return (2 - cellY) * 4 + cellX;
	}

	/**
	 * Folders whose title is null keep whatever folderType they had; any other folder whose title
	 * has no known id gets -22.
	 */
	private void initFolderTypes() {
		if (folderInfos != null) {
			for (ItemInfo info : folderInfos) {
				if (info != null) {
					if (info.getTitle() == null) {
						android.util.Log.d("DEBUG_ZNZL",
								"initFoldersType folderInfo titile is null");
						continue;
					}
					String title = info.getTitle().toString();
					Long folderType = IntelligentManagementUtil
							.getIdByName(title);

					info.folderType = folderType != null ? folderType
							: -22L;
				}
			}
		}

	}

	/**
	 * Keeps only items on screen 0 whose container is not -101.
	 */
	private void collectNonFolderItems(List<ItemInfo> items,
			List<ItemInfo> nonFolderItems) {
		for (int index = 0; index < items.size(); index++) {
			ItemInfo info = items.get(index);
			if (info.getContainer() != -101L) {
				if (info.screen == DEFAULT_SCREEN_INDEX) {
					nonFolderItems.add(info);
				}
			}
		}
	}

	/**
	 * 将第一屏以外的条目分成Shortcut和Folder两类并排序
	 * @param shortcutItems 输出分离出的shortcut
	 * @param folderItems 输出分离出的folder
	 */
	private void splitItemsByType(List<ItemInfo> items,
			List<ItemInfo> unorderedItems,
			List<ItemInfo> shortcutItems,
			List<ItemInfo> folderItems) {
		// Handles the items that collectNonFolderItems skips: those off screen 0 and outside
		// container -101.
		for (int index = 0; index < items.size(); index++) {
			ItemInfo info = items.get(index);
			if (info.getContainer() != -101L) {
				if (info.screen != DEFAULT_SCREEN_INDEX) {
					sortItem(info, shortcutItems, folderItems);
				}
			}
		}
		DensityHelper.sortList(shortcutItems, positionComparator);

		DensityHelper.sortList(folderItems, positionComparator);

	}

	/**
	 * Null items are ignored; itemType 2 marks a folder, and every other type counts as a
	 * shortcut.
	 */
	protected void sortItem(ItemInfo info,
			List<ItemInfo> shortcutItems,
			List<ItemInfo> folderItems) {
		if (info != null) {
			if (info.getItemType() != 2) {
				shortcutItems.add(info);
			} else {
				folderItems.add(info);
			}
		}
	}

	private void resetData() {
		// clearData drops any lists left over from an earlier run before fresh ones are made.
		clearData();
		pendingItems = new ArrayList<ItemInfo>();
		folderInfos = new ArrayList<ItemInfo>();
		allItems = new ArrayList<ItemInfo>();
		overflowItems = new ArrayList<ItemInfo>();
		folderPageMaps = new HashMap<FolderInfo, Map<Integer, ArrayList<ShortcutInfo>>>();
	}

	/**
	 * The null checks let this run before the first resetData and a second time after finishLoad.
	 */
	private void clearData() {
		if (pendingItems != null) {
			pendingItems.clear();
			pendingItems = null;
		}
		if (folderInfos != null) {
			folderInfos.clear();
			folderInfos = null;
		}
		if (allItems != null) {
			allItems.clear();
			allItems = null;
		}
		if (folderPageMaps != null) {
			folderPageMaps.clear();
			folderPageMaps = null;
		}
		if (overflowItems != null) {
			overflowItems.clear();
			overflowItems = null;
		}
	}

	/*****归纳过程代码结束********************************************************************************************************/
	/**
	 * 加载应用图标到屏幕上
	 */
	public void bindScreenItems(int screenIndex, List<ItemInfo> items,
			int beginIndex, int endIndex) {
		// For a screen index of 20 or more the whole list, not just beginIndex..endIndex, is
		// appended to overflowItems and no screen is added.
		if (screenIndex >= 20) {
			overflowItems.addAll(items);
		} else {
			// The screen is added before the range task is posted, so it exists when the task
			// runs.
			workspace.addScreen(screenIndex);
			handler.post(new RangeUpdateTask(this, items, beginIndex, endIndex));
		}
	}

	private boolean needsFirstScreenReflow(ArrayList<ItemInfo> basicList,
			ArrayList<ItemInfo> marketItems) {
		// The first argument plays no part; the answer depends on the pending list alone.
		return hasOversizedItem(marketItems);
	}

	private boolean hasOversizedItem(
			ArrayList<ItemInfo> marketItems) {
		// Returns true as soon as one score is above 5; an empty list returns false.
		boolean marketItemsNotZero = false;
		for (int index = 0; index < marketItems.size(); index++) {
			ItemInfo item = marketItems.get(index);
			if (item.getScore() > SCALE_LIMIT) {
				marketItemsNotZero = true;
				break;
			}
		}
		if (!marketItemsNotZero) {
			return false;
		}
		return true;
	}

	private boolean hasNonFolderOverflow(
			ArrayList<ItemInfo> marketItems) {
		// True if any non-folder item in the list is excluded; folders and an empty list give
		// false.
		boolean marketItemsNotZero = false;
		for (int index = 0; index < marketItems.size(); index++) {
			ItemInfo oldItem = marketItems.get(index);
			if (oldItem.getItemType() != 2) {
				if (isExcludedItem(oldItem)) {
					marketItemsNotZero = true;
					break;
				}
			}
		}
		if (!marketItemsNotZero) {
			return false;
		}
		return true;
	}

	private void sortAppsExceptFirstScreen() {
		DebugLog.i(TAG, "sortAppsExceptFirstScreen ------ START!!!");

		List<AppTypeInfo> appInfos = IntelligentManagementUtil.appInfos;
		HashMap<Long, FolderInfo> folderMap = new HashMap<Long, FolderInfo>();
		ArrayList<FolderInfo> folderList = new ArrayList<FolderInfo>();
		// The size is read once; the loop only reads pendingItems and never changes it.
		int pendingItemsSize = pendingItems.size();

		for (int index = 0; index < pendingItemsSize; index++) {
			ItemInfo item = pendingItems.get(index);
			// The category must be assigned first, because tryAddToFolder matches folders on
			// item.folderType.
			assignCategory(item, appInfos);
			boolean added = tryAddToFolder(item);
			if (!added) {
				addToFolder(folderMap, folderList, item);
			}
		}
		// New folders are appended after the existing ones, then every folder is ordered by
		// typeComparator for layoutItems.
		folderInfos.addAll(folderList);
		DensityHelper.sortList(folderInfos, typeComparator);
	}

	/**
	 * Only the first folder with the same folderType that is not full is tried; if its pages have
	 * no room, the item is not offered to another folder and returns false.
	 */
	private boolean tryAddToFolder(ItemInfo item) {
		boolean added = false;
		int foldersSize = folderInfos.size();
		for (int i = 0; i < foldersSize; i++) {
			FolderInfo folderInfo = (FolderInfo) folderInfos.get(i);
			if ((folderInfo.folderType == item.folderType) && (!folderInfo.isFull())) {

				// The cast means every pending item reaching a matching folder must be a
				// ShortcutInfo.
				added = addToMatchingFolder(folderInfo, (ShortcutInfo) item);
				break;
			}
		}
		return added;
	}

	/**
	 * Returns false only when placeInFolderPage finds no page with room and no new page can be
	 * opened.
	 */
	private boolean addToMatchingFolder(FolderInfo folderInfo, ShortcutInfo info) {
		Map<Integer, ArrayList<ShortcutInfo>> pageMap = folderPageMaps
				.get(folderInfo);
		// The page map is built once per folder from its contents and then kept current by
		// placeInFolderPage's additions.
		if (pageMap == null) {
			pageMap = groupByPage(folderInfo.contents);
			folderPageMaps.put(folderInfo, pageMap);
		}

		int pageIndex = placeInFolderPage(pageMap, info);
		boolean added = false;
		if (pageIndex != -1) {
			info.page = pageIndex;
			// The item goes to row 0 of the last column of its folder page.
			info.cellX = NavilSettings.folderMaxCountX - 1;
			info.cellY = 0;
			info.container = folderInfo.id;

			addItem(info);
			// The model change is made here; the UI update is queued on the handler.
			handler.post(new ItemBindTask(this, folderInfo, info));
			added = true;
		}
		return added;
	}

	/**
	 * 将需要加入文件夹的条目放到文件夹的页面
	 * @param pageMap 输入,按照文件夹页面索引存放文件夹条目
	 * @param info 需要放入文件夹的条目
	 * @return 本次添加所在的页面索引
	 */
	private int placeInFolderPage(Map<Integer, ArrayList<ShortcutInfo>> pageMap,
			ShortcutInfo info) {
		// Returns -1 when every page is full and folderMaxPages pages already exist.
		int retIndex = -1;
		int maxPageIndex = -1;
		for (Map.Entry<Integer, ArrayList<ShortcutInfo>> entry : pageMap
				.entrySet()) {
			// The page size is checked against the items a folder page holds. The first page
			// with room takes the item; HashMap iteration order decides which page that is.
			if ((entry.getValue().size() < NavilSettings.folderMaxCountX * NavilSettings.folderMaxCountY)) {
				entry.getValue().add(info);
				retIndex = entry.getKey();
				return retIndex;
			}
			// Only pages found full reach this line, since a page with room returns at once.
			maxPageIndex = maxPageIndex > entry.getKey() ? maxPageIndex : entry
					.getKey();
		}

		// The new page is one above the highest full page; for an empty map this is 0. With pages
		// 0 and 1 full and folderMaxPages 3, the item opens page 2.
		int nextPageIndex = maxPageIndex + 1;

		if (nextPageIndex < NavilSettings.folderMaxPages) {
			ArrayList<ShortcutInfo> List = new ArrayList<ShortcutInfo>();
			List.add(info);
			pageMap.put(nextPageIndex, List);
			retIndex = nextPageIndex;
		}
		return retIndex;
	}

	/**
	 * 按照页面将文件夹条目分类
	 */
	private Map<Integer, ArrayList<ShortcutInfo>> groupByPage(
			List<ItemInfo> list) {
		// Every item is cast to ShortcutInfo and filed under getFolderPageIndex(), so an empty
		// folder gives an empty map.
		Map<Integer, ArrayList<ShortcutInfo>> map = new HashMap<Integer, ArrayList<ShortcutInfo>>();
		for (ItemInfo item : list) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) item;
			int pageIndex = shortcutInfo.getFolderPageIndex();
			if (!map.containsKey(pageIndex)) {
				ArrayList<ShortcutInfo> List = new ArrayList<ShortcutInfo>();
				map.put(pageIndex, List);
			}
			map.get(pageIndex).add(shortcutInfo);
		}
		return map;
	}

	/** 保存backup数据的键*/
	private static final String BACK_UP_KEY = "management_back_up";

	// 原有的已经保存好的数据
	List<ItemInfo> loadedItems = null;

	/**
	 * Replaced in loadWorkspaceItems with the backup query; extractBackupFolderMap takes its
	 * folders out and matchWorkspaceItems takes out each matched shortcut.
	 */
	List<ItemInfo> backupItems = null;

	/**
	 * Items that get no backed-up place: unmatched current items and folder children beyond the
	 * ninth on a page, all with container -1; assignOverflowScreens places them after the last
	 * used screen.
	 */
	List<ItemInfo> restoreItems = null;

	/**
	 * Matched shortcuts whose backed-up container is -1.
	 */
	List<ItemInfo> orphanItems = null;

	/**
	 * Current folders with no backup counterpart, plus merged folders left with at most one child;
	 * saveItemsToDb deletes these, and collectChangedItems leaves them out.
	 */
	List<FolderInfo> folderList = null;

	/**
	 * Current folders that took over a backup folder's position, title and contents in
	 * mergeBackupFolders.
	 */
	List<FolderInfo> foldersWithItems = null;

	/**
	 * Backup folders by id; mergeBackupFolders removes each one a current folder takes over.
	 */
	Map<Long, FolderInfo> backupFolders = null;

	/**
	 * Matched shortcuts whose backed-up container is -101; restoreHotseatItems renumbers them.
	 */
	List<ItemInfo> hotseatItems = null;

	/**
	 * Backup folders with two or more children and no current counterpart; saveItemsToDb stores
	 * them with batchSaveItems.
	 */
	List<ItemInfo> multiItemFolders = null;

	/**
	 * Current favorites read before anything is moved; collectChangedItems compares against them.
	 * Parameters of the same name in the load path shadow this field.
	 */
	List<ItemInfo> defaultItems = null;

	List<ItemInfo> changedItems = null;

	List<ItemInfo> finalItems = null;

	/**
	 * Sleeps one second on the calling thread before reading; an interrupt is printed and the
	 * restore carries on.
	 */
	public void restore(Callback cb, Handler handler) {
		setCallback(cb);
		this.handler = handler;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Unlike load(), every ShortcutInfo has its binding cleared, whatever its container.
		List<ItemInfo> copyItems = dbHelper.copyItems();
		for (ItemInfo info : copyItems) {
			if (info instanceof ShortcutInfo) {
				((ShortcutInfo) info).setBinding((ShortcutInfo.Binding) null);
			}
		}
		// The steps depend on each other: the lists must exist before loading, matching needs the
		// loaded lists, and change detection runs after positions are final.
		initLists();
		loadWorkspaceItems();
		restoreItems();
		restoreFirstScreenState();
		collectChangedItems();
		// Multi-item backup folders are batch saved, folderList entries are deleted, and changed
		// items are saved asynchronously.
		saveItemsToDb(multiItemFolders, folderList, changedItems);
		listener.onComplete();
		// The flag set by markBackUp is cleared only after the save calls and the completion
		// callback.
		clearBackUpFlag();
	}

	/**
	 * Reads the items again after restore and compares each one by id against the pre-restore
	 * defaultItems. This is a nested scan, so its cost is the product of the two list sizes.
	 */
	private void collectChangedItems() {
		List<ItemInfo> copyItems = dbHelper.copyItems();
		for (ItemInfo finalInfo : copyItems) {
			for (int n = 0; n < defaultItems.size(); n++) {
				ItemInfo oldInfo = defaultItems.get(n);
				if (finalInfo instanceof ShortcutInfo
						&& oldInfo instanceof ShortcutInfo) {
					ShortcutInfo finalShortcutInfo = (ShortcutInfo) finalInfo;
					ShortcutInfo oldShortcutInfo = (ShortcutInfo) oldInfo;
					boolean shortcutChanged = isShortcutChanged(
							finalShortcutInfo, oldShortcutInfo);
					if (shortcutChanged) {
						changedItems.add(finalShortcutInfo);
						// The break stops the inner scan once a change is found, so an item is
						// added at most once.
						break;
					}
				} else if (finalInfo instanceof FolderInfo
						&& oldInfo instanceof FolderInfo) {
					FolderInfo finalFolderInfo = (FolderInfo) finalInfo;
					FolderInfo oldFolderInfo = (FolderInfo) oldInfo;
					boolean folderChanged = isFolderChanged(finalFolderInfo,
							oldFolderInfo);
					if (folderChanged) {
						changedItems.add(finalFolderInfo);
						break;
					}
				}
			}
		}
		// Deleted folders are taken out so they are not saved again.
		changedItems.removeAll(folderList);
	}

	private boolean isShortcutChanged(ShortcutInfo finalShortcutInfo,
			ShortcutInfo oldShortcutInfo) {
		// Same id with a different container or cell counts as changed. Page is compared only when
		// container is above 0, and screen only when it is below 0. For example, an item that
		// stays at container -1 and cell (1,2) but moves from screen 2 to 3 is reported.
		return finalShortcutInfo.id == oldShortcutInfo.id
				&& (finalShortcutInfo.container != oldShortcutInfo.container
						|| finalShortcutInfo.cellX != oldShortcutInfo.cellX
						|| finalShortcutInfo.cellY != oldShortcutInfo.cellY
						|| (finalShortcutInfo.container > 0 && finalShortcutInfo.page != oldShortcutInfo.page) || (finalShortcutInfo.container < 0 && finalShortcutInfo.screen != oldShortcutInfo.screen));
	}

	private boolean isFolderChanged(FolderInfo finalFolderInfo,
			FolderInfo oldFolderInfo) {
		// Folders are compared on screen and cell only; title and contents are not.
		return finalFolderInfo.id == oldFolderInfo.id
				&& (finalFolderInfo.screen != oldFolderInfo.screen
						|| finalFolderInfo.cellX != oldFolderInfo.cellX || finalFolderInfo.cellY != oldFolderInfo.cellY);
	}

	final void markBackUp() {
		SharedPreferences mPrefs = context2.getSharedPreferences(
				"navilSettingPreference", Context.MODE_PRIVATE);
		// commit() writes the flag synchronously before returning.
		mPrefs.edit().putBoolean(BACK_UP_KEY, true).commit();
	}

	private void clearBackUpFlag() {
		SharedPreferences mPrefs = context2.getSharedPreferences(
				"navilSettingPreference", Context.MODE_PRIVATE);
		mPrefs.edit().putBoolean(BACK_UP_KEY, false).commit();
	}

	private void initLists() {
		loadedItems = new ArrayList<ItemInfo>();
		backupItems = new ArrayList<ItemInfo>();
		restoreItems = new ArrayList<ItemInfo>();
		orphanItems = new ArrayList<ItemInfo>();
		folderList = new ArrayList<FolderInfo>();
		foldersWithItems = new ArrayList<FolderInfo>();
		backupFolders = new HashMap<Long, FolderInfo>();
		hotseatItems = new ArrayList<ItemInfo>();
		multiItemFolders = new ArrayList<ItemInfo>();
		changedItems = new ArrayList<ItemInfo>();
		defaultItems = new ArrayList<ItemInfo>();
		finalItems = new ArrayList<ItemInfo>();
	}

	void releaseLists() {
		loadedItems = null;
		backupItems = null;
		restoreItems = null;
		orphanItems = null;
		folderList = null;
		foldersWithItems = null;
		backupFolders = null;
		hotseatItems = null;
		multiItemFolders = null;
		changedItems = null;
		defaultItems = null;
		finalItems = null;
	}

	/**
	 * Items in container -102 are skipped, and so are children of folders whose own container is
	 * -102. A child whose folder is not found by id is still kept.
	 */
	private void loadWorkspaceItems() {
		List<ItemInfo> copyItems = dbHelper.copyItems();

		for (int i = 0; i < copyItems.size(); i++) {
			ItemInfo item = copyItems.get(i);
			long container = item.getContainer();
			if (container != -102L) {
				if (container > 0) {
					FolderInfo folderInfo = DataModel.getInstance(context2)
							.getFolderById(container);
					if (folderInfo != null) {
						if (folderInfo.getContainer() != -102L) {
							loadedItems.add(item);
						}
					} else {
						loadedItems.add(item);
					}
				} else {
					loadedItems.add(item);
				}
			}
		}

		// Replaces the empty list made by initLists.
		backupItems = FavoritesBackupHelper.getInstance().queryBackupItems();
		/**
		 * 查询桌面当前条目
		 */
		defaultItems = FavoritesBackupHelper.getInstance()
				.queryFavoriteItemsFromDb();
	}

	/**
	 * Moves every folder (itemType 2) out of loadedItems; the i-- balances the shift caused by
	 * remove so no item is skipped.
	 */
	private List<FolderInfo> extractFolders() {
		List<FolderInfo> folders = new ArrayList<FolderInfo>();
		for (int i = 0; i < loadedItems.size(); i++) {
			ItemInfo item = loadedItems.get(i);
			if (item.itemType == 2) {
				folders.add((FolderInfo) item);
				loadedItems.remove(i);
				i--;
			}
		}
		return folders;
	}

	/**
	 * Pulls backup folders out of backupItems into a map keyed by id, again stepping back after
	 * each removal.
	 */
	private Map<Long, FolderInfo> extractBackupFolderMap() {
		Map<Long, FolderInfo> retMap = new HashMap<Long, FolderInfo>();
		for (int n = 0; n < backupItems.size(); n++) {
			ItemInfo backupItemInfo = backupItems.get(n);
			if (backupItemInfo.itemType == 2) {
				DebugLog.d("backupItemInfo",
						"backupItemInfo.title---" + backupItemInfo.title + "---"
								+ backupItemInfo.screen + "---"
								+ backupItemInfo.cellX + "---" + backupItemInfo.cellY);
				retMap.put(backupItemInfo.getId(), (FolderInfo) backupItemInfo);
				backupItems.remove(n);
				n--;
			}
		}
		return retMap;
	}

	/**
	 * Linear search for the first backup entry with the same component. Both sides are cast to
	 * ShortcutInfo, which is why folders are pulled out of both lists before matching starts.
	 */
	private int findBackupIndex(ItemInfo item) {
		int backupIndex = -1;
		for (int n = 0; n < backupItems.size(); n++) {
			ItemInfo backupItemInfo = backupItems.get(n);
			DebugLog.d("backupItemInfo",
					"backupItemInfo.id---" + backupItemInfo.id + "---"
							+ backupItemInfo.container + "---"
							+ backupItemInfo.itemType);
			ShortcutInfo loadShortcutInfo = (ShortcutInfo) item;
			ShortcutInfo backupShortcutInfo = (ShortcutInfo) backupItemInfo;
			boolean isSame = isSameComponent(backupShortcutInfo,
					loadShortcutInfo);
			if (isSame) {
				backupIndex = n;
				break;
			}
		}
		return backupIndex;
	}

	/**
	 * Overwrites the first argument's position, screen, container and page with the second's.
	 */
	private void copyPosition(ShortcutInfo shortcutInfo,
			ShortcutInfo backupShortcutInfo) {
		shortcutInfo.cellX = backupShortcutInfo.cellX;
		shortcutInfo.cellY = backupShortcutInfo.cellY;
		shortcutInfo.screen = backupShortcutInfo.screen;
		shortcutInfo.container = backupShortcutInfo.container;
		shortcutInfo.page = backupShortcutInfo.page;
	}

	private void restoreItems() {
		List<FolderInfo> folders = extractFolders();
		backupFolders = extractBackupFolderMap();
		// Matching must run while backupFolders still holds every backup folder, so
		// placeRestoredItem can add children into them before mergeBackupFolders hands those
		// contents to current folders.
		matchWorkspaceItems();

		// The merge removes matched folders from folders, so only unmatched current folders reach
		// folderList.
		mergeBackupFolders(folders);
		addFoldersAndCollect(folders);
		// Runs after the merge, so it sees only backup folders that no current folder took over.
		collectBackupMultiFolders();
		// 合并排序内容
		buildFinalList();
	}

	private void collectBackupMultiFolders() {
		Iterator<Map.Entry<Long, FolderInfo>> iter = backupFolders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, FolderInfo> entry = iter.next();
			FolderInfo folderInfo = entry.getValue();
			if (folderInfo.contents.size() > 1) {
				multiItemFolders.add(folderInfo);
			}
		}
	}

	private void collectSmallFolders() {
		// Merged folders left with zero or one child are marked for deletion; buildFinalList still
		// uses a one-child folder's child.
		for (int n = 0; n < foldersWithItems.size(); n++) {
			FolderInfo foldersWithItem = foldersWithItems.get(n);
			if (foldersWithItem.contents.size() <= 1) {
				folderList.add(foldersWithItem);
			}
		}
	}

	private void addFoldersAndCollect(List<FolderInfo> folders) {
		// 加载桌面文件夹信息
		folderList.addAll(folders);
		collectSmallFolders();
	}

	/**
	 * A current folder with the same id as a backup folder takes over its screen, cell, title and
	 * contents list (the same list object), and is removed from the caller's list.
	 */
	private void mergeBackupFolders(List<FolderInfo> folders) {
		for (int n = 0; n < folders.size(); n++) {
			FolderInfo obtainFolderInfo = folders.get(n);
			Long itemId = obtainFolderInfo.getId();
			if (backupFolders.containsKey(itemId)) {
				FolderInfo backupFolderInfo = backupFolders.remove(itemId);
				obtainFolderInfo.screen = backupFolderInfo.screen;
				obtainFolderInfo.cellX = backupFolderInfo.cellX;
				obtainFolderInfo.cellY = backupFolderInfo.cellY;
				obtainFolderInfo.title = backupFolderInfo.title;
				obtainFolderInfo.contents = backupFolderInfo.contents;
				foldersWithItems.add(obtainFolderInfo);
				folders.remove(n);
				n--;
			}
		}
	}

	/**
	 * A matched item is removed from both lists and placed through placeRestoredItem, with the
	 * index stepped back. An unmatched item gets container -1 and goes to restoreItems but stays
	 * in loadedItems.
	 */
	private void matchWorkspaceItems() {
		for (int i = 0; i < loadedItems.size(); i++) {
			ItemInfo item = loadedItems.get(i);
			int backupIndex = findBackupIndex(item);
			if (backupIndex != -1) {
				ShortcutInfo backupShortcutInfo = (ShortcutInfo) loadedItems
						.remove(i);
				ShortcutInfo shortcutInfo = (ShortcutInfo) backupItems
						.remove(backupIndex);
				// The variable named backupShortcutInfo holds the item from loadedItems and
				// shortcutInfo the one from backupItems, so the current item receives the
				// backed-up position.
				copyPosition(backupShortcutInfo, shortcutInfo);

				placeRestoredItem(backupShortcutInfo);
				i--;
			} else {
				item.container = -1L;
				restoreItems.add(item);
			}
		}
	}

	private void placeRestoredItem(ShortcutInfo shortcutInfo) {
		// A container of -101 routes to hotseatItems and -1 to orphanItems; any other container
		// adds the item to the backup folder with that id. If no such folder exists, the item
		// lands in no list.
		if (-101L == shortcutInfo.container) {
			hotseatItems.add(shortcutInfo);
		} else if (shortcutInfo.container == -1) {
			orphanItems.add(shortcutInfo);
		} else {
			if (null != backupFolders.get(shortcutInfo.container)) {
				FolderInfo folderInfo = backupFolders.get(shortcutInfo.container);
				folderInfo.addItem(shortcutInfo);
			}
		}
	}

	/**
	 * The only child inherits the folder's cell, screen and container, so it appears where the
	 * folder was.
	 */
	private ItemInfo takeSingleChild(FolderInfo folderInfo) {
		ItemInfo item = folderInfo.contents.get(0);
		item.cellX = folderInfo.cellX;
		item.cellY = folderInfo.cellY;
		item.screen = folderInfo.screen;
		item.container = folderInfo.container;
		return item;
	}

	/**
	 * Adding a folder also repacks its children into 3x3 pages.
	 */
	private void addFolderToList(List<ItemInfo> list,
			FolderInfo folderInfo) {
		list.add(folderInfo);
		layoutFolderChildren(folderInfo);
	}

	/**
	 * Merged folders come first, then the backup folders no current folder took over; empty
	 * folders are skipped. Orphans are added last, and the whole list is sorted by
	 * positionComparator.
	 */
	private void buildFinalList() {
		for (int n = 0; n < foldersWithItems.size(); n++) {
			FolderInfo folderInfo = foldersWithItems.get(n);
			if (folderInfo.contents.size() == 1) {
				ItemInfo item = takeSingleChild(folderInfo);
				finalItems.add(item);
			} else if (folderInfo.contents.size() > 1) {
				addFolderToList(finalItems, folderInfo);
			}
		}

		Iterator<Map.Entry<Long, FolderInfo>> iter = backupFolders.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Long, FolderInfo> entry = iter.next();
			FolderInfo folderInfo = entry.getValue();
			if (folderInfo.contents.size() == 1) {
				ItemInfo item = takeSingleChild(folderInfo);
				finalItems.add(item);
			} else if (folderInfo.contents.size() > 1) {
				addFolderToList(finalItems, folderInfo);
			}
		}

		finalItems.addAll(orphanItems);
		DensityHelper.sortList(finalItems, positionComparator);
	}

	/**
	 * Items at screen 20 or above are removed and their icons released; the index steps back after
	 * each removal.
	 */
	private void removeOverflowItems(List<ItemInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			ItemInfo checkedItem = list.get(i);
			if (checkedItem.screen >= 20) {
				unbindFolderItems(checkedItem);
				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * For a folder, its children are looked up in the database by the folder's id and each is
	 * unbound; any other item is unbound directly.
	 */
	private void unbindFolderItems(ItemInfo compareInfo) {
		if (compareInfo instanceof FolderInfo) {
			List<ItemInfo> items = dbHelper
					.getItemsInContainer(compareInfo.getId());
			for (ItemInfo info : items) {
				unbindShortcut(info);
			}
		} else {
			unbindShortcut(compareInfo);
		}
	}

	/**
	 * Clears the icon, drops its cache entry by component and marks it unloaded; non-shortcut
	 * items are ignored.
	 */
	private void unbindShortcut(ItemInfo compareInfo) {
		if (compareInfo instanceof ShortcutInfo) {
			((ShortcutInfo) compareInfo).setIcon((Bitmap) null);
			LauncherApplication.iconCache.remove(
					((ShortcutInfo) compareInfo).getIntent().getComponent());
			((ShortcutInfo) compareInfo).setIconLoaded(false);
		}
	}

	/**
	 * Repacks cells screen by screen in list order and relies on items of the same screen being
	 * adjacent. For screens [0,0,1] the cells become (0,2), (1,2), then (0,2) on screen 1. It
	 * returns the last screen seen, or 0 for an empty list.
	 */
	private int assignCellPositions(List<ItemInfo> unionItems) {
		int screenIndex = DEFAULT_SCREEN_INDEX;
		int unrolledIndex = 0;
		for (int index = 0; index < unionItems.size(); index++) {
			ItemInfo item = unionItems.get(index);
			if (screenIndex == item.screen) {
				item.cellX = unrolledIndex % 4;
				item.cellY = 2 - unrolledIndex / 4;
				unrolledIndex++;
			} else {
				screenIndex = item.screen;

				item.cellX = 0;
				item.cellY = 2;

				unrolledIndex = 1;
			}
		}
		return screenIndex;
	}

	/**
	 * Packs restoreItems 12 per screen starting at maxScreen. With maxScreen 3, index 13 gets
	 * screen 4 and cell 1, which is (1,2). A computed screen of 20 or more becomes 101 with its
	 * cells left as they were.
	 */
	private void assignOverflowScreens(int maxScreen) {
		for (int index = 0; index < restoreItems.size(); index++) {
			ItemInfo item = restoreItems.get(index);
			int unrolledIndex = index % CELLS_PER_SCREEN;
			int screenIndex = maxScreen + index / CELLS_PER_SCREEN;
			item.screen = (screenIndex < 20 ? screenIndex : 101);
			if (screenIndex < 20) {
				item.screen = screenIndex;
				item.cellX = unrolledIndex % CELLS_PER_SCREEN % 4;
				item.cellY = 2 - unrolledIndex % CELLS_PER_SCREEN / 4;
			} else {
				item.screen = 101;
			}
		}
	}

	final void removeAllWorkspaceViews() {
		// Every workspace child is cast to CellLayout, and its views are removed.
		int count = workspace.getChildCount();
		for (int i = 0; i < count; i++) {
			((CellLayout) workspace.getChildAt(i)).removeAllViews();
		}
	}

	private void finishRestore() {
		
		// Overflow is dropped before packing, so the last screen returned counts only items that
		// stay.
		removeOverflowItems(finalItems);

		// Leftover items start on the screen after the last one in use.
		int startScreenIndex = assignCellPositions(finalItems) + 1;

		assignOverflowScreens(startScreenIndex);

		handler.post(new ReloadTask(this));
	}

	// 每个文件夹页面最多放9个条目,多出的条目移出文件夹
	private void layoutFolderChildren(FolderInfo folderInfo) {
		List<ItemInfo> contents = folderInfo.contents;
		// Sorting by page and then position lets the loop walk one backed-up page at a time.
		DensityHelper.sortList(contents, pageComparator);
		int page = ((ShortcutInfo) contents.get(0)).page;
		int slot = 0;
		int pageIndex = 0;
		for (int index = 0; index < contents.size(); index++) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) contents.get(index);
			// A page is a 3x3 grid filled in order: slot 4 gives cellX 1 and cellY 2 - 1 = 1.
			if (page == shortcutInfo.page && slot < 9) {
				shortcutInfo.cellX = slot % 3;
				shortcutInfo.cellY = 2 - slot / 3;
				shortcutInfo.page = pageIndex;
				slot++;
			} else if (page == shortcutInfo.page && slot >= 9) {
				// A tenth or later child on the same page gets container -1 and is added to
				// restoreItems, to be placed after the last screen.
				shortcutInfo.container = -1L;
				restoreItems.add(shortcutInfo);
			} else {
				// A new backed-up page starts a new page index, so pages are renumbered from 0
				// without gaps; backed-up pages 0 and 2 become 0 and 1. The first child takes slot
				// 0, so counting resumes at 1.
				pageIndex++;
				page = shortcutInfo.page;
				shortcutInfo.cellX = 0;
				shortcutInfo.cellY = 2;
				shortcutInfo.page = pageIndex;
				slot = 1;
			}
		}
	}

	private void restoreFirstScreenState() {
		// Hotseat positions are settled before the workspace items are repacked and ReloadTask is
		// posted.
		restoreHotseatItems();
		finishRestore();
	}

	private void restoreHotseatItems() {
		// After sorting, the item at position i gets screen i and cellX i, giving 0, 1, 2 and so
		// on in order.
		DensityHelper.sortList(hotseatItems, positionComparator);

		for (int i = 0; i < hotseatItems.size(); i++) {
			ItemInfo shortcutInfo = hotseatItems.get(i);
			shortcutInfo.screen = i;
			shortcutInfo.cellX = i;
		}
	}

	final void clearHotseatViews() {
		launcherActivity.getHotseat().getLayout().removeAllViews();
	}

	/**
	 * Order of calls: the changed items are saved asynchronously, the folders are deleted, and
	 * then the multi-item folders are batch saved.
	 */
	private void saveItemsToDb(List<? extends ItemInfo> unbindItems,
			List<? extends ItemInfo> deleteItems,
			List<? extends ItemInfo> saveItems) {
		DataModel helper = DataModel.getInstance(context2);
		helper.saveItemsAsync(saveItems, ItemInfo.AddMode.WITHOUTICON);
		helper.batchDeleteItems(deleteItems);
		helper.batchSaveItems(unbindItems, ItemInfo.AddMode.WITHOUTICON);
	}

	/**
	 * Builds a new list without the null entries and leaves the input unchanged.
	 */
	private List<ItemInfo> nonNullItems(List<ItemInfo> list) {
		List<ItemInfo> temp = new ArrayList<ItemInfo>();
		for (ItemInfo item : list) {
			if (item != null) {
				temp.add(item);
			}
		}
		return temp;
	}
}
