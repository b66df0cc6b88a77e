/*
 * Hosts the app's main screen: four tab fragments kept in one container and swapped by hiding and
 * showing, plus a bottom dialog that opens the publishing screens. On data setup the screen checks
 * for a logged-in user, connects the chat client and push alias with that user's token and id,
 * fetches a rate value, and asks for phone and storage permissions. Each resume broadcasts an
 * info-refresh action and, after a delay, asks the server for the newest version; a higher version
 * code triggers an APK download with a progress popup, followed by a signature check before
 * install. A location client reports every five seconds, storing each fix in MyApplication.
 */
package jobnew.jqdiy.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalteza.utils.AppUtils;
import com.dalteza.utils.FileUtil;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.ReleaseArtworkAty;
import jobnew.jqdiy.activity.artwork.ReleaseForumAty;
import jobnew.jqdiy.activity.artwork.fragment.ForumFragmentNew;
import jobnew.jqdiy.activity.fragment.CollectionManageFragment;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.my.UploadShopActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.VersionBean;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.HttpManger;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.BaseAppcompatActivity;
import jobnew.jqdiy.view.BaseTwoDialog;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import org.apache.http.Header;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseAppcompatActivity {
    /**
     * The fragment currently shown in the container; null until the first switchcont call, which
     * adds instead of hiding.
     */
    private FragmentModel model = null;
    private FragmentModel mymodel = null;
    private FragmentModel needmodel = null;
    private FragmentModel bbsmodel = null;
    private FragmentModel settingmodel = null;
    /**
     * Progress popup for the APK download; created in downloadApk and dismissed from the download
     * callbacks.
     */
    private PopupWindow dowDialog;
    /**
     * Non-null only while an APK download is in flight; downloadApk refuses to start a second one
     * until a callback clears it.
     */
    private RequestHandle downloadHandler;
    private View ztlview;

    private RadioButton my, need, bbs, setting;
    private RadioGroup rdgroup;
    private ImageView sendneed;
    /**
     * Static, so the double-back state is shared by all instances; true only during the two-second
     * window after the first back press.
     */
    private static boolean isExit = false;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Keeps the location listener from asking for location permission again on every five-second
     * fix.
     */
    private boolean locationPermissionAsked = false;
    /**
     * Static handler whose only job is to end the double-back window: the delayed message sent by
     * exit() resets isExit.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent rather
        // than the first one.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Action and extra keys read by MessageReceiver; an incoming broadcast must carry this exact
     * action to be shown.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static flag, true between onResume and onPause, so other code can tell whether this screen
     * is in front.
     */
    public static boolean isForeground = false;

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        JPushInterface.onResume(this);
        Intent intent2 = new Intent();
        intent2.putExtra("data", "updata");
        intent2.setAction("upmyinfo");
        // Broadcasts the "upmyinfo" action on every resume; the setting tab click sends the same
        // broadcast.
        sendBroadcast(intent2);

        // The version check runs 2.5 seconds after each resume, not once per launch; repeated
        // resumes during a download are harmless because downloadApk checks downloadHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getVersion();
            }
        }, 2500);
    }

    /**
     * Called by the location client on each fix (every five seconds as set in initLocation). The
     * fix is stored first, so MyApplication gets it even when permissions are missing.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            MyApplication.setLocation(location);
            PackageManager pm = getPackageManager();
            // Permission is checked against the literal package name "jobnew.jqdiy" rather than
            // getPackageName().
            boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", "jobnew.jqdiy"));
            boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", "jobnew.jqdiy"));
            if ((!permission || !permission1) && !locationPermissionAsked) {
                locationPermissionAsked = true;
                // Both location permissions are requested together under request code 1, the same
                // code used for the phone and storage request. The request is made at most once
                // per activity instance.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
                T.showShort(getApplicationContext(), "请先开启应用权限！");
            }
        }
    }


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_main);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        // Configures the image uploader singleton before any view or fragment can use it.
        AliUploadImage.INSTANCE.initConfig();

        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is sized to the status bar height so content starts
        // below the bar in the immersive layout; on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        my = (RadioButton) findViewById(R.id.my);
        need = (RadioButton) findViewById(R.id.need);
        sendneed = (ImageView) findViewById(R.id.sendneed);
        bbs = (RadioButton) findViewById(R.id.bbs);
        setting = (RadioButton) findViewById(R.id.setting);
        rdgroup = (RadioGroup) findViewById(R.id.rdgroup);

        // The listener is registered before initLocation starts the client, so the first fix is
        // not missed.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        initLocation();
        // The address list is requested only when no "address" value has been saved in
        // preferences.
        String ms = SharePreHelper.getIns().getShrepreValue("address", null);
        if (!TextUtil.isValidate(ms)) {
            Apiconfig.getAddress();
        }
    }


    /**
     * Asks the server for the latest seller Android version. On success data.appVersion is
     * re-serialized and parsed into a VersionBean; for example server versionCode "12" against
     * installed code 11 starts a download, while "11" does nothing. A missing apkUrl only shows a
     * toast, and network failures are ignored.
     */
    private void getVersion() {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);

        ReqstNew<Map<String, Object>> reqst = new ReqstNew<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appType", "android");
        map.put("userType", "seller");
        reqst.setData(map);

        Logger.json(JSON.toJSONString(reqst));
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.upVersion(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Both the HTTP status and the body's own success flag must hold before the data
                // map is read.
                if (response.isSuccessful() && response.body().isSuccessful()) {
                    String ms = JSON.toJSONString(response.body().getData().get("appVersion"));
                    Logger.json(ms);
                    int vercode = AppUtils.getVersionCode(MainActivity.this);
                    VersionBean versionBean = JSON.parseObject(ms, VersionBean.class);
                    if ((versionBean != null) && TextUtil.isValidate(versionBean.versionCode)) {
                        int netcode = Integer.parseInt(versionBean.versionCode);
                        if (netcode > vercode) {
                            if (TextUtil.isValidate(versionBean.apkUrl)) {
                                T.showShort(getApplicationContext(), "发现新版本！");
                                downloadApk(versionBean);
                            } else {
                                T.showShort(getApplicationContext(), "下载地址为空！");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
            }
        });



    }

    /**
     * Shows a full-screen popup with the update log and a progress bar, then downloads the APK
     * into the download folder under the file name taken from the URL. Does nothing if the URL is
     * invalid or a download is already running.
     */
    private void downloadApk(VersionBean versionBean) {
        String downurl = versionBean.apkUrl;
        if (TextUtil.isValidate(downurl) && downloadHandler == null) {
            View view = getLayoutInflater().inflate(R.layout.downapk_layout,
                    null);
            final ProgressBar bar = (ProgressBar) view
                    .findViewById(R.id.download_progressbar);
            final TextView textView = (TextView) view.findViewById(R.id.download_progress);
            final TextView detail = (TextView) view.findViewById(R.id.detail);
            detail.setText(TextUtil.isValidate(versionBean.updLog) ? versionBean.updLog : "");
            dowDialog = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            dowDialog.setOutsideTouchable(true);
            dowDialog.setFocusable(true);
            dowDialog.setBackgroundDrawable(new BitmapDrawable());
            // The popup is anchored to the status bar spacer, which exists once initializeViews
            // has run.
            dowDialog.showAtLocation(ztlview, Gravity.CENTER, 0, 0);

            String path = FileUtil.getDownloadFolder() + File.separator + FileUtil.getFileName(downurl);
            downloadHandler = HttpManger.getIns().get(downurl,
                    new FileAsyncHttpResponseHandler(new File(path)) {

                        @Override
                        public void onSuccess(int paramInt,
                                              Header[] paramArrayOfHeader, File paramFile) {
                            // The handle is cleared first so a later version check may start a new
                            // download after this one ends.
                            downloadHandler = null;
                            T.showShort(MainActivity.this, "下载成功");
                            if (paramFile != null) {
                                installApk(paramFile);
                            }
                            dowDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int paramInt,
                                              Header[] paramArrayOfHeader, Throwable paramThrowable,
                                              File paramFile) {
                            paramThrowable.printStackTrace();
                            T.showShort(MainActivity.this, "下载失败");
                            dowDialog.dismiss();
                            downloadHandler = null;
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {

                            super.onProgress(bytesWritten, totalSize);

                            // A total of zero or less means the size is unknown, so progress is
                            // left untouched. The long multiply keeps large files from overflowing
                            // int: 30,000,000 bytes times 100 exceeds the int range. Example:
                            // 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25%.
                            if (totalSize > 0) {
                                int percent = (int) (bytesWritten * 100L / totalSize);
                                bar.setProgress(percent);
                                textView.setText(percent + "%");
                            }

                        }

                    });
        }
    }

    /**
     * Hands the file to the system installer only after the signature check passes. A failed check
     * and any exception thrown while checking or starting the installer both end in the same
     * failure toast.
     */
    private void installApk(File file) {
        try {
            if (!isSignedLikeThisApp(file)) {
                T.showShort(this, "安装失败！");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(this, "安装失败！");
        }
    }

    /**
     * Accepts the archive only when it can be parsed, its package name equals this app's, it
     * carries at least one signature, and its signature array equals the installed one element by
     * element and in the same order. An unparsable file gives a null archive and so false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void initializeData() {
        // The rate request is sent before the login check, so it runs even when the screen then
        // redirects to login.
        getRate();
        // Four fragments are created up front and kept for the activity's life; switchcont only
        // hides and shows them, so each tab keeps its state while hidden.
        mymodel = new FragmentModel(1, new MyFragment());
        needmodel = new FragmentModel(1, new CollectionManageFragment());
        bbsmodel = new FragmentModel(1, new ForumFragmentNew());
        settingmodel = new FragmentModel(1, new SettingFragmentNew());

        my.setChecked(true);
        // model is still null here, so switchcont adds the "my" fragment rather than hiding
        // anything.
        switchcont(model, mymodel);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SysApplication.getInstance().exitdh();
            }
        }, 1500);
        // Without a logged-in user the screen opens the login activity and finishes. With a user
        // but an empty chat token, neither the chat connection nor the push alias is set up.
        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(getApplicationContext(), "请先登录！");
            startActivity(LogingActivity.class);
            finish();
        } else {
            if (TextUtil.isValidate(MyApplication.getLoginUserBean().rongyunToken)) {
                connect(MyApplication.getLoginUserBean().rongyunToken);
                jpshuOpen();
            } else {
                T.showShort(getApplicationContext(), "融云token为空！");
            }
        }
        // Phone state and storage are requested together, once per data setup, whenever either one
        // is missing.
        PackageManager pm = this.getPackageManager();
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", "jobnew.jqdiy"));
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy"));
        if (!permission1 || !permission2) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            T.showShort(getApplicationContext(), "请先开启应用权限！");
        }
    }

    /**
     * If push was stopped it is resumed first. The alias is then set for the current user in
     * every case.
     */
    private void jpshuOpen() {
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        // The alias is the logged-in user's id; the callback only logs the returned alias.
        JPushInterface.setAlias(getApplicationContext(), MyApplication.getLoginUserBean().id, new TagAliasCallback() {

            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                Log.i("jobnew.jqdiy", arg1);
            }
        });
    }

    /**
     * Connects the chat client with the user's token. On success the image and camera input
     * extensions are set for private and public-service conversations, and the current user's id,
     * name and avatar are attached to outgoing messages. A connection error shows a toast; an
     * incorrect token is ignored.
     */
    private void connect(String token) {
        Log.e("MainActivity", "Tocken: connecting");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userid) {
                final InputProvider.ExtendProvider[] provider = {
                        new ImageInputProvider(RongContext.getInstance()),
                        new CameraInputProvider(RongContext.getInstance())
                };
                Log.d("LoginActivity", "--onSuccess" + userid);
                RongIM.getInstance().resetInputExtensionProvider(
                        Conversation.ConversationType.PRIVATE, provider);
                RongIM.getInstance().resetInputExtensionProvider(
                        Conversation.ConversationType.PUBLIC_SERVICE, provider);

                LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
                // Uri.parse is given an empty string instead of null when the user has no avatar.
                if (loginUserBean.headPortrait == null) {
                    loginUserBean.headPortrait = "";
                }
                RongIM.getInstance().setCurrentUserInfo(
                        new UserInfo(loginUserBean.id, loginUserBean.name, Uri
                                .parse(loginUserBean.headPortrait)));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                            new RongIM.OnReceiveUnreadCountChangedListener() {

                                @Override
                                public void onMessageIncreased(int arg0) {
                                }
                            });
                    // The second listener is registered for private conversations only; both
                    // listeners ignore the count.
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                            new RongIM.OnReceiveUnreadCountChangedListener() {

                                @Override
                                public void onMessageIncreased(int arg0) {
                                }
                            },
                            Conversation.ConversationType.PRIVATE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                T.showShort(getApplicationContext(), "连接聊天失败！");
            }
        });

    }

    /**
     * Shows an incoming custom message as a toast; the extras line is added only when extras is
     * non-empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (TextUtil.isValidate(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                T.showShort(getApplicationContext(), showMsg.toString());
            }
        }
    }

    /**
     * High-accuracy mode with GPS on and a 5000 ms scan span, so fixes arrive periodically until
     * onDestroy stops the client. Address, location description and nearby POI list are requested
     * with each fix.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 5000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void initializeonclick() {
        my.setOnClickListener(this);
        need.setOnClickListener(this);
        sendneed.setOnClickListener(this);
        bbs.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my:
                my.setSelected(true);
                need.setSelected(false);
                bbs.setSelected(false);
                setting.setSelected(false);
                switchcont(model, mymodel);
                break;
            case R.id.need:
                my.setSelected(false);
                need.setSelected(true);
                bbs.setSelected(false);
                setting.setSelected(false);
                switchcont(model, needmodel);
                break;
            case R.id.bbs:
                my.setSelected(false);
                need.setSelected(false);
                bbs.setSelected(true);
                setting.setSelected(false);
                switchcont(model, bbsmodel);
                break;
            case R.id.setting:
                my.setSelected(false);
                need.setSelected(false);
                bbs.setSelected(false);
                setting.setSelected(true);
                switchcont(model, settingmodel);
                Intent intent2 = new Intent();
                intent2.putExtra("data", "updata");
                intent2.setAction("upmyinfo");
                // Entering the setting tab sends the same info-refresh broadcast as onResume.
                sendBroadcast(intent2);
                break;
            case R.id.sendneed:
                showFunctionDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a user is logged in, the user has a valid storeId, storeStat is not
     * "stop", and isAgree is not "no"; each failed check shows the open-a-store toast and returns
     * false. A null storeStat or isAgree passes those checks.
     */
    private boolean VerifyInformation() {
        boolean z = false;

        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(MainActivity.this, "请先登录！");
        } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
            T.showShort(MainActivity.this, "请先开设店铺！");
        } else if ((TextUtil.isValidate(MyApplication.getLoginUserBean().storeStat) && MyApplication.getLoginUserBean().storeStat.equals("stop"))) {
            T.showShort(MainActivity.this, "请先开设店铺！");
        } else if ("stop".equals(MyApplication.getLoginUserBean().storeStat)) {
            T.showShort(MainActivity.this, "请先开设店铺！");
        } else if ("no".equals(MyApplication.getLoginUserBean().getIsAgree())) {
            T.showShort(MainActivity.this, "请先开设店铺！");
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Keeps model pointing at the shown fragment. With no current fragment the new one is added;
     * the same fragment twice does nothing; otherwise the old one is hidden and the new one added
     * on first use or shown after. Example: my then bbs adds the forum fragment, and returning to
     * my only shows the existing one.
     */
    public void switchcont(FragmentModel oldF, FragmentModel newF) {

        if (oldF == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            model = newF;
            transaction.add(R.id.container, newF.mFragment).commit();
        } else {
            if (oldF != newF) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (!newF.mFragment.isAdded()) {
                    transaction.hide(oldF.mFragment).add(R.id.container, newF.mFragment).commit();

                } else {
                    transaction.hide(oldF.mFragment).show(newF.mFragment).commit();
                }
            }
            model = newF;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before super, so no location callback
        // reaches this activity after it is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * First back press shows a hint and opens a two-second window via the static handler; a second
     * press inside that window exits the whole app through SysApplication.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            SysApplication.getInstance().exit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling in onKeyDown is
        // skipped and only exit() decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the publish dialog at full screen width, anchored to the bottom with the dialog
     * animation style.
     */
    private void showFunctionDialog() {
        final FunctionDialog functionDialog = new FunctionDialog(this);
        Window window = functionDialog.getWindow();
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (display.getWidth() * 1);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        functionDialog.show();
    }

    /**
     * Bottom dialog with three publish choices and a cancel entry. It stays open when a check
     * fails and closes only after the target screen is started or cancel is pressed.
     */
    private class FunctionDialog extends BaseTwoDialog {
        private RelativeLayout rl_1, rl_2, rl_3;
        private TextView quxiao;

        public FunctionDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.function_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
            rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
            rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
            quxiao = ((TextView) findViewById(R.id.quxiao));
        }

        private void initEvent() {
            rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Publishing artwork needs no store check.
                    MainActivity.this.startActivity(ReleaseArtworkAty.class);
                    dismiss();
                }
            });
            rl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Product upload needs the address list loaded first and then the store checks
                    // in VerifyInformation.
                    if (!TextUtil.isValidate(MyApplication.getAdresslist())) {
                        T.showLong(MainActivity.this, "正在加载地址。。。");
                    } else {
                        if (VerifyInformation()) {
                            MainActivity.this.startActivity(UploadShopActivity.class);
                            dismiss();
                        }
                    }
                }
            });
            rl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VerifyInformation()) {
                        MainActivity.this.startActivity(ReleaseForumAty.class);
                        dismiss();
                    }
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }




    /**
     * Requests the rate for type "app" and, on success, stores the "rate" field as a string in the
     * "getRate" preferences under the key "getRate". Failures leave any earlier stored value in
     * place.
     */
    private void getRate() {
        ReqstNew<Map<String, String>> mapReqst = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        Logger.json(JSON.toJSONString(mapReqst));
        ApiConfigSingletonNew.getApiconfig().getRate(mapReqst)
                .enqueue(new ResultHolderNew<Object>(this) {
                    @Override
                    public void onSuccess(Object o) {
                        String s = JSON.toJSONString(o);
                        Logger.json(s);
                        String strRate = JSON.parseObject(s).getString("rate");
                        SharePreHelper helper = SharePreHelper.getIns();
                        helper.initialize(MainActivity.this, "getRate");
                        helper.saveShrepreValue("getRate", strRate);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
