/*
 * Gives fragment-hosted driving-record pages a shared base. It binds the search button, list and
 * progress views, and keeps a begin/end range that starts as "now". The search button either opens
 * the time filter menu with the current range and the subclass's menu type, or opens the login
 * screen. onResume checks the current vehicle's device details and prompts when they are missing,
 * and getShowText builds a sentence with the keyword highlighted.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.Date;

public abstract class VMPageMgrDRSearch implements IIndicatorFragmentPage {

    protected View mView = null;
    protected Fragment mFragment = null;
    protected LayoutInflater mInflater = null;
    protected Date mBeginDate = null;//开始时间
    protected Date mEndDate = null;  //结束时间
    protected int mSearchSampleTimeSpan;
    protected RelativeLayout mbtn_search;//筛选
    protected CustomListView mlist_graphs;
    protected FrameLayout mSearchingProgress;
    /**
     * Same menu-type values as VMActivityTimeMenu; getMenuType() is expected to return one of
     * them.
     */
    public static int DRFUELDRAW = 1,
                      DRDRAW = 2,
                      DRITINERARYRECORDS = 0;
    public static String MENUTYPE = "MenuType";


    @Override
    public void onCreate(View rootView, Fragment stateActivity) {
        mView = rootView;
        mFragment = stateActivity;
        // Both ends start at the same instant, so the first search request sends an empty range.
        mBeginDate = new Date();
        mEndDate = new Date();
        mbtn_search = (RelativeLayout)mView.findViewById(R.id.go_search);
        mlist_graphs = (CustomListView)mView.findViewById(R.id.list_item_graphs);
        mSearchingProgress = (FrameLayout)mView.findViewById(R.id.fl_progress);

        mInflater = LayoutInflater.from(mFragment.getActivity());
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OLMgrCtrl.GetCtrl().IsLogined()) {
                    // The menu type goes out both as an extra and as the request code, so the
                    // result reaches the fragment under requestCode == getMenuType(); the date
                    // keys are VMActivityTimeMenu's constants.
                    Intent intent = new Intent(mFragment.getActivity(), VMActivityTimeFileterMenu.class);
                    intent.putExtra(MENUTYPE,getMenuType());
                    intent.putExtra(VMActivityTimeMenu.ReqParamBeginDate, mBeginDate.getTime());
                    intent.putExtra(VMActivityTimeMenu.ReqParamEndDate, mEndDate.getTime());
                    mFragment.startActivityForResult(intent,getMenuType());
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });

    }
    public abstract int getMenuType();

    public abstract  void setDate();


    @Override
    public void onResume() {
        // Runs only when the current vehicle is limited. If both Bluetooth name and address are
        // empty, or only the name is empty, a different toast is shown and the method stops; if
        // the name is present, the buy-device prompt opens.
        if(OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
            OLVehicleInfo olVehicleInfo = new OLVehicleInfo();
            OLUuid olUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(olUuid, olVehicleInfo);
            if ((olVehicleInfo.deviceInfo.btName == null || olVehicleInfo.deviceInfo.btName.length() == 0) &&
                    (olVehicleInfo.deviceInfo.btAddr == null || olVehicleInfo.deviceInfo.btAddr.length() == 0)) {
                StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, Toast.LENGTH_SHORT);
                return;
            }
            if (olVehicleInfo.deviceInfo.btName == null || olVehicleInfo.deviceInfo.btName.length() == 0) {
                StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, Toast.LENGTH_SHORT);
                return;
            }
            StaticTools.goBuyDevice(mFragment.getActivity(), R.string.VMVehicleDeviceNoMyDeviceTishi1, "buy", "search_devices");
        }
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // The dates are kept, while the views and the fragment are released, so onShare and the
        // search click must not run after this.
        mView = null;
        mFragment = null;
        mbtn_search = null;
        mlist_graphs = null;
        mSearchingProgress = null;
        mInflater = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStateUpdate() {

    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onShake() {

    }

    @Override
    public void onScrolling(int scrollY) {

    }

    public void onShare() {
        // mlist_graphs is non-null only between onCreate and onDestroy, so outside that window
        // sharing is skipped.
        if (mlist_graphs != null) {
            StaticTools.shareTo(mFragment.getActivity(), mlist_graphs, "");
        }
    }



    /**
     * Builds "<start text> keyword <end text>" from two string resources and colors the first
     * match of the keyword in that string.
     */
    public Spannable getShowText(String keyword)
    {
        String keyword1 = keyword;

        StringBuffer regex = new StringBuffer(StaticTools.getString(mFragment.getActivity(), R.string.dr_StrokeRecord_start));
        regex.append(" ").append(keyword).append(" " + StaticTools.getString(mFragment.getActivity(), R.string.dr_StrokeRecord_end));
        String str = regex.toString();
        Spannable span = new SpannableString(str);

        StringBuffer buffer = new StringBuffer(str);
        // indexOf finds the first match, which lies in the start text if that text contains the
        // keyword; an empty keyword matches at 0 and gives a zero-length span.
        if (buffer.indexOf(keyword1) != -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mFragment.getResources().getColor(R.color.diag_diagTC_clear));
            span.setSpan(colorSpan, buffer.indexOf(keyword1), buffer.indexOf(keyword1) + keyword1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }


}
