/*
 * Draws a recorded vehicle tour on an AMap map. Fixed-point shape points are turned into `LatLng`
 * track points with padded bounds. On those points it places start/end (or play/pause) markers and
 * either a gray framed line or one line colored per segment from weight sections. Flag markers for
 * important points and a moving car marker share the `markers` list. The constructor must load
 * track points first, and `updateOverlays` reloads them from `OLMgrCtrl` when the weight sections
 * reach past the loaded points. The `TraceListener` callbacks write status codes into
 * `traceOverlays`, keyed by trace id, and `showTraceOverlay` reads them back.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class VMOverlayTour implements TraceListener
{
  public BitmapDescriptor startIcon=BitmapDescriptorFactory.fromResource(R.drawable.poi_go_qidian);
  public BitmapDescriptor endIcon=BitmapDescriptorFactory.fromResource(R.drawable.poi_go_zhongdian);
  public BitmapDescriptor playIcon=BitmapDescriptorFactory.fromResource(R.drawable.ico_route_map_play);
  public BitmapDescriptor pauseIcon=BitmapDescriptorFactory.fromResource(R.drawable.ico_route_map_pause);
  public BitmapDescriptor flagIcon=BitmapDescriptorFactory.fromResource(R.drawable.ico_flag);
  public BitmapDescriptor carIcon=BitmapDescriptorFactory.fromResource(R.drawable.fast_icon);
  public Drawable multiFlagDrawable;
  /**
   * Filled in the constructor from `weightColorResIds`, so a section's `weightIdx` must lie in
   * 0..5.
   */
  public int[] weightColors=null;
  public int grayColor;
  public int frameColor=0;
  /**
   * Stays null until `loadTrackPoints` sees at least one point whose latitude and longitude are
   * both nonzero.
   */
  public LatLngBounds trackBounds=null;
  public List<LatLng> trackPoints=new ArrayList<LatLng>();
  public List<TraceLocation> traceLocations=new ArrayList<TraceLocation>();
  /**
   * `traceId` is the key used for `traceOverlays` in `showTraceOverlay`; the callbacks look up
   * whatever id the trace service reports.
   */
  public int traceIndex=1;
  public ConcurrentMap<Integer, TraceOverlay> traceOverlays = new ConcurrentHashMap<Integer, TraceOverlay>();
  public Marker carMarker=null;
  public boolean traceEnabled=false;
  public int traceId=1000;
  public int lineWidth=0;
  public int frameWidth=0;
  /**
   * Cleared and refilled by `buildWeightPolylines`, which leaves at most one entry here.
   */
  public ArrayList<PolylineOptions> polylineOptions=new ArrayList<PolylineOptions>();
  /**
   * Holds the car marker and the flag markers; `updateExOverlays` removes every entry except
   * `carMarker`.
   */
  public ArrayList<Marker> markers=new ArrayList<Marker>();
  public MarkerOptions startMarkerOptions;
  public MarkerOptions endMarkerOptions;
  public MarkerOptions playMarkerOptions;
  public MarkerOptions pauseMarkerOptions;
  public Marker startMarker=null;
  public Marker endMarker=null;
  public ArrayList<Polyline> polylines=new ArrayList<Polyline>();
  public int mImportantPoiCount;
  public boolean poiVisible=true;
  public Context context;
  public AMap amap;
  public static final int[] weightColorResIds= {
    R.color.tour_track_weight0,
    R.color.tour_track_weight1,
    R.color.tour_track_weight2,
    R.color.tour_track_weight3,
    R.color.tour_track_weight4,
    R.color.tour_track_weight5
  };

  public VMOverlayTour(Context context, OLShapePoints points, AMap amap) {
    this.context=context;
    this.amap=amap;
    multiFlagDrawable=context.getResources().getDrawable(R.drawable.ico_flag_mul);
    weightColors=new int[weightColorResIds.length];
    for(int i=0;i<weightColorResIds.length;i++) {
      weightColors[i]=context.getResources().getColor(weightColorResIds[i]);
    }
    grayColor=context.getResources().getColor(R.color.blackgray);
    this.frameColor=context.getResources().getColor(R.color.tour_track_frame);
    // The 7dp frame line is drawn at zIndex 0 under the 5dp track line at zIndex 1, so about 1dp
    // of frame color shows on each side.
    lineWidth=StaticTools.dip2px(context,5);
    frameWidth=StaticTools.dip2px(context,7);
    // Must run before the trace block, which copies `trackPoints` into `traceLocations`.
    loadTrackPoints(points);
    if(traceEnabled) {
      traceLocations.clear();
      for(int i=0;i<trackPoints.size();i++) {
        TraceLocation tl=new TraceLocation();
        tl.setLongitude(trackPoints.get(i).longitude);
        tl.setLatitude(trackPoints.get(i).latitude);
        traceLocations.add(tl);
      }
      showTraceOverlay(context,amap);
    }
  }

  /**
   * Builds one polyline with a color per segment, where N track points have N-1 segments. `idx`
   * marks where the previous section ended, so each section is forced to start there and the
   * coloring stays contiguous. Example: {startIdx 0, cnt 4} gives 3 colors and `idx` becomes 3.
   * {startIdx 3, cnt 3} ends at 5 and gives 2 more. With 8 track points, 2 gray colors are then
   * appended to reach 7.
   */
  public final void buildWeightPolylines(OLGeoWeightSection []sections) {
    polylineOptions.clear();
    if((sections==null)||(sections.length==0)) {
      return;
    }
    List<Integer> colorList=new ArrayList<Integer>();
    short idx=0;
    for(OLGeoWeightSection section : sections) {
      short sectionIdx1=section.startIdx;
      // Inclusive index of the section's last point; the arithmetic is done in `short`.
      short sectionIdx2=(short)(sectionIdx1+section.cnt-1);
      if(idx!=sectionIdx1) {
        sectionIdx1=idx;
      }
      for(int i=sectionIdx1;i<sectionIdx2;i++) {
        colorList.add(weightColors[section.weightIdx]);
      }
      // An empty or backward section leaves `idx` where it was, so the next section starts at the
      // same place.
      if(sectionIdx1<sectionIdx2) {
        idx=sectionIdx2;
      }
    }
    // Pads with gray or trims from the end so the list holds exactly one color per segment.
    if(colorList.size()<(trackPoints.size()-1)) {
      int missing=trackPoints.size()-1-colorList.size();
      for(int i=0;i<missing;i++) {
        colorList.add(grayColor);
      }
    } else if(colorList.size()>(trackPoints.size()-1)) {
      int extra=colorList.size()-trackPoints.size()+1;
      for(int i=0;i<extra;i++) {
        colorList.remove(colorList.size()-1);
      }
    }

    PolylineOptions polylineOption=new PolylineOptions().width(lineWidth).addAll(trackPoints).colorValues(colorList).zIndex(1);
    polylineOptions.add(polylineOption);
  }

  /**
   * Input coordinates are integer degrees times 100000 (y is latitude, x is longitude); for
   * example x=11639750 gives 116.3975. On null or empty input the previous `trackPoints`, bounds
   * and marker options are kept.
   */
  public final void loadTrackPoints(OLShapePoints points) {
    if((points==null)||(points.points==null)||(points.points.length==0)) {
      return;
    }

    double lat1=0,lon1=0;
    double lat2=0,lon2=0;
    LatLngBounds.Builder latlngBoundsBuilder=new LatLngBounds.Builder();
    trackPoints.clear();
    for (int i=0;i<points.points.length;i++) {
      OLShapePoint point=points.points[i];
      LatLng latLng=new LatLng((double)point.y /100000,(double)point.x /100000);
      if(i>0) {
        // 坐标跳变时重复添加该点
        if(Math.abs(points.points[i].y-points.points[i-1].y)>1000) {
          trackPoints.add(latLng);
        } else if(Math.abs(points.points[i].x-points.points[i-1].x)>1000) {
          trackPoints.add(latLng);
        }
      }
      trackPoints.add(latLng);
      // Points with a zero latitude or longitude are kept in the track but left out of the
      // bounding box.
      if((latLng.latitude!=0)&&(latLng.longitude!=0)) {
        if((lat1==0)||(lon1==0)||(lat2==0)||(lon2==0)) {
          lat1=latLng.latitude;
          lat2=latLng.latitude;
          lon1=latLng.longitude;
          lon2=latLng.longitude;
        } else {
          lat2=Math.max(lat2,latLng.latitude);
          lon2=Math.max(lon2,latLng.longitude);
          lat1=Math.min(lat1,latLng.latitude);
          lon1=Math.min(lon1,latLng.longitude);
        }
      }
    }

    // If no usable point was seen, `trackBounds` and the four marker options are left unchanged.
    if((lat1==0)||(lon1==0)||(lat2==0)||(lon2==0)) {
      return;
    }
    // Pads the box by 15% of its span on each side; for example, latitudes 30.0 to 30.2 become
    // 29.97 to 30.23.
    double a1=(lat2-lat1)*0.15;
    double a2=(lon2-lon1)*0.15;
    latlngBoundsBuilder.include(new LatLng(lat2+a1,lon2+a2));
    latlngBoundsBuilder.include(new LatLng(lat1-a1,lon1-a2));
    trackBounds=latlngBoundsBuilder.build();

    // The start and play markers go on the first point, the end and pause markers on the last; the
    // zIndex values 9 to 12 put end above start above pause above play.
    startMarkerOptions=new MarkerOptions().position(trackPoints.get(0)).icon(startIcon).zIndex(11).draggable(true);
    endMarkerOptions=new MarkerOptions().position(trackPoints.get(trackPoints.size()-1)).icon(endIcon).zIndex(12).draggable(true);
    playMarkerOptions=new MarkerOptions().position(trackPoints.get(0)).icon(playIcon).zIndex(9).draggable(true);
    pauseMarkerOptions=new MarkerOptions().position(trackPoints.get(trackPoints.size()-1)).icon(pauseIcon).zIndex(10).draggable(true);
  }

  /**
   * If an overlay is already registered for `traceId`, zooms to it and shows its status as a toast
   * (1 processing, 2 done, 3 failed, 4 started); otherwise it creates and registers a new overlay
   * and frames `trackPoints`.
   */
  public final void showTraceOverlay(Context context,AMap amap) {
    if(traceOverlays.containsKey(traceId)) {
      TraceOverlay traceOverlay=traceOverlays.get(traceId);
      traceOverlay.zoopToSpan();
      int status=traceOverlay.getTraceStatus();
      String showString="";
      if(status==1) {
        showString="该线路轨迹纠偏进行中...";
      } else if(status==2) {
        showString="该线路轨迹已完成";
      } else if(status==3) {
        showString="该线路轨迹失败";
      } else if(status==4) {
        showString="该线路轨迹纠偏已经开始";
      }
      StaticTools.ShowToast(showString,0);
      return;
    }
    TraceOverlay mTraceOverlay=new TraceOverlay(amap);
    traceOverlays.put(traceId,mTraceOverlay);
    mTraceOverlay.setProperCamera(trackPoints);
  }

  /**
   * Null when there are no points; also null when no point had nonzero coordinates.
   */
  public LatLngBounds getTrackBoundary() {
    if(trackPoints.size()==0) {
      return null;
    }
    return trackBounds;
  }

  @Override
  public void onFinished(int TraceID, List<LatLng> TraceList, int DistanceofTrace, int WaitTime) {
    StaticTools.ShowToast("onFinished",0);
    if(traceOverlays.containsKey(TraceID)) {
      TraceOverlay traceOverlay=traceOverlays.get(TraceID);
      traceOverlay.setTraceStatus(2);
      traceOverlay.setDistance(DistanceofTrace);
      traceOverlay.setWaitTime(WaitTime);
    }
  }

  @Override
  public void onRequestFailed(int TraceID, String FailurInfo) {
    StaticTools.ShowToast(FailurInfo,0);
    if(traceOverlays.containsKey(TraceID)) {
      traceOverlays.get(TraceID).setTraceStatus(3);
    }
  }

  @Override
  public void onTraceProcessing(int TraceID, int index, List<LatLng> SegmentList) {
    if(SegmentList==null){
      return;
    }
    if(traceOverlays.containsKey(TraceID)){
      TraceOverlay traceOverlay=traceOverlays.get(TraceID);
      traceOverlay.setTraceStatus(1);
      traceOverlay.add(SegmentList);
    }
  }

  /**
   * Copies only the coordinates of each `TraceLocation` into a new list.
   */
  public List<LatLng> traceLocationToMap(List<TraceLocation> list) {
    List<LatLng> listOfPoint = new ArrayList<LatLng>();
    for (TraceLocation tl : list) {
      listOfPoint.add(new LatLng(tl.getLatitude(), tl.getLongitude()));
    }
    return listOfPoint;
  }

  // 根据当前时间更新车辆位置
  public void updateCarOverlayByTime(AMap amap,OLShapePoint latlon) {
    // Uses the same 1/100000 scale as `loadTrackPoints`; the car's bottom-center anchor sits on
    // the position.
    LatLng pos=new LatLng((double)latlon.y/100000,(double)latlon.x/100000);
    if(carMarker==null) {
      // Created on the first call and moved on later calls; it is added to `markers` so
      // `updateExOverlays` can skip it.
      carMarker=amap.addMarker(new MarkerOptions().position(pos).icon(carIcon).zIndex(12).draggable(true).anchor(0.5f,1.0f));
      markers.add(carMarker);
    } else {
      carMarker.setPosition(pos);
    }
  }

  // 根据重要事件更新标记点
  public void updateExOverlays(OLGeoImportantPoi m_ImportantPois[],AMap amap) {
    // Iterates backward so that removing an entry does not shift the indices still to be visited.
    for(int i=markers.size()-1;i>=0;i--) {
      if(markers.get(i)!=carMarker) {
        markers.get(i).remove();
        markers.remove(i);
      }
    }
    mImportantPoiCount=0;
    if((m_ImportantPois==null)||(m_ImportantPois.length<=0)) {
      return;
    }
    // Entries are read in pairs (2i, 2i+1) and a trailing odd entry is ignored. A flag goes on the
    // first entry of a pair if it is the first or last pair, or if its timestamps differ by 6 or
    // more. Example: 5 entries make 2 pairs, and both get flags.
    for(int i=0;i<m_ImportantPois.length/2;i++) {
      int second0=m_ImportantPois[i*2].sampleTimeStamp;
      int second=m_ImportantPois[i*2+1].sampleTimeStamp-second0;
      if((i==0)||(i==(m_ImportantPois.length/2-1))||(second>=6)) {
        LatLng pos=new LatLng((double)m_ImportantPois[i*2].pos.y/100000,(double)m_ImportantPois[i*2].pos.x/100000);
        mImportantPoiCount++;
        MarkerOptions markerOptions=new MarkerOptions().position(pos).icon(flagIcon).zIndex(9).draggable(true).anchor(0.1f,1.0f);
        Marker marker=amap.addMarker(markerOptions);
        markers.add(marker);
      }
    }
    if(poiVisible==false) {
      poiVisible=false;
    }
  }

  // 添加新的Overlays
  public void updateOverlays(OLGeoWeightSection weightSections[],AMap amap,boolean started,boolean stoped) {
    for(int i=0;i<polylines.size();i++) {
      polylines.get(i).remove();
    }
    polylines.clear();
    if((weightSections==null)||(weightSections.length==0)) {
      if(trackPoints.size()==0) {
        return;
      }
      if(startMarker==null) {
        if(started) {
          startMarker=amap.addMarker(startMarkerOptions);
        } else {
          startMarker=amap.addMarker(playMarkerOptions);
        }
      }
      if(endMarker==null) {
        if(stoped) {
          endMarker=amap.addMarker(endMarkerOptions);
        } else {
          endMarker=amap.addMarker(pauseMarkerOptions);
        }
      }
      if(trackPoints.size()>=2) {
        PolylineOptions polylineOption=new PolylineOptions().width(frameWidth).color(frameColor).addAll(trackPoints).zIndex(0);
        polylines.add(amap.addPolyline(polylineOption));
        polylineOption=new PolylineOptions().width(lineWidth).color(grayColor).addAll(trackPoints).zIndex(1);
        polylines.add(amap.addPolyline(polylineOption));
      }
    } else {
      // Takes the last section as the furthest. If it reaches past the loaded points, both markers
      // are dropped and points are reloaded, so they are recreated at the new ends.
      OLGeoWeightSection maxSection=weightSections[weightSections.length-1];
      if(trackPoints.size()<(maxSection.cnt+maxSection.startIdx)) {
        // 当前原始点不够,重新获取
        if(startMarker!=null) {
          startMarker.remove();
          startMarker=null;
        }
        if(endMarker!=null) {
          endMarker.remove();
          endMarker=null;
        }
        OLShapePoints m_TourShapePoints=OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTour();
        loadTrackPoints(m_TourShapePoints);
      }
      if(trackPoints.size()==0) {
        return;
      }
      if(startMarker==null) {
        if(started) {
          startMarker=amap.addMarker(startMarkerOptions);
        } else {
          startMarker=amap.addMarker(playMarkerOptions);
        }
      }
      if(endMarker==null) {
        if(stoped) {
          endMarker=amap.addMarker(endMarkerOptions);
        } else {
          endMarker=amap.addMarker(pauseMarkerOptions);
        }
      }
      // Any exception while building or adding the colored line is caught, and polylines already
      // added stay on the map.
      try {
        buildWeightPolylines(weightSections);
        for(int i=0;i<polylineOptions.size();i++) {
          Polyline polyline=amap.addPolyline(polylineOptions.get(i));
          polylines.add(polyline);
        }
      } catch(Exception e) {
      }
    }
  }
};
