/*
 * Settings screen fragment that sends each row tap to another screen, a cache-clearing prompt, a
 * phone call or logout. On creation it inflates the layout and wires every row to onClick. Then,
 * only if write-storage permission is granted, it shows the image cache size, registers a receiver
 * for "upmyinfo" broadcasts and shows the store certification label; otherwise it asks for the
 * permission. The cache-size label is refreshed at startup, one second after a cache clear and on
 * each broadcast, and each path re-checks the permission first. The receiver registered here is
 * unregistered in onDestroy.
 */
package jobnew.jqdiy.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dalteza.activity.BaseFragment;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;
import com.yixia.camera.util.Log;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.AboutAty;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.setting.FeedBackActivity;
import jobnew.jqdiy.activity.setting.GeneralpossActivity;
import jobnew.jqdiy.activity.setting.MybankcardActivity;
import jobnew.jqdiy.activity.setting.PasswordSettingActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.huancun.GlideCacheUtil;
import jobnew.jqdiy.view.CommomDialog;

public class SettingFragmentNew extends BaseFragment {

    /**
     * Rows ll_1 to ll_7 open, in order: general settings, feedback, password settings, the
     * cache-clear prompt, bank card settings, about, and the phone call flow.
     */
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    private LinearLayout ll_5;
    private LinearLayout ll_6;
    private LinearLayout ll_7;
    /**
     * Shows the size string from GlideCacheUtil and is written only after a granted write-storage
     * check.
     */
    private TextView huancunsize;
    private TextView acbar_title_on;
    private TextView tv_exitLogin;


    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited inFlater field; the layout is inflated without a parent, so root
        // layout params from the XML are not applied.
        inFlater = inflater;
        View view = inflater.inflate(R.layout.fragment_setting_new, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        acbar_title_on = view.findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("设置");
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_3 = view.findViewById(R.id.ll_3);
        ll_4 = view.findViewById(R.id.ll_4);
        ll_5 = view.findViewById(R.id.ll_5);
        ll_6 = view.findViewById(R.id.ll_6);
        ll_7 = view.findViewById(R.id.ll_7);
        huancunsize = view.findViewById(R.id.huancunsize);
        tv_exitLogin = view.findViewById(R.id.tv_exitLogin);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);

