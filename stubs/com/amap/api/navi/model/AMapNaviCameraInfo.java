// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): a road camera ahead.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
