// Part of the back-end stand-in (see ArtServer): stores uploaded objects and serves them back by URL
// (Aliyun OSS puts, Qiniu's form upload to "/", and plain GETs of what was stored at /files/<key>).
package artserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Uploads {
    /** The bucket OssCtrl/getSTS names. The OSS SDK puts to an IP endpoint path-style: PUT /<bucket>/<key>. */
    public static final String BUCKET = "jqdiy-art";

    /** Stored objects by key ("artwork/1001/x.jpg"). */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static void register(ArtServer server) {
        // the upload token (Qiniu's form: AK:sign:policy) that the upload screens ask for when they open
        server.route("buyer-index/loadUpdateToken", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("qiniuToken", qiniuToken(3600));
            return out;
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
        if ("POST".equals(method) && "/".equals(path)) {
            qiniuForm(ex);
        } else if ("PUT".equals(method)) {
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

    // ---- Qiniu form upload: POST / multipart {token, crc32, key?, file}; answers {key, hash} ----

    /** The bucket, access key and secret key of the Qiniu upload tokens this stand-in issues and checks. */
    public static final String QINIU_BUCKET = "jqdiy-forum";
    static final String QINIU_AK = "standin-access-key";
    private static final String QINIU_SK = "standin-secret-key";

    /** An upload token as Qiniu makes it: AK:urlsafe-b64(hmac-sha1(SK, policy)):policy, policy = urlsafe-b64(json). */
    public static String qiniuToken(long validSeconds) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", QINIU_BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + validSeconds);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return QINIU_AK + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    private void qiniuForm(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        Map<String, byte[]> fields = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || !multipart(ex.getRequestBody().readAllBytes(), type.substring(b + 9).replace("\"", ""), fields)
                || !fields.containsKey("file")) {
            qiniuAnswer(ex, 400, "{\"error\":\"file is required\"}");
            return;
        }
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        String[] t = token.split(":");
        if (t.length != 3 || !t[0].equals(QINIU_AK) || !t[1].equals(b64(hmac(t[2])))) {
            qiniuAnswer(ex, 401, "{\"error\":\"bad token\"}");
            return;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the deadline is checked. The policy's scope is ignored, so the object is stored
        // under its key whatever bucket the token names; Qiniu would hold the upload to the
        // scope's bucket, and to its key when the scope names one.
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            qiniuAnswer(ex, 401, "{\"error\":\"expired token\"}");
            return;
        }
        byte[] data = fields.get("file");
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (!String.valueOf(crc.getValue()).equals(new String(fields.get("crc32"), StandardCharsets.UTF_8).trim())) {
                qiniuAnswer(ex, 406, "{\"error\":\"crc32 not match\"}");
                return;
            }
        }
        String hash = etag(data);
        // without a key Qiniu names the object by its hash
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
        objects.put(key, data);
        System.out.println("[upload] qiniu " + key + " " + data.length + " bytes");
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", hash);
        qiniuAnswer(ex, 200, out.toString());
    }

    private static void qiniuAnswer(HttpExchange ex, int code, String json) throws IOException {
        ArtServer.answer(ex, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart/form-data body into its parts by field name; false when it is not one. */
    static boolean multipart(byte[] body, String boundary, Map<String, byte[]> fields) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        if (at < 0) {
            return false;
        }
        while (true) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return true;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                return false;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                fields.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2)); // the part ends with CRLF
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's hash of a small (one block) file: urlsafe-b64(0x16 + sha1(data)). */
    static String etag(byte[] data) {
        try {
            // Qiniu hashes files of more than one 4 MB block differently: 0x96 followed by the
            // SHA-1 of the blocks' SHA-1s. This stub always prefixes 0x16 to the SHA-1 of the
            // whole file, so for larger files its hash differs from Qiniu's.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x16);
            out.write(sha1, 0, sha1.length);
            return b64(out.toByteArray());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
