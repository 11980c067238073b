/*
 * Lets the user edit one OLVIUnitIdxInfo record passed in by the calling screen (its title,
 * description, vehicle type and share flag) and hands the edited record back as a result. onCreate
 * reads the record, from saved state if present and otherwise from the intent, and builds one
 * holder per row. Each holder fills its widgets from mIdxInfo in refresh() and writes them back in
 * validate(). The right navigation button runs validate() on the holders in slot order and stops
 * at the first error, so the title and description are already stored before the share check reads
 * them. Picking a vehicle type goes through a second activity, whose result updates mIdxInfo and
 * redraws only that row.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

public class VMActivityVIUnitDetail extends BaseActivity {

    /**
     * Extra key for the incoming record; onSaveInstanceState and onCreate also use it as the
     * Bundle key, so saved state is read back under the same name.
     */
    public static final String ReqParamUnitIdxInfo = "ReqParamUnitIdxInfo";
    /**
     * Extra key under which the edited record is returned with RESULT_OK.
     */
    public static final String RetParamUnitIdxInfo = "RetParamUnitIdxInfo";

    /**
     * Request code that onActivityResult matches to recognise the vehicle-type picker's reply.
     */
    private static final int ReqCodeVehicleType = 1;

    /**
     * The record being edited; every holder reads and writes this one object, and it is what gets
     * saved and returned.
     */
    private OLVIUnitIdxInfo mIdxInfo;
    /**
     * Slot numbers into mHolderViews; onCreate and validation walk the slots in this order, so
     * title and desc come before share.
     */
    static final int HolderViewIdx_title = 0;
    static final int HolderViewIdx_desc = 1;
    static final int HolderViewIdx_vehicleType = 2;
    static final int HolderViewIdx_share = 3;
    /**
     * Number of slots, used to size mHolderViews and to bound both loops over it.
     */
    static final int HolderViewIdx_count = 4;
    // Index of each holder within its own holder type's view/label arrays
    private int[] HolderViewSubIdx = {0, 1, 0, 0};

    /**
     * Base for one editable row: index picks that row's entry in its subclass's viewIds and
     * labelResIds arrays, and refresh copies mIdxInfo into the widgets.
     */
    public abstract class HolderView {
        public int index;

        public HolderView(int i) {
            index = i;
        }

        public abstract void refresh();

        // Stores the input into mIdxInfo; returns an error message or null
        public String validate() {
            return null;
        }
    }

    /**
     * Handles the two text rows. The switches compare index with HolderViewIdx_title and
     * HolderViewIdx_desc, which works because the sub indices 0 and 1 from HolderViewSubIdx equal
     * those slot numbers.
     */
    public class HolderViewEdit extends HolderView {
        public EditText inputView;
        public TextView descView;


        public final int[] viewIds = {R.id.include_title, R.id.include_desc};
        public final int[] labelResIds = {R.string.VMVIUnitDetailEdit_Title, R.string.VMVIUnitDetailEdit_Desc};

        public HolderViewEdit(int i) {
            super(i);

            // This is the activity's findViewById, so holders can only be built after
            // setContentView.
            View v = findViewById(viewIds[index]);
            descView = (TextView) v.findViewById(R.id.tv_desc);
            inputView = (EditText) v.findViewById(R.id.et_input);
            descView.setText(labelResIds[index]);
            inputView.setHint(R.string.VMComPleaseInput);
            switch (index) {
                case HolderViewIdx_title:
                    inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case HolderViewIdx_desc:
                    inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;
                default:
                    break;
            }

            // Shows the record's current value as soon as the row is built.
            refresh();

        }

        public void refresh() {
            switch (index) {
                case HolderViewIdx_title:
                    inputView.setText(mIdxInfo.title);
                    break;
                case HolderViewIdx_desc:
                    inputView.setText(mIdxInfo.desc);
                    break;
                default:
                    break;
            }
        }

        public String validate() {
            String ret = null;
            // The text is stored unchecked, even when empty, so this row never reports an error;
            // emptiness is judged later by the share row.
            String text = inputView.getText().toString();
            switch (index) {
                case HolderViewIdx_title:
                    mIdxInfo.title = text;
                    break;
                case HolderViewIdx_desc:
                    mIdxInfo.desc = text;
                    break;
            }

            return ret;
        }

    }


    /**
     * Tappable row that shows the chosen vehicle type and opens the picker; index 0 is its only
     * entry.
     */
    public class HolderViewSel extends HolderView {
        public FrameLayout container;
        public TextView titleView;
        public TextView descView;

        public final int[] viewIds = {R.id.include_vehicletypesel};
        public final int[] labelResIds = {R.string.VMVIUnitDetailEdit_VehicleType};

        public HolderViewSel(int i) {
            super(i);

            View v = findViewById(viewIds[index]);
            titleView = (TextView) v.findViewById(R.id.tv_title);

            descView = (TextView) v.findViewById(R.id.tv_desc);
            // The included view itself is cast, so that layout's root must be a FrameLayout or the
            // cast throws.
            container = (FrameLayout) v;
            titleView.setText(labelResIds[index]);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index) {
                        case 0:
                            getOuterActivity().goSelVehicleType();
                            break;
                    }
                }
            });

            refresh();

        }

        public void refresh() {
            switch (index) {
                case 0:
                    // Turns the numeric vehicleType into display text through StaticTools.
                    descView.setText(StaticTools.getVehicleTypeDesc(VMActivityVIUnitDetail.this, mIdxInfo.vehicleType));
                    break;
            }
        }

        final VMActivityVIUnitDetail getOuterActivity() {
            return VMActivityVIUnitDetail.this;
        }
    }


    /**
     * Switch row that reflects the share state held in mIdxInfo.attr; its title view is hidden and
     * the label goes into the desc view instead.
     */
    public class HolderViewShare extends HolderView {
        public TextView descView;
        public ControlSlidButton switchButton;

        public final int[] viewIds = {R.id.include_share};
        public final int[] labelResIds = {R.string.VMVIUnitDetailEdit_Share};

        public HolderViewShare(int i) {
            super(i);

            View v = findViewById(viewIds[index]);
            TextView titleView = (TextView) v.findViewById(R.id.tv_title);
            titleView.setVisibility(View.GONE);
            descView = (TextView) v.findViewById(R.id.tv_desc);
            switchButton = (ControlSlidButton) v.findViewById(R.id.switch_id);
            descView.setText(labelResIds[index]);

            refresh();

        }

        public void refresh() {
            switch (index) {
                case 0:
                    // The switch shows on only for attr 2 or 5; any other value shows off.
                    if ((mIdxInfo.attr == 2) || (mIdxInfo.attr == 5))
                        switchButton.setOn();
                    else
                        switchButton.setOff();
                    break;
                default:
                    break;
            }
        }

        public String validate() {
            String ret = null;
            // Turning sharing on is refused for attr 3, 4 or 5: the switch is reset to off and an
            // error is returned, so a record loaded with attr 5 (shown on) stops here unless the
            // user switches it off first. Otherwise sharing needs a non-empty title and
            // description, which the edit rows have already written into mIdxInfo.
            if (switchButton.isOn()) {
                if ((mIdxInfo.attr == 3) ||
                        (mIdxInfo.attr == 4) ||
                        (mIdxInfo.attr == 5)) {
                    switchButton.setOff();
                    ret = getString(R.string.VMVIMBUnitNoSelfNoShare);
                } else {
                    if ((mIdxInfo.title == null) ||
                            (mIdxInfo.title.length() == 0) ||
                            (mIdxInfo.desc == null) ||
                            (mIdxInfo.desc.length() == 0)
                            ) {
                        // On this error setShare is not called, so attr keeps its previous value.
                        ret = getString(R.string.VMVIMBUnitShareNoTitleNoDesc);
                    } else {
                        mIdxInfo.setShare(switchButton.isOn());
                    }

                }
            } else {
                // Switching off never reports an error and goes straight through setShare(false).
                mIdxInfo.setShare(switchButton.isOn());
            }
            return ret;
        }

    }


    /**
     * One holder per slot, filled in onCreate; OnClickBtnFinishOK calls validate on every slot
     * without a null check.
     */
    private HolderView[] mHolderViews = new HolderView[HolderViewIdx_count];

    private ControlTitleView mNaviBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vi_unit_detail);

        // Registers with the app's activity stack; onDestroy balances it with popActivity.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        // On recreation the saved copy is used instead of the intent extra, so values already
        // written into mIdxInfo are kept.
        if (savedInstanceState == null) {
            mIdxInfo = getIntent().getParcelableExtra(ReqParamUnitIdxInfo);
        } else {
            mIdxInfo = savedInstanceState.getParcelable(ReqParamUnitIdxInfo);
        }

        // The left button leaves without a result; the right button validates and returns the
        // record.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnFinishOK());

        // Each slot gets the holder type its row needs, built with its sub index from
        // HolderViewSubIdx; for example slot 3 builds HolderViewShare(0), which looks up
        // viewIds[0], include_share.
        for (int i = 0; i < HolderViewIdx_count; i++) {
            switch (i) {
                case HolderViewIdx_title:
                case HolderViewIdx_desc:
                    mHolderViews[i] = new HolderViewEdit(HolderViewSubIdx[i]);
                    break;
                case HolderViewIdx_vehicleType:
                    mHolderViews[i] = new HolderViewSel(HolderViewSubIdx[i]);
                    break;
                case HolderViewIdx_share:
                    mHolderViews[i] = new HolderViewShare(HolderViewSubIdx[i]);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ReqParamUnitIdxInfo, mIdxInfo);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the display on while this screen is visible if the setting asks for it; onPause
        // clears the flag every time, so it does not carry past this screen's foreground.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens VMActivityNewVehicleType for a result; its reply arrives in onActivityResult under
     * ReqCodeVehicleType.
     */
    public void goSelVehicleType() {
        Intent intent = new Intent();
        intent.setClass(VMActivityVIUnitDetail.this, VMActivityNewVehicleType.class);
        startActivityForResult(intent, ReqCodeVehicleType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves mIdxInfo unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ReqCodeVehicleType:
                    // A missing extra yields vehicle type 0. Only the selector row is redrawn,
                    // since no other row shows this field.
                    int vehicleType = data.getIntExtra("vehicleType", 0);
                    mIdxInfo.vehicleType = vehicleType;
                    mHolderViews[HolderViewIdx_vehicleType].refresh();
                    break;
                default:
                    break;
            }
        }

    }

    public class OnClickBtnReturn implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED and no record back.
            finish();
        }
    }

    public class OnClickBtnFinishOK implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            String errtext = null;
            // Stops at the first holder that reports an error; holders earlier in the order have
            // already written their values into mIdxInfo by then.
            for (int i = 0; (i < HolderViewIdx_count) && (errtext == null); i++) {
                errtext = mHolderViews[i].validate();
            }
            if (errtext != null) {
                // Shows the message and stays on this screen so the user can correct the row.
                StaticTools.ShowToast(errtext, 1);
            } else {
                Intent intent = new Intent();
                // The whole edited record goes back with RESULT_OK under RetParamUnitIdxInfo.
                intent.putExtra(RetParamUnitIdxInfo, mIdxInfo);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

}
