package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import artserver.Req;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.ShopspecActivity;
import jobnew.jqdiy.activity.my.ShoptwospaceActivity;
import jobnew.jqdiy.activity.my.UploadShopActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    @Test
    public void s7_addAndRenameInStoreCategories() {
        UploadShopActivity upload = openUploadShop(loggedInSeller());
        click(upload, R.id.storefl);
        ShopspecActivity first = next(upload, ShopspecActivity.class);
        ListView list = (ListView) first.findViewById(R.id.listview);

        click(first, R.id.action_right_right);
        popupConfirm("油画");
        await(() -> row(list, "油画") != null);
        row(list, "油画").findViewById(R.id.countlinea).performLongClick();
        popupConfirm("国画");
        await(() -> row(list, "国画") != null);
        JsonObject top = server.store.findBy("storeClassify", "name", "国画");
        assertEquals("", Req.str(top, "storeClassifyId"));
        assertEquals(1, server.store.table("storeClassify").size());

        row(list, "国画").findViewById(R.id.countlinea).performClick();
        ShoptwospaceActivity second = next(first, ShoptwospaceActivity.class);
        ListView list2 = (ListView) second.findViewById(R.id.listview);
        click(second, R.id.action_right_right);
        popupConfirm("山水");
        await(() -> row(list2, "山水") != null);
        JsonObject two = server.store.findBy("storeClassify", "name", "山水");
        assertEquals(Req.str(top, "id"), Req.str(two, "storeClassifyId"));

        // choosing a second-level category closes both screens and fills in the goods form
        row(list2, "山水").findViewById(R.id.countlinea).performClick();
        assertTrue(first.isFinishing() && second.isFinishing());
        backTo(upload);
        assertEquals("山水", text(upload, R.id.twospace));
    }

    // ---- helpers

    /** MainActivity "+" → 上传商品 (once the address list has loaded). */
    private static UploadShopActivity openUploadShop(MainActivity main) {
        await(() -> MyApplication.adresslist != null);
        click(main, R.id.sendneed);
        dialogWith(R.id.rl_2).findViewById(R.id.rl_2).performClick();
        return next(main, UploadShopActivity.class);
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** Types into the shown input popup and confirms it. */
    private static void popupConfirm(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((TextView) popup.getContentView().findViewById(R.id.inputeditext)).setText(text);
        popup.getContentView().findViewById(R.id.queren).performClick();
    }

    /** The shown row of the list holding the text, or null. */
    private static View row(ListView list, String text) {
        idle(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    /** The screens above it have closed: the activity comes back to the front. */
    private static void backTo(Activity a) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }
}
