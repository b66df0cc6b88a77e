/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method maps one relative
 * path to a typed Call that sends nothing until a caller runs execute() or enqueue(). Every POST
 * method takes a Reqst wrapper as its body, holding either one String or a key-value map, and gets
 * back a ResResult wrapping a map keyed by field name. The generic parameters tell the converter
 * configured on the Retrofit instance how to build that map's values. For most methods they stay
 * Object, so callers must check or cast what arrives, while the login, address, category and
 * WeChat prepay calls bind them straight to bean classes. The two GET methods instead take query
 * parameters and return raw beans with no ResResult envelope.
 */
package jobnew.jqdiy.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.ChoiceTypeBean;
import jobnew.jqdiy.bean.ChoiceyusuanBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.WxoneBean;
import jobnew.jqdiy.bean.WxorderBean;
import jobnew.jqdiy.wxapi.WxinfoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口集合
 */

public interface APIService {

    /**
     * Paths here have no leading slash, so Retrofit appends each one to the base URL's path, and
     * Retrofit rejects a base URL that does not end in a slash. The HashMap<String, String> body
     * admits only string values, so any numeric field must be turned into a string by the caller
     * first.
     */
    @POST("user/sendRegisterCode")
    Call<ResResult<Map<String, Object>>> getCheckNumber(@Body Reqst<HashMap<String, String>> bean);//获取手机验证码

    /**
     * The data map is typed with Object values, so the converter picks their runtime types and
     * callers must check or cast before use; most endpoints below share this shape.
     */
    @POST("user/register")
    Call<ResResult<Map<String, Object>>> reGistaccount(@Body Reqst<HashMap<String, String>> bean);//注册

    /**
     * Here data is Map<String, LoginUserBean>, so the converter builds a LoginUserBean from each
     * value under data, and each entry there must match that bean's fields.
     */
    @POST("user/login")
    Call<ResResult<Map<String, LoginUserBean>>> loging(@Body Reqst<HashMap<String, String>> bean);//普通用户登陆

    @POST("user/sell-login")
    Call<ResResult<Map<String, Object>>> logingQuickly(@Body Reqst<HashMap<String, String>> bean);//快捷登陆

    @GET("sns/oauth2/access_token")
    Call<WxoneBean> getWxopenid(@Query("appid") String appid,
                                @Query("secret") String secret,
                                @Query("grant_type") String grant_type,
                                @Query("code") String code);//微信获取openid和token

    /**
     * Its two arguments are the token and openid carried in getWxopenid's reply, so this call can
     * only run after that one completes; the reply binds straight to WxinfoBean.
     */
    @GET("sns/userinfo")
    Call<WxinfoBean> getWxIngo(@Query("access_token") String access_token,
                               @Query("openid") String openid);//通过openid和token获取微信昵称头像

    /**
     * Map<String, Object> lets the body mix strings, numbers and nested values, unlike the
     * HashMap<String, String> bodies of the phone-number account calls above.
     */
    @POST("user/other-lgn-reg")
    Call<ResResult<Map<String, Object>>> threeLogin(@Body Reqst<Map<String, Object>> bean);//三方登陆（微信、qq、微博）

    @POST("user/bind-phone")
    Call<ResResult<Map<String, Object>>> threeBangding(@Body Reqst<Map<String, Object>> bean);//第三方绑定手机号

    /**
     * Each key under data is bound to an ArrayList of AddressBean, so callers can iterate the
     * entries without casting.
     */
    @POST("area/load-area")
    Call<ResResult<Map<String, ArrayList<AddressBean>>>> getAdress(@Body Reqst<HashMap<String, Object>> bean);//获取地址级联列表

    /**
     * Reqst<String> bodies, used here and by many calls below, carry one string payload instead of
     * a map, so any structure inside it is up to the caller.
     */
    @POST("orderNotice/orders-del")
    Call<ResResult<Map<String, Object>>> delateOrdermessage(@Body Reqst<String> bean);//删除消息

    @POST("store/bail-load")
    Call<ResResult<Map<String, Object>>> generalMerchantsdata(@Body Reqst<Map<String, Object>> bean);//普通入驻初始化

    @POST("release/weddingCar")
    Call<ResResult<Map<String, Object>>> getCarData(@Body Reqst<Map<String, Object>> bean);//获取婚车数据

