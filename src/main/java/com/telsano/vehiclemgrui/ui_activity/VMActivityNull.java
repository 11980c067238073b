/*
 * Shows the activity_null layout and nothing else; it holds no state and handles no events.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.os.Bundle;

import com.telsano.vehiclemgrui.R;

public class VMActivityNull extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_null);
    }
}
