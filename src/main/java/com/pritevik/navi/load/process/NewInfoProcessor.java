/*
 * Places new items in free cells after the last occupied cell of each desktop screen, then sorts
 * them and saves them through LoadDataModel. Cells fill row 2 left to right, then rows 1 and 0,
 * four columns each, before moving to the next screen. buildPositionMap supplies each screen's
 * furthest-filled item from DataModel's desktop items.
 */
package com.pritevik.navi.load.process;

import android.content.Context;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherProvider;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.load.ListLogger;
import com.pritevik.navi.load.LoadDataModel;
import com.pritevik.navi.load.loadtask.InfoConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewInfoProcessor implements InfoConsumer {
    private static final String TAG = "ProcessNewInfos";
    protected LoadDataModel model;
    private Context context;

    public NewInfoProcessor(Context ctx, LoadDataModel model) {
        this.context = ctx;
        this.model = model;

    }

    @Override
    public void consume(List<ItemInfo> infos) {
        // Positions are assigned in input order, before the sort, so sorting changes only the
        // order in which items are saved.
        assignPositions(infos);
        ListLogger.logItems(TAG, infos, "ProcessNewInfos-after-reSetShortcutsPageInfo");

        DensityHelper.sortList(infos, DensityHelper.sItemComparator);
        saveNewInfos(infos);
    }

    protected void assignPositions(List<ItemInfo> infos) {
        Map<Integer, ItemInfo> map = buildPositionMap();
        int screen = 0;

        // start after the highest screen already in use
        if (LauncherProvider.appendToNewScreen) {
            int smax = 0;
            for (Integer key : map.keySet()) {
                int s = key;
                smax = s > smax ? s : smax;
            }
            screen = smax + 1;
            LauncherProvider.appendToNewScreen = false;
        }

        int x = 0;
        int y = 2;
        int count = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (x > 3) {
                x = 0;
                y--;
            }

            if (y < 0) {
                x = 0;
                y = 2;
                screen++;
            }

            // A skipped step decrements i, so the same item is tried again at the next cell.
            // Example: with the mark at (3, 0), rows 2 and 1 are skipped, then x walks past 3,
            // which wraps y to -1 and moves on to the next screen.
            ItemInfo item = map.get(screen);
            if (item != null && y > item.getCellY()) {
                x = 0;
                i--;
                y--;
                continue;
            }

            if (item != null && y == item.getCellY() && x <= item.getCellX()) {
                x++;
                i--;
                continue;
            }

            ItemInfo info = infos.get(i);

            info.setScreen(screen);
            info.setCellX(x);
            info.setCellY(y);
            x++;
            // From screen 20 on, items go into one column on screen 20 under container -1 instead,
            // with rows counted from 0.
            if (screen >= 20) {
                info.setCellX(0);
                info.setCellY(count++);
                info.setContainer(-1L);
                info.setScreen(20);
            }

            DebugLog.d(TAG, "s:" + screen + "-x:" + x + "-y:" + y + "-t:" + info.getItemType());
        }
    }

    private Map<Integer, ItemInfo> buildPositionMap() {

        List<ItemInfo> infos = DataModel.getInstance(context).getDesktopItems();
        Map<Integer, ItemInfo> map = new HashMap<Integer, ItemInfo>();
        for (ItemInfo item : infos) {
            int s = item.getScreen();
            ItemInfo value = map.get(s);
            if (value == null) {
                map.put(s, item);
            } else {
                // Keeps per screen the item with the lowest row and, on ties, the highest column,
                // which is the last occupied cell in fill order.
                if (item.getCellY() < value.getCellY()) {
                    map.put(s, item);
                } else if (item.getCellY() == value.getCellY() && item.getCellX() > value.getCellX()) {
                    map.put(s, item);
                }
            }
        }
        return map;
    }

    private void saveNewInfos(List<ItemInfo> infos) {
        DebugLog.d(TAG, "saveInfos:" + infos.size());
        if (infos.size() > 0) {
            model.addItems(infos);
        }
    }
}
