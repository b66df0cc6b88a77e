/*
 * A RecyclerView adapter base for lists of T: subclasses inflate a row in setCreateView and fill
 * it in bindView, while this class wraps each row in a BaseHolder, tags it with its data item and
 * wires an optional click listener. BaseHolder caches child views by id so repeated getView,
 * setText and setImgByRes calls on the same row skip findViewById. adddata, adddatas and clear
 * change the backing list and then redraw every row.
 */
package jobnew.jqdiy.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalteza.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself rather than a copy, so adddata, adddatas and clear also
     * change the list the caller passed in; it must not be null because getItemCount calls size on
     * it.
     */
    private List<T> datas = new ArrayList<>();
    private Context context;

    public BaseAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建viewholder
        View view = setCreateView(parent, viewType);
        return new BaseHolder(view);
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {//绑定数据到的地方
        BaseHolder baseHolder = (BaseHolder) holder;

        if (onRecyclerViewItemClickListener != null) {
            baseHolder.getmItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecyclerViewItemClickListener.onItemClick(v, datas.get(position));
                    onRecyclerViewItemClickListener.getPosition(position);
                }
            });
        }
        // The row's tag is the bound item, so code holding only the itemView can get its data
        // back.
        holder.itemView.setTag(datas.get(position));
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Passes through to the default, so every row shares one view type.
        return super.getItemViewType(position);
    }

    public abstract void bindView(RecyclerView.ViewHolder viewHolder, int position);

    public abstract View setCreateView(ViewGroup parent, int viewType);

    public abstract static class OnRecyclerViewItemClickListener<T> {
        public abstract void onItemClick(View view, T item);

        /**
         * Optional hook with an empty body; subclasses override it only if they need the index.
         */
        public void getPosition(int position) {
        }
    }

    public void adddata(T t) {
        datas.add(t);
        notifyDataSetChanged();
    }

    public void adddatas(List<T> tList) {
        // When TextUtil.isValidate rejects the list, nothing is added and no redraw is requested.
        if (TextUtil.isValidate(tList)) {
            datas.addAll(tList);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public class BaseHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        private SparseArray<View> sparseArray = new SparseArray<>();
        private View mItemView;

        public BaseHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public View getmItemView() {
            return mItemView;
        }

        public void setmItemView(View mItemView) {
            this.mItemView = mItemView;
        }

        /**
         * The first lookup of an id runs findViewById and caches the result; a null result is
         * cached as null, so the next call searches again. The cast is unchecked, so asking for
         * the wrong view type fails at the caller's assignment.
         */
        public <T extends View> T getView(int id) {
            View view = sparseArray.get(id);
            if (view == null) {
                view = mItemView.findViewById(id);
                sparseArray.put(id, view);
            }
            return (T) view;
        }

        public void setText(int id, String s) {
            // A value that TextUtil.isValidate rejects is shown as an empty string; a view that is
            // not a TextView is left unchanged.
            if (getView(id) instanceof TextView) {
                ((TextView) getView(id)).setText(!TextUtil.isValidate(s) ? "" : s);
            } else if (getView(id) instanceof EditText) {
                ((EditText) getView(id)).setText(!TextUtil.isValidate(s) ? "" : s);
            } else if (getView(id) instanceof Button) {
                ((Button) getView(id)).setText(!TextUtil.isValidate(s) ? "" : s);
            } else if (getView(id) instanceof RadioButton) {
                ((RadioButton) getView(id)).setText(!TextUtil.isValidate(s) ? "" : s);
            }
        }

        public void setImgByRes(int id, int resId) {
            if (getView(id) instanceof ImageView) {
                ((ImageView) getView(id)).setImageResource(resId);
            } else {
                // Views that are not ImageViews are only logged, never changed.
                Log.e(getClass().getSimpleName(), "setImgByRes: view is not ImageView");
            }
        }
    }
}
