package com.telsano.vehiclemgrui.ui_activity.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.TextRatingBar;

public class ActivityOtherFontSize extends BaseActivity implements TextRatingBar.OnRatingListener {

    private ControlTitleView mNaviBar;

    private TextRatingBar fontSize;

    /**
     * Set by each rating event and never cleared, so after the first rating every return tap shows
     * the exit prompt instead of finishing.
     */
    private boolean isNeedReboot = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_font_size);

        this.mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        this.mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        fontSize = (TextRatingBar) findViewById(R.id.fontSize);
        fontSize.setOnRatingListener(this);
        // Seeds the bar with the stored size so the screen opens at the current setting.
        int newfontSize = GetFontSize();
        fontSize.setRating(newfontSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isNeedReboot)
            {
                new AlertDialog.Builder(ActivityOtherFontSize.this).setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.isNeedReboot))
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getResources().getString(R.string.btn_sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Confirming ends the whole app through the application
                                        // object, not just this activity.
                                        VehicleMgrApp.mApp.exitApp();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only dismisses the dialog; the activity stays open
                                // and isNeedReboot stays true.
                                dialog.cancel();
                            }
                        }).create()
                        .show();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public void onRating(int rate)
    {
        // Stores the size right away, before any prompt, so the new size is kept even if the user
        // cancels the dialog.
        SetFontSize(rate);
        StaticTools.ShowToast(R.string.settingChange,Toast.LENGTH_LONG);
        isNeedReboot = true;
    }

    public static boolean isNeedReboot(ActivityOtherFontSize activityOtherFontSize) {
        return activityOtherFontSize.isNeedReboot;
    }
}
