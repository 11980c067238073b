/*
 * A dialog-style menu activity that reports which action the user picked for a driving record:
 * share, delete or download. Picking one returns RESULT_OK with the matching code under
 * ReturnIdxKey and closes the menu. The return button, or any touch that reaches the activity
 * itself, closes it without setting a result. A new-features badge is shown the first time the
 * menu opens, tracked by a shared-preferences flag.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;

public class VMActivityDRInfoEditMenu extends BaseActivity implements View.OnClickListener {
    private static int one;
    private static int two = 1;
    private Button mBtnReturn;

    private RelativeLayout mDelDR;
    private RelativeLayout mShareDR;
    private RelativeLayout mDownloadDR;
    /**
     * The caller reads this extra from the result intent and gets one of the three codes below.
     */
    public final static String ReturnIdxKey = "ReturnIdxKey";

    public final static int RETURN_SHARE = 1024;
    public final static int RETURN_DEL = 1025;
    public final static int RETURN_DOWNLOAD = 1026;

    private TextView new_features;

    @Override
    public void finish() {
        // Every exit path goes through here, so each one plays the close animations set on
        // BaseActivity.
        super.finish();
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }

    @Override
    public void onClick(View v) {
        // Each of the three rows stores its code and finishes. Clicks from any other view id
        // neither set a result nor close the menu.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.share_dr) {
            intent.putExtra(ReturnIdxKey, RETURN_SHARE);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.del_dr) {
            intent.putExtra(ReturnIdxKey, RETURN_DEL);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.download_dr) {
            intent.putExtra(ReturnIdxKey, RETURN_DOWNLOAD);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes, such as those outside the menu rows, close the menu
        // without a result.
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so BaseActivity's own onCreate runs with the
        // left-menu flag and these themes already in place.
        mIsMenuLeft = true;
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = this.tintManager;
        // tintManager may be null. When it is present, status bar tinting is turned off for this
        // menu.
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }

        setContentView(R.layout.activity_dr_info_edit_menu);

        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDelDR = (RelativeLayout) findViewById(R.id.del_dr);
        mShareDR = (RelativeLayout) findViewById(R.id.share_dr);
        mDownloadDR = (RelativeLayout) findViewById(R.id.download_dr);
        new_features = (TextView) findViewById(R.id.new_features);
        mShareDR.setOnClickListener(this);
        mDelDR.setOnClickListener(this);

        mDownloadDR.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("NewFeatures", Context.MODE_PRIVATE);
        // The flag defaults to true, so the badge shows when no value is stored. It is written
        // false right away with a synchronous commit, so later openings hide the badge.
        boolean isNew = sp.getBoolean("IsShowNew", true);
        if (isNew) {
            new_features.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sp.edit();
            // 已经进行过首次启动，下次不再进入该步骤
            editor.putBoolean("IsShowNew", false);
            editor.commit();
        } else {
            new_features.setVisibility(View.GONE);
        }
    }
}
