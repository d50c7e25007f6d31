/*
 * Shows the lock screen, then stores the current wallpaper's MD5 hash as the day's picture hash
 * along with a comment string. It turns the screen off again and checks that the last lock-screen
 * widget page shows that comment. The zh-rCN qualifier runs the test under a Chinese locale.
 */
package com.pritevik.navi.keyguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.pritevik.http.Md5Utils;
import com.pritevik.navi.R;
import com.pritevik.navi.settings.NavilSettings;
import com.pritevik.navi.wallpaper.NaviWallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenCommentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aLockPageShownAfterTheDaysPictureAndCommentWereStoredShowsTheComment() throws Exception {
        KeyguardViewManager manager = LockScreenTest.screenOff(app);
        LockScreenTest.swipeUp(manager.getHostView().getPagedView());
        // The day's picture is the wallpaper; its hash and comment are stored, as when it was applied.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The hash is taken over the wallpaper's JPEG bytes at quality 100, not over its raw
        // pixels.
        NaviWallpaperManager.getInstance(app).getSourceBitmap().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        NavilSettings.setStringPref(app, "wallpaper_everyday_md5", Md5Utils.md5(jpeg.toByteArray()));
        NavilSettings.setStringPref(app, "comment1", "春眠不觉晓");

        // The screen-off broadcast comes after the settings are written, so the lock screen it
        // brings up can read them; thirty seconds of looper time let the posted work finish.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        KWWorkspace widgets = KWDragController.getInstance().getWorkspace();
        // The comment sits in the last child of the widget workspace and is found by its
        // tv_comment1 id.
        TextView comment = (TextView) widgets.getChildAt(widgets.getChildCount() - 1).findViewById(R.id.tv_comment1);
        assertEquals("春眠不觉晓", comment.getText().toString());
    }
}
