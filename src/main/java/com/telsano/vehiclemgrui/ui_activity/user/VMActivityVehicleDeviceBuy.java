/*
 * Shows the device purchase page in a WebView. The item link is read from the "mobd_buy" cache
 * under "url_action_cn0", with a built-in app-scheme link as the fallback. Its app-scheme prefix
 * is then rewritten to a mobile web page address before the page is loaded. The back button
 * returns RESULT_CANCELED.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityVehicleDeviceBuy extends BaseActivity {
    private ControlTitleView mNaviBar;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_vehicle_device_buy);
        VehicleMgrApp.mApp.pushActivity(this);
        String tbBuyUrl = ACache.get(VMActivityVehicleDeviceBuy.this, "mobd_buy").getAsString("url_action_cn0");
        // getAsString returns null when the cache entry is absent or unreadable, and the built-in
        // link is used in that case.
        if (null == tbBuyUrl) {
            tbBuyUrl = "taobao://item.taobao.com/item.htm?spm=a230r.1.14.5.487a526838BjqR&id=41752450131&ns=1&abbucket=7";
        }
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setBuiltInZoomControls(true);
        // JavaScript and DOM storage are enabled for the loaded web page, and zoom controls are
        // turned on.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Open the taobao app link as its mobile web page
        String h5Url = tbBuyUrl.replaceFirst("taobao://item.taobao.com/item.htm", "https://h5.m.taobao.com/awp/core/detail.htm");
        // replaceFirst treats the pattern as a regular expression and replaces only the first
        // match. A cached link without that prefix is loaded unchanged.
        mWebView.loadUrl(h5Url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base implementation returns false, so the WebView loads followed links
                // itself rather than handing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cancel result is set explicitly before the screen closes.
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-screen-on is added only when the setting is on, and it is cleared again in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
