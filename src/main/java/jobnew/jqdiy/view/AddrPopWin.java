/*
 * Shows a popup with three linked wheels for choosing province, city and district from an
 * AddressInfo tree. setAddrBean flattens the tree into a province list plus index-keyed maps for
 * cities and districts, then fills the wheels. It has to run before the confirm button is pressed,
 * since confirm reads those maps. Wheel listeners track the chosen indices in item1, item2 and
 * item3 and reload the lower wheels when a higher one changes. Confirm passes the indices and the
 * joined names to AddrSelect, and both buttons dismiss the popup.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.AddressInfo;

public class AddrPopWin extends NewPopupWindow {
    private TextView tv_sure, tv_cancel;
    private WheelView loopView1, loopView2, loopView3;
    /**
     * Indices of the current province, city and district; the lower ones reset to 0 whenever a
     * higher wheel changes.
     */
    private int item1, item2, item3;
    /**
     * Province names in wheel order; citydata and areaData are keyed by the same index.
     */
    private List<String> privocedata;
    private Map<Integer, List<String>> citydata;
    /**
     * Districts keyed first by province index, then by city index; a province or city without a
     * valid child list has no key.
     */
    private Map<Integer, Map<Integer, List<String>>> areaData;

    public AddrPopWin(Context context) {
        super(context);
        initView();
    }

    public AddrPopWin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddrPopWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AddrPopWin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Receiver of the confirmed choice; if it is null, confirm only dismisses the popup.
     */
    private AddrSelect addrSelect;

    public AddrSelect getAddrSelect() {
        return addrSelect;
    }

    public void setAddrSelect(AddrSelect addrSelect) {
        this.addrSelect = addrSelect;
    }

    public interface AddrSelect {
        /**
         * item1 to item3 are wheel indices, and address is the province, city and district names
         * joined with no separator.
         */
        void finish(int item1, int item2, int item3, String address);
    }

    /**
     * Builds the content view once per constructor; the wheels stay empty until setAddrBean
     * supplies data.
     */
    private void initView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_addr, null);
        this.loopView1 = (WheelView) view.findViewById(R.id.loop1);
        this.loopView2 = (WheelView) view.findViewById(R.id.loop2);
        this.loopView3 = (WheelView) view.findViewById(R.id.loop3);
        loopView1.setSkin(WheelView.Skin.Holo);
        loopView2.setSkin(WheelView.Skin.Holo);
        loopView3.setSkin(WheelView.Skin.Holo);
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextSize = 16;
        wheelViewStyle.textSize = 14;
        loopView1.setStyle(wheelViewStyle);
        loopView2.setStyle(wheelViewStyle);
        loopView3.setStyle(wheelViewStyle);
        this.tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        this.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addrSelect != null) {
                    // A province or city with no entry in citydata or areaData adds an empty part.
                    List<String> cities = citydata.get(item1);
                    Map<Integer, List<String>> quMap = areaData.get(item1);
                    List<String> areas = quMap == null ? null : quMap.get(item2);
                    String city = cities != null && item2 < cities.size() ? cities.get(item2) : "";
                    String area = areas != null && item3 < areas.size() ? areas.get(item3) : "";
                    // Example: with item1 2, item2 1 and item3 0, the address is privocedata[2] +
                    // cities[1] + areas[0].
                    addrSelect.finish(item1, item2, item3, privocedata.get(item1) + city + area);
                }
                dismiss();
            }
        });
        loopView1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                item1 = position;
                // Changing the province invalidates the old city and district indices, so both
                // reset to 0 before the lower wheels reload.
                item2 = 0;
                item3 = 0;
                try {
                    loopView2.setWheelData(citydata.get(position));
                    loopView2.setSelection(0);
                    // City and district wheels start again from the first entry of the new province.
                    loopView3.setWheelData(areaData.get(item1).get(item2));
                    loopView3.setSelection(0);
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
            }
        });
        loopView2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index, Object o) {
                item2 = index;
                // A new city resets the district index so it cannot point past the new district
                // list.
                item3 = 0;
                try {
                    loopView3.setWheelData(areaData.get(item1).get(item2));
                    loopView3.setSelection(0);
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
            }
        });
        loopView3.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The district wheel only records its index; nothing below it depends on it.
                item3 = position;
            }
        });
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setContentView(view);
        // Outside touch plus focus lets a tap outside the popup or the back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void setData1(List<String> data1) {

    }

    private void setData2(List<Map<Integer, List<String>>> data2) {

    }

    private void setData3(List<Map<Integer, Map<String, String>>> data3) {

    }

    /**
     * Works on the caller's AddressInfo directly, since addrBean1 is the same reference: it
     * removes the first province and the first city of each province in place, so calling it twice
     * on one object drops further entries.
     */
    public void setAddrBean(AddressInfo addrBean) {
        AddressInfo addrBean1 = addrBean;
        // An empty province list makes remove(0) throw.
        addrBean1.getAreaList().remove(0);
        for (int i = 0; i < addrBean1.getAreaList().size(); i++) {
            AddressInfo.AreaListBean areaListBean = addrBean.getAreaList().get(i);
            if (areaListBean.getList() != null && areaListBean.getList().size() > 0) {
                areaListBean.getList().remove(0);
            }
        }

        privocedata = new ArrayList<>();
        for (int i = 0; i < addrBean1.getAreaList().size(); i++) {
            privocedata.add(addrBean1.getAreaList().get(i).getAreaName());
        }
        citydata = new HashMap<>();
        // Only provinces whose city list passes TextUtil.isValidate get a key, so citydata.get can
        // return null for the rest.
        for (int i = 0; i < addrBean1.getAreaList().size(); i++) {
            List<String> city = new ArrayList<>();
            if (TextUtil.isValidate(addrBean1.getAreaList().get(i).getList())) {
                for (int j = 0; j < addrBean1.getAreaList().get(i).getList().size(); j++) {
                    city.add(addrBean1.getAreaList().get(i).getList().get(j).getAreaName());
                }
                citydata.put(i, city);
            }
        }
        areaData = new HashMap<>();
        // For province i, qu maps city index j to its district names; a province gets an entry
        // whenever its city list is valid, even if qu stays empty.
        for (int i = 0; i < addrBean1.getAreaList().size(); i++) {
            Map<Integer, List<String>> qu = new HashMap<>();
            if (TextUtil.isValidate(addrBean1.getAreaList().get(i).getList())) {
                for (int j = 0; j < addrBean1.getAreaList().get(i).getList().size(); j++) {
                    List<String> strings = new ArrayList<>();
                    if (TextUtil.isValidate(addrBean1.getAreaList().get(i).getList().get(j).getList())) {
                        for (int k = 0; k < addrBean1.getAreaList().get(i).getList().get(j).getList().size(); k++) {
                            strings.add(addrBean1.getAreaList().get(i).getList().get(j).getList().get(k).getAreaName());
                        }
                        qu.put(j, strings);
                    }
                }
                areaData.put(i, qu);
            }
        }
        // Province names come from the trimmed list, so wheel index i matches the keys in citydata
        // and areaData.
        loopView1.setWheelData(privocedata);
        loopView1.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        // Starting wheels show province index 0 and city 0, matching item1 and item2 at 0.
        loopView2.setWheelData(citydata.get(0));
        loopView2.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        // Throws if province 0 has no district entry.
        loopView3.setWheelData(areaData.get(0).get(0));
        loopView3.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
    }

}
