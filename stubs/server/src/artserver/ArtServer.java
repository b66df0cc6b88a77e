// Stand-in for the app's back end (…/art-app/), which can't be had here: a small working replacement on the
// JDK's HTTP server with Gson, data held in memory. It serves only the paths the app calls (see the *Routes
// classes beside it), answering in the app's envelope {header:{ret, err[], msg[]}, data:{…}}.
package artserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ArtServer {
    /** The header's ret on success; the app's RespsHeader(New).SUCCESS. */
    public static final String SUCCESS = "0";
    public static final String FAIL = "1";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A handler answers with the envelope's data, or throws Fail with the message the app shows. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** The message goes to header.err[0] and header.msg[0]. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public final Store store = new Store();
    public final Uploads uploads = new Uploads();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    public ArtServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        StoreRoutes.register(this);
        ArtworkRoutes.register(this);
        OrderRoutes.register(this);
        ServiceRoutes.register(this);
        ShopRoutes.register(this);
        ForumRoutes.register(this);
        WalletRoutes.register(this);
        MessageRoutes.register(this);
        NeedRoutes.register(this);
        LegacyRoutes.register(this);
        Uploads.register(this);
        reset();
    }

    /** The reference lists (regions, area codes, texts, categories…), by area, in stubs/server/data. */
    static final String[] DATA = {"reference", "store", "artwork", "order", "service", "shop", "forum", "wallet", "message", "need", "legacy"};

    /** Back to a fresh server: no records but the reference lists. */
    public void reset() {
        store.clear();
        uploads.objects.clear();
        for (String name : DATA) {
            InputStream in = ArtServer.class.getResourceAsStream(name + ".json");
            if (in == null) {
                continue;
            }
            try (Reader r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
                store.load(JsonParser.parseReader(r).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public ArtServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting (system property jqdiy.server) takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/art-app/")) {
                answer(ex, 200, "application/json", api(path.substring("/art-app/".length()), ex));
            } else {
                Uploads.serve(this, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] api(String path, HttpExchange ex) throws Exception {
        Handler handler = routes.get(path);
        JsonObject header = new JsonObject();
        JsonObject out = new JsonObject();
        out.add("header", header);
        if (handler == null) {
            return fail(out, header, "no such path: " + path);
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Req req = new Req(body, query(ex.getRequestURI()));
        System.out.println("[art-app] " + path + " " + body);
        try {
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            header.addProperty("ret", SUCCESS);
            header.add("err", new com.google.gson.JsonArray());
            header.add("msg", new com.google.gson.JsonArray());
            out.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
            return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            return fail(out, header, f.getMessage());
        }
    }

    private static byte[] fail(JsonObject out, JsonObject header, String message) {
        header.addProperty("ret", FAIL);
        com.google.gson.JsonArray err = new com.google.gson.JsonArray();
        err.add(message);
        header.add("err", err);
        header.add("msg", err);
        out.add("data", JsonNull.INSTANCE);
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static void answer(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.endsWith("json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /**
     * Standalone: java artserver.ArtServer [seed.json]; port from the system property jqdiy.port (default 8098).
     * The seed file holds records by table ({"artOrder":[{…}], …}) for what only buyers would make.
     */
    public static void main(String[] args) throws Exception {
        ArtServer server = new ArtServer(Integer.getInteger("jqdiy.port", 8098));
        if (args.length > 0) {
            try (Reader r = Files.newBufferedReader(Path.of(args[0]))) {
                server.store.load(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        server.start();
        System.out.println("art-app stand-in listening on " + server.url() + "/art-app/");
    }
}
