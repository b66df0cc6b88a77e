// Part of the back-end stand-in (see ArtServer): stores uploaded objects and serves them back by URL
// (Aliyun OSS puts, and plain GETs of what was stored at /files/<key>).
package artserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Uploads {
    /** The bucket OssCtrl/getSTS names. The OSS SDK puts to an IP endpoint path-style: PUT /<bucket>/<key>. */
    public static final String BUCKET = "jqdiy-art";

    /** Stored objects by key ("artwork/1001/x.jpg"). */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static void register(ArtServer server) {
        // the legacy upload token (Qiniu's form: key:sign:policy) that the upload screens ask for when they open
        server.route("buyer-index/loadUpdateToken", r -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "art");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String token = "standin:" + Long.toHexString(AccountRoutes.RANDOM.nextLong()) + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JsonObject rec = new JsonObject();
            rec.addProperty("token", token);
            rec.add("policy", policy);
            server.store.insert("uploadToken", rec);
            JsonObject data = new JsonObject();
            data.addProperty("qiniuToken", token);
            return data;
        });
    }

    static void serve(ArtServer server, HttpExchange ex) throws IOException {
        server.uploads.handle(ex);
    }

    /** The key of a stored object from the URL path it was put at. */
    static String key(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.startsWith(BUCKET + "/") ? p.substring(BUCKET.length() + 1) : p;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            objects.put(key(path), bytes);
            System.out.println("[upload] PUT " + path + " " + bytes.length + " bytes");
            // what OSS answers a put with: the object's MD5 as its ETag
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
            ArtServer.answer(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) && path.startsWith("/files/") && objects.containsKey(path.substring(7))) {
            String key = path.substring(7);
            String type = URLConnection.guessContentTypeFromName(key);
            ArtServer.answer(ex, 200, type == null ? "application/octet-stream" : type, objects.get(key));
        } else {
            ArtServer.answer(ex, 404, "text/plain", ("no object " + path).getBytes());
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
