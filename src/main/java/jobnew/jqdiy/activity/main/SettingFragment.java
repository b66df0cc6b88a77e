/*
 * Builds the account settings screen: it inflates a layout, sends every row's clicks to this
 * fragment's onClick, and fills the cache-size and two verification-status labels. upUi sets those
 * labels from the logged-in user bean's isSon, authType and storeStep. It runs when the view is
 * created and again when an "upmyinfo" broadcast with a non-empty "data" extra arrives. Showing
 * the cache size, registering the receiver and the first upUi call all need
 * WRITE_EXTERNAL_STORAGE; without it a permission request and toast appear instead. onClick reads
 * the text upUi wrote into the status labels to decide whether to open a verification screen, so
 * the two share those labels as state.
 */
package jobnew.jqdiy.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dalteza.activity.BaseFragment;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import io.rong.imkit.RongIM;

import java.util.Set;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.setting.ChildcountActivity;
import jobnew.jqdiy.activity.setting.FeedBackActivity;
import jobnew.jqdiy.activity.setting.GeneralpossActivity;
import jobnew.jqdiy.activity.setting.MybankcardActivity;
import jobnew.jqdiy.activity.setting.PasswordSettingActivity;
import jobnew.jqdiy.activity.setting.ServicemerchantposActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.util.huancun.GlideCacheUtil;

public class SettingFragment extends BaseFragment
{

