/*
 * Provides a click listener whose handler ignores every click it receives.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.view.View

class FilterFragmentIgnoreClick :View.OnClickListener{
    override fun onClick(p0: View?) {
    }
}
