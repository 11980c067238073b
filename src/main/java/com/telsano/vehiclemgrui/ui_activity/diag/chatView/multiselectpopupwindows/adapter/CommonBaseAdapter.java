/*
 * Provides a list adapter base that keeps its entries in an ArrayList and leaves row rendering to
 * subclasses. The count, items and ids are all derived from that list. addItems and clearItems
 * change the list and then call notifyDataSetChanged so an attached list view redraws. getItemList
 * routes through getSelectedItems, so a subclass that overrides getSelectedItems decides what
 * callers of getItemList receive.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model.Search;

import java.util.ArrayList;
import java.util.List;

/**列表通用基类 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter{

    /** 上下文 */
    protected Context context;
    /** 列表项 对象 */
    protected List<T> itemList = new ArrayList<T>();
    /** 布局填充器*/
    protected LayoutInflater inflater;

    public CommonBaseAdapter(Context context) {
        super();
        this.context = context;
        // The inflater is built once from the given context for subclasses to reuse in getView.
        inflater = LayoutInflater.from(context);
    }

    public void addItems(List<T> items){
        itemList.addAll(items);
        notifyDataSetChanged();
    }
    public void clearItems(){
        itemList.clear();
        notifyDataSetChanged();
    }
    @Override
    public abstract View getView(int position, View convertView,
                                 ViewGroup parent);

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row slot rather than the entry when the
        // list is reordered.
        return position;
    }

    public List<Search> getItemList() {
        return getSelectedItems();
    }
    public void setItems(List<T> items){};

    public List<Search> getSelectedItems(){
       // Hands back the backing list itself cast to List<Search>, so callers see later changes and
       // can change it.
       return (List<Search>) itemList;
    }

}
