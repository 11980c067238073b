// Stand-in for Google Play services maps (play-services-maps, needs Play services and a renderer): makes camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(2, Math.min(21, zoom));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clampZoom(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom + 1), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clampZoom(c.zoom - 1), c.tilt, c.bearing));
    }

    /** Centres the box and takes the largest zoom at which it fits the view less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Play services throws an IllegalStateException if the map has not been laid out yet. This
        // stub instead floors each side at 1 pixel after taking off the padding on both edges.
        return new CameraUpdate((c, w, h) -> {
            double spanX = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
            double spanY = Math.max(1e-9, bounds.northeast.latitude - bounds.southwest.latitude);
            double width = Math.max(1, w - 2 * padding), height = Math.max(1, h - 2 * padding);
            double zoomX = Math.log(width * 360 / (256 * spanX)) / Math.log(2);
            double zoomY = Math.log(height * 180 / (256 * spanY)) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)), c.tilt, c.bearing);
        });
    }
}
