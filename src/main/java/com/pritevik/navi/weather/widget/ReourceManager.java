/*
 * Wraps a Context and forwards release() to its ResourceHelper.
 */
package com.pritevik.navi.weather.widget;

import android.content.Context;

public class ReourceManager {

    private Context context;
    /**
     * Built before the constructor sets context, which is still null then.
     */
    public ResourceHelper helper = new ResourceHelper(this);

    public ReourceManager(Context context) {
        this.context = context;
    }

    public void release(){
        helper.release();
    }

}
