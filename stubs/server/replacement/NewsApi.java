/*
 * Answers the news paths from JSON files under the news data folder, rereading each file on every
 * request, so edits to the data take effect without a restart. One handler dispatches on the path
 * after /news, and a failed read becomes a 500 whose body is the exception text. Only the
 * statistics counts are kept in memory; they are shared across requests under a lock on the map
 * and are lost when the process ends.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the news SDK's server (context /news): the channel config (any path not named
 * below), news lists per channel, article pages, the nearest area of a location, and the statistics
 * posts (counted in memory; a GET of /report reads the counts back). Data: stubs/data/news.
 */
public class NewsApi implements HttpHandler {

    private final Gson gson = new Gson();
    private final Map<String, Integer> counts = new TreeMap<>();

    static class Article {
        String id, channelId, title, content;
        int style;
    }

    static class Area {
        double latitude, longitude;
        int province, city;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/news".length());
        try {
            Map<String, String> form = ReplacementServer.form(exchange);
            if (path.equals("/list")) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Article a : this.<List<Article>>read("articles.json", new TypeToken<List<Article>>() { }.getType())) {
                    if (a.channelId.equals(form.get("channelId"))) {
                        items.add(Map.of("id", a.id, "title", a.title, "style", a.style));
                    }
                }
                ReplacementServer.json(exchange, Map.of("code", 0, "message", "ok", "data", items));
            } else if (path.startsWith("/article/")) {
                article(exchange, path.substring("/article/".length()));
            } else if (path.equals("/config/getLocation")) {
                location(exchange, form);
            } else if (path.equals("/report")) {
                report(exchange, form);
            } else {
                Object channels = read("channels.json", List.class);
                Map<String, Object> item = Map.of("data", Map.of("channels", channels));
                ReplacementServer.json(exchange, Map.of("code", 0, "message", "ok",
                        "data", Map.of("610100", Collections.singletonList(item))));
            }
        } catch (IOException e) {
            ReplacementServer.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void article(HttpExchange exchange, String id) throws IOException {
        for (Article a : this.<List<Article>>read("articles.json", new TypeToken<List<Article>>() { }.getType())) {
            if (a.id.equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h1>"
                        + a.title + "</h1><p>" + a.content + "</p></body></html>";
                ReplacementServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        ReplacementServer.send(exchange, 404, "text/plain", ("no article " + id).getBytes(StandardCharsets.UTF_8));
    }

    /** latitude/longitude in hundredths of a degree; answers the area nearest to it. */
    private void location(HttpExchange exchange, Map<String, String> form) throws IOException {
        double lat, lng;
        try {
            lat = Integer.parseInt(form.get("latitude")) / 100.0;
            lng = Integer.parseInt(form.get("longitude")) / 100.0;
        } catch (NumberFormatException e) {
            ReplacementServer.json(exchange, Map.of("errCode", 1, "errMsg", "latitude and longitude required"));
            return;
        }
        Area nearest = null;
        for (Area a : this.<List<Area>>read("areas.json", new TypeToken<List<Area>>() { }.getType())) {
            if (nearest == null || dist(a, lat, lng) < dist(nearest, lat, lng)) {
                nearest = a;
            }
        }
        ReplacementServer.json(exchange, Map.of("errCode", 0, "errMsg", "",
                "data", Map.of("province", nearest.province, "city", nearest.city)));
    }

    private static double dist(Area a, double lat, double lng) {
        return (a.latitude - lat) * (a.latitude - lat) + (a.longitude - lng) * (a.longitude - lng);
    }

    private void report(HttpExchange exchange, Map<String, String> form) throws IOException {
        synchronized (counts) {
            if ("POST".equals(exchange.getRequestMethod())) {
                count("event:", form.get("events"));
                count("click:", form.get("clicks"));
                ReplacementServer.json(exchange, Map.of("code", 0, "message", "ok"));
            } else {
                ReplacementServer.json(exchange, counts);
            }
        }
    }

    private void count(String prefix, String values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        for (String v : values.split(",")) {
            counts.merge(prefix + v, 1, Integer::sum);
        }
    }

    private <T> T read(String name, Type type) throws IOException {
        try (Reader in = Files.newBufferedReader(ReplacementServer.data("news/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        }
    }
}
