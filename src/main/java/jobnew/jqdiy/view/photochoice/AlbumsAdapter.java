/*
 * Binds the albums that PhotoUpAlbumHelper builds to rows inflated from view_albums_item. The list
 * is held by reference, not copied, and getCount and getView read it again on every call, so any
 * change to it shows on the next redraw.
 */
package jobnew.jqdiy.view.photochoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.R;

/**
 * Grid of the device's albums: each shows its first image, its name and how many images it has.
 */
public class AlbumsAdapter extends BaseAdapter {

    private final Context context;
    private List<PhotoUpImageBucket> arrayList = new ArrayList<PhotoUpImageBucket>();

    public AlbumsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes an empty one, so getCount and getView never see null. Nothing is
     * notified here, so the caller calls notifyDataSetChanged for the grid to redraw.
     */
    public void setArrayList(List<PhotoUpImageBucket> arrayList) {
        this.arrayList = arrayList == null ? new ArrayList<PhotoUpImageBucket>() : arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all three fields are set again below, so no value
        // from its former album stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_albums_item, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.view_album_cover);
        TextView name = (TextView) convertView.findViewById(R.id.view_album_name);
        TextView count = (TextView) convertView.findViewById(R.id.view_album_count);

        PhotoUpImageBucket bucket = arrayList.get(position);
        List<PhotoUpImageItem> images = bucket.getImageList();
        name.setText(bucket.getBucketName());
        count.setText(context.getString(R.string.view_album_count, images.size()));
        // An empty album clears the cover, so a recycled row does not keep the cover of the album
        // it showed before.
        if (images.isEmpty()) {
            cover.setImageDrawable(null);
        } else {
            // When the list comes from PhotoUpAlbumHelper, the first image is the album's newest,
            // because that helper reads images newest first.
            Glide.with(context).load(new File(images.get(0).getImagePath())).centerCrop().into(cover);
        }
        return convertView;
    }
}
