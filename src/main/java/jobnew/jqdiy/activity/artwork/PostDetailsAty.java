/*
 * Shows one post by its id. StartActivity packs the id into the launch intent, setContentview
 * reads it back, and initializeData styles the title bar and builds a request object that carries
 * the id and the logged-in user's id. The three-dot button opens a small menu panel together with
 * a full overlay view. Tapping the overlay, delete or edit closes both, and edit also opens the
 * forum posting screen. Rows for the post's images come from imgAdapter, which loads each image
 * path with Glide.
 */
package jobnew.jqdiy.activity.artwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.NoScrollListView;
import com.yixia.camera.util.Log;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ImgsBean;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.view.CircleImageView;

/**
 * 帖子详情
 */
public class PostDetailsAty extends BaseHidesoftActivity {
    private Context context;

    /**
     * Launch through this method so the id lands under the "id" extra key that setContentview
     * reads back.
     */
    public static void StartActivity(Context context,String id) {
        Intent intent = new Intent(context, PostDetailsAty.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    private View ztlview;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private TextView action_right_left_title;
    private TextView acbar_title_on;

    private CircleImageView iv_touxiang;//头像
    private TextView name;
    private TextView time;
    private TextView tv_title;
    private TextView tv_content;
    private NoScrollListView listViewImg;

    private View allView;
    private RelativeLayout rl_otherFunction;
    private TextView tv_shanchu;
    private TextView tv_bianji;



    /**
     * Starts as an empty string but becomes null when the activity is started without the "id"
     * extra, because getStringExtra returns null for a missing key.
     */
    private String postId = "";


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_post_details);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;

        if (getIntent() != null) {
            postId = getIntent().getStringExtra("id");
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = findViewById(R.id.acbar_back_on);
        action_right_right = findViewById(R.id.action_right_right);
        action_right_left_title = findViewById(R.id.action_right_left_title);
        acbar_title_on = findViewById(R.id.acbar_title_on);


        rl_otherFunction = findViewById(R.id.rl_otherFunction);
        tv_shanchu = findViewById(R.id.tv_shanchu);
        tv_bianji = findViewById(R.id.tv_bianji);
        allView = findViewById(R.id.allView);

        iv_touxiang = findViewById(R.id.iv_touxiang);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        listViewImg = findViewById(R.id.listViewImg);

    }

    @Override
    protected void initializeData() {
        // On API 19 and later the spacer view is given the status bar's height so the blue title
        // bar sits below the status bar. LinearLayout params are used, matching a LinearLayout
        // parent.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("帖子详情");
        action_right_right.setImageResource(R.mipmap.sangemaohao);
        action_right_right.setVisibility(View.VISIBLE);
        acbar_title_on.setVisibility(View.VISIBLE);
        action_right_left_title.setVisibility(View.VISIBLE);

        // Concatenating with "" keeps this call working when postId is null; it then logs the text
        // "null".
        com.yixia.camera.util.Log.e("PostId:",""+postId);

        // The request wraps the post id as its data and the current user's id in its info part.
        // getId is called directly on the login user bean, so a logged-in user is expected when
        // this screen opens.
        ReqstNew<String> mReqst = new ReqstNew<>();
        mReqst.setData(postId);
        ReqstInfoNew infoNew = new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        mReqst.setInfo(infoNew);

    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
        tv_shanchu.setOnClickListener(this);
        tv_bianji.setOnClickListener(this);
        allView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                rl_otherFunction.setVisibility(View.VISIBLE);
                allView.setVisibility(View.VISIBLE);
                break;
            case R.id.allView:
                rl_otherFunction.setVisibility(View.GONE);
                allView.setVisibility(View.GONE);
                break;
            case R.id.tv_shanchu:
                rl_otherFunction.setVisibility(View.GONE);
                allView.setVisibility(View.GONE);
                break;
            // Edit hides the menu first, then opens FaBuLunTanAty with no extras attached.
            case R.id.tv_bianji:
                rl_otherFunction.setVisibility(View.GONE);
                allView.setVisibility(View.GONE);
                startActivity(new Intent(this,FaBuLunTanAty.class));
                break;
        }
    }


    /**
     * Created with null data, so it has nothing to show until a list is set. getView reuses
     * convertView when one is given and inflates a new row only otherwise.
     */
    private BaseListAdapter<ImgsBean> imgAdapter = new BaseListAdapter<ImgsBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Inflating with a null parent means the layout params on the root of
                // post_img_item are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.post_img_item, null);
            }
            ImageView image = ViewHolder.get(convertView, R.id.image);
            ImgsBean bean = mAdapterDatas.get(position);
            // A failed load shows the d2d2d2 colour in place of the image.
            Glide.with(context).load(bean.imgPath).error(R.color.d2d2d2).into(image);
            return convertView;
        }
    };
}
