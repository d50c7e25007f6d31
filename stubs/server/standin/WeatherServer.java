/*
 * Stand-in (stubs/) for the weather server at navi-weather.example, which can't be had here. It
 * runs on this machine (stubs/hosts points the name at it) and answers getWeather.do with the
 * forecast it holds for the city in the query, in the server's JSON form; a city it has no
 * forecast for gets status 0.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherServer {
    private final HttpServer server;
    private final Map<String, String> forecasts = new ConcurrentHashMap<String, String>();
    private final List<Map<String, String>> queries = new CopyOnWriteArrayList<Map<String, String>>();

    private WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather/getWeather.do", this::answer);
        server.start();
    }

    public static WeatherServer start(int port) throws IOException {
        return new WeatherServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The weather and temperature now and to come that the server gives for a city. */
    public void addForecast(String city, String weather, String temperature, String weatherToCome,
                            String temperatureRange) {
        forecasts.put(city, "{\"d\":\"" + city + "\",\"rw\":\"" + weather + "\",\"rt\":\""
                + temperature + "\",\"fw\":\"" + weatherToCome + "\",\"ft\":\"" + temperatureRange
                + "\"}");
    }

    /** The parameters of each request taken. */
    public List<Map<String, String>> getQueries() {
        return queries;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            query.put(pair.substring(0, equals),
                    URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        queries.add(query);
        String result = forecasts.get(String.valueOf(query.get("c")));
        byte[] body = (result == null ? "{\"status\":0}" : "{\"status\":10,\"result\":" + result + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
