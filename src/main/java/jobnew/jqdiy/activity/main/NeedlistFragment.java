/*
 * Shows a paged list of needs fetched from the server for the logged-in user's store. Pull-down
 * reloads from the first page and pull-up loads the next page. Filter values (province, city,
 * district, price range, leimuId) come back from NeedlistActivity through onActivityResult and are
 * kept in fields that every later request reuses. Each load goes through getData: freshType 91
 * replaces mData, and any other value appends to it. A request is sent only when a login user with
 * a valid storeId exists, and tapping a row opens NeedlistDetailActivity with that item's id.
 */
package jobnew.jqdiy.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import jobnew.jqdiy.activity.needlist.NeedlistActivity;
import jobnew.jqdiy.activity.needlist.NeedlistDetailActivity;
import jobnew.jqdiy.bean.NeedlistBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.XListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener for the top-right icon. Only the PullToRefresh callbacks
 * load data; the XListView callbacks do nothing.
 */
public class NeedlistFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,XListView.IXListViewListener {
	private ImageView action_right_right;
	private TextView acbar_title_on;
	private PullToRefreshListView pulllistview;
	private XListView xlist_view ;
	@Override
	protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inFlater=inflater;
		View view = inFlater.inflate(R.layout.fragment_needlistfragment, null);
		initView(view);
		return view;
	}
	private void initView(View view) {
		acbar_title_on=(TextView)view.findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("");

		action_right_right=(ImageView)view.findViewById(R.id.action_right_right);
		action_right_right.setVisibility(View.VISIBLE);
		action_right_right.setImageResource(R.mipmap.icon_home_needlist);
		action_right_right.setOnClickListener(this);

		pulllistview=(PullToRefreshListView)view.findViewById(R.id.pulllistview);
		// BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
		// onPullUpToRefresh.
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH) ;
		pulllistview.setOnRefreshListener(this);
		pulllistview.getRefreshableView().setDividerHeight(40);
		// The adapter field is already built during construction, so it exists here; it shows
		// nothing until getData calls setList.
		pulllistview.setAdapter(adapter);
	}

	@Override
	protected void freshData() {
		// Resetting to page 1 together with freshType 91 makes this reload replace the list
		// instead of appending to it.
		pageIndex=1;
		if(MyApplication.getLoginUserBean()!=null&& TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
			getData(pageSize,pageIndex,MyApplication.getLoginUserBean().storeId,city,district,province,minmoney,maxmoney,leimuId,91);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_right_right:
				// Request code 415 is the value onActivityResult checks before reading the filter
				// extras.
				startActivityForResult(new Intent(getActivity(),NeedlistActivity.class),415);
				break;
			default:
				break;
		}
	}


	/**
	 * The defaults cover the full price range, and onActivityResult uses the same numbers as
	 * fallbacks when an extra is missing.
	 */
	private int minmoney=0;//最低价格
	private int maxmoney=1000000;//最高价格
	/**
	 * Builds the request envelope: data holds pageSize, pageNo and a nested params map, and info
	 * carries the user id when someone is logged in. The leimuId filter is passed in as serveType.
	 */
	private void getData(int pageSize,int pageNo,String storeId,String city,String district,String province,int minMoney,int maxMoney,String serveType ,final int freshType) {
		//head初始化
		APIService apiService = RetrofitManager.createApi(APIService.class);
		Reqst<Map<String, Object>> reqst = new Reqst<>();
		Map<String,Object> map=new HashMap<>();
		map.put("pageSize",pageSize);
		map.put("pageNo",pageNo);
		Map<String,Object> params=new HashMap<>();
		params.put("storeId", storeId);
		// A missing value or "-1" is sent as an empty string, so that level is not filtered; for
		// example, province "-1" becomes "".
		if(TextUtil.isValidate(province)&&!province.equals("-1")) {
			params.put("province", province);
		}else{
			params.put("province", "");
		}
		if(TextUtil.isValidate(city)&&!city.equals("-1")) {
			params.put("city", city);
		}else{
			params.put("city",  "");
		}
		if(TextUtil.isValidate(district)&&!district.equals("-1")){
			params.put("district", district);
		}else{
			params.put("district", "");
		}
		params.put("minMoney",minMoney);
		params.put("maxMoney",maxMoney);
		params.put("serveType",serveType);
		map.put("params", params);
		ReqstInfo reqstInfo=new ReqstInfo();
		if(MyApplication.getLoginUserBean()!=null) {
			reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
		}
		reqst.setInfo(reqstInfo);
		reqst.setData(map);
		// The loading dialog appears only while isFirst is true. It is cleared only on a response,
		// so after a failed first load the dialog shows again on the next try.
		if(isFirst) {
			showLoadingDialog();
		}
		String ms1 = JSON.toJSONString(reqst);
		Log.i("jobnew.jqdiy", "请求参数》" + ms1);
		Call<ResResult<Map<String, Object>>> call = apiService.needList(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
				// Stops the pull indicator first, in both callbacks, so a refresh gesture never
				// stays stuck whatever the result.
				pulllistview.onRefreshComplete();
				isFirst=false;
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if (response.isSuccessful()) {
					if (response.body().isSuccessful()) {
//						数据字段解析
						Map<String,Object> Datamap=response.body().getData();
						// The "result" entry is serialized back to JSON and then parsed as a list
						// of NeedlistBean.
						String ms=JSON.toJSONString(Datamap.get("result"));
						Log.i("jobnew.jqdiy",ms);
						// Example: a pull-down sends 91 and page 1 replaces the list; a later
						// pull-up sends 90 and page 2 is added after the page-1 items.
						if(freshType==91){
							mData = (ArrayList<NeedlistBean>) JSON.parseArray(ms, NeedlistBean.class);
						}else{
							mData.addAll( (ArrayList<NeedlistBean>) JSON.parseArray(ms, NeedlistBean.class));
						}
						// The adapter receives the same mData reference that later appends modify.
						adapter.setList(mData);
						//注意加载跟刷新的问题
						pageIndex++;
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
				pulllistview.onRefreshComplete();
				closeLoadingDialog();
				T.showShort(getActivity(), "连接超时，请稍后重试！");
			}
		});
	}
	private ArrayList<NeedlistBean> mData = new ArrayList<>();
	private String province;
	private String city;
	private String district;
	private String leimuId;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result intent the filters stay unchanged and nothing is reloaded.
		if(requestCode==415&&data!=null){
			city=data.getStringExtra("city");
			district=data.getStringExtra("district");
			province=data.getStringExtra("province");
			leimuId=data.getStringExtra("leimuId");
			minmoney=data.getIntExtra("minmoney",0);
			maxmoney=data.getIntExtra("maxmoney",1000000);
			// A filter change starts again from page 1 and replaces the list, just like a
			// pull-down.
			pageIndex=1;
			if(MyApplication.getLoginUserBean()!=null&& TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
				getData(pageSize,pageIndex,MyApplication.getLoginUserBean().storeId,city,district,province,minmoney,maxmoney,leimuId,91);
			}
		}
	}

	//下拉刷新回调
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageIndex=1;
		if(MyApplication.getLoginUserBean()!=null&& TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
			getData(pageSize,pageIndex,MyApplication.getLoginUserBean().storeId,city,district,province,minmoney,maxmoney,leimuId,91);
		}
	}

	//上拉加载回调
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Does not reset pageIndex. It uses the value advanced by the last successful load, so
		// after a refresh (pageIndex becomes 2) it asks for page 2 and appends it.
		if(MyApplication.getLoginUserBean()!=null&& TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
			getData(pageSize,pageIndex,MyApplication.getLoginUserBean().storeId,city,district,province,minmoney,maxmoney,leimuId,90);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	private BaseListAdapter<NeedlistBean> adapter=new BaseListAdapter<NeedlistBean>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; ViewHolder.get resolves each child view by id.
			if (convertView == null) {
				convertView = inFlater.inflate(R.layout.home_needlist_list_item,null);
			}
			ImageView userpic=ViewHolder.get(convertView,R.id.userpic);
			TextView username=ViewHolder.get(convertView,R.id.username);
			TextView usertitle=ViewHolder.get(convertView,R.id.usertitle);
			TextView usercontent=ViewHolder.get(convertView,R.id.usercontent);
			TextView time=ViewHolder.get(convertView,R.id.time);
			TextView toubiao=ViewHolder.get(convertView,R.id.toubiao);
			TextView daoqi=ViewHolder.get(convertView,R.id.daoqi);
			LinearLayout countlin=ViewHolder.get(convertView,R.id.countlin);
			final NeedlistBean bean=mAdapterDatas.get(position);

			GlideUtils.disPlayimageOther(getActivity(),bean.img,userpic);
			username.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			usertitle.setText(TextUtil.isValidate(bean.title)?bean.title:"");
			usercontent.setText(TextUtil.isValidate(bean.specification)?bean.specification:"");
			time.setText(TextUtil.isValidate(bean.time)?bean.time:"");
			// If bidCount is missing, the text falls back to a count of 0 with the same suffix.
			toubiao.setText(TextUtil.isValidate(bean.bidCount)?bean.bidCount+"个投标":"0个投标");
			// An expireDay of "0" shows the due-today text. Any other valid value such as "3"
			// shows that many days, and a missing value shows 0 days.
			if(TextUtil.isValidate(bean.expireDay)&&bean.expireDay.equals("0")){
				daoqi.setText("今天到期");
			}else {
				daoqi.setText(TextUtil.isValidate(bean.expireDay) ? bean.expireDay + "天到期" : "0天到期");
			}

			// The listener is set again on every bind, so a recycled row opens the detail for its
			// current bean id.
			countlin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().startActivity(new Intent(getActivity(), NeedlistDetailActivity.class).putExtra("tieziId",bean.id));
				}
			});
			return convertView;
		}
	};
}
