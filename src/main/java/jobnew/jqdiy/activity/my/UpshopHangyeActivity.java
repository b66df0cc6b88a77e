/*
 * Lets the user pick one industry category from a grid loaded from the server and hands the choice
 * back to the caller. getData sends type "other" plus the industryId extra through tuiJianFenLei,
 * and on success fills hyData and the adapter. getView highlights the row whose id equals the isid
 * extra, or the row at hyPosition once a tap has cleared isid. The header check icon returns
 * hyData.get(hyPosition) with RESULT_OK. hyPosition and isid are shared by the adapter and the
 * click handlers, so a preset from isid only counts as a selection after that row has been drawn
 * once.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.HangyeBean;
import jobnew.jqdiy.bean.HangyeListBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

public class UpshopHangyeActivity extends BaseActivity {
    private ImageView acbar_back_on, action_right_right;
    private TextView acbar_title_on;
    private GridView gridviewp;
    /**
     * Backing list for the grid. Each successful non-empty load replaces it, and hyPosition
     * indexes it when the result is returned.
     */
    private ArrayList<HangyeBean> hyData = new ArrayList<>();
    /**
     * Index of the selected row in hyData, where -1 means none. It is set when a row is tapped, or
     * when getView draws the row whose id matches isid.
     */
    private int hyPosition = -1;
    private View ztlview;
    /**
     * Preselected industry id from the intent. While it is valid it decides the highlight; a tap
     * sets it to "" so hyPosition takes over.
     */
    private String isid;
    /**
     * Read from the intent in initializeViews and sent as industryId by getData, so the views must
     * be initialized before the data is loaded.
     */
    private String industryId;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_upshop_hangye);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        isid = getIntent().getStringExtra("isid");
        industryId = getIntent().getStringExtra("industryId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("行业类别");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        // Both spacings are given in pixels, leaving a 20-pixel gap between cells in each
        // direction.
        gridviewp.setVerticalSpacing(20);
        gridviewp.setHorizontalSpacing(20);
        //将GridView中的Item背景色设置为透明
        gridviewp.setSelector(new BitmapDrawable());
        // The adapter is built with no data, so the grid stays empty until getData's callback
        // calls setList.
        gridviewp.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        getData();
    }
    /**
     * Builds the request, logs it as JSON, shows the loading dialog and enqueues the call. The
     * dialog is closed on both the success and the fail path.
     */
    private void getData() {
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "other").put("industryId",industryId)
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().tuiJianFenLei(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                String ms = JSON.toJSONString(o);
                Logger.json(ms);
                // The untyped response is serialized back to JSON and reparsed so fastjson fills
                // the typed HangyeListBean. If the list is null or empty, the old hyData and
                // adapter contents stay and only a toast is shown.
                HangyeListBean bean = JSON.parseObject(JSON.toJSONString(o), HangyeListBean.class);
                if (bean.getList() != null && bean.getList().size() > 0) {
                    hyData = bean.getList();
                    adapter.setList(hyData);
                } else {
                    T.showShort(UpshopHangyeActivity.this, "暂无数据");
                }

            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }
    private BaseListAdapter<HangyeBean> adapter = new BaseListAdapter<HangyeBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.hangyeleibie_item, null);
            }
            TextView content = ViewHolder.get(convertView, R.id.content);
            HangyeBean hangyeBean = (HangyeBean) mAdapterDatas.get(position);
            content.setText(TextUtil.isValidate(hangyeBean.name) ? hangyeBean.name : "");
            // There are two highlight modes. With no valid isid, the row equal to hyPosition is
            // drawn in white on the action drawable. Otherwise the row whose id equals isid is
            // highlighted and its index is stored. For example, if isid matches the third item,
            // drawing that row sets hyPosition to 2, and every other row gets the grey style.
            if (!TextUtil.isValidate(isid)) {
                if (hyPosition != -1 && hyPosition == position) {
                    content.setTextColor(getResources().getColor(R.color.white));
                    content.setBackgroundResource(R.drawable.btn_kongto_action_action);
                } else {
                    content.setTextColor(getResources().getColor(R.color.txt66));
                    content.setBackgroundResource(R.drawable.cir_hui_btn_shap_five);
                }
            } else {
                if (!isid.equals(hangyeBean.id)) {
                    content.setTextColor(getResources().getColor(R.color.txt66));
                    content.setBackgroundResource(R.drawable.cir_hui_btn_shap_five);
                } else {
                    content.setTextColor(getResources().getColor(R.color.white));
                    content.setBackgroundResource(R.drawable.btn_kongto_action_action);
                    hyPosition = position;
                }
            }
            // A tap selects this row and clears isid, so later redraws highlight by hyPosition. It
            // also flips the row's checked string, where "true" becomes "false" and any other or
            // invalid value becomes "true". hyData is then passed to setList again so the grid
            // picks up the new state.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hyPosition = position;
                    isid = "";
                    if (TextUtil.isValidate(hyData.get(position).checked) && hyData.get(position).checked.equals("true"))
                        hyData.get(position).checked = "false";
                    else hyData.get(position).checked = "true";
                    adapter.setList(hyData);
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
            case R.id.action_right_right:
                // Without a selection the user gets a toast and the screen stays open.
                if (hyPosition == -1) {
                    T.showShort(getApplicationContext(), "请选择行业！");
                    return;
                }
                Intent intent = new Intent();
                // The selected HangyeBean object itself, not just its id, is returned under the
                // "hyid" key.
                intent.putExtra("hyid", hyData.get(hyPosition));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
