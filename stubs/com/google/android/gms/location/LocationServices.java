// Stand-in for Google Play services location (play-services-location): the fused provider answers with the
// last fix the device's LocationManager holds (GPS first, then network) once connected, else null as a device with no fix
// does; an update request delivers that fix once, on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) return null;
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return null;
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            Location fix = getLastLocation(client);
            if (fix != null) handler.post(() -> listener.onLocationChanged(fix));
        }
    };

    private LocationServices() {
    }
}
