// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the traffic on a part of a route.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
