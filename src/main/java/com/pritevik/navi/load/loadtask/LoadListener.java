package com.pritevik.navi.load.loadtask;

import android.view.View;

import com.pritevik.navi.load.loadtask.LoadTaskFactory.LoadTaskType;

import java.util.List;

/**
 * What the launcher is told while its items load: the views come by the kind of place they go.
 */
public interface LoadListener {

    /**
     * Heard before any views arrive.
     */
    void onLoadStarted();

    /** The highest desktop page that holds items, so the pages can be made beforehand. */
    void onLoadProgress(int maxScreen);

    /**
     * The type tells where the views go, for example the hotseat or a folder.
     */
    void onViewsLoaded(List<View> views, LoadTaskType type);

    void onLoadFinished();

    void onLoadFailed();
}
