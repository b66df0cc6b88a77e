/*
 * Turns a list of CarBrandList entries into rows that show a letter header, a brand image and a
 * name. It also implements SectionIndexer so a side index can jump to a letter. A header appears
 * only on the first row of each run of equal sortLetters, so the list has to be grouped by letter
 * already. The list is held by reference and may be null, in which case the adapter reports no
 * rows.
 */
package jobnew.jqdiy.activity.setting;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.CarBrandList;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<CarBrandList> list = null;
    private FragmentActivity mContext;

    public SortAdapter(FragmentActivity mContext, List<CarBrandList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<CarBrandList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // With no list set, as when the adapter is constructed with null, the count is 0.
        return TextUtil.isValidate(list) ? list.size() : 0;
    }

    public void setData(List<CarBrandList> list) {
        // Keeps the caller's list itself rather than a copy, then asks attached views to redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.friendsfragment_item, null);
        }
        TextView on_username = ViewHolder.get(view, R.id.on_username);
        ImageView carpic = ViewHolder.get(view, R.id.carpic);
        LinearLayout zimulin = ViewHolder.get(view, R.id.zimulin);
        TextView zimu = ViewHolder.get(view, R.id.zimu);
        CarBrandList model = list.get(position);
        zimu.setText(model.sortLetters);
        GlideUtils.disPlayimageOther(mContext, model.imageUrl, carpic);
        // The first row always shows its letter header. Each later row shows it only when its
        // sortLetters differ from the row above; for example, letters A, A, B give header, none,
        // header.
        if (position == 0) {
            zimulin.setVisibility(View.VISIBLE);
        } else {
            if (TextUtil.isValidate(list.get(position).sortLetters) || TextUtil.isValidate(list.get(position - 1).sortLetters)) {
                if (list.get(position).sortLetters.equals(list.get(position - 1).sortLetters)) {
                    zimulin.setVisibility(View.GONE);
                } else {
                    zimulin.setVisibility(View.VISIBLE);

                }
            } else {
                // When neither this row nor the one above has a usable letter, no header is shown.
                zimulin.setVisibility(View.GONE);
            }

        }

        on_username.setText(TextUtil.isValidate(list.get(position).brandName) ? list.get(position).brandName : "");
        return view;
    }

    public Object[] getSections() {
        return null;
    }

    public int getSectionForPosition(int position) {
        // Returns the char code of the row's first sort letter, for example 66 for "B".
        return list.get(position).sortLetters.charAt(0);
    }

    public int getPositionForSection(int section) {
        // Scans from the top for the first row whose uppercased first letter equals section, so
        // the earliest match wins. Returns -1 when no row matches, which SethuncarjinengActivity
        // treats as no jump.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

}
