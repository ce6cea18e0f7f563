/*
 * Stand-in for the news site (a WordPress-style REST API that can't be had here): a small local
 * server of the routes the app calls, serving the categories, posts and images of
 * stubs/news-data. It filters by category and search text, pages by page/per_page, embeds the
 * featured media for _embed, and answers 404 for an unknown post.
 */
package stubs.newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsServer {

    /**
     * The port the app's api_* strings name.
     */
    public static final int PORT = 8089;
    private static final String API = "/wp-json/wp/v2/";

    private final File mDataDir;
    private final JsonObject mData;
    private final String mBaseUrl;
    private HttpServer mServer;

    public NewsServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir;
        mData = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "news.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        mBaseUrl = "http://127.0.0.1:" + port;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    /**
     * Starts a server of stubs/news-data, found from the working folder (the project root).
     */
    public static NewsServer startDefault() throws IOException {
        NewsServer server = new NewsServer(new File("stubs/news-data"), PORT);
        server.start();
        return server;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public static void main(String[] args) throws IOException {
        startDefault();
        System.out.println("News server on http://127.0.0.1:" + PORT + API);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                File file = new File(new File(mDataDir, "images"), new File(path).getName());
                if (file.isFile()) {
                    // Every file goes out as image/png whatever its content, unlike a web server,
                    // which sets the type from the file.
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    sendJson(exchange, 404, error("rest_no_route", "No such image."));
                }
            } else if (path.equals(API + "categories")) {
                sendJson(exchange, 200, page(mData.getAsJsonArray("categories"), query));
            } else if (path.equals(API + "posts")) {
                sendJson(exchange, 200, page(filterPosts(query), query, query.containsKey("_embed")));
            } else if (path.startsWith(API + "posts/")) {
                JsonObject post = findPost(path.substring((API + "posts/").length()));
                if (post == null) {
                    sendJson(exchange, 404, error("rest_post_invalid_id", "Invalid post ID."));
                } else {
                    sendJson(exchange, 200, toWpPost(post, query.containsKey("_embed")));
                }
            } else {
                sendJson(exchange, 404, error("rest_no_route", "No route was found matching the URL and request method."));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error("rest_error", String.valueOf(e)));
        }
    }

    private List<JsonObject> filterPosts(Map<String, String> query) {
        String category = query.get("categories");
        String search = query.get("search");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (category != null && !category.isEmpty() && !hasCategory(post, category)) continue;
            if (search != null && !search.isEmpty() && !matches(post, search)) continue;
            result.add(post);
        }
        // Newest first, as the site lists them.
        Collections.sort(result, (a, b) -> b.get("date_gmt").getAsString().compareTo(a.get("date_gmt").getAsString()));
        return result;
    }

    private static boolean hasCategory(JsonObject post, String categories) {
        for (String id : categories.split(",")) {
            for (JsonElement element : post.getAsJsonArray("categories")) {
                if (element.getAsString().equals(id.trim())) return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject post, String search) {
        String needle = search.toLowerCase(Locale.ROOT);
        String text = (post.get("title").getAsString() + " " + post.get("excerpt").getAsString() + " "
                + post.get("content").getAsString()).replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
        return text.contains(needle);
    }

    private JsonObject findPost(String id) {
        for (JsonElement element : mData.getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonArray page(JsonArray all, Map<String, String> query) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all) items.add(element.getAsJsonObject());
        JsonArray result = new JsonArray();
        for (JsonObject item : slice(items, query)) {
            JsonObject category = item.deepCopy();
            category.addProperty("count", countPosts(item.get("id").getAsString()));
            category.addProperty("taxonomy", "category");
            category.addProperty("link", mBaseUrl + "/category/" + item.get("slug").getAsString());
            result.add(category);
        }
        return result;
    }

    private JsonArray page(List<JsonObject> posts, Map<String, String> query, boolean embed) {
        JsonArray result = new JsonArray();
        for (JsonObject post : slice(posts, query)) result.add(toWpPost(post, embed));
        return result;
    }

    /**
     * The items of page "page" (from 1) of "per_page" items (10 by default, at most 100); past
     * the end, none.
     */
    private static <T> List<T> slice(List<T> items, Map<String, String> query) {
        int page = Math.max(1, parseInt(query.get("page"), 1));
        int perPage = Math.min(100, Math.max(1, parseInt(query.get("per_page"), 10)));
        int from = (page - 1) * perPage;
        // A page past the end gives an empty array here, while WordPress answers a posts page
        // beyond the last with a 400 rest_post_invalid_page_number error; a per_page above 100, or
        // a page or per_page below 1, is clamped here but rejected by WordPress with a 400
        // rest_invalid_param.
        if (from >= items.size()) return Collections.emptyList();
        return items.subList(from, Math.min(items.size(), from + perPage));
    }

    private int countPosts(String categoryId) {
        int count = 0;
        for (JsonElement element : mData.getAsJsonArray("posts")) {
            if (hasCategory(element.getAsJsonObject(), categoryId)) count++;
        }
        return count;
    }

    private JsonObject toWpPost(JsonObject post, boolean embed) {
        JsonObject wp = new JsonObject();
        wp.add("id", post.get("id"));
        // The date, modified and modified_gmt fields all repeat date_gmt, while WordPress gives
        // date in the site's time zone and the modified pair as the time of the last edit.
        wp.add("date", post.get("date_gmt"));
        wp.add("date_gmt", post.get("date_gmt"));
        wp.add("modified", post.get("date_gmt"));
        wp.add("modified_gmt", post.get("date_gmt"));
        wp.add("slug", post.get("slug"));
        wp.addProperty("type", "post");
        wp.addProperty("format", "standard");
        wp.addProperty("link", mBaseUrl + "/" + post.get("slug").getAsString() + "/");
        wp.add("title", rendered(post.get("title").getAsString()));
        wp.add("excerpt", rendered(post.get("excerpt").getAsString()));
        wp.add("content", rendered(post.get("content").getAsString()));
        wp.add("categories", post.get("categories"));
        wp.add("featured_media", post.get("featured_media"));
        if (embed) {
            JsonObject embedded = new JsonObject();
            JsonArray authors = new JsonArray();
            JsonObject author = new JsonObject();
            // The embedded author carries only the name, while WordPress also gives its id, link,
            // slug and avatar URLs.
            author.add("name", post.get("author"));
            authors.add(author);
            embedded.add("author", authors);
            JsonObject media = findMedia(post.get("featured_media").getAsInt());
            if (media != null) {
                JsonArray featured = new JsonArray();
                featured.add(media);
                embedded.add("wp:featuredmedia", featured);
            }
            wp.add("_embedded", embedded);
        }
        return wp;
    }

    private JsonObject findMedia(int id) {
        for (JsonElement element : mData.getAsJsonArray("media")) {
            JsonObject media = element.getAsJsonObject();
            if (media.get("id").getAsInt() == id) {
                String url = mBaseUrl + "/images/" + media.get("file").getAsString();
                JsonObject sizes = new JsonObject();
                // Every size names the same single file, with no width, height or file fields,
                // while WordPress lists each generated size with its own file and dimensions.
                for (String size : new String[]{"full", "medium", "thumbnail"}) {
                    JsonObject source = new JsonObject();
                    source.addProperty("source_url", url);
                    sizes.add(size, source);
                }
                JsonObject details = new JsonObject();
                details.add("sizes", sizes);
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                result.addProperty("media_type", "image");
                result.addProperty("mime_type", "image/png");
                result.addProperty("source_url", url);
                result.add("media_details", details);
                return result;
            }
        }
        return null;
    }

    private static JsonObject rendered(String value) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", value);
        return object;
    }

    /**
     * WordPress errors also carry a data object holding the HTTP status, which this body leaves
     * out.
     */
    private static JsonObject error(String code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("message", message);
        return object;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(key, value);
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // No X-WP-Total or X-WP-TotalPages header is sent, so a client can't learn the item or
        // page count that WordPress reports on a list.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
