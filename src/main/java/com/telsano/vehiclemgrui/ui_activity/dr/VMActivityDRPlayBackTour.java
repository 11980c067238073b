/*
 * Plays back a recorded drive on a map with a seek bar. The drive is either one tour or a
 * synthesis of several tours. onCreate takes the vehicle and tour from the intent or the saved
 * state and opens them in OLMgrDR, downloading them first if opening fails. initView then gathers
 * the track shapes, the speed POIs, the watched monitor item and its sample series. A
 * LoadInfoThread expands those series into per-second arrays and posts back to MyMsgHandler, whose
 * onLoadFinished draws the track overlays and the colour legend. During playback a Timer posts
 * ticks to mHandler, each tick moves the seek bar one second, and onProgressChanged moves the car
 * marker and refreshes the detail texts; mIsExit makes both handlers ignore messages once the
 * activity is leaving.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.telsano.vehiclemgrui.AutofitTextView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSample;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own map-loaded, screenshot and seek bar listener. mMapView, mTimebar and the
 * playback buttons are wired to it in onCreate.
 */
public class VMActivityDRPlayBackTour extends BaseActivity
        implements AMap.OnMapScreenShotListener, AMap.OnMapLoadedListener, SeekBar.OnSeekBarChangeListener {
    static final int STATUS_IDEL = 0;
    static final int STATUS_SEARCHING = 1;
    static final int STATUS_RELED = 2;
    public static final int BACK_NEED_NORMAL = 0;
    public static final int BACK_NEED_REFURE = 1;
    static final int RESULE_MORE_MENU = 0x123;
    /**
     * MyMsgHandler acts only on this message code. LoadInfoThread sends it once buildDate has
     * returned or thrown, with mInfoResult as the payload.
     */
    private static final int MSG_DEL_SAMPLE_SUC = 0;
    private static final int MSG_DEL_SAMPLE_ERR = 1;
    private static final int MSG_DEL_SAMPLE_NET_ERR = 2;
    private static final int MSG_DEL_SAMPLE_START = 3;

    /**
     * Each key is used twice: for the intent extra a caller supplies and for the saved-state
     * bundle written in onSaveInstanceState, so both read paths in onCreate find the same entry.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamTourInfo = "ReqParamTourInfo";
    public AMap mAmap;
    /**
     * Position of the car marker at the current progress. onProgressChanged sets it and reFreshUi
     * reads it. It keeps its last value when the chosen per-second slot is null.
     */
    public OLShapePoint mCurrentOLShapePoint;
    public ImageView mMapCapView;
    protected OLMonitorItem mWatchMonitorItem;
    protected OLMonitorItemValue[] mEnumMonitItemValues = null;
    /**
     * Id of the monitor item whose partition params colour the track and fill the legend.
     * buildMonitorItems sets it to the first supported id, or -1 when none is supported.
     */
    protected int mCurWatchItem = -1;

    MyMsgHandler mMsgHandler = new MyMsgHandler(this);
    /**
     * Created during construction, so it runs on the main thread and the timer thread never
     * touches views directly. what 0 is the one-second tick posted by timerTask.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(isExit(VMActivityDRPlayBackTour.this)){
                        break;
                    }
                    // Adds one step but never goes past mTotalTimes. With mProgress 119 of 120 the
                    // bar goes to 120; at 120 it stays. setProgress calls onProgressChanged when
                    // the value changes, and that call does the actual UI update.
                    getTimeBar(VMActivityDRPlayBackTour.this).setProgress(mProgress < mTotalTimes ? mProgress + 1 : mProgress);
                    break;
            }
        }
    };
    private String[] mMonitorItemTitles = null;
    private int[] mMonitorItemIds = null;
    private boolean mIsExit = false;
    private ControlTitleView mNaviBar;
    private TextView tv_unit;
    /**
     * Six legend rows. Row i shows partition param i in updateMySelfContent, so at most six params
     * can be listed.
     */
    private LinearLayout[] mTLyWeights = {null, null, null, null, null, null};
    private TextView[] mTVWeights = {null, null, null, null, null, null};
    private TextView[] mTVWeightColoes = {null, null, null, null, null, null};
    private OLUuid mVehicleUuid;
    private OLMgrDR mMgrDR;
    private OLMgrCtrl mMgrCtrl;
    private OLShapePoints mShapePoints;
    private OLShapePoints[] mShapePointArray;
    private OLGeoImportantPoi[] mSpeedMatchPois;
    private OLTourSample mTourInfo;
    private VMOverlayTour mMyTrackOverlayMgr = null;
    private VMOverlayTour[] mMyTrackOverlayArrayMgr = null;
    private LinearLayout mLyDetails;
    private SweetAlertDialog progressDialog;
    private ImageButton mBtnDetails;
    private Typeface typeface;
    private AutofitTextView mTripValue;
    private AutofitTextView mSpendValue;
    private AutofitTextView mSpeedValue;
    private AutofitTextView mTimeValue;
    private AutofitTextView mAvgFuelValue;
    private AutofitTextView mInstantaneousFuelValue;
    private AutofitTextView mAvgFuelUnit;
    private AutofitTextView mInstantaneousFuelUnit;
    private SeekBar mTimebar;
    /**
     * Seconds since the tour began. It mirrors the seek bar value and is written only by
     * onProgressChanged.
     */
    public int mProgress = 0;
    private TextView mTimeTv;
    private TextureMapView mMapView;
    private ImageButton mPlayBack;
    private TextView mTvStatus;
    private ImageButton mBtnGoing;
    private ImageButton mBtnBack;
    /**
     * Idling plus driving seconds, set in updateDataContent. It is the seek bar maximum and the
     * length of every per-second array.
     */
    private int mTotalTimes;
    public long mCurrentTimeSeconds = 0;
    private OLMonitorValueSamples mCarPointSamples = null;
    /**
     * Playback speed factor. The speed buttons keep it at a power of two from 1 to 32, and the
     * tick period is 1000 / multiple milliseconds.
     */
    private int multiple = 1;
    private int frequency;
    private TimerTask timerTask;
    private Timer mTimer;
    /**
     * Allocated with mTotalTimes slots in updateDataContent and filled by buildDate. Slot i-1
     * holds the position sample for second i.
     */
    private OLMonitorValueSample[] mCarPoints;
    private boolean isPlay = false;
    private boolean mIsShowDr = false;
    /**
     * Per-second series like mCarPoints, built by buildDate from the matching *Samples field. An
     * array stays all null when its samples field is null.
     */
    private OLMonitorValueSample[] mSpeeds;
    private OLMonitorValueSamples mSpeedSamples = null;
    private OLMonitorValueSample[] mAvgFuels;
    private OLMonitorValueSamples mAvgFuelSamples = null;
    private OLMonitorValueSample[] mInstantaneousFuels;
    private OLMonitorValueSamples mInstantaneousFuelSamples = null;
    private OLMonitorValueSample[] mDistances;
    private OLMonitorValueSamples mDistanceSamples = null;
    private OLMonitorValueSample[] mFuelSpeends;
    private OLMonitorValueSamples mFuelSpeendSamples = null;
    /**
     * Text forms of the values picked for the current second. updateUI parses them. While one is
     * still null its detail view keeps its current text.
     */
    private String mSpeedvl = null;
    private String mAvgFuelvl = null;
    private String mInstantaneousFuelvl = null;
    private String mDistancevl = null;
    private String mFuelSpeendvl = null;
    /**
     * Filled on the main thread by initView, then carried through LoadInfoThread's message to
     * onLoadFinished.
     */
    private TourLoadResult mInfoResult;
    private LatLng point;
    private List<String> filePaths = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. onCreate sets it only when a download is started,
     * and onDestroy clears it.
     */
    private static MySearchCallback mMySearchCallback;

    /**
     * Toggles the details panel and records its state in mIsShowDr. onClickBtnDetails reaches it
     * through toggleDetails.
     */
    private void _goDetail() {
        if (mLyDetails.getVisibility() == View.GONE) {
            mLyDetails.setVisibility(View.VISIBLE);
            mIsShowDr = true;
        } else {
            mLyDetails.setVisibility(View.GONE);
            mIsShowDr = false;
        }
    }

    /**
     * Resamples each sample series to one entry per second of the tour, so progress values index
     * the arrays directly. For second i the value is the sample whose beginTime equals the key for
     * that second. When no sample has that exact key, second 1 takes the first sample and later
     * seconds repeat the previous second. Each lookup is a linear scan, so the cost is mTotalTimes
     * times the sample count per series. It runs on LoadInfoThread after updateDataContent, which
     * must already have set mTotalTimes and allocated mCarPoints.
     */
    private void buildDate() {
        // Position samples are keyed on a scale 1000 times finer than the other series. This base
        // and the per-second step of 1000000 below both use that scale.
        long mBtTime = mTourInfo.beginTime.getTime() * 1000;
        long d = mTourInfo.beginTime.getTime();
        mSpeeds = new OLMonitorValueSample[mTotalTimes];
        mAvgFuels = new OLMonitorValueSample[mTotalTimes];
        mInstantaneousFuels = new OLMonitorValueSample[mTotalTimes];
        mFuelSpeends = new OLMonitorValueSample[mTotalTimes];
        mDistances = new OLMonitorValueSample[mTotalTimes];
        for (int i = 1; i <= mTotalTimes; i++) {
            // Key for second i in the non-position series: begin time plus i thousand. For
            // example, with begin time T the third second looks for beginTime T + 3000.
            long linshi = i * 1000L + d;
            if (mDistanceSamples != null) {
                int j = 0;
                OLMonitorValueSample mDistancesSert = null;
                for (; j < mDistanceSamples.samples.length; j++) {
                    OLMonitorValueSample mDistancescon = mDistanceSamples.samples[j];
                    if (mDistancescon.beginTime == linshi) {
                        mDistancesSert = mDistancescon;
                        break;
                    }

                }
                // First second with no exact match falls back to samples[0]. An empty samples
                // array throws here, and LoadInfoThread catches that. Later misses copy slot i-2,
                // the previous second, so a gap carries the last known value forward.
                if (i == 1 && mDistancesSert == null) {
                    mDistancesSert = mDistanceSamples.samples[0];
                } else {
                    if (mDistancesSert == null) {
                        mDistancesSert = mDistances[i - 2];
                    }
                }
                mDistances[i - 1] = mDistancesSert;
            }
            if (mFuelSpeendSamples != null) {
                int j = 0;
                OLMonitorValueSample mFuelSpeendsSert = null;
                for (; j < mFuelSpeendSamples.samples.length; j++) {
                    OLMonitorValueSample mFuelSpeendscon = mFuelSpeendSamples.samples[j];
                    if (mFuelSpeendscon.beginTime == linshi) {
                        mFuelSpeendsSert = mFuelSpeendscon;
                        break;
                    }

                }
                if (i == 1 && mFuelSpeendsSert == null) {
                    mFuelSpeendsSert = mFuelSpeendSamples.samples[0];
                } else {
                    if (mFuelSpeendsSert == null) {
                        mFuelSpeendsSert = mFuelSpeends[i - 2];
                    }
                }
                mFuelSpeends[i - 1] = mFuelSpeendsSert;
            }
            if (mInstantaneousFuelSamples != null) {
                int j = 0;
                OLMonitorValueSample mInsFuelSert = null;
                for (; j < mInstantaneousFuelSamples.samples.length; j++) {
                    OLMonitorValueSample mInsFuelcon = mInstantaneousFuelSamples.samples[j];
                    if (mInsFuelcon.beginTime == linshi) {
                        mInsFuelSert = mInsFuelcon;
                        break;
                    }

                }
                if (i == 1 && mInsFuelSert == null) {
                    mInsFuelSert = mInstantaneousFuelSamples.samples[0];
                } else {
                    if (mInsFuelSert == null) {
                        mInsFuelSert = mInstantaneousFuels[i - 2];
                    }
                }
                mInstantaneousFuels[i - 1] = mInsFuelSert;
            }
            if (mAvgFuelSamples != null) {
                int j = 0;
                OLMonitorValueSample mAvgFuelSert = null;
                for (; j < mAvgFuelSamples.samples.length; j++) {
                    OLMonitorValueSample mAvgFuelcon = mAvgFuelSamples.samples[j];
                    if (mAvgFuelcon.beginTime == linshi) {
                        mAvgFuelSert = mAvgFuelcon;
                        break;
                    }

                }
                if (i == 1 && mAvgFuelSert == null) {
                    mAvgFuelSert = mAvgFuelSamples.samples[0];
                } else {
                    if (mAvgFuelSert == null) {
                        mAvgFuelSert = mAvgFuels[i - 2];
                    }
                }
                mAvgFuels[i - 1] = mAvgFuelSert;
            }

            if (mSpeedSamples != null) {
                int j = 0;
                OLMonitorValueSample mSpeedsSert = null;
                for (; j < mSpeedSamples.samples.length; j++) {
                    OLMonitorValueSample mSpeedscon = mSpeedSamples.samples[j];
                    if (mSpeedscon.beginTime == linshi) {
                        mSpeedsSert = mSpeedscon;
                        break;
                    }

                }
                if (i == 1 && mSpeedsSert == null) {
                    mSpeedsSert = mSpeedSamples.samples[0];
                } else {
                    if (mSpeedsSert == null) {
                        mSpeedsSert = mSpeeds[i - 2];
                    }
                }
                mSpeeds[i - 1] = mSpeedsSert;
            }

            if (mCarPointSamples != null && mCarPointSamples.samples != null) {
                // Position key for second i. With begin time T, second 3 looks for T * 1000 +
                // 3000000.
                long ll = i * 1000000L + mBtTime;
                int j = 0;
                OLMonitorValueSample mCarpointsSert = null;
                for (; j < mCarPointSamples.samples.length; j++) {
                    OLMonitorValueSample mCarPointscon = mCarPointSamples.samples[j];
                    if (mCarPointscon.beginTime == ll) {
                        mCarpointsSert = mCarPointscon;
                        break;
                    }

                }
                if (i == 1 && mCarpointsSert == null) {
                    mCarpointsSert = mCarPointSamples.samples[0];
                } else {
                    if (mCarpointsSert == null) {
                        mCarpointsSert = mCarPoints[i - 2];
                    }
                }
                mCarPoints[i - 1] = mCarpointsSert;
            }

        }

    }

    /**
     * Collects the items OLMgrDR reports as supported in the open relation, in index order, into
     * parallel title and id arrays. updateDataContent matches on those titles.
     */
    private void buildMonitorItems() {
        List<OLMonitorItem> items = new ArrayList<OLMonitorItem>();
        OLMgrDR mgrCtrl = OLMgrCtrl.GetCtrl().mMgrDR;
        int cnt = mgrCtrl.GetMonitorItemCnt();
        for (int i = 0; i < cnt; i++) {
            OLMonitorItem item = mgrCtrl.GetMonitorItemByIdx(i);

            try {
                // An exception from the support check just leaves that item out.
                if (mgrCtrl.IsSupportItemInRelTour(item.itemId)) {
                    items.add(item);
                }
            } catch (Exception e) {
            }

        }

        int _cnt = items.size();
        mMonitorItemTitles = new String[_cnt];
        mMonitorItemIds = new int[_cnt];
        int idx = 0;
        for (int i = 0; i < _cnt; i++) {
            OLMonitorItem item = items.get(i);
            mMonitorItemTitles[idx] = item.title;
            mMonitorItemIds[idx] = item.itemId;
            idx++;
        }

        // Defaults the watched item to the first supported one. With an empty list it becomes -1
        // and updateDataContent returns early.
        mCurWatchItem = _cnt > 0 ? mMonitorItemIds[0] : -1;

    }

    /**
     * Static accessors such as this one let the nested classes and listeners read and write the
     * instance fields through an explicit activity reference.
     */
    public static boolean isPlaying(VMActivityDRPlayBackTour tour) {
        return tour.isPlay;
    }

    public static VMActivityDRPlayBackTour.TourLoadResult getInfoResult(VMActivityDRPlayBackTour tour) {
        return tour.mInfoResult;
    }

    public static boolean isExit(VMActivityDRPlayBackTour tour) {
        return tour.mIsExit;
    }

    public static OLMgrDR getMgrDR(VMActivityDRPlayBackTour tour) {
        return tour.mMgrDR;
    }

    public static ImageButton getPlayBackButton(VMActivityDRPlayBackTour tour) {
        return tour.mPlayBack;
    }

    /**
     * Picks the tenths, hundredths and thousandths digits from the fraction rounded to three
     * places. A nonzero thousandths digit gives three decimals. Otherwise a nonzero tenths or
     * hundredths digit gives one decimal, and a zero fraction gives the bare integer. For example,
     * 2.345 gives "2.345", 2.5 gives "2.5" and 3.0 gives "3". The decimal separator follows the
     * default locale.
     */
    private String getDoubleValueString(double d) {
        int whole = (int)d;
        int frac = (int)Math.round((d-(double)whole)*1000);
        int g = frac/100;
        int s = (frac%100)/10;
        int b = (frac%10);
        if (b != 0) {
            //保留3位小数
            return String.format(Locale.getDefault(), "%.3f", d);
        } else if (s != 0) {
            //保留1位小数
            return String.format(Locale.getDefault(), "%.1f", d);
        } else if (g != 0) {
            //保留1位小数
            return String.format(Locale.getDefault(), "%.1f", d);
        } else {
            return String.format(Locale.getDefault(), "%d", whole);
        }
    }

    /**
     * Computes the box around the whole track for the camera. In synthesis mode it merges every
     * tour's points. It returns null when the shape data is missing.
     */
    private LatLngBounds getTrackBoundary() {
        OLShapePoints shapePoints = new OLShapePoints();

        // Returns null when synthesis shape points have not been loaded yet. That happens when
        // onMapLoaded fires before onLoadFinished, and goFirstEntry then skips the camera move.
        if (mTourInfo.isSynthesis()) {
            if (mShapePointArray == null) {
                return null;
            }
            for (int i = 0; i < mShapePointArray.length; i++) {
                shapePoints.addPoints(mShapePointArray[i].points);
            }

        } else {
            shapePoints = mShapePoints;
        }

        if (shapePoints == null || shapePoints.points == null) {
            return null;
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            double minLat = 0.0;
            double minLng = 0.0;
            double maxLat = 0.0;
            double maxLng = 0.0;

            for (int i = 0; i < shapePoints.points.length; i++) {
                OLShapePoint point = shapePoints.points[i];

                // Point coordinates are integers scaled by 100000, with y as latitude and x as
                // longitude. For example, y 3123456 gives latitude 31.23456.
                LatLng latLng = new LatLng((double) point.y / 100000.0, (double) point.x / 100000.0);

                if (i == 0) {
                    minLat = latLng.latitude;
                    maxLat = latLng.latitude;
                    minLng = latLng.longitude;
                    maxLng = latLng.longitude;
                } else {
                    maxLat = Math.max(maxLat, latLng.latitude);
                    maxLng = Math.max(maxLng, latLng.longitude);

                    minLat = Math.min(minLat, latLng.latitude);
                    minLng = Math.min(minLng, latLng.longitude);
                }
            }

            // Only the two extreme corners are included, which is enough for the builder to span
            // every point.
            builder.include(new LatLng(maxLat, maxLng));
            builder.include(new LatLng(minLat, minLng));

            return builder.build();
        }
    }

    public static SeekBar getTimeBar(VMActivityDRPlayBackTour tour) {
        return tour.mTimebar;
    }

    public static Timer getTimer(VMActivityDRPlayBackTour tour) {
        return tour.mTimer;
    }

    /**
     * Binds the detail value views and applies the watch typeface. onCreate sets typeface before
     * calling this; otherwise null would be applied.
     */
    private void initDetailsView() {
        mTripValue = (AutofitTextView) findViewById(R.id.TripValue);
        mTimeValue = (AutofitTextView) findViewById(R.id.TimeValue);
        mSpendValue = (AutofitTextView) findViewById(R.id.SpendValue);
        mInstantaneousFuelValue = (AutofitTextView) findViewById(R.id.InstantaneousFuelValue);
        mAvgFuelValue = (AutofitTextView) findViewById(R.id.AvgFuelValue);
        mAvgFuelUnit = (AutofitTextView) findViewById(R.id.AvgFuelUnit);
        mInstantaneousFuelUnit = (AutofitTextView) findViewById(R.id.InstantaneousFuelConsumptionUnit);
        mSpeedValue = (AutofitTextView) findViewById(R.id.SpeedValue);
        mTripValue.setTypeface(typeface);
        mTimeValue.setTypeface(typeface);
        mSpendValue.setTypeface(typeface);
        mInstantaneousFuelValue.setTypeface(typeface);
        mAvgFuelValue.setTypeface(typeface);
        mSpeedValue.setTypeface(typeface);
    }

    public static int getTotalTimes(VMActivityDRPlayBackTour tour) {
        return tour.mTotalTimes;
    }

    public static OLTourSample getTourInfo(VMActivityDRPlayBackTour tour) {
        return tour.mTourInfo;
    }

    public static TextView getStatusView(VMActivityDRPlayBackTour tour) {
        return tour.mTvStatus;
    }

    public static OLUuid getVehicleUuid(VMActivityDRPlayBackTour tour) {
        return tour.mVehicleUuid;
    }

    public static int getMultiple(VMActivityDRPlayBackTour tour) {
        return tour.multiple;
    }

    public static SweetAlertDialog getProgressDialog(VMActivityDRPlayBackTour tour) {
        return tour.progressDialog;
    }

    public static TimerTask getTimerTask(VMActivityDRPlayBackTour tour) {
        return tour.timerTask;
    }

    public static void setPlaying(VMActivityDRPlayBackTour tour, boolean playing) {
        tour.isPlay = playing;
    }

    public static void setMultiple(VMActivityDRPlayBackTour tour, int multiple) {
        tour.multiple = multiple;
    }

    public static void toggleDetails(VMActivityDRPlayBackTour tour) {
        tour._goDetail();
    }

    public static void runBuildDate(VMActivityDRPlayBackTour tour) {
        tour.buildDate();
    }

    /**
     * Writes the current second's values into the details panel, each with one decimal in the
     * default locale. Unparsable text shows as 0.0 through the fallback passed to
     * parseLocalizedDouble.
     */
    private void updateUI() {
        if (mFuelSpeendvl != null) {
            mSpendValue.setText(String.format("%.01f", StaticTools.parseLocalizedDouble(mFuelSpeendvl, 0.0)));
        }
        if (mSpeedvl != null) {
            mSpeedValue.setText(String.format("%.01f", StaticTools.parseLocalizedDouble(mSpeedvl, 0.0)));
        }
        if (mAvgFuelvl != null) {
            mAvgFuelValue.setText(String.format("%.01f", StaticTools.parseLocalizedDouble(mAvgFuelvl, 0.0)));
            mAvgFuelUnit.setText(getResources().getString(R.string.unit_l_km_us));
        }
        if (mInstantaneousFuelvl != null) {
            mInstantaneousFuelValue
                    .setText(String.format("%.01f", StaticTools.parseLocalizedDouble(mInstantaneousFuelvl, 0.0)));
            mInstantaneousFuelUnit.setText(getResources().getString(R.string.unit_l_km_us));
        }
        if (mDistancevl != null) {
            // Distance is divided by 1000 for display. For example, "12345" shows as "12.3".
            mTripValue.setText(String.format("%.1f", StaticTools.parseLocalizedDouble(mDistancevl, 0.0) / 1000.0));
        }
        // Clock time at the current progress: begin time plus mProgress seconds, formatted as
        // hours and minutes in the device time zone.
        long dd = mTourInfo.beginTime.getTime() + mProgress * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date(dd);
        mTimeValue.setText(sdf.format(date));
    }

    /**
     * Stops playback ticks. A cancelled Timer accepts no new tasks and a TimerTask can be
     * scheduled only once, so every restart calls initTimer after this.
     */
    public void destroyTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();  // 将原任务从队列中移除
            timerTask = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    goExit();
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Maps an enum code to its display text for the legend. It needs mEnumMonitItemValues, which
     * updateDataContent sets only for enum items. A code with no match shows the first entry's
     * text.
     */
    public String getValueStringByEnumValue(int nValue) {
        int idx = 0;
        for (int i = 0; i < mEnumMonitItemValues.length; i++) {
            if (nValue == mEnumMonitItemValues[i].dataValue.nValue) {
                idx = i;
                break;
            }
        }

        return mEnumMonitItemValues[idx].stringValue;
    }

    /**
     * Sets mIsExit before finishing so ticks and load messages still queued are dropped by the
     * handlers.
     */
    public void goExit() {
        mIsExit = true;
        finish();
    }

    /**
     * Fits the camera to the track with 25 pixels of padding. Before onLoadFinished, and always in
     * synthesis mode, the overlay field is null and the boundary comes from getTrackBoundary;
     * otherwise it comes from the single overlay.
     */
    public void goFirstEntry() {
        if (mMyTrackOverlayMgr == null) {
            LatLngBounds boundary = getTrackBoundary();
            if (boundary != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundary, 25);
                mAmap.moveCamera(cameraUpdate);
            }
        } else {
            LatLngBounds boundary = mMyTrackOverlayMgr.getTrackBoundary();
            if (boundary != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundary, 25);
                mAmap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Builds a fresh task and Timer without scheduling them. The callers schedule right after with
     * period 1000 / multiple.
     */
    public void initTimer() {
        // 初始化定时器任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Stops posting once the end is reached. The timer keeps running until
                // destroyTimer is called.
                if (mProgress < mTotalTimes) {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mTimer = new Timer();
    }

    /**
     * Loads the shape and POI data into mInfoResult, picks the watched item and its sample series,
     * then starts LoadInfoThread. It runs only after the relation in OLMgrDR was opened, either
     * from onCreate or from MySearchCallback.
     */
    public void initView() {
        if (mTourInfo.isSynthesis()) {
            for (int i = 0; i < mTourInfo.mOLUuidLists.size(); i++) {
                OLShapePoints pathPoints = OLMgrCtrl.GetCtrl().mMgrDR
                        .GetTrackShapePointsInRelTours(mTourInfo.mOLUuidLists.get(i));

                // The array is sized from the tour count and allocated on the first pass only, so
                // slot i matches tour i.
                if (mInfoResult.shapePointArray == null) {
                    mInfoResult.shapePointArray = new OLShapePoints[mTourInfo.mOLUuidLists.size()];
                }

                mInfoResult.shapePointArray[i] = pathPoints;
            }
        } else {
            mInfoResult.shapePoints = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTour();
        }

        // Both ends are limitless and neither section is open. The zero min and max values go with
        // the limitless flags.
        OLMonitorItemPartitionParam partitionParam = null;

        partitionParam = new OLMonitorItemPartitionParam();
        partitionParam.isLimitlessMin = true;
        partitionParam.isLimitlessMax = true;
        partitionParam.isMaxOpenSection = false;
        partitionParam.isMinOpenSection = false;

        partitionParam.minValue = new OLMonitorValue();
        partitionParam.minValue.mvk = StaticUtil.OLI_MVK_I;
        partitionParam.minValue.nValue = 0;

        partitionParam.maxValue = new OLMonitorValue();
        partitionParam.maxValue.mvk = StaticUtil.OLI_MVK_I;
        partitionParam.maxValue.nValue = 0;
        // 1052: 车速监测项
        if (mTourInfo.isSynthesis()) {
            for (int i = 0; i < mTourInfo.mOLUuidLists.size(); i++) {
                OLGeoImportantPoi[] pois = OLMgrCtrl.GetCtrl().mMgrDR.ToursGetTrackMatchImportPoisByItemId(1052, partitionParam,
                        mTourInfo.mOLUuidLists.get(i));
                if (mInfoResult.importantPois != null) {
                    // Appends this tour's POIs to those gathered so far. For example, 3 collected
                    // plus 2 new gives a 5-slot array with the new ones at slots 3 and 4.
                    OLGeoImportantPoi[] poisTmp = new OLGeoImportantPoi[mInfoResult.importantPois.length + pois.length];
                    for (int j = 0; j < mInfoResult.importantPois.length; j++) {
                        poisTmp[j] = mInfoResult.importantPois[j];
                    }
                    for (int k = mInfoResult.importantPois.length; k < (mInfoResult.importantPois.length + pois.length); k++) {
                        poisTmp[k] = pois[k - mInfoResult.importantPois.length];
                    }
                    mInfoResult.importantPois = poisTmp;

                } else {
                    mInfoResult.importantPois = pois;
                }
            }
        } else {
            mInfoResult.importantPois = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackMatchImportPoisByItemId(1052, partitionParam);
        }
        // Order matters: updateDataContent needs the ids from buildMonitorItems, and the thread's
        // buildDate needs the arrays updateDataContent allocates.
        buildMonitorItems();
        updateDataContent();
        new LoadInfoThread().start();
    }

    /**
     * Back action of the title bar; it goes through goExit like the hardware back key.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            goExit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULE_MORE_MENU) {
            data.getIntExtra("ReturnIdxKey", 0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_tour_map);
        VehicleMgrApp.mApp.pushActivity(this);

        mIsExit = false;

        mMapView = findViewById(R.id.bmapsView);
        // TextureMapView needs the activity lifecycle forwarded: onCreate here, and onResume,
        // onPause and onDestroy in the matching methods.
        mMapView.onCreate(savedInstanceState);
        mBtnDetails = findViewById(R.id.btn_details);
        mLyDetails = findViewById(R.id.Ly_details);
        mTLyWeights[0] = findViewById(R.id.ly_weight0);
        mTLyWeights[1] = findViewById(R.id.ly_weight1);
        mTLyWeights[2] = findViewById(R.id.ly_weight2);
        mTLyWeights[3] = findViewById(R.id.ly_weight3);
        mTLyWeights[4] = findViewById(R.id.ly_weight4);
        mTLyWeights[5] = findViewById(R.id.ly_weight5);
        tv_unit = findViewById(R.id.tv_unit);
        mTVWeights[0] = findViewById(R.id.tv_weight0);
        mTVWeights[1] = findViewById(R.id.tv_weight1);
        mTVWeights[2] = findViewById(R.id.tv_weight2);
        mTVWeights[3] = findViewById(R.id.tv_weight3);
        mTVWeights[4] = findViewById(R.id.tv_weight4);
        mTVWeights[5] = findViewById(R.id.tv_weight5);

        mTVWeightColoes[0] = findViewById(R.id.tv_weight_color0);
        mTVWeightColoes[1] = findViewById(R.id.tv_weight_color1);
        mTVWeightColoes[2] = findViewById(R.id.tv_weight_color2);
        mTVWeightColoes[3] = findViewById(R.id.tv_weight_color3);
        mTVWeightColoes[4] = findViewById(R.id.tv_weight_color4);
        mTVWeightColoes[5] = findViewById(R.id.tv_weight_color5);
        mMapCapView = findViewById(R.id.MapCapView);
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);
        mMapView.requestFocus();
        mMapView.requestFocusFromTouch();
        // 回放控制按钮
        mPlayBack = (ImageButton) findViewById(R.id.btn_playBack);
        mBtnGoing = findViewById(R.id.btn_going);
        mBtnBack = findViewById(R.id.btn_goBack);
        mTvStatus = findViewById(R.id.tv_status);
        mTimebar = (SeekBar) findViewById(R.id.seekbar);
        mTimeTv = (TextView) findViewById(R.id.Timeinterval);
        mTimebar.setOnSeekBarChangeListener(this);
        mTimeTv.setText("00:00:00");
        mAmap = mMapView.getMap();
        mAmap.setTrafficEnabled(false);
        mAmap.setMyLocationType(1);
        mAmap.setOnMapLoadedListener(this);

        UiSettings mUiSettings = mAmap.getUiSettings();//设置缩放控制是否显示
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);//隐藏比例尺
        mUiSettings.setRotateGesturesEnabled(false); // 禁止地图旋转
        mUiSettings.setTiltGesturesEnabled(false); // 禁止地图放平、倾斜
        if (mIsShowDr) {
            mLyDetails.setVisibility(View.VISIBLE);
        } else {
            mLyDetails.setVisibility(View.GONE);
        }
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // A restored bundle wins over the launching intent, so a recreated activity reloads the
        // same vehicle and tour.
        if (savedInstanceState != null) {
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mTourInfo = savedInstanceState.getParcelable(ReqParamTourInfo);
        } else {
            Intent intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mTourInfo = intent.getParcelableExtra(ReqParamTourInfo);

        }

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;

        typeface = OLMgrCtrl.GetCtrl().getWatchTypeface();

        initDetailsView();

        // Doubles the speed up to ×32. While playing, the timer is rebuilt so the new period
        // applies at once.
        mBtnGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 16 the speed goes to 32 with a 31 ms period from integer division. At 32
                // further presses do nothing.
                if (multiple < 32) {
                    multiple = multiple * 2;
                    mTvStatus.setText("×" + multiple);
                    if (isPlay) {
                        destroyTimer();
                        initTimer();
                        // The first tick fires at once, and the period is the new speed's tick
                        // interval.
                        mTimer.schedule(timerTask, 0, 1000 / multiple);
                    }
                }
            }
        });
        // Halves the speed down to ×1. For example, 4 becomes 2 and the period goes from 250 to
        // 500 ms.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiple > 1) {
                    multiple = multiple / 2;
                    mTvStatus.setText("×" + multiple);
                    if (isPlay) {
                        destroyTimer();
                        initTimer();
                        mTimer.schedule(timerTask, 0, 1000 / multiple);
                    }
                }
            }
        });

        // Play/pause toggle. Pause only stops the timer, so mProgress and the bar keep their
        // place. Play reschedules from that point with the first tick at once.
        mPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlay) {
                    isPlay = false;
                    destroyTimer();
                    getPlayBackButton(VMActivityDRPlayBackTour.this).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                } else {
                    destroyTimer();
                    initTimer();
                    getTimer(VMActivityDRPlayBackTour.this).schedule(timerTask, 0, 1000 / multiple);
                    isPlay = true;
                    getPlayBackButton(VMActivityDRPlayBackTour.this).setImageDrawable(getResources().getDrawable(R.drawable.icon_stop));
                }
            }
        });

        // Landscape always shows the details and hides their toggle. Portrait starts with the
        // panel hidden behind the toggle button. Other orientation values keep the earlier state.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBtnDetails.setVisibility(View.GONE);
            mIsShowDr = true;
            mLyDetails.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBtnDetails.setVisibility(View.VISIBLE);
            mIsShowDr = true;
            mLyDetails.setVisibility(View.GONE);
        }
        // Not cancelable, so the user waits for the load. MyMsgHandler dismisses it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("")
                .setContentText("loading……")
                .showCancelButton(false);
        progressDialog.setCancelable(false);
        mBtnDetails.setOnClickListener(new onClickBtnDetails());
        progressDialog.show();
        mInfoResult = new TourLoadResult();
        // Any relation already open in OLMgrDR is ended first. If opening fails, the tours are
        // downloaded and MySearchCallback retries the open.
        if (mTourInfo.isSynthesis()) {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTours();
            if (OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.ListToArray())) {
                initView();
            } else {
                mMySearchCallback = new MySearchCallback();
                mMgrDR.BeginDownloadTours(mVehicleUuid, mTourInfo.ListToArray(), mTourInfo.ListToArray().length, mMySearchCallback);
            }
        } else {
            OLMgrCtrl.GetCtrl().mMgrDR.EndRelTour();
            if (OLMgrCtrl.GetCtrl().mMgrDR.BeginRelTour(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mTourInfo.tourId)) {
                initView();
            } else {
                mMySearchCallback = new MySearchCallback();
                mMgrDR.BeginDownloadTour(mVehicleUuid, mTourInfo.tourId, mMySearchCallback);
            }
        }

    }

    @Override
    public void onDestroy() {
        progressDialog.dismiss();
        mIsExit = true;
        destroyTimer();
        mMapView.onDestroy();
        mMySearchCallback = null;
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mVehicleUuid = null;
        mTourInfo = null;
        mNaviBar = null;
        mMgrCtrl = null;
        mMgrDR = null;
        progressDialog = null;
    }

    /**
     * Runs on the main thread with the data built in initView. It creates one track overlay per
     * tour in synthesis mode or one for the single tour, then fits the camera and draws the
     * coloured sections and legend.
     */
    public void onLoadFinished(TourLoadResult result) {
        mShapePoints = result.shapePoints;
        mShapePointArray = result.shapePointArray;
        mSpeedMatchPois = result.importantPois;
        if (mTourInfo.isSynthesis()) {
            // In synthesis mode mMyTrackOverlayMgr stays null, and later code uses that null to
            // pick the array path.
            mMyTrackOverlayArrayMgr = new VMOverlayTour[mShapePointArray.length];
            for (int i = 0; i < mShapePointArray.length; i++) {
                VMOverlayTour mMyTrackOverlayMgr = new VMOverlayTour(this, mShapePointArray[i],
                        mAmap);
                mMyTrackOverlayArrayMgr[i] = mMyTrackOverlayMgr;
            }

        } else {
            mMyTrackOverlayMgr = new VMOverlayTour(this, mShapePoints, mAmap);
        }

        goFirstEntry();

        updateMySelfContent();
    }

    /**
     * 地图加载完成回调接口
     */
    @Override
    public void onMapLoaded() {
        // The camera is fitted here as well as in onLoadFinished, since either may happen first.
        // Each call uses whatever track data exists at that moment.
        goFirstEntry();
    }

    /**
     * 截屏回调数据
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * 截屏回调数据
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared on pause and added back in onResume only when the setting asks
        // for it.
        mMapView.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mProgress = progress;
        mTimeTv.setText(StaticTools.secToMinTime(progress));
        if (progress > 0) {
            if (mCarPoints != null) {
                // The percentage is an integer division before it becomes a double. With progress
                // 30 of 120 it is 25, and with 120 slots the index is 119 * 25 * 0.01 = 29.75,
                // truncated to 29. Progress 31 also gives 25, so the index moves in whole-percent
                // steps.
                double dProgress = (progress * 100) / mTotalTimes;
                int indexPoint = (int) (((mCarPoints.length) - 1) * dProgress * 0.01);
                OLMonitorValueSample point = mCarPoints[indexPoint];
                if (point != null) {
                    // At the last slot the tour's recorded end position is preferred when present,
                    // so the marker ends where the tour ended.
                    if (indexPoint == (mCarPoints.length - 1)) {
                        if (mTourInfo.endPos != null) {
                            mCurrentOLShapePoint = mTourInfo.endPos;
                        } else {
                            mCurrentOLShapePoint = point.point;
                        }
                    } else {
                        mCurrentOLShapePoint = point.point;
                    }
                }
            }

            // Same whole-percent index as the car point, applied to each detail series in turn.
            int indexSpeed = (int) (((mSpeeds.length) - 1) * ((progress * 100) / mTotalTimes) * 0.01);
            if (mSpeeds != null && mSpeeds[indexSpeed] != null) {
                mSpeedvl = "" + mSpeeds[indexSpeed].nValue;
            }

            int indexAvgFuel = (int) (((mAvgFuels.length) - 1) * ((progress * 100) / mTotalTimes) * 0.01);
            if (mAvgFuels != null && mAvgFuels[indexAvgFuel] != null) {
                mAvgFuelvl = "" + mAvgFuels[indexAvgFuel].dValue;
            }
            int indexInsFuel = (int) (((mInstantaneousFuels.length) - 1) * ((progress * 100) / mTotalTimes) * 0.01);
            if (mInstantaneousFuels != null && mInstantaneousFuels[indexInsFuel] != null) {
                mInstantaneousFuelvl = "" + mInstantaneousFuels[indexInsFuel].dValue;
            }

            int indexDistance = (int) (((mDistances.length) - 1) * ((progress * 100) / mTotalTimes) * 0.01);
            if (mDistances != null && mDistances[indexDistance] != null) {
                mDistancevl = "" + mDistances[indexDistance].nValue;
            }
            int indexFuelSpeeds = (int) (((mFuelSpeends.length) - 1) * ((progress * 100) / mTotalTimes) * 0.01);
            if (mFuelSpeends != null && mFuelSpeends[indexFuelSpeeds] != null) {
                mFuelSpeendvl = "" + mFuelSpeends[indexFuelSpeeds].dValue;
            }
            reFreshUi();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqParamTourInfo, mTourInfo);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Moves the car marker, then rewrites the details. In synthesis mode the marker always goes on
     * the first tour's overlay, whichever tour the point belongs to.
     */
    public void reFreshUi() {
        if (mTourInfo.isSynthesis()) {
            if (mCurrentOLShapePoint != null) {
                mMyTrackOverlayArrayMgr[0].updateCarOverlayByTime(mAmap, mCurrentOLShapePoint);
            }
        } else {
            if (mCurrentOLShapePoint != null) {
                mMyTrackOverlayMgr.updateCarOverlayByTime(mAmap, mCurrentOLShapePoint);
            }
        }
        updateUI();

    }

    /**
     * Resolves the watched item and its enum texts, sets the timeline length and fetches the
     * sample series used by buildDate. Series whose title is not found stay null, and their detail
     * views are then left unchanged.
     */
    public void updateDataContent() {
        int curSelIdx = 0;
        for (; curSelIdx < mMonitorItemIds.length; curSelIdx++) {
            if (mMonitorItemIds[curSelIdx] == mCurWatchItem) {
                break;
            }
        }

        // 未找到当前监测项时按第一项处理，只有列表为空时才返回
        if (mMonitorItemIds.length == 0) {
            return;
        }

        mWatchMonitorItem = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mCurWatchItem);

        // valueMVK 1: 枚举类型
        if (mWatchMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum) {
            mEnumMonitItemValues = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemsInEnumById(mCurWatchItem);
        } else {
            mEnumMonitItemValues = null;
        }
        // The seek bar runs in whole seconds. For example, 300 idling plus 900 driving seconds
        // gives a maximum of 1200.
        mTotalTimes = mTourInfo.idlingTime + mTourInfo.driveTime;
        mTimebar.setMax(mTotalTimes);
        // 监测项 3: 车辆位置
        mCarPointSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(3, 5);
        mCarPoints = new OLMonitorValueSample[mTotalTimes];

        // Series are chosen by matching the item titles exactly, so each series depends on the
        // exact title strings the items carry.
        for (int i = 0; i < mMonitorItemTitles.length; i++) {
            if (mMonitorItemTitles[i].equals("行驶里程")) {
                mDistanceSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[i], 5);
            } else if (mMonitorItemTitles[i].equals("总燃油花费")) {
                mFuelSpeendSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[i], 5);
            } else if (mMonitorItemTitles[i].equals("行车瞬时油耗")) {
                mInstantaneousFuelSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[i], 5);
                // The average-fuel view reuses this series unless the average item is matched
                // later in the list. Whichever of the two comes last in mMonitorItemTitles decides
                // mAvgFuelSamples.
                mAvgFuelSamples = mInstantaneousFuelSamples;
            } else if (mMonitorItemTitles[i].equals("平均油耗")) {
                mAvgFuelSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[i], 5);
            } else if (mMonitorItemTitles[i].equals("车速")) {
                mSpeedSamples = OLMgrCtrl.GetCtrl().mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds[i], 5);
            }

        }

    }

    /**
     * Colours the track by the watched item's partition sections and fills the legend rows. It
     * also adds speed POIs when the watched item is 1052. paramArray comes from the whole open
     * relation and drives the legend even in synthesis mode.
     */
    public void updateMySelfContent() {
        OLMgrDR mgrCtrl = OLMgrCtrl.GetCtrl().mMgrDR;
        OLMonitorItemPartitionParam[] paramArray = mgrCtrl.GetEstimatePartionParamsInRelTourByItemId(mCurWatchItem, 4);
        // Clears any extra overlays before the sections are redrawn. The POIs are added back at
        // the end when the speed item is watched.
        if (mMyTrackOverlayMgr == null) {
            for (int i = 0; i < mMyTrackOverlayArrayMgr.length; i++) {
                mMyTrackOverlayArrayMgr[i].updateExOverlays(null, mAmap);
            }

        } else {
            mMyTrackOverlayMgr.updateExOverlays(null, mAmap);
        }
        // Starts empty so the synthesis loop can append, and so a run with no tours leads to the
        // no-track legend.
        OLGeoWeightSection[] weightSections = new OLGeoWeightSection[0];
        if (mTourInfo.isSynthesis()) {
            int dr_tour_count = mTourInfo.mOLUuidLists.size();
            OLUuid dr_tours[] = mTourInfo.ListToArray();
            for (int i = 0; i < dr_tour_count; i++) {
                // Each tour gets its own partition params and sections, drawn on that tour's
                // overlay. The combined array is used only to decide the legend below.
                OLMonitorItemPartitionParam[] paramArray1 = mgrCtrl.GetEstimatePartionParamsInRelToursByItemId(mCurWatchItem, 4, dr_tours[i]);
                OLGeoWeightSection[] sections = mgrCtrl.ToursGetTrackWeightSectionsByItemId(mCurWatchItem, paramArray1, dr_tours[i]);
                OLGeoWeightSection[] weightSections1 = new OLGeoWeightSection[weightSections.length + sections.length];
                for (int j = 0; j < weightSections.length; j++) {
                    weightSections1[j] = weightSections[j];
                }
                for (int j = weightSections.length; j < (weightSections.length + sections.length); j++) {
                    weightSections1[j] = sections[j - weightSections.length];
                }

                // The two flags mark the first and last tour, so a single tour gets true, true and
                // the middle tours get false, false.
                if (i == 0) {
                    if (i == (dr_tour_count - 1)) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(sections, mAmap, true, true);
                    } else {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(sections, mAmap, true, false);
                    }


                } else {
                    if (i == (dr_tour_count - 1)) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(sections, mAmap, false, true);
                    } else {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(sections, mAmap, false, false);
                    }


                }

                weightSections = weightSections1;

            }
        } else {
            weightSections = mgrCtrl.GetTrackWeightSectionsByItemId(mCurWatchItem, paramArray);
            mMyTrackOverlayMgr.updateOverlays(weightSections, mAmap, true, true);
        }


        // No sections at all shows just row 0 with the no-track text, whatever the params are.
        if (weightSections == null || weightSections.length == 0) {
            mTLyWeights[0].setVisibility(View.VISIBLE);
            mTLyWeights[1].setVisibility(View.GONE);
            mTLyWeights[2].setVisibility(View.GONE);
            mTLyWeights[3].setVisibility(View.GONE);
            mTLyWeights[4].setVisibility(View.GONE);
            mTLyWeights[5].setVisibility(View.GONE);

            mTVWeights[0].setText(R.string.VMDRTourNoTrack);
        } else {

            // The unit label is written only for a nonempty unit; otherwise it keeps its current
            // text.
            if (mWatchMonitorItem.unit != null && mWatchMonitorItem.unit.length() > 0) {
                tv_unit.setText(mWatchMonitorItem.unit);
            }

            // valueMVK: 0 整数, 1 枚举, 3 浮点
            switch (paramArray.length) {
                case 0: {
                    mTLyWeights[0].setVisibility(View.VISIBLE);
                    mTLyWeights[1].setVisibility(View.GONE);
                    mTLyWeights[2].setVisibility(View.GONE);
                    mTLyWeights[3].setVisibility(View.GONE);
                    mTLyWeights[4].setVisibility(View.GONE);
                    mTLyWeights[5].setVisibility(View.GONE);

                    mTVWeights[0].setText(R.string.VMDRTourNoTrack);
                }
                break;
                // A single param is labelled by its minimum value only.
                case 1: {
                    mTLyWeights[0].setVisibility(View.VISIBLE);
                    mTLyWeights[1].setVisibility(View.GONE);
                    mTLyWeights[2].setVisibility(View.GONE);
                    mTLyWeights[3].setVisibility(View.GONE);
                    mTLyWeights[4].setVisibility(View.GONE);
                    mTLyWeights[5].setVisibility(View.GONE);


                    mTVWeightColoes[0].setVisibility(View.VISIBLE);
                    mTVWeightColoes[1].setVisibility(View.GONE);
                    mTVWeightColoes[2].setVisibility(View.GONE);
                    mTVWeightColoes[3].setVisibility(View.GONE);
                    mTVWeightColoes[4].setVisibility(View.GONE);
                    mTVWeightColoes[5].setVisibility(View.GONE);

                    OLMonitorItemPartitionParam param = paramArray[0];
                    switch (mWatchMonitorItem.valueMVK) {
                        case StaticUtil.OLI_MVK_Enum:
                            mTVWeights[0].setText(getValueStringByEnumValue(param.minValue.nValue));
                            break;
                        case StaticUtil.OLI_MVK_I: {
                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                mTVWeights[0].setText(String.format("%s %d",
                                        StaticTools.getString(this, R.string.ComSmaller),
                                        param.minValue.nValue));
                            } else {
                                mTVWeights[0].setText(String.format("%d", param.minValue.nValue));
                            }

                        }
                        break;
                        case StaticUtil.OLI_MVK_D: {
                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                mTVWeights[0].setText(String.format("%s", getDoubleValueString(param.minValue.dValue)));
                            } else {
                                mTVWeights[0].setText(String.format("%s", getDoubleValueString(param.minValue.dValue)));
                            }
                        }

                        break;

                    }
                }
                break;
                // Two params show the first param's maximum as the smaller bound and the second's
                // minimum as the larger bound. Enum items show both minimum codes instead.
                case 2: {
                    mTLyWeights[0].setVisibility(View.VISIBLE);
                    mTLyWeights[1].setVisibility(View.VISIBLE);
                    mTLyWeights[2].setVisibility(View.GONE);
                    mTLyWeights[3].setVisibility(View.GONE);
                    mTLyWeights[4].setVisibility(View.GONE);
                    mTLyWeights[5].setVisibility(View.GONE);

                    mTVWeightColoes[0].setVisibility(View.VISIBLE);
                    mTVWeightColoes[1].setVisibility(View.VISIBLE);
                    mTVWeightColoes[2].setVisibility(View.GONE);
                    mTVWeightColoes[3].setVisibility(View.GONE);
                    mTVWeightColoes[4].setVisibility(View.GONE);
                    mTVWeightColoes[5].setVisibility(View.GONE);

                    OLMonitorItemPartitionParam param0 = paramArray[0];
                    OLMonitorItemPartitionParam param1 = paramArray[1];
                    switch (mWatchMonitorItem.valueMVK) {
                        case StaticUtil.OLI_MVK_Enum:
                            mTVWeights[0].setText(getValueStringByEnumValue(param0.minValue.nValue));
                            mTVWeights[1].setText(getValueStringByEnumValue(param1.minValue.nValue));
                            break;
                        case StaticUtil.OLI_MVK_I: {
                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                mTVWeights[0].setText(String.format("%s %d",
                                        StaticTools.getString(this, R.string.ComSmaller),
                                        param0.maxValue.nValue));

                                mTVWeights[1].setText(String.format("%s %d",
                                        StaticTools.getString(this, R.string.ComLarger),
                                        param1.minValue.nValue));
                            } else {
                                mTVWeights[0].setText(String.format("%s %d",
                                        StaticTools.getString(this, R.string.ComSmaller),
                                        param0.maxValue.nValue));

                                mTVWeights[1].setText(String.format("%s %d",
                                        StaticTools.getString(this, R.string.ComLarger),
                                        param1.minValue.nValue));
                            }

                        }
                        break;
                        case StaticUtil.OLI_MVK_D: {

                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                mTVWeights[0].setText(String.format("%s %s",
                                        StaticTools.getString(this, R.string.ComSmaller),
                                        getDoubleValueString(param0.maxValue.dValue)));

                                mTVWeights[1].setText(String.format("%s %s",
                                        StaticTools.getString(this, R.string.ComLarger),
                                        getDoubleValueString(param1.minValue.dValue)));
                            } else {
                                mTVWeights[0].setText(String.format("%s %s",
                                        StaticTools.getString(this, R.string.ComSmaller),
                                        getDoubleValueString(param0.maxValue.dValue)));

                                mTVWeights[1].setText(String.format("%s %s",
                                        StaticTools.getString(this, R.string.ComLarger),
                                        getDoubleValueString(param1.minValue.dValue)));
                            }

                        }

                        break;

                    }
                }
                break;
                // Handles three to six params. Rows 0 to 2 are always shown, and rows 3 to 5
                // follow the exact count.
                default: {
                    mTLyWeights[0].setVisibility(View.VISIBLE);
                    mTLyWeights[1].setVisibility(View.VISIBLE);
                    mTLyWeights[2].setVisibility(View.VISIBLE);

                    mTVWeightColoes[0].setVisibility(View.VISIBLE);
                    mTVWeightColoes[1].setVisibility(View.VISIBLE);
                    mTVWeightColoes[2].setVisibility(View.VISIBLE);


                    if (paramArray.length == 4) {
                        mTLyWeights[3].setVisibility(View.VISIBLE);
                        mTLyWeights[4].setVisibility(View.GONE);
                        mTLyWeights[5].setVisibility(View.GONE);

                        mTVWeightColoes[3].setVisibility(View.VISIBLE);
                        mTVWeightColoes[4].setVisibility(View.GONE);
                        mTVWeightColoes[5].setVisibility(View.GONE);
                    } else if (paramArray.length == 5) {
                        mTLyWeights[3].setVisibility(View.VISIBLE);
                        mTLyWeights[4].setVisibility(View.VISIBLE);
                        mTLyWeights[5].setVisibility(View.GONE);
                        mTVWeightColoes[3].setVisibility(View.VISIBLE);
                        mTVWeightColoes[4].setVisibility(View.VISIBLE);
                        mTVWeightColoes[5].setVisibility(View.GONE);
                    } else if (paramArray.length == 6) {
                        mTLyWeights[3].setVisibility(View.VISIBLE);
                        mTLyWeights[4].setVisibility(View.VISIBLE);
                        mTLyWeights[5].setVisibility(View.VISIBLE);
                        mTVWeightColoes[3].setVisibility(View.VISIBLE);
                        mTVWeightColoes[4].setVisibility(View.VISIBLE);
                        mTVWeightColoes[5].setVisibility(View.VISIBLE);
                    } else {
                        mTLyWeights[3].setVisibility(View.GONE);
                        mTLyWeights[4].setVisibility(View.GONE);
                        mTLyWeights[5].setVisibility(View.GONE);

                        mTVWeightColoes[3].setVisibility(View.GONE);
                        mTVWeightColoes[4].setVisibility(View.GONE);
                        mTVWeightColoes[5].setVisibility(View.GONE);
                    }

                    // Each row's text follows the value kind: enum codes map to their texts,
                    // integers print with %d, and doubles go through getDoubleValueString.
                    switch (mWatchMonitorItem.valueMVK) {
                        case StaticUtil.OLI_MVK_Enum: {
                            for (int i = 0; i < paramArray.length; i++) {
                                OLMonitorItemPartitionParam param = paramArray[i];
                                String strShow = getValueStringByEnumValue(param.minValue.nValue);
                                mTVWeights[i].setText(strShow);
                            }
                        }
                        break;
                        case StaticUtil.OLI_MVK_I: {
                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                for (int i = 0; i < paramArray.length; i++) {
                                    OLMonitorItemPartitionParam param = paramArray[i];
                                    // For example, with three integer params and no unit, the rows
                                    // read "smaller max0", "min1 ~ max1" and "larger min2". Only
                                    // the first and last rows carry the comparison words.
                                    if (i == 0) {
                                        mTVWeights[i].setText(String.format("%s %d",
                                                StaticTools.getString(this, R.string.ComSmaller),
                                                param.maxValue.nValue));
                                    } else if (i == paramArray.length - 1) {
                                        mTVWeights[i].setText(String.format("%s %d",
                                                StaticTools.getString(this, R.string.ComLarger),
                                                param.minValue.nValue));
                                    } else {
                                        int a = param.minValue.nValue;
                                        int b = param.maxValue.nValue;
                                        mTVWeights[i].setText(String.format("%d ~ %d", a, b));
                                    }

                                }
                            } else {
                                for (int i = 0; i < paramArray.length; i++) {
                                    OLMonitorItemPartitionParam param = paramArray[i];
                                    if (i == 0) {
                                        mTVWeights[i].setText(String.format("%s %d",
                                                StaticTools.getString(this, R.string.ComSmaller),
                                                param.maxValue.nValue));
                                    } else if (i == paramArray.length - 1) {
                                        mTVWeights[i].setText(String.format("%s %d",
                                                StaticTools.getString(this, R.string.ComLarger),
                                                param.minValue.nValue));
                                    } else {
                                        int a = param.minValue.nValue;
                                        int b = param.maxValue.nValue;
                                        // With a unit, middle rows put the unit after the lower
                                        // bound, as in "10km ~ 20" when the unit text is "km".
                                        mTVWeights[i]
                                                .setText(String.format("%d%s ~ %d", a, mWatchMonitorItem.unit, b));
                                    }

                                }
                            }
                        }
                        break;
                        case StaticUtil.OLI_MVK_D: {
                            if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                for (int i = 0; i < paramArray.length; i++) {
                                    OLMonitorItemPartitionParam param = paramArray[i];
                                    if (i == 0) {
                                        mTVWeights[i].setText(String.format("%s %s",
                                                StaticTools.getString(this, R.string.ComSmaller),
                                                getDoubleValueString(param.maxValue.dValue)));
                                    } else if (i == paramArray.length - 1) {
                                        mTVWeights[i].setText(String.format("%s %s",
                                                StaticTools.getString(this, R.string.ComLarger),
                                                getDoubleValueString(param.minValue.dValue)));
                                    } else {
                                        double a = param.minValue.dValue;
                                        double b = param.maxValue.dValue;
                                        mTVWeights[i].setText(String.format("%s ~ %s", getDoubleValueString(a),
                                                getDoubleValueString(b)));
                                    }

                                }
                            } else {
                                for (int i = 0; i < paramArray.length; i++) {
                                    OLMonitorItemPartitionParam param = paramArray[i];
                                    if (i == 0) {
                                        mTVWeights[i].setText(String.format("%s %s",
                                                StaticTools.getString(this, R.string.ComSmaller),
                                                getDoubleValueString(param.maxValue.dValue)));
                                    } else if (i == paramArray.length - 1) {
                                        mTVWeights[i].setText(String.format("%s %s",
                                                StaticTools.getString(this, R.string.ComLarger),
                                                getDoubleValueString(param.minValue.dValue)));
                                    } else {
                                        double a = param.minValue.dValue;
                                        double b = param.maxValue.dValue;
                                        mTVWeights[i].setText(String.format("%s~%s", getDoubleValueString(a),
                                                getDoubleValueString(b)));
                                    }

                                }
                            }
                        }
                        break;

                    }
                }
                break;
            }


        }

        // 1052: 车速监测项
        if (mMyTrackOverlayMgr == null) {
            for (int i = 0; i < mMyTrackOverlayArrayMgr.length; i++) {
                if (1052 == mCurWatchItem) {
                    mMyTrackOverlayArrayMgr[i].updateExOverlays(mSpeedMatchPois, mAmap);
                }
            }

        } else {
            if (1052 == mCurWatchItem) {
                mMyTrackOverlayMgr.updateExOverlays(mSpeedMatchPois, mAmap);
            }

        }

    }

    /**
     * Toggles the details panel from the details button, shown only in portrait.
     */
    public class onClickBtnDetails implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            toggleDetails(VMActivityDRPlayBackTour.this);
        }
    }

    /**
     * Runs buildDate off the main thread, since its nested scans grow with tour length times
     * sample count. It always posts the result, even when buildDate threw, so the progress dialog
     * is always dismissed.
     */
    public class LoadInfoThread extends Thread {
        public LoadInfoThread() {
            super();
        }

        @Override
        public void run() {
            super.run();

            try {

                runBuildDate(VMActivityDRPlayBackTour.this);

            } catch (Exception e) {
                Log.e("test", "updateDataContent " + e.getMessage().toString());
            }

            // obtainMessage targets mMsgHandler, so sendToTarget delivers onLoadFinished on the
            // main thread.
            Message msg = mMsgHandler.obtainMessage(MSG_DEL_SAMPLE_SUC, null);
            msg.obj = getInfoResult(VMActivityDRPlayBackTour.this);
            msg.sendToTarget();
        }
    }

    /**
     * Static with a weak reference, so a pending message does not keep a finished activity alive.
     * Messages are ignored once the activity is gone or exiting.
     */
    public static class MyMsgHandler extends Handler {
        public WeakReference<VMActivityDRPlayBackTour> activityRef;

        public MyMsgHandler(VMActivityDRPlayBackTour activity) {
            this.activityRef = new WeakReference<VMActivityDRPlayBackTour>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VMActivityDRPlayBackTour activity = activityRef.get();
            // Covers a load that finishes after back was pressed, when the views may already be
            // released.
            if (activity == null || isExit(activity)) {
                return;
            }
            switch (msg.what) {
                case MSG_DEL_SAMPLE_SUC:
                    getProgressDialog(activity).cancel();
                    getProgressDialog(activity).dismiss();
                    activity.onLoadFinished((VMActivityDRPlayBackTour.TourLoadResult) msg.obj);
                default:
                    break;
            }
        }
    }

    /**
     * Carries the loaded data to onLoadFinished. Only shapePointArray is filled for a synthesis
     * and only shapePoints for a single tour; importantPois is filled in both cases.
     */
    public static class TourLoadResult {
        public OLShapePoints shapePoints;
        public OLShapePoints[] shapePointArray;
        public OLGeoImportantPoi[] importantPois;
    }

    /**
     * Called when the download started in onCreate completes. It retries opening the relation and
     * builds the view on success. If the retry fails no view is built and the dialog stays shown.
     */
    public class MySearchCallback implements IOLSearchDelegate {
        @Override
        public void OnSearchFinished(int arg0) {
            if (getTourInfo(VMActivityDRPlayBackTour.this).isSynthesis()) {
                // The retry uses mVehicleUuid from the inputs, while onCreate opens with the
                // vehicle currently selected in mMgrUser.
                if (getMgrDR(VMActivityDRPlayBackTour.this).BeginRelTours(getVehicleUuid(VMActivityDRPlayBackTour.this), getTourInfo(VMActivityDRPlayBackTour.this).ListToArray())) {
                    initView();
                }
            } else {
                if (getMgrDR(VMActivityDRPlayBackTour.this).BeginRelTour(getVehicleUuid(VMActivityDRPlayBackTour.this), getTourInfo(VMActivityDRPlayBackTour.this).tourId)) {
                    initView();
                }

            }
        }

        @Override
        public void OnSearchPicUpdate(int arg0, boolean arg1) {
        }

    }

}
