/*
 * Shows a list of items fetched from the server for the id in the "requiementsId" extra and
 * returns the user's choice to the caller. The "isduoxuan" extra picks the mode. In "one" and
 * "down", tapping a row returns that row at once. In "checkbox", taps toggle each item's checked
 * flag in mData, and the tick button returns every checked item. Every result is sent with
 * RESULT_OK (-1) in the extras "choiceyusuanBeanname" and "choiceyusuanBeanid", and the caller's
 * "position" extra is echoed back unchanged. mData is shared by the network callback that fills
 * it, the row click handler that toggles it and the confirm button that reads it.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.ChoicehyiddataBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//选择类型
public class ChoicehangyeTypeActivity extends BaseActivity {

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private ImageView action_right_right;
    private ListView listiew;
    private View ztlview;
    private String requiementsId;
    /**
     * Starts empty and is replaced wholesale by each server reply, which discards any toggled
     * flags. An item counts as selected only when its checked string equals "true" exactly.
     */
    private ArrayList<ChoicehyiddataBean> mData = new ArrayList<>();
    /**
     * For null or any other value, the title is plain, no confirm button is wired, getView leaves
     * the choice icon as inflated, and row taps do nothing.
     */
    private String isduoxuan;//one 单选   down 单选对勾   checkbox 多选
    /**
     * Never read here except to be copied into each result intent.
     */
    private String mposition;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_choice_type);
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
        requiementsId = getIntent().getStringExtra("requiementsId");
        mposition = getIntent().getStringExtra("position");
        isduoxuan = getIntent().getStringExtra("isduoxuan");

        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        // The confirm button is looked up and given a click listener only in the "down" and
        // "checkbox" modes. In other modes the field stays null, and the R.id.action_right_right
        // case in onClick cannot be reached through this listener.
        if(TextUtil.isValidate(isduoxuan)){
            if(isduoxuan.equals("one")){
                acbar_title_on.setText("选择类型");
            }else if(isduoxuan.equals("down")){
                acbar_title_on.setText("选择类型(单选)");
                // In "down" mode a row tap already finishes the screen. The tick button instead
                // returns whichever items arrived from the server with checked set to "true".
                action_right_right = (ImageView) findViewById(R.id.action_right_right);
                action_right_right.setVisibility(View.VISIBLE);
                action_right_right.setImageResource(R.mipmap.icon_home_gou);
                action_right_right.setOnClickListener(this);
            }else if(isduoxuan.equals("checkbox")){
                acbar_title_on.setText("选择类型(多选)");
                action_right_right = (ImageView) findViewById(R.id.action_right_right);
                action_right_right.setVisibility(View.VISIBLE);
                action_right_right.setImageResource(R.mipmap.icon_home_gou);
                action_right_right.setOnClickListener(this);
            }
        }else{
            acbar_title_on.setText("选择类型");
        }

        listiew = (ListView) findViewById(R.id.listiew);
        listiew.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        // mid is always sent as an empty string from here.
        getData(requiementsId,"");
    }

    @Override
    protected void initializeonclick() {

    }

    //视图
    private BaseListAdapter<ChoicehyiddataBean> adapter = new BaseListAdapter<ChoicehyiddataBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.yusuan_item_two, null);
            }
            TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
            ImageView ischoice = (ImageView) ViewHolder.get(convertView, R.id.ischoice);
            LinearLayout choiceline = (LinearLayout) ViewHolder.get(convertView, R.id.choiceline);
            final ChoicehyiddataBean choicehyiddataBean = mAdapterDatas.get(position);
            title.setText(TextUtil.isValidate(choicehyiddataBean.name)?choicehyiddataBean.name:"");
            // All three modes use the same icon rule: the selected icon only when checked equals
            // "true", otherwise the unselected icon, so recycled rows never keep an old icon.
            if("one".equals(isduoxuan)){
                if(TextUtil.isValidate(choicehyiddataBean.checked) && choicehyiddataBean.checked.equals("true")){
                    ischoice.setImageResource(R.mipmap.icon_pay_choice);
                }else{
                    ischoice.setImageResource(R.mipmap.icon_log_jizhumm_hui);
                }
            }else if("down".equals(isduoxuan)){
                if(TextUtil.isValidate(choicehyiddataBean.checked) && choicehyiddataBean.checked.equals("true")){
                    ischoice.setImageResource(R.mipmap.icon_pay_choice);
                }else{
                    ischoice.setImageResource(R.mipmap.icon_log_jizhumm_hui);
                }
            }else if("checkbox".equals(isduoxuan)) {
                if (TextUtil.isValidate(choicehyiddataBean.checked) && choicehyiddataBean.checked.equals("true")) {
                    ischoice.setImageResource(R.mipmap.icon_pay_choice);
                } else {
                    ischoice.setImageResource(R.mipmap.icon_log_jizhumm_hui);
                }
            }


            // A new listener is set on every getView call so that a recycled row captures its
            // current position and bean, not the ones from when it was first inflated.
            choiceline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(choicehyiddataBean!=null){
                        if("one".equals(isduoxuan)){
                            Intent intent = new Intent();
                            intent.putExtra("choiceyusuanBeanname", choicehyiddataBean.name);
                            intent.putExtra("choiceyusuanBeanid", choicehyiddataBean.id);
                            intent.putExtra("position", mposition);
                            setResult(-1, intent);
                            finish();
                        }else if("down".equals(isduoxuan)){
                            Intent intent = new Intent();
                            intent.putExtra("choiceyusuanBeanname", choicehyiddataBean.name);
                            intent.putExtra("choiceyusuanBeanid", choicehyiddataBean.id);
                            intent.putExtra("position", mposition);
                            setResult(-1, intent);
                            finish();
                        }else if("checkbox".equals(isduoxuan)){
                            // Toggle rule: "true" becomes "false", and any other value, including
                            // null or invalid, becomes "true". For example, null becomes "true",
                            // then "false", then "true" again.
                            if(TextUtil.isValidate(choicehyiddataBean.checked)){
                                if(choicehyiddataBean.checked.equals("true")){
                                    // The flag is written on the mData item at this row's
                                    // position, because mData is the list the confirm button
                                    // scans.
                                    mData.get(position).checked="false";
                                }else{
                                    mData.get(position).checked="true";
                                }
                            }else{
                                mData.get(position).checked="true";
                            }
                            // Handing mData back to the adapter redraws the rows so that the icons
                            // show the new flags.
                            adapter.setList(mData);
                        }
                    }
                }
            });

            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on://返回
                finish();
                break;
            case R.id.action_right_right://确定
                // Builds two comma-joined strings in list order. For example, if the checked items
                // are A with id 3 and C with id 7, the result is "A,C" and "3,7". When nothing is
                // checked, both stay empty and are still returned with RESULT_OK.
                String hynames = "";
                String hyids = "";
                if(TextUtil.isValidate(mData)){
                    for(int i=0;i<mData.size();i++){
                        if(TextUtil.isValidate(mData.get(i).checked)){
                            if(mData.get(i).checked.equals("true")){
                                // A separator is added only once the accumulated string is already
                                // valid, so no leading comma appears before the first name.
                                if(TextUtil.isValidate(hynames)){
                                    hynames=hynames+","+mData.get(i).name;
                                }else{
                                    hynames=hynames+mData.get(i).name;
                                }

                                if(TextUtil.isValidate(hyids)){
                                    hyids=hyids+","+mData.get(i).id;
                                }else{
                                    hyids=hyids+mData.get(i).id;
                                }

                            }
                        }
                    }
                }

                // Names and ids come from the same loop, so the nth name and the nth id always
                // belong to the same item.
                Intent intent = new Intent();
                intent.putExtra("choiceyusuanBeanname", hynames);
                intent.putExtra("choiceyusuanBeanid", hyids);
                intent.putExtra("position", mposition);
                setResult(-1, intent);
                finish();

                break;
        }
    }


    //获取类型列表
    private void getData(String pid, String mid) {

        // A new API proxy is created for each request.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", pid);
        hashMap.put("mid", mid);
        reqst.setData(hashMap);

        // Every load shows the dialog, and both callbacks below close it.
        showLoadingDialog();
        Log.i("jobnew.jqdiy","请求参数》"+ JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.getHyidData(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                // There are two checks: first the HTTP status, then the success flag in the body.
                // A failed body shows the first error message from its header as a toast.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy","服务器数据》"+ms);
                        // The cast holds because fastjson's parseArray builds an ArrayList. The
                        // reply's "list" entry supplies the items, and the new list replaces
                        // mData.
                        mData = (ArrayList<ChoicehyiddataBean>) JSON.parseArray(ms, ChoicehyiddataBean.class);
                        adapter.setList(mData);
                    } else {
                        T.showShort(ChoicehangyeTypeActivity.this.getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // A non-success HTTP status shows the same message as a network failure.
                    T.showShort(ChoicehangyeTypeActivity.this.getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                // After a failure mData keeps its previous contents, which on the first load is
                // the empty list, so confirming at that point returns empty strings.
                T.showShort(ChoicehangyeTypeActivity.this.getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

}
