/*
 * Launches the app as a device launcher would and follows the chain of screens it starts on its
 * own, saving a PNG of each. freshServer starts a local ArtServer only when no jqdiy.server
 * property is set, then publishes that server's URL in the property. start resolves the launcher
 * activity and builds each screen with Robolectric. For each screen it waits, draws the window's
 * decor view into a bitmap, and then follows the next intent that was started, for at most five
 * screens.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import artserver.ArtServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the back-end stand-in (unless -Djqdiy.server names one already running), then the
 * app from its launcher as the device would: MyApplication, the launcher activity, and each screen it hands on
 * to, saving a screenshot of each under target/screens/. It drives nothing beyond what the launcher does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Override
    public void freshServer() throws Exception {
        // When the property is already set, no server is started here, and the run uses the server
        // it names.
        if (System.getProperty("jqdiy.server") == null) {
            // The port comes from jqdiy.port and defaults to 8098. The URL is stored back into
            // jqdiy.server so later code finds the server the same way as an external one.
            server = new ArtServer(Integer.getInteger("jqdiy.port", 8098)).start();
            System.setProperty("jqdiy.server", server.url());
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first launcher match. If the manifest declares no launcher activity, get(0)
        // throws and the run fails before any screen is built.
        Intent intent = launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The loop ends when a screen starts nothing further or after five screens, so a chain of
        // screens that keep starting each other cannot run forever.
        for (int n = 1; intent != null && n <= 5; n++) {
            // Each hop's class is read from the component of the intent that was actually started,
            // so the run visits exactly what the app launched.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            // Waits before drawing so the capture shows the screen after its start-up work rather
            // than a blank first frame.
            idle(3000);
            View decor = screen.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // With n = 2 the file is named "2-" plus the activity's simple name plus ".png". The
            // number keeps the files in visit order.
            File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + cls.getName() + " -> " + png);
            // Checks intents started by the screen first, then those started through the
            // application context, because a screen may launch its successor from either.
            intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }
}
