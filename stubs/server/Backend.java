// The maker's backend's replacement: one small HTTP server on 127.0.0.1 that serves the endpoints com.telsano.service builds, its state in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telsano.util.GsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The wire is the client's (com.telsano.http): JSON bodies under the models' short names, "jsonex"
 * bodies (a JSON document and its binary attachments), multipart uploads, dates in GsonUtils' format,
 * lists as {"c": total, "i": items}, and a refusal as a status with {"message", "errorCode"} (and
 * "modelState" for a refused field). Logon and
 * sign-up hand out a session cookie, which the client's cookie store sends back. Routes are kept by
 * service: Accounts, Vehicles, Units, Social, Reports, Paid. Records are JsonObjects under their wire
 * names; keys that start with "_" are the server's own and never go out.
 */
public final class Backend {
    /** A refusal: the status and a message for the client's HttpError. */
    static final class Fail extends RuntimeException {
        final int status;
        /** The sent field that is refused, answered in "modelState" as the services read it; may be null. */
        final String field;

        Fail(int status, String message) {
            this(status, message, null);
        }

        Fail(int status, String message, String field) {
            super(message);
            this.status = status;
            this.field = field;
        }
    }

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** An answer that is not JSON. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new Gson();
    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    /** Uploaded bytes (images by their MD5, the data of units, samples and reports by their key). */
    static final Map<String, byte[]> BLOBS = new HashMap<>();
    private static final Map<String, JsonObject> SESSIONS = new HashMap<>();
    private static HttpServer server;
    private static int seq;
    static String baseUrl;

    static {
        Accounts.routes();
        Vehicles.routes();
        Units.routes();
        Social.routes();
        Reports.routes();
        Paid.routes();
    }

