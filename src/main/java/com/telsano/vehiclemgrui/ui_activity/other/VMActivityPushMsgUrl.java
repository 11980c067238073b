/*
 * Displays a web page named by the "url" extra in a WebView that has JavaScript, DOM storage, wide
 * viewport and pinch zoom enabled, with no zoom buttons. Each link the page follows goes through
 * the WebViewClient. A link ending in "?ow" loses that suffix and is sent to an external app with
 * ACTION_VIEW, other http or https links load in the same WebView, and all other schemes are
 * dropped. The back key steps through web history before leaving. When openType is 1, the
 * title-bar left button starts VMActivityMgr before finishing.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;

public class VMActivityPushMsgUrl extends BaseActivity{
    private WebView mWebview;
    private String mUrl;
    private int openType;
    private ControlTitleView mNaviBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_url);
        Intent intent = getIntent();
        // 1 marks a screen opened from a push message; any other value just closes on the left
        // button.
        openType=intent.getIntExtra("openType",0);
        mUrl =intent.getStringExtra("url");
        mWebview=(WebView)findViewById(R.id.pushWebView);
        WebSettings webSettings=mWebview.getSettings();
        // Pages may open windows from script without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(false);  //不使用内置缩放控件
        // The wide viewport and overview mode together fit the page width to the screen at first
        // load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
        mWebview.requestFocusFromTouch();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Unlike the back key, this button never walks the web history; it always leaves
                // the screen.
                if(openType==1){// 是推送消息
                    Intent i = new Intent();
                    i.setClass(VMActivityPushMsgUrl.this, VMActivityMgr.class);
                    startActivity(i);
                }
                finish();
            }
        });

        mWebview.loadUrl(mUrl);//设置要显示的网页

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // a trailing "?ow" asks for the link to open in an external browser
                if(url.substring(url.length()-3,url.length()).equals("?ow")){
                    String openUrl=url.substring(0, url.length()-3);
                    if(openUrl.startsWith("http://")||openUrl.startsWith("https://")){
                        Uri uri = Uri.parse(openUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }else{
                    // Non-http links such as tel: or mailto: are neither loaded nor handed to
                    // another app.
                    if(url.startsWith("http://")||url.startsWith("https://")){
                        mWebview.loadUrl(url);
                    }
                }
                // Returning true tells the WebView the navigation is already handled, so every
                // link goes only where the branches above send it.
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // With no history left, the key goes to the superclass; that path never starts
        // VMActivityMgr, even for a push.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()){//监听返回键
            mWebview.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Only delegates to the superclass, as do onResume and onStart below.
     */
    @Deprecated
    @Override
    public Dialog onCreateDialog(int id){
        return super.onCreateDialog(id);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }
}
