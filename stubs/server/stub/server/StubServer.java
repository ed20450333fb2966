/*
 * Stand-in for the app's backend (the "jfs/ecssp/mobile" server and the "/app/" update folder).
 * A small HTTP server on this machine, built on the JDK's com.sun.net.httpserver. It keeps the
 * backend's records in memory, seeded from data.json beside it, and answers each path from those
 * records and the request's parameters. Each area of the app adds its paths with route(...) in
 * its own *Routes class.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    /** Another loopback address lets two copies run side by side: -Dstub.server.host=127.0.0.2 */
    public static final String HOST = System.getProperty("stub.server.host", "127.0.0.1");
    /** The update folder "http://<ip>/app/" carries no port, so the server listens on 80. */
    public static final int PORT = 80;
    public static final String MOBILE = "/jfs/ecssp/mobile/";
    static final File HOME = new File(System.getProperty("stub.server.home", "stubs/server"));

    private static StubServer running;

    /** Records per table, seeded from data.json. */
    public final Map<String, JsonArray> tables = new LinkedHashMap<>();
    /** Uploaded files by id. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final JsonObject app;
    /** Each path asked, with the files its last request uploaded (also for paths no route answers). */
    public final Map<String, Map<String, Upload>> asked = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();
    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private volatile long lastRequest;
    private HttpServer http;

    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One request: its path below MOBILE, its parameters and its uploaded files. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, Upload> uploads;

        Req(String path, Map<String, String> params, Map<String, Upload> uploads) {
            this.path = path;
            this.params = params;
            this.uploads = uploads;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int num(String key, int dflt) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    StubServer() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        app = seed.getAsJsonObject("app");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            tables.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        route("accessCtr/getUserData", this::userData);
        ShellRoutes.register(this);
        DeviceRoutes.register(this);
        EventRoutes.register(this);
        PlanRoutes.register(this);
        InformRoutes.register(this);
        ContactRoutes.register(this);
        MapRoutes.register(this);
        HolidayRoutes.register(this);
    }

    /**
     * Starts the server once for this class loader and returns it. Each Robolectric sandbox has its
     * own, so a new one takes over the port from the server another sandbox left running.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer s = new StubServer();
            Object before = System.getProperties().get(StubServer.class.getName());
            if (before instanceof HttpServer) {
                ((HttpServer) before).stop(0);
            }
            s.http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newFixedThreadPool(4));
            s.http.start();
            System.getProperties().put(StubServer.class.getName(), s.http);
            running = s;
        }
        return running;
    }

    public void route(String path, Function<Req, Object> answer) {
        routes.put(path, answer);
    }

    /** True when no request is in flight and none came in the last quiet milliseconds. */
    public boolean idle(long quiet) {
        return busy.get() == 0 && System.currentTimeMillis() - lastRequest > quiet;
    }

    public String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The first record of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        lastRequest = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Upload> uploads = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            asked.put(path, uploads);
            if (path.startsWith("/app/") || path.endsWith(".xml")) {
                serveApp(ex, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Function<Req, Object> answer = path.startsWith(MOBILE) ? routes.get(path.substring(MOBILE.length())) : null;
            if (answer == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            Object out;
            synchronized (this) {
                out = answer.apply(new Req(path.substring(MOBILE.length()), params, uploads));
            }
            if (out instanceof Upload) {
                Upload u = (Upload) out;
                send(ex, 200, "application/octet-stream", u.bytes, u.name);
            } else {
                send(ex, 200, "application/json;charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            lastRequest = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    /** The update folder: the version XML, the www zip and the apk. */
    private void serveApp(HttpExchange ex, String name) throws IOException {
        String h5 = app.get("h5version").getAsString();
        if (name.endsWith(".xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
                    + "  <versionCode>" + app.get("versionCode").getAsString() + "</versionCode>\n"
                    + "  <versionName>" + app.get("versionName").getAsString() + "</versionName>\n"
                    + "  <apkurl>http://" + HOST + "/app/" + app.get("apk").getAsString() + "</apkurl>\n"
                    + "  <apksize>" + apk().length + "</apksize>\n"
                    + "  <updateTime>" + app.get("updateTime").getAsString() + "</updateTime>\n"
                    + "  <description>" + app.get("description").getAsString() + "</description>\n"
                    + "  <h5version>" + h5 + "</h5version>\n"
                    + "  <force>" + app.get("force").getAsString() + "</force>\n</info>\n";
            send(ex, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), null);
        } else if (name.equals("www_" + h5 + ".zip")) {
            send(ex, 200, "application/zip", wwwZip(h5), name);
        } else if (name.equals(app.get("apk").getAsString())) {
            send(ex, 200, "application/vnd.android.package-archive", apk(), name);
        } else {
            send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** The apk of the version on offer: its bytes name that version. */
    private byte[] apk() {
        return ("apk " + app.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8);
    }

    /** www/ from stubs/server/www, plus the config.json that carries the H5 version. */
    private byte[] wwwZip(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            File[] pages = new File(HOME, "www").listFiles();
            for (File f : pages) {
                zip.putNextEntry(new ZipEntry("www/" + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("www/assets/json/config.json"));
            zip.write(("{\"glzn\":{\"version\":" + version + "}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** accessCtr/getUserData: the user who sent the request, with organisation and area. */
    private Object userData(Req r) {
        JsonObject user = find("users", "loginname", r.get("sys_loginName"));
        JsonObject out = new JsonObject();
        if (user == null || !user.get("code").getAsString().equals(r.get("sys_code"))) {
            out.addProperty("sys_success", false);
            out.addProperty("sys_err", "未登录");
            return out;
        }
        out.addProperty("sys_success", true);
        out.add("roleCode", user.get("roleCode"));
        out.add("seckey", user.get("seckey"));
        out.add("userdata", user);
        out.add("userInfo", find("contacts", "id", user.get("contactid").getAsString()));
        out.add("organization", find("orgs", "id", user.get("orgid").getAsString()));
        out.add("area", find("areas", "areacode", user.get("areacode").getAsString()));
        return out;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String fileName) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A JSON value of a plain string. */
    public static JsonPrimitive str(Object o) {
        return new JsonPrimitive(String.valueOf(o));
    }

    /** One page of the records: pageNo counts from 1, pageSize rows a page (all rows without pageSize). */
    public static JsonArray page(List<JsonObject> rows, Req r) {
        int size = r.num("pageSize", rows.size()), no = r.num("pageNo", 1);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (no - 1) * size); i < rows.size() && i < no * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** True when the record's field contains the text, or the text is empty. */
    public static boolean has(JsonObject o, String field, String text) {
        return text.isEmpty() || v(o, field).contains(text);
    }

    /** The record's field as text: "" when the record or the field is missing. */
    static String v(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** Copies of the records, as a JSON array. */
    static JsonArray array(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    /** A failed answer with its message. */
    static JsonObject error(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("sys_success", false);
        out.addProperty("sys_err", msg);
        return out;
    }

    /** An area code without its trailing "00" pairs: 350100 holds 350102, 350000 holds both. */
    static String prefix(String code) {
        while (code.endsWith("00")) {
            code = code.substring(0, code.length() - 2);
        }
        return code;
    }

    /** The time of the field, "-N HH:mm" (N days ago) made a date and time. */
    static String when(JsonObject o, String field) {
        if (!v(o, field).startsWith("-")) {
            return v(o, field);
        }
        String[] ago = v(o, field).substring(1).split(" ");
        return java.time.LocalDate.now().minusDays(Integer.parseInt(ago[0])) + " " + ago[1] + ":00";
    }

    /** Stores a small picture under each id of the comma-separated list: the seeded attachments. */
    void pictures(String ids) {
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                files.put(id, new Upload(id + ".png", PICTURE));
            }
        }
    }

    private static final byte[] PICTURE = picture();

    private static byte[] picture() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                img.setRGB(x, y, 0xE8A030);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Adds a record to the table, with a new id unless it has one. */
    public JsonObject insert(String table, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", newId());
        }
        table(table).add(o);
        return o;
    }

    /** The records of the table for which keep answers true. */
    public List<JsonObject> select(String table, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
