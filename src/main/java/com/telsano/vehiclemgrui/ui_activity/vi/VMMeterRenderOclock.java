/*
 * Draws an analogue clock face and its hands inside a square fitted into the meter bounds.
 * setRenderParam must run first: it takes the clock skin, keeps the meter and destination matrix,
 * and converts skin ratios into pixel sizes for the current square. renderBackground draws the
 * static part, which is an optional skin bitmap, then 13 tick lines around the full circle, then
 * the numerals at the four quarter positions. renderDynaValue turns the monitored value, read as
 * seconds, into hour, minute and second angles and draws each hand as either a self-drawn or a
 * picture pointer. Angles follow the scale's convention: 0 at the right, increasing
 * counter-clockwise.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinClock;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VMMeterRenderOclock implements VMMeterRender
{
	/**
	 * 刻度盘皮肤
	 */
	private OLVISkinClock 	m_stSkin = null;
	
	/**
	 * 仪表
	 */
	private OLVIMeter 		m_stMeter = null;
	
	/**
	 * 原始类型矩阵
	 */
	private Matrix 			m_rawMatrix = null;
	
	/**
	 * 字体笔
	 */
	private Paint			mFontPaint = new Paint();
	
	/**
	 * 刻度盘区域
	 */
	private Rect 			m_stBoundary = new Rect();

	/**
	 * 画布
	 */
	private Canvas 			m_canvas = null;

	/**
	 * 实时数据
	 */
	private VMVIMeterMonitorValue 	m_stValue = null;

	/**
	 * 坐标笔
	 */
	private Paint 			m_paint = new Paint();
	
	/**
	 * 临时路径
	 */
	private Path 			m_path = new Path();

	/**
	 * 临时矩阵
	 */
	private Matrix 			m_tmpMatrix = new Matrix();
	
	/**
	 * 临时区域
	 */
	private Rect 			m_tmpRect = new Rect();
	
	/**
	 * 刻度盘框距离边缘尺寸
	 */
	private float 			m_nScaleFrame = 0;
	
	/**
	 * 刻度盘大刻度尺寸
	 */
	private float 			m_nScaleLine = 0;

	/**
	 * 刻度盘小刻度尺寸
	 */
	private float 			m_nSScaleLine = 0;
	
	/**
	 * 刻度数字距离边缘尺寸
	 */
	private float 			m_nScaleTextAwayEdge = 0;
	
	/**
	 * 刻度盘大刻度线宽度
	 */
	private float 			m_nLScaleLineStroke = 0;
	
	/**
	 * 刻度盘小刻度线宽度
	 */
	private float 			m_nSScaleLineStroke = 0;
	
	/**
	 * 文字刻度字体大小
	 */
	private float 			m_nScaleTextSize = 0;

	/**
	 * 最小的扫描角度
	 */
	private int 				m_nMinStartScaleAngle = 0;
	
	/**
	 * 最大的扫描角度
	 */
	private int 				m_nMaxEndScaleAngle = 0;

	/**
	 * 构建运行环境
	 * @param defBounding
	 * @param stPosInfo
	 */
	private void buildEnv(Rect defBounding, OLVIMeterPosInfo stPosInfo)
	{
		// The largest centred square is kept, as in the other renderers: 200x100 bounds give a 100
		// side offset 50 to the right.
		float fWidth = defBounding.right - defBounding.left;
		float fHeight = defBounding.bottom - defBounding.top;
		float fMeterX = 0;
		float fMeterY = 0;
		if (fWidth > fHeight)
		{
			fMeterX = (fWidth - fHeight) / 2;
			fWidth = fHeight;
		} else if (fWidth < fHeight)
		{
			fMeterY = (fHeight - fWidth) / 2;
		}
		
		// The scale always spans a full turn, so ticks and numerals are spread over 360 degrees.
		m_nMinStartScaleAngle = 0;
		m_nMaxEndScaleAngle = 360;

		//刻度盘距离边缘尺寸
		m_nScaleFrame = (int) (m_stSkin.ratioScaleFrame * fWidth + 0.5f);
		//刻度数字距离边缘尺寸
		m_nScaleTextAwayEdge = (int) (m_stSkin.ratioScaleTextAwayEdge * fWidth + 0.5f);
		//文字大刻度字体尺寸
		m_nScaleTextSize = (int) (m_stSkin.ratioScaleTextSize * fWidth + 0.5f);
		//大刻度尺寸
		m_nScaleLine = (int) (m_stSkin.ratioLScaleLine * fWidth + 0.5f);
		//小刻度尺寸
		m_nSScaleLine = (int) (m_stSkin.ratioSScaleLine * fWidth + 0.5f);
		//大刻度线宽
		m_nLScaleLineStroke = (int) (m_stSkin.ratioLScaleLineStroke * fWidth + 0.5f);
		//小刻度线宽
		m_nSScaleLineStroke = (int) (m_stSkin.ratioSScaleLineStroke * fWidth + 0.5f);

		// Every later radius and centre is derived from this square, e.g. (50,0)-(150,100) gives
		// centre (100,50) and radius 50.
		m_stBoundary.left = (int) fMeterX;
		m_stBoundary.right = (int) (fMeterX + fWidth);
		m_stBoundary.top = (int) fMeterY;
		m_stBoundary.bottom = (int) (fMeterY + fWidth);

	}

	/**
	 * 渲染当前值
	 */
	private void renderCurValue()
	{
		
		// The value is taken as seconds since the epoch; multiplying by 1000L keeps the
		// milliseconds in long arithmetic.
		long curTime = m_stValue.curValue.dataValue.nValue * 1000L;
		Date date = new Date(curTime);
		
		Locale locale = StaticTools.getLocaleType(VehicleMgrApp.mApp.getContext());
		// The calendar uses the default time zone; the locale from StaticTools only selects
		// locale-specific calendar rules.
		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(date);
		
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nMinute = calendar.get(Calendar.MINUTE);
		int nSecond = calendar.get(Calendar.SECOND);
		
		// The hour term uses HOUR_OF_DAY (0 to 23) and integer division: at 14:45 it gives
		// 360*14/12 = 420 plus 30*45/60 = 22, so 442.
		int nHAngle = 360 * nHour / 12 + (30 * nMinute / 60) ;
		int nMAngle = 360 * nMinute / 60 ;
		int nSAngle = 360 * nSecond / 60 ;
		
		// 指针渲染
		{
			// Each hand is drawn only for kind 0 (self-drawn) or kind 1 (picture); any other kind
			// draws nothing for that hand.
			OLVIMeterPointer pointer = m_stSkin.pointerHour;

			if(pointer.kind == 0)
			{
				// -angle+90 converts a clockwise angle from 12 o'clock to the scale's
				// counter-clockwise angle from 3 o'clock; a minute angle of 90 (quarter past)
				// becomes 0, the "3" position.
				VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, pointer.selfRenderValue, -nHAngle + 90);
			}
			else if(pointer.kind == 1)
			{
				VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect,pointer.picRenderValue, -nHAngle + 90);
			}
		
		}
		{
			OLVIMeterPointer pointer = m_stSkin.pointerMinute;

			if(pointer.kind == 0)
			{
				VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, pointer.selfRenderValue, -nMAngle + 90);
			}
			else if(pointer.kind == 1)
			{
				VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect,pointer.picRenderValue, -nMAngle + 90);
			}
		
		}
		{
			OLVIMeterPointer pointer = m_stSkin.pointerSecond;

			if(pointer.kind == 0)
			{
				VMMeterRenderCommon.VIUnit_DT_RenderSelfPoint(m_canvas, m_paint, m_path, m_rawMatrix, m_tmpMatrix, m_stBoundary, pointer.selfRenderValue, -nSAngle + 90);
			}
			else if(pointer.kind == 1)
			{
				VMMeterRenderCommon.VIUnit_DT_RenderPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect,pointer.picRenderValue, -nSAngle + 90);
			}
		
		}

	}

	/**
	 * 渲染刻度盘
	 */
	private void renderScale() 
	{
		/**
		   nR = (right - left) / 2 = (bottom - top) / 2;
		 */
		m_canvas.save();
		// Tick coordinates are in square-local units, so the destination matrix is applied and
		// then undone by restore.
		m_canvas.concat(m_rawMatrix);
		
		int nRight = m_stBoundary.right;
		int nLeft = m_stBoundary.left;
		int nBottom = m_stBoundary.bottom;
		int nTop = m_stBoundary.top;
		int nEndAngle = m_nMaxEndScaleAngle;
		int nStartAngle = m_nMinStartScaleAngle;
		double 	fTemp = 12;
		// (360-0)/12 is 30 degrees between ticks.
		double nX = (nEndAngle - nStartAngle) / 12;
		int nR = (nRight - nLeft) / 2;
		
		int nActX = nLeft + nR;
		int nActY = nTop + (nBottom - nTop) / 2;
		//半径
		float nLR = nR - m_nScaleFrame;
		//刻度大线尺寸
		float LRatio = m_nScaleLine / nLR;
		// Each tick's length as a fraction of the tick radius, so scaling the start offset by it
		// gives a tick of exactly that length pointing inward.
		float SRatio = m_nSScaleLine / nLR;
		
		float fNextAngle = nStartAngle;
		
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setAntiAlias(true);
		
		// i runs 0 to 12 inclusive, so 13 lines are drawn; i = 12 lands at 360 degrees, the same
		// spot as i = 0.
		for(int i = 0; i <= fTemp; i++)
		{
			//计算正余弦值
			int nStartX = (int) (Math.cos(Math.toRadians(fNextAngle)) * nLR);
			// The sine is negated below because canvas Y grows downward; angle 90 with radius 90
			// puts the tick start 90 pixels above the centre.
			int nStartY = (int) (Math.sin(Math.toRadians(fNextAngle)) * nLR);
			fNextAngle += nX;
			
			int nEndNext = nStartX;
			int nEndPreH = nStartY;
			
			// Every third tick (0, 90, 180, 270, 360 degrees) uses the long length; the rest use
			// the short length.
			if(i % 3 == 0)//是否整除为3
			{
				nEndNext = (int) (nStartX * LRatio);
				nEndPreH = (int) (nStartY * LRatio);
			}
			else
			{
				nEndNext = (int) (nStartX * SRatio);
				nEndPreH = (int) (nStartY * SRatio);
			}
			
			//刻度开始X
			int nSX = nStartX + nActX;
			//刻度开始Y
			int nSY = -nStartY + nActY;
			//刻度结束X
			int nEX = nStartX - nEndNext + nActX;
			//刻度结束Y
			int nEY = -(nStartY - nEndPreH) + nActY;
			
			
			if(i % 3 == 0)//是否大刻度
			{
				// Colour and width are set on every pass because long and short ticks alternate on
				// the shared paint.
				m_paint.setStrokeWidth(m_nLScaleLineStroke);
				m_paint.setColor(m_stSkin.clrLScaleLine);
			}
			else
			{
				m_paint.setStrokeWidth(m_nSScaleLineStroke);
				m_paint.setColor(m_stSkin.clrSScaleLine);
			}
			//绘制线条
			m_canvas.drawLine(nSX, nSY, nEX, nEY, m_paint);
		}
		

		// Undoes the matrix concat so the caller's canvas state is unchanged.
		m_canvas.restore();
	}

	/**
	 * 渲染描述字体
	 */
	private void renderScaleText() 
	{
        /**
        		nR = (right - left) / 2 = (bottom - top) / 2;
		 */
		
		m_canvas.save();
		m_canvas.concat(m_rawMatrix);
		
		// The result has no effect on the labels, because both branches below read the same fixed
		// string.
		boolean bIgnoreDecimal = VMMeterRenderCommon.VIUnit_DT_IsMonitorScaleIgnoreDecimal(m_stMeter);
		
		mFontPaint.setColor(m_stSkin.clrScaleText);
		mFontPaint.setTextSize(m_nScaleTextSize);
		mFontPaint.setTextAlign(Paint.Align.LEFT);
		
		int nRight = m_stBoundary.right;
		int nLeft = m_stBoundary.left;
		int nBottom = m_stBoundary.bottom;
		int nTop = m_stBoundary.top;
		int nR = (nRight - nLeft) / 2;
		
		int nActX = nLeft + nR;
		int nActY = nTop + (nBottom - nTop) / 2;
		int nEndAngle = m_nMaxEndScaleAngle;
		int nStartAngle = m_nMinStartScaleAngle;
		// Four steps of 90 degrees place labels at 0, 90, 180 and 270; the loop runs five times,
		// ending at 360.
		double 	fTemp = 4.0;

		//指针对于XY轴旋转角度
		double nX = (nEndAngle - nStartAngle)/fTemp;
		
		//刻度数字的旋转角度
		float angle = 0;
		float fNextAngle = nStartAngle;

		//半径
		float nLR = nR - m_nScaleFrame - m_nScaleTextAwayEdge;
		
		// The order matches the counter-clockwise angles: 0 is "3" at the right, 90 is "12" at the
		// top, 180 is "9" and 270 is "6"; the fifth, at 360, is empty.
		String saWatch[] = new String[]
				{
					"3",
					"12",
					"9",
					"6",
					"",
				};
		
		angle = 0;
		
		for(int i = 0; i <= fTemp; i++)
		{
			//计算正余弦值
			int nNS = (int) (Math.cos(Math.toRadians(fNextAngle)) * nLR);
			int nCS = (int) (Math.sin(Math.toRadians(fNextAngle)) * nLR);
			
			int nStartX = nNS;
			int nStartY = -nCS;
			nStartX += nActX;
			nStartY += nActY;
			
			String 	sValue;

			if(bIgnoreDecimal == true)
			{
				sValue = saWatch[i];
			}
			else
			{
				sValue = saWatch[i];
			}

			//得到文本显示宽度
			float fWidth = StaticTools.queryTextWidth(mFontPaint, sValue);
			// The text height from font metrics drives the vertical shift below.
			Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
			//字体高度
			float fHeight = fontMetrics.bottom - fontMetrics.top;
			
			//计算文字在start点的坐标
			float startH = -fWidth;
			// startH and startV are the negated text width and height; the shifts below move the
			// text toward the centre so it stays inside the label circle.
			float startV = -fHeight;
			if (angle < 0)
			{
				angle += 360;
			}
		
			//X起点坐标
			float nDX = startH;
			//y起点坐标
			float nDY = 0;
			// 计算实际的起点坐标
			int nDegrees = ((int)angle) % 360;

			//X轴需要调整
			if(nDegrees <= 180)
			{
				// With text width w, nDX is -w at 0 degrees (text ends at the point), -w/2 at 90
				// and 270, and 0 at 180 (text starts at the point).
				nDX += (0 - startH) * nDegrees / 180;
			}
			else
			{
				nDX += (0 - startH) * (180 - (nDegrees - 180)) / 180;
			}
			
			//Y轴需要调整
			if(nDegrees < 90)
			{
				// With text height h, nDY is -h/2 at 0 degrees, 0 at 90, -h/2 at 180 and -h at
				// 270, lifting the lower labels toward the centre.
				nDY += startV * (90 - nDegrees) / 180;
			}
			else if(nDegrees > 360)
			{
				nDY += startV * (180 - (nDegrees - 360)) / 180;
			}
			else
			{
				nDY += startV * (nDegrees - 90) / 180;
			}
			
			//绘制文字
			m_canvas.drawText(sValue, nStartX + nDX, StaticTools.calcTextBaseY(mFontPaint, (int) (nStartY + nDY)) , mFontPaint);
	
			// The position angle and the shift angle advance together, so each label's shift
			// matches its position.
			fNextAngle += nX;
			angle += nX;
		}
		
		m_canvas.restore();
	}

	@Override
	public int getGraphiceDrawType() {
		return 9;
	}

	@Override
	public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue stMonitorValue)
	{
		m_stValue = stMonitorValue;
		m_canvas = canvas;
		// Only the hands are drawn per update; ticks and numerals come from renderBackground.
		renderCurValue();
	}

	@Override
	public void clear() {

	}

	@Override
	public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo	skinInfo, OLUuid meterUuid,
			Rect defBound, OLVIMeterPosInfo stPosInfo, Matrix dstMatrix) 
	{
		// Only the clock part of the skin info is used, and buildEnv below reads its ratios, so
		// this must come first.
		m_stSkin = skinInfo.clockInfo;
		m_stMeter = stMeter;
		m_rawMatrix = dstMatrix;
		
		Typeface watchTypeface = OLMgrCtrl.GetCtrl().getWatchTypeface();
		mFontPaint.setTypeface(watchTypeface);
		
		buildEnv(defBound, stPosInfo);
	}

	@Override
	public void renderBackground(Canvas canvas) 
	{
		m_canvas = canvas;
		
		// 绘制静态皮肤
		if(m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0)
		{
			m_canvas.save();
			Bitmap bkBmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);
			
			m_canvas.concat(m_rawMatrix);
			
			m_canvas.drawBitmap(bkBmp, null, m_stBoundary, null);
			
			m_canvas.restore();
		}
		
		// The scale is drawn after the bitmap so the ticks and numerals sit on top of it.
		renderScale();

		renderScaleText();

	}

}
