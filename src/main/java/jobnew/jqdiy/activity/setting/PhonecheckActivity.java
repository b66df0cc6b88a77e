/*
 * Lets the logged-in user verify a phone number. It loads calling codes into a list that the
 * area-code label shows and hides, and sends an SMS code through SMSSDK. While the code is
 * requested it runs a countdown on the request button, then submits the phone, code, area code and
 * the intent's "rztype" to the phone-check API. SMSSDK results reach the UI through handlershow,
 * and countdown ticks from TimeThread go through handler, which initializeViews creates.
 * isGetchecknum blocks new SMS requests while a countdown runs, and a successful check refreshes
 * the user info and closes the screen.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.AreaNumberBean;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

/**
 * 手机验证
 *
 */
public class PhonecheckActivity extends BaseActivity {

	private ImageView acbar_back_on;
	private TextView acbar_title_on;
	private ImageView action_right_right;
	private Button getchecknumber;
	private Context context;
	private EditText phonenumbertxt;
	private View ztlview;
	private ListView listView;
	private EditText checknumber;
	private TextView tv_quhao_renzheng;
	/**
	 * Authentication type read from the "rztype" intent extra and sent unchanged as authType in
	 * checkPhone.
	 */
	private String rztype;
	/**
	 * True means the area-code list is currently hidden; it starts false, so the first tap on the
	 * label hides the list.
	 */
	private boolean zhankai = false;
	/**
	 * Cleared by TimeThread for the length of a countdown and restored after the last tick;
	 * tvGetCodeSms only sends while it is true.
	 */
	private boolean isGetchecknum = true;
	@Override
	protected void setContentview() {
		setContentView(R.layout.activity_phonecheck);
		SysApplication.getInstance().addActivity(this);
		context = this;
		setImmerseLayout();
	}

