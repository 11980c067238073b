/*
 * Shows one recorded drive, or a combined set of drives, in five pager pages, and lets the user
 * share, delete or export it as CSV. On create the tour is related in the data manager. If that
 * fails, a download starts and its callback relates the tour later. LoadInfoThread then loads
 * track and matched points off the main thread and posts them through MyMsgHandler to
 * onLoadFinished, which attaches the adapter that builds pages on demand. onPause ends the
 * relation and any download, and onResume relates the tour again, unless the more-menu flag skips
 * both. For export, MyIOLDelegate receives each tour's data and WriteData2CSVThread writes it,
 * while a counter and path list guarded by the activity's monitor decide when the final dialog
 * appears.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TimingLogger;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.HelpSegment;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.telsano.vehiclemgrui.view.CustomViewPager;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.IOLDelegateDr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class VMActivityDRTour extends BaseActivity implements IOLSearchDelegate, AMap.OnMapScreenShotListener {
    /**
     * Intent extra and saved-state keys. On first start onCreate reads the vehicle id and the
     * Parcelable tour from the intent; after a restart it reads them from the bundle written by
     * onSaveInstanceState.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamTourInfo = "ReqParamTourInfo";
    /**
     * Result codes for the caller: BACK_NEED_NORMAL on a plain exit, BACK_NEED_REFURE after a
     * successful delete, which also carries the deleted tour id under the extra "uuid".
     */
    public static final int BACK_NEED_NORMAL = 0;
    public static final int BACK_NEED_REFURE = 1;
    /**
     * Labels for the segment control, in the same order as the SegmentIdx_ constants, so label i
     * selects pager page i.
     */
    private static final int[] SegmentItemTextIds = {
            R.string.VMDRTour_Segment_Trajectory,
            R.string.VMDRTour_Segment_Summarize,
            R.string.VMDRTour_Segment_monitor,
            R.string.VMDRTour_Segment_data,
            R.string.VMDRTour_Segment_Compared_2,
    };
    /**
     * Request code for the more-menu activity; onActivityResult switches on it to read the chosen
     * action.
     */
    static final int RESULE_MORE_MENU = 0x123;
    /**
     * Monitor item id passed to the map page and to the matched-point queries in LoadInfoThread.
     * It is static and reset to 1052 on every onCreate.
     */
    public static int mCurWatchItem = 1052;
    private static final int SegmentIdx_Map = 0;
    private static final int SegmentIdx_Detail = 1;
    private static final int SegmentIdx_monitor = 2;
    private static final int SegmentIdx_Stat = 3;
    private static final int SegmentIdx_Compared = 4;
    private static final int SegmentIdx_count = 5;
    /**
     * Load state. Idle follows a failure, searching lasts while a download runs, and related means
     * the tour is bound in the manager. The value is saved and restored with the instance state.
     */
    static final int STATUS_IDEL = 0;
    static final int STATUS_SEARCHING = 1;
    static final int STATUS_RELED = 2;
    /**
     * Static, so it outlives the activity instance. Its tour field is the only link back to an
     * activity, and it is cleared on exit so that a late download result is dropped.
     */
    private static MySearchCallback mMySearchCallback;
    /**
     * Last selected pager page. It is static so it carries over to the next instance, and
     * onLoadFinished, onResume and the resume callback move to it only when it is not 0.
     */
    public static int currentPage;
    /**
     * Message codes handled by mHandler for the delete flow. START shows the wait dialog, and the
     * other three hide it and report the result of DelSample.
     */
    private static final int MSG_DEL_SAMPLE_SUC = 0;
    private static final int MSG_DEL_SAMPLE_ERR = 1;
    private static final int MSG_DEL_SAMPLE_NET_ERR = 2;
    private static final int MSG_DEL_SAMPLE_START = 3;
    private SweetAlertDialog downloadDialog;
    /**
     * Set just before the more menu opens. The next onPause and onResume then skip ending and
     * re-relating the tour, and onResume clears the flag again.
     */
    private boolean mSkipTourReloadOnResume = false;
    // VM
    private OLMgrCtrl mMgrCtrl;
    private OLMgrDR mMgrDR;
    // IData
    private OLUuid mVehicleUuid;
    private OLTourSample mTourInfo;
    // UI
    private ControlTitleView mNaviBar;
    private FrameLayout mSearchingProgress;
    private CustomViewPager mViewPage;
    private MyViewPagerAdapter mViewPageAdapter = null;
    private MyPageChangeListener mViewPageListener = null;
    /**
     * Page controllers indexed by segment. Each stays null until instantiateItem builds it, and
     * destroyItem clears only slot 0 again.
     */
    private IIndicatorPage mPageControlers[] = {
            null,
            null,
            null,
            null,
            null
    };

    /**
     * Page root views, parallel to mPageControlers and indexed the same way; goShare returns early
     * while the current slot is null.
     */
    private View mPageViews[] = {
            null,
            null,
            null,
            null,
            null
    };
    /**
     * Segment control above the pager. Its index and the pager's current item are kept equal by
     * the segment listener and by MyPageChangeListener.
     */
    private HelpSegment mHelpSegment = null;
    private ImageButton ib_leftBtn, ib_more;
    /**
     * Set by onLoadFinished on the main thread. The map page reads its track points and matched
     * points from it, and the resume callback treats null as no load finished yet.
     */
    VMActivityDRTour.TourLoadResult mInfoResult;
    private MyIOLDelegate myIOLDelegate;
    /**
     * Spinner dialog for deletes, built hidden in onCreate, shown and hidden by mHandler, and
     * dismissed in onStop.
     */
    protected ProgressDialog mWaitDelSample = null;
    /**
     * Set by goExit and onDestroy. LoadInfoThread and MyMsgHandler check it, so work that ends
     * after exit posts or shows nothing.
     */
    private boolean mIsExit = false;
    MyMsgHandler mMsgHandler = new MyMsgHandler(this);
    private int mStatus = STATUS_IDEL;

    /**
     * Paths of the CSV files written during one multi-tour export, relative from obd2 where
     * possible. The final dialog lists them on the pre-Q path, and downLoadTour clears the list
     * when an export starts.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Counts the finished parts of a multi-tour export. It is compared with the sub-tour count and
     * reset to 0 when an export starts and when all parts have reported.
     */
    private int frequency = 0;
    /**
     * Running number appended to export file names. It is static and atomic, so two files written
     * by different threads or instances within the same second still get different names.
     */
    private static final AtomicInteger sExportFileSeq = new AtomicInteger();

    /**
     * Created with the activity on the main thread, so delete results that DeleteTourCallBack
     * posts from any thread are handled on the UI thread, where dialogs and finish may be used.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEL_SAMPLE_SUC: {
                    // On success the wait dialog is hidden and the deleted tour's id is handed
                    // back to the caller before the screen finishes.
                    mWaitDelSample.hide();
                    Intent intentData = new Intent();
                    Bundle extras = new Bundle();
                    extras.putParcelable("uuid", mTourInfo.tourId);
                    intentData.putExtras(extras);
                    setResult(BACK_NEED_REFURE, intentData);
                    finish();
                }
                break;
                case MSG_DEL_SAMPLE_ERR: {
                    mWaitDelSample.hide();
                    Toast.makeText(getBaseContext(), R.string.dr_del_err, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_DEL_SAMPLE_NET_ERR:
                    mWaitDelSample.hide();
                    Toast toast = Toast.makeText(getBaseContext(), R.string.dr_del_net_err, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                // Sent by the delete dialog's confirm button before DelSample is called; it then
                // falls into default, which only breaks.
                case MSG_DEL_SAMPLE_START:
                    mWaitDelSample.show();
                default:
                    break;
            }
        }
    };

    /**
     * 转发到 handler
     */
    public static class MyMsgHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a finished activity alive. handleMessage drops
         * the message once the reference is cleared or the activity is exiting.
         */
        public WeakReference<VMActivityDRTour> tourRef;
        /**
         * Last dialog shown, kept so that its confirm listener can cancel it.
         */
        public SweetAlertDialog dialog;

        public MyMsgHandler(VMActivityDRTour tour) {
            tourRef = new WeakReference<>(tour);
        }

        public void handleMessage(Message msg) {
            VMActivityDRTour ref = tourRef.get();
            if (ref == null) return;
            if (isExit(ref)) return;
            // what 0 carries a TourLoadResult from LoadInfoThread. what 1 carries the export
            // success text from WriteData2CSVThread. what 2 signals an export failure from the
            // writer or from MyIOLDelegate.
            switch (msg.what) {
                case 1: {
                    String msgStr = (String) msg.obj;
                    dialog = new SweetAlertDialog(ref, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("行程导出成功")
                            .setContentText(msgStr)
                            .setConfirmText(StaticTools.getString(ref, R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetDialog) {
                                    dialog.cancel();
                                }
                            });
                    dialog.show();

                }
                break;
                case 2: {
                    dialog = new SweetAlertDialog(ref, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("行程导出失败")
                            .setContentText("可能原因：\n1，网络异常或超时\n2，行程数据未同步完成\n请查看 logcat 标签 TourExport")
                            .setConfirmText(StaticTools.getString(ref, R.string.ok))
                            .showCancelButton(false)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetDialog) {
                                    dialog.cancel();
                                }
                            });
                    dialog.show();

                }
                break;
                case 0: {
                    TourLoadResult loadResult = (TourLoadResult) msg.obj;
                    ref.onLoadFinished(loadResult);
                }
                break;
            }
        }
    }

    /**
     * Exports the tour. A vehicle whose device fails the device check and is not VIP is sent to
     * the VIP page instead. Otherwise a non-cancelable progress dialog is shown and one
     * getTourById request goes out per sub-tour, or one for a single tour. Each answer arrives in
     * MyIOLDelegate.OnFinished.
     */
    public void downLoadTour() {
        OLUuid vid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLVehicleInfo vi = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vid, vi);
        OLVehicleDeviceInfo vdi = vi.deviceInfo;
        if (!VMActivityVehicleDeviceSearch.isTelsanoDevice(vdi.btName, vdi.btAddr) && !StaticTools.checkVehicleIsVIP()) {
            StaticTools.goVIPDetail(this, StaticTools.getString(this, R.string.VMVehicleDeviceNoMyMOBDTishi1), "buy", "buy_mobd_downTour");
        } else {
            downloadDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("")
                    .setContentText("行程下载中……\n" +
                            "请保持网络畅通，长行程可能需要数分钟")
                    .showCancelButton(false);
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            // The counter and path list are reset under the activity's monitor, the same lock the
            // writer threads and the failure path take, so the reset cannot interleave with their
            // updates.
            synchronized (this) {
                frequency = 0;
                filePaths.clear();
            }
            // With 3 sub-tours, three requests go out, and the export ends once three results have
            // been counted.
            if (mTourInfo.mOLUuidLists.size() > 0) {
                for (int i = 0; i < mTourInfo.mOLUuidLists.size(); i++) {
                    OLMgrCtrl.GetCtrl().mMgrDR.getTourById(OLMgrCtrl.GetCtrl().GetUuidToString(mTourInfo.mOLUuidLists.get(i)));
                }
            } else {
                OLMgrCtrl.GetCtrl().mMgrDR.getTourById(OLMgrCtrl.GetCtrl().GetUuidToString(mTourInfo.tourId));
            }
        }
    }

    /**
     * Static accessors that take the activity explicitly; several of the inner classes below read
     * and update activity state through them.
     */
    public static TimingLogger getDownLoadTiming(VMActivityDRTour tour) {
        return tour.mDownLoadTiming;
    }

    public static Handler getHandler(VMActivityDRTour tour) {
        return tour.mHandler;
    }

    public static OLMgrDR getMgrDR(VMActivityDRTour tour) {
        return tour.mMgrDR;
    }

    public static IIndicatorPage[] getPageControlers(VMActivityDRTour tour) {
        return tour.mPageControlers;
    }

    public static SweetAlertDialog getPdu(VMActivityDRTour tour) {
        return tour.downloadDialog;
    }

    public static OLUuid getVehicleUuid(VMActivityDRTour tour) {
        return tour.mVehicleUuid;
    }

    public static boolean isExit(VMActivityDRTour tour) {
        return tour.mIsExit;
    }

    public static int getFrequency(VMActivityDRTour tour) {
        return tour.frequency;
    }

    public static View[] getPageViews(VMActivityDRTour tour) {
        return tour.mPageViews;
    }

    public static OLTourSample getTourInfo(VMActivityDRTour tour) {
        return tour.mTourInfo;
    }

    public static HelpSegment getHelpSegment(VMActivityDRTour tour) {
        return tour.mHelpSegment;
    }

    public static List getFilePaths(VMActivityDRTour tour) {
        return tour.filePaths;
    }

    public static CustomViewPager getViewPage(VMActivityDRTour tour) {
        return tour.mViewPage;
    }

    public static void setFrequency(VMActivityDRTour tour, int frequency) {
        tour.frequency = frequency;
    }

    public static FrameLayout getSearchingProgress(VMActivityDRTour tour) {
        return tour.mSearchingProgress;
    }

    public static TimingLogger getSpeedMatchPois(VMActivityDRTour tour) {
        return tour.mSpeedMatchPois;
    }

    public static void setSkipTourReloadOnResume(VMActivityDRTour tour, boolean skipTourReloadOnResume) {
        tour.mSkipTourReloadOnResume = skipTourReloadOnResume;
    }

    public static void setSpeedMatchPois(VMActivityDRTour tour, TimingLogger speedMatchPois) {
        tour.mSpeedMatchPois = speedMatchPois;
    }

    /**
     * Builds the five pages lazily for the pager. The page count is the length of mPageViews, and
     * each page's key is its root view.
     */
    public class MyViewPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {

            return mPageViews.length;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((CustomViewPager) container).removeView(mPageViews[position]);
            // Index 0 is the map page. When it scrolls out it is paused, destroyed and dropped, so
            // instantiateItem builds it again. The other pages only lose their view from the
            // container and keep their controllers, so the stored view is reattached later.
            if (position == STATUS_IDEL) {
                mPageControlers[STATUS_IDEL].onPause();
                mPageControlers[STATUS_IDEL].onDestroy();
                mPageControlers[STATUS_IDEL] = null;
                mPageViews[STATUS_IDEL] = null;
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(View container, int position) {
            // Each page creation first ends and then begins the relation again for the currently
            // selected vehicle, with the whole id list for a combined tour or the single id
            // otherwise.
            if (mTourInfo.isSynthesis()) {
                OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
                OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.ListToArray());

            } else {
                OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
                OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTour(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.tourId);
            }

            LayoutInflater inflater = getLayoutInflater();
            // The map page is always built anew. It takes the per-tour track array for a combined
            // tour or the single track otherwise, both read from mInfoResult, so it can only be
            // built after onLoadFinished has stored the result.
            if (position == SegmentIdx_Map) {
                // The scan stops at the first item the related tour supports. mCurWatchItem is
                // passed when the scan ended on a non-null item, and 0 is passed when there are no
                // items.
                int itemCnt = mMgrDR.GetMonitorItemCnt();
                OLMonitorItem item = null;
                for (int i = 0; i < itemCnt; i++) {
                    item = mMgrDR.GetMonitorItemByIdx(i);
                    if (item != null && mMgrDR.IsSupportItemInRelTour(item.itemId))
                        break;
                }
                VMPageDRTourItemAnalyseMap mapPage;
                if (mTourInfo.isSynthesis()) { // 综合样本
                    mapPage = new VMPageDRTourItemAnalyseMap(mTourInfo, item != null ? mCurWatchItem : 0, mInfoResult.trackPointsByTour, mInfoResult.importantPois);
                } else { // 单体样本
                    mapPage = new VMPageDRTourItemAnalyseMap(mTourInfo, item != null ? mCurWatchItem : 0, mInfoResult.trackPoints, mInfoResult.importantPois);
                }
                mPageControlers[SegmentIdx_Map] = mapPage;
                mPageViews[SegmentIdx_Map] = inflater.inflate(R.layout.page_dr_tour_map, null);
                mPageControlers[SegmentIdx_Map].onCreate(mPageViews[SegmentIdx_Map], VMActivityDRTour.this);
                mPageControlers[SegmentIdx_Map].onResume();
            } else if (position == SegmentIdx_Detail) {
                // Built only on the first call; later calls skip to reattaching the stored view.
                if (mPageControlers[SegmentIdx_Detail] == null) {
                    int itemCnt = mMgrDR.GetMonitorItemCnt();
                    for (int i = 0; i < itemCnt; i++) {
                        OLMonitorItem item = mMgrDR.GetMonitorItemByIdx(i);
                        if (mMgrDR.IsSupportItemInRelTour(item.itemId)) {
                            break;
                        }
                    }
                    mPageControlers[SegmentIdx_Detail] = new VMPageDRTourDetail(mTourInfo);
                    mPageViews[SegmentIdx_Detail] = inflater.inflate(R.layout.page_dr_tour_detail, null);
                    mPageControlers[SegmentIdx_Detail].onCreate(mPageViews[SegmentIdx_Detail], VMActivityDRTour.this);
                    mPageControlers[SegmentIdx_Detail].onResume();
                }
            } else if (position == SegmentIdx_monitor) {
                if (mPageControlers[SegmentIdx_monitor] == null) {
                    int itemCnt = mMgrDR.GetMonitorItemCnt();
                    for (int i = 0; i < itemCnt; i++) {
                        OLMonitorItem item = mMgrDR.GetMonitorItemByIdx(i);
                        if (mMgrDR.IsSupportItemInRelTour(item.itemId)) {
                            break;
                        }
                    }
                    mPageControlers[SegmentIdx_monitor] = new VMPageDiagSensorData(mTourInfo);
                    mPageViews[SegmentIdx_monitor] = inflater.inflate(R.layout.page_diag_sensor_data, null);
                    mPageControlers[SegmentIdx_monitor].onCreate(mPageViews[SegmentIdx_monitor], VMActivityDRTour.this);
                    mPageControlers[SegmentIdx_monitor].onResume();
                }
            } else if (position == SegmentIdx_Stat) {
                // The statistics page gets the id of the item the scan stopped on, or -1 when
                // there are no items, so itemToAnalyse stays null.
                if (mPageControlers[SegmentIdx_Stat] == null) {
                    int itemCnt = mMgrDR.GetMonitorItemCnt();
                    OLMonitorItem itemToAnalyse = null;
                    for (int i = 0; i < itemCnt; i++) {
                        itemToAnalyse = mMgrDR.GetMonitorItemByIdx(i);
                        if (mMgrDR.IsSupportItemInRelTour(itemToAnalyse.itemId)) {
                            break;
                        }
                    }
                    mPageControlers[SegmentIdx_Stat] = new VMPageDRTourItemAnalyseText(mTourInfo, itemToAnalyse != null ? itemToAnalyse.itemId : -1);
                    mPageViews[SegmentIdx_Stat] = inflater.inflate(R.layout.page_dr_tour_stat, null);
                    mPageControlers[SegmentIdx_Stat].onCreate(mPageViews[SegmentIdx_Stat], VMActivityDRTour.this);
                    mPageControlers[SegmentIdx_Stat].onResume();
                }
            } else if (position == SegmentIdx_Compared) {
                // Same choice for the comparison page: the id where the scan stopped, or -1 with
                // no items.
                if (mPageControlers[SegmentIdx_Compared] == null) {
                    int itemCnt = mMgrDR.GetMonitorItemCnt();
                    OLMonitorItem itemToAnalyse = null;
                    for (int i = 0; i < itemCnt; i++) {
                        itemToAnalyse = mMgrDR.GetMonitorItemByIdx(i);
                        if (mMgrDR.IsSupportItemInRelTour(itemToAnalyse.itemId)) {
                            break;
                        }
                    }
                    if (itemToAnalyse != null) {
                        mPageControlers[SegmentIdx_Compared] = new VMPageDRTourItemCompared(mTourInfo, itemToAnalyse.itemId);
                    } else {
                        mPageControlers[SegmentIdx_Compared] = new VMPageDRTourItemCompared(mTourInfo, -1);
                    }
                    mPageViews[SegmentIdx_Compared] = inflater.inflate(R.layout.page_dr_tour_compared, null);
                    mPageControlers[SegmentIdx_Compared].onCreate(mPageViews[SegmentIdx_Compared], VMActivityDRTour.this);
                    mPageControlers[SegmentIdx_Compared].onResume();
                }
            }
            ((CustomViewPager) container).addView(mPageViews[position], SegmentIdx_Map);
            return mPageViews[position];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 0 is the idle scroll state. Once a swipe settles, swiping is turned off while the
            // map page is current and on elsewhere, matching the segment listener in onCreate.
            if (arg0 == 0) {
                int currentIdx = mHelpSegment.getCurrentIdx();
                if (currentIdx != 0) {
                    mViewPage.setNoScroll(false);
                } else {
                    mViewPage.setNoScroll(true);
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the segment control and the static currentPage in step with swipes.
            mHelpSegment.setCurrentIdx(arg0);
            currentPage = arg0;
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View view) {
            goExit();
        }
    }

    public class OnClickBtnGoMore implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivityDRTour.this, VMActivityDRInfoEditMenu.class);
            // Set before the menu starts, so the onPause and onResume around it leave the related
            // tour and the pages as they are.
            setSkipTourReloadOnResume(VMActivityDRTour.this, true);
            startActivityForResult(intent, RESULE_MORE_MENU);
        }
    }

    /**
     * Output of LoadInfoThread. trackPoints is used for a single tour, trackPointsByTour holds one
     * entry per sub-tour for a combined one, and importantPois holds the matched points for
     * either.
     */
    public static class TourLoadResult {
        public OLShapePoints trackPoints;
        public OLShapePoints trackPointsByTour[];
        public OLGeoImportantPoi importantPois[];
    }

    /**
     * Runs the slow manager queries off the main thread and posts the result as message 0 to
     * mMsgHandler. It returns without posting if the activity exits between the two phases.
     */
    public class LoadInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            TourLoadResult loadResult = new TourLoadResult();
            // load trackPoints
            if (mTourInfo.isSynthesis()) {
                for (int ii = 0; ii < mTourInfo.mOLUuidLists.size(); ii++) {
                    OLUuid tourId = mTourInfo.mOLUuidLists.get(ii);
                    OLShapePoints trackPoints = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTours(tourId);
                    // The array is sized once to the sub-tour count and filled in list order, so
                    // trackPointsByTour[i] belongs to mOLUuidLists.get(i).
                    if (loadResult.trackPointsByTour == null) {
                        loadResult.trackPointsByTour = new OLShapePoints[mTourInfo.mOLUuidLists.size()];
                    }
                    loadResult.trackPointsByTour[ii] = trackPoints;
                }
            } else {
                loadResult.trackPoints = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTour();
            }
            if (isExit(VMActivityDRTour.this)) {
                return;
            }
            // load imporantPois
            OLMonitorItemPartitionParam mParam = new OLMonitorItemPartitionParam();
            mParam.isLimitlessMin = true;
            mParam.isLimitlessMax = true;
            mParam.isMaxOpenSection = false;
            mParam.isMinOpenSection = false;
            mParam.minValue = new OLMonitorValue();
            mParam.minValue.nValue = 0;
            mParam.minValue.mvk = StaticUtil.OLI_MVK_I;
            mParam.maxValue = new OLMonitorValue();
            mParam.maxValue.nValue = 0;
            mParam.maxValue.mvk = StaticUtil.OLI_MVK_I;

            // Times the point matching. TimingLogger writes to the log only when its tag is
            // loggable at verbose level.
            mSpeedMatchPois = new TimingLogger("timing", "mSpeedMatchPois");
            if (mTourInfo.isSynthesis()) { // 综合样本
                for (int ii = 0; ii < mTourInfo.mOLUuidLists.size(); ii++) {
                    OLUuid tourId = mTourInfo.mOLUuidLists.get(ii);
                    OLGeoImportantPoi[] importantPois = OLMgrCtrl.GetCtrl().mMgrDR.ToursGetTrackMatchImportPoisByItemId(mCurWatchItem, mParam, tourId);
                    // Appends each sub-tour's points to the total. With 3 points so far and 2 new
                    // ones, a 5-slot array takes the old points at 0..2 and the new ones at 3..4.
                    if (loadResult.importantPois != null) { // append importantPois
                        OLGeoImportantPoi importantPois2[] = new OLGeoImportantPoi[loadResult.importantPois.length + importantPois.length];
                        for (int jj = 0; jj < loadResult.importantPois.length; jj++) {
                            importantPois2[jj] = loadResult.importantPois[jj];
                        }
                        for (int jj = loadResult.importantPois.length; jj < importantPois2.length; jj++) {
                            importantPois2[jj] = importantPois[jj - loadResult.importantPois.length];
                        }
                        loadResult.importantPois = importantPois2;
                    } else {
                        loadResult.importantPois = importantPois;
                    }
                }
            } else { // 单体样本
                loadResult.importantPois = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackMatchImportPoisByItemId(mCurWatchItem, mParam);
            }
            mSpeedMatchPois.addSplit("end mSpeedMatchPois");
            mSpeedMatchPois.dumpToLog();
            if (isExit(VMActivityDRTour.this)) {
                return;
            }
            // The handler runs onLoadFinished on the main thread, where views may be touched.
            Message msg = mMsgHandler.obtainMessage(0, null);
            msg.obj = loadResult;
            msg.sendToTarget();
        }
    }

    ;

    public void onLoadFinished(VMActivityDRTour.TourLoadResult result) {
        // Stored before the adapter is attached, because attaching makes the pager call
        // instantiateItem, and the map page reads this result.
        mInfoResult = result;
        mSearchingProgress.setVisibility(View.GONE);

        mViewPage.setVisibility(View.VISIBLE);
        // Keeps up to two pages on each side of the current one alive, so their controllers are
        // not torn down on every swipe.
        mViewPage.setOffscreenPageLimit(2);
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(mViewPageListener);
        // switch page
        mViewPageAdapter.notifyDataSetChanged();
        // Moves to the segment's index first, then to a saved nonzero page, and updates the
        // segment to match.
        mViewPage.setCurrentItem(mHelpSegment.getCurrentIdx());
        if (currentPage != 0) {
            mHelpSegment.setCurrentIdx(currentPage);
            mViewPage.setCurrentItem(currentPage);
        }
    }

    /**
     * Back is handled on key down by goExit and consumed there; the key-up event still goes to the
     * default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN)   // 按下back键
            {
                goExit();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reached through MySearchCallback after a download, and through MyResumeSearchCallback when
     * its download failed. On success the tours are related and loading starts; otherwise the
     * screen stays empty with the status idle.
     */
    @Override
    public void OnSearchFinished(int ret) {
        if (ret == 0) {
            // Times only the relation step; the track and point loading then runs on
            // LoadInfoThread.
            mRelTourTiming = new TimingLogger("timing", "mRelTourTiming");
            if (mTourInfo.isSynthesis()) { // 综合样本
                mMgrDR.BeginRelTours(mVehicleUuid, mTourInfo.ListToArray());
            } else { // 单体样本
                mMgrDR.BeginRelTour(mVehicleUuid, mTourInfo.tourId);
            }
            mRelTourTiming.addSplit("end mRelTourTiming");
            mRelTourTiming.dumpToLog();
            new LoadInfoThread().start();
            mStatus = STATUS_RELED;
        } else {
            // Leaves both the progress view and the pages hidden; nothing is retried from here.
            mStatus = STATUS_IDEL;
            mSearchingProgress.setVisibility(View.GONE);
            mViewPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnSearchPicUpdate(int idx, boolean isOk) {
    }

    /**
     * Sets up the screen, takes the vehicle and the tour from the saved bundle or the intent, and
     * then relates the tour at once if the manager can. Otherwise it starts a download whose
     * callback relates the tour later. The resulting status decides what the views show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mCurWatchItem = 1052;
        // The adapter and listener are created before super.onCreate, so they exist whenever
        // onLoadFinished attaches them.
        mViewPageAdapter = new MyViewPagerAdapter();
        mViewPageListener = new MyPageChangeListener();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_tour);
        VehicleMgrApp.mApp.pushActivity(this);

        // Registers with the controller when one exists; onDestroy removes the registration again.
        if (OLMgrCtrl.GetCtrl() != null)
            OLMgrCtrl.GetCtrl().AddListener(this);
        mIsExit = false;
        // The delete wait dialog is built once and starts hidden; mHandler shows and hides it.
        mWaitDelSample = new ProgressDialog(this, R.style.CustomDialogTheme);
        mWaitDelSample.setTitle(StaticTools.getString(this, R.string.dr_del_wait_title));
        mWaitDelSample.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDelSample.setMessage(StaticTools.getString(this, R.string.dr_del_wait_msg));
        mWaitDelSample.setIcon(R.drawable.icon);
        mWaitDelSample.setIndeterminate(true);
        mWaitDelSample.setCancelable(false);
        mWaitDelSample.hide();

        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);

        mViewPage = (CustomViewPager) findViewById(R.id.vp_state_page);
        View mSementView = findViewById(R.id.mysegment);
        mHelpSegment = new HelpSegment(mSementView, SegmentItemTextIds);
        mHelpSegment.setCurrentIdx(SegmentIdx_Map);
        // Tapping a segment moves the pager. Swiping is disabled while the map page is selected
        // and enabled on every other page.
        mHelpSegment.setSelChangeListener(new HelpSegment.OnSementSelListener() {
            @Override
            public void onSelChanged(int oldIdx, int newIdx) {
                mViewPage.setCurrentItem(newIdx);
                if (newIdx != SegmentIdx_Map) {
                    mViewPage.setNoScroll(false);
                } else {
                    mViewPage.setNoScroll(true);
                }
            }
        });

        // Landscape and portrait layouts have different title controls; both get the same back and
        // more handlers.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ib_leftBtn = (ImageButton) findViewById(R.id.ib_leftBtn);
            ib_more = (ImageButton) findViewById(R.id.ib_rightBtn);
            ib_leftBtn.setOnClickListener(new OnClickBtnReturn());
            ib_more.setOnClickListener(new OnClickBtnGoMore());
            ib_more.setImageDrawable(getResources().getDrawable(R.drawable.btn_menu_common_land_tishi));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
            mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
            mNaviBar.setRBtnClickCallback(new OnClickBtnGoMore());
            // Shows a hint image on the more button while the IsShowNew flag in NewFeatures is
            // unset or true.
            if (getSharedPreferences("NewFeatures", MODE_PRIVATE).getBoolean("IsShowNew", true)) {
                mNaviBar.setBtnRImageBKID(R.drawable.btn_menu_common_tishi);
            }
        }

        // A restored activity takes the tour, page and load status from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            // restore activity resource
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mTourInfo = savedInstanceState.getParcelable(ReqParamTourInfo);
            currentPage = savedInstanceState.getInt("currentPage");
            mStatus = savedInstanceState.getInt("mStatus");
        } else {
            Intent intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mTourInfo = intent.getParcelableExtra(ReqParamTourInfo);
            currentPage = SegmentIdx_Map;
        }
        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;
        // load tour
        if (mTourInfo.isSynthesis()) { // 综合样本
            if (mMgrDR.BeginRelTours(mVehicleUuid, mTourInfo.ListToArray())) {
                new LoadInfoThread().start();
                mSearchingProgress.setVisibility(View.VISIBLE);
                mStatus = STATUS_RELED;
            } else {
                // The static callback points back to this instance; goExit and onDestroy cut that
                // link.
                mMySearchCallback = new MySearchCallback();
                mMySearchCallback.tour = this;
                mDownLoadTiming = new TimingLogger("timing", "mDownLoadTiming");
                int ret = mMgrDR.BeginDownloadTours(mVehicleUuid, mTourInfo.ListToArray(), mTourInfo.ListToArray().length, mMySearchCallback);
                if (ret != -1) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }
        } else { // 单体样本
            if (mMgrDR.BeginRelTour(mVehicleUuid, mTourInfo.tourId)) {
                new LoadInfoThread().start();
                mSearchingProgress.setVisibility(View.VISIBLE);
                mStatus = STATUS_RELED;
            } else {
                mMySearchCallback = new MySearchCallback();
                mMySearchCallback.tour = this;
                mDownLoadTiming = new TimingLogger("timing", "mDownLoadTiming");
                if (mMgrDR.BeginDownloadTour(mVehicleUuid, mTourInfo.tourId, mMySearchCallback)) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }
        }

        // update views by load status
        switch (mStatus) {
            case STATUS_IDEL:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
                mSearchingProgress.setVisibility(View.GONE);
                mViewPage.setVisibility(View.GONE);
                break;
            case STATUS_SEARCHING:
                mMySearchCallback.tour = this;
                mSearchingProgress.setVisibility(View.VISIBLE);
                break;
            case STATUS_RELED:
                new LoadInfoThread().start();
                mSearchingProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Receives the per-tour download results for exports; onDestroy removes it from the
        // manager again.
        myIOLDelegate = new MyIOLDelegate();
        if (OLMgrCtrl.GetCtrl().mMgrDR != null) {
            OLMgrCtrl.GetCtrl().mMgrDR.addListener(myIOLDelegate);
        }

    }

    /**
     * Destroys the pages and detaches the static callback only when it still points here, since a
     * newer instance may have taken it over. It then marks the activity as exiting before it drops
     * its listeners and references.
     */
    @Override
    public void onDestroy() {
        for (int ii = 0; ii < SegmentIdx_count; ii++) {
            if (mPageControlers[ii] != null) {
                mPageControlers[ii].onDestroy();
                mPageControlers[ii] = null;
            }
        }
        if (mMySearchCallback != null && mMySearchCallback.tour == this) {
            mMySearchCallback.tour = null;
            mMySearchCallback = null;
        }
        // Set before the listeners are removed, so a worker thread or handler message that runs
        // later sees the exit and stops.
        mIsExit = true;
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        OLMgrCtrl.GetCtrl().mMgrDR.removeListener(myIOLDelegate);
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        myIOLDelegate = null;
        mVehicleUuid = null;
        mTourInfo = null;
        mNaviBar = null;
        mSearchingProgress = null;
        mViewPage = null;
        mViewPageAdapter = null;
        mViewPageListener = null;
        mPageViews[SegmentIdx_Map] = null;
        mPageViews[SegmentIdx_Detail] = null;
        mPageViews[SegmentIdx_Stat] = null;
        mPageViews[SegmentIdx_monitor] = null;
        mHelpSegment = null;
        ib_leftBtn = null;
        ib_more = null;
        mMgrCtrl = null;
        mMgrDR = null;
        if (downloadDialog != null) {
            downloadDialog = null;
        }
    }

    @Override
    public void OnTourBegined() {
    }

    /**
     * Finishes this screen when the manager reports OnTourResume; the other tour events are
     * ignored.
     */
    @Override
    public void OnTourResume() {
        finish();
    }

    @Override
    public void OnTourPause(OLTourSample tour) {
    }

    @Override
    public void OnTourFinished(OLTourSample tour) {
    }


    /**
     * Unless the screen is returning from the more menu, ends and re-relates the tour for the
     * selected vehicle. On success the existing pages resume and the saved page is restored;
     * otherwise a download starts with MyResumeSearchCallback.
     */
    @Override
    public void onResume() {
        if (mSkipTourReloadOnResume) {
            mSkipTourReloadOnResume = false;
            super.onResume();
            // Keeps the screen on when the setting asks for it; onPause clears the flag again.
            if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            return;
        }
        // rel tours
        if (mTourInfo.isSynthesis()) { // 综合样本
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
            if (OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.ListToArray())) {
                for (int ii = 0; ii < mPageControlers.length; ii++) {
                    if (mPageControlers[ii] != null) {
                        mPageControlers[ii].onResume();
                    }
                }
                if (currentPage != 0) {
                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                }
            } else {
                // A new callback each time, not kept in a field. It reports to this activity
                // through the enclosing instance instead of through a tour link.
                MyResumeSearchCallback resumeSearchCallback = new MyResumeSearchCallback();
                mDownLoadTiming = new TimingLogger("timing", "mDownLoadTiming");
                int ret = mMgrDR.BeginDownloadTours(mVehicleUuid, mTourInfo.ListToArray(), mTourInfo.ListToArray().length, resumeSearchCallback);
                if (ret != -1) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }
        } else { // 单体样本
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
            if (OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTour(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.tourId)) {
                for (int ii = 0; ii < mPageControlers.length; ii++) {
                    if (mPageControlers[ii] != null) {
                        mPageControlers[ii].onResume();
                    }
                }
                if (currentPage != 0) {
                    mHelpSegment.setCurrentIdx(currentPage);
                    mViewPage.setCurrentItem(currentPage);
                }
            } else {
                MyResumeSearchCallback resumeSearchCallback = new MyResumeSearchCallback();
                mDownLoadTiming = new TimingLogger("timing", "mDownLoadTiming");
                if (mMgrDR.BeginDownloadTour(mVehicleUuid, mTourInfo.tourId, resumeSearchCallback)) {
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    mStatus = STATUS_SEARCHING;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                    mViewPage.setVisibility(View.GONE);
                }
            }
        }
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Pauses the pages before super.onPause, then ends the relation and any running download for
     * this kind of tour. The whole step is skipped while the more menu is open.
     */
    @Override
    public void onPause() {
        if (mSkipTourReloadOnResume) {
            super.onPause();
            return;
        }
        for (int ii = 0; ii < mPageControlers.length; ii++) {
            if (mPageControlers[ii] != null) {
                mPageControlers[ii].onPause();
            }
        }
        super.onPause();
        // end rel tours
        if (mTourInfo.isSynthesis()) { // 综合样本
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
        } else { // 单体样本
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
        }
        if (mTourInfo.isSynthesis()) {
            OLMgrCtrl.GetCtrl().mMgrDR.EndDownloadTours();
        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.EndDownloadTour();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Dismisses, rather than hides, the delete wait dialog when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mWaitDelSample != null) {
            mWaitDelSample.dismiss();
        }
    }

    /**
     * Saves the ids, the load status and the pager's current page, which onCreate reads back when
     * the activity is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqParamTourInfo, mTourInfo);
        outState.putInt("mStatus", mStatus);
        // This local variable shadows the static field of the same name; the static field is set
        // explicitly from it below.
        int currentPage = mViewPage.getCurrentItem();
        outState.putInt("currentPage", currentPage);
        VMActivityDRTour.currentPage = currentPage;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Cuts the static callback's link first, so a download that ends later does not reach this
     * instance. It then marks the exit and finishes with the normal result.
     */
    public void goExit() {
        if (mMySearchCallback != null) {
            mMySearchCallback.tour = null;
            mMySearchCallback = null;
        }
        mIsExit = true;
        setResult(BACK_NEED_NORMAL);
        finish();
    }


    /**
     * Shares the current page. The map page is captured asynchronously through the AMap screenshot
     * listener, the detail page shares itself, and any other page is shared as its view. Nothing
     * happens while the page's view is not built.
     */
    public void goShare() {
        int currentIdx = mHelpSegment.getCurrentIdx();
        View shareView = mPageViews[currentIdx];
        if (shareView == null) return;
        if (currentIdx == SegmentIdx_Map) {
            VMPageDRTourItemAnalyseMap analyseItemPage = (VMPageDRTourItemAnalyseMap) mPageControlers[SegmentIdx_Map];
            analyseItemPage.mMapCapView.setVisibility(View.VISIBLE);
            analyseItemPage.mAmap.getMapScreenShot(this);
        } else if (currentIdx == SegmentIdx_Detail) {
            VMPageDRTourDetail analyseItemPage = (VMPageDRTourDetail) mPageControlers[SegmentIdx_Detail];
            analyseItemPage.onShare();
        } else {
            StaticTools.shareTo(this, shareView, "");
        }
    }

    /**
     * Every page sees the result first. A RESULT_OK from the more menu then picks share, delete or
     * download from the ReturnIdxKey extra, which defaults to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (int ii = 0; ii < mPageControlers.length; ii++) {
            if (mPageControlers[ii] != null) {
                mPageControlers[ii].onActivityResult(requestCode, resultCode, intent);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULE_MORE_MENU:
                    int retValue = intent.getIntExtra("ReturnIdxKey", 0);
                    switch (retValue) {
                        case VMActivityDRInfoEditMenu.RETURN_SHARE: // share
                            goShare();
                            break;
                        case VMActivityDRInfoEditMenu.RETURN_DEL: { // delete
                            // Deleting is refused when the tour that GetSearchTours reports for
                            // the vehicle has the same id as this one.
                            OLTourSample tour = new OLTourSample();
                            mMgrDR.GetSearchTours(mVehicleUuid, tour);
                            if (tour.tourId.IsEqual(mTourInfo.tourId)) {
                                StaticUtil.showToast(VMActivityDRTour.this, getString(R.string.dr_cur_no_del), Toast.LENGTH_SHORT);
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
                            builder.setTitle(StaticTools.getString(this, R.string.dr_delete_title)).setIcon(R.drawable.icon).setMessage(StaticTools.getString(this, R.string.dr_delete_msg));
                            builder.setPositiveButton(StaticTools.getString(this, R.string.dr_delete_sample_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 确定
                                    dialog.dismiss();


                                    // The start message shows the wait dialog; DeleteTourCallBack
                                    // later reports the outcome through the same handler.
                                    Message msg = new Message();
                                    msg.what = MSG_DEL_SAMPLE_START;
                                    getHandler(VMActivityDRTour.this).sendMessage(msg);

                                    // A combined tour deletes every sub-tour id, and a single tour
                                    // deletes its one id.
                                    OLUuid[] tourIds = null;
                                    if (getTourInfo(VMActivityDRTour.this).isSynthesis()) { // 综合样本
                                        tourIds = new OLUuid[getTourInfo(VMActivityDRTour.this).mOLUuidLists.size()];
                                        for (int ii = 0; ii < getTourInfo(VMActivityDRTour.this).mOLUuidLists.size(); ii++) {
                                            tourIds[ii] = getTourInfo(VMActivityDRTour.this).mOLUuidLists.get(ii);
                                        }
                                    } else { // 单体样本
                                        tourIds = new OLUuid[1];
                                        tourIds[0] = getTourInfo(VMActivityDRTour.this).tourId;
                                    }

                                    getMgrDR(VMActivityDRTour.this).DelSample(getVehicleUuid(VMActivityDRTour.this), tourIds, new DeleteTourCallBack());
                                }

                            });

                            builder.setNegativeButton(StaticTools.getString(this, R.string.dr_delete_sample_cannel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 取消
                                    dialog.cancel();
                                }
                            });

                            AlertDialog deleteAlertDialog = builder.create();
                            deleteAlertDialog.show();
                        }
                        break;
                        case VMActivityDRInfoEditMenu.RETURN_DOWNLOAD: { // download
                            // When the membership feature is on, a non-VIP vehicle goes to the VIP
                            // page; in every other case both branches start the export the same
                            // way.
                            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                                if (!StaticTools.checkVehicleIsVIP()) {
                                    StaticTools.goVIPDetail(this, "开通Plus会员或官方设备才能下载行程数据", "dr", "vip_dr_down");
                                    return;
                                }
                                if (isHasPermission()) {
                                    downLoadTour();
                                } else {
                                    requestPermission();
                                }
                            } else {
                                if (isHasPermission()) {
                                    downLoadTour();
                                } else {
                                    requestPermission();
                                }
                            }
                        }
                        // The download case falls through to here, which only breaks.
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the export directly.
     */
    public void requestPermission() {
        downLoadTour();
    }

    /**
     * Reports true in every case, so the download branches above always call downLoadTour.
     */
    public boolean isHasPermission() {
        return true;
    }


    /**
     * Only the two-argument screenshot callback does any work.
     */
    @Override
    public void onMapScreenShot(Bitmap capBitmap) {
    }

    /**
     * Status 1 puts the captured bitmap over the map, shares the page view with it, and then hides
     * the overlay again; any other status is ignored.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
        if (i == 1) {
            VMPageDRTourItemAnalyseMap analyseItemPage = (VMPageDRTourItemAnalyseMap) mPageControlers[0];
            analyseItemPage.mMapCapView.setVisibility(View.VISIBLE);
            analyseItemPage.mMapCapView.setImageBitmap(bitmap);
            StaticTools.shareTo(this, mPageViews[0], "");
            analyseItemPage.mMapCapView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives each tour's download result during an export. The dialog text changes on the UI
     * thread. A success starts a CSV writer, and a failure either counts toward the multi-tour
     * total or ends a single-tour export with the failure dialog.
     */
    public class MyIOLDelegate implements IOLDelegateDr {
        @Override
        public void OnFinished(int ret, String jsonString) {
            //  更新loading框文字
            if (getPdu(VMActivityDRTour.this) != null) {
                String t = ret == 0 ? "行程下载完成，正在写入文件……" : "行程下载失败，正在处理……";
                // The dialog is checked again on the UI thread because it may be gone by then;
                // errors while updating it are ignored.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (getPdu(VMActivityDRTour.this) == null) return;
                            if (getPdu(VMActivityDRTour.this).isShowing()) {
                                getPdu(VMActivityDRTour.this).setContentText(t);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            if (ret == 0) {
                // The file name uses second resolution, with no colons (FAT storage refuses them),
                // followed by a running number, for example `<yyyy-MM-dd-HH-mm-ss>-1.csv`.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                // The sequence number keeps names apart when several parts finish within the same
                // second, for example -1.csv and -2.csv.
                String fileName = timeStamp + "-" + sExportFileSeq.incrementAndGet() + ".csv";
                String path = Environment.getExternalStorageDirectory() + "/obd2_Tour";
                new WriteData2CSVThread(jsonString, path, fileName).start();
            } else {
                // For a combined tour, a failed part increments the shared counter. With 3 parts,
                // if the third result to arrive is a failure, the counter reaches 3, is reset, and
                // the failure dialog is shown instead of the success one.
                if (getTourInfo(VMActivityDRTour.this) != null && getTourInfo(VMActivityDRTour.this).mOLUuidLists != null && getTourInfo(VMActivityDRTour.this).mOLUuidLists.size() > 0) {
                    synchronized (VMActivityDRTour.this) {
                        setFrequency(VMActivityDRTour.this, getFrequency(VMActivityDRTour.this) + 1);
                        if (getFrequency(VMActivityDRTour.this) == getTourInfo(VMActivityDRTour.this).mOLUuidLists.size()) {
                            setFrequency(VMActivityDRTour.this, 0);
                            getPdu(VMActivityDRTour.this).dismiss();
                            mMsgHandler.obtainMessage(2, null).sendToTarget();
                        }
                    }
                } else {
                    // A failure for a single tour ends the export at once.
                    getPdu(VMActivityDRTour.this).dismiss();
                    mMsgHandler.obtainMessage(2, null).sendToTarget();
                }
            }
        }
    }


    /**
     * Writes one downloaded tour as a GBK-encoded CSV. From API level Q on, the file goes into the
     * Downloads collection under Download/Mobd2; before that it is appended to a file under
     * obd2_Tour in external storage. Completion is reported, and for a combined tour only after
     * the last part.
     */
    public class WriteData2CSVThread extends Thread {

        /**
         * This size serves as the buffer size in bytes and as the length of each write in chars.
         */
        private static final int WRITE_CHUNK_CHARS = 256 * 1024;
        private static final String TAG = "TourExport";
        public String content;
        public String path;
        public String fileName;

        public WriteData2CSVThread(String content, String path, String fileName) {
            this.content = content;
            this.path = path;
            this.fileName = fileName;
        }

        /**
         * Creates the export directory and any missing parents before the pre-Q file is opened.
         */
        public final void ensureDirExists() {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog if it is still showing, then
         * posts message 1 with the path text or message 2 for a failure.
         */
        public final void notifyWriteResult(boolean ok, String successMessage) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (getPdu(VMActivityDRTour.this) != null && getPdu(VMActivityDRTour.this).isShowing()) {
                            getPdu(VMActivityDRTour.this).dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    if (ok) {
                        mMsgHandler.obtainMessage(1, successMessage).sendToTarget();
                    } else {
                        mMsgHandler.obtainMessage(2, null).sendToTarget();
                    }
                }
            });
        }

        @Override
        public void run() {
            // Null content counts as 0 chars, and then only the trailing newline is written.
            int contentChars = content == null ? 0 : content.length();
            Uri downloadUri = null;
            OutputStream outputStream = null;
            OutputStreamWriter osw = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.TITLE, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Mobd2");
                    // The row is inserted through the application context and opened through the
                    // activity's resolver. A null from either call becomes an IOException, so the
                    // catch block cleans up.
                    downloadUri = VehicleMgrApp.mApp.getContext()
                            .getContentResolver()
                            .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (downloadUri == null) throw new IOException("MediaStore insert returned null");
                    outputStream = getContentResolver().openOutputStream(downloadUri);
                    if (outputStream == null)
                        throw new IOException("openOutputStream returned null uri=" + downloadUri);
                    osw = new OutputStreamWriter(new BufferedOutputStream(outputStream, WRITE_CHUNK_CHARS), "GBK");
                } else {
                    ensureDirExists();
                    File file = new File(path + File.separator + fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opened in append mode, so an existing file with the same name is extended
                    // rather than replaced.
                    osw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file, true), WRITE_CHUNK_CHARS), "GBK");
                }

                if (content != null && contentChars > 0) {
                    // Writes in 262144-char slices: 600000 chars go out as 262144, 262144 and
                    // 75712.
                    int start = 0;
                    while (start < contentChars) {
                        int end = Math.min(start + WRITE_CHUNK_CHARS, contentChars);
                        osw.write(content, start, end - start);
                        start = end;
                    }
                }

                osw.write("\n");
                osw.flush();
                // Closing the writer also closes the stream under it. Both references are then
                // cleared, so the catch block does not close them a second time.
                osw.close();
                osw = null;
                outputStream = null;

                // Holds the activity's monitor, which downLoadTour and the failure path also take,
                // while the counter and path list change.
                synchronized (VMActivityDRTour.this) {
                    // Without sub-tours, a single write completes the export.
                    if (getTourInfo(VMActivityDRTour.this) == null || getTourInfo(VMActivityDRTour.this).mOLUuidLists == null || getTourInfo(VMActivityDRTour.this).mOLUuidLists.size() <= 0) {
                        String msgStr;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            msgStr = "文件存放路径：\nDownload/Mobd2";
                        } else {
                            String filepath = path + "/" + fileName;
                            // Trims the path to start at obd2, so a file under the storage root's
                            // obd2_Tour directory shows as obd2_Tour/ followed by its name. When
                            // obd2 is absent, the full path stays.
                            int index = filepath.indexOf("obd2");
                            if (index >= 0) {
                                filepath = filepath.substring(index);
                            }
                            msgStr = "文件存放路径：" + filepath;
                        }
                        notifyWriteResult(true, msgStr);
                        return;
                    }
                    // The counter is shared with the download-failure path in MyIOLDelegate, so it
                    // reaches the sub-tour count once every part has either failed or been
                    // written. With 3 sub-tours, the success message goes out after the third
                    // completion only if that last one is a write. It is reset to 0 here once all
                    // parts are written.
                    setFrequency(VMActivityDRTour.this, getFrequency(VMActivityDRTour.this) + 1);
                    String filepath = path + "/" + fileName;
                    int index = filepath.indexOf("obd2");
                    if (index >= 0) {
                        // Records this part's path trimmed the same way, or just the file name
                        // when obd2 is absent.
                        getFilePaths(VMActivityDRTour.this).add(filepath.substring(index));
                    } else {
                        getFilePaths(VMActivityDRTour.this).add(fileName);
                    }
                    // The export is finished when this write brings the counter up to the sub-tour
                    // count.
                    boolean finished = getFrequency(VMActivityDRTour.this) == getTourInfo(VMActivityDRTour.this).mOLUuidLists.size();
                    String msgStr = null;
                    if (finished) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            msgStr = "文件存放路径：\nDownload/Mobd2";
                        } else {
                            msgStr = "";
                            for (int i = 0; i < getFilePaths(VMActivityDRTour.this).size(); i++) {
                                msgStr += getFilePaths(VMActivityDRTour.this).get(i) + "\n";
                            }
                            msgStr = "文件存放路径：\n" + msgStr;
                        }
                        // Reset so that the next export counts from 0.
                        setFrequency(VMActivityDRTour.this, 0);
                    }
                    if (finished) {
                        notifyWriteResult(true, msgStr);
                    }
                }
            } catch (Exception e) {
                // On any failure, the partly written output is closed, a Downloads row created for
                // it is deleted so no empty entry remains, and the failure dialog is requested.
                Log.e(TAG, "write failed file=" + fileName + " chars=" + contentChars, e);
                e.printStackTrace();
                try {
                    if (osw != null) {
                        // The writer wraps the stream, so the raw stream is closed directly only
                        // when no writer was made.
                        osw.close();
                    } else if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception ignored) {
                }

                if (downloadUri != null) {
                    try {
                        getContentResolver().delete(downloadUri, null, null);
                    } catch (Exception ignored) {
                    }
                }
                notifyWriteResult(false, null);
                return;
            }
        }

    }

    /**
     * Turns the DelSample result into mHandler messages: 0 means success, -21 the network failure,
     * and any other value a general failure.
     */
    public class DeleteTourCallBack implements IOLDelegateBack {
        @Override
        public void OnFinished(int ret, String errorMsg, Object jsonObj) {
            Message msg = new Message();
            if (ret == 0) {
                msg.what = MSG_DEL_SAMPLE_SUC;
                getHandler(VMActivityDRTour.this).sendMessage(msg);
            } else if (ret == -21) { // network error
                msg.what = MSG_DEL_SAMPLE_NET_ERR;
                getHandler(VMActivityDRTour.this).sendMessage(msg);
            } else {
                msg.what = MSG_DEL_SAMPLE_ERR;
                getHandler(VMActivityDRTour.this).sendMessage(msg);
            }
        }
    }

    /**
     * Held in a static field. Timings are always logged, but the result is forwarded only while
     * `tour` is set; goExit and onDestroy clear it.
     */
    public class MySearchCallback implements IOLSearchDelegate {
        /**
         * Activity that should receive the results; null once the activity has exited.
         */
        public VMActivityDRTour tour;

        @Override
        public void OnSearchFinished(int ret) {
            // The timing belongs to the activity that created this callback, not to tour, so it is
            // logged even after tour has been cleared.
            getDownLoadTiming(VMActivityDRTour.this).addSplit("end mDownLoadTiming");
            getDownLoadTiming(VMActivityDRTour.this).dumpToLog();
            if (tour != null) {
                tour.OnSearchFinished(ret);
            }
        }

        @Override
        public void OnSearchPicUpdate(int idx, boolean isOk) {
            if (tour != null) {
                tour.OnSearchPicUpdate(idx, isOk);
            }
        }

    }

    ;
    /**
     * Timing loggers for the download, relation and point-matching phases; each is replaced when
     * its phase starts.
     */
    private TimingLogger mDownLoadTiming;
    private TimingLogger mRelTourTiming;
    private TimingLogger mSpeedMatchPois;

    /**
     * Used only by onResume's re-download. On success it relates the tour again, starts the load
     * if none has finished yet, hides the progress view and resumes the pages that already exist.
     * A non-zero result ends in OnSearchFinished, as a failed first download does.
     */
    public class MyResumeSearchCallback implements IOLSearchDelegate {
        @Override
        public void OnSearchFinished(int ret) {
            if (ret == 0) {
                if (getTourInfo(VMActivityDRTour.this).isSynthesis()) { // 综合样本
                    getMgrDR(VMActivityDRTour.this).BeginRelTours(getVehicleUuid(VMActivityDRTour.this), getTourInfo(VMActivityDRTour.this).ListToArray());
                } else { // 单体样本
                    getMgrDR(VMActivityDRTour.this).BeginRelTour(getVehicleUuid(VMActivityDRTour.this), getTourInfo(VMActivityDRTour.this).tourId);
                }
                // mInfoResult stays null until onLoadFinished has run once, so a load that was
                // already delivered is not repeated.
                if (mInfoResult == null) {
                    new LoadInfoThread().start();
                }
                VMActivityDRTour.getSearchingProgress(VMActivityDRTour.this).setVisibility(View.GONE);
                VMActivityDRTour.getViewPage(VMActivityDRTour.this).setVisibility(View.VISIBLE);
                for (int ii = 0; ii < getPageControlers(VMActivityDRTour.this).length; ii++) {
                    if (getPageControlers(VMActivityDRTour.this)[ii] != null) {
                        getPageControlers(VMActivityDRTour.this)[ii].onResume();
                    }
                }
                if (currentPage != 0) {
                    getHelpSegment(VMActivityDRTour.this).setCurrentIdx(currentPage);
                    getViewPage(VMActivityDRTour.this).setCurrentItem(currentPage);
                }
                // Marks the tour as related, as the first-start path does after a successful
                // download.
                mStatus = STATUS_RELED;
            } else {
                VMActivityDRTour.this.OnSearchFinished(ret);
            }
        }

        @Override
        public void OnSearchPicUpdate(int idx, boolean isOk) {
        }

    }
}
