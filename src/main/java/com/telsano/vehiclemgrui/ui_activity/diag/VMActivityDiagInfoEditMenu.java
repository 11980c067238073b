/*
 * Shows a small dialog-styled menu in which each of three rows returns RESULT_OK with an index
 * under ReturnIdxKey and then closes: the add-unit row returns 0, the from-network row 1 and the
 * from-my-units row 2. The return button, and any touch that reaches the activity itself, close it
 * without setting a result, so the caller sees the platform default of RESULT_CANCELED.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

public class VMActivityDiagInfoEditMenu extends BaseActivity
        implements View.OnClickListener{
    private Button mBtnReturn;
    private RelativeLayout mAddUnitFromNet;
    private RelativeLayout mAddUnitFromMyUnits;
    private RelativeLayout mAddUnit_ry;
    /**
     * Result indexes sent back to the caller; these are the only values ever placed under
     * ReturnIdxKey.
     */
    private static int one = 0;
    private static int two = 1;
    private static int three = 2;
    public static final String ReturnIdxKey="ReturnIdxKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before setActivityTheme and super.onCreate, so the flag is already on while
        // base-class setup runs.
        mIsMenuLeft = true;
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
        setContentView(R.layout.activity_diaginfo_edit_menu);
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
        finish();
        return true;
    }
    @Override
    public void finish() {
        super.finish();
        // Applies the close animations after every finish, whichever path called it.
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        // The three branches differ only in the index they return; a click from any other view
        // does nothing.
        if (id == R.id.AddUnit_ry) {
            intent.putExtra(ReturnIdxKey, one);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.AddUnitFromNet_ry) {
            intent.putExtra(ReturnIdxKey, two);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.AddUnitFromMyUnits_ry) {
            intent.putExtra(ReturnIdxKey, three);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
