/*
 * Ship screen for one order. The merchant picks a courier company from a bottom dialog and types a
 * tracking number. On start, the courier list for the logged-in store is fetched and kept in bean.
 * The dialog shows that list only if the fetch has already finished when it opens. Picking a row
 * stores the courier's name on screen and its id in kuaiDiGongSiId. The ship button checks both
 * inputs, sends userId, expressNum, orderId and expressId, and closes the screen once the server
 * reports success.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.orhanobut.logger.Logger;

import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.KuaiDiGongSiListBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.view.BaseTwoDialog;

//发货
public class FaHuoAty extends BaseActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private Context context;
    /**
     * Id of the chosen courier. It is set only by a tap in the courier dialog and is sent as
     * expressId.
     */
    private String kuaiDiGongSiId = "";
    private TextView tv_kuaidigongsi;
    private EditText et_danhao;
    private TextView tv_fahuo;
    /**
     * The dialog currently on screen. Row clicks in the shared adapter dismiss whatever this field
     * points to, so it is reassigned before each show.
     */
    private KuaiDiGongSiDialog dialog;
    /**
     * Order to ship, taken from the "orderId" intent extra. The ship request is sent only when
     * this and the courier id pass TextUtil.isValidate.
     */
    private String orderId = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_fahuo);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        tv_kuaidigongsi = (TextView) findViewById(R.id.tv_kuaidigongsi);
        et_danhao = (EditText) findViewById(R.id.et_danhao);
        tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
    }

    /**
     * Courier list from the server. It stays null until kuaiDiGongSiList succeeds, and the dialog
     * checks for that before filling its list.
     */
    private KuaiDiGongSiListBean bean;

    @Override
    protected void initializeData() {
        //把状态栏的高度设置上去
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("发货");

        // The courier list is requested once per screen, behind the loading dialog, which both
        // callbacks close.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                .put("storeId", MyApplication.loginUserBean.storeId)
                .build();
        ApiConfigSingletonNew.getApiconfig().kuaiDiGongSiList(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // Converts the generic response object to JSON and back, so fastjson maps it onto
                // KuaiDiGongSiListBean.
                bean = JSON.parseObject(JSON.toJSONString(o), KuaiDiGongSiListBean.class);
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_kuaidigongsi.setOnClickListener(this);
        tv_fahuo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                this.finish();
                break;
            case R.id.tv_kuaidigongsi:
                showKuaiDiGongSiDialog();
                break;
            case R.id.tv_fahuo:
                // Checks the visible courier name first and then the tracking number. Each empty
                // field stops the submit with a toast naming what is missing.
                if (TextUtils.isEmpty(tv_kuaidigongsi.getText().toString())) {
                    T.showShort(context, "请选择承运公司");
                } else if (TextUtils.isEmpty(et_danhao.getText().toString())) {
                    T.showShort(context, "请输入快递单号");
                } else {
                    // The visible name alone is not enough: the request needs the id and order
                    // too. If either fails validation, nothing is sent and no message is shown.
                    if (TextUtil.isValidate(orderId) && TextUtil.isValidate(kuaiDiGongSiId)) {
                        showLoadingDialog();
                        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                                .put("userId", MyApplication.loginUserBean.id)
                                .put("expressNum", et_danhao.getText().toString())
                                .put("orderId", orderId)
                                .put("expressId", kuaiDiGongSiId)
                                .build();
                        ApiConfigSingletonNew.getApiconfig().shangJiaFaHuo(reqst).enqueue(new ResultHolderNew<Object>(context) {
                            @Override
                            public void onSuccess(Object o) {
                                closeLoadingDialog();
                                Logger.json(JSON.toJSONString(o));
                                T.showShort(FaHuoAty.this.context, "发货成功");
                                // Finishes only on success. On failure the loading dialog closes
                                // and the entered data stays for another try.
                                FaHuoAty.this.finish();
                            }

                            @Override
                            public void onFail() {
                                closeLoadingDialog();
                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * Bottom sheet listing courier companies. A new instance is built on every open, so it shows
     * whatever bean holds at that moment.
     */
    private class KuaiDiGongSiDialog extends BaseTwoDialog {
        private ImageView iv_queding;
        private ListView listView;

        public KuaiDiGongSiDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.kuaidigongsi_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            iv_queding = (ImageView) findViewById(R.id.iv_queding);
            listView = (ListView) findViewById(R.id.listView);
        }

        private void initEvent() {
            // If the list has not arrived yet, or is empty, the ListView gets no adapter and the
            // sheet shows no rows.
            if (bean != null && bean.list != null && bean.list.size() > 0) {
                // Reuses the activity's single adapter. It is an instance field, so it already
                // exists when any dialog is built.
                listView.setAdapter(adapter);
                adapter.setList(bean.list);
            }
        }
    }

    private void showKuaiDiGongSiDialog() {
        // Stores the new dialog in the field before showing it, so the row listeners dismiss this
        // instance.
        dialog = new KuaiDiGongSiDialog(this);
        Window window = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes();
        // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        window.setAttributes(p);
        // 设置生效
        window.setGravity(Gravity.BOTTOM);
        // 设置显示位置
        // 设置窗口动画
        window.setWindowAnimations(R.style.DialogStyle);
        dialog.show();
    }

    /**
     * Rows of the courier sheet. Each row holds the chosen item's name and id in its click
     * listener.
     */
    private BaseListAdapter<KuaiDiGongSiListBean.KuaiDiGongSiListChildBean> adapter = new BaseListAdapter<KuaiDiGongSiListBean.KuaiDiGongSiListChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item,
                        viewGroup, false);
            }
            TextView tv_fenleiitem = (TextView) ViewHolder.get(convertView, R.id.tv_fenleiitem);
            // This local bean is the row's courier item; it shadows the bean field that holds the
            // whole list.
            final KuaiDiGongSiListBean.KuaiDiGongSiListChildBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.name);
            tv_fenleiitem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the sheet and records both the shown name and the id. The ship
                    // button checks the name, but it sends the id.
                    dialog.dismiss();
                    tv_kuaidigongsi.setText(bean.name);
                    kuaiDiGongSiId = bean.id;
                }
            });
            return convertView;
        }
    };
}
