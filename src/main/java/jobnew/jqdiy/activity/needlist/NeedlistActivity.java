/*
 * Shows a filter screen and hands the chosen filters back to the caller as result extras. Service
 * categories come from the server into a grid where each tap flips an item's ischecked flag. A
 * range seek bar sets minx and maxx, and a popup with three linked wheels picks a province, city
 * and district from the cached address tree. setContentview must run before initializeViews,
 * because it fills myearlist and the name-keyed lookup maps that initPopwindow reads. The
 * stringyear, stringmonth and stringday fields track the labels under the wheels, and the
 * confirmed indices store the positions saved when the popup is confirmed; the qure button later
 * reads those indices.
 */
package jobnew.jqdiy.activity.needlist;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.UpServiceBean;
import jobnew.jqdiy.bean.UpserviceLeibieBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.RangeSeekBar;
import jobnew.jqdiy.view.wheelviewadd.ArrayWheelAdapter;
import jobnew.jqdiy.view.wheelviewadd.OnWheelChangedListener;
import jobnew.jqdiy.view.wheelviewadd.WheelView;

import retrofit2.Call;
import retrofit2.Response;

public class NeedlistActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView action_right_title;
    private TextView minvalue;
    private TextView maxvalue;
    private TextView diqu;
    private RelativeLayout shuangxiangsekbar;

    /**
     * Address tree as three nested levels of AddressBean.list. The popup and the region extras are
     * only used when it holds data.
     */
    private ArrayList<AddressBean> adresslist;
    private PopupWindow popupWindow;
    private View ztlview;
    /**
     * These three fields are not read or written anywhere in this class.
     */
    private int mcuryear = 0;
    private int mcurmonth = 0;
    private int mcurday = 0;

    protected WheelView wv_1;
    protected WheelView wv_2;
    protected WheelView wv_3;

    protected String[] myearlist;
    /**
     * Maps a top-level areaName to the names of its children. Keys are names only, so two parents
     * with the same name keep the last one written.
     */
    protected Map<String, String[]> mmonthlist = new HashMap<String, String[]>();
    /**
     * Maps a second-level areaName to its district names. Keys are names only, so a city name used
     * under two provinces keeps the districts of the last one scanned.
     */
    protected Map<String, String[]> mdaylist = new HashMap<String, String[]>();
    /**
     * Maps a district name to its parentId. A duplicate district name overwrites the earlier
     * entry.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * Labels currently under wheels 1, 2 and 3. The wheel listeners keep them in step, and
     * showSelectedResult joins them into the diqu text.
     */
    protected String stringyear = "";
    protected String stringmonth = "";
    protected String stringday = "";
    protected String mCurrentZipCode = "";
    private GridView gridviewp;
    private UpServiceBean upServiceBean;
    private ArrayList<UpserviceLeibieBean> listData = new ArrayList<>();

    /**
     * Wheel positions saved when the popup is confirmed. The qure button uses them to read region
     * ids back out of adresslist, so both buttons must index the same tree.
     */
    private int positoncompany;
    private int confirmedProvince = 0;
    private int confirmedCity = 0;
    private int confirmedDistrict = 0;
    /**
     * The defaults match the seek bar's 0..100 range, so if the bar is never moved the result
     * carries 0 and 1000000.
     */
    private int minx = 0;
    private int maxx = 100;

    private BaseListAdapter<UpserviceLeibieBean> adapter = new BaseListAdapter<UpserviceLeibieBean>(null) {

        // Builds one category cell and colours it by its ischecked flag: "1" means selected, and
        // any other value or null means not selected.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.needlist_gridview_item, null);
            }
            TextView titlecontent = (TextView) ViewHolder.get(convertView, R.id.titlecontent);
            titlecontent.setText(TextUtil.isValidate(mAdapterDatas.get(position).name) ? mAdapterDatas.get(position).name : "");
            if (TextUtil.isValidate(mAdapterDatas.get(position).ischecked) && mAdapterDatas.get(position).ischecked.equals("1")) {
                titlecontent.setTextColor(getResources().getColor(R.color.white));
                titlecontent.setBackgroundResource(R.drawable.btn_kongto_action_action);
            } else {
                titlecontent.setTextColor(getResources().getColor(R.color.txt99));
                titlecontent.setBackgroundResource(R.drawable.btn_kongto_action_kong);
            }
            // The click sets the flag on listData as well as on the adapter's item, because
            // getChoiceId reads listData. Passing listData back to setList then refreshes the
            // grid.
            titlecontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mAdapterDatas.get(position).ischecked) && mAdapterDatas.get(position).ischecked.equals("1")) {
                        listData.get(position).ischecked = "0";
                        mAdapterDatas.get(position).ischecked = "0";
                    } else {
                        listData.get(position).ischecked = "1";
                        mAdapterDatas.get(position).ischecked = "1";
                    }
                    adapter.setList(listData);
                }
            });
            return convertView;
        }

    };

    @Override
    protected void setContentview() {
        // The address arrays and maps are built here, before initializeViews, because
        // initPopwindow needs myearlist.
        setContentView(R.layout.activity_needlist);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        adresslist = MyApplication.getAdresslist();
        if (TextUtil.isValidate(adresslist)) {
            initProvinceDatas();
        }
    }

    /**
     * 地址数据解析
     */
    protected void initProvinceDatas() {
        // Two passes. The first seeds the default labels from the first entry at each level. The
        // second builds the name arrays and lookup maps for every level. If anything throws, the
        // trace is printed and the maps keep whatever was filled so far.
        try {
            if (TextUtil.isValidate(adresslist)) {
                stringyear = adresslist.get(0).areaName;
                List<AddressBean> monthli = adresslist.get(0).list;
                if (TextUtil.isValidate(monthli)) {
                    stringmonth = monthli.get(0).areaName;
                    List<AddressBean> dayli = monthli.get(0).list;
                    // The district level is only read when the first city has districts.
                    if (TextUtil.isValidate(dayli)) {
                        stringday = dayli.get(0).areaName;
                        mCurrentZipCode = dayli.get(0).parentId;
                    }

                }
            }

            // A province with no valid child list gets no mmonthlist entry. The wheels then fall
            // back to a one-element blank array.
            if (TextUtil.isValidate(adresslist)) {
                myearlist = new String[adresslist.size()];
                for (int i = 0; i < adresslist.size(); i++) {
                    myearlist[i] = adresslist.get(i).areaName;
                    //月份
                    if (TextUtil.isValidate(adresslist.get(i).list)) {
                        List<AddressBean> month = adresslist.get(i).list;
                        String[] cityNames = new String[month.size()];
                        for (int j = 0; j < month.size(); j++) {
                            cityNames[j] = month.get(j).areaName;
                            //日
                            if (TextUtil.isValidate(month.get(j).list)) {
                                List<AddressBean> districtList = month.get(j).list;
                                String[] distrinctNameArray = new String[districtList.size()];
                                AddressBean[] distrinctArray = new AddressBean[districtList.size()];
                                for (int k = 0; k < districtList.size(); k++) {
                                    // Each district's name and parentId are copied into a fresh
                                    // bean, and its name is also stored in mZipcodeDatasMap.
                                    AddressBean districtModel = new AddressBean();
                                    districtModel.areaName = districtList.get(k).areaName;
                                    districtModel.parentId = districtList.get(k).parentId;
                                    mZipcodeDatasMap.put(districtList.get(k).areaName, districtList.get(k).parentId);
                                    distrinctArray[k] = districtModel;
                                    distrinctNameArray[k] = districtModel.areaName;
                                }
                                mdaylist.put(cityNames[j], distrinctNameArray);
                            }
                        }
                        mmonthlist.put(adresslist.get(i).areaName, cityNames);
                    }
                }
            } else {
                myearlist = new String[0];
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KitKat and later, the spacer view is sized to the status bar height so that the
        // coloured bar sits under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("需求列表");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setText("重设");
        action_right_title.setVisibility(View.GONE);
        action_right_title.setOnClickListener(this);
        diqu = (TextView) findViewById(R.id.diqu);
        minvalue = (TextView) findViewById(R.id.minvalue);
        maxvalue = (TextView) findViewById(R.id.maxvalue);
        shuangxiangsekbar = (RelativeLayout) findViewById(R.id.shuangxiangsekbar);
        // The seek bar is created in code with a fixed 0..100 range and added to the
        // shuangxiangsekbar container.
        RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 100, this);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                minx = minValue;
                maxx = maxValue;
                if (minx == 0) {
                    minvalue.setText("0");
                } else {
                    minvalue.setText(minx + "万");
                }
                if (maxx == 0) {
                    maxvalue.setText("0");
                } else {
                    maxvalue.setText(maxx + "万");
                }
            }
        });
        shuangxiangsekbar.addView(seekBar);
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        gridviewp.setHorizontalSpacing(20);
        gridviewp.setSelector(new BitmapDrawable());
        gridviewp.setAdapter(adapter);

        // The popup is built only when address data exists. The choicecity click checks adresslist
        // again before showing it.
        if (TextUtil.isValidate(adresslist)) {
            initPopwindow();
        }
    }

    /**
     * 根据当前的城市，更新其区
     */
    private void updateAreas() {
        // Reads the city from wheel 2's current position within the current province's array. It
        // then resets wheel 3 to the first district and sets stringday to match. A city with no
        // districts gets a single blank entry so the wheel is never empty.
        int pCurrent = wv_2.getCurrentItem();
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[pCurrent];
        }
        String[] areas = mdaylist.get(stringmonth);

        if (TextUtil.isValidate(mdaylist.get(stringmonth))) {
            stringday = mdaylist.get(stringmonth)[0];
        }
        if (areas == null) {
            areas = new String[]{""};
        }
        wv_3.setViewAdapter(new ArrayWheelAdapter<String>(NeedlistActivity.this, areas));
        wv_3.setCurrentItem(0);
    }


    /**
     * 根据当前的省，更新其市
     */
    private void updateCities() {
        // Takes the province from wheel 1. Wheel 2 is reset to position 0 before updateAreas runs,
        // so updateAreas reads the first city of the new province and not a stale index.
        int pCurrent = wv_1.getCurrentItem();
        stringyear = myearlist[pCurrent];

        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(NeedlistActivity.this, cities));
        wv_2.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 获取选择的结果
     */
    private void showSelectedResult() {
        // Adds each lower label only if the tree has children at the current wheel positions. For
        // example, a province with no cities shows only stringyear. The three wheel positions are
        // saved at the same time for the qure button.
        if (TextUtil.isValidate(adresslist)) {
            String address = "";
            address = address + stringyear;
            if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list)) {
                address = address + stringmonth;
                if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list.get(wv_2.getCurrentItem()).list)) {
                    address = address + stringday;
                }
            }
            confirmedProvince = wv_1.getCurrentItem();
            confirmedCity = wv_2.getCurrentItem();
            confirmedDistrict = wv_3.getCurrentItem();
            diqu.setText(address);
        } else {
            // This branch runs only if the address list is empty or missing when the user
            // confirms.
            T.showShort(getApplicationContext(), "数据异常，请稍后重试！");
            Apiconfig.getAddress();
        }
    }

    private void initPopwindow() {
        View view = getLayoutInflater().inflate(R.layout.wheelview_address_layout, null);
        TextView tv_date_cancle = (TextView) view.findViewById(R.id.tv_date_cancle);
        TextView tv_date_sure = (TextView) view.findViewById(R.id.tv_date_sure);
        ImageView outside = (ImageView) view.findViewById(R.id.outside);

        wv_1 = (WheelView) view.findViewById(R.id.wv_1);
        wv_2 = (WheelView) view.findViewById(R.id.wv_2);
        wv_3 = (WheelView) view.findViewById(R.id.wv_3);

        // The wheels cascade: changing wheel 1 rebuilds wheel 2, which rebuilds wheel 3, and each
        // change calls popupWindow.update().
        wv_1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
                popupWindow.update();
            }
        });
        wv_2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
                popupWindow.update();
            }
        });
        wv_3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes the district array of the current stringmonth. mCurrentZipCode
                // is then looked up by that district's name.
                if (TextUtil.isValidate(mdaylist.get(stringmonth))) {
                    stringday = mdaylist.get(stringmonth)[newValue];
                    mCurrentZipCode = mZipcodeDatasMap.get(stringday);
                }
                popupWindow.update();
            }
        });

        wv_1.setVisibleItems(7);
        wv_2.setVisibleItems(7);
        wv_3.setVisibleItems(7);
        // Sets the initial state the same way updateCities and updateAreas do, but without the
        // listeners. Wheel 1's starting position picks the province. myearlist must be non-empty
        // here, which the adresslist check before this call is meant to ensure.
        wv_1.setViewAdapter(new ArrayWheelAdapter<String>(NeedlistActivity.this, myearlist));
        int pCurrent = wv_1.getCurrentItem();
        stringyear = myearlist[pCurrent];

        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(NeedlistActivity.this, cities));
        wv_2.setCurrentItem(0);
        int areaCurrent = wv_2.getCurrentItem();
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[areaCurrent];
        }

        String[] areas = mdaylist.get(stringmonth);
        if (areas == null) {
            areas = new String[]{""};
        }
        wv_3.setViewAdapter(new ArrayWheelAdapter<String>(NeedlistActivity.this, areas));
        // A full-screen, focusable popup with a background drawable, so touches outside it can
        // dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();

        // Each of the three dismiss paths puts back the spacer colour that choicecity darkens when
        // it shows the popup. Only the sure button applies the selection.
        tv_date_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                }
            }
        });
        tv_date_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                    showSelectedResult();
                }
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                }
            }
        });

    }

    @Override
    protected void initializeData() {
        getData();
    }


    /**
     * 上门服务列表数据
     */
    private void getData() {
        // The request carries the logged-in user's id in its info and the user's storeId as its
        // data. The loading dialog is closed on both the response path and the failure path.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(MyApplication.getLoginUserBean().storeId);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.upLoadServiceleibie(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // isFirst is inherited from BaseActivity and is cleared on any response, whether
                // it succeeds or fails.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        // The data map is re-serialised to JSON and parsed into UpServiceBean. Its
                        // stList replaces listData, so any earlier check marks are lost.
                        upServiceBean = JSON.parseObject(ms, UpServiceBean.class);
                        listData = upServiceBean.stList;
                        if (TextUtil.isValidate(listData)) {
                            // Only the first entry whose logoType is "weddingPlan" is removed. The
                            // break stops the loop right after removal, so shifting indices do not
                            // cause entries to be skipped.
                            for (int i = 0; i < listData.size(); i++) {
                                if (listData.get(i).logoType.equals("weddingPlan")) {
                                    listData.remove(i);
                                    break;
                                }
                            }
                        }
                        adapter.setList(listData);
                    } else {
                        // On a business-level failure, the first error string from the response
                        // header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.choicecity).setOnClickListener(this);
        findViewById(R.id.qure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.qure:
                Intent intent = new Intent();
                // leimuId is added only when at least one category is checked.
                if (TextUtil.isValidate(getChoiceId())) {
                    intent.putExtra("leimuId", getChoiceId());
                }
                // The seek bar values are multiplied by 10000, so a range of 5..30 sends minmoney
                // 50000 and maxmoney 300000.
                intent.putExtra("minmoney", minx * 10000);
                intent.putExtra("maxmoney", maxx * 10000);
                // Region ids are only sent after a region has been confirmed, which is when diqu
                // holds text. The ids come from the wheel positions saved at that confirmation, so
                // province, city and district extras are added only as deep as the address tree goes.
                if (TextUtil.isValidate(diqu.getText().toString().trim()) && TextUtil.isValidate(adresslist)) {
                    intent.putExtra("province", adresslist.get(confirmedProvince).id);
                    if (TextUtil.isValidate(adresslist.get(confirmedProvince).list)) {
                        intent.putExtra("city", adresslist.get(confirmedProvince).list.get(confirmedCity).id);
                        if (TextUtil.isValidate(adresslist.get(confirmedProvince).list.get(confirmedCity).list)) {
                            intent.putExtra("district", adresslist.get(confirmedProvince).list.get(confirmedCity).list.get(confirmedDistrict).id);
                        }
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.choicecity:
                if (!TextUtil.isValidate(adresslist)) {
                    T.showShort(getApplicationContext(), "地区数据异常！");
                    Apiconfig.getAddress();
                } else {
                    // popupWindow is null when no address data existed at startup, and then the
                    // click does nothing.
                    if (popupWindow != null) {
                        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolora0));
                        popupWindow.showAtLocation(diqu, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
        }
    }

    /**
     * 获取筛选的需求分类id
     */
    private String getChoiceId() {
        // Joins the ids of the checked categories with commas, in list order. For example, if
        // items with ids 3 and 7 are checked, the result is "3,7". If none are checked, the result
        // is the empty string.
        String stringid = "";
        for (int i = 0; i < listData.size(); i++) {
            if (TextUtil.isValidate(listData.get(i).ischecked) && listData.get(i).ischecked.equals("1")) {
                if (TextUtil.isValidate(stringid)) {
                    stringid = stringid + "," + listData.get(i).id;
                } else {
                    stringid = stringid + listData.get(i).id;
                }
            }
        }
        return stringid;
    }

}
