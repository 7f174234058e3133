/*
 * Stand-in for the school's attendance server, which can't be had here: a small working
 * replacement that serves the calls the app makes through NetworkController, on this machine,
 * keeping its state in memory. Reports are not mailed: each accepted report request is recorded
 * in the outbox and printed. It runs in-process; the tests start it before the app.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SchoolServer {
    /** Dates as the app sends them: d/M/yyyy, month 1-based, no padding. */
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    public final List<JsonObject> users = new CopyOnWriteArrayList<>();
    public final List<String> outbox = new CopyOnWriteArrayList<>();
    /** Push tokens by device id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The saved absent-SMS schedule and meal settings, as GET answers them. */
    public volatile JsonObject sms = JsonParser.parseString(
            "{\"sms\":false,\"smsarr\":[1,1,1,1,1,1,1],\"time\":\"10:0\"}").getAsJsonObject();
    public volatile JsonObject meals = JsonParser.parseString(
            "{\"meal_notif\":false,\"meals\":{\"breakfast\":\"\",\"lunch\":\"\",\"snacks\":\"\",\"dinner\":\"\"}}")
            .getAsJsonObject();
    private int nextId = 1;
    private final HttpServer http;

    private SchoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(in);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        try {
            JsonObject answer = route(route, body);
            reply(exchange, answer == null ? 404 : 200, answer == null ? message(false, "Not found: " + route) : answer);
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, message(false, e.getMessage()));
        }
    }

    /** The answer to one call, or null for a route or user that it does not have. */
    private JsonObject route(String route, JsonObject body) {
        switch (route) {
            case "GET /client/smsnewver":
                return data(sms);
            case "POST /client/smsnewver":
                require(body, "sms", "smsarr", "time");
                if (body.getAsJsonArray("smsarr").size() != 7) throw new IllegalArgumentException("smsarr needs 7 days");
                sms = body;
                return message(true, "Saved");
            case "GET /client/meals":
                return data(meals);
            case "POST /client/meals":
                require(body, "meal_notif", "meals");
                require(body.getAsJsonObject("meals"), "breakfast", "lunch", "snacks", "dinner");
                meals = body;
                return message(true, "Saved");
            case "GET /user":
                JsonArray list = new JsonArray();
                users.forEach(list::add);
                return data(list);
            case "POST /add_user":
                require(body, "user_id", "name", "class", "mobile_no");
                if (find(body) != null) return message(false, "User id already exists");
                body.addProperty("id", String.valueOf(nextId++));
                users.add(body);
                return message(true, "User added successfully");
            case "PATCH /client/update_user":
                require(body, "user_id", "name", "class", "mobile_no");
                JsonObject user = find(body);
                if (user == null) return null;
                for (String key : new String[]{"name", "class", "mobile_no"}) user.add(key, body.get(key));
                return message(true, "User updated");
            case "POST /client/daily_report":
            case "POST /client/daily_meal_report":
                require(body, "date");
                date(body, "date");
                return mail(route, body);
            case "POST /client/monthly_report":
                require(body, "start", "end");
                if (date(body, "end").isBefore(date(body, "start"))) throw new IllegalArgumentException("end is before start");
                return mail(route, body);
            case "POST /client/fcm_token":
                require(body, "fcm_token", "device_id");
                tokens.put(body.get("device_id").getAsString(), body.get("fcm_token").getAsString());
                return message(true, "Token saved");
            default:
                return null;
        }
    }

    private JsonObject find(JsonObject body) {
        for (JsonObject user : users) {
            if (user.get("user_id").equals(body.get("user_id"))) return user;
        }
        return null;
    }

    private static void require(JsonObject body, String... keys) {
        for (String key : keys) {
            if (!body.has(key) || body.get(key).isJsonNull()) throw new IllegalArgumentException("missing " + key);
        }
    }

    private static LocalDate date(JsonObject body, String key) {
        try {
            return LocalDate.parse(body.get(key).getAsString(), DATE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("bad " + key + ": " + body.get(key));
        }
    }

    private JsonObject mail(String route, JsonObject body) {
        String letter = route.substring(route.lastIndexOf('/') + 1) + " " + body;
        outbox.add(letter);
        System.out.println("outbox: " + letter);
        return message(true, "Report mailed");
    }

    private static JsonObject data(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add("data", value);
        return answer;
    }

    private static JsonObject message(boolean ok, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", ok);
        answer.addProperty("message", text);
        return answer;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
