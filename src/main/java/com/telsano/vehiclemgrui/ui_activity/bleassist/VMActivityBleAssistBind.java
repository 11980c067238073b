/*
 * Entry screen for linking a Bluetooth assist device. The bind button opens the search screen for
 * a result, the buy button logs a click and opens a purchase page in the browser, and the title
 * bar's right button opens the help page. When the search flow returns RESULT_OK, this screen
 * passes RESULT_OK on to its own caller and closes, so a successful bind unwinds the whole chain
 * at once.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityBleAssistBind extends BaseActivity {
    /**
     * Request code for the search screen; onActivityResult matches on it, so results from any
     * other launch fall through to the base class.
     */
    private static final int REQ_RESULT_CODE = 1;
    private ControlTitleView mNaviBar;

    private RippleView mRVBind;
    private RippleView mRVBuy;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    public class OnClickBtnHelp implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivityBleAssistBind.this, VMActivityBleAssistHelp.class);
            startActivity(intent);
        }
    }

    /**
     * Any result other than OK from the search screen, including a back press there, leaves this
     * screen open for another attempt.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_assit_bind);

        // Registered with the app here and removed in onDestroy; the two calls must stay paired.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnHelp());

        mRVBind = (RippleView) findViewById(R.id.rv_bind);
        mRVBuy = (RippleView) findViewById(R.id.rv_buy);

        mRVBind.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent();
                intent.setClass(VMActivityBleAssistBind.this, VMActivityBleAssistSearch.class);
                startActivityForResult(intent, REQ_RESULT_CODE);
            }

        });

        mRVBuy.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("buy", "buy_zhidian");

                Intent viewIntent = new Intent();
                viewIntent.setAction("android.intent.action.VIEW");
                // The scheme is added here, so the string resource holds the address without it;
                // the standard VIEW action lets any installed browser handle the page.
                Uri content_url = Uri.parse("http://" + StaticTools.getString(VMActivityBleAssistBind.this, R.string.BleBuyUrl));
                viewIntent.setData(content_url);
                startActivity(viewIntent);
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }
}
