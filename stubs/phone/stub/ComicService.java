/*
 * Stand-in for the app's comic server and its image hosts. The real services cannot be reached
 * here, so this is a small working replacement: an HTTP server on 127.77.0.1:80 (the host names
 * are mapped to that address by stubs/hosts via -Djdk.net.hosts.file) that answers the comic
 * service's JSON requests from stubs/data and serves images and packages from stubs/files.
 * The data folder is the system property "stubs.dir" (default "stubs", relative to the working
 * directory).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ComicService {
    private static final Pattern ID = Pattern.compile("[0-9A-Za-z_-]+");
    private static final List<String> INSTALLS = new ArrayList<>();
    private static final List<String> REQUESTS = new ArrayList<>();
    private static volatile boolean streaming;
    private static volatile boolean hangingUp;
    private static HttpServer server;
    private static ExecutorService pool;

    private ComicService() {}

    /** Starts the server on 127.77.0.1:80; does nothing if it is already running. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.77.0.1"), 80), 0);
            s.createContext("/cartoon-mobile/services/comic/service", ComicService::service);
            s.createContext("/", ComicService::file);
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "comic-service");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
            synchronized (REQUESTS) {
                REQUESTS.clear();
            }
        } catch (IOException e) {
            throw new IllegalStateException("comic service could not start", e);
        }
    }

    /** Stops the server; start() may be called again afterwards. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** The app_ids recorded by req_apk_install, in order. */
    public static List<String> installs() {
        synchronized (INSTALLS) {
            return new ArrayList<>(INSTALLS);
        }
    }

    /** The request types the service has been sent since it last started, in order. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /**
     * Whether files go out as many hosts send them: as a stream of no stated length, and
     * gzip-compressed for a client whose Accept-Encoding takes gzip. Off, each has its length.
     */
    public static void streamFiles(boolean on) {
        streaming = on;
    }

    /** Whether each file is cut off halfway, as when a connection drops: its length is sent, then half. */
    public static void hangUpInFiles(boolean on) {
        hangingUp = on;
    }

    private static Path dir() {
        return Paths.get(System.getProperty("stubs.dir", "stubs")).toAbsolutePath().normalize();
    }

    private static void service(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("request"))
                request = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        send(ex, 200, "application/json; charset=utf-8", reply(request).getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to one "request" field: res_code "0" and the answer, or res_code "1" and param {}. */
    private static String reply(String request) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(request == null ? "{}" : request);
            synchronized (REQUESTS) {
                REQUESTS.add(req.optString("type"));
            }
            reply.put("id", req.opt("id")).put("type", req.opt("type"));
            JSONObject param = new JSONObject(req.optString("param", "{}"));
            reply.put("param", answer(req.optString("type"), param)).put("res_code", "0").put("message", "ok");
        } catch (IllegalArgumentException e) {
            return error(reply, e.getMessage());
        } catch (Exception e) {
            return error(reply, "bad request: " + e);
        }
        return reply.toString();
    }

    private static String error(JSONObject reply, String message) {
        try {
            return reply.put("res_code", "1").put("message", message).put("param", new JSONObject()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reply's param for a request; IllegalArgumentException when what it asks for is unknown. */
    private static JSONObject answer(String type, JSONObject param) throws Exception {
        switch (type) {
            case "req_apk_install":
                synchronized (INSTALLS) {
                    INSTALLS.add(param.optString("app_id"));
                }
                return new JSONObject();
            case "req_apk_list":
                return read("apps.json");
            case "req_apk_detail": {
                JSONArray apps = read("apps.json").getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++)
                    if (apps.getJSONObject(i).optString("app_id").equals(param.optString("app_id")))
                        return apps.getJSONObject(i);
                throw new IllegalArgumentException("app not found: " + param.optString("app_id"));
            }
            case "req_getcomic_comic":
                return byId("comic", param.optString("comic_id"));
            case "req_getchapter_comic":
                return byId("chapter", param.optString("chapter_id"));
            default:
                throw new IllegalArgumentException("unknown request type: " + type);
        }
    }

    private static JSONObject byId(String folder, String id) throws Exception {
        if (!ID.matcher(id).matches() || !Files.isRegularFile(dir().resolve("data").resolve(folder).resolve(id + ".json")))
            throw new IllegalArgumentException(folder + " not found: " + id);
        return read(folder + "/" + id + ".json");
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(dir().resolve("data").resolve(name)), StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        Path base = dir().resolve("files");
        Path f = slash < 0 || path.contains("..") ? null : base.resolve(path.substring(slash + 1)).normalize();
        if (f == null || !f.startsWith(base) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        byte[] data = Files.readAllBytes(f);
        if (hangingUp) {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data, 0, data.length / 2);
            ex.getResponseBody().flush();
            ex.close(); // closes the connection, short of the length it gave
            return;
        }
        if (!streaming) {
            send(ex, 200, type, data);
            return;
        }
        String accepts = ex.getRequestHeaders().getFirst("Accept-Encoding");
        boolean gzip = accepts != null && accepts.contains("gzip");
        ex.getResponseHeaders().set("Content-Type", type);
        if (gzip) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
            out.write(data);
        }
        ex.close();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        ex.close();
    }
}
