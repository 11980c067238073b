// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the guidance state while navigating.
package com.amap.api.navi.model;

public class NaviInfo {
    private int curLink;
    private int curStepRetainDistance;
    private int iconType;
    private String nextRoadName = "";
    private int pathRetainDistance;
    private int pathRetainTime;

    public int getCurLink() {
        return curLink;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getIconType() {
        return iconType;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    /**
     * Always 0 in this stub; the SDK gives the route's remaining metres.
     */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }
}
