package com.telsano.vehiclemgrui.ui_activity.diag

class VMActivityHistoryDrStatusOnCreate4 : VMActivityHistoryDrStatus.ItemClickListener{
    /**
     * Item clicks are ignored.
     */
    override fun OnItemClick(position: Int) {
    }

}
