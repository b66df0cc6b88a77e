/*
 * Adapts a list of LocationBean to an AdapterView, one row per bean in list order. A row layout is
 * inflated only when no recycled view is offered, and the row's two texts are reset every time.
 */
package jobnew.jqdiy.baidu.wedgrt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jobnew.jqdiy.R;

/**
 * List of place-search results: the place's name and its address. It shows the caller's list, so
 * the caller refills that list and calls notifyDataSetChanged().
 */
public class SearchPoiAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show up after
     * notifyDataSetChanged().
     */
    private final List<LocationBean> data;

    public SearchPoiAdapter(Context context, List<LocationBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids do not stay with a bean when the list is refilled or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are set below every time, so old content
        // never stays on screen.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_search_poi_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.view_poi_name);
        TextView address = (TextView) convertView.findViewById(R.id.view_poi_address);
        LocationBean bean = data.get(position);
        name.setText(bean.getLocName());
        address.setText(bean.getAddStr());
        return convertView;
    }
}
