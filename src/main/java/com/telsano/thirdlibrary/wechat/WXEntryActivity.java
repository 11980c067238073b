/*
 * Activity that the WeChat SDK launches with login results; it passes its launch intent and any
 * later intents to the shared WeChatLoginUtil, which handles them and finishes this activity.
 */
package com.telsano.thirdlibrary.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telsano.thirdauthlibrary.R;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        WeChatLoginUtil.getInstance().onCreate(this);
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        setIntent(paramIntent);

        WeChatLoginUtil.getInstance().onNewIntent(paramIntent);
    }

}
