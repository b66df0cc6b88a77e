/*
 * Lets a store user ship an order. On start it fetches the store's shipping companies into mdata
 * and shows them in a full-screen popup list, where a tap records the chosen index in
 * pinpaiposition and shows the name in the company label. The confirm button checks that a company
 * is chosen and a tracking number is entered, then posts the order id, tracking number and company
 * id. On success it returns RESULT_OK to the caller and closes. The order id comes from the
 * launching intent's "orderId" extra.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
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
import jobnew.jqdiy.bean.WuliucompanyBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *发货页面
 */
public class SendShopActivity extends BaseActivity {

    /**
     * Spacer at the top of the layout that stands in for the status bar area.
     */
    private View ztlview;

    private ImageView acbar_back_on;//返回
    private TextView acbar_title_on;//标题
    private String orderId;
    private EditText kuaidinumber;

    private TextView company;
    private LinearLayout choicecompany;

    /**
     * Filled only by a successful getCompany response, which replaces the whole list. Until then
     * it is empty, so opening the picker before the reply arrives shows no rows.
     */
    private ArrayList<WuliucompanyBean> mdata= new ArrayList<>();
    /**
     * Index into mdata of the chosen company. -1 means nothing has been picked yet, and the
     * confirm button refuses to send while it is -1.
     */
    private int pinpaiposition=-1;
    private int positoncompany;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_send_shop);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        // getStringExtra returns null when the launching intent has no "orderId" extra, and that
        // null would then be sent as the order id.
        orderId =getIntent().getStringExtra("orderId");
        ztlview = (View) findViewById(R.id.ztlview);
        // On API 19 and above the spacer's height is set to the status bar height; on older
        // versions it keeps the size from the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));//设置沉浸式布局颜色

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("发货");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        //公司
        company=findViewById(R.id.company);
        kuaidinumber=findViewById(R.id.kuaidinumber);
        choicecompany=findViewById(R.id.choicecompany);
    }

    @Override
    protected void initializeData() {
        getCompany();
    }


    /**
     * The request puts the logged-in user id in the info part and the store id as data. The
     * reply's data map holds the companies under "list". An HTTP failure shows a generic server
     * error toast, and an app-level failure shows the first error message from the reply header.
     */
    private void getCompany() {
        APIService mApiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> req = new Reqst<>();
        ReqstInfo info = new ReqstInfo();
        info.setUserId(MyApplication.getLoginUserBean().id);
        req.setInfo(info);
        req.setData(MyApplication.getLoginUserBean().storeId);
        String ms = JSON.toJSONString(req);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        final Call<ResResult<Map<String,Object>>> call = mApiService.getCompany(req);
        call.enqueue(new Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The list arrives as untyped map data. Serialising it to JSON and parsing
                        // it again turns each entry into a WuliucompanyBean.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy",ms);
                        mdata=(ArrayList<WuliucompanyBean>)JSON.parseArray(ms,WuliucompanyBean.class);
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }
            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.quresend).setOnClickListener(this);
        findViewById(R.id.choicecompany).setOnClickListener(this);
    }

    /**
     * Builds a new popup on each call, with an adapter over whatever mdata holds at that moment.
     * showview is only the anchor the popup needs to attach to the window; the popup itself fills
     * the screen at the centre.
     */
    private void showPinpaicar(View showview) {
        View popv = getLayoutInflater().inflate(R.layout.carchoice_popwindow, null);
        final ListView list_view = (ListView) popv.findViewById(R.id.list_view);
        ImageView outimage = (ImageView) popv.findViewById(R.id.outimage);
        TextView choicetype = (TextView) popv.findViewById(R.id.choicetype);
        choicetype.setText("选择公司");

        final PopupWindow popupWindow = new PopupWindow(popv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The close image dismisses the popup without changing the current choice.
        outimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //添加数据
        list_view.setAdapter(new BaseListAdapter<WuliucompanyBean>(mdata) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
                }
                TextView title = ViewHolder.get(convertView, R.id.title);
                // A null bean or an invalid name gives an empty title. The text is set on every
                // bind because row views are recycled and could otherwise keep an older name.
                final WuliucompanyBean carBrand = mAdapterDatas.get(position);
                if (carBrand != null) {
                    if (TextUtil.isValidate(carBrand.name)) {
                        title.setText(carBrand.name);
                    } else {
                        title.setText("");
                    }
                } else {
                    title.setText("");
                }
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the row index and matches the index in mdata, because the
                        // adapter was built over mdata. The confirm handler later reads
                        // mdata.get(pinpaiposition).id.
                        pinpaiposition = position;
                        company.setText(TextUtil.isValidate(carBrand.name) ? carBrand.name : "");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                return convertView;
            }
        });

        // Giving the popup a background drawable, together with focusable and outside-touchable,
        // lets a touch outside it or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(showview, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.choicecompany:
                showPinpaicar(company);
                break;
            case R.id.quresend:
                // The company check runs first, then the tracking number check. A number made only
                // of spaces fails the check because it is trimmed before validating.
                if(pinpaiposition==-1){
                    T.showShort(getApplicationContext(),"请选择承运公司！");
                }else if(!TextUtil.isValidate(kuaidinumber.getText().toString().trim())){
                    T.showShort(getApplicationContext(),"请输入快递单号！");
                }else {
                    // The company id is read from mdata at the stored index. For example, picking
                    // the third row gives pinpaiposition 2, so mdata.get(2).id is sent.
                    sendShop(orderId,kuaidinumber.getText().toString(),mdata.get(pinpaiposition).id);
                }
//                orderId	订单id	String
//                expressNum	快递单号	String
//                expressId	快递公司id	String
                break;
        }
    }

    /**
     * Sends the three fields as a map under data, with the user id in info. The loading dialog is
     * shown before the call and closed in every response and failure path.
     */
    private void sendShop(String orderId, String expressNum, String expressId) {
        APIService mApiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> req = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("expressNum", expressNum);
        map.put("expressId", expressId);
        ReqstInfo info = new ReqstInfo();
        info.setUserId(MyApplication.getLoginUserBean().id);
        req.setInfo(info);
        req.setData(map);
        showLoadingDialog();
        String ms = JSON.toJSONString(req);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        final Call<ResResult<Map<String, Object>>> call = mApiService.sendShop(req);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data returned on success is only logged; nothing in it is used.
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "发货成功！");
                        Intent intent = new Intent();
                        // -1 is Activity.RESULT_OK, which tells the caller that the order was
                        // shipped so it can refresh.
                        setResult(-1, intent);
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

}
