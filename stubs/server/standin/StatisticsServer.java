/*
 * Stand-in (stubs/) for the statistics server at statistics.example, which can't be had here. It
 * runs on this machine (stubs/hosts points the name at it): it serves its config and takes the
 * gzipped uploads, unpacking the device packets and the records in them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StatisticsServer {
    private static final int FIRST_PART_LENGTH = 2;
    private static final int THIRD_PART_LENGTH = 12;

    /** One record of an upload. */
    public static class Record {
        public final int type;
        public final long time;
        public final String values;
        public final String networkType;
        public final String appVersion;

        Record(int type, long time, String values, String networkType, String appVersion) {
            this.type = type;
            this.time = time;
            this.values = values;
            this.networkType = networkType;
            this.appVersion = appVersion;
        }
    }

    private final HttpServer server;
    private final List<Record> records = new CopyOnWriteArrayList<Record>();
    private final List<String> devices = new CopyOnWriteArrayList<String>();
    private volatile String config = "{\"ver_num\":1}";

    private StatisticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/statistics/getConfig.do", exchange -> reply(exchange, config));
        server.createContext("/statistics/upload.do", exchange -> {
            unpack(ByteBuffer.wrap(readAll(new GZIPInputStream(exchange.getRequestBody()))));
            reply(exchange, "ok");
        });
        server.start();
    }

    public static StatisticsServer start(int port) throws IOException {
        return new StatisticsServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The config served from now on, as a JSON object with its version in ver_num. */
    public void setConfig(String json) {
        config = json;
    }

    public List<Record> getRecords() {
        return records;
    }

    /** The model of each device packet taken. */
    public List<String> getDevices() {
        return devices;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }

    private static String lengthPrefixed(ByteBuffer in) {
        return text(in, in.get() & 0xff);
    }

    /**
     * A device packet (marker 7, data type 1) is followed by a package without a header; a package
     * on its own has the header with data type 2.
     */
    private void unpack(ByteBuffer in) {
        if (in.get(0) == 7) {
            in.get();
            lengthPrefixed(in); // app id
            int dataType = in.get();
            in.get(); // config version
            in.getLong(); // device id
            if (dataType == 1) {
                devices.add(lengthPrefixed(in));
                lengthPrefixed(in); // system version
                lengthPrefixed(in); // ROM version
                in.getLong(); // user id
                lengthPrefixed(in); // operator A
                lengthPrefixed(in); // operator B
                lengthPrefixed(in); // channel
                lengthPrefixed(in); // SDK version
                in.position(in.position() + 4 + 1 + 12); // resolution, phone type, MAC
            }
        }
        if (!in.hasRemaining()) {
            return;
        }
        text(in, 2); // app package name
        for (int subPackages = in.getShort(); subPackages > 0; subPackages--) {
            String appVersion = lengthPrefixed(in);
            String networkType = text(in, FIRST_PART_LENGTH);
            text(in, THIRD_PART_LENGTH); // Wi-Fi hot spot
            lengthPrefixed(in); // base station
            for (int count = in.getShort(); count > 0; count--) {
                long time = in.getInt() & 0xffffffffL;
                int type = in.get();
                records.add(new Record(type, time, text(in, in.getShort() & 0xffff), networkType, appVersion));
            }
        }
    }
}
