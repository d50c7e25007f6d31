/*
 * Writes the load results to the database: saves the collected items, deletes the extra items,
 * batch-saves the remaining data, then empties the in-memory lists and calls dumpData.
 */
package com.pritevik.navi.load;

import com.pritevik.navi.ItemInfo;

class BindDataTask implements Runnable {

    final LoadController controller;

    BindDataTask(LoadController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.dbHelper.batchSaveItems(controller.dataModel.getItems(),
                ItemInfo.AddMode.DEFAULT);

        controller.dbHelper.batchDeleteItems(controller.dataModel
                .getExtraItems());

        controller.dbHelper.batchSaveData(ItemInfo.AddMode.DEFAULT);
        // Clearing must come after both batch calls, because those calls read the same vectors
        // that clearItems empties.
        controller.dataModel.clearItems();
        controller.dbHelper.dumpData();
    }
}
