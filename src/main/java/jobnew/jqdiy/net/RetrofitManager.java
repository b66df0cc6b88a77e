/*
 * Builds the Retrofit instances that turn API interfaces into callable services, with Gson
 * converting JSON bodies.
 */
package jobnew.jqdiy.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static final String TAG = "RetrofitManager";

    /**
     * Both instances are created lazily on first use and then reused for every later call.
     */
    private static Retrofit retrofit = null;
    private static Retrofit progressRetrofit = null;

    private RetrofitManager() {
    }

    /**
     * The first call builds the shared instance, with DateApdater registered for Date fields;
     * later calls only create the service proxy from it.
     */
    public static <T> T createApi(Class<T> clz) {
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateApdater())
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfigSingletonNew.address("http://203.0.113.20:8098/art-app/", "/art-app/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit.create(clz);
    }

    /**
     * Builds a fresh Retrofit for the given base URL on every call, without caching it, so each
     * call can target a different server.
     */
    public static <T> T createApi(Class<T> clz, String mUri) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateApdater())
                .create();
        Retrofit uriRetrofit = new Retrofit.Builder()
                .baseUrl(mUri)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return uriRetrofit.create(clz);
    }


    /**
     * Uses the same base address as createApi, but with a default Gson that has no Date adapter
     * registered.
     */
    public static <T> T createApi4File(Class<T> clz) {
        if (progressRetrofit == null) {
            progressRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfigSingletonNew.address("http://203.0.113.20:8098/art-app/", "/art-app/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return progressRetrofit.create(clz);
    }
}
