/*
 * Draws the track of one tour, or of several tours combined, on an AMap map coloured by the values
 * of one monitored item, with a legend of up to six value ranges. The constructor stores either
 * one point set or an array of them, and mTourSample.isSynthesis() decides which one is read and
 * whether onCreate builds one VMOverlayTour or one per tour. onCreate must run first: it binds the
 * map and legend views, builds the overlays and wires the playback and re-centre buttons. The
 * map-loaded callback then fits the camera to the track bounds. updateMySelfContent asks OLMgrDR
 * for partition params and weighted sections, hands the sections to the overlays, fills the legend
 * rows from the params by the item's value kind, and adds extra POIs for one item id.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TimingLogger;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.Locale;

/**
 * mTourSample, mCurWatchItem, mWatchMonitorItem, mActivity and getValueStringByEnumValue are not
 * declared here, so they come from the superclass. Implementing OnMapLoadedListener lets onCreate
 * register this page, so the first camera fit waits for the map to finish loading.
 */
public class VMPageDRTourItemAnalyseMap extends VMPageDRTourItemAnalyse implements AMap.OnMapLoadedListener {
    /**
     * Its onCreate, onResume, onPause and onDestroy are driven from the page methods of the same
     * name, and onCreate takes the AMap instance from it.
     */
    private TextureMapView mMapView;
    public ImageView mMapCapView;

    /**
     * Each TimingLogger is created around one step and dumped right after it under the "timing"
     * tag. Android's TimingLogger writes only when that tag is enabled for verbose logging.
     */
    private TimingLogger GetEstimatePartionParamsInRelTour;
    private TimingLogger mMyTrackOverlayTiming;
    private TimingLogger mupdateOverlaysTiming;
    private TimingLogger sectionsTiming;

    /**
     * Single-tour form: only mShapePoints is set, so the sample must answer false to
     * isSynthesis(), because every synthesis branch reads mShapePointArray instead. The
     * OLTourSample named aActivity is passed straight to the superclass.
     */
    public VMPageDRTourItemAnalyseMap(OLTourSample aActivity, int aCurWatchItem,OLShapePoints aShapePoints,OLGeoImportantPoi[] aSpeedMatchPois ) {
        super(aActivity, aCurWatchItem);
        mShapePoints=aShapePoints;
        mSpeedMatchPois=aSpeedMatchPois;

    }

    /**
     * Multi-tour form: one point set per tour, and the sample must answer true to isSynthesis().
     * The array order must match mTourSample's uuid list, because updateMySelfContent pairs
     * overlay i with uuid i.
     */
    public VMPageDRTourItemAnalyseMap(OLTourSample aActivity, int aCurWatchItem,OLShapePoints[] aShapePointArray,OLGeoImportantPoi[] aSpeedMatchPois ) {
        super(aActivity, aCurWatchItem);
        mShapePointArray=aShapePointArray;
        mSpeedMatchPois=aSpeedMatchPois;
    }


    private ImageButton mPlayBack;
    private ImageButton mBtnZoomGoTrack;
    /**
     * Six legend rows, where slot i is row i. onCreate fills every slot from the layout, and
     * updateMySelfContent shows rows only up to the number of partition params.
     */
    private LinearLayout[] mTLyWeights = {null, null, null, null, null, null};
    private TextView[] mTVWeights = {null, null, null, null, null, null};
    /**
     * updateMySelfContent only switches the visibility of these views, in step with the legend row
     * of the same index.
     */
    private TextView[] mTVWeightColoes = {null, null, null, null, null, null};
    private TextView tv_unit;


    /**
     * The constructor sets exactly one of mShapePoints and mShapePointArray, and the other stays
     * null.
     */
    private OLShapePoints mShapePoints=null;
    private OLShapePoints[] mShapePointArray=null;



    /**
     * Drawn through updateExOverlays at the end of updateMySelfContent, and only for watch item
     * 1052.
     */
    private OLGeoImportantPoi[] mSpeedMatchPois=null;

    // 轨迹覆盖物管理对象
    private VMOverlayTour mMyTrackOverlayMgr = null;
    /**
     * In synthesis mode there is one overlay per entry of mShapePointArray, and this stays null
     * otherwise. In single mode mMyTrackOverlayMgr is set instead, so after onCreate the code
     * tells the modes apart by testing mMyTrackOverlayMgr for null.
     */
    private VMOverlayTour[] mMyTrackOverlayArrayMgr = null;

