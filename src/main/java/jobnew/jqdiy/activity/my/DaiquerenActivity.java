/*
 * Shows a "to confirm" list screen. setContentview inflates the layout, registers the activity
 * with SysApplication and applies the immersive layout. initializeViews then finds views in that
 * layout, so it must run after setContentview. It sets up the status-bar spacer, the title bar, a
 * message-entry row and a divider-less list. initializeData binds testList to the adapter, and
 * onClick routes the back button and the message row.
 */
package jobnew.jqdiy.activity.my;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

public class DaiquerenActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    /**
     * The list given to the adapter in initializeData; the adapter shows exactly as many rows as
     * it holds.
     */
    private ArrayList<String> testList=new ArrayList<>();
    private ListView noscrolllist;
    private RelativeLayout xinxire;
    private View ztlview;
    /**
     * Created with a null list; rows appear only after setList supplies data in initializeData.
     */
    private BaseListAdapter<String> adapter=new BaseListAdapter<String>(null) {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row view is inflated only when there is no recycled view to reuse.
            if(view==null){
                view=getLayoutInflater().inflate(R.layout.needlistdetail_scrolllist_item,null);
            }
            ImageView picimage=ViewHolder.get(view,R.id.picimage);
            TextView title=ViewHolder.get(view,R.id.title);
            TextView content=ViewHolder.get(view,R.id.content);
            TextView jujue=ViewHolder.get(view,R.id.jujue);
            TextView qure=ViewHolder.get(view,R.id.qure);
            LinearLayout jujueandqure=ViewHolder.get(view,R.id.jujueandqure);
            // The action row is made visible on every bind, so recycled rows always show both
            // buttons.
            jujueandqure.setVisibility(View.VISIBLE);
            // Listeners are set on each bind and replace those left on a recycled row.
            jujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            qure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    };
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_daiqueren);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

        acbar_title_on=(TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("待确认");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // Back and message-row clicks both go to onClick below, which tells them apart by view id.
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);
        noscrolllist = (ListView) findViewById(R.id.noscrolllist);
        // An empty BitmapDrawable together with a divider height of 0 removes any visible line
        // between rows.
        noscrolllist.setDivider(new BitmapDrawable());
        noscrolllist.setDividerHeight(0);
        noscrolllist.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        adapter.setList(testList);
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.toubiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.xinxire:
                // The message row opens MessageActivity, and this screen stays on the back stack.
                startActivity(MessageActivity.class);
                break;
        }
    }
}
