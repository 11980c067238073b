package com.telsano.vehiclemgrui.ui_activity.diag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VMActivityHistoryDrStatusSearchMore(private val status:VMActivityHistoryDrStatus,private val holder: VMActivityHistoryDrStatus.LoadingHolder) {


    /**
     * Switches the loading card on the main thread, then calls SearchMore on the caller's
     * dispatcher. If mdrSample is null, no search starts.
     */
    suspend fun showLoadingAndSearchMore(){
        // Show the loading card on the main thread before searching further
        withContext(Dispatchers.Main) {
            VMActivityHistoryDrStatusShowLoading(holder).showLoadingCard()
        }
        status.mdrSample?.SearchMore()
    }

}
