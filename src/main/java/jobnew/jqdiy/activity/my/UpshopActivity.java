/*
 * Lets a signed-in store owner build a service listing and submit it: photos from the camera or an
 * album, a category chosen from server data with category-specific extra fields, plus title,
 * price, content and a detail text from a separate editor. The photo list `data` always ends with
 * an "add" placeholder tile, and the grid adapter, the album and camera paths and the upload chain
 * all count photos relative to it, so the listing holds at most 9 photos. `initializeData` seeds
 * that placeholder and, when the user has a store, `getData` loads `upServiceBean`, which feeds
 * every picker popup. Pressing the tick validates the form, then `upPic` uploads the photos one
 * after another through `AliUploadImage`, and only after the last one returns does `upFuwu` post
 * the listing. Results from other screens come back through `onActivityResult` and through static
 * slots in `MyApplication` that `onResume` reads and then clears.
 */
package jobnew.jqdiy.activity.my;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.ActionSheetDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.my.babydescript.BabydescriptActivity;
import jobnew.jqdiy.bean.CarBrandList;
import jobnew.jqdiy.bean.CarPropertyList;
import jobnew.jqdiy.bean.CarSeriesList;
import jobnew.jqdiy.bean.SpacetwoBean;
import jobnew.jqdiy.bean.UpServiceBean;
import jobnew.jqdiy.bean.UpserviceLeibieBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.KeyandValueBean;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * 上传服务
 */
public class UpshopActivity extends BaseHidesoftActivity {
	/**
	 * Selected photos followed by one placeholder entry that must stay last; every insertion uses
	 * index size()-1 so new photos land before it, and size 10 means 9 photos.
	 */
	private ArrayList<PhotoUpImageItem> data=new ArrayList<PhotoUpImageItem>();
	/**
	 * Filled in upload order by upPicStep, so index i holds the remote path of the photo at data
	 * index i.
	 */
	public ArrayList<String> qiniuPic=new ArrayList<String>();//上传后返回的图片地址
	private View ztlview;
	private TextView acbar_title_on;//标题
	private ImageView acbar_back_on;//返回
	private ImageView action_right_right;//完成
	private CheckBox ishot;//是否热销
	private EditText servicecontentedit;//服务内容
	private LinearLayout choicehunche;//婚车要求
	private LinearLayout choicesiyi;//司仪要求
	private TextView txtlb;//服务类别
	private TextView storeneifl;//所属分类
	private TextView serviceedittxt;//服务详情编辑
	private EditText fuwutitle;//服务标题，服务名称
	private EditText price;//价格
	private TextView carpinpai;//汽车品牌
	private TextView carxilie;//汽车系列
	private TextView carchexing;//汽车车型
	private TextView xingbiesiyi;//性别司仪
	private TextView shengaosiyi;//身高要求
	private TextView agesiyi;//年龄要求
	private GridView gridviewp;
	private BaseListAdapter<PhotoUpImageItem> adapter=new BaseListAdapter<PhotoUpImageItem>(null) {
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
			}
			
