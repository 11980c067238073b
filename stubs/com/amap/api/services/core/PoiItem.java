// Stand-in for AMap's search SDK (com.amap.api:search, a server): one place found.
package com.amap.api.services.core;

public class PoiItem {
    private final String itemId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String itemId, LatLonPoint point, String title, String snippet) {
        this.itemId = itemId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getItemId() {
        return itemId;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return "";
    }

    public String getDirection() {
        return "";
    }

    // Metres from a bound search's centre, -1 where none is known (the stand-in's search finds no places).
    public int getDistance() {
        return -1;
    }
}
