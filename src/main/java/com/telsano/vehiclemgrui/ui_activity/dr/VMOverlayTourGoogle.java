/*
 * Draws a recorded tour on a Google map as layered polylines plus begin and end markers. The
 * constructor resolves icons, colors and stroke widths, then __InitEnv turns the scaled shape
 * points into LatLng points, a bounding box, and reusable polyline and marker options. On each
 * updateOverlays call, the colored section lines are cleared. The wide frame line (zIndex 0) and
 * the two markers are added only if they are not on the map yet. One colored line per weight
 * section is then drawn on top (zIndex 1). When the last section ends at a point count other than
 * the one held, the frame and markers are removed and the points are reloaded through OLMgrCtrl
 * before drawing.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;

import java.util.ArrayList;
import java.util.List;

public class VMOverlayTourGoogle
{
	/**
	 * Stroke widths in dp before conversion by StaticTools.dip2px. The frame is wider and lies
	 * under the section lines on the same path, so a rim of it shows on each side.
	 */
	private static final  int			VALUE_STOKE_W=5;
	private static final  int			FRAME_STOKE_W=7;

	/**
	 * Six colors indexed by a section's weightIdx, so weightIdx must lie in 0..5 or building the
	 * section lines throws.
	 */
	private static final  int[]			SectionColorIds={R.color.tour_track_weight0,R.color.tour_track_weight1,R.color.tour_track_weight2,R.color.tour_track_weight3,R.color.tour_track_weight4,R.color.tour_track_weight5};

	private int []						mSectionColors=null;
	/**
	 * Color for track parts without a weight: the whole track when no sections are given, and the
	 * tail of a section that runs past the known points.
	 */
	private int		 					mSectionNullColor;


	private int							mFrameColors=0;

	private LatLngBounds				mTrackBoundary=null;


	/**
	 * Track points in order, decoded by __InitEnv. It is null until a non-empty shape has been
	 * loaded and is never an empty array.
	 */
	private LatLng[]mRawPoints=null;

	private int							mValueStokeW=0;
	private int							mFrameStokeW=0;

	private PolylineOptions				mFrameOverlayOptions;

	/**
	 * Rebuilt on every updateOverlays call that has sections, in the order of the sections that
	 * produced a line.
	 */
	private ArrayList<PolylineOptions>	mValueOverlaysOptions=new ArrayList<PolylineOptions>();

	private  MarkerOptions				mBeginPOptions;
	private  MarkerOptions				mEndPOptions;
	/**
	 * The "among" options use the play and pause icons at the same positions as the begin and end
	 * options; updateOverlays picks one of each pair from its fixed flags.
	 */
	private  MarkerOptions				mBeginAmongPOptions;
	private  MarkerOptions				mEndAmongPOptions;

	/**
	 * Markers and frame line currently on the map; null means not added. updateOverlays adds them
	 * only when null, so they persist across calls until the point count changes.
	 */
	private  Marker					mBeginPOverlay=null;
	private  Marker					mEndPOverlay=null;
	private Polyline				mFrameOverlay=null;

	/**
	 * Colored lines currently on the map, removed and cleared at the start of every updateOverlays
	 * call.
	 */
	private  ArrayList< Polyline >	mValueOverlays=new ArrayList< Polyline >();

	BitmapDescriptor				mBDBeginP;
	BitmapDescriptor				mBDEndP;
	BitmapDescriptor				mBDEndAmongP;
	BitmapDescriptor				mBDBeginAmongP;

	/**
	 * Turns each weight section into one polyline option over mRawPoints[startIdx ..
	 * startIdx+cnt-1] and needs mRawPoints non-null. Sections with fewer than two points are
	 * skipped. Example: with 10 points, a section with startIdx=3 and cnt=4 takes points 3 to 6,
	 * then the midpoint of points 6 and 7.
	 */
	private void __BuildValueOverlaysOptions(OLGeoWeightSection[] gws)
	{
		mValueOverlaysOptions.clear();
		if (gws==null) return;
		PolylineOptions polylineOpts;
		List< LatLng > poilines;
		for(int i=0;i<gws.length;i++)
		{
			OLGeoWeightSection gw=gws[i];
			if (gw.cnt<=1) continue;
			// Example: with 10 points, startIdx=8 and cnt=5 gives 13 > 10, so points 8 and 9 form
			// the tail. With startIdx=9 only one point remains and nothing is added. Either way
			// the loop stops, so any later sections get no line.
			if (gw.startIdx+gw.cnt>mRawPoints.length)
			{
				// Section runs past the known points: draw the remainder in the null color
				if (gw.startIdx<mRawPoints.length-1)
				{
					poilines=new ArrayList<LatLng>();
					for(int k=gw.startIdx;k<mRawPoints.length;k++)
						poilines.add(mRawPoints[k]);
					polylineOpts=new  PolylineOptions().width(mValueStokeW).color(mSectionNullColor).addAll(poilines).zIndex(1);
					mValueOverlaysOptions.add(polylineOpts);
				}
				break;
			}
			poilines=new ArrayList<LatLng>();
			for(int k=gw.startIdx;k<gw.startIdx+gw.cnt;k++)
			{
				poilines.add(mRawPoints[k]);
			}
			// The midpoint is added only when a next point exists, carrying this section's color
			// halfway toward the next section. A section ending at the last point stops exactly
			// there.
			if (gw.startIdx+gw.cnt<mRawPoints.length)
			{
				LatLng llMid=__CalcMidPoint(mRawPoints[gw.startIdx+gw.cnt-1],mRawPoints[gw.startIdx+gw.cnt]);
				poilines.add(llMid);
			}
			polylineOpts=new  PolylineOptions().width(mValueStokeW).color(mSectionColors[gw.weightIdx]).addAll(poilines).zIndex(1);
			mValueOverlaysOptions.add(polylineOpts);
		}
	}

	/**
	 * Plain average of the two latitudes and the two longitudes.
	 */
	private  LatLng __CalcMidPoint(LatLng ll1,LatLng ll2)
	{
		return new LatLng((ll1.latitude+ll2.latitude)/2.0,(ll1.longitude+ll2.longitude)/2.0);
	}

	/**
	 * Does nothing on a null or empty shape, leaving any earlier points and options in place.
	 * Otherwise it replaces the points, bounds and all frame and marker options. It reads the
	 * icons, colors and widths, so the constructor must set them first.
	 */
	private void __InitEnv(OLShapePoints shapePoints)
	{
		if (shapePoints==null||shapePoints.points==null||shapePoints.points.length==0) return;

		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		List< LatLng > poilines=new ArrayList<LatLng>();

		mRawPoints=new LatLng[shapePoints.points.length];
		// The zero start values are overwritten by the first point, so a track lying entirely at
		// negative coordinates still gets correct minimum and maximum values.
		double maxLat = 0, maxLon = 0, minLat = 0, minLon = 0;
		for(int i=0;i<shapePoints.points.length;i++)
		{
			OLShapePoint pt=shapePoints.points[i];
			// Shape points store coordinates scaled by 100000
			LatLng ll=new LatLng(pt.y/100000.0,pt.x/100000.0);
			mRawPoints[i]=ll;
			poilines.add(ll);
			if (i==0)
			{
				maxLat = minLat =ll.latitude;
				maxLon = minLon = ll.longitude;
			}
			else
			{
				maxLat = Math.max(maxLat, ll.latitude);
				maxLon = Math.max(maxLon, ll.longitude);
				minLat = Math.min(minLat, ll.latitude);
				minLon = Math.min(minLon, ll.longitude);
			}
		}

		// The two opposite corners are enough for the builder to span every point.
		boundsBuilder.include(new LatLng(maxLat, maxLon));
		boundsBuilder.include(new LatLng(minLat, minLon));
		mTrackBoundary = boundsBuilder.build();

		mFrameOverlayOptions=new PolylineOptions().width(mFrameStokeW).color(mFrameColors).addAll(poilines).zIndex(0);

		// Both marker pairs are prepared here so updateOverlays only has to choose by flag. A
		// one-point track puts begin and end at the same place.
		mBeginPOptions=new MarkerOptions().position(mRawPoints[0]).icon(mBDBeginP).draggable(true);
		mEndPOptions=new MarkerOptions().position(mRawPoints[mRawPoints.length-1]).icon(mBDEndP).draggable(true);
		mBeginAmongPOptions=new MarkerOptions().position(mRawPoints[0]).icon(mBDBeginAmongP).draggable(true);
		mEndAmongPOptions=new MarkerOptions().position(mRawPoints[mRawPoints.length-1]).icon(mBDEndAmongP).draggable(true);
	}

	/**
	 * Language type 1 selects the *_en begin and end icons; any other value selects the default
	 * pair.
	 */
	public  VMOverlayTourGoogle(Context context,OLShapePoints shapePoints)
	{
		super();
		if (StaticTools.getLanguageType(context)== 1)
		{
			mBDBeginP= BitmapDescriptorFactory.fromResource(R.drawable.poi_go_qidian_en);
			mBDEndP= BitmapDescriptorFactory.fromResource(R.drawable.poi_go_zhongdian_en);
		}
		else
		{
			mBDBeginP= BitmapDescriptorFactory.fromResource(R.drawable.poi_go_qidian);
			mBDEndP= BitmapDescriptorFactory.fromResource(R.drawable.poi_go_zhongdian);
		}
		mBDEndAmongP= BitmapDescriptorFactory.fromResource(R.drawable.ico_route_map_pause);
		mBDBeginAmongP= BitmapDescriptorFactory.fromResource(R.drawable.ico_route_map_play);

		// Colors are resolved in SectionColorIds order, so mSectionColors[i] is the color for
		// weight i.
		mSectionColors=new int[SectionColorIds.length];
		for(int i=0;i<SectionColorIds.length;i++)
			mSectionColors[i]=context.getResources().getColor(SectionColorIds[i]);
		mSectionNullColor=context.getResources().getColor(R.color.blackgray);

		mFrameColors=context.getResources().getColor(R.color.tour_track_frame);
		mValueStokeW= StaticTools.dip2px(context,VALUE_STOKE_W);
		mFrameStokeW= StaticTools.dip2px(context,FRAME_STOKE_W);

		__InitEnv(shapePoints);
	}

	/**
	 * Null until a non-empty shape has been loaded; getEndP follows the same rule.
	 */
	public LatLng getBeginP()
	{
		if (mRawPoints==null) return  null;
		return  mRawPoints[0];
	}

	public LatLng getEndP()
	{
		if (mRawPoints==null) return  null;
		return  mRawPoints[mRawPoints.length-1];
	}

	/**
	 * Null until a non-empty shape has been loaded; afterwards, the bounds from the most recent
	 * load.
	 */
	public LatLngBounds getTrackBoundary()
	{
		if (mRawPoints==null||mRawPoints.length==0) return null;
		return mTrackBoundary;
	}

	/**
	 * bBeginFixed and bEndFixed choose between the fixed icons and the play/pause icons only when
	 * a marker is created; an existing marker keeps its icon.
	 */
	public void updateOverlays(OLGeoWeightSection[] gws,GoogleMap map,boolean bBeginFixed,boolean bEndFixed)
	{
		for(int i=0;i<mValueOverlays.size();i++)
		{
			mValueOverlays.get(i).remove();
		}
		mValueOverlays.clear();
		// Without sections, the whole track is drawn as one null-color line over the frame.
		if (gws==null||gws.length==0)
		{
			if (mRawPoints==null||mRawPoints.length==0) return;
			if (mFrameOverlay==null)
			{
				mFrameOverlay= map.addPolyline(mFrameOverlayOptions);
			}
			if (mBeginPOverlay==null)
			{
				if (bBeginFixed)
					mBeginPOverlay=map.addMarker(mBeginPOptions);
				else
					mBeginPOverlay=map.addMarker(mBeginAmongPOptions);
			}
			if (mEndPOverlay==null)
			{
				if (bEndFixed)
					mEndPOverlay=map.addMarker(mEndPOptions);
				else
					mEndPOverlay=map.addMarker(mEndAmongPOptions);
			}

			List< LatLng > poilines=new ArrayList<LatLng>();
			for(int i=0;i<mRawPoints.length;i++)
			{
				poilines.add(mRawPoints[i]);
			}
			PolylineOptions polylineOpts=new  PolylineOptions().width(mValueStokeW).color(mSectionNullColor).addAll(poilines).zIndex(1);
			Polyline v=map.addPolyline(polylineOpts);
			mValueOverlays.add(v);

			return;
		}
		// The last section is taken as the end of the track. Example: startIdx=90 and cnt=10 give
		// 100. If 95 points are held, or none, the frame and markers are removed and the shape is
		// reloaded, so they are redrawn from the new points below.
		int validCnt=gws[gws.length-1].startIdx+gws[gws.length-1].cnt;
		if (mRawPoints==null||mRawPoints.length!=validCnt)
		{
			// Data has changed
			if (mFrameOverlay!=null)
			{
				mFrameOverlay.remove();
				mFrameOverlay=null;
			}
			if (mBeginPOverlay!=null)
			{
				mBeginPOverlay.remove();
				mBeginPOverlay=null;
			}
			if (mEndPOverlay!=null)
			{
				mEndPOverlay.remove();
				mEndPOverlay=null;
			}
			__InitEnv(OLMgrCtrl.GetCtrl().mMgrDR.GetTrackShapePointsInRelTour());
		}
		if (mRawPoints==null||mRawPoints.length==0) return ;
		
		if (mFrameOverlay==null)
		{
			mFrameOverlay= map.addPolyline(mFrameOverlayOptions);
		}
		if (mBeginPOverlay==null)
		{
			if (bBeginFixed)
				mBeginPOverlay=map.addMarker(mBeginPOptions);
			else
				mBeginPOverlay=map.addMarker(mBeginAmongPOptions);
		}
		if (mEndPOverlay==null)
		{
			if (bEndFixed)
				mEndPOverlay=map.addMarker(mEndPOptions);
			else
				mEndPOverlay=map.addMarker(mEndAmongPOptions);
		}

		if (mRawPoints!=null&&mRawPoints.length!=0)
		{
			try
			{
				// Options are rebuilt from the current points before adding, so each line uses the
				// points loaded above.
				__BuildValueOverlaysOptions(gws);

				for(int i=0;i<mValueOverlaysOptions.size();i++)
				{
					Polyline v=map.addPolyline(mValueOverlaysOptions.get(i));
					mValueOverlays.add(v);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