			ImageView bbspic = ViewHolder.get(convertView, R.id.bbspic);
			ImageView delate = ViewHolder.get(convertView, R.id.delate);
			if(position==mAdapterDatas.size()-1){
				GlideUtils.disPlayimageOther(UpshopActivity.this, R.mipmap.icon_upshop_add, bbspic);
				delate.setVisibility(View.GONE);
			}else{
				GlideUtils.disPlayimageOther(UpshopActivity.this,Uri.parse("file://"+mAdapterDatas.get(position).getImagePath()), bbspic);
				delate.setVisibility(View.VISIBLE);
			}
			bbspic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the placeholder tile reacts to taps; photo tiles open nothing.
					if(position==mAdapterDatas.size()-1){
						// A size of 10 means 9 photos plus the placeholder, which is the cap, so
						// the source picker is not offered.
						if(data.size()==10){
							T.showShort(getApplicationContext(), "服务最多上传9张照片！");
						}else{
							new ActionSheetDialog(UpshopActivity.this).builder().setCancelable(true).
							setCanceledOnTouchOutside(true).
							addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1).
							addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1).show();
						}
					}
				}
			});
			// Photo tiles only, since the placeholder's delete view is GONE; removal leaves the
			// placeholder last.
			delate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// `position` is captured when the row is bound, so the grid is refreshed right
					// away through setList to rebind the remaining rows with their new indexes.
					data.remove(position);
					adapter.setList(data);
				}
			});
			return convertView;
		}
	};
	/**
	 * 拍照取相册监听
	 */
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {  
		// Handles the camera-or-album sheet by comparing the tapped item text, so these strings
		// must match the ones passed to addSheetItem.
		public void onClick(int which, String stritem) {
			if (stritem.equals("从相册中选择")) {
				// Checks the permission through the package manager by this package name; when it
				// is missing, the runtime request is fired and the user has to tap again after
				// granting.
				boolean result = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy") == PackageManager.PERMISSION_GRANTED;
				if (result) {
					// Free slots = 10 minus data.size(); for example 3 photos plus the placeholder
					// (size 4) gives 6. The starting 5 only survives if size falls outside 1..10,
					// which the placeholder rules out after initializeData.
					int picnumber=5;
					if(data.size()==1){
						picnumber=9;
					}else if(data.size()==2){
						picnumber=8;
					}else if(data.size()==3){
						picnumber=7;
					}else if(data.size()==4){
						picnumber=6;
					}else if(data.size()==5){
						picnumber=5;
					}else if(data.size()==6){
						picnumber=4;
					}else if(data.size()==7){
						picnumber=3;
					}else if(data.size()==8){
						picnumber=2;
					}else if(data.size()==9){
						picnumber=1;
					}else if(data.size()==10){
						picnumber=0;
					}
					// The album screen is not started for a result; its picks come back through
					// MyApplication.getSelectImages, which onResume reads.
					startActivity(new Intent(getApplicationContext(), AlbumsActivity.class).
							putExtra("activityType","upservice_activity").putExtra("photoNumber", picnumber));
				}else{
					ActivityCompat.requestPermissions(UpshopActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					T.showShort(getApplicationContext(), "请先开启应用权限！");
				}
			}else if (stritem.equals("拍照")) {
				// The photo is written to external storage, so the camera path needs mounted media
				// as well as the CAMERA permission.
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
					boolean resultcc = getPackageManager().checkPermission("android.permission.CAMERA", "jobnew.jqdiy") == PackageManager.PERMISSION_GRANTED;
					if (resultcc) {
						// The name comes from the current time with a 12-hour "hh" field; it is
						// kept in a field because onActivityResult rebuilds the same path from it.
						localTempImgFileName = new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
						try {
							// onActivityResult for request 110 builds this exact directory string
							// again, so both must change together.
							File savedir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
							final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							File f = new File(savedir, localTempImgFileName);
							Uri u;
							if (Build.VERSION.SDK_INT >= 24) {
								u = FileProvider.getUriForFile(UpshopActivity.this, "jobnew.jqdiy.fileprovider", f);
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} else {
								u = Uri.fromFile(f);
							}
							intent.putExtra("orientation", 0);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							// Request code 110 is matched in onActivityResult, which adds the
							// saved file to the grid.
							startActivityForResult(intent,110);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(),"没有找到储存目录", Toast.LENGTH_LONG).show();
						}
					}else{
						ActivityCompat.requestPermissions(UpshopActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
						T.showShort(getApplicationContext(), "请先开启应用权限！");
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有储存卡",Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	private ImageView shopmanager_bg;
	private UpServiceBean upServiceBean;
	private UpserviceLeibieBean choiceLeibie;//选择的类别
	private SpacetwoBean spacetwoBean;
	/**
	 * Row indexes into upServiceBean.cbList and its nested lists; -1 means nothing picked yet, and
	 * the series and model taps check these before opening their lists.
	 */
	private int pinpaiposition=-1;//汽车品牌
	private int xilieposition=-1;
	private int chexingposition=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void setContentview() {
		setContentView(R.layout.activity_upshop);
		// Registers this activity with the SysApplication singleton.
		SysApplication.getInstance().addActivity(this);
		setImmerseLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<PhotoUpImageItem>getarralist=new ArrayList<PhotoUpImageItem>();
		getarralist=MyApplication.getSelectImages();
		// Images chosen in the album screen wait in a static slot of MyApplication; clearing it
		// right away keeps a later resume from adding the same images again.
		if(TextUtil.isValidate(getarralist)){
			MyApplication.setSelectImages(null);
			// Warns only; the loop below still adds photos until the cap. Example: 7 photos (size
			// 8) plus 4 picked adds 2 and drops the rest.
			if((data.size()+getarralist.size())>10){
				T.showShort(getApplicationContext(), "上传服务最多上传9张照片,其余照片将不上传！");
			}
			for (int i = 0; i < getarralist.size(); i++) {
				// Inserts before the placeholder and stops once size hits 10, keeping the
				// placeholder last and the photo count at 9 or less.
				data.add(data.size()-1, getarralist.get(i));
				if(data.size()==10){
					break;
				}
			}
			adapter.setList(data);
		}
		// Same consume-once pattern for the chosen store category, whose name is then shown in
		// storeneifl.
		SpacetwoBean spacetwoBean1=MyApplication.getSpacetwoBean();
		if(spacetwoBean1!=null){
			MyApplication.setSpacetwoBean(null);
			spacetwoBean=spacetwoBean1;
			storeneifl.setText(TextUtil.isValidate(spacetwoBean.name)?spacetwoBean.name:"");
		}
	}
	@Override
	protected void initializeViews() {
		ztlview=findViewById(R.id.ztlview);
		// From KitKat the spacer view is given the status bar height so the content is not drawn
		// under the status bar.
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
		ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
		acbar_title_on=(TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("上传服务");
		acbar_back_on=(ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		action_right_right=(ImageView) findViewById(R.id.action_right_right);
		action_right_right.setVisibility(View.VISIBLE);
		action_right_right.setImageResource(R.mipmap.icon_home_gou);
		action_right_right.setOnClickListener(this);
		ishot=(CheckBox) findViewById(R.id.ishot);
		servicecontentedit=(EditText) findViewById(R.id.servicecontentedit);
		choicehunche=(LinearLayout) findViewById(R.id.choicehunche);
		choicesiyi=(LinearLayout) findViewById(R.id.choicesiyi);
		txtlb=(TextView) findViewById(R.id.txtlb);
		storeneifl=(TextView) findViewById(R.id.storeneifl);
		serviceedittxt=(TextView) findViewById(R.id.serviceedittxt);
		fuwutitle=(EditText) findViewById(R.id.fuwutitle);
		price=(EditText) findViewById(R.id.price);
		// The price field gets an accuracy of 2 through TextUtil.setEditTextAccuracy.
		TextUtil.setEditTextAccuracy(price, 2);
		carpinpai=(TextView) findViewById(R.id.carpinpai);
		carxilie=(TextView) findViewById(R.id.carxilie);
		carchexing=(TextView) findViewById(R.id.carchexing);
		xingbiesiyi=(TextView) findViewById(R.id.xingbiesiyi);
		shengaosiyi=(TextView) findViewById(R.id.shengaosiyi);
		agesiyi=(TextView) findViewById(R.id.agesiyi);
		gridviewp=(GridView) findViewById(R.id.gridviewp);
		gridviewp.setVerticalSpacing(20);// 垂直间隔
		gridviewp.setSelector(new BitmapDrawable());
		gridviewp.setAdapter(adapter);
		PublicNet.getQitoken();
	}
	@Override
	protected void initializeData() {
		// Rebuilds the list from scratch with only the placeholder; its "addpic" path is never
		// loaded, because the adapter draws the add icon at the last position.
		data.clear();
		AliUploadImage.INSTANCE.initConfig();
		PhotoUpImageItem photoUpImageItem=new PhotoUpImageItem();
		photoUpImageItem.setImagePath("addpic");
		data.add(photoUpImageItem);
		adapter.setList(data);
		// Without a signed-in user or a storeId, getData is skipped and upServiceBean stays null,
		// so the category popup returns at once.
		if(MyApplication.getLoginUserBean()==null){
			T.showShort(getApplicationContext(), "请先登录！");
			startActivity(LogingActivity.class);
		}else{
			if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
				T.showShort(getApplicationContext(), "请先开设店铺！");
			}else{
				getData();
			}
		}
	}
	 /**
	  * Fetches the store's category and picker data: userId goes in the request info, storeId is
	  * the payload, and a successful body is turned into UpServiceBean by a JSON round trip.
	  */
	 private void getData() {
	       APIService apiService=RetrofitManager.createApi(APIService.class);
	       Reqst<String> reqst=new Reqst<String>();
	       ReqstInfo reqstInfo=new ReqstInfo();
	       reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
	       reqst.setInfo(reqstInfo);
	       reqst.setData(MyApplication.getLoginUserBean().storeId);
	       showLoadingDialog();
           String ms1 = JSON.toJSONString(reqst);
           Log.i("jobnew.jqdiy", "请求参数》" + ms1);
	       Call<ResResult<Map<String, Object>>> call =apiService.upLoadServiceleibie(reqst);
           call.enqueue(new Callback<ResResult<Map<String, Object>>>(){
					@Override
					public void onResponse(Call<ResResult<Map<String, Object>>> call,Response<ResResult<Map<String, Object>>> response) {
						isFirst=false;
                        Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                        if (response.isSuccessful()){
                            // response.isSuccessful covers the HTTP status; body().isSuccessful is
                            // the server's own flag, and its first error message is shown when
                            // that flag is false.
                            if (response.body().isSuccessful()){
                                String ms=JSON.toJSONString(response.body().getData());
                                Log.i("jobnew.jqdiy", ms);
                                upServiceBean=JSON.parseObject(ms, UpServiceBean.class);
                            } else{
                                T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                            }
                        } else{
                            T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                        }
                        // Closes the loading dialog on every response branch as well as in
                        // onFailure.
                        closeLoadingDialog();
					}
					@Override
					public void onFailure(Call<ResResult<Map<String, Object>>> call,Throwable t) {
						closeLoadingDialog();
                        T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
					}
           });
      }
	@Override
	protected void initializeonclick() {
		findViewById(R.id.choiceleibie).setOnClickListener(this);
		findViewById(R.id.storefl).setOnClickListener(this);
		findViewById(R.id.storeneifl).setOnClickListener(this);
		findViewById(R.id.serviceedittxt).setOnClickListener(this);
		carpinpai.setOnClickListener(this);
		carxilie.setOnClickListener(this);
		carchexing.setOnClickListener(this);
		xingbiesiyi.setOnClickListener(this);
		shengaosiyi.setOnClickListener(this);
		agesiyi.setOnClickListener(this);
	}
	 /***
	  * 显示性别、身高、年龄选择弹窗
	  * type 1 2 3性别，身高，年龄
	  * @param showview
	  */
	 private void showAgepop(final TextView txtview,View showview,int type) {
		 // Reuses the picker layout for sex (type 1), height (2) or age (3) from upServiceBean;
		 // any other type leaves the list empty. The tapped row's value is written into txtview
		 // and the popup closes.
		 View popv = getLayoutInflater().inflate(R.layout.carchoice_popwindow,null);
		 ListView list_view=(ListView) popv.findViewById(R.id.list_view);
		 TextView choicetype=(TextView)popv.findViewById(R.id.choicetype);
		 ArrayList<KeyandValueBean>siData=new ArrayList<KeyandValueBean>();
		 if(type==1){
			 siData=upServiceBean.sex;
			 choicetype.setText("选择性别");
		 }else if(type==2){
			 siData=upServiceBean.height;
			 choicetype.setText("选择身高");
		 }else if(type==3){
			 siData=upServiceBean.age;
			 choicetype.setText("选择年龄");
		 }
		 ImageView outimage=(ImageView) popv.findViewById(R.id.outimage);
		 final PopupWindow popupWindow = new PopupWindow(popv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 outimage.setOnClickListener(new OnClickListener() {
			 @Override
		     public void onClick(View v) {
		      popupWindow.dismiss(); 
		     }
		 });
		 list_view.setAdapter(new BaseListAdapter<KeyandValueBean>(siData) {
			 @Override
			public View getView(int position, View convertView,ViewGroup parent) {
				 if (convertView == null) {
					 convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
				 }
				 TextView title = ViewHolder.get(convertView, R.id.title);
				 final KeyandValueBean carBrand=mAdapterDatas.get(position);
				 if(carBrand!=null){
					 if(TextUtil.isValidate(carBrand.value)){
						 title.setText(carBrand.value);
					 }else{
						 title.setText("");
					 }
				 }else{
					 title.setText("");
				 }
				 title.setOnClickListener(new OnClickListener() {
				      @Override
				      public void onClick(View v) {
				    	  if(popupWindow!=null){
				    			popupWindow.dismiss();
				    			txtview.setText(TextUtil.isValidate(carBrand.value)?carBrand.value:"");
				    		}
				      }
				 });
				 return convertView;
			  }
		 });
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗口的背景
		 popupWindow.setFocusable(true); //返回和Menu键会关闭popupWindow
		 popupWindow.setOutsideTouchable(true);//可以在外围取消掉
		 popupWindow.showAtLocation(showview,Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		// Clicks from the title bar, the form rows and the picker fields all go through this
		// switch.
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;
		// Checks run in a fixed order and stop at the first failure, each with its own toast; only
		// when all pass does the photo upload begin.
		case R.id.action_right_right://上传服务
			if(MyApplication.getLoginUserBean()==null){
				T.showShort(getApplicationContext(), "请先登录！");
				return;
			}
			if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
				T.showShort(getApplicationContext(), "请先开设店铺！");
				return;
			}
			// A size of 1 means only the placeholder, so at least one real photo is required;
			// upPicStep relies on that.
			if(data.size()<=1){
				T.showShort(getApplicationContext(), "请先上传服务图片！");
				return;
			}
			if(!TextUtil.isValidate(fuwutitle.getText().toString().trim())){
				T.showShort(getApplicationContext(), "请输入服务标题！");
				return;
			}
			if(choiceLeibie==null){
				T.showShort(getApplicationContext(), "请选择服务类别！");
				return;
			}
			// Extra fields are required by category: wedding car needs brand, series and model;
			// emcee needs at least one of sex, height or age; makeup needs sex; "other" needs
			// nothing more.
			if (TextUtil.isValidate(choiceLeibie.logoType)) {
				if(choiceLeibie.logoType.equals("weddingCar")){//婚车
					if(!TextUtil.isValidate(carpinpai.getText().toString().trim())||!TextUtil.isValidate(carxilie.getText().toString().trim())||!TextUtil.isValidate(carchexing.getText().toString().trim())){
						T.showShort(getApplicationContext(), "请选择婚礼婚车要求！");
						return;
					}
				}else if(choiceLeibie.logoType.equals("emcee")){//司仪
					if(!TextUtil.isValidate(xingbiesiyi.getText().toString().trim())&&!TextUtil.isValidate(shengaosiyi.getText().toString().trim())&&!TextUtil.isValidate(agesiyi.getText().toString().trim())){
						T.showShort(getApplicationContext(), "请选择婚礼司仪要求！");
						return;
					}
				}else if(choiceLeibie.logoType.equals("makeup")){//化妆
					if(!TextUtil.isValidate(xingbiesiyi.getText().toString().trim())){
						T.showShort(getApplicationContext(), "请选择婚礼跟妆性别！");
						return;
					}
				}else if(choiceLeibie.logoType.equals("other")){//其他
					
				}
			}
			if(!TextUtil.isValidate(servicecontentedit.getText().toString().trim())){
				T.showShort(getApplicationContext(), "请输入服务内容！");
				return;
			}
			if(!TextUtil.isValidate(price.getText().toString().trim())){
				T.showShort(getApplicationContext(), "请输入服务价格！");
				return;
			}
			// babyString is only set by the detail editor's result (request 519), so the detail
			// screen has to be opened and saved at least once.
			if(!TextUtil.isValidate(babyString)){
				T.showShort(getApplicationContext(), "请输入服务详情！");
				return;
			}
			// The loading dialog opened here is only closed in upFuwu's callbacks.
			showLoadingDialog();
			upPic();
			break;
		case R.id.carpinpai://汽车品牌
			 if(TextUtil.isValidate(upServiceBean.cbList)){
				 showPinpaicar(carpinpai,1);
			 }else{
				 T.showShort(getApplicationContext(), "汽车数据为空，请稍后重试！");
			 }
			break;
		case R.id.carxilie://汽车系列
			// Series rows come from the chosen brand, and model rows from the chosen series, so
			// each level needs the index of the level above.
			if(pinpaiposition==-1){
				 T.showShort(getApplicationContext(), "请先选择汽车品牌！");
				 return;
			}
			if(TextUtil.isValidate(upServiceBean.cbList)){
				showPinpaicar(carxilie,2);
			}else{
				T.showShort(getApplicationContext(), "汽车数据为空，请稍后重试！");
			}
			break;
		case R.id.carchexing://汽车车型
			if(pinpaiposition==-1){
				 T.showShort(getApplicationContext(), "请先选择汽车品牌！");
				 return;
			}
			if(xilieposition==-1){
				 T.showShort(getApplicationContext(), "请先选择汽车系列！");
				 return;
			}
			if(TextUtil.isValidate(upServiceBean.cbList)){
				 showPinpaicar(carchexing,3);
			}else{
				T.showShort(getApplicationContext(), "汽车数据为空，请稍后重试！");
			}
			break;
		case R.id.choiceleibie://选择类别
			choiceLeibie(v);
			break;
		case R.id.storefl:
			// ShopflActivity's pick comes back as request 219 in onActivityResult.
			startActivityForResult(new Intent(getApplicationContext(), ShopflActivity.class), 219);
			break;
		case R.id.xingbiesiyi://性别司仪
			showAgepop(xingbiesiyi, xingbiesiyi, 1);
			break;
		case R.id.shengaosiyi://身高司仪
			showAgepop(shengaosiyi, shengaosiyi, 2);
			break;
		case R.id.agesiyi://年龄司仪
			showAgepop(agesiyi, agesiyi, 3);
			break;
		case R.id.serviceedittxt:
			// An existing detail text is passed back so the editor opens with it; the edited text
			// returns under request 519.
			if(TextUtil.isValidate(babyString)){
				startActivityForResult(new Intent(getApplicationContext(), BabydescriptActivity.class).
					putExtra("types","service").putExtra("babyString", babyString), 519);
			}else{
				startActivityForResult(new Intent(getApplicationContext(), BabydescriptActivity.class).
						putExtra("types","service"), 519);
			}
			break;
		case R.id.storeneifl:
			// The in-store category screen needs a store; its choice comes back through
			// MyApplication.getSpacetwoBean in onResume.
			if(MyApplication.getLoginUserBean()==null||!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
				T.showShort(getApplicationContext(), "请先登录开设店铺！");
				return;
			}
			startActivity(new Intent(getApplicationContext(), ShopspecActivity.class).putExtra("type","service"));
			break;
		default:
			break;
		}
	}

	/**
	 * 选择汽车品牌、系列、车型
	 * @param showview
	 * position 1 2 3品牌系列车型
	 */
	private void showPinpaicar(View showview,int position) {
		 // Shows a full-screen list for car brand (1), series (2) or model (3). Each row's getView
		 // parameter `position` hides the method's `position`, so the click handlers store the
		 // tapped row index, not the level.
		 View popv = getLayoutInflater().inflate(R.layout.carchoice_popwindow,null);
		 ListView list_view=(ListView) popv.findViewById(R.id.list_view);
		 ImageView outimage=(ImageView) popv.findViewById(R.id.outimage);
		 final PopupWindow popupWindow = new PopupWindow(popv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 outimage.setOnClickListener(new OnClickListener() {
			 @Override
		     public void onClick(View v) {
		      popupWindow.dismiss(); 
		     }
		 });
		 if(position==1){
			 list_view.setAdapter(new BaseListAdapter<CarBrandList>(upServiceBean.cbList) {
				 @Override
				public View getView(final int position, View convertView,ViewGroup parent) {
					 if (convertView == null) {
						 convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
					 }
					 TextView title = ViewHolder.get(convertView, R.id.title);
					 final CarBrandList carBrand=mAdapterDatas.get(position);
					 if(carBrand!=null){
						 if(TextUtil.isValidate(carBrand.brandName)){
							 title.setText(carBrand.brandName);
						 }else{
							 title.setText("");
						 }
					 }else{
						 title.setText("");
					 }
					 title.setOnClickListener(new OnClickListener() {
					      @Override
					      public void onClick(View v) {
					    	   // Picking a brand resets series and model to -1 (nothing picked) and clears
					    	   // their text, so an old series cannot stay paired with a new brand.
					    	   pinpaiposition=position;
					    	   xilieposition=-1;
					    	   chexingposition=-1;
					    	   carpinpai.setText(TextUtil.isValidate(carBrand.brandName)?carBrand.brandName:"");
					    	   carxilie.setText("");
					    	   carchexing.setText("");
					    	   if(popupWindow!=null){
					    		    popupWindow.dismiss();
					    	   }
					      }
					 });
					 return convertView;
				  }
			 });
		 }else if(position==2){
			 // Lists the series of the brand at pinpaiposition, which the carxilie click makes
			 // sure is not -1.
			 list_view.setAdapter(new BaseListAdapter<CarSeriesList>(upServiceBean.cbList.get(pinpaiposition).carSeriesList) {
				 @Override
				public View getView(final int position, View convertView,ViewGroup parent) {
					 if (convertView == null) {
						 convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
					 }
					 TextView title = ViewHolder.get(convertView, R.id.title);
					 final CarSeriesList carSeries=mAdapterDatas.get(position);
					 if(carSeries!=null){
						 if(TextUtil.isValidate(carSeries.carSeriesName)){
							 title.setText(carSeries.carSeriesName);
						 }else{
							 title.setText("");
						 }
					 }else{
						 title.setText("");
					 }
					 title.setOnClickListener(new OnClickListener() {
					      @Override
					      public void onClick(View v) {
					    	   // Picking a series clears the model text and sets chexingposition
					    	   // to 0 rather than -1; the submit checks read the text views, not
					    	   // this index.
					    	   xilieposition=position;
					    	   chexingposition=0;
					    	   carxilie.setText(TextUtil.isValidate(carSeries.carSeriesName)?carSeries.carSeriesName:"");
					    	   carchexing.setText("");
					    	   if(popupWindow!=null){
					    			popupWindow.dismiss();
					    	   }
					      }
					 });
					 return convertView;
				  }
			 });
		 }else if(position==3){
			 // Lists the models under the chosen brand and series, using both stored indexes.
			 list_view.setAdapter(new BaseListAdapter<CarPropertyList>(upServiceBean.cbList.get(pinpaiposition).carSeriesList.get(xilieposition).carPropertyList) {
				 @Override
				public View getView(final int position, View convertView,ViewGroup parent) {
					 if (convertView == null) {
						 convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
					 }
					 TextView title = ViewHolder.get(convertView, R.id.title);
					 final CarPropertyList carSeries=mAdapterDatas.get(position);
					 if(carSeries!=null){
						 if(TextUtil.isValidate(carSeries.carName)){
							 title.setText(carSeries.carName);
						 }else{
							 title.setText("");
						 }
					 }else{
						 title.setText("");
					 }
					 title.setOnClickListener(new OnClickListener() {
					      @Override
					      public void onClick(View v) {
					    	   chexingposition=position;
					    	   carchexing.setText(TextUtil.isValidate(carSeries.carName)?carSeries.carName:"");
					    	   if(popupWindow!=null){
					    			popupWindow.dismiss();
					    	   }
					      }
					 });
					 return convertView;
				  }
			 });
		 }
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗口的背景
		 popupWindow.setFocusable(true); //返回和Menu键会关闭popupWindow
		 popupWindow.setOutsideTouchable(true);//可以在外围取消掉
		 popupWindow.showAtLocation(showview,Gravity.CENTER, 0, 0);
	 }
	/**
	 * 选择服务类别
	 * @param showview
	 */
	private void choiceLeibie(View showview) {
		// Returns without any message when categories have not loaded or are empty.
		if(upServiceBean==null||!TextUtil.isValidate(upServiceBean.stList)){
			return;
		}
		View popv = getLayoutInflater().inflate(R.layout.carchoice_popwindow,null);
		ListView list_view=(ListView) popv.findViewById(R.id.list_view);
		TextView choicetype=(TextView)popv.findViewById(R.id.choicetype);
		choicetype.setText("选择类别");
		ImageView outimage=(ImageView) popv.findViewById(R.id.outimage);
		final PopupWindow popupWindow = new PopupWindow(popv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 outimage.setOnClickListener(new OnClickListener() {
			 @Override
		     public void onClick(View v) {
		      popupWindow.dismiss(); 
		     }
		 });
		 // Tapping a category stores it as choiceLeibie, shows its name, and shows or hides the
		 // car and emcee panels according to its logoType.
		 list_view.setAdapter(new BaseListAdapter<UpserviceLeibieBean>(upServiceBean.stList) {
			 @Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				 if (convertView == null) {
					 convertView = getLayoutInflater().inflate(R.layout.yusuan_item, null);
				 }
				 TextView title = ViewHolder.get(convertView, R.id.title);
				 final UpserviceLeibieBean carBrand=mAdapterDatas.get(position);
				 if(carBrand!=null){
					 if(TextUtil.isValidate(carBrand.name)){
						 title.setText(carBrand.name);
					 }else{
						 title.setText("");
					 }
				 }else{
					 title.setText("");
				 }
				 title.setOnClickListener(new OnClickListener() {
				      @Override
				      public void onClick(View v) {
				    	  if(popupWindow!=null){
				    			popupWindow.dismiss();
				    			choiceLeibie=carBrand;
				    			txtlb.setText(TextUtil.isValidate(carBrand.name)?carBrand.name:"");
				    			// Makeup reuses the emcee panel but hides the height and age rows,
				    			// leaving only sex. A logoType not listed here leaves the panels
				    			// as they were.
				    			if (TextUtil.isValidate(carBrand.logoType)) {
									if(carBrand.logoType.equals("weddingCar")){//婚车
										choicehunche.setVisibility(View.VISIBLE);
										choicesiyi.setVisibility(View.GONE);
									}else if(carBrand.logoType.equals("emcee")){//司仪
										choicehunche.setVisibility(View.GONE);
										choicesiyi.setVisibility(View.VISIBLE);
										findViewById(R.id.shengaolin).setVisibility(View.VISIBLE);
										findViewById(R.id.nianlinglin).setVisibility(View.VISIBLE);
									}else if(carBrand.logoType.equals("makeup")){//化妆
										choicehunche.setVisibility(View.GONE);
										choicesiyi.setVisibility(View.VISIBLE);
										findViewById(R.id.shengaolin).setVisibility(View.GONE);
										findViewById(R.id.nianlinglin).setVisibility(View.GONE);
									}else if(carBrand.logoType.equals("other")){//其他
										choicehunche.setVisibility(View.GONE);
										choicesiyi.setVisibility(View.GONE);
									}
								}
				    	  }
				      }
				 });
				 return convertView;
			  }
		 });
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗口的背景
		 popupWindow.setFocusable(true); //返回和Menu键会关闭popupWindow
		 popupWindow.setOutsideTouchable(true);//可以在外围取消掉
		 popupWindow.showAtLocation(showview,Gravity.CENTER, 0, 0);
	}
	/**
	 * 相机
	 */
	private String localTempImgFileName;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity can be recreated while the camera app is in front; keeping the file name
		// lets onActivityResult find the photo afterwards.
		outState.putString("localTempImgFileName", localTempImgFileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// resultCode is not read; the photo is added only if the file at the saved path can be
		// inserted into MediaStore and a Uri comes back, and a missing file ends in the caught
		// FileNotFoundException.
		if (requestCode == 110) {
			// Builds the same directory plus file name that the camera branch of
			// sheetItemListener1 used.
			File f = new File(Environment.getExternalStorageDirectory()+ "/sdcard/myImage/", localTempImgFileName);
			try {
				String inserted=MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
				Uri u =inserted==null?null:Uri.parse(inserted);
				if (u != null) {
					String fileName=Environment.getExternalStorageDirectory()+ "/sdcard/myImage/"+localTempImgFileName;
					PhotoUpImageItem photoUpImageItem=new PhotoUpImageItem();
					photoUpImageItem.setImagePath(fileName);
					// With size 9 or less (8 photos or fewer) the photo goes before the
					// placeholder; at 10 it is dropped without a message.
					if(data.size()<=9){
						data.add(data.size()-1, photoUpImageItem);
					}
					adapter.setList(data);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else if(requestCode==519&&resultIntent!=null){
			serviceedittxt.setText("已编辑");
			// The editor returns its text under the extra key "intent", and the label switches to
			// show that the detail was edited.
			babyString=resultIntent.getStringExtra("intent");
		}else if(requestCode==219&&resultIntent!=null){
			// Only the id is filled here, so any name from an earlier pick is lost; whichever of
			// this result or onResume runs last decides spacetwoBean.
			spacetwoBean=new SpacetwoBean();
			spacetwoBean.id=resultIntent.getStringExtra("flId");
		}
	}
	private Bitmap yasuopaizhao(String path) throws IOException {
		// Decodes the file twice: the first pass reads only the bounds, then the stream is
		// reopened and decoded with inSampleSize 4, so a 4000x3000 image becomes about 1000x750.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize=4;
		options.inJustDecodeBounds=false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		if (in != null) {
			in.close();
		}
		return bitmap;
	}
	/**
	 * 上传图片
	 */
	private void upPic(){
		// Raising the generation makes callbacks from an earlier chain ignore themselves; the
		// index and result list are reset so the chain starts at data index 0.
		upPicGen++;
		uppicid=0;
		qiniuPic.clear();
		upPicStep(upPicGen);
	}
	private void upPicStep(final int gen){
		// Uploads data.get(uppicid) and starts the next photo only from inside the callback, so
		// uploads run one at a time and in order.
		AliUploadImage.INSTANCE.upImage(this, data.get(uppicid).getImagePath(),new Action1<String>() {
			@Override
			public void call(String filepath) {
				// Drops callbacks from an older chain, so results from an earlier submit cannot
				// mix into the current qiniuPic.
				if(gen!=upPicGen){
					return;
				}
				qiniuPic.add(filepath);
				// data.size()-1 is the number of real photos; for 3 photos (size 4) the third
				// result triggers upFuwu, and the placeholder at index 3 is never uploaded.
				if(qiniuPic.size()==data.size()-1){
					delate.clear();
					upFuwu();
				}else{
					uppicid++;
					upPicStep(gen);
				}
			}
		});
	}
	/**
	 * 上传服务
	 */
	private void upFuwu() {
		// Builds the listing request from the form and the uploaded image paths, posts it, and on
		// success returns result -1 (RESULT_OK) to the caller and finishes.
		APIService apiService=RetrofitManager.createApi(APIService.class);
		final Reqst<Map<String, Object>> reqst=new Reqst<Map<String,Object>>();
		Map<String, Object>map=new HashMap<String,Object>();
		map.put("serveTypeId", choiceLeibie.id);
		map.put("storeId", MyApplication.getLoginUserBean().storeId);
		map.put("serviceName", fuwutitle.getText().toString().trim());
		map.put("price", price.getText().toString().trim());
		// The hot flag is sent as the string "1" or "0".
		if(ishot.isChecked()){
			map.put("hot", "1");
		}else{
			map.put("hot", "0");
		}
		map.put("detail",babyString);
		// Sent as null when no store category was picked by either route.
		map.put("storeLastClassifyId", spacetwoBean==null?null:spacetwoBean.id);
		// Copies the remote paths into an array before clearing qiniuPic and resetting uppicid, so
		// the next submit starts clean.
		String[] mpic=new String[qiniuPic.size()];
		for (int i = 0; i < qiniuPic.size(); i++) {
			mpic[i]=qiniuPic.get(i);
		}
		qiniuPic.clear();
		uppicid=0;
		map.put("imgs", mpic);
		// With an empty logoType no "discribe" key is added; with any other value it is the
		// content text plus labelled extras from the pickers.
		if (TextUtil.isValidate(choiceLeibie.logoType)) {
			if(choiceLeibie.logoType.equals("weddingCar")){//婚车
				// For example content "Luxury" with brand A, series B and model C gives
				// "Luxury汽车品牌A汽车车系B汽车车型C", with no separators.
				map.put("discribe", servicecontentedit.getText().toString().trim()+"汽车品牌"+carpinpai.getText().toString().trim()+"汽车车系"+carxilie.getText().toString().trim()+"汽车车型"+carchexing.getText().toString().trim());
			}else if(choiceLeibie.logoType.equals("emcee")){//司仪
				// Only the emcee fields that have a value are appended, each after its label,
				// matching the submit check that needs at least one of them.
				String msdis=servicecontentedit.getText().toString().trim();
				if(TextUtil.isValidate(xingbiesiyi.getText().toString().trim())){
					msdis+="性别"+xingbiesiyi.getText().toString().trim();
				}
				if(TextUtil.isValidate(shengaosiyi.getText().toString().trim())){
					msdis+="身高"+shengaosiyi.getText().toString().trim();
				}
				if(TextUtil.isValidate(agesiyi.getText().toString().trim())){
					msdis+="年龄"+agesiyi.getText().toString().trim();
				}
				map.put("discribe", msdis);
			}else if(choiceLeibie.logoType.equals("makeup")){//化妆
				String msdis=servicecontentedit.getText().toString().trim();
				if(TextUtil.isValidate(xingbiesiyi.getText().toString().trim())){
					msdis+="性别"+xingbiesiyi.getText().toString().trim();
				}
				map.put("discribe", msdis);
			}else if(choiceLeibie.logoType.equals("other")){//其他
				map.put("discribe", servicecontentedit.getText().toString().trim());
			}else{
				map.put("discribe", servicecontentedit.getText().toString().trim());
			}
		}
		reqst.setData(map);
		ReqstInfo reqstInfo=new ReqstInfo();
		reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
		reqst.setInfo(reqstInfo);
		String ms1=JSON.toJSONString(reqst);
		Log.i("jobnew.jqdiy", "请求参数》"+ms1);
		Call<ResResult<Map<String, Object>>>call=apiService.upFuwu(reqst);
		call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
			@Override
			public void onResponse(Call<ResResult<Map<String, Object>>> call,Response<ResResult<Map<String, Object>>> response) {
				isFirst=false;
				Log.i("jobnew.jqdiy", JSON.toJSONString(response));
				if(response.isSuccessful()){
					if(response.body().isSuccessful()){
						String ms=JSON.toJSONString(response.body().getData());
						Log.i("jobnew.jqdiy", ms);
						T.showShort(getApplicationContext(), "上传服务成功！");
						Intent intent=new Intent();
						// The caller receives -1 (RESULT_OK) with an empty intent.
						UpshopActivity.this.setResult(-1,intent);
						finish();
					}else{
						T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
					}
				}else{
					T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
				}
				// Runs after every response branch; on success finish() has already been called,
				// so the dialog opened in onClick is still closed.
				closeLoadingDialog();
			}
			@Override
			public void onFailure(Call<ResResult<Map<String, Object>>> call,Throwable t) {
				closeLoadingDialog();
				T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
			}
		});
	}
	/**
	 * Index of the next photo to upload in data; it is reset to 0 when an upload chain starts
	 * and after a submit is built.
	 */
	private int uppicid=0;
	/**
	 * Generation counter raised by upPic; each chain keeps its own copy so stale callbacks can
	 * tell they are out of date.
	 */
	private int upPicGen=0;
	/**
	 * Cleared each time a full photo set finishes uploading, just before upFuwu.
	 */
	private ArrayList<String>delate=new ArrayList<String>();
	/**
	 * Set only from the editor result for request 519; required for submit and sent as "detail".
	 */
	private String babyString;//服务详情
}
