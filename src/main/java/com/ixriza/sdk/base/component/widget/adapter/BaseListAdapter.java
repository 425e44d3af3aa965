/*
 * Base for ListView-style adapters that keeps a mutable item list and refreshes the view after
 * each change; subclasses only build the row views. The list passed in, or a new one for null, is
 * used directly, so outside changes to it appear on the next refresh. Ids are plain positions.
 */
package com.ixriza.sdk.base.component.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {
    protected List<T> datas;
    protected Context context;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        if (data == null) {
            this.datas = new ArrayList<T>();
        } else {
            this.datas = data;
        }
    }

    public List<T> getData(){
        return datas;
    }

    /**
     * Notifies even when nothing was added, unlike the positional list insert below, which
     * notifies only for a non-empty list.
     */
    public void addData(List<T> sdkData){
        if(sdkData!=null && sdkData.size() > 0){
            datas.addAll(sdkData);
        }
        notifyDataSetChanged();
    }

    public void addData(T t){
        if(t != null){
            datas.add(t);
        }
        notifyDataSetChanged();
    }

    public void addData(T t,int pos){
        if(t != null){
            datas.add(pos,t);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> sdkData, int position){
        if(sdkData!=null && !sdkData.isEmpty()){
            datas.addAll(position,sdkData);
            notifyDataSetChanged();
        }
    }

    public void removeAllData(){
        if(datas != null && !datas.isEmpty()){
            datas.clear();
            notifyDataSetChanged();
        }
    }

    public void removeData(T t){
        if(t != null){
            // Removes the first equal element, if any, and notifies either way.
            datas.remove(t);
            notifyDataSetChanged();
        }
    }

    public void removeData(int position){
        // An out-of-range position throws from List.remove before any refresh.
        datas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas==null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes after inserts or removals above it.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 	使用新的数据集来更新adapter
     */
    public void notifyDataSetChanged(List<T> datas) {
        synchronized (this) {
            // Null becomes an empty list so getCount and getItem keep working.
            this.datas = (datas == null) ? new ArrayList<>() : datas;
            notifyDataSetChanged();
        }
    }

}
