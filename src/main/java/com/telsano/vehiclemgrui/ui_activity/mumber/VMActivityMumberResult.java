/*
 * Shows the outcome of a membership purchase for one vehicle and lets the user continue, return or
 * poll again. Order details arrive as intent extras, or from the saved instance state after
 * recreation. buildView picks the message from the order type and the vehicle's VIP check. While
 * resumed, the activity listens to the shared member controller. Refresh shows a spinner and
 * requests the vehicle state, and a successful callback hides the spinner and reruns buildView so
 * the branch is chosen again.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrObd.VipWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

public class VMActivityMumberResult extends BaseActivity implements IOLDelegateMsg {
    private ControlTitleView mNaviBar;
    private FrameLayout mSearchingProgress;

    public String mOrderType = "";// 订单类型
    public String mPayType = "";// 支付方式
    private TextView textView1;
    private TextView textView2;
    private Button btn_continue;
    private Button btn_return;
    private Button refresh;
    private OLUuid uuid;
    private String engineSound;
    private String mCarName;
    private LinearLayout ly_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_mumber_result);
        // A fresh launch reads the extras, and a recreation reads the same keys from the bundle
        // written in onSaveInstanceState. Missing strings default to empty, so the equals checks
        // in buildView never see null.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            Bundle e = i.getExtras();
            uuid = e.getParcelable("uuid");
            engineSound = e.getString("engineSound", "");
            mCarName = e.getString("car_name", "");
            mOrderType = e.getString("order_type", "");
            mPayType = e.getString("pay_type", "");
        } else {
            uuid = savedInstanceState.getParcelable("uuid");
            engineSound = savedInstanceState.getString("engineSound", "");
            mCarName = savedInstanceState.getString("car_name", "");
            mOrderType = savedInstanceState.getString("order_type", "");
            mPayType = savedInstanceState.getString("pay_type", "");
        }
        buildView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate's restore branch, or a recreated screen
        // would lose its order details.
        outState.putParcelable("uuid", uuid);
        outState.putString("engineSound", engineSound);
        outState.putString("car_name", mCarName);
        outState.putString("order_type", mOrderType);
        outState.putString("pay_type", mPayType);
    }

    /**
     * Runs from onCreate and again after each successful reqKind 1 callback, so every call
     * re-finds the views, re-attaches the listeners and re-evaluates every branch.
     */
    private void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        btn_return = (Button) findViewById(R.id.btn_return);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        refresh = (Button) findViewById(R.id.refresh);
        ly_btn = (LinearLayout) findViewById(R.id.ly_btn);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        mSearchingProgress.setVisibility(View.GONE);

        btn_continue.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                // Reports RESULT_OK with an empty intent to whichever activity started this one
                // for a result.
                VMActivityMumberResult.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        btn_return.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Unlike the title-bar back button, this path calls keepOneActivity on the app
                // before finishing and sets no result.
                VehicleMgrApp.mApp.keepOneActivity();
                finish();
            }
        });

        refresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The spinner stays visible until OnFinished hides it, either on success for
                // reqKind 1 or on any non-zero code.
                getSearchingProgress(VMActivityMumberResult.this).setVisibility(View.VISIBLE);
                OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
            }
        });

        // The VIP message needs both a vehicle that passes the VIP check and a VIP order. A VIP
        // order on a vehicle that fails the check drops through to the later comparisons and, if
        // none match, to the pending state.
        if (StaticTools.checkVehicleIsVIP() && mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_vip)) {
            // Only when logged in do member and ad info refresh on a background thread and a
            // VipWoker start. Because buildView reruns after a refresh, each successful refresh
            // that reaches this branch starts them again.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.updateInfo();
                        OLMgrCtrl.GetCtrl().mMgrADCtrl.updateInfo();
                    }
                }).start();
                VipWoker vw = new VipWoker();
                vw.start();
            }
            textView1.setText(getResources().getString(R.string.plus_success_tip));
            ly_btn.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            textView2.setText(String.format(getResources().getString(R.string.plus_end_time),
                    StaticTools.getVehicleIsDate(uuid)));
        } else if (mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_Sound)) {
            textView1.setText(getResources().getString(R.string.plus_car_success_tip));
            ly_btn.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            // Sound orders show the same end date as VIP orders, plus the car name taken from the
            // extras.
            textView2.setText(String.format(getResources().getString(R.string.plus_end_car_time),
                    StaticTools.getVehicleIsDate(uuid), mCarName));
        } else if (mOrderType.equals(VMActivityMumberType.PAY_order_TYPE_Power)) {
            textView1.setText(getResources().getString(R.string.plus_success_power));
            ly_btn.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            // Power orders carry no end date, so the second text line is hidden.
            textView2.setVisibility(View.GONE);
        } else {
            // Any order type that matches none of the branches above is shown as pending: the
            // action buttons hide and the refresh button shows.
            ly_btn.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            textView1.setText(getResources().getString(R.string.plus_pay_tip));
            textView2.setText(getResources().getString(R.string.plus_pay_wait_tip));
        }
    }

    /**
     * Title-bar back action, which finishes without setting a result and without calling the app's
     * activity-stack helper.
     */
    public class OnClickBtnReturn implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed while paused and re-added in onResume, so vehicle-state
        // callbacks only reach a resumed screen.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // Keep-screen-on follows the user setting on each resume and is cleared again in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);
        // Each resume also requests the vehicle state without showing the spinner. Its reply goes
        // through OnFinished the same way a refresh reply does.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void OnFinished(int code, String msg, int reqKind) {
        // On success only reqKind 1 is acted on; every other kind is ignored.
        if (code == 0) {
            switch (reqKind) {
                case 1: {
                    mSearchingProgress.setVisibility(View.GONE);
                    // Rebuilding re-runs the VIP check and the order-type branches, so the text
                    // and buttons can change after a refresh.
                    buildView();
                }
                break;
                default:
                    break;
            }
        } else {
            // A non-zero code shows the message and hides the spinner.
            mSearchingProgress.setVisibility(View.GONE);
            StaticTools.ShowToast(msg, 0);
        }
    }

    /**
     * Static accessor that lets the anonymous refresh listener reach the spinner through the outer
     * instance.
     */
    public static FrameLayout getSearchingProgress(VMActivityMumberResult vmActivityMumberResult) {
        return vmActivityMumberResult.mSearchingProgress;
    }

}
