/*
 * Adapter over a plain list that hides the currently selected item, so the dropdown lists every
 * other entry.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;

import java.util.List;

public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> mItems;

    public NiceSpinnerAdapter(Context context, List<T> items) {
        super(context);
        mItems = items;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the selected index shift up by one: with selected 1 in [A,B,C],
        // position 1 returns C.
        return (position >= mSelectedIndex) ? mItems.get(position + 1) : mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size() - 1;
    }

    @Override
    public T getItemInDataset(int position) {
        return mItems.get(position);
    }
}
