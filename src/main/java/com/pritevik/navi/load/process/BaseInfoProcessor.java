/*
 * Cleans up and lays out a loaded list of items in place. consume runs an empty prepare hook, then
 * removes folders with no apps and collapses single-app folders into their app, in both the
 * database and the list. It then logs the list, sorts it and assigns cells. Subclasses change the
 * layout by overriding assignPositions or finishProcessing.
 */
package com.pritevik.navi.load.process;

import android.content.Context;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.ListLogger;
import com.pritevik.navi.load.LoadDataModel;
import com.pritevik.navi.load.loadtask.InfoConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseInfoProcessor implements InfoConsumer {
    private static final String TAG = "ProcessInfos";
    protected Context context;
    private LoadDataModel model;

    public BaseInfoProcessor(Context ctx, LoadDataModel model) {
        this.context = ctx;
        this.model = model;
    }

    @Override
    public void consume(List<ItemInfo> infos) {
        prepare(infos);
        removeInvalidFolders(infos);
        ListLogger.logItems(TAG, infos, "ProcessInfos-after-removeInvalidDataFromDB");
        finishProcessing(infos);

    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void prepare(List<ItemInfo> infos) {
    }

    protected void removeInvalidFolders(List<ItemInfo> infos) {
        // Remove folders which don't have apps.
        // Replace folders which only have one app with this app.
        DataModel dm = DataModel.getInstance(context);
        // removeInvalidFolder adds to and removes from infos, so the loop walks a copy; an app put
        // in place of a folder is not visited in this pass.
        List<ItemInfo> copy = new ArrayList<ItemInfo>(infos);
        for (ItemInfo info : copy) {
            if (info instanceof FolderInfo) {
                removeInvalidFolder(dm, info, infos);
            }
        }
    }

    private void removeInvalidFolder(DataModel dm, ItemInfo info, List<ItemInfo> infos) {
        int count = dm.countAppsInFolder(info.getId());
        // remove empty
        if (count < 1) {
            DebugLog.d(TAG, "removeInvalidFolderFromDB--remove empty folder:" + info.toString());
            dm.deleteItem(info);
            infos.remove(info);
        } else if (count == 1) {
            // A folder with exactly one app is replaced by that app, which takes over the folder's
            // container, screen and cell. If the load does not return exactly one item, the folder
            // is kept.
            List<ItemInfo> items = DataModel.getInstance(context).loadItems(
                    Long.valueOf(info.getId()).intValue(), null);

            if (items != null && items.size() == 1) {
                ItemInfo newInfo = items.get(0);
                newInfo.setContainer(info.getContainer());
                newInfo.setScreen(info.getScreen());
                newInfo.setCellX(info.getCellX());
                newInfo.setCellY(info.getCellY());

                dm.updateItem(newInfo, ItemInfo.AddMode.LOCATION);
                dm.deleteItem(info);

                // The app is appended at the end of the list; finishProcessing sorts the list
                // afterwards, so its final place is set then.
                infos.add(newInfo);
                infos.remove(info);
                DebugLog.d(TAG, "removeInvalidFolderFromDB--replace folder:" + info.toString()
                        + " with app:" + newInfo);

            }

        }

    }

    protected void finishProcessing(List<ItemInfo> infos) {
        DensityHelper.sortList(infos, DensityHelper.sItemComparator);
        assignPositions(infos);

    }

    protected void assignPositions(List<ItemInfo> infos) {
        // How many items each screen has so far, since the items come sorted by name, not by
        // screen.
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int y = 2;

        for (int i = 0; i < infos.size(); i++) {
            ItemInfo info = infos.get(i);
            // Only items with container -1 are laid out; all others keep the cells they had.
            if (info.getContainer() == -1) {
                int s = info.getScreen();
                // skip items on screen 20
                if (s == 20) {
                    // The input is sorted by name, not screen, so each screen-20 item is
                    // skipped on its own and later items are still placed.
                    continue;
                }

                // Columns fill 0 to 3, then the row number drops from 2: the 5th item on a screen,
                // x=5, gets cell (0, 1) and the 9th gets (0, 0).
                int x = counts.containsKey(s) ? counts.get(s) + 1 : 1;
                counts.put(s, x);
                info.setCellX((x - 1) % 4);
                info.setCellY(y - (x - 1) / 4);
            }

        }
    }

}
