// Stand-in for Google Play services maps (play-services-maps, needs Play services and a renderer): initialises the maps; always succeeds here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
