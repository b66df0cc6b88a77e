/*
 * Shows one posted requirement, fetched by the id passed in the intent extra tieziId, and lets a
 * logged-in user who owns a store bid on it. initializeViews binds the views and reads that id.
 * initializeData calls getData, whose Retrofit callback parses the response's detail entry into
 * needdetailBean and calls upUi to fill the text fields, the block for the service type and the
 * bid list. A click on the toubiao view opens a full-screen popup; confirming it calls touBiao,
 * which posts the bid and, on success, calls getData again so the list refreshes. needdetailBean
 * is the state shared by the fetch, the rendering and the popup's confirm check, and handler
 * message 0 scrolls the page back to the top after each step.
 */
package jobnew.jqdiy.activity.needlist;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.bean.NeeddetailBean;
import jobnew.jqdiy.bean.ToubiaoBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are looked up once in initializeViews, and upUi and the popup write to them later, so they
 * must not be used before initializeViews has run.
 */
public class NeedlistDetailActivity extends BaseActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private RelativeLayout xinxire;
    /**
     * Header text fields filled by upUi from needdetailBean; a missing value becomes an empty
     * string, except money and address, which get fallback text.
     */
    private TextView money,title,number,time,address,starttime,endtime,descript;
    /**
     * Requirement id from the launching intent, read in initializeViews and reused by getData both
     * on the first load and after a successful bid.
     */
    private String tieziId;
    private ScrollView scrollview;
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity;
     * sending message 0 defers the scroll until that message is dispatched after the work already
     * queued there.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only message 0 does anything; other what values just go through the default
            // dispatch.
            if(msg.what==0){
                scrollview.scrollTo(0,0);
            }
        }
    };
    /**
     * Null until the first successful getData response; upUi and the popup's confirm button both
     * check it before use.
     */
    private NeeddetailBean needdetailBean;
    /**
     * Extra block for serveType emcee, showing sex, height and age from releaseAdd.
     */
    private LinearLayout siyi;
    private TextView siyisex,siyishengao,siyiage;
    /**
     * Extra block for serveType weddingCar: brand, series, model, count and pick-up place from
     * releaseAdd.
     */
    private LinearLayout hunche;
    private TextView hunchepinpai,hunchechexi,hunchechexing,hunchenum,huncheaddress;
    /**
     * Extra block for serveType makeup, showing only sex from releaseAdd.
     */
    private LinearLayout genzhuang;
    private TextView sexgenzhuang;
    private ListView noscrolllist;
    /**
     * Starts with no data; upUi supplies needdetailBean.list through setList, and each row shows
     * one bid's name, image and content.
     */
    private BaseListAdapter<ToubiaoBean> adapter=new BaseListAdapter<ToubiaoBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when there is none to reuse; every field below is set on
            // each call, so a reused row does not keep the previous bid's values.
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.needlistdetail_scrolllist_item,null);
            }
            ImageView picimage=ViewHolder.get(convertView,R.id.picimage);
            TextView title=ViewHolder.get(convertView,R.id.title);
            TextView content=ViewHolder.get(convertView,R.id.content);

            TextView jujue=ViewHolder.get(convertView,R.id.jujue);
            TextView qure=ViewHolder.get(convertView,R.id.qure);

            LinearLayout jujueandqure=ViewHolder.get(convertView,R.id.jujueandqure);
            ToubiaoBean toubiaoBean=mAdapterDatas.get(position);

            title.setText(TextUtil.isValidate(toubiaoBean.name)?toubiaoBean.name:"");
            // Bid content is shown only to a logged-in user whose storeType is self_store or
            // special_store; any other type, a blank type or no login hides it. The text is still
            // set in every case.
            if(MyApplication.getLoginUserBean() != null && TextUtil.isValidate(MyApplication.getLoginUserBean().storeType)){
                if(MyApplication.getLoginUserBean().storeType.equals("self_store")){
                    content.setVisibility(View.VISIBLE);
                }else if(MyApplication.getLoginUserBean().storeType.equals("special_store")){
                    content.setVisibility(View.VISIBLE);
                }else{
                    content.setVisibility(View.GONE);
                }
            }else{
                content.setVisibility(View.GONE);
            }
            content.setText(TextUtil.isValidate(toubiaoBean.content)?toubiaoBean.content:"");
            GlideUtils.disPlayimageOther(NeedlistDetailActivity.this,toubiaoBean.img,picimage);
            jujueandqure.setVisibility(View.GONE);
            jujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            qure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }


    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_needlist_detail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        //判断4.4以上获取通知栏高度
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            // Only on KitKat and later does the spacer take the status bar height; on older
            // versions it keeps its layout size.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        // May be null when the extra is absent; it is passed unchanged to getData.
        tieziId=getIntent().getStringExtra("tieziId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("需求详情");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // The activity itself is the click listener; onClick switches on the view id.
        acbar_back_on.setOnClickListener(this);

        xinxire=(RelativeLayout)findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        // This entry is forced visible here, and clicking it opens MessageActivity.
        xinxire.setOnClickListener(this);

        money=(TextView)findViewById(R.id.money);
        title=(TextView)findViewById(R.id.title);
        number=(TextView)findViewById(R.id.number);
        time=(TextView)findViewById(R.id.time);
        address=(TextView)findViewById(R.id.address);
        starttime=(TextView)findViewById(R.id.starttime);
        endtime=(TextView)findViewById(R.id.endtime);
        descript=(TextView)findViewById(R.id.descript);
        scrollview=(ScrollView)findViewById(R.id.scrollview);
        siyi=(LinearLayout)findViewById(R.id.siyi);
        siyisex=(TextView)findViewById(R.id.siyisex);
        siyishengao=(TextView)findViewById(R.id.siyishengao);
        siyiage=(TextView)findViewById(R.id.siyiage);
        hunche=(LinearLayout)findViewById(R.id.hunche);
        hunchepinpai=(TextView)findViewById(R.id.hunchepinpai);
        hunchechexi=(TextView)findViewById(R.id.hunchechexi);
        hunchechexing=(TextView)findViewById(R.id.hunchechexing);
        hunchenum=(TextView)findViewById(R.id.hunchenum);
        huncheaddress=(TextView)findViewById(R.id.huncheaddress);
        genzhuang=(LinearLayout)findViewById(R.id.genzhuang);
        sexgenzhuang=(TextView)findViewById(R.id.sexgenzhuang);
        noscrolllist=(ListView)findViewById(R.id.noscrolllist);
        // An empty BitmapDrawable together with zero divider height removes the lines between bid
        // rows.
        noscrolllist.setDivider(new BitmapDrawable());
        noscrolllist.setDividerHeight(0);
        noscrolllist.setAdapter(adapter);
        // Posted through the handler so the scroll to top happens after the current work on the
        // main thread.
        handler.sendEmptyMessage(0);
    }
    /**
     * Called from getData's success path; when needdetailBean is null it only sends the scroll
     * message.
     */
    private void upUi(){
        if(needdetailBean != null){
            adapter.setList(needdetailBean.list);
            // Budget gets a yen prefix: budget "500" shows ￥500, and a value TextUtil.isValidate
            // rejects shows ￥0.
            money.setText(TextUtil.isValidate(needdetailBean.budget)?"￥"+needdetailBean.budget:"￥0");
            title.setText(TextUtil.isValidate(needdetailBean.title)?needdetailBean.title:"");
            number.setText(TextUtil.isValidate(needdetailBean.number)?needdetailBean.number:"");
            time.setText(TextUtil.isValidate(needdetailBean.time)?needdetailBean.time:"");
            starttime.setText(TextUtil.isValidate(needdetailBean.startTime)?needdetailBean.startTime:"");
            endtime.setText(TextUtil.isValidate(needdetailBean.endTime)?needdetailBean.endTime:"");
            descript.setText(TextUtil.isValidate(needdetailBean.specification)?needdetailBean.specification:"");
            // Site is prefixed with 地点:, and without one a fixed placeholder sentence is shown
            // instead.
            address.setText(TextUtil.isValidate(needdetailBean.site)?"地点:"+needdetailBean.site:"地点:发布人很懒，什么都没有留下!");
            // serveType picks one extra block and each branch hides the other two; a blank or
            // unrecognized serveType leaves all three blocks with whatever visibility they already
            // had.
            if(TextUtil.isValidate(needdetailBean.serveType)){
                if(needdetailBean.serveType.equals("emcee")){
                    hunche.setVisibility(View.GONE);
                    genzhuang.setVisibility(View.GONE);
                    if(needdetailBean.releaseAdd == null){
                        siyi.setVisibility(View.GONE);
                    }else{
                        // The block appears if at least one of sex, height or age passes the
                        // check; the labels are always set, so with only age 30 given it shows
                        // 性别:, 身高: and 年龄:30.
                        if(TextUtil.isValidate(needdetailBean.releaseAdd.sex) || TextUtil.isValidate(needdetailBean.releaseAdd.height) || TextUtil.isValidate(needdetailBean.releaseAdd.age)){
                            siyi.setVisibility(View.VISIBLE);
                        }else{
                            siyi.setVisibility(View.GONE);
                        }
                        siyisex.setText(TextUtil.isValidate(needdetailBean.releaseAdd.sex)?"性别:"+needdetailBean.releaseAdd.sex:"性别:");
                        siyishengao.setText(TextUtil.isValidate(needdetailBean.releaseAdd.height)?"身高:"+needdetailBean.releaseAdd.height:"身高:");
                        siyiage.setText(TextUtil.isValidate(needdetailBean.releaseAdd.age)?"年龄:"+needdetailBean.releaseAdd.age:"年龄:");
                    }
                }else if(needdetailBean.serveType.equals("weddingCar")){
                    siyi.setVisibility(View.GONE);
                    genzhuang.setVisibility(View.GONE);
                    if(needdetailBean.releaseAdd == null){
                        hunche.setVisibility(View.GONE);
                    }else{
                        // With only num "2" the block is visible and shows 数量:2, while brand,
                        // series, model and pick-up place show their bare labels.
                        if(TextUtil.isValidate(needdetailBean.releaseAdd.carBrand) || TextUtil.isValidate(needdetailBean.releaseAdd.carSerie) || TextUtil.isValidate(needdetailBean.releaseAdd.carName) || TextUtil.isValidate(needdetailBean.releaseAdd.num) || TextUtil.isValidate(needdetailBean.releaseAdd.greetSite)){
                            hunche.setVisibility(View.VISIBLE);
                        }else{
                            hunche.setVisibility(View.GONE);
                        }
                        hunchepinpai.setText(TextUtil.isValidate(needdetailBean.releaseAdd.carBrand)?"汽车品牌:"+needdetailBean.releaseAdd.carBrand:"汽车品牌:");
                        hunchechexi.setText(TextUtil.isValidate(needdetailBean.releaseAdd.carSerie)?"车系:"+needdetailBean.releaseAdd.carSerie:"车系:");
                        hunchechexing.setText(TextUtil.isValidate(needdetailBean.releaseAdd.carName)?"车型:"+needdetailBean.releaseAdd.carName:"车型:");
                        hunchenum.setText(TextUtil.isValidate(needdetailBean.releaseAdd.num)?"数量:"+needdetailBean.releaseAdd.num:"数量:");
                        huncheaddress.setText(TextUtil.isValidate(needdetailBean.releaseAdd.greetSite)?"接新娘地点:"+needdetailBean.releaseAdd.greetSite:"接新娘地点:");
                    }
                }else if(needdetailBean.serveType.equals("makeup")){
                    siyi.setVisibility(View.GONE);
                    hunche.setVisibility(View.GONE);
                    if(needdetailBean.releaseAdd == null){
                        genzhuang.setVisibility(View.GONE);
                    }else{
                        // Makeup has a single field, so sex alone decides whether the block is
                        // shown.
                        if(TextUtil.isValidate(needdetailBean.releaseAdd.sex)){
                            genzhuang.setVisibility(View.VISIBLE);
                        }else{
                            genzhuang.setVisibility(View.GONE);
                        }
                        sexgenzhuang.setText(TextUtil.isValidate(needdetailBean.releaseAdd.sex)?"性别:"+needdetailBean.releaseAdd.sex:"性别:");
                    }
                }
            }
        }
        // Scrolls back to the top once the list and blocks have changed height.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void initializeData() {
        getData(tieziId);
        handler.sendEmptyMessage(0);
    }
    /**
     * Wraps the id in a Reqst whose info carries the logged-in user's id and sends it with
     * needDetail; Retrofit on Android delivers the callback on the main thread, so upUi can update
     * views directly.
     */
    private void getData(String id){
        APIService apiService= RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst=new Reqst<>();
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(id);
        // isFirst is inherited. The dialog is shown only while it is true, and the first response
        // clears it, so the reload after a bid shows no dialog from here.
        if(isFirst) {
            showLoadingDialog();
        }
        String ms1= JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms1);
        Call<ResResult<Map<String,Object>>> call=apiService.needDetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if(response.isSuccessful()){
                    if(response.body().isSuccessful()){
                        // The detail entry of the data map is serialized back to JSON and parsed
                        // with fastjson into NeeddetailBean, so the keys in that object must match
                        // the bean's field names.
                        String ms= JSON.toJSONString(response.body().getData().get("detail"));
                        Log.i("jobnew.jqdiy",ms);
                        needdetailBean=JSON.parseObject(ms,NeeddetailBean.class);
                        upUi();
                    }else{
                        // On a business-level error, the first message in the header's err array
                        // is shown.
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                }else{
                    com.dalteza.utils.T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                // Closed on every response branch; onFailure closes it as well.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                // Every transport failure is reported with the same timeout message, whatever the
                // Throwable is.
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.toubiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
            case R.id.toubiao:
                // Bidding needs a logged-in user with a store id; otherwise only a toast asking
                // them to open a store is shown.
                if(MyApplication.getLoginUserBean() != null && TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
                    // The status bar spacer is tinted while the popup is open; the cancel, confirm
                    // and close-image paths below each restore actionbgcolor.
                    ztlview.setBackgroundColor(getResources().getColor(R.color.touminga0));
                    View popview = getLayoutInflater().inflate(R.layout.toubiao_popwindow_view, null);

                    EditText inputeditext=(EditText)popview.findViewById(R.id.inputeditext);
                    TextView quxiao=(TextView)popview.findViewById(R.id.quxiao);
                    TextView queren=(TextView)popview.findViewById(R.id.queren);
                    ImageView outimage=(ImageView)popview.findViewById(R.id.outimage);

                    // Focusable lets the EditText take keyboard input; the outside-touchable flag
                    // plus a background drawable lets a touch outside close the popup.
                    PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                        }
                    });
                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty or whitespace-only input is ignored and the popup stays open.
                            if (needdetailBean != null && TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                                // needdetailBean.id is read here, so confirm does nothing until
                                // the detail has loaded.
                                touBiao(needdetailBean.id, inputeditext.getText().toString().trim(), MyApplication.getLoginUserBean().storeId);
                                popupWindow.dismiss();
                                ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                            }
                        }
                    });
                    outimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                        }
                    });


                }else{
                    com.dalteza.utils.T.showShort(getApplicationContext(),"请先开设店铺！");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends the bid as a map of requirement id, bid text and store id, with the user id in the
     * info part. On success it shows a toast and calls getData again, so the new bid reaches the
     * list through upUi.
     */
    private void touBiao(String id,String content,String storeId){
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String,Object>> reqst = new Reqst<>();
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        map.put("content",content);
        map.put("storeId",storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The dialog is always shown here; the getData reload that follows skips its own dialog
        // because isFirst has just been cleared.
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms1);
        Call<ResResult<Map<String,Object>>> call = apiService.touBiao(reqst);
        call.enqueue(new Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if(response.isSuccessful()){
                    if(response.body().isSuccessful()){
                        String ms =JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy",ms);
                        com.dalteza.utils.T.showShort(getApplicationContext(),"发起投标成功！");
                        getData(tieziId);
                    }else{
                        // On a business-level error, the first message in the header's err array
                        // is shown and the detail is not reloaded.
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                }else{
                    com.dalteza.utils.T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }
}
