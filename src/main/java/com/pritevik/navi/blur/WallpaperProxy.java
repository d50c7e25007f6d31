/*
 * Forwards the launcher's blur and blind levels to the live wallpaper as wallpaper commands, and
 * mirrors them in system settings. applyLauncherState writes the blur flag to settings, then sends
 * a blur or no-blur command tied to a window token, then calls the empty onBlurStateChanged hook.
 * setBlindDegree stores a new degree and sends a blind command only when the value differs from
 * the stored one.
 */
package com.pritevik.navi.blur;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.pritevik.navi.debug.DebugLog;

public class WallpaperProxy {
	public static final String TAG = "WallPaperProxy";
	public static boolean enabled = true;
	/**
	 * Action strings the wallpaper side must recognise; blur and no-blur are sent with a token,
	 * blind without one.
	 */
	private static final String ACTION_BLUR = "android.wallpaper.blur";
	private static final String ACTION_BLIND = "android.wallpaper.blind";
	private static final String ACTION_NO_BLUR = "android.wallpaper.no_blur";

    private static WallpaperProxy instance = new WallpaperProxy();

	private float blurDegree;
	private float blindDegree;
	private WallpaperManager wallpaperManager;
	public boolean launcherBlur = false;
	
	private int blurLevel;

	private WallpaperProxy() {
		init();
	}

	public static WallpaperProxy getInstance() {
		if (instance == null) {
			instance = new WallpaperProxy();
		}
		return instance;
	}


	public void init() {
		
	}
	
	private Runnable pendingTask;
	
	public void applyLauncherState(Context c, IBinder token, boolean launcherBlur){
	    setLauncherBlurSetting(c, launcherBlur);
			    
        sendBlurCommand(c, token, launcherBlur);
        onBlurStateChanged(c, launcherBlur);
	}
	
	public void setLauncherBlurSetting(Context c, boolean launcherBlur) {
        // Stored as 1 or 0 in system settings, which needs the app to hold permission to write
        // them.
        Settings.System.putInt(c.getContentResolver(), "navi_launcher_blur_int",
                launcherBlur ? 1 : 0);
	}
	
	public void onBlurStateChanged(Context context, boolean blur){
	    
	}
	
	public void setBlindDegree(Context c, float blindDegree) {
		// -1 is returned when nothing is stored, so the first call with any other degree goes
		// through.
		float lastBlind = Settings.System.getFloat(c.getContentResolver(), 
				"navi_launcher_blind_float", -1.0f);
		// Exact float compare; an equal value skips both the settings write and the wallpaper
		// command.
		if (blindDegree == lastBlind) return;
		
        Settings.System.putFloat(c.getContentResolver(), 
                                 "navi_launcher_blind_float", blindDegree);
		this.blindDegree = blindDegree;
		sendBlindCommand(c);
	}
    
    private void sendBlindCommand(Context c) {
        
        WallpaperManager manager = WallpaperManager.getInstance(c);
        Bundle extras = new Bundle();
        extras.putFloat("wallpaper_blind_degree", blindDegree);
        try {
            // Sent without a window token, and any exception is logged and swallowed so callers
            // never see it.
            manager.sendWallpaperCommand(null, ACTION_BLIND, 0,0, 0, extras);
        } catch (Exception e) {
            DebugLog.e(TAG, "wallpapaer do not Add the handling of the ACTION_SET_BLIND---"+e.toString());
        }
    }
    
	public void sendBlurCommand(Context c, IBinder token, boolean launcherBlur) {
		
		DebugLog.d(TAG, "sendWallpaperCommand-- + "+token+"---launcherBlur---"+launcherBlur);
		WallpaperManager manager = WallpaperManager.getInstance(c);
        if (launcherBlur) {
            Bundle extras = new Bundle();
            // Blur always goes out at full degree 1 with a text flag; the no-blur branch sends no
            // extras at all.
            extras.putFloat("degree", 1f);
            extras.putString("blur", "true");
            manager.sendWallpaperCommand(token, ACTION_BLUR, 0,
                    0, 0, extras);           
        } else {    
            manager.sendWallpaperCommand(token, ACTION_NO_BLUR, 0,
                    0, 0, null);
        }
	}
}
