// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): a traffic facility ahead (camera, speed limit).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    public int type;
    public int distance;
    public int limitSpeed;
    private int broadcastType;

    public int getBroadcastType() {
        return broadcastType;
    }

    public int getDistance() {
        return distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }
}