	/**
	 * Host activity cast at view creation; it is the context for most dialogs and the target of
	 * the storage permission requests. A host other than MainActivity makes that cast throw
	 * ClassCastException.
	 */
	private MainActivity mainActivity;
	private TextView acbar_title_on;
	private ImageView action_right_right;
	/**
	 * Clickable rows; initView sets this fragment as the listener of each one, and onClick
	 * switches on their ids.
	 */
	private LinearLayout ptshangjiarenzheng,fwsjrz,feedback,passwordset,clearhc,bdbank,zicountset,kefu;
	/**
	 * ptsjisshenghe and fwsjisrz hold verification status text that onClick compares with "已认证"
	 * (verified).
	 */
	private TextView fwsjisrz,ptsjisshenghe,huancunsize,exitapp,phonenum;
    /**
     * Null until registService runs.
     */
    private ReceiveBroadCast receiveBroadCast;
	private View passsetlin,coutsetlin;
	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		inFlater = inflater;
		mainActivity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_settingfragment,null);
		initView(view);
		return view;
	}
	/**
	 * Registers a receiver for the "upmyinfo" action on the host activity, so onDestroy must
	 * unregister it on that same activity.
	 */
	private void registService() {
		receiveBroadCast = new ReceiveBroadCast();
		final IntentFilter filters = new IntentFilter();
		filters.addAction("upmyinfo");
		getActivity().registerReceiver(receiveBroadCast, filters);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// the receiver is only registered when the storage permission was granted
		if (receiveBroadCast != null) {
			getActivity().unregisterReceiver(receiveBroadCast);
		}
	}
	private void initView(View view)
	{
		acbar_title_on = (TextView)view.findViewById(R.id.acbar_title_on);
		// "设置" means settings.
		acbar_title_on.setText("设置");
		exitapp = (TextView)view.findViewById(R.id.exitapp);
		exitapp.setOnClickListener(this);
		passsetlin = view.findViewById(R.id.passsetlin);
		coutsetlin = view.findViewById(R.id.passsetlin);
		ptshangjiarenzheng = (LinearLayout)view.findViewById(R.id.ptshangjiarenzheng);
		ptshangjiarenzheng.setOnClickListener(this);
		ptsjisshenghe = (TextView) view.findViewById(R.id.ptsjisshenghe);
		fwsjrz = (LinearLayout)view.findViewById(R.id.fwsjrz);
		fwsjrz.setOnClickListener(this);
		fwsjisrz = (TextView) view.findViewById(R.id.fwsjisrz);
		feedback = (LinearLayout)view.findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		passwordset = (LinearLayout)view.findViewById(R.id.passwordset);
		passwordset.setOnClickListener(this);
		clearhc = (LinearLayout)view.findViewById(R.id.clearhc);
		clearhc.setOnClickListener(this);
		bdbank = (LinearLayout)view.findViewById(R.id.bdbank);
		bdbank.setOnClickListener(this);
		zicountset = (LinearLayout)view.findViewById(R.id.zicountset);
		zicountset.setOnClickListener(this);
		kefu = (LinearLayout)view.findViewById(R.id.kefu);
		kefu.setOnClickListener(this);
		phonenum = (TextView) view.findViewById(R.id.phonenum);
		phonenum.setOnClickListener(this);
		action_right_right = (ImageView)view.findViewById(R.id.action_right_right);
		action_right_right.setImageResource(R.mipmap.icon_hoem_exitapp);
		action_right_right.setVisibility(View.VISIBLE);
		action_right_right.setOnClickListener(this);
		huancunsize = (TextView)view.findViewById(R.id.huancunsize);
		// Each permission check in this class asks PackageManager about the named permission for
		// package "jobnew.jqdiy" and treats only PERMISSION_GRANTED as true.
		boolean permission = false;
		//判断是否有这个权限
		int checkPermission = getActivity().getPackageManager().checkPermission(
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"jobnew.jqdiy");
		if(checkPermission == PackageManager.PERMISSION_GRANTED){
			permission = true;
		}else{
			permission = false;
		}
		// When granted, the cache size is shown, the receiver is registered, and then upUi fills
		// the labels. When denied, none of these run. The request uses code 1 on the host
		// activity, so its result goes to that activity's onRequestPermissionsResult, not to this
		// fragment.
		if(permission){
			huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
			registService();
			upUi();
		}else{
			ActivityCompat.requestPermissions(mainActivity,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1);
			T.showShort(getActivity(), "请先开启应用权限！");
		}
	}
	/**
	 * Does nothing when no user bean is stored. If isSon passes TextUtil.isValidate, the password
	 * and sub-account rows are hidden along with the two separator views; otherwise they are
	 * shown.
	 */
	private void upUi(){
		LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
		if(loginUserBean!=null){
			if(TextUtil.isValidate(loginUserBean.isSon)){
				passwordset.setVisibility(View.GONE);
				zicountset.setVisibility(View.GONE);
				passsetlin.setVisibility(View.GONE);
				coutsetlin.setVisibility(View.GONE);
			}else{
				passwordset.setVisibility(View.VISIBLE);
				zicountset.setVisibility(View.VISIBLE);
				passsetlin.setVisibility(View.VISIBLE);
				coutsetlin.setVisibility(View.VISIBLE);
			}

			// Label pairs by case: authType "0" with storeStep "over" gives ordinary "已认证" and
			// service "未认证". Type "1" with "serve_over" marks both verified. Type "2" with
			// "up_over" marks both verified. A missing authType marks both unverified.
			if(TextUtil.isValidate(loginUserBean.authType)){
				if(loginUserBean.authType.equals("0")){
					fwsjisrz.setText("未认证");
					if(TextUtil.isValidate(loginUserBean.storeStep)){
						if(loginUserBean.storeStep.equals("over")){
							ptsjisshenghe.setText("已认证");
						}else{
							ptsjisshenghe.setText("待审核");
						}
					}else{
						ptsjisshenghe.setText("未认证");
					}
				}else{
					// For type "1", any storeStep other than "serve_over" shows service "待审核"
					// (pending review) and ordinary unverified.
					if(loginUserBean.authType.equals("1")){
						if(TextUtil.isValidate(loginUserBean.storeStep)){
							if(loginUserBean.storeStep.equals("serve_over")){
								fwsjisrz.setText("已认证");
								ptsjisshenghe.setText("已认证");
							}else{
								fwsjisrz.setText("待审核");
								ptsjisshenghe.setText("未认证");
							}
						}else{
							fwsjisrz.setText("未认证");
							ptsjisshenghe.setText("未认证");
						}
					}else{
						// Type "2" always marks ordinary as verified. The service label depends on
						// storeStep: "over" gives unverified, "up_over" gives verified, and any
						// other value gives pending. An authType outside "0", "1" and "2" leaves
						// both labels unchanged.
						if(loginUserBean.authType.equals("2")){
							ptsjisshenghe.setText("已认证");
							if(TextUtil.isValidate(loginUserBean.storeStep)){
								if(loginUserBean.storeStep.equals("over")){
									fwsjisrz.setText("未认证");
								}else if(loginUserBean.storeStep.equals("up_over")){
									fwsjisrz.setText("已认证");
								}
								else{
									fwsjisrz.setText("待审核");
								}
							}else{
								fwsjisrz.setText("未认证");
							}
						}
					}
				}
			}else{
				ptsjisshenghe.setText("未认证");
				fwsjisrz.setText("未认证");
			}
		}
	}
	/**
	 * Empty; nothing is reloaded through this hook.
	 */
	@Override
	protected void freshData()
	{
		
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// Logout confirmation. The "是" (yes) action is attached to the negative button and "否"
			// (no) to the positive button.
			case R.id.action_right_right:
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());// 创建对话框
				dialog.setTitle("提示");// 设置标题
				dialog.setMessage("是否退出当前账户？");// 设置显示内容
				dialog.setCancelable(true);// 点击对话框之外的地方，是否可以取消对话框
				// 监听确定按钮
				dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//推退要解绑jpush别名
						JPushInterface.setAlias(getActivity(),"",new TagAliasCallback() {
							@Override
							public void gotResult(int i, String s, Set<String> set) {

							}
						} );
						// Stores a new, empty LoginUserBean in place of the current user. The app
						// then opens the login screen, logs out of RongIM and calls
						// SysApplication's exit.
						LoginUserBean loginUserBean = new LoginUserBean();
						MyApplication.setLoginUserBean(loginUserBean);
						startActivity(LogingActivity.class);
						RongIM.getInstance().logout();
						SysApplication.getInstance().exit();
						dialog.dismiss();// 点击确定后关闭对话框
					}
				});
				// 监听取消按钮
				dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 点击取消后关闭对话框
					}
				});
				dialog.show();// 显示对话框
			break;
			case R.id.ptshangjiarenzheng://普通商家认证
				// Opens the ordinary merchant form only when the ordinary label is not "已认证" and
				// authType is not "1". For example, authType "1" never opens it whatever the label
				// says, and authType "2" is blocked because upUi marks it verified.
				if((!TextUtil.isValidate(ptsjisshenghe.getText().toString()) || !ptsjisshenghe.getText().toString().equals("已认证")) && (!TextUtil.isValidate(MyApplication.getLoginUserBean().authType) || !MyApplication.getLoginUserBean().authType.equals("1"))){
					getActivity().startActivity(new Intent(getActivity(), GeneralpossActivity.class));
				}
			break;
			case R.id.fwsjrz://服务商家认证
				// Skipped once the service label reads "已认证". For authType "0", the form opens
				// only after storeStep reaches "over"; otherwise a toast says an ordinary
				// application is in progress. Types "1" and "2", a missing authType, or no bean
				// open the form. Any other authType does nothing.
				if(!TextUtil.isValidate(fwsjisrz.getText().toString()) || !fwsjisrz.getText().toString().equals("已认证")){
					LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
					if(loginUserBean!=null){
						if(TextUtil.isValidate(loginUserBean.authType)){
							if(loginUserBean.authType.equals("0")){
								if(TextUtil.isValidate(loginUserBean.storeStep)&& loginUserBean.storeStep.equals("over")){
									getActivity().startActivity(new Intent(getActivity(), ServicemerchantposActivity.class));
								}else{
									T.showShort(getActivity(),"您正在申请普通商家认证！");
								}
							}else{
								if(loginUserBean.authType.equals("1")){
									getActivity().startActivity(new Intent(getActivity(), ServicemerchantposActivity.class));
								}else {
									if (loginUserBean.authType.equals("2")) {
										getActivity().startActivity(new Intent(getActivity(), ServicemerchantposActivity.class));
									}
								}
							}
						}else{
							getActivity().startActivity(new Intent(getActivity(), ServicemerchantposActivity.class));
						}
					}else{
						getActivity().startActivity(new Intent(getActivity(), ServicemerchantposActivity.class));
					}
				}
			break;
			case R.id.feedback://意见反馈
				getActivity().startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
			case R.id.passwordset://密码设置
				getActivity().startActivity(new Intent(getActivity(), PasswordSettingActivity.class));
			break;
			case R.id.clearhc://清除缓存
				// Confirmation before clearing the image cache; "是" is again the negative button.
				AlertDialog.Builder dialog1 = new AlertDialog.Builder(mainActivity);// 创建对话框
				dialog1.setTitle("提示");// 设置标题
				dialog1.setMessage("是否清除图片等缓存信息？");// 设置显示内容
				dialog1.setCancelable(true);// 点击对话框之外的地方，是否可以取消对话框
				// 监听确定按钮
				dialog1.setNegativeButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clears the cache first, then shows a loading dialog until the delayed
						// task refreshes the size label.
						GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
						dialog.dismiss();// 点击确定后关闭对话框
						showLoadingDialog("清除中。。。");
                        // Waits 1000 ms after clearing before reading the size again, so the label
                        // shows the size after the clear. The loading dialog is closed in both the
                        // granted branch and the permission-request path.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
								// Returns early if the fragment is detached during the delay,
								// because getActivity would be null.
								if (getActivity() == null) {
									return;
								}
								boolean permission = false;
								//判断是否有这个权限
								int checkPermission = getActivity().getPackageManager().checkPermission(
										"android.permission.WRITE_EXTERNAL_STORAGE",
										"jobnew.jqdiy");
								if(checkPermission == PackageManager.PERMISSION_GRANTED){
									permission = true;
								}else{
									permission = false;
								}
								if(permission){
									huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
									closeLoadingDialog();
								}else{
									closeLoadingDialog();
									ActivityCompat.requestPermissions(mainActivity,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											1);
									T.showShort(getActivity(), "请先开启应用权限！");
								}
                            }
                        },1000);
					}
				});
				// 监听取消按钮
				dialog1.setPositiveButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();// 点击取消后关闭对话框
					}
				});
				dialog1.show();// 显示对话框
				break;
			case R.id.bdbank://绑定银行卡
				// Opens the bank card screen with the extra "banktype" set to "seting".
				getActivity().startActivity(new Intent(getActivity(), MybankcardActivity.class).putExtra("banktype","seting"));
			break;
			case R.id.zicountset://子账户设置
				getActivity().startActivity(new Intent(getActivity(), ChildcountActivity.class));
			break;
			case R.id.kefu://客服电话
				// Acts only if the phone label, trimmed and with hyphens removed, passes
				// TextUtil.isValidate. For example, "12-34" becomes "1234", which is also the
				// number put into the tel: URI.
				if(TextUtil.isValidate(phonenum.getText().toString().trim().replaceAll("-",""))){
					boolean permission = false;
					//判断是否有这个权限
					int checkPermission = getActivity().getPackageManager().checkPermission(
							"android.permission.CALL_PHONE",
							"jobnew.jqdiy");
					if(checkPermission == PackageManager.PERMISSION_GRANTED){
						permission = true;
					}else{
						permission = false;
					}
					// ACTION_CALL needs CALL_PHONE, so the confirmation dialog is shown only when
					// that permission is granted. Otherwise the permission is requested with code
					// 1 on the activity.
					if(permission){
						AlertDialog.Builder dialog2 = new AlertDialog.Builder(mainActivity);// 创建对话框
						dialog2.setTitle("提示");// 设置标题
						dialog2.setMessage("是否拨打客服电话？");// 设置显示内容
						dialog2.setCancelable(true);// 点击对话框之外的地方，是否可以取消对话框
						// 监听确定按钮
						dialog2.setNegativeButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();// 点击确定后关闭对话框
								// Rebuilds the number from the label at click time, so the dialed
								// digits match what the label shows when the user confirms.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:"+phonenum.getText().toString().trim().replaceAll("-","")));

								startActivity(intent);
							}
						});
						// 监听取消按钮
						dialog2.setPositiveButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();// 点击取消后关闭对话框
							}
						});
						dialog2.show();// 显示对话框
					}else{
						ActivityCompat.requestPermissions(getActivity(),
								new String[]{Manifest.permission.CALL_PHONE},
								1);
						T.showShort(getActivity(), "请先开启拨打电话权限！");
					}
				}
				break;
		}
	}
	/**
	 * Registered only by registService. It reacts to broadcasts whose "data" extra passes
	 * TextUtil.isValidate; other broadcasts are ignored.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			if (TextUtil.isValidate(data)) {
				// Refreshes the labels before the cache size. upUi sits outside the try, so only
				// the permission and cache-size steps are guarded.
				upUi();
				try {
					boolean permission = false;
					//判断是否有这个权限
					int checkPermission = getActivity().getPackageManager().checkPermission(
							"android.permission.WRITE_EXTERNAL_STORAGE",
							"jobnew.jqdiy");
					if(checkPermission == PackageManager.PERMISSION_GRANTED){
						permission = true;
					}else{
						permission = false;
					}
					if(permission){
						huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
					}else{
						ActivityCompat.requestPermissions(mainActivity,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								1);
						T.showShort(getActivity(), "请先开启应用权限！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
