// Stand-in for Google Play services maps (play-services-maps, needs Play services and a renderer): an icon, by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
