/*
 * Hosts a chat screen opened through a URI whose "targetId" query parameter names the other
 * participant. onCreate builds the status-bar spacer and title bar, registers this activity as
 * RongIM's conversation behavior listener, and asks the server for the partner's profile. When the
 * profile arrives it is saved locally. If phone-state and storage permissions are already granted,
 * it is also pushed into the IM user cache and its name becomes the title; otherwise those
 * permissions are requested instead. Clicking an image message opens a viewer with that single
 * image. The four BaseActivity hooks are empty, so all setup runs in onCreate.
 */
package jobnew.jqdiy.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.SuoFangActivity;
import jobnew.jqdiy.bean.ImageList;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.chat.DemoContext;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.UserInfoUtil;

public class ConversationActivity extends BaseActivity implements  RongIM.ConversationBehaviorListener{
    /**
     * Partner id read from the launch URI; it stays null when the activity finishes for lack of a
     * URI.
     */
    private String mTargetId;
    private String hename;
    private Context context;
    private ImageView acbar_back_on ;
    private TextView acbar_title_on ;
    /**
     * Profile from the last successful lookup; it is null until then, or when the response has no
     * "appUser" entry.
     */
    private LoginUserBean mHerInfoBean;
    private View ztlview;

    @Override
    protected void setContentview() {

    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so the focused input stays visible when the keyboard opens,
        // instead of resizing the chat layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setImmerseLayout();
        Intent intent = getIntent();
        // The layout is set here directly because the setContentview hook of this class is empty.
        setContentView(R.layout.activity_conversation);
        context=this;
        ztlview=findViewById(R.id.ztlview);
        // From KITKAT on, the spacer's height is set to the status bar height so the title bar
        // sits below the status bar; on older versions it keeps the height given in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.middleblue));

        acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        findViewById(R.id.acbar_back_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);


        // finish() does not end onCreate, so the permission check below still runs when there is
        // no data URI.
        if(intent==null||intent.getData()==null){
            this.finish();
        }else{
            // For a URI ending in ?targetId=42 this yields "42"; when the parameter is absent the
            // result is null, and the profile lookup runs only when TextUtil.isValidate accepts
            // the id.
            mTargetId = intent.getData().getQueryParameter("targetId");
            // Registered through a static RongIM method, so the callbacks at the end of this class
            // decide how portrait, message and link clicks in the chat view are handled.
            RongIM.setConversationBehaviorListener(this);//设置会话界面操作的事件监听器

            //设置聊天会话界面要显示的标题
            if(TextUtil.isValidate(mTargetId)){
                //获取用户信息
             getUserifn(mTargetId);
            }
        }

        PackageManager pm = getPackageManager();
        // Only RECORD_AUDIO is checked here, by package name; the request below uses request code
        // 1, the same code the profile callback uses.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", "jobnew.jqdiy"));
        if (permission) {//已有该权限，无需处理

        } else {//没有改权限，则请求用户开启该权限
            // The request does not wait for the user's answer; a toast asks for the permission and
            // onCreate simply returns.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            T.showShort(getApplicationContext(),"请先开启应用权限！");
            return;
        }
    }

    //获取用户信息
    private void getUserifn(String userId) {
        // The request carries the chat partner's id, whose profile comes back.
        ReqstNew<Map<String, String>> mapReqst = new ReqstNew<Map<String, String>>();
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(userId);
        mapReqst.setInfo(reqstInfoNew);
        // Logs the request body as JSON before it is sent.
        Logger.json(JSON.toJSONString(mapReqst));
        //显示正在加载框
        showLoadingDialog();
        // The loading dialog is closed first in both callbacks, so every early return in onSuccess
        // still leaves it closed.
        ApiConfigSingletonNew.getApiconfig().seller_load(mapReqst).enqueue(new ResultHolderNew<Map<String,LoginUserBean>>(this) {
            @Override
            public void onSuccess(Map<String, LoginUserBean> resultData) {
                //关闭加载框
                closeLoadingDialog();
                // The profile sits under the "appUser" key; if it is missing, the method returns
                // and the title stays empty.
                mHerInfoBean = resultData.get("appUser");
                if (mHerInfoBean == null) {
                    return;
                }
                Logger.json(JSON.toJSONString(mHerInfoBean));
                // The profile is saved before the permission check, so it is stored even when the
                // cache and title updates below are skipped.
                UserInfoUtil.saveUserBean(context,mHerInfoBean);
                // An empty or invalid name falls back to the fixed title string, so the bar is
                // never blank after a successful lookup.
                hename = TextUtil.isValidate(mHerInfoBean.name)?mHerInfoBean.name:"聊天会话";
                // A null headPortrait gives a null portrait Uri rather than being passed to
                // Uri.parse.
                final Uri portraitUri = mHerInfoBean.headPortrait == null ? null : Uri.parse(mHerInfoBean.headPortrait);
                final UserInfo userInfo=new UserInfo(mHerInfoBean.id,mHerInfoBean.name, portraitUri);
                PackageManager pm = getPackageManager();
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.READ_PHONE_STATE", "jobnew.jqdiy"));
                boolean permission1 = (PackageManager.PERMISSION_GRANTED ==
                        pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy"));
                // Both permissions are needed; if either is missing, both are requested and the IM
                // cache and title are left unchanged.
                if (permission&&permission1) {//有该权限，则直接获取
                    DemoContext.getInstance().insertOrReplaceUserInfo(userInfo, "1");

                    // Refreshing the RongIM cache for this id makes the chat view show the fetched
                    // name and portrait.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(mHerInfoBean.id,mHerInfoBean.name, portraitUri));
                    // Guards against the callback arriving after the title view is gone.
                    if(acbar_title_on!=null){
                        acbar_title_on.setText(hename);
                    }
                    Log.i("jobnew.jqdiy", "更新个人信息成功！");
                } else {//没有改权限，则请求用户开启该权限
                    ActivityCompat.requestPermissions(ConversationActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(),"请先开启应用权限！");
                    return;
                }
            }

            @Override
            public void onFail() {
                // On failure only a toast is shown, and the title and caches stay as they were.
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"更新个人信息成功失败");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Returning false leaves portrait clicks to the library's default handling.
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Only image message content is handled; every other click falls through to the final
        // return false.
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            ArrayList<ImageList> arrayList=new ArrayList<>();
            ImageList mData=new ImageList();
            // The remote URI is preferred, with the local file URI used when the image has no
            // remote copy; when both are null no viewer opens.
            Uri imageUri = imageMessage.getRemoteUri() != null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
            if (imageUri == null) {
                return false;
            }
            mData.imageUrl=imageUri.toString();
            arrayList.add(mData);

            // The viewer receives a one-element list and start index 0, so it always shows just
            // the clicked image.
            Intent intent = new Intent(getApplicationContext(), SuoFangActivity.class).putExtra("PicListBean", arrayList).putExtra("number",0);
            startActivity(intent);
        }
        // False is returned even after opening the viewer, so the library's own click handling
        // still runs.
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }




}
