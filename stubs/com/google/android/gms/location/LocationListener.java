// Stand-in for Google Play services location (play-services-location): the fused provider's callback.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
