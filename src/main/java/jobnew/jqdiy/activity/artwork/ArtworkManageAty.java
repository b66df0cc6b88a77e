/*
 * Lists the artworks of the logged-in user's store under four status tabs, whose request keys are
 * putaway, soldout, presell and sell. A tab is picked by tapping its label or by a long horizontal
 * swipe anywhere on screen; either way the highlight and the underline cursor move, and page 1 of
 * that tab reloads. jiekou sends a paged request with the tab key as its type and fills one shared
 * result list. It then shows that list through one of two adapters: presellAdapter for the presell
 * tab, and adapter for the other tabs. Row buttons call artUniverType or artDelete, which reload
 * the list on success. The current tab, index, is read by the adapters, the requests and the
 * detail intents.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListBean;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListCanShuChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.GetDollor;
import jobnew.jqdiy.view.XListView;

/**
 * Implements the XListView listener, so the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class ArtworkManageAty extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "ArtworkManageAty";

    private Context context;

    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;

    private XListView xlist_view;
    /**
     * One list is shared by both adapters: a refresh replaces its contents and a load-more appends
     * to them, and setList hands it to whichever adapter is shown.
     */
    private ArrayList<ShangJiaArworkListBean.ShangJiaArworkListChildBean> result = new ArrayList<>();
    /**
     * When false, the next successful response replaces result; when true, the response is
     * appended to it.
     */
    private boolean isload = false;
    /**
     * Sent as the page size, and also the threshold for enabling load-more: only a full page of 10
     * turns it on.
     */
    private int pageSize = 10;
    /**
     * Page numbers start at 1; onRefresh resets this to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artwork_manage);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        // Kept for the adapters and the request callbacks, which run outside the activity's own
        // methods.
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);

        xlist_view = (XListView) findViewById(R.id.xlist_view);

        // Fills listTxt and listStr, which initializeonclick and jiekou index into, so it has to
        // run before either of them.
        initImageViewData();
    }

    @Override
    protected void initializeData() {
        /**
         * 最上面的线
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the spacer is sized to the status bar height; on older versions
            // it keeps its layout size.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("艺术品管理列表");
        // Load-more stays off until a response returns a full page.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        // shownAdapter is still null here, so the first response sets an adapter on the list again
        // and records it.
        xlist_view.setAdapter(adapter);
        // On first launch onResume also calls onRefresh, so page 1 is requested from here and from
        // there.
        jiekou();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, page 1 of the current tab is reloaded, so changes made
        // elsewhere show up.
        onRefresh();
    }

    /**
     * Read from preferences as a string and passed with each price to GetDollor.getDollor.
     */
    private String rate;
    private ImageView imageView;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    /**
     * Parallel lists: position i holds tab i's label and its request key, and index picks from
     * both.
     */
    ArrayList<TextView> listTxt = new ArrayList<>();
    ArrayList<String> listStr = new ArrayList<>();

    private void initImageViewData() {
        SharePreHelper sharePreHelper = SharePreHelper.getIns();
        sharePreHelper.initialize(this, "getRate");
        // "0.1456" is used when nothing is stored under "getRate".
        rate = sharePreHelper.getShrepreValue("getRate", "0.1456");

        imageView = (ImageView) findViewById(R.id.img_cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cursor is a quarter of the screen wide, one slot per tab; on a 1080 px screen bmpW
        // is 270, and tab 2's cursor sits at 540.
        bmpW = dm.widthPixels / 4;// 获取图片宽度
        int displayWidth = dm.widthPixels;// 获取分辨率宽度
        offset = (displayWidth / 2 - bmpW) / 2; // 计算偏移量
        Log.e(TAG, "bmpW " + bmpW);
        Log.e(TAG, "screenW " + displayWidth);
        Log.e(TAG, "offset " + offset);
        Matrix matrix = new Matrix();
        matrix.postTranslate(bmpW, 0);  //图片偏移
        imageView.setImageMatrix(matrix);
        listTxt.add((TextView) findViewById(R.id.txt_artwork_putaway));
        listTxt.add((TextView) findViewById(R.id.txt_artwork_soldout));
        listTxt.add((TextView) findViewById(R.id.txt_artwork_presell));
        listTxt.add((TextView) findViewById(R.id.txt_artwork_sell));
        listStr.add("putaway");
        listStr.add("soldout");
        listStr.add("presell");
        listStr.add("sell");
        // index is still 0 at this point, so the first tab starts highlighted.
        listTxt.get(index).setTextColor(Color.parseColor("#FF3175E4"));
    }

    /**
     * mPosX and mPosY hold where the current gesture started; mCurPosX and mCurPosY hold its
     * latest position.
     */
    float mPosX;
    float mPosY;
    float mCurPosX;
    float mCurPosY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                mPosY = event.getY();
                mCurPosX = mPosX;
                mCurPosY = mPosY;
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "横坐标：" + mPosX);
                Log.e(TAG, "纵坐标：" + mPosY);
                Log.e(TAG, "横坐标1：" + mCurPosX);
                Log.e(TAG, "纵坐标1：" + mCurPosY);
                Log.e(TAG, "");
                // A horizontal drag longer than 500 px counts as a tab swipe: finger moving right
                // steps to the previous tab, moving left to the next. mCurPosX holds the last MOVE
                // position, reset on DOWN, so a tap with no MOVE compares against its own start.
                if (mCurPosX - mPosX > 500) {
                    // For example, a 600 px drag to the right from tab 2 gives index 1; from tab 0
                    // it gives -1, which setImageViewlocation clamps.
                    index--;
                    Log.e("下标1", "" + index);
                    setImageViewlocation();
                } else if (mPosX - mCurPosX > 500) {
                    index++;
                    Log.e("下标2", "" + index);
                    setImageViewlocation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPosX = event.getX();
                mCurPosY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Moves the highlight and the cursor to index, then reloads that tab.
     */
    private void setImageViewlocation() {
        Log.e(TAG, "点击的下标：" + index);
        // An out-of-range index is only clamped back. There is no recolor, animation or reload, so
        // a swipe past either end leaves the screen as it was.
        if (index > 3) {
            index = 3;
        } else if (index < 0) {
            index = 0;
        } else {
            // Every label is reset before the current one is marked.
            for (int i = 0; i < listTxt.size(); i++) {
                listTxt.get(i).setTextColor(Color.BLACK);
            }
            listTxt.get(index).setTextColor(Color.BLUE);
            // Animates from the old slot to the new one; with bmpW 270, going from tab 1 to tab 3
            // moves the cursor from x 270 to x 810.
            Animation animation = new TranslateAnimation(bmpW * currIndex, bmpW
                    * index, 0, 0);
            // currIndex is updated so the next animation starts where this one ends.
            currIndex = index;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            // The reload resets to page 1 and replaces result with the new tab's items.
            onRefresh();
        }
    }

    /**
     * The current tab, from 0 to 3 once clamped. The adapters read it each time a row is bound,
     * jiekou reads it as the request type, and the detail intents send its key.
     */
    int index = 0;

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap sets index directly; tapping the tab that is already shown still reloads it.
        listTxt.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                setImageViewlocation();
            }
        });
        listTxt.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                setImageViewlocation();
            }
        });
        listTxt.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 2;
                setImageViewlocation();
            }
        });
        listTxt.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 3;
                setImageViewlocation();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode, so the response clears the previous contents of
        // result.
        isload = false;
        pageIndex = 1;
        jiekou();
    }

    @Override
    public void onLoadMore() {
        // Asks for the pageIndex that the last successful response already advanced, and appends
        // the result.
        isload = true;
        jiekou();
    }

    /**
     * Row adapter for every tab except presell. It starts with no list and gets result through
     * setList. Which buttons a row shows depends on index when the row is bound.
     */
    private BaseListAdapter<ShangJiaArworkListBean.ShangJiaArworkListChildBean> adapter = new BaseListAdapter<ShangJiaArworkListBean.ShangJiaArworkListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.arwork_list_item1, viewGroup, false);
            }
            RelativeLayout all = ViewHolder.get(convertView, R.id.all);
            ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView tvStatus = ViewHolder.get(convertView, R.id.txt_status);
            TextView renminbi = ViewHolder.get(convertView, R.id.renminbi);
            TextView meiyuan = ViewHolder.get(convertView, R.id.meiyuan);

            TextView txtSoldout = ViewHolder.get(convertView, R.id.txt_artwork_soldout1);
            TextView txtDelete= ViewHolder.get(convertView, R.id.txt_artwork_delete1);
            TextView txtPutaway= ViewHolder.get(convertView, R.id.txt_artwork_putaway1);

            final ShangJiaArworkListBean.ShangJiaArworkListChildBean bean = mAdapterDatas.get(position);

            // Rows are recycled, so every button is hidden and the status is cleared first;
            // otherwise a row could keep another tab's state.
            txtSoldout.setVisibility(View.GONE);
            txtDelete.setVisibility(View.GONE);
            txtPutaway.setVisibility(View.GONE);
            tvStatus.setText("");
            // Tab 0 rows show the soldout button, tab 1 rows show putaway and delete, and rows on
            // tabs 2 and 3 show no buttons.
            switch (index) {
                case 0:
                    txtSoldout.setVisibility(View.VISIBLE);
                    // The status text is set only when isOverdue is exactly "yes".
                    if ("yes".equals(bean.getIsOverdue())) {
                        tvStatus.setText("拍卖结束");
                    }
                    break;
                case 1:
                    txtPutaway.setVisibility(View.VISIBLE);
                    txtDelete.setVisibility(View.VISIBLE);
                    // A row under review gets a gray button with no listener. Clearing the
                    // listener stops a recycled row from keeping an earlier row's click action.
                    if ("examine".equals(bean.getIseexamine())) {
                        txtPutaway.setBackgroundResource(R.drawable.shape_circle_gray);
                        txtPutaway.setText("审核中");
                        txtPutaway.setOnClickListener(null);
                    } else {
                        txtPutaway.setBackgroundResource(R.drawable.shape_circle_blue1);
                        txtPutaway.setText("  上架  ");
                        txtPutaway.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The soldout button on tab 0 calls the same artUniverType. The
                                // request carries only the id and type "art", with no direction.
                                artUniverType(bean.getId());
                            }
                        });
                    }
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }

            // Images are center-cropped and cached on disk in every form; a failed load shows a
            // plain color.
            Glide.with(context)
                    .load(bean.getImgUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.d2d2d2)
                    .into(iv_pic);
            title.setText(bean.getName());
            renminbi.setText("¥" + bean.getPrice());
            // Uses the dollar amount computed from price and rate when it passes
            // TextUtil.isValidate, and otherwise the bean's own dollar field.
            meiyuan.setText("$" + (TextUtil.isValidate(GetDollor.getDollor(bean.getPrice(), rate)) ? GetDollor.getDollor(bean.getPrice(), rate) : bean.getDollar()));
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows under review show a toast instead of opening the details screen.
                    if ("examine".equals(bean.getIseexamine())) {
                        Toast.makeText(getApplicationContext(), "该艺术品正在审核中...", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ArtworkManageDetailsAty.class);
                        intent.putExtra("artworkId", bean.id);
                        // The details screen gets the tab key as well, for example "soldout" when
                        // index is 1.
                        intent.putExtra("artworkstatus", "" + listStr.get(index));
                        startActivity(intent);
                    }

                }
            });
            // Set on every bind, including rows where the button is hidden, so only visible
            // buttons can be tapped.
            txtSoldout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    artUniverType(bean.getId());
                }
            });

            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    artDelete(bean.getId());
                }
            });

            return convertView;
        }
    };

    /**
     * Row adapter for the presell tab. Its layout shows the bid count and the time left, and has
     * no action buttons. The dollar text comes straight from the bean, with no rate conversion.
     */
    private BaseListAdapter<ShangJiaArworkListBean.ShangJiaArworkListChildBean> presellAdapter = new BaseListAdapter<ShangJiaArworkListBean.ShangJiaArworkListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.arwork_list_item2, viewGroup, false);
            }
            RelativeLayout all = ViewHolder.get(convertView, R.id.all);
            ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView tvStatus = ViewHolder.get(convertView, R.id.txt_status);
            TextView renminbi = ViewHolder.get(convertView, R.id.renminbi);
            TextView meiyuan = ViewHolder.get(convertView, R.id.meiyuan);
            // Only the presell layout contains this countdown view.
            TextView time = ViewHolder.get(convertView, R.id.txt_time);

            final ShangJiaArworkListBean.ShangJiaArworkListChildBean bean = mAdapterDatas.get(position);
            tvStatus.setText(bean.getTenderNum() + "个投标");
            time.setText(bean.getCountdown() + "后到期");
            Glide.with(context)
                    .load(bean.getImgUrl())
                    .error(R.color.d2d2d2)
                    .into(iv_pic);
            title.setText(bean.getName());
            renminbi.setText("¥" + bean.getPrice());
            meiyuan.setText("$" + bean.getDollar());
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ArtworkManageDetailsAty.class);
                    intent.putExtra("artworkId", bean.id);
                    intent.putExtra("artworkstatus", "" + listStr.get(index));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * The adapter currently set on the list; it is null until the first response arrives.
     */
    private BaseListAdapter<ShangJiaArworkListBean.ShangJiaArworkListChildBean> shownAdapter;

    private void jiekou() {
        // The page sent is captured here, so the callback advances from that page even if
        // onRefresh resets pageIndex while the request is running.
        final int requestedPage = pageIndex;
        ShangJiaArworkListCanShuBean canShuBean = new ShangJiaArworkListCanShuBean();
        ShangJiaArworkListCanShuChildBean childBean = new ShangJiaArworkListCanShuChildBean();
        canShuBean.setTotalRecords("0");
        canShuBean.setPageSize("" + pageSize);
        canShuBean.setPageNo("" + pageIndex);
        childBean.setUserId(MyApplication.getLoginUserBean().getId());
        childBean.setStoreId(MyApplication.getLoginUserBean().getStoreId());
        // The request type is the current tab's key, for example "presell" when index is 2.
        childBean.setType("" + listStr.get(index));
        canShuBean.setParams(childBean);

        ReqstNew<Object> reqst = new ReqstNew<>();
        reqst.setData(canShuBean);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig()
                .shangJiaArtwokeList(reqst)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object o) {
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(o));
                        // The page counter is set past the requested page on every successful
                        // response, even an empty one, so the next load-more asks for the following page.
                        pageIndex = requestedPage + 1;
                        ShangJiaArworkListBean bean = JSON.parseObject(JSON.toJSONString(o), ShangJiaArworkListBean.class);
                        // When bean.art passes TextUtil.isValidate, load-more is enabled only for
                        // a full page: 10 items enable it, while 7 turn it off.
                        if (bean != null && TextUtil.isValidate(bean.art)) {
                            if (!isload) {
                                result.clear();
                                result.addAll(bean.art);
                                if (bean.art.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            } else {
                                result.addAll(bean.art);
                                if (bean.art.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            }
                        } else {
                            // An empty or unusable response still clears the list on a refresh, so
                            // the previous tab's items do not stay shown; on a load-more the list
                            // is kept.
                            if (!isload) {
                                result.clear();
                            }
                        }
                        // The adapter is chosen from the tab active when the response arrives and
                        // set again only when it changes, so the list switches row layout when
                        // moving to or from the presell tab.
                        if ("presell".equals(listStr.get(index))) {
                            presellAdapter.setList(result);
                            if (shownAdapter != presellAdapter) {
                                xlist_view.setAdapter(presellAdapter);
                                shownAdapter = presellAdapter;
                            }
                        } else {
                            adapter.setList(result);
                            if (shownAdapter != adapter) {
                                xlist_view.setAdapter(adapter);
                                shownAdapter = adapter;
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure only the spinners stop. result and pageIndex are unchanged,
                        // so a retried load-more asks for the same page.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 获取客服会话id
     */
    private void getconsultRecord(String artId) {
        // Sends the user, artwork and store ids. On success it opens a private RongIM conversation
        // that uses the artwork id as its target id, together with a fixed title.
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", "" + MyApplication.getLoginUserBean().getId());
        stringMap.put("artId", "" + artId);
        stringMap.put("storeId", "" + MyApplication.getLoginUserBean().getStoreId());
        reqstNew.setData(stringMap);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig()
                .consultRecord(reqstNew)
                .enqueue(new ResultHolderNew<Object>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(object));
                        RongIM.getInstance().startConversation(ArtworkManageAty.this, Conversation.ConversationType.PRIVATE, artId, "与客服聊天中...");
                    }

                    @Override
                    public void onFail() {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 艺术品删除 ArtDelete
     */
    private void artDelete(String artId) {
        // Sends the user, artwork and store ids for the artwork to delete.
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", "" + MyApplication.getLoginUserBean().getId());
        stringMap.put("artId", "" + artId);
        stringMap.put("storeId", "" + MyApplication.getLoginUserBean().getStoreId());
        reqstNew.setData(stringMap);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig()
                .deleArt(reqstNew)
                .enqueue(new ResultHolderNew<Object>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(object));
                        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(object));
                        String isdelete = jsonObject.getString("isDelete");
                        // Success is read only from isDelete being "1", which shows a toast and
                        // reloads page 1. Any other value shows the server's msg text.
                        if ("1".equals(isdelete)) {
                            Toast.makeText(ArtworkManageAty.this, "删除成功", Toast.LENGTH_SHORT).show();
                            onRefresh();
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(ArtworkManageAty.this, "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 艺术品上架或下架
     * ArtUniverType
     */
    private void artUniverType(String artId) {
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> stringMap = new HashMap<>();
        // Only the artwork id and type "art" are sent; no user or store id goes with this request.
        stringMap.put("id", "" + artId);
        stringMap.put("type", "art");
        reqstNew.setData(stringMap);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig()
                .artUniverType(reqstNew)
                .enqueue(new ResultHolderNew<Object>(this) {
                    @Override
                    public void onSuccess(Object object) {
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(object));
                        // Reloads page 1 of the current tab, so the list shows the result of the
                        // status change.
                        onRefresh();
                    }

                    @Override
                    public void onFail() {
                        closeLoadingDialog();
                    }
                });
    }

}
