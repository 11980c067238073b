// Stand-in for AMap's location SDK (com.amap.api:location, the device's positioning): each start answers
// once, on the main thread, with the last fix the device's LocationManager holds (GPS first, then network),
// or as a device with no fix does (error 13), or error 12 without the location permission.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Privacy consent is ignored in this stub; AMap requires it before a location client can be
     * made.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void startLocation() {
        started = true;
        // In this stub only one answer is posted per start, even when once-location is off, and
        // the interval is ignored; AMap keeps answering at the option's interval.
        handler.post(() -> {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            AMapLocation answer = locate();
            if (listener != null) listener.onLocationChanged(answer);
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return locate();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation answer;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            int type = AMapLocation.LOCATION_TYPE_GPS;
            if (fix == null && manager != null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = AMapLocation.LOCATION_TYPE_WIFI;
            }
            if (fix != null) {
                answer = new AMapLocation(fix);
                answer.setLocationType(type);
                return answer;
            }
            answer = new AMapLocation("lbs");
            answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            answer.setErrorInfo("no fix: no GPS location and no network location");
        } catch (SecurityException e) {
            answer = new AMapLocation("lbs");
            answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            answer.setErrorInfo("missing location permission");
        }
        return answer;
    }
}
