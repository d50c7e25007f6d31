package com.pritevik.navi.load.loadtask;

import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;

import java.util.List;

/**
 * Takes the items a load task found, once they have been placed.
 */
public interface FinishCallback {

    /**
     * LoadTaskFactory's tasks call this only with a list that is not empty.
     */
    void onFinish(List<ItemInfo> infos, LoadTaskType type);
}