	@Override
	protected void initializeViews() {
		ztlview = findViewById(R.id.ztlview);
		// The status-bar spacer gets the status bar height only from API 19 up; on older versions
		// it keeps its layout size.
		if (Build.VERSION.SDK_INT >= 19) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		tv_quhao_renzheng = (TextView) findViewById(R.id.tv_quhao_renzheng);
		acbar_title_on.setText("手机验证");
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		action_right_right = (ImageView) findViewById(R.id.action_right_right);
		action_right_right.setVisibility(View.VISIBLE);
		action_right_right.setImageResource(R.mipmap.icon_home_gou);
		action_right_right.setOnClickListener(this);
		getchecknumber = (Button) findViewById(R.id.getchecknumber);
		getchecknumber.setOnClickListener(this);
		phonenumbertxt = (EditText) findViewById(R.id.phonenumbertxt_check);
		listView = (ListView) findViewById(R.id.listView_check);
		checknumber = (EditText) findViewById(R.id.checknumber_check);
		rztype = getIntent().getStringExtra("rztype");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// arg1 carries the seconds left from TimeThread: the button turns gray with the
				// count and returns to the blue "get code" label when the count reaches 0.
				int i = msg.arg1;
				getchecknumber.setText("剩余" + i + "秒");
				getchecknumber.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_circle_gray));
				if (i == 0) {
					getchecknumber.setText("获取验证码");
					getchecknumber.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_circle_bule));
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	protected void initializeData() {
		// Requests the area-code list with type=app; the result is converted to JSON and parsed
		// again into AreaNumberBean.
		ReqstNew<Map<String,String>> reqstNew = new ReqstBuilderNew<Map<String,String>>().
				put("type","app").build();
		ApiConfigSingletonNew.getApiconfig().areaNumber(reqstNew)
				.enqueue(new ResultHolderNew<Object>(this) {
			@Override
			public void onSuccess(Object o) {
				closeLoadingDialog();
				Logger.json(JSON.toJSONString(o));
				AreaNumberBean areaNumberBean = JSON.parseObject(JSON.toJSONString(o),AreaNumberBean.class);
				// A null or empty codeList leaves the list without an adapter, so no codes are
				// offered.
				if (areaNumberBean.codeList != null&&areaNumberBean.codeList.size()>0){
					listView.setAdapter(adapter);
					adapter.setList(areaNumberBean.codeList);
				}
			}
			@Override
			public void onFail() {
				closeLoadingDialog();
			}
		});

		tv_quhao_renzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the label flips zhankai and shows the list when it was hidden, or hides
				// it when it was shown.
				if(zhankai){
					zhankai = false;
					listView.setVisibility(View.VISIBLE);
				}else{
					zhankai = true;
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Built with a null list; initializeData fills it with setList once the area codes arrive.
	 */
	private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter = new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.quhao_item,null);
			}
			final TextView tv_fenleiitem = ViewHolder.get(convertView, R.id.tv_fenleiitem);
			final AreaNumberBean.AreaNumberChildBean bean = mAdapterDatas.get(position);
			tv_fenleiitem.setText(bean.phoneCode);
			tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a code hides the list and sets zhankai to true, so the next tap on
					// the label opens the list again. The label is shown as "+code" and later read
					// back for the area code.
					listView.setVisibility(View.GONE);
					zhankai = true;
					tv_quhao_renzheng.setText("+"+bean.phoneCode);
				}
			});

			return convertView;
		}
	};


	@Override
	protected void initializeonclick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acbar_back_on:
				finish();
				break;
			// Confirm icon: needs network, a phone number and a code that pass
			// TextUtil.isValidate, then sends the check with the logged-in user's id.
			case R.id.action_right_right:
				if (checkNetWorkAvailable()){
					if(!TextUtil.isValidate(phonenumbertxt.getText().toString())){
						T.showShort(getApplicationContext(), "请输入手机号码！");
						return;
					}
					if(!TextUtil.isValidate(checknumber.getText().toString())){
						T.showShort(getApplicationContext(), "请输入验证码！");
						return;
					}
					checkPhone(phonenumbertxt.getText().toString(),checknumber.getText().toString(),rztype, MyApplication.getLoginUserBean().id);
				}
				break;
			// Only a phone number is checked before asking for an SMS code; the area code comes
			// from the label as it stands.
			case R.id.getchecknumber:
				if (checkNetWorkAvailable()){
					if (!TextUtil.isValidate(phonenumbertxt.getText().toString())) {
						T.showLong(this, "手机号码不能为空！");
						return;
					}

					tvGetCodeSms();
				}

				break;
			default:
				break;
		}
	}
	/**
	 * The request sends the fields in a data map and the user id in a ReqstInfoNew. The areaCode
	 * comes from the label through TextVerUtils.subAreaText, the same way tvGetCodeSms gets it.
	 */
	private void checkPhone(String phone, String verificationCode, String authType, String userId) {
		ReqstNew<HashMap<String,String>> reqst = new ReqstNew<HashMap<String,String>>();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("phone", phone);
		hashMap.put("verificationCode", verificationCode);
		hashMap.put("authType", authType);
		hashMap.put("areaCode", TextVerUtils.subAreaText(tv_quhao_renzheng.getText().toString().trim()));
		ReqstInfoNew info = new ReqstInfoNew();
		info.setUserId(userId);
		reqst.setInfo(info);
		reqst.setData(hashMap);
		showLoadingDialog();
		ApiConfigSingletonNew.getApiconfig().phoneCheck(reqst)
				.enqueue(new ResultHolderNew<Map<String, Object>>(context) {
					@Override
					public void onSuccess(Map<String,Object> stringObjectMap) {
						closeLoadingDialog();
						T.showShort(getApplicationContext(),"手机认证成功！");
						// On success the user info is refreshed, and the screen closes 1.5 seconds
						// later so the success toast is shown first.
						Apiconfig.upInfologing(PhonecheckActivity.this.getApplicationContext(), userId);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1500);
					}

					@Override
					public void onFail() {
						closeLoadingDialog();
					}
				});
	}



	/**
	 * 获取验证码短信
	 */
	private void tvGetCodeSms() {
		// Returns quietly while a countdown is running. Otherwise it registers eventHandler on
		// each request, asks SMSSDK for a code and starts a new countdown.
		if (isGetchecknum){
			SMSSDK.registerEventHandler(eventHandler);
			SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao_renzheng.getText().toString()),phonenumbertxt.getText().toString() );
			TimeThread thread = new TimeThread();
			thread.start();
		}

	}

	EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Packs event, result and data into the message fields that handlershow reads back.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handlershow.sendMessage(msg); // 注意这里需要将执行结果状态(成功或失败)存入msg中
			// 传递给handler对象，handler在主线程中

		}

	};
	Handler handlershow = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// Success only for EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE; any other event
			// or result shows the failure toast.
			if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
				T.showShort(PhonecheckActivity.this,"验证码发送成功！");
			} else {
				T.showShort(PhonecheckActivity.this,"信息发送失败" );
			}
		}
	};
	private Handler handler;
	// 倒计时
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// The flag is cleared inside run, after start, not before the thread is started.
			isGetchecknum = false;
			// Sends 61 ticks, from 60 down to 0, each after a one-second sleep. The button first
			// shows 60 about a second after the tap and is restored about 61 seconds later.
			for (int i = 60; i >= 0; i--) {

				Message msg = Message.obtain();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop goes on and sends the tick anyway.
					e.printStackTrace();
				}
				msg.arg1 = i;
				handler.sendMessage(msg);
			}
			isGetchecknum = true;
		}
	}
}
