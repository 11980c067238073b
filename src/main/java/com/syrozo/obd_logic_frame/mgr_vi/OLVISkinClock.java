/*
 * Holds the drawing settings for a clock skin: background path, scale-line and scale-text
 * visibility flags, ratio sizes, three scale colours, and optional hour, minute and second
 * pointers. transformColor converts the three colours to opaque ARGB from StaticUtil's
 * RLRValue/RLGValue/RLBValue parts and then forwards to each pointer that is present. The
 * constructor and Clear put the fields into the same state.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

public class OLVISkinClock
{
	public String bkFilePath = null;

	// <<<<<<<< 绘制信息 >>>>>>>>
	public boolean isShowScaleLine = true;
	public boolean isShowScaleText = true;
	public float ratioScaleFrame = 0.0f;
	public float ratioLScaleLine = 0.0f;
	public float ratioSScaleLine = 0.0f;
	public float ratioScaleTextAwayEdge = 0.0f;
	public float ratioLScaleLineStroke = 0.0f;
	public float ratioSScaleLineStroke = 0.0f;
	public float ratioScaleTextSize = 0.0f;
	
	public int clrLScaleLine = 0;
	public int clrSScaleLine = 0;
	public int clrScaleText = 0;

	// <<<<<<<< 指针信息 >>>>>>>>
	public OLVIMeterPointer pointerHour = null;
	public OLVIMeterPointer pointerMinute = null;
	public OLVIMeterPointer pointerSecond = null;

	public OLVISkinClock()
	{
		super();
		bkFilePath = null;
		isShowScaleLine = true;
		isShowScaleText = true;
		ratioScaleFrame = 0.0f;
		ratioLScaleLine = 0.0f;
		ratioSScaleLine = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioLScaleLineStroke = 0.0f;
		ratioSScaleLineStroke = 0.0f;
		ratioScaleTextSize = 0.0f;
		
		clrLScaleLine = 0;
		clrSScaleLine = 0;
		clrScaleText = 0;

		pointerHour = null;
		pointerMinute = null;
		pointerSecond = null;
	}
	
	public void Clear()
	{
		bkFilePath = null;
		// Clear restores both visibility flags to true, not false, matching their initial state,
		// so a cleared skin still shows scale lines and text.
		isShowScaleLine = true;
		isShowScaleText = true;
		ratioScaleFrame = 0.0f;
		ratioLScaleLine = 0.0f;
		ratioSScaleLine = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioLScaleLineStroke = 0.0f;
		ratioSScaleLineStroke = 0.0f;
		ratioScaleTextSize = 0.0f;
				
		clrLScaleLine = 0;
		clrSScaleLine = 0;
		clrScaleText = 0;
		
		// Pointers are dropped rather than cleared. They must be reassigned before transformColor
		// has anything to forward to.
		pointerHour = null;
		pointerMinute = null;
		pointerSecond = null;
	}
	
	public void transformColor()
	{
		// Alpha is forced to 0xff. Running this again feeds the already-converted values back
		// through the helpers.
		clrLScaleLine = Color.argb(0xff, StaticUtil.RLRValue(clrLScaleLine), StaticUtil.RLGValue(clrLScaleLine), StaticUtil.RLBValue(clrLScaleLine));
		clrSScaleLine = Color.argb(0xff, StaticUtil.RLRValue(clrSScaleLine), StaticUtil.RLGValue(clrSScaleLine), StaticUtil.RLBValue(clrSScaleLine));
		clrScaleText = Color.argb(0xff, StaticUtil.RLRValue(clrScaleText), StaticUtil.RLGValue(clrScaleText), StaticUtil.RLBValue(clrScaleText));
				
		if (pointerHour != null)
		{
			pointerHour.transformColor();
		}
		
		if (pointerMinute != null)
		{
			pointerMinute.transformColor();
		}
		
		if (pointerSecond != null)
		{
			pointerSecond.transformColor();
		}
	}
}
