// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): a calculated route.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<AMapNaviStep> steps = new ArrayList<>();
    private final List<AMapTrafficStatus> trafficStatuses = new ArrayList<>();
    private int allLength;
    private int allTime;
    private int tollCost;

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    /**
     * Always empty in this stub; the SDK lists the route's steps.
     */
    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }
}
