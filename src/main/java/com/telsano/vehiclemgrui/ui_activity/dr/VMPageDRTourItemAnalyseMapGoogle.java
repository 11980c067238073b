/*
 * Displays a driving-record tour on a Google map, with the track split into weight sections for
 * the watched monitor item, a legend of up to six rows, and zoom and go-to-track buttons. onCreate
 * binds the views and loads the map either at once or after location permission is granted.
 * onMapReady then builds one overlay manager per tour in synthesis mode, or a single one
 * otherwise, and calls updateMySelfContent, which draws the overlays, fills the legend and fits
 * the camera. mGoogleMap and isMapInit stay unset until onMapReady, so the camera helpers and
 * buttons do nothing before then.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.ArrayList;
import java.util.List;

public class VMPageDRTourItemAnalyseMapGoogle extends VMPageDRTourItemAnalyse implements OnMapReadyCallback {
    public GoogleMap mGoogleMap;

    private SupportMapFragment mMapFragment;

    /**
     * Six slots, filled in onCreate from ly_weight0 to ly_weight5, matching mTVWeights and
     * mTVWeightColoes index for index. The legend code shows row i for partition i, so these
     * arrays cap how many partitions can be listed.
     */
    private LinearLayout[] mTLyWeights = {null, null, null, null, null, null};
    private TextView[] mTVWeights = {null, null, null, null, null, null};
    private TextView[] mTVWeightColoes = {null, null, null, null, null, null};
    private TextView tv_unit;

    private ImageButton mBtnZoomIn;
    private ImageButton mBtnZoomOut;
    private ImageButton mBtnZoomGoTrack;
    /**
     * Set only in the non-synthesis branch of onMapReady; in synthesis mode it stays null, which
     * is why every use is behind an isSynthesis check.
     */
    private VMOverlayTourGoogle mMyTrackOverlayMgr = null;
    /**
     * One overlay manager per tour, in the same order as mTourSample.mOLUuidLists, built only in
     * synthesis mode.
     */
    private VMOverlayTourGoogle[] mMyTrackOverlayArrayMgr = null;
    /**
     * Parallel to mMyTrackOverlayArrayMgr: entry i holds the shape points of tour i.
     * getTrackBoundary reads it, so it must be filled by onMapReady before any synthesis-mode
     * camera fit.
     */
    private OLShapePoints[] mShapePointArray;
    /**
     * Becomes true only in onMapReady, at the same time mGoogleMap is assigned. The button
     * handlers test it so they never touch a null map. The Boolean is unboxed by the == false
     * tests.
     */
    private Boolean isMapInit = false;

    public VMPageDRTourItemAnalyseMapGoogle(OLTourSample theTourSample, int curWatchItem) {
        super(theTourSample, curWatchItem);
    }

    /**
     * Formats with as many decimals as the first three fractional digits need. 3.125 gives
     * "3.125", 2.50 gives "2.5" and 4.0 gives "4". The fraction is rounded to three digits, so
     * 7.0004 gives "7" and 2.3 gives "2.3".
     */
    private String getDoubleValueString(double dValue) {
        // Truncation toward zero keeps the sign in the fraction, so -2.5 gives a fraction of -500
        // and a first digit of -5; that is nonzero, and "%.1f" prints "-2.5". A fraction that
        // rounds up to 1000, as with 2.9996, leaves the middle and last digits at zero and the
        // first at 10, so "%.1f" prints "3.0". String.format uses the default locale, so the
        // decimal separator follows the device.
        int iValue = (int) dValue;
        // 小数部分的前三位
        int iValueX1000 = (int) Math.round((dValue - iValue) * 1000);
        int iValueFront = iValueX1000 / 100;
        int iValueMiddle = iValueX1000 % 100 / 10;
        int iValueEnd = iValueX1000 % 10;
        if (iValueEnd != 0) {
            return String.format("%.3f", dValue);
        } else if (iValueMiddle != 0) {
            return String.format("%.2f", dValue);
        } else if (iValueFront != 0) {
            return String.format("%.1f", dValue);
        } else return String.format("%d", iValue);
    }

    // 获取地图范围
    private LatLngBounds getTrackBoundary() {
        // Merges the points of every tour into one set, so the bounds cover all tours together and
        // not only the first.
        OLShapePoints shapesPointsSum = new OLShapePoints();
        for (int k = 0; k < mShapePointArray.length; k++) {
            shapesPointsSum.addPoints(mShapePointArray[k].points);//合并
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> boundaryPoints = new ArrayList<>();
        double dMaxX = 0.0;
        double dMaxY = 0.0;
        double dMinX = 0.0;
        double dMinY = 0.0;
        for (int j = 0; j < shapesPointsSum.points.length; j++) {
            OLShapePoint point = shapesPointsSum.points[j];
            // Points store coordinates as integers scaled by 100000, with y as latitude and x as
            // longitude. For example, y 3112345 and x 12145678 become (31.12345, 121.45678).
            LatLng latLng = new LatLng(point.y / 100000.0, point.x / 100000.0);
            boundaryPoints.add(latLng);

            // The first point seeds both min and max. With no points at all, no boundary is built
            // and this returns null.
            if (j == 0) {
                dMinY = dMaxY = latLng.latitude;
                dMaxX = dMinX = latLng.longitude;
            } else {
                dMaxY = Math.max(dMaxY, latLng.latitude);
                dMaxX = Math.max(dMaxX, latLng.longitude);

                dMinY = Math.min(dMinY, latLng.latitude);
                dMinX = Math.min(dMinX, latLng.longitude);
            }
        }

        if (shapesPointsSum.points.length == 0) return null;
        // Only the two extreme corners are fed to the builder, which is enough because a bounds of
        // two opposite corners already contains every point.
        builder.include(new LatLng(dMaxY, dMaxX));
        builder.include(new LatLng(dMinY, dMinX));
        return builder.build();
    }

    private void updateMapPadding() {
        // Both orientation branches apply the same 30dp top padding and the same camera fit.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateMapPaddingWhenPortrait();
        } else {
            updateMapPaddingWhenLandscape();
        }

    }

    /**
     * Sets the top padding, then fits the camera to the track. Synthesis mode uses the merged
     * bounds from getTrackBoundary, and single-tour mode uses the overlay manager's bounds.
     */
    private void updateMapPaddingWhenLandscape() {//"横屏"位置和大小
        int iHeight = mMapFragment.getView().getHeight();//获取视图高度
        int iWidth = mMapFragment.getView().getWidth();//获取视图宽度
        int iLeftPadding = StaticTools.dip2px(mActivity, 30);//30dp 转换为像素
        try {
            if (mGoogleMap != null) {
                // 内填充：左，顶部，右，底部
                mGoogleMap.setPadding(0, iLeftPadding, 0, 0);

                if (mTourSample.isSynthesis()) {
                    // getTrackBoundary rebuilds the merged point set on each call, so this check
                    // and the next line each walk every tour's points.
                    if (getTrackBoundary() != null) {
                        //跳至地图指定经纬度范围
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(getTrackBoundary(), 10);
                        mGoogleMap.moveCamera(cameraUpdate);//默认移动至指定中心点
                    }
                } else {
                    if (mMyTrackOverlayMgr.getTrackBoundary() != null) {
                        //跳至地图指定经纬度范围
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mMyTrackOverlayMgr.getTrackBoundary(), 10);
                        mGoogleMap.moveCamera(cameraUpdate);//默认移动至指定中心点
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same steps as the landscape variant. The padding is set before the move, so the fitted
     * camera already respects it.
     */
    private void updateMapPaddingWhenPortrait() {//"竖屏"位置和大小
        int iLeftPadding = StaticTools.dip2px(mActivity, 30);
        try {
            if (mGoogleMap != null) {
                mGoogleMap.setPadding(0, iLeftPadding, 0, 0);

                if (mTourSample.isSynthesis()) {
                    if (getTrackBoundary() != null) {
                        //跳至地图指定经纬度范围
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(getTrackBoundary(), 10);
                        mGoogleMap.moveCamera(cameraUpdate);//默认移动至指定中心点
                    }
                } else {
                    if (mMyTrackOverlayMgr.getTrackBoundary() != null) {
                        //跳至地图指定经纬度范围
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mMyTrackOverlayMgr.getTrackBoundary(), 10);
                        mGoogleMap.moveCamera(cameraUpdate);//默认移动至指定中心点
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    // 初始化地图缩放级别
    public void goFirstEntry() {
        // mGoogleMap is non-null only after onMapReady, which has by then built mShapePointArray
        // or mMyTrackOverlayMgr for the mode in use, so the boundary source below is ready.
        if (mGoogleMap != null) {
            LatLngBounds trackBoundary;
            if (mTourSample.isSynthesis()) {
                trackBoundary = getTrackBoundary();
            } else {
                trackBoundary = mMyTrackOverlayMgr.getTrackBoundary();
            }
            if (trackBoundary != null) {
                try {
                    //跳至地图指定经纬度范围
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(trackBoundary, 10);
                    // Any exception from the move, such as the map having no size yet, is dropped,
                    // and the camera stays where it was.
                    mGoogleMap.moveCamera(cameraUpdate);//默认移动至指定中心点
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(View rootView, Activity activity) {
        // mActivity must be set before requestPermission runs below, because that method and its
        // callback both use it.
        mActivity = activity;

        mTLyWeights[0] = (LinearLayout) rootView.findViewById(R.id.ly_weight0);
        mTLyWeights[1] = (LinearLayout) rootView.findViewById(R.id.ly_weight1);
        mTLyWeights[2] = (LinearLayout) rootView.findViewById(R.id.ly_weight2);
        mTLyWeights[3] = (LinearLayout) rootView.findViewById(R.id.ly_weight3);
        mTLyWeights[4] = (LinearLayout) rootView.findViewById(R.id.ly_weight4);
        mTLyWeights[5] = (LinearLayout) rootView.findViewById(R.id.ly_weight5);
        // 单位
        tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);

        mTVWeights[0] = (TextView) rootView.findViewById(R.id.tv_weight0);
        mTVWeights[1] = (TextView) rootView.findViewById(R.id.tv_weight1);
        mTVWeights[2] = (TextView) rootView.findViewById(R.id.tv_weight2);
        mTVWeights[3] = (TextView) rootView.findViewById(R.id.tv_weight3);
        mTVWeights[4] = (TextView) rootView.findViewById(R.id.tv_weight4);
        mTVWeights[5] = (TextView) rootView.findViewById(R.id.tv_weight5);

        mTVWeightColoes[0] = (TextView) rootView.findViewById(R.id.tv_weight_color0);
        mTVWeightColoes[1] = (TextView) rootView.findViewById(R.id.tv_weight_color1);
        mTVWeightColoes[2] = (TextView) rootView.findViewById(R.id.tv_weight_color2);
        mTVWeightColoes[3] = (TextView) rootView.findViewById(R.id.tv_weight_color3);
        mTVWeightColoes[4] = (TextView) rootView.findViewById(R.id.tv_weight_color4);
        mTVWeightColoes[5] = (TextView) rootView.findViewById(R.id.tv_weight_color5);

        mBtnZoomIn = (ImageButton) rootView.findViewById(R.id.btn_zoomin);
        mBtnZoomOut = (ImageButton) rootView.findViewById(R.id.btn_zoomout);
        mBtnZoomGoTrack = (ImageButton) rootView.findViewById(R.id.btn_go_track);

        // The map fragment is taken from the activity's fragment manager, so the activity must be
        // a FragmentActivity hosting a fragment with id googlemap.
        mMapFragment = (SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.googlemap);
        // Without fine location the map is not requested here; loading then depends on onGranted
        // in requestPermission, and if the user declines the map never loads.
        if (!XXPermissions.isGranted(activity, Permission.ACCESS_FINE_LOCATION)) {
            requestPermission();//申请定位权限
        } else {
            mMapFragment.getMapAsync(this);//不需要申请权限时异步加载地图
        }

        // super.onCreate runs after the local views are bound. mSel and the start and end strings
        // set next are only used after it returns.
        super.onCreate(rootView, activity);
        mbeginStr = StaticTools.getString(mActivity, R.string.dr_map_StrokeRecord_Start);
        mEndStr = StaticTools.getString(mActivity, R.string.dr_map_StrokeRecordEnd);
        mSel.setText(StaticTools.getString(mActivity, R.string.dr_map_sel));

        mBtnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onMapReady, mGoogleMap is null, so this guard makes a tap do nothing
                // instead of failing.
                if (isMapInit == false) return;
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomIn();
                mGoogleMap.moveCamera(cameraUpdate);
            }
        });

        mBtnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMapInit == false) return;
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomOut();
                mGoogleMap.moveCamera(cameraUpdate);
            }
        });

        mBtnZoomGoTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The go-track button fits the same bounds that goFirstEntry uses. When a fit
                // throws, the exception is dropped silently, but a missing track shows a toast.
                if (isMapInit == false) return;

                if (mTourSample.isSynthesis()) {
                    if (getTrackBoundary() != null) {
                        try {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(getTrackBoundary(), 10);
                            mGoogleMap.moveCamera(cameraUpdate);
                        } catch (Exception e) {

                        }
                    } else {
                        // Reached when none of the tours holds any shape points.
                        StaticTools.ShowToast(R.string.VMDRTourNoTrack, Toast.LENGTH_SHORT);
                    }
                } else {
                    if (mMyTrackOverlayMgr.getTrackBoundary() != null) {
                        try {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mMyTrackOverlayMgr.getTrackBoundary(), 10);
                            mGoogleMap.moveCamera(cameraUpdate);
                        } catch (Exception e) {

                        }
                    } else {
                        // The single-tour overlay manager returned no bounds, so the user is told
                        // there is no track.
                        StaticTools.ShowToast(R.string.VMDRTourNoTrack, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both flags are set before anything else, so the zoom buttons and updateMySelfContent see
        // a ready map from here on.
        isMapInit = true;
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);//绘制普通地图
        if (mTourSample.isSynthesis()) {
            // Both arrays are sized to the tour list and filled in the same order. Index i
            // therefore matches the UUID, shape points and overlay of one tour, and
            // updateMySelfContent relies on that.
            mMyTrackOverlayArrayMgr = new VMOverlayTourGoogle[mTourSample.mOLUuidLists.size()];
            mShapePointArray = new OLShapePoints[mTourSample.mOLUuidLists.size()];
            for (int i = 0; i < mTourSample.mOLUuidLists.size(); i++) {
                OLUuid uuid = mTourSample.mOLUuidLists.get(i);
                OLShapePoints shapePoints = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTours(uuid);//获取行程中的shapepoint
                mShapePointArray[i] = shapePoints;
                // This local shares its name with the field but only fills the array. The field
                // itself is not assigned in this branch.
                VMOverlayTourGoogle mMyTrackOverlayMgr = new VMOverlayTourGoogle(mActivity, shapePoints);
                mMyTrackOverlayArrayMgr[i] = mMyTrackOverlayMgr;
            }
        } else {
            // In single-tour mode the shape points come from the related tour held by the DR
            // manager, not from a UUID.
            OLShapePoints theShapePoints = OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTour();//获取行程中的shapepoint
            mMyTrackOverlayMgr = new VMOverlayTourGoogle(mActivity, theShapePoints);//分析部分
        }
        // The overlays must exist before this call, because it hands them weight sections to draw.
        updateMySelfContent();

        Intent intent = new Intent();
        intent.setClass(mActivity, VMActivityAutoClose.class);
        // Started each time onMapReady runs, after the map content has been drawn.
        mActivity.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 请求地图权限
    public void requestPermission() {
        // onDenied does nothing, so after a refusal the map stays unloaded, isMapInit stays false
        // and every map action is skipped.
        StaticTools.MyPermissionCallback tmpCallback = new StaticTools.MyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The map is loaded only when all requested permissions were granted. A partial
                // grant leaves it unloaded, like a refusal.
                if (all) {
                    // 用做异步加载地图
                    mMapFragment.getMapAsync(VMPageDRTourItemAnalyseMapGoogle.this);
                }
            }
        };
        // Both fine and coarse location are requested together, with the function10 and
        // permissions10 strings passed along for the prompt.
        StaticTools.selfPermission(mActivity, tmpCallback, false, mActivity.getResources().getString(R.string.function10), mActivity.getResources().getString(R.string.permissions10), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void updateMySelfContent() {
        // Nothing can be drawn before onMapReady, so an early call returns here without touching
        // the legend either.
        if (mGoogleMap == null) return;
        OLMgrDR theMgrDR = OLMgrCtrl.GetCtrl().mMgrDR;
        // These partition parameters come from the related tour alone and drive the legend below,
        // even in synthesis mode where each tour also gets its own parameters.
        OLMonitorItemPartitionParam[] partitionParams = theMgrDR.GetEstimatePartionParamsInRelTourByItemId(mCurWatchItem, 4);
        OLGeoWeightSection[] olGeoWeightSections = new OLGeoWeightSection[0];
        if (mTourSample.isSynthesis()) {
            int iToursCount = mTourSample.mOLUuidLists.size();
            OLUuid[] olUuids = mTourSample.ListToArray();
            for (int i = 0; i < iToursCount; i++) {
                // Each tour is split with its own partition parameters, so band limits can differ
                // between tours on the map.
                OLMonitorItemPartitionParam[] partitionParamsTemp = theMgrDR.GetEstimatePartionParamsInRelToursByItemId(mCurWatchItem, 4, olUuids[i]);
                OLGeoWeightSection[] olGeoWeightSectionsTemp = theMgrDR.ToursGetTrackWeightSectionsByItemId(mCurWatchItem, partitionParamsTemp, olUuids[i]);
                // Appends this tour's sections to those collected so far. For example, 3 earlier
                // sections plus 2 new ones give an array of 5, with the new ones at indices 3 and
                // 4. The legend then only checks whether this total is empty.
                int iToolsPartionCount = olGeoWeightSections.length + olGeoWeightSectionsTemp.length;
                OLGeoWeightSection[] olGeoWeightSectionsGoogle = new OLGeoWeightSection[iToolsPartionCount];
                for (int k = 0; k < olGeoWeightSections.length; k++) {
                    olGeoWeightSectionsGoogle[k] = olGeoWeightSections[k];
                }
                for (int k = olGeoWeightSections.length; k < olGeoWeightSectionsGoogle.length; k++) {
                    olGeoWeightSectionsGoogle[k] = olGeoWeightSectionsTemp[k - olGeoWeightSections.length];
                }
                olGeoWeightSections = olGeoWeightSectionsGoogle;


                //多行程
                if (mGoogleMap != null) {
                    // A single tour is drawn with (true, true), the first of several tours with
                    // (true, false), the last of several tours with (false, true), and the ones in
                    // between with (false, false).
                    if (i == 0 && i != iToursCount - 1) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(olGeoWeightSectionsTemp, mGoogleMap, true, false);//分析部分
                    } else if (i == 0 && i == iToursCount - 1) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(olGeoWeightSectionsTemp, mGoogleMap, true, true);//分析部分
                    } else if (i != 0 && i == iToursCount - 1) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(olGeoWeightSectionsTemp, mGoogleMap, false, true);//分析部分
                    } else if (i != 0 && i != iToursCount - 1) {
                        mMyTrackOverlayArrayMgr[i].updateOverlays(olGeoWeightSectionsTemp, mGoogleMap, false, false);//分析部分
                    }
                }
            }
        } else {
            // In single-tour mode the sections come straight from the related tour's partition
            // parameters, and the single overlay is drawn with both flags true.
            olGeoWeightSections = theMgrDR.GetTrackWeightSectionsByItemId(mCurWatchItem, partitionParams);
            if (mGoogleMap != null) {
                mMyTrackOverlayMgr.updateOverlays(olGeoWeightSections, mGoogleMap, true, true);//分析部分
            }
        }

        // With no sections at all, every row is hidden and row 0 alone shows the no-track text,
        // whatever the partition count is.
        if (olGeoWeightSections == null || olGeoWeightSections.length == 0) {
            for (int i = 0; i < 6; i++) {
                mTVWeights[i].setVisibility(View.GONE);
                mTLyWeights[i].setVisibility(View.GONE);
                mTVWeightColoes[i].setVisibility(View.GONE);
            }

            mTLyWeights[0].setVisibility(View.VISIBLE);
            mTVWeights[0].setVisibility(View.VISIBLE);
            mTVWeights[0].setText(R.string.VMDRTourNoTrack);
            mTVWeightColoes[0].setVisibility(View.VISIBLE);

            // The height and position read here and in the branches below are not used afterwards.
            int iTotalHeight = mTVWeights[0].getHeight();
            float fTotalY = mTVWeights[0].getY();
        } else if (partitionParams.length == 0) {
            for (int i = 0; i < 6; i++) {
                mTVWeights[i].setVisibility(View.GONE);
                mTLyWeights[i].setVisibility(View.GONE);
                mTVWeightColoes[i].setVisibility(View.GONE);
            }

            mTLyWeights[0].setVisibility(View.VISIBLE);
            mTVWeights[0].setVisibility(View.VISIBLE);
            mTVWeights[0].setText(R.string.VMDRTourNoTrack);
            mTVWeightColoes[0].setVisibility(View.VISIBLE);

            int iTotalHeight = mTVWeights[0].getHeight();
            float fTotalY = mTVWeights[0].getY();
        } else if (partitionParams.length == 1) {
            for (int i = 0; i < 6; i++) {
                mTVWeights[i].setVisibility(View.GONE);
                mTLyWeights[i].setVisibility(View.GONE);
                mTVWeightColoes[i].setVisibility(View.GONE);
            }

            // 显示各分段图例
            for (int i = 0; i < partitionParams.length; i++) {
                mTLyWeights[i].setVisibility(View.VISIBLE);
                mTVWeights[i].setVisibility(View.VISIBLE);
                mTVWeightColoes[i].setVisibility(View.VISIBLE);
            }

            int iTotalHeight = mTVWeights[0].getHeight();
            float fTotalY = mTVWeights[0].getY();
            OLMonitorItemPartitionParam partitionParam0 = partitionParams[0];
            switch (mWatchMonitorItem.valueMVK) {
                case StaticUtil.OLI_MVK_D://浮点型
                    // The unit text is set only when the item has a unit. The row texts are
                    // written either way.
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    mTVWeights[0].setText(String.format("%s", getDoubleValueString(partitionParam0.minValue.dValue)));
                    break;
                case StaticUtil.OLI_MVK_Enum://枚举型
                    // Enum items show the enum name of the band's minimum value. The unit view is
                    // left as it was.
                    String enumString = getValueStringByEnumValue(partitionParam0.minValue.nValue);  //根据枚举values算出名称
                    mTVWeights[0].setText(enumString);
                    break;
                case StaticUtil.OLI_MVK_I://整型
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    mTVWeights[0].setText(String.format("%s%d", StaticTools.getString(mActivity, R.string.ComSmaller), partitionParam0.minValue.nValue));
                    break;
                default:
                    break;
            }

        } else if (partitionParams.length == 2) {
            for (int i = 0; i < 6; i++) {
                mTVWeights[i].setVisibility(View.GONE);
                mTLyWeights[i].setVisibility(View.GONE);
                mTVWeightColoes[i].setVisibility(View.GONE);
            }

            // 显示各分段图例
            for (int i = 0; i < partitionParams.length; i++) {
                mTLyWeights[i].setVisibility(View.VISIBLE);
                mTVWeights[i].setVisibility(View.VISIBLE);
                mTVWeightColoes[i].setVisibility(View.VISIBLE);
            }

            int iTotalHeight = mTVWeights[1].getHeight();
            float fTotalY = mTVWeights[1].getY();
            OLMonitorItemPartitionParam partitionParam0 = partitionParams[0];
            OLMonitorItemPartitionParam partitionParam1 = partitionParams[1];
            switch (mWatchMonitorItem.valueMVK) {
                case StaticUtil.OLI_MVK_D://浮点型
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    // Values go through getDoubleValueString, so 60.0 prints as "60" and 12.50 as
                    // "12.5".
                    mTVWeights[0].setText(String.format("%s%s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(partitionParam0.maxValue.dValue)));//最小 < + 最大
                    mTVWeights[1].setText(String.format("%s%s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(partitionParam1.minValue.dValue)));//最大 ≥ + 最小
                    break;
                case StaticUtil.OLI_MVK_Enum://枚举型
                    String enumString0 = getValueStringByEnumValue(partitionParam0.minValue.nValue);//根据枚举values算出名称
                    String enumString1 = getValueStringByEnumValue(partitionParam1.minValue.nValue);//根据枚举values算出名称
                    mTVWeights[0].setText(enumString0);
                    mTVWeights[1].setText(enumString1);
                    break;
                case StaticUtil.OLI_MVK_I://整型
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    mTVWeights[0].setText(String.format("%s%d", StaticTools.getString(mActivity, R.string.ComSmaller), partitionParam0.maxValue.nValue));//最小 < + 最大
                    mTVWeights[1].setText(String.format("%s%d", StaticTools.getString(mActivity, R.string.ComLarger), partitionParam1.minValue.nValue));//最大 ≥ + 最小
                    break;
                default:
                    break;
            }

        } else {
            for (int i = 0; i < 6; i++) {
                mTVWeights[i].setVisibility(View.GONE);
                mTLyWeights[i].setVisibility(View.GONE);
                mTVWeightColoes[i].setVisibility(View.GONE);
            }

            // 显示各分段图例
            for (int i = 0; i < partitionParams.length; i++) {
                mTLyWeights[i].setVisibility(View.VISIBLE);
                mTVWeights[i].setVisibility(View.VISIBLE);
                mTVWeightColoes[i].setVisibility(View.VISIBLE);
            }

            switch (mWatchMonitorItem.valueMVK) {
                case StaticUtil.OLI_MVK_D://浮点型
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    // The first row shows only its upper limit and the last only its lower limit;
                    // middle rows show "min~max". For example, bands ending at 20.5 and starting
                    // at 20.5, 40 and 40 give ComSmaller plus "20.5", then "20.5~40", then
                    // ComLarger plus "40".
                    for (int iWC = 0; iWC < partitionParams.length; iWC++) {
                        OLMonitorItemPartitionParam itemPartitionParam = partitionParams[iWC];
                        if (iWC == 0) {
                            mTVWeights[iWC].setText(String.format("%s%s", StaticTools.getString(mActivity, R.string.ComSmaller), getDoubleValueString(itemPartitionParam.maxValue.dValue)));//最小 < + 最大
                        } else if (iWC == partitionParams.length - 1) {
                            mTVWeights[iWC].setText(String.format("%s%s", StaticTools.getString(mActivity, R.string.ComLarger), getDoubleValueString(itemPartitionParam.minValue.dValue)));//最大 ≥ + 最小
                        } else {
                            mTVWeights[iWC].setText(String.format("%s~%s", getDoubleValueString(itemPartitionParam.minValue.dValue), getDoubleValueString(itemPartitionParam.maxValue.dValue)));//最小值≤数值<最大
                        }
                    }
                    break;
                case StaticUtil.OLI_MVK_Enum://枚举型
                    // Every enum row is labelled by its band's minimum value, with no range
                    // markers.
                    for (int iWC = 0; iWC < partitionParams.length; iWC++) {
                        OLMonitorItemPartitionParam itemPartitionParam = partitionParams[iWC];
                        String enumString = getValueStringByEnumValue(itemPartitionParam.minValue.nValue);  //根据枚举values算出名称
                        mTVWeights[iWC].setText(enumString);
                    }
                    break;
                case StaticUtil.OLI_MVK_I://整型
                    if (mWatchMonitorItem.unit == null || mWatchMonitorItem.unit.length() <= 0) {//没有单位
                        tv_unit.setVisibility(View.INVISIBLE);
                    } else {
                        tv_unit.setText(mWatchMonitorItem.unit);
                    }
                    for (int iWC = 0; iWC < partitionParams.length; iWC++) {
                        OLMonitorItemPartitionParam itemPartitionParam = partitionParams[iWC];
                        if (iWC == 0) {
                            mTVWeights[iWC].setText(String.format("%s%d", StaticTools.getString(mActivity, R.string.ComSmaller), itemPartitionParam.maxValue.nValue));//最小 < + 最大
                        } else if (iWC == partitionParams.length - 1) {
                            mTVWeights[iWC].setText(String.format("%s%d", StaticTools.getString(mActivity, R.string.ComLarger), itemPartitionParam.minValue.nValue));//最大 ≥ + 最小
                        } else {
                            // Integer middle rows print the raw values, so bands 10 to 20 read
                            // "10~20".
                            mTVWeights[iWC].setText(String.format("%d~%d", itemPartitionParam.minValue.nValue, itemPartitionParam.maxValue.nValue));//最小值≤数值<最大
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // goFirstEntry fits the camera first, then updateMapPadding sets the 30dp top padding and
        // fits again, so the final view accounts for the padding.
        goFirstEntry();
        updateMapPadding();
    }
}
