/*
 * Stand-in for the app's WordPress site (it can't be reached here): a small WordPress-REST-style
 * server on 127.0.0.1 for tests and local runs. It serves the data files in stubs/data (or the
 * folder named by the system property nnews.stub_data) and computes every answer from them;
 * "{site}" in the data becomes this server's address without the trailing '/'.
 * Routes: wp-json/wp/v2/posts, posts/{id}, categories, media, comments (GET, POST),
 * wp-json/nnews/v1/settings, /about-us/, /terms-and-conditions/ and /img/<any>.png.
 */
package com.valritro.nnews.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SiteServer {

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
            + "<body><h1>%s</h1><p>%s</p></body></html>";

    private final HttpServer server;
    private final String site;
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> media = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final JsonObject settings;
    private final byte[] png;

    private SiteServer(HttpServer server) throws IOException {
        this.server = server;
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        load("posts.json", posts);
        load("categories.json", categories);
        load("media.json", media);
        load("comments.json", comments);
        settings = new Gson().fromJson(readData("settings.json").replace("{site}", site), JsonObject.class);
        png = Files.readAllBytes(Paths.get(dataDir(), "img.png"));
        // Newest first, as WordPress lists posts and media.
        Comparator<JsonObject> newest = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "date").compareTo(str(a, "date"));
                return c != 0 ? c : b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        };
        Collections.sort(posts, newest);
        Collections.sort(media, newest);
    }

    public static SiteServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final SiteServer stub = new SiteServer(http);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        stub.handle(ex);
                    } catch (NumberFormatException e) {
                        error(ex, 400, "rest_invalid_param", "Invalid parameter(s): " + e.getMessage());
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
        return site + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png);
        } else if (path.equals("/about-us/")) {
            page(ex, "About us", "NNews is a small news site. This page is served by the stand-in site.");
        } else if (path.equals("/terms-and-conditions/")) {
            page(ex, "Terms and conditions", "Use the app and the site fairly. Stand-in terms.");
        } else if (path.equals("/wp-json/wp/v2/posts")) {
            getPosts(ex, q);
        } else if (path.matches("/wp-json/wp/v2/posts/\\d+")) {
            JsonObject p = findPost(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
            if (p == null) {
                error(ex, 404, "rest_post_invalid_id", "Invalid post ID.");
            } else {
                json(ex, 200, post(p));
            }
        } else if (path.equals("/wp-json/wp/v2/categories")) {
            getCategories(ex, q);
        } else if (path.equals("/wp-json/wp/v2/media")) {
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject m : media) {
                JsonObject o = copy(m, "id", "date", "source_url");
                o.add("caption", rendered(str(m, "caption")));
                all.add(o);
            }
            paged(ex, q, all, "rest_post_invalid_page_number");
        } else if (path.equals("/wp-json/wp/v2/comments") && ex.getRequestMethod().equals("POST")) {
            postComment(ex, q);
        } else if (path.equals("/wp-json/wp/v2/comments")) {
            getComments(ex, q);
        } else if (path.equals("/wp-json/nnews/v1/settings")) {
            getSettings(ex);
        } else {
            error(ex, 404, "rest_no_route", "No route was found matching the URL and request method.");
        }
    }

    private void getPosts(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Integer> cats = ids(q.get("categories"));
        List<Integer> exclude = ids(q.get("exclude"));
        String search = q.get("search") == null ? "" : q.get("search").toLowerCase(Locale.ROOT);
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject p : posts) {
            boolean inCategory = cats.isEmpty();
            for (JsonElement c : p.getAsJsonArray("categories")) {
                inCategory |= cats.contains(c.getAsInt());
            }
            String text = (str(p, "title") + " " + text(str(p, "content"))).toLowerCase(Locale.ROOT);
            if (inCategory && !exclude.contains(p.get("id").getAsInt()) && text.contains(search)) {
                found.add(post(p));
            }
        }
        paged(ex, q, found, "rest_post_invalid_page_number");
    }

    private void getCategories(HttpExchange ex, Map<String, String> q) throws IOException {
        final String orderBy = q.get("orderby") == null ? "name" : q.get("orderby");
        // WordPress also accepts orderby values such as slug, include, description and term_group;
        // this server accepts only id, name and count and answers 400 to any other.
        if (!orderBy.equals("id") && !orderBy.equals("name") && !orderBy.equals("count")) {
            error(ex, 400, "rest_invalid_param", "Invalid parameter(s): orderby");
            return;
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : categories) {
            JsonObject o = copy(c, "id");
            o.addProperty("count", postsIn(c.get("id").getAsInt()).size());
            o.add("description", c.get("description"));
            o.addProperty("link", site + "/category/" + str(c, "slug") + "/");
            o.add("name", c.get("name"));
            o.add("slug", c.get("slug"));
            o.addProperty("taxonomy", "category");
            o.add("parent", c.get("parent"));
            o.add("cmb2", c.get("cmb2"));
            all.add(o);
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (orderBy.equals("name")) {
                    return str(a, "name").compareToIgnoreCase(str(b, "name"));
                }
                return a.get(orderBy).getAsInt() - b.get(orderBy).getAsInt();
            }
        });
        paged(ex, q, new ArrayList<JsonElement>(all), null);
    }

    private void getComments(HttpExchange ex, Map<String, String> q) throws IOException {
        // With no parent parameter, WordPress lists comments at every level; this server then
        // lists only top-level comments, those with parent 0.
        int parent = num(q.get("parent"), 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : comments) {
            if ((q.get("post") == null || c.get("post").getAsInt() == num(q.get("post"), 0))
                    && c.get("parent").getAsInt() == parent) {
                found.add(c);
            }
        }
        // Newest first, as WordPress lists comments.
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(b, "date").compareTo(str(a, "date"));
                return c != 0 ? c : b.get("id").getAsInt() - a.get("id").getAsInt();
            }
        });
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject c : found) {
            all.add(comment(c));
        }
        // For a comment page past the last one, WordPress answers 400
        // rest_comment_invalid_page_number; no code is passed here, so such a page is an empty
        // list with status 200.
        paged(ex, q, all, null);
    }

    /**
     * By default WordPress refuses a comment from a visitor who is not logged in, answering 401
     * rest_comment_login_required; this server takes any comment that has a name, an email and
     * content.
     */
    private void postComment(HttpExchange ex, Map<String, String> q) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        q.putAll(query(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        if (empty(q.get("author_name")) || empty(q.get("author_email")) || empty(q.get("content"))) {
            error(ex, 400, "rest_comment_content_invalid", "Invalid comment content: author_name, author_email and content are required.");
            return;
        }
        JsonObject p = findPost(num(q.get("post"), 0));
        if (p == null) {
            error(ex, 403, "rest_comment_invalid_post_id", "Sorry, you are not allowed to create this comment without a post.");
            return;
        }
        if (!str(p, "comment_status").equals("open")) {
            error(ex, 403, "rest_comment_closed", "Sorry, comments are closed for this item.");
            return;
        }
        int id = 0;
        for (JsonObject c : comments) {
            id = Math.max(id, c.get("id").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 1);
        c.add("post", p.get("id"));
        c.addProperty("parent", num(q.get("parent"), 0));
        c.addProperty("author_name", q.get("author_name"));
        c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
        c.addProperty("content", "<p>" + q.get("content") + "</p>\n");
        comments.add(c);
        json(ex, 201, comment(c));
    }

    private void getSettings(HttpExchange ex) throws IOException {
        JsonArray sections = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            List<JsonObject> inCategory = postsIn(s.get("category_id").getAsInt());
            for (int i = 0; i < inCategory.size() && i < s.get("post_count").getAsInt(); i++) {
                JsonObject p = inCategory.get(i);
                JsonObject item = copy(p, "id", "title");
                item.addProperty("img", p.get("featured").isJsonNull() ? null : thumbnail(str(p, "featured")));
                list.add(item);
            }
            s.add("posts", list);
            sections.add(s);
        }
        JsonObject out = new JsonObject();
        out.add("tabs", settings.get("tabs"));
        out.add("sections", sections);
        json(ex, 200, out);
    }

    /** The full post JSON of one post of the data, with the fields computed from the other data. */
    private JsonObject post(JsonObject p) {
        int id = p.get("id").getAsInt();
        JsonObject o = copy(p, "id", "date");
        o.addProperty("link", site + "/?p=" + id);
        o.add("comment_status", p.get("comment_status"));
        int count = 0;
        for (JsonObject c : comments) {
            count += c.get("post").getAsInt() == id ? 1 : 0;
        }
        o.addProperty("comment_count", count);
        o.add("categories", p.get("categories").deepCopy());
        o.add("title", rendered(str(p, "title")));
        o.add("content", rendered(str(p, "content")));
        o.add("excerpt", rendered("<p>" + text(str(p, "content")) + "</p>\n"));
        if (p.get("featured").isJsonNull()) {
            o.add("better_featured_image", JsonNull.INSTANCE);
        } else {
            JsonObject image = new JsonObject();
            image.add("source_url", p.get("featured"));
            image.addProperty("post_thumbnail", thumbnail(str(p, "featured")));
            o.add("better_featured_image", image);
        }
        JsonArray details = new JsonArray();
        for (JsonElement c : p.getAsJsonArray("categories")) {
            for (JsonObject category : categories) {
                if (category.get("id").equals(c)) {
                    details.add(copy(category, "id", "name"));
                }
            }
        }
        o.add("categories_detail", details);
        // posts is newest first: "next" is the next newer post, "previous" the next older one.
        int i = posts.indexOf(p);
        o.add("next", i > 0 ? copy(posts.get(i - 1), "id", "title") : JsonNull.INSTANCE);
        o.add("previous", i < posts.size() - 1 ? copy(posts.get(i + 1), "id", "title") : JsonNull.INSTANCE);
        return o;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject o = copy(c, "id", "post", "parent", "author_name", "date");
        o.add("content", rendered(str(c, "content")));
        JsonObject avatars = new JsonObject();
        for (String size : new String[]{"24", "48", "96"}) {
            avatars.addProperty(size, site + "/img/avatar-" + size + ".png");
        }
        o.add("author_avatar_urls", avatars);
        int children = 0;
        for (JsonObject other : comments) {
            children += other.get("parent").equals(c.get("id")) ? 1 : 0;
        }
        o.addProperty("child_comment_count", children);
        return o;
    }

    private JsonObject findPost(int id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        return null;
    }

    /** The posts of one category, newest first. */
    private List<JsonObject> postsIn(int category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts) {
            for (JsonElement c : p.getAsJsonArray("categories")) {
                if (c.getAsInt() == category) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    /** Answers one page (page, per_page default 10) of all with the X-WP-Total and X-WP-TotalPages headers. */
    private static void paged(HttpExchange ex, Map<String, String> q, List<JsonElement> all, String pastLastCode) throws IOException {
        int page = num(q.get("page"), 1);
        int perPage = num(q.get("per_page"), 10);
        if (page < 1 || perPage < 1 || perPage > 100) {
            error(ex, 400, "rest_invalid_param", "Invalid parameter(s): page, per_page");
            return;
        }
        int total = all.size();
        int pages = (total + perPage - 1) / perPage;
        if (pastLastCode != null && page > pages && total > 0) {
            error(ex, 400, pastLastCode, "The page number requested is larger than the number of pages available.");
            return;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < total && i < page * perPage; i++) {
            out.add(all.get(i));
        }
        ex.getResponseHeaders().set("X-WP-Total", "" + total);
        ex.getResponseHeaders().set("X-WP-TotalPages", "" + pages);
        json(ex, 200, out);
    }

    private void page(HttpExchange ex, String title, String text) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", String.format(PAGE, title, title, text).getBytes(StandardCharsets.UTF_8));
    }

    private void load(String file, List<JsonObject> into) throws IOException {
        for (JsonElement e : new Gson().fromJson(readData(file).replace("{site}", site), JsonArray.class)) {
            into.add(e.getAsJsonObject());
        }
    }

    private static String thumbnail(String image) {
        return image.replaceAll("\\.png$", "-300x200.png");
    }

    private static JsonObject rendered(String html) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", html);
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, from.get(key).deepCopy());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String text(String html) {
        return html.replaceAll("</p>", " ").replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    // Helpers shared with YouTubeServer.

    static String dataDir() {
        return System.getProperty("nnews.stub_data", "stubs/data");
    }

    static String readData(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir(), file)), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static int num(String s, int def) {
        return s == null || s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        // toString writes nulls and leaves HTML unescaped, as WordPress and YouTube answer.
        send(ex, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void error(HttpExchange ex, int code, String errorCode, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", errorCode);
        o.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", code);
        o.add("data", data);
        json(ex, code, o);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
