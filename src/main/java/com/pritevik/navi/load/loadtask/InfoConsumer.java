package com.pritevik.navi.load.loadtask;

import com.pritevik.navi.ItemInfo;

import java.util.List;

/**
 * Places the items a load task found before they are bound; it may drop or add items.
 */
public interface InfoConsumer {

    /**
     * Works on the list in place: the binder is handed that same list afterwards.
     */
    void consume(List<ItemInfo> infos);
}
