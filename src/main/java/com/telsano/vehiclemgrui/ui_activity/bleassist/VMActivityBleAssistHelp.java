/*
 * Shows the Bluetooth assist help page, a bundled HTML asset, in a WebView with JavaScript and
 * built-in zoom enabled; the left title button closes it.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

public class VMActivityBleAssistHelp extends BaseActivity {
    private ControlTitleView mNaviBar;
    private WebView mWebView;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_help);

        // Paired with popActivity in onDestroy, as on the other assist screens.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mWebView = (WebView) findViewById(R.id.wv_content);
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/ble_assist_help.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }
}
