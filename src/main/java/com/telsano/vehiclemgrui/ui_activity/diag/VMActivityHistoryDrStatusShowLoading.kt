/*
 * Shows the holder's loading card and removes its more card from the layout.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.view.View

class VMActivityHistoryDrStatusShowLoading(private val holder: VMActivityHistoryDrStatus.LoadingHolder) {

    fun showLoadingCard(){
        holder.card_loading.visibility = View.VISIBLE
        holder.card_more.visibility = View.GONE
    }

}
