/*
 * Shared base for spinner dropdown adapters. Subclasses supply the count and items with the
 * selected entry skipped. This class holds the selected index and renders each row as a recycled
 * text item showing the item's toString().
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;

public abstract class NiceSpinnerBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Index in the full dataset of the chosen item, which subclasses read to skip that item; it
     * stays 0 until notifyItemSelected is called.
     */
    protected int mSelectedIndex;

    public NiceSpinnerBaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        TextView textView;
        // New rows are inflated once and their TextView is cached in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.spinner_list_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);

            textView.setBackgroundResource(R.drawable.un_selector);

            holder = new ViewHolder(textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            textView = holder.textView;
        }

        textView.setText(getItem(position).toString());

        return convertView;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Only records the index and does not call notifyDataSetChanged, so shown rows refresh only
     * when the caller triggers it.
     */
    public void notifyItemSelected(int index) {
        mSelectedIndex = index;
    }

    public abstract int getCount();

    public abstract T getItem(int i);

    public abstract T getItemInDataset(int position);

    public static class ViewHolder {
        public TextView textView;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}
