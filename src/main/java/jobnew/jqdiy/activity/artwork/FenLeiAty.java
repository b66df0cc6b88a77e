/*
 * Two-level category picker. The left list shows top-level categories and the right grid shows the
 * second-level items of the selected one. The top-level list is fetched with type "app", and its
 * first entry is marked selected. Binding the selected row is what loads the grid with that row's
 * children, so changing the selection and refreshing the list is enough to swap the grid. Tapping
 * a grid item returns its name and id to the caller with result code 400 and closes the screen.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ShouYeFenLeiBean;
import jobnew.jqdiy.activity.artwork.bean.ShouYeFenLeiErJiBean;
import jobnew.jqdiy.activity.artwork.bean.ShouYeFenLeiYiJiBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

//分类
public class FenLeiAty extends BaseActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private Context context;
    private ListView listView;
    private GridView gridView;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_fenlei);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        listView = (ListView) findViewById(R.id.listView);
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void initializeData() {
        //把状态栏的高度设置上去
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("分类");
        // Loads the categories behind a loading dialog, which both callbacks close.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        ApiConfigSingletonNew.getApiconfig().uploadArtworkFenlei(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                ShouYeFenLeiBean bean = JSON.parseObject(JSON.toJSONString(o), ShouYeFenLeiBean.class);
                // Exactly one entry ends up selected: index 0 is set true and every other entry
                // false. The first render therefore shows the first category's children in the
                // grid.
                if (bean.list != null && bean.list.size() > 0) {
                    for (int i = 0; i < bean.list.size(); i++) {
                        if (i == 0) {
                            bean.list.get(i).isSelected = true;
                        } else {
                            bean.list.get(i).isSelected = false;
                        }
                    }
                    listView.setAdapter(listAdapter);
                    listAdapter.setList(bean.list);
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                this.finish();
                break;
        }
    }

    private BaseListAdapter<ShouYeFenLeiYiJiBean> listAdapter = new BaseListAdapter<ShouYeFenLeiYiJiBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.fenlei_list_item, null);
            }
            TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
            final ShouYeFenLeiYiJiBean bean = mAdapterDatas.get(position);
            tv_name.setText(bean.name);
            // The selected row shows white text on the orange shape. Binding it also points the
            // grid at this category's children (li), so the grid follows whichever row is drawn as
            // selected.
            if (bean.isSelected) {
                tv_name.setTextColor(context.getResources().getColor(R.color.white));
                tv_name.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_circle_orange));
                gridView.setAdapter(gridAdapter);
                gridAdapter.setList(bean.li);
            } else {
                tv_name.setTextColor(context.getResources().getColor(R.color.txt33));
                // Unselected rows get the dark text colour and a transparent background. This
                // undoes the selected look when a recycled view is reused.
                tv_name.setBackgroundDrawable(context.getResources().getDrawable(R.color.touming));
            }
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every flag before setting the tapped one, so only one row stays
                    // selected. The refresh rebinds the rows, and the grid is reloaded from the
                    // new selection.
                    for (int i = 0; i < mAdapterDatas.size(); i++) {
                        mAdapterDatas.get(i).isSelected = false;
                    }
                    mAdapterDatas.get(position).isSelected = true;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    private BaseListAdapter<ShouYeFenLeiErJiBean> gridAdapter = new BaseListAdapter<ShouYeFenLeiErJiBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.fenlei_grid_item, null);
            }
            LinearLayout ll_all = (LinearLayout) ViewHolder.get(convertView, R.id.ll_all);
            ImageView iv_erjiPic = (ImageView) ViewHolder.get(convertView, R.id.iv_erjiPic);
            TextView tv_erjiName = (TextView) ViewHolder.get(convertView, R.id.tv_erjiName);
            final ShouYeFenLeiErJiBean bean = mAdapterDatas.get(position);
            // Loads the item's image from its ingUrl field; the grey colour is shown if loading
            // fails.
            Glide.with(context).load(bean.ingUrl).error(R.color.d2d2d2).into(iv_erjiPic);
            tv_erjiName.setText(bean.name);
            ll_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("erjiName", bean.name);
                    intent.putExtra("erjiId", bean.id);
                    // The caller receives the chosen item as "erjiName" and "erjiId" under result
                    // code 400, and this screen closes right away.
                    setResult(400, intent);
                    finish();
                }
            });
            return convertView;
        }
    };
}
