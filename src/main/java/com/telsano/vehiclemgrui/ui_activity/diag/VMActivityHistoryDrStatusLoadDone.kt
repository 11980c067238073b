/*
 * Ends a load on the shared status object unless it reports finished: stops refreshing, shows the
 * list, sets Loading_status to 2 and redraws.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.view.View

class VMActivityHistoryDrStatusLoadDone(private val status:VMActivityHistoryDrStatus) {
    fun endLoading(){
        if (!status.isFinish) {
            status.materialRefreshLayout!!.finishRefresh()
            status.mRVHelpEachOther!!.visibility = View.VISIBLE
            status.Loading_status = 2
            if (status.mHelpEachOtherAdapter != null) {
                status.mHelpEachOtherAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
