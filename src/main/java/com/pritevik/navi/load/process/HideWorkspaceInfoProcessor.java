/*
 * Lays out items with container -102 in rows of five, screen by screen, after the base class has
 * sorted the list; other items keep their cells.
 */
package com.pritevik.navi.load.process;

import android.content.Context;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.load.ListLogger;
import com.pritevik.navi.load.LoadDataModel;

import java.util.List;

public class HideWorkspaceInfoProcessor extends BaseInfoProcessor {
    private static final String TAG = "ProcessHideInfos";

    public HideWorkspaceInfoProcessor(Context ctx, LoadDataModel model) {
        super(ctx, model);
    }

    @Override
    protected void assignPositions(List<ItemInfo> infos) {
        ListLogger.logItems(TAG, infos, "ProcessHideWorkspaceInfos-after-removeInvalidDataFromDB");

        int screen = 0;
        int x = 0;
        int y = 0;

        for (int i = 0; i < infos.size(); i++) {
            ItemInfo info = infos.get(i);
            if (info.getContainer() == -102L) {
                int s = info.getScreen();
                // quit loop if screen is 20
                if (s == 20) {
                    // Unlike the base class, which skips each screen-20 item, this ends the pass,
                    // so matching items after the first screen-20 one are left unplaced.
                    break;
                }

                // The counter resets only when the screen differs from the previous matching
                // item's, so items of one screen must arrive together; screen starts at 0, so
                // screen 0 needs no reset.
                if (screen == s) {
                    x++;
                    info.setCellX((x - 1) % 5);
                    // Rows go down from 0: the 6th item on a screen, x=6, gets cell (0, 1).
                    info.setCellY(y + (x - 1) / 5);
                } else {
                    screen = s;
                    x = 1;
                    y = 0;
                    info.setCellX(0);
                    info.setCellY(y);
                }
            }

        }

    }
}
