/*
 * Shows one recorded trip, or a list of trips when the sample is a synthesis, across five
 * swipeable pages: trajectory map, summary, monitor data, statistics and comparison. On creation
 * it asks the DR manager to relate the trip from local data. If that fails it starts a download
 * whose callback later relates the trip and attaches the pager. mStatus and currentPage are saved
 * and restored, so a recreated instance resumes idle, waiting or showing pages. Pages are built
 * lazily by the adapter into two parallel arrays indexed by segment constant, and a menu result
 * can share, delete or export the trip.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.ControlViewPager;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.IOLDelegateDr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own download delegate for the first download. It also acts as the map snapshot
 * callback, so goShare can hand the map bitmap to the share helper.
 */
public class VMActivityDRTourGoogle extends BaseActivity implements IOLSearchDelegate, GoogleMap.SnapshotReadyCallback {
    /**
     * Moves to STATUS_SEARCHING while a download is pending and to STATUS_RELED once the pager is
     * attached. It is written to the saved bundle so onCreate can rebuild the same view state.
     */
    private int mStatus = STATUS_IDEL;

    /**
     * Serves as both the intent extra key and the saved-state key, so the fresh and restored paths
     * read the same names.
     */
    public final static String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public final static String ReqParamTourInfo = "ReqParamTourInfo";

    /**
     * The three values of mStatus. Restore switches on them, and any other value leaves the
     * progress view and pager at their layout defaults.
     */
    static final int STATUS_IDEL = 0;
    static final int STATUS_SEARCHING = 1;
    static final int STATUS_RELED = 2;

    /**
     * Request code for VMActivityDRInfoEditMenu, checked in onActivityResult. mHandler also passes
     * it as the result code after a deletion.
     */
    static final int RESULE_MORE_MENU = 1;

    public static final int BACK_NEED_NORMAL = 0;
    public static final int BACK_NEED_REFURE = 1;

    private ControlTitleView mNaviBar;
    /**
     * Progress overlay shown while a download runs. It is hidden whenever the pager is shown or
     * loading fails.
     */
    private FrameLayout mSearchingProgress;

    /**
     * The vehicle whose trip is shown. It comes from the intent or the bundle, and the delete and
     * first-download calls use it.
     */
    private OLUuid mVehicleUuid;
    private OLTourSample mTourInfo;

    /**
     * Pager whose scrolling is locked on the map page. It gets its adapter only once the trip is
     * related.
     */
    private ControlViewPager mViewPage;

    /**
     * Created in every onCreate but attached to the pager only after a successful relate, so no
     * page is built before the trip data is ready.
     */
    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;

    /**
     * Pager positions, controller slots and segment labels share these indices. Their order must
     * match SegmentItemTextIds and the five-slot arrays below.
     */
    private static final int SegmentIdx_Map = 0;
    private static final int SegmentIdx_Detail = 1;
    private static final int SegmentIdx_monitor = 2;
    private static final int SegmentIdx_Stat = 3;
    private static final int SegmentIdx_Compared = 4;
    /**
     * Equals the length of both page arrays. getCount returns mPageViews.length, so the pager
     * always offers five positions.
     */
    private static final int SegmentIdx_count = 5;
    /**
     * One controller per segment. Each slot stays null until the adapter first instantiates that
     * position, and after that the cached controller is reused.
     */
    private IIndicatorPage[] mPageControlers = {null, null, null, null, null};
    /**
     * Root view of each page, filled together with its controller. destroyItem detaches the view
     * but keeps it here for the next instantiateItem.
     */
    private View[] mPageViews = {null, null, null, null, null};
    /**
     * Segment bar whose selected index mirrors the pager position in both directions.
     */
    private HelpSegment mHelpSegment = null;
    /**
     * Label resources in segment order. The array is final, but its elements are written again in
     * onCreate with the same values.
     */
    private static final int[] SegmentItemTextIds = {
            R.string.VMDRTour_Segment_Trajectory,
            R.string.VMDRTour_Segment_Summarize,
            R.string.VMDRTour_Segment_monitor,
            R.string.VMDRTour_Segment_data,
            R.string.VMDRTour_Segment_Compared_2,
    };

    /**
     * Process-wide control object from OLMgrCtrl.GetCtrl(). mMgrDR is its DR manager, and both are
     * cleared in onDestroy.
     */
    private OLMgrCtrl mMgrCtrl;
    private OLMgrDR mMgrDR;

    /**
     * Static so that a pending download can outlive a recreated instance. The restore path rebinds
     * its activity field, and goExit or a finishing onDestroy clears it.
     */
    private static MySearchCallback mMySearchCallback;
    /**
     * Shared by all instances for the life of the process. Each successful export takes the next
     * value, so two exports in the same second still get different file names.
     */
    private static final AtomicInteger sExportFileSeq = new AtomicInteger();

    /**
     * Static and reset in onCreate. It is handed to the map, statistics and comparison page
     * constructors.
     */
    public static int mCurWatchItem = 1052;

    /**
     * Message codes for mHandler. START shows the delete progress dialog, and each of the other
     * three hides it before acting.
     */
    private static final int MSG_DEL_SAMPLE_SUC = 0;
    private static final int MSG_DEL_SAMPLE_ERR = 1;
    private static final int MSG_DEL_SAMPLE_NET_ERR = 2;
    private static final int MSG_DEL_SAMPLE_START = 3;

