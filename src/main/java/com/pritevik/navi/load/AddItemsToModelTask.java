/*
 * Copies every desktop item from the database into the application's model, replacing each folder
 * with the shortcuts it contains. It runs on the download executor, posted by BindAppsTask, and
 * reaches the database and model through that owner's controller.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.ShortcutInfo;

import java.util.List;

class AddItemsToModelTask implements Runnable {
    final BindAppsTask owner;

    AddItemsToModelTask(BindAppsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<ItemInfo> list = owner.controller.dbHelper
                .getDesktopItems();
        DensityHelper
                .sortList(list, DensityHelper.sItemOrderComparator);
        // Items are visited in sItemOrderComparator order. A folder is never added itself; its
        // children are fetched by the folder's id. Every other item is cast to ShortcutInfo, so
        // any other ItemInfo subtype would throw ClassCastException.
        for (ItemInfo info : list) {
            if (info instanceof FolderInfo) {
                List<ItemInfo> itemInfos = owner.controller.dbHelper
                        .getItemsInContainer(info.getId());
                for (ItemInfo appShortcutInfo : itemInfos) {
                    owner.controller.app.getModel().addItem((ShortcutInfo) appShortcutInfo);
                }
                continue;
            }
            owner.controller.app.getModel().addItem((ShortcutInfo) info);
        }

    }
}
