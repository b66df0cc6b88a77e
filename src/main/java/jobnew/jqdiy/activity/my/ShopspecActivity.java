/*
 * Shows a store's first-level categories in a list and lets the user add, rename or open them.
 * Each onResume calls getData, which posts the logged-in user's id and store id and loads the
 * returned "list" into the adapter. A long press on a row opens a full-screen input popup that
 * calls changefl. The add icon opens the same popup, which calls addfl. After either call
 * succeeds, getData runs again so the list shows the server's current state. Tapping a row opens
 * ShoptwospaceActivity with the tapped bean, its position and the type string.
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
import jobnew.jqdiy.bean.SpaceOneBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 店铺的一级分类
 */

public class ShopspecActivity extends BaseActivity {
    /**
     * Spacer view at the top of the layout; initializeViews sizes it to the status bar height and
     * colours it like the action bar.
     */
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on, action_right_right;
    /**
     * Replaced as a whole on each successful getData response, and then handed to the adapter.
     */
    private ArrayList<SpaceOneBean> data = new ArrayList<>();
    private ListView listview;
    /**
     * The "shop" default only lasts until initializeViews overwrites it with the intent's "type"
     * extra; the value is passed on to the second-level screen as "type1".
     */
    private String type = "shop";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shopspec);
        // Registers this instance with the application singleton under the store-category group.
        SysApplication.getInstance().addStoreflActivity(this);
        this.setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From API 19 the spacer gets exactly the status bar's height, so the header starts below
        // the status bar. On older versions the layout's own height for the spacer is kept.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, this.getStatusBarHeight());
            ztlview.setLayoutParams(rp);
        }

        type = getIntent().getStringExtra("type");

        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("店铺一级分类");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setDividerHeight(0);
        // The adapter starts with no data, so the list is empty until the first getData response
        // calls setList.
        listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, not only at creation, so returning from the
        // second-level screen shows fresh data.
        getData();

    }

    @Override
    protected void initializeData() {
    }


    /**
     * The request data is just the store id string, and the info block carries the user id. On
     * success, only the "list" entry of the response map is used.
     */
    private void getData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setData(MyApplication.getLoginUserBean().storeId);
        reqst.setInfo(reqstInfo);
        // The loading dialog appears only while isFirst is still set. Later refreshes, such as
        // after an add or rename, update the list without it.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.getSpaceData(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // isFirst is cleared on any HTTP response, including server-side errors, but not
                // in onFailure. After a connection failure the next call still shows the dialog.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "list" value arrives as generic maps, so it is serialized back to
                        // JSON and parsed again to get typed SpaceOneBean objects.
                        String rs = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", rs);
                        data = (ArrayList<SpaceOneBean>) JSON.parseArray(rs, SpaceOneBean.class);
                        adapter.setList(data);
                    } else {
                        // When the server reports failure, the first entry of the header's error
                        // array is shown as the message.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // The dialog is closed on all three outcomes (success, server error, HTTP error)
                // as well as in onFailure, so it cannot stay on screen after a response.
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
     * Row adapter that reads each category from mAdapterDatas. Each call to getView binds the name
     * and installs fresh click and long-click listeners, because recycled rows carry the listeners
     * of an earlier position.
     */
    private BaseListAdapter<SpaceOneBean> adapter = new BaseListAdapter<SpaceOneBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only inflates when no recycled view is offered; otherwise the existing row is
            // rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.space_item, null);
            }
            ViewHolder.get(convertView, R.id.botomline);
            TextView contentitem = ViewHolder.get(convertView, R.id.contentitem);
            LinearLayout countlinea = ViewHolder.get(convertView, R.id.countlinea);
            // The bean and position are captured as finals so the listeners below act on this row
            // even after the view is recycled.
            final SpaceOneBean spaceOneBean = mAdapterDatas.get(position);
            contentitem.setText(TextUtil.isValidate(spaceOneBean.name) ? spaceOneBean.name : "");
            countlinea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole bean is passed as an extra along with its position and the
                    // screen's type value.
                    startActivity(new Intent(getApplicationContext(), ShoptwospaceActivity.class).putExtra("type1", type).putExtra("position", position).putExtra("spaceOneBean", spaceOneBean));
                }
            });
            // Long press opens a rename popup for this row's category; the entered name is sent
            // with the bean's id.
            countlinea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 常规窗口
                    View popview = getLayoutInflater().inflate(R.layout.space_popwindow, null);
                    final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                    TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                    TextView queren = (TextView) popview.findViewById(R.id.queren);
                    ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                    inputeditext.setHint("请输入一级分类");
                    final PopupWindow popupWindow = new PopupWindow(popview,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);// 取得焦点
                    // 注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 显示在中间
                    popupWindow.showAtLocation(v,
                            Gravity.CENTER, 0, 0);
                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed input must pass TextUtil.isValidate. Otherwise a toast
                            // appears and the popup stays open so the user can correct it.
                            if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                                changefl(inputeditext.getText().toString().trim(), spaceOneBean.id);
                                popupWindow.dismiss();
                            } else {
                                T.showShort(getApplicationContext(), "请输入内容！");
                            }
                        }
                    });
                    outimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so the row's normal click does not
                    // also open the second-level screen.
                    return true;
                }
            });
            return convertView;
        }
    };

    @Override
    protected void initializeonclick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            // The add icon builds the same popup as the row long press, but confirming creates a
            // new category instead of renaming one.
            case R.id.action_right_right:
                // 常规窗口
                View popview = getLayoutInflater().inflate(R.layout.space_popwindow, null);
                final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                TextView queren = (TextView) popview.findViewById(R.id.queren);
                ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                inputeditext.setHint("请输入一级分类");
                final PopupWindow popupWindow = new PopupWindow(popview,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);// 取得焦点
                // 注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 显示在中间
                popupWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                            // New first-level categories are sent with an empty storeClassifyId.
                            addfl(inputeditext.getText().toString().trim(), "");
                            popupWindow.dismiss();
                        } else {
                            T.showShort(getApplicationContext(), "请输入内容！");
                        }
                    }
                });
                outimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Renames the category whose id is given, within the logged-in user's store. The data map
     * holds the new name, the category id and the store id.
     */
    private void changefl(String s, String storeClassifyId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", s);
        // The category is identified here by the key "id", while addfl sends "storeClassifyId".
        map.put("id", storeClassifyId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        showLoadingDialog();
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.changeFl(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String rs = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", rs);
                        T.showShort(getApplicationContext(), "修改分类成功！");
                        // Reloads the list after the rename so the new name appears. getData runs
                        // without a loading dialog because isFirst is already false by then.
                        getData();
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

    /**
     * Creates a category named s in the logged-in user's store, with storeClassifyId as given by
     * the caller. On success it shows a toast and reloads the list through getData.
     */
    private void addfl(String s, String storeClassifyId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", s);
        // The only caller in this screen passes "", so every category added here is sent with an
        // empty storeClassifyId.
        map.put("storeClassifyId", storeClassifyId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        showLoadingDialog();
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.addFl(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String rs = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", rs);
                        T.showShort(getApplicationContext(), "添加分类成功！");
                        getData();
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
