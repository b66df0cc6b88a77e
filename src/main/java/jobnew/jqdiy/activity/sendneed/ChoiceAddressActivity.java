/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen. The start
 * point comes from the "lat"/"lng" intent extras, else from the location cached in MyApplication,
 * else from a live location fix. Each of these seeds listdata, the candidate rows shown in
 * addlist. When panning ends, a reverse geocode runs through mSearch; choosing a typed search
 * result runs another through BaiduMapUtilByRacer. Each one that returns POIs replaces listdata
 * with the resolved address plus nearby POI addresses and records piclat, piclng, picAddress and
 * the region fields that Save returns as RESULT_OK extras.
 */
package jobnew.jqdiy.activity.sendneed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.water.WaterButton;

import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.baidu.wedgrt.BaiduMapUtilByRacer;
import jobnew.jqdiy.baidu.wedgrt.LocationBean;
import jobnew.jqdiy.baidu.wedgrt.SearchPoiAdapter;
import jobnew.jqdiy.bean.ChoiceAddressBean;

/**
 * Implements the geocoder listener so that mSearch results arrive in onGetReverseGeoCodeResult.
 * The map-click callbacks it implements do nothing.
 */
public class ChoiceAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener {
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private MapView mMapView = null;
	/**
	 * Starting coordinates. If either one is exactly 0, initLocation and the dwNum setup treat the
	 * position as unknown.
	 */
	private double lat = 0, lng = 0;
	private double curlat = 0, curlng = 0;
	private ListView addlist;
	/**
	 * Candidate rows backing addlist. After a reverse geocode or the first fix, row 0 is the
	 * resolved address and the rest are nearby POIs. An ischeck of "1" marks the user's choice.
	 */
	private ArrayList<ChoiceAddressBean> listdata = new ArrayList<>();

	private Marker mMarker = null;
	private BaiduMap mBaiduMap;
	private GroundOverlay mGroundOverlay;
	private BitmapDescriptor bitmap;
	private WaterButton acbar_rightbtn_on;
	private ImageView acbar_back_on;
	private TextView acbar_title_on, title;
	private LocationClient mLocationClient;
	private View ztlview;
	private String storeaddress, storename, curaddress;
	private String ischangemap;
	/**
	 * Set to this activity in setContentview. Used for toasts, the search adapter and
	 * hideSoftinput.
	 */
	private static Context mContext;
	/**
	 * Filled by the last reverse geocode or the first location fix and sent back on Save. They
	 * stay null until one of those succeeds.
	 */
	private String city, province, district, street;

	/**
	 * Modes for showMapOrSearch. Any value other than SHOW_SEARCH_RESULT shows the map layout.
	 */
	public static final int SHOW_MAP = 0x000;
	private static final int SHOW_SEARCH_RESULT = 0x001;
	private static final int DELAY_DISMISS = 30 * 1000;
	private EditText etMLCityPoi;
	private LinearLayout llMLMain;
	private ListView lvSearchPoi;
	private SearchPoiAdapter mSearchPoiAdapter;

	/**
	 * Created on the first successful search and shared by reference with SearchPoiAdapter. It is
	 * cleared in place, never replaced, so the adapter keeps seeing the same list.
	 */
	private static List<LocationBean> searchPoiList;

	@Override
	protected void setContentview() {
		setContentView(R.layout.activity_choice_address);
		mContext = this;
		SysApplication.getInstance().addActivity(this);
		//如果SDK>=4.4 开启沉浸
		setImmerseLayout();
	}

