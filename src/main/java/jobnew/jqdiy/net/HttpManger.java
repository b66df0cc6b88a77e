/*
 * Lazily creates one process-wide AsyncHttpClient, so every download shares its connection
 * settings and thread pool.
 */
package jobnew.jqdiy.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

/**
 * One shared android-async-http client, used for file downloads.
 */
public class HttpManger {
    private static HttpManger ins;
    private final AsyncHttpClient client = new AsyncHttpClient();

    private HttpManger() {
    }

    /**
     * synchronized, so that two threads making the first call cannot create two clients.
     */
    public static synchronized HttpManger getIns() {
        if (ins == null) {
            ins = new HttpManger();
        }
        return ins;
    }

    public RequestHandle get(String url, FileAsyncHttpResponseHandler handler) {
        // The handler receives the body as a file. The returned handle lets the caller cancel the
        // download.
        return client.get(url, handler);
    }
}
