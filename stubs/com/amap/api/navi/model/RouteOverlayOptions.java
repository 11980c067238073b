// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap, native engine): how a route is drawn.
package com.amap.api.navi.model;

public class RouteOverlayOptions {
    private float lineWidth;
    private boolean onRouteCameShow = true;

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setOnRouteCameShow(boolean show) {
        onRouteCameShow = show;
    }
}
