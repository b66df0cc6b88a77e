/*
 * Shows the images of one album in a grid and lets the user pick up to a set number of them. The
 * album comes in the "imagelist" extra and the limit in "photoNumber". Each tap toggles an image's
 * selected flag and keeps selectImages and picNum in step. "确定" hands the list to MyApplication
 * and calls SysApplication.exitPic; this activity joined that picture-activity list in
 * setContentview.
 */
package jobnew.jqdiy.view.photochoice;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;

import java.util.ArrayList;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

public class AlbumItemActivity extends BaseActivity implements View.OnClickListener{
	private TextView acbar_title_on;
	private ImageView acbar_back_on;
	private TextView action_right_title;

	private View ztlview;
	private String activityType;//判断调用Activity的值
	private GridView gridView;
	private AlbumItemAdapter adapter;
	private PhotoUpImageBucket photoUpImageBucket;
	private ArrayList<PhotoUpImageItem> selectImages;

	private int photoNumber;//传入多少张照片
	/**
	 * Counts the entries in selectImages. Adds and removes happen only behind contains checks, so
	 * the count never drifts from the list size.
	 */
	private int picNum=0;//选中图片张数

	@Override
	protected void setContentview() {
		setContentView(R.layout.album_item_images);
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
		// From API 19 on, the spacer view is resized to the status bar height.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		}

		ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));


		acbar_title_on =(TextView) findViewById(R.id.acbar_title_on);
		acbar_title_on.setText("相册");
		acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
		acbar_back_on.setVisibility(View.VISIBLE);
		acbar_back_on.setOnClickListener(this);
		action_right_title=(TextView) findViewById(R.id.action_right_title);
		action_right_title.setText("确定");
		action_right_title.setVisibility(View.VISIBLE);
		action_right_title.setOnClickListener(this);
		
		activityType=getIntent().getStringExtra("activityType");
		// Defaults to 0 when the extra is missing. Then picNum (0) equals the limit from the
		// start, so every tap on an unselected image only shows the limit toast.
		photoNumber=getIntent().getIntExtra("photoNumber", 0);
		gridView = (GridView) findViewById(R.id.album_item_gridv);
		selectImages=new ArrayList<PhotoUpImageItem>();
		photoUpImageBucket = (PhotoUpImageBucket) getIntent().getSerializableExtra("imagelist");
		adapter=new AlbumItemAdapter(photoUpImageBucket.getImageList(), this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Below the limit, a tap toggles freely. The new state is the opposite of the
				// row's CheckBox as currently drawn, not of the item's stored flag.
				if (picNum<photoNumber) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.check);

                    photoUpImageBucket.getImageList().get(position).setSelected(!cb.isChecked());

                    adapter.notifyDataSetChanged();

                    // The stored flag, now flipped, decides whether the item joins or leaves
                    // selectImages. The contains guards keep a repeated tap from counting twice.
                    if (photoUpImageBucket.getImageList().get(position).isSelected()) {
                        if (!selectImages.contains(photoUpImageBucket.getImageList().get(position))) {
                            selectImages.add(photoUpImageBucket.getImageList().get(position));
                            picNum = picNum + 1;
                        }
                    } else {
                        if (selectImages.contains(photoUpImageBucket.getImageList().get(position))) {
                            selectImages.remove(photoUpImageBucket.getImageList().get(position));
                            picNum = picNum - 1;
                        }
                    }
                }else{
                    // At the limit, a checked image can still be unchecked, which frees one slot.
                    // An unchecked one is refused. For example, with photoNumber 3 and three
                    // picked, tapping a fourth shows "at most 3", while tapping a picked one drops
                    // picNum to 2.
                    if (picNum == photoNumber) {
                        CheckBox cb = (CheckBox) view.findViewById(R.id.check);
                        if (cb.isChecked()) {

                            photoUpImageBucket.getImageList().get(position).setSelected(!cb.isChecked());

                            adapter.notifyDataSetChanged();
                            if (selectImages.contains(photoUpImageBucket.getImageList().get(position))) {
                                selectImages.remove(photoUpImageBucket.getImageList().get(position));
                                picNum = picNum - 1;
                            }
                        } else {
                            T.showShort(getApplicationContext(), "亲，一次最多选择" + photoNumber + "张图片！");
                        }
                    }
                }
			}
		});

	}

	@Override
	protected void initializeData() {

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
		case R.id.action_right_title:
			// The selection is published through MyApplication, not returned through setResult.
			MyApplication.setSelectImages(selectImages);
			// This is called instead of finish(). Both album screens are on the picture-activity
			// list, so exitPic is what ends the picking flow.
			SysApplication.getInstance().exitPic();
			break;
		default:
			break;
		}
	}

 	
}
