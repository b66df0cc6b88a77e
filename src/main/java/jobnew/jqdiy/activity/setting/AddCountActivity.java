/*
 * Creates a sub-account under the logged-in user from a login name and a password typed twice. The
 * confirm button checks in order that each field is filled and that the two passwords match,
 * stopping at the first failure with a toast. addAccount then posts the parent user's id, the
 * password and the login name, and closes the screen once the server accepts them. Nothing is
 * loaded when the screen opens.
 */
package jobnew.jqdiy.activity.setting;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description 添加子账号
 */
public class AddCountActivity extends BaseHidesoftActivity {
	
	private View ztlview;
	private TextView acbar_title_on;
	private ImageView acbar_back_on;

	@Override
	protected void setContentview() {
		setContentView(R.layout.activity_add_count);
		SysApplication.getInstance().addActivity(this);
		setImmerseLayout();
	}

	@Override
	protected void initializeViews() {
		// 沉浸通知栏
		ztlview = findViewById(R.id.ztlview);
		// From API 19 the placeholder takes the status bar's height so the title bar sits below
		// it.
		if (Build.VERSION.SDK_INT >= 19) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("添加子账号");
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		qurepassword = (EditText) findViewById(R.id.qurepassword);
	}

	/**
	 * Nothing needs loading before the form is shown.
	 */
	@Override
	protected void initializeData() {
	}

	private EditText account;
	private EditText password;
	private EditText qurepassword;

	@Override
	protected void initializeonclick() {
		findViewById(R.id.qure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;
		case R.id.qure:
			if (!TextUtil.isValidate(account.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入子账号登录账号！");
				return;
			}
			if (!TextUtil.isValidate(password.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请输入子账号登录密码！");
				return;
			}
			if (!TextUtil.isValidate(qurepassword.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "请确认子账号登录密码！");
				return;
			}
			// The trimmed values are compared, and both are already known to be non-empty here.
			if (!qurepassword.getText().toString().trim().equals(password.getText().toString().trim())) {
				T.showShort(getApplicationContext(), "两次密码输入不一致！");
				return;
			}
			// The parent account id is read from the logged-in user.
			addAccount(MyApplication.getLoginUserBean().id, password.getText().toString().trim(), account.getText().toString().trim());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加子账号
	 * @param appUserId
	 * @param password
	 * @param username
	 */
	private void addAccount(String appUserId, String password, String username){
		APIService apiService = RetrofitManager.createApi(APIService.class);
		Reqst<Map<String, Object>> reqst = new Reqst<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appUserId", appUserId);
		map.put("password", password);
		map.put("username", username);
		reqst.setData(map);
		showLoadingDialog();
		Call<ResResult<Map<String, Object>>> call = apiService.addChildaccount(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call,
					Response<ResResult<Map<String, Object>>> response) {
				// isFirst is cleared here just as in the other response callbacks.
				isFirst = false;
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if (response.isSuccessful()) {
					// The HTTP status and the server's own success flag are checked separately;
					// only when both pass does the account count as added.
					if (response.body().isSuccessful()) {
						String ms = JSON.toJSONString(response.body().getData());
						Log.i("jobnew.jqdiy", ms);
						T.showShort(getApplicationContext(), "添加子账号成功！");
						finish();
					} else {
						// On a rejected request the first message in the header's error array is
						// shown.
						T.showShort(getApplicationContext(),
								response.body().getHeader().getErr()[0]);
					}
				} else {
					T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
				}
				// The dialog closes after every response branch, and onFailure closes it as well,
				// so it never stays up after the call ends.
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
