/*
 * Draws a text-style meter made of a title with a span line under or over it and a block of
 * current, min, max and average values. setRenderParam stores the meter, its text skin, the unit
 * and a transform, then buildEnv turns the skin's ratios into pixel sizes and lays out the title
 * box, span line and value area inside the boundary. renderBackground draws the optional
 * background bitmap and the title, and renderDynaValue draws the values through
 * VMMeterRenderCommon. setRenderParam must run before either render call, because both read the
 * skin, meter and layout fields it fills.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinText;

//文字表头
public class VMMeterRenderText implements VMMeterRender {
	private OLUuid	      	m_stUnitUuid =null;	
	private OLVISkinText 	m_stSkin =null;;//皮肤
	private OLVIMeter	 	m_stMeter =null;//当前仪表
	private VMVIMeterMonitorValue m_stValue =null;//当前表盘值
	private Matrix					m_rawMatrix =null;//原始矩阵
	// Temp
	private Canvas			m_canvas =null;
	/**
	 * Copy of the layout rectangle, later used as the destination for the background bitmap.
	 */
	private Rect			m_stBoundary =new Rect();
	private Paint 			m_paint =new Paint();
	private Paint 			m_textPaint =new Paint();
	// Calculated
	private int			 	m_nSclaeFrameX;  // 垂直刻度框大小	 
	private int			 	m_nSclaeFrameY;  // 水平刻度框大小
	//
	private int				m_nTitleFontSize;// 表头字体大小
	private int			 	m_nTitlePosYPos;
	private String          m_tableTitle;	
	private int				m_nTitleSpanLineStroke; // 表头跨度线线宽
	private int				m_nTitleSpanLineYSpan; // 表头跨度线到表头的距离
	private Rect 	m_boundTitle=new Rect();
	private Point 	m_stSpanLineStartPos=new Point();
	private Point 	m_stSpanLineEndPos=new Point();
	
	int m_valueFontSize;
	private Rect m_boundCurValue=new Rect();
	private Rect m_boundMinValue=new Rect();
	private Rect m_boundMaxValue=new Rect();
	private Rect m_boundAvgValue=new Rect();
	private Rect m_boundValue=new Rect();
	
	private void buildEnv(Rect boundary) {		
		m_stBoundary.set(boundary);
		// Width is raised to 1 when zero so the division on the frame Y line cannot divide by
		// zero; height is not clamped.
		int boundaryWidth = boundary.right - boundary.left;
		if (boundaryWidth == 0)
			boundaryWidth = 1;
		int boundaryHeight = boundary.bottom-boundary.top;

		// 刻度框
		m_nSclaeFrameX = (int) (boundaryWidth * m_stSkin.ratioSclaeFrame + 0.5f);
		// Frame Y is frame X scaled by the aspect ratio, e.g. width 200, height 100, ratio 0.05
		// gives X = 10 and Y = 10*100/200 = 5.
		m_nSclaeFrameY = m_nSclaeFrameX * boundaryHeight / boundaryWidth;	

		// 表头文字大小
		m_nTitleFontSize = (int)(boundaryWidth * m_stSkin.ratioTitleFontSize + 0.5f);
		// 表头位置
		m_nTitlePosYPos = (int)(boundaryHeight  * m_stSkin.ratioTitlePosYPos + 0.5f);
		m_nTitleSpanLineStroke = (int)(boundaryHeight  * m_stSkin.ratioTitleSpanLineStroke + 0.5f);
		m_nTitleSpanLineYSpan = (int)(boundaryHeight  * m_stSkin.ratioTitleSpanLineYSpan + 0.5f);
		//
		boolean isTop = false;
		// The title counts as on top when its position ratio is at most half the height.
		if (m_stSkin.ratioTitlePosYPos <= 0.5){	// 表头在上面
			isTop = true;
			// m_nTitleFontSize 自适应(m_nTitleFontSize * 2)
			int angentX = (m_nTitlePosYPos - m_nSclaeFrameY) * 2;
			if (angentX < m_nTitleFontSize)  m_nTitleFontSize = angentX;
		} else {	// 表头在下面
			isTop = false;
			// m_nTitleFontSize 自适应(m_nTitleFontSize * 2)
			int angentX = (boundaryHeight - m_nTitlePosYPos - m_nSclaeFrameY) * 2;
			if (angentX < m_nTitleFontSize)  m_nTitleFontSize = angentX;
		}

		// 跨度线线宽至少为1
		if (m_nTitleSpanLineStroke == 0 && m_stSkin.ratioTitleSpanLineStroke != 0)  
			m_nTitleSpanLineStroke = 1;
		// 标题显示
		if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid)){
			// 文字框
			m_boundTitle.left  = boundary.left + m_nSclaeFrameX;
			m_boundTitle.right = boundary.left + boundaryWidth - m_nSclaeFrameX;					
			if (isTop) {
				// The top box runs from the frame edge to top + 2*titlePos - frameY, so it is
				// centred on the title position, e.g. 5 to 55 around 30.
				m_boundTitle.top = boundary.top + m_nSclaeFrameY;
				m_boundTitle.bottom = boundary.top + m_nSclaeFrameY + 
						m_nTitlePosYPos +
						(m_nTitlePosYPos-m_nSclaeFrameY)-
						m_nSclaeFrameY;
			} else {
				// With gap g = height - titlePos - frameY, the box spans titlePos - g to titlePos
				// + g, centred on the title position and ending at the lower frame edge.
				m_boundTitle.top = boundary.top+m_nTitlePosYPos-(boundaryHeight-m_nTitlePosYPos-m_nSclaeFrameY);
				m_boundTitle.bottom = m_boundTitle.top+(boundaryHeight-m_nTitlePosYPos-m_nSclaeFrameY)+
									  (boundaryHeight-m_nTitlePosYPos-m_nSclaeFrameY);
			}
			// 表头字符串
			// 显示标题
			String strShowTitle = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowTitleInUnit(m_stMeter.uuid, m_stUnitUuid);
			// 显示单位
			String unitName = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterShowUnitInUnit(m_stMeter.uuid, m_stUnitUuid);
			// The unit is appended in parentheses only when it is enabled for this unit and
			// non-empty.
			if (OLMgrCtrl.GetCtrl().mMgrVI.IsMeterUnitShowedInUnit(m_stMeter.uuid, m_stUnitUuid)
					&& unitName != null && unitName.length() > 0)
				m_tableTitle = strShowTitle+"("+unitName+")";
			else
				m_tableTitle = strShowTitle;
			// 表头跨度线
			m_stSpanLineStartPos.x = boundary.left+ m_nSclaeFrameX;
			m_stSpanLineEndPos.x = boundary.left + boundaryWidth - m_nSclaeFrameX;
			if (isTop) {
				// The span line sits below a top title and above a bottom title, offset by the
				// span distance.
				m_stSpanLineStartPos.y = m_boundTitle.bottom+m_nTitleSpanLineYSpan;
				m_stSpanLineEndPos.y   = m_stSpanLineStartPos.y;
			} else {
				m_stSpanLineStartPos.y = m_boundTitle.top - m_nTitleSpanLineYSpan;
				m_stSpanLineEndPos.y   = m_stSpanLineStartPos.y;
			}

			// 数据域
			m_boundValue.left  = m_boundTitle.left;
			m_boundValue.right = m_boundTitle.right;
			if (isTop) {
				// Below a top title, values start past the span gap and the line stroke; their
				// bottom is set after this branch at the lower frame edge.
				m_boundValue.top   = m_boundTitle.bottom+m_nTitleSpanLineYSpan+m_nTitleSpanLineStroke;
			} else {
				// Above a bottom title, values run from the frame top to just above the span line
				// and its stroke.
				m_boundValue.top   = boundary.top   + m_nSclaeFrameY;
				m_boundValue.bottom= m_boundTitle.top - m_nTitleSpanLineYSpan - m_nTitleSpanLineStroke;
			}
			if (isTop)
				m_boundValue.bottom = boundary.top   + boundaryHeight- m_nSclaeFrameY;
		}
		else{ // 不显示表头
			// Without a title, the title box and span points are zeroed and the values fill the
			// whole frame inset.
			m_boundTitle.setEmpty();
			m_stSpanLineStartPos.set(0,0);
			m_stSpanLineEndPos.set(0,0);
			m_boundValue.left  = boundary.left + m_nSclaeFrameX;
			m_boundValue.right = boundary.left + boundaryWidth - m_nSclaeFrameX;
			m_boundValue.top   = boundary.top  + m_nSclaeFrameY;
			m_boundValue.bottom= boundary.top  + boundaryHeight- m_nSclaeFrameY;
		}

	}
	
    // 显示文字表头
	private void renderTitle(){
		// 是否显示
		if (!OLMgrCtrl.GetCtrl().mMgrVI.IsMeterTitleShowedInUnit(m_stMeter.uuid, m_stUnitUuid))
			return;
		//
		m_textPaint.setColor(m_stSkin.clrTitleFont);
		m_textPaint.setTextSize(m_nTitleFontSize);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		// Text is centred horizontally; the baseline comes from StaticTools.calcTextBaseY using
		// the box top and height.
		m_canvas.drawText(m_tableTitle, (m_boundTitle.right+m_boundTitle.left)/2, StaticTools.calcTextBaseY(m_textPaint, m_boundTitle.top, m_boundTitle.bottom-m_boundTitle.top), m_textPaint);
		
		//
		if(m_nTitleSpanLineStroke!=0)
		{
			m_paint.setStyle(Paint.Style.STROKE);
			m_paint.setAntiAlias(true);
			m_paint.setStrokeWidth(m_nTitleSpanLineStroke);
			m_paint.setColor(m_stSkin.clrTitleSpanLine);
			m_canvas.drawLine(m_stSpanLineStartPos.x, m_stSpanLineStartPos.y, m_stSpanLineEndPos.x, m_stSpanLineEndPos.y,m_paint);
		}
	}    
    
	// 显示数据
	private void renderValue()
	{
		//
		VMMeterRenderCommon.VIUnit_DT_CalcDrawValueBoundary(m_stMeter.unitId,m_stMeter,
				m_stValue,m_boundValue,m_boundCurValue,
				m_boundMinValue, m_boundMaxValue,m_boundAvgValue);
		// 数据区
		m_valueFontSize = VMMeterRenderCommon.VIUnit_DT_CalcValueFontSize(m_stMeter.unitId, m_stMeter, m_stValue,
				m_boundCurValue.right-m_boundCurValue.left,
				m_boundCurValue.bottom-m_boundCurValue.top,
				m_textPaint);
	
		// Runs after the two calls above, since the font size is sized to the current-value rect
		// they produce; the first four colours are passed as value-title colours and the last four
		// as value colours.
		VMMeterRenderCommon.VIUnit_DT_RenderValues(m_canvas,m_textPaint,m_stMeter.unitId,m_stMeter,m_stValue,m_boundCurValue,
				m_boundMinValue, m_boundMaxValue,m_boundAvgValue,
				m_valueFontSize,
				m_stSkin.clrValueTitleFont,m_stSkin.clrValueTitleFont,
				m_stSkin.clrValueTitleFont,m_stSkin.clrValueTitleFont,
				m_stSkin.clrValueFont,m_stSkin.clrValueFont,
				m_stSkin.clrValueFont,m_stSkin.clrValueFont);		
	}
	
	
	@Override
	public int getGraphiceDrawType() {
		return 5;
	}
	
	@Override
	public void setRenderParam(OLVIMeter stVIMeterObj,
			OLVISkinInfo skinInfo, OLUuid unitUuid,Rect boundary, OLVIMeterPosInfo posInfo, Matrix rawMatrix) {
		m_stUnitUuid=unitUuid;
		// Only the text part of the skin is kept.
		m_stSkin=skinInfo.textInfo;
		m_stMeter=stVIMeterObj;
		m_rawMatrix=rawMatrix;

		// The typeface is set once on the text paint and used for both the title and the values.
		m_textPaint.setTypeface(OLMgrCtrl.GetCtrl().getWatchTypeface());
		
		// Runs last because buildEnv reads the skin, meter and unit fields assigned above.
		buildEnv(boundary);
	}
	
	@Override
	public void renderBackground(Canvas canvas) {
		m_canvas=canvas;
		// The save lets the later restore undo the matrix concat, so the transform does not leak
		// to other drawing on the shared canvas.
		m_canvas.save();
		
		m_canvas.concat(m_rawMatrix);
		
		// 表盘区
		if (m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0 ) {
			Bitmap bmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
			// A null source rect draws the whole bitmap stretched into the stored boundary.
			m_canvas.drawBitmap(bmp, null, m_stBoundary, null);
		}

		renderTitle();
		
		m_canvas.restore();
	}
	
	@Override
	public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue stMonitorValue) {
		// Stored in a field because renderValue reads the value from there rather than taking it
		// as a parameter.
		m_stValue = stMonitorValue;
		m_canvas=canvas;
		m_canvas.save();
		m_canvas.concat(m_rawMatrix);

		renderValue();		
		
		m_canvas.restore();
	}
	
	// 清理资源
	@Override
	public void clear(){
		
	}
	
}
