/*
 * Shows the logged-in seller's account page (store avatar, name, service level, diamond rating,
 * balance, margin and order-state badges) and sends taps to the order, service, finance, coupon
 * and other screens. creatFragmentView inflates the layout and calls initView, which binds views,
 * wires listeners, paints from the cached LoginUserBean through upUi and registers a broadcast
 * receiver. On each resume with a store id, getNotification asks sellerMerInfo for fresh figures.
 * initMyInfo then merges the result into the cached bean, sets the goods badges and calls upUi
 * again. Most store actions in onClick pass through the VerifyInformation gate first.
 */
package jobnew.jqdiy.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.dalteza.activity.BaseFragment;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;
import com.yixia.camera.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.ArtworkManageAty;
import jobnew.jqdiy.activity.artwork.MyOrderAty;
import jobnew.jqdiy.activity.artwork.MyPointsAty;
import jobnew.jqdiy.activity.artwork.MyPostAty;
import jobnew.jqdiy.activity.artwork.bean.MyUserInfo;
import jobnew.jqdiy.activity.my.MyneedActivity;
import jobnew.jqdiy.activity.my.ServiceMangerActivity;
import jobnew.jqdiy.activity.my.ServiceOrderActivity;
import jobnew.jqdiy.activity.my.ShopMangerActivity;
import jobnew.jqdiy.activity.my.ShopOrderActivity;
import jobnew.jqdiy.activity.my.YouhuijuanActivity;
import jobnew.jqdiy.activity.my.YueCaiwuManagerActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.NotifiNumberBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

/**
 * Every view wired with setOnClickListener(this) lands in the onClick override below, which
 * dispatches on the view id.
 */
public class MyFragment extends BaseFragment {

    /**
     * Tag for the Log.e calls that trace store level and the server response.
     */
    private static final String TAG = "MyFragment";


	/**
	 * Tap targets for goods-order states (order prefix) and service-order states (service prefix);
	 * each is wired to onClick in initView and mapped there to an order-type extra.
	 */
	private RelativeLayout orderdaifukuan_on,orderdaifahuo_on,orderdaishouhuo_on,ordertuikuan_on,servicedaifukuan_on,servicedaichufa_on,servicedaidaowei_on,servicedaijueshu_on,servicetuikuan_on,servicedaiqueren_on,serviceyiwancheng_on;
	private RelativeLayout xinxi;
	private TextView shopguanli_on,serviceguanli_on,storeyouhui;
	/**
	 * Goods-order badges; initMyInfo and upNotificationNumber keep them hidden unless the count is
	 * non-empty and not "0".
	 */
	private TextView paynum,sendshopnum,daishouhuonum,shouhounum;
	/**
	 * Service-order badges; only upNotificationNumber changes their visibility or text.
	 */
	private TextView ser_daiquerennum,ser_daifukuannum,ser_daichufanum,ser_daidaowei,ser_daijiesu,ser_shouhou,ser_wancheng;
	private LinearLayout orderall;
	private LinearLayout myyue_on;
	private TextView myyue,storename,fuwudengji;
	/**
	 * start01 to start05 show one diamond per store level, no_start replaces them at level 0, and
	 * img_pic appears only when the sale count from the server is "no".
	 */
	private ImageView storepic,start01,start02,start03,start04,start05,no_start,img_pic;
	private TextView myneed;

	private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5,rl_6;


	/**
	 * Kept as a field so onDestroy can unregister the same instance that registService registered.
	 */
	private ReceiveBroadCast receiveBroadCast;

	/**
	 * Host activity, set after initView returns; onClick passes it to the conversation list.
	 */
	private Context context;

