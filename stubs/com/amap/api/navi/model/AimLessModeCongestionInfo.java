// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the traffic ahead while cruising.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private AMapCongestionLink[] links = new AMapCongestionLink[0];
    private int congestionStatus;
    private int length;
    private String roadName = "";
    private int time;

    public AMapCongestionLink[] getAmapCongestionLinks() {
        return links;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }

    public int getLength() {
        return length;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getTime() {
        return time;
    }
}
