/*
 * Redraws the status object's list; throws if its adapter is null.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

class VMActivityHistoryDrStatusRefreshList(private val status:VMActivityHistoryDrStatus) {
    fun refreshList(){
        status.mHelpEachOtherAdapter!!.notifyDataSetChanged()
    }
}
