/*
 * Stand-in for the YouTube Data API v3 (it can't be reached here), on 127.0.0.1 for tests and
 * local runs. It answers /youtube/v3/playlists, /youtube/v3/playlistItems and /youtube/v3/search
 * in the API's JSON shape, computed from stubs/data/youtube.json (or the folder named by the
 * system property nnews.stub_data), for any channelId and key. Page tokens are "p" + offset;
 * nextPageToken is left out on the last page. Thumbnails point at /img/<id>.png on this server.
 */
package com.valritro.nnews.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeServer {

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] png;

    private YouTubeServer(HttpServer server) throws IOException {
        this.server = server;
        data = new Gson().fromJson(SiteServer.readData("youtube.json"), JsonObject.class);
        png = Files.readAllBytes(Paths.get(SiteServer.dataDir(), "img.png"));
    }

    public static YouTubeServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final YouTubeServer stub = new YouTubeServer(http);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        stub.handle(ex);
                    } catch (NumberFormatException e) {
                        stub.error(ex, 400, "youtube.parameter", "invalidParameter", "Invalid parameter: " + e.getMessage(), null);
                    }
                }
            });
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).url());
    }

    /**
     * The part parameter is never read: each answer carries snippet, and playlists and
     * playlistItems also carry contentDetails, where the API returns only the parts a request
     * names.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = SiteServer.query(ex.getRequestURI().getRawQuery());
        String search = q.get("q") == null ? "" : q.get("q").toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            SiteServer.send(ex, 200, "image/png", png);
        } else if (path.equals("/youtube/v3/playlists")) {
            for (JsonElement p : data.getAsJsonArray("playlists")) {
                items.add(playlist(p.getAsJsonObject(), "youtube#playlist", null));
            }
            page(ex, q, "youtube#playlistListResponse", items);
        } else if (path.equals("/youtube/v3/playlistItems")) {
            JsonObject playlist = null;
            for (JsonElement p : data.getAsJsonArray("playlists")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(q.get("playlistId"))) {
                    playlist = p.getAsJsonObject();
                }
            }
            if (playlist == null) {
                error(ex, 404, "youtube.playlistItem", "playlistNotFound",
                        "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.", "playlistId");
                return;
            }
            JsonArray ids = playlist.getAsJsonArray("videos");
            for (int i = 0; i < ids.size(); i++) {
                JsonObject v = video(ids.get(i).getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#playlistItem");
                item.addProperty("id", playlist.get("id").getAsString() + "." + i);
                JsonObject snippet = snippet(v);
                snippet.add("playlistId", playlist.get("id"));
                snippet.addProperty("position", i);
                JsonObject resource = new JsonObject();
                resource.addProperty("kind", "youtube#video");
                resource.add("videoId", v.get("id"));
                snippet.add("resourceId", resource);
                item.add("snippet", snippet);
                JsonObject details = new JsonObject();
                details.add("videoId", v.get("id"));
                details.add("videoPublishedAt", v.get("date"));
                item.add("contentDetails", details);
                items.add(item);
            }
            page(ex, q, "youtube#playlistItemListResponse", items);
        } else if (path.equals("/youtube/v3/search") && "playlist".equals(q.get("type"))) {
            for (JsonElement p : data.getAsJsonArray("playlists")) {
                JsonObject item = playlist(p.getAsJsonObject(), "youtube#searchResult", "playlistId");
                if (matches(item, search)) {
                    items.add(item);
                }
            }
            page(ex, q, "youtube#searchListResponse", items);
        } else if (path.equals("/youtube/v3/search")) {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement v : data.getAsJsonArray("videos")) {
                videos.add(v.getAsJsonObject());
            }
            // Only order=date is honoured; other orders such as viewCount or title keep the data
            // file's order, where the API sorts by them, and by relevance when order is absent.
            if ("date".equals(q.get("order"))) {
                Collections.sort(videos, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("date").getAsString().compareTo(a.get("date").getAsString());
                    }
                });
            }
            for (JsonObject v : videos) {
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#searchResult");
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.add("videoId", v.get("id"));
                item.add("id", id);
                item.add("snippet", snippet(v));
                if (matches(item, search)) {
                    items.add(item);
                }
            }
            page(ex, q, "youtube#searchListResponse", items);
        } else {
            error(ex, 404, "global", "notFound", "Not Found", null);
        }
    }

    /** A playlist as the playlists list answers it, or as a search result when idKey is "playlistId". */
    private JsonObject playlist(JsonObject p, String kind, String idKey) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", kind);
        if (idKey == null) {
            item.add("id", p.get("id"));
        } else {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#playlist");
            id.add(idKey, p.get("id"));
            item.add("id", id);
        }
        JsonObject snippet = snippet(p);
        snippet.add("description", p.get("description"));
        item.add("snippet", snippet);
        if (idKey == null) {
            JsonObject details = new JsonObject();
            details.addProperty("itemCount", p.getAsJsonArray("videos").size());
            item.add("contentDetails", details);
        }
        return item;
    }

    /** publishedAt, channel, title, description and a high thumbnail of a video or playlist of the data. */
    private JsonObject snippet(JsonObject o) {
        JsonObject snippet = new JsonObject();
        snippet.add("publishedAt", o.get("date"));
        snippet.add("channelId", data.get("channelId"));
        snippet.add("title", o.get("title"));
        // Videos always get an empty description here, so a video search matches on the title
        // alone, whereas the API's snippets carry the video's own description.
        snippet.addProperty("description", "");
        // Only the high thumbnail is listed, where the API also gives default and medium sizes.
        JsonObject high = new JsonObject();
        high.addProperty("url", url() + "img/" + o.get("id").getAsString() + ".png");
        high.addProperty("width", 480);
        high.addProperty("height", 360);
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("high", high);
        snippet.add("thumbnails", thumbnails);
        snippet.add("channelTitle", data.get("channelTitle"));
        return snippet;
    }

    private JsonObject video(String id) {
        for (JsonElement v : data.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                return v.getAsJsonObject();
            }
        }
        throw new IllegalStateException("youtube.json names an unknown video " + id);
    }

    private static boolean matches(JsonObject item, String search) {
        JsonObject snippet = item.getAsJsonObject("snippet");
        return (snippet.get("title").getAsString() + " " + snippet.get("description").getAsString())
                .toLowerCase(Locale.ROOT).contains(search);
    }

    /** Answers maxResults (default 5) items from the offset in pageToken ("p" + offset, empty = 0). */
    private void page(HttpExchange ex, Map<String, String> q, String kind, List<JsonObject> all) throws IOException {
        String token = q.get("pageToken") == null ? "" : q.get("pageToken");
        if (!token.isEmpty() && !token.matches("p\\d+")) {
            error(ex, 400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.", "pageToken");
            return;
        }
        int offset = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
        // Any maxResults is taken, where the API accepts only 0 to 50.
        int max = SiteServer.num(q.get("maxResults"), 5);
        JsonObject out = new JsonObject();
        out.addProperty("kind", kind);
        if (offset + max < all.size()) {
            out.addProperty("nextPageToken", "p" + (offset + max));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", all.size());
        info.addProperty("resultsPerPage", max);
        out.add("pageInfo", info);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + max; i++) {
            items.add(all.get(i));
        }
        out.add("items", items);
        SiteServer.json(ex, 200, out);
    }

    private void error(HttpExchange ex, int code, String domain, String reason, String message, String location) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", domain);
        detail.addProperty("reason", reason);
        if (location != null) {
            detail.addProperty("location", location);
            detail.addProperty("locationType", "parameter");
        }
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject out = new JsonObject();
        out.add("error", error);
        SiteServer.json(ex, code, out);
    }
}
