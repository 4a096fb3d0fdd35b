// Stands in for the app's REST API server, which tests cannot reach: a small in-memory server on
// 127.0.0.1 that answers the calls of RestClient_ and RestManager from a JSON data file.
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    public static final int PAGE_SIZE = 3;
    private static final ObjectMapper JSON = new ObjectMapper();
    // Dates go out as ISO-8601 UTC with millis, e.g. 2024-05-01T10:00:00.000Z.
    private static final DateTimeFormatter OUT_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    // updated_at as the app sends it, e.g. 1970-01-01T00:00:00.000+0000.
    private static final DateTimeFormatter IN_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private final HttpServer server;
    private final Map<Integer, ObjectNode> users = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> profiles = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> projects = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> offers = new LinkedHashMap<>();
    private final List<ObjectNode> comments = new ArrayList<>();
    // token -> user id; each user's token from the data is valid from the start.
    private final Map<String, Integer> tokens = new HashMap<>();
    private int nextCommentId = 1;

    private ApiServer(JsonNode data) throws IOException {
        load(data.get("users"), users);
        load(data.get("profiles"), profiles);
        load(data.get("projects"), projects);
        load(data.get("offers"), offers);
        for (JsonNode c : data.get("comments")) {
            comments.add((ObjectNode) c);
            nextCommentId = Math.max(nextCommentId, c.get("id").asInt() + 1);
        }
        for (ObjectNode u : users.values()) {
            tokens.put(u.get("token").asText(), u.get("id").asInt());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    private static void load(JsonNode list, Map<Integer, ObjectNode> into) {
        for (JsonNode n : list) {
            into.put(n.get("id").asInt(), (ObjectNode) n);
        }
    }

    /** Loads the data file and starts listening on a free port. */
    public static ApiServer start(String dataFile) throws IOException {
        ApiServer s = new ApiServer(JSON.readTree(new File(dataFile)));
        s.server.start();
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server; later calls find nothing listening. */
    public void stop() {
        server.stop(0);
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, "server error");
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");

        if (method.equals("GET") && parts[0].equals("files") && parts.length == 3) {
            serveFile(ex, parts[1]);
            return;
        }
        if (method.equals("POST") && path.equals("/sessions")) {
            signIn(ex, query);
            return;
        }

        String token = ex.getRequestHeaders().getFirst("Authorization");
        Integer userId = token == null ? null : tokens.get(token);
        if (userId == null) {
            error(ex, 401, "invalid token");
            return;
        }
        ObjectNode user = users.get(userId);

        if (method.equals("DELETE") && path.equals("/sessions/sign_out")) {
            tokens.remove(token);
            empty(ex, 204);
        } else if (method.equals("GET") && path.equals("/user/email_alerts/status_new_comment_email")) {
            send(ex, 200, emailStatus(user));
        } else if (method.equals("PUT") && path.equals("/user/email_alerts/toggle_new_comment_email")) {
            readBody(ex);
            user.put("new_comment_email", !user.get("new_comment_email").asBoolean());
            empty(ex, 200);
        } else if (parts.length >= 2 && parts[0].equals("user") && parts[1].equals("offers")) {
            routeOffers(ex, method, parts, query, user);
        } else {
            error(ex, 404, "not found");
        }
    }

    private void routeOffers(HttpExchange ex, String method, String[] parts, Map<String, String> query,
                             ObjectNode user) throws IOException {
        if (parts.length == 2 && method.equals("GET")) {
            send(ex, 200, offerPage(user, false, query));
            return;
        }
        if (parts.length == 3 && parts[2].equals("archived") && method.equals("GET")) {
            send(ex, 200, offerPage(user, true, query));
            return;
        }
        ObjectNode offer = parts.length > 2 && parts[2].matches("\\d+") ? offers.get(Integer.parseInt(parts[2])) : null;
        if (offer == null || offer.get("user_id").asInt() != user.get("id").asInt() || parts.length > 4) {
            error(ex, 404, "offer not found");
            return;
        }
        String action = parts.length == 4 ? parts[3] : "";
        String key = method + " " + action;
        switch (key) {
            case "GET ":
                if ("true".equals(query.get("no_comment"))) {
                    send(ex, 200, offerJson(offer, user));
                } else {
                    send(ex, 200, commentPage(offer, query));
                }
                break;
            case "GET project":
                send(ex, 200, projects.get(offer.get("project_id").asInt()));
                break;
            case "GET recipient_profile":
                send(ex, 200, profiles.get(offer.get("recipient_id").asInt()));
                break;
            case "POST comments":
                addComment(ex, offer, user);
                break;
            case "PUT toggle_star":
                setFlag(ex, offer, "starred");
                break;
            case "PUT toggle_archive":
                setFlag(ex, offer, "archived");
                break;
            case "PUT set_read":
                setFlag(ex, offer, "read");
                break;
            default:
                error(ex, 404, "not found");
        }
    }

    // ---- sessions and e-mail alerts ----

    private void signIn(HttpExchange ex, Map<String, String> query) throws IOException {
        readBody(ex);
        for (ObjectNode u : users.values()) {
            if (u.get("email").asText().equals(query.get("email"))
                    && u.get("password").asText().equals(query.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.get("id").asInt());
                ObjectNode out = JSON.createObjectNode();
                out.put("id", u.get("id").asInt());
                out.put("email", u.get("email").asText());
                out.put("name", u.get("name").asText());
                out.set("avatar_url", u.get("avatar_url"));
                out.put("account_type", u.get("account_type").asText());
                out.put("token", token);
                send(ex, 200, out);
                return;
            }
        }
        error(ex, 401, "wrong e-mail or password");
    }

    private static ObjectNode emailStatus(ObjectNode user) {
        ObjectNode out = JSON.createObjectNode();
        out.put("new_comment_email", user.get("new_comment_email").asBoolean());
        return out;
    }

    // ---- offers ----

    private ObjectNode offerPage(ObjectNode user, boolean archived, Map<String, String> query) {
        Instant since = Instant.EPOCH;
        if (query.get("updated_at") != null) {
            since = OffsetDateTime.parse(query.get("updated_at"), IN_DATE).toInstant();
        }
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode o : offers.values()) {
            if (o.get("user_id").asInt() == user.get("id").asInt()
                    && o.get("archived").asBoolean() == archived
                    && !changedAt(o).isBefore(since)) {
                list.add(o);
            }
        }
        // Newest message first.
        list.sort(Comparator.comparing(this::lastMessageAt).thenComparing(o -> o.get("id").asInt()).reversed());
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode o : list) {
            out.add(offerJson(o, user));
        }
        return page(out, pageParam(query), "offers");
    }

    private ObjectNode offerJson(ObjectNode offer, ObjectNode user) {
        ObjectNode out = offer.deepCopy();
        out.remove("user_id");
        out.remove("recipient_id");
        out.put("role", user.get("account_type").asText().equals("client") ? "client" : "service_provider");
        out.put("last_message_at", OUT_DATE.format(lastMessageAt(offer)));
        out.set("recipient", profiles.get(offer.get("recipient_id").asInt()));
        out.set("project", projects.get(offer.get("project_id").asInt()));
        return out;
    }

    // The last comment's date, or the offer's creation date when it has none.
    private Instant lastMessageAt(ObjectNode offer) {
        Instant last = date(offer.get("created_at"));
        for (ObjectNode c : comments) {
            if (c.get("offer_id").asInt() == offer.get("id").asInt() && date(c.get("created_at")).isAfter(last)) {
                last = date(c.get("created_at"));
            }
        }
        return last;
    }

    private Instant changedAt(ObjectNode offer) {
        Instant updated = date(offer.get("updated_at"));
        Instant last = lastMessageAt(offer);
        return updated.isAfter(last) ? updated : last;
    }

    private void setFlag(HttpExchange ex, ObjectNode offer, String field) throws IOException {
        // RestTemplate's JSON converter comes first, so the app's form map arrives as JSON: {"read":[true]}.
        JsonNode v = JSON.readTree(readBody(ex)).path(field);
        String value = (v.isArray() ? v.path(0) : v).asText();
        offer.put(field, Boolean.parseBoolean(value));
        offer.put("updated_at", OUT_DATE.format(now()));
        empty(ex, 200);
    }

    // ---- comments and files ----

    private ObjectNode commentPage(ObjectNode offer, Map<String, String> query) {
        int lastId = query.get("last_comment_id") == null ? 0 : Integer.parseInt(query.get("last_comment_id"));
        // Comments are kept in id order, which is also their date order: oldest first.
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode c : comments) {
            if (c.get("offer_id").asInt() == offer.get("id").asInt() && c.get("id").asInt() > lastId) {
                out.add(commentJson(c));
            }
        }
        return page(out, pageParam(query), "comments");
    }

    private ObjectNode commentJson(ObjectNode c) {
        ObjectNode out = JSON.createObjectNode();
        out.put("id", c.get("id").asInt());
        out.put("api_id", c.has("api_id") ? c.get("api_id").asText() : null);
        out.put("offer_id", c.get("offer_id").asInt());
        out.put("content", c.get("content").asText());
        out.put("created_at", c.get("created_at").asText());
        JsonNode file = c.get("file");
        if (file != null) {
            String name = URLEncoder.encode(file.get("file_name").asText(), StandardCharsets.UTF_8).replace("+", "%20");
            out.put("file_url", getUrl() + "/files/" + c.get("id").asInt() + "/" + name);
            out.put("file_content_type", file.get("file_content_type").asText());
        } else {
            out.putNull("file_url");
            out.putNull("file_content_type");
        }
        out.putObject("user").put("id", c.get("user_id").asInt());
        return out;
    }

    private void addComment(HttpExchange ex, ObjectNode offer, ObjectNode user) throws IOException {
        // The app's bytes on the wire are UTF-8.
        JsonNode sent = JSON.readTree(readBody(ex)).get("comment");
        if (!offer.get("can_comment").asBoolean()) {
            error(ex, 403, "this offer can't be commented");
            return;
        }
        ObjectNode c = JSON.createObjectNode();
        c.put("id", nextCommentId++);
        c.put("offer_id", offer.get("id").asInt());
        c.put("user_id", user.get("id").asInt());
        c.put("created_at", OUT_DATE.format(now()));
        c.put("content", sent.path("content").asText(""));
        if (sent.hasNonNull("api_id")) {
            c.put("api_id", sent.get("api_id").asText());
        }
        JsonNode file = sent.get("file");
        if (file != null && file.hasNonNull("file_data")) {
            c.set("file", file);
        }
        comments.add(c);
        send(ex, 201, commentJson(c));
    }

    private void serveFile(HttpExchange ex, String commentId) throws IOException {
        for (ObjectNode c : comments) {
            if (String.valueOf(c.get("id").asInt()).equals(commentId) && c.has("file")) {
                JsonNode file = c.get("file");
                // MIME decoder: base64 with line breaks is accepted too.
                byte[] data = Base64.getMimeDecoder().decode(file.get("file_data").asText());
                ex.getResponseHeaders().set("Content-Type", file.get("file_content_type").asText());
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(data);
                }
                return;
            }
        }
        error(ex, 404, "file not found");
    }

    // ---- helpers ----

    private static ObjectNode page(List<JsonNode> all, int page, String key) {
        int totalPages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        ObjectNode out = JSON.createObjectNode();
        ObjectNode meta = out.putObject("meta");
        meta.put("current_page", page);
        meta.put("next_page", page < totalPages ? page + 1 : null);
        meta.put("prev_page", page > 1 ? page - 1 : null);
        meta.put("total_pages", totalPages);
        meta.put("total_count", all.size());
        ArrayNode items = out.putArray(key);
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, all.size()); i++) {
            items.add(all.get(i));
        }
        return out;
    }

    private static int pageParam(Map<String, String> query) {
        return query.get("page") == null ? 1 : Integer.parseInt(query.get("page"));
    }

    private static Instant date(JsonNode n) {
        return Instant.parse(n.asText());
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    // A '+' stays a plus sign, as the app's URL templates leave it unescaped.
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            v = v.replace("+", "%2B");
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, JsonNode body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        ObjectNode body = JSON.createObjectNode();
        body.put("error", message);
        send(ex, code, body);
    }

    private static void empty(HttpExchange ex, int code) throws IOException {
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }
}
