// Stand-in for Google Play services maps (play-services-maps, needs Play services and a renderer): called when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