	/**
	 * Filled only from the server response in initMyInfo, so they stay at their layout text until
	 * the first successful request.
	 */
	private TextView tv_balance, txt_user_margin;




	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inFlater = inflater;
		// Inflated with a null parent, so layout params on the XML root are not resolved against
		// the container.
		View view =inflater.inflate(R.layout.fragment_myfragment, null);
		// initView uses getActivity() directly rather than context, so it does not depend on
		// context being set first.
		initView(view);
		context = getActivity();
		return view;
	}


	/**
	 * Binds each view by id, registers this fragment as click listener on the tappable ones, then
	 * paints cached user data and registers the receiver.
	 */
	private void initView(View view) {
		xinxi = (RelativeLayout) view.findViewById(R.id.xinxire);
		xinxi.setVisibility(View.VISIBLE);
		xinxi.setOnClickListener(this);
		img_pic = (ImageView) view.findViewById(R.id.img_pic);
		myyue_on = (LinearLayout) view.findViewById(R.id.myyue_on);
		myyue_on.setOnClickListener(this);
		paynum = (TextView) view.findViewById(R.id.paynum);
		sendshopnum = (TextView) view.findViewById(R.id.sendshopnum);
		daishouhuonum = (TextView) view.findViewById(R.id.daishouhuonum);
		shouhounum = (TextView) view.findViewById(R.id.shouhounum);
		ser_daiquerennum = (TextView) view.findViewById(R.id.ser_daiquerennum);
		ser_daifukuannum = (TextView) view.findViewById(R.id.ser_daifukuannum);
		ser_daichufanum = (TextView) view.findViewById(R.id.ser_daichufanum);
		ser_daidaowei = (TextView) view.findViewById(R.id.ser_daidaowei);
		ser_daijiesu = (TextView) view.findViewById(R.id.ser_daijiesu);
		ser_shouhou = (TextView) view.findViewById(R.id.ser_shouhou);
		ser_wancheng = (TextView) view.findViewById(R.id.ser_wancheng);
		orderdaifukuan_on = (RelativeLayout) view.findViewById(R.id.orderdaifukuan_on);
		orderdaifukuan_on.setOnClickListener(this);
		orderdaifahuo_on = (RelativeLayout) view.findViewById(R.id.orderdaifahuo_on);
		orderdaifahuo_on.setOnClickListener(this);
		orderdaishouhuo_on = (RelativeLayout) view.findViewById(R.id.orderdaishouhuo_on);
		orderdaishouhuo_on.setOnClickListener(this);
		ordertuikuan_on = (RelativeLayout) view.findViewById(R.id.ordertuikuan_on);
		ordertuikuan_on.setOnClickListener(this);
		servicedaifukuan_on = (RelativeLayout) view.findViewById(R.id.servicedaifukuan_on);
		servicedaifukuan_on.setOnClickListener(this);
		servicedaichufa_on = (RelativeLayout) view.findViewById(R.id.servicedaichufa_on);
		servicedaichufa_on.setOnClickListener(this);
		servicedaidaowei_on = (RelativeLayout) view.findViewById(R.id.servicedaidaowei_on);
		servicedaidaowei_on.setOnClickListener(this);
		servicedaijueshu_on = (RelativeLayout) view.findViewById(R.id.servicedaijueshu_on);
		servicedaijueshu_on.setOnClickListener(this);
		servicetuikuan_on = (RelativeLayout) view.findViewById(R.id.servicetuikuan_on);
		servicetuikuan_on.setOnClickListener(this);
		storeyouhui = (TextView) view.findViewById(R.id.storeyouhui);
		storeyouhui.setOnClickListener(this);
		shopguanli_on = (TextView) view.findViewById(R.id.shopguanli_on);
		shopguanli_on.setOnClickListener(this);
		serviceguanli_on = (TextView) view.findViewById(R.id.serviceguanli_on);
		serviceguanli_on.setOnClickListener(this);
		servicedaiqueren_on = (RelativeLayout) view.findViewById(R.id.servicedaiqueren_on);
		servicedaiqueren_on.setOnClickListener(this);
		serviceyiwancheng_on = (RelativeLayout) view.findViewById(R.id.serviceyiwancheng_on);
		serviceyiwancheng_on.setOnClickListener(this);
		myyue = (TextView) view.findViewById(R.id.myyue);
		storepic = (ImageView) view.findViewById(R.id.storepic);
		storename = (TextView) view.findViewById(R.id.storename);
		fuwudengji = (TextView) view.findViewById(R.id.fuwudengji);
		myneed = (TextView) view.findViewById(R.id.myneed);
		myneed.setOnClickListener(this);

		no_start = (ImageView) view.findViewById(R.id.no_start);
		start01 = (ImageView) view.findViewById(R.id.start01);
		start02 = (ImageView) view.findViewById(R.id.start02);
		start03 = (ImageView) view.findViewById(R.id.start03);
		start04 = (ImageView) view.findViewById(R.id.start04);
		start05 = (ImageView) view.findViewById(R.id.start05);

		orderall = (LinearLayout) view.findViewById(R.id.orderall);
		orderall.setOnClickListener(this);
		// upUi touches only views bound above this point, so it can run before rl_1 to rl_6 and
		// the balance and margin views are looked up.
		upUi();

		registService();

		rl_6 = (RelativeLayout) view.findViewById(R.id.rl_6);
		rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) view.findViewById(R.id.rl_4);
		rl_5 = (RelativeLayout) view.findViewById(R.id.rl_5);

		rl_6.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);

		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		txt_user_margin =(TextView) view.findViewById(R.id.txt_user_margin);

	}

	/**
	 * Registers against the host activity rather than the fragment, so the registration lives as
	 * long as the activity unless onDestroy removes it.
	 */
	private void registService() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("upmyinfo");
		// Only the action string "upmyinfo" is matched; broadcasts with any other action never
		// reach onReceive.
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, so the failure is
			// caught and logged instead of crashing the teardown.
			getActivity().unregisterReceiver(receiveBroadCast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	/**
	 * Paints the header from the cached LoginUserBean; with no logged-in user it returns without
	 * touching any view, leaving the layout defaults.
	 */
	private void upUi() {
		LoginUserBean mBean = MyApplication.getLoginUserBean();

		if(mBean!=null){
			// An invalid headPortrait loads an empty string, which fails and shows the art_seller
			// fallback. The constant signature keeps the cache key tied to the URL alone, so a new
			// image at the same URL comes from disk cache.
			Glide.with(getActivity())
				.load(TextUtil.isValidate(mBean.headPortrait)?mBean.headPortrait:"")
				.signature(new StringSignature("jobnew"))
				.error(R.mipmap.art_seller)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(storepic);
			storename.setText(TextUtil.isValidate(mBean.storeName)?mBean.storeName:"");
			fuwudengji.setText(TextUtil.isValidate(mBean.serveLevel)?mBean.serveLevel:"");

			ImageView[] mImgs = new ImageView[]{start01, start02, start03, start04, start05};
			// storeLevel must parse as an integer from 0 to 5. The fill loop indexes mImgs by
			// level, and parseInt throws on non-numeric text.
			if(TextUtil.isValidate(mBean.storeLevel)){
				//店铺等级
				int level = Integer.parseInt(mBean.getStoreLevel());
				Log.e(TAG, "店铺等级：" +level);
				for(int i=0;i<mImgs.length;i++){
					// Blank all five first so a lower level after a refresh does not keep diamonds
					// from a higher one; for example, level 3 fills start01 to start03 and leaves
					// start04 and start05 empty.
					mImgs[i].setImageResource(0);//先都设为空
				}

				for(int i=0; i<level; i++) {//达到几级则显示几个钻石
					mImgs[i].setImageResource(R.mipmap.iv_zuanshi);
				}

				//显示无星
				if (level == 0) {
					for(int i=0;i<mImgs.length;i++){
						mImgs[i].setVisibility(View.GONE);
					}
					no_start.setVisibility(View.VISIBLE);
				}

			}

			// Appends ".00" only when the amount has no dot: "12" becomes "￥12.00", while "12.5"
			// stays "￥12.5". An empty or invalid amount shows "￥0.00".
			if(TextUtil.isValidate(mBean.overallMoney)){
				if(mBean.overallMoney.indexOf(".")!=-1){
					myyue.setText(TextUtil.isValidate(mBean.overallMoney)?"￥"+mBean.overallMoney:"￥0.00");
				}else{
					myyue.setText(TextUtil.isValidate(mBean.overallMoney)?"￥"+mBean.overallMoney+".00":"￥0.00");
				}
			}else{
				myyue.setText(TextUtil.isValidate(mBean.overallMoney)?"￥"+mBean.overallMoney:"￥0.00");
			}
		}

	}

	@Override
	protected void freshData() {
		
	}


	/**
	 * Refreshes figures on every resume, but only for a logged-in user with a store id; other
	 * users see only cached data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.getLoginUserBean()!=null&& TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
			// The store id is re-read from MyApplication here, so a login change between resumes
			// is picked up.
			getNotification(MyApplication.getLoginUserBean().getStoreId());
		}
	}



	/**
	 * Builds the request envelope: the data map carries the store id and the fixed orderType
	 * "goods", and the info block carries the user id read straight from
	 * MyApplication.loginUserBean.
	 */
	private void getNotification(String storeId) {
		ReqstNew<Map<String ,Object>> reqstNew = new ReqstNew<>();
		Map<String,Object> mRequestMap = new HashMap<>();
		mRequestMap.put("storeId", storeId);
		mRequestMap.put("orderType", "goods");

		ReqstInfoNew reqstInfo = new ReqstInfoNew();
		reqstInfo.setUserId(MyApplication.loginUserBean.id);
		reqstNew.setInfo(reqstInfo);
		reqstNew.setData(mRequestMap);
		Logger.json(JSON.toJSONString(reqstNew));

		// The loading dialog opens before the call is queued, and both callbacks close it, so it
		// cannot stay up after either outcome.
		showLoadingDialog();
		ApiConfigSingletonNew.getApiconfig().sellerMerInfo(reqstNew).enqueue(new ResultHolderNew<Object>(getActivity()) {
			@Override
			public void onSuccess(Object o) {
				closeLoadingDialog();
				// The untyped result is turned back into a JSON string and parsed as MyUserInfo,
				// converting whatever structure the callback delivered into the typed bean.
				String ms = JSON.toJSONString(o);
				Logger.json(ms);
				MyUserInfo bean = JSON.parseObject(ms,MyUserInfo.class);
				Log.e(TAG,bean.toString());
				initMyInfo(bean);
			}

			@Override
			public void onFail() {
				closeLoadingDialog();
			}
		});

	}

	/**
	 * Requires a cached LoginUserBean, which onResume checks before requesting. The server fields
	 * are merged into that bean and stored back, so upUi and later screens read the fresh values.
	 */
	private void initMyInfo(MyUserInfo myUserInfo) {
		MyUserInfo.MyUserInfoItem userInfo = myUserInfo.getInfo();
		LoginUserBean bean = MyApplication.getLoginUserBean();
		bean.UserInfoToUserBean(userInfo);
		MyApplication.setLoginUserBean(bean);
		// The balance here is printed as returned, with no ".00" padding, unlike the amount
		// formatting in upUi.
		tv_balance.setText("¥"+userInfo.getBalance());
		txt_user_margin.setText("保证金:"+"¥"+userInfo.getMargin());

		// All goods badges and img_pic are hidden first, so a count that has dropped to zero since
		// the last refresh disappears.
		paynum.setVisibility(View.GONE);
		sendshopnum.setVisibility(View.GONE);
		daishouhuonum.setVisibility(View.GONE);
		shouhounum.setVisibility(View.GONE);
		img_pic.setVisibility(View.GONE);

		Log.e(TAG,"显示1："+!TextUtils.isEmpty(userInfo.getPayingNum()));
		Log.e(TAG,"显示2："+!"0".equals(userInfo.getPayingNum()));

		// A badge shows only for a non-empty count other than "0"; for example, payingNum "3"
		// shows 3, while "0" or "" leaves it hidden.
		if(!TextUtils.isEmpty(userInfo.getPayingNum())&&!"0".equals(userInfo.getPayingNum())){
			paynum.setVisibility(View.VISIBLE);
			paynum.setText(userInfo.getPayingNum());
		}
		if(!TextUtils.isEmpty(userInfo.getDeliveryNum())&&!"0".equals(userInfo.getDeliveryNum())){
			sendshopnum.setVisibility(View.VISIBLE);
			sendshopnum.setText(userInfo.getDeliveryNum());
		}
		if(!TextUtils.isEmpty(userInfo.getReceNum())&&!"0".equals(userInfo.getReceNum())){
			daishouhuonum.setVisibility(View.VISIBLE);
			daishouhuonum.setText(userInfo.getReceNum());
		}
		if(!TextUtils.isEmpty(userInfo.getSaleNum())&&!"0".equals(userInfo.getSaleNum())){
			shouhounum.setVisibility(View.VISIBLE);
			shouhounum.setText(userInfo.getSaleNum());
		}
		// When saleNum is "no", the after-sale badge above also shows the text "no", because "no"
		// is neither empty nor "0".
		if(!TextUtils.isEmpty(userInfo.getSaleNum())&&"no".equals(userInfo.getSaleNum())){
			img_pic.setVisibility(View.VISIBLE);
		}

		// Called last so the header repaints from the bean after the server values have been
		// merged into it.
		upUi();


	}

	//通知消息数量
	private void upNotificationNumber(NotifiNumberBean mBean) {
		// With no bean, all eleven badges are hidden: four for goods orders and seven for service
		// orders.
		if (mBean == null) {
			paynum.setVisibility(View.GONE);
			sendshopnum.setVisibility(View.GONE);
			daishouhuonum.setVisibility(View.GONE);
			shouhounum.setVisibility(View.GONE);

			ser_daiquerennum.setVisibility(View.GONE);
			ser_daifukuannum.setVisibility(View.GONE);
			ser_daichufanum.setVisibility(View.GONE);
			ser_daidaowei.setVisibility(View.GONE);
			ser_daijiesu.setVisibility(View.GONE);
			ser_shouhou.setVisibility(View.GONE);
			ser_wancheng.setVisibility(View.GONE);
		} else {
			// Each field follows one rule: an invalid value or "0" hides its badge and resets its
			// text to "0", and anything else shows the badge with that text. Goods counts map
			// paying, delivery, takeDelivery and afterSale to the four goods badges in that order.
			if (TextUtil.isValidate(mBean.mr_paying)) {
				if (!mBean.mr_paying.equals("0")) {
					paynum.setVisibility(View.VISIBLE);
					paynum.setText(mBean.mr_paying);
				} else {
					paynum.setVisibility(View.GONE);
					paynum.setText("0");
				}

			} else {
				paynum.setVisibility(View.GONE);
				paynum.setText("0");
			}

			if (TextUtil.isValidate(mBean.mr_deliverymr_delivery)) {
				if (!mBean.mr_deliverymr_delivery.equals("0")) {
					sendshopnum.setVisibility(View.VISIBLE);
					sendshopnum.setText(mBean.mr_deliverymr_delivery);
				} else {
					sendshopnum.setVisibility(View.GONE);
					sendshopnum.setText("0");
				}

			} else {
				sendshopnum.setVisibility(View.GONE);
				sendshopnum.setText("0");
			}

			if (TextUtil.isValidate(mBean.mr_takeDelivery)) {
				if (!mBean.mr_takeDelivery.equals("0")) {
					daishouhuonum.setVisibility(View.VISIBLE);
					daishouhuonum.setText(mBean.mr_takeDelivery);
				} else {
					daishouhuonum.setVisibility(View.GONE);
					daishouhuonum.setText("0");
				}

			} else {
				daishouhuonum.setVisibility(View.GONE);
				daishouhuonum.setText("0");
			}

			if (TextUtil.isValidate(mBean.mr_afterSale)) {
				if (!mBean.mr_afterSale.equals("0")) {
					shouhounum.setVisibility(View.VISIBLE);
					shouhounum.setText(mBean.mr_afterSale);
				} else {
					shouhounum.setVisibility(View.GONE);
					shouhounum.setText("0");
				}

			} else {
				shouhounum.setVisibility(View.GONE);
				shouhounum.setText("0");
			}

			// Service counts map confirm, paying, setout, inplace, over, after and completed to
			// the seven service badges in that order.
			if (TextUtil.isValidate(mBean.sr_confirm)) {
				if (!mBean.sr_confirm.equals("0")) {
					ser_daiquerennum.setVisibility(View.VISIBLE);
					ser_daiquerennum.setText(mBean.sr_confirm);
				} else {
					ser_daiquerennum.setVisibility(View.GONE);
					ser_daiquerennum.setText("0");
				}

			} else {
				ser_daiquerennum.setVisibility(View.GONE);
				ser_daiquerennum.setText("0");
			}

			if (TextUtil.isValidate(mBean.sr_paying)) {
				if (!mBean.sr_paying.equals("0")) {
					ser_daifukuannum.setVisibility(View.VISIBLE);
					ser_daifukuannum.setText(mBean.sr_paying);
				} else {
					ser_daifukuannum.setVisibility(View.GONE);
					ser_daifukuannum.setText("0");
				}

			} else {
				ser_daifukuannum.setVisibility(View.GONE);
				ser_daifukuannum.setText("0");
			}

			if (TextUtil.isValidate(mBean.sr_setout)) {
				if (!mBean.sr_setout.equals("0")) {
					ser_daichufanum.setVisibility(View.VISIBLE);
					ser_daichufanum.setText(mBean.sr_setout);
				} else {
					ser_daichufanum.setVisibility(View.GONE);
					ser_daichufanum.setText("0");
				}

			} else {
				ser_daichufanum.setVisibility(View.GONE);
				ser_daichufanum.setText("0");
			}

			if (TextUtil.isValidate(mBean.sr_inplace)) {
				if (!mBean.sr_inplace.equals("0")) {
					ser_daidaowei.setVisibility(View.VISIBLE);
					ser_daidaowei.setText(mBean.sr_inplace);
				} else {
					ser_daidaowei.setVisibility(View.GONE);
					ser_daidaowei.setText("0");
				}

			} else {
				ser_daidaowei.setVisibility(View.GONE);
				ser_daidaowei.setText("0");
			}
			if (TextUtil.isValidate(mBean.sr_over)) {
				if (!mBean.sr_over.equals("0")) {
					ser_daijiesu.setVisibility(View.VISIBLE);
					ser_daijiesu.setText(mBean.sr_over);
				} else {
					ser_daijiesu.setVisibility(View.GONE);
					ser_daijiesu.setText("0");
				}

			} else {
				ser_daijiesu.setVisibility(View.GONE);
				ser_daijiesu.setText("0");
			}

			if (TextUtil.isValidate(mBean.sr_after)) {
				if (!mBean.sr_after.equals("0")) {
					ser_shouhou.setVisibility(View.VISIBLE);
					ser_shouhou.setText(mBean.sr_after);
				} else {
					ser_shouhou.setVisibility(View.GONE);
					ser_shouhou.setText("0");
				}

			} else {
				ser_shouhou.setVisibility(View.GONE);
				ser_shouhou.setText("0");
			}

			if (TextUtil.isValidate(mBean.sr_completed)) {
				if (!mBean.sr_completed.equals("0")) {
					ser_wancheng.setVisibility(View.VISIBLE);
					ser_wancheng.setText(mBean.sr_completed);
				} else {
					ser_wancheng.setVisibility(View.GONE);
					ser_wancheng.setText("0");
				}

			} else {
				ser_wancheng.setVisibility(View.GONE);
				ser_wancheng.setText("0");

			}
		}

	}

	@Override
	public void onClick(View v) {
		// The rl_1 to rl_6 and conversation taps open their screens without VerifyInformation;
		// every other store, order, coupon and need action checks it first.
		switch (v.getId()) {
			case R.id.xinxire:
				Map<String, Boolean> supportedConversationList
						= new HashMap<>();
				supportedConversationList.put(Conversation.ConversationType.PRIVATE.getName(), false);
				// Opens the chat SDK's conversation list with the host activity; the map built
				// above is not passed to this call.
				RongIM.getInstance().startConversationList(context);
				break;

			case R.id.rl_1:
				getActivity().startActivity(new Intent(getActivity(), YueCaiwuManagerActivity.class));
				break;

			case R.id.rl_3:
				getActivity().startActivity(new Intent(getActivity(), YouhuijuanActivity.class));
				break;

			case R.id.rl_2:
				getActivity().startActivity(new Intent(getActivity(), MyPostAty.class));
				break;


			// With no logged-in user the tap does nothing. Any non-empty isSon value shows a
			// no-permission toast instead of opening the finance screen.
			case R.id.myyue_on: //余额财务
				LoginUserBean beanyue = MyApplication.getLoginUserBean();
				if (beanyue != null) {
					String isSon = beanyue.isSon;
					if (TextUtil.isValidate(isSon)) {
						T.showShort(getActivity(), "改账户没有对财务进行操作的权限！");
					} else {
						getActivity().startActivity(new Intent(getActivity(), YueCaiwuManagerActivity.class));
					}

				}
				break;
			case R.id.orderall:
				// Goods order screens receive an int extra "ordertype": 0 for all orders, then 1
				// to 4 for the four order-state rows below.
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopOrderActivity.class).putExtra("ordertype", 0));
				}

				break;
			case R.id.orderdaifukuan_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopOrderActivity.class).putExtra("ordertype", 1));
				}
				break;
			case R.id.orderdaifahuo_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopOrderActivity.class).putExtra("ordertype", 2));
				}
				break;
			case R.id.orderdaishouhuo_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopOrderActivity.class).putExtra("ordertype", 3));
				}
				break;
			case R.id.ordertuikuan_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopOrderActivity.class).putExtra("ordertype", 4));
				}
				break;
			case R.id.rl_6: //我的订单
				getActivity().startActivity(new Intent(getActivity(), MyOrderAty.class));
				break;

			case R.id.rl_4: //我的积分
				getActivity().startActivity(new Intent(getActivity(), MyPointsAty.class));
				break;

			case R.id.rl_5: //我的作品
				getActivity().startActivity(new Intent(getActivity(), ArtworkManageAty.class));
				break;
			// Service order screens receive the extra "ordertypeservice" as a String, "0" to "6",
			// so the receiving screen must read it as a String and not as an int.
			case R.id.servicedaiqueren_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "0"));
				}
				break;
			case R.id.servicedaifukuan_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "1"));
				}
				break;
			case R.id.servicedaichufa_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "2"));
				}
				break;
			case R.id.servicedaidaowei_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "3"));
				}
				break;
			case R.id.servicedaijueshu_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "4"));
				}
				break;
			case R.id.servicetuikuan_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "5"));
				}
				break;
			case R.id.serviceyiwancheng_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ServiceOrderActivity.class).putExtra("ordertypeservice", "6"));
				}
				break;
			case R.id.shopguanli_on:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), ShopMangerActivity.class));
				}

				break;
			// After VerifyInformation, authType gates entry. "0" prompts for certification. "1"
			// requires storeStep "serve_over". For "2", storeStep "over" prompts for
			// certification, and any other step except "up_over" reports review in progress. An
			// empty authType or storeStep, or any other authType, skips these checks and opens the
			// screen.
			case R.id.serviceguanli_on:
				if (this.VerifyInformation()) {
					LoginUserBean userbean = MyApplication.getLoginUserBean();
					if (TextUtil.isValidate(userbean.authType)) {
						if (userbean.authType.equals("0")) {//未认证

							T.showShort(getActivity(), "请先进行服务商家认证！");

							// Returning here leaves onClick before the startActivity at the end of
							// this case.
							return;
						} else if (userbean.authType.equals("1")) {

							if (TextUtil.isValidate(userbean.storeStep)) {

								if (!userbean.storeStep.equals("serve_over")) {
									T.showShort(getActivity(), "服务商家认证审核中！");
									return;
								}


							}

						} else if (userbean.authType.equals("2")) {

							if (TextUtil.isValidate(userbean.storeStep)) {
								if (userbean.storeStep.equals("over")) {
									T.showShort(getActivity(), "请先进行服务商家认证！");
									return;
								} else if (!userbean.storeStep.equals("up_over")) {
									T.showShort(getActivity(), "服务商家认证审核中！");
									return;
								}
							}

						}

					}


					getActivity().startActivity(
							new Intent(getActivity(), ServiceMangerActivity.class));
				}

				break;
			case R.id.storeyouhui:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), YouhuijuanActivity.class));
				}
				break;
			case R.id.myneed:
				if (this.VerifyInformation()) {
					getActivity().startActivity(
							new Intent(getActivity(), MyneedActivity.class));
				}
				break;
			default:
				break;

		}
	}

	/**
	 * Returns true only for a logged-in user with a store id, a storeStat other than "stop" and an
	 * isAgree other than "no". The first failing check shows its toast and the rest are skipped.
	 */
	private boolean VerifyInformation() {// 开店才可以查看

		boolean isVerify = false;
		if (MyApplication.getLoginUserBean() == null) {
			T.showShort(getActivity(), "请先登录！");
		} else if (!TextUtil.isValidate(MyApplication
				.getLoginUserBean().storeId)) {
			T.showShort(getActivity(), "请先开设店铺！");
		} else if (TextUtil.isValidate(MyApplication
				.getLoginUserBean().storeStat) && MyApplication
				.getLoginUserBean().storeStat.equals("stop")) {
			T.showShort(getActivity(), "请先开设店铺！");
		} else if ("stop".equals(MyApplication
				.getLoginUserBean().storeStat)) {
			T.showShort(getActivity(), "请先开设店铺！");
		}else  if("no".equals(MyApplication.getLoginUserBean().getIsAgree())){
			T.showShort(getActivity(), "请先开设店铺！");
		}else {
			isVerify = true;
		}

		return isVerify;

	}
}
