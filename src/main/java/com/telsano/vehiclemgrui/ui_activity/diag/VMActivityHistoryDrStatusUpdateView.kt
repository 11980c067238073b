/*
 * Lets any coroutine redraw the status list by switching to the main thread, where views must be
 * updated.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VMActivityHistoryDrStatusUpdateView(private val status:VMActivityHistoryDrStatus) {
    suspend fun refreshListOnMain(){
        withContext(Dispatchers.Main) {
            VMActivityHistoryDrStatusRefreshList(status).refreshList()
        }
    }
}
