// Stand-in for AMap's map SDK (com.amap.api:3dmap, native renderer): makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom + 1), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom - 1), c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return changeLatLng(target);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing));
    }

    /** Centres the box and takes the largest zoom at which it fits the view less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double spanX = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
            double spanY = Math.max(1e-9, bounds.northeast.latitude - bounds.southwest.latitude);
            double width = Math.max(1, w - 2 * padding), height = Math.max(1, h - 2 * padding);
            double zoomX = Math.log(width * 360 / (256 * spanX)) / Math.log(2);
            // The fit uses a flat 256-pixel scale in degrees for latitude, not the Mercator
            // projection AMap uses, so away from the equator the zoom can differ from AMap's.
            double zoomY = Math.log(height * 180 / (256 * spanY)) / Math.log(2);
            return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), c.tilt, c.bearing);
        });
    }
}
