/*
 * Builds the seller's message screen: a RongIM conversation list embedded as a child fragment,
 * above which sit two notification rows, one for system notices and one for order notices.
 * creatFragmentView sets the list's URI, then initView wires the row clicks and registers this
 * fragment with RongIM as user-info provider, conversation-click listener and unread-count
 * listener. Each onResume re-fetches the notices and refreshes the rows' text and unread dots.
 * When RongIM asks for a user missing from the local database, getUserInfo starts a server fetch;
 * its success stores the user and pushes it into RongIM's cache.
 */
package jobnew.jqdiy.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseFragment;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.Adapter.BaseAdapter;
import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.MessageallBean;
import jobnew.jqdiy.chat.DemoContext;
import jobnew.jqdiy.chat.dao.DBManager;
import jobnew.jqdiy.chat.dao.UserInfos;
import jobnew.jqdiy.chat.dao.UserInfosDao;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageFragment extends BaseFragment implements RongIM.UserInfoProvider, RongIM.ConversationListBehaviorListener, RongIM.OnReceiveUnreadCountChangedListener, RongIMClient.OnReceiveMessageListener {
    private RecyclerView rv;
    private BaseAdapter baseAdapter;
    private ArrayList<MessageallBean> mData = new ArrayList<MessageallBean>();
    private LinearLayout system_notification, order_notification;
    private TextView systemtime, ordertime, systemcontent, ordercontent;
    /**
     * Re-fetched from DBManager on every getUserInfo call rather than once at setup.
     */
    private UserInfosDao mUserInfosDao;
    /**
     * Last user built by a getUserifn success; each success overwrites it, so overlapping lookups
     * share this one field.
     */
    private UserInfo userInfo;
    private ImageView imgStystem, ImgOrder;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, null);
        //融云
        ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
        // Each query parameter sets whether that conversation type is aggregated into one list
        // entry: only groups are aggregated here, while private, discussion and system chats each
        // get their own row.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话 *代表会话列表是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话 *代表会话列表是聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话 *代表会话列表是非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话，该会话只支持非聚合显示
                .build();
        fragment.setUri(uri);
        initView(view);
        return view;
    }

    private void initView(View view) {
        systemtime = (TextView) view.findViewById(R.id.systemtime);
        ordertime = (TextView) view.findViewById(R.id.ordertime);
        systemcontent = (TextView) view.findViewById(R.id.systemcontent);
        ordercontent = (TextView) view.findViewById(R.id.ordercontent);
        system_notification = (LinearLayout) view.findViewById(R.id.system_notification);
        order_notification = (LinearLayout) view.findViewById(R.id.order_notification);
        system_notification.setOnClickListener(this);
        order_notification.setOnClickListener(this);
        // The true flag asks RongIM to cache what getUserInfo returns, so the provider is not
        // queried for every row.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationListBehaviorListener(this);
        imgStystem = (ImageView) view.findViewById(R.id.img_pic_system_notification);
        ImgOrder = (ImageView) view.findViewById(R.id.img_pic_order_notification);

        // Registered twice, once with defaults and once limited to private chats;
        // onMessageIncreased is empty, so neither registration changes the screen.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this);
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this, Conversation.ConversationType.PRIVATE);
        }

    }

    /**
     * Returns a new vertical LinearLayoutManager on every call.
     */
    protected RecyclerView.LayoutManager getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }


    @Override
    protected void freshData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Sends the logged-in user's id with data "seller"; the loading dialog is shown only while
     * isFirst is set.
     */
    private void getData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> req = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        req.setInfo(reqstInfo);
        req.setData("seller");
        if (isFirst)
            showLoadingDialog();
        String ms1 = JSON.toJSONString(req);
        Logger.json(ms1);
        Call<ResResult<Map<String, Object>>> books = apiService.getMessage(req);
        books.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Cleared on any HTTP response, so later resumes refresh without the dialog;
                // onFailure leaves it set, so the next attempt shows the dialog again.
                isFirst = false;
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The generic map value is serialized back to JSON and parsed again to
                        // turn it into MessageallBean objects.
                        String ms = JSON.toJSONString(response.body().getData().get("orderSysNotList"));
                        Logger.json(ms);
                        mData = (ArrayList<MessageallBean>) JSON.parseArray(ms, MessageallBean.class);
                        // Every item overwrites one row, and the last matching item wins: for
                        // titles [系统通知, A, B] the order row ends up showing B.
                        for (int i = 0; i < mData.size(); i++) {
                            // Items whose title TextUtil.isValidate rejects are skipped; a title
                            // exactly equal to 系统通知 goes to the system row and any other title
                            // goes to the order row.
                            if (TextUtil.isValidate(mData.get(i).title)) {
                                if (mData.get(i).title.equals("系统通知")) {
                                    systemcontent.setText(TextUtil.isValidate(mData.get(i).content) ? mData.get(i).content : "");
                                    systemtime.setText(TextUtil.isValidate(mData.get(i).date) ? mData.get(i).date : "");
                                    // Only the exact string "yes" hides the dot; null or any other
                                    // value shows it.
                                    if ("yes".equals((mData.get(i)).getIsRead())) {
                                        imgStystem.setVisibility(View.GONE);
                                    } else {
                                        imgStystem.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ordercontent.setText(TextUtil.isValidate(mData.get(i).content) ? mData.get(i).content : "");
                                    ordertime.setText(TextUtil.isValidate(mData.get(i).date) ? mData.get(i).date : "");
                                    if ("yes".equals((mData.get(i)).getIsRead())) {
                                        ImgOrder.setVisibility(View.GONE);
                                    } else {
                                        ImgOrder.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else {
                        // Shows only the first error string from the response header.
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
                // Closed after both the success and the error branches, so the dialog opened in
                // getData is always dismissed here.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_notification://系统消息
                // The extra key is spelled "messagetypr"; the receiving activities must read the
                // same spelling.
                startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra("messagetypr", "system"));
                break;
            case R.id.order_notification://订单消息
                startActivity(new Intent(getActivity(), OrdermessageActivity.class).putExtra("messagetypr", "order"));
                break;
        }
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Returning false leaves long-click handling to RongIM.
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        //聊天界面
        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, uiConversation.getConversationTargetId(), "聊天标题");
        return true;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        return false;
    }

    @Override
    public void onMessageIncreased(int i) {

    }

    @Override
    public UserInfo getUserInfo(String s) {
        mUserInfosDao = DBManager.getInstance(getActivity()).getDaoSession().getUserInfosDao();
        if (s == null) {
            return null;
        } else {
            // greenDAO's unique() returns null when no row matches, which is the signal to fetch
            // from the server.
            UserInfos userInfos = (UserInfos) mUserInfosDao.queryBuilder().where(UserInfosDao.Properties.Userid.eq(s)).unique();
            if (userInfos == null) {
                getUserifn(s);
            }
            return DemoContext.getInstance().getUserInfoById(s);

        }
    }


    /**
     * @Description: 获取个人信息
     */
    private void getUserifn(final String userid) {
        // Posts the given id to seller_load and reads the user from the "appUser" key of the
        // result.
        ReqstNew<Map<String, String>> info = new ReqstNew<>();
        ReqstInfoNew mReqstInfoBean = new ReqstInfoNew();
        mReqstInfoBean.setUserId(userid);
        info.setInfo(mReqstInfoBean);
        String ss = JSON.toJSONString(info);
        Logger.json(ss);
        // Each missing user opens its own dialog and request, so several unknown ids in the list
        // start several fetches.
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().seller_load(info).enqueue(new ResultHolderNew<Map<String,LoginUserBean>>(getActivity()) {
            @Override
            public void onSuccess(Map<String,LoginUserBean> stringLoginUserBeanMap) {
                closeLoadingDialog();
                LoginUserBean mHerInfoBean=stringLoginUserBeanMap.get("appUser");
                if (mHerInfoBean != null) {
                    // A missing headPortrait gives a null portrait, since Uri.parse does not accept null.
                    userInfo = new UserInfo(mHerInfoBean.id, mHerInfoBean.name, mHerInfoBean.headPortrait != null ? Uri.parse(mHerInfoBean.headPortrait) : null);
                    // The fragment may be detached by the time the callback runs; returning here
                    // leaves userInfo set but neither stored nor cached.
                    if (getActivity() == null) {
                        return;
                    }
                    PackageManager pm = getActivity().getPackageManager();
                    // Permissions are checked against the hard-coded package name "jobnew.jqdiy",
                    // not the running context's package.
                    boolean permission_phone = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_PHONE_STATE", "jobnew.jqdiy"));//读取手机权限
                    boolean permission_storage = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy"));//存储权限
                    if (permission_phone && permission_storage) {
                        //往本地数据库存信息
                        DemoContext.getInstance().insertOrReplaceUserInfo(userInfo, "1");
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        Log.i("jobnew.jqdiy", "更新个人信息成功！");
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        T.showShort(getActivity(), "请先开启应用权限！");
                    }
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
                T.showShort(getActivity(), "更新个人信息成功失败");
            }
        });

    }


}
