// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): one step of a route.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    private final List<AMapNaviLink> links = new ArrayList<>();

    public List<AMapNaviLink> getLinks() {
        return links;
    }
}
