// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): a stretch of road with its traffic state.
package com.amap.api.navi.model;

import java.util.ArrayList;

public class AMapCongestionLink {
    private final ArrayList<NaviLatLng> coords = new ArrayList<>();
    private int congestionStatus;

    public ArrayList<NaviLatLng> getCoords() {
        return coords;
    }

    public int getCongestionStatus() {
        return congestionStatus;
    }
}
