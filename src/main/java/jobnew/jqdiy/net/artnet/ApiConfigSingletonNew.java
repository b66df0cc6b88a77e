/*
 * Builds and caches Retrofit implementations of ApiConfigNew, one per base address: the app
 * backend, which a system property can redirect, the WeChat host, and one more host. Each getter
 * creates its instance on first use inside a lock on the class and returns the same instance
 * afterwards. Only the backend instance uses the shared client with 60-second timeouts.
 */
package jobnew.jqdiy.net.artnet;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiConfigSingletonNew {
    public static ApiConfigNew apiconfig = null;
    private static ApiConfigNew wxconfig = null;
    public static ApiConfigNew rongIMfig = null;
    /**
     * Computed once, when the class initializes, so jqdiy.server must be set before this class is
     * first used. Changing the property afterwards does not move the base.
     */
    public static String SERVIER = address(ApiConfigNew.SERVIER_NEW, "/art-app/");
    private static Retrofit retrofit;
    /**
     * Connect, read and write timeouts are all 60 seconds. The WeChat and third builders pass no
     * client, so Retrofit gives each of them its own default OkHttpClient with default timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The address setting: when the system property jqdiy.server is set (e.g. http://127.0.0.1:8098),
     * an address the code names is taken from that server at the given path; otherwise it stands.
     */
    public static String address(String named, String path) {
        String server = System.getProperty("jqdiy.server");
        // Retrofit requires the base to end in "/", so path must keep its trailing slash. A path
        // of "/art-app" would make Retrofit.Builder.baseUrl throw.
        return server == null ? named : server + path;
    }

    public static ApiConfigNew getApiconfig() {
        if (apiconfig == null) {
            synchronized (ApiConfigSingletonNew.class) {
                if (apiconfig == null) {
                    // Builds both the retrofit field and apiconfig. The second null check stops
                    // two threads that passed the first check from building it twice.
                    reSetUrl();
                }
            }
        }
        return apiconfig;
    }

    private static void reSetUrl() {
        // Converter factories are tried in order. The scalars factory handles only String,
        // primitive and boxed types, so ReqstNew bodies and the typed replies fall through to
        // Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(SERVIER)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiconfig = retrofit.create(ApiConfigNew.class);
    }


    public static ApiConfigNew getWxApiConfigNew() {
        if (wxconfig == null) {
            synchronized (ApiConfigSingletonNew.class) {
                if (wxconfig == null) {

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ApiConfigNew.WESERVIER)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    wxconfig = retrofit.create(ApiConfigNew.class);
                }
            }
        }
        return wxconfig;
    }

    public static ApiConfigNew getRongIMfig() {
        if (rongIMfig == null) {
            synchronized (ApiConfigSingletonNew.class) {
                if (rongIMfig == null) {

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(ApiConfigNew.RONGSERVIER)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    rongIMfig = retrofit.create(ApiConfigNew.class);
                }
            }
        }
        return rongIMfig;
    }
}
