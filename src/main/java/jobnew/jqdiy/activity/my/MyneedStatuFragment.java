/*
 * Shows one order's status history as a pull-to-refresh list inside MyneeddetailActivity. onAttach
 * copies the order id from the host activity, and both freshData and a pull-down call getData.
 * getData posts that id, the fixed type "requirement" and the logged-in user's id through
 * Retrofit, then replaces the adapter's list with the response's "list" entry. The first row is
 * drawn highlighted and the others grey, and tapping the first row opens BbsDetailActivity. The
 * inherited isFirst flag keeps the loading dialog for loads before the first response.
 */
package jobnew.jqdiy.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.bbs.BbsDetailActivity;
import jobnew.jqdiy.bean.MyneedstatusBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyneedStatuFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView function_gridview;
    private MyneeddetailActivity activity;
    private String orderId;
    private ArrayList<MyneedstatusBean> mData = new ArrayList<>();
    /**
     * Starts with a null list and is filled only by setList in getData; each row binds the bean's
     * state and time fields.
     */
    private BaseListAdapter<MyneedstatusBean> adapter = new BaseListAdapter<MyneedstatusBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.myneedstatus_list_item, null);
            }
            View line_view = ViewHolder.get(convertView, R.id.line_view);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView time = ViewHolder.get(convertView, R.id.time);
            ImageView pic = ViewHolder.get(convertView, R.id.pic);
            MyneedstatusBean wuliutwoBean=mAdapterDatas.get(position);
            // Falls back to empty text whenever TextUtil.isValidate rejects the value, so a
            // recycled row never keeps an old title or time.
            title.setText(TextUtil.isValidate(wuliutwoBean.state)?wuliutwoBean.state:"");
            time.setText(TextUtil.isValidate(wuliutwoBean.time)?wuliutwoBean.time:"");
            // Row 0 gets the icon_wl_yellcir image, a white connector line and txt33 title colour;
            // every other row gets the grey image, a d2d2d2 line and txt99 colour. Both branches
            // set all three, so recycled views are fully restyled.
            if (position == 0) {
                pic.setImageResource(R.mipmap.icon_wl_yellcir);
                line_view.setBackgroundColor(getResources().getColor(R.color.white));
                title.setTextColor(getResources().getColor(R.color.txt33));
            } else {
                pic.setImageResource(R.mipmap.icon_wl_huicir);
                line_view.setBackgroundColor(getResources().getColor(R.color.d2d2d2));
                title.setTextColor(getResources().getColor(R.color.txt99));
            }
            return convertView;
        }
    };

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter's getView inflates rows through the inherited inFlater, so it must be set
        // before the list is attached and drawn.
        inFlater = inflater;
        View view = inflater.inflate(R.layout.myneedstatus_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MyneeddetailActivity; attaching it to any other host
        // throws ClassCastException. orderId is copied once here, so later changes on the activity
        // are not seen.
        activity = (MyneeddetailActivity) context;
        orderId = activity.orderId;
    }

    private void initView(View view) {
        function_gridview = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
        // Only pull-down is enabled, which routes refreshes to onPullDownToRefresh.
        function_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first item reacts to taps; it opens BbsDetailActivity with no extras.
                if (position == 0) {
                    getActivity().startActivity(new Intent(getActivity(), BbsDetailActivity.class));
                }
            }
        });
    }

    @Override
    protected void freshData() {
        // Same request as a pull-down; MyApplication.getLoginUserBean() must return a user here,
        // or reading id throws.
        getData(orderId, "requirement", MyApplication.getLoginUserBean().id);
    }

    @Override
    public void onClick(View v) {

    }

    private void getData(String orderId, String orderType, String userId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst requestbean = new Reqst();
        // The body becomes Reqst{info: {userId}, data: {orderId, orderType}}.
        Map map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("orderType", orderType);
        ReqstInfo reqstinfo = new ReqstInfo();
        reqstinfo.setUserId(userId);
        requestbean.setInfo(reqstinfo);
        requestbean.setData(map);
        // isFirst becomes false only in onResponse, so after a failed first load the next attempt
        // still shows the dialog.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms = JSON.toJSONString(requestbean);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.getOrderstatus(requestbean);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // A null activity means the fragment was detached while the call ran; returning
                // early avoids touching views or showing toasts with no context.
                if (getActivity() == null) {
                    return;
                }
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Stops the pull indicator before branching, so it ends on success and on both
                // error paths.
                function_gridview.onRefreshComplete();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "list" value arrives as generic maps; it is serialized back to JSON
                        // and parsed into MyneedstatusBean, e.g. [{"state":"…","time":"…"}]
                        // becomes one bean per element.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy",ms);
                        mData= (ArrayList<MyneedstatusBean>) JSON.parseArray(ms,MyneedstatusBean.class);
                       adapter.setList(mData);
                    } else {
                        // Shows only the first message in the header's error array.
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // Reached for a non-2xx HTTP status.
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
                // Runs after each branch of the successful-response path.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Network or conversion failures close the dialog and stop the pull indicator, the
                // same cleanup as the response path.
                closeLoadingDialog();
                function_gridview.onRefreshComplete();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(orderId, "requirement", MyApplication.getLoginUserBean().id);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
