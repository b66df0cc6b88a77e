/*
 * Robolectric tests of the seller's settings tab: sending feedback, the about page, clearing the
 * image cache with and without the storage permission, calling the hotline, and the in-app update
 * that downloads a newer release and opens the installer only when the archive's signature matches
 * the installed app. Each test logs in a seller, opens the settings tab, taps a row by its id, and
 * then checks toasts, dialogs, started intents and the rows the server stored. The update tests
 * call publishRelease and archiveSignedWith before loggedInSeller. Nothing is tapped after login:
 * the download starts on its own once the main screen is up.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jobnew.jqdiy.activity.artwork.AboutAty;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.setting.FeedBackActivity;

import static jobnew.jqdiy.StoreTest.answerPermissionRequest;
import static jobnew.jqdiy.StoreTest.settingsTab;
import static jobnew.jqdiy.StoreTest.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void sendFeedback() {
        MainActivity main = loggedInSeller();
        settingsTab(main);
        tap(main, R.id.ll_2);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // Submitting while the box is still empty shows the empty-content toast at once, with no
        // await. So that check runs on the screen, before any request is sent.
        tap(feedback, R.id.action_right_right);
        assertEquals("内容不能为空！", toast());
        // The leading and trailing spaces are typed on purpose. The stored context below has none,
        // which shows the text is trimmed before it is sent.
        type(feedback, R.id.content, "  希望增加批量上架  ");
        tap(feedback, R.id.action_right_right);
        // Success arrives asynchronously, so the test polls for the toast instead of reading it
        // right away.
        await(() -> "提交成功！".equals(toast()));
        assertTrue(feedback.isFinishing());
        // Index 0 is read because only the second submit can have reached the server. The empty
        // submit before it must not have inserted a row.
        JsonObject f = server.store.table("feedback").get(0);
        assertEquals("希望增加批量上架", str(f, "context"));
        assertEquals("seller", str(f, "userType"));
        // appUserId ties the row to the logged-in seller's id, which nothing on the screen
        // supplies.
        assertEquals(MyApplication.getLoginUserBean().id, str(f, "appUserId"));
    }

    @Test
    public void readAboutUs() {
        MainActivity main = loggedInSeller();
        settingsTab(main);
        tap(main, R.id.ll_6);
        AboutAty about = next(main, AboutAty.class);
        // The content is fetched from the server, so await polls until its prefix appears. The
        // title is fixed and is checked right after.
        await(() -> text(about, R.id.tv_content).startsWith("关于我们："));
        assertEquals("关于", text(about, R.id.acbar_title_on));
    }

    @Test
    public void clearTheImageCache() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written into the cache folder whose size the settings tab shows. One file of
        // 2048 bytes is displayed as 2048 / 1024 = 2.00KB.
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // Try-with-resources closes the stream, so the full 2048 bytes are on disk before the tab
        // measures the folder.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[2048]);
        }
        MainActivity main = loggedInSeller();
        settingsTab(main);
        assertEquals("2.00KB", text(main, R.id.huancunsize));
        tap(main, R.id.ll_4);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清除图片等缓存信息？", shadowOf(ask).getMessage().toString());
        // In this dialog the negative button is the one that clears: the folder is empty after it
        // is clicked.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> cache.list().length == 0);
        // The files are gone before the label changes, so time is allowed to pass. Only then is
        // the empty size read, formatted as 0.0Byte.
        idle(1000);
        assertEquals("0.0Byte", text(main, R.id.huancunsize));
    }

    @Test
    public void clearTheCacheWithoutTheStoragePermission() {
        // the user has taken the storage permission away in the system settings
        storageRevoked();
        // The permission is taken away before login, so the main screen already sees it missing.
        MainActivity main = loggedInSeller();
        settingsTab(main);
        tap(main, R.id.ll_4);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Confirming shows a ProgressDialog first. Its reference is kept in loading because
        // dialog() may return a different dialog later.
        await(() -> dialog() instanceof ProgressDialog && dialog().isShowing());
        Dialog loading = dialog();
        // a second later the app asks for the permission, and the loading dialog is gone
        idle(1000);
        // Without the permission the clear ends in this toast, and the loading dialog must be
        // dismissed rather than left on screen.
        assertEquals("请先开启应用权限！", toast());
        assertFalse("the loading dialog is still showing", loading.isShowing());
    }

    /**
     * The app without the storage permission, as the package manager reports it (Robolectric grants
     * the app every permission its manifest asks for, whatever the grant flags say).
     */
    static void storageRevoked() {
        // getInternalMutablePackageInfo returns the package manager's own record of the app, so
        // editing its array changes what later permission checks see.
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("jobnew.jqdiy");
        for (int i = 0; i < app.requestedPermissions.length; i++) {
            // Each matching entry is set to null rather than removed, so the array keeps its
            // length. If the manifest lists the permission twice, both entries are cleared.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(app.requestedPermissions[i])) {
                app.requestedPermissions[i] = null;
            }
        }
    }

    @Test
    public void callTheHotline() {
        MainActivity main = loggedInSeller();
        settingsTab(main);
        // first time: the app asks for the phone permission, the user refuses (and may be asked again)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        tap(main, R.id.ll_7);
        // Tapping the hotline row asks for CALL_PHONE alone, before any dialog is shown.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Refusing ends in the failure toast, and no call intent is started.
        answerPermissionRequest(main, false);
        assertEquals("获取权限失败", toast());
        // asked again, the user allows it: the number is offered and dialled
        tap(main, R.id.ll_7);
        answerPermissionRequest(main, true);
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog shows the number with dashes. The dial URI drops them, so 4000-123-456
        // becomes tel:4000123456.
        assertEquals("4000-123-456", ((TextView) call.findViewById(R.id.view_commom_content)).getText().toString());
        call.findViewById(R.id.view_commom_submit).performClick();
        // getNextStartedActivity returns the oldest activity start not yet read; here that is the
        // call started from the dialog's submit button.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000123456", dial.getDataString());
    }

    /** A newer release on the server, its file served at its apkUrl. */
    static void publishRelease(String versionCode, String name, byte[] apk) {
        JsonObject v = new JsonObject();
        v.addProperty("appType", "android");
        v.addProperty("userType", "seller");
        v.addProperty("versionCode", versionCode);
        // versionName is derived from the code, so "2" gives "2.0". updLog is the text the update
        // popup shows.
        v.addProperty("versionName", versionCode + ".0");
        v.addProperty("apkUrl", "/files/apk/" + name);
        v.addProperty("updLog", "修复了若干问题");
        server.store.insert("appVersion", v);
        // The same name is used in apkUrl and in the uploads key apk/<name>, so the app downloads
        // exactly these bytes; updateTheApp checks this by the file's length.
        server.uploads.objects.put("apk/" + name, apk);
    }

    /** The system's reading of the archive at that path: this app's package, signed with that key. */
    static void archiveSignedWith(File apk, Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = "jobnew.jqdiy";
        archive.signatures = new Signature[]{signature};
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The info is registered under the absolute path before the file exists. Once the download
        // lands there, reading that archive returns this package name and signature.
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    @Test
    public void updateTheApp() {
        Signature ours = new Signature(new byte[]{1, 2, 3, 4});
        // The installed app gets a signature, and the downloaded archive gets the same one below,
        // so the update should reach the installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("jobnew.jqdiy").signatures = new Signature[]{ours};
        byte[] apk = new byte[40_000];
        // The archive starts with the bytes 'P' and 'K', the header every zip file (and so every
        // APK) begins with. The rest stays zero.
        apk[0] = 'P';
        apk[1] = 'K';
        publishRelease("2", "jqdiy-seller-2.0.apk", apk);
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jqdiy-seller-2.0.apk");
        archiveSignedWith(downloaded, ours);
        MainActivity main = loggedInSeller();
        // Time is allowed to pass after login so the update check can start. The download then
        // finishes asynchronously, so its success toast is awaited.
        idle(2600);
        await(() -> "下载成功".equals(toast()));
        assertTrue(ShadowToast.showedToast("发现新版本！"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("修复了若干问题", ((TextView) popup.getContentView().findViewById(R.id.detail)).getText().toString());
        // The popup holding the release notes was created, but it is no longer showing once the
        // download has finished.
        assertFalse(popup.isShowing());
        assertEquals(40_000, downloaded.length());
        Intent install = null;
        // Every started activity is drained, and the last ACTION_VIEW among them is kept as the
        // installer intent.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                install = i;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer opens the downloaded file itself, by path, with the package-archive MIME
        // type.
        assertEquals(downloaded.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void anUpdateSignedByAnotherKeyIsNotInstalled() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("jobnew.jqdiy").signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        publishRelease("3", "jqdiy-seller-3.0.apk", new byte[1000]);
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "jqdiy-seller-3.0.apk");
        archiveSignedWith(downloaded, new Signature(new byte[]{9, 9, 9, 9}));
        MainActivity main = loggedInSeller();
        idle(2600);
        // The refusal is reported by this toast once the download has finished.
        await(() -> "安装失败！".equals(toast()));
        // Every started activity is drained, and none of them may be the ACTION_VIEW that would
        // open the installer.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }
}
