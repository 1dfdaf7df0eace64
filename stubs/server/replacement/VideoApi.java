/*
 * Rereads videos.json on every request, config lookups included, and answers runtime failures with
 * a 400 carrying the exception text; these include a page number that does not parse, a page below
 * 1, and an empty video list. Video bytes are a pattern built from the file name, so they are not
 * playable media despite the video/mp4 type. A Range header that does not start at byte 0 gets the
 * whole file with status 200.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the video SDK's server (context /video): pages of videos (/feed, form "page"
 * from 1, PAGE_SIZE a page, going round the list in videos.json), the video files' bytes
 * (/file/NAME, generated from the name, honouring "Range: bytes=0-N"), and for any other path the
 * feed config of the app key that follows "/video" (config.json; an unknown key gets code 1001).
 */
public class VideoApi implements HttpHandler {

    static final int PAGE_SIZE = 10;
    private final Gson gson = new Gson();

    static class Video {
        String file, title, desc;
        int size;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/video".length());
        try {
            Map<String, String> form = ReplacementServer.form(exchange);
            List<Video> videos = read("videos.json", new TypeToken<List<Video>>() { }.getType());
            if (path.equals("/feed")) {
                int page = Integer.parseInt(form.getOrDefault("page", "1"));
                List<Map<String, Object>> items = new ArrayList<>();
                for (int k = (page - 1) * PAGE_SIZE; k < page * PAGE_SIZE; k++) {
                    Video v = videos.get(k % videos.size());
                    String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/video/file/" + v.file;
                    items.add(Map.of("id", "v" + k, "title", v.title, "desc", v.desc, "videoInfo", Map.of("playUrl", url)));
                }
                ReplacementServer.json(exchange, Map.of("code", 0, "message", "ok", "data", items));
            } else if (path.startsWith("/file/")) {
                file(exchange, videos, path.substring("/file/".length()));
            } else {
                Map<String, Object> apps = read("config.json", Map.class);
                Object info = apps.get(path);
                if (info == null) {
                    ReplacementServer.json(exchange, Map.of("code", 1001, "message", "unknown app key"));
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("610300", List.of(Map.of("data", info)));
                    ReplacementServer.json(exchange, Map.of("code", 0, "message", "ok", "data", data));
                }
            }
        } catch (RuntimeException e) {
            ReplacementServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange exchange, List<Video> videos, String name) throws IOException {
        for (Video v : videos) {
            if (v.file.equals(name)) {
                byte[] bytes = new byte[v.size];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (name.charAt(i % name.length()) + i / name.length());
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=0-\\d+")) {
                    int end = (int) Math.min(bytes.length - 1L, Long.parseLong(range.substring(8)));
                    exchange.getResponseHeaders().set("Content-Range", "bytes 0-" + end + "/" + bytes.length);
                    byte[] head = new byte[end + 1];
                    System.arraycopy(bytes, 0, head, 0, head.length);
                    ReplacementServer.send(exchange, 206, "video/mp4", head);
                } else {
                    ReplacementServer.send(exchange, 200, "video/mp4", bytes);
                }
                return;
            }
        }
        ReplacementServer.send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
    }

    private <T> T read(String name, Type type) throws IOException {
        try (Reader in = Files.newBufferedReader(ReplacementServer.data("video/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        }
    }
}