        tv_exitLogin.setOnClickListener(this);
        // The permission is checked for the package named by the literal string, not through the
        // fragment's context.
        boolean hasSdcardPermission = false;
        int hasPermission = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy");
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            hasSdcardPermission = true;
        } else {
            hasSdcardPermission = false;
        }

        if (hasSdcardPermission) {
            // Reading the cache size is gated on the storage permission, as are registering the
            // receiver and setting the certification label.
            huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
            registService();

            // 店铺CA认证
            txt_MerchantCA = (TextView) view.findViewById(R.id.txt_MerchantCA);
            Log.e("SetttingFragment", "店铺认证状态：" + MyApplication.getLoginUserBean().getIsAgree());
            // The constant is compared first, so a null isAgree value shows the not-certified
            // label rather than throwing.
            if ("yes".equals(MyApplication.getLoginUserBean().getIsAgree())) { // 已CA认证
                txt_MerchantCA.setText("已认证");
            } else {
                txt_MerchantCA.setText("未认证");
            }

        } else {
            // Uses request code 1; the fragment itself does not handle the result, so on this run
            // the cache size, receiver and certification label stay unset.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            T.showShort(getActivity(), "请先开启应用权限！");
        }


    }

    @Override
    protected void freshData() {

    }


    /**
     * Stays null unless registService ran, which is what the null check in onDestroy depends on.
     */
    private ReceiveBroadCast receiveBroadCast;

    private void registService() {
        //注册广播
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upmyinfo");
        // Registered on the host activity, so it must be unregistered through that same activity.
        getActivity().registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the receiver is only registered when the storage permission was granted
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The first three rows and ll_6 just start their screens; the ll_5 and ll_7 cases add
            // extras or a permission step.
            case R.id.ll_1:

                getActivity().startActivity(new Intent(getActivity(), GeneralpossActivity.class));

                break;

            case R.id.ll_2:
                getActivity().startActivity(new Intent(getActivity(), FeedBackActivity.class));

                break;


            case R.id.ll_3:
                getActivity().startActivity(new Intent(getActivity(), PasswordSettingActivity.class));

                break;
            case R.id.ll_4:
                AlertDialog.Builder dialog1 = new AlertDialog.Builder(getActivity());
                dialog1.setTitle("提示");
                dialog1.setMessage("是否清除图片等缓存信息？");
                dialog1.setCancelable(true);
                // The confirming label sits on the negative-slot button and runs the clear, while
                // the positive-slot button only dismisses.
                dialog1.setNegativeButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clear runs before the loading dialog opens; the one-second delay
                        // gives it time before the size is read again.
                        GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
                        dialog.dismiss();
                        showLoadingDialog("清除中。。。");
                        // The Handler is created on the UI thread, so the runnable can update
                        // huancunsize directly. If the fragment has detached within the second,
                        // getActivity() returns null and this runnable returns without work.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                boolean hasSdcardPermission = false;
                                int hasPermission = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy");
                                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                                    hasSdcardPermission = true;
                                } else {
                                    hasSdcardPermission = false;
                                }

                                if (hasSdcardPermission) {
                                    // Re-reads the size after clearing, so the label shows what
                                    // remains.
                                    huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
                                    closeLoadingDialog();
                                } else {
                                    // On this branch the "清除中。。。" dialog is closed as well.
                                    closeLoadingDialog();
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    T.showShort(getActivity(), "请先开启应用权限！");
                                }
                            }
                        }, 1000);

                    }

                });
                dialog1.setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog1.show();

                break;
            /**
             * 修改银行卡信息
             */
            case R.id.ll_5:

                // Passes the extra banktype with the literal value as given, the only row that
                // adds data to its intent.
                getActivity().startActivity(new Intent(getActivity(), MybankcardActivity.class).putExtra("banktype", "seting"));

                break;
            case R.id.ll_6:
                getActivity().startActivity(new Intent(getActivity(), AboutAty.class));
                break;
            case R.id.ll_7:

                // ACTION_CALL in call() needs CALL_PHONE, so the dialer flow starts only after
                // this request.
                XXPermissions.with(getActivity())
                        .permission(Permission.CALL_PHONE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                // Only a full grant opens the dialog; when isAll is false nothing
                                // happens here.
                                if (isAll) {

                                    // The dialog shows the hyphenated form of the number, while
                                    // call() receives the same digits without hyphens.
                                    new CommomDialog(getActivity(), R.style.dialog, "4000-123-456", new CommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                call("4000123456");
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("呼叫").setContentColor("#FF3175E4").setContentGravity(Gravity.CENTER).setPositiveButton("确定").show();

                                }

                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                // quick true shows the permanently-denied toast asking for a
                                // manual grant; otherwise a generic failure toast is shown.
                                if (quick) {
                                    Toast.makeText(getContext(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;


            /**
             *                  安全退出
             */
            case R.id.tv_exitLogin:

                new CommomDialog(getActivity(), R.style.dialog, "请确认是否退出帐号", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Nothing happens on cancel; on confirm the steps below run in order:
                        // dismiss, set the push alias, reset the user, open login, log out of
                        // chat, then exit.
                        if (confirm) {

                            dialog.dismiss();

                            // The callback body is empty, so the alias result is neither checked
                            // nor retried.
                            JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {

                                @Override
                                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                }
                            });

                            LoginUserBean loginUserBean = new LoginUserBean();
                            // Replacing the stored bean with a fresh instance drops the current
                            // user's data held by MyApplication.
                            MyApplication.setLoginUserBean(loginUserBean);
                            // The login screen is started before SysApplication exit is called.
                            startActivity(LogingActivity.class);

                            RongIM.getInstance().logout();

                            SysApplication.getInstance().exit();

                        }
                    }
                }).setTitle("温馨提示").setContentColor("#FF3175E4").setContentGravity(Gravity.CENTER).setPositiveButton("确定").show();


                break;

            default:

                break;

        }
    }

    private void call(String phone) {
        // The tel URI is built by plain concatenation, so the number must already be in dialable
        // form.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Package-private and set only in initView's granted branch; it stays null when permission was
     * missing.
     */
    TextView txt_MerchantCA;

    /**
     * 获取店铺的认证状态
     */
    private void getMerchantCAStatus() {
        Log.e("SetttingFragment", "店铺认证状态：" + MyApplication.getLoginUserBean().getStoreStep());
        // Builds a request holding only the stored storeId, logs it as JSON and posts it to
        // isAgreeStatus. The success callback only logs the result, and the failure callback does
        // nothing, so the certification label is not updated from here.
        ReqstNew<Map<String, String>> stringReqstNew = new ReqstBuilderNew<Map<String, String>>()

                .put("storeId", MyApplication.getLoginUserBean().getStoreId())
                .build();
        Logger.json(JSON.toJSONString(stringReqstNew));
        ApiConfigSingletonNew.getApiconfig().isAgreeStatus(stringReqstNew).enqueue(new ResultHolderNew<Object>(getActivity()) {

            @Override
            public void onSuccess(Object result) {
                Logger.json(JSON.toJSONString(result));
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Handles "upmyinfo" broadcasts by re-reading the cache size when the storage permission is
     * granted.
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonStr = intent.getStringExtra("data");

            // A missing or rejected "data" extra ends the call before any permission check or UI
            // change.
            if (!TextUtil.isValidate(jsonStr)) {
                return;
            }
            // Any exception is caught and printed, including a NullPointerException from
            // getActivity() if the fragment has detached when the broadcast arrives.
            try {
                boolean hasSdcardPermission = false;
                int hasPermission = getActivity().getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy");
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    hasSdcardPermission = true;
                } else {
                    hasSdcardPermission = false;
                }

                if (hasSdcardPermission) {
                    huancunsize.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getActivity(), "请先开启应用权限！");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
