package com.telsano.vehiclemgrui.ui_activity.diag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VMActivityHistoryDrStatusMListening1UpdateView1(private val status:VMActivityHistoryDrStatus) {
    suspend fun invokeSuspend(){
        // Suspends the caller until the adapter refresh has run on the main thread.
        withContext(Dispatchers.Main) {
            VMActivityHistoryDrStatusRefreshList(status).refreshList()
        }
    }
}
