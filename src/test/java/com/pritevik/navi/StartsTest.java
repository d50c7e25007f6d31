/*
 * Checks two startup paths. The boot-completed broadcast must start the lock screen's service, and
 * a tapped push message carrying upgrade=ok must produce exactly one update result. The second
 * test reaches the push agent's click handler by reflection and counts the update listener's
 * callbacks.
 */
package com.pritevik.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pritevik.navi.keyguard.KeyguardService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDevicesStartStartsTheLockScreensService() {
        // After the broadcast, idling the main looper lets receivers run. The loop then pops
        // started services until it reaches KeyguardService, skipping any others started on boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !KeyguardService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(KeyguardService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPushMessageWithUpgradeOkChecksForAnUpdate() throws Exception {
        final AtomicInteger checks = new AtomicInteger();
        // The listener counts callbacks, so the check below sees how many update results came
        // back.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int status, UpdateResponse response) {
                checks.incrementAndGet();
            }
        });
        // The push service hands a tapped message to the handler the application set up.
        Field handler = PushAgent.class.getDeclaredField("clickHandler");
        handler.setAccessible(true);
        UMessage message = new UMessage();
        // A message whose extra maps upgrade to ok is the case that must lead to a check;
        // dealWithCustomAction is the handler's entry point for custom messages.
        message.extra = Collections.singletonMap("upgrade", "ok");
        ((UmengNotificationClickHandler) handler.get(PushAgent.getInstance(app))).dealWithCustomAction(app, message);
        // Exactly one callback means one check and no repeats.
        assertEquals(1, checks.get());
    }
}
