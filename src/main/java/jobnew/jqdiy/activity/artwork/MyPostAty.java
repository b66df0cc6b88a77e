/*
 * Lists the logged-in user's forum posts page by page and lets each post be opened or deleted.
 * jiekou() asks for page pageIndex and its callback replaces or extends the shared result list
 * according to isload; onRefresh, onLoadMore and a successful deletePost only adjust those two
 * fields before calling it. Each row binds a post's author, title, counters, top marker and a
 * horizontal strip of images. Tapping the row or any image opens BbsDetailActivity with the post
 * id. After a delete succeeds, the list is reloaded from page 1.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.adapter.MyPostAdapter;
import jobnew.jqdiy.activity.artwork.bean.MyPostBean;
import jobnew.jqdiy.activity.artwork.bean.MyPostCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.MyPostCanShuChildBean;
import jobnew.jqdiy.activity.bbs.BbsDetailActivity;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.view.XListView;

public class MyPostAty extends BaseActivity implements XListView.IXListViewListener{
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private Context context;
    private XListView xlist_view;
    /**
     * Posts shown by the adapter; the same list instance is passed to adapter.setList after every
     * successful response.
     */
    private ArrayList<MyPostBean.MyPostChildBean> result = new ArrayList<>();
    /**
     * false makes the callback replace result with the returned page; true makes it append.
     */
    private boolean isload = false;
    private int pageSize = 10;
    /**
     * Page number of the next request: 1 at start and after refresh or delete, incremented after
     * each successful response.
     */
    private int pageIndex = 1;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_my_post);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = (View)findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        xlist_view = (XListView)findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeData() {
        // On API 19 and above the spacer view is resized to the status bar height; older versions
        // keep its layout size.
        if(Build.VERSION.SDK_INT>=19){
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("我的帖子");
        // Loading more stays off until a response returns a full page.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        // Loads page 1 of the user's posts immediately.
        jiekou();
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        isload = false;
        // Resetting to page 1 with isload false makes the callback clear result before adding the
        // fresh page.
        pageIndex = 1;
        jiekou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points to the next page because the previous successful response
        // advanced it.
        isload = true;
        jiekou();
    }


    /**
     * Starts empty; rows come from result once the callback calls setList.
     */
    private BaseListAdapter<MyPostBean.MyPostChildBean> adapter = new BaseListAdapter<MyPostBean.MyPostChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // Inflating with the parent and false takes the item's layout params from the list
                // without attaching the view twice.
                convertView = LayoutInflater.from(context).inflate(R.layout.mypost_item, viewGroup, false);
            }
            LinearLayout all = ViewHolder.get(convertView,R.id.all);
            ImageView touxiang = ViewHolder.get(convertView,R.id.touxiang);
            TextView name = ViewHolder.get(convertView,R.id.name);
            TextView time = ViewHolder.get(convertView,R.id.time);
            TextView tv_zhiding = ViewHolder.get(convertView,R.id.tv_zhiding);
            TextView artName = ViewHolder.get(convertView,R.id.artName);
            RecyclerView recyclerView = ViewHolder.get(convertView,R.id.recyclerView);
            TextView hasReadNum = ViewHolder.get(convertView,R.id.hasReadNum);
            TextView huiFuNum = ViewHolder.get(convertView,R.id.huiFuNum);
            TextView tvDelete = ViewHolder.get(convertView,R.id.tv_delete);

            // Declared final because the click listeners below need this row's post id.
            final MyPostBean.MyPostChildBean bean = mAdapterDatas.get(position);


            setCircleIamgeRes(context,bean.head,touxiang);
            name.setText(bean.name);
            time.setText(bean.date);
            // The top marker is visible only when isTop is the text "true"; any other or missing
            // value hides it, so a reused row never keeps an old marker.
            if(TextUtil.isValidate(bean.isTop)){
                if(bean.isTop.equals("true")){
                    tv_zhiding.setVisibility(View.VISIBLE);
                }else{
                    tv_zhiding.setVisibility(View.GONE);
                }
            }else{
                tv_zhiding.setVisibility(View.GONE);
            }
            artName.setText(bean.title);

            //创建默认的线性LayoutManager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            // A new horizontal layout manager and image adapter are set on every bind, so a reused
            // row shows this post's images and not those of the post it last held.
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
            //创建并设置Adapter
            MyPostAdapter myPostAdapter = new MyPostAdapter(context,bean.imgs);
            recyclerView.setAdapter(myPostAdapter);
            myPostAdapter.setOnItemClickListener(new MyPostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping an image opens the post itself, the same as tapping the row.
                    startActivity(new Intent(context, BbsDetailActivity.class).putExtra("id",bean.id));
                }
            });

            hasReadNum.setText(bean.readed);
            huiFuNum.setText(bean.reply);

            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, BbsDetailActivity.class).putExtra("id",bean.id));
                }
            });

            // Every row in this list gets a delete button, because every post listed belongs to
            // the logged-in user.
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post's id and its owner's user id go to deletePost, which puts them in
                    // the request body.
                    deletePost(bean.getId(),bean.getAppUserId());
                }
            });
            return convertView;
        }

    };


    /**
     * Requests page pageIndex of the logged-in user's posts with page size pageSize and merges the
     * answer into result.
     */
    private void jiekou() {
        MyPostCanShuBean canShuBean = new MyPostCanShuBean();
        MyPostCanShuChildBean childBean = new MyPostCanShuChildBean();

        // Paging values are sent as strings, e.g. pageSize "10" and pageNo "3" for the third page;
        // totalRecords is always "0".
        canShuBean.setTotalRecords("0");
        canShuBean.setPageSize(""+pageSize);
        canShuBean.setPageNo(""+pageIndex);

        childBean.setUserId(MyApplication.getLoginUserBean().id);

        canShuBean.setParams(childBean);

        showLoadingDialog();
        ReqstNew<Object> reqst = new ReqstNew<Object>();
        reqst.setData(canShuBean);
        Logger.json(JSON.toJSONString(reqst));
        ApiConfigSingletonNew.getApiconfig().myPost(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));

                // Incremented before the body is checked, so an empty page still advances the
                // index.
                pageIndex++;

                // The untyped response is serialized back to JSON and parsed again to get a typed
                // bean.
                MyPostBean bean = JSON.parseObject(JSON.toJSONString(o), MyPostBean.class);

                if (bean != null && TextUtil.isValidate(bean.postList)) {
                    if (!isload) {
                        result.clear();
                        result.addAll(bean.postList);
                        // 10 or more posts keep load-more on; e.g. 4 posts means the last page was
                        // reached and load-more is turned off.
                        if (bean.postList.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        result.addAll(bean.postList);
                        if (bean.postList.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // With no posts, a refresh empties the list, while a load-more keeps what is
                    // already shown.
                    if (!isload) {
                        result.clear();
                    }
                }
                adapter.setList(result);
            }

            @Override
            public void onFail() {
                // Only the spinners and the dialog are reset; pageIndex stays the same, so a retry
                // asks for the same page.
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Sends a delete request whose body looks like {"info":{"userId":…},"data":{"postId":…}}, with
     * both ids as strings.
     */
    private void deletePost(String postId, String appUserId) {
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("postId","" + postId);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("userId","" + appUserId);

        Map<String, Object> map111 = new HashMap<String, Object>();
        map111.put("info", map2);
        map111.put("data", map1);

        Logger.json(JSON.toJSONString(map111));

        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().deletePost(map111).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                String s = JSON.toJSONString(o);
                Logger.d(s);
                Toast.makeText(MyPostAty.this,"删除成功",Toast.LENGTH_SHORT).show();
                closeLoadingDialog();
                // Reloading from page 1 with isload false replaces the whole list, so the deleted
                // post disappears and later pages are fetched again from the start.
                isload = false;
                pageIndex = 1;
                jiekou();
            }

            @Override
            public void onFail() {
                // On failure the dialog is closed and the list stays unchanged.
                closeLoadingDialog();
            }
        });
    }

    /**
     * Loads the image at url into imageView as a circle: asBitmap makes Glide deliver a Bitmap,
     * which setResource wraps in a circular RoundedBitmapDrawable, and icon_add is used when
     * loading fails.
     */
    private void setCircleIamgeRes(final Context context, String url, final ImageView imageView) {
        Glide.with(context)
                .load(url)
                .asBitmap() //必须
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.mipmap.icon_add)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
