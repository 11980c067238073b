/*
 * Shows a dialog-styled prompt with two buttons and closes itself with a result code that tells
 * the caller which one was pressed: RESULT_OK for bind now, RESULT_CANCELED for bind later. The
 * theme is set before the base setup, then the layout is inflated and each button gets its
 * handler.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

public class VMActivityVehicleRegAfterHint1 extends BaseActivity {
    private TextView btnAfterBound,btnNowBound;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the theme is already chosen when the base class runs its
        // setup.
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        // The tint manager can be null, so it is checked before the status bar tint is turned off.
        if(this.tintManager != null)
            this.tintManager.setStatusBarTintEnabled(false);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_vmactivity_vehicle_reg_after);
        btnAfterBound = (TextView) this.findViewById(R.id.btn_after_bound);
        btnNowBound = (TextView) this.findViewById(R.id.btn_now_bound);
        // The handlers are inner classes, so they call setResult and finish on this activity.
        btnNowBound.setOnClickListener(new OnNowBound());
        btnAfterBound.setOnClickListener(new OnAfterBound());
    }

    public class OnNowBound implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The caller reads "bind now" as success.
            setResult(RESULT_OK,null);
            finish();
        }
    }

    public class OnAfterBound implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // No result Intent is sent, so the result code alone
            // tells the caller which button was pressed.
            setResult(RESULT_CANCELED,null);
            finish();
        }
    }
}
