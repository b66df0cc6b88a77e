/*
 * Lets the user add a bank card by entering the holder's name, card number and branch, and by
 * picking a bank from a popup list. On data setup it fetches the selectable banks from the server
 * into mData. Tapping the bank field opens a popup built from that list, and tapping a row stores
 * its index in bankPosition and shows its name. The confirm button runs its checks in order,
 * including a Luhn check-digit test on the card number, then posts the card with the chosen bank's
 * id and the logged-in user's id, and closes the screen on success.
 */
package jobnew.jqdiy.activity.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.BankInfoBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 添加银行卡
 */
public class AddBankActivity extends BaseHidesoftActivity {
	
	/**
	 * Placeholder view under the status bar; its height and color are set in initializeViews.
	 */
	private View ztlview;
	private TextView acbar_title_on;
	private ImageView acbar_back_on;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_PAN the window slides up when the keyboard opens instead of being resized,
		// so the focused field stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	protected void setContentview() {
		setContentView(R.layout.activity_add_bank);
		SysApplication.getInstance().addActivity(this);
		setImmerseLayout();
	}

	@Override
	protected void initializeViews() {
		// 沉浸通知栏
		ztlview = findViewById(R.id.ztlview);
		// From API 19 the placeholder is given the status bar's height so the title bar sits below
		// the translucent status bar; on older versions it keeps its layout height.
		if (Build.VERSION.SDK_INT >= 19) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("添加银行卡");
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		
		username = (EditText) findViewById(R.id.username);
		banknumber = (EditText) findViewById(R.id.banknumber);
		kaihuhang = (EditText) findViewById(R.id.kaihuhang);
		choicebank = (TextView) findViewById(R.id.choicebank);
	}
	/**
	 * Banks returned by the server, replaced as a whole when the list arrives. The popup adapter
	 * reads it when the popup is built, and addBank takes the chosen entry's id via bankPosition;
	 * it is empty until the reply comes, so a popup opened earlier has no rows.
	 */
	private ArrayList<BankInfoBean> mData = new ArrayList<BankInfoBean>();

	@Override
	protected void initializeData() {
		getData();
	}

	/**
	 * 获取可用银行
	 */
	private void getData() {
		APIService apiService = RetrofitManager.createApi(APIService.class);
		Reqst<Map<String, Object>> reqst = new Reqst<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		reqst.setData(map);
		// The loading dialog is shown only while isFirst is set, and the response callback clears
		// it.
		if (isFirst) {
			showLoadingDialog();
		}
		String ms1 = JSON.toJSONString(reqst);
		Log.i("jobnew.jqdiy", "请求参数》"+ms1);
		Call<ResResult<Map<String, Object>>> call = apiService.bankInfo(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call,
					Response<ResResult<Map<String, Object>>> response) {
				isFirst = false;
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if (response.isSuccessful()) {
					if (response.body().isSuccessful()) {
						// The list sits under "cardNameList" in the data map; writing it back to
						// JSON text and parsing it again turns the generic map and list values
						// into BankInfoBean objects.
						String ms = JSON.toJSONString(response.body().getData().get("cardNameList"));
						Log.i("jobnew.jqdiy", ms);
						mData = (ArrayList<BankInfoBean>) JSON.parseArray(ms, BankInfoBean.class);
					} else {
						// On a business-level error the first message in the header's error array
						// is shown.
						T.showShort(getApplicationContext(),
								response.body().getHeader().getErr()[0]);
					}
				} else {
					T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
				}
				// The dialog is closed on every response path here, and onFailure closes it too.
				closeLoadingDialog();
			}

			@Override
			public void onFailure(Call<ResResult<Map<String, Object>>> call,
					Throwable t) {
				closeLoadingDialog();
				T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
			}
		});
	}

	private EditText username;
	private EditText banknumber;
	private EditText kaihuhang;
	private TextView choicebank;
	

	@Override
	protected void initializeonclick() {
		choicebank.setOnClickListener(this);
		findViewById(R.id.qureadd).setOnClickListener(this);
	}
	
	/**
	 * Index into mData of the picked bank; it stays -1 until a row is tapped, and the confirm
	 * checks reject -1.
	 */
	private int bankPosition = -1;
	/** 选择开户行弹窗 **/
	private void showPinpaicar(final View showview) {
		View popv = getLayoutInflater().inflate(R.layout.carchoice_popwindow,
				null);
		ListView list_view = (ListView) popv.findViewById(R.id.list_view);
		ImageView outimage = (ImageView) popv.findViewById(R.id.outimage);
		TextView choicetype = (TextView) popv.findViewById(R.id.choicetype);
		choicetype.setText("选择开户行");
		// A full-screen popup; only the outimage tap, a row tap or an outside touch closes it.
		final PopupWindow popupWindow = new PopupWindow(popv,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		outimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		BaseListAdapter<BankInfoBean> mAdapter = new BaseListAdapter<BankInfoBean>(
				mData) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Recycled rows reuse convertView, and ViewHolder.get finds the title view within
				// it.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.yusuan_item, null);
				}
				final TextView title = ViewHolder.get(convertView, R.id.title);

				final BankInfoBean carBrand = mAdapterDatas.get(position);
				if (carBrand != null) {
					if (TextUtil.isValidate(carBrand.bankName)) {
						title.setText(carBrand.bankName);
					} else {
						title.setText("");
					}
				} else {
					title.setText("");
				}
				// The listener keeps this row's position and bean, so a tap records the index,
				// copies the bank name (or empty text) into the bank field and closes the popup.
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bankPosition = position;
						choicebank.setText(TextUtil
								.isValidate(carBrand.bankName) ? carBrand.bankName
								: "");
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
				return convertView;
			}
		};
		list_view.setAdapter(mAdapter);
		// A background drawable together with focusable and outside-touchable lets the popup take
		// key events and close on taps outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(showview, Gravity.CENTER, 0, 0);
	}

	/**
	 * 检查银行卡，是否是银行卡
	 * 
	 * @param cardId
	 * @return
	 */
	public static boolean checkBankCard(String cardId) {
		// The last character is the check digit; the rest is passed on, and 'N' means the rest was
		// not all digits, so the card fails.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * 获取bank卡的的校验码 这个bit是最后一个字符
	 * 
	 * @param nonCheckCodeCardId
	 * @return
	 */
	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		if (nonCheckCodeCardId == null
				|| nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// Luhn sum walking from the right: every other digit, starting with the rightmost, is
		// doubled and its two digits added. For "7992739871" the doubled digits give 2+7+6+4+9=28
		// and the others give 7+9+7+9+7=39, so the total is 67.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// The check digit brings the sum up to a multiple of 10. For a sum of 67 this gives
		// 10-7=3, so "79927398713" passes.
		return (luhmSum % 10 == 0) ? '0'
				: (char) ((10 - luhmSum % 10) + '0');
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;
		case R.id.choicebank:
			showPinpaicar(choicebank);
			break;
		case R.id.qureadd:
			// The checks run in order, and the first failure shows a toast and stops: login, name,
			// card number present, branch present, card number check digit, then bank chosen.
			if (MyApplication.getLoginUserBean() == null) {
				T.showShort(getApplicationContext(), "请先登录！");
				return;
			}
			if (!TextUtil.isValidate(username.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入姓名！");
				return;
			}
			if (!TextUtil.isValidate(banknumber.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入卡号！");
				return;
			}
			if (!TextUtil.isValidate(kaihuhang.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入开户行！");
				return;
			}
			if (!checkBankCard(banknumber.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入正确的卡号！");
				return;
			}
			// Both the bank text and a recorded index are needed before mData can be indexed.
			if (!TextUtil.isValidate(choicebank.getText().toString().trim()) || bankPosition == -1) {
				T.showShort(getApplicationContext(), "请选择银行！");
				return;
			}
			// The bank id comes from mData at bankPosition, the branch text is sent as bankName,
			// and the user type is always "seller".
			addBank(banknumber.getText().toString().trim(), username.getText().toString().trim(), mData.get(bankPosition).id, kaihuhang.getText().toString().trim(), MyApplication.getLoginUserBean().id, "seller");
			break;
		default:
			break;
		}
	}
	
	/**
	 * The card fields go in the data map, while the user id travels in the request info.
	 */
	private void addBank(String cardNumber, String name, String bankNameId, String bankName, String appUserId, String userType){
		APIService apiService = RetrofitManager.createApi(APIService.class);
		Reqst<Map<String, Object>> reqst = new Reqst<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cardNumber", cardNumber);
		map.put("name", name);
		map.put("bankNameId", bankNameId);
		map.put("bankName", bankName);
		map.put("userType", userType);
		ReqstInfo reqstInfo = new ReqstInfo();
		reqstInfo.setUserId(appUserId);
		reqst.setInfo(reqstInfo );
		reqst.setData(map);
		showLoadingDialog();
		// Only the key names are logged, not the values.
		String ms1 = JSON.toJSONString(map.keySet());
		Log.i("jobnew.jqdiy", "请求参数》"+ms1);
		Call<ResResult<Map<String, Object>>> call = apiService.addBank(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call,
					Response<ResResult<Map<String, Object>>> response) {
				isFirst = false;
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if (response.isSuccessful()) {
					if (response.body().isSuccessful()) {
						String ms = JSON.toJSONString(response.body().getData());
						Log.i("jobnew.jqdiy", ms);
						T.showShort(getApplicationContext(), "添加银行卡成功！");
						// On success the screen closes.
						finish();
					} else {
						T.showShort(getApplicationContext(),
								response.body().getHeader().getErr()[0]);
					}
				} else {
					T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
				}
				closeLoadingDialog();
			}

			@Override
			public void onFailure(Call<ResResult<Map<String, Object>>> call,
					Throwable t) {
				closeLoadingDialog();
				T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
			}
		});
	}
}
