// Stand-in for AMap's location SDK (com.amap.api:location, the device's positioning): the answer's callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