    private Backend() {
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) with empty state; answers its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        TABLES.clear();
        BLOBS.clear();
        SESSIONS.clear();
        seq = 0;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", Backend::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A manual run: {@code Backend [port]}; prints the base URL and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    static void on(String method, String pattern, Handler handler) {
        ROUTES.add(new Object[]{method, pattern.split("/"), handler});
    }

    /** A data file of stubs/server (the pom puts it on the class path beside these classes), read fresh on each call. */
    static JsonElement data(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array)
            rows.add(e.getAsJsonObject());
        return rows;
    }

    static List<JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static int nextId() {
        return ++seq;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Call c = new Call(ex);
        int status = 200;
        String type = null;
        byte[] out = null;
        try {
            Object result = c.dispatch();
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else if (result != null) {
                type = "application/json; charset=utf-8";
                out = GSON.toJson(json(result)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof Fail ? ((Fail) e).status : 500;
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e.getMessage()));
            error.addProperty("errorCode", status);
            if (e instanceof Fail && ((Fail) e).field != null) {
                JsonObject modelState = new JsonObject();
                modelState.add(((Fail) e).field, GSON.toJsonTree(new String[] {e.getMessage()}));
                error.add("modelState", modelState);
            }
            type = "application/json; charset=utf-8";
            out = GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
        }
        if (c.cookie != null)
            ex.getResponseHeaders().add("Set-Cookie", "token=" + c.cookie + "; Path=/");
        if (type != null)
            ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            if (out != null)
                body.write(out);
        }
    }

    /** One request: its path variables, query, body and session. */
    static final class Call {
        final HttpExchange ex;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final String[] path;
        byte[] body;
        String cookie;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawPath().substring("/api/".length());
            path = raw.split("/");
            for (int i = 0; i < path.length; i++)
                path[i] = decode(path[i]);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
        }

        Object dispatch() throws Exception {
            boolean pathKnown = false;
            for (Object[] route : ROUTES) {
                String[] pattern = (String[]) route[1];
                if (pattern.length != path.length)
                    continue;
                vars.clear();
                boolean match = true;
                for (int i = 0; i < pattern.length && match; i++) {
                    if (pattern[i].startsWith("{"))
                        vars.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
                    else
                        match = pattern[i].equals(path[i]);
                }
                if (!match)
                    continue;
                pathKnown = true;
                if (route[0].equals(ex.getRequestMethod()))
                    return ((Handler) route[2]).handle(this);
            }
            throw new Fail(pathKnown ? 405 : 404, "no such endpoint: " + ex.getRequestMethod() + " " + String.join("/", path));
        }

        String var(String name) {
            return vars.get(name);
        }

        int intVar(String name) {
            try {
                return Integer.parseInt(vars.get(name));
            } catch (NumberFormatException e) {
                throw new Fail(404, "no such id: " + vars.get(name));
            }
        }

        String q(String name) {
            return query.get(name);
        }

        int q(String name, int otherwise) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        Date date(String name) {
            return GsonUtils.parseDate(query.get(name));
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Fail(400, "the body is no JSON");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject())
                throw new Fail(400, "the body is no JSON object");
            return e.getAsJsonObject();
        }

        JsonArray array() {
            JsonElement e = json();
            if (!e.isJsonArray())
                throw new Fail(400, "the body is no JSON list");
            return e.getAsJsonArray();
        }

        /** A "jsonex" body: its JSON document, and the attachments put into {@code attachments}. */
        JsonElement jsonex(List<byte[]> attachments) {
            try {
                ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                byte[] doc = new byte[b.getInt()];
                b.get(doc);
                for (int n = b.getInt(); n > 0; n--) {
                    byte[] a = new byte[b.getInt()];
                    b.get(a);
                    attachments.add(a);
                }
                return JsonParser.parseString(new String(doc, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Fail(400, "the body is no jsonex document");
            }
        }

        /** The bytes of a multipart form's part. */
        byte[] part(String name) {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at >= 0) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split("--" + type.substring(at + 9).replace("\"", ""))) {
                    int head = part.indexOf("\r\n\r\n");
                    if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\""))
                        return part.substring(head + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            throw new Fail(400, "the form has no part " + name);
        }

        /** The owner logged on in this session, or null. */
        JsonObject ownerOrNull() {
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null)
                for (String c : cookies.split(";\\s*"))
                    if (c.startsWith("token="))
                        return SESSIONS.get(c.substring(6));
            return null;
        }

        JsonObject owner() {
            JsonObject o = ownerOrNull();
            if (o == null)
                throw new Fail(401, "not logged on");
            return o;
        }

        /** Opens a session for the owner; the answer carries its cookie. */
        void logon(JsonObject owner) {
            cookie = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(cookie, owner);
        }

        void logoff() {
            JsonObject o = ownerOrNull();
            SESSIONS.values().removeIf(s -> s == o);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Turns a handler's answer, or a value put into a record, into JSON. */
    static JsonElement json(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonObject)
            return out((JsonObject) v);
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Date)
            return new JsonPrimitive(GsonUtils.formatDate((Date) v));
        if (v instanceof Number)
            return new JsonPrimitive((Number) v);
        if (v instanceof Boolean)
            return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) v)
                a.add(json(item));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A record as it goes out: without the server's own keys. */
    static JsonObject out(JsonObject record) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet())
            if (!e.getKey().startsWith("_"))
                o.add(e.getKey(), e.getValue().isJsonObject() ? out(e.getValue().getAsJsonObject()) : e.getValue().isJsonArray() ? json(e.getValue().getAsJsonArray().asList()) : e.getValue());
        return o;
    }

    /** A JSON object of key, value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2)
            if (pairs[i] != null && pairs[i + 1] != null)
                o.add((String) pairs[i], json(pairs[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static Date date(JsonObject o, String key) {
        return GsonUtils.parseDate(str(o, key));
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** Copies the fields over the record's, but those named to keep. */
    static void merge(JsonObject record, JsonObject fields, String... keep) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet())
            if (!List.of(keep).contains(e.getKey()))
                record.add(e.getKey(), e.getValue());
    }

    static JsonObject find(List<JsonObject> records, Predicate<JsonObject> which) {
        for (JsonObject r : records)
            if (which.test(r))
                return r;
        return null;
    }

    static JsonObject found(JsonObject record, String what) {
        if (record == null)
            throw new Fail(404, "no such " + what);
        return record;
    }

    static List<JsonObject> select(List<JsonObject> records, Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records)
            if (which.test(r))
                out.add(r);
        return out;
    }

    /** Newest first by a date field. */
    static Comparator<JsonObject> newest(String key) {
        return Comparator.comparing((JsonObject r) -> date(r, key), Comparator.nullsFirst(Comparator.naturalOrder())).reversed();
    }

    /** Whether the record's date lies between the query's start and end (either may be absent). */
    static boolean within(JsonObject record, String key, Date start, Date end) {
        Date d = date(record, key);
        return (start == null || (d != null && !d.before(start))) && (end == null || (d != null && !d.after(end)));
    }

    /** The records the query's offset and limit ask for. */
    static List<JsonObject> slice(List<JsonObject> records, Call c) {
        int from = Math.min(Math.max(c.q("offset", 0), 0), records.size());
        int limit = c.q("limit", records.size());
        return records.subList(from, Math.min(records.size(), from + Math.max(limit, 0)));
    }

    /** A QueryResult: the total and the page the query asks for. */
    static JsonObject page(List<JsonObject> records, Call c) {
        return obj("c", records.size(), "i", slice(records, c));
    }

    static String hash(String algorithm, byte[] data) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data))
            s.append(String.format("%02x", b));
        return s.toString();
    }

    /** Keeps an uploaded image under its MD5, which is its id. */
    static String image(byte[] data) throws Exception {
        String id = hash("MD5", data);
        BLOBS.put(id, data);
        return id;
    }

    static Object imageOf(Call c) {
        byte[] data = BLOBS.get(c.var("id"));
        if (data == null)
            throw new Fail(404, "no such image");
        return new Raw("image/png", data);
    }

    static Raw bytes(String key, String what) {
        byte[] data = BLOBS.get(key);
        if (data == null)
            throw new Fail(404, "no such " + what);
        return new Raw("application/octet-stream", data);
    }
}
