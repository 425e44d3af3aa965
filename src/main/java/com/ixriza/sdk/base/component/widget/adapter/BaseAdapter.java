/*
 * Lays out a RecyclerView as header views, then data items, then footer views, so each data index
 * is shifted by the header count in notifications, binding and view types. Each header and footer
 * view is its own view type, keyed by its hashCode(), and onCreateViewHolder maps that key back to
 * the existing view instead of inflating a new one. Subclasses create, bind and type only data
 * rows and always receive data indices. Each holder records its bound index and item, which the
 * adapter's click and long-click listeners read when a row is tapped.
 */
package com.ixriza.sdk.base.component.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter<T>.BaseViewHolder> {
    /**
     * Backing list; setDatas swaps in the caller's list object, after which both share the same
     * list.
     */
    protected List<T> datas = new ArrayList<>();
    protected Context context;
    protected ArrayList<View> headers = new ArrayList<>(); // 头部View集合
    protected ArrayList<View> footers = new ArrayList<>(); // 底部View集合

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 增加一组数据并自动刷新列表
     */
    public void addDatas(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the reference rather than copying, and ignores null so this method never leaves the
     * list null.
     */
    public void setDatas(List<T> datas) {
        if (datas != null) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only the one row, whose adapter position adds the header count; an out-of-range
     * position throws from List.set.
     */
    public void setData(int position, T data) {
        if (data != null) {
            this.datas.set(position, data);
            this.notifyItemChanged(position + headers.size());
        }
    }

    public void addData(int position, T data) {
        if (data != null) {
            datas.add(position, data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Fine-grained insert: with 2 headers, 5 items and 1 footer, inserting at 1 notifies position
     * 3 as inserted, then 9 - 3 - 1 = 5 rows from 3 as changed (data indices 1 to 5), so the
     * shifted holders rebind and store their new indices.
     */
    public void insertData(int position, T data) {
        if (data != null) {
            datas.add(position, data);
            this.notifyItemInserted(headers.size() + position);
            int changeLength = headers.size() + position;
            this.notifyItemRangeChanged(changeLength, getItemCount() - changeLength - footers.size());
        }
    }

    public void addData(T data) {
        if (data != null) {
            datas.add(data);
            this.notifyDataSetChanged();
        }
    }

    public void addDatas(int position, List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(position, datas);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Counts are taken after removal: with 1 header and 4 items, removing index 2 leaves 4 rows,
     * so one row from position 3 is marked changed and the item that moved into index 2 rebinds
     * its stored index.
     */
    public void removeData(int position) {
        if (position >= 0 && position < datas.size()) {
            int changeLength = headers.size() + position;
            datas.remove(position);
            this.notifyItemRemoved(changeLength);
            this.notifyItemRangeChanged(changeLength, getItemCount() - changeLength - footers.size());
        }
    }

    public void clearData() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    /**
     * indexOf gives -1 for an absent item and only finds the first equal one; the range check in
     * removeData(int) turns -1 into a no-op.
     */
    public void removeData(T data) {
        if (data != null) {
            int position = datas.indexOf(data);
            removeData(position);
        }
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public T getData(int position) {
        if (position >= 0 && position < datas.size()) {
            return datas.get(position);
        }
        return null;
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return headers.size() + datas.size() + footers.size();
    }

    public int getCount() {
        return datas.size();
    }

    /**
     * Null or already-added views are ignored; the new header sits at the last header index, which
     * is also its adapter position.
     */
    public void addHeader(View headerView) {
        if (headerView == null || headers.contains(headerView)) {
            return;
        }
        headers.add(headerView);
        notifyItemInserted(headers.size() - 1);
    }

    public void addHeader(int position, View headerView) {
        if (headerView == null || headers.contains(headerView)) {
            return;
        }
        // Out-of-range positions fall back to appending after the existing headers.
        if (position < 0 || position > headers.size()) {
            position = headers.size();
        }
        headers.add(position, headerView);
        notifyItemInserted(position);
    }

    public void removeHeader(View headerView) {
        if (headerView == null || !headers.contains(headerView)) {
            return;
        }
        int position = headers.indexOf(headerView);
        headers.remove(position);
        notifyItemRemoved(position);
    }

    public void addFooter(View footerView) {
        if (footerView == null || footers.contains(footerView)) {
            return;
        }
        footers.add(footerView);
        // The new footer is the last row overall: headers + data + footers - 1.
        notifyItemInserted(headers.size() + getCount() + footers.size() - 1);
    }

    public void removeFooter(View footerView) {
        if (footerView == null || !footers.contains(footerView)) {
            return;
        }
        int position = footers.indexOf(footerView);
        footers.remove(position);
        // The footer index is shifted past all headers and data rows to get its adapter position.
        notifyItemRemoved(position + (headers.size() + getCount()));
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is what getItemViewType returned; a data view type equal to one of these
        // hashCodes would be served that header or footer view instead of a new holder.
        for (View headerView : headers) {
            if (headerView.hashCode() == viewType) {
                return new SpecialViewHolder(headerView);
            }
        }
        for (View footerView : footers) {
            if (footerView.hashCode() == viewType) {
                return new SpecialViewHolder(footerView);
            }
        }
        return wrapOnCreateViewHolder(parent, viewType);
    }

    public abstract BaseViewHolder wrapOnCreateViewHolder(ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer holders are never refreshed, so their stored position stays -1 and
        // their click listeners never fire.
        for (View headerView : headers) {
            if (headerView == holder.itemView) {
                return;
            }
        }
        for (View footerView : footers) {
            if (footerView == holder.itemView) {
                return;
            }
        }

        // Converts to a data index and stores it with the item before subclass binding, so the
        // click listeners report data indices.
        position = position - headers.size();
        T data = getData(position);
        holder.refreshInternal(position, data);
        wrapOnBindViewHolder(holder, position, data);
    }

    public abstract void wrapOnBindViewHolder(BaseViewHolder baseViewHolder, int i, T dataT);

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headers.get(position).hashCode();
        }

        if (isFooter(position)) {
            // Footer index is the position minus headers and data rows; with 2 headers and 3
            // items, position 6 is footer 1.
            return footers.get(position - headers.size() - getCount()).hashCode();
        }

        return wrapGetItemViewType(position - headers.size());
    }

    public abstract int wrapGetItemViewType(int i);

    private boolean isHeader(int position) {
        int lenght = headers.size();
        return lenght > 0 && position < lenght;
    }

    /**
     * Only valid once isHeader has ruled out headers: any position at or beyond headers + data
     * counts as a footer when footers exist.
     */
    private boolean isFooter(int position) {
        int headLength = headers.size();
        return footers.size() > 0 && (position - headLength - getCount()) >= 0;
    }

    /**
     * Non-static inner class, so the handlers read the adapter's listener fields at click time and
     * listeners set after a holder was created still apply.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        protected int position = -1;
        protected T data;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(v, position, data);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (position >= 0 && mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onItemLongClick(v, position, data);
                        // Returning true consumes the long press so no ordinary click follows;
                        // false passes it on when the holder is unbound or no listener is set.
                        return true;
                    }
                    return false;
                }
            });
        }

        public void refreshInternal(int position, T t) {
            this.position = position;
            this.data = t;
        }
    }

    private class SpecialViewHolder extends BaseViewHolder {

        public SpecialViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T data);
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickLitener<T> {
        void onItemClick(View view, int position, T data);
    }

    private OnItemClickLitener<T> mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener<T> onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

}