    /**
     * Its path differs from getMyneeddetail's order/reqOrderConfirm only by the is- prefix, so
     * keep the two apart when editing either one.
     */
    @POST("order/is-reqOrderConfirm")
    Call<ResResult<Map<String, Object>>> refuseToubiao(@Body Reqst<Map<String, Object>> bean);

    @POST("seller-release/bid")
    Call<ResResult<Map<String, Object>>> touBiao(@Body Reqst<Map<String, Object>> bean);

    /**
     * Takes HashMap<String, String>, while getCarData above takes Map<String, Object>, so values
     * sent here must already be strings.
     */
    @POST("release/saveWeddingCar")
    Call<ResResult<Map<String, Object>>> sendHuncar(@Body Reqst<HashMap<String, String>> bean);

    @POST("orderNotice/list-Order-SysNotice")
    Call<ResResult<Map<String, Object>>> getMessage(@Body Reqst<String> bean);

    @POST("sysNotice/sysNotice-list")
    Call<ResResult<Map<String, Object>>> sysytemList(@Body Reqst<String> bean);

    @POST("seller-order/get-express")
    Call<ResResult<Map<String, Object>>> getCompany(@Body Reqst<String> bean);

    /**
     * This call and the two srvOrder calls below take Map<String, Object> bodies and return
     * untyped data; the path alone decides which server action runs.
     */
    @POST("seller-serve/list")
    Call<ResResult<Map<String, Object>>> serviceOrder(@Body Reqst<Map<String, Object>> bean);

    @POST("srvOrder/directOrderDel")
    Call<ResResult<Map<String, Object>>> serviceOrderDetail(@Body Reqst<Map<String, Object>> bean);

    @POST("srvOrder/getOrderState")
    Call<ResResult<Map<String, Object>>> getOrderstatus(@Body Reqst<Map<String, Object>> bean);

    @POST("srvOrder/updateOrder")
    Call<ResResult<Map<String, Object>>> upOrderstatus(@Body Reqst<Map<String, Object>> bean);

    @POST("seller-release/release-list")
    Call<ResResult<Map<String, Object>>> needList(@Body Reqst<Map<String, Object>> bean);
    @POST("seller-release/detail")
    Call<ResResult<Map<String, Object>>> needDetail(@Body Reqst<String> bean);
    @POST("collect/universalCollect")
    Call<ResResult<Map<String, Object>>> collection(@Body Reqst<Map<String, Object>> bean);

    @POST("comments/submitComment")
    Call<ResResult<Map<String, Object>>> postComment(@Body Reqst<Map<String, Object>> bean);

