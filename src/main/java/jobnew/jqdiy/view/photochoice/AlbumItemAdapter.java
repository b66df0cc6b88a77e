/*
 * Reads the list it was given and never changes it; getCount treats a null list as empty. getView
 * binds each PhotoUpImageItem's file path and selected flag to a cell that may be recycled.
 * Nothing here changes the selection, so after items change, notifyDataSetChanged must run before
 * the checkboxes show it.
 */
package jobnew.jqdiy.view.photochoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import jobnew.jqdiy.R;

/**
 * Grid of one album's images; each cell's CheckBox "check" shows whether the image is picked.
 */
public class AlbumItemAdapter extends BaseAdapter {

    private final List<PhotoUpImageItem> list;
    private final Context context;

    public AlbumItemAdapter(List<PhotoUpImageItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id does not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_album_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.view_album_image);
        // Views are looked up on every bind. The checkbox is set from the item each time, so a
        // recycled cell never keeps the previous image's state.
        CheckBox check = (CheckBox) convertView.findViewById(R.id.check);

        PhotoUpImageItem item = list.get(position);
        // Glide loads the image from the file path and crops it to fill the cell. Loading into a
        // recycled ImageView replaces its earlier request.
        Glide.with(context).load(new File(item.getImagePath())).centerCrop().into(image);
        check.setChecked(item.isSelected());
        return convertView;
    }
}
