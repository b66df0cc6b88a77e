/*
 * Shows the car brands passed in the "carlist" intent extra as an alphabetical list with letter
 * headers and a side letter index. initializeViews tags each brand with a sort letter through
 * mfilledData, sorts that same list with PinyinComparator and hands it to SortAdapter. The SideBar
 * callback and row clicks then read the shared list by position. Tapping a row opens
 * ChoicecarActivity for that brand with request code 203. initializeData also loads the list into
 * a second, grid-style adapter.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.sort.CharacterParser;
import com.dalteza.view.sort.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.CarBrandList;
import jobnew.jqdiy.util.PinyinComparator;

/**
 * 设置技能
 */

public class SethuncarjinengActivity extends BaseActivity {


    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    /**
     * Replaced in initializeViews by the list from the intent. SortAdapter, the grid adapter and
     * the click handler all read that one instance, so their positions agree.
     */
    private ArrayList<CarBrandList> carBrandLists = new ArrayList<>();
    /*适配器*/
    private BaseListAdapter<CarBrandList> adaptergridview = new BaseListAdapter<CarBrandList>(null) {


        // Reuses convertView when one is given. A brand name that fails TextUtil.isValidate shows
        // as an empty string instead of null, and GlideUtils loads the image from imageUrl.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.pic_and_txt_item, null);
            }
            ImageView piccar = ViewHolder.get(convertView, R.id.piccar);
            TextView carname = ViewHolder.get(convertView, R.id.carname);
            CarBrandList carBrandList = mAdapterDatas.get(position);
            carname.setText(TextUtil.isValidate(carBrandList.brandName) ? carBrandList.brandName : "");
            GlideUtils.disPlayimageOther(SethuncarjinengActivity.this, carBrandList.imageUrl, piccar);
            return convertView;
        }

    };

    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adaptersort;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ListView listpinpai;
    private GridView gridpinpai;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_sethuncarjineng);
        // Registers this activity with the application object through addStoreflActivity before
        // the immersive layout is applied.
        SysApplication.getInstance().addStoreflActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From KitKat on, the spacer view ztlview is sized to the status bar height so the title
        // bar sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        carBrandLists = (ArrayList<CarBrandList>) getIntent().getSerializableExtra("carlist");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("设置技能");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // Clicks on the back arrow arrive at onClick below, which finishes the activity.
        acbar_back_on.setOnClickListener(this);
        listpinpai = (ListView) findViewById(R.id.listpinpai);


        getLayoutInflater().inflate(R.layout.set_hunche_gridview_item, null);
        listpinpai.setDividerHeight(2);
        listpinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The brand comes from carBrandLists at the clicked position. This is the same
                // sorted list the adapter shows, so the extra matches the tapped row.
                startActivityForResult(new Intent(getApplicationContext(), ChoicecarActivity.class)
                                .putExtra("carlist", (Serializable) carBrandLists.get(position)),
                        203);
            }
        });


        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The listener reads adaptersort, which is assigned a few steps below, so it is set before
        // any touch can arrive.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means no brand starts with that letter, and the list keeps its
                // current scroll position. For example, touching "C" when no brand has sortLetters
                // "C" leaves the list where it is.
                int position = adaptersort.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listpinpai.setSelection(position);
                }
            }
        });
        adaptersort = new SortAdapter(this, null);

        // Sort letters have to be set before sorting and before the adapter draws rows, because
        // SortAdapter reads sortLetters for its headers and for its index lookups.
        carBrandLists = mfilledData(carBrandLists);
        Collections.sort(carBrandLists, pinyinComparator);
        listpinpai.setDividerHeight(0);
        listpinpai.setAdapter(adaptersort);
        // The adapter was built with a null list and reports zero rows until this call supplies
        // the sorted data.
        adaptersort.setData(carBrandLists);


    }

    /**
     * Sets sortLetters on each element in place and returns the same list. The first character of
     * getSelling's result is uppercased and used if it falls in A–Z; otherwise the value is "#".
     * For example, a result starting with "b" gives "B", and one starting with "3" gives "#". A
     * brand whose name fails TextUtil.isValidate also gets "#".
     */
    private ArrayList<CarBrandList> mfilledData(ArrayList<CarBrandList> date) {
        for (int i = 0; i < date.size(); i++) {
            if (TextUtil.isValidate(date.get(i).brandName)) {
                String pinyin = characterParser.getSelling(date.get(i).brandName);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    date.get(i).sortLetters = sortString.toUpperCase();
                } else {
                    date.get(i).sortLetters = "#";
                }
            } else {
                date.get(i).sortLetters = "#";
            }

        }
        return date;
    }

    @Override
    protected void initializeData() {
        // The grid adapter receives the same list instance that SortAdapter shows.
        adaptergridview.setList(carBrandLists);
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.acbar_back_on://返回键
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
