/*
 * Callback for a dropped view, its target cell, and add/remove flags.
 */
package com.pritevik.navi.keyguard;

import android.view.View;

public interface DragDropListener {

    void onItemDropped(View view, DragTarget.CellInfo cellInfo, boolean added, boolean removed);
    
}
