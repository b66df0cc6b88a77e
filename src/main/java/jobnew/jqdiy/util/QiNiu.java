/*
 * Uploads picture files to Qiniu storage with a token fetched earlier. getToken has to be called,
 * and its reply stored, before upload will work; without a token, upload fails at once. Each
 * upload gets a random key. One UploadManager is shared by all uploads. It is built on first use
 * and built again whenever the server property has changed, so the upload host can be switched
 * while the app runs.
 */
package jobnew.jqdiy.util;

import android.content.Context;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.net.PublicNet;

/**
 * Picture upload to Qiniu for forum comments. The upload token comes from the back end
 * (buyer-index/loadUpdateToken, kept in MyApplication.QITOKEN). Uploads go to the host named by
 * the system property "jqdiy.server" (e.g. "http://127.0.0.1:8098") over http when it is set,
 * else to Qiniu's own upload hosts.
 */
public class QiNiu {

    /**
     * The cached manager and the property value it was built for; both are read and written only
     * inside the synchronized uploadManager().
     */
    private static UploadManager uploadManager;
    private static String uploadServer;

    /** Asks the back end for a fresh upload token; the reply replaces MyApplication.QITOKEN. */
    public static void getToken(Context context) {
        PublicNet.getQitoken();
    }

    /**
     * Uploads the file under a new key ("forum/<uuid>.<extension>"); handler.complete gets that key,
     * which the callers append to the address of the stored files (the SDK hands back the key it
     * was given, not one the storage side chose). Throws IllegalStateException when no token has
     * arrived yet.
     */
    public static void upload(String filePath, UpCompletionHandler handler) {
        String token = MyApplication.getQITOKEN();
        if (token == null || token.length() == 0) {
            // The exception is thrown in the caller's thread, and the handler is not called in
            // this case.
            throw new IllegalStateException("上传凭证未获取，");
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Example: "photo.jpg" gives "forum/<random uuid>.jpg" and "x.tar.gz" keeps only ".gz". A
        // name without a dot gets no extension.
        String key = "forum/" + UUID.randomUUID() + (dot >= 0 ? name.substring(dot) : "");
        uploadManager().put(filePath, key, token, handler, null);
    }

    private static synchronized UploadManager uploadManager() {
        String server = System.getProperty("jqdiy.server");
        // A blank property counts as unset, so uploads go to the default hosts.
        if (server != null && server.trim().length() == 0) {
            server = null;
        }
        // A new manager is built when there is none yet or the property differs from the last
        // build, including a change from set to unset.
        if (uploadManager == null || !same(server, uploadServer)) {
            if (server != null) {
                // The SDK's usage log goes to Qiniu's own log host; with a local back end none
                // is kept or sent.
                Config.isRecord = false;
                Config.isUpload = false;
                // Only the host and port of the property are passed to the zone, over plain http.
                Configuration config = new Configuration.Builder()
                        .zone(new FixedZone(new String[]{hostAndPort(server)}))
                        .useHttps(false)
                        .build();
                uploadManager = new UploadManager(config);
            } else {
                uploadManager = new UploadManager();
            }
            uploadServer = server;
        }
        return uploadManager;
    }

    /** "http://127.0.0.1:8098/x" → "127.0.0.1:8098". */
    private static String hostAndPort(String server) {
        String host = server.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        return slash >= 0 ? host.substring(0, slash) : host;
    }

    private static boolean same(String a, String b) {
        // Null-safe equality: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }
}
