// Stand-in for AMap's map SDK (com.amap.api:3dmap, native renderer): screen and map, in Web Mercator.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** The part of the map that the view shows around center at zoom. */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        double d = degreesPerPixel(zoom);
        double halfW = map.viewWidth() / 2.0 * d, halfH = map.viewHeight() / 2.0 * d;
        return new LatLngBounds(new LatLng(center.latitude - halfH, center.longitude - halfW),
                new LatLng(center.latitude + halfH, center.longitude + halfW));
    }
}
