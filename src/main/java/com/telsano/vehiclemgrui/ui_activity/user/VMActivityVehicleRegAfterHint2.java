/*
 * Shows a dialog-styled hint with three screenshots and one dismiss button, which closes the
 * screen with RESULT_CANCELED. The screenshot set is picked from the language type. The window
 * setup follows the same order as the bind prompt: theme first, then base setup, then the layout.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

public class VMActivityVehicleRegAfterHint2 extends BaseActivity {
    private TextView btnIKnown;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        if(this.tintManager != null)
            this.tintManager.setStatusBarTintEnabled(false);
        setContentView(R.layout.activity_vmactivity_vehicle_reg_after_hint2);
        btnIKnown = (TextView) this.findViewById(R.id.btn_i_known);
        // The handler used here is this class's own OnNowBound, not the one in
        // VMActivityVehicleRegAfterHint1.
        btnIKnown.setOnClickListener(new OnNowBound());

        // The generic findViewById returns ImageView directly, so these lookups need no cast,
        // unlike the TextView lookup above.
        ImageView img1 = this.findViewById(R.id.img1);
        ImageView img2 = this.findViewById(R.id.img2);
        ImageView img3 = this.findViewById(R.id.img3);
        
        int langType = StaticTools.getLanguageType(VMActivityVehicleRegAfterHint2.this);
        // Only a language type of 1 selects the English screenshots. Every other value, such as 0
        // or an unknown code, falls through to the default images.
        if(langType == 1) {
            img1.setImageResource(R.drawable.screen1_en);
            img2.setImageResource(R.drawable.screen2_en);
            img3.setImageResource(R.drawable.screen3_en);
        }else {
            img1.setImageResource(R.drawable.screen1);
            img2.setImageResource(R.drawable.screen2);
            img3.setImageResource(R.drawable.screen3);
        }
    }

    public class OnNowBound implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // This shares its name with the bind-now handler of VMActivityVehicleRegAfterHint1,
            // but it returns RESULT_CANCELED, so closing this hint never reports
            // success.
            setResult(RESULT_CANCELED,null);
            finish();
        }
    }

}
