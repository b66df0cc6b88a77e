/*
 * Shows the list of system messages. initializeData first marks all system notices as read for the
 * logged-in seller through allReadNotice. Only when that succeeds does getSystemList fetch the
 * list through a separate Retrofit APIService and replace the adapter's data, so a failed
 * mark-read leaves the list empty. Pull-to-refresh is disabled, and its two callbacks only end a
 * refresh. showPop builds a small popup anchored to a view, but no code here calls it.
 */
package jobnew.jqdiy.activity.my;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.DensityUtil;
import com.dalteza.utils.T;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.SysMessageBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.RequestBuilderNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.IQGlide;

import retrofit2.Call;
import retrofit2.Response;

public class MessageDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {



    //  系统消息
    private PullToRefreshListView function_gridview;
    /**
     * Replaced wholesale by each successful load rather than appended to.
     */
    private ArrayList<SysMessageBean> sysList=new ArrayList<>();
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private String messagetypr;
    private View ztlview;
    /**
     * Starts with a null list; rows appear once getSystemList calls setList.
     */
    private BaseListAdapter<SysMessageBean> adapter = new BaseListAdapter<SysMessageBean>(null) {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.messagedetail_list_item, null);
            }
            TextView tv_time = ViewHolder.get(view, R.id.tv_time);
            TextView tvContent = ViewHolder.get(view, R.id.tv_content);
            TextView tvSn = ViewHolder.get(view, R.id.tv_sn);
            TextView tvStatus = ViewHolder.get(view, R.id.tv_status);
            ImageView pic = ViewHolder.get(view, R.id.im_pic);
            // mAdapterDatas holds the list last passed to setList, indexed by row position.
            final SysMessageBean sysMessageBean = mAdapterDatas.get(i);
            Log.e("MessageDetailActivity","数据为："+sysMessageBean.toString());
            // IQGlide loads the message's picture URL into the row image.
            IQGlide.setImageRes(MessageDetailActivity.this, sysMessageBean.getPicUrl(), pic);
            tv_time.setText(sysMessageBean.getDate());
            tvContent.setText(sysMessageBean.getContent());
            // Concatenating with an empty string means a null title is shown as the text "null".
            tvSn.setText(""+sysMessageBean.getTitle());

            return view;
        }
    };


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_message_detail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        messagetypr =getIntent().getStringExtra("messagetypr");
        acbar_title_on=(TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("系统消息");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        function_gridview=(PullToRefreshListView)findViewById(R.id.refreshlist);
        // Divider height 0 on the inner ListView removes the lines between messages.
        function_gridview.getRefreshableView().setDividerHeight(0);
        // With Mode.DISABLED no pull gesture starts a refresh, even though a listener is
        // registered below.
        function_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        return;
    }

    @Override
    protected void initializeData() {
        setAllReadNotice();
    }

    /**
     * 消息全部已读
     */
    private void setAllReadNotice() {
        // Carries the user id, type "system" and user type "seller"; getLoginUserBean must return
        // a logged-in user, or getId throws.
        ReqstNew<Map<String, String>> allReadNotice = new RequestBuilderNew()
                .put("userId", MyApplication.getLoginUserBean().getId())
                .put("type", "system")
                .put("userType", "seller").build();
        Logger.json(JSON.toJSONString(allReadNotice));
        showLoadingDialog();
        // The mark-read call goes through the ApiConfigSingletonNew stack, with callbacks bound to
        // the application context.
        ApiConfigSingletonNew.getApiconfig().allReadNotice(allReadNotice).enqueue(new ResultHolderNew<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object resultData) {
                closeLoadingDialog();
                // The list is requested only after the server accepts the mark-read, so both calls
                // always run in this order.
                getSystemList();
            }

            @Override
            public void onFail() {
                // On failure getSystemList is never called and the list stays empty.
                closeLoadingDialog();
            }
        });

    }

    @Override
    protected void initializeonclick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                this.finish();
                break;
            default:
                break;
        }

    }


    /**
     * 消息列表接口
     */
    private void getSystemList() {
        // The list call uses a different request stack (RetrofitManager, APIService, Reqst) from
        // the mark-read call above.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<String>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().getId());
        reqst.setInfo(reqstInfo);
        // The data field carries the user type "seller", while the user id travels in the info
        // part.
        reqst.setData("seller");
        // isFirst gates the dialog so that it appears only for the first load; any response sets
        // it to false.
        if (isFirst) {
            showLoadingDialog();
        }
        Logger.json(JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.sysytemList(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Two checks apply: the HTTP status first, then the server's own success flag in
                // the body.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "sysList" entry of the data map is serialized back to JSON and
                        // parsed into beans; a JSON array of three objects gives three rows.
                        String ms = JSON.toJSONString(response.body().getData().get("sysList"));
                        Logger.json(ms);
                        sysList = (ArrayList<SysMessageBean>) JSON.parseArray(ms, SysMessageBean.class);
                        adapter.setList(sysList);
                    } else {
                        // Shows the first error message from the response header.
                        T.showShort(getApplicationContext(),  response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }

                // Runs after every branch of onResponse, so the dialog closes whatever the
                // outcome.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // Network errors and timeouts end here: the dialog closes, a toast is shown and
                // the list is not changed.
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * The popup wraps its content and is focusable and outside-touchable with a background
     * drawable, so a touch outside it dismisses it. x is 220 dp converted to pixels. getHeight
     * returns the WRAP_CONTENT value given to the constructor, -2, so for an outview whose top is
     * at 500 px the y position is 502.
     */
    private void showPop(View vv,View outview){
        View popview=getLayoutInflater().inflate(R.layout.notification_popwindow,null);
        TextView delateTxt = (TextView) popview.findViewById(R.id.delatetxt);
        final PopupWindow popupWindow=new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location= new int[2];
        outview.getLocationOnScreen(location);
        popupWindow.showAtLocation(outview, Gravity.NO_GRAVITY, DensityUtil.dip2px(220),location[1]-popupWindow.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismissal, vv's background is reset to the unselected notification icon.
                vv.setBackgroundResource(R.mipmap.icon_notification_noselect);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The refresh ends immediately and nothing is reloaded; the same holds for a pull up.
        function_gridview.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        function_gridview.onRefreshComplete();
    }
}