	@Override
	protected void initializeViews() {
		ztlview = findViewById(R.id.ztlview);

		// On KitKat and later, the placeholder view is sized to the status bar height so content
		// starts below the immersive bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
		ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("选择地址");
		acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		acbar_rightbtn_on =(WaterButton) findViewById(R.id.acbar_rightbtn_on);
		acbar_rightbtn_on.setText("保存");
		acbar_rightbtn_on.setVisibility(View.VISIBLE);
		acbar_rightbtn_on.setOnClickListener(this);
		acbar_rightbtn_on.setTextColor(getResources().getColor(R.color.white));

		llMLMain = (LinearLayout) findViewById(R.id.llMLMain);
		etMLCityPoi = (EditText) findViewById(R.id.etMLCityPoi);
		lvSearchPoi = (ListView) findViewById(R.id.lvMLCityPoi);
		lvSearchPoi.setDividerHeight(1);

		String tringlat;
		String tringlng;
		String address;
		tringlat = getIntent().getStringExtra("lat");
		tringlng = getIntent().getStringExtra("lng");
		address = getIntent().getStringExtra("address");
		// Coordinates from the caller take priority, and the "address" extra becomes the only
		// initial row. Both extras must be decimal strings, because Double.parseDouble throws on
		// anything else.
		if (TextUtil.isValidate(tringlat) && TextUtil.isValidate(tringlng)) {

			lat = Double.parseDouble(tringlat);
			lng = Double.parseDouble(tringlng);
			ChoiceAddressBean abean = new ChoiceAddressBean();
			abean.address = address;
			listdata.add(abean);
		} else {
			// With no extras, the location cached in MyApplication is used. If that is also null,
			// lat and lng stay 0 and the list starts empty.
			if (MyApplication.getLocation() != null) {
				lat = MyApplication.getLocation().getLatitude();
				lng = MyApplication.getLocation().getLongitude();

				ChoiceAddressBean abean = new ChoiceAddressBean();
				abean.address = MyApplication.getLocation().getAddrStr();
				listdata.add(abean);
			}

		}

		// 位置列表
		addlist = (ListView) findViewById(R.id.addlist);
		addlist.setDividerHeight(1);
		// The adapter is given the same listdata instance, so later setList calls after in-place
		// edits redraw the rows.
		adapter.setList(listdata);
		addlist.setAdapter(adapter);

		// dwNum 0 makes the first location fix fill the list. For example, lat 31.2 with lng 0
		// still counts as unknown and gives dwNum 0.
		if (lat == 0 || lng == 0) {
			dwNum = 0;
		} else {
			dwNum = 1;

			curlat = lat;
			curlng = lng;
		}
		// Marker icon shared by initLocation and initMyLocation.
		bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.map_red_mark_touming);

		mMapView = (MapView) findViewById(R.id.bmapView);// 获取地图view
		View zoom = null;
		// Finds the MapView's ZoomControls child, if any, and hides it.
		int childCount = mMapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {// 删除缩放控件
			zoom.setVisibility(View.GONE);
		}
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
		// The client and its listener are set up here, but the client is started only by
		// initLocation, and only when no start position is known.
		mLocationClient = new LocationClient(getApplicationContext().getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);


