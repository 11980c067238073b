// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): one link of a route step.
package com.amap.api.navi.model;

public class AMapNaviLink {
    private String roadName;

    public String getRoadName() {
        return roadName;
    }
}
