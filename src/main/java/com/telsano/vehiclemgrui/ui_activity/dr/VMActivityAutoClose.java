package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the Google map page once its overlays are drawn. It shows nothing and closes itself
 * at once, so the page's activity passes through pause and resume.
 */
public class VMActivityAutoClose extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
