// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the cruising callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;

/**
 * These methods have empty defaults here, but they are abstract in the real SDK.
 */
public interface AimlessModeListener {
    default void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    default void updateAimlessModeStatistics(AimLessModeStat stat) {}
    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    default void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] infos) {}
}
