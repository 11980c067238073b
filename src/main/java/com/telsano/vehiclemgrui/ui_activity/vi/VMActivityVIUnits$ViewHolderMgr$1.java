/*
 * Declares a view click listener type scoped to the units screen's header holder.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.view.View;

class VMActivityVIUnits$ViewHolderMgr$1 implements View.OnClickListener {
    @Override
    public void onClick(View v)
    {
        throw null;
    }
}
