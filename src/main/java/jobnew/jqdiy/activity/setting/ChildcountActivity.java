/*
 * Shows the logged-in user's sub-accounts, lets the user delete one, and opens AddCountActivity to
 * add one. getData posts the login user's id through the Retrofit APIService. It turns the
 * sonAccountList part of the reply into ChildAccountBean objects and hands them to the anonymous
 * adapter. It runs from initializeData and again on every onResume. A long press on a row opens a
 * confirmation dialog whose delete button calls delateAccount, which on success calls getData
 * again so the list is rebuilt from the server. Pull-to-refresh is disabled, and its callbacks
 * only end the refresh state.
 */
package jobnew.jqdiy.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import jobnew.jqdiy.bean.ChildAccountBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

public class ChildcountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private ImageView action_right_right;
    private PullToRefreshListView pulllistview;
    /**
     * Replaced wholesale by each successful getData rather than appended to, so it always mirrors
     * the last server reply.
     */
    private ArrayList<ChildAccountBean> mData=new ArrayList<>();

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_childcount);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // From API 19 the spacer view is sized to the status bar height, so content under the
        // immersive layout set in setContentview starts below the bar; on older versions the
        // spacer keeps its layout size.
        if (Build.VERSION.SDK_INT>=19){
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("子账号");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right=(ImageView)findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setOnClickListener(this);
        pulllistview=(PullToRefreshListView)findViewById(R.id.pulllistview);
              //设置拖动刷新
        pulllistview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The listener is registered even though the mode is DISABLED, so the two refresh
        // callbacks below run only if a mode is enabled later.
        pulllistview.setOnRefreshListener(this);
        pulllistview.getRefreshableView().setDividerHeight(30);
        // The adapter field is initialized at declaration, and field initializers run before any
        // lifecycle method, so it is non-null here.
        pulllistview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        getData();
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after
        // AddCountActivity closes, so a newly added account shows up; on first launch this runs in
        // addition to the call from initializeData.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                startActivity(AddCountActivity.class);
                break;
        }
    }

    private void getData() {
        //创建访问api的实例
        APIService apiService = RetrofitManager.createApi(APIService.class);
        //创建请求对象
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        // The request data carries only appUserId, read from the login user bean, which must be
        // non-null here or this line throws.
        map.put("appUserId",MyApplication.getLoginUserBean().id);

//设置请求的data数据
        reqst.setData(map);
        // The loading dialog appears only while isFirst is true. onResponse clears it, so later
        // reloads (onResume, after a delete) refresh silently. onFailure leaves it set, so the
        // next call shows the dialog again.
        if (isFirst){
            showLoadingDialog();
        }

        // 测试请求格式
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms);
        // enqueue returns at once; the callbacks below run later, after the request completes.
        Call<ResResult<Map<String,Object>>> call = apiService.getChildaccount(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                // Success is checked at two levels: the HTTP status of the Response, then the
                // server's own flag inside ResResult. A failed server flag shows the first entry
                // of the header's err array.
                if (response.isSuccessful()){
                    if (response.body().isSuccessful()){
                        // getData() on the body is a generic map, so the sonAccountList value is
                        // serialized back to JSON text and then parsed by fastjson into
                        // ChildAccountBean objects.
                        String ms = JSON.toJSONString(response.body().getData().get("sonAccountList"));
                        Log.i("jobnew.jqdiy",ms);
                        mData= (ArrayList<ChildAccountBean> )JSON.parseArray(ms,ChildAccountBean.class);
                        // The adapter's getView reads rows from mAdapterDatas, the list passed
                        // here.
                        adapter.setList(mData);
                    }else {
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                // Reached on every onResponse path, so the dialog closes whether the reply
                // succeeded or not; onFailure closes it separately.
                closeLoadingDialog();
            }
            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });

    }



    // 刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only ends the refresh indicator; nothing is reloaded.
        pulllistview.onRefreshComplete();
    }

    // 加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pulllistview.onRefreshComplete();
    }

    /**
     * Unlike getData, this sends the login user's id in the request info block and the target
     * account id in the data map.
     */
    private void  delateAccount(String id){
        //创建访问api的实例
        APIService apiService = RetrofitManager.createApi(APIService.class);
        //创建请求对象
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);

        reqst.setInfo(reqstInfo);
//设置请求的data数据
        reqst.setData(map);
        // Same isFirst gating as getData; the dialog appears here only if no earlier onResponse
        // has cleared the flag.
        if (isFirst){
            showLoadingDialog();
        }

        // 测试请求格式
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms);
        Call<ResResult<Map<String,Object>>> call = apiService.delateChildAccount(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                if (response.isSuccessful()){
                    if (response.body().isSuccessful()){
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy",ms);
                        // On success the whole list is fetched again instead of removing the row
                        // locally, so the screen matches the server's state.
                        getData();
                        T.showShort(getApplicationContext(),"删除子账号成功！");
                    }else {
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }
            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });

    }


    /**
     * Created with a null list; rows appear once getData calls setList.
     */
    private BaseListAdapter<ChildAccountBean>adapter=new BaseListAdapter<ChildAccountBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                // Inflates only when there is no recycled row; views inside it are fetched through
                // ViewHolder.get on every bind.
                convertView=getLayoutInflater().inflate(R.layout.childcount_item,null);
            }
            TextView acountname=ViewHolder.get(convertView,R.id.acountname);
            TextView account=ViewHolder.get(convertView,R.id.account);
            TextView password=ViewHolder.get(convertView,R.id.password);
            LinearLayout countlin=ViewHolder.get(convertView,R.id.countlin);
            // Declared final so the long-click and dialog callbacks capture the account shown at
            // this position.
            final ChildAccountBean bean=mAdapterDatas.get(position);
            // When number or username fails TextUtil.isValidate, the line is left blank instead of
            // showing the label alone.
            acountname.setText(TextUtil.isValidate(bean.number)?"编号："+bean.number:"");
            account.setText(TextUtil.isValidate(bean.username)?"账号："+bean.username:"");
            // The password line always shows a fixed mask; no field of the bean is read for it.
            password.setText("密码："+"*********");

            // The listener is set again on every bind, so a recycled row always targets the
            // account it currently shows.
            countlin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ChildcountActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("是否删除该子账号？");
                    dialog.setCancelable(true);
                    // The negative button is the one that calls delateAccount with this row's id;
                    // the positive button only dismisses.
                    dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delateAccount(bean.id);
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return false;
                }
            });
            return convertView;
        }
    };
}
