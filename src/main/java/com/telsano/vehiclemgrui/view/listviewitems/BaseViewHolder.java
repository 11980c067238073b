package com.telsano.vehiclemgrui.view.listviewitems;

import android.view.View;

/**
 * The chart rows' holder under the name the chart lists import; the chart fields are the app's
 * BaseViewHolder's, so the items of this package bind either.
 */
public class BaseViewHolder extends com.telsano.vehiclemgrui.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