    /**
     * Takes only a String body and returns the upload token inside an untyped data map, so callers
     * read it by key and cast it.
     */
    @POST("buyer-index/loadUpdateToken")
    Call<ResResult<Map<String, Object>>> getQiniutoken(@Body Reqst<String> bean);//获取七牛云上传token
    @POST("release/selectAll")
    Call<ResResult<Map<String, Object>>> sendHomedata(@Body Reqst<Map<String, Object>> bean);//婚礼首页信息***
    /**
     * Binds data values to lists of ChoiceTypeBean, and the release/universal call after it does
     * the same with ChoiceyusuanBean. The release/save* publish calls that follow all send
     * HashMap<String, String> bodies, so every field they carry must be a string.
     */
    @POST("release/orchestraType")
    Call<ResResult<Map<String, ArrayList<ChoiceTypeBean>>>> getSendtype(@Body Reqst<HashMap<String, String>> bean);
    //获取婚礼品类数据**
    @POST("release/universal")
    Call<ResResult<Map<String, ArrayList<ChoiceyusuanBean>>>> getHlyusuan(@Body Reqst<HashMap<String, String>> bean);
    //获取婚礼预算数据**
    @POST("release/saveScene")
    Call<ResResult<Map<String, Object>>> sendChangjing(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼场景*****
    @POST("release/saveDresser")
    Call<ResResult<Map<String, Object>>> sendGenzhuang(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼跟妆******
    @POST("release/saveCamera")
    Call<ResResult<Map<String, Object>>> sendShexiang(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼摄像*****
    @POST("release/saveShoot")
    Call<ResResult<Map<String, Object>>> sendSheying(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼摄影*****
    @POST("release/saveEmcee")
    Call<ResResult<Map<String, Object>>> sendSiyi(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼司仪*****
    @POST("release/saveOrchestration")
    Call<ResResult<Map<String, Object>>> sendTongcou(@Body Reqst<HashMap<String, String>> bean);
    //发布婚礼通筹*****
    @POST("release/saveWeddingPlan")
    Call<ResResult<Map<String, Object>>> sendhlCehua(@Body Reqst<HashMap<String, String>> bean);//选中婚礼策划***

    @POST("orderNotice/list-OrderNotice")
    Call<ResResult<Map<String, Object>>> orderMessage(@Body Reqst<String> bean);//我的消息列表


    /**
     * 商家版的接口代码
     */

    @POST("store/real-auth")
    Call<ResResult<Map<String, Object>>> namePoss(@Body Reqst<HashMap<String, Object>> bean);//实名认证*

    @POST("app-ver/update")
    Call<ResResult<Map<String, Object>>> upVersion(@Body Reqst<Map<String, Object>> bean);//版本更新检测**

    /**
     * Returns the same Map<String, LoginUserBean> shape as loging, but its body is Map<String,
     * Object> rather than HashMap<String, String>. Because Java generics are invariant, the two
     * cannot share one request object.
     */
    @POST("user/seller-load")
    Call<ResResult<Map<String, LoginUserBean>>> uploging(@Body Reqst<Map<String, Object>> bean);//用户登录*

    @POST("finance/valid-pay")
    Call<ResResult<Map<String, Object>>> checkPaypassword(@Body Reqst<String> bean);//验证支付密码**

    @POST("storeCoupon/coupon-list")
    Call<ResResult<Map<String, Object>>> youhuijuanlist(@Body Reqst<Map<String, Object>> bean);//优惠券列表**

    @POST("storeCoupon/del-coupon")
    Call<ResResult<Map<String, Object>>> delateYhj(@Body Reqst<Map<String, Object>> bean);//删除优惠券**

    /**
     * Posts to seller-order/getLogistics, while getLogistics further down posts to
     * artOrder/getLogistics; both take map bodies, so choose between them by path.
     */
    @POST("seller-order/getLogistics")
    Call<ResResult<Map<String, Object>>> checkWuliu(@Body Reqst<Map<String, Object>> bean);//查看商品的物流***

    /**
     * Of the finance/ calls cash, cash-desc, detail and load, only cash and load take maps; the
     * other two take a String.
     */
    @POST("finance/cash")
    Call<ResResult<Map<String, Object>>> tiXian(@Body Reqst<Map<String, Object>> bean);//提现**

    @POST("finance/cash-desc")
    Call<ResResult<Map<String, Object>>> tixianspeak(@Body Reqst<String> bean);//提现说明**

    @POST("finance/detail")
    Call<ResResult<Map<String, Object>>> tixianDetail(@Body Reqst<String> bean);//提现详情**

    @POST("finance/load")
    Call<ResResult<Map<String, Object>>> getYuedata(@Body Reqst<Map<String, Object>> bean);//获取商家的余额***

    @POST("user/pay-pwd")
    Call<ResResult<Map<String, Object>>> changepaypassword(@Body Reqst<Map<String, Object>> bean);//修改支付密码**

    @POST("seller-mer/list")
    Call<ResResult<Map<String, Object>>> getShopData(@Body Reqst<Map<String, Object>> bean);//获取商家的商品数据***

    /**
     * storeFldata and getSpaceData both post to seller-mer/classify-list with identical
     * signatures, so they send the same request; changing one path leaves the other as it was.
     */
    @POST("seller-mer/classify-list")
    Call<ResResult<Map<String, Object>>> storeFldata(@Body Reqst<String> bean);//商家经营的分类信息***

    @POST("seller-mer/classify-list")
    Call<ResResult<Map<String, Object>>> getSpaceData(@Body Reqst<String> bean);//获取商家的分类信息***

    @POST("seller-mer/getSpecification")
    Call<ResResult<Map<String, Object>>> getGuigedata(@Body Reqst<String> bean);//获取商家商品的规格***

    @POST("seller-mer/classify-add")
    Call<ResResult<Map<String, Object>>> addFl(@Body Reqst<Map<String, Object>> bean);//添加分类**

    @POST("seller-mer/classify-upd")
    Call<ResResult<Map<String, Object>>> changeFl(@Body Reqst<Map<String, Object>> bean);//修改分类**

    @POST("seller-mer/upload-mer")
    Call<ResResult<Map<String, Object>>> upShops(@Body Reqst<Map<String, Object>> bean);//商家上传商品数据**

    @POST("seller-mer/load-serve")
    Call<ResResult<Map<String, Object>>> upLoadServiceleibie(@Body Reqst<String> bean);//加载等级列表**

    @POST("seller-mer/upload-serve")
    Call<ResResult<Map<String, Object>>> upFuwu(@Body Reqst<Map<String, Object>> bean);//保存服务***

    @POST("seller-mer/serve-list")
    Call<ResResult<Map<String, Object>>> getServicelist(@Body Reqst<Map<String, Object>> bean);//服务列表**

    @POST("seller-mer/upd-serve-load")
    Call<ResResult<Map<String, Object>>> serviceChangedata(@Body Reqst<Map<String, Object>> bean);//修改服务的数据**

    @POST("seller-mer/upd-serve")
    Call<ResResult<Map<String, Object>>> serviceChange(@Body Reqst<Map<String, Object>> bean);//修改服务的内容**

    @POST("seller-release/sellerRelList")
    Call<ResResult<Map<String, Object>>> getMyneeddata(@Body Reqst<Map<String, Object>> bean);//商家需求列表***

    /**
     * See refuseToubiao: this path lacks the is- prefix.
     */
    @POST("order/reqOrderConfirm")
    Call<ResResult<Map<String, Object>>> getMyneeddetail(@Body Reqst<Map<String, Object>> bean);//商家需求详情***

    @POST("seller-mer/industry-prop-values")
    Call<ResResult<Map<String, Object>>> getHyidData(@Body Reqst<Map<String, Object>> bean);//获取行业属性***

    @POST("seller-mer/industry-classify")
    Call<ResResult<Map<String, Object>>> getHangyefenlei(@Body Reqst<String> bean);//获取行业的分类***

    @POST("seller-mer/industry-prop")
    Call<ResResult<Map<String, Object>>> hangyegetShuxing(@Body Reqst<String> bean);//获取行业的属性（等级）

    @POST("order/ins-remark")
    Call<ResResult<Map<String, Object>>> addBeizhu(@Body Reqst<Map<String, Object>> bean);//添加备注*

    @POST("seller-order/list")
    Call<ResResult<Map<String, Object>>> sellOrderlist(@Body Reqst<Map<String, Object>> bean);//订单列表**

    @POST("order-goods/details")
    Call<ResResult<Map<String, Object>>> shopOrderdetail(@Body Reqst<Map<String, Object>> bean);//商品订单详情**

    @POST("seller-order/upd-order-money")
    Call<ResResult<Map<String, Object>>> changeOrdermonry(@Body Reqst<Map<String, Object>> bean);//修改已揽单的价格**

    /**
     * Return details take a String body, while the cfm-return call after it takes a map.
     */
    @POST("seller-order/return-details")
    Call<ResResult<Map<String, Object>>> getShouhdetail(@Body Reqst<String> bean);//售后详情**

    @POST("seller-order/cfm-return")
    Call<ResResult<Map<String, Object>>> tuiShopmoney(@Body Reqst<Map<String, Object>> bean);//（同意/拒绝/收到服务商发的货）

    @POST("seller-order/deliver")
    Call<ResResult<Map<String, Object>>> sendShop(@Body Reqst<Map<String, Object>> bean);//商家发货**

    @POST("order/deleteOrder")
    Call<ResResult<Map<String, Object>>> delateOrder(@Body Reqst<Map<String, Object>> bean);//删除订单**

    @POST("sonAccount/son-list")
    Call<ResResult<Map<String, Object>>> getChildaccount(@Body Reqst<Map<String, Object>> bean);//获取子账户列表***


    @POST("sonAccount/saveSonAccount")
    Call<ResResult<Map<String, Object>>> addChildaccount(@Body Reqst<Map<String, Object>> bean);//添加子账户**

    @POST("sonAccount/del")
    Call<ResResult<Map<String, Object>>> delateChildAccount(@Body Reqst<Map<String, Object>> bean);//删除子账户***

    /**
     * Declared with Reqst<HashMap<String, Object>>; because generics are invariant, a
     * Reqst<Map<String, Object>> built for other calls will not compile here.
     */
    @POST("post/add-post")
    Call<ResResult<Map<String, Object>>> sendBbs(@Body Reqst<HashMap<String, Object>> bean);//发布帖子*

    /**
     * getBbsBankuai and newLuntanhome post to the same post/findAllSection path and differ only in
     * the declared map type of their bodies.
     */
    @POST("post/findAllSection")
    Call<ResResult<Map<String, Object>>> getBbsBankuai(@Body Reqst<Map<String, Object>> bean);//获取版块数据**

    @POST("post/postList")
    Call<ResResult<Map<String, Object>>> getBbsData(@Body Reqst<HashMap<String, Object>> bean);//获取论坛内容

    @POST("post/findAllSection")
    Call<ResResult<Map<String, Object>>> newLuntanhome(@Body Reqst<HashMap<String, Object>> bean);//论坛版块获取***

    /**
     * Among the post/ calls, detail and cmmt-detail take a String body, while search and cmmt-list
     * take maps.
     */
    @POST("post/detail")
    Call<ResResult<Map<String, Object>>> bbsDetail(@Body Reqst<String> bean);//论坛帖子显示（详情）

    @POST("post/search")
    Call<ResResult<Map<String, Object>>> bbsSearch(@Body Reqst<Map<String, Object>> bean);//搜索***

    @POST("post/cmmt-list")
    Call<ResResult<Map<String, Object>>> bbsCommentlist(@Body Reqst<Map<String, Object>> bean);//评论列表**

    @POST("post/cmmt-detail")
    Call<ResResult<Map<String, Object>>> oneReplaydetail(@Body Reqst<String> bean);//一次回复列表***

    /**
     * Replies to a comment and replies to a post use separate paths under reply/ but the same
     * HashMap<String, Object> body type.
     */
    @POST("reply/reply-cmmt")
    Call<ResResult<Map<String, Object>>> replayComment(@Body Reqst<HashMap<String, Object>> bean);//回复评论

    @POST("reply/reply-post")
    Call<ResResult<Map<String, Object>>> replaytiezi(@Body Reqst<HashMap<String, Object>> bean);//回复帖子

    @POST("store/store-perfect")
    Call<ResResult<Map<String, Object>>> postStoreinfo(@Body Reqst<Map<String, Object>> bean);//完善商铺信息*

    @POST("post/deletelPost")
    Call<ResResult<Map<String, Object>>> shanchuTiezi(@Body Reqst<Map<String, Object>> bean);//删除帖子***

    @POST("post/top")
    Call<ResResult<Map<String, Object>>> zhiDing(@Body Reqst<Map<String, Object>> bean);//置顶**

    @POST("post/becomeElite")
    Call<ResResult<Map<String, Object>>> setJinghuat(@Body Reqst<Map<String, Object>> bean);//精华**

    @POST("bankcard/list-card")
    Call<ResResult<Map<String, Object>>> getBankList(@Body Reqst<Map<String, Object>> bean);//获取银行卡列表***

    @POST("artOrder/getLogistics")
    Call<ResResult<Map<String, Object>>> getLogistics(@Body Reqst<Map<String, Object>> bean);//查看物流***

    @POST("bankcard/save")
    Call<ResResult<Map<String, Object>>> addBank(@Body Reqst<Map<String, Object>> bean);//添加银行卡***

    @POST("bankcard/del")
    Call<ResResult<Map<String, Object>>> delateBank(@Body Reqst<Map<String, Object>> bean);//删除银行卡

    @POST("store/pay-bail")
    Call<ResResult<Map<String, Object>>> postBaozjin(@Body Reqst<String> bean);//服务商交保证金***

    /**
     * Both WeChat prepay calls here bind data values to WxorderBean, so the server must reply with
     * entries shaped like that bean; they differ only in path (advancePay versus bail).
     */
    @POST("pay/wxpay-unified-advancePay")
    Call<ResResult<Map<String, WxorderBean>>> getWxorderNeed(@Body Reqst<HashMap<String, Object>> bean);
    //微信生成预付单*

    @POST("pay/wxpay-unified-bail")
    Call<ResResult<Map<String, WxorderBean>>> getWxorder(@Body Reqst<HashMap<String, Object>> bean);//微信预付单*

    @POST("store/phone-auth")
    Call<ResResult<Map<String, Object>>> phoneCheck(@Body Reqst<HashMap<String, String>> bean);//手机认证***

    @POST("feedback/save")
    Call<ResResult<Map<String, Object>>> feedBack(@Body Reqst<Map<String, Object>> bean);//系统反馈**

    @POST("complain/add")
    Call<ResResult<Map<String, Object>>> touShu(@Body Reqst<Map<String, Object>> bean);//投诉

    @POST("storeCoupon/add-coupon")
    Call<ResResult<Map<String, Object>>> addYhuijuan(@Body Reqst<Map<String, Object>> bean);//添加优惠券数据**

    /**
     * The three pay/ calls here share HashMap<String, Object> bodies, and sign-result-bail and
     * sign-result-serve differ only in the last path segment.
     */
    @POST("pay/alipay-notify-bail")
    Call<ResResult<Map<String, Object>>> notifyAlipy(@Body Reqst<HashMap<String, Object>> bean);//支付宝保证金认证**

    @POST("pay/sign-result-bail")
    Call<ResResult<Map<String, Object>>> getAlpiyBaozhengjin(@Body Reqst<HashMap<String, Object>> bean);//支付宝保证金签名充值**

    @POST("pay/sign-result-serve")
    Call<ResResult<Map<String, Object>>> getAlpiySendxuqiu(@Body Reqst<HashMap<String, Object>> bean);//支付宝签名支付**

    /**
     * Posts to post/findSection, not to post/findAllSection, which the two section calls above
     * use.
     */
    @POST("post/findSection")
    Call<ResResult<Map<String, Object>>> oneMorefl(@Body Reqst<HashMap<String, Object>> bean);//二级返回分类--

    @POST("bankcard/list-cardName")
    Call<ResResult<Map<String, Object>>> bankInfo(@Body Reqst<Map<String, Object>> bean);//获取公司银行卡信息***

    /**
     * The initial load takes a String body; the matching upd-mer call takes a map with the edited
     * fields.
     */
    @POST("seller-mer/upd-mer-load")
    Call<ResResult<Map<String, Object>>> getChangeshop(@Body Reqst<String> bean);//修改商铺初始化***

    @POST("seller-mer/upd-mer")
    Call<ResResult<Map<String, Object>>> changeShop(@Body Reqst<Map<String, Object>> bean);//修改商铺请求***

    /**
     * Two password changes exist: this one at user/forget-pwd takes string-only values, and
     * changeresetPassword at seller/up-password takes Map<String, Object>.
     */
    @POST("user/forget-pwd")
    Call<ResResult<Map<String, Object>>> changePassword(@Body Reqst<HashMap<String, String>> bean);//修改密码*

    @POST("store/serve-parent-load")
    Call<ResResult<Map<String, Object>>> storejinengData(@Body Reqst<String> bean);//添加经营服务（获取服务列表）*

    @POST("store/serve-parent-save")
    Call<ResResult<Map<String, Object>>> saveJineng(@Body Reqst<Map<String, Object>> bean);//提交服务列表内容*

    @POST("seller/up-password")
    Call<ResResult<Map<String, Object>>> changeresetPassword(@Body Reqst<Map<String, Object>> bean);//修改密码**

    @POST("store/storeOrders")
    Call<ResResult<Map<String, Object>>> getNotification(@Body Reqst<Map<String, Object>> bean);//获取订单通知**
    /**
     * This after-sale detail takes a map, unlike getShouhdetail's String body; cfm-after below
     * sits in the same place that cfm-return does under seller-order.
     */
    @POST("seller-serve/after-det")
    Call<ResResult<Map<String, Object>>> getServiceShouhdetail(@Body Reqst<Map<String, Object>> bean);//服务的售后的详情
    @POST("seller-serve/cfm-after")
    Call<ResResult<Map<String, Object>>> agreeOrrefrus(@Body Reqst<Map<String, Object>> bean);//确认售后的是否同意
}
