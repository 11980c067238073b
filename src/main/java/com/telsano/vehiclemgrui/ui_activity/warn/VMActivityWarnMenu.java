/*
 * Shows a menu of three rows and sends back which one the user tapped as an int under
 * ReturnIdxKey, then closes. Tapping a row sets RESULT_OK with that int. The return button, or a
 * touch event that reaches the activity itself, closes it without setting a result, so the caller
 * sees Android's default cancelled result. Every close goes through the overridden finish, which
 * applies the base class's close animations.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;

public class VMActivityWarnMenu extends BaseActivity implements View.OnClickListener {

    private Button mBtnReturn;

    private RelativeLayout mAddUnit_ry;
    private RelativeLayout mAddUnitFromNet;
    private RelativeLayout mAddUnitFromMyUnits;

    /**
     * Result values sent under ReturnIdxKey: 1 for the AddUnit_ry row, 0 for the AddUnitFromNet_ry
     * row and 2 for the AddUnitFromMyUnits_ry row; the caller must compare against these numbers.
     */
    private static int Req_mCreatModePlan = 1;
    private static int Req_mAddUnitFromNet = 0;
    private static int Req_mAddUnitFromMyUnits = 2;

    static public final String ReturnIdxKey = "ReturnIdxKey";

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close transition applies whichever path triggered
        // finish.
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.AddUnit_ry) {
            intent.putExtra(ReturnIdxKey, Req_mCreatModePlan);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.AddUnitFromNet_ry) {
            intent.putExtra(ReturnIdxKey, Req_mAddUnitFromNet);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.AddUnitFromMyUnits_ry) {
            intent.putExtra(ReturnIdxKey, Req_mAddUnitFromMyUnits);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The side flag and both themes are set before super.onCreate so they are already in place
        // when the base class setup runs.
        mIsMenuLeft = true;
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = this.tintManager;
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        this.setContentView(R.layout.activity_warn_menu);

        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAddUnit_ry = (RelativeLayout) findViewById(R.id.AddUnit_ry);
        mAddUnitFromNet = (RelativeLayout) findViewById(R.id.AddUnitFromNet_ry);
        mAddUnitFromMyUnits = (RelativeLayout) findViewById(R.id.AddUnitFromMyUnits_ry);

        mAddUnit_ry.setOnClickListener(this);
        mAddUnitFromNet.setOnClickListener(this);
        mAddUnitFromMyUnits.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method, so tapping outside the rows
        // dismisses the menu with no result.
        finish();
        return true;
    }
}
