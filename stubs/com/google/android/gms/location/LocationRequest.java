// Stand-in for Google Play services location (play-services-location): how often and how well to locate.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000;
    private long fastestInterval = 600000;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Any value is accepted here, whereas Play services throws an IllegalArgumentException for an
     * unknown priority; requestLocationUpdates ignores the whole request.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
