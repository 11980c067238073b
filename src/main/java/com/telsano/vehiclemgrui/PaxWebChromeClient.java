/*
 * A WebChromeClient that copies each title the page reports into the given TextView. It does this
 * only when the screen asked for titles at construction.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a web page's own title in the screen's title bar, when the screen wants it.
 */
public class PaxWebChromeClient extends WebChromeClient {
    private final Activity mActivity;
    private final TextView mTitleView;
    private final boolean mIsShowTitle;

    public PaxWebChromeClient(Activity activity, TextView titleView, boolean isShowTitle) {
        mActivity = activity;
        mTitleView = titleView;
        mIsShowTitle = isShowTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title starting with "http" looks like an address rather than a page title, so it is
        // skipped and the bar keeps its text. Nothing is set without a view or on a finishing
        // activity.
        if (mIsShowTitle && mTitleView != null && title != null && !title.startsWith("http")
                && !mActivity.isFinishing()) {
            mTitleView.setText(title);
        }
    }
}
