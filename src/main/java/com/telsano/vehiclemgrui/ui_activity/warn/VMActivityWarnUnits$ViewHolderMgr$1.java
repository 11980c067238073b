/*
 * Stateless View.OnClickListener with no fields and no constructor arguments.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.view.View;

class ViewHolderMgrClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        throw null;
    }
}
