/*
 * Shows a dialog-styled menu of four entries, each returning RESULT_OK with a code under
 * ReturnIdxKey and then closing: the mode-plan row returns 1, the trace row 2, the from-network
 * row 0 and the from-my-units row 3. The return button and touches that reach the activity close
 * it without a result, leaving the caller the platform default RESULT_CANCELED.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;

public class VMActivityDiagMenu extends BaseActivity implements View.OnClickListener {
    private LinearLayout mCreatModePlan;
    private LinearLayout mCreatTrace;
    private RelativeLayout mAddUnitFromNet;
    private RelativeLayout mAddUnitFromMyUnits;
    /**
     * The codes do not follow row order, since the from-network entry uses 0; a caller must match
     * on these exact numbers.
     */
    private static int Req_mCreatModePlan =1;
    private static int Req_mCreatTrace =2;
    private static int Req_mAddUnitFromNet =0;
    private static int Req_mAddUnitFromMyUnits =3;
    public static final String ReturnIdxKey="ReturnIdxKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityTheme(R.style.MyDialogStyleLeft,R.style.MyDialogStyleBottom);
        super.onCreate(savedInstanceState);
        if(tintManager!=null){
            tintManager.setStatusBarTintEnabled(false);
        }
        setContentView(R.layout.activity_diag_menu);
        // mBtnReturn is not declared in this class, so it is inherited from BaseActivity.
        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIsMenuLeft = true;
        mCreatModePlan =  (LinearLayout) findViewById(R.id.creatModePlan_ly);
        mCreatTrace =  (LinearLayout) findViewById(R.id.creatTrace_ly);
        mAddUnitFromNet =  (RelativeLayout) findViewById(R.id.AddUnitFromNet_ry);
        mAddUnitFromMyUnits =  (RelativeLayout) findViewById(R.id.AddUnitFromMyUnits_ry);

        mCreatModePlan.setOnClickListener(this);
        mCreatTrace.setOnClickListener(this);
        mAddUnitFromNet.setOnClickListener(this);
        mAddUnitFromMyUnits.setOnClickListener(this);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        finish();
        return true;
    }

    @Override
    public void finish(){
        // Applies the close animations after every finish, including those from the return button
        // and from entry clicks.
        super.finish();
        overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click but is returned only when the view matches one of
        // the four entries; any other view does nothing.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.creatModePlan_ly) {
            intent.putExtra(ReturnIdxKey,Req_mCreatModePlan);
            this.setResult(Activity.RESULT_OK,intent);
            finish();
        } else if (id == R.id.creatTrace_ly) {
            intent.putExtra(ReturnIdxKey,Req_mCreatTrace);
            this.setResult(Activity.RESULT_OK,intent);
            finish();
        } else if (id == R.id.AddUnitFromNet_ry) {
            intent.putExtra(ReturnIdxKey,Req_mAddUnitFromNet);
            this.setResult(Activity.RESULT_OK,intent);
            finish();
        } else if (id == R.id.AddUnitFromMyUnits_ry) {
            intent.putExtra(ReturnIdxKey,Req_mAddUnitFromMyUnits);
            this.setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
