/*
 * Binds each ImgsBean's imgPath to a thumbnail through Glide and forwards taps to one listener,
 * which can be set or replaced at any time. The list is held by reference, so changes to it show
 * once the caller notifies the adapter.
 */
package jobnew.jqdiy.activity.artwork.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.bean.ImgsBean;

/**
 * The images of one post, as a row of thumbnails; a tap on one is reported with its position.
 */
public class MyPostAdapter extends RecyclerView.Adapter<MyPostAdapter.ViewHolder> {

    private final Context context;
    private final List<ImgsBean> imgs;
    private OnItemClickListener onItemClickListener;

    public MyPostAdapter(Context context, List<ImgsBean> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_mypost_img_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImgsBean bean = imgs.get(position);
        // A missing or failed image shows the grey placeholder.
        Glide.with(context).load(bean.imgPath).centerCrop().error(R.color.view_img_placeholder).into(holder.image);
        // A new click listener is set at every bind because holders are reused for other
        // positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so a tap after items
                // move reports the current index; NO_POSITION, for a holder being removed, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return imgs == null ? 0 : imgs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if view_mypost_img_item has no view with this id.
            image = (ImageView) itemView.findViewById(R.id.view_mypost_img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
