package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.telsano.framespeech.recognize.action.InfoNavi;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.MgrObd.DiageWoker;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.MgrObd.SaveTourWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StartupPageHelper;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VMActivityScheme;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.service.RecognizeService;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityLocationInMap;

import java.util.List;

/**
 * The main screen: the tab bar (ControlTab) over the tab pages, which it creates as fragments in
 * fl_content_container. It starts the frame when nothing has started it yet and, once the frame
 * reports it is ready, opens the first page that StartupPageHelper picks; it opens the left menu
 * (VMActivityMgrMenu) for the pages. From then on it hears the frame (BaseFragmentActivity removes
 * it in onDestroy) and starts the OBD workers of MgrObd: a finished tour is saved, a connected
 * vehicle gets its connected checks, a finished auto diagnosis its report check.
 */
public class VMActivityMgr extends BaseFragmentActivity {

    /** The main screen while it exists; the pages and workers reach it here. */
    public static VMActivityMgr msActivityMgr = null;

    private ControlTab mControlTab;
    private boolean mPagesShown = false;
    private boolean mMenuShowing = false;
    private RecognizeService.NaviSearchDest mNaviSearchDest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msActivityMgr = this;
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.top_activity_mgr);
        mControlTab = (ControlTab) findViewById(R.id.top_ctab);
        // The pages read the frame's managers, which exist once the frame reports it is inited.
        if (SDKVehicleMgr.isIdle()) {
            VehicleMgrApp.mApp.initApp();
        }
        SDKVehicleMgr.AddListener(mEnvListener);
        if (SDKVehicleMgr.isInited()) {
            showPages();
        }
    }

    private final IEnvListener mEnvListener = new IEnvListener() {
        @Override
        public void onInited() {
            showPages();
        }

        @Override
        public void onUninited() {
        }

        @Override
        public void happenJniException() {
        }
    };

    private void showPages() {
        if (mPagesShown) {
            return;
        }
        mPagesShown = true;
        OLMgrCtrl.GetCtrl().AddListener(this);
        FrameLayout tabContent = (FrameLayout) findViewById(R.id.fl_content_container);
        mControlTab.init(this, tabContent, StartupPageHelper.resolveColdStartTabIndex());

        // A link opened before the frame was started comes back here; now it can be followed.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isOpenByUrl", false)) {
            Uri.Builder link = new Uri.Builder().scheme("mobd").authority("open");
            for (String key : new String[]{"activityName", "vehicle_uuid", "url", "activityId"}) {
                if (intent.getStringExtra(key) != null) {
                    link.appendQueryParameter(key, intent.getStringExtra(key));
                }
            }
            startActivity(new Intent(Intent.ACTION_VIEW, link.build(), this, VMActivityScheme.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKVehicleMgr.RemoveListener(mEnvListener);
        VehicleMgrApp.mApp.popActivity(this);
        if (msActivityMgr == this) {
            msActivityMgr = null;
        }
    }

    @Override
    public void OnTourFinished(OLTourSample tour) {
        new SaveTourWoker(tour).start();
    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vin, OLConnectStatusContent status) {
        // 3: connected (OLMgrCtrl.OnVehicleStatusUpdated)
        if (status.status == 3) {
            MgrObd.instance().beginConnectedUIProc();
        }
    }

    @Override
    public void OnAutoDiagFinish(int result, OLUuid uuid) {
        new DiageWoker().start();
    }

    /** Opens the left menu, once, until the menu reports it is gone (hideMenu). */
    public void showMenu() {
        if (mMenuShowing) {
            return;
        }
        mMenuShowing = true;
        startActivity(new Intent(this, VMActivityMgrMenu.class));
    }

    public void hideMenu() {
        mMenuShowing = false;
    }

    @Override
    public void speechRecognizeOnResult(SpeechAction sa) {
        mControlTab.speechRecognizeOnResult(sa);
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        mControlTab.procRecognizeCmdId(cmdId);
        super.procRecognizeCmdId(cmdId);
    }

    /**
     * Searches the map for a spoken destination; the search screen answers through
     * NaviSearchDestFinish or NaviSearchDestError, which hand the answer to naviSearchDest once.
     */
    public void goNaviDest(String dest, RecognizeService.NaviSearchDest naviSearchDest) {
        mNaviSearchDest = naviSearchDest;
        Intent intent = new Intent(this, ActivityLocationInMap.class);
        intent.putExtra(ActivityLocationInMap.ReqParamKeyString, dest);
        intent.putExtra(ActivityLocationInMap.ReqParamSearchKind, ActivityLocationInMap.SEARCH_KIND_KEY_WORD);
        startActivity(intent);
    }

    public void NaviSearchDestFinish(List<InfoNavi> naviDestList) {
        RecognizeService.NaviSearchDest naviSearchDest = mNaviSearchDest;
        mNaviSearchDest = null;
        if (naviSearchDest != null) {
            naviSearchDest.onFinish(naviDestList);
        }
    }

    public void NaviSearchDestError(String message) {
        RecognizeService.NaviSearchDest naviSearchDest = mNaviSearchDest;
        mNaviSearchDest = null;
        if (naviSearchDest != null) {
            naviSearchDest.onError(message);
        }
    }

    /** Speaks that the current tour pauses, with its distance (metres) and driving time (seconds). */
    public static void OnTourPauseSpeak(Context ctx, OLTourSample tour) {
        String distance = String.format(java.util.Locale.getDefault(), "%.1f", tour.driveDistance / 1000.0);
        MgrSpeech.instance().speak(ctx.getString(R.string.top_tour_pause_speak, distance,
                StaticTools.getTimeStringBySecond(ctx, tour.driveTime)));
    }

    /** Fetches the weather again for the environment page of the warnings tab, once it exists. */
    public static void getweatherInfo() {
        if (msActivityMgr == null) {
            return;
        }
        Fragment warn = msActivityMgr.getSupportFragmentManager().findFragmentByTag("tag_warn");
        if (warn instanceof VMActivityMgrWarn) {
            VMPageMgrWarn page = VMActivityMgrWarn.getPageControlers((VMActivityMgrWarn) warn)[0];
            if (page instanceof VMPageMgrWarnEnvironment) {
                ((VMPageMgrWarnEnvironment) page).getweatherInfo();
            }
        }
    }
}