		// Order matters: initMap needs mLocationClient and bitmap already built. locate then sets
		// mLocationBean, which text search needs.
		initMap();
		locate();
		iniEvent();
	}

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		 // Every finished pan or zoom starts a reverse geocode at the new map centre.
		 mMapView.getMap().setOnMapStatusChangeListener(listener);
		initLocation();
	}

	/**
	 * Searches for the trimmed text within mLocationBean's city, requesting page 0.
	 */
	public void getPoiByPoiSearch() {
		// mLocationBean is set by locate() or reverseGeoCode(); text typed before either succeeds
		// is not searched.
		if (mLocationBean == null) {
			return;
		}
		BaiduMapUtilByRacer.getPoiByPoiSearch(mLocationBean.getCity(), etMLCityPoi.getText().toString().trim(), 0, new BaiduMapUtilByRacer.PoiSearchListener() {
			@Override
			public void onGetSucceed(List<LocationBean> locationBeanList, PoiResult poiResult) {
				// The text is checked again because it may have been cleared while the search ran.
				// Late results are then dropped, so the map view stays visible.
				if (etMLCityPoi.getText().toString().trim().length() > 0) {
					if (null == searchPoiList) {
						searchPoiList = new ArrayList<>();
					}
					// Cleared and refilled in place so the adapter's reference sees the new rows.
					searchPoiList.clear();
					searchPoiList.addAll(locationBeanList);
					updateCityPoiListAdapter();
				}
			}

			@Override
			public void onGetFailed() {
				Toast.makeText(getApplicationContext(), "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The adapter is built once around searchPoiList. Later updates only notify it.
	 */
	private void updateCityPoiListAdapter() {
		if (null == mSearchPoiAdapter) {
			mSearchPoiAdapter = new SearchPoiAdapter(mContext, searchPoiList);
			lvSearchPoi.setAdapter(mSearchPoiAdapter);
		} else {
			mSearchPoiAdapter.notifyDataSetChanged();
		}
		showMapOrSearch(SHOW_SEARCH_RESULT);
	}

	private void iniEvent() {
		etMLCityPoi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field re-runs the search for text already typed.
				if (etMLCityPoi.getText().toString().trim().length() > 0) {
					getPoiByPoiSearch();
				}
			}
		});
		etMLCityPoi.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change that leaves non-blank text starts a new search. Clearing the field
				// returns to the map and hides the keyboard.
				if (s.toString().trim().length() > 0) {
					getPoiByPoiSearch();
				} else {
					if (null != searchPoiList) {
						searchPoiList.clear();
					}
					showMapOrSearch(SHOW_MAP);
					hideSoftinput(mContext);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lvSearchPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftinput(mContext);
				// The tapped entry is read before showMapOrSearch(SHOW_MAP) clears searchPoiList.
				// Reversing the order would index an empty list.
				BaiduMapUtilByRacer.moveToTarget(searchPoiList.get(position).getLatitude(), searchPoiList.get(position).getLongitude(), mBaiduMap);
				reverseGeoCode(new LatLng(searchPoiList.get(position).getLatitude(), searchPoiList.get(position).getLongitude()), false);
				showMapOrSearch(SHOW_MAP);
			}
		});
	}

	/**
	 * On success, stores a clone of the result in mLocationBean, so later searches use its city,
	 * and shows the full region as a toast.
	 */
	public void reverseGeoCode(LatLng latLng, final boolean isShowTextView) {
		BaiduMapUtilByRacer.getPoisByGeoCode(latLng.latitude, latLng.longitude, new BaiduMapUtilByRacer.GeoCodePoiListener() {
			@Override
			public void onGetSucceed(LocationBean locationBean, List<PoiInfo> geoCodePoiInfoList) {
				mLocationBean = (LocationBean) locationBean.clone();
				Toast.makeText(mContext, mLocationBean.getProvince() + "-" + mLocationBean.getCity() + "-"
						+ mLocationBean.getDistrict() + "-" + mLocationBean.getStreet() + "-" + mLocationBean.getStreetNum(), Toast.LENGTH_SHORT).show();
				// listdata is replaced only when the POI list passes TextUtil.isValidate.
				// Otherwise the rows stay as they were and a toast reports no result.
				if (TextUtil.isValidate(geoCodePoiInfoList)) {
					listdata.clear();
					ChoiceAddressBean abean = new ChoiceAddressBean();
					piclat = locationBean.getLatitude();
					piclng = locationBean.getLongitude();
					abean.address = locationBean.getAddStr();
					picAddress = locationBean.getAddStr();
					city = locationBean.getCity();
					province = locationBean.getProvince();
					district = locationBean.getDistrict();
					street = locationBean.getStreet();
					// The rebuilt list starts with nothing checked, so Save falls back to
					// picAddress.
					abean.ischeck = "0";
					listdata.add(abean);
					for (int i = 0; i < geoCodePoiInfoList.size(); i++) {
						ChoiceAddressBean bean = new ChoiceAddressBean();
						bean.address = geoCodePoiInfoList.get(i).address;

						listdata.add(bean);
					}
					adapter.setList(listdata);

				} else {
					Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onGetFailed() {
				Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Switches between llMLMain and the search list. Returning to the map also empties
	 * searchPoiList.
	 */
	private void showMapOrSearch(int mode) {
		if (mode == SHOW_SEARCH_RESULT) {
			llMLMain.setVisibility(View.GONE);
			lvSearchPoi.setVisibility(View.VISIBLE);
		} else {
			lvSearchPoi.setVisibility(View.GONE);
			llMLMain.setVisibility(View.VISIBLE);
			if (null != searchPoiList) {
				searchPoiList.clear();
			}
		}
	}
	/**
	 * The parameter hides the static mContext. The keyboard is dismissed using the search field's
	 * window token.
	 */
	private void hideSoftinput(Context mContext) {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(etMLCityPoi.getWindowToken(), 0);
		}
	}
	/**
	 * On a successful fix, stores the bean and replaces the single tracked marker with one at the
	 * fix.
	 */
	public void locate() {
		BaiduMapUtilByRacer.locateByBaiduMap(ChoiceAddressActivity.this, 2000, new BaiduMapUtilByRacer.LocateListener() {
			@Override
			public void onLocateSucceed(LocationBean locationBean) {
				mLocationBean = locationBean;
				// The first time there is no tracked marker, so the whole map is cleared. This
				// also removes any start marker that initLocation added.
				if (mMarker != null) {
					mMarker.remove();
				} else {
					mBaiduMap.clear();
				}
				mMarker = BaiduMapUtilByRacer.showMarkerByResource(locationBean.getLatitude(), locationBean.getLongitude(), R.mipmap.point, mBaiduMap, 0, true);
			}

			@Override
			public void onLocateFiled() {

			}

			@Override
			public void onLocating() {
			}
		});
	}


	@Override
	protected void initializeData() {

	}

	@Override
	protected void initializeonclick() {

	}

	/**
	 * Drops the pin at the fix and animates to 7 levels below maximum zoom. For example, if the
	 * maximum is 21, the camera goes to level 14.
	 */
	private void initMyLocation(double lat, double lng) {
		mBaiduMap.setMyLocationEnabled(true);
		LatLng ll = new LatLng(lat, lng);
		OverlayOptions option1 = new MarkerOptions().position(ll)
				.icon(bitmap);
		mBaiduMap.addOverlay(option1);
		float f = mBaiduMap.getMaxZoomLevel();
		mBaiduMap.setMyLocationEnabled(true);
		LatLng ll2 = new LatLng(lat, lng);
		MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(ll2, f - 7);
		mBaiduMap.animateMapStatus(u2);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * A null result, or one missing the POI list or the address, leaves listdata untouched and
	 * shows a toast.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		if (arg0 == null
				|| !TextUtil.isValidate(arg0.getPoiList())
				|| !TextUtil.isValidate(arg0.getAddress())) {
			T.showShort(getApplicationContext(), "无法获取地理位置！");
			return;
		}
		// Row 0 is the resolved address with its coordinates and region recorded for Save. Then
		// one row is added per returned POI.
		listdata.clear();
		List<PoiInfo> chl = arg0.getPoiList();
		ChoiceAddressBean abean = new ChoiceAddressBean();
		piclat = arg0.getLocation().latitude;
		piclng = arg0.getLocation().longitude;
		abean.address = arg0.getAddress();
		picAddress = arg0.getAddress();
		city = arg0.getAddressDetail().city;
		province = arg0.getAddressDetail().province;
		district = arg0.getAddressDetail().district;
		street = arg0.getAddressDetail().street;
		abean.ischeck = "0";
		listdata.add(abean);
		for (int i = 0; i < chl.size(); i++) {
			ChoiceAddressBean bean = new ChoiceAddressBean();
			bean.address = chl.get(i).address;

			listdata.add(bean);
		}
		adapter.setList(listdata);

	}

	/**
	 * 0 until the first location fix has filled the list, then 1. initializeViews sets it to 1
	 * when a start position is known.
	 */
	private int dwNum = 0;

	/**
	 * 定位SDK监听函数
	 */
	private MyLocationListener mMyLocationListener;
	private String picAddress;
	private double piclat, piclng;
	private LocationBean mLocationBean;

	/**
	 * After mLocationClient starts with a 1000 ms scan span, this receives repeated fixes. Each
	 * fix updates the cached location and the my-location dot.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			MyApplication.setLocation(location);
			// mMapView is nulled in onDestroy, so fixes arriving after that are ignored.
			if (location == null || mMapView == null)
				return;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix builds the list. It also asks mSearch for a reverse geocode,
			// whose result replaces these rows in onGetReverseGeoCodeResult.
			if (dwNum == 0) {
				Address addr = location.getAddress();
				ArrayList<Poi> chl = (ArrayList<Poi>) location
						.getPoiList();

				ChoiceAddressBean abean = new ChoiceAddressBean();
				piclat = location.getLatitude();
				piclng = location.getLongitude();
				// A fix with no address or POI data leaves those fields and rows empty.
				if (addr != null) {
					abean.address = addr.address;
					picAddress = addr.address;
					city = addr.city;
					province = addr.province;
					district = addr.district;
					street = addr.street;
				}
				abean.ischeck = "0";
				listdata.add(abean);
				// The null check lets a fix without POI data add just the address row.
				for (int i = 0; chl != null && i < chl.size(); i++) {
					ChoiceAddressBean bean = new ChoiceAddressBean();
					bean.address = chl.get(i).getName();

					listdata.add(bean);
				}
				LatLng ptCenter = new LatLng(location.getLatitude(), location
						.getLongitude());
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));

				initMyLocation(location.getLatitude(), location
						.getLongitude());
				// Set before setList so that later fixes only move the dot.
				dwNum = 1;
				adapter.setList(listdata);

			}
		}

	}


	/**
	 * Stops location updates before the map view is destroyed and nulled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSearchPoiAdapter = null;
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The map is hidden while paused and shown again on resume, alongside the MapView
		// lifecycle calls.
		mMapView.onResume();
		mMapView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
	}
	/**
	 * With a known start, shows the dot, pins it and zooms to max minus 7. Otherwise it configures
	 * and starts continuous location in bd09ll coordinates with address and POI data.
	 */
	private void initLocation() {

		if (lat != 0 && lng != 0) {
			mBaiduMap.setMyLocationEnabled(true);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(90).latitude(lat).longitude(lng).build();

			LatLng ll = new LatLng(lat, lng);
			OverlayOptions option1 = new MarkerOptions().position(ll)
					.icon(bitmap);
			mBaiduMap.addOverlay(option1);
			float f = mBaiduMap.getMaxZoomLevel();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMyLocationEnabled(true);
			LatLng ll2 = new LatLng(lat, lng);
			MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(ll2,
					f - 7);
			mBaiduMap.animateMapStatus(u2);

		} else {
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式，默认高精度
			option.setCoorType("bd09ll");// 可选，设置返回经纬度坐标类型，默认gcj02
			// A non-zero span means repeated fixes. Only the first one fills the list, because of
			// dwNum.
			option.setScanSpan(1000);// 可选，设置发起定位请求的间隔，int类型，单位ms
			// 如果设置为0，则代表单次定位
			// 即仅定位一次，默认为0
			// 如果设置非0，需设置1000ms以上才有效
			option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
			option.setOpenGps(false);// 可选，默认false,设置是否使用gps
			option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
			option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果
			// 可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
			option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoi里得到
			option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。
			// 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

			option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
			option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	private BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// The new map centre is reverse geocoded. A null target only shows a toast.
			if (mapStatus.target != null) {
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mapStatus.target));
			} else {
				T.showShort(getApplicationContext(), "无法获取地理位置！");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acbar_back_on:
				finish();
				break;
			case R.id.acbar_rightbtn_on:
				// The last checked row wins. If none is checked, picAddress keeps the last
				// resolved address.
				for (int i = 0; i < listdata.size(); i++) {
					if ("1".equals(listdata.get(i).ischeck)) {
						picAddress = listdata.get(i).address;
					}
				}
				// Without a usable address, Save does nothing and the screen stays open.
				if (TextUtil.isValidate(picAddress)) {
					Intent mIntent = new Intent();
					// The coordinates are always the last resolved point, even when a nearby POI
					// row was chosen.
					mIntent.putExtra("piclat", piclat);
					mIntent.putExtra("piclng", piclng);
					mIntent.putExtra("picAddress", picAddress);
					mIntent.putExtra("city",city);
					mIntent.putExtra("province",province);
					mIntent.putExtra("district",district);
					mIntent.putExtra("street",street);

					// 设置结果，并进行传送
					ChoiceAddressActivity.this.setResult(Activity.RESULT_OK, mIntent);

					finish();
				}


				break;
		}
	}

	/**
	 * Row view for listdata, where a check icon shows the selected row.
	 */
	private BaseListAdapter<ChoiceAddressBean> adapter = new BaseListAdapter<ChoiceAddressBean>(
			null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = getLayoutInflater().inflate(
						R.layout.addlist_item, null);
			}

			TextView title = ViewHolder.get(convertView, R.id.title);

			ImageView rightonclick = ViewHolder.get(convertView,
					R.id.rightonclick);
			RelativeLayout countrea = ViewHolder.get(convertView,
					R.id.countrea);

			final ChoiceAddressBean uaBean = mAdapterDatas.get(position);
			title.setText(uaBean.address);
			if ("1".equals(uaBean.ischeck)) {
				rightonclick.setVisibility(View.VISIBLE);
			} else {
				rightonclick.setVisibility(View.GONE);
			}

			countrea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is matched by address text. Every row whose address equals the
					// tapped one becomes "1", and all others become "0".
					for (int i = 0; i < listdata.size(); i++) {
						if ((uaBean.address).equals(listdata.get(i).address)) {
							listdata.get(i).ischeck = "1";
						} else {
							listdata.get(i).ischeck = "0";
						}
					}

					adapter.setList(listdata);
				}
			});
			return convertView;
		}
	};

	/**
	 * Map taps are ignored, and returning false from onMapPoiClick leaves POI taps unhandled.
	 */
	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
}
