/*
 * A Runnable that, in this order, releases the owner's lists, marks a backup and clears the
 * intelligent-management data.
 */
package com.pritevik.navi;

import com.pritevik.navi.intelligence.IntelligentManagementUtil;

class ShutdownTask implements Runnable{
    final IntenlligentUtil owner;
    
    ShutdownTask(IntenlligentUtil intenlligentUtil) {
        owner = intenlligentUtil;
    }

    @Override
    public void run() {
        owner.releaseLists();
        owner.markBackUp();
        IntelligentManagementUtil.clearData();
    }
}
