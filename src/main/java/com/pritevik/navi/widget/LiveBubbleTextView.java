/*
 * Base for launcher icons whose bitmap is redrawn at runtime: subclasses fill the icon field,
 * override the empty refreshLiveIcon and updateIconBounds hooks, and load background art through
 * loadPresetDrawable.
 */
package com.pritevik.navi.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pritevik.navi.BubbleTextView;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.shortcut.ScreenMetricsCache;

import java.io.IOException;
import java.io.InputStream;

public class LiveBubbleTextView extends BubbleTextView {
    public final static String TAG2 = "LiveBubbleTextView";
    @Override
    public Bitmap getIconBitmap() {
        return icon;
    }
    public LiveBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBubbleTextView(Context context) {
        super(context);
    }
    public void refreshLiveIcon(boolean refresh){
    }
    protected Drawable loadPresetDrawable(String path) {
        Drawable drawable = null;
        try {
            AssetManager assets = context.getResources().getAssets();
            // Reads from the preset image folder in assets; on an IOException the trace is printed
            // and null is returned.
            InputStream is = assets.open(ScreenMetricsCache.getPresetImagePatch() + "/" + path);
            drawable = Drawable.createFromStream(is, path);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    public void updateIconBounds(){

    }

    /**
     * Posts a LiveBubbleTextRefresher to the UI thread; context must be a NavilLauncherActivity
     * for the cast to succeed.
     */
    @Override
    public void postRefresh(){
        ((NavilLauncherActivity)context).runOnUiThread(new LiveBubbleTextRefresher(this));
    }
}
