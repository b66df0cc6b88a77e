/*
 * Shows the logged-in user's bank cards from the server in a list, opens the add-card screen,
 * deletes a card after a long press, and, unless started with banktype "seting", returns a tapped
 * card to the caller. onResume either sends the user to login or calls getData, so the list
 * reloads each time the screen comes back, for example after adding a card. getData replaces mData
 * and the adapter's rows with the server's cardList. delateBank sends one card id and calls
 * getData again on success. Pull-to-refresh is disabled, and its callbacks only end a refresh.
 */
package jobnew.jqdiy.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.BankListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MybankcardActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView pulllistview;
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on, action_right_right;
    private String banktype;
    private ArrayList<BankListBean> mData = new ArrayList<>();
    /**
     * Built with a null list; rows come from mAdapterDatas, which is filled when getData calls
     * setList.
     */
    private BaseListAdapter<BankListBean> adapter = new BaseListAdapter<BankListBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in; child views are looked up through ViewHolder on every bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_bancard_item, null);
            }
            ImageView bankpic = (ImageView) ViewHolder.get(convertView, R.id.bankpic);
            TextView bankname = (TextView) ViewHolder.get(convertView, R.id.bankname);
            TextView banknumber = (TextView) ViewHolder.get(convertView, R.id.banknumber);
            LinearLayout countline = (LinearLayout) ViewHolder.get(convertView, R.id.countline);
            // Declared final because the click and long-click listeners below capture this row's
            // card.
            final BankListBean bankListBean = mAdapterDatas.get(position);
            bankname.setText(TextUtil.isValidate(bankListBean.bankNamez) ? bankListBean.bankNamez : "");
            banknumber.setText(TextUtil.isValidate(bankListBean.cardNumber) ? bankListBean.cardNumber : "");
            // A card with no bankName object gets an empty image URL, so bankUrl is only read when
            // the object exists.
            if(bankListBean.bankName == null){
                GlideUtils.disPlayimageOther(MybankcardActivity.this,"",bankpic);
            }else{
                GlideUtils.disPlayimageOther(MybankcardActivity.this,bankListBean.bankName.bankUrl,bankpic);
            }

            // Uses the same return rule as the list's item click listener: the card goes back as
            // the "bank" extra with RESULT_OK, and the screen closes.
            countline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opened from settings: no card is picked and returned
                    if (!TextUtil.isValidate(banktype) || !banktype.equals("seting")) {
                        Intent intent = new Intent();
                        intent.putExtra("bank", bankListBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            // A long press asks for confirmation in a cancelable dialog, and only the "是" button
            // deletes. Returning true consumes the press so it does not also count as a click.
            countline.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MybankcardActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否删除该银行卡？");
                    dialog.setCancelable(true);
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete runs asynchronously, and the list is refreshed from
                            // delateBank's success callback rather than here.
                            delateBank(bankListBean.id);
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
                    return true;
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_mybankcard);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From API 19 on, the spacer view is given the status bar's height, so the blue bar fills
        // the area that setImmerseLayout leaves under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("我的银行卡");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setOnClickListener(this);

        // Read once here. A missing value or anything other than "seting" puts the screen in
        // picker mode, where tapping a card returns it.
        banktype = getIntent().getStringExtra("banktype");

        pulllistview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // With pull gestures disabled, the refresh callbacks at the end are not triggered by the
        // user.
        pulllistview.setMode(PullToRefreshBase.Mode.DISABLED);
        pulllistview.setOnRefreshListener(this);
        pulllistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtil.isValidate(banktype) || !banktype.equals("seting")) {
                    Intent intent = new Intent();
                    // The card is taken from the list's own adapter at the clicked position.
                    BankListBean bankListBean = (BankListBean) parent.getAdapter().getItem(position);
                    intent.putExtra("bank", bankListBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        pulllistview.getRefreshableView().setDividerHeight(0);
        pulllistview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login or the add-card screen reloads the list.
        // Without a logged-in user, getData is skipped because it reads the user's id.
        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(getApplicationContext(), "请先登录！");
            startActivity(LogingActivity.class);
        } else {
            getData();
        }
    }

    /**
     * Sends a request whose info holds only the user id. The loading dialog is shown only while
     * isFirst is true, and the first response clears it, so later reloads run without a dialog.
     */
    private void getData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getBankList(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Cleared only when a response arrives. After a failure isFirst keeps its value,
                // so the next reload shows the dialog again.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data map's "cardList" entry is turned back into JSON and parsed as a
                        // list of BankListBean. An empty array gives an empty list and clears all
                        // rows.
                        String ms = JSON.toJSONString(response.body().getData().get("cardList"));
                        mData = (ArrayList<BankListBean>) JSON.parseArray(ms, BankListBean.class);
                        adapter.setList(mData);
                    } else {
                        // When the server rejects the request, the first message of the header's
                        // err array is shown and the list keeps its current rows.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Closed in every response branch, whether the request succeeded or not.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Puts the card id under "id" in the data map and the user id in info. Unlike getData, it
     * always shows the loading dialog.
     */
    private void delateBank(String id) {
        APIService apiService = RetrofitManager.createApi(APIService.class);

        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);

        reqst.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.delateBank(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Also clears isFirst, so the getData reload that follows a delete shows no second
                // dialog.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "删除成功！");
                       // Only starts the reload. The rows change later, in getData's own callback.
                       getData();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs after the reload has been started, so the delete's dialog closes while the
                // list request is still pending.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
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
                // Closing without setResult gives the caller Android's default RESULT_CANCELED.
                finish();
                break;
            case R.id.action_right_right:
                // The new card shows up when this screen resumes and calls getData.
                startActivity(AddBankActivity.class);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only ends the refresh state; no data is fetched here.
        pulllistview.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pulllistview.onRefreshComplete();
    }
}
