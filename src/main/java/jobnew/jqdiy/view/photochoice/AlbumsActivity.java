/*
 * Lists the device's albums in a grid and opens the chosen one for picking. PhotoUpAlbumHelper
 * loads the albums after execute and reports them through the GetAlbumList callback. That callback
 * fills the adapter and stores the list the click handler reads. A tap starts AlbumItemActivity
 * with the chosen album and passes on the incoming photoNumber and activityType extras. Like the
 * item screen, it registers with SysApplication's picture-activity list so exitPic can close it
 * too.
 */
package jobnew.jqdiy.view.photochoice;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import java.io.Serializable;
import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

public class AlbumsActivity extends BaseActivity {
	private TextView acbar_title_on;
	private ImageView acbar_back_on;
	private View ztlview;

	private String activityType;//判断调用Activity的值
	private int photoNumber;//传入多少张照片
	private GridView gridView;
	private AlbumsAdapter adapter;
	private PhotoUpAlbumHelper photoUpAlbumHelper;
	/**
	 * Stays null until the helper's callback runs. The click handler indexes into it by grid
	 * position.
	 */
	private List<PhotoUpImageBucket> list;

	@Override
	protected void setContentview() {
		setContentView(R.layout.albums_gridview);
		SysApplication.getInstance().addPicActivity(this);
		setImmerseLayout();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void initializeViews() {

		ztlview= this.findViewById(R.id.ztlview);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		}

		ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));


		acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("相册");
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		activityType=getIntent().getStringExtra("activityType");
		photoNumber=getIntent().getIntExtra("photoNumber", 0);
		gridView = (GridView) findViewById(R.id.album_gridv);
		adapter = new AlbumsAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(AlbumsActivity.this, AlbumItemActivity.class);
				// The album bucket crosses to AlbumItemActivity as a Serializable extra, so that
				// screen works on its own deserialized copy.
				intent.putExtra("imagelist", (Serializable) list.get(position));
				// The limit is passed on unchanged. If this screen got no "photoNumber" it
				// forwards 0, and nothing can be selected on the next screen.
				intent.putExtra("photoNumber", photoNumber);
				intent.putExtra("activityType", activityType);
				AlbumsActivity.this.startActivityForResult(intent, 919);
				
			}
		});
	
	}

	@Override
	protected void initializeData() {
		photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();
		photoUpAlbumHelper.init(this);
		photoUpAlbumHelper.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {
			@Override
			public void getAlbumList(List<PhotoUpImageBucket> albumList) {
				// The adapter and the list get the same object, so grid positions match list
				// indexes in the click handler.
				adapter.setArrayList(albumList);
				adapter.notifyDataSetChanged();
				list=albumList;
			}
		});
		photoUpAlbumHelper.execute(false);
	}

	@Override
	protected void initializeonclick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acbar_back_on:
			finish();
			break;
		default:
			break;
		}
	}

}
