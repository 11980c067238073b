// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): how the navigation view looks.
package com.amap.api.navi;

/**
 * These setters only store flags that nothing reads, while the real options change how the
 * navigation view draws.
 */
public class AMapNaviViewOptions {
    private boolean autoDrawRoute = true;
    private boolean compassEnabled = true;
    private boolean laneInfoShow = true;
    private boolean layoutVisible = true;
    private boolean modeCrossDisplay = true;
    private boolean naviNight;
    private boolean settingMenuEnabled;
    private int tilt;
    private boolean trafficBarEnabled = true;
    private boolean trafficLine = true;

    public void setAutoDrawRoute(boolean autoDrawRoute) {
        this.autoDrawRoute = autoDrawRoute;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setLaneInfoShow(boolean laneInfoShow) {
        this.laneInfoShow = laneInfoShow;
    }

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public void setModeCrossDisplayShow(boolean show) {
        this.modeCrossDisplay = show;
    }

    public void setNaviNight(boolean naviNight) {
        this.naviNight = naviNight;
    }

    public void setSettingMenuEnabled(boolean enabled) {
        this.settingMenuEnabled = enabled;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        this.trafficBarEnabled = enabled;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }
}