    /**
     * Set in onCreate and null before it. goFirstEntry and both buttons move the camera through
     * it.
     */
    public AMap mAmap;

    /**
     * Returns null in synthesis mode and before onCreate; the zoom button uses that null to choose
     * where the bounds come from.
     */
    public static VMOverlayTour getMyTrackOverlayMgr(VMPageDRTourItemAnalyseMap aActivity) {
        return aActivity.mMyTrackOverlayMgr;
    }



    /**
     * Registered in onCreate through setOnMapLoadedListener, so the first camera fit runs here and
     * not during onCreate.
     */
    @Override
    public void onMapLoaded() {
        goFirstEntry();
    }

    /**
     * Formats a value with only as many decimals as its first three fractional digits need. The
     * digits are rounded, not truncated, for the test, e.g. 12.5 -> 500 -> "12.5", 3.25 -> 250 ->
     * "3.25", 7.0 -> "7". The default locale may print a comma as the decimal separator.
     */
    private String getDoubleValueString(double aValue) {
        // The integer part and the fraction keep the sign of aValue. For example, -2.5 gives tiInt
        // -2 and tiFrac -500; tenths is then -5, still non-zero, so "%.1f" prints "-2.5".
        int tiInt = (int) aValue;
        double tdDouble = (aValue - (double) tiInt) * 1000.0;
        // Rounding can carry into the integer. For example, 1.9996 gives 999.6, which rounds to
        // 1000, so tenths is 10 with zero lower digits and "%.1f" prints "2.0".
        int tiFrac = (int) Math.round(tdDouble);
        int tiTenths = tiFrac / 100;
        int tiHundredths = (tiFrac % 100) / 10;
        int tiThousandths = tiFrac % 10;

        String tsRet;
        // Digits are tested from finest to coarsest, so the first non-zero one sets the number of
        // decimals. When all three are zero, as for 0.0004 (tiFrac 0), only tiInt is printed, here
        // "0".
        if (0 != tiThousandths)
            tsRet = String.format(Locale.getDefault(), "%.3f", aValue);
        else if (0 != tiHundredths)
            tsRet = String.format(Locale.getDefault(), "%.2f", aValue);
        else if (0 != tiTenths)
            tsRet = String.format(Locale.getDefault(), "%.1f", aValue);
        else
            tsRet = String.format(Locale.getDefault(), "%d", tiInt);
        return tsRet;
    }

    // 获取当前轨迹的边界矩形范围
    private LatLngBounds getTrackBoundary() {
        // In synthesis mode the points of all tours are merged into a fresh list so the bounds
        // cover every tour, and mShapePointArray must then be non-null. Otherwise the single
        // tour's points are used as they are.
        OLShapePoints tShapePoints = new OLShapePoints();
        if (mTourSample.isSynthesis()) {
            for (int i = 0; i < mShapePointArray.length; i++) {
                tShapePoints.addPoints(mShapePointArray[i].points);
            }
        } else {
            tShapePoints = mShapePoints;
        }



        // A missing or empty point list yields null; callers then leave the camera where it is, or
        // the zoom button shows its toast.
        if (tShapePoints == null || tShapePoints.points == null || tShapePoints.points.length == 0)
            return null;

        LatLngBounds.Builder tBoundsBuilder = new LatLngBounds.Builder();


        double tdMaxLatitude = 0.0;
        double tdMaxLongitude = 0.0;
        double tdMinLatitude = 0.0;
        double tdMinLongitude = 0.0;
        for (int i = 0; i < tShapePoints.points.length; ++i) {
            OLShapePoint tShapePoint = tShapePoints.points[i];
            // Points hold coordinates as integers scaled by 100000, with y as latitude and x as
            // longitude; for example, y 3123456 becomes 31.23456.
            LatLng latLng = new LatLng(tShapePoint.y / 100000.0, tShapePoint.x / 100000.0);
            // The first point seeds both min and max so the 0.0 initial values never enter the
            // bounds. An empty array has returned null above.
            if (i == 0) {
                tdMaxLatitude = latLng.latitude;
                tdMaxLongitude = latLng.longitude;
                tdMinLatitude = latLng.latitude;
                tdMinLongitude = latLng.longitude;
            } else {
                tdMaxLatitude = Math.max(tdMaxLatitude, latLng.latitude);
                tdMaxLongitude = Math.max(tdMaxLongitude, latLng.longitude);
                tdMinLatitude = Math.min(tdMinLatitude, latLng.latitude);
                tdMinLongitude = Math.min(tdMinLongitude, latLng.longitude);
            }
        }
        // The builder is given only the two corners made from the extremes found above, so it sees
        // two points however long the track is.
        tBoundsBuilder.include(new LatLng(tdMaxLatitude, tdMaxLongitude));
        tBoundsBuilder.include(new LatLng(tdMinLatitude, tdMinLongitude));
        return tBoundsBuilder.build();
    }

