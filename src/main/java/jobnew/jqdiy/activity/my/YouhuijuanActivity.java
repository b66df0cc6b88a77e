/*
 * Lists the coupons of the logged-in user's store in a pull-to-refresh list, with paging, deletion
 * and a button that opens AddYouhuijuanActivity. getData posts storeId, pageNo and pageSize, with
 * the user id in the info block, to youhuijuanlist. A freshType of 91 replaces mData with the
 * first group's list, any other value appends to it, and pageIndex advances after every successful
 * body. onResume, pull-down and a successful delete all reload page 1 with type 91, while pull-up
 * loads the current pageIndex with type 90. pageIndex, pagesize and isFirst come from BaseActivity
 * and are read and written here.
 */
package jobnew.jqdiy.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.YouhuiJuanGroupBean;
import jobnew.jqdiy.bean.YouhuijuanBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

import retrofit2.Call;
import retrofit2.Response;

public class YouhuijuanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView acbar_back_on, action_right_right;
    private TextView acbar_title_on;
    private PullToRefreshListView listview;
    /**
     * Rows shown in the list. A refresh reassigns it and a page load appends to it, and either way
     * it is then handed to the adapter.
     */
    private ArrayList<YouhuijuanBean> mData = new ArrayList<>();
    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_youhuijuan);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    /**
     * Loading here rather than in initializeData gives the first load and also a reload whenever
     * the screen returns to the foreground, for example after the add screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        getData(pageIndex, pagesize, 91);
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("优惠劵设置");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setOnClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables the pull-down callback (reload from page 1) and the pull-up callback (next
        // page) defined at the end of the class.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(this);
        listview.getRefreshableView().setDividerHeight(0);
        listview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {

    }

    private BaseListAdapter<YouhuijuanBean> adapter = new BaseListAdapter<YouhuijuanBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.youhuijuan_item, null);
            }
            TextView price = ViewHolder.get(convertView, R.id.price);
            TextView tiaojian = ViewHolder.get(convertView, R.id.tiaojian);
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView message = ViewHolder.get(convertView, R.id.isguoqi);
            LinearLayout layout = ViewHolder.get(convertView, R.id.countline);
            RelativeLayout relayoutDelete = (RelativeLayout) ViewHolder.get(convertView, R.id.delete_button);
            // Declared final so the delete listener below captures this row's bean.
            final YouhuijuanBean bean = (YouhuijuanBean) mAdapterDatas.get(position);
            // Each field is set or blanked on every bind because convertView is reused, so an
            // earlier row's text could otherwise remain. For example, money "10" and full "100"
            // give "10元" and "满100元使用".
            price.setText(TextUtil.isValidate(bean.money) ? bean.money + "元" : "");
            tiaojian.setText(TextUtil.isValidate(bean.full) ? ("满" + bean.full + "元使用") : "");
            time.setText(TextUtil.isValidate(bean.startTime) ? ("有效期:" + bean.startTime) : "");
            // The time line is built in two steps: setText replaces the text and append adds "-"
            // plus endTime. An end time without a valid start time therefore shows just "-"
            // followed by the end time.
            time.append(TextUtil.isValidate(bean.endTime) ? ("-" + bean.endTime) : "");
            message.setText(TextUtil.isValidate(bean.message) ? bean.message : "");
            relayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(YouhuijuanActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否删除该优惠劵？");
                    dialog.setCancelable(true);
                    // "是" is attached to the negative button and "否" to the positive one. Only "是"
                    // calls delateYhj with this row's id; both buttons dismiss the dialog.
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delateYhj(bean.id);
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }
    };

    /**
     * Sends only the coupon id in the data map, with no info block. On success it toasts and
     * reloads from page 1 with type 91 so the list reflects the deletion; on failure it only
     * closes the dialog.
     */
    private void delateYhj(String id) {
        ApiConfigNew api = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<Map<String, Object>> reqstNew = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        reqstNew.setData(map);
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Map<String, Object>>> call = api.delateYhj(reqstNew);
        call.enqueue(new ResultHolderNew<Map<String, Object>>(this) {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                closeLoadingDialog();
                String ms = JSON.toJSONString(stringObjectMap);
                Logger.json(ms);
                T.showShort(getApplicationContext(), "删除成功！");
                pageIndex = 1;
                getData(pageIndex, pagesize, 91);
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * pageNo starts at 1. A freshType of 91 replaces mData, and any other value appends the
     * returned rows.
     */
    private void getData(int pageNo, int pageSize, final int freshType) {
        ApiConfigNew api = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<Map<String, Object>> reqstNew = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("storeId", MyApplication.getLoginUserBean().storeId);
        map.put("params", stringMap);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setData(map);
        reqstNew.setInfo(reqstInfoNew);
        // Only the first load shows the loading dialog. isFirst is cleared on the first response,
        // so later pulls rely on the list's own refresh indicator.
        if (isFirst) {
            showLoadingDialog();
        }
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Map<String, Object>>> call = api.youhuijuanlist(reqstNew);
        call.enqueue(new retrofit2.Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                // The indicator is stopped before any parsing, so it ends whichever branch
                // follows.
                listview.onRefreshComplete();
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "conList" entry of the data map is serialized and parsed as a list
                        // of YouhuiJuanGroupBean. Only the first group is used: a valid infom is
                        // toasted and its list feeds mData.
                        String ms = JSON.toJSONString(response.body().getData().get("conList"));
                        ArrayList<YouhuiJuanGroupBean> youhuiJuanGroupBean = (ArrayList<YouhuiJuanGroupBean>) JSON.parseArray(ms, YouhuiJuanGroupBean.class);
                        Logger.json(ms);
                        if (youhuiJuanGroupBean != null && !youhuiJuanGroupBean.isEmpty() && youhuiJuanGroupBean.get(0) != null) {
                            if (TextUtil.isValidate(youhuiJuanGroupBean.get(0).infom)) {
                                T.showShort(getApplicationContext(), youhuiJuanGroupBean.get(0).infom);
                            }
                            // For example, a refresh whose first group holds 5 coupons sets mData
                            // to those 5, and a following pull-up with 5 more makes 10. A null
                            // list gives an empty mData on refresh and adds nothing on a page
                            // load.
                            if (freshType == 91) {
                                mData = youhuiJuanGroupBean.get(0).list != null ? youhuiJuanGroupBean.get(0).list : new ArrayList<YouhuijuanBean>();
                            } else if (youhuiJuanGroupBean.get(0).list != null) {
                                mData.addAll(youhuiJuanGroupBean.get(0).list);
                            }

                        }
                        // This runs on every successful body, even when no group came back. For
                        // example, after a refresh pageIndex goes from 1 to 2, so the next pull-up
                        // asks for page 2.
                        pageIndex++;
                        adapter.setList(mData);
                    } else {
                        // When the body reports failure, the first error string from the header is
                        // shown and pageIndex and mData are left as they were.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // The dialog is closed after every onResponse branch. onFailure below also stops
                // the indicator and closes the dialog before showing its toast.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                listview.onRefreshComplete();
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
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
                finish();
                break;
            case R.id.action_right_right:
                startActivity(AddYouhuijuanActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getData(pageIndex, pagesize, 91);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is not reset here, and type 90 makes the rows from this page append to mData
        // instead of replacing it.
        getData(pageIndex, pagesize, 90);
    }
}
