/*
 * Draws a half-circle gauge for one meter onto a Canvas. setRenderParam must run first: it stores
 * the meter, its half-circle skin, the unit id and the matrix, then buildEnv turns the skin's
 * ratios into pixel sizes inside a centered square. renderBackground draws the background bitmap
 * and, for pointer kinds other than 2, the ticks, tick labels and title/unit. renderDynaValue
 * draws the pointer and the live values, and for pointer kind 2 it also redraws the static layers
 * on top of the pointer's first pass. All drawing reuses one set of Paint, Path, Rect and Matrix
 * objects held in fields, and every layer is mapped through m_rawMatrix.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinHalfCir;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMMeterRenderHalfCir implements VMMeterRender
{
	//Param
    private OLUuid m_stUnitUuid;
	/**
	 * Half-circle skin taken from the skin info in setRenderParam; nearly every method reads it,
	 * so calling any render method before setRenderParam fails on null.
	 */
	private OLVISkinHalfCir m_stSkin;
	private OLVIMeter m_stMeter;
	private VMVIMeterMonitorValue m_stValue;
	/**
	 * Matrix concatenated onto the canvas in every drawing step, so all coordinates below are in
	 * the local space of the square from buildEnv.
	 */
	private Matrix m_rawMatrix;
	/**
	 * Canvas of the current render call; the private helpers draw through this field instead of
	 * taking it as a parameter.
	 */
	private Canvas m_canvas;
	/**
	 * Square drawing area from buildEnv; it is the frame for the background bitmap, the scale
	 * circle and the pointer.
	 */
	private Rect m_stBoundary;

	//Environment
    private Matrix m_tmpMatrix;	
    /**
     * Paint for lines and pointers; stroke width and color are reset before each group of lines,
     * so no earlier setting carries over.
     */
    private Paint m_paint;
    /**
     * Paint for all text; setRenderParam sets its typeface and each text step sets color, size and
     * alignment before drawing.
     */
    private Paint m_textPaint;
    private Path m_path;
    /**
     * Scratch rectangle used by the three font-size methods and by the picture pointer; its
     * contents are only valid during one call.
     */
    private Rect m_tmpRect;
    /**
     * The four value bounds are reset and refilled on each renderDynaValue call, then passed on to
     * renderValue.
     */
    private Rect m_boundCurValue;
    private Rect m_boundMinValue;
	private Rect m_boundMaxValue;
	private Rect m_boundAvgValue;	

    private Rect m_boundValue;	//记录整个Value区域的绘制范围
    
    //标尺
    private int m_nSclaeFrame;
    private int m_nLScaleLine;
    private int m_nSScaleLine;
    private int m_nScaleTextAwayEdge;
    private int m_nLScaleLineStroke;
    private int m_nSScaleLineStroke;
    private int m_nScaleTextSize;
    private int m_nScaleTextW;
    
    //标题
    private int m_nTitleSize;
    private int m_nTitlePosX;
    private int m_nTitlePosY;
    private int m_nTitleTextW;
    
    //单位
    private int m_nUnitSize;
    private int m_nUnitPosX;
    private int m_nUnitPosY;
    private int m_nUnitTextW;
    
    //值
    private int m_nCurValueSize;		//当前值
    private int m_nValueRangeMinX;		//实时值控件所在范围
    private int m_nValueRangeMinY;
    private int m_nValueRangeMaxX;
    private int m_nValueRangeMaxY;
    
    //超标标尺
    private int m_nExceedStandardScaleLength;
    private int m_nExceedStandardScaleStroke;

    /**
     * Allocates the scratch drawing objects once so the render methods reuse them across frames;
     * the meter, skin and matrix stay null until setRenderParam.
     */
    public VMMeterRenderHalfCir()
    {
    	m_stUnitUuid = null;
    	m_stSkin = null;
		m_stMeter = null;
		m_stValue = null;
		m_rawMatrix = null;
		m_canvas = null;		
		m_stBoundary = new Rect();
		
		//Environment
	    m_tmpMatrix = new Matrix();
	    m_paint = new Paint();
	    m_textPaint = new Paint();
	    m_path = new Path();
	    m_tmpRect = new Rect();
	    m_boundCurValue = new Rect();
	    m_boundMinValue = new Rect();
		m_boundMaxValue = new Rect();
		m_boundAvgValue = new Rect();
		
		m_boundValue = new Rect();
    }

    /**
     * Fits a square into stBoundary using its shorter side and centers it along the longer side.
     * Example: 400x300 gives nXOffset=50 and a 300x300 square. Only the width and height of
     * stBoundary are used, so all results are relative to (0,0) in the space that m_rawMatrix
     * maps.
     */
    private void buildEnv(Rect stBoundary, OLVIMeterPosInfo posInfo)
    {
    	//以宽或高较小的一边来计算比例
    	int nXOffset = 0;
    	int nYOffset = 0;
    	int nWidth = stBoundary.right - stBoundary.left;
    	int nHeight = stBoundary.bottom - stBoundary.top;
    	if ( nWidth > nHeight )
    	{//偏移X
    		nXOffset = (nWidth-nHeight) / 2;
    		nWidth = nHeight;
    	}
    	else if ( nWidth < nHeight )
    	{//偏移Y
    		nYOffset = (nHeight-nWidth) / 2;
    		nHeight = nWidth;
    	}
    	
    	//标尺
    	m_nSclaeFrame = (int)(nWidth*m_stSkin.ratioSclaeFrame + 0.5f);
    	m_nLScaleLine = (int)(nWidth*m_stSkin.ratioLScaleLine + 0.5f);
    	m_nSScaleLine = (int)(nWidth*m_stSkin.ratioSScaleLine + 0.5f);
    	m_nScaleTextAwayEdge = (int)(nWidth*m_stSkin.ratioScaleTextAwayEdge + 0.5f);
    	m_nLScaleLineStroke = (int)(nWidth*m_stSkin.ratioLScaleLineStroke + 0.5f);
    	m_nSScaleLineStroke = (int)(nWidth*m_stSkin.ratioSScaleLineStroke + 0.5f);
    	m_nScaleTextSize = (int)(nWidth*m_stSkin.ratioScaleTextSize + 0.5f);
    	
    	//标题
    	m_nTitleSize = (int)(nWidth*m_stSkin.ratioTitleSize + 0.5f);
    	m_nTitlePosX = (int)(nWidth*m_stSkin.ratioTitlePosX + 0.5f);
    	// Positions, unlike sizes, get the centering offset so they land inside the centered
    	// square.
    	m_nTitlePosX += nXOffset;
    	m_nTitlePosY = (int)(nHeight*m_stSkin.ratioTitlePosY + 0.5f);
    	m_nTitlePosY += nYOffset;
    	
    	//单位
    	m_nUnitSize = (int)(nWidth*m_stSkin.ratioUnitSize + 0.5f);    	
    	m_nUnitPosX = (int)(nWidth*m_stSkin.ratioUnitPosX + 0.5f);
    	m_nUnitPosX += nXOffset;
    	m_nUnitPosY = (int)(nHeight*m_stSkin.ratioUnitPosY + 0.5f);
    	m_nUnitPosY += nYOffset;
    	
    	//值控件区域
    	m_nValueRangeMinX = (int)(nWidth*m_stSkin.ratioValueRangeMinX + 0.5f);
    	m_nValueRangeMinX += nXOffset;
    	m_nValueRangeMaxX = (int)(nWidth*m_stSkin.ratioValueRangeMaxX + 0.5f);
    	m_nValueRangeMaxX += nXOffset;
    	m_nValueRangeMinY = (int)(nHeight*m_stSkin.ratioValueRangeMinY + 0.5f);
    	m_nValueRangeMinY += nYOffset;
    	m_nValueRangeMaxY = (int)(nHeight*m_stSkin.ratioValueRangeMaxY + 0.5f);
    	m_nValueRangeMaxY += nYOffset;
    	
    	//修整
    	if ( m_nLScaleLineStroke == 0 )
    	{
    		m_nLScaleLineStroke = 1;
    	}
    	if ( m_nSScaleLineStroke == 0 )
    	{
    		m_nSScaleLineStroke = 1;
    	}

    	m_stBoundary.left = nXOffset;
    	m_stBoundary.right = m_stBoundary.left + nWidth;
    	m_stBoundary.top = nYOffset;
    	// Bottom uses nWidth as well, because the area is square after the adjustment above.
    	m_stBoundary.bottom = m_stBoundary.top + nWidth;
    	
    	m_boundValue.left = m_nValueRangeMinX;
    	m_boundValue.right = m_nValueRangeMaxX;
    	m_boundValue.top = m_nValueRangeMinY;
    	m_boundValue.bottom = m_nValueRangeMaxY;
    	
    	// A text width of 0 or less turns off fitting in the calc*FontSize methods, which then
    	// return the plain ratio-based size.
    	m_nScaleTextW = (int)(nWidth*m_stSkin.ratioScaleTextW + 0.5f);
    	m_nTitleTextW = (int)(nWidth*m_stSkin.ratioTitleTextW + 0.5f);
    	m_nUnitTextW = (int)(nWidth*m_stSkin.ratioUnitTextW + 0.5f);
    	
    	//超标标尺
    	m_nExceedStandardScaleLength = (int)(nWidth*m_stSkin.ratioExceedStandardScaleLength + 0.5f);
    	m_nExceedStandardScaleStroke = (int)(nWidth*m_stSkin.ratioExceedStandardScaleStroke + 0.5f);
    }
    
    //计算刻度值字体大小
    private int calcScaleFontSize()
    {
    	if ( m_nScaleTextW <= 0 )
    	{
    		return m_nScaleTextSize;
    	}
    	
    	//获得绘制时最大的一段字符串
    	boolean bIgnoreDecimal = VMMeterRenderCommon.VIUnit_DT_IsMonitorScaleIgnoreDecimal(m_stMeter);    	
    	OLVIMeterBaseInfo stBaseInfo = m_stMeter.baseInfo;    	
    	double dCurValue = 0.0;
    	double dEnd = 0.0;
    	switch(stBaseInfo.minValue.mvk)
    	{
    	case StaticUtil.OLI_MVK_I:
    	case StaticUtil.OLI_MVK_Enum:
    	case StaticUtil.OLI_MVK_TimeStamp:
    	{
    		dCurValue = stBaseInfo.minValue.nValue;
    		dEnd = stBaseInfo.maxValue.nValue;
    	}
    	break;
    	case StaticUtil.OLI_MVK_D:
    	{
    		dCurValue = stBaseInfo.minValue.dValue;
    		dEnd = stBaseInfo.maxValue.dValue;
    	}
    	break;
    	}
    	
    	// Parsed as (range / scaleCnt) * 2, so one label stands for two scale units.
    	double dStep = (dEnd - dCurValue) / stBaseInfo.scaleCnt * 2.0;
    	String sMaxValueStr = "";
    	for (int i = 0; i <= m_stMeter.baseInfo.scaleCnt/2; i++)
    	{
    		String sValue = VMMeterRenderCommon.VIUnit_DT_GetMonitorScaleValueString(m_stMeter, bIgnoreDecimal, dCurValue);
    		// Compares only string length, so the widest-looking string is approximated by the
    		// longest one.
    		if ( sValue.length() > sMaxValueStr.length() )
    		{
    			sMaxValueStr = sValue;
    		}
    		
    		dCurValue += dStep;
    	}
    	
    	m_tmpRect.left = 0;
    	m_tmpRect.right = m_nScaleTextW;
    	m_tmpRect.top = 0;
    	m_tmpRect.bottom = 2*m_nScaleTextSize;
    	return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(sMaxValueStr, m_tmpRect, m_nScaleTextSize, m_textPaint);
    }
    
    //计算标题字体大小
    private int calcTitleFontSize(String sTitle)
    {
    	if ( m_nTitleTextW <= 0 )
    	{
    		return m_nTitleSize;
    	}
    	
    	m_tmpRect.left = 0;
    	m_tmpRect.right = m_nTitleTextW;
    	m_tmpRect.top = 0;
    	m_tmpRect.bottom = 2*m_nTitleSize;
    	return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(sTitle, m_tmpRect, m_nTitleSize, m_textPaint);
    }
    
    //计算单位字体大小
    private int calcUnitFontSize()
    {
    	if ( m_nUnitTextW <= 0 )
    	{
    		return m_nUnitSize;
    	}
    	
    	m_tmpRect.left = 0;
    	m_tmpRect.right = m_nUnitTextW;
    	m_tmpRect.top = 0;
    	m_tmpRect.bottom = 2*m_nUnitSize;
    	// Sizing uses baseInfo.unit while renderDesc draws the string returned by the manager for
    	// this unit id.
    	return VMMeterRenderCommon.VIUnit_DT_CalcFontSize(m_stMeter.baseInfo.unit, m_tmpRect, m_nUnitSize, m_textPaint);
    }
    
    //绘制标题/单位
    private void renderDesc()
    {
    	m_canvas.save();
		m_canvas.concat(m_rawMatrix);
    	
    	//标题
  		if ( OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid) )
    	{
    		String sTitle = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
    		m_textPaint.setColor(m_stSkin.clrTitle);
    		m_textPaint.setTextSize(calcTitleFontSize(sTitle));
    		m_textPaint.setTextAlign(Paint.Align.CENTER);
   			m_canvas.drawText(sTitle, m_nTitlePosX, m_nTitlePosY, m_textPaint);
    	}
    	
    	//单位
    	if ( OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid) )
    	{
    		m_textPaint.setColor(m_stSkin.clrUnit);
    		m_textPaint.setTextSize(calcUnitFontSize());
    		m_textPaint.setTextAlign(Paint.Align.CENTER);
    		String sUnit = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
   			m_canvas.drawText(sUnit, m_nUnitPosX, m_nUnitPosY, m_textPaint);
    	}
    	
    	m_canvas.restore();
    }
    
    /**
     * Maps the current value to an angle on the half circle and draws the pointer in the style
     * chosen by the skin. The value's share of the range is clamped to 0..1 and turned into 180 -
     * share*180 degrees, so the minimum points left (180) and the maximum right (0). Example: 25
     * in 0..100 gives 0.25 and 135 degrees.
     */
    private void renderPointer()
    {
    	//获得指针的角度
    	double dCurValue = 0.0;
    	switch(m_stValue.curValue.dataValue.mvk)
    	{
    	case StaticUtil.OLI_MVK_I:
    	case StaticUtil.OLI_MVK_Enum:
    	case StaticUtil.OLI_MVK_TimeStamp:
    	{
    		// The integer difference is cast to double before dividing, so a value inside the
    		// range gives a fraction instead of 0.
    		dCurValue = (double)(m_stValue.curValue.dataValue.nValue-m_stMeter.baseInfo.minValue.nValue)/(m_stMeter.baseInfo.maxValue.nValue-m_stMeter.baseInfo.minValue.nValue);
    	}
    	break;
    	case StaticUtil.OLI_MVK_D:
    	{
    		dCurValue = (m_stValue.curValue.dataValue.dValue-m_stMeter.baseInfo.minValue.dValue)/(m_stMeter.baseInfo.maxValue.dValue-m_stMeter.baseInfo.minValue.dValue);
    	}
    	break;
    	}
    	if ( dCurValue < 0.0 )
    	{
    		dCurValue = 0.0;
    	}
    	if ( dCurValue > 1.0 )
    	{
    		dCurValue = 1.0;
    	}   	
    	int nAngle = (int)(180.0-dCurValue*180);
    	// Kind 0 is a self-drawn pointer, kind 1 a bitmap pointer and kind 2 the second step of
    	// the track-fan pointer; any other kind draws no pointer.
    	switch(m_stSkin.pointer.kind)
    	{
    	case 0:
    	{
    		VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_stSkin.pointer.selfRenderValue, nAngle);
    	}
    	break;
    	case 1:
    	{
    		VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect, m_stSkin.pointer.picRenderValue, nAngle);
    	}
    	break;
    	case 2:
    	{
    		VMMeterRenderCommon._VIUnit_DT_RenderSelfTrackFanPointStep1(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_stSkin.pointer.selfRenderTrackFan, 180, 0, m_stMeter.baseInfo.scaleCnt, nAngle);
    	}
    	break;
    	}
    	
    }
    
    /**
     * For the track-fan pointer (kind 2) only: computes the same angle as renderPointer and draws
     * step 0 before the ticks, so renderDynaValue can paint the ticks over it.
     */
    private void renderPointerPre()
    {
    	if ( m_stSkin.pointer.kind == 2 )
    	{
    		//获得指针的角度
    		double dCurValue = 0.0;
        	switch(m_stValue.curValue.dataValue.mvk)
        	{
        	case StaticUtil.OLI_MVK_I:
        	case StaticUtil.OLI_MVK_Enum:
        	case StaticUtil.OLI_MVK_TimeStamp:
        	{
        		dCurValue = (double)(m_stValue.curValue.dataValue.nValue-m_stMeter.baseInfo.minValue.nValue)/(m_stMeter.baseInfo.maxValue.nValue-m_stMeter.baseInfo.minValue.nValue);
        	}
        	break;
        	case StaticUtil.OLI_MVK_D:
        	{
        		dCurValue = (m_stValue.curValue.dataValue.dValue-m_stMeter.baseInfo.minValue.dValue)/(m_stMeter.baseInfo.maxValue.dValue-m_stMeter.baseInfo.minValue.dValue);
        	}
        	break;
        	}
        	if ( dCurValue < 0.0 )
        	{
        		dCurValue = 0.0;
        	}
        	if ( dCurValue > 1.0 )
        	{
        		dCurValue = 1.0;
        	}   	
        	int nAngle = (int)(180.0-dCurValue*180);
        	VMMeterRenderCommon._VIUnit_DT_RenderSelfTrackFanPointStep0(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_stSkin.pointer.selfRenderTrackFan, 180, 0, m_stMeter.baseInfo.scaleCnt, nAngle);
    	}
    }

    //绘制刻度
    private void renderScale()
    {
    	//计算最大的有效刻度值，最小的有效刻度值
    	double dCurValue = 0.0;
    	double dEnd = 0.0;
    	double dNormalMinValue = 0.0;
    	double dNormalMaxValue = 0.0;
    	OLVIMeterBaseInfo stBaseInfo = m_stMeter.baseInfo;
    	// The value kind of minValue decides which field is read for max and normal limits as
    	// well, so all four are assumed to share one kind.
    	switch(stBaseInfo.minValue.mvk)
    	{
    	case StaticUtil.OLI_MVK_I:
    	case StaticUtil.OLI_MVK_Enum:
    	case StaticUtil.OLI_MVK_TimeStamp:
    	{
    		dCurValue = stBaseInfo.minValue.nValue;
    		dEnd = stBaseInfo.maxValue.nValue;
    		dNormalMinValue = stBaseInfo.normalMinValue.nValue;
    		dNormalMaxValue = stBaseInfo.normalMaxValue.nValue;
    		break;
    	}
    	
    	case StaticUtil.OLI_MVK_D:
    	{
    		dCurValue = stBaseInfo.minValue.dValue;
    		dEnd = stBaseInfo.maxValue.dValue;
    		dNormalMinValue = stBaseInfo.normalMinValue.dValue;
    		dNormalMaxValue = stBaseInfo.normalMaxValue.dValue;
    		break;
    	}
    	}
    	
    	m_canvas.save();
		// Concatenating the matrix after save lets restore at the end undo it; renderScaleExceed
		// is called inside this span and relies on it.
		m_canvas.concat(m_rawMatrix);
    	
    	int nSize = m_stBoundary.right - m_stBoundary.left;
    	int nSize1 = m_stBoundary.bottom - m_stBoundary.top;
    	
    	int nCx = m_stBoundary.left + nSize/2;
    	int nCy = m_stBoundary.top + nSize1/2;    	
    	int nCount = m_stBoundary.right - m_stBoundary.left;
    	nCount /= 2;
    	double dScaleOffsetValue = (dEnd - dCurValue)/(stBaseInfo.scaleCnt*2.0);
    	double dOffsetAngle = -180.0/(stBaseInfo.scaleCnt*2.0);
    	float fCurAngle = 180.0f;
    	//刻度值按float累加
    	float fCurValue = (float)dCurValue;

    	// Ticks start at the circle radius minus the frame width; half of the square's side is the
    	// circle radius.
    	int nDrawR = nCount-m_nSclaeFrame;
    	// Tick length as a fraction of the radius, so scaling the outer point by it and
    	// subtracting gives the inner end on the same ray.
    	float fRatio1 = (float)m_nLScaleLine/nDrawR;
    	float fRatio2 = (float)m_nSScaleLine/nDrawR;

    	m_paint.setStyle(Paint.Style.STROKE);
    	m_paint.setAntiAlias(true);
    	double dAngle0 = 0.0;
    	int nPosX0 = 0;
    	int nPosY0 = 0;
    	int nPosX1 = 0;
    	int nPosY1 = 0;
    	int nCurI = 0;
    	while(nCurI<=m_stMeter.baseInfo.scaleCnt*2)
    	{
    		dAngle0 = fCurAngle;

    		//产生坐标
    		dAngle0 = (float)Math.toRadians(dAngle0);
    		// Angles are measured counter-clockwise from the positive x axis; the y value is
    		// negated when drawing because canvas y grows downward, so 180..0 sweeps over the top
    		// half.
    		nPosX0 = (int)(nDrawR*Math.cos(dAngle0));
    		nPosX1 = nPosX0;
    		nPosY0 = (int)(nDrawR*Math.sin(dAngle0));
    		nPosY1 = nPosY0;
    		
    		if ( nCurI%2 == 0 )
    		{//大标尺线
    			nPosX1 = (int)(fRatio1*nPosX1);
    			nPosX1 = nPosX0 - nPosX1;
    			nPosY1 = (int)(fRatio1*nPosY1);
    			nPosY1 = nPosY0 - nPosY1;
    			
        		m_paint.setStrokeWidth(m_nLScaleLineStroke);
        		m_paint.setColor(m_stSkin.clrLScaleLine);
    		}
    		else
    		{
    			nPosX1 = (int)(fRatio2*nPosX1);
    			nPosX1 = nPosX0 - nPosX1;
    			nPosY1 = (int)(fRatio2*nPosY1);
    			nPosY1 = nPosY0 - nPosY1;
    			
        		m_paint.setStrokeWidth(m_nSScaleLineStroke);
        		m_paint.setColor(m_stSkin.clrSScaleLine);
    		}
    		
    		//绘制Line
    		m_canvas.drawLine(nPosX0+nCx, -nPosY0+nCy, nPosX1+nCx, -nPosY1+nCy, m_paint);
    		
    		//超标标尺
    		if ( ((fCurValue < dNormalMinValue)||(fCurValue > dNormalMaxValue)) || (fCurValue + dScaleOffsetValue < dNormalMinValue) || (fCurValue + dScaleOffsetValue > dNormalMaxValue) )
    		{
    			if ( nCurI != m_stMeter.baseInfo.scaleCnt*2 )
    			{
    				renderScaleExceed(fCurAngle, (float)(fCurAngle+dOffsetAngle), (float)nDrawR, fCurValue, fCurValue+dScaleOffsetValue, dNormalMinValue, dNormalMaxValue);
    			}
    		}
    		
    		// The value advances as a float, so small rounding drift can build up over many ticks.
    		fCurValue += (float)dScaleOffsetValue;
    		fCurAngle += (float)dOffsetAngle;
    		nCurI ++;
    	}
    	m_canvas.restore();
    }
    
    /**
     * Splits one tick gap into cntExceedStandardScaleInOneUnit equal parts and draws a short mark
     * at each inner division whose value is outside the normal range. Example: 4 parts from 180 to
     * 171 degrees give marks at 177.75, 175.5 and 173.25. The ends are skipped since the regular
     * ticks already sit there.
     */
    private void renderScaleExceed(float fStartAngle, float fEndAngle, float fRadius, double dStartValue, double dEndValue, double dNormalMinValue, double dNormalMaxValue)
    {
    	int nSize = m_stBoundary.right - m_stBoundary.left;
    	int nSize1 = m_stBoundary.bottom - m_stBoundary.top;
    	
    	int nCx = m_stBoundary.left + nSize/2;
    	int nCy = m_stBoundary.top + nSize1/2;
    	
    	float fCurAngle = fStartAngle;
    	// With a part count of 1 or less the loop below draws nothing.
    	float fScaleOffsetAngle = (fEndAngle - fStartAngle)/m_stSkin.cntExceedStandardScaleInOneUnit;
    	double dScaleOffsetValue = (dEndValue - dStartValue)/m_stSkin.cntExceedStandardScaleInOneUnit;
    	//此处只要绘制中间的核心部分就可以
    	fCurAngle += fScaleOffsetAngle;
    	double dCurValue = dStartValue + dScaleOffsetValue;

    	// Mark length as a fraction of the radius, used like the tick ratios in renderScale to
    	// find the inner end.
    	float fRatio = (float)m_nExceedStandardScaleLength/fRadius;
    	
    	//获得坐标
		double dAngle0;
		int nPosX0;
		int nPosY0;
		int nPosX1;
		int nPosY1;
    	
		m_paint.setStyle(Paint.Style.STROKE);
    	m_paint.setAntiAlias(true);
    	m_paint.setColor(m_stSkin.clrExceedStandardScale);
    	m_paint.setStrokeWidth(m_nExceedStandardScaleStroke);
    	int nCurI = 1;
    	while(nCurI<m_stSkin.cntExceedStandardScaleInOneUnit)
    	{
    		if ( (dCurValue < dNormalMinValue)||(dCurValue > dNormalMaxValue) )
    		{
    			//生成坐标
    			dAngle0 = fCurAngle;
        		dAngle0 = Math.toRadians(dAngle0);
        		nPosX0 = (int)(fRadius*Math.cos(dAngle0));
        		nPosX1 = nPosX0;
        		nPosY0 = (int)(fRadius*Math.sin(dAngle0));
        		nPosY1 = nPosY0;
        		nPosX1 = (int)(fRatio*nPosX1);
    			nPosX1 = nPosX0 - nPosX1;
    			nPosY1 = (int)(fRatio*nPosY1);
    			nPosY1 = nPosY0 - nPosY1;
    			
    			m_canvas.drawLine(nPosX0+nCx, -nPosY0+nCy, nPosX1+nCx, -nPosY1+nCy, m_paint);
    		}
    		
    		fCurAngle += fScaleOffsetAngle;
        	dCurValue += dScaleOffsetValue;
    		nCurI ++;
    	}
    }
    
    //绘制刻度值
    private void renderScaleText()
    {
    	m_canvas.save();
    	
    	//按比例放大，让代码能按比例绘制    	
    	m_canvas.concat(m_rawMatrix);
    	
    	int nSize = m_stBoundary.right - m_stBoundary.left;
    	int nSize1 = m_stBoundary.bottom - m_stBoundary.top;
    	
    	int nCx = m_stBoundary.left + nSize/2;
    	int nCy = m_stBoundary.top + nSize1/2;
    	int nCount = m_stBoundary.right - m_stBoundary.left;
    	nCount /= 2;
    	//计算最大的有效刻度值，最小的有效刻度值
    	double dCurValue = 0.0;
    	double dEnd = 0.0;
    	OLVIMeterBaseInfo stBaseInfo = m_stMeter.baseInfo;
    	switch(stBaseInfo.minValue.mvk)
    	{
    	case StaticUtil.OLI_MVK_I:
    	case StaticUtil.OLI_MVK_Enum:
    	case StaticUtil.OLI_MVK_TimeStamp:
    	{
    		dCurValue = stBaseInfo.minValue.nValue;
    		dEnd = stBaseInfo.maxValue.nValue;
    	}
    	break;
    	case StaticUtil.OLI_MVK_D:
    	{
    		dCurValue = stBaseInfo.minValue.dValue;
    		dEnd = stBaseInfo.maxValue.dValue;
    	}
    	break;
    	}
    	// Parsed as (range / scaleCnt) * 2, the same step calcScaleFontSize uses; the angle step
    	// below is parsed the same way, e.g. -36 degrees for scaleCnt 10.
    	double dScaleOffsetValue = (dEnd - dCurValue)/stBaseInfo.scaleCnt*2.0;
    	double dOffsetAngle = -180.0/stBaseInfo.scaleCnt*2.0;
    	double dCurAngle = 180.0;

    	int nDrawR = nCount-m_nSclaeFrame-m_nScaleTextAwayEdge;

    	boolean bIgnoreDecimal = VMMeterRenderCommon.VIUnit_DT_IsMonitorScaleIgnoreDecimal(m_stMeter);
    	m_textPaint.setColor(m_stSkin.clrScaleText);
    	// The font size is set once before the loop, so all labels share the size fitted to the
    	// longest one.
    	m_textPaint.setTextSize(calcScaleFontSize());
    	m_textPaint.setTextAlign(Paint.Align.LEFT);
    	double dAngle0;
    	int nPosX0;
    	int nPosY0;
    	int nScalePosX;
    	int nScalePosY;
    	int nCurI = 0;
    	while(nCurI<=m_stMeter.baseInfo.scaleCnt/2)
    	{
    		dAngle0 = dCurAngle;
    		//产生坐标
    		dAngle0 = Math.toRadians(dAngle0);
    		nPosX0 = (int)(nDrawR*Math.cos(dAngle0));
    		nPosY0 = (int)(nDrawR*Math.sin(dAngle0));
    		nScalePosX = nPosX0 + nCx;
    		nScalePosY = -nPosY0 + nCy;

    		//获得绘制的文字
    		String sValue = VMMeterRenderCommon.VIUnit_DT_GetMonitorScaleValueString(m_stMeter, bIgnoreDecimal, dCurValue);

    		//绘制Text
   			Paint.FontMetrics stFontMetrics = m_textPaint.getFontMetrics();
			float fWidth = StaticTools.queryTextWidth(m_textPaint, sValue);
			float fHeight = stFontMetrics.bottom - stFontMetrics.top;
			int nWidth0 = (int)fWidth;
			int nHeight0 = (int)fHeight;
			int nWidth1 = 0;
			int nHeight1 = 0;
			// Negative angles are wrapped into 0..360 so the range checks below work.
			if ( dCurAngle < 0.0 )
			{
				dCurAngle += 360.0;
			}
			int nCurAngle0 = (int)dCurAngle;
			nCurAngle0 = nCurAngle0%360;
			if ( nCurAngle0 > 180.0 )
			{//从180->0
				nWidth1 = (int)(180.0-(nCurAngle0-180));
			}
			else
			{//从0->180
				nWidth1 = nCurAngle0;
			}
			// Horizontal shift runs linearly from -width at 0 degrees to 0 at 180 degrees: a
			// right-side label ends at its anchor, a top label is centered and a left-side label
			// starts at it.
			nWidth1 = -nWidth0 + nWidth1*(0-(-nWidth0))/180;
			
			// Vertical shift is -height/2 at 0 and 180 degrees and 0 at 90, so labels on the sides
			// are raised by half their height while the top label is not.
			if ( (nCurAngle0 >= 90.0)&&(nCurAngle0 <= 270.0) )
			{//从90->270
				nHeight1 = (int)(nCurAngle0-90.0);
			}
			else if ( nCurAngle0 >= 90.0 )
			{//从270->360
				nHeight1 = (int)(180.0-(nCurAngle0-270.0));
			}
			else
			{//从0->90
				nHeight1 = (int)(90.0-nCurAngle0);
			}
			nHeight1 = nHeight1*(-nHeight0)/180;
			//此处文字的绘制与Position有关,不用单独处理
			
			m_canvas.drawText(sValue, nScalePosX+nWidth1, StaticTools.calcTextBaseY(m_textPaint, nScalePosY+nHeight1), m_textPaint);

    		dCurValue += dScaleOffsetValue;
    		//角度以取整后的值继续累加
    		dCurAngle = nCurAngle0 + dOffsetAngle;
    		nCurI ++;
    	}
    	m_canvas.restore();
    }

    /**
     * Draws the current/min/max/avg values into the bounds and the shared font size that
     * renderDynaValue computed just before.
     */
    private void renderValue()
    {
    	m_canvas.save();
    	m_canvas.concat(m_rawMatrix);

    	VMMeterRenderCommon.VIUnit_DT_RenderValues(m_canvas, m_textPaint, m_stMeter.unitId, m_stMeter, m_stValue, m_boundCurValue, m_boundMinValue, m_boundMaxValue, m_boundAvgValue, m_nCurValueSize, m_stSkin.clrValueTitle, m_stSkin.clrValueTitle, m_stSkin.clrValueTitle, m_stSkin.clrValueTitle, m_stSkin.clrCurValue, m_stSkin.clrMinValue, m_stSkin.clrMaxValue, m_stSkin.clrAvgValue);

		m_canvas.restore();
    }
    
    @Override
	public void clear()
    {
    }

    //绘制背景
    @Override
	public void renderBackground(Canvas canvas)
    {
    	m_canvas = canvas;
    	if ( m_stSkin.bkFilePath != null )
    	{
    		if ( m_stSkin.bkFilePath.length() > 0 )
    		{//存在背景图片,绘制
    			m_canvas.save();
    			Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
    			m_canvas.concat(m_rawMatrix);
    			m_canvas.drawBitmap(bmp, null, m_stBoundary, null);
    			m_canvas.restore();
    		}
    	}
    	
    	// Kind 2 draws its lower part in renderDynaValue and needs the ticks above it, so the
    	// static layers move there for that kind.
    	if ( m_stSkin.pointer.kind != 2 )
    	{
	    	//刻度
	    	renderScale();
    	
	    	//刻度值
	    	renderScaleText();
	    	
	    	//标题/单位
	    	renderDesc();
    	}
    }
        
    @Override
	public int getGraphiceDrawType()
    {//获得组件的绘制类型
		return 2;
	}
    
    //绘制动态数据
    @Override
	public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue stValue)
    {
    	m_stValue = stValue;
    	m_canvas = canvas;
    	
    	if ( m_stSkin.pointer.kind == 2 )
    	{
    		//指针下半部分区域的绘制
    		renderPointerPre();
    		
    		//指针下半部分需要画在刻度的下方
    		//刻度
	    	renderScale();
    	
	    	//刻度值
	    	renderScaleText();
	    	
	    	//标题/单位
	    	renderDesc();
    	}
    	
    	//计算各值元素的尺寸,统一字体大小
    	m_boundCurValue.setEmpty();
    	m_boundMinValue.setEmpty();
    	m_boundMaxValue.setEmpty();
    	m_boundAvgValue.setEmpty();
    	VMMeterRenderCommon.VIUnit_DT_CalcDrawValueBoundary(m_stMeter.unitId, m_stMeter, m_stValue, m_boundValue, m_boundCurValue, m_boundMinValue, m_boundMaxValue, m_boundAvgValue);
    	int nCurValueW = m_boundCurValue.right-m_boundCurValue.left;
    	int nCurValueH = m_boundCurValue.bottom - m_boundCurValue.top;

    	// A zero width marks an item that is not shown, and it is left out of the minimum.
    	if ( m_boundMinValue.right - m_boundMinValue.left != 0 )
		{
    		int nTempW = m_boundMinValue.right-m_boundMinValue.left;
        	int nTempH = m_boundMinValue.bottom - m_boundMinValue.top;
    		// Keeps the smallest width and height among the shown items so one font size fits all;
    		// e.g. current 120x40 and min 80x50 give 80x40.
    		nCurValueW = Math.min(nCurValueW, nTempW);
    		nCurValueH = Math.min(nCurValueH, nTempH);
		}
    	if ( m_boundMaxValue.right - m_boundMaxValue.left != 0 )
		{
    		int nTempW = m_boundMaxValue.right-m_boundMaxValue.left;
        	int nTempH = m_boundMaxValue.bottom - m_boundMaxValue.top;
    		nCurValueW = Math.min(nCurValueW, nTempW);
    		nCurValueH = Math.min(nCurValueH, nTempH);
		}
    	if ( m_boundAvgValue.right - m_boundAvgValue.left != 0 )
		{
    		int nTempW = m_boundAvgValue.right-m_boundAvgValue.left;
        	int nTempH = m_boundAvgValue.bottom - m_boundAvgValue.top;
    		nCurValueW = Math.min(nCurValueW, nTempW);
    		nCurValueH = Math.min(nCurValueH, nTempH);
		}

    	m_nCurValueSize = VMMeterRenderCommon.VIUnit_DT_CalcValueFontSize(m_stMeter.unitId, m_stMeter, m_stValue, nCurValueW, nCurValueH, m_textPaint);
    	
    	m_canvas.save();
    	
    	//指针
    	renderPointer();
    	
    	//绘制动态数据
    	renderValue();
    	
    	m_canvas.restore();
    }
    
    @Override
	public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo stSIInfo, OLUuid stUnitUuid, Rect stBoundary, OLVIMeterPosInfo stPosInfo, Matrix rawMatrix)
    {
    	// Must run before any render call: it stores the data that buildEnv and every render
    	// method read.
    	m_stUnitUuid = stUnitUuid;
	    m_stSkin = stSIInfo.halfCirInfo;
		m_stMeter = stMeter;
		m_rawMatrix = rawMatrix;
		// The typeface is set before buildEnv and before any font-size fitting, so text width
		// checks use the same face that drawing uses.
		m_textPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
    	buildEnv(stBoundary, stPosInfo);
    }
}
