/*
 * Tracks the vehicle's position from one of two sources and hands each fix to native code and to
 * registered listeners. One source is Android's system location updates, which use the GPS
 * provider when it is enabled and the network provider otherwise. The other is fixes from an
 * external device GPS, fed in through procDeviceGpsInfo. Every fix goes through onPosChanged,
 * which packs it into OLPSInfo as integers in units of 1e-5 degrees, passes it to the native
 * adapter, then notifies weakly held PosListeners and the env-warning manager. mBegined records
 * whether location is running, and mUseDeviceGPS records whether device fixes have replaced system
 * updates. Init must run before the other calls, and after prepareUninit the native calls become
 * no-ops.
 */
package com.syrozo.obd_logic_frame.mgr_location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.hjq.permissions.XXPermissions;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.jni.AdapterLocation;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OLMgrLocation implements IOLMgr{

    /**
     * Values for mDeviceGPSLocationStatus: POSITIONING while the device GPS sends zero
     * coordinates, LOCATIONSUCCESS after a nonzero device fix.
     */
    public static final int GPS_POSITIONING = 1001;
    public static final int GPS_LOCATIONSUCCESS = 1002;

    /**
     * Registered with LocationManager by startUpdateSysLoc; being an inner class, it forwards
     * every callback to its enclosing manager.
     */
    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  onLocationChanged ");

            // System fixes take the same onPosChanged path as device fixes, so native code and
            // listeners cannot tell the sources apart except by provider and fields.
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位onLocationChanged OLMgrLocation");

            //经纬度变化
            dispatchPosChanged(OLMgrLocation.this, location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            //当GPS关闭，更新位置信息
            String tmp = "onProviderDisabled 执行定位";
            tmp += provider;
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  onProviderDisabled " + provider);
            // Enabling and disabling are routed the same way; onProviderChanged decides whether a
            // restart is needed.
            dispatchProviderChanged(OLMgrLocation.this, provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            //当GPS开启，更新位置信息
            String tmp = "onProviderEnabled 执行定位";
            tmp += provider;
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  onProviderEnabled  " + provider);
            dispatchProviderChanged(OLMgrLocation.this, provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            //当GPS信号改变
        }
    }

    /**
     * Receives only transitions of the device GPS status; it is held through a WeakReference.
     */
    public interface DeviceGPSStatusUpdateListen {
        public void notifyDeviceGPSStatusUpdated(int status);
    }

    public OLMgrLocation() {
        mJniAdapterLoc = null;
        mLocationMgr = null;
        // A single listener instance is kept so that removeUpdates in stopUpdateSysLoc unregisters
        // exactly what requestLocationUpdates registered.
        mMyLocationListner = new MyLocationListener();

        mBegined = false;
        mEnableGPSWatch = false;

        mIsPrepareUninit = false;

        mUseDeviceGPS = false;

        mCtx = null;
    }

    @Override
    public boolean Init(Context context) {
        mCtx = context;
        // mLocationMgr and mJniAdapterLoc stay null until this runs, so Init must come before any
        // begin, end or native call.
        mLocationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取定位服务

        mJniAdapterLoc = JniCtrlLayer.Create().mAdapterLocation;


        return true;
    }

    //关闭软件定位服务
    @Override
    public boolean Uninit() {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  Uninit  EndLoc");

        // EndLoc runs while mLocationMgr is still set, so the system listener is unregistered
        // before the reference is dropped.
        EndLoc();

        mLocationMgr = null;
        mJniAdapterLoc = null;

        mCtx = null;

        return true;
    }

    @Override
    public boolean memoryWarning() {
        return true;
    }

    @Override
    public void prepareUninit() {
        // Only sets a flag: onPosChanged, onProviderChanged, SetDeviceGPSCycle and the native
        // setters then return early, while starting and stopping system updates still work.
        mIsPrepareUninit = true;
    }

    public void SetDeviceGPSCycle(long cycleMs) {
        if (mIsPrepareUninit)
            return;

        mJniAdapterLoc.OBDLogic_Loc_SetDeviceGPSInfoCycle(cycleMs);
    }

    /**
     * Device coordinates are integers in 1e-5 degrees and mSpeed is in km/h. Fixes are ignored
     * unless the setting selects device GPS and location has begun.
     */
    public void procDeviceGpsInfo(OLDeviceGPSInfo gpsInfo) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  procDeviceGpsInfo  ");
        //未设置使用设备GPS，不处理
        if(! OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS())
            return;

        if(! mBegined)
            return;
        int preGPSStatus = mDeviceGPSLocationStatus;

        // A zero lon or lat counts as no fix. After more than 5000 ms without success the code
        // falls back to system updates: for example, last success at 10000 ms and a zero fix at
        // 15001 ms restarts them. A timestamp of 0 means no device success since begin, and in
        // that case system updates were never stopped.
        if(gpsInfo.mLon == 0 || gpsInfo.mLat == 0)
        {
            //距上次定位成功超过5000ms仍收到0，切回系统定位
            if(mPreDeviceLocationSucTC != 0 && System.currentTimeMillis() - mPreDeviceLocationSucTC > 5000)
            {
                //启动系统定位，停止使用外部GPS定位
                startUpdateSysLoc();

                mUseDeviceGPS = false;
                // Resetting to 0 makes the fallback fire once, not on every later zero fix.
                mPreDeviceLocationSucTC = 0;
            }
            mDeviceGPSLocationStatus = GPS_POSITIONING;
        }else
        {
            //停止系统定位，开始使用外部GPS定位
            stopUpdateSysLoc();
            // System updates are stopped on every valid device fix. The averaging cache is cleared
            // only when switching over from the system source, so stale stationary samples are not
            // mixed in.
            if(!mUseDeviceGPS) {
                clearDeviceStaticLocCache();
            }
            mUseDeviceGPS = true;

            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setBearing(gpsInfo.mDir);

            // When monitor item 1052 reads successfully (ret 0) with value 0, the fix is handled
            // as stationary and speed is forced to 0.
            int ret = OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(),
                    1052, mMIVTmp);
            if(ret == 0 && mMIVTmp.dataValue.nValue == 0) {
                location.setSpeed(0);
                // While stationary, the fix is pinned to the last point recorded while moving if
                // there is one. Otherwise the stationary readings are averaged: lon 11300000 and
                // 11300004 sum to 22600004 over 2, giving 11300002, or 113.00002 degrees.
                if(mHasLastLocWhenHasSpeed)
                {
                    clearDeviceStaticLocCache();
                    location.setLongitude((double)mDeviceLastLonWhenHasSpeed / 100000);
                    location.setLatitude((double)mDeviceLastLatWhenHasSpeed / 100000);
                }else
                {
                    addDeviceStaticLocCache(gpsInfo.mLon, gpsInfo.mLat);
                    location.setLongitude((double)getDeviceStaticLocLon() / 100000);
                    location.setLatitude((double)getDeviceStaticLocLat() / 100000);
                }
            }else
            {
                // Multiplying by 0.2778 turns km/h into m/s, as Location expects: 36 km/h gives
                // about 10.0 m/s, and onPosChanged multiplies by 3.6 back to 36.
                location.setSpeed((float)gpsInfo.mSpeed * 0.2778f);
                location.setLongitude((double) gpsInfo.mLon / 100000);
                location.setLatitude((double) gpsInfo.mLat / 100000);

                clearDeviceStaticLocCache();
                //更新 最近有速度的经纬度
                if(ret == 0) {
                    mHasLastLocWhenHasSpeed = true;
                    mDeviceLastLonWhenHasSpeed = gpsInfo.mLon;
                    mDeviceLastLatWhenHasSpeed = gpsInfo.mLat;
                }
            }
            // Accuracy is set so that onPosChanged fills precision, and the provider is
            // GPS_PROVIDER so it passes the GPS check there.
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());

            mDeviceGPSLocationStatus = GPS_LOCATIONSUCCESS;
            mPreDeviceLocationSucTC = System.currentTimeMillis();


            onPosChanged(location);
        }

        // The status listener is called only when the status changes, not on every fix.
        if(preGPSStatus != mDeviceGPSLocationStatus)
        {
            if(mDeviceGPSStatusUpdateListen != null && mDeviceGPSStatusUpdateListen.get() != null)
            {
                mDeviceGPSStatusUpdateListen.get().notifyDeviceGPSStatusUpdated(mDeviceGPSLocationStatus);
            }
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener itself for it to keep
     * receiving calls.
     */
    public void setDeviceGPSStatusUpdateListener(DeviceGPSStatusUpdateListen listener) {
        mDeviceGPSStatusUpdateListen = null;
        if (listener != null)
            mDeviceGPSStatusUpdateListen = new WeakReference<DeviceGPSStatusUpdateListen>(listener);
    }

    public void clearDeviceGPSStatusUpdateListener() {
        mDeviceGPSStatusUpdateListen = null;
    }


    public int getDeviceGPSLocationStatus() {
        return mDeviceGPSLocationStatus;
    }

    /**
     * The sums are long so that many int readings near 1e7 can accumulate without overflow.
     */
    private void addDeviceStaticLocCache(int lon, int lat)
    {
        mDeviceStaticLonAdd += lon;
        mDeviceStaticLatAdd += lat;
        mDeviceStaticCnt += 1;
    }

    private void clearDeviceStaticLocCache()
    {
        mDeviceStaticCnt = 0;
        mDeviceStaticLonAdd = 0;
        mDeviceStaticLatAdd = 0;
    }

    private int getDeviceStaticLocLon()
    {
        // Divides by the count; the only caller runs right after addDeviceStaticLocCache, so the
        // count is at least 1 there.
        return (int)(mDeviceStaticLonAdd / mDeviceStaticCnt);
    }

    private int getDeviceStaticLocLat()
    {
        return (int)(mDeviceStaticLatAdd / mDeviceStaticCnt);
    }

    /**
     * Acts only when device GPS is the active source and the setting has been turned off. EndLoc
     * then BeginLoc resets mUseDeviceGPS and restarts system updates.
     */
    public void updateIfDeviceGPSSettingChanged(){
        if(mBegined && OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS() == false && mUseDeviceGPS)
        {
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  updateIfDeviceGPSSettingChanged  EndLoc");
            EndLoc();
            BeginLoc();
        }
    }

    public void setVehicleConnected(boolean connected) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  setVehicleConnected connected= " + connected);
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  setVehicleConnected mVehicleConnected= " + mVehicleConnected);
        // Acts only on a real change. It forgets the last moving point so that a new connection
        // does not pin stationary fixes to an old place.
        if(mVehicleConnected != connected) {
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  setVehicleConnected  mVehicleConnected != connected");
            mVehicleConnected = connected;

            mHasLastLocWhenHasSpeed = false;
            mDeviceLastLonWhenHasSpeed = 0;
            mDeviceLastLatWhenHasSpeed = 0;

            if (mVehicleConnected) {
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  setVehicleConnected  mVehicleConnected  BeginLoc");
                BeginLoc();
            }
            else{
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  setVehicleConnected  mVehicleConnected  EndLoc");
                EndLoc();
            }
        }
    }

    /**
     * Duplicates are detected by identity, so adding twice keeps one entry. BeginLoc runs on every
     * call and does nothing if location is already running.
     */
    public void addPosListener(PosListener listener) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation addPosListener  ");
        boolean alreadyHas = false;
        for (WeakReference<PosListener> l : mListeners) {
            if (l.get() == listener) {
                alreadyHas = true;
                break;
            }
        }
        if (!alreadyHas) {
            WeakReference<PosListener> l = new WeakReference<PosListener>(listener);
            mListeners.add(l);
            String tmp = "add mListeners.size=" + mListeners.size();
        }
        BeginLoc();
    }

    public void removePosListener(PosListener listener) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation removePosListener  ");

        int i = 0;

        for (WeakReference<PosListener> l : mListeners) {
            if (l.get() == listener) {
                // Removing by index inside the for-each is followed at once by break, so the
                // iterator is not used after the list changes.
                mListeners.remove(i);
                String tmp = "remove mListeners.size=" + mListeners.size() + "mVehicleConnected=" + mVehicleConnected;
                break;
            }
            i++;
        }
        // Location stops only when no listener remains and no vehicle is connected. Entries whose
        // referent was collected still count until filterListener prunes them.
        if (mListeners.size() == 0 && mVehicleConnected == false) {
            EndLoc();
        }
    }

    private void notifyPosChangedToListener(Location location) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation notifyPosChangedToListener  ");
        // Cleared weak references are pruned before dispatch so the list does not grow with dead
        // entries.
        filterListener();
        for (WeakReference<PosListener> l : mListeners) {
            PosListener listener = l.get();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }

    private void filterListener() {
        for (int i = 0; i < mListeners.size(); ++i) {
            WeakReference<PosListener> l = mListeners.get(i);
            // Decrementing i makes the element that shifted into index i get checked on the next
            // pass.
            if (l.get() == null) {
                mListeners.remove(i);
                --i;
            }
        }
    }

    /**
     * Builds mInfo from a fix and sends it to native code, then notifies listeners. Native code
     * gets only nonzero fixes from the GPS provider while GPS is usable; zero fixes set sensor
     * kind 0.
     */
    private void onPosChanged(Location location) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  onPosChanged ");

        if(mIsPrepareUninit)
            return;

        // A device source counts as GPS. Otherwise the system GPS provider must be enabled, and an
        // exception there leaves the flag false.
        boolean isUseDeviceGPS = mUseDeviceGPS;

        //是否在使用gps
        if (!isUseDeviceGPS) {
            isUseDeviceGPS = false;

            try {
                isUseDeviceGPS = mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
                //log
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged GPS_PROVIDER isEnabled "+ isUseDeviceGPS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //清空系统位置信息
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged GPS_PROVIDER mInfo Clear");
        // mInfo is reused, so it is cleared on every call to keep fields from an earlier fix from
        // leaking into this one.
        mInfo.Clear();

        // A nonzero fix from another provider clears mInfo but sends nothing to native code and
        // leaves the sensor kind unchanged. Listeners and the env-warning manager get the location
        // in every case.
        if (location.getLongitude() != 0 && location.getLatitude() != 0) {
            //只处理使用gps定位2g网络定位可以不用处理
            if (isUseDeviceGPS && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                //log
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged gps  ");

                mInfo.SetSupportKind(1);
                mInfo.enPosKind = 2;

                if (location.hasAccuracy()) {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged hasAccuracy  ");

                    mInfo.SetSupportKind(2);
                    mInfo.precision = (int) location.getAccuracy();
                }
                if (location.hasAltitude()) {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged hasAltitude  ");

                    mInfo.SetSupportKind(4);
                    mInfo.altitude = (int) location.getAltitude();
                }
                if (location.hasBearing()) {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged hasBearing  ");

                    mInfo.SetSupportKind(5);
                    // Direction is stored as 360 minus the bearing: 90 gives 270, and 0 gives 360.
                    mInfo.direction = (int) (360.0f - location.getBearing());
                }
                if (location.hasSpeed()) {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged hasSpeed  ");

                    mInfo.SetSupportKind(7);
                    // The cast truncates the speed: 9.99 m/s gives 35.964, which becomes 35 km/h.
                    mInfo.speed = (int) ((double) location.getSpeed() * 3.6);//m/s转成km/h
                }
                mInfo.SetSupportKind(6);
                // Milliseconds become seconds in an int.
                mInfo.time = (int) (location.getTime() / 1000);

                mInfo.SetSupportKind(3);
                // Degrees become integers in 1e-5 degrees, truncated toward zero: 22.543217 gives
                // 2254321.
                mInfo.lon = (int) (location.getLongitude() * 100000);
                mInfo.lat = (int) (location.getLatitude() * 100000);

                SetPosSensorKind(2);
                SetPosSensorCurInfo(mInfo);
            }
        } else {
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged location.getLongitude 0 ");
            SetPosSensorKind(0);
        }

        notifyPosChangedToListener(location);

        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setCurLocPos(location);
    }

    /**
     * Skipped once prepareUninit has been called.
     */
    private void SetPosSensorKind(int kind) {
        if(mIsPrepareUninit)
            return;

        mJniAdapterLoc.OBDLogic_Loc_SetPosSensorKind(kind);
    }

    private void SetPosSensorCurInfo(OLPSInfo posInfo) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation onPosChanged SetPosSensorCurInfo  ");

        if(mIsPrepareUninit)
            return;

        // Passes the controller's mIsPosEncry flag along with the info.
        mJniAdapterLoc.OBDLogic_Loc_SetPosSensorCurInfo(posInfo, OLMgrCtrl.GetCtrl().mIsPosEncry);
    }

    /**
     * Static entry points used by MyLocationListener to reach the private handlers.
     */
    public static void dispatchPosChanged(OLMgrLocation locMgr, Location location) {
        locMgr.onPosChanged(location);
    }

    public static void dispatchProviderChanged(OLMgrLocation locMgr, String provider) {
        locMgr.onProviderChanged(provider);
    }

    private void onProviderChanged(String provider) {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrEnvWarnCtrl onProviderChanged provider "+ provider);

        if( mIsPrepareUninit )
            return;

        // Restarts only for the GPS provider, and only while system updates are not on GPS and
        // system location is the active source. startUpdateSysLoc then picks GPS once it is
        // enabled. Disabling GPS while it is watched causes no restart.
        if(provider.equals(LocationManager.GPS_PROVIDER) && ! mEnableGPSWatch) {
            if(! mUseDeviceGPS && mBegined) {
                EndLoc();
                BeginLoc();
            }
        }
    }

    private void BeginLoc() {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  BeginLoc");

        // Idempotent: only the first call after EndLoc resets the source to system location and
        // registers for updates.
        if (!mBegined) {
            mUseDeviceGPS = false;
            mPreDeviceLocationSucTC = 0;
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  BeginLoc startUpdateSysLoc");
            startUpdateSysLoc();
        }

        mBegined = true;
    }

    private void EndLoc() {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  EndLoc  ");

        // Does nothing unless location is running. It also drops the device source, so the next
        // BeginLoc starts from system updates.
        if (mBegined) {
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  stopUpdateSysLoc  ");

            stopUpdateSysLoc();
            mPreDeviceLocationSucTC = 0;
            mBegined = false;
            mUseDeviceGPS = false;
        }
    }

    /**
     * Permissions are checked at runtime through XXPermissions in the method below instead.
     */
    @SuppressLint({"MissingPermission","MissingPermission"})

    //启动系统定位服务
    private void startUpdateSysLoc() {
        try {
            //log
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc");
            // GPS is preferred when enabled, at a 1000 ms minimum interval. Otherwise the network
            // provider is used at 5000 ms. If GPS is enabled but permission is missing, nothing is
            // registered and network is not tried.
            if (mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//gps定位
                //gps已开启
                //log
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc GPS_PROVIDER");
                // Requires both fine and coarse location to be granted.
                boolean isAccessFineLocationOK = XXPermissions.isGranted(mCtx, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

                if (isAccessFineLocationOK)
                {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc GPS_PROVIDER requestLocationUpdates");
                    //为获取地理位置信息时告诉后台服务 1000:时间(millisecond),0：距离（meter）
                    mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mMyLocationListner);
                    mEnableGPSWatch = true;
                }else {
                    //log
                    ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc GPS_PROVIDER NO Permissions");
                }


            } else if (XXPermissions.isGranted(mCtx, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {//网络 定位
                //log
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc NETWORK_PROVIDER requestLocationUpdates");
                mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, mMyLocationListner);
                mEnableGPSWatch = false;
            }else {
                //log
                ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation startUpdateSysLoc NETWORK_PROVIDER NO Permissions");
            }

        } catch (Exception e) {
            // Failures are only printed, so a missing manager or a denied request leaves location
            // unregistered without error.
            e.printStackTrace();
        }
    }

    //停止系统定位服务gps  wifi定位
    private void stopUpdateSysLoc() {
        //log
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OLMgrLocation  stopUpdateSysLoc");
        try {
            // One listener serves both providers, so a single removeUpdates stops either
            // registration.
            mLocationMgr.removeUpdates(mMyLocationListner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdapterLocation mJniAdapterLoc;
    //位置信息服务
    private LocationManager mLocationMgr;
    //位置变化监听
    private MyLocationListener mMyLocationListner;

    /**
     * mBegined is true between BeginLoc and EndLoc. mEnableGPSWatch is true when the current
     * system registration is on the GPS provider.
     */
    private boolean mBegined;
    //我的位置监听
    private boolean mEnableGPSWatch;

    private boolean mIsPrepareUninit;

    private WeakReference<DeviceGPSStatusUpdateListen> mDeviceGPSStatusUpdateListen;
    /**
     * True while device fixes are the source and system updates are stopped.
     */
    private boolean mUseDeviceGPS;

    private Context mCtx;

    private OLPSInfo mInfo = new OLPSInfo();

    private List<WeakReference<PosListener>> mListeners = new ArrayList<WeakReference<PosListener>>();

    private boolean mVehicleConnected = false;

    /**
     * Starts at GPS_POSITIONING and changes only in procDeviceGpsInfo.
     */
    private int mDeviceGPSLocationStatus = GPS_POSITIONING;

    /**
     * Wall-clock ms of the last valid device fix, or 0 when there has been none since begin or
     * fallback.
     */
    private long mPreDeviceLocationSucTC = 0;
    /**
     * Running sums and count of stationary device readings, averaged into one position.
     */
    private long mDeviceStaticLonAdd = 0;
    private long mDeviceStaticLatAdd = 0;
    private long mDeviceStaticCnt = 0;

    /**
     * Scratch object reused on each read of the monitor item.
     */
    private OLMonitorItemValue mMIVTmp = new OLMonitorItemValue();

    /**
     * Last device position in 1e-5 degrees taken while moving, used to pin stationary fixes.
     */
    private boolean mHasLastLocWhenHasSpeed = false;
    private int mDeviceLastLonWhenHasSpeed = 0;
    private int mDeviceLastLatWhenHasSpeed = 0;

    /**
     * Implementations are held weakly in mListeners and called for every fix, including zero and
     * network fixes.
     */
    public static interface PosListener {
        public void onLocationChanged(Location location);
    }
}
