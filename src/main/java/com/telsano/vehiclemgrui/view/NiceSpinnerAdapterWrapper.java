/*
 * Hides the selected entry the same way as the list-backed adapter, but delegates to a wrapped
 * ListAdapter. That adapter's count and items are read on every call.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.widget.ListAdapter;

public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {
    private final ListAdapter mBaseAdapter;

    public NiceSpinnerAdapterWrapper(Context context, ListAdapter toWrap) {
        super(context);
        mBaseAdapter = toWrap;
    }

    @Override
    public Object getItem(int position) {
        return (position >= super.mSelectedIndex) ? mBaseAdapter.getItem(position + 1) : mBaseAdapter.getItem(position);
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount() - 1;
    }

    /**
     * Unlike getItem, no shift is applied, so this indexes the full wrapped dataset, including the
     * hidden selected entry.
     */
    @Override
    public Object getItemInDataset(int position) {
        return mBaseAdapter.getItem(position);
    }

}
