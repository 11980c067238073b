// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the car's place on the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float speed;
    private float bearing;

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }
}
