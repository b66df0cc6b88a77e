/*
 * Loads one record for an order from the server and shows it: a picture, two header texts and a
 * list of entries with a remark and a time, with the first entry drawn differently. The intent
 * extras mcom, msn and morderid are stored by initializeViews and later read by initializeData, so
 * initializeViews must run first. getData posts those three values plus the logged-in user's id.
 * On success, the reply's "orderRefund" entry is parsed into wuliuBean, and upUi copies it into
 * the header views and the list adapter.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.WuliuBean;
import jobnew.jqdiy.bean.WuliutwoBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

//查看物流
public class CheckWuliuActivity extends BaseActivity {

    private ImageView acbar_back_on;
    private TextView acbar_title_on;

    private View ztlview;
    private RelativeLayout xinxire;
    private TextView kuaidigongsi;
    private TextView yundanbianhao;
    private ImageView shoppic;
    private ListView listview;
    /**
     * These three come straight from the intent extras of the same names, are null when an extra
     * is missing, and are passed unchanged into the request map.
     */
    private String morderid;
    private String mcom;
    private String msn;
    /**
     * Stays null until a successful reply is parsed; upUi does nothing while it is null.
     */
    private WuliuBean wuliuBean;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_check_wuliu);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Only from API 19 up is the placeholder view resized to the status bar height; on older
        // versions it keeps the size set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        mcom = getIntent().getStringExtra("mcom");
        msn = getIntent().getStringExtra("msn");
        morderid = getIntent().getStringExtra("morderid");


        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("物流信息");

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);

        kuaidigongsi = (TextView) findViewById(R.id.kuaidigongsi);
        yundanbianhao = (TextView) findViewById(R.id.yundanbianhao);
        shoppic = (ImageView) findViewById(R.id.shoppic);
        listview = (ListView) findViewById(R.id.listview);
        listview.setDividerHeight(0);
        // The adapter field is built when the activity object is constructed, so it already exists
        // here; it starts with a null list and is filled later by upUi.
        listview.setAdapter(adapter);
    }

    private void upUi(){
        if(wuliuBean!=null){
            GlideUtils.disPlayimageOther(CheckWuliuActivity.this,wuliuBean.imgUrl,shoppic);

            // Any value that fails TextUtil.isValidate is shown as an empty string rather than
            // passed to setText as it is.
            kuaidigongsi.setText(TextUtil.isValidate(wuliuBean.company)?wuliuBean.company:"");
            yundanbianhao.setText(TextUtil.isValidate(wuliuBean.no)?wuliuBean.no:"");
            // Replaces the adapter's whole list with the record's entries, so a second successful
            // load fully redraws the list.
            adapter.setList(wuliuBean.list);
        }
    }

    @Override
    protected void initializeData() {
        getData(mcom, msn, morderid);
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on://返回
                // -1 is Activity.RESULT_OK, so the caller sees a successful result even though no
                // data is attached.
                setResult(-1);
                finish();
                break;
            case R.id.xinxire://消息
                startActivity(MessageActivity.class);
                break;
        }
    }


    private BaseListAdapter<WuliutwoBean> adapter = new BaseListAdapter<WuliutwoBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ckwl_listview_item, null);
            }
            View line_view = ViewHolder.get(convertView, R.id.line_view);
            TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
            TextView time = (TextView) ViewHolder.get(convertView, R.id.time);
            ImageView pic = (ImageView) ViewHolder.get(convertView, R.id.pic);
            WuliutwoBean wuliutwoBean = mAdapterDatas.get(position);
            title.setText(TextUtil.isValidate(wuliutwoBean.remark)?wuliutwoBean.remark:"");
            time.setText(TextUtil.isValidate(wuliutwoBean.datetime)?wuliutwoBean.datetime:"");
            // Both branches set all three of icon, line color and title color, so a recycled view
            // that once showed row 0 is fully reset when it is reused for a later row.
            if(position==0){
                pic.setImageResource(R.mipmap.icon_wl_yellcir);
                line_view.setBackgroundColor(getResources().getColor(R.color.white));
                title.setTextColor(getResources().getColor(R.color.txt33));
            }else{
                pic.setImageResource(R.mipmap.icon_wl_huicir);
                line_view.setBackgroundColor(getResources().getColor(R.color.d2d2d2));
                title.setTextColor(getResources().getColor(R.color.txt99));
            }
            return convertView;
        }
    };


    //物流查询
    private void getData(String com, String sn, String orderId) {
        ReqstNew<Map<String, Object>> reqst = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        map.put("com",com);
        map.put("sn",sn);
        map.put("orderId",orderId);
        // Requires a logged-in user, because the id is read directly from the bean returned by
        // MyApplication.getLoginUserBean().
        map.put("userId",MyApplication.getLoginUserBean().id);
        reqst.setData(map);
        if (isFirst)
            showLoadingDialog();
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        // The request runs asynchronously, and both callbacks close the loading dialog.
        ApiConfigSingletonNew.getApiconfig().getLogistics(reqst).enqueue(new ResultHolderNew<Map<String, Object>>(CheckWuliuActivity.this) {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                closeLoadingDialog();
                // The map value is a generic parsed structure. Turning it back into a JSON string
                // and parsing that string is what converts it into a typed WuliuBean with its
                // nested list.
                String ms = JSON.toJSONString(stringObjectMap.get("orderRefund"));
                Logger.json(ms);
                 wuliuBean = JSON.parseObject(ms,WuliuBean.class);
                upUi();

            }

            @Override
            public void onFail() {
                // On failure only the dialog is closed; any wuliuBean from an earlier load and the
                // current views are left as they are.
                closeLoadingDialog();
            }
        });
    }

}
