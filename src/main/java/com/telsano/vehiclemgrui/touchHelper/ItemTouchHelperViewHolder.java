package com.telsano.vehiclemgrui.touchHelper;

/**
 * A row that shows when it is picked up for dragging and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
