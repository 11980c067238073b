/*
 * Keeps a single shared instance that looks up the device location once. Building an instance
 * picks the network provider over GPS, checks location permission, and then either uses the last
 * known fix or registers a listener for updates. Either way a fix ends in setLocation, which
 * stores it, passes it to OLMgrCtrl's environment warning controller, logs the coordinates and
 * unregisters the listener, which also drops the shared instance. getInstance builds a new
 * instance whenever there is none or the current one has no fix yet, so each call made before a
 * fix arrives starts the lookup again.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.List;

public class LocationUtils {
    private String TAG = "LocationUtils";

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance
     * published inside the synchronized block.
     */
    private volatile static LocationUtils uniqueInstance;

    private LocationManager locationManager;
    private String locationProvider;
    private Context mContext;
    /**
     * Stays null until setLocation runs; getInstance treats null here as a reason to replace the
     * instance.
     */
    private Location myLocation;

    /**
     * Registered only when no last known fix exists; each callback forwards the new fix to
     * setLocation, which unregisters this listener while permission is still granted.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"系统定位onLocationChanged");
            float accuracy = location.getAccuracy();
            updateLocation(LocationUtils.this, location);
        }

        @Override
        public void onProviderDisabled(String provider) {// Provider被disable时触发此函数，比如GPS被关闭

        }

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };


    /**
     * A new instance never has a location yet, so every construction runs getLocation.
     */
    private LocationUtils(Context context) {
        this.mContext = context;

        if (myLocation == null) {
            getLocation();
        }
    }

    public static void updateLocation(LocationUtils lu, Location loc) {
        lu.setLocation(loc);
    }


    /**
     * Double-checked locking: the outer check skips the lock once a located instance exists, and
     * the inner check repeats it under the lock so two threads do not both rebuild. The context is
     * kept only from the call that builds the instance.
     */
    public static LocationUtils getInstance(Context context) {
        if (uniqueInstance == null || uniqueInstance.myLocation == null) {
            synchronized (LocationUtils.class) {
                if ((uniqueInstance == null) || uniqueInstance.myLocation == null) {
                    // The stale instance's listener is removed first so it stops receiving updates
                    // after it is replaced.
                    if (uniqueInstance != null && uniqueInstance.locationManager != null) {
                        uniqueInstance.locationManager.removeUpdates(uniqueInstance.locationListener);
                    }
                    uniqueInstance = new LocationUtils(context);
                }
            }
        }
        return uniqueInstance;
    }


    // 获取Location Provider
    private void getLocation() {
        // 获取地理位置管理器
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Passing true lists only providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"网络定位");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS定位
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"GPS定位");
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"没有可用的位置提供器");
            // Returning with no provider leaves myLocation null, so the next getInstance call
            // builds a new instance and tries again.
            return;
        }

        if (!XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"没有权限");
            return;
        }
        if (!XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"没有权限");
            return;
        }

        // May return null when the provider has no cached fix, which leads to the update request
        // below.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            setLocation(location);
        } else {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"location为空");
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"LocationUtil 开始定位");
            locationManager.requestLocationUpdates(locationProvider, 10000, 10, locationListener);// 每10秒更新一次监听，最小更新距离为10m
        }

    }

    /**
     * Used by both the last known fix path and the listener path, so the listener is removed
     * whichever one supplies the location.
     */
    private void setLocation(Location location) {
        myLocation = location;
        OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.setCurLocPos(location);

        // 获取经纬度
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String address = "纬度：" + latitude + "经度：" + longitude;
        ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"address" + address);

        removeLocationUpdatesListener();
    }

    /**
     * Besides unregistering the listener, this clears the shared instance, so the next getInstance
     * call looks up a location again. Nothing happens without permission or before getLocation has
     * set the manager.
     */
    public void removeLocationUpdatesListener() {
        if (!XXPermissions.isGranted(OLMgrCtrl.GetCtrl().mCtx, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"没有权限");
            return;
        }
        if (locationManager != null) {
            uniqueInstance = null;
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"停止定位");
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Returns null when no fix has been received yet.
     */
    public Location showLocation() {
        return myLocation;
    }

}
