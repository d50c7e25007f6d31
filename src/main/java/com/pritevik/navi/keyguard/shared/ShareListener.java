/*
 * Shows toasts for the start and result of a social share post, then clears the listeners held by
 * the service's config once the post completes.
 */
package com.pritevik.navi.keyguard.shared;

import android.content.Context;
import android.widget.Toast;

import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareListener implements SocializeListeners.SnsPostListener {
    final SHARE_MEDIA media;
    final Context context;
    final UMSocialService service;

    ShareListener(SHARE_MEDIA media, Context context, UMSocialService service) {
        super();
        this.media = media;
        this.context = context;
        this.service = service;
    }

    @Override
    public void onStart() {
        // Only a Sina Weibo post announces its start; posts to other platforms start silently.
        if (media == SHARE_MEDIA.SINA) {
            Toast.makeText(context, R.string.shared_begin, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        DebugLog.d("Share", "Share Complete ResultCode = " + stCode);
        // Code 200 means success; 40000, the cancel code named in ShareUtils, shows no toast; any
        // other code shows the error message.
        if (stCode == 200) {
            Toast.makeText(context, R.string.shared_ok, Toast.LENGTH_SHORT).show();
        } else if (stCode != 40000) {
            Toast.makeText(context, R.string.shared_error, Toast.LENGTH_SHORT).show();
        }
        // This runs for every result code, so the listeners are cleared after a failure or a
        // cancel too.
        service.getConfig().cleanListeners();
    }
}