    // 将地图镜头移动到轨迹的边界范围
    public void goFirstEntry() {


        // A null single-tour overlay means synthesis mode, so the merged bounds from
        // getTrackBoundary are used; otherwise the overlay's own bounds are used. Padding is 25 px
        // on each side, and null bounds leave the camera unchanged.
        if (mMyTrackOverlayMgr == null) {
            LatLngBounds tRect = this.getTrackBoundary();
            if (tRect != null) {
                // 将轨迹地图漫游到轨迹的边界处
                CameraUpdate tLU = CameraUpdateFactory.newLatLngBounds(tRect, 25);
                mAmap.moveCamera(tLU);
            } // end if
        } else {
            LatLngBounds tRect = mMyTrackOverlayMgr.getTrackBoundary();
            if (tRect != null) {
                // 将轨迹地图漫游到轨迹的边界处
                CameraUpdate tLU = CameraUpdateFactory.newLatLngBounds(tRect, 25);
                mAmap.moveCamera(tLU);
            } // end if
        } // end if
    }

    /**
     * Recomputes the bounds from the stored points on every call; the zoom button uses it.
     */
    public static LatLngBounds getTrackBoundaryFor(VMPageDRTourItemAnalyseMap aSelf) {
        return aSelf.getTrackBoundary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(View aBaseView, Activity aActivity) {
        // The intent extras serve as the saved state for the map view's onCreate, which has to run
        // before getMap is used below.
        mMapView = aBaseView.findViewById(R.id.bmapsView);
        Bundle bundle = aActivity.getIntent().getExtras();
        mMapView.onCreate(bundle);

        mTLyWeights[0] = aBaseView.findViewById(R.id.ly_weight0);
        mTLyWeights[1] = aBaseView.findViewById(R.id.ly_weight1);
        mTLyWeights[2] = aBaseView.findViewById(R.id.ly_weight2);
        mTLyWeights[3] = aBaseView.findViewById(R.id.ly_weight3);
        mTLyWeights[4] = aBaseView.findViewById(R.id.ly_weight4);
        mTLyWeights[5] = aBaseView.findViewById(R.id.ly_weight5);

        tv_unit = aBaseView.findViewById(R.id.tv_unit);

        mTVWeights[0] = aBaseView.findViewById(R.id.tv_weight0);
        mTVWeights[1] = aBaseView.findViewById(R.id.tv_weight1);
        mTVWeights[2] = aBaseView.findViewById(R.id.tv_weight2);
        mTVWeights[3] = aBaseView.findViewById(R.id.tv_weight3);
        mTVWeights[4] = aBaseView.findViewById(R.id.tv_weight4);
        mTVWeights[5] = aBaseView.findViewById(R.id.tv_weight5);

        mTVWeightColoes[0] = aBaseView.findViewById(R.id.tv_weight_color0);
        mTVWeightColoes[1] = aBaseView.findViewById(R.id.tv_weight_color1);
        mTVWeightColoes[2] = aBaseView.findViewById(R.id.tv_weight_color2);
        mTVWeightColoes[3] = aBaseView.findViewById(R.id.tv_weight_color3);
        mTVWeightColoes[4] = aBaseView.findViewById(R.id.tv_weight_color4);
        mTVWeightColoes[5] = aBaseView.findViewById(R.id.tv_weight_color5);

        mMapCapView = (ImageView) aBaseView.findViewById(R.id.MapCapView);
        mMapView.setFocusable(true);
        mMapView.setFocusableInTouchMode(true);
        mMapView.requestFocus();
        mMapView.requestFocusFromTouch();

        mPlayBack = aBaseView.findViewById(R.id.btn_playBack);
        mBtnZoomGoTrack = aBaseView.findViewById(R.id.btn_go_track);

        // Registering this page for map-loaded events is what later triggers goFirstEntry through
        // onMapLoaded. The settings below hide the zoom buttons and the scale bar and turn off
        // rotate and tilt gestures.
        mAmap = mMapView.getMap();
        mAmap.setTrafficEnabled(false);
        mAmap.setMyLocationType(1);
        mAmap.setOnMapLoadedListener(this);
        UiSettings tUiSettings = mAmap.getUiSettings();

        // 隐藏默认的缩放按钮
        tUiSettings.setZoomControlsEnabled(false);
        // 隐藏默认的比例尺
        tUiSettings.setScaleControlsEnabled(false);
        // 禁用地图旋转功能
        tUiSettings.setRotateGesturesEnabled(false);
        // 禁止地图移动时的倾斜
        tUiSettings.setTiltGesturesEnabled(false);

        // 轨迹覆盖物管理类
        mMyTrackOverlayTiming = new TimingLogger("timing", "mMyTrackOverlayTiming");

        // In synthesis mode one VMOverlayTour is built per point set, indexed like
        // mShapePointArray and later like the tour uuids; otherwise one overlay is built for the
        // single tour. mMyTrackOverlayTiming gains one split per tour and is dumped each time, so
        // later dumps repeat the earlier splits.
        if (mTourSample.isSynthesis()) {
            mMyTrackOverlayArrayMgr = new VMOverlayTour[mShapePointArray.length];
            for (int i = 0; i < mShapePointArray.length; i++) {
                mMyTrackOverlayArrayMgr[i] = new VMOverlayTour(aActivity, mShapePointArray[i], mAmap);
                mMyTrackOverlayTiming.addSplit("end mMyTrackOverlayTiming");
                mMyTrackOverlayTiming.dumpToLog();
                mupdateOverlaysTiming = new TimingLogger("timing", "mupdateOverlaysTiming");
                mupdateOverlaysTiming.addSplit("end mupdateOverlaysTiming");
                mupdateOverlaysTiming.dumpToLog();
            }
        } else {
            mMyTrackOverlayMgr = new VMOverlayTour(aActivity, mShapePoints, mAmap);
            mMyTrackOverlayTiming.addSplit("end mMyTrackOverlayTiming");
            mMyTrackOverlayTiming.dumpToLog();
            mupdateOverlaysTiming = new TimingLogger("timing", "mupdateOverlaysTiming");
            mupdateOverlaysTiming.addSplit("end mupdateOverlaysTiming");
            mupdateOverlaysTiming.dumpToLog();
        }


        // 点击回放
        mPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens VMActivityDRPlayBackTour with two extras: the vehicle currently selected
                // in OLMgrCtrl's user manager and the whole tour sample.
                Intent intent = new Intent();
                intent.setClass(mActivity, VMActivityDRPlayBackTour.class);
                intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                intent.putExtra("ReqParamTourInfo", mTourSample);
                mActivity.startActivity(intent);
            }
        });

        mBtnZoomGoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same choice as goFirstEntry, but with 10 px padding and a toast of
                // R.string.VMDRTourNoTrack when there are no bounds. The overlay's bounds only
                // decide between moving and showing the toast; in both branches the camera goes to
                // the bounds recomputed from the stored points.
                if (null == getMyTrackOverlayMgr(VMPageDRTourItemAnalyseMap.this)) {
                    LatLngBounds tRect = getTrackBoundaryFor(VMPageDRTourItemAnalyseMap.this);
                    if (tRect != null) {
                        // 将轨迹地图漫游到轨迹的边界处
                        CameraUpdate tLU = CameraUpdateFactory.newLatLngBounds(getTrackBoundaryFor(VMPageDRTourItemAnalyseMap.this), 10);
                        mAmap.moveCamera(tLU);
                    } else {
                        StaticTools.ShowToast(R.string.VMDRTourNoTrack, Toast.LENGTH_SHORT);
                    } // end if
                } else {
                    LatLngBounds tRect = getMyTrackOverlayMgr(VMPageDRTourItemAnalyseMap.this).getTrackBoundary();
                    if (tRect != null) {
                        // 将轨迹地图漫游到轨迹的边界处
                        CameraUpdate tLU = CameraUpdateFactory.newLatLngBounds(getTrackBoundaryFor(VMPageDRTourItemAnalyseMap.this), 10);
                        mAmap.moveCamera(tLU);
                    } else {
                        StaticTools.ShowToast(R.string.VMDRTourNoTrack, Toast.LENGTH_SHORT);
                    } // end if
                } // end if
            }
        });


        // super.onCreate runs only after the map, the overlays and the listeners exist. mbeginStr,
        // mEndStr and mSel are inherited fields, and mSel must be non-null by this point.
        super.onCreate(aBaseView, aActivity);

        mbeginStr = StaticTools.getString(mActivity, R.string.dr_map_StrokeRecord_Start);
        mEndStr = StaticTools.getString(mActivity, R.string.dr_map_StrokeRecordEnd);
        mSel.setText(StaticTools.getString(mActivity, R.string.dr_map_sel));
    }

    @Override
    public void onDestroy() {
        // Releases the map view; neither mAmap nor the overlays should be used after this.
        mMapView.onDestroy();
    }

    @Override

    public void onPause() {
        // The map view is paused before the superclass, and in onResume it is resumed before the
        // superclass, so the superclass always finds the map view already in the new state.
        mMapView.onPause();
        super.onPause();
    }



    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }


    @Override
    public void updateMySelfContent() {
        // Rebuilds the coloured track and the legend for mCurWatchItem in this order: partition
        // params, clearing of extra overlays, weighted sections per tour, legend rows, then extra
        // POIs. Any exception in these steps ends the update silently, leaving overlays and legend
        // as far as they got.
        try {
            OLMgrDR tMgrDR = OLMgrCtrl.GetCtrl().mMgrDR;

            // 设置轨迹颜色分布
            GetEstimatePartionParamsInRelTour = new TimingLogger("timing", "GetEstimatePartionParamsInRelTour");
            // The 4 here, and in the per-tour call, is passed to OLMgrDR unchanged. The length of
            // the returned array, not this 4, decides how many legend rows appear below.
            OLMonitorItemPartitionParam[] tPartionParam = tMgrDR.GetEstimatePartionParamsInRelTourByItemId(mCurWatchItem, 4);
            GetEstimatePartionParamsInRelTour.addSplit("end GetEstimatePartionParamsInRelTour");
            GetEstimatePartionParamsInRelTour.dumpToLog();
            // 首先清空所有覆盖物
            if (mMyTrackOverlayMgr == null) {
                // Passing null to updateExOverlays empties each overlay's extra layer first, so
                // only the last step of this method can add POIs back.
                for (int i = 0; i < mMyTrackOverlayArrayMgr.length; i++) {
                    mMyTrackOverlayArrayMgr[i].updateExOverlays(null, mAmap);
                }
            } else {
                mMyTrackOverlayMgr.updateExOverlays(null, mAmap);
            } // end if

            sectionsTiming=new TimingLogger("timing","sectionsTiming");

            // tSections starts empty and collects the sections of every tour, so the legend check
            // below sees the combined count. Each overlay, however, gets only its own tour's
            // sections.
            OLGeoWeightSection[] tSections=new OLGeoWeightSection[0];
            if (mTourSample.isSynthesis()) {
                // Tours are taken from mOLUuidLists in order and paired by index with
                // mMyTrackOverlayArrayMgr, so that array needs at least as many entries as there
                // are uuids.
                int tourNumber = mTourSample.mOLUuidLists.size();
                OLUuid[] tuuids = mTourSample.ListToArray();
                for (int i = 0; i < tourNumber; i++) {
                    // Each tour gets its own partition params and sections. The params fetched
                    // before the loop are used here only for the legend.
                    OLMonitorItemPartitionParam[] tTourPartionParam = tMgrDR.GetEstimatePartionParamsInRelToursByItemId(mCurWatchItem, 4, tuuids[i]);
                    OLGeoWeightSection[] tSections1 = tMgrDR.ToursGetTrackWeightSectionsByItemId(mCurWatchItem, tTourPartionParam, tuuids[i]);
                    // Appends by copying into a new array. For example, 3 collected plus 2 new
                    // gives 5, with slots 0 to 2 taken from tSections and slots 3 to 4 from
                    // tSections1[0] and tSections1[1].
                    int tOLWeightSize = tSections.length + tSections1.length;
                    OLGeoWeightSection[] tOLGeoWeightSections = new OLGeoWeightSection[tOLWeightSize];
                    for (int j = 0; j < tSections.length; j++) {
                        tOLGeoWeightSections[j] = tSections[j];
                    }
                    int length = tSections.length;
                    for (int j = length; j < tOLWeightSize; j++) {
                        tOLGeoWeightSections[j] = tSections1[j - length];
                    }
                    tSections=tOLGeoWeightSections;
                    // The two flags mark the first and the last tour. With three tours the calls
                    // get (true,false), (false,false) and (false,true); a single tour gets
                    // (true,true), as the single-tour branch does.
                    if (i == 0) {
                        if (i == tourNumber - 1) {
                            mMyTrackOverlayArrayMgr[i].updateOverlays(tSections1, mAmap, true, true);
                        } else {
                            mMyTrackOverlayArrayMgr[i].updateOverlays(tSections1, mAmap, true, false);
                        }
                    } else {
                        if (i == tourNumber - 1) {
                            mMyTrackOverlayArrayMgr[i].updateOverlays(tSections1, mAmap, false, true);
                        } else {
                            mMyTrackOverlayArrayMgr[i].updateOverlays(tSections1, mAmap, false, false);
                        }
                    }
                }
            } else {
                // A single tour uses the partition params fetched above both for its sections and
                // for the legend.
                tSections = tMgrDR.GetTrackWeightSectionsByItemId(mCurWatchItem, tPartionParam);
                sectionsTiming.addSplit("end sectionsTiming");
                sectionsTiming.dumpToLog();
                mupdateOverlaysTiming = new TimingLogger("timing", "mupdateOverlaysTiming");
                mMyTrackOverlayMgr.updateOverlays(tSections, mAmap, true, true);
                mupdateOverlaysTiming.addSplit("end mupdateOverlaysTiming");
                mupdateOverlaysTiming.dumpToLog();
            }
            // 设置颜色
            if ((tSections == null) || (tSections.length == 0)) {
                // With no sections at all, only row 0 stays, showing R.string.VMDRTourNoTrack; the
                // mTVWeightColoes views keep their earlier visibility.
                mTLyWeights[0].setVisibility(View.VISIBLE);
                mTLyWeights[1].setVisibility(View.GONE);
                mTLyWeights[2].setVisibility(View.GONE);
                mTLyWeights[3].setVisibility(View.GONE);
                mTLyWeights[4].setVisibility(View.GONE);
                mTLyWeights[5].setVisibility(View.GONE);
                mTVWeights[0].setText(R.string.VMDRTourNoTrack);
            } else {
                // The unit label is overwritten only when the item has a non-empty unit; otherwise
                // it keeps its previous text.
                if (this.mWatchMonitorItem.unit != null && mWatchMonitorItem.unit.length() > 0) {
                    tv_unit.setText(this.mWatchMonitorItem.unit);
                }
                OLMonitorItemPartitionParam tPartitionParam;
                // The legend rows come from the tour-level params fetched at the top, not from the
                // per-tour params used for colouring in synthesis mode.
                int tiNum = tPartionParam.length;
                if (0 != tiNum) {
                    if (1 == tiNum) {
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

                        // With one range, the row shows that range's minimum. An integer item
                        // without a unit gets the ComSmaller text before it, and with a unit just
                        // the number; doubles go through getDoubleValueString and enums through
                        // getValueStringByEnumValue. Any other value kind leaves the row text
                        // unchanged.
                        tPartitionParam = tPartionParam[0];
                        // 0: 整数, 1: 枚举, 3: 浮点数
                        switch (this.mWatchMonitorItem.valueMVK) {
                            case StaticUtil.OLI_MVK_I: {
                                if (this.mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                    mTVWeights[0].setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComSmaller), tPartitionParam.minValue.nValue));
                                } else {
                                    mTVWeights[0].setText(String.format("%d", tPartitionParam.minValue.nValue));
                                }
                            }
                            break;
                            case StaticUtil.OLI_MVK_D: {
                                mTVWeights[0].setText(String.format("%s", getDoubleValueString(tPartitionParam.minValue.dValue)));
                            }
                            break;
                            case StaticUtil.OLI_MVK_Enum: {
                                mTVWeights[0].setText(getValueStringByEnumValue(tPartitionParam.minValue.nValue));
                            }
                            break;
                            default:
                                break;
                        }

                    } else if (2 == tiNum) {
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

                        // With two ranges, row 0 shows ComSmaller and the first range's maximum,
                        // and row 1 shows ComLarger and the second range's minimum. For example,
                        // ranges 0 to 50 and 50 to 120 give ComSmaller 50 and ComLarger 50. The
                        // unit and no-unit branches format the same text.
                        OLMonitorItemPartitionParam tPartitionParam3 = tPartionParam[0];
                        OLMonitorItemPartitionParam tPartitionParam4 = tPartionParam[1];
                        switch (this.mWatchMonitorItem.valueMVK) {
                            case StaticUtil.OLI_MVK_I: {
                                if (this.mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                    mTVWeights[0].setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComSmaller), tPartitionParam3.maxValue.nValue));
                                    mTVWeights[1].setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComLarger), tPartitionParam4.minValue.nValue));
                                } else {
                                    mTVWeights[0].setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComSmaller), tPartitionParam3.maxValue.nValue));
                                    mTVWeights[1].setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComLarger), tPartitionParam4.minValue.nValue));
                                }
                            }
                            break;
                            case StaticUtil.OLI_MVK_D: {
                                if (this.mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                    mTVWeights[0].setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(tPartitionParam3.maxValue.dValue)));
                                    mTVWeights[1].setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(tPartitionParam4.minValue.dValue)));
                                } else {
                                    mTVWeights[0].setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(tPartitionParam3.maxValue.dValue)));
                                    mTVWeights[1].setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(tPartitionParam4.minValue.dValue)));
                                }
                            }
                            break;
                            case StaticUtil.OLI_MVK_Enum: {
                                mTVWeights[0].setText(getValueStringByEnumValue(tPartitionParam3.minValue.nValue));
                                mTVWeights[1].setText(getValueStringByEnumValue(tPartitionParam4.minValue.nValue));
                            }
                            break;
                            default:
                                break;
                        }
                    } else {
                        // With three or more ranges, rows 0 to 2 are always shown and rows 3 to 5
                        // follow the count, so exactly 3 ranges hide rows 3 to 5.
                        mTLyWeights[0].setVisibility(View.VISIBLE);
                        mTLyWeights[1].setVisibility(View.VISIBLE);
                        mTLyWeights[2].setVisibility(View.VISIBLE);

                        mTVWeightColoes[0].setVisibility(View.VISIBLE);
                        mTVWeightColoes[1].setVisibility(View.VISIBLE);
                        mTVWeightColoes[2].setVisibility(View.VISIBLE);

                        if (tPartionParam.length == 4) {
                            mTLyWeights[3].setVisibility(View.VISIBLE);
                            mTLyWeights[4].setVisibility(View.GONE);
                            mTLyWeights[5].setVisibility(View.GONE);

                            mTVWeightColoes[3].setVisibility(View.VISIBLE);
                            mTVWeightColoes[4].setVisibility(View.GONE);
                            mTVWeightColoes[5].setVisibility(View.GONE);
                        } else if (tPartionParam.length == 5) {
                            mTLyWeights[3].setVisibility(View.VISIBLE);
                            mTLyWeights[4].setVisibility(View.VISIBLE);
                            mTLyWeights[5].setVisibility(View.GONE);

                            mTVWeightColoes[3].setVisibility(View.VISIBLE);
                            mTVWeightColoes[4].setVisibility(View.VISIBLE);
                            mTVWeightColoes[5].setVisibility(View.GONE);
                        } else if (tPartionParam.length == 6) {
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

                        switch (this.mWatchMonitorItem.valueMVK) {
                            case StaticUtil.OLI_MVK_I: {
                                if (this.mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                    // Row 0 shows ComSmaller with the first range's maximum, the
                                    // last row shows ComLarger with the last range's minimum, and
                                    // every middle row shows "min ~ max". For example, integer
                                    // ranges 0 to 30, 30 to 60, 60 to 90 and 90 to 120 give
                                    // ComSmaller 30, "30 ~ 60", "60 ~ 90" and ComLarger 90.
                                    for (int i = 0; i < tPartionParam.length; ++i) {
                                        TextView pTextView = mTVWeights[i];
                                        OLMonitorItemPartitionParam pPartitionParam = tPartionParam[i];
                                        if (0 == i)
                                            pTextView.setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComSmaller), pPartitionParam.maxValue.nValue));
                                        else if (i == tPartionParam.length - 1)
                                            pTextView.setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComLarger), pPartitionParam.minValue.nValue));
                                        else
                                            pTextView.setText(String.format("%d ~ %d", pPartitionParam.minValue.nValue, pPartitionParam.maxValue.nValue));
                                    }
                                } else {
                                    // With a unit, middle rows carry it after the minimum only;
                                    // for example, 30, 60 and unit "km" give "30km ~ 60".
                                    for (int i = 0; i < tPartionParam.length; ++i) {
                                        TextView pTextView = mTVWeights[i];
                                        OLMonitorItemPartitionParam pPartitionParam = tPartionParam[i];
                                        if (0 == i)
                                            pTextView.setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComSmaller), pPartitionParam.maxValue.nValue));
                                        else if (i == tPartionParam.length - 1)
                                            pTextView.setText(String.format("%s %d", StaticTools.getString(mActivity, R.string.ComLarger), pPartitionParam.minValue.nValue));
                                        else
                                            pTextView.setText(String.format("%d%s ~ %d", pPartitionParam.minValue.nValue, mWatchMonitorItem.unit, pPartitionParam.maxValue.nValue));
                                    }
                                }
                            }
                            break;
                            case StaticUtil.OLI_MVK_D: {
                                // Doubles follow the same row pattern through
                                // getDoubleValueString; for example, 12.5 and 20.0 give "12.5 ~
                                // 20". With a unit the separator has no spaces, "12.5~20", and the
                                // unit appears only in tv_unit.
                                if (this.mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {
                                    for (int i = 0; i < tPartionParam.length; ++i) {
                                        TextView pTextView = mTVWeights[i];
                                        OLMonitorItemPartitionParam pPartitionParam = tPartionParam[i];
                                        if (0 == i)
                                            pTextView.setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(pPartitionParam.maxValue.dValue)));
                                        else if (i == tPartionParam.length - 1)
                                            pTextView.setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(pPartitionParam.minValue.dValue)));
                                        else
                                            pTextView.setText(String.format("%s ~ %s", getDoubleValueString(pPartitionParam.minValue.dValue), getDoubleValueString(pPartitionParam.maxValue.dValue)));
                                    }
                                } else {
                                    for (int i = 0; i < tPartionParam.length; ++i) {
                                        TextView pTextView = mTVWeights[i];
                                        OLMonitorItemPartitionParam pPartitionParam = tPartionParam[i];
                                        if (0 == i)
                                            pTextView.setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(pPartitionParam.maxValue.dValue)));
                                        else if (i == tPartionParam.length - 1)
                                            pTextView.setText(String.format("%s %s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(pPartitionParam.minValue.dValue)));
                                        else
                                            pTextView.setText(String.format("%s~%s", getDoubleValueString(pPartitionParam.minValue.dValue), getDoubleValueString(pPartitionParam.maxValue.dValue)));
                                    }
                                }
                            }
                            break;
                            case StaticUtil.OLI_MVK_Enum: {
                                // Enum items label each row with its range's minimum through
                                // getValueStringByEnumValue, without ComSmaller or ComLarger.
                                for (int i = 0; i < tPartionParam.length; i++) {
                                    OLMonitorItemPartitionParam pPartitionParam = tPartionParam[i];
                                    String valueStringByEnumValue = getValueStringByEnumValue(pPartitionParam.minValue.nValue);
                                    mTVWeights[i].setText(valueStringByEnumValue);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }

                } else {
                    // Sections exist but no partition params came back, so the legend falls back
                    // to row 0 with R.string.VMDRTourNoTrack.
                    mTLyWeights[0].setVisibility(View.VISIBLE);
                    mTLyWeights[1].setVisibility(View.GONE);
                    mTLyWeights[2].setVisibility(View.GONE);
                    mTLyWeights[3].setVisibility(View.GONE);
                    mTLyWeights[4].setVisibility(View.GONE);
                    mTLyWeights[5].setVisibility(View.GONE);
                    mTVWeights[0].setText(R.string.VMDRTourNoTrack);

                }

            }


            // The POIs passed to the constructor are drawn only when the watched item id is 1052,
            // and in synthesis mode every tour's overlay gets the same POI array. For any other
            // item the extra layers stay empty from the clearing step above.
            if (null == mMyTrackOverlayMgr) {
                for (int i = 0; i < mMyTrackOverlayArrayMgr.length; i++) {
                    if (mCurWatchItem == 1052) {
                        mMyTrackOverlayArrayMgr[i].updateExOverlays(mSpeedMatchPois, mAmap);
                    }
                }

            } else {
                if (mCurWatchItem == 1052) {
                    mMyTrackOverlayMgr.updateExOverlays(mSpeedMatchPois, mAmap);
                }
            } // end if
        } catch (Exception e) {
        }
    }
}
