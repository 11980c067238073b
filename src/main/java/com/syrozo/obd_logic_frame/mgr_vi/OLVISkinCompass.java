/*
 * Holds the drawing settings for a compass skin: background path, ratios for the scale frame,
 * scale text and current-value text, two colours, and one optional pointer. transformColor
 * rebuilds both colours as opaque ARGB from StaticUtil's RLRValue/RLGValue/RLBValue parts and then
 * forwards to the pointer when it is set.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

public class OLVISkinCompass
{
	public String bkFilePath = null;

	// <<<<<<<< 绘制信息 >>>>>>>>
	public float ratioScaleFrame = 0.0f;
	public float ratioScaleTextAwayEdge = 0.0f;
	public float ratioScaleTextSize = 0.0f;

	public float ratioCurValueSize = 0.0f;
	public float ratioCurValuePosX = 0.0f;
	public float ratioCurValuePosY = 0.0f;

	public int clrScaleText = 0;
	public int clrCurValue = 0;

	// <<<<<<<< 指针信息 >>>>>>>>
	public OLVIMeterPointer pointer = null;

	public OLVISkinCompass()
	{
		super();
		bkFilePath = null;
		ratioScaleFrame = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioScaleTextSize = 0.0f;
		ratioCurValueSize = 0.0f;
		ratioCurValuePosX = 0.0f;
		ratioCurValuePosY = 0.0f;

		clrScaleText = 0;
		clrCurValue = 0;

		pointer = null;
	}
	
	/**
	 * Resets every field back to its constructor state. The pointer is dropped, not cleared.
	 */
	public void Clear()
	{
		bkFilePath = null;
		ratioScaleFrame = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioScaleTextSize = 0.0f;
		ratioCurValueSize = 0.0f;
		ratioCurValuePosX = 0.0f;
		ratioCurValuePosY = 0.0f;
		
		clrScaleText = 0;
		clrCurValue = 0;
		
		pointer = null;
	}
	
	/**
	 * Works on the current colour values, so each call converts whatever the fields hold at that
	 * moment.
	 */
	public void transformColor()
	{
		clrScaleText = Color.argb(0xff, StaticUtil.RLRValue(clrScaleText), StaticUtil.RLGValue(clrScaleText), StaticUtil.RLBValue(clrScaleText));
		clrCurValue = Color.argb(0xff, StaticUtil.RLRValue(clrCurValue), StaticUtil.RLGValue(clrCurValue), StaticUtil.RLBValue(clrCurValue));
		
		if (pointer != null)
		{
			pointer.transformColor();
		}
	}
}
