/*
 * Stand-in (stubs/) for the launcher's portal at portal.example (and its preview twin), which can't
 * be had here. It runs on this machine (stubs/hosts points the names at it), answers
 * nav/updateAppIcons.do with the icons it holds as additions and deletions since the version
 * asked (t), in the JSON form the launcher parses, and serves the icons' images under /icons/.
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

public class PortalServer {
    private final HttpServer server;
    private final List<String> additions = new CopyOnWriteArrayList<String>();
    private final List<String> deletions = new CopyOnWriteArrayList<String>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final List<String> queries = new CopyOnWriteArrayList<String>();
    private volatile long version;

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nav/updateAppIcons.do", this::answerUpdate);
        server.createContext("/icons/", this::answerImage);
        server.start();
    }

    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The version of the icon set the server holds. */
    public void setVersion(long version) {
        this.version = version;
    }

    /** A new icon for the app's component, served as /icons/name. */
    public void addIcon(String packageName, String className, String name, byte[] image) {
        additions.add("{\"pn\":\"" + packageName + "\",\"cn\":\"" + className + "\",\"iu\":\"" + name + "\"}");
        images.put(name, image);
    }

    /** The app's component is to lose the icon the launcher holds for it. */
    public void deleteIcon(String packageName, String className) {
        deletions.add("{\"pn\":\"" + packageName + "\",\"cn\":\"" + className + "\"}");
    }

    /** The query of each update asked for. */
    public List<String> getQueries() {
        return queries;
    }

    private void answerUpdate(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        queries.add(query);
        String asked = query.replaceAll(".*(^|&)t=([^&]*).*", "$2");
        boolean current = String.valueOf(version).equals(asked);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String body = "{\"t\":" + version + ",\"pu\":\"http://" + host + "/icons\",\"add\":["
                + (current ? "" : String.join(",", additions)) + "],\"del\":["
                + (current ? "" : String.join(",", deletions)) + "]}";
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
        send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
