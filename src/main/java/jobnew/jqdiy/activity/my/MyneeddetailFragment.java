package jobnew.jqdiy.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.my.babydescript.ServiceCommentActivity;
import jobnew.jqdiy.activity.setting.PayUiActivity;
import jobnew.jqdiy.bean.MyneeddetailBean;
import jobnew.jqdiy.bean.MyneeddetailListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one requirement order, with its bid list and the fields added at release. The bottom
 * buttons are chosen from bean.stat, and their click handlers dispatch on the text the buttons
 * show.
 */
public class MyneeddetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refresh;
    private TextView delate, toplay;
    private View bottomview;
    private LinearLayout bottomcaozuo;
    private MyneeddetailActivity activity;
    private TextView tv_title, tv_time, tv_addr, tv_money, tv_need;
    private ListView listview;
    private MyneeddetailBean bean;
    private String orderId;
    private TextView call_phone;
    private TextView username;
    private LinearLayout userinfoinfo, userlinview;

    private TextView sex, heigh, age, jieaddress, qichepinpai, chexi, qichenum, qichename;
    private View sexview, heighview, ageview, jieaddressview, qichepinpaiview, chexiview, qichenumview, qichenameview;

    /**
     * The adapter reads the outer field bean for the order state, so bean must be set before rows
     * are drawn. This holds because setList is called only from upUI, after bean has been
     * assigned.
     */
    private BaseListAdapter<MyneeddetailListBean> adapter = new BaseListAdapter<MyneeddetailListBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.needlistdetail_scrolllist_item, null);
            }
            LinearLayout countlin = ViewHolder.get(convertView, R.id.countlin);
            ImageView picimage = ViewHolder.get(convertView, R.id.picimage);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView content = ViewHolder.get(convertView, R.id.content);
            TextView jujue = ViewHolder.get(convertView, R.id.jujue);
            TextView qure = ViewHolder.get(convertView, R.id.qure);
            LinearLayout jujueandqure = ViewHolder.get(convertView, R.id.jujueandqure);


            final MyneeddetailListBean toubiaoBean = mAdapterDatas.get(position);

            // The refuse and confirm pair appears only while the order stat is "sr_confirm". A
            // recycled row is hidden explicitly in the other branch, so it never keeps buttons
            // from an earlier state.
            if (TextUtil.isValidate(bean.stat) && bean.stat.equals("sr_confirm")) {//等待阶段多那么两个按钮
                jujueandqure.setVisibility(View.VISIBLE);
            } else {
                jujueandqure.setVisibility(View.GONE);
            }

            countlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ToubiaoDetailActivity.class)
                            .putExtra("bean", toubiaoBean));

                }
            });

            title.setText(TextUtil.isValidate(toubiaoBean.name) ? toubiaoBean.name : "");
            content.setText(TextUtil.isValidate(toubiaoBean.content) ? toubiaoBean.content : "");
            // The activity cast in onAttach is used as the Glide context here, so images load
            // against the host activity.
            GlideUtils.disPlayimageOther(activity, toubiaoBean.img, picimage);

            jujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        // The same request serves both buttons and only the type differs: "refuse"
                        // here, "ok" for confirm. It is sent with the orderId captured in
                        // onAttach.
                        refuse(toubiaoBean.bidId, "refuse", orderId);
                    }
                }
            });
            qure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        refuse(toubiaoBean.bidId, "ok", orderId);
                    }
                }
            });
            return convertView;
        }
    };

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inFlater = inflater;
        View view = inflater.inflate(R.layout.myneeddetail_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MyneeddetailActivity, or this cast throws ClassCastException. orderId
        // is read once here, at attach time, so every request in this fragment uses that value.
        activity = (MyneeddetailActivity) context;
        orderId = activity.orderId;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds the views and connects the refresh listener and the adapter. Nothing is filled until
     * getData returns and upUI runs.
     */
    private void initView(View view) {

        username = (TextView) view.findViewById(R.id.username);
        delate = (TextView) view.findViewById(R.id.delate);
        toplay = (TextView) view.findViewById(R.id.toplay);
        bottomview = view.findViewById(R.id.bottomview);
        bottomcaozuo = (LinearLayout) view.findViewById(R.id.bottomcaozuo);
        userinfoinfo = (LinearLayout) view.findViewById(R.id.userinfoinfo);
        userlinview = (LinearLayout) view.findViewById(R.id.userlinview);
        call_phone = (TextView) view.findViewById(R.id.call_phone);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_need = (TextView) view.findViewById(R.id.tv_need);

        listview = (ListView) view.findViewById(R.id.listview);


        sex = (TextView) view.findViewById(R.id.sex);
        heigh = (TextView) view.findViewById(R.id.heigh);
        age = (TextView) view.findViewById(R.id.age);
        jieaddress = (TextView) view.findViewById(R.id.jieaddress);
        qichepinpai = (TextView) view.findViewById(R.id.qichepinpai);
        chexi = (TextView) view.findViewById(R.id.chexi);
        qichenum = (TextView) view.findViewById(R.id.qichenum);
        qichename = (TextView) view.findViewById(R.id.qichename);

        sexview = view.findViewById(R.id.sexview);
        heighview = view.findViewById(R.id.heighview);
        ageview = view.findViewById(R.id.ageview);
        jieaddressview = view.findViewById(R.id.jieaddressview);
        qichepinpaiview = view.findViewById(R.id.qichepinpaiview);
        chexiview = view.findViewById(R.id.chexiview);
        qichenumview = view.findViewById(R.id.qichenumview);
        qichenameview = view.findViewById(R.id.qichenameview);

        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refresh.setOnRefreshListener(this);
        listview.setAdapter(adapter);

    }

    /**
     * Sends a bid decision, "ok" or "refuse", for bidId on order orderId1, on behalf of the
     * logged-in user. On success the detail is reloaded, so the list and the buttons reflect the
     * new state.
     */
    private void refuse(String bidId, final String type, String orderId1) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("type", type);
        map.put("orderId", orderId1);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.refuseToubiao(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // This clears the flag that makes getData show its loading dialog. The reload
                // below therefore runs without a second dialog, since this one is closed at the
                // end of the callback.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        if (type.equals("ok")) {
                            T.showShort(getActivity(), "确认成功！");
                        } else {
                            T.showShort(getActivity(), "拒绝成功！");
                        }
                        getData(orderId, MyApplication.getLoginUserBean().id);
                    } else {
                        // Only the first error string from the header is shown.
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable
                    t) {
                closeLoadingDialog();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Fills the whole screen from bean. A null bean only shows a toast and leaves the previous
     * content as it was.
     */
    private void upUI() {
        if (bean == null) {
            T.showShort(getActivity(), "获取订单信息失败！");
            return;
        }
        call_phone.setText(TextUtil.isValidate(bean.number) ? bean.number : "");
        // tv_time is set first, then the end time is appended below with "至". The order matters:
        // the append depends on this setText having reset the text on each refresh. For example,
        // start "09:00" and end "18:00" give "09:00至18:00".
        tv_time.setText(TextUtil.isValidate(bean.startTime) ? bean.startTime : "");
//不为空就显示
        if (TextUtil.isValidate(bean.name)) {
            userinfoinfo.setVisibility(View.VISIBLE);
            userlinview.setVisibility(View.VISIBLE);
        } else {
            userinfoinfo.setVisibility(View.GONE);
            userlinview.setVisibility(View.GONE);
        }

        username.setText(TextUtil.isValidate(bean.name) ? bean.name : "");
        tv_time.append(TextUtil.isValidate(bean.endTime) ? "至" + bean.endTime : "");
        tv_addr.setText(TextUtil.isValidate(bean.site) ? bean.site : "");
        tv_money.setText(TextUtil.isValidate(bean.budget) ? bean.budget : "");
        tv_title.setText(TextUtil.isValidate(bean.title) ? bean.title : "");
        tv_need.setText(TextUtil.isValidate(bean.specification) ? bean.specification : "");
        // From here on, bean.stat is dereferenced without a check. A null stat throws at the first
        // equals call.
        adapter.setList(bean.list);
        //这里判断底部选项要怎么显示

        if (bean.stat.equals("paying")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("");
            toplay.setText("支付");
        } else if (bean.stat.equals("mr_delivery")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("mr_takeDelivery")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("sevaluate")) {
            delate.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("联系卖家");
            toplay.setText("评价");
        } else if (bean.stat.equals("mr_completed")) {
            delate.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("联系卖家");
            toplay.setText("删除订单");
        } else if (bean.stat.equals("mr_afterSale")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("mr_refundSucess")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("mr_cancel")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("");
            toplay.setText("删除订单");
        } else if (bean.stat.equals("sr_confirm")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
            // The buttons are hidden in this state, but their text is still set. The listeners
            // below have empty branches for these labels, so the bid rows' own buttons carry the
            // action instead.
            delate.setText("确认");
            toplay.setText("拒绝");
        } else if (bean.stat.equals("sr_setout")) {
            delate.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("联系卖家");
            toplay.setText("");
        } else if (bean.stat.equals("sr_inplace")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("sr_over")) {
            delate.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("联系卖家");
            toplay.setText("");
        } else if (bean.stat.equals("sr_after")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("sr_refundSucess")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("sr_cancel")) {
            delate.setVisibility(View.GONE);
            toplay.setVisibility(View.GONE);
            bottomview.setVisibility(View.GONE);
            bottomcaozuo.setVisibility(View.GONE);
        } else if (bean.stat.equals("sr_completed")) {    //投标方的订单已完成
            delate.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.VISIBLE);
            bottomcaozuo.setVisibility(View.VISIBLE);
            delate.setText("联系卖家");
            toplay.setText("删除订单");
        }
        // Both listeners are reassigned on every upUI call, so they always read the current bean.
        delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isValidate(delate.getText().toString())) {
                    if (delate.getText().toString().equals("联系卖家")) {
                        if (bean != null && TextUtil.isValidate(bean.sellerId)) {
                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.sellerId, "聊天标题");
                        } else {
                            T.showShort(getActivity(), "用户ID或订单信息为空！");
                        }
                    } else if (delate.getText().toString().equals("确认")) {
                    }
                }

            }
        });
        toplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isValidate(toplay.getText().toString())) {
                    if (toplay.getText().toString().equals("删除订单")) {
                        // "requirement" is the orderType sent when deleting this kind of order.
                        delateOrder("requirement", bean.id);
                    } else if (toplay.getText().toString().equals("拒绝")) {
                    } else if (toplay.getText().toString().equals("评价")) {
                        // Both this screen and the payment screen use request code 212.
                        // onActivityResult reloads on 212 whatever the resultCode, so cancelling
                        // either screen still triggers a refresh.
                        startActivityForResult(new Intent(getActivity(), ServiceCommentActivity.class)
                                .putExtra("bean", bean)
                                .putExtra("orderId", orderId), 212);
                    } else if (toplay.getText().toString().equals("支付")) {
                        startActivityForResult(new Intent(getActivity(), PayUiActivity.class)
                                .putExtra("paytype", "need")
                                .putExtra("ordername", "发布需求")
                                .putExtra("orderNumber", bean.id)
                                .putExtra("paymoney", bean.budget), 212);

                    }
                }

            }
        });
        // When there is no releaseAdd, every extra row and its companion view are hidden, and upUI
        // returns early. Nothing after this point runs in that case.
        if (bean.releaseAdd == null) {
            sex.setVisibility(View.GONE);
            heigh.setVisibility(View.GONE);
            age.setVisibility(View.GONE);
            jieaddress.setVisibility(View.GONE);
            qichepinpai.setVisibility(View.GONE);
            chexi.setVisibility(View.GONE);
            qichenum.setVisibility(View.GONE);
            qichename.setVisibility(View.GONE);

            sexview.setVisibility(View.GONE);
            heighview.setVisibility(View.GONE);
            ageview.setVisibility(View.GONE);
            jieaddressview.setVisibility(View.GONE);
            qichepinpaiview.setVisibility(View.GONE);
            chexiview.setVisibility(View.GONE);
            qichenumview.setVisibility(View.GONE);
            qichenameview.setVisibility(View.GONE);
            return;
        }

        if (TextUtil.isValidate(bean.releaseAdd.sex)) {
            sex.setVisibility(View.VISIBLE);
            sexview.setVisibility(View.VISIBLE);
            // Only the exact value "man" shows 男. Any other non-empty value shows 女.
            if (bean.releaseAdd.sex.equals("man")) {
                sex.setText("男");
            } else {
                sex.setText("女");
            }
        } else {
            sex.setVisibility(View.GONE);
            sexview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.height)) {
            heigh.setVisibility(View.VISIBLE);
            heighview.setVisibility(View.VISIBLE);
            heigh.setText(bean.releaseAdd.height);
        } else {
            heigh.setVisibility(View.GONE);
            heighview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.age)) {
            age.setVisibility(View.VISIBLE);
            ageview.setVisibility(View.VISIBLE);
            age.setText(bean.releaseAdd.age);
        } else {
            age.setVisibility(View.GONE);
            ageview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.greetSite)) {
            jieaddress.setVisibility(View.VISIBLE);
            jieaddressview.setVisibility(View.VISIBLE);
            jieaddress.setText(bean.releaseAdd.greetSite);
        } else {
            jieaddress.setVisibility(View.GONE);
            jieaddressview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.carBrand)) {
            qichepinpai.setVisibility(View.VISIBLE);
            qichepinpaiview.setVisibility(View.VISIBLE);
            qichepinpai.setText(bean.releaseAdd.carBrand);
        } else {
            qichepinpai.setVisibility(View.GONE);
            qichepinpaiview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.carSerie)) {
            chexi.setVisibility(View.VISIBLE);
            chexiview.setVisibility(View.VISIBLE);
            chexi.setText(bean.releaseAdd.carSerie);
        } else {
            chexi.setVisibility(View.GONE);
            chexiview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.num)) {
            qichenum.setVisibility(View.VISIBLE);
            qichenumview.setVisibility(View.VISIBLE);
            qichenum.setText(bean.releaseAdd.num);
        } else {
            qichenum.setVisibility(View.GONE);
            qichenumview.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(bean.releaseAdd.carName)) {
            qichename.setVisibility(View.VISIBLE);
            qichenameview.setVisibility(View.VISIBLE);
            qichename.setText(bean.releaseAdd.carName);
        } else {
            qichename.setVisibility(View.GONE);
            qichenameview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 212) {
            getData(orderId, MyApplication.getLoginUserBean().id);
        }
    }

    /**
     * Deletes the order and, on success, closes the host activity. The list the user came from is
     * not refreshed from here.
     */
    private void delateOrder(String orderType, String orderId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("orderId", orderId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.delateOrder(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getActivity(), "删除订单成功！");
                        // getActivity() can be null if the fragment is detached before the
                        // response arrives.
                        getActivity().finish();
                    } else {
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable
                    t) {
                closeLoadingDialog();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void freshData() {
        getData(orderId, MyApplication.getLoginUserBean().id);
    }

    /**
     * Loads the order detail from the "reqOrderDel" entry of the response data. It shows a loading
     * dialog only while isFirst is true, that is, before any response has arrived.
     */
    private void getData(String orderId, String userId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(userId);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getMyneeddetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                // The swipe spinner is stopped on every outcome, in both callbacks, so it never
                // stays spinning after a failed or rejected request.
                refresh.setRefreshing(false);
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("reqOrderDel"));
                        Log.i("jobnew.jqdiy", ms);
                        // The entry is converted to JSON text and then parsed back into the bean,
                        // which maps the map structure onto MyneeddetailBean.
                        bean = JSON.parseObject(ms, MyneeddetailBean.class);
                        upUI();
                    } else {
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable
                    t) {
                closeLoadingDialog();
                refresh.setRefreshing(false);
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });

    }

    @Override
    public void onRefresh() {
        getData(orderId, MyApplication.getLoginUserBean().id);
    }
}
