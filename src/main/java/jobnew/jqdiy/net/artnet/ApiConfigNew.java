/*
 * Declares the Retrofit contract for the app's HTTP calls: each method maps a relative path to a
 * POST or GET. The POSTs mostly send a ReqstNew envelope as a JSON body and read the reply into
 * ResResultNew, with a data type chosen per method. ApiConfigSingletonNew builds implementations
 * of this one interface against several base addresses, and each path resolves against the base of
 * whichever instance the caller holds. Bodies usually come from RequestBuilderNew or
 * ReqstBuilderNew. Several paths are bound to more than one method; those methods differ only in
 * how the body or the reply is typed.
 */
package jobnew.jqdiy.net.artnet;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.bean.ForumCmmtList;
import jobnew.jqdiy.bean.ForumCommentDetail;
import jobnew.jqdiy.bean.ForumDetailBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.MsgBean;
import jobnew.jqdiy.bean.SearchStoreBean;
import jobnew.jqdiy.bean.StoreDetailBean;
import jobnew.jqdiy.bean.WxoneBean;
import jobnew.jqdiy.bean.WxorderBean;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.wxapi.WxinfoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiConfigNew {

     /**
      * SERVIER, ARTWORK_URL and SERVIER_NEW hold the same string, and ApiConfigSingletonNew builds
      * its main base from SERVIER_NEW. The trailing slash is required, because Retrofit rejects a
      * base URL that does not end in "/" and resolves each relative path below it.
      */
     String SERVIER = "http://203.0.113.10:8098/art-app/";
     String ARTWORK_URL = "http://203.0.113.10:8098/art-app/";
     String SERVIER_NEW = "http://203.0.113.10:8098/art-app/"; //新后台地址
     String OSS_HTTP = "https://oss.example/";
     /**
      * getWxApiConfigNew builds on this host. Against it, the two GET methods' sns/... paths reach
      * the WeChat OAuth endpoints, but every backend path would resolve to this host too, so the
      * caller must pick the matching instance.
      */
     String WESERVIER="https://api.weixin.qq.com/";//微信的公共域名
     /**
      * getRongIMfig builds on this host with the same interface, so any method called through that
      * instance resolves its path here.
      */
     String RONGSERVIER="http://api.cn.ronghub.com/";

    /**
     * The reply's data is read as a map whose values Gson builds as LoginUserBean. The parameter
     * is declared with HashMap, so RequestBuilderNew.build(), which yields
     * ReqstNew<Map<String,String>>, does not fit here, while ReqstBuilderNew's generic build()
     * does.
     */
    @POST("user/sellLogin")//卖家登录
    Call<ResResultNew<Map<String,LoginUserBean>>> loging(@Body ReqstNew<HashMap<String,String>> hash);

    /**
     * With a reply typed as Object, Gson fills data with generic structures: JSON objects become
     * maps, arrays become lists, and every number becomes a Double. For example, an id of 12 comes
     * back as 12.0, so callers must convert it before using it as an integer.
     */
    @POST("user/other-lgn-reg")//第三方登录
    Call<ResResultNew<Object>> threeLogin(@Body ReqstNew<Map<String,Object>> hash);

    @POST("user/register")//用户注册
    Call<ResResultNew<Map<String,Object>>> reGistaccount(@Body ReqstNew<HashMap<String,String>> hash);


    /**
     * changePassword and forgetPwd both post to user/forget-pwd. They differ only in body type
     * (HashMap versus Map) and in whether the reply data is typed as a map.
     */
    @POST("user/forget-pwd")//忘记密码
    Call<ResResultNew<Map<String,Object>>> changePassword(@Body ReqstNew<HashMap<String,String>> hash);

    @POST("user/forget-pwd")//忘记密码
    Call<ResResultNew<Object>> forgetPwd(@Body ReqstNew<Map<String,String>> hash);

    @POST("store/real-auth")//实名认证
    Call<ResResultNew<Map<String,Object>>> namePoss(@Body ReqstNew<HashMap<String,Object>> hash);

    @POST("store/phone-auth")//手机认证
    Call<ResResultNew<Map<String,Object>>> phoneCheck(@Body ReqstNew<HashMap<String,String>> hash);

    /**
     * sendRegisterCode posts to the same path, taking a Map rather than a HashMap body.
     */
    @POST("user/sendRegisterCode")//获取验证码
    Call<ResResultNew<Object>> getCheckNumber(@Body ReqstNew<HashMap<String,String>> hash);

    /**
     * The body is declared ReqstNew<Object>, so any data object can be passed. Gson writes an
     * Object-typed field using the value's runtime type.
     */
    @POST("store/storeList")//店铺类型
    Call<ResResultNew<Object>> shopList(@Body ReqstNew<Object> hash);

    /**
     * uploging and seller_load both post to user/seller-load, so anything that sets the two apart
     * must travel in the body. Only seller_load types its reply as LoginUserBean values.
     */
    @POST("user/seller-load")//用户退出
    Call<ResResultNew<Object>> uploging(@Body ReqstNew<Map<String,Object>> hash);

    @POST("user/seller-load")//自动登录
    Call<ResResultNew<Map<String,LoginUserBean>>> seller_load(@Body ReqstNew<Map<String,String>> hash);

    @POST("seller/up-password")//重置密码
    Call<ResResultNew<Object>> changeresetPassword(@Body ReqstNew<Map<String,Object>> hash);

    @POST("seller-mer/list")//获取我的商品列表接口
    Call<ResResultNew<Object>> sellerShangPinList(@Body ReqstNew<Object> hash);

    @POST("artBidding/sellerList")//获取卖家 竞标列表
    Call<ResResultNew<Object>> sellerBiddingList(@Body ReqstNew<Object> hash);

    @POST("artBidding/list")//获取买家 竞标列表
    Call<ResResultNew<Object>> artBiddingList(@Body ReqstNew<Object> hash);

    @POST("art/sellerList")//卖家艺术品列表
    Call<ResResultNew<Object>> shangJiaArtwokeList(@Body ReqstNew<Object> hash);

    @POST("industry/initList")//获取行业初始配置
    Call<ResResultNew<Object>> industryInitList(@Body ReqstNew<Map<String,String>> hash);

    @POST("seller-mer/upload-mer")//修改商品
    Call<ResResultNew<Map<String,Object>>> upShops(@Body ReqstNew<Map<String,Object>> hash);

    @POST("area/phoneCode")//手机区号
    Call<ResResultNew<Object>> areaNumber(@Body ReqstNew<Map<String,String>> hash);

    @POST("dictionary/list")//品相年限
    Call<ResResultNew<Object>> pinxiangAndYears(@Body ReqstNew<Map<String,String>> hash);

    /**
     * The reply data is Object, so the token fields arrive as a generic map and the caller has to
     * read them out by key.
     */
    @POST("OssCtrl/getSTS")//获取临时令牌
    Call<ResResultNew<Object>> getSTS(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/save")//上传商品
    Call<ResResultNew<Object>> uploadArtwork(@Body ReqstNew<Object> hash);

    @POST("industry/classifyList")//推荐匹配商品分类
    Call<ResResultNew<Object>> tuiJianFenLei(@Body ReqstNew<Map<String,String>> hash);

    @POST("buyer-index/loadUpdateToken")//更新刷新凭证token和过期时间
    Call<ResResultNew<Object>> loadUpdateToken(@Body ReqstNew<Object> hash);

    @POST("user/sendRegisterCode")//验证码
    Call<ResResultNew<Object>> sendRegisterCode(@Body ReqstNew<Map<String,String>> hash);

    @POST("user/register")//注册
    Call<ResResultNew<Object>> register(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/newIndustry")//修改商品分类
    Call<ResResultNew<Object>> uploadArtworkFenlei(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/sellerOrderList")//卖家艺术品订单列表
    Call<ResResultNew<Object>> sellerOrderList(@Body ReqstNew<Object> hash);

    @POST("artOrder/deliver")//卖家艺术品订单发货
    Call<ResResultNew<Object>> shangJiaFaHuo(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/getExpress")//快递公司列表
    Call<ResResultNew<Object>> kuaiDiGongSiList(@Body ReqstNew<Map<String,String>> hash);

    @POST("order-goods/confirm-delivery")//卖家艺术品订单确认收货
    Call<ResResultNew<Object>> orderGoodsConfirmDelivery(@Body ReqstNew<Map<String,String>> hash);

    @POST("merchandise/delMer")//删除商品
    Call<ResResultNew<Object>> merchandiseDelMer(@Body ReqstNew<Map<String,String>> hash);

    @POST("seller-mer/info")//卖家商品信息管理
    Call<ResResultNew<Object>> sellerMerInfo(@Body ReqstNew<Map<String,Object>> hash);


    /**
     * ---------------------------买家接口--------------------------------------------------------------------------------------------------------------------
     */

    @POST("art/indexList")//买家，首页点击显示的作品列表
    Call<ResResultNew<Object>> shouYeClickArtList(@Body ReqstNew<Object> hash);

    @POST("art/details")//买家，作品详细信息
    Call<ResResultNew<Object>> artWorkDetails(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/list")//买家，更多艺术品列表
    Call<ResResultNew<Object>> artWorkList(@Body ReqstNew<Object> hash);

    @POST("artOrder/recordList")//买家，交易记录
    Call<ResResultNew<Object>> jiaoyiJuLu(@Body ReqstNew<Object> hash);

    @POST("art/univerType")//买家，点击有的 显示列表
    Call<ResResultNew<Object>> artUniverType(@Body ReqstNew<Map<String,String>> hash);

    @POST("post/cheak")//买家，积分商城校验点赞人数
    Call<ResResultNew<Object>> jiFenShiFouZuGou(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/userOrderList")//买家，艺术品订单列表
    Call<ResResultNew<Object>> orderList(@Body ReqstNew<Object> hash);

    @POST("artOrder/delOrder")//买家，删除艺术品订单
    Call<ResResultNew<Object>> deteleArtOrder(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/orderDetails")//买家，艺术品订单详情
    Call<ResResultNew<Object>> artworkOrderDetails(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/afterSales-details")//买家，艺术品售后订单详情,
    Call<ResResultNew<Object>> artworkOrderDetailsShouHou(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/details")//艺术品详情
    Call<ResResultNew<Object>> artworkDetails(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/delArt")//删除商品（订单）
    Call<ResResultNew<Object>> deleArt(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/getArt")//我想要-提交需求
    Call<ResResultNew<Object>> getArt(@Body ReqstNew<Map<String,String>> hash);

    @POST("artOrder/getLogistics")//艺术品订单查看物流
    Call<ResResultNew<Map<String,Object>>> getLogistics(@Body ReqstNew<Map<String,Object>> hash);

    @POST("art/rate")//商品 评价
    Call<ResResultNew<Object>> getRate(@Body ReqstNew<Map<String,String>> hash);

    @POST("orderNotice/allRead-Notice")//标记已读全部通知
    Call<ResResultNew<Object>> allReadNotice(@Body ReqstNew<Map<String,String>> hash);

    @POST("complain/add")//新增意见
    Call<ResResultNew<Object>> complainAdd(@Body ReqstNew<Map<String,String>> hash);

    @POST("complain/add")//投诉
    Call<ResResultNew<Map<String,Object>>> touShu(@Body ReqstNew<Map<String,Object>> hash);

    @POST("feedback/save")//意见反馈
    Call<ResResultNew<Object>> feedBack(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/consult-record")//确认上架成功，顶上的询价记录
    Call<ResResultNew<Object>> consultRecord(@Body ReqstNew<Map<String,String>> hash);

    @POST("art/biddingDetails")//获取竞标详情
    Call<ResResultNew<Object>> biddingDetails(@Body ReqstNew<Map<String,String>> hash);

    @POST("order/myOrder")//获取我的订单
    Call<ResResultNew<Object>> puTongShangPinOrderList(@Body ReqstNew<Object> hash);

    @POST("order/imme-pay")//获取一个订单的信息（立即付款）
    Call<ResResultNew<Object>> orderImmePay(@Body ReqstNew<Map<String,String>> hash);

    @POST("order/deleteOrder")//获取删除订单
    Call<ResResultNew<Object>> orderDeleteOrder(@Body ReqstNew<Map<String,String>> hash);

    @POST("order-goods/details")//获取一个普通商品订单（去评价）
    Call<ResResultNew<Object>> orderGoodsDetails(@Body ReqstNew<Map<String,String>> hash);

    @POST("artBidding/sureOrder")//竞价处生成订单
    Call<ResResultNew<Object>> artBiddingSureOrder(@Body ReqstNew<Map<String,String>> hash);

    @POST("orderRefund/dealRefund")//确认退款，如果发货过，寄回后的 退款
    Call<ResResultNew<Object>> orderRefundDealRefund(@Body ReqstNew<Map<String,String>> hash);

    /**
     * Shares order/deleteOrder with orderDeleteOrder; a ReqstNew<Object> body accepts whatever
     * data object the caller builds.
     */
    @POST("order/deleteOrder")//删除 普通商品订单
    Call<ResResultNew<Object>> deletePuTongShangPin(@Body ReqstNew<Object> hash);

    @POST("systemSet/getOne")//获取说明，交易，积分
    Call<ResResultNew<Object>> contentShuoMing(@Body ReqstNew<Map<String,String>> hash);

    /**
     * ------------------------论坛接口----------------------------------------------------------------------------------------
     */
    @POST("post/top")//帖子置顶、不置顶
    Call<ResResultNew<Map<String, Object>>> zhiDing(@Body ReqstNew<Map<String, Object>> d);

    @POST("post/findAllSection")//论坛首页全部帖子、首页热度榜、最新回复（更多数据）
    Call<ResResultNew<Map<String, Object>>> newLuntanhome(@Body ReqstNew<HashMap<String, Object>> d);

    @POST("post/deletelPost")//删除帖子、删除评论
    Call<ResResultNew<Object>> postDelete(@Body ReqstNew<Map<String, String>> d);

    @POST("post/section")//获取板块名称(转行专区.....)
    Call<ResResultNew<Object>> faBuTieZiFenLei(@Body ReqstNew<Map<String, String>> d);

    @POST("post/add-post")//发布帖子(藏品鉴定等一级下的板块)
    Call<ResResultNew<Object>> fabuTiezi(@Body ReqstNew<Object> d);

    @POST("reply/reply-post")//回复帖子（直接回复与回复评论）
    Call<ResResultNew<Map<String, Object>>> replaytiezi(@Body ReqstNew<HashMap<String, Object>> d);

    @POST("post/myPost")//获取我的帖子列表
    Call<ResResultNew<Object>> myPost(@Body ReqstNew<Object> d);

    /**
     * The body is a bare Map with no ReqstNew envelope, so its keys are serialized at the top
     * level of the JSON rather than nested under data.
     */
    @POST("post/deletelPost")//删除我的帖子
    Call<ResResultNew<Object>> deletePost(@Body Map<String, Object> d);

    /**
     * Uses the ResResult and Reqst types from jobnew.jqdiy.net rather than the New envelope. Its
     * reply is therefore not checked through ResResultNew.isSuccessful or getErrMsg.
     */
    @POST("orderNotice/list-OrderNotice")//订单通知列表
    Call<ResResult<Map<String, Object>>> orderMessage(@Body Reqst<String> d);

    /**
     * The body's data is a single String, serialized as a JSON string value rather than an object.
     * postDetails and bbsDetail post to the same path and differ in body and reply typing.
     */
    @POST("post/detail")//帖子详情
    Call<ResResultNew<ForumDetailBean>> postDetail(@Body ReqstNew<String> body);

    @POST("post/detail")//最新帖子详情
    Call<ResResultNew<Object>> postDetails(@Body ReqstNew<Object> body);

    /**
     * postCmmtlist posts to the same post/cmmt-list path and reads data as ForumCmmtList instead
     * of a generic map.
     */
    @POST("post/cmmt-list")//评论详情
    Call<ResResultNew<Map<String, Object>>> bbsCommentlist(@Body ReqstNew<Map<String, Object>> body);

    @POST("post/cmmt-list")//评论详情
    Call<ResResultNew<ForumCmmtList>> postCmmtlist(@Body ReqstNew<Map<String, Object>> body);

    @POST("post/cmmt-detail")//评论详情
    Call<ResResultNew<ForumCommentDetail>> postCmmtDetail(@Body ReqstNew<String> body);

    @POST("reply/reply-cmmt")//回复评论
    Call<ResResultNew<Object>> replyReplyCmmt(@Body ReqstNew<Map<String, Object>> body);

    @POST("reply/reply-post")//回复帖子
    Call<ResResultNew<Object>> replyReplyPost(@Body ReqstNew<Map<String, Object>> body);

    @POST("post/becomeElite")//设置精华帖
    Call<ResResultNew<Map<String, Object>>> setJinghuat(@Body ReqstNew<Map<String, Object>> d);

    @POST("post/becomeElite")//设置精华帖
    Call<ResResultNew<Object>> postBecomeElite(@Body ReqstNew<Map<String, String>> d);

    /**
     * Shares post/top with zhiDing, which types its body and reply as Map<String,Object>.
     */
    @POST("post/top")//置顶
    Call<ResResultNew<Object>> postTop(@Body ReqstNew<Map<String, String>> d);

    @POST("post/deletelPost")//删除帖子、删除评论
    Call<ResResultNew<Map<String, Object>>> shanchuTiezi(@Body ReqstNew<Map<String, Object>> d);

    @POST("post/detail")//论坛详情
    Call<ResResultNew<Map<String, Object>>> bbsDetail(@Body ReqstNew<String> d);

    @POST("sysNotice/sysNotice-list")//系统通知列表
    Call<ResResultNew<Map<String, Object>>> sysytemList(@Body ReqstNew<String> d);

    /**
     * -----------------------我的钱包接口------------------------------------------------------------------------------------
     */
    @POST("finance/valid-pay")//校验支付密码
    Call<ResResultNew<Map<String, Object>>> checkPaypassword(@Body ReqstNew<String> c);

    /**
     * One path serves both the change and the reset of the payment password, so the body decides
     * which happens.
     */
    @POST("user/pay-pwd")//修改支付密码 //重置新交易密码
    Call<ResResultNew<Object>> changepaypassword(@Body ReqstNew<Map<String, Object>> c);

    @POST("finance/load")//我的余额
    Call<ResResultNew<Map<String, Object>>> getYuedata(@Body ReqstNew<Map<String, Object>> c);

    @POST("finance/cash-desc")//提现说明
    Call<ResResultNew<Map<String, Object>>> tixianspeak(@Body ReqstNew<String> c);

    /**
     * Sends a Map<String,Object> body, so amounts may be numbers or strings as the caller puts
     * them; Gson writes each value by its runtime type.
     */
    @POST("finance/cash")//提现申请
    Call<ResResultNew<Map<String, Object>>> tiXian(@Body ReqstNew<Map<String, Object>> c);

    @POST("finance/detail")//某一条数据的流水详情
    Call<ResResultNew<Map<String, Object>>> tixianDetail(@Body ReqstNew<String> c);
    /**
     * --------------------payjar接口-------------------------------------------------------------------------------------------
     */
    @POST("pay/wxpay-unified-bail")//微信支付下单
    Call<ResResultNew<Map<String,WxorderBean>>> getWxorder(@Body ReqstNew<HashMap<String,Object>> hash);



    /**
     * Query parameters are appended in the declared order. The Java parameter named
     * authorization_code fills grant_type with whatever string the caller passes, and Retrofit
     * omits a query parameter whose value is null. The reply is parsed straight into WxoneBean
     * with no ResResultNew header, so no success check applies.
     */
    @GET("sns/oauth2/access_token")//微信接口获取token
    Call<WxoneBean> getWxopenid(@Query("appid") String appid, @Query("secret") String secret, @Query("grant_type") String authorization_code, @Query("code") String code);

    /**
     * Takes the access token and openid returned by getWxopenid. It must go through the instance
     * built on WESERVIER for the path to reach the right host.
     */
    @GET("sns/userinfo")//微信接口获取用户个人信息
    Call<WxinfoBean> getWxIngo(@Query("access_token") String access_token, @Query("openid") String openid);

    @POST("area/overseas") //获取海外字段列表
    Call<ResResultNew<Object>> GETOVERSEAS(@Body ReqstNew<Map<String,String>> hash);

    /**
     * Like getWxorder, the reply data is read as a map whose values Gson builds as WxorderBean.
     */
    @POST("pay/wxpay-unified-advancePay") //微信预付款支付
    Call<ResResultNew<Map<String,WxorderBean>>> getWxorderNeed(@Body ReqstNew<HashMap<String,Object>> hash);

    @POST("user/couponList")//优惠券列表
    Call<ResResultNew<Object>> youhuiquanList(@Body ReqstNew<Map<String,String>> hash);
    /**
     * ---------------------------商家店铺----------------------------------------------------------------------------------
     */

    @POST("store/isAgree")//查看平台是否同意自己成为商家
    Call<ResResultNew<Object>> isAgreeStatus(@Body ReqstNew<Map<String,String>> hash);

    /**
     * The reply data is a generic map, so nested values follow Gson's untyped rules (numbers as
     * Double).
     */
    @POST("store/store-perfect")//提交资料
    Call<ResResultNew<Map<String,Object>>> postStoreinfo(@Body ReqstNew<Map<String,Object>> hash);


    /**
     * ---------------------------积分查询----------------------------------------------------------------------------------
     */
    @POST("integral/list")//积分接口
    Call<ResResultNew<Object>> jiFenDetails(@Body ReqstNew<Object> hash);


    /**
     * ---------------------------我的收藏---------------------------------------------------------------------------------
     */

    @POST("collect/coList")//收藏列表
    Call<ResResultNew<Object>> myCollectionList(@Body ReqstNew<Object> hash);


    @POST("collect/delete")//取消对商品收藏
    Call<ResResultNew<Object>> deleteCollection(@Body ReqstNew<Map<String,String>> hash);

    /**
     * collectUniversalCollect posts to the same path but reads data as MsgBean. This method keeps
     * it as a generic map.
     */
    @POST("collect/universalCollect")//收藏接口
    Call<ResResultNew<Map<String,Object>>> collection(@Body ReqstNew<Map<String,Object>> hash);

    @POST("collect/universalCollect")//  收藏宝贝
    Call<ResResultNew<MsgBean>> collectUniversalCollect(@Body ReqstNew<Map<String,String>> hash);



    /**
     * ---------------------------优惠券---------------------------------------------------------------------------------
     */
    @POST("storeCoupon/coupon-list")//店铺优惠券列表
    Call<ResResultNew<Map<String,Object>>> youhuijuanlist(@Body ReqstNew<Map<String,Object>> hash);


    /**
     * The reply's data is a generic map. Its spaced declaration Map<String,Object > is the same
     * type as elsewhere.
     */
    @POST("storeCoupon/del-coupon")//删除店铺优惠券
    Call<ResResultNew<Map<String,Object >>> delateYhj(@Body ReqstNew<Map<String,Object>> hash);

    /**
     * --------------------------通知订单--------------------------------------------------------------------------------
     */
    @POST("store/storeOrders")//获取店铺系统消息
    Call<ResResultNew<Object>> getNotification( @Body ReqstNew<Map<String,Object>> hash);

    /**
     * --------------------------开启店铺--------------------------------------------------------------------------------
     */
    @POST("sonAccount/findStroe")//获取店铺详情
    Call<ResResultNew<StoreDetailBean>> sonAccountFindStore(@Body ReqstNew<String> hash);

    /**
     * Sends a bare String as data and reads the reply as SearchStoreBean.
     */
    @POST("sonAccount/searchStore")//查询店铺信息
    Call<ResResultNew<SearchStoreBean>> sonAccountSearchStore(@Body ReqstNew<String> hash);

    @POST("seller-order/list")//卖家普通商品订列表
    Call<ResResultNew<Object>> sellOrderlist(@Body ReqstNew<Map<String,Object>> hash);

    /**
     * Uses the seller-order path family, unlike getLogistics, which posts to
     * artOrder/getLogistics.
     */
    @POST("seller-order/getLogistics")//卖家查询物流
    Call<ResResultNew<Object>> sellerOrderGetLogistics(@Body ReqstNew<Map<String,String>> hash);


    @POST("srvOrder/getOrderState")//查看支付状态
    Call<ResResultNew<Object>> srvOrderGetOrderState(@Body ReqstNew<Map<String,String>> hash);

    /**
     * 版本更新
     * @param map
     * @return
     */
    @POST("app-ver/update")
    Call<ResResultNew<Map<String,Object>>> upVersion(@Body ReqstNew<Map<String,Object>> map);

}
