/*
 * Lays out items by their location screen after sorting them with timeComparator, and skips the
 * base class's log line. Items on location screen 9 or above are taken out of the list and moved
 * to screen 101 under container -1 in the database.
 */
package com.pritevik.navi.load.process;

import android.content.Context;
import android.util.SparseIntArray;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.load.LoadDataModel;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoProcessor extends BaseInfoProcessor {
    public LocationInfoProcessor(Context ctx, LoadDataModel model) {
        super(ctx, model);
    }

    @Override
    public void consume(List<ItemInfo> infos) {
        prepare(infos);
        removeInvalidFolders(infos);
        finishProcessing(infos);
    }

    @Override
    protected void finishProcessing(List<ItemInfo> infos) {
        DensityHelper.sortList(infos, DensityHelper.timeComparator);
        assignPositions(infos);

    }

    @Override
    protected void assignPositions(List<ItemInfo> infos) {
        SparseIntArray counts = new SparseIntArray();
        int x = 0;
        int y = 2;
        List<ItemInfo> list = new ArrayList<ItemInfo>();

        for (int i = 0; i < infos.size(); i++) {
            ItemInfo info = infos.get(i);
            // Every item is cast to ShortcutInfo, so the list must hold only shortcuts.
            int s = ((ShortcutInfo) info).getLocationScreen();

            if (s >= 9) {
                list.add(info);
            } else {
                // SparseIntArray.get returns 0 for an unseen screen, so the first item gets x=1.
                // With three columns, the 4th item, x=4, gets cell (0, 1); only the cell is set,
                // not the screen.
                x = counts.get(s) + 1;
                counts.put(s, x);
                info.setCellX((x - 1) % 3);
                info.setCellY(y - (x - 1) / 3);
            }
        }

        // Removal waits until the indexed loop is done, since removing inside it would shift later
        // items past index i.
        for (ItemInfo info : list) {
            infos.remove(info);
            info.setContainer(-1L);
            info.setScreen(101);
            DataModel dm = DataModel.getInstance(context);
            dm.updateItem(info, ItemInfo.AddMode.LOCATION);
            dm.removeItem(info);
        }

    }

}
