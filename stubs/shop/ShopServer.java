/*
 * Stand-in for the shop's server, which can't be had here: a small working replacement, written
 * from what the app sends and reads. It answers the app's form posts from seed.json beside it,
 * serves the pictures under pictures/, and keeps what the app posts (users, comments, orders) in
 * memory. Tests start it in-process on a free port of 127.0.0.1 and point ClientConfig at it.
 */
package shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

    /** Products or comments a page; the app's offset is the page number, 0 first. */
    public static final int PAGE_SIZE = 3;

    public final JsonArray categories, products, users, comments, orders = new JsonArray();
    public final JsonObject page;
    private final File dir;
    private final HttpServer server;

    private interface Answer {
        Object to(Map<String, String> form);
    }

    public ShopServer(File dir) throws IOException {
        this.dir = dir;
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        categories = seed.getAsJsonArray("categories");
        products = seed.getAsJsonArray("products");
        users = seed.getAsJsonArray("users");
        comments = seed.getAsJsonArray("comments");
        page = seed.getAsJsonObject("page");
        // The app reads product_attributes as a string that holds the JSON list.
        for (JsonElement product : products) {
            JsonObject p = product.getAsJsonObject();
            p.addProperty("product_attributes", p.get("product_attributes").toString());
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/store/cat", this::categories);
        answer("/store/product", this::products);
        answer("/store/comment", this::comments);
        answer("/store/page", form -> page);
        answer("/store/addcomment", this::addComment);
        answer("/store/adduser", this::addUser);
        answer("/bazar/addorder", this::addOrder);
        server.createContext("/pictures/", this::picture);
        server.start();
    }

    /** The address that stands for every host of the app's ClientConfig, without a slash at its end. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonArray categories(Map<String, String> form) {
        JsonArray found = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (form.containsKey("parent_id") && !form.get("parent_id").equals(c.get("parent_id").getAsString())) continue;
            if (!c.get("name").getAsString().contains(form.getOrDefault("name", ""))) continue;
            JsonObject answer = c.deepCopy();
            answer.addProperty("children", select(categories, "parent_id", c.get("id").getAsString()).size());
            found.add(answer);
        }
        return found;
    }

    private JsonArray products(Map<String, String> form) {
        JsonArray in = form.containsKey("category_id") ? select(products, "category_id", form.get("category_id")) : products;
        JsonArray found = new JsonArray();
        for (JsonElement p : in) {
            if (p.getAsJsonObject().get("name").getAsString().contains(form.getOrDefault("name", ""))) found.add(p);
        }
        return pageOf(found, form.get("offset"));
    }

    private JsonArray comments(Map<String, String> form) {
        JsonArray found = new JsonArray();
        for (JsonElement e : select(comments, "product_id", form.get("product_id"))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonObject user = find(users, c.get("user_id").getAsString());
            c.add("name", user.get("name"));
            c.add("family", user.get("family"));
            found.add(c);
        }
        return pageOf(found, form.get("offset"));
    }

    /** Answers the new comment's id, or 0 when the text is empty or the user or product is unknown. */
    private long addComment(Map<String, String> form) {
        String text = form.getOrDefault("text", "");
        if (text.isEmpty() || find(users, form.get("user_id")) == null || find(products, form.get("product_id")) == null) {
            return 0;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", comments.size() + 1);
        c.addProperty("product_id", Long.parseLong(form.get("product_id")));
        c.addProperty("user_id", Long.parseLong(form.get("user_id")));
        c.addProperty("text", text);
        c.addProperty("created_at", LocalDate.now().toString());
        c.addProperty("updated_at", LocalDate.now().toString());
        c.addProperty("flag", 1);
        comments.add(c);
        return comments.size();
    }

    /** Answers the new user's id, or 0 when the name or the family name is empty. */
    private long addUser(Map<String, String> form) {
        String name = form.getOrDefault("name", ""), family = form.getOrDefault("family", "");
        if (name.isEmpty() || family.isEmpty()) return 0;
        JsonObject u = new JsonObject();
        u.addProperty("id", users.size() + 1);
        u.addProperty("name", name);
        u.addProperty("family", family);
        users.add(u);
        return users.size();
    }

    /**
     * Answers the order's number, or 0 when the user is unknown or the list is empty or unreadable.
     * The app writes the list with single quotes and a space before each count, which the lenient
     * parser takes.
     */
    private long addOrder(Map<String, String> form) {
        try {
            JsonArray list = JsonParser.parseString(form.getOrDefault("products", "")).getAsJsonArray();
            if (find(users, form.get("user_id")) == null || list.size() == 0) return 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : list) {
                JsonObject line = e.getAsJsonObject(), item = new JsonObject();
                for (String key : new String[]{"product_id", "counts", "price"}) {
                    item.addProperty(key, Long.parseLong(line.get(key).getAsString().trim()));
                }
                items.add(item);
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", orders.size() + 1);
            order.addProperty("user_id", Long.parseLong(form.get("user_id")));
            order.add("products", items);
            orders.add(order);
            return orders.size();
        } catch (RuntimeException unreadable) {
            return 0;
        }
    }

    private void picture(HttpExchange exchange) throws IOException {
        File file = new File(dir, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            reply(exchange, 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private void answer(String path, Answer answer) {
        server.createContext(path, exchange -> {
            try {
                String json = new Gson().toJson(answer.to(form(exchange.getRequestBody())));
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException bad) {
                reply(exchange, 400, new byte[0]);
            }
        });
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return form;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static JsonArray select(JsonArray rows, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) found.add(row);
        }
        return found;
    }

    private static JsonObject find(JsonArray rows, String id) {
        JsonArray found = select(rows, "id", id);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray pageOf(JsonArray rows, String offset) {
        JsonArray page = new JsonArray();
        int first = Integer.parseInt(offset) * PAGE_SIZE;
        for (int i = first; i < Math.min(first + PAGE_SIZE, rows.size()); i++) page.add(rows.get(i));
        return page;
    }
}
