// Stand-in for AMap's map SDK (com.amap.api:3dmap, native renderer): a change to the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition applyTo(CameraPosition from, int width, int height) {
        return change.apply(from, width, height);
    }
}
