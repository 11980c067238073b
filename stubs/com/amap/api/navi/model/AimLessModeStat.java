// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the statistics of cruising.
package com.amap.api.navi.model;

public class AimLessModeStat {
    private int aimlessModeDistance;
    private int aimlessModeTime;

    public int getAimlessModeDistance() {
        return aimlessModeDistance;
    }
}
