/*
 * Lets the seller tick specification values, grouped by industry, and enter a unit price and stock
 * for each combination of ticked values. getData fetches the groups into groups. showGroups builds
 * one checkbox per value, and every tick writes its state back into the matching bean and calls
 * showCombinations. That method works out the used groups and their cartesian product from the
 * beans, and reuses existing rows by their id key so typed input survives. save reads only the
 * displayed rows, validates each one, and returns them together with the group ids and names to
 * the caller.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.GuigeBottomoneBean;
import jobnew.jqdiy.bean.GuigeoneBean;
import jobnew.jqdiy.bean.GuigetwoBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品规格：按行业（extra "hyids"）加载规格组，勾选规格值后为每种组合填写单价和库存。
 * 保存时返回 "choice"="yes" 和 "bottomlist"（ArrayList<GuigeBottomoneBean>）；一个规格值都没勾选时返回
 * "choice"="no"，上传商品页随之改回单一的单价和库存。
 */
public class ChoiceshopguigeActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on, action_right_title;
    private ImageView acbar_back_on;
    private LinearLayout groupline;//规格组
    private LinearLayout combline;//规格组合（单价、库存）
    private TextView combtitle;
    private String hyids;
    /**
     * The ischecked flags in these beans record what is ticked. usedGroups, combinations and save
     * read the flags, not the checkboxes.
     */
    private ArrayList<GuigeoneBean> groups = new ArrayList<>();
    /**
     * One row per combination of checked values, keyed by the joined value ids, so prices and
     * stock already typed survive when another value is ticked.
     */
    private LinkedHashMap<String, View> combRows = new LinkedHashMap<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_choiceshopguige);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("商品规格");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setText("保存");
        groupline = (LinearLayout) findViewById(R.id.guige_groupline);
        combline = (LinearLayout) findViewById(R.id.guige_combline);
        combtitle = (TextView) findViewById(R.id.guige_combtitle);
        // This value goes unchanged into the data of the getData request. It is null if the caller
        // did not pass the extra.
        hyids = getIntent().getStringExtra("hyids");
    }

    @Override
    protected void initializeData() {
        getData();
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                // Closing without setResult gives the caller RESULT_CANCELED, so the
                // specifications it already had are kept.
                finish();
                break;
            case R.id.action_right_title:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the specification groups of the industry: data "list" holds
     * GuigeoneBean{id,name,slist[GuigetwoBean{id,paramValues,ischecked}]}.
     */
    private void getData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        // The request data is just the industry id string, and the user id goes in info, as in
        // this screen's other requests.
        reqst.setData(hyids);
        showLoadingDialog();
        Log.i("jobnew.jqdiy", "请求参数》" + JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.getGuigedata(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data comes back as a generic map, so the list entry is turned back
                        // into JSON text and then parsed into beans.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        List<GuigeoneBean> list = JSON.parseArray(ms, GuigeoneBean.class);
                        // Clearing first makes a reload replace the groups instead of adding to
                        // them. A null parse result leaves groups empty.
                        groups.clear();
                        if (list != null) {
                            groups.addAll(list);
                        }
                        showGroups();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    private void showGroups() {
        // Clearing first lets a second load rebuild the whole group area instead of adding a
        // second copy of it.
        groupline.removeAllViews();
        if (groups.isEmpty()) {
            // showCombinations still runs after this toast, so any combination rows left from an
            // earlier load are cleared too.
            T.showShort(getApplicationContext(), "该行业暂无规格！");
        }
        for (GuigeoneBean group : groups) {
            View groupView = getLayoutInflater().inflate(R.layout.item_choiceshopguige_group, groupline, false);
            TextView name = (TextView) groupView.findViewById(R.id.guige_groupname);
            LinearLayout values = (LinearLayout) groupView.findViewById(R.id.guige_values);
            name.setText(TextUtil.isValidate(group.name) ? group.name : "");
            if (group.slist != null) {
                for (final GuigetwoBean value : group.slist) {
                    CheckBox box = new CheckBox(this);
                    box.setText(TextUtil.isValidate(value.paramValues) ? value.paramValues : "");
                    // The initial state is set before the listener is attached, so rebuilding does
                    // not run showCombinations once per preset box. The single call at the end
                    // covers them all.
                    box.setChecked("1".equals(value.ischecked));
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writing the flag back into the bean is what lets usedGroups and
                            // combinations see this tick, because they never read the checkboxes.
                            value.ischecked = isChecked ? "1" : "0";
                            showCombinations();
                        }
                    });
                    values.addView(box);
                }
            }
            groupline.addView(groupView);
        }
        showCombinations();
    }

    /**
     * Every combination of one checked value from each group that has a checked value. For
     * example 亮色/暗色 in one group and 1L in another give 亮色+1L and 暗色+1L.
     */
    private List<List<GuigetwoBean>> combinations(List<GuigeoneBean> usedGroups) {
        // The result starts with one empty combination, so the first group extends it into one
        // list per checked value. Every group passed in has at least one checked value, so the
        // result never becomes empty. Two checked values in one group and three in another give 1,
        // then 2, then 6 combinations. The first group's value changes slowest.
        List<List<GuigetwoBean>> result = new ArrayList<>();
        result.add(new ArrayList<GuigetwoBean>());
        for (GuigeoneBean group : usedGroups) {
            List<List<GuigetwoBean>> next = new ArrayList<>();
            for (List<GuigetwoBean> partial : result) {
                // slist is never null here, because usedGroups leaves out groups without one.
                for (GuigetwoBean value : group.slist) {
                    if ("1".equals(value.ischecked)) {
                        List<GuigetwoBean> longer = new ArrayList<>(partial);
                        longer.add(value);
                        next.add(longer);
                    }
                }
            }
            result = next;
        }
        return result;
    }

    /**
     * Keeps the server's group order and adds each group once, because the break stops at its
     * first checked value. Groups with nothing ticked are left out of the combinations.
     */
    private List<GuigeoneBean> usedGroups() {
        List<GuigeoneBean> used = new ArrayList<>();
        for (GuigeoneBean group : groups) {
            if (group.slist == null) {
                continue;
            }
            for (GuigetwoBean value : group.slist) {
                if ("1".equals(value.ischecked)) {
                    used.add(group);
                    break;
                }
            }
        }
        return used;
    }

    private void showCombinations() {
        List<GuigeoneBean> used = usedGroups();
        LinkedHashMap<String, View> rows = new LinkedHashMap<>();
        // Removing every child before the loop means a reused row has no parent when it is added
        // again. Adding a view that still has a parent throws.
        combline.removeAllViews();
        if (!used.isEmpty()) {
            for (List<GuigetwoBean> comb : combinations(used)) {
                String key = joinIds(comb);
                // A row survives only if its exact key survives. With 亮色 ticked alone there is one
                // row. Ticking 1L replaces it with a new 亮色+1L row, and unticking 1L brings back a
                // blank 亮色 row.
                View row = combRows.get(key);
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.item_choiceshopguige_comb, combline, false);
                    TextView name = (TextView) row.findViewById(R.id.guige_combname);
                    name.setText(joinNames(comb, " "));
                    TextUtil.setEditTextAccuracy((EditText) row.findViewById(R.id.guige_danjia), 2);
                    TextUtil.setEditTextAccuracy((EditText) row.findViewById(R.id.guige_kucun), 0);
                }
                // The combination lists are rebuilt on every call, so the tag is refreshed even on
                // reused rows. save reads the tag back.
                row.setTag(comb);
                rows.put(key, row);
                combline.addView(row);
            }
        }
        // Replacing the map drops rows whose combinations are gone, and any price or stock typed
        // into them is lost.
        combRows = rows;
        combtitle.setVisibility(combRows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Each id is followed by a comma, so ids 3 and 7 give 3,7, — both the row key and pjids use
     * this format.
     */
    private String joinIds(List<GuigetwoBean> comb) {
        StringBuilder sb = new StringBuilder();
        for (GuigetwoBean value : comb) {
            sb.append(value.id).append(",");
        }
        return sb.toString();
    }

    /**
     * A separator follows every name, so the row label ends with a space. The toast text trims it,
     * and pjname keeps a trailing comma.
     */
    private String joinNames(List<GuigetwoBean> comb, String separator) {
        StringBuilder sb = new StringBuilder();
        for (GuigetwoBean value : comb) {
            sb.append(value.paramValues).append(separator);
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private void save() {
        // The map is empty exactly when no value is ticked, because showCombinations builds rows
        // only when some group has a checked value.
        if (combRows.isEmpty()) {
            // Nothing ticked: the goods go back to a single price and stock.
            setResult(RESULT_OK, new Intent().putExtra("choice", "no"));
            finish();
            return;
        }
        List<GuigeoneBean> used = usedGroups();
        // The ids and names follow the same group order as the values in each combination, end
        // with a comma each, and are the same for every returned bean.
        StringBuilder groupIds = new StringBuilder();
        StringBuilder groupNames = new StringBuilder();
        for (GuigeoneBean group : used) {
            groupIds.append(group.id).append(",");
            groupNames.append(group.name).append(",");
        }
        ArrayList<GuigeBottomoneBean> bottomlist = new ArrayList<>();
        // Rows are checked in display order. The first row missing a price or stock stops the save
        // with a toast naming its combination, and nothing is returned to the caller.
        for (View row : combRows.values()) {
            List<GuigetwoBean> comb = (List<GuigetwoBean>) row.getTag();
            String danjia = ((EditText) row.findViewById(R.id.guige_danjia)).getText().toString().trim();
            String kucun = ((EditText) row.findViewById(R.id.guige_kucun)).getText().toString().trim();
            if (!TextUtil.isValidate(danjia)) {
                T.showShort(getApplicationContext(), "请输入" + joinNames(comb, " ").trim() + "的单价！");
                return;
            }
            if (!TextUtil.isValidate(kucun)) {
                T.showShort(getApplicationContext(), "请输入" + joinNames(comb, " ").trim() + "的库存！");
                return;
            }
            GuigeBottomoneBean bean = new GuigeBottomoneBean();
            bean.inputDanjia = danjia;
            bean.inputKucun = kucun;
            bean.pjids = joinIds(comb);
            bean.pjname = joinNames(comb, ",");
            bean.pjgroupids = groupIds.toString();
            bean.pjgroupname = groupNames.toString();
            bottomlist.add(bean);
        }
        Intent intent = new Intent();
        intent.putExtra("choice", "yes");
        // The ArrayList uses the Serializable overload of putExtra, so its elements are serialized
        // along with it.
        intent.putExtra("bottomlist", bottomlist);
        setResult(RESULT_OK, intent);
        finish();
    }
}
