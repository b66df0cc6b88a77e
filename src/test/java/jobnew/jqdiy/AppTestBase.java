package jobnew.jqdiy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import artserver.AccountRoutes;
import artserver.ArtServer;
import com.google.gson.JsonObject;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the back-end stand-in, started in-process on a free port; the
 * address setting (system property jqdiy.server) points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static ArtServer server;

    @Before
    public void freshServer() throws Exception {
        if (server == null) {
            server = new ArtServer(0).start();
            System.setProperty("jqdiy.server", server.url());
        }
        server.reset();
        // the process-wide session the app keeps in statics outlives one test's application
        MyApplication.loginUserBean = null;
        MyApplication.adresslist = null;
    }

    /** A registered seller whose store is open (all four opening steps approved), as the stand-in holds it. */
    protected static JsonObject seller(String phone, String password) {
        JsonObject u = AccountRoutes.newUser(server.store, phone, password);
        JsonObject store = new JsonObject();
        store.addProperty("userId", u.get("id").getAsString());
        store.addProperty("storeName", "测试艺术馆");
        store.addProperty("storeStep", "over");
        store.addProperty("isAgree", "yes");
        store.addProperty("storeStat", "normal");
        store.addProperty("authType", "store");
        server.store.insert("store", store);
        u.addProperty("storeId", store.get("id").getAsString());
        return u;
    }

    /** Logs in through the login screen as a user would, and returns the main screen it opens. */
    protected static MainActivity login(String phone, String password) {
        LogingActivity screen = Robolectric.buildActivity(LogingActivity.class).setup().get();
        type(screen, R.id.phonenum, phone);
        type(screen, R.id.password, password);
        click(screen, R.id.loging);
        return next(screen, MainActivity.class);
    }

    /** A seller with an open store, logged in: the main screen, once its store dashboard has loaded. */
    protected static MainActivity loggedInSeller() {
        seller("13800000001", "abc123");
        MainActivity main = login("13800000001", "abc123");
        TextView balance = (TextView) main.findViewById(R.id.tv_balance);
        await(() -> balance.getText().toString().startsWith("¥"));
        return main;
    }

    /**
     * Waits until every call made to the back end is answered and its answer handled, so that no answer of
     * one test reaches the next one's screens.
     */
    @After
    public void noAnswerLeft() {
        answered();
    }

    /** Waits until every call made to the back end is answered and its answer handled. */
    protected static void answered() {
        List<Dispatcher> calls = new ArrayList<>();
        try {
            Field client = ApiConfigSingletonNew.class.getDeclaredField("client");
            client.setAccessible(true);
            calls.add(((OkHttpClient) client.get(null)).dispatcher());
            for (String name : new String[]{"retrofit", "progressRetrofit"}) {
                Field f = RetrofitManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Retrofit r = (Retrofit) f.get(null);
                if (r != null) {
                    calls.add(((OkHttpClient) r.callFactory()).dispatcher());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        await(() -> calls.stream().allMatch(d -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0));
        idle(0);
    }

    /** Runs the main looper until the condition holds (callbacks of Retrofit and loopj arrive there). */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000; // a slow machine loads a library (and Robolectric instruments it) on first use
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another screen, starts it as the system would, and lets it load. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextIntent(from)) != null);
        Intent intent = started[0];
        ComponentName target = intent.getComponent();
        if (target == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, ri);
            target = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (!expected.getName().equals(target.getClassName())) {
            throw new AssertionError("started " + target.getClassName() + ", expected " + expected.getName());
        }
        A screen = (A) Robolectric.buildActivity(expected, intent).setup().get();
        answered(); // what the screen loads as it opens is in before the user acts, as on a device
        return screen;
    }

    private static Intent nextIntent(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
