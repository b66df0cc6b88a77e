/*
 * Lets the user pick car models from one brand passed in through the intent extra "carlist". Each
 * CarSeriesList is shown as a group, with every group expanded, and each CarPropertyList as a
 * child row with a check icon. Tapping the icon flips that model's ischecked between "1" and "0"
 * in carlist and rebinds the adapter. The confirm action walks the checked models, joins their ids
 * with commas, keeps the largest bail, stores both in MyApplication and calls exitStorefl on
 * SysApplication. setContentview registered this screen there through addStoreflActivity.
 * Selection state lives only in the model objects, not in the views.
 */
package jobnew.jqdiy.activity.setting;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.CarBrandList;
import jobnew.jqdiy.bean.CarPropertyList;
import jobnew.jqdiy.bean.CarSeriesList;

public class ChoicecarActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>{
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private TextView action_right_title;
    private ImageView countcarpic;
    private TextView carnamecount;
    private OrderAdapter adapterorder;
    private PullToRefreshExpandableListView listview;
    private CarBrandList carBrandLists  = new CarBrandList();
    /**
     * Starts as an empty list, so confirming or binding still works when the extra is missing.
     * Otherwise it becomes the brand's own carSeriesList, and toggles write straight into the
     * objects received from the intent.
     */
    private ArrayList<CarSeriesList>carlist=new ArrayList<>();
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_choicecar);
        SysApplication.getInstance().addStoreflActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT>=19){
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        // getSerializableExtra gives null when the extra is absent, which is why the block below
        // is guarded and carlist can keep its empty default.
        carBrandLists = (CarBrandList)getIntent().getSerializableExtra("carlist");

        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("选择车系");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_title=(TextView)findViewById(R.id.action_right_title);
        action_right_title.setText("确定");
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setOnClickListener(this);

        countcarpic=(ImageView)findViewById(R.id.countcarpic);
        carnamecount=(TextView)findViewById(R.id.carnamecount);
        if (carBrandLists!=null){
            carlist=carBrandLists.carSeriesList;
            carnamecount.setText(TextUtil.isValidate(carBrandLists.brandName)?carBrandLists.brandName:"");
            GlideUtils.disPlayimageOther(ChoicecarActivity.this,carBrandLists.imageUrl,countcarpic);
        }
        // The adapter starts with no data; initializeData later passes carlist to setData.
        adapterorder=new OrderAdapter(null);
        listview = (PullToRefreshExpandableListView) findViewById(R.id.pulllistview);
        //设置拖动刷新
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.getRefreshableView().setDividerHeight(4);
        // A null group indicator removes the default expand arrow; groups are expanded in code by
        // setData.
        listview.getRefreshableView().setGroupIndicator(null);
        listview.setOnRefreshListener(this);
        //设置适配器获取数据
        listview.getRefreshableView().setAdapter(adapterorder);
    }

    @Override
    protected void initializeData() {
        // setData also expands every group, so all models are visible without tapping a series.
        adapterorder.setData(carlist);
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                String stringIds="";
                // Starts at zero, so a bail that is zero or higher replaces it and a negative bail
                // never does.
                BigDecimal cartPrice=new BigDecimal("0");

                if (TextUtil.isValidate(carlist)){
                    for (int i = 0; i <carlist.size() ; i++) {
                        // A series may have a null carPropertyList; the adapter treats an empty
                        // one as having no children, and this loop skips a null one likewise.
                        for (int j = 0; carlist.get(i).carPropertyList != null && j < carlist.get(i).carPropertyList.size(); j++) {
                            // Only an ischecked of exactly "1" counts; null, empty or any other
                            // value is treated as unchecked.
                            if (TextUtil.isValidate(carlist.get(i).carPropertyList.get(j).ischecked)&&carlist.get(i).carPropertyList.get(j).ischecked.equals("1")){
                                if (TextUtil.isValidate(carlist.get(i).carPropertyList.get(j).bail)) {
                                    BigDecimal a = new BigDecimal(carlist.get(i).carPropertyList.get(j).bail);
                                    // Keeps the largest bail among checked models. With checked
                                    // bails "100", "250" and "80", cartPrice goes 0 → 100 → 250
                                    // and stays 250. An equal value simply replaces it with the
                                    // same amount.
                                    if (a.compareTo(cartPrice) == 1 || a.compareTo(cartPrice) == 0) {
                                        cartPrice = a;
                                    }
                                }
                                // The first id is added without a separator and later ones with a
                                // leading comma. Checked ids 12, 15 and 20 give "12,15,20".
                                if (TextUtil.isValidate(stringIds)){
                                    stringIds=stringIds+","+carlist.get(i).carPropertyList.get(j).id;
                                }else {
                                    stringIds=stringIds+carlist.get(i).carPropertyList.get(j).id;
                                }

                            }
                        }

                    }
                }


                // With nothing checked, the screen stays open and shows a toast; otherwise the
                // joined ids and the maximum bail are stored in MyApplication before exitStorefl
                // runs.
                if (TextUtil.isValidate(stringIds)){
                    MyApplication.setCartPrice(cartPrice);
                    MyApplication.setStringIds(stringIds);
                    SysApplication.getInstance().exitStorefl();
                }else {
                    T.showShort(getApplicationContext(),"请选择汽车品牌系列！");
                }

                break;
        }
    }

    // 刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }
    // 加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    /**
     * mdata is the list being shown; after setData(carlist) it is the same list object as the
     * activity's carlist.
     */
    private class OrderAdapter extends BaseExpandableListAdapter {
        ArrayList<CarSeriesList> mdata;

        public OrderAdapter(ArrayList<CarSeriesList> ls) {
            mdata = ls;

        }

        /**
         * Rebinds and then expands each group again. Expansion state lives in the list view, so
         * calling this after every toggle keeps all groups open.
         */
        public void setData(ArrayList<CarSeriesList> ls) {
            mdata=ls;
            notifyDataSetChanged();
            // mdata may be null here; getGroupCount then gives 0.
            for (int i = 0; i <getGroupCount() ; i++) {
                listview.getRefreshableView().expandGroup(i);
            }
        }
        @Override
        public int getGroupCount() {
            return TextUtil.isValidate(mdata)?mdata.size():0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose property list is null or empty reports zero children; mdata itself is
            // non-null here because this is only asked for groups that getGroupCount reported.
            return TextUtil.isValidate(mdata.get(groupPosition).carPropertyList)?mdata.get(groupPosition).carPropertyList.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mdata.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mdata.get(groupPosition).carPropertyList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.car_group_item, null);
            TextView groupitem = ViewHolder.get(convertView,R.id.groupitem);
            CarSeriesList carSeriesList=mdata.get(groupPosition);
            groupitem.setText(TextUtil.isValidate(carSeriesList.carSeriesName)?carSeriesList.carSeriesName:"");
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.car_child_item, null);

            ImageView carpic=ViewHolder.get(convertView,R.id.carpic);
            ImageView ischoice=ViewHolder.get(convertView,R.id.ischoice);

            TextView carname=ViewHolder.get(convertView,R.id.carname);
            TextView carprice=ViewHolder.get(convertView,R.id.carprice);

            View botomlin=ViewHolder.get(convertView,R.id.botomlin);
            // Final so the click listener below reads this child's current ischecked value.
            final CarPropertyList carPropertyList=mdata.get(groupPosition).carPropertyList.get(childPosition);
            carname.setText(TextUtil.isValidate(carPropertyList.carName)?carPropertyList.carName:"");
            carprice.setText(TextUtil.isValidate(carPropertyList.carPrice)?carPropertyList.carPrice:"");
            GlideUtils.disPlayimageOther(ChoicecarActivity.this,carPropertyList.carImageUrl,carpic);
            if (TextUtil.isValidate(carPropertyList.ischecked)&&carPropertyList.ischecked.equals("1")){
                ischoice.setImageResource(R.mipmap.icon_pay_choice);
            }else {
                ischoice.setImageResource(R.mipmap.icon_pay_nochioce);
            }
            // Hides the divider under the last child of each group and shows it on the others,
            // since recycled rows may carry either state.
            if (childPosition==mdata.get(groupPosition).carPropertyList.size()-1){
                botomlin.setVisibility(View.GONE);
            }else {
                botomlin.setVisibility(View.VISIBLE);
            }
            // The current value is read from the captured model but written through carlist at the
            // same positions; after setData(carlist) both refer to the same object.
            ischoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(carPropertyList.ischecked)&&carPropertyList.ischecked.equals("1")){
                        carlist.get(groupPosition).carPropertyList.get(childPosition).ischecked="0";
                    }else {
                        carlist.get(groupPosition).carPropertyList.get(childPosition).ischecked="1";
                    }
                    // Passing the same list again triggers notifyDataSetChanged, so every check
                    // icon is redrawn from the updated ischecked values.
                    adapterorder.setData(carlist);
                }
            });
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows themselves do not react to selection; a model is chosen only through the
            // ischoice icon's own click listener.
            return false;
        }
    }

}
