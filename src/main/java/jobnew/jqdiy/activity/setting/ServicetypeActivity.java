/*
 * Lets a store user choose the service skills they offer and submit them with the matching deposit
 * totals. initializeData loads the skill list, car-brand list and sex/height/age option lists from
 * the server into stbean, and the skills are shown as rows with a check icon. The "other" and
 * "makeup" rows toggle in place. The emcee row opens a right-side popup of checkboxes, and the
 * wedding-car row opens separate car screens; onResume merges any car ids and car price left in
 * MyApplication. The confirm icon first rebuilds the id lists and totals in isChoicejineng, then
 * posts them with saveJineng, which closes the screen on success.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.ServeTypeParentList;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.KeyandValueBean;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.StorejinengBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the list's refresh listener, but pull mode is disabled, so both refresh
 * callbacks stay empty.
 */
public class ServicetypeActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2<ListView>{

    private  int from = 0;

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private PullToRefreshListView  pulllistview;

    private  String rztype;

    //主页面
    private StorejinengBean stbean;
    /**
     * Rows of the skill list. getTypeData replaces this reference with the server list, and every
     * checked flag is set on these objects and then pushed back with adapter.setList to redraw.
     */
    private  ArrayList<ServeTypeParentList> pullData =new ArrayList<>();
    private  boolean isChecksiyi=false;
    /**
     * Comma-separated wedding-car ids, such as "3,7,9". onResume replaces or appends to it, and
     * isChoicejineng splits it into choicecarIds.
     */
    private  String stringIds="";
    /**
     * Car deposit, sent as carBail. When appending, onResume keeps the larger of the stored and
     * incoming prices.
     */
    private   BigDecimal cartPrice=new BigDecimal("0");
    /**
     * Total deposit. isChoicejineng resets it to the sum of the bail of checked non-car rows, and
     * the confirm click then adds cartPrice.
     */
    private   BigDecimal countPrice=new BigDecimal("0");

/**
 * Index of the emcee row whose popup is open, or -1 when none. It is set when the popup opens and
 * reset by popupDismissListener.
 */
private   int   countposition=-1;
    /**
     * Row adapter for pullData. Check state lives in each item's ischecked string: only "1" counts
     * as checked, and null or any other value shows the unchecked icon.
     */
    private BaseListAdapter<ServeTypeParentList> adapter = new BaseListAdapter<ServeTypeParentList>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.servicetype_item, null);
            }
             final  ServeTypeParentList lisBean = mAdapterDatas.get(position);

            LinearLayout  countlinelay =  ViewHolder.get(convertView, R.id.countlinelay);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView ischocietxt = ViewHolder.get(convertView, R.id.ischocietxt);
            TextView content = ViewHolder.get(convertView, R.id.content);
            ImageView ischoice = ViewHolder.get(convertView, R.id.ischoice);

            title.setText(TextUtil.isValidate(lisBean.name)?lisBean.name:"");
            content.setText(TextUtil.isValidate(lisBean.descs)?lisBean.descs:"");

            if (TextUtil.isValidate(lisBean.ischecked)&&lisBean.ischecked.equals("1")){
                ischoice.setImageResource(R.mipmap.icon_pay_choice);
            }else{
                ischoice.setImageResource(R.mipmap.icon_pay_nochioce);
            }


            // The car-selection text appears only on a wedding-car row that is already checked;
            // every other row hides it.
            if (TextUtil.isValidate(lisBean.logoType)&&lisBean.logoType.equals("weddingCar")) {
                if (TextUtil.isValidate(lisBean.ischecked) && lisBean.ischecked.equals("1") ){
                    ischocietxt.setVisibility(View.VISIBLE);
                }else
                ischocietxt.setVisibility(View.GONE);
            }else
                ischocietxt.setVisibility(View.GONE);

            ischocietxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current car ids and the brand list from stbean to the next
                    // screen. Request code 202 is never read, because onActivityResult only calls
                    // super.
                    startActivityForResult(new Intent(getApplicationContext(),CheckHuncheActivity.class).putExtra("Stringid",stringIds).putExtra("carlist", stbean.carBrandList),202);
                }
            });
            ischoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 if (lisBean!=null){

                     // 主播和婚车由各自的设置页决定是否选中，只有其他和美妆可直接切换
                     if (!lisBean.logoType.equals("emcee")&&!lisBean.logoType.equals("weddingCar")&&(lisBean.logoType.equals("other")||lisBean.logoType.equals("makeup"))){

                             // Flips the row between "1" and "0"; anything that is not exactly
                             // "1", including null, becomes "1".
                             if (TextUtil.isValidate(pullData.get(position).ischecked)&&pullData.get(position).ischecked.equals("1")){
                                pullData.get(position).ischecked="0";
                            }else
                            pullData.get(position).ischecked="1";

                    // Setting the same list again makes the adapter redraw, so the icon matches
                    // the new flag.
                    adapter.setList(pullData);

                    }
                 }}
            });


            countlinelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (lisBean!=null){
                    if (lisBean.logoType.equals("emcee")){
                        //主播
                        if (isfirst1==0&&stbean!=null) {
                            isfirst1=1;
                            // Records which row the popup's save button should mark, so it must be
                            // set before initPopupWindow runs.
                            countposition = position;
                            backgroundAlpha(0.5f);
                            initPopupWindow();
                        }
                     }else if (lisBean.logoType.equals("weddingCar")){
                        //婚车
                         startActivityForResult(new Intent(getApplicationContext(),SethuncarjinengActivity.class).putExtra("carlist", stbean.carBrandList),202);

                    }else if(lisBean.logoType.equals("other")) {
                        //其他

                    }
                    }
                }
            });


            return convertView;
        }
    };

    /**
     * Ids sent as serveTypeParentIds: the checked non-car rows, rebuilt by isChoicejineng on each
     * confirm.
     */
    private  ArrayList<String> choicejlIds = new ArrayList<>();
    /**
     * Car ids split out of stringIds by isChoicejineng.
     */
    private  ArrayList<String> choicecarIds = new ArrayList<>();
    /**
     * Sex, height and age option ids picked in the popup, rebuilt on each save click.
     */
    private  ArrayList<String> choiceSiyiIds= new ArrayList<>();

    /**
     * Server id of the wedding-car row, filled by isChoicejineng and sent as carServeParentId.
     */
    private  String  huncheIds="";
    /**
     * Server id of the emcee row, filled by isChoicejineng and sent as dictServeParentId.
     */
    private  String  siyiIds="";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_servicetype);
        // Registers with SysApplication's activity list, then applies the immersive status-bar
        // layout.
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the activity is reused, so later reads see the newest
        // extras.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();


        //接收其他页面
        String ms= MyApplication.getStringIds();
        // Car ids, price and the change flag are read from MyApplication and cleared after use, so
        // the same values are not merged twice on the next resume.
        BigDecimal price=MyApplication.getCartPrice();

        String change= MyApplication.getChange();
        // A change flag means replace: stringIds and cartPrice are overwritten by the incoming
        // values. Without the flag, the ids are appended instead.
        if (TextUtil.isValidate(change)) {
            MyApplication.setChange(null);
               if (TextUtil.isValidate(ms)) {
                     stringIds = ms;
                     cartPrice = price;
                 MyApplication.setStringIds(null);
                 MyApplication.setCartPrice(null);
                 // Having car ids means the wedding-car row counts as chosen, so its flag is
                 // forced to "1".
                 for (int i = 0; i < pullData.size(); i++) {
                     if (TextUtil.isValidate(pullData.get(i).logoType) && pullData.get(i).logoType.equals("weddingCar")) {
                         pullData.get(i).ischecked="1";
                     }
                 }
                 adapter.setList(pullData);
                }
        }
        else if (TextUtil.isValidate(ms)){
            MyApplication.setStringIds(null);
            if (TextUtil.isValidate(stringIds))
            stringIds+=","+ms;
            else
                stringIds+=ms;
            // compareTo returning 1 or 0 means price >= cartPrice, so cartPrice keeps the higher
            // value. For example, stored 100 and incoming 80 leaves 100.
            if (price.compareTo(cartPrice)==1||price.compareTo(cartPrice)==0)
                cartPrice = price;
            MyApplication.setCartPrice(null);
            for (int i = 0; i < pullData.size(); i++) {
                if (TextUtil.isValidate(pullData.get(i).logoType) && pullData.get(i).logoType.equals("weddingCar")) {
                    pullData.get(i).ischecked="1";
                }
            }
            adapter.setList(pullData);
        }

    }

    @Override
    protected void initializeData() {
        getTypeData();
    }

    /**
     * Sends a request with an empty data body. The loading dialog shows only while isFirst is
     * true.
     */
    private  void  getTypeData(){
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        reqst.setData("");
        if (isFirst) showLoadingDialog();
        Call<ResResult<Map<String,Object>>> call = apiService.storejinengData(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                // Cleared after the first response, so later calls load without the dialog.
                isFirst=false;
                Log.i("jobnew.jqdiy",  JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                    // The data map is serialized back to JSON and parsed with fastjson into
                    // StorejinengBean, giving typed access to the lists.
                    String  ms=JSON.toJSONString(response.body().getData());
                        stbean  = JSON.parseObject(ms,StorejinengBean.class);

                        if (stbean!=null){
                            // Replaces the list reference, so any rows toggled before this
                            // response are discarded.
                            pullData = stbean.serveTypeParentList;
                            adapter.setList( pullData);
                        }

                    } else {
                        // Shows only the first server error message.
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

    @Override
    protected void initializeViews() {
        ztlview= findViewById(R.id.ztlview);
        // From KitKat up, the spacer view takes the status-bar height so the content starts below
        // the bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ztlview.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        rztype=getIntent().getStringExtra("rztype");

        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("设置技能");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right=(ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);

        pulllistview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // Pull-to-refresh is off, so the refresh callbacks never fire and the list is loaded only
        // through initializeData.
        pulllistview.setMode(PullToRefreshBase.Mode.DISABLED);
        pulllistview.setOnRefreshListener(this);
        // Divider height is in pixels and spaces the rows apart.
        pulllistview.getRefreshableView().setDividerHeight(40);
        pulllistview.setAdapter(adapter);


    }
    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();

                break;
            case R.id.action_right_right:
// Validation also rebuilds the id lists and countPrice, so it must run before the values are sent.
if (!isChoicejineng())
    T.showShort(getApplicationContext(), "请先设置技能！");
                else {

             // Adds the car deposit to the non-car sum. For example, bails 100 and 50 with
             // cartPrice 200 give countPrice 350, while carBail stays 200.
             countPrice=cartPrice.add(countPrice);
                //提交
                saveJineng( MyApplication.getLoginUserBean().authType,
                        MyApplication.getLoginUserBean().storeId,
                        choicejlIds,
                       huncheIds,
                        choicecarIds,
                        siyiIds,
                        choiceSiyiIds,
                        cartPrice,
                        countPrice);
 }
                break;


        }
    }


    /**
     * Rebuilds choicejlIds, choicecarIds, siyiIds, huncheIds and countPrice from the current rows.
     * Returns true when any car id exists or any row is checked. When pullData fails
     * TextUtil.isValidate, it returns false and leaves the lists untouched.
     */
    private  boolean isChoicejineng(){

    boolean flasg=false;
if (TextUtil.isValidate(pullData) ){
    choicejlIds.clear();
    choicecarIds.clear();

    if (TextUtil.isValidate(stringIds)) {
        if (stringIds.indexOf(",")!=-1){
            // Splits on every comma, so "3,7,9" gives three car ids; a value without a comma is
            // added whole.
            for (int i = 0; i <stringIds.split(",").length ; i++) {
                choicecarIds.add(stringIds.split(",")[i]);
            }
        }else{
            choicecarIds.add(stringIds);
        }
   flasg=true;
    }
    // Reset so that repeated confirm taps do not keep adding to the old total.
    countPrice=new BigDecimal("0");
    for (int i = 0; i < pullData.size(); i++) {
        // The emcee and wedding-car row ids are recorded whether or not those rows are checked.
        if (pullData.get(i).logoType.equals("emcee")){
          siyiIds=pullData.get(i).id;
        } else if (pullData.get(i).logoType.equals("weddingCar")) {
            huncheIds=pullData.get(i).id;
        } else if (pullData.get(i).logoType.equals("other")) {
        }

        if (TextUtil.isValidate(pullData.get(i).ischecked)&&pullData.get(i).ischecked.equals("1")) {

            // Checked car rows are left out of the sum and the id list, because car ids and price
            // travel separately in choicecarIds and cartPrice. A bail string that is not a number
            // makes the BigDecimal constructor throw NumberFormatException.
            if (!pullData.get(i).logoType.equals("weddingCar")) {
                BigDecimal ppp=new BigDecimal(pullData.get(i).bail);
                countPrice=countPrice.add(ppp);
                choicejlIds.add(pullData.get(i).id);
            }
flasg=true;
        }
    }
}

        return flasg;
}







    /**
     * Runs whenever the popup closes, whether by save or by a touch outside. It re-enables the
     * emcee row tap, forgets the row and undims the window.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            isfirst1=0;
            countposition=-1;
            backgroundAlpha(1f);
        }
    }


    /**
     * Builds the right-side popup with three option lists bound to stbean.sex, stbean.height and
     * stbean.age. The adapters write check state straight into those beans, so selections persist
     * between openings.
     */
    protected  void initPopupWindow(){
        View popupWindowView=getLayoutInflater().inflate(R.layout.right_popwindow_servicetype, null);
        ListView sex = (ListView) popupWindowView.findViewById(R.id.sex);
        ListView shengao = (ListView) popupWindowView.findViewById(R.id.shengao);
        ListView age = (ListView) popupWindowView.findViewById(R.id.age);
        Button savebtn =(Button)  popupWindowView.findViewById(R.id.savebtn);
        sex.setDividerHeight(0);
        shengao.setDividerHeight(0);
        age.setDividerHeight(0);

        sex.setAdapter(adaptersex);
        shengao.setAdapter(adaptershengao);
        age.setAdapter(adapterage);
        adaptersex.setList(stbean.sex);
        adapterage.setList(stbean.age);
        adaptershengao.setList(stbean.height);

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupWindowView,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
        // Placed at the right edge, shifted 500 px down.
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main,null),
               Gravity.RIGHT, 0, 500);
        backgroundAlpha(0.5f);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new popupDismissListener());
        savebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each flag records whether its group has at least one checked option.
                boolean choicesex=false;
                boolean choiceheight=false;
                boolean choiceage=false;
                if (stbean!=null){
                    // Cleared first, so a second save does not keep ids from an earlier pass.
                    choiceSiyiIds.clear();

                    for (int i = 0; i < stbean.sex.size(); i++) {
                        if (TextUtil.isValidate(stbean.sex.get(i).ischeck)&&stbean.sex.get(i).ischeck.equals("1")){
                            choicesex=true;
                            choiceSiyiIds.add(stbean.sex.get(i).id);
                        }
                    }

                    for (int i = 0; i < stbean.height.size(); i++) {
                        if (TextUtil.isValidate(stbean.height.get(i).ischeck)&&stbean.height.get(i).ischeck.equals("1")){
                            choiceheight=true;
                            choiceSiyiIds.add(stbean.height.get(i).id);
                        }
                    }

                    for (int i = 0; i < stbean.age.size(); i++) {
                        if (TextUtil.isValidate(stbean.age.get(i).ischeck)&&stbean.age.get(i).ischeck.equals("1")){
                            choiceage=true;
                            choiceSiyiIds.add(stbean.age.get(i).id);
                        }
                    }
                }

                // No option at all unchecks the emcee row. The flag is written before dismiss
                // because the dismiss listener resets countposition to -1.
                if (!TextUtil.isValidate(choiceSiyiIds)&&countposition!=-1){
                    pullData.get(countposition).ischecked="0";
                    adapter.setList(pullData);
                    popupWindow.dismiss();
                }else
                if (choicesex&&choiceheight&&choiceage) {
                    pullData.get(countposition).ischecked="1";
                    adapter.setList(pullData);
                    popupWindow.dismiss();
                }else
                  if (!choicesex) T.showShort(getApplicationContext(), "请选择性别！");
               else   if (!choiceheight) T.showShort(getApplicationContext(), "请选择身高！");
         else       if (!choiceage) T.showShort(getApplicationContext(), "请选择年龄！");



            }
        });


        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches on the popup reach its child views.
                return false;
            }
        });
    }
    /**
     * 1 while the emcee popup is open, 0 otherwise.
     */
    private  int isfirst1=0;
    private PopupWindow popupWindow;
    /**
     * Sets the transparency of the activity window behind the popup.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Writing the attributes back is what applies the change; 0.5 is used while the popup is
        // open and 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    /**
     * Sex option list. Each row is a CheckBox whose click writes "1" or "0" back into stbean.sex,
     * so the save button sees the choice without reading the views.
     */
    private BaseListAdapter<KeyandValueBean> adaptersex = new BaseListAdapter<KeyandValueBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.checktxt_item, null);
            }
            final   CheckBox  checkcontent =  ViewHolder.get(convertView, R.id.checkcontent);

            checkcontent.setText(TextUtil.isValidate(stbean.sex.get(position).value)?stbean.sex.get(position).value:"");
            if (TextUtil.isValidate(stbean.sex.get(position).ischeck)&&stbean.sex.get(position).ischeck.equals("1")) {
                checkcontent.setChecked(true);
            }else{
                checkcontent.setChecked(false);}




            checkcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkcontent.isChecked()){
                        stbean.sex.get(position).ischeck="1";
                    }else {
                        stbean.sex.get(position).ischeck="0";
                    }
                    adaptersex.setList(stbean.sex);
                }
            });

            return convertView;
        }
    };

    /**
     * Same pattern as adaptersex, for stbean.age.
     */
    private BaseListAdapter<KeyandValueBean> adapterage = new BaseListAdapter<KeyandValueBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.checktxt_item, null);
            }
            final   CheckBox  checkcontent =  ViewHolder.get(convertView, R.id.checkcontent);

            checkcontent.setText(TextUtil.isValidate(stbean.age.get(position).value)?stbean.age.get(position).value:"");
            if (TextUtil.isValidate(stbean.age.get(position).ischeck)&&stbean.age.get(position).ischeck.equals("1")) {
                checkcontent.setChecked(true);
            }else{
                checkcontent.setChecked(false);}




            checkcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkcontent.isChecked()){
                        stbean.age.get(position).ischeck="1";
                    }else {
                        stbean.age.get(position).ischeck="0";
                    }
                    adapterage.setList(stbean.age);
                }
            });

            return convertView;
        }
    };


    /**
     * Same pattern for stbean.height; its click also calls popupWindow.update to refresh the
     * popup.
     */
    private BaseListAdapter<KeyandValueBean> adaptershengao = new BaseListAdapter<KeyandValueBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.checktxt_item, null);
            }
            final   CheckBox  checkcontent =  ViewHolder.get(convertView, R.id.checkcontent);

            checkcontent.setText(TextUtil.isValidate(stbean.height.get(position).value)?stbean.height.get(position).value:"");
            if (TextUtil.isValidate(stbean.height.get(position).ischeck)&&stbean.height.get(position).ischeck.equals("1")) {
                checkcontent.setChecked(true);
            }else{
                checkcontent.setChecked(false);}




            checkcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkcontent.isChecked()){
                        stbean.height.get(position).ischeck="1";
                    }else {
                        stbean.height.get(position).ischeck="0";
                    }
                    adaptershengao.setList(stbean.height);
                    popupWindow.update();

                }
            });

            return convertView;
        }
    };

    /**
     * Posts the selected skills and deposits under the login user's id. On success it shows a
     * toast, calls Apiconfig.upInfologing with the user id and closes the screen.
     */
    private void saveJineng( String authType, String  storeId,
                            ArrayList<String> serveTypeParentIds, String  carServeParentId,
                            ArrayList<String> carPropertyIds, String dictServeParentId,
                             ArrayList<String> dictId, BigDecimal carBail, BigDecimal totalBail) {

        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        // Keys follow the parameter names: row ids, then the wedding-car row id and car ids, then
        // the emcee row id and option ids, then the car and total deposits.
        Map<String, Object> map = new HashMap<>();
        map.put("authType", authType);
        map.put("storeId", storeId);
        map.put("serveTypeParentIds", serveTypeParentIds);
        map.put("carServeParentId", carServeParentId);
        map.put("carPropertyIds", carPropertyIds);
        map.put("dictServeParentId", dictServeParentId);
        map.put("dictId", dictId);
        map.put("carBail", carBail);
        map.put("totalBail", totalBail);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);

        reqst.setData(map);
        reqst.setInfo(reqstInfo);



        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.saveJineng(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy",  JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String  ms=JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy",ms);
                        T.showShort(getApplicationContext(), "设置技能成功！");
                        Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                        finish();

                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // On every response path the dialog closes after handling; the failure path closes
                // it separately.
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
