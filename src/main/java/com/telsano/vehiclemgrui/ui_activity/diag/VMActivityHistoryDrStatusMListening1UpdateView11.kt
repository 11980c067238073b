package com.telsano.vehiclemgrui.ui_activity.diag

class VMActivityHistoryDrStatusMListening1UpdateView11(private val status:VMActivityHistoryDrStatus) {
    fun invokeSuspend(){
        // Touches the adapter, so it must run on the main thread. Throws if the adapter is null.
        status.mHelpEachOtherAdapter!!.notifyDataSetChanged()
    }
}
