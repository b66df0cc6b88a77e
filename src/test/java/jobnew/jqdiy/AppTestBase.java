package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import artserver.AccountRoutes;
import artserver.ArtServer;
import com.google.gson.JsonObject;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.sendneed.ChoiceyusuanActivity;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.view.photochoice.AlbumItemActivity;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
        Gallery.PATHS.clear();
        // each test has its own storage card, and FileProvider keeps the folders of the first one it saw
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A registered seller whose store is open (all four opening steps approved: authType "2"), as the stand-in holds it. */
    protected static JsonObject seller(String phone, String password) {
        JsonObject u = AccountRoutes.newUser(server.store, phone, password);
        JsonObject store = new JsonObject();
        store.addProperty("userId", u.get("id").getAsString());
        store.addProperty("storeName", "测试艺术馆");
        store.addProperty("storeStep", "over");
        store.addProperty("isAgree", "yes");
        store.addProperty("storeStat", "normal");
        store.addProperty("authType", "2");
        server.store.insert("store", store);
        u.addProperty("storeId", store.get("id").getAsString());
        return u;
    }

    /** The seller loggedInSeller() logs in, as the stand-in holds it. */
    protected static JsonObject me() {
        return server.store.findBy("appUser", "username", "13800000001");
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

    /** The SMS code the stand-in texted to that phone, read as the user reads it off the phone. */
    protected static String smsTo(String phone) {
        await(() -> server.store.findBy("sms", "phone", phone) != null);
        return server.store.findBy("sms", "phone", phone).get("code").getAsString();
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

    /** Taps a view as a user can: one on screen, with a size, enabled. */
    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        String name = a.getResources().getResourceEntryName(id);
        assertTrue(name + " is not on screen", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " is disabled", v.isEnabled());
        v.performClick();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** The texts of the text views in the tree, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(text(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first view of the tree (itself, then its children, depth first) that matches, or null. */
    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view of the tree showing that text, or null. */
    protected static TextView find(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && text.equals(text(v)));
    }

    /** The first view of that type in the tree, or null. */
    protected static <V extends View> V first(View root, Class<V> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** Clicks the view that shows the text. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row with that text in the dialog shown last (the app's action sheets). */
    protected static void tapInDialog(String text) {
        idle(0);
        clickText(dialog().getWindow().getDecorView(), text);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into the shown input popup and confirms it. */
    protected static void popupInput(String text) {
        assertTrue(popup().isShowing());
        ((TextView) popup().getContentView().findViewById(R.id.inputeditext)).setText(text);
        popup().getContentView().findViewById(R.id.queren).performClick();
    }

    /** Waits for the callbacks, and for the screen to be drawn again, until the condition holds. */
    protected static void drawn(BooleanSupplier condition) {
        await(() -> {
            idle(20);
            return condition.getAsBoolean();
        });
    }

    /** The row the list shows at that place, once it is drawn. */
    protected static View row(ViewGroup list, int i) {
        drawn(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** The row of the list's item at that place (after its header rows), as the list's adapter makes it. */
    protected static View item(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The items the list holds (not its header and footer rows). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A list, or the list inside a pull-to-refresh one. */
    protected static ListView list(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    protected static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    protected static void result(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle(0);
    }

    /** The screens above it have closed: the activity comes back to the front. */
    protected static void backTo(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle(0);
    }

    // ---- lists, pickers and fragments ----

    /** Attaches the fragment to a host activity, as the app attaches its fragments (through the FragmentManager). */
    protected static <F extends Fragment> F attach(F fragment) {
        return attach(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
    }

    /** Attaches the fragment to that screen, as the app attaches its fragments. */
    protected static <F extends Fragment> F attach(FragmentActivity host, F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(0);
        return fragment;
    }

    /** Taps the item with that text in a list or grid. */
    protected static void pick(AbsListView list, String label) {
        View row = row(list, label);
        assertNotNull("no " + label, row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps a picker field of the need form and chooses the entry with that label. */
    protected static void pickDict(Activity form, int field, String label) {
        click(form, field);
        ChoiceyusuanActivity picker = next(form, ChoiceyusuanActivity.class);
        ListView list = picker.findViewById(R.id.listiew);
        await(() -> row(list, label) != null);
        pick(list, label);
        result(form, picker);
    }

    /** Taps a time field, then sets the date and the time of day in the two dialogs that follow. */
    protected static void pickTime(Activity form, int field, int year, int month, int day, int hour, int minute) {
        click(form, field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The row that shows that text (scrolled onto the screen), or null. */
    protected static View row(AbsListView list, String text) {
        for (int p = -1; p < list.getCount(); p++) {
            if (p >= 0) {
                list.setSelection(p);
            }
            idle(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    // ---- the device's pictures ----

    /** The device's picture gallery (MediaStore): the pictures on the device, by path, in one album. */
    public static class Gallery extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
            MatrixCursor c = new MatrixCursor(columns);
            for (String p : PATHS) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? p
                            : columns[i].equals(MediaStore.Images.Media.BUCKET_ID) ? "1"
                            : columns[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "DCIM" : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /** The media scan of a file handed to the camera app: the camera app writes to the file's own address. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture (PNG) on the device's storage card, which is in; the gallery lists it. */
    protected static File photo(String name, int width, int height) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        img.setRGB(width / 2, height / 2, 0xff0000);
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
        Gallery.PATHS.add(f.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return f;
    }

    /** The stand-in serves the picture uploaded from the photo at its address under /files/ (a picture of its width). */
    protected static void assertUploaded(String url, String photo) throws IOException {
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        BitmapFactory.Options served = new BitmapFactory.Options();
        served.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getInputStream(), null, served);
        BitmapFactory.Options taken = new BitmapFactory.Options();
        taken.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, taken);
        assertEquals(taken.outWidth, served.outWidth);
    }

    /** What the user allows when the app asks: the camera and the storage. */
    protected static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The form's add-picture cell (the last of its picture grid gridviewp) is tapped. */
    protected static void addPictureCell(Activity form) {
        GridView grid = (GridView) form.findViewById(R.id.gridviewp);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 400);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.bbspic).performClick();
    }

    /** In the picture selector the form opened: the pictures → 完成(n/max); its answer goes back to the form. */
    protected static void pickInSelector(Activity form, int max, String... paths) {
        MultiImageSelectorActivity picker = next(form, MultiImageSelectorActivity.class);
        GridView pictures = first(picker.getWindow().getDecorView(), GridView.class);
        for (String path : paths) {
            for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
                if (path.equals(pictures.getAdapter().getItem(i))) {
                    pictures.performItemClick(null, i, i);
                }
            }
        }
        clickText(picker.getWindow().getDecorView(), "完成(" + paths.length + "/" + max + ")");
        result(form, picker);
    }

    /** In the shown picture sheet: 从相册中选择 → the album → its pictures → 确定 (the storage allowed). */
    protected static void pickFromAlbum(Activity form, String... paths) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapInDialog("从相册中选择");
        AlbumsActivity albums = next(form, AlbumsActivity.class);
        GridView albumGrid = (GridView) albums.findViewById(R.id.album_gridv);
        await(() -> albumGrid.getAdapter().getCount() > 0);
        albumGrid.performItemClick(null, 0, 0);
        AlbumItemActivity album = next(albums, AlbumItemActivity.class);
        GridView pictures = (GridView) album.findViewById(R.id.album_item_gridv);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 720, 1280);
        for (String path : paths) {
            for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
                if (path.equals(((PhotoUpImageItem) pictures.getAdapter().getItem(i)).getImagePath())) {
                    pictures.performItemClick(pictures.getChildAt(i), i, i);
                }
            }
        }
        click(album, R.id.action_right_title);
        assertTrue(album.isFinishing() && albums.isFinishing());
        backTo(form);
    }
}
