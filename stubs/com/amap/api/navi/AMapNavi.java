// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): with no navigation engine, a route request is
// accepted and then fails through the listeners (on the main thread); navigation and cruising never start.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** The error code of a failed calculation: the engine could not be reached. */
    public static final int ERROR_NO_ENGINE = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<AimlessModeListener> aimlessListeners = new ArrayList<>();
    private boolean useExtraGPSData;
    private int broadcastMode = 2;
    private final NaviSetting naviSetting = new NaviSetting();
    private boolean trafficInfoUpdate = true;
    private boolean cameraInfoUpdate = true;

    private AMapNavi() {
    }

    /**
     * The context is not used, and every caller shares one instance until destroy().
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /**
     * This drops pending failure posts and all listeners, so the next getInstance starts empty.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance.aimlessListeners.clear();
        }
        instance = null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * These listeners are stored but never called here.
     */
    public void addAimlessModeListener(AimlessModeListener listener) {
        if (listener != null && !aimlessListeners.contains(listener)) aimlessListeners.add(listener);
    }

    /**
     * Only multipleRoute is read, giving 10 or 0, while the real method folds all five preferences
     * into the strategy code.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidCost, boolean avoidHighway,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return multipleRoute ? 10 : 0;
    }

    /**
     * The points and strategy are ignored, even when empty or null, and each listener hears the
     * failure twice: first with a result that has no route ids, then as a bare code.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        handler.post(() -> {
            AMapCalcRouteResult result = new AMapCalcRouteResult(ERROR_NO_ENGINE, "no navigation engine", new int[0]);
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteFailure(result);
                l.onCalculateRouteFailure(ERROR_NO_ENGINE);
            }
        });
        return true;
    }

    /**
     * With no route, these calls report nothing to select, no path, an empty path map, and
     * navigation, reading and GPS that never start.
     */
    public boolean selectRouteId(int routeId) {
        return false;
    }

    public AMapNaviPath getNaviPath() {
        return null;
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>();
    }

    public boolean startNavi(int type) {
        return false;
    }

    public void stopNavi() {
    }

    public boolean readNaviInfo() {
        return false;
    }

    public void startAimlessMode(int mode) {
    }

    public void stopAimlessMode() {
    }

    public boolean startGPS() {
        return false;
    }

    public boolean stopGPS() {
        return true;
    }

    public boolean isGpsReady() {
        return false;
    }

    /**
     * These setters store values or ignore them, and nothing here reads them back or changes
     * navigation with them.
     */
    public void setIsUseExtraGPSData(boolean use) {
        useExtraGPSData = use;
    }

    public void setExtraGPSData(int type, Location location) {
    }

    public boolean setBroadcastMode(int mode) {
        broadcastMode = mode;
        return true;
    }

    public void setConnectionTimeout(int millis) {
    }

    public void setSoTimeout(int millis) {
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        trafficInfoUpdate = enabled;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        cameraInfoUpdate = enabled;
    }

    /** The engine's own voice; with no engine nothing is spoken. */
    public boolean playTTS(String text, boolean forcePlay) {
        return false;
    }

    public void startSpeak() {
    }

    public void stopSpeak() {
    }
}
