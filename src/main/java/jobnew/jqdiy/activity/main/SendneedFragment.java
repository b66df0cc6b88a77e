/*
 * Shows a grid of service categories from the server, each with a name and an image, and lets a
 * seller open the publishing screen for the tapped category. getData posts userType "seller",
 * parses the response into SendhomeBean and hands its list to the adapter. Both freshData and the
 * swipe-refresh callback call getData. A tap checks login, then a valid storeId, then storeStat,
 * and only after that compares the category name against eight fixed names to choose the activity.
 * The tapped item is passed along under the "ServeTypeParentList" extra.
 */
package jobnew.jqdiy.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.sendneed.SendcehuaActivity;
import jobnew.jqdiy.activity.sendneed.SendchangjingActivity;
import jobnew.jqdiy.activity.sendneed.SendgenzhuangActivity;
import jobnew.jqdiy.activity.sendneed.SendhuncheActivity;
import jobnew.jqdiy.activity.sendneed.SendshexiangActivity;
import jobnew.jqdiy.activity.sendneed.SendsheyingActivity;
import jobnew.jqdiy.activity.sendneed.SendsiyiActivity;
import jobnew.jqdiy.activity.sendneed.SendtongchouActivity;
import jobnew.jqdiy.bean.SendhomeBean;
import jobnew.jqdiy.bean.ServeTypeParentList;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendneedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	private TextView acbar_title_on;
	private SwipeRefreshLayout freshview;
	private GridView mgridview;

	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inFlater=inflater;
		View view = inFlater.inflate(R.layout.fragment_sendneedfragment, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mgridview=(GridView) view.findViewById(R.id.mgridview1);
		acbar_title_on=(TextView)view.findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("发布需求");
		freshview=(SwipeRefreshLayout) view.findViewById(R.id.freshview);
		// The same color is passed twice, so the refresh spinner is red only.
		freshview.setColorSchemeColors(Color.RED, Color.RED);
		freshview.setOnRefreshListener(this);
		mgridview.setAdapter(adapter);
		mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter list at the tapped position, which is the list
				// most recently given to setList.
				ServeTypeParentList bean= (ServeTypeParentList) parent.getAdapter().getItem(position);
				// The order matters: login is checked first so the next checks can read fields of
				// the login bean, and storeId is checked before storeStat.
				if(MyApplication.getLoginUserBean()==null){
					T.showShort(getActivity(),"请先登录！");
				}else if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
					T.showShort(getActivity(),"请先开设店铺！");
				}else if(MyApplication.getLoginUserBean().storeStat.equals("stop")){
					T.showShort(getActivity(),"店铺还在审核中！");
				}else {
					// A category with a missing name, or a name not among the eight, does nothing
					// when tapped.
					if (bean != null && TextUtil.isValidate(bean.name)) {
						if (bean.name.equals("婚礼摄影")) {
							getActivity().startActivity(new Intent(getActivity(), SendsheyingActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼跟妆")) {
							getActivity().startActivity(new Intent(getActivity(), SendgenzhuangActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼司仪")) {
							getActivity().startActivity(new Intent(getActivity(), SendsiyiActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼场景")) {
							getActivity().startActivity(new Intent(getActivity(), SendchangjingActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼婚车")) {
							getActivity().startActivity(new Intent(getActivity(), SendhuncheActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼统筹")) {
							getActivity().startActivity(new Intent(getActivity(), SendtongchouActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼摄像")) {
							getActivity().startActivity(new Intent(getActivity(), SendshexiangActivity.class).putExtra("ServeTypeParentList", bean));
						} else if (bean.name.equals("婚礼策划")) {
							getActivity().startActivity(new Intent(getActivity(), SendcehuaActivity.class).putExtra("ServeTypeParentList", bean));
						}
					}
				}
			}
		});
	}

	@Override
	protected void freshData() {
		getData();
	}


	private void getData() {
//         head获取
		APIService apiService = RetrofitManager.createApi(APIService.class);
		Reqst<Map<String, Object>> reqst = new Reqst<>();
		Map<String, Object> map=new HashMap<>();
		// Only the data body is set; unlike the needs list request, no info with a user id is
		// attached.
		map.put("userType","seller");
		//body设置
		reqst.setData(map);
		// The dialog appears only until the first response clears isFirst.
		if(isFirst){
			showLoadingDialog();
		}
		Call<ResResult<Map<String, Object>>> call = apiService.sendHomedata(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
				isFirst=false;
				// The spinner is stopped in both callbacks so a swipe refresh ends whatever the
				// outcome.
				freshview.setRefreshing(false);
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if (response.isSuccessful()) {
					if (response.body().isSuccessful()) {
						String ms = JSON.toJSONString(response.body().getData());
						Log.i("jobnew.jqdiy","服务器数据》"+ms);
						// The data map is serialized back to JSON and then parsed into
						// SendhomeBean.
						SendhomeBean sndbean= JSON.parseObject(ms,SendhomeBean.class);
						// If parsing gives null, the grid keeps its earlier items.
						if(sndbean!=null) {
							// listData is replaced by the parsed list itself, and that same
							// reference goes to the adapter.
							listData = sndbean.list;
							adapter.setList(listData);
						}
					} else {
						// Shows only the first error message from the response header.
						T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
					}

				} else {
					T.showShort(getActivity(), "服务器异常，请稍后重试！");
				}
				closeLoadingDialog();
			}

			@Override
			public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
				closeLoadingDialog();
				freshview.setRefreshing(false);
				T.showShort(getActivity(), "连接超时，请稍后重试！");
			}
		});
	}

	/**
	 * The switch has no cases, so clicks routed here have no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}


	private ArrayList<ServeTypeParentList>  listData=new ArrayList<>();
	private BaseListAdapter<ServeTypeParentList> adapter=new BaseListAdapter<ServeTypeParentList>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled grid cells; only the name and image are rebound for each position.
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.sendneed_home_griditem,null);
			}
			 ImageView pic=ViewHolder.get(convertView,R.id.pic);
			 TextView name=ViewHolder.get(convertView,R.id.name);
			ServeTypeParentList serveTypeParentList = mAdapterDatas.get(position);
			name.setText(TextUtil.isValidate(serveTypeParentList.name)?serveTypeParentList.name:"");
			// The image is loaded again on every bind, so a recycled cell shows the picture for
			// its current category.
			GlideUtils.disPlayimageOther(getActivity(),serveTypeParentList.imgUrl,pic);
			return convertView;
		}
	};
}
