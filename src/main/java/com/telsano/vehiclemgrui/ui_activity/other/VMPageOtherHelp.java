/*
 * Shows the help page in a WebView with zoom controls and JavaScript on. It loads one of two
 * bundled asset pages, chosen by the app's language setting.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

// 使用帮助
public class VMPageOtherHelp extends VMPageAboutHelp
{
    private WebView mWebView;

    @Override
    public void onCreate(View view, Activity activity)
    {
        super.onCreate(view, activity);

        mWebView = (WebView) view.findViewById(R.id.wv_content);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        // Language type 1 loads the English help file. Any other value falls back to the default
        // help file.
        if(StaticTools.getLanguageType(activity)==1){
            mWebView.loadUrl("file:///android_asset/help_en.htm");
        }
        else {
            mWebView.loadUrl("file:///android_asset/help.htm");
        }
    }

    @Override
    public void onNotifyDataChanged()
    {

    }
}
