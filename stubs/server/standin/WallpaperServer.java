/*
 * Stand-in (stubs/) for the daily wallpaper server at wallpaper-service.example, which can't be
 * had here. It runs on this machine (stubs/hosts points the name at it): for each day it holds a
 * picture for, /nextday/<yyyyMMdd>/data.json lists the picture with its comments, and the
 * picture's address serves it; other days are 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WallpaperServer {
    private static final String HOST = "http://wallpaper-service.example";

    private final HttpServer server;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> comments = new ConcurrentHashMap<String, String>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private WallpaperServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nextday/", this::list);
        server.createContext("/pictures/", this::picture);
        server.start();
    }

    public static WallpaperServer start(int port) throws IOException {
        return new WallpaperServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The picture of a day (yyyyMMdd), as JPEG, with its comment. */
    public void addPicture(String day, byte[] jpeg, String comment) {
        pictures.put(day, jpeg);
        comments.put(day, comment);
    }

    /** The path and query of each request taken. */
    public List<String> getRequests() {
        return requests;
    }

    private void list(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String[] path = exchange.getRequestURI().getPath().split("/");
        String day = path.length == 4 && "data.json".equals(path[3]) ? path[2] : "";
        if (!pictures.containsKey(day)) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, ("{\"data\":[{\"comment1\":\"" + comments.get(day)
                + "\",\"bigpicurl-568h@2x\":\"" + HOST + "/pictures/" + day + ".jpg\"}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
        byte[] jpeg = name.endsWith(".jpg") ? pictures.get(name.substring(0, name.length() - 4)) : null;
        reply(exchange, jpeg == null ? 404 : 200, jpeg == null ? new byte[0] : jpeg);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
