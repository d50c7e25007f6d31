/*
 * Lays out the processed list as one column on screen 20 under container -1, with one row per item
 * in sorted order, in place of the base class's grid.
 */
package com.pritevik.navi.load.process;

import android.content.Context;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.load.ListLogger;
import com.pritevik.navi.load.LoadDataModel;

import java.util.List;

public class HideInfoProcessor extends BaseInfoProcessor {
    private static final String TAG = "ProcessHideInfos";

    public HideInfoProcessor(Context ctx, LoadDataModel model) {
        super(ctx, model);
    }

    @Override
    protected void assignPositions(List<ItemInfo> infos) {
        ListLogger.logItems(TAG, infos, "ProcessHideInfos-after-removeInvalidDataFromDB");
        for (int i = 0; i < infos.size(); i++) {
            ItemInfo info = infos.get(i);
            // The row is the list index, so the 3rd item gets cell (0, 2); every item is moved
            // whatever its old container was.
            info.setCellX(0);
            info.setCellY(i);

            info.setContainer(-1L);
            info.setScreen(20);

        }
    }
}
