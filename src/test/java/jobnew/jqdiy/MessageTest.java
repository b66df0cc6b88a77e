/*
 * Drives the seller app's messaging screens under Robolectric: a private chat with a buyer over
 * the RongIM client, the summaries of system and order notices on the message screen, the notice
 * lists, and viewing a chat image full screen. Each test writes records straight into server.store
 * (users, sysNotice and orderNotice rows, uploaded files) or injects an incoming chat message. It
 * then walks from MainActivity through the screens and checks both the widgets and the stored
 * records. The permission grant in @Before runs ahead of every test. The helpers at the end build
 * the seed records and open screens the way the app's own buttons do.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import artserver.AccountRoutes;
import io.rong.imkit.RongIM;
import io.rong.imlib.MessageStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import jobnew.jqdiy.activity.SuoFangActivity;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.ConversationActivity;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.activity.my.MessageDetailActivity;
import jobnew.jqdiy.activity.my.OrdermessageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {
    /**
     * Used both to inject messages and to read MessageStore, so the two always address the same
     * conversation.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Before
    public void userAllowsPhoneAndStorage() {
        // what the user grants when the app asks (MainActivity and the chat screens check both)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void chatWithABuyer() {
        // The buyer's message is injected before the message screen opens, so the conversation
        // list has exactly one row once it loads.
        MainActivity main = loggedInSeller();
        String buyerId = buyer();
        RongIMClient.simulateReceive(PRIVATE, buyerId, new TextMessage("这幅画还在吗？"));
        MessageActivity messages = openMessages(main);
        // The RongIM views are found by tag on the decor view rather than by resource id, here and
        // in the other chat tests.
        ListView list = (ListView) messages.getWindow().getDecorView().findViewWithTag("rc_conversation_list");
        // The list fills asynchronously, so the click has to wait until the row exists.
        await(() -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        ConversationActivity chat = next(messages, ConversationActivity.class);
        // The title shows the name set in buyer(), which proves the buyer's user info was looked
        // up for the chat header.
        await(() -> "买家小王".equals(text(chat, R.id.acbar_title_on)));
        ((TextView) chat.getWindow().getDecorView().findViewWithTag("rc_input")).setText("还在的，欢迎来看");
        chat.getWindow().getDecorView().findViewWithTag("rc_send").performClick();

        // The store keeps arrival order: the received message is at index 0 and the one just sent
        // is at index 1.
        List<Message> held = MessageStore.get().getMessages(PRIVATE, buyerId);
        assertEquals(2, held.size());
        assertEquals("还在的，欢迎来看", held.get(1).getContent().getSummary());
        // The sender of the outgoing message must be the logged-in seller's id.
        assertEquals(MyApplication.getLoginUserBean().id, held.get(1).getSenderUserId());
        ListView shown = (ListView) chat.getWindow().getDecorView().findViewWithTag("rc_message_list");
        assertEquals(2, shown.getCount());
        assertTrue(texts(item(shown, 1)).contains("还在的，欢迎来看"));
    }

    @Test
    public void seeConversationsAndNoticeSummaries() {
        MainActivity main = loggedInSeller();
        String sellerId = MyApplication.getLoginUserBean().id;
        sysNotice("seller", "平台春季拍卖会报名开始", "2024-03-01 09:00:00");
        sysNotice("seller", "平台维护通知", "2024-03-05 22:00:00");
        sysNotice("buyer", "买家专享优惠", "2024-03-06 10:00:00");
        orderNotice(sellerId, "买家已付款，请尽快发货", "2024-03-04 12:00:00", "JQ20240304001");
        String buyerId = buyer();
        RongIMClient.simulateReceive(PRIVATE, buyerId, new TextMessage("这幅画还在吗？"));

        MessageActivity messages = openMessages(main);
        // Of the two seller notices, the later one becomes the summary. The buyer-only notice is
        // dated later still, so showing it instead would fail this wait.
        await(() -> "平台维护通知".equals(text(messages, R.id.systemcontent)));
        assertEquals("2024-03-05 22:00:00", text(messages, R.id.systemtime));
        assertEquals("买家已付款，请尽快发货", text(messages, R.id.ordercontent));
        // Both unread markers show, because nothing has been opened yet.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.img_pic_system_notification).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.img_pic_order_notification).getVisibility());
        ListView list = (ListView) messages.getWindow().getDecorView().findViewWithTag("rc_conversation_list");
        // the buyer's name comes from user/seller-load through MessageFragment, the user-info provider
        await(() -> list.getCount() == 1 && texts(item(list, 0)).contains("买家小王 (1)"));
        // The conversation row also carries the last message's text as its preview.
        assertTrue(texts(item(list, 0)).contains("这幅画还在吗？"));
    }

    @Test
    public void readSystemNoticesAndMarkAllRead() {
        MainActivity main = loggedInSeller();
        String sellerId = MyApplication.getLoginUserBean().id;
        sysNotice("seller", "平台春季拍卖会报名开始", "2024-03-01 09:00:00");
        sysNotice("seller", "平台维护通知", "2024-03-05 22:00:00");
        sysNotice("buyer", "买家专享优惠", "2024-03-06 10:00:00");
        MessageActivity messages = openMessages(main);
        await(() -> "平台维护通知".equals(text(messages, R.id.systemcontent)));
        click(messages, R.id.system_notification);

        MessageDetailActivity detail = next(messages, MessageDetailActivity.class);
        ListView list = list(detail, R.id.refreshlist);
        await(() -> rows(list) == 2);
        assertEquals("系统消息", text(detail, R.id.acbar_title_on));
        assertTrue(texts(item(list, 0)).contains("平台维护通知"));
        assertTrue(texts(item(list, 1)).contains("平台春季拍卖会报名开始"));
        // One sysNoticeRead row for each seller notice shown. The buyer-only notice gets none.
        assertEquals(2, server.store.where("sysNoticeRead", "userId", sellerId).size());

        // Both screens are closed and the message screen is opened again, so the summary and
        // marker are loaded anew rather than left over.
        detail.finish();
        messages.finish();
        MessageActivity again = openMessages(main);
        await(() -> "平台维护通知".equals(text(again, R.id.systemcontent)));
        // The marker goes away only because every seller notice now has a read record.
        assertEquals(View.GONE, again.findViewById(R.id.img_pic_system_notification).getVisibility());
    }

    @Test
    public void readAndDeleteOrderNotices() {
        MainActivity main = loggedInSeller();
        String sellerId = MyApplication.getLoginUserBean().id;
        orderNotice(sellerId, "买家已下单", "2024-03-03 08:00:00", "JQ20240303001");
        String paid = orderNotice(sellerId, "买家已付款，请尽快发货", "2024-03-04 12:00:00", "JQ20240304001");
        // This notice belongs to a second account, so it must never be listed. It also stays in
        // the table, which is why one row remains after the seller deletes both of its own.
        orderNotice(AccountRoutes.newUser(server.store, "13800000009", "abc123").get("id").getAsString(),
                "另一家店的订单", "2024-03-05 12:00:00", "JQ20240305001");
        MessageActivity messages = openMessages(main);
        await(() -> "买家已付款，请尽快发货".equals(text(messages, R.id.ordercontent)));
        assertEquals(View.GONE, messages.findViewById(R.id.img_pic_system_notification).getVisibility()); // none
        click(messages, R.id.order_notification);

        OrdermessageActivity notices = next(messages, OrdermessageActivity.class);
        ListView list = list(notices, R.id.refreshlist);
        await(() -> rows(list) == 2);
        assertTrue(texts(item(list, 0)).contains("订单编号：JQ20240304001"));
        // Opening the list alone flips isRead from "no" to "yes" on every one of the seller's
        // notices.
        for (JsonObject n : server.store.where("orderNotice", "userId", sellerId)) {
            assertEquals("yes", n.get("isRead").getAsString());
        }

        // A fresh view for the first data row (position equal to the header count) is built from
        // the adapter. Its outline view takes the long click that opens the delete popup.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.outline).performLongClick();
        // The popup opened most recently is the delete menu that the long click just showed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.delatetxt).performClick();
        await(() -> rows(list) == 1);
        assertEquals("删除成功！", toast());
        assertTrue(texts(item(list, 0)).contains("买家已下单"));
        // The deleted notice was the paid one, the newest, which had been at the top.
        assertEquals(null, server.store.find("orderNotice", paid));
        // Three notices were seeded and one was deleted, leaving two, including the other
        // account's.
        assertEquals(2, server.store.table("orderNotice").size());

        // the last one deleted too: back on 消息, the order row is empty
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.outline).performLongClick();
        // This second delete removes the remaining seller notice, "买家已下单".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delatetxt).performClick();
        await(() -> rows(list) == 0);
        notices.finish();
        // Back on the message screen, the order summary must reload to an empty text with its
        // marker hidden.
        backTo(messages);
        await(() -> text(messages, R.id.ordercontent).isEmpty());
        assertEquals(View.GONE, messages.findViewById(R.id.img_pic_order_notification).getVisibility());
    }

    @Test
    public void viewAChatImageFullScreen() {
        loggedInSeller();
        String buyerId = buyer();
        server.uploads.objects.put("chat/painting.png", png());
        RongIMClient.simulateReceive(PRIVATE, buyerId, new ImageMessage(Uri.parse(server.url() + "/files/chat/painting.png")));
        ConversationActivity chat = conversation(buyerId);
        ListView shown = (ListView) chat.getWindow().getDecorView().findViewWithTag("rc_message_list");
        await(() -> shown.getCount() == 1);
        // Clicking the image row opens SuoFangActivity with this single picture.
        shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);

        SuoFangActivity viewer = next(chat, SuoFangActivity.class);
        // The counter shows position over total, so a single image reads "1/1".
        assertEquals("1/1", text(viewer, R.id.numbertxt));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.mviewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // Lets the pending layout and image loading run before the widths are compared.
        idle(100);
        // the picture fills the screen's width
        assertEquals(pager.getWidth(), viewer.findViewById(R.id.show_webimage_imageview1).getWidth());
        // the picture gone from the server: saving it fails with a message, and the saving dialog closes
        server.uploads.objects.clear();
        click(viewer, R.id.savepic);
        await(() -> "保存图片失败！".equals(toast()));
        // The progress dialog must be dismissed on failure as well, not only on success.
        assertTrue(!dialog().isShowing());
    }

    /** A screen that opens the chat plainly, without the conversation link, gets a screen that closes. */
    @Test
    public void conversationWithoutLinkCloses() {
        // The intent carries no conversation data, only the target class.
        loggedInSeller();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)).setup().get();
        assertTrue(chat.isFinishing());
    }

    /** A notice already gone from the server (deleted elsewhere) gives the server's error, the list stays. */
    @Test
    public void deletingANoticeAlreadyGoneShowsTheError() {
        MainActivity main = loggedInSeller();
        String id = orderNotice(MyApplication.getLoginUserBean().id, "买家已下单", "2024-03-03 08:00:00", "JQ20240303001");
        MessageActivity messages = openMessages(main);
        click(messages, R.id.order_notification);
        OrdermessageActivity notices = next(messages, OrdermessageActivity.class);
        ListView list = list(notices, R.id.refreshlist);
        await(() -> rows(list) == 1);
        server.store.delete("orderNotice", id);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.outline).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delatetxt).performClick();
        await(() -> "该通知不存在".equals(toast()));
        assertEquals(1, rows(list));
    }

    // ---- helpers ----

    /** MyFragment (the "my" tab) message icon → the conversation list (MessageActivity). */
    private static MessageActivity openMessages(MainActivity main) {
        click(main, R.id.my);
        click(main, R.id.xinxire);
        return next(main, MessageActivity.class);
    }

    /** The link RongIM.startConversation opens, as the order screens' "联系客户" buttons call it. */
    private static ConversationActivity conversation(String targetId) {
        // A bare Activity hosts the call, so the intent startConversation fires can be captured by
        // next.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startConversation(host, PRIVATE, targetId, "聊天标题");
        return next(host, ConversationActivity.class);
    }

    /** A buyer (registered through the buyer app): a user record of the stand-in. */
    private static String buyer() {
        // The name set here is what the chat title and the conversation row are expected to show.
        JsonObject b = AccountRoutes.newUser(server.store, "13900000002", "buyer1");
        b.addProperty("name", "买家小王");
        b.addProperty("isSeller", "false");
        // The avatar URL points at the server's file route.
        b.addProperty("headPortrait", server.url() + "/files/head/buyer.png");
        return b.get("id").getAsString();
    }

    /**
     * userType decides which audience sees the notice ("seller" or "buyer"). Returns the new
     * record's id.
     */
    private static String sysNotice(String userType, String content, String date) {
        JsonObject n = new JsonObject();
        n.addProperty("userType", userType);
        n.addProperty("title", "系统通知");
        n.addProperty("content", content);
        n.addProperty("date", date);
        n.addProperty("picUrl", "");
        return server.store.insert("sysNotice", n).get("id").getAsString();
    }

    /**
     * isRead starts as "no", so the tests can see the list marking notices read. The nested orders
     * object carries orderNum, which the list row shows as the order number.
     */
    private static String orderNotice(String sellerId, String content, String date, String orderNum) {
        JsonObject n = new JsonObject();
        n.addProperty("userId", sellerId);
        n.addProperty("userType", "seller");
        n.addProperty("content", content);
        n.addProperty("date", date);
        n.addProperty("orderType", "艺术品订单");
        n.addProperty("imageUrl", "");
        n.addProperty("isRead", "no");
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", orderNum);
        n.add("orders", order);
        return server.store.insert("orderNotice", n).get("id").getAsString();
    }

    /**
     * A 4×4 bitmap compressed as PNG at quality 100, giving small but valid image bytes to serve
     * as the chat picture.
     */
    private static byte[] png() {
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
