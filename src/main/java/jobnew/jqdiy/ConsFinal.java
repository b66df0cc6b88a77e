/*
 * Constants shared across the app: third-party app identifiers and keys, an authorization scope
 * string, integer request or mode codes and string tags. In the code shown, only WXAPPID is read,
 * by MyApplication.onCreate, which creates and registers the WeChat API with it.
 */
package jobnew.jqdiy;

public class ConsFinal {
    public static final String WXAPPID = "YOUR_WX_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String WX_APPID_select = "YOUR_WX_APP_SECRET";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://www.weibo.com";
    /**
     * The literals are joined by plain concatenation. Every piece except the last ends with a
     * comma, so the result stays one comma-separated list with no scopes run together.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * The integer codes here (90, 91, 105, 106, 110, 111) are all different, so code that switches
     * on them can tell them apart. A new code needs a value not already used.
     */
    public static final int FRESH = 91;
    public static final int LOADMORE = 90;

    public static final int CAMERA_IMAGE = 110;
    public static final int SHOUJIVIDEO = 111;
    public static final String LOGNAME = "服务器数据》";
    public static final String QINGQIUDATA = "请求参数》";

    public static final String REPLAYTIEZI = "replay_activity";
    public static final String BABYDESCRIPT = "babydescript_activity";
    public static final String SENDTIEZI = "sendtiezi_activity";
    public static final String SHIMINGRENZHENG = "nameposs_activity";
    public static final String SERVICESHOP = "serviceshop_activity";
    public static final String FILLSTOREINFO = "storeinfo_activity";
    public static final String SHOPDETAIL = "shopdetail_activity";
    public static final String CHANGE_SHOPDETAIL = "change_shopdetail_activity";
    public static final int PICK_PHOTO = 105;
    public static final int PICK_NUMBER = 3;
    public static final int SHEXIANG = 106;
    public static final String UPSERVICE = "upservice_activity";
    public static final String UPSHOP = "upshop_activity";
}
