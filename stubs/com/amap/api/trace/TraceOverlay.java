// Stand-in for AMap's trace overlay (part of com.amap.api:3dmap, native renderer): keeps a corrected
// track as a line on the map, with its status, distance and waiting time.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {
    public static final int TRACE_STATUS_PREPARE = 0;
    public static final int TRACE_STATUS_PROCESSING = 1;
    public static final int TRACE_STATUS_FINISH = 2;
    public static final int TRACE_STATUS_FAILURE = 3;

    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private Polyline polyline;
    private int traceStatus = TRACE_STATUS_PREPARE;
    private int distance;
    private int waitTime;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void add(List<LatLng> segment) {
        if (segment == null) return;
        points.addAll(segment);
        if (polyline != null) polyline.remove();
        polyline = map.addPolyline(new PolylineOptions().addAll(points));
    }

    public void setProperCamera(List<LatLng> track) {
        if (track == null || track.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : track) builder.include(p);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    public void zoopToSpan() {
        setProperCamera(points);
    }

    public void remove() {
        if (polyline != null) polyline.remove();
        polyline = null;
    }

    public int getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
