// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): the navigation view's callbacks.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    default void onNaviSetting() {}
    default void onNaviCancel() {}
    default boolean onNaviBackClick() { return false; }
    default void onNaviMapMode(int mode) {}
    default void onNaviTurnClick() {}
    default void onNextRoadClick() {}
    default void onScanViewButtonClick() {}
    default void onLockMap(boolean locked) {}
    default void onNaviViewLoaded() {}
    default void onMapTypeChanged(int type) {}
    default void onNaviViewShowMode(int mode) {}
}
