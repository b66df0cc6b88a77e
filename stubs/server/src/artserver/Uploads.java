// Part of the back-end stand-in (see ArtServer): stores uploaded objects and serves them back by URL
// (Aliyun OSS puts by path, Qiniu's form upload, and plain GETs of what was stored).
package artserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Uploads {
    /** Stored objects by path ("/bucket/artwork/1/x.jpg"). */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    static void register(ArtServer server) {
    }

    static void serve(ArtServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            OBJECTS.put(path, ex.getRequestBody().readAllBytes());
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
            ArtServer.answer(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) && OBJECTS.containsKey(path)) {
            ArtServer.answer(ex, 200, "application/octet-stream", OBJECTS.get(path));
        } else {
            ArtServer.answer(ex, 404, "text/plain", ("no object " + path).getBytes());
        }
    }
}
