/*
 * Robolectric tests of the seller's goods and service management: in-store categories, coupons,
 * the goods upload form with specifications and description, the goods tab's take-off-sale and
 * delete, filtering by category, editing goods and services, and the rule that only an approved
 * service store may manage services. Tests drive the real screens with click, type, next, result
 * and backTo, then check what reached server.store. Setup that is not under test goes straight to
 * the server: addCategory, addGoods and addService build the JSON the screens send and post it
 * with post. post reads the logged-in user's id, so these helpers need a login first. row lays a
 * ListView out before searching, because a list has no row views until it is laid out.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import artserver.Req;
import jobnew.jqdiy.activity.artwork.CommodityDescriptActivity;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.AddYouhuijuanActivity;
import jobnew.jqdiy.activity.my.ChoiceshopguigeActivity;
import jobnew.jqdiy.activity.my.ServiceChangeActivity;
import jobnew.jqdiy.activity.my.ServiceMangerActivity;
import jobnew.jqdiy.activity.my.ShopDetailActivity;
import jobnew.jqdiy.activity.my.ShopMangerActivity;
import jobnew.jqdiy.activity.my.ShopflActivity;
import jobnew.jqdiy.activity.my.ShopspecActivity;
import jobnew.jqdiy.activity.my.ShoptwospaceActivity;
import jobnew.jqdiy.activity.my.UploadShopActivity;
import jobnew.jqdiy.activity.my.UpshopActivity;
import jobnew.jqdiy.activity.my.YouhuijuanActivity;
import jobnew.jqdiy.activity.my.babydescript.BabydescriptActivity;
import jobnew.jqdiy.view.wheelviewadd.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    @Test
    public void addAndRenameInStoreCategories() {
        // openUploadShop waits for the address list first, so the form opens with its data loaded.
        UploadShopActivity upload = openUploadShop(loggedInSeller());
        click(upload, R.id.storefl);
        ShopspecActivity first = next(upload, ShopspecActivity.class);
        ListView list = (ListView) first.findViewById(R.id.listview);

        click(first, R.id.action_right_right);
        // Blank spaces count as no input: the popup rejects them with a toast, and nothing is
        // posted.
        popupInput("  ");
        assertEquals("请输入内容！", toast());
        popupInput("油画");
        await(() -> row(list, "油画") != null);
        // A long click on a row reopens the input popup, this time to rename that category.
        row(list, "油画").findViewById(R.id.countlinea).performLongClick();
        popupInput("国画");
        await(() -> row(list, "国画") != null);
        JsonObject top = server.store.findBy("storeClassify", "name", "国画");
        // An empty storeClassifyId marks a first-level category. A table size of 1 shows the
        // rename updated the row instead of adding a second one.
        assertEquals("", Req.str(top, "storeClassifyId"));
        assertEquals(1, server.store.table("storeClassify").size());

        row(list, "国画").findViewById(R.id.countlinea).performClick();
        ShoptwospaceActivity second = next(first, ShoptwospaceActivity.class);
        ListView list2 = (ListView) second.findViewById(R.id.listview);
        click(second, R.id.action_right_right);
        popupInput("山水");
        await(() -> row(list2, "山水") != null);
        JsonObject two = server.store.findBy("storeClassify", "name", "山水");
        // A second-level category stores its parent's id in storeClassifyId, which is how the two
        // levels are linked.
        assertEquals(Req.str(top, "id"), Req.str(two, "storeClassifyId"));

        // choosing a second-level category closes both screens and fills in the goods form
        row(list2, "山水").findViewById(R.id.countlinea).performClick();
        assertTrue(first.isFinishing() && second.isFinishing());
        // backTo returns to the goods form once both category screens have finished, so its label
        // can be read.
        backTo(upload);
        assertEquals("山水", text(upload, R.id.twospace));
    }

    @Test
    public void addAndDeleteStoreCoupon() {
        MainActivity main = loggedInSeller();
        click(main, R.id.rl_3);
        YouhuijuanActivity coupons = next(main, YouhuijuanActivity.class);
        ListView list = list(coupons, R.id.listview);
        click(coupons, R.id.action_right_right);
        AddYouhuijuanActivity add = next(coupons, AddYouhuijuanActivity.class);
        type(add, R.id.yhj_money, "20");
        type(add, R.id.yhj_full, "200");
        // pickDate takes months counted from 1, so 1 and 3 here mean January and March.
        pickDate(add, R.id.yhj_starttime, 2027, 1, 1);
        pickDate(add, R.id.yhj_endtime, 2027, 3, 31);
        click(add, R.id.action_right_title);
        await(add::isFinishing);
        JsonObject coupon = server.store.table("coupon").get(0);
        assertEquals("20", Req.str(coupon, "money"));
        assertEquals("200", Req.str(coupon, "full"));
        assertEquals("2027-03-31", Req.str(coupon, "endTime"));

        backTo(coupons);
        await(() -> row(list, "20元") != null);
        assertNotNull(row(list, "满200元使用"));
        // The validity row joins the start and end dates with a hyphen, which gives
        // 2027-01-01-2027-03-31.
        assertNotNull(row(list, "有效期:2027-01-01-2027-03-31"));

        row(list, "20元").findViewById(R.id.delete_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "是"
        // idle(0) runs the queued delete before the list is polled for the row to disappear.
        idle(0);
        await(() -> row(list, "20元") == null);
        assertEquals(0, server.store.table("coupon").size());
    }

    @Test
    public void couponFormChecksAmountThresholdAndDates() {
        loggedInSeller();
        // The form is built directly, without the coupon list, because only its checks are tested.
        // The login above still supplies the seller.
        AddYouhuijuanActivity add = Robolectric.buildActivity(AddYouhuijuanActivity.class).setup().get();
        click(add, R.id.action_right_title);
        assertEquals("请输入优惠券金额！", toast());
        type(add, R.id.yhj_money, "20");
        click(add, R.id.action_right_title);
        assertEquals("请输入满多少元可使用！", toast());
        type(add, R.id.yhj_full, "200");
        click(add, R.id.action_right_title);
        assertEquals("请选择开始时间！", toast());
        pickDate(add, R.id.yhj_starttime, 2027, 3, 1);
        // The end date, February 1, comes before the start, March 1, so the order check fails
        // before any request is made.
        pickDate(add, R.id.yhj_endtime, 2027, 2, 1);
        click(add, R.id.action_right_title);
        assertEquals("结束时间不能早于开始时间！", toast());
        // the server's own rule: the amount must stay under the threshold
        pickDate(add, R.id.yhj_endtime, 2027, 4, 1);
        // Amount 200 with a threshold of 200 passes every check on the screen, so the request is
        // sent and the server's refusal is shown as a toast.
        type(add, R.id.yhj_money, "200");
        click(add, R.id.action_right_title);
        await(() -> "优惠券金额须小于使用门槛".equals(toast()));
        // After the refusal nothing is stored and the form stays open for correction.
        assertTrue(server.store.table("coupon").isEmpty() && !add.isFinishing());
    }

    @Test
    public void uploadGoodsWithSpecifications() throws Exception {
        JsonObject u = seller("13800000001", "abc123");
        // industryClassify is set on the store before login, so the goods form reads it. The
        // uploaded goods carry it as industryClassifyId 11.
        server.store.find("store", Req.str(u, "storeId")).addProperty("industryClassify", "11"); // 国画
        UploadShopActivity upload = openUploadShop(login("13800000001", "abc123"));
        // The categories are created through the server first, so the category screens already
        // list them when the form opens them.
        String classify = addCategory("国画", "山水");
        String photo = photo("qinglv.png", 40, 30).getPath();

        pickPhotos(upload, photo);
        type(upload, R.id.shopname, "青绿山水立轴");

        click(upload, R.id.shopguige);
        ChoiceshopguigeActivity spec = next(upload, ChoiceshopguigeActivity.class);
        await(() -> find(spec.findViewById(R.id.guige_groupline), "小幅(50cm以下)") != null);
        find(spec.findViewById(R.id.guige_groupline), "小幅(50cm以下)").performClick();
        find(spec.findViewById(R.id.guige_groupline), "中幅(50-100cm)").performClick();
        ViewGroup combs = (ViewGroup) spec.findViewById(R.id.guige_combline);
        // Choosing two sizes gives two combination rows, one for each size.
        assertEquals(2, combs.getChildCount());
        fillSpec(combs.getChildAt(0), "800", "2");
        fillSpec(combs.getChildAt(1), "1500", "1");
        click(spec, R.id.action_right_title);
        result(upload, spec);
        assertEquals("已编辑", text(upload, R.id.guigeisbianji));
        // With specifications in place, the form hides its own stock row, because stock now comes
        // from the specifications.
        assertEquals(View.GONE, upload.findViewById(R.id.kuncunline).getVisibility());

        type(upload, R.id.yunfeiedittext, "20");
        click(upload, R.id.shopmiaoshu);
        CommodityDescriptActivity descript = next(upload, CommodityDescriptActivity.class);
        ListView body = (ListView) descript.findViewById(R.id.listview);
        // row is called only to lay the list out, so that getChildAt(0) exists. Its empty search
        // text does not matter.
        row(body, "");
        ((TextView) body.getChildAt(0).findViewById(R.id.txtcontent)).setText("绢本设色，立轴装裱");
        click(descript, R.id.wancheng);
        result(upload, descript);
        assertEquals("已编辑", text(upload, R.id.spms));

        click(upload, R.id.diqu);
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) wheel.getContentView().findViewById(R.id.wv_1)).setCurrentItem(2); // 浙江省
        wheel.getContentView().findViewById(R.id.tv_date_sure).performClick();
        assertEquals("浙江省杭州市", text(upload, R.id.diqu));

        click(upload, R.id.storefl);
        ShopspecActivity first = next(upload, ShopspecActivity.class);
        await(() -> row((ListView) first.findViewById(R.id.listview), "国画") != null);
        row((ListView) first.findViewById(R.id.listview), "国画").findViewById(R.id.countlinea).performClick();
        ShoptwospaceActivity second = next(first, ShoptwospaceActivity.class);
        row((ListView) second.findViewById(R.id.listview), "山水").findViewById(R.id.countlinea).performClick();
        backTo(upload);

        click(upload, R.id.action_right_title);
        await(upload::isFinishing);
        assertEquals("上传商品成功。", toast());
        JsonObject g = server.store.findBy("goods", "name", "青绿山水立轴");
        // The goods are filed under the second-level category chosen on the category screens,
        // whose id addCategory returned.
        assertEquals(classify, Req.str(g, "storeLastClassifyId"));
        assertEquals("11", Req.str(g, "industryClassifyId"));
        assertEquals("330100", Req.str(g, "areaId"));
        assertEquals("20", Req.str(g, "postage"));
        assertEquals("800", Req.str(g, "price"));
        // Inventory is the sum of the specification stocks, 2 + 1 = 3. The price of 800 matches
        // the first and cheaper specification.
        assertEquals(3, g.get("inventory").getAsInt());
        assertEquals(2, g.getAsJsonArray("specList").size());
        // Each text row of the description becomes a <p> element followed by two </br>. A single
        // row gives exactly this string.
        assertEquals("<p>绢本设色，立轴装裱</p></br></br>", Req.str(g, "detail"));
        assertUploaded(Req.str(g, "img"), photo);
    }

    @Test
    public void goodsFormChecks() throws Exception {
        JsonObject u = seller("13800000001", "abc123");
        server.store.find("store", Req.str(u, "storeId")).addProperty("industryClassify", "11");
        UploadShopActivity upload = openUploadShop(login("13800000001", "abc123"));
        // Each submit reports the first missing field, in a fixed order: picture, title, unit
        // price, stock, postage, description. The test fills them one at a time.
        click(upload, R.id.action_right_title);
        assertEquals("请选择商品图片！", toast());
        pickPhotos(upload, photo("a.png", 40, 30).getPath());
        click(upload, R.id.action_right_title);
        assertEquals("请输入商品标题！", toast());
        type(upload, R.id.shopname, "青绿山水立轴");
        click(upload, R.id.action_right_title);
        assertEquals("请输入单价！", toast());
        type(upload, R.id.danjiaedittext, "800");
        click(upload, R.id.action_right_title);
        assertEquals("请输入库存！", toast());
        type(upload, R.id.kucunedittext, "3");
        click(upload, R.id.action_right_title);
        assertEquals("请输入运费！", toast());
        type(upload, R.id.yunfeiedittext, "0");
        click(upload, R.id.action_right_title);
        assertEquals("请编辑宝贝描述！", toast());

        // a specification's price and stock are asked for on the specification screen
        click(upload, R.id.shopguige);
        ChoiceshopguigeActivity spec = next(upload, ChoiceshopguigeActivity.class);
        await(() -> find(spec.findViewById(R.id.guige_groupline), "立轴") != null);
        // Choosing 立轴 alone gives one combination row. The checks put the option's name into their
        // toasts.
        find(spec.findViewById(R.id.guige_groupline), "立轴").performClick();
        click(spec, R.id.action_right_title);
        assertEquals("请输入立轴的单价！", toast());
        // The price is filled in but the stock is left empty, to reach the second check.
        fillSpec(((ViewGroup) spec.findViewById(R.id.guige_combline)).getChildAt(0), "800", "");
        click(spec, R.id.action_right_title);
        assertEquals("请输入立轴的库存！", toast());
        // The specification screen stays open, and no goods reached the server.
        assertTrue(!spec.isFinishing() && server.store.table("goods").isEmpty());
    }

    @Test
    public void goodsDescriptionKeepsItsLastRowAndLineBreaks() {
        UploadShopActivity upload = openUploadShop(loggedInSeller());
        click(upload, R.id.shopmiaoshu);
        CommodityDescriptActivity descript = next(upload, CommodityDescriptActivity.class);
        ListView body = (ListView) descript.findViewById(R.id.listview);
        // 删除 on the only row (the last one, a text row) empties it and keeps it
        ((TextView) row(body, "删除").findViewById(R.id.txtcontent)).setText("草稿");
        row(body, "删除").findViewById(R.id.txt_delete).performClick();
        // After the delete one row remains, now empty: the last row is cleared rather than
        // removed.
        assertEquals(1, rows(body));
        assertEquals("", text(row(body, "删除"), R.id.txtcontent));

        // two lines, saved, then opened again from the form: the line break is still there
        ((TextView) row(body, "删除").findViewById(R.id.txtcontent)).setText("绢本设色\n立轴装裱");
        click(descript, R.id.wancheng);
        // result returns the description to the form. Reopening it from the form shows whether the
        // newline survived the round trip.
        result(upload, descript);
        click(upload, R.id.shopmiaoshu);
        CommodityDescriptActivity again = next(upload, CommodityDescriptActivity.class);
        ListView body2 = (ListView) again.findViewById(R.id.listview);
        assertEquals("绢本设色\n立轴装裱", text(row(body2, "删除"), R.id.txtcontent));
    }

    @Test
    public void goodsTabTakesOffSaleAndDeletes() {
        MainActivity main = loggedInSeller();
        String classify = addCategory("国画", "山水");
        String first = addGoods("青绿山水", "800", classify);
        addGoods("雪景寒林", "1200", classify);
        // The goods tab builds its list view only after the tab is opened, so the test waits for
        // xlist_view to exist.
        click(main, R.id.need);
        await(() -> main.findViewById(R.id.xlist_view) != null);
        ListView list = (ListView) main.findViewById(R.id.xlist_view);
        await(() -> row(list, "雪景寒林") != null && row(list, "青绿山水") != null);
        View item = row(list, "青绿山水");
        assertEquals("¥800", ((TextView) item.findViewById(R.id.renminbi)).getText().toString());
        // An item on sale shows its take-off-sale button and keeps its delete button invisible.
        assertEquals(View.VISIBLE, item.findViewById(R.id.txt_artwork_soldout1).getVisibility());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.txt_artwork_delete1).getVisibility());

        item.findViewById(R.id.txt_artwork_soldout1).performClick();
        // Both the server's merStatus and the redrawn row are awaited, because the row changes
        // only after the reply arrives.
        await(() -> "soldout".equals(Req.str(server.store.find("goods", first), "merStatus"))
                && row(list, "青绿山水").findViewById(R.id.txt_artwork_delete1).getVisibility() == View.VISIBLE);
        // Once an item is sold out, it offers put-away as well as delete.
        assertEquals(View.VISIBLE, row(list, "青绿山水").findViewById(R.id.txt_artwork_putaway1).getVisibility());

        row(list, "青绿山水").findViewById(R.id.txt_artwork_delete1).performClick();
        await(() -> row(list, "青绿山水") == null);
        assertEquals("删除成功", toast());
        // After deletion the record is gone from the server, and the other goods item is still
        // listed.
        assertEquals(null, server.store.find("goods", first));
        assertNotNull(row(list, "雪景寒林"));
    }

    @Test
    public void goodsByInStoreCategory() {
        MainActivity main = loggedInSeller();
        String landscape = addCategory("国画", "山水");
        // A second subcategory under the existing 国画 is posted by hand, because addCategory always
        // creates a new first-level category as well.
        JsonObject two = new JsonObject();
        two.addProperty("name", "花鸟");
        two.addProperty("storeClassifyId", Req.str(server.store.findBy("storeClassify", "name", "国画"), "id"));
        two.addProperty("storeId", MyApplication.getLoginUserBean().storeId);
        String birds = Req.str(post("seller-mer/classify-add", two), "id");
        addGoods("青绿山水", "800", landscape);
        addGoods("荷塘翠鸟", "600", birds);

        click(main, R.id.shopguanli_on);
        ShopMangerActivity goods = next(main, ShopMangerActivity.class);
        ListView list = list(goods, R.id.pulllistview);
        await(() -> row(list, "青绿山水") != null && row(list, "荷塘翠鸟") != null);
        assertNotNull(row(list, "\uffe5600"));

        click(goods, R.id.action_right_left);
        ShopflActivity pick = next(goods, ShopflActivity.class);
        ListView categories = list(pick, R.id.refreshlist);
        await(() -> row(categories, "国画") != null);
        // Picking 花鸟 closes the picker at once. result then hands the choice to the goods list,
        // which reloads that category alone.
        find(row(categories, "国画"), "花鸟").performClick();
        assertTrue(pick.isFinishing());
        result(goods, pick);
        await(() -> row(list, "青绿山水") == null);
        assertNotNull(row(list, "荷塘翠鸟"));
        assertEquals(View.GONE, goods.findViewById(R.id.shopmanager_bg).getVisibility());
    }

    @Test
    public void editGoodsDescriptionAndPictures() throws Exception {
        MainActivity main = loggedInSeller();
        String id = addGoods("青绿山水", "800", addCategory("国画", "山水"));
        click(main, R.id.need);
        await(() -> main.findViewById(R.id.xlist_view) != null);
        ListView list = (ListView) main.findViewById(R.id.xlist_view);
        await(() -> row(list, "青绿山水") != null);
        // The row's all view opens the detail screen for that goods item.
        row(list, "青绿山水").findViewById(R.id.all).performClick();
        ShopDetailActivity detail = next(main, ShopDetailActivity.class);
        ListView body = (ListView) detail.findViewById(R.id.listview);
        await(() -> row(body, "青绿山水") != null);
        // find returns the view that holds the text, here the description's single text row, which
        // is edited in place.
        find(row(body, "青绿山水"), "青绿山水").setText("青绿山水，绢本设色");
        String photo = photo("juanben.png", 40, 30).getPath();
        click(detail, R.id.addpic);
        pickFromAlbum(detail, photo);
        // Adding a picture appends an image row and a new text row after it, so the count goes
        // from 1 to 3.
        await(() -> body.getCount() == 3); // the text, the uploaded picture, a text after it
        click(detail, R.id.action_right_right);
        await(detail::isFinishing);
        assertEquals("修改成功！", toast());
        String html = Req.str(server.store.find("goods", id), "detail");
        // The stored HTML is the edited paragraph, two breaks, then an img tag whose src lies
        // under the server's /files/ path.
        assertTrue(html, html.startsWith("<p>青绿山水，绢本设色</p></br></br><img src='" + server.url() + "/files/"));
        // 5 is the length of src=' itself, so the substring is exactly the URL between the quotes.
        assertUploaded(html.substring(html.indexOf("src='") + 5, html.indexOf("'/>")), photo);
    }

    @Test
    public void publishService() throws Exception {
        // serve_over is the store step that lets the seller into service management.
        // serviceManagementNeedsAnApprovedServiceStore shows serve_check being turned away.
        MainActivity main = serviceSeller("serve_over");
        String classify = addCategory("摄影", "跟拍");
        String photo = photo("genpai.png", 40, 30).getPath();
        click(main, R.id.serviceguanli_on);
        ServiceMangerActivity services = next(main, ServiceMangerActivity.class);
        click(services, R.id.action_right_right);
        UpshopActivity form = next(services, UpshopActivity.class);

        addPictureCell(form);
        pickFromAlbum(form, photo);
        type(form, R.id.fuwutitle, "婚礼跟拍");
        chooseServiceType(form, "婚礼摄影");
        type(form, R.id.servicecontentedit, "全天跟拍，精修一百张");
        type(form, R.id.price, "300");
        click(form, R.id.storefl);
        ShopflActivity pick = next(form, ShopflActivity.class);
        ListView categories = list(pick, R.id.refreshlist);
        await(() -> row(categories, "摄影") != null);
        find(row(categories, "摄影"), "跟拍").performClick();
        // result gives the chosen category back to the form, which then uploads it as
        // storeLastClassifyId.
        result(form, pick);
        click(form, R.id.serviceedittxt);
        BabydescriptActivity descript = next(form, BabydescriptActivity.class);
        ListView body = (ListView) descript.findViewById(R.id.listview);
        row(body, "");
        ((TextView) body.getChildAt(0).findViewById(R.id.txtcontent)).setText("七日内交付照片");
        click(descript, R.id.wancheng);
        result(form, descript);
        assertEquals("已编辑", text(form, R.id.serviceedittxt));

        click(form, R.id.action_right_right);
        await(form::isFinishing);
        assertEquals("上传服务成功！", toast());
        JsonObject v = server.store.findBy("serve", "name", "婚礼跟拍");
        assertEquals("w5", Req.str(v, "serveTypeId"));
        assertEquals(classify, Req.str(v, "storeLastClassifyId"));
        assertEquals("300", Req.str(v, "price"));
        // The content box is stored under the field name discribe, spelled as the server keeps it.
        assertEquals("全天跟拍，精修一百张", Req.str(v, "discribe"));
        assertEquals("<p>七日内交付照片</p></br></br>", Req.str(v, "detail"));
        assertUploaded(Req.str(v, "img"), photo);
        // Handing the form's result back to the service list makes the list reload, and the new
        // service then appears there.
        result(services, form);
        ListView list = list(services, R.id.pulllistview);
        await(() -> row(list, "婚礼跟拍") != null);
    }

    @Test
    public void serviceFormChecks() throws Exception {
        serviceSeller("serve_over");
        // The form is built directly, because only its checks are tested here.
        UpshopActivity form = Robolectric.buildActivity(UpshopActivity.class).setup().get();
        click(form, R.id.action_right_right);
        assertEquals("请先上传服务图片！", toast());
        addPictureCell(form);
        pickFromAlbum(form, photo("a.png", 40, 30).getPath());
        click(form, R.id.action_right_right);
        assertEquals("请输入服务标题！", toast());
        type(form, R.id.fuwutitle, "婚礼主持");
        click(form, R.id.action_right_right);
        assertEquals("请选择服务类别！", toast());
        chooseServiceType(form, "婚礼司仪");
        // Choosing 婚礼司仪 reveals extra requirement fields, and filling them becomes required before
        // submitting.
        assertEquals(View.VISIBLE, form.findViewById(R.id.choicesiyi).getVisibility());
        click(form, R.id.action_right_right);
        assertEquals("请选择婚礼司仪要求！", toast());
        click(form, R.id.xingbiesiyi);
        PopupWindow sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) sexes.getContentView().findViewById(R.id.list_view);
        find(row(options, "女"), "女").performClick();
        click(form, R.id.action_right_right);
        assertEquals("请输入服务内容！", toast());
        type(form, R.id.servicecontentedit, "商业活动主持");
        click(form, R.id.action_right_right);
        assertEquals("请输入服务价格！", toast());
        type(form, R.id.price, "500");
        click(form, R.id.action_right_right);
        assertEquals("请输入服务详情！", toast());
        // None of the failed submits reached the server.
        assertTrue(server.store.table("serve").isEmpty());
    }

    @Test
    public void carModelAsksForTheSeriesFirst() {
        MainActivity main = serviceSeller("serve_over");
        click(main, R.id.serviceguanli_on);
        ServiceMangerActivity services = next(main, ServiceMangerActivity.class);
        click(services, R.id.action_right_right);
        UpshopActivity form = next(services, UpshopActivity.class);
        chooseServiceType(form, "婚礼婚车");
        assertEquals(View.VISIBLE, form.findViewById(R.id.choicehunche).getVisibility());
        // a brand, then straight to the model: the series is asked for, no models are shown
        click(form, R.id.carpinpai);
        PopupWindow brands = popup();
        find(row(list(brands.getContentView(), R.id.list_view), "奔驰"), "奔驰").performClick();
        // The chosen brand appears on the form. The series is still empty, which blocks choosing
        // the model.
        assertEquals("奔驰", text(form, R.id.carpinpai));
        click(form, R.id.carchexing);
        assertEquals("请先选择汽车系列！", toast());
        // No popup is showing after the refusal, so no models are offered.
        assertTrue(!popup().isShowing());
    }

    @Test
    public void browseServices() {
        MainActivity main = serviceSeller("serve_over");
        addService("书画装裱", "300", addCategory("装裱", "立轴"));
        addService("少儿国画课", "150", addCategory("课程", "国画"));

        click(main, R.id.serviceguanli_on);
        ServiceMangerActivity services = next(main, ServiceMangerActivity.class);
        ListView list = list(services, R.id.pulllistview);
        await(() -> row(list, "书画装裱") != null && row(list, "少儿国画课") != null);
        // Service prices are shown with the fullwidth sign, as in ￥300.
        assertNotNull(row(list, "￥300"));

        // the services of one in-store category
        click(services, R.id.action_right_left);
        ShopflActivity pick = next(services, ShopflActivity.class);
        ListView categories = list(pick, R.id.refreshlist);
        await(() -> row(categories, "课程") != null);
        find(row(categories, "课程"), "国画").performClick();
        result(services, pick);
        await(() -> row(list, "书画装裱") == null);

        View item = row(list, "少儿国画课");
        // performItemClick fires the list's item listener, which is what opens the service editor
        // for that row.
        list.performItemClick(item, list.getPositionForView(item), 0);
        ServiceChangeActivity edit = next(services, ServiceChangeActivity.class);
        await(() -> row((ListView) edit.findViewById(R.id.listview), "少儿国画课") != null);
        assertEquals("150", text(edit, R.id.prices));
    }

    @Test
    public void editServicePriceAndDescription() {
        serviceSeller("serve_over");
        // An empty category id is enough here, because only the editor is used.
        String id = addService("少儿国画课", "150", "");
        ServiceChangeActivity edit = Robolectric.buildActivity(ServiceChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceChangeActivity.class).putExtra("shopId", id)).setup().get();
        ListView body = (ListView) edit.findViewById(R.id.listview);
        await(() -> row(body, "少儿国画课") != null);
        // A blank price is rejected on the screen before any request is sent.
        type(edit, R.id.prices, "");
        click(edit, R.id.action_right_right);
        assertEquals("请输入服务价格！", toast());

        type(edit, R.id.prices, "180");
        find(row(body, "少儿国画课"), "少儿国画课").setText("少儿国画课，每周两次");
        click(edit, R.id.action_right_right);
        await(edit::isFinishing);
        assertEquals("修改成功！", toast());
        JsonObject v = server.store.find("serve", id);
        assertEquals("180", Req.str(v, "price"));
        // The detail is rebuilt from the edited text row, in the same <p>…</br></br> form that the
        // upload uses.
        assertEquals("<p>少儿国画课，每周两次</p></br></br>", Req.str(v, "detail"));
    }

    @Test
    public void serviceManagementNeedsAnApprovedServiceStore() {
        MainActivity main = serviceSeller("serve_check");
        click(main, R.id.serviceguanli_on);
        assertEquals("服务商家认证审核中！", toast());
        idle(100);
        // The toast is the only reaction: after idling, no activity has been started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers

    /** The goods form's add-picture cell → 从相册中选择 → the picture selector → the photos → 完成. */
    private static void pickPhotos(UploadShopActivity upload, String... paths) {
        // The storage permission is granted first, so the album flow is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPictureCell(upload);
        // dialogWith finds the picker dialog that holds the album entry, whichever dialog was
        // opened last.
        dialogWith(R.id.album).findViewById(R.id.album).performClick();
        pickInSelector(upload, 9, paths);
    }

    /** 选择类别 → the type in the popup list. */
    private static void chooseServiceType(Activity form, String name) {
        // The click is repeated on every poll until the latest popup window is showing, so a click
        // made too early is simply retried.
        await(() -> {
            click(form, R.id.choiceleibie);
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) types.getContentView().findViewById(R.id.list_view);
        // The type popup must list exactly 8 types. A different count fails here, before the name
        // is looked up.
        assertEquals("the need types", 8, list.getCount());
        find(row(list, name), name).performClick();
        assertEquals(name, text(form, R.id.txtlb));
    }

    private static void fillSpec(View comb, String price, String stock) {
        ((TextView) comb.findViewById(R.id.guige_danjia)).setText(price);
        ((TextView) comb.findViewById(R.id.guige_kucun)).setText(stock);
    }

    /** A seller whose store is a service store (authType "1") at the given step, logged in. */
    private static MainActivity serviceSeller(String storeStep) {
        // This seller uses a different phone number from the goods tests' seller.
        JsonObject u = seller("13800000002", "abc123");
        JsonObject store = server.store.find("store", Req.str(u, "storeId"));
        store.addProperty("authType", "1");
        // The store step is set on the server record before login, so the app reads it when the
        // seller logs in.
        store.addProperty("storeStep", storeStep);
        return login("13800000002", "abc123");
    }

    /** A service of the seller's store, published as UpshopActivity publishes one; its id. */
    private static String addService(String name, String price, String classifyId) {
        JsonObject v = new JsonObject();
        v.addProperty("serveTypeId", "w5");
        v.addProperty("storeId", MyApplication.getLoginUserBean().storeId);
        v.addProperty("serviceName", name);
        v.addProperty("price", price);
        v.addProperty("hot", "0");
        v.addProperty("detail", "<p>" + name + "</p></br></br>");
        JsonArray imgs = new JsonArray();
        // The image URL is built from the server's base URL. No file is uploaded for it.
        imgs.add(server.url() + "/files/artwork/" + name + ".jpg");
        v.add("imgs", imgs);
        v.addProperty("discribe", name);
        v.addProperty("storeLastClassifyId", classifyId);
        // The returned id is what the edit test passes to the service editor.
        return Req.str(post("seller-mer/upload-serve", v), "id");
    }

    /** A first- and second-level in-store category of the seller's store, made as ShopspecActivity makes them. */
    private static String addCategory(String first, String second) {
        String storeId = MyApplication.getLoginUserBean().storeId;
        JsonObject one = new JsonObject();
        one.addProperty("name", first);
        // An empty storeClassifyId makes the first category top-level. Its returned id becomes the
        // second category's parent.
        one.addProperty("storeClassifyId", "");
        one.addProperty("storeId", storeId);
        String parent = Req.str(post("seller-mer/classify-add", one), "id");
        JsonObject two = new JsonObject();
        two.addProperty("name", second);
        two.addProperty("storeClassifyId", parent);
        two.addProperty("storeId", storeId);
        // The second-level id is returned, because goods and services are filed under that level.
        return Req.str(post("seller-mer/classify-add", two), "id");
    }

    /** A goods item of the seller's store, uploaded as UploadShopActivity uploads one; its id. */
    private static String addGoods(String name, String price, String classifyId) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("hot", "0");
        JsonArray imgs = new JsonArray();
        imgs.add(server.url() + "/files/artwork/" + name + ".jpg");
        g.add("imgs", imgs);
        g.addProperty("storeLastClassifyId", classifyId);
        g.addProperty("storeId", MyApplication.getLoginUserBean().storeId);
        g.addProperty("detail", "<p>" + name + "</p></br></br>");
        g.addProperty("postage", "10");
        // Inventory is sent as a number, unlike the other fields, which are strings.
        g.addProperty("inventory", 3);
        g.addProperty("price", price);
        return Req.str(post("seller-mer/upload-mer", g), "id");
    }

    /** A request to the stand-in as the app sends it ({info:{userId}, data}); the answer's data. */
    private static JsonObject post(String path, JsonObject data) {
        JsonObject body = new JsonObject();
        JsonObject info = new JsonObject();
        // The envelope puts the logged-in user's id under info, so a user must be logged in before
        // any helper posts.
        info.addProperty("userId", MyApplication.getLoginUserBean().id);
        body.add("info", info);
        body.add("data", data);
        try {
            // Every path is sent under /art-app/ on the server's base URL.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/art-app/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written before the response is read. getInputStream sends the request
            // and throws IOException on an HTTP error status.
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject answer = JsonParser.parseString(
                    new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any header.ret other than "0" fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), "0", Req.str(answer.getAsJsonObject("header"), "ret"));
            return answer.getAsJsonObject("data");
        } catch (java.io.IOException e) {
            // The IOException is wrapped in an AssertionError, so the calling helpers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, so the month is lowered by one: March (3) is passed
        // as 2.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) lets the date-set callback write the date into the form before the next step.
        idle(0);
    }

    /** MainActivity "+" → 上传商品 (once the address list has loaded). */
    private static UploadShopActivity openUploadShop(MainActivity main) {
        // adresslist is filled asynchronously after login. openUploadShop waits for it so the
        // form's region picker has data.
        await(() -> MyApplication.adresslist != null);
        click(main, R.id.sendneed);
        dialogWith(R.id.rl_2).findViewById(R.id.rl_2).performClick();
        return next(main, UploadShopActivity.class);
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown dialogs are searched from newest to oldest. The first one still showing that
        // contains the view wins, so older dismissed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** The shown row of the list holding the text, or null. */
    private static View row(ListView list, String text) {
        // idle(0) first lets pending adapter updates land, so the rows reflect the latest data.
        idle(0);
        // A list has no row views until it is measured and laid out. A fixed 720×1280 size creates
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Only laid-out children are searched. A row beyond the 1280-pixel height is not found,
        // and null is returned as if it were absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
