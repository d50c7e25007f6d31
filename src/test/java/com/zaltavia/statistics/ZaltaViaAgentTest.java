/*
 * Runs ZaltaViaAgent end to end against a StatisticsServer that is started on port 80 before each
 * test and stopped after it. Events are first written to the app_event table. Moving Robolectric's
 * clock past a minute then sets off the upload, which finishes outside the test thread, so the
 * test polls the server's records and then the database. Last, it checks that the agent stored the
 * config the server sent back, together with the upload time.
 */
package com.zaltavia.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.database.DatabaseHelper;
import com.zaltavia.statistics.manager.LocalPreferenceOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class ZaltaViaAgentTest {
    /**
     * Started fresh in startServer and stopped in stopServer, so no server outlives its test.
     */
    private StatisticsServer server;

    @Before
    public void startServer() throws Exception {
        server = StatisticsServer.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts a table's rows through the agent's DatabaseHelper singleton, closing the cursor even
     * if getCount throws.
     */
    private static int rows(String table) {
        Cursor cursor = DatabaseHelper.getInstance().query(table, null, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the values of the server's records whose type is 2, in the order the server holds
     * them; the checks below expect exactly the two events here.
     */
    private List<String> uploadedEvents() {
        List<String> events = new ArrayList<String>();
        for (StatisticsServer.Record record : server.getRecords()) {
            if (record.type == 2) {
                events.add(record.values);
            }
        }
        return events;
    }

    @Test
    public void eventsAreStoredThenUploadedToTheServer() throws Exception {
        // Uploads will be answered with config version 2 and an upload_interval of 3600000 ms (one
        // hour), which the end of the test expects to find saved.
        server.setConfig("{\"ver_num\":2,\"upload_interval\":3600000}");
        Application app = RuntimeEnvironment.getApplication();
        ZaltaViaAgent.init(app);
        ZaltaViaAgent.onEvent(app, "open_folder", "tools");
        ZaltaViaAgent.onEvent(app, "search", "web",
                Collections.<String, Object>singletonMap("query", "clock"));
        // Both events are in app_event before the clock moves on.
        assertEquals(2, rows("app_event"));

        // The upload follows a minute after the events.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // Waits at most 100 times 100 ms, about 10 s, so a missing upload makes the assertions
        // fail instead of hanging the test.
        for (int i = 0; i < 100 && uploadedEvents().size() < 2; i++) {
            Thread.sleep(100);
        }

        assertEquals(2, uploadedEvents().size());
        // Each event's values end with its name, its label and then the map as JSON, so an event
        // without a map ends in an empty last field.
        assertTrue(uploadedEvents().get(0).endsWith(",open_folder,tools,"));
        assertTrue(uploadedEvents().get(1).endsWith(",search,web,{\"query\":\"clock\"}"));
        assertEquals(1, server.getDevices().size());
        assertEquals("1.0", server.getRecords().get(0).appVersion);
        // Waits up to 5 s more, since the server may hold the records before the agent has cleared
        // the sent rows and stored the upload time.
        for (int i = 0; i < 50 && (rows("app_event") > 0
                || LocalPreferenceOperator.getInstance().getPreviousUploadTime() == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, rows("app_event"));

        // The upload took the server's newer config, and kept it with the time of the upload.
        assertEquals(2, ConfigManager.getInstance().getConfig().getVerNum());
        // Defaults to 0, so the check fails if the interval was never saved.
        assertEquals(3600000L, PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cfg_upload_interval", 0));
        assertTrue(LocalPreferenceOperator.getInstance().getPreviousUploadTime() > 0);
    }
}
