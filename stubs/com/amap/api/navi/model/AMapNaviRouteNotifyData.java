// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): a notice about the route.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
