/*
 * Shows the cars already chosen, grouped by car series, and lets the user untick or retick each
 * one before confirming. initializeViews reads a brand list and a comma-separated id string from
 * the intent. getListdata keeps only the series and car entries whose id appears in that string
 * and marks them checked. The expandable list then shows every group expanded and not collapsible.
 * Tapping a car's choice icon flips its ischecked flag and rebinds the list. Confirm gathers the
 * ids still checked and the largest bail among them, stores these with a change flag "1" in
 * MyApplication, and finishes.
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

/**
 * Description：已选择车辆详情
 */
public class CheckHuncheActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>{

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private OrderAdapter adapterorder;
    private PullToRefreshExpandableListView listview;
    /**
     * Filtered series list built by getListdata; the adapter, the toggle handler and the confirm
     * button all read and mutate this same list.
     */
    private ArrayList<CarSeriesList> carBrandLists=new ArrayList<>();
    private TextView action_right_title;
    /**
     * Comma-separated ids of the cars chosen before this screen opened.
     */
    private String Stringid;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_check_hunche);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview= (View) findViewById(R.id.ztlview);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ArrayList<CarBrandList> data= (ArrayList<CarBrandList>) getIntent().getSerializableExtra("carlist");
        // Stringid has to be read before getListdata runs, because getListdata reads this.Stringid
        // rather than taking it as a parameter.
        Stringid=getIntent().getStringExtra("Stringid");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on= (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("已选婚车");
        acbar_back_on= (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_title= (TextView) findViewById(R.id.action_right_title);
        action_right_title.setText("确定");
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setOnClickListener(this);
        carBrandLists=getListdata(data);
        // The adapter starts with null data, and getGroupCount reports 0 until setData is called.
        adapterorder=new OrderAdapter(null);
        listview= (PullToRefreshExpandableListView) findViewById(R.id.pulllistview);
        // Pull-to-refresh is disabled, so the empty refresh callbacks below never do anything.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.getRefreshableView().setDividerHeight(0);
        listview.getRefreshableView().setGroupIndicator(null);
        listview.setOnRefreshListener(this);
        // Returning true consumes every group click, so the groups that setData expands can never
        // be collapsed.
        listview.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The adapter is attached before setData because setData expands groups on this list view.
        listview.getRefreshableView().setAdapter(adapterorder);
        adapterorder.setData(carBrandLists);
    }

    /**
     * Returns an empty list when Stringid or data is not valid. Brands are flattened away: each
     * matching series becomes a new CarSeriesList with only its id and name. Its children are the
     * original CarPropertyList objects, not copies, with ischecked set to "1". Series with no
     * match are dropped. Example: series S1 with cars 12 and 15, and S2 with car 40, with Stringid
     * "12,30", gives one group S1 holding car 12.
     */
    private ArrayList<CarSeriesList> getListdata(ArrayList<CarBrandList> data) {
        ArrayList<CarSeriesList> resultlist=new ArrayList<>();
        if(TextUtil.isValidate(this.Stringid)&&TextUtil.isValidate(data)){
            for(int i=0;i<data.size();i++){
                if(TextUtil.isValidate(data.get(i).carSeriesList)){
                    for(int j=0;j<data.get(i).carSeriesList.size();j++){
                        if(TextUtil.isValidate(data.get(i).carSeriesList.get(j).carPropertyList)){
                            CarSeriesList newData=new CarSeriesList();
                            newData.id=data.get(i).carSeriesList.get(j).id;
                            newData.carSeriesName=data.get(i).carSeriesList.get(j).carSeriesName;
                            ArrayList<CarPropertyList> carPropertyList=new ArrayList<>();
                            for(int k=0;k<data.get(i).carSeriesList.get(j).carPropertyList.size();k++){
                                String mid=data.get(i).carSeriesList.get(j).carPropertyList.get(k).id;
                                System.out.print(mid);
                                // This is an exact match against the comma-separated ids. With
                                // Stringid "12,30", only "12" and "30" match.
                                if((","+Stringid+",").indexOf(","+mid+",")!=-1){
                                    data.get(i).carSeriesList.get(j).carPropertyList.get(k).ischecked="1";
                                    carPropertyList.add(data.get(i).carSeriesList.get(j).carPropertyList.get(k));
                                }
                            }
                            if(TextUtil.isValidate(carPropertyList)){
                                newData.carPropertyList=carPropertyList;
                                resultlist.add(newData);
                            }
                        }
                    }

                }
            }
        }
        return resultlist;
    }


    @Override
    protected void initializeData() {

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
                // Ids are joined with commas in list order, group by group. Only entries whose
                // ischecked equals "1" count.
                String  stringIds="";
                // cartPrice starts at zero and ends as the largest bail among checked cars. For
                // bails "200", "500.5" and "300" it becomes 500.5. A checked car with no bail
                // leaves it unchanged.
                BigDecimal cartPrice=new BigDecimal("0");
                if(TextUtil.isValidate(carBrandLists)){
                    for(int i=0;i<carBrandLists.size();i++){
                        // carPropertyList is never null here, because getListdata only adds series
                        // that have at least one matching car.
                        for(int j=0;j<carBrandLists.get(i).carPropertyList.size();j++){
                          if(TextUtil.isValidate(carBrandLists.get(i).carPropertyList.get(j).ischecked)&&carBrandLists.get(i).carPropertyList.get(j).ischecked.equals("1")){
                              if(TextUtil.isValidate(carBrandLists.get(i).carPropertyList.get(j).bail)){
                                  BigDecimal bailPrice=new BigDecimal(carBrandLists.get(i).carPropertyList.get(j).bail);
                                  // compareTo returning 1 or 0 means bailPrice is at least the
                                  // current maximum.
                                  if(bailPrice.compareTo(cartPrice) == 1|| bailPrice.compareTo(cartPrice) == 0){
                                      cartPrice=bailPrice;
                                  }
                              }
                              if(TextUtil.isValidate(stringIds)){
                                  stringIds+=","+carBrandLists.get(i).carPropertyList.get(j).id;
                              }else{
                                  stringIds+=carBrandLists.get(i).carPropertyList.get(j).id;
                              }
                          }
                        }
                    }
                }
               // If every car was unticked, the user gets a toast and stays on the screen, and
               // MyApplication is left untouched.
               if(TextUtil.isValidate(stringIds)){
                   MyApplication.setCartPrice(cartPrice);
                   MyApplication.setStringIds(stringIds);
                   MyApplication.setChange("1");
                   finish();
                }else{
                   T.showShort(getApplicationContext(),"请选择汽车品牌系列！");
               }
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }


    /**
     * Two-level adapter: car series are groups and their cars are children. Every id is 0 and ids
     * are not stable, so positions are the only identity.
     */
    private class OrderAdapter extends BaseExpandableListAdapter {
        ArrayList<CarSeriesList> mdata;

        public OrderAdapter(ArrayList<CarSeriesList> data) {
            this.mdata = data;
            this.notifyDataSetChanged();
        }

        /**
         * After notifying, every group is expanded; because each toggle calls this again, all
         * groups stay open.
         */
        public void setData(final ArrayList<CarSeriesList> data) {
            this.mdata = data;
            this.notifyDataSetChanged();
            if (TextUtil.isValidate(data)) {
                for (int i = 0; i < data.size(); i++) {
                    ((ExpandableListView) listview.getRefreshableView()).expandGroup(i);
                }
            }
        }

        @Override
        public int getGroupCount() {
            return TextUtil.isValidate(mdata) ? mdata.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes mdata is non-null whenever groups exist, which holds since getGroupCount
            // returns 0 for null data.
            return TextUtil.isValidate(mdata.get(groupPosition).carPropertyList) ? mdata.get(groupPosition).carPropertyList.size() : 0;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.car_group_item, null);
            }
            TextView groupitem = ViewHolder.get(convertView, R.id.groupitem);
            CarSeriesList carSeriesList = mdata.get(groupPosition);
            groupitem.setText(TextUtil.isValidate(carSeriesList.carSeriesName) ? carSeriesList.carSeriesName : "");
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.car_child_item, null);
            }
            ImageView carpic = ViewHolder.get(convertView, R.id.carpic);
            final ImageView ischoice = ViewHolder.get(convertView, R.id.ischoice);
            TextView carname = ViewHolder.get(convertView, R.id.carname);
            TextView carprice = ViewHolder.get(convertView, R.id.carprice);
            View botomlin = ViewHolder.get(convertView, R.id.botomlin);
            final CarPropertyList carPropertyList = mdata.get(groupPosition).carPropertyList.get(childPosition);
            carname.setText(TextUtil.isValidate(carPropertyList.carName) ? carPropertyList.carName : "");
            carprice.setText(TextUtil.isValidate(carPropertyList.carPrice) ? carPropertyList.carPrice : "");
            GlideUtils.disPlayimageOther(CheckHuncheActivity.this, carPropertyList.carImageUrl, carpic);
            if (TextUtil.isValidate(carPropertyList.ischecked) && carPropertyList.ischecked.equals("1")) {
                ischoice.setImageResource(R.mipmap.icon_pay_choice);
            } else {
                ischoice.setImageResource(R.mipmap.icon_pay_nochioce);
            }

            // The bottom divider is hidden under the last car of each group.
            if (childPosition == mdata.get(groupPosition).carPropertyList.size() - 1) {
                botomlin.setVisibility(View.GONE);
            } else {
                botomlin.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind because rows are recycled. The captured
            // positions index carBrandLists, which is the same list as mdata once
            // setData(carBrandLists) has run. A "1" flips to "0", and any other value flips to
            // "1".
            ischoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(carPropertyList.ischecked) && carPropertyList.ischecked.equals("1")) {
                        carBrandLists.get(groupPosition).carPropertyList.get(childPosition).ischecked = "0";
                    } else {
                        carBrandLists.get(groupPosition).carPropertyList.get(childPosition).ischecked = "1";
                    }
                    adapterorder.setData(carBrandLists);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows themselves are not selectable; a car is toggled only through its choice icon.
            return false;
        }
    }

}
