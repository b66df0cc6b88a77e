/*
 * Binds Img items to grid cells. Each file is loaded with Glide, cropped to the centre, and a mask
 * and a tick mark show on picked items. The items are shared with the caller, so a tap changes
 * their checked flags in place. A tap asks the listener first, then flips the flag and binds only
 * that cell again. getPathByPosList turns positions the caller has kept back into file paths.
 */
package jobnew.jqdiy.util.selectpicture;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.R;

/**
 * Grid of the device's images for ImageSelectorCropActivity. A tap asks the listener first: it
 * answers -1 to refuse the pick, any other value lets the image's picked state flip.
 */
public class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.Holder> {

    /**
     * replaceDatas copies the item references into this list, but the Img objects are shared with
     * the caller.
     */
    private final List<Img> datas = new ArrayList<>();
    private final OnItemClickListener listener;

    public SelectorAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void replaceDatas(List<Img> imgs) {
        datas.clear();
        if (imgs != null) {
            // A null list empties the grid.
            datas.addAll(imgs);
        }
        notifyDataSetChanged();
    }

    /**
     * The paths of the images at the given positions, in the order of the positions.
     */
    public ArrayList<String> getPathByPosList(List<Integer> posList) {
        ArrayList<String> paths = new ArrayList<>();
        for (Integer pos : posList) {
            // Every position must lie inside the current data; one out of range throws
            // IndexOutOfBoundsException, and a null entry fails when it is unboxed.
            paths.add(datas.get(pos).getImgPath());
        }
        return paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selector_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Img img = datas.get(position);
        // Calling into() on a recycled ImageView replaces its earlier request, so a fast scroll
        // does not leave an old picture in the cell.
        Glide.with(holder.image.getContext()).load(new File(img.getImgPath())).centerCrop().into(holder.image);
        holder.mask.setVisibility(img.isChecked() ? View.VISIBLE : View.GONE);
        holder.mark.setVisibility(img.isChecked() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the item may have moved since it was
                // bound; it is NO_POSITION while the item is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Img clicked = datas.get(pos);
                // The listener sees the state before the flip. With no listener, every tap toggles
                // the item.
                if (listener != null && listener.onItemClick(clicked, pos) == -1) {
                    return;
                }
                clicked.setChecked(!clicked.isChecked());
                // Only this cell is bound again; the others keep their views.
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mask;
        final View mark;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.view_selector_image);
            mask = itemView.findViewById(R.id.view_selector_mask);
            mark = itemView.findViewById(R.id.view_selector_mark);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called before the picked state of the item flips; returns -1 to refuse.
         */
        int onItemClick(ISelectImageItem item, int position);
    }
}