    /**
     * Built hidden and not cancelable in onCreate. It is shown only by MSG_DEL_SAMPLE_START and
     * hidden by every delete result.
     */
    protected ProgressDialog mWaitDelSample = null;

    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void SetLang() {
        // Writes the app locale into the current configuration, then pushes it to the base
        // context's resources so later string lookups use it. onCreate calls this after
        // setContentView.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        StaticTools.applyAppLocale(configuration,this);
        getBaseContext().getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Takes the back key only on ACTION_DOWN, so exiting runs once per press. The matching
        // ACTION_UP and every other key go to the default dispatch.
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Tears down in order. It destroys every created page, ends both the single and the list
     * relation and both download kinds, drops the static download callback so a late result
     * reaches no activity, and then finishes.
     */
    public void goExit() {
        for (int i = 0; i < SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onDestroy();
            }
        }
        mMgrDR.EndRelTour();
        mMgrDR.EndRelTours();
        mMgrDR.EndDownloadTour();
        mMgrDR.EndDownloadTours();

        // Clearing the activity first means a download result still in flight is discarded by
        // MySearchCallback instead of reaching this finishing instance.
        if(mMySearchCallback != null) {
            mMySearchCallback.activity = null;
            mMySearchCallback = null;
        }
        finish();
    }

    public void goShare() {
        // Sharing works only once the map page exists. Until the adapter has built position 0,
        // nothing is shared, whichever segment is selected.
        if (mPageViews[SegmentIdx_Map] != null) {
            // Any page other than the map is shared from its cached root view. The map is shared
            // through an asynchronous snapshot delivered to onSnapshotReady.
            int curIdx = mHelpSegment.getCurrentIdx();
            if(curIdx != SegmentIdx_Map) {
                StaticTools.shareTo(VMActivityDRTourGoogle.this, mPageViews[curIdx], "");
            } else {
                // The cast holds because the adapter always puts a
                // VMPageDRTourItemAnalyseMapGoogle in the map slot.
                VMPageDRTourItemAnalyseMapGoogle page = (VMPageDRTourItemAnalyseMapGoogle) mPageControlers[SegmentIdx_Map];
                page.mGoogleMap.snapshot(this);
            }
        }
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        // Receives the bitmap requested in goShare and passes it to the share helper with an empty
        // text.
        StaticTools.shareTo(this, "", snapshot);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every created page gets the result first, whatever the request code. Only then is the
        // edit-menu result handled here.
        super.onActivityResult(requestCode, resultCode, data);
        for(int i=0; i<mPageControlers.length; ++i) {
            if(mPageControlers[i] != null)
                mPageControlers[i].onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            if(requestCode == RESULE_MORE_MENU) {
                // A missing extra reads as 0, which matches none of the menu cases, so nothing
                // happens.
                int retCode = data.getIntExtra("ReturnIdxKey", 0);

                switch (retCode) {
                    case VMActivityDRInfoEditMenu.RETURN_SHARE:
                        goShare();
                        break;
                    case VMActivityDRInfoEditMenu.RETURN_DEL:

                        // GetSearchTours fills a fresh sample for this vehicle. When its tour id
                        // equals the shown one, deletion is refused with a toast and no dialog
                        // opens.
                        OLTourSample tour = new OLTourSample();
                        mMgrDR.GetSearchTours(mVehicleUuid, tour);
                        if(tour.tourId.IsEqual(mTourInfo.tourId)) {
                            StaticUtil.showToast(this, getString(R.string.dr_cur_no_del), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The negative button carries the confirm label and runs the deletion. The
                        // positive button carries the cancel label and only closes the dialog.
                        androidx.appcompat.app.AlertDialog confirmIgtDialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialogTheme)
                                .setTitle(StaticTools.getString(this, R.string.dr_delete_title))
                                .setIcon(R.drawable.icon)
                                .setMessage(StaticTools.getString(this, R.string.dr_delete_msg))
                                .setNegativeButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.dr_delete_sample_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // The start message goes through the handler first, so the
                                        // progress dialog shows before the delete request is made.
                                        Message msg = new Message();
                                        msg.what = MSG_DEL_SAMPLE_START;
                                        getHandler(VMActivityDRTourGoogle.this).sendMessage(msg);

                                        // The delete call takes an array of ids. Here it holds
                                        // exactly one, the shown tour's id.
                                        OLUuid deleSamples[] = new OLUuid[1];
                                        deleSamples[0] = getTourInfo(VMActivityDRTourGoogle.this).tourId;

                                        // The result comes back through DeleteTourCallBack, which
                                        // turns the error code into a handler message.
                                        getMgrDR(VMActivityDRTourGoogle.this).DelSample(getVehicleUuid(VMActivityDRTourGoogle.this),
                                                deleSamples,
                                                new VMActivityDRTourGoogle.DeleteTourCallBack());

                                    }
                                })
                                .setPositiveButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.dr_delete_sample_cannel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        confirmIgtDialog.show();
                        break;
                    case VMActivityDRInfoEditMenu.RETURN_DOWNLOAD:
                        // Starts the CSV export path. For unsupported devices it shows the
                        // purchase dialog instead.
                        downLoadTour();
                        break;
                }
            }
        }
    }

    /**
     * Static, so the last page index survives between instances. onSaveInstanceState copies the
     * pager position here and into the bundle, and a fresh start resets it to 0.
     */
    public static int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts from the same watch item, whatever a previous instance left in
        // this static field.
        mCurWatchItem = 1052;

        setContentView(R.layout.activity_dr_tour_google);

        SetLang();
        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();

        SegmentItemTextIds[0] = R.string.VMDRTour_Segment_Trajectory;
        SegmentItemTextIds[1] = R.string.VMDRTour_Segment_Summarize;
        SegmentItemTextIds[2] = R.string.VMDRTour_Segment_monitor;
        SegmentItemTextIds[3] = R.string.VMDRTour_Segment_data;
        SegmentItemTextIds[4] = R.string.VMDRTour_Segment_Compared_2;


        // Registers the activity with the application. onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);

        // Created once here and hidden at once, so show and hide in mHandler only toggle an
        // existing dialog.
        mWaitDelSample = new ProgressDialog(this, R.style.CustomDialogTheme);
        mWaitDelSample.setTitle(StaticTools.getString(this, R.string.dr_del_wait_title));
        mWaitDelSample.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDelSample.setMessage(StaticTools.getString(this, R.string.dr_del_wait_msg));
        mWaitDelSample.setIcon(R.drawable.icon);
        mWaitDelSample.setIndeterminate(true);
        mWaitDelSample.setCancelable(false);
        mWaitDelSample.hide();

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        mViewPage = (ControlViewPager) findViewById(R.id.vp_state_page);

        View segmentView = findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(segmentView, SegmentItemTextIds);
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldIdx, int newIdx) {

                // The segment bar drives the pager. MyPageChangeListener does the reverse, and its
                // setCurrentIdx call on an already selected index keeps the two from looping.
                getViewPage(VMActivityDRTourGoogle.this).setCurrentItem(newIdx);

                if(newIdx != SegmentIdx_Map) {  // 地图页禁止翻页滑动，以便拖动地图
                    getViewPage(VMActivityDRTourGoogle.this).setNoScroll(false);
                } else {
                    getViewPage(VMActivityDRTourGoogle.this).setNoScroll(true);
                }
            }
        });

        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });

        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare();
            }
        });

        Intent intent;
        // With a bundle, identity, page and status come from saved state. Without one they come
        // from the intent, and the page starts at 0.
        if (savedInstanceState != null) {
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mTourInfo = savedInstanceState.getParcelable(ReqParamTourInfo);

            // Missing keys read as 0. An absent status therefore restores as STATUS_IDEL, with
            // both the pager and the progress view hidden.
            currentPage = savedInstanceState.getInt("currentPage");
            mStatus = savedInstanceState.getInt("mStatus");

        } else {
            intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mTourInfo = intent.getParcelableExtra(ReqParamTourInfo);
            currentPage = 0;
        }

        // 共用
        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;
        // On a fresh start, a successful relate shows the pages at once. If it fails, a download
        // starts and OnSearchFinished attaches the pager later.
        if(savedInstanceState == null) {
            if (mTourInfo.isSynthesis()) {
                // The list form relates every id from ListToArray together. The array is built
                // again for the length argument of the download below.
                boolean ret = mMgrDR.BeginRelTours(mVehicleUuid, mTourInfo.ListToArray());
                if (ret) {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.VISIBLE);
                    mViewPage.setAdapter(mViewPageAdapter);
                    mViewPage.setOnPageChangeListener(mViewPageListener);


                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                    mStatus = STATUS_RELED;
                } else {
                    // Held in the static field so a recreated instance can rebind it. This
                    // instance is the receiver until then.
                    mMySearchCallback = new MySearchCallback();
                    mMySearchCallback.activity = this;
                    int downloadRet = mMgrDR.BeginDownloadTours(mVehicleUuid, mTourInfo.ListToArray(),
                            mTourInfo.ListToArray().length,
                            mMySearchCallback);
                    // The list download reports failure as -1. Failure shows a toast and hides
                    // both views, which leaves the screen empty.
                    if (downloadRet != -1) {
                        mSearchingProgress.setVisibility(View.VISIBLE);
                        mStatus = STATUS_SEARCHING;
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                        mSearchingProgress.setVisibility(View.GONE);
                        mViewPage.setVisibility(View.GONE);
                    }
                }
            } else {
                // Single-trip path. It mirrors the list path, but the download reports success as
                // a boolean.
                boolean ret = mMgrDR.BeginRelTour(mVehicleUuid, mTourInfo.tourId);
                if (ret) {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.VISIBLE);
                    mViewPage.setAdapter(mViewPageAdapter);
                    mViewPage.setOnPageChangeListener(mViewPageListener);

                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                    mStatus = STATUS_RELED;
                } else {
                    mMySearchCallback = new MySearchCallback();
                    mMySearchCallback.activity = this;
                    ret = mMgrDR.BeginDownloadTour(mVehicleUuid, mTourInfo.tourId,
                            mMySearchCallback);
                    if (ret) {
                        mSearchingProgress.setVisibility(View.VISIBLE);
                        mStatus = STATUS_SEARCHING;
                    } else {
                        // A failed single download hides both views without a toast, unlike the
                        // list path.
                        mSearchingProgress.setVisibility(View.GONE);
                        mViewPage.setVisibility(View.GONE);
                    }
                }
            }
        } else {

            // On restore, mStatus alone decides what is shown. No relate or download is started
            // here, because onResume does that next.
            switch (mStatus) {
                case STATUS_IDEL:
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                    break;
                case STATUS_SEARCHING:
                    // mMySearchCallback is still held from the instance that started the download
                    // unless the process was gone meanwhile. Rebinding it sends the later
                    // OnSearchFinished to this new instance; without it onResume downloads again.
                    if (mMySearchCallback != null) {
                        mMySearchCallback.activity = this;
                    }
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    break;
                case STATUS_RELED:
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.VISIBLE);
                    // A restored related state reattaches the same adapter. Pages are rebuilt
                    // lazily because a new instance starts with empty arrays.
                    mViewPage.setAdapter(mViewPageAdapter);
                    mViewPage.setOnPageChangeListener(mViewPageListener);
                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the pushActivity in onCreate.
        VehicleMgrApp.mApp.popActivity(this);

        // Clearing only when finishing and still bound to this instance keeps a download alive
        // across recreation. The new instance may already have rebound the callback.
        if (isFinishing() && mMySearchCallback != null && mMySearchCallback.activity == this) {
            mMySearchCallback.activity = null;
            mMySearchCallback = null;
        }

        // References are dropped so helpers that still hold the activity do not keep its views and
        // managers.
        mVehicleUuid = null;
        mTourInfo = null;
        mNaviBar = null;
        mSearchingProgress = null;

        mViewPage = null;

        mViewPageAdapter = null;
        mViewPageListener = null;

        mPageControlers[0] = null;
        mPageControlers[1] = null;
        mPageControlers[2] = null;

        mPageViews[0] = null;
        mPageViews[1] = null;
        mPageViews[2] = null;

        mHelpSegment = null;

        mMgrCtrl = null;
        mMgrDR = null;
    }

    @Override
    public void onPause() {
        // Pages pause before the framework's onPause. Then the relation and any download matching
        // the sample kind are ended, so onResume must start them again.
        for (int i = 0; i < SegmentIdx_count; i++) {
            if (mPageControlers[i] != null) {
                mPageControlers[i].onPause();
            }
        }
        super.onPause();

        // A download cut off here is not resumed. onResume starts a new one with
        // MyResumeSearchCallback.
        if (mTourInfo.isSynthesis()) {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
        }
        if (mTourInfo.isSynthesis()) {
            OLMgrCtrl.GetCtrl().mMgrDR.EndDownloadTours();
        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.EndDownloadTour();
        }

        //取消屏幕常亮模式
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Each resume ends any relation of this kind, then relates again for the vehicle currently
        // selected in the user manager, not mVehicleUuid.
        boolean ret = false;
        if(mTourInfo.isSynthesis()) {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
            ret = OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.ListToArray());

            if(ret) {

                // Only pages that already exist are resumed. Others are created and resumed by the
                // adapter when first shown.
                for (int i = 0; i < SegmentIdx_count; i++) {
                    if (mPageControlers[i] != null) {
                        mPageControlers[i].onResume();
                    }
                }

                // Position 0 is the pager default, so only a non-zero saved page is pushed back to
                // the segment bar and pager.
                if(currentPage != 0 ) {
                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                }

            } else {
                // If the local relate fails, the data is downloaded again. The resume callback
                // attaches the pager if it is missing and resumes the pages when the download
                // ends.
                MyResumeSearchCallback myResumeSearchCallback = new MyResumeSearchCallback();
                int downloadRet = mMgrDR.BeginDownloadTours(mVehicleUuid, mTourInfo.ListToArray(),
                        mTourInfo.ListToArray().length,
                        myResumeSearchCallback);
                // Uses the same -1 failure check as onCreate. The status becomes searching so a
                // save during the download records it.
                if(downloadRet != -1) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }

        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
            ret = OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTour(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.tourId);
            if(ret) {
                for (int i = 0; i < SegmentIdx_count; i++) {
                    if (mPageControlers[i] != null) {
                        mPageControlers[i].onResume();
                    }
                }

                if(currentPage != 0 ) {
                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                }

            } else {

                // Single-trip twin of the list branch above, with a boolean success result.
                MyResumeSearchCallback myResumeSearchCallback = new MyResumeSearchCallback();
                ret = mMgrDR.BeginDownloadTour(mVehicleUuid, mTourInfo.tourId,
                        myResumeSearchCallback);
                if(ret) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }
        }
        // Called after the relate and download work, so the framework's resume runs with the trip
        // already related or loading.
        super.onResume();

        //添加屏幕常常亮模式
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqParamTourInfo, mTourInfo);

        // The saved status lets onCreate choose between the hidden, progress and pager views
        // without waiting for a callback.
        outState.putInt("mStatus", mStatus);

        // Reads the live pager position, so the saved page is whatever the user last swiped to.
        currentPage = mViewPage.getCurrentItem();
        outState.putInt("currentPage", currentPage);
    }

    /**
     * A static nested class carries no hidden outer reference. The only link to an activity is the
     * field below, which can be swapped to a recreated instance or cleared.
     */
    public static class MySearchCallback implements IOLSearchDelegate {

        /**
         * Set by onCreate when a download starts and rebound on restore. Set to null by goExit or
         * a finishing onDestroy.
         */
        public VMActivityDRTourGoogle activity;

        @Override
        public void OnSearchFinished(int err) {
            // With no bound activity, the result is dropped.
            if (activity != null) {
                activity.OnSearchFinished(err);
            }
        }

        @Override
        public void OnSearchPicUpdate(int pictureIndex, boolean finished) {
            if (activity != null) {
                activity.OnSearchPicUpdate(pictureIndex, finished);
            }
        }
    }

    /**
     * Download callback used from onResume. On err 0 it relates the tour again, shows the pager
     * and resumes the pages; otherwise OnSearchFinished ends it as a failed first download.
     */
    public class MyResumeSearchCallback implements IOLSearchDelegate {

        @Override
        public void OnSearchFinished(int err) {
            if(err == 0) {
                // With err 0 the trip is related again before the pager is shown, because onPause
                // ended any relation made earlier.
                if(getTourInfo(VMActivityDRTourGoogle.this).isSynthesis()) {
                    getMgrDR(VMActivityDRTourGoogle.this).BeginRelTours(getVehicleUuid(VMActivityDRTourGoogle.this), getTourInfo(VMActivityDRTourGoogle.this).ListToArray());
                } else {
                    getMgrDR(VMActivityDRTourGoogle.this).BeginRelTour(getVehicleUuid(VMActivityDRTourGoogle.this), getTourInfo(VMActivityDRTourGoogle.this).tourId);
                }

                getSearchingProgress(VMActivityDRTourGoogle.this).setVisibility(View.GONE);
                getViewPage(VMActivityDRTourGoogle.this).setVisibility(View.VISIBLE);
                // A first download cut off by a pause never attached the pager.
                if (getViewPage(VMActivityDRTourGoogle.this).getAdapter() == null) {
                    getViewPage(VMActivityDRTourGoogle.this).setAdapter(mViewPageAdapter);
                    getViewPage(VMActivityDRTourGoogle.this).setOnPageChangeListener(mViewPageListener);
                }

                // Resumes every page that already exists. The others are created by the adapter
                // when first shown.
                for(int i=0; i<getPageControlers(VMActivityDRTourGoogle.this).length; ++i) {
                    if(getPageControlers(VMActivityDRTourGoogle.this)[i] != null)
                        getPageControlers(VMActivityDRTourGoogle.this)[i].onResume();
                }

                if (currentPage != 0) {
                    getHelpSegment(VMActivityDRTourGoogle.this).setCurrentIdx(currentPage);
                    getViewPage(VMActivityDRTourGoogle.this).setCurrentItem(currentPage);
                }
                // Records the related state so a later save restores the pager directly.
                mStatus = STATUS_RELED;
            } else {
                // Any non-zero err runs the shared failure branch: idle status, both views hidden
                // and a failure toast.
                VMActivityDRTourGoogle.this.OnSearchFinished(err);
            }
        }

        @Override
        public void OnSearchPicUpdate(int pictureIndex, boolean finished) {

        }
    }


    @Override
    public void OnSearchFinished(int err) {
        // A successful download relates the trip, attaches the adapter and listener, and opens the
        // page selected on the segment bar. That page is not necessarily currentPage.
        if (err == 0) {
            if (mTourInfo.isSynthesis()) {
                mMgrDR.BeginRelTours(mVehicleUuid, mTourInfo.ListToArray());
            } else {
                mMgrDR.BeginRelTour(mVehicleUuid, mTourInfo.tourId);
            }
            mSearchingProgress.setVisibility(View.GONE);
            mViewPage.setVisibility(View.VISIBLE);
            mViewPage.setAdapter(mViewPageAdapter);
            mViewPage.setOnPageChangeListener(mViewPageListener);
            // Refreshes the pager after the adapter is set, so positions built before the relate
            // are rebuilt from the new data.
            mViewPageAdapter.notifyDataSetChanged();

            mViewPage.setCurrentItem(mHelpSegment.getCurrentIdx());

            mStatus = STATUS_RELED;
        } else {
            // On failure the status drops to idle, so a restore hides both views instead of
            // waiting on a download.
            mStatus = STATUS_IDEL;
            mSearchingProgress.setVisibility(View.GONE);
            mViewPage.setVisibility(View.GONE);
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void OnSearchPicUpdate(int pictureIndex, boolean finished) {
    }

    /**
     * Builds each page on its first instantiation and caches its controller and view by position.
     * Later instantiations only reattach the cached view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(View container, int position) {
            // Every instantiation ends and restarts the relation for the currently selected
            // vehicle. This happens before the page-building checks, so it also runs for cached
            // pages.
            if(getTourInfo(VMActivityDRTourGoogle.this).isSynthesis()) {
                OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
                OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), getTourInfo(VMActivityDRTourGoogle.this).ListToArray());
            } else {
                OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
                OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTour(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), getTourInfo(VMActivityDRTourGoogle.this).tourId);
            }
            LayoutInflater mInflater = getLayoutInflater();


            // Statistics page, built with the current watch item.
            if (position == SegmentIdx_Stat) {
                if (getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Stat] == null) {
                    OLMonitorItem monitorItem = null;
                    int cMonitor = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemCnt();
                    for (int j = 0; j < cMonitor; j++) {
                        OLMonitorItem tmpMI = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemByIdx(j);
                        boolean bSelected = getMgrDR(VMActivityDRTourGoogle.this).IsSupportItemInRelTour(tmpMI.itemId);
                        if (bSelected) {
                            monitorItem = tmpMI;
                            break;
                        }
                    }
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Stat] = new VMPageDRTourItemAnalyseText(getTourInfo(VMActivityDRTourGoogle.this), mCurWatchItem);

                    View pageV = mInflater.inflate(R.layout.page_dr_tour_stat, null);
                    getPageViews(VMActivityDRTourGoogle.this)[SegmentIdx_Stat] = pageV;
                    // onCreate binds the controller to its freshly inflated view before onResume.
                    // Only after both is the view added to the pager.
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Stat].onCreate(pageV, VMActivityDRTourGoogle.this);
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Stat].onResume();

                }
            } else if (position == SegmentIdx_Map) {
                // Map page. Its controller is cast back to VMPageDRTourItemAnalyseMapGoogle in
                // goShare to take snapshots.
                if (getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Map] == null) {
                    OLMonitorItem monitorItem = null;
                    int cMonitor = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemCnt();
                    for (int j = 0; j < cMonitor; j++) {
                        OLMonitorItem tmpMI = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemByIdx(j);
                        boolean bSelected = getMgrDR(VMActivityDRTourGoogle.this).IsSupportItemInRelTour(tmpMI.itemId);
                        if (bSelected) {
                            monitorItem = tmpMI;
                            break;
                        }
                    }

                    if(monitorItem == null) {
                        getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Map] = new VMPageDRTourItemAnalyseMapGoogle(getTourInfo(VMActivityDRTourGoogle.this), mCurWatchItem);
                    } else {
                        getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Map] = new VMPageDRTourItemAnalyseMapGoogle(getTourInfo(VMActivityDRTourGoogle.this), mCurWatchItem);
                    }

                    View pageV = mInflater.inflate(R.layout.page_dr_tour_map_google, null);
                    getPageViews(VMActivityDRTourGoogle.this)[SegmentIdx_Map] = pageV;
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Map].onCreate(pageV, VMActivityDRTourGoogle.this);
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Map].onResume();

                }
            } else if (position == SegmentIdx_Detail) {
                // Summary page. Its constructor takes only the tour sample.
                if (getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Detail] == null) {
                    OLMonitorItem monitorItem = null;
                    int cMonitor = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemCnt();
                    for (int j = 0; j < cMonitor; j++) {
                        OLMonitorItem tmpMI = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemByIdx(j);
                        boolean bSelected = getMgrDR(VMActivityDRTourGoogle.this).IsSupportItemInRelTour(tmpMI.itemId);
                        if (bSelected) {
                            monitorItem = tmpMI;
                            break;
                        }
                    }
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Detail] = new VMPageDRTourDetail(getTourInfo(VMActivityDRTourGoogle.this));

                    View pageV = mInflater.inflate(R.layout.page_dr_tour_detail, null);
                    getPageViews(VMActivityDRTourGoogle.this)[SegmentIdx_Detail] = pageV;
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Detail].onCreate(pageV, VMActivityDRTourGoogle.this);
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Detail].onResume();
                }
            } else if (position == SegmentIdx_monitor) {
                // Monitor page, backed by the sensor data page class with the tour sample.
                if (getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_monitor] == null) {
                    OLMonitorItem monitorItem = null;
                    int cMonitor = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemCnt();
                    for (int j = 0; j < cMonitor; j++) {
                        OLMonitorItem tmpMI = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemByIdx(j);
                        boolean bSelected = getMgrDR(VMActivityDRTourGoogle.this).IsSupportItemInRelTour(tmpMI.itemId);
                        if (bSelected) {
                            monitorItem = tmpMI;
                            break;
                        }
                    }

                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_monitor] = new VMPageDiagSensorData(getTourInfo(VMActivityDRTourGoogle.this));
                    View pageV = mInflater.inflate(R.layout.page_diag_sensor_data, null);
                    getPageViews(VMActivityDRTourGoogle.this)[SegmentIdx_monitor] = pageV;
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_monitor].onCreate(pageV, VMActivityDRTourGoogle.this);
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_monitor].onResume();

                }
            } else if (position == SegmentIdx_Compared) {

                // Comparison page, built with the current watch item.
                if (getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Compared] == null) {
                    OLMonitorItem monitorItem = null;
                    int cMonitor = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemCnt();
                    for (int j = 0; j < cMonitor; j++) {
                        OLMonitorItem tmpMI = getMgrDR(VMActivityDRTourGoogle.this).GetMonitorItemByIdx(j);
                        boolean bSelected = getMgrDR(VMActivityDRTourGoogle.this).IsSupportItemInRelTour(tmpMI.itemId);
                        if (bSelected) {
                            monitorItem = tmpMI;
                            break;
                        }
                    }
                    if(monitorItem != null) {
                        getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Compared] = new VMPageDRTourItemCompared(getTourInfo(VMActivityDRTourGoogle.this), mCurWatchItem);
                    } else {
                        getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Compared] = new VMPageDRTourItemCompared(getTourInfo(VMActivityDRTourGoogle.this), mCurWatchItem);
                    }
                    View pageV = mInflater.inflate(R.layout.page_dr_tour_compared, null);
                    getPageViews(VMActivityDRTourGoogle.this)[SegmentIdx_Compared] = pageV;
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Compared].onCreate(pageV, VMActivityDRTourGoogle.this);
                    getPageControlers(VMActivityDRTourGoogle.this)[SegmentIdx_Compared].onResume();
                }
            }
            ((ControlViewPager) container).addView(getPageViews(VMActivityDRTourGoogle.this)[position], 0);

            return getPageViews(VMActivityDRTourGoogle.this)[position];
        }

        @Override
        public int getCount() {
            // Always 5, the length of mPageViews, so every segment has a pager position.
            return getPageViews(VMActivityDRTourGoogle.this).length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the page view itself, so a plain identity
            // check identifies it.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ControlViewPager) container).removeView(getPageViews(VMActivityDRTourGoogle.this)[position]);
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Keeps the segment bar in step when the user swipes.
            getHelpSegment(VMActivityDRTourGoogle.this).setCurrentIdx(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

            // Scroll locking is checked again only when a swipe settles, so the lock changes after
            // the map page comes fully into view or leaves it.
            if(arg0 == ViewPager.SCROLL_STATE_IDLE) {

                if(getHelpSegment(VMActivityDRTourGoogle.this).getCurrentIdx() != SegmentIdx_Map) {  // 地图页禁止翻页滑动，以便拖动地图
                    getViewPage(VMActivityDRTourGoogle.this).setNoScroll(false);
                } else {
                    getViewPage(VMActivityDRTourGoogle.this).setNoScroll(true);
                }
            }

        }
    }

    public void downLoadTour() {
        // The export works on the vehicle currently selected in the user manager.
        // GetVehicleInfoById fills the empty info object whose device name and address are checked
        // next.
        OLUuid vehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        OLVehicleInfo vehicle = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleId, vehicle);

        OLVehicleDeviceInfo deviceInfo = vehicle.deviceInfo;
        // Export runs only for devices accepted by isTelsanoDevice. Any other device gets a
        // dialog that offers a purchase.
        boolean ret = VMActivityVehicleDeviceSearch.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr);
        if (ret) {
            // Results of the tour requests below arrive through myIOLDelegate.OnFinished.
            OLMgrCtrl.GetCtrl().mMgrDR.addListener(myIOLDelegate);

            // A non-empty id list means each listed tour is requested by its string id. Otherwise
            // only the single tourId is requested.
            if (mTourInfo.mOLUuidLists.size() > 0) {

                for (int i = 0; i < mTourInfo.mOLUuidLists.size(); i++) {
                    OLMgrCtrl.GetCtrl().mMgrDR.getTourById(OLMgrCtrl.GetCtrl().GetUuidToString(mTourInfo.mOLUuidLists.get(i)));
                }

            } else {
                OLMgrCtrl.GetCtrl().mMgrDR.getTourById(OLMgrCtrl.GetCtrl().GetUuidToString(mTourInfo.tourId));
            }

        } else {
            // For an unsupported device, the positive button opens the purchase flow and the
            // negative one closes the dialog.
            AlertDialog confirmIgtDialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setTitle(StaticTools.getString(this, R.string.pointOut))
                    .setIcon(R.drawable.icon)
                    .setMessage(StaticTools.getString(this, R.string.VMVehicleDeviceNoMyMOBDTishi1))
                    .setPositiveButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.BleAssistBuy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StaticTools.goBuyMobd(VMActivityDRTourGoogle.this, "buy", "buy_mobd_downTour");

                        }
                    })
                    .setNegativeButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.dr_delete_sample_cannel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            confirmIgtDialog.show();
        }
    }

    /**
     * Opens the edit menu for a result under RESULE_MORE_MENU, which onActivityResult then
     * handles. The activity field must be set before the click, and it supplies both the context
     * and the caller.
     */
    public class OnClickBtnGoMore implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // An explicit class target, so only VMActivityDRInfoEditMenu can answer this request.
            Intent intent = new Intent();
            intent.setClass(activity, VMActivityDRInfoEditMenu.class);
            activity.startActivityForResult(intent, RESULE_MORE_MENU);

        }

        public VMActivityDRTourGoogle activity;
    }

    /**
     * A single instance per activity. downLoadTour registers it with the DR manager before
     * requesting tours.
     */
    private MyIOLDelegate myIOLDelegate = new MyIOLDelegate();

    public class MyIOLDelegate implements IOLDelegateDr {

        @Override
        public void OnFinished(int err, String content) {
            // err 0 carries the CSV text in content, which is written on a worker thread. Any
            // other err shows a failure dialog with one button that only closes it.
            if (err == 0) {
                // The file name is the current time formatted down to seconds and a running number,
                // plus ".csv".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                // For example, the third export in this process gets a name that is the formatted
                // time, then "-3", then ".csv".
                String fileName = simpleDateFormat.format(new Date(System.currentTimeMillis())) + "-" + sExportFileSeq.incrementAndGet() + ".csv";
                // The folder sits under the external storage root. The writer thread creates it
                // and any parents when missing.
                String folderPath = Environment.getExternalStorageDirectory() + "/obd2_Tour";// 数据存放路径


                // The file is written off the calling thread. The thread shows its own success
                // dialog when done.
                WriteData2CSVThread thread = new WriteData2CSVThread(content, folderPath, fileName);
                thread.start();
            } else {
                AlertDialog confirmIgtDialog = new AlertDialog.Builder(VMActivityDRTourGoogle.this, R.style.CustomDialogTheme)
                        .setTitle(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.OLI_Ret_failed))
                        .setIcon(R.drawable.icon)
                        .setMessage("导出失败，数据尚未上传！")
                        .setPositiveButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.BleAssistBuy), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                confirmIgtDialog.show();
            }
        }
    }


    /**
     * Writes one export to disk, then shows a success dialog from this same thread. It keeps a
     * looper alive until that dialog is dismissed.
     */
    public class WriteData2CSVThread extends Thread {

        /**
         * The CSV text to write. run adds one trailing newline.
         */
        public String text;

        public String dirPath;

        public String fileName;

        public StringBuilder content;


        public WriteData2CSVThread(String text, String dirPath, String fileName) {
            this.text = text;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * mkdirs also creates any missing parent folders under the storage root.
         */
        public final void ensureDir() {                                                              //创建文件夹
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        @Override
        public void run() {
            super.run();
            // Gives this worker thread a message queue. The dialog below needs one, and
            // Looper.loop later runs it.
            Looper.prepare();
            ensureDir();
            // A failed create is only logged. The stream opened below then tries to open the same
            // path and raises its own exception.
            File file = new File(dirPath + File.separator + fileName);              //创建文件
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Opens in append mode with GBK encoding. A second export to an existing name adds
                // to the end instead of overwriting. Names carry a running number, so no two
                // exports share a file.
                OutputStreamWriter outputStream = new OutputStreamWriter(new FileOutputStream(file, true), "GBK");
                // The text is written in a single call, followed by one newline.
                content = new StringBuilder();
                content.append(this.text);
                content.append("\n");                                                        //以一行为单元进行换行
                outputStream.write(content.toString());
                outputStream.flush();
                outputStream.close();
                // The success message shows the full path the file was written to.
                AlertDialog confirmIgtDialog = new AlertDialog.Builder(VMActivityDRTourGoogle.this, R.style.CustomDialogTheme)
                        .setTitle(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.OLI_Ret_success))
                        .setIcon(R.drawable.icon)
                        .setMessage("导出成功：" + dirPath + "/" + fileName)
                        .setPositiveButton(StaticTools.getString(VMActivityDRTourGoogle.this, R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissal ends Looper.loop below, which lets run return and the
                                // thread finish.
                                Looper.myLooper().quit();
                            }
                        }).create();
                confirmIgtDialog.show();
                // Runs this thread's queue so the dialog can be shown and dismissed. It blocks
                // until the dialog is dismissed, which quits the looper and ends the thread.
                Looper.loop();
            } catch (Exception e) {
                // Any failure while opening, writing or showing the dialog is only logged.
                // Looper.loop is then never reached, so the thread ends at once.
                e.printStackTrace();

            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEL_SAMPLE_SUC:

                    // On success the deleted tour's id is returned under the key "uuid", and the
                    // screen closes.
                    mWaitDelSample.hide();
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putParcelable("uuid", getTourInfo(VMActivityDRTourGoogle.this).tourId);

                    i.putExtras(bundle);
                    setResult(RESULE_MORE_MENU, i);
                    finish();

                    break;
                // Failure cases hide the progress dialog and show a short toast. The screen stays
                // open so the user can try again.
                case MSG_DEL_SAMPLE_ERR:
                    mWaitDelSample.hide();
                    Toast.makeText(getBaseContext(), R.string.dr_del_err, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DEL_SAMPLE_NET_ERR:
                    mWaitDelSample.hide();
                    Toast.makeText(getBaseContext(), R.string.dr_del_net_err, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DEL_SAMPLE_START:
                    mWaitDelSample.show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Maps the delete result to a handler message: 0 means success, -21 means the network error
     * message, and any other value means the general error message.
     */
    public class DeleteTourCallBack implements IOLDelegateBack {
        @Override
        public void OnFinished(int err, String ErrString, Object object) {

            Message msg = new Message();
            if (err == 0) {
                msg.what = MSG_DEL_SAMPLE_SUC;
            } else if (err == -21) {
                msg.what = MSG_DEL_SAMPLE_NET_ERR;

            } else {
                msg.what = MSG_DEL_SAMPLE_ERR;
            }
            getHandler(VMActivityDRTourGoogle.this).sendMessage(msg);

        }
    }

    /**
     * Static accessors that read the live fields of a given instance. Inner classes and callbacks
     * use them, and after onDestroy most of them return null.
     */
    public static Handler getHandler(VMActivityDRTourGoogle activity) {
        return activity.mHandler;
    }

    public static HelpSegment getHelpSegment(VMActivityDRTourGoogle activity) {
        return activity.mHelpSegment;
    }

    public static OLMgrDR getMgrDR(VMActivityDRTourGoogle activity) {
        return activity.mMgrDR;
    }

    public static IIndicatorPage[] getPageControlers(VMActivityDRTourGoogle activity) {
        return activity.mPageControlers;
    }

    public static View[] getPageViews(VMActivityDRTourGoogle activity) {
        return activity.mPageViews;
    }

    public static FrameLayout getSearchingProgress(VMActivityDRTourGoogle activity) {
        return activity.mSearchingProgress;
    }

    public static OLTourSample getTourInfo(VMActivityDRTourGoogle activity) {
        return activity.mTourInfo;
    }

    public static OLUuid getVehicleUuid(VMActivityDRTourGoogle activity) {
        return activity.mVehicleUuid;
    }

    public static ControlViewPager getViewPage(VMActivityDRTourGoogle activity) {
        return activity.mViewPage;
    }

}
