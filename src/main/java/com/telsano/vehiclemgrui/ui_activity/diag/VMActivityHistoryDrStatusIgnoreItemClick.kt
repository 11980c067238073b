/*
 * Supplies VMActivityHistoryDrStatus with an item listener whose handler has an empty body.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

class VMActivityHistoryDrStatusIgnoreItemClick : VMActivityHistoryDrStatus.ItemClickListener{
    /**
     * Item clicks are ignored.
     */
    override fun OnItemClick(position: Int) {
    }

}
