/*
 * Shows the second-level categories under one first-level category of the logged-in user's store,
 * and lets the user pick one, add one or rename one. The activity gets a SpaceOneBean and its
 * index "position" from the intent, shows that bean's list at once, then getData refetches the
 * whole category tree and swaps in the entry at the same index. The add button leads to addfl and
 * a row long-press leads to changefl; each posts to the server and calls getData again on success.
 * A row tap stores the chosen bean in MyApplication and calls exitStorefl on the SysApplication
 * instance this activity registered with in setContentview.
 */
package jobnew.jqdiy.activity.my;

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
import jobnew.jqdiy.bean.SpacetwoBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class ShoptwospaceActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;//标题
    private ImageView acbar_back_on;//返回
    private ImageView action_right_right;//新增
    private ListView listview;
    /**
     * Rows the adapter shows; it is replaced by reference from spaceOneBean.list, never copied or
     * edited in place.
     */
    private ArrayList<SpacetwoBean> data = new ArrayList<>();
    /**
     * Index of this category in the server's first-level list, read from the "position" extra (0
     * if absent); getData uses it to pick the same entry from each fresh reply.
     */
    private int position=0;
    /**
     * Parent category whose id is sent as storeClassifyId by addfl and changefl; getData replaces
     * it, so the popup handlers read it at click time and get the latest one.
     */
    private SpaceOneBean spaceOneBean;
    /**
     * Overwritten from the "type1" intent extra in initializeViews, so the default only holds
     * until then and a missing extra leaves it null.
     */
    private String type1="shop";
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shopspec);
        // Registers this activity with SysApplication's store-category group, the same object
        // whose exitStorefl a row tap calls.
        SysApplication.getInstance().addStoreflActivity(this);
        setImmerseLayout();

    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view gets exactly the status bar height from
        // getStatusBarHeight, to go with setImmerseLayout; on older versions it keeps its layout
        // size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        type1=getIntent().getStringExtra("type1");
        // The "spaceOneBean" extra is required: without it, reading its list on the next lines
        // throws a NullPointerException.
        spaceOneBean= (SpaceOneBean) getIntent().getSerializableExtra("spaceOneBean");
        position=getIntent().getIntExtra("position",0);
        data=spaceOneBean.list;
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("店铺二级分类");

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setDividerHeight(0);
        // The adapter starts with a null list, so setList must hand it the intent's rows; this
        // shows content before the network reply arrives.
        listview.setAdapter(adapter);
        adapter.setList(data);
    }

    @Override
    protected void initializeData() {
        getData();
    }

    /**
     * Sends the store id as data and the user id in the info header, and rebuilds the row list
     * from the "list" entry of the reply.
     */
    private void getData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setData(MyApplication.getLoginUserBean().storeId);
        reqst.setInfo(reqstInfo);
        // isFirst is true only before the first reply, so refreshes started by addfl or changefl
        // don't open a second dialog; they reuse the one those methods already opened.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getSpaceData(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The map value is a generic parsed object, so it is serialized back to
                        // JSON and parsed again as SpaceOneBean to get typed beans.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        ArrayList<SpaceOneBean>mdata=(ArrayList<SpaceOneBean>) JSON.parseArray(ms, SpaceOneBean.class);
                        // position must still be a valid index in the fresh list; with fewer
                        // entries than position+1, get throws IndexOutOfBoundsException.
                        spaceOneBean=mdata.get(position);
                        data=mdata.get(position).list;

                        adapter.setList(data);
                    } else {
                        // Only the first error message from the server header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs on every onResponse branch; onFailure closes the dialog on its own.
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
    /**
     * Each row shows the bean's name, or an empty string when TextUtil.isValidate rejects it. A
     * tap selects the row, and a long press opens the rename popup.
     */
    private BaseListAdapter<SpacetwoBean> adapter = new BaseListAdapter<SpacetwoBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.space_item, null);

            }
            ViewHolder.get(convertView, R.id.botomline);
            TextView contentitem = (TextView) ViewHolder.get(convertView, R.id.contentitem);
            LinearLayout countlinea = (LinearLayout) ViewHolder.get(convertView, R.id.countlinea);
            // mAdapterDatas is the list last given to setList, so after a refresh it is the new
            // server data.
            final SpacetwoBean spacetwoBean = mAdapterDatas.get(position);
            contentitem.setText(TextUtil.isValidate(spacetwoBean.name) ? spacetwoBean.name : "");
            countlinea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen bean is stored before exitStorefl is called, so whatever reads
                    // MyApplication after that sees this selection.
                    MyApplication.setSpacetwoBean(spacetwoBean);
                        SysApplication.getInstance().exitStorefl();
                }
            });
            countlinea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A new full-screen popup is inflated on each long press; confirm renames,
                    // while cancel and the close image only dismiss it.
                    View popview = getLayoutInflater().inflate(R.layout.space_popwindow, null);
                    final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                    TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                    TextView queren = (TextView) popview.findViewById(R.id.queren);
                    ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                    inputeditext.setHint("请输入二级分类");
                    final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    /** 设置可以获得焦点*/
                    popupWindow.setFocusable(true);
                    /** 设置弹窗外可点击*/
                    popupWindow.setOutsideTouchable(true);
                    // A non-null background, together with outside touch, lets a touch outside the
                    // popup dismiss it on older platform versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Whitespace-only input trims to empty and fails the check, so the
                            // popup stays open and a prompt is shown instead.
                            if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                                // Passes the parent id and this row's id; e.g. renaming row "A" to
                                // " B " sends name "B" with both ids.
                                changefl(inputeditext.getText().toString().trim(), spaceOneBean.id, spacetwoBean.id);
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
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and select the row.
                    return true;
                }
            });
            return convertView;
        }
    };
    /**
     * The back icon finishes the activity; the add icon opens the same popup as a long press, but
     * confirm calls addfl with only the parent id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right://新增分类
                View popview = getLayoutInflater().inflate(R.layout.space_popwindow, null);
                final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                TextView queren = (TextView) popview.findViewById(R.id.queren);
                ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                inputeditext.setHint("请输入二级分类");
                final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                /** 设置可以获得焦点*/
                popupWindow.setFocusable(true);
                /** 设置弹窗外可点击*/
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same trimmed non-empty rule as the rename popup.
                        if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                            addfl(inputeditext.getText().toString().trim(),  spaceOneBean.id);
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
     * Payload keys are name, storeClassifyId (parent), id (second-level row) and storeId; the id
     * key is the only payload difference from addfl.
     */
    private void changefl(String name, String storeClassifyId, String twoId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("storeClassifyId", storeClassifyId);
        map.put("id", twoId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // Opened without checking isFirst; the refresh that follows relies on this dialog.
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.changeFl(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "修改分类成功！");
                        // Refetches the whole tree instead of patching the row, so the list shows
                        // the names as the server stores them.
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
     * Same flow as changefl but with no id key; on success it shows a toast and refreshes through
     * getData.
     */
    private void addfl(String name, String storeClassifyId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("storeClassifyId", storeClassifyId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // Shown unconditionally, and the getData refresh started on success reuses it.
        showLoadingDialog();

        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.addFl(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "添加分类成功！");
                        // The new row appears only after this refresh replaces data with the
                        // server's list at the same position.
                        getData();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Closes the dialog once the request is queued, in the same way as changefl.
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
