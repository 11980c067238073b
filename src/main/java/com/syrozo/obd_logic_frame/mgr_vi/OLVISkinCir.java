/*
 * Holds the drawing settings for a circular meter skin: background path, start and end scale
 * angles, size and position ratios, colours for scale, text and value arcs, exceed-standard
 * highlight settings, and one optional pointer. transformColor rebuilds every colour field from
 * StaticUtil's RLRValue/RLGValue/RLBValue parts using Color.argb, then cascades into the pointer.
 * The constructor and Clear reset the same subset of fields to zero or null.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

public class OLVISkinCir
{
	public String bkFilePath = null;

	// <<<<<<<< 绘制信息 >>>>>>>>
	public int minStartScaleAngle = 0;
	public int maxEndScaleAngle = 0;
	public float ratioSclaeFrame = 0.0f;

	public float ratioLScaleLine = 0.0f;
	public float ratioSScaleLine = 0.0f;
	public float ratioScaleTextAwayEdge = 0.0f;

	public float ratioLScaleLineStroke = 0.0f;
	public float ratioSScaleLineStroke = 0.0f;
	
	public float ratioScaleTextSize = 0.0f;
	public float ratioTitleSize = 0.0f;

	public float ratioTitlePosX = 0.0f;
	public float ratioTitlePosY = 0.0f;

	public float ratioUnitSize = 0.0f;
	public float ratioUnitPosX = 0.0f;
	public float ratioUnitPosY = 0.0f;

	public float ratioCurValueSize = 0.0f;
	public float ratioCurValuePosX = 0.0f;
	public float ratioCurValuePosY = 0.0f;

	public float ratioOtherValueArcW = 0.0f;

	public int clrLScaleLine = 0;
	public int clrSScaleLine = 0;
	public int clrScaleText = 0;

	public int clrTitle = 0;
	public int clrUnit = 0;
	public int clrCurValue = 0;
	public int clrMinValueArc = 0;
	public int clrMaxValueArc = 0;
	public int clrAvgValueArc = 0;

	/**
	 * These four widths default to 1.0f from their initializers. Neither the constructor nor Clear
	 * assigns them.
	 */
	public float ratioScaleTextW = 1.0f;
	public float ratioTitleTextW = 1.0f;
	public float ratioUnitTextW = 1.0f;
	public float ratioCurValueTextW = 1.0f;
	
	public float ratioExceedStandardScaleLength = 0.0f; // 刻度线超标高亮显示
	public float ratioExceedStandardScaleStroke = 0.0f; // 刻度线超标高亮显示

	/**
	 * Defaults to 2. Like clrExceedStandardScale and the two exceed-standard ratios, it is left
	 * untouched by the constructor and by Clear.
	 */
	public int cntExceedStandardScaleInOneUnit = 2;
	public int clrExceedStandardScale = 0;


	// <<<<<<<< 指针信息 >>>>>>>>
	public OLVIMeterPointer pointer = null;

	public OLVISkinCir()
	{
		super();
		bkFilePath = null;
		minStartScaleAngle = 0;
		maxEndScaleAngle = 0;
		ratioSclaeFrame = 0.0f;
		ratioLScaleLine = 0.0f;
		ratioSScaleLine = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioLScaleLineStroke = 0.0f;
		ratioSScaleLineStroke = 0.0f;
		ratioScaleTextSize = 0.0f;
		ratioTitleSize = 0.0f;
		ratioTitlePosX = 0.0f;
		ratioTitlePosY = 0.0f;
		ratioUnitSize = 0.0f;
		ratioUnitPosX = 0.0f;
		ratioUnitPosY = 0.0f;
		ratioCurValueSize = 0.0f;
		ratioCurValuePosX = 0.0f;
		ratioCurValuePosY = 0.0f;
		ratioOtherValueArcW = 0.0f;
		
		clrLScaleLine = 0;
		clrSScaleLine = 0;
		clrScaleText = 0;
		clrTitle = 0;
		clrUnit = 0;
		clrCurValue = 0;
		clrMinValueArc = 0;
		clrMaxValueArc = 0;
		clrAvgValueArc = 0;

		pointer = null;
	}

	/**
	 * Does not reset the text-width ratios or any exceed-standard field, so those keep their
	 * current values. The pointer is dropped, not cleared.
	 */
	public void Clear()
	{
		bkFilePath = null;
		minStartScaleAngle = 0;
		maxEndScaleAngle = 0;
		ratioSclaeFrame = 0.0f;
		ratioLScaleLine = 0.0f;
		ratioSScaleLine = 0.0f;
		ratioScaleTextAwayEdge = 0.0f;
		ratioLScaleLineStroke = 0.0f;
		ratioSScaleLineStroke = 0.0f;
		ratioScaleTextSize = 0.0f;
		ratioTitleSize = 0.0f;
		ratioTitlePosX = 0.0f;
		ratioTitlePosY = 0.0f;
		ratioUnitSize = 0.0f;
		ratioUnitPosX = 0.0f;
		ratioUnitPosY = 0.0f;
		ratioCurValueSize = 0.0f;
		ratioCurValuePosX = 0.0f;
		ratioCurValuePosY = 0.0f;
		ratioOtherValueArcW = 0.0f;
		
		clrLScaleLine = 0;
		clrSScaleLine = 0;
		clrScaleText = 0;
		clrTitle = 0;
		clrUnit = 0;
		clrCurValue = 0;
		clrMinValueArc = 0;
		clrMaxValueArc = 0;
		clrAvgValueArc = 0;

		pointer = null;
	}
	
	public void transformColor()
	{
		// Each call rebuilds the colour from its current value, so calling it again runs the
		// helpers on already-converted colours. Alpha is forced to 0xff, making these colours
		// fully opaque regardless of the input's alpha.
		clrLScaleLine = Color.argb(0xff, StaticUtil.RLRValue(clrLScaleLine), StaticUtil.RLGValue(clrLScaleLine), StaticUtil.RLBValue(clrLScaleLine));
		clrSScaleLine = Color.argb(0xff, StaticUtil.RLRValue(clrSScaleLine), StaticUtil.RLGValue(clrSScaleLine), StaticUtil.RLBValue(clrSScaleLine));
		clrScaleText = Color.argb(0xff, StaticUtil.RLRValue(clrScaleText), StaticUtil.RLGValue(clrScaleText), StaticUtil.RLBValue(clrScaleText));
		clrTitle = Color.argb(0xff, StaticUtil.RLRValue(clrTitle), StaticUtil.RLGValue(clrTitle), StaticUtil.RLBValue(clrTitle));
		clrUnit = Color.argb(0xff, StaticUtil.RLRValue(clrUnit), StaticUtil.RLGValue(clrUnit), StaticUtil.RLBValue(clrUnit));
		clrCurValue = Color.argb(0xff, StaticUtil.RLRValue(clrCurValue), StaticUtil.RLGValue(clrCurValue), StaticUtil.RLBValue(clrCurValue));
		// The three value arcs use alpha 0x88, which is 136 of 255 or about 53% opaque. This lets
		// the scale drawn beneath them show through.
		clrMinValueArc = Color.argb(0x88, StaticUtil.RLRValue(clrMinValueArc), StaticUtil.RLGValue(clrMinValueArc), StaticUtil.RLBValue(clrMinValueArc));
		clrMaxValueArc = Color.argb(0x88, StaticUtil.RLRValue(clrMaxValueArc), StaticUtil.RLGValue(clrMaxValueArc), StaticUtil.RLBValue(clrMaxValueArc));
		clrAvgValueArc = Color.argb(0x88, StaticUtil.RLRValue(clrAvgValueArc), StaticUtil.RLGValue(clrAvgValueArc), StaticUtil.RLBValue(clrAvgValueArc));
		
		// Converted with full alpha even though Clear never resets it.
		clrExceedStandardScale = Color.argb(0xff, StaticUtil.RLRValue(clrExceedStandardScale), StaticUtil.RLGValue(clrExceedStandardScale), StaticUtil.RLBValue(clrExceedStandardScale));
			
		// The pointer is optional; without it only the skin's own colours change.
		if (pointer != null)
		{
			pointer.transformColor();
		}
	}
}
