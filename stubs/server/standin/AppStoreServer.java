/*
 * Stand-in (stubs/) for the app store's server at nav.vendor.example, which can't be had here. It
 * runs on this machine (stubs/hosts points the name at it) and answers getAppUrl.do with the
 * download URL it holds for the catalogue id in the query, as {"url": ...}; an id it holds none
 * for gets 404.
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

public class AppStoreServer {
    private final HttpServer server;
    private final Map<String, String> downloadUrls = new ConcurrentHashMap<String, String>();
    private final List<String> queries = new CopyOnWriteArrayList<String>();

    private AppStoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nav/getAppUrl.do", this::answer);
        server.start();
    }

    public static AppStoreServer start(int port) throws IOException {
        return new AppStoreServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL that the app of the catalogue id downloads from. */
    public void addApp(int id, String downloadUrl) {
        downloadUrls.put(String.valueOf(id), downloadUrl);
    }

    /** The query of each request taken. */
    public List<String> getQueries() {
        return queries;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        queries.add(query);
        String url = downloadUrls.get(query.replaceAll(".*(^|&)id=([^&]*).*", "$2"));
        byte[] body = (url == null ? "" : "{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(url == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
