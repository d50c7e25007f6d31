/*
 * Builds and sends one upload. The body is the device packet, included only when its MD5 differs
 * from the one last saved, followed by the records packed from the session, app_event, activity
 * and error sources, and the whole body is gzipped into one POST. Size limits come from the config
 * and depend on Wi-Fi or mobile, and each source packs into the room the earlier sources left.
 * Only on a successful response are the packed ids, the device MD5, the mobile byte count and the
 * upload time saved and rows deleted, so after a failure the same data is built again next time.
 */
package com.zaltavia.statistics.task;

import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.config.Config;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.helper.DeviceIdentity;
import com.zaltavia.statistics.helper.GzipUtils;
import com.zaltavia.statistics.helper.HttpUtils;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.manager.LocalPreferenceOperator;
import com.zaltavia.statistics.manager.StatisticsManager;
import com.zaltavia.statistics.manager.net.HttpCallback;
import com.zaltavia.statistics.manager.record.ActivityInfo2;
import com.zaltavia.statistics.manager.record.ErrorReportQuery;
import com.zaltavia.statistics.manager.record.EventRecord;
import com.zaltavia.statistics.manager.record.PackageBuilder;
import com.zaltavia.statistics.manager.record.Record;
import com.zaltavia.statistics.manager.record.RecordQuery;
import com.zaltavia.statistics.manager.record.SessionRecord;
import com.zaltavia.statistics.packet.PacketBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads what is new since the last upload, gzipped in one request: the device packet when it
 * changed since the server last took it, then the package of the records, which goes without a
 * header of its own when the device packet goes before it. On mobile networks the day's upload
 * volume is limited.
 */
public class UploadTask implements Runnable {
    static final String UPLOAD_URL = "http://statistics.example/statistics/upload.do";
    private static final String TAG = "UploadTask";

    private final Context context;

    public UploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Nothing is built when the manager reports no usable network.
        if (!StatisticsManager.getInstance().isNetworkValid()) {
            return;
        }
        ConfigManager.getInstance().fetchConfig();
        Config config = ConfigManager.getInstance().getConfig();
        final LocalPreferenceOperator preferences = LocalPreferenceOperator.getInstance();
        final boolean wifi = DeviceIdentity.isWifiConnected(context);
        // On mobile the cap is the day's limit minus what was already sent today. With a limit of
        // 100000 and 30000 sent, this body may take at most 70000 bytes.
        int maxSize = wifi ? config.getWifiMaxUploadSize()
                : config.getGprsMaxUploadSize() - preferences.getUploadedBytesToday();
        // A body smaller than minSize is held back, so small amounts build up for a later run.
        int minSize = wifi ? config.getMinFlowUploadOnceWifi() : config.getMinFlowUploadOnceMobile();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] devicePacket = PacketBuilder.buildPacket(context);
            // The hex MD5 of the device packet is what tells whether it changed since the server
            // last accepted it.
            final String deviceMd5 = new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(devicePacket)).toString(16);
            final boolean sendDevice = !deviceMd5.equals(preferences.getPublicInfoMd5());
            if (sendDevice) {
                body.write(devicePacket);
            }
            // The builder is given the room left after the device packet, and sendDevice tells it
            // that a device packet goes in front.
            PackageBuilder records = PackageBuilder.create(context, maxSize - body.size(), sendDevice);
            // size counts the device packet and the builder's reserved bytes, so the sources share
            // only what remains of maxSize.
            int size = body.size() + records.getReservedSize();
            final HashMap<String, String> lastIds = new HashMap<String, String>();
            final List<RecordQuery> sources = createSources();
            for (RecordQuery source : sources) {
                // Each source packs into maxSize minus the bytes already used and puts its last
                // packed row id into lastIds under its table name.
                size += source.packInto(records, maxSize - size, lastIds);
            }
            body.write(records.toBytes());
            // No request is sent when there is neither a new device packet nor any record, or when
            // the body is below minSize.
            if ((!sendDevice && records.getCount() == 0) || body.size() < minSize) {
                return;
            }
            final byte[] gzipped = GzipUtils.gzip(body.toByteArray());
            HttpPost post = new HttpPost(UPLOAD_URL);
            post.setEntity(new ByteArrayEntity(gzipped));
            HttpUtils.executeRequest(post, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    // The ids are saved only after the server accepts the body, so the next run
                    // starts after the rows it has.
                    preferences.saveMaxIds(lastIds);
                    for (RecordQuery source : sources) {
                        source.onUploaded(lastIds);
                    }
                    if (sendDevice) {
                        preferences.savePublicInfoMd5(deviceMd5);
                    }
                    if (!wifi) {
                        // The mobile count grows by the gzipped bytes actually sent.
                        preferences.addGprsUploadedSize(gzipped.length);
                    }
                    preferences.savePreviousUploadTime(System.currentTimeMillis());
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.e(TAG, LogUtils.methodPrefix("upload") + e);
                }
            });
        } catch (Exception e) {
            // Any failure while building the body ends the run with a log, and nothing is saved.
            LogUtils.e(TAG, LogUtils.methodPrefix("run") + e);
        }
    }

    private static List<RecordQuery> createSources() {
        List<RecordQuery> sources = Arrays.asList(
                new RecordQuery("session", false) {
                    @Override
                    protected Record toRecord(Cursor cursor) {
                        return SessionRecord.fromCursor(cursor);
                    }
                },
                new RecordQuery("app_event", true) {
                    @Override
                    protected Record toRecord(Cursor cursor) {
                        return EventRecord.fromCursor(cursor);
                    }
                },
                new RecordQuery("activity", false) {
                    @Override
                    protected Record toRecord(Cursor cursor) {
                        return ActivityInfo2.fromCursor(cursor);
                    }
                },
                new ErrorReportQuery());
        // The sources are sorted by their stored positions, which sets their order in the package
        // and which source gets room first.
        Collections.sort(sources);
        return sources;
    }
}
