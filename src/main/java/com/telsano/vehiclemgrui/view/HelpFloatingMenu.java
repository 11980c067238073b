package com.telsano.vehiclemgrui.view;

import android.app.Dialog;
import android.view.View;

/**
 * The help page's floating menu: it belongs to the page's content view, shows its AI entry while
 * setIsShowAIBtn(true) holds, and closes the progress dialog an entry has left open when the page
 * pauses.
 */
public class HelpFloatingMenu {
    private View mContentView;
    private boolean mIsShowAIBtn = false;
    private Dialog mProgressDialog;

    public void init(View contentView) {
        mContentView = contentView;
    }

    public void setIsShowAIBtn(boolean isShowAIBtn) {
        mIsShowAIBtn = isShowAIBtn;
    }

    public void closeCustomProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
