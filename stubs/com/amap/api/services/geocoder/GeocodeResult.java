// Stand-in for AMap's search SDK (com.amap.api:search, a server): the answer to an address search.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    public RegeocodeAddress getRegeocodeAddress() {
        return new RegeocodeAddress();
    }
}
