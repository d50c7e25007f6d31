/*
 * Sends the lock-screen wallpaper bitmap to WeChat Moments, Sina Weibo or QZone. The WeChat path
 * shrinks the image with scaleBitmap and compressQuality, then hands it to the WeChat SDK. The
 * Weibo and QZone paths configure a Umeng social service, attach the image and a caption from
 * getShareContent, and go through postShare. postShare posts only when the network is up and
 * attaches a ShareListener to report the result. QZone also registers the QQ platform once per
 * process through the static shareConfig.
 */
package com.pritevik.navi.keyguard.shared;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.pritevik.http.NetworkUtils;
import com.pritevik.http.WallpaperSetter;
import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.keyguard.KWDragController;
import com.pritevik.navi.keyguard.KWWorkspace;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareUtils {

    /**
     * Size limit in KB for the JPEG encoding of the WeChat image: scaleBitmap starts shrinking at
     * this size, and compressQuality stops once the image is at or below it.
     */
    public static final int MAX_IMAGE_SIZE_KB = 1324;
    public static final int SHARE_REQUEST_CODE = 5668;
    public static final int INVALID_VALUE = -1;
    public static final String UMENG_SHARE_KEY = "com.umeng.share";

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    private static final String SHARE_TARGET_URL = "http://share.example/launcher/";

    /**
     * Set by the first QZone share; a non-null value means the QQ platform has been registered.
     */
    private static SocializeConfig shareConfig = null;

    /**
     * The same result codes that ShareListener checks as literals.
     */
    private static final int SHARE_OK_CODE = 200;
    private static final int SHARE_CANCEL_CODE = 40000;

    /**
     * ASCII and full-width ending characters after which getShareContent adds no separator.
     */
    private static final char[] PUNCTUATION_CHARS = { ',', '.', '?', '!', '，', '。', '！', '？',
            '…', '…' };

    public static void shareToWeixin(Context context, Bitmap image) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);

        // Large images are shrunk before being wrapped for the SDK.
        image = scaleBitmap(image);

        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        image.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The timeline scene posts to Moments rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    private static Bitmap scaleBitmap(Bitmap image) {
        float imageWidth = 480;
        float imageHeight = 800;
        int inSampleSize = 1;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The size of a quality-100 JPEG is the measure; below the limit, the input bitmap is
        // returned unchanged.
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int width = output.toByteArray().length / 1024;
        if (width >= MAX_IMAGE_SIZE_KB) {
            ByteArrayInputStream in = new ByteArrayInputStream(output.toByteArray());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and
            // returns no bitmap, so image is null until the real decode below.
            image = BitmapFactory.decodeStream(in, null, options);
            options.inJustDecodeBounds = false;

            int w = options.outWidth;
            int h = options.outHeight;

            // The sample size is the longer side divided by its 480x800 bound, truncated. A
            // 1920x1080 image gives 1920/480 = 4, and a 1080x1920 image gives 1920/800 = 2.4, so
            // 2. An image within bounds keeps 1.
            if (w >= h && w > imageWidth) {
                inSampleSize = (int) (options.outWidth / imageWidth);
            } else if (w < h && h > imageHeight) {
                inSampleSize = (int) (options.outHeight / imageHeight);
            }
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            options.inSampleSize = inSampleSize;
            in = new ByteArrayInputStream(output.toByteArray());
            image = BitmapFactory.decodeStream(in, null, options);
            // Subsampling alone may not bring the size under the limit, so the JPEG quality is
            // lowered next.
            image = compressQuality(image);
        }
        return image;
    }

    private static Bitmap compressQuality(Bitmap image) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 100;
        // Each pass re-encodes at the current quality and then lowers it by 10. The first pass
        // repeats quality 100, then 90, 80 and so on, until the data is at most 1324 KB.
        while (output.toByteArray().length / 1024 > MAX_IMAGE_SIZE_KB) {
            output.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 10;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(output.toByteArray());
        // The returned bitmap is decoded from the final JPEG bytes, so it carries that
        // compression.
        image = BitmapFactory.decodeStream(bis, null, null);
        return image;
    }

    public static void shareToSinaWeibo(Context context, Bitmap image) {
        // The image and the post use the launcher activity held by the application, not the given
        // context.
        NavilLauncherActivity activity = ((LauncherApplication) context.getApplicationContext()).launcher;

        UMSocialService service = UMServiceFactory
                .getUMSocialService(UMENG_SHARE_KEY, RequestType.SOCIAL);
        // Sina SSO is switched on with its handler before the content is set.
        service.getConfig().openSinaSso();
        service.getConfig().setSsoHandler(new SinaSsoHandler());

        UMImage umImage = new UMImage(activity, image);
        SinaShareContent content = new SinaShareContent(umImage);
        content.setShareContent(getShareContent());
        service.getConfig().setDefaultShareLocation(false);
        // ShareListener supplies the start and result toasts for this post.
        service.getConfig().closeToast();
        service.setShareMedia(content);

        postShare(activity, service, SHARE_MEDIA.SINA);
    }

    public static void postShare(Context context, UMSocialService service, SHARE_MEDIA media) {
        // Without a network nothing is posted and no listener is created; the user sees only this
        // toast.
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Each post gets a new listener holding the media and service, so the listener can
            // clear the config's listeners when the post finishes.
            service.postShare(context, media, new ShareListener(media, context, service));
        } else {
            Toast.makeText(context, R.string.net_is_not_open, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareToQZone(Context context, Bitmap image) {
        UMSocialService service = UMServiceFactory
                .getUMSocialService(UMENG_SHARE_KEY, RequestType.SOCIAL);

        // The context is cast to Activity here and in inQQ, so callers must pass an Activity.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, QQ_APP_ID,
                QQ_APP_KEY);
        service.getConfig().setSsoHandler(qZoneSsoHandler);
        QZoneShareContent content = new QZoneShareContent();
        content.setShareContent(getShareContent());
        content.setTitle(context.getResources().getString(R.string.shared_from_ami));
        UMImage umImage = new UMImage(context, image);
        content.setShareImage(umImage);
        // Besides the caption and image, QZone content also carries a title and a target link.
        content.setTargetUrl(SHARE_TARGET_URL);
        service.setShareMedia(content);

        // This runs before postShare, so the QQ platform is set up by the time the post is made.
        inQQ(context, service);

        postShare(context, service, SHARE_MEDIA.QZONE);
    }

    // Registers the QQ platform only on the first QZone share
    private static void inQQ(Context context, UMSocialService service) {
        if (shareConfig == null) {
            // Because shareConfig is static, the Activity from the first call stays registered for
            // the rest of the process.
            shareConfig = service.getConfig();
            shareConfig.supportQQPlatform((Activity) context, QQ_APP_ID, QQ_APP_KEY,
                    SHARE_TARGET_URL);
        }
    }

    private static String getShareContent() {
        KWDragController controller = KWDragController.getInstance();
        if (controller != null) {
            KWWorkspace workspace = controller.getWorkspace();
            if (workspace != null) {
                View comment = workspace.getCommentView();
                // A missing or hidden comment view gives a blank two-space caption instead of the
                // wallpaper text. If the controller or workspace is absent, the caption is built
                // from the wallpaper data.
                if (comment == null || comment.getVisibility() != View.VISIBLE) {
                    return "  ";
                }
            }
        }

        WallpaperData wallpaperData = WallpaperSetter.getInstance().getTodayData();
        if (wallpaperData == null) {
            // With no wallpaper data for today, the caption is null.
            return null;
        }

        StringBuilder text = new StringBuilder(32);
        String comment1 = wallpaperData.comment1;
        if (comment1 != null && comment1.length() > 0) {
            text.append(comment1);
            // comment1 gets a trailing comma unless it already ends in punctuation, so "Sunset"
            // becomes "Sunset,".
            if (!isPunctuation(comment1.charAt(comment1.length() - 1))) {
                text.append(",");
            }
        }
        String comment2 = wallpaperData.comment2;
        if (comment2 != null) {
            // Only the text after the last period of comment2 is used, closed with a full-width
            // period unless its last character is punctuation: "Photo.Lake view" gives "Lake
            // view。". A period at index 0, or no period, adds nothing.
            if (comment2.lastIndexOf(".") > 0) {
                text.append(wallpaperData.comment2.substring(comment2.lastIndexOf(".") + 1));
                if (!isPunctuation(comment2.charAt(comment2.length() - 1))) {
                    text.append("。");
                }
            }
        }

        return text.toString();
    }

    private static boolean isPunctuation(char c) {
        boolean hasNext = false;
        // A linear scan of the small fixed array that stops at the first match.
        for (char punctuation : PUNCTUATION_CHARS) {
            if (c == punctuation) {
                hasNext = true;
                break;
            }
        }
        return hasNext;
    }
}
