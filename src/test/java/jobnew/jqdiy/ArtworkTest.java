/*
 * Drives the seller's artwork screens end to end: releasing an artwork with appearance photos, the
 * release form's checks, taking an artwork off sale and deleting it, paging, turning the best bid
 * into an order, and editing. Each test logs a seller in with loggedInSeller and puts artworks and
 * bids straight into the back end's tables with artwork and bid. It then works the screens with
 * the base class's click, type and next helpers. Finally it checks both what the screens show and
 * the records the back end holds. JUnit runs the base class's @Before freshServer first, so the
 * gallery picture added by device is not cleared.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jobnew.jqdiy.activity.artwork.ArtworkDaiFuKuanDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkManageAty;
import jobnew.jqdiy.activity.artwork.ArtworkManageDetailsAty;
import jobnew.jqdiy.activity.artwork.CollectionDetailsAty;
import jobnew.jqdiy.activity.artwork.FenLeiAty;
import jobnew.jqdiy.activity.artwork.MyOrderAty;
import jobnew.jqdiy.activity.artwork.ReleaseArtworkAty;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListBean;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen1;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.view.NoScrollGridView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArtworkTest extends AppTestBase {

    /** The device: a picture in its gallery, and the app allowed the camera and storage. */
    @Before
    public void device() throws Exception {
        // An 8 by 8 PNG under DCIM on a mounted card, which the gallery provider lists; it is
        // added after the base class has emptied the gallery's path list for this test.
        photo = photo("vase.png", 8, 8);
        // Granted up front so the camera and album flows in the tests don't stop at a permission
        // prompt.
        allowCameraAndStorage();
    }

    /**
     * The picture both the gallery pick and the simulated camera use; tests compare the uploaded
     * file with it, byte for byte or by width.
     */
    File photo;

    /** The drawn row showing that text in its view of that id. */
    static View row(ViewGroup list, int id, String text) {
        // A one-element array lets the lambda hand the matching row out.
        View[] found = new View[1];
        // drawn idles the looper 20 ms at a time until a row matches, failing after 30 s, so this
        // never returns null; a null text matches the first row that has a view of that id.
        drawn(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                // The view of that id must be a TextView, or the cast fails.
                if (v != null && (text == null || text.equals(((TextView) v).getText().toString()))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Checks the rows drawn now, without waiting; the tests wrap it in drawn to wait until a row
     * has gone.
     */
    static boolean shows(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** An artwork of the seller's store, on sale, as art/save stores it. */
    static JsonObject artwork(JsonObject seller, String name, String price) {
        // Written straight into the back end's art table, bypassing the release form; status
        // putaway puts it among the artworks on sale.
        JsonObject art = new JsonObject();
        art.addProperty("storeId", seller.get("storeId").getAsString());
        art.addProperty("userId", seller.get("id").getAsString());
        art.addProperty("status", "putaway");
        art.addProperty("iseexamine", "");
        art.addProperty("starTime", String.valueOf(System.currentTimeMillis()));
        art.addProperty("dayNumber", "7");
        art.addProperty("name", name);
        art.addProperty("industryClassifyId", "411");
        art.addProperty("className", "山水画");
        art.addProperty("sTypeId", "8");
        art.addProperty("sTypeName", "清代");
        for (String k : new String[]{"length", "wide", "high"}) {
            art.addProperty(k, "50");
        }
        art.addProperty("introduce", "绢本设色");
        art.addProperty("price", price);
        art.addProperty("dollar", "");
        art.addProperty("reservePrice", price);
        art.addProperty("askingPrice", price);
        // The same /files/artwork/<userId>/ prefix the release test checks on uploaded photos; one
        // picture group with id 3, the group the release test sees for 有裂.
        String url = server.url() + "/files/artwork/" + seller.get("id").getAsString() + "/a.png";
        JsonObject group = new JsonObject();
        group.addProperty("id", "3");
        JsonArray urls = new JsonArray();
        urls.add(url);
        group.add("list", urls);
        JsonArray li = new JsonArray();
        li.add(group);
        art.add("li", li);
        art.addProperty("imgUrl", url);
        // The tests read this returned record again after acting on the screens and expect the
        // back end's changes (status, name, price) to show in it.
        return server.store.insert("art", art);
    }

    /** A buyer's bid on the artwork. */
    static JsonObject bid(JsonObject art, String buyerPhone, String price) {
        // Each bid makes a new buyer account with that phone, so the tests give every bid its own
        // number.
        JsonObject buyer = artserver.AccountRoutes.newUser(server.store, buyerPhone, "pw");
        JsonObject b = new JsonObject();
        b.addProperty("artId", art.get("id").getAsString());
        b.addProperty("appUserId", buyer.get("id").getAsString());
        b.addProperty("name", buyer.get("name").getAsString());
        b.addProperty("headPortrait", "");
        b.addProperty("address", "上海市黄浦区南京东路1号");
        b.addProperty("price", price);
        b.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return server.store.insert("artBidding", b);
    }

    /** MainActivity → MyFragment "我的作品" → the artwork list, its first page loaded. */
    static ArtworkManageAty artworks(MainActivity main) {
        // The 我的作品 entry of the main screen.
        click(main, R.id.rl_5);
        ArtworkManageAty list = next(main, ArtworkManageAty.class);
        answered(); // it loads twice (on create and on resume): a user's first tap comes after that
        return list;
    }

    /** MainActivity "+" → "发布作品". */
    static ReleaseArtworkAty releaseScreen(MainActivity main) {
        // The "+" button opens a dialog whose rl_1 row is 发布作品.
        click(main, R.id.sendneed);
        dialog().findViewById(R.id.rl_1).performClick();
        ReleaseArtworkAty release = next(main, ReleaseArtworkAty.class);
        // The appearance labels come from the back end; waiting for "有裂" means the form has loaded
        // before it is filled in.
        await(() -> text(release, R.id.art_nametype2).equals("有裂"));
        return release;
    }

    /** The category picker: the first sub-category of the first category. */
    static void pickCategory(Activity form) {
        click(form, R.id.rl_1);
        FenLeiAty fenlei = next(form, FenLeiAty.class);
        // Taps the first cell of the category grid once it is drawn; the tests then expect "青花瓷"
        // as the chosen category.
        row(fenlei.findViewById(R.id.gridView), 0).findViewById(R.id.ll_all).performClick();
        // The picker finishes with its choice, which result hands back to the form's
        // onActivityResult.
        result(form, fenlei);
    }

    @Test
    public void releaseAnArtworkWithAPhoto_itShowsInMyArtworks() throws Exception {
        MainActivity main = loggedInSeller();
        ReleaseArtworkAty release = releaseScreen(main);
        pickCategory(release);
        assertEquals("青花瓷", text(release, R.id.tv_fenleiName));
        click(release, R.id.rl_3);
        // The era dialog's fifth row, which the next line expects to be "宋代".
        row(dialog().findViewById(R.id.listView), 4).findViewById(R.id.tv_fenleiitem).performClick();
        assertEquals("宋代", text(release, R.id.tv_years));

        // "有裂" ticked, its photo picked from the device's gallery and uploaded to the object store
        click(release, R.id.ll_three);
        // Ticking 有裂 shows its picture grid, whose first cell is the add cell; the album option
        // opens the multi-image selector with a limit of 4.
        row(release.findViewById(R.id.picgridview3), 0).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.album).performClick();
        pickInSelector(release, 4, photo.getPath());
        // Taken right after the selection returns: the dialog shown while the photo uploads. The
        // wait ends once exactly one object is stored and that dialog has closed.
        Dialog uploading = dialog();
        await(() -> server.uploads.objects.size() == 1 && !uploading.isShowing());
        // a shot the camera app did not save is not uploaded, and the user is told
        takePhoto(release, R.id.picgridview3, null);
        await(() -> "图片上传异常，请稍后重试！".equals(toast()));

        type(release, R.id.et_cangpinName, "青花缠枝莲纹瓶");
        type(release, R.id.et_length, "20");
        type(release, R.id.et_wide, "20");
        type(release, R.id.et_high, "45");
        type(release, R.id.et_money, "."); // a lone point is no price yet: the form stays, the dollar field waits
        assertFalse(release.isFinishing());
        assertEquals("", text(release, R.id.et_dollar));
        type(release, R.id.et_money, "10000");
        assertEquals("1456.0", text(release, R.id.et_dollar)); // at the rate of art/rate
        type(release, R.id.et_baoliujia, "8000");
        type(release, R.id.et_jieshao, "清代青花瓶，品相完整");
        type(release, R.id.et_qipaijia, "5000");
        // Every required field is filled, so the form submits and finishes.
        click(release, R.id.tv_tijiao);
        await(release::isFinishing);
        assertEquals("已成功上传艺术品", toast());

        // The server was reset before the test, so the only artwork is the one just released.
        JsonObject art = server.store.table("art").get(0);
        assertEquals("青花缠枝莲纹瓶", art.get("name").getAsString());
        assertEquals("10000", art.get("price").getAsString());
        assertEquals("青花瓷", art.get("className").getAsString());
        assertEquals("宋代", art.get("sTypeName").getAsString());
        assertEquals(me().get("storeId").getAsString(), art.get("storeId").getAsString());
        // The 有裂 photo lands in group 3 with exactly one picture; the failed camera shot added
        // none.
        JsonObject group = art.getAsJsonArray("li").get(0).getAsJsonObject();
        assertEquals("3", group.get("id").getAsString());
        assertEquals(1, group.getAsJsonArray("list").size());

        // it is in "我的作品" on sale, its photo served by the stand-in
        ArtworkManageAty list = artworks(main);
        ListView rows = list.findViewById(R.id.xlist_view);
        View row = row(rows, R.id.title, "青花缠枝莲纹瓶");
        assertEquals("¥10000", ((TextView) row.findViewById(R.id.renminbi)).getText().toString());
        // The list's children are only its drawn rows, so the adapter position is the child index
        // plus the first visible position: child 1 with position 2 at the top is item 3.
        String url = ((ShangJiaArworkListBean.ShangJiaArworkListChildBean) rows.getItemAtPosition(rows.indexOfChild(row)
                + rows.getFirstVisiblePosition())).getImgUrl();
        assertTrue(url, url.startsWith(server.url() + "/files/artwork/" + me().get("id").getAsString() + "/"));
        try (InputStream in = new URL(url).openStream()) {
            // The served bytes equal the gallery file's, so the photo was uploaded as it was
            // picked, not re-encoded.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theFormWantsATitleAPriceAndAPhoto() {
        MainActivity main = loggedInSeller();
        ReleaseArtworkAty release = releaseScreen(main);
        // Category and era are chosen and sizes typed, so each submit below stops at the next
        // missing field: title, then the RMB price, then the appearance photo.
        pickCategory(release);
        click(release, R.id.rl_3);
        row(dialog().findViewById(R.id.listView), 0).findViewById(R.id.tv_fenleiitem).performClick();
        type(release, R.id.et_length, "20");
        type(release, R.id.et_wide, "20");
        type(release, R.id.et_high, "45");
        click(release, R.id.tv_tijiao);
        assertEquals("请输入标题", toast());
        type(release, R.id.et_cangpinName, "粉彩盘");
        click(release, R.id.tv_tijiao);
        assertEquals("请输入人民币价格", toast());
        type(release, R.id.et_money, "3000");
        type(release, R.id.et_baoliujia, "2000");
        type(release, R.id.et_jieshao, "粉彩花卉纹盘");
        type(release, R.id.et_qipaijia, "1000");
        click(release, R.id.tv_tijiao);
        assertEquals("请选择品相并上传品相照片", toast());
        // A ticked appearance with an empty grid fails the same check as none ticked.
        click(release, R.id.ll_three); // ticked, but no photo uploaded
        click(release, R.id.tv_tijiao);
        assertEquals("请选择品相并上传品相照片", toast());
        // Gives any request half a second to arrive before checking that nothing was stored and
        // the form is still open.
        idle(500);
        assertTrue(server.store.table("art").isEmpty());
        assertFalse(release.isFinishing());
    }

    @Test
    public void takeAnArtworkOffSaleAndDeleteIt() {
        MainActivity main = loggedInSeller();
        JsonObject art = artwork(me(), "山水立轴", "20000");
        ArtworkManageAty list = artworks(main);
        ListView rows = list.findViewById(R.id.xlist_view);
        row(rows, R.id.title, "山水立轴").findViewById(R.id.txt_artwork_soldout1).performClick(); // 下架
        // Once off sale it leaves the on-sale tab; the back end's record now says soldout.
        drawn(() -> !shows(rows, R.id.title, "山水立轴"));
        assertEquals("soldout", art.get("status").getAsString());

        // The sold-out tab, where the same artwork offers 上架 and 删除.
        click(list, R.id.txt_artwork_soldout);
        View row = row(rows, R.id.title, "山水立轴");
        // trim, since the label's text may carry padding around 上架.
        assertEquals("上架", ((TextView) row.findViewById(R.id.txt_artwork_putaway1)).getText().toString().trim());
        row.findViewById(R.id.txt_artwork_delete1).performClick(); // 删除
        await(() -> "删除成功".equals(toast()));
        drawn(() -> !shows(rows, R.id.title, "山水立轴"));
        assertTrue(server.store.table("art").isEmpty());
    }

    @Test
    public void pullingUpShowsTheSecondPageOfArtworks() {
        MainActivity main = loggedInSeller();
        // Fifteen artworks: a first page of ten, and five more on the second.
        for (int i = 1; i <= 15; i++) {
            artwork(me(), "山水立轴" + i, "20000");
        }
        ArtworkManageAty list = artworks(main);
        ListView rows = list.findViewById(R.id.xlist_view);
        assertEquals(10, rows(rows)); // the first page
        // scrolled to the end, the footer loads the next page: the other five
        rows.setSelection(rows.getCount() - 1);
        idle(0);
        rows.findViewById(R.id.view_xlistview_footer_content).performClick();
        answered();
        assertEquals(15, rows(rows));
    }

    @Test
    public void acceptTheHighestBid_itBecomesAnOrderAwaitingPayment() {
        MainActivity main = loggedInSeller();
        JsonObject art = artwork(me(), "山水立轴", "20000");
        // Two bids; the one at 23000 is the highest and is the one accepted.
        bid(art, "13900000001", "21000");
        JsonObject best = bid(art, "13900000002", "23000");
        ArtworkManageAty list = artworks(main);
        click(list, R.id.txt_artwork_presell); // with bids on it, it is in presale
        row(list.findViewById(R.id.xlist_view), R.id.title, "山水立轴").findViewById(R.id.all).performClick();
        ArtworkManageDetailsAty details = next(list, ArtworkManageDetailsAty.class);
        ListView bids = details.findViewById(R.id.xlist_view);
        // The bidder count shows once the bids have loaded.
        await(() -> text(details, R.id.toubiao).equals("投标人：2个"));
        assertEquals("山水立轴", text(details, R.id.title));

        // Confirming with no bid ticked is refused with a toast and makes no order.
        click(details, R.id.tv_queding);
        assertEquals("请选择一个最高价", toast());
        row(bids, R.id.chujia, "出价：¥23000").findViewById(R.id.relayout_people).performClick();
        click(details, R.id.tv_queding);
        await(details::isFinishing);
        assertEquals("竞价成功", toast());

        // Accepting makes an order waiting for payment, for the highest bidder at the bid price,
        // and marks the artwork sold.
        JsonObject order = server.store.table("artOrder").get(0);
        assertEquals("paying", order.get("status").getAsString());
        assertEquals(best.get("appUserId").getAsString(), order.get("appUserId").getAsString());
        assertEquals("23000", order.get("price").getAsString());
        assertEquals("山水立轴", order.get("artName").getAsString());
        assertEquals(me().get("storeId").getAsString(), order.get("storeId").getAsString());
        assertEquals("sell", art.get("status").getAsString());

        // 我的订单: the new order's detail shows when it was made
        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = OrderTest.list(orders, MyOrderFragmen1.class);
        await(() -> OrderTest.row(all, "山水立轴") != null);
        OrderTest.row(all, "山水立轴").findViewById(R.id.ll_all).performClick();
        ArtworkDaiFuKuanDetailsAty detail = next(orders, ArtworkDaiFuKuanDetailsAty.class);
        await(() -> text(detail, R.id.bianhao).equals(order.get("orderNum").getAsString()));
        // The creation time must be shown as yyyy-MM-dd HH:mm:ss, four digits, then two for each
        // other field.
        assertTrue(text(detail, R.id.chuangjianshijian), text(detail, R.id.chuangjianshijian).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aBidTickedBeforeARefreshIsNotOrderedFromTheNewList() {
        MainActivity main = loggedInSeller();
        JsonObject art = artwork(me(), "山水立轴", "20000");
        bid(art, "13900000001", "21000");
        bid(art, "13900000002", "23000");
        ArtworkManageAty list = artworks(main);
        click(list, R.id.txt_artwork_presell);
        row(list.findViewById(R.id.xlist_view), R.id.title, "山水立轴").findViewById(R.id.all).performClick();
        ArtworkManageDetailsAty details = next(list, ArtworkManageDetailsAty.class);
        ListView bids = details.findViewById(R.id.xlist_view);
        // The 23000 bid is ticked before the list changes.
        row(bids, R.id.chujia, "出价：¥23000").findViewById(R.id.relayout_people).performClick();
        // meanwhile a higher bid comes in, and a pull lists it first
        bid(art, "13900000003", "25000");
        // Called directly, as a pull on the list would call it; the new 25000 bid is awaited so
        // the refreshed rows are drawn before confirming.
        details.onRefresh();
        row(bids, R.id.chujia, "出价：¥25000");
        // the refreshed list has no bid ticked: nothing is ordered
        click(details, R.id.tv_queding);
        // Lets any request the confirm made be answered before checking that no order exists.
        answered();
        assertEquals("请选择一个最高价", toast());
        assertTrue(server.store.table("artOrder").isEmpty());
    }

    /** 我的作品 → the artwork → its details, loaded → 编辑 (the edit screen it starts). */
    static Intent editIntent(MainActivity main, String name) {
        ArtworkManageAty list = artworks(main);
        row(list.findViewById(R.id.xlist_view), R.id.title, name).findViewById(R.id.all).performClick();
        ArtworkManageDetailsAty details = next(list, ArtworkManageDetailsAty.class);
        await(() -> text(details, R.id.title).equals(name));
        click(details, R.id.iv_edit);
        // Only reads the started intent, so callers can build the edit screen when they choose;
        // the last test builds it while holding the store's lock.
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(CollectionDetailsAty.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** The edit screen of that artwork, the artwork loaded. */
    static CollectionDetailsAty editScreen(MainActivity main, String name) {
        // Built from the intent as the system would; answered and the title check make sure the
        // artwork has loaded into the form.
        CollectionDetailsAty edit = Robolectric.buildActivity(CollectionDetailsAty.class, editIntent(main, name)).setup().get();
        answered();
        await(() -> text(edit, R.id.et_cangpinName).equals(name));
        return edit;
    }

    /** The grid's add cell (its last) → 拍照: the camera app saves the photo (none when null) and answers OK. */
    static void takePhoto(Activity form, int grid, File photo) throws Exception {
        NoScrollGridView cells = form.findViewById(grid);
        // The grid's last cell is its add cell.
        row(cells, cells.getCount() - 1).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.camera).performClick();
        // The camera intent carries in EXTRA_OUTPUT the file it must write; the camera's answer is
        // delivered as OK with no data, as apps that write to that file answer.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        File saved = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        if (photo != null) {
            // Copying the photo to that file is what the camera app saving the shot looks like to
            // the form; deleting it is a shot that was not saved.
            Files.copy(photo.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            saved.delete();
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void editAnArtworksTitlePriceAndCategory() {
        MainActivity main = loggedInSeller();
        JsonObject art = artwork(me(), "山水立轴", "20000");
        String picture = art.get("imgUrl").getAsString();
        CollectionDetailsAty edit = editScreen(main, "山水立轴");
        // The form shows the category and era the seeded artwork was stored with.
        assertEquals("山水画", text(edit, R.id.tv_fenleiName));
        assertEquals("清代", text(edit, R.id.tv_years));

        type(edit, R.id.et_cangpinName, "山水立轴（重裱）");
        type(edit, R.id.et_money, "."); // a lone point is no price yet: the dollar field waits
        type(edit, R.id.et_money, "18000");
        pickCategory(edit);
        click(edit, R.id.tv_tijiao);
        await(edit::isFinishing);
        assertEquals("修改成功", toast());

        assertEquals("山水立轴（重裱）", art.get("name").getAsString());
        assertEquals("18000", art.get("price").getAsString());
        assertEquals("青花瓷", art.get("className").getAsString());
        assertEquals("清代", art.get("sTypeName").getAsString()); // the era, not chosen again, stays
        JsonArray pictures = art.getAsJsonArray("li").get(0).getAsJsonObject().getAsJsonArray("list");
        assertEquals(1, pictures.size());
        // The existing picture is kept untouched when no photo is changed.
        assertEquals(picture, pictures.get(0).getAsString());
        // The same record, found by its id, was updated rather than replaced.
        assertNotNull(server.store.find("art", art.get("id").getAsString()));
    }

    @Test
    public void editAnArtworksPhotos_eachTickedAppearanceWantsItsOwn() throws Exception {
        MainActivity main = loggedInSeller();
        JsonObject art = artwork(me(), "山水立轴", "20000"); // its photo is of 有裂
        String picture = art.get("imgUrl").getAsString();
        CollectionDetailsAty edit = editScreen(main, "山水立轴");
        type(edit, R.id.et_money, "18000");
        click(edit, R.id.ll_four); // 有缺 ticked too, but no photo of it
        click(edit, R.id.tv_tijiao);
        assertEquals("请选择品相并上传品相照片", toast());
        idle(500);
        assertFalse(edit.isFinishing());
        // The refused submit saved nothing: the stored price is still the old one.
        assertEquals("20000", art.get("price").getAsString());
        // Unticks 有缺 again so it no longer needs a photo.
        click(edit, R.id.ll_four);

        // a photo taken for 有裂 goes to its grid; 有修's grid still offers just its add cell
        takePhoto(edit, R.id.picgridview3, photo);
        NoScrollGridView grid3 = edit.findViewById(R.id.picgridview3), grid2 = edit.findViewById(R.id.picgridview2);
        // The uploaded photo adds a cell to 有裂's grid, after its seeded picture and its add cell.
        await(() -> grid3.getCount() == 3);
        click(edit, R.id.ll_two);
        assertEquals(1, grid2.getCount());
        // On the add cell the delete mark is hidden.
        assertEquals(View.GONE, row(grid2, 0).findViewById(R.id.delatepic).getVisibility());
        // a photo the camera app did not save is not uploaded, and the user is told
        takePhoto(edit, R.id.picgridview2, null);
        await(() -> "图片上传异常，请稍后重试！".equals(toast()));
        // The failed shot added no cell to 有修's grid.
        assertEquals(1, grid2.getCount());
        row(grid2, 0).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.album).performClick();
        // The selector opened from the edit screen allows up to 9 pictures.
        pickInSelector(edit, 9, photo.getPath());
        await(() -> grid2.getCount() == 2);
        click(edit, R.id.tv_tijiao);
        await(edit::isFinishing);
        assertEquals("修改成功", toast());

        assertEquals("山水画", art.get("className").getAsString()); // not chosen again, it stays
        assertEquals("清代", art.get("sTypeName").getAsString());
        JsonArray li = art.getAsJsonArray("li");
        // Two groups are saved: 有修 (id 2) with its one photo, then 有裂 with the new upload ahead of
        // the seeded picture.
        assertEquals(2, li.size());
        assertEquals("2", li.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(1, li.get(0).getAsJsonObject().getAsJsonArray("list").size());
        JsonArray cracks = li.get(1).getAsJsonObject().getAsJsonArray("list");
        assertEquals(2, cracks.size());
        // Compared by width, since the served picture is checked by its decoded size.
        assertUploaded(cracks.get(0).getAsString(), photo.getPath());
        assertEquals(picture, cracks.get(1).getAsString());
    }

    @Test
    public void aPhotoTakenBeforeTheUploadKeyCame_isNotUploaded() throws Exception {
        MainActivity main = loggedInSeller();
        artwork(me(), "山水立轴", "20000");
        Intent intent = editIntent(main, "山水立轴");
        // The screen is built, ticked and photographed while this lock is held, and the toast is
        // checked at once, without waiting for any answer.
        synchronized (server.store) { // the back end is slow: the upload key is not in yet
            CollectionDetailsAty edit = Robolectric.buildActivity(CollectionDetailsAty.class, intent).setup().get();
            click(edit, R.id.ll_one);
            takePhoto(edit, R.id.picgridview1, photo);
            assertEquals("图片上传异常，请稍后重试！", toast());
            assertFalse(edit.isFinishing());
        }
        // With the lock released, every pending call is answered; still nothing has been uploaded,
        // since the photo was refused.
        answered();
        assertTrue(server.uploads.objects.isEmpty());
    }
}
