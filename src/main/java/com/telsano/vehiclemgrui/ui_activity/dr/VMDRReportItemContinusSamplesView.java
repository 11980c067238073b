/*
 * Draws a step-shaped area chart of one drive-record metric over a date range, split into day,
 * month or year buckets. setDrawParam stores the range, bucket kind, sample list and metric;
 * onDraw then renders either straight to the screen or through an RGB_565 bitmap cache. Each
 * render calls buildEnv, which works out the bucket count, the Y range and the plot rectangle. It
 * then draws the background, grid, labels, captions, the gradient fill and its outline, and last
 * the main axes. Every pass over the buckets resets mFindSampleStartIdx and calls findSample in
 * increasing time order. So findSample relies on the sample list being ordered by begin time, and
 * the shared mIterSample must be read before the next call.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the chart parameters and the derived layout in fields that every render recomputes;
 * besides the constructors and onDraw, the only public methods are setDrawParam, EnableCache and
 * destoryCache.
 */
public class VMDRReportItemContinusSamplesView extends View {

	/**
	 * Each underscore-prefixed constant is a size in dp; buildPxWH converts it into the like-named
	 * field in pixels, and all drawing uses those pixel fields.
	 */
	private static final int _BK_RECT_STROKE_W = 1;//背景板描边线宽度
	private int BK_RECT_STROKE_W;
	private static final int _FRAME_EDGE_W = 4;	//边框边界距离
	private int FRAME_EDGE_W;
	private static final int _FRAME_EDGE_TABLE_TOP = 4;	//边框边界距离
	private int FRAME_EDGE_TABLE_TOP;
	private static final int _FRAME_EDGE_TABLE_Bottom = 12;	//边框边界距离
	private int FRAME_EDGE_TABLE_Bottom;
	private static final int _Y_AXIS_SCALE_LENGTH = 4;//主纵轴横向刻度线长度
	private int Y_AXIS_SCALE_LENGTH;
	private static final int _X_AXIS_SCALE_LENGTH = 6;//主横轴竖向刻度线长度
	private int X_AXIS_SCALE_LENGTH;
	private static final int _X_Explain_SCALE_LENGTH = 8;
	private int X_Explain_SCALE_LENGTH;
	
	private static final int _AXIS_SCALE_TEXT_FONT_SIZE = 12;//轴刻度文本大小
	private int AXIS_SCALE_TEXT_FONT_SIZE;
	private static final int _DESC_TEXT_FONT_SIZE = 14;		//标题文本大小
	private int DESC_TEXT_FONT_SIZE;
	/**
	 * Unlike the others, these two constants lack the underscore; they are the dp sources for
	 * X_DESC_TEXT_FONT_SIZE and Y_DESC_TEXT_FONT_SIZE.
	 */
	private static final int X_TEXT_FONT_SIZE = 12;//X轴说明大小
	private static final int Y_TEXT_FONT_SIZE = 12;
	private int X_DESC_TEXT_FONT_SIZE;//X轴说明大小
	private int Y_DESC_TEXT_FONT_SIZE;
	
	private static final int _MAIN_AXIS_STROKE_W = 1;		//主轴描边线宽度
	private int MAIN_AXIS_STROKE_W;
	private static final int _ASSIT_AXIS_STROKE_W = 1;	//辅助轴(虚线)描边线宽度
	private int ASSIT_AXIS_STROKE_W;
	private static final int _DYNA_VALUE_STROKE_W = 1;	//动态数值描边线宽度
	private int DYNA_VALUE_STROKE_W;
	
	private static final int BK_RECT_FILL_CLR = Color.argb(255, 255,255,255);//背景板填充颜色
	private static final int AXIS_SCALE_TEXT_FONT_CLR = Color.argb(255, 145,145,145);//轴刻度文本颜色
	private static final int DESC_TEXT_FONT_CLR = Color.argb(255, 145,145,145);//标题文本颜色
	private static final int MAIN_AXIS_CLR = Color.argb(255, 150,150,150);//主X/Y轴坐标线颜色
	private static final int ASSIT_AXIS_CLR = Color.argb(255, 230,230,230);//辅助坐标线颜色
	
	/**
	 * DYNA_VALUE_FILL_CLR and DYNA_VALUE_FILL_MIN_CLR are the two stops of the vertical gradient
	 * in renderDynmicValueFill: solid near the highest point, fading to the lighter colour at the
	 * X axis.
	 */
	private static final int DYNA_VALUE_STROKE_CLR = Color.argb(255, 182,236,110);//动态数值描边线颜色
	private static final int DYNA_VALUE_FILL_CLR = Color.argb(255, 182,236,110);//动态数值填充颜色
	private static final int DYNA_VALUE_FILL_MIN_CLR = Color.argb(255, 232,247,252);//动态数值填充颜色
	
	//------------------------------------------------------------------------------------------
	private Date mBeginTime = null;
	/**
	 * setDrawParam normalises both ends: begin to the first instant of its day, month or year, end
	 * to the last second of its period. While mBeginTime stays null, onDraw draws nothing.
	 */
	private Date mEndTime = null;
	private int mTimeSpan = 2;	//0:年 1:月 2:日
	/**
	 * Held by reference from setDrawParam, not copied; findSample scans it forward and stops at
	 * the first sample that begins after the bucket.
	 */
	private ArrayList<OLDriveRecordSample> mSampleArray = new ArrayList<OLDriveRecordSample>();
	/**
	 * One of the VMDR_REPORT_ITEM_KIND_* values; it selects which sample fields make up the
	 * plotted value and how Y labels are formatted. Unknown kinds plot 0 and format a null label.
	 */
	private int mItemKind = 0;
	
	private int mYScaleCnt = 0;	//纵轴刻度数
	/**
	 * Target number of labelled X ticks: 4 to 6 when there are more than 6 buckets, otherwise
	 * equal to the bucket count.
	 */
	private int mXScaleCnt = 0;
	/**
	 * Number of time buckets the range is split into, capped at 100; every per-bucket loop runs
	 * this many times.
	 */
	private int mXScaleFactCnt = 0;
	
	/**
	 * Metric kinds passed as itemKind to setDrawParam.
	 */
	public static final int VMDR_REPORT_ITEM_KIND_DISTANCE = 0;		//距离
	public static final int VMDR_REPORT_ITEM_KIND_TIME		= 1;		//时间
	public static final int VMDR_REPORT_ITEM_KIND_GAS		= 2;		//油耗
	public static final int VMDR_REPORT_ITEM_KIND_GAS_SPEND = 3;		//能耗
	public static final int VMDR_REPORT_ITEM_KIND_urgentAcceCnt = 4;
	public static final int VMDR_REPORT_ITEM_KIND_urgentDeceCnt = 5;
	public static final int VMDR_REPORT_ITEM_KIND_tiredDriveCnt = 6;
	public static final int VMDR_REPORT_ITEM_KIND_idlingLongCnt = 7;
	
	/**
	 * Caption band along the top edge, one Y caption font height tall; buildEnv sets it.
	 */
	private Rect mDescBound = new Rect();
	/**
	 * Derived in buildEnv on each render; its bottom edge is the X axis and its left edge the Y
	 * axis.
	 */
	private Rect mCoordinateBound = new Rect();	//坐标系矩形
	/**
	 * Width in pixels of the widest Y label, capped at a fifth of the view width; this much space
	 * is reserved left of the plot.
	 */
	private float mYMaxScaleW = 0;
	/**
	 * Y range after buildYAxis; it always includes 0, so all-positive data starts from 0.
	 */
	private double mMinYValue = 0.0;
	private double mMaxYValue = 0.0;
	
	/**
	 * X range in seconds since the epoch. mMinXValue is the begin instant; mMaxXValue is one
	 * second past the normalised end, which is the start of the next period.
	 */
	private double mMinXValue = 0.0;
	private double mMaxXValue = 0.0;
	
	/**
	 * Y is split into 5 equal steps, giving 6 label levels, unless the range is flat.
	 */
	private static final int Y_AXIS_SCALE_CNT = 5;
	private static final int X_AXIS_SCALE_MIN_CNT = 4;
	private static final int X_AXIS_SCALE_MAX_CNT = 6;
	
	/**
	 * Drawing objects are reused to limit allocation while drawing; mCanvas points at the target
	 * canvas only while render runs and is null otherwise.
	 */
	private RectF mTmpRectF = new RectF();
	private Paint mPaint = new Paint();
	private Paint m_textPaint = new Paint();
	private Path mPath = new Path();
	private Canvas mCanvas = null;
	
	/**
	 * mIsUseCache routes onDraw through mBmpCache. mForceDraw, set by setDrawParam, asks onDraw to
	 * re-render into an existing cache once.
	 */
	private boolean mIsUseCache = false;
	private Bitmap mBmpCache = null;
	private boolean mForceDraw = false;
	
	/**
	 * Index in mSampleArray where findSample starts scanning. Each bucket pass resets it to 0, and
	 * findSample moves it past the last merged sample, so buckets must be visited in increasing
	 * time.
	 */
	int mFindSampleStartIdx = 0;
	/**
	 * Accumulator that findSample clears and merges into; every non-null result it returns is this
	 * same instance.
	 */
	OLDriveRecordSample mIterSample = new OLDriveRecordSample();
	
	/**
	 * Both constructors convert the dp constants to pixels once, using this context through
	 * StaticTools.dip2px.
	 */
	public VMDRReportItemContinusSamplesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		buildPxWH(context);
	}

	public VMDRReportItemContinusSamplesView(Context context) {
		super(context);
		
		buildPxWH(context);
	}

	/**
	 * Fills every pixel-size field from its dp constant; it must run before any layout or drawing,
	 * because those fields start at 0.
	 */
	private void buildPxWH(Context context)
	{
		BK_RECT_STROKE_W = StaticTools.dip2px(context, (float)_BK_RECT_STROKE_W);
		FRAME_EDGE_W = StaticTools.dip2px(context, (float)_FRAME_EDGE_W);
		FRAME_EDGE_TABLE_TOP = StaticTools.dip2px(context, (float)_FRAME_EDGE_TABLE_TOP);
		FRAME_EDGE_TABLE_Bottom = StaticTools.dip2px(context, (float)_FRAME_EDGE_TABLE_Bottom);
		
		Y_AXIS_SCALE_LENGTH = StaticTools.dip2px(context, (float)_Y_AXIS_SCALE_LENGTH);
		X_AXIS_SCALE_LENGTH = StaticTools.dip2px(context, (float)_X_AXIS_SCALE_LENGTH);
		X_Explain_SCALE_LENGTH = StaticTools.dip2px(context, (float)_X_Explain_SCALE_LENGTH);
		AXIS_SCALE_TEXT_FONT_SIZE = StaticTools.dip2px(context, (float)_AXIS_SCALE_TEXT_FONT_SIZE);
		DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context, (float)_DESC_TEXT_FONT_SIZE);
		X_DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context, (float)X_TEXT_FONT_SIZE);
		Y_DESC_TEXT_FONT_SIZE = StaticTools.dip2px(context, (float)Y_TEXT_FONT_SIZE);
		
		MAIN_AXIS_STROKE_W = StaticTools.dip2px(context, (float)_MAIN_AXIS_STROKE_W);
		ASSIT_AXIS_STROKE_W = StaticTools.dip2px(context, (float)_ASSIT_AXIS_STROKE_W);
		DYNA_VALUE_STROKE_W = StaticTools.dip2px(context, (float)_DYNA_VALUE_STROKE_W);
	}

	/**
	 * Recomputes the layout from the current view size and data: caption band, then X buckets,
	 * then Y range and label width, then the plot rectangle. buildXAxis must come before
	 * buildYAxis, which needs mXScaleFactCnt and the X range. Both must come before the rectangle,
	 * which uses mYMaxScaleW.
	 */
	private void buildEnv()
	{
		mDescBound.set(FRAME_EDGE_W,	FRAME_EDGE_W, getWidth() - FRAME_EDGE_W, FRAME_EDGE_W + Y_DESC_TEXT_FONT_SIZE);
		//------------------------------------------------------------------------------------------------------
		buildXAxis();
		buildYAxis();
		
		// Height left below the caption band; adding it back to the band's bottom gives the full
		// view height.
		int iSelfHeight = getHeight() - (mDescBound.bottom + FRAME_EDGE_TABLE_TOP);
		
		m_textPaint.setTextSize(Y_DESC_TEXT_FONT_SIZE);
		Paint.FontMetrics fontMetrics = m_textPaint.getFontMetrics();
		// Space reserved for the X caption line at the bottom: one line of Y caption text plus a
		// gap.
		int iSetTextHeight =(int)(fontMetrics.bottom-fontMetrics.top)+X_Explain_SCALE_LENGTH;
		
		
		// The left edge clears the widest Y label and its tick, and the right edge keeps three
		// edge widths free. The bottom works out to the view height minus one edge width, the X
		// label height, the tick length and the caption line.
		mCoordinateBound.set(	FRAME_EDGE_W + (int)mYMaxScaleW + Y_AXIS_SCALE_LENGTH,
								mDescBound.bottom + FRAME_EDGE_TABLE_TOP,
								getWidth() - FRAME_EDGE_W*3,
								mDescBound.bottom + FRAME_EDGE_TABLE_TOP +iSelfHeight - FRAME_EDGE_W -AXIS_SCALE_TEXT_FONT_SIZE -X_AXIS_SCALE_LENGTH -iSetTextHeight);
		
	}
	
	/**
	 * Does nothing until setDrawParam has supplied a begin time. With caching on, the bitmap is
	 * created at the current size and rendered once, then re-rendered only when mForceDraw is set.
	 * Its size is fixed when it is created, so destoryCache must run before a bitmap of another
	 * size is made. RGB_565 has no alpha; the opaque white background covers every pixel.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(mBeginTime == null) return;
		
		if(mIsUseCache)		//使用缓存
		{
			if(mBmpCache == null)
			{
				mBmpCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
				
				render(new Canvas(mBmpCache));
			}
			else
			{
				if(mForceDraw)
					render(new Canvas(mBmpCache));
			}
			// Cleared after every cached draw, so later invalidations just copy the bitmap.
			mForceDraw = false;
			
			canvas.drawBitmap(mBmpCache, 0, 0, null);
		}
		else
			render(canvas);
	}
	
	/**
	 * Sets the X range in seconds and the bucket count, then picks the label count. Above 6
	 * buckets it tries 6, 5 and 4 and keeps the one with the smallest remainder, preferring the
	 * larger on ties. Example: 31 days give remainders 1, 1, 3, so 6 is kept; 10 days give 4, 0,
	 * 2, so 5 is kept.
	 */
	private void buildXAxis()
	{
		mMinXValue = mBeginTime.getTime() / 1000.0;
		// The extra second moves the 23:59:59 end onto the start of the next period, so the span
		// is a whole number of periods.
		mMaxXValue = mEndTime.getTime() / 1000.0 + 1.0;
		
		switch (mTimeSpan)
		{
			case 0:	//年
				mXScaleFactCnt = StaticTools.compareDateYearCnt(mEndTime, mBeginTime);
				break;
		
			case 1:	//月
				mXScaleFactCnt = StaticTools.compareDateMonthCnt(mEndTime, mBeginTime);
				break;
				
			case 2:	//日
				mXScaleFactCnt = StaticTools.compareDateDayCnt(mEndTime, mBeginTime);
				break;
		}
		
		// The count is the difference returned above plus one, capped at 100, which bounds every
		// per-bucket loop.
		mXScaleFactCnt++;
		if(mXScaleFactCnt > 100)
		{
			mXScaleFactCnt = 100;
		}		
		
		if(mXScaleFactCnt > 6)
		{
			int iScaleCntStart = mXScaleFactCnt % X_AXIS_SCALE_MAX_CNT;
			mXScaleCnt = X_AXIS_SCALE_MAX_CNT;
			for(int iIdx = X_AXIS_SCALE_MAX_CNT - 1; iIdx >= X_AXIS_SCALE_MIN_CNT; iIdx--)
			{
				int iScaleCnt = mXScaleFactCnt % iIdx;
				if(iScaleCnt < iScaleCntStart)
				{
					mXScaleCnt = iIdx;
					iScaleCntStart = iScaleCnt;
				}
			}
		}
		else
			mXScaleCnt = mXScaleFactCnt;
	}
	/**
	 * Walks the buckets once to find the smallest and largest plotted value and widens that range
	 * to include 0. It then formats each Y label the way renderYAxisScaleText does, to measure the
	 * widest one. A flat range, including no data at all, gets zero steps and a single label.
	 */
	private void buildYAxis()
	{
		int iIdx, iSampleMinXValue, iSampleMaxXValue;
		double dblValue, dblXValue, dblInterval;
		boolean bIsFirstValue = true;
		
		// Each bucket spans an equal share of the seconds range, and its ends are truncated to
		// whole seconds for findSample. Example: 7 days span 604800 s, so each bucket is 86400 s.
		dblInterval = (mMaxXValue - mMinXValue) / mXScaleFactCnt;
		dblXValue = mMinXValue;
		mMinYValue = 0;
		mMaxYValue = 0;
		dblValue = 0;
		
		// findSample resumes from this index, so it is reset before the first bucket.
		mFindSampleStartIdx = 0;
		
		for(iIdx = 0; iIdx < mXScaleFactCnt; iIdx++)
		{
			iSampleMinXValue = (int)dblXValue;
			dblXValue += dblInterval;
			iSampleMaxXValue = (int)dblXValue;
			
			OLDriveRecordSample LastSample = findSample(iSampleMinXValue, iSampleMaxXValue);
			// Buckets with no merged sample are left out of the range.
			if(LastSample == null)
				continue;
			switch(mItemKind)
			{
				case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
					dblValue = LastSample.driveDistance;
					break;
				case VMDR_REPORT_ITEM_KIND_TIME:	//时间
					dblValue = (LastSample.driveTime + LastSample.idlingTime);
					break;
				case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
					dblValue = LastSample.idlingFuel + LastSample.driveFuel;
					break;
				case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
					dblValue = LastSample.driveFuelSpend + LastSample.idlingFuelSpend;
					break;
				
				case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
					dblValue = LastSample.urgentAcceCnt;
					break;
				case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
					dblValue = LastSample.urgentDeceCnt;
					break;
				case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
					dblValue = LastSample.tiredDriveCnt;
					break;
				case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
					dblValue = LastSample.idlingLongCnt;
					break;
				default:
					dblValue = 0.0;
					break;
			}
			if(bIsFirstValue)
			{
				mMinYValue = dblValue;
				mMaxYValue = dblValue;
				
				bIsFirstValue = false;
			}
			else
			{
				mMinYValue = Math.min(dblValue, mMinYValue);
				mMaxYValue = Math.max(dblValue, mMaxYValue);
			}
		}
		// Clamping keeps 0 on the axis: values 20..50 give the range 0..50.
		if(mMinYValue > 0)
			mMinYValue = 0;
		if(mMaxYValue < 0)
			mMaxYValue = 0;
		// Zero steps marks a flat range. The renderers then draw one centred grid line and one
		// label, and never divide by a zero span.
		if(mMinYValue == mMaxYValue)
		{
			mYScaleCnt = 0;
		}
		else
		{
			mYScaleCnt = Y_AXIS_SCALE_CNT;
		}
		
		mPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
		double dblSave = 0;
		if(mYScaleCnt != 0)
			dblSave = (mMaxYValue - mMinYValue) / mYScaleCnt;
		int iValueWidth, iMaxValueWidth = 0;
		for(iIdx = 0; iIdx <= mYScaleCnt; iIdx++)
		{
			dblValue = mMinYValue + iIdx * dblSave;
			String strValue;
			switch(mItemKind)
			{
				case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
					// Rounds to the nearest thousand, half up for non-negative values: 1499 gives
					// 1 and 1500 gives 2.
					strValue = String.format(Locale.getDefault(), "%d", ((int)(dblValue + 500) / 1000));
					break;
				case VMDR_REPORT_ITEM_KIND_TIME:	//时间
					// Shown divided by 3600 with two decimals, using the default locale's
					// separator: 5400 becomes 1.50.
					strValue = String.format(Locale.getDefault(), "%.02f", dblValue / 3600);
					break;
				case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
					strValue = String.format(Locale.getDefault(), "%.02f", dblValue);
					break;
				case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
					strValue = String.format(Locale.getDefault(), "%.02f", dblValue);
					break;
				
				case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
					break;
				case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
					break;
				case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
					break;
				case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
					break;
				default:
					strValue = null;
					break;
			}
			iValueWidth = StaticTools.queryTextWidth(mPaint, strValue);
			if(iMaxValueWidth < iValueWidth)
				iMaxValueWidth = iValueWidth;
		}
		// Caps the reserved label column at a fifth of the view width, so long labels cannot
		// squeeze the plot away.
		mYMaxScaleW = iMaxValueWidth > (getWidth() / 5) ? (getWidth() / 5) : iMaxValueWidth;
	}
	
	/**
	 * Truncates a date to the first instant of its year, month or day in local time, using the
	 * deprecated Date fields. Any span other than 0 or 1 is treated as a day.
	 */
	private long getCompareTime(Date dt)
	{
		switch (mTimeSpan)
		{
			case 0:	//年
				dt = new Date(dt.getYear(), 0, 1);
				break;
	
			case 1:	//月
				dt = new Date(dt.getYear(), dt.getMonth(), 1);
				break;
			
			default:	//日
				dt = new Date(dt.getYear(), dt.getMonth(), dt.getDate() );
				break;
		}
		return dt.getTime();	
	}
	private long filterBeginTime(Date dt)
	{
		return getCompareTime(dt);
	}
	/**
	 * Moves a date to 23:59:59 on the last day of its year, month or day. Together with the extra
	 * second in buildXAxis, the range then ends at the start of the next period.
	 */
	private long filterEndTime(Date dt)
	{
		switch (mTimeSpan)
		{
			case 0:	//年
				dt = new Date(dt.getYear(), 11, 31, 23, 59, 59);
				break;
	
			case 1:	//月
				int iDay = dt.getDate();
				// For months, the day is moved to the last day of the month, and the time is set
				// to the last second of that day.
				dt = new Date(dt.getYear(), dt.getMonth() + 1, 0, 23, 59, 59);
				break;
				
			default:	//日
				iDay = dt.getDate();
				dt = new Date(dt.getYear(), dt.getMonth(), iDay, 23, 59, 59);
				break;
		}

		return dt.getTime();	
	}
	
	/**
	 * Inclusive on both ends.
	 */
	private boolean checkIn(int iMinValue, int iMaxValue, int iValue)
	{
		return (iValue >= iMinValue) && (iValue <= iMaxValue);
	}
	/**
	 * True when the closed intervals touch or overlap, found by checking each interval's endpoints
	 * against the other; sharing a single endpoint counts.
	 */
	private boolean checkCross(int iMinValue1, int iMaxValue1, int iMinValue2, int iMaxValue2)
	{
		return checkIn(iMinValue1, iMaxValue1, iMinValue2)
			|| checkIn(iMinValue1, iMaxValue1, iMaxValue2)
			|| checkIn(iMinValue2, iMaxValue2, iMinValue1)
			|| checkIn(iMinValue2, iMaxValue2, iMaxValue1);
	}
	/**
	 * Length of the part of interval 2 that lies inside interval 1; which endpoints fall inside
	 * decides the case. Example: with interval 1 = 100..200, interval 2 = 150..300 gives 200-150 =
	 * 50. Interval 2 = 0..500 contains interval 1 and gives 100, and disjoint intervals give 0.
	 */
	private int checkCrossValue(int iMinValue1, int iMaxValue1, int iMinValue2, int iMaxValue2)
	{
		int iValue = 0;
		if(checkIn(iMinValue1, iMaxValue1, iMinValue2))
		{
			if(checkIn(iMinValue1, iMaxValue1, iMaxValue2))
				iValue = iMaxValue2 - iMinValue2;
			else
				iValue = iMaxValue1 - iMinValue2;
		}
		else
		{
			if(checkIn(iMinValue1, iMaxValue1, iMaxValue2))
				iValue = iMaxValue2 - iMinValue1;
			else if(checkIn(iMinValue2, iMaxValue2, iMinValue1))
				iValue = iMaxValue1 - iMinValue1;
		}
		return iValue;
	}
	/**
	 * Starting at mFindSampleStartIdx, merges into mIterSample every sample that overlaps the
	 * bucket at least as much as it sticks out of it. It returns mIterSample, or null when no
	 * sample qualified. Example: bucket 0..86400 and sample 80000..90000 overlap by 6400 and the
	 * sample sticks out by 3600, so it merges here and not into the next bucket.
	 */
	private OLDriveRecordSample findSample(int iBeginValue, int iEndValue)
	{
		// Cleared first because every call returns the same object; a caller must read it before
		// calling again.
		mIterSample.Clear();
		
		OLDriveRecordSample LastSample = null;
		OLDriveRecordSample CurSample = null;
		int iSize = mSampleArray.size();
		
		int iSampleBeginValue, iSampleEndValue, iValue1, iValue2;
		
		boolean bIsFirstSample = true;
		int iIdx;
		for(iIdx = mFindSampleStartIdx; iIdx < iSize; iIdx++)
		{
			CurSample = mSampleArray.get(iIdx);
			
			// Sample times are reduced to whole seconds as int, matching the bucket bounds.
			iSampleBeginValue = (int)(CurSample.beginTime.getTime() / 1000);
			iSampleEndValue = (int)(CurSample.endTime.getTime() / 1000);
			
			// Relies on ordering by begin time: no later sample can overlap this bucket.
			if(iEndValue < iSampleBeginValue)
				break;
			
			if(checkCross(iSampleBeginValue, iSampleEndValue, iBeginValue, iEndValue))
			{
				iValue1 = checkCrossValue(iBeginValue, iEndValue, iSampleBeginValue, iSampleEndValue);
				iValue2 = iSampleEndValue - iSampleBeginValue - iValue1;
				
				// 样本与区间重叠不少于一半时合并
				if(iValue1 >= iValue2)
				{
					if(bIsFirstSample)
					{
						LastSample = mIterSample;
						bIsFirstSample = false;
					}
					// Later calls start after the last merged sample, so within one pass a sample
					// is merged into at most one bucket.
					mFindSampleStartIdx = iIdx + 1;
					mIterSample.mergeFrom(CurSample);
				}
			}
		}
		return LastSample;
	}
	
	/**
	 * Draws the whole chart onto the given canvas in layer order: white background, grid and axis
	 * labels, captions, the value fill and outline, then the main axes on top. The layout is
	 * rebuilt first, so a size or data change takes effect on the next render.
	 */
	private void render(Canvas canvas)
	{
		mCanvas = canvas;
		
		// save and restore bracket the drawing; mCanvas is cleared at the end so no stale canvas
		// is kept.
		mCanvas.save();
		
		mCanvas.drawARGB(0, 0, 0, 0);
		
		buildEnv();
		//--------------------------------------------------------------------
		
		mTmpRectF.left = 0;
		mTmpRectF.right = getWidth();
		mTmpRectF.top = 0;
		mTmpRectF.bottom = getHeight();
		
	    mPaint.setColor(BK_RECT_FILL_CLR);
	    mPaint.setStyle(Paint.Style.FILL);
	    mCanvas.drawRoundRect(mTmpRectF, 0.1f, 0.1f, mPaint);
	    

	    renderScale();
	    renderExplain();
	    renderDynmicValue();
	    
	    renderMainAxis();
	    
	    mCanvas.restore();
	    
	    mCanvas = null;
	}
	
	/**
	 * Builds a one-line title from the kind's format string and the period name and draws it
	 * centred in the caption band. For distance and gas, a unit title comes before the period
	 * name. strFormat stays null for unknown kinds.
	 */
	private void renderDesc()
	{
		String strFormat = null;
		switch (mItemKind)
		{
			case VMDR_REPORT_ITEM_KIND_TIME:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphTimeFormat);
				break;
				
			case VMDR_REPORT_ITEM_KIND_DISTANCE:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphDistanceFormat);
				break;
				
			case VMDR_REPORT_ITEM_KIND_GAS:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasFormat);
				break;

			case VMDR_REPORT_ITEM_KIND_GAS_SPEND:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasSpendFormat);
				break;

			case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentAcceCntFormat);
				break;

			case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentDeceCntFormat);
				break;

			case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphTiredDriveCntFormat);
				break;

			case VMDR_REPORT_ITEM_KIND_idlingLongCnt:
				strFormat = StaticTools.getString(getContext(), R.string.VMDRStatGraphIdlingLongCntFormat);
				break;
		}
		
		String strDesc = null;

		if(mItemKind == VMDR_REPORT_ITEM_KIND_DISTANCE)	//距离
		{
			switch (mTimeSpan)
			{
				case 0:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		else if(mItemKind == VMDR_REPORT_ITEM_KIND_GAS)	//油耗
		{
			switch (mTimeSpan)
			{
				case 0:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDesc = String.format(strFormat, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		else 
		{
			switch (mTimeSpan)
			{
				case 0:
					strDesc = String.format(strFormat, StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDesc = String.format(strFormat, StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDesc = String.format(strFormat, StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		
		m_textPaint.setColor(DESC_TEXT_FONT_CLR);
		m_textPaint.setTextSize(DESC_TEXT_FONT_SIZE);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		mCanvas.drawText(strDesc, (mDescBound.left + mDescBound.right) / 2, StaticTools.calcTextBaseY(m_textPaint, mDescBound.top, mDescBound.bottom - mDescBound.top), m_textPaint);
	}
	
	/**
	 * Draws three light layers: dashed horizontal grid lines, short X ticks hanging below the axis
	 * at the centres of labelled buckets, and Y ticks left of the axis at each label level.
	 */
	private void renderAssitAxis()
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		
		//--------------------------------------------------------------------		
		int iWidth = mCoordinateBound.right - mCoordinateBound.left;
		int iHeight = mCoordinateBound.bottom - mCoordinateBound.top;		
		
        DashPathEffect effects = new DashPathEffect(new float[]{12, 4, 2, 4}, 1); 		//虚线
        mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
        mPaint.setColor(ASSIT_AXIS_CLR);
        mPaint.setPathEffect(effects);
        
		mPath.rewind();
		if(mYScaleCnt == 0)
		{
			mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
			mPath.lineTo(mCoordinateBound.right, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
		}
		else
		{
			// Grid lines start at the top, spaced iHeight/mYScaleCnt apart, and stop before the
			// bottom line, which renderMainAxis draws. Example: a height of 200 with 5 steps puts
			// lines at 0, 40, 80, 120 and 160.
			float fLen = (float)iHeight / mYScaleCnt;
			for(int iIdx = 0; iIdx < mYScaleCnt; iIdx++)
			{
				mPath.moveTo(mCoordinateBound.left, (int)(mCoordinateBound.top + fLen * iIdx));
				mPath.lineTo(mCoordinateBound.right, (int)(mCoordinateBound.top + fLen * iIdx));
			}
		}
		mCanvas.drawPath(mPath, mPaint);
		
        // The dash effect is removed so the tick paths below are drawn solid.
        mPaint.setPathEffect(null);
        
        //--------------------------------------------------------------------
		mPath.rewind();
		//--------------------------------------------------------------
		mPaint.setStrokeWidth(ASSIT_AXIS_STROKE_W);
		mPaint.setColor(ASSIT_AXIS_CLR);
		// Half a bucket width, so a tick at dblPerLen*i + dblTotalPerLen sits in the middle of
		// bucket i.
		double dblTotalPerLen = (iWidth / 2.0) / mXScaleFactCnt;
		double dblPerLen = dblTotalPerLen * 2; 
		// Every iScaleLen-th bucket gets a tick, and so does the last one. Example: 31 buckets and
		// 6 labels give 31/6 + 0.5 = 5.67, truncated to 5, so ticks go at 0, 5, ..., 30.
		int iScaleLen = (int)(((double)mXScaleFactCnt / mXScaleCnt) + 0.5);
		for(int iIdx = 0; iIdx < mXScaleFactCnt; iIdx++)
		{
			int iBottom = mCoordinateBound.bottom;
			// iTop lies below iBottom, so the ticks hang down from the X axis.
			int iTop = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;
			if((iIdx % iScaleLen == 0) || (iIdx == mXScaleFactCnt - 1))
			{
				int iLeft = (int)(mCoordinateBound.left + dblPerLen * iIdx + dblTotalPerLen);
				mPath.moveTo(iLeft, iBottom);
				mPath.lineTo(iLeft, iTop);
			}
		}
		mCanvas.drawPath(mPath, mPaint);
		//--------------------------------------------------------------

		mPath.rewind();
		if(mYScaleCnt == 0)
		{
			mPath.moveTo(mCoordinateBound.left, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
			mPath.lineTo(mCoordinateBound.left - Y_AXIS_SCALE_LENGTH, (mCoordinateBound.top + mCoordinateBound.bottom) / 2);
		}
		else
		{
			float fLen = (float)iHeight / mYScaleCnt;
			// One more tick than steps, so both the top and the bottom levels get one.
			for(int iIdx = 0; iIdx <= mYScaleCnt; iIdx++)
			{
				mPath.moveTo(mCoordinateBound.left, mCoordinateBound.top + fLen * iIdx);
				mPath.lineTo(mCoordinateBound.left - Y_AXIS_SCALE_LENGTH, mCoordinateBound.top + fLen * iIdx);
			}
		}
		mCanvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * Draws the Y axis and the X axis as one L-shaped path; render calls it last so it lies over
	 * the fill.
	 */
	private void renderMainAxis()
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		
		//--------------------------------------------------------------------		
		mPaint.setStrokeWidth(MAIN_AXIS_STROKE_W);
		mPaint.setColor(MAIN_AXIS_CLR);
		
		mPath.rewind();
		mPath.moveTo(mCoordinateBound.left, mCoordinateBound.top);
		mPath.lineTo(mCoordinateBound.left, mCoordinateBound.bottom);
		mPath.lineTo(mCoordinateBound.right, mCoordinateBound.bottom);
		
		mCanvas.drawPath(mPath, mPaint);
	}
	
	private void renderScale()
	{
		renderAssitAxis();
		renderYAxisScaleText();
		renderXAxisScaleText();
	}
	/**
	 * Labels each Y level. A flat range gets one label at the vertical centre, just left of its
	 * tick; otherwise there is one label per grid level.
	 */
	private void renderYAxisScaleText()
	{
		int iHeight = mCoordinateBound.bottom - mCoordinateBound.top;
		
		m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
		m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
		m_textPaint.setTextAlign(Paint.Align.RIGHT);
		
		double dblValue;
		String strValue;
		if(mYScaleCnt == 0)
		{
			switch(mItemKind)
			{
				case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
					strValue = String.format(Locale.getDefault(), "%d", ((int)(mMinYValue + 500) / 1000));
					break;
				case VMDR_REPORT_ITEM_KIND_TIME:	//时间
					strValue = String.format(Locale.getDefault(), "%.02f", mMinYValue / 3600);
					break;
				case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
					strValue = String.format(Locale.getDefault(), "%.02f", mMinYValue);
					break;
				case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
					strValue = String.format(Locale.getDefault(), "%.02f", mMinYValue);
					break;
				
				case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)mMinYValue));
					break;
				case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)mMinYValue));
					break;
				case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)mMinYValue));
					break;
				case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
					strValue = String.format(Locale.getDefault(), "%d", ((int)mMinYValue));
					break;
				default:
					strValue = null;
					break;
			}
			mCanvas.drawText(strValue, mCoordinateBound.left - Y_AXIS_SCALE_LENGTH, StaticTools.calcTextBaseYByCenterY(m_textPaint, (mCoordinateBound.top + mCoordinateBound.bottom) / 2), m_textPaint);
		}
		else
		{
			// Labels run from the top: the value starts at the max and drops one step per level.
			// Clamping absorbs floating-point drift, so the last label shows exactly the min.
			double dblLen = (double)iHeight / mYScaleCnt;
			double dblSave = (mMinYValue - mMaxYValue) / mYScaleCnt;
			dblValue = mMaxYValue;
			for(int iIdx = 0; iIdx <= mYScaleCnt; iIdx++)
			{
				switch(mItemKind)
				{
					case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
						strValue = String.format(Locale.getDefault(), "%d", ((int)(dblValue + 500) / 1000));
						break;
					case VMDR_REPORT_ITEM_KIND_TIME:	//时间
						strValue = String.format(Locale.getDefault(), "%.02f", dblValue / 3600);
						break;
					case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
						strValue = String.format(Locale.getDefault(), "%.02f", dblValue);
						break;
					case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
						strValue = String.format(Locale.getDefault(), "%.02f", dblValue);
						break;
					
					case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
						strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
						break;
					case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
						strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
						break;
					case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
						strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
						break;
					case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
						strValue = String.format(Locale.getDefault(), "%d", ((int)dblValue));
						break;
					default:
						strValue = null;
						break;
				}
				// Right-aligned at the edge of the reserved label column, just left of the Y
				// ticks.
				mCanvas.drawText(strValue, BK_RECT_STROKE_W + mYMaxScaleW + 1.0f, StaticTools.calcTextBaseYByCenterY(m_textPaint, (int)(mCoordinateBound.top + dblLen * iIdx)), m_textPaint);
				
				dblValue += dblSave;
				if(dblValue < mMinYValue)
					dblValue = mMinYValue;
				if(dblValue > mMaxYValue)
					dblValue = mMaxYValue;
			}
		}
	}
	
	/**
	 * Labels the same buckets that renderAssitAxis marks with ticks, reading each label's year,
	 * month or day from a time inside the bucket.
	 */
	private void renderXAxisScaleText()
	{
		int iWidth = mCoordinateBound.right - mCoordinateBound.left;		
		m_textPaint.setColor(AXIS_SCALE_TEXT_FONT_CLR);
		m_textPaint.setTextSize(AXIS_SCALE_TEXT_FONT_SIZE);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		
		Date dt = new Date();
		String strValue;
		double dblLen = (mMaxXValue - mMinXValue) / mXScaleFactCnt;
		double dblTotalPerLen = (iWidth / 2.0) / mXScaleFactCnt;
		double dblPerLen = dblTotalPerLen * 2; 
		int iScaleLen = (int)(((double)mXScaleFactCnt / mXScaleCnt) + 0.5);
		int iTop = mCoordinateBound.bottom + X_AXIS_SCALE_LENGTH;
		for(int iIdx = 0; iIdx < mXScaleFactCnt; iIdx++)
		{
			if((iIdx % iScaleLen != 0) && (iIdx != mXScaleFactCnt - 1))
			{
				continue;
			}
			// 取刻度区间中点对应的日期
			switch (mTimeSpan)
			{
				case 0:	//年
					// The offset (about 180 days, 15 days or 12 hours) moves the sampled instant
					// well past the bucket's start, so the local date read back belongs to that
					// bucket. Example: the first day bucket samples begin + 43200 s, which is noon
					// of that day.
					dt.setTime((long)(1000 * (mMinXValue + dblLen * iIdx + 60 * 60 * 24 * 30 * 6)));
					strValue = String.format(Locale.getDefault(), "%04d", dt.getYear() + 1900);
					break;
				
				case 1:	//月
					dt.setTime((long)(1000 * (mMinXValue + dblLen * iIdx + 60 * 60 * 24 * 15)));
					strValue = String.format(Locale.getDefault(), "%02d", dt.getMonth() + 1);
					break;
					
				case 2:	//日
					dt.setTime((long)(1000 * (mMinXValue + dblLen * iIdx + 60 * 60 * 12)));
					strValue = String.format(Locale.getDefault(), "%02d-%02d", dt.getMonth() + 1, dt.getDate());
					break;
					
				default:
					strValue = null;
					break;
			}
			
			int iLeft;
			// The last label is right-aligned on the plot's right edge so it cannot run off the
			// view; the next call resets the alignment to CENTER.
			if(iIdx == mXScaleFactCnt - 1)
			{
				m_textPaint.setTextAlign(Paint.Align.RIGHT);
				iLeft = mCoordinateBound.right;
			}
			else
				iLeft = (int)(mCoordinateBound.left + dblPerLen * iIdx + dblTotalPerLen);
			mCanvas.drawText(strValue, iLeft, StaticTools.calcTextBaseY(m_textPaint, iTop), m_textPaint);
		}
		
	}
	/**
	 * Skips both layers when the Y range is 0..0, which holds when no bucket has data or every
	 * value is 0.
	 */
	private void renderDynmicValue()
	{
		if((mMinYValue == 0) && (mMaxYValue == 0))
			return;
		renderDynmicValueFill();
		renderDynmicValueFrame();
	}
	/**
	 * Builds a closed path from the bottom-left corner. For each bucket, a short curve rises to
	 * the bucket's level over its first tenth, then a flat run goes to its last tenth (the last
	 * bucket runs to its full width). The path closes along the X axis, and buckets without data
	 * sit on the axis.
	 */
	private void renderDynmicValueFill()
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		
		mPaint.setColor(DYNA_VALUE_FILL_CLR);
		int iLeft = mCoordinateBound.left;
		int iTop = mCoordinateBound.bottom;
		mPath.rewind();
		mPath.moveTo(iLeft, iTop);
		
		int iHeight = mCoordinateBound.bottom - mCoordinateBound.top;
		int iIdx, iSampleMinXValue, iSampleMaxXValue;
		double dblValue, dblXValue, dblInterval;
		int iMinYPtX = 0;
		int iMaxYPtX = 0;
		
		dblInterval = (mMaxXValue - mMinXValue) / mXScaleFactCnt;
		dblXValue = mMinXValue;
		
		mFindSampleStartIdx = 0;
		
		int iNextYPtX, iX1, iX2, iTmpX;
		
		double dblPerLen = (double)(mCoordinateBound.right - mCoordinateBound.left) / mXScaleFactCnt;
		int iValue;
		for(iIdx = 0; iIdx < mXScaleFactCnt; iIdx++)
		{
			iNextYPtX = (int)(mCoordinateBound.left + iIdx * dblPerLen);
			iX1 = iNextYPtX;
			iX2 = (int)(iX1 + dblPerLen);
			
			iSampleMinXValue = (int)dblXValue;
			dblXValue += dblInterval;
			iSampleMaxXValue = (int)dblXValue;
			
			OLDriveRecordSample LastSample = findSample(iSampleMinXValue, iSampleMaxXValue);
			if(LastSample != null)
			{
				switch(mItemKind)
				{
					case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
						dblValue = LastSample.driveDistance;
						break;
					case VMDR_REPORT_ITEM_KIND_TIME:	//时间
						dblValue = (LastSample.driveTime + LastSample.idlingTime);
						break;
					case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
						dblValue = LastSample.idlingFuel + LastSample.driveFuel;
						break;
					case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
						dblValue = LastSample.driveFuelSpend + LastSample.idlingFuelSpend;
						break;
					
					case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
						dblValue = LastSample.urgentAcceCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
						dblValue = LastSample.urgentDeceCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
						dblValue = LastSample.tiredDriveCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
						dblValue = LastSample.idlingLongCnt;
						break;
					default:
						dblValue = 0.0;
						break;
				}
				// Value maps linearly to a y pixel: bottom minus height*(value-min)/(max-min).
				// Example: with a height of 200 and a range of 0..50, a value of 25 lands at
				// bottom-100. A flat range uses the vertical centre.
				if(mMaxYValue == mMinYValue)
				{
					iNextYPtX = (mCoordinateBound.top + mCoordinateBound.bottom) / 2;
				}
				else
					iNextYPtX = (int)(mCoordinateBound.bottom - (iHeight * (dblValue - mMinYValue)) / (mMaxYValue - mMinYValue));
			}
			else
				iNextYPtX = mCoordinateBound.bottom;
			
			// iMinYPtX tracks the highest point (the smallest y), which is where the gradient
			// starts.
			if(iIdx == 0)
			{
				iMinYPtX = iNextYPtX;
				iMaxYPtX = iNextYPtX;
			}
			else
			{
				iMinYPtX = Math.min(iNextYPtX, iMinYPtX);
				iMaxYPtX = Math.max(iNextYPtX, iMaxYPtX);
			}
			
			// The curve's control point is the bucket's left corner at its level, and the curve
			// ends a tenth of the way in, so steps between buckets look rounded.
			iValue = iX1 + (iX2 - iX1) / 10;
			mPath.quadTo(iX1, iNextYPtX, iValue, iNextYPtX);
			
			iTmpX = iX2 - (iX2 - iX1) / 10;
			int iDrawX = (iIdx != mXScaleFactCnt - 1) ? iTmpX : iX2;
			mPath.lineTo(iDrawX, iNextYPtX);
		}
		mPath.lineTo(mCoordinateBound.right, mCoordinateBound.bottom);
		mPath.close();
		
		// Gradient stops: solid fill for the first 20% of the span from the highest point to the
		// axis, then fading to DYNA_VALUE_FILL_MIN_CLR at the axis.
		float[] pos =new float[] {0.0f,0.2f,1.0f};
		int[] color =new int[] {DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_CLR,DYNA_VALUE_FILL_MIN_CLR};
		LinearGradient lg = new LinearGradient(mCoordinateBound.left, iMinYPtX,mCoordinateBound.left, mCoordinateBound.bottom,color,pos,Shader.TileMode.REPEAT);
		mPaint.setShader(lg); 
	    mCanvas.drawPath(mPath, mPaint);
	    // The shader is cleared because mPaint is shared with the outline and axis drawing.
	    mPaint.setShader(null);
	}
	/**
	 * Traces the same stepped line as the fill, with the same bucket walk and value mapping, but
	 * stroked and left open, so the outline matches the fill's top edge.
	 */
	private void renderDynmicValueFrame()
	{
		mPath.rewind();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		
		//--------------------------------------------------------------------		
		mPaint.setStrokeWidth(DYNA_VALUE_STROKE_W);
		mPaint.setColor(DYNA_VALUE_STROKE_CLR);
		
		int iLeft = mCoordinateBound.left;
		int iTop = mCoordinateBound.bottom;
		mPath.moveTo(iLeft, iTop);
		
		int iHeight = mCoordinateBound.bottom - mCoordinateBound.top;
		int iIdx, iSampleMinXValue, iSampleMaxXValue;
		double dblValue, dblXValue, dblInterval;
		
		dblInterval = (mMaxXValue - mMinXValue) / mXScaleFactCnt;
		dblXValue = mMinXValue;
		
		mFindSampleStartIdx = 0;
		
		int iNextYPtX, iRight;
		
		double dblPerLen = (double)(mCoordinateBound.right - mCoordinateBound.left) / mXScaleFactCnt;
		int iValue;
		for(iIdx = 0; iIdx < mXScaleFactCnt; iIdx++)
		{
			iLeft = (int)(mCoordinateBound.left + iIdx * dblPerLen);
			iRight = (int)(iLeft + dblPerLen);
			
			iSampleMinXValue = (int)dblXValue;
			dblXValue += dblInterval;
			iSampleMaxXValue = (int)dblXValue;
			
			OLDriveRecordSample LastSample = findSample(iSampleMinXValue, iSampleMaxXValue);
			if(LastSample != null)
			{
				switch(mItemKind)
				{
					case VMDR_REPORT_ITEM_KIND_DISTANCE:	//距离
						dblValue = LastSample.driveDistance;
						break;
					case VMDR_REPORT_ITEM_KIND_TIME:	//时间
						dblValue = (LastSample.driveTime + LastSample.idlingTime);
						break;
					case VMDR_REPORT_ITEM_KIND_GAS:	//油耗
						dblValue = LastSample.idlingFuel + LastSample.driveFuel;
						break;
					case VMDR_REPORT_ITEM_KIND_GAS_SPEND:	//能耗
						dblValue = LastSample.driveFuelSpend + LastSample.idlingFuelSpend;
						break;
					
					case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:	//急加速次数
						dblValue = LastSample.urgentAcceCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:	//急减速次数
						dblValue = LastSample.urgentDeceCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:	//疲劳驾驶次数
						dblValue = LastSample.tiredDriveCnt;
						break;
					case VMDR_REPORT_ITEM_KIND_idlingLongCnt:	//怠速过长次数
						dblValue = LastSample.idlingLongCnt;
						break;
					default:
						dblValue = 0.0;
						break;
				}
				if(mMaxYValue == mMinYValue)
					iNextYPtX = (mCoordinateBound.top + mCoordinateBound.bottom) / 2;
				else
					iNextYPtX = (int)(mCoordinateBound.bottom - (iHeight * (dblValue - mMinYValue)) / (mMaxYValue - mMinYValue));
			}
			else
				iNextYPtX = mCoordinateBound.bottom;
			
			iValue = iLeft + (iRight - iLeft) / 10;
			// Only the last bucket runs to its full right edge.
			if(iIdx != mXScaleFactCnt - 1)
				iRight = iRight - (iRight - iLeft) / 10;
			mPath.quadTo(iLeft, iNextYPtX, iValue, iNextYPtX);
			mPath.lineTo(iRight, iNextYPtX);
			
		}
		mCanvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * Draws the Y caption at the top left of the caption band and the X caption right-aligned near
	 * the bottom of the view. Distance and gas Y formats take a unit title and the period name;
	 * every other format takes only the period name. Unknown kinds leave both formats null.
	 */
	private void renderExplain()
	{
		String strFormatX = null;
		String strFormatY = null;
		switch (mItemKind)
		{
			case VMDR_REPORT_ITEM_KIND_TIME:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphTimeFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphTimeFormat_X);
				break;
				
			case VMDR_REPORT_ITEM_KIND_DISTANCE:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphDistanceFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphDistanceFormat_X);
				break;
				
			case VMDR_REPORT_ITEM_KIND_GAS:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasFormat_X);
				break;

			case VMDR_REPORT_ITEM_KIND_GAS_SPEND:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasSpendFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphGasSpendFormat_X);
				break;

			case VMDR_REPORT_ITEM_KIND_urgentAcceCnt:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentAcceCntFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentAcceCntFormat_X);
				break;

			case VMDR_REPORT_ITEM_KIND_urgentDeceCnt:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentDeceCntFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphUrgentDeceCntFormat_X);
				break;

			case VMDR_REPORT_ITEM_KIND_tiredDriveCnt:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphTiredDriveCntFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphTiredDriveCntFormat_X);
				break;

			case VMDR_REPORT_ITEM_KIND_idlingLongCnt:
				strFormatY = StaticTools.getString(getContext(), R.string.VMDRStatGraphIdlingLongCntFormat_Y);
				strFormatX = StaticTools.getString(getContext(), R.string.VMDRStatGraphIdlingLongCntFormat_X);
				break;
		}
		
		String strDescX = null;
		String strDescY = null;

		if(mItemKind == VMDR_REPORT_ITEM_KIND_DISTANCE)	//距离
		{
			switch (mTimeSpan)
			{
				case 0:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Year));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Month));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 1), StaticTools.getString(getContext(), R.string.Day));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		else if(mItemKind == VMDR_REPORT_ITEM_KIND_GAS)	//油耗
		{
			switch (mTimeSpan)
			{
				case 0:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Year));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Month));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDescY = String.format(strFormatY, StaticTools.GetUnitTitle(getContext(), 3), StaticTools.getString(getContext(), R.string.Day));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		else 
		{
			switch (mTimeSpan)
			{
				case 0:
					strDescY = String.format(strFormatY, StaticTools.getString(getContext(), R.string.Year));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Year));
					break;
				
				case 1:
					strDescY = String.format(strFormatY, StaticTools.getString(getContext(), R.string.Month));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Month));
					break;
					
				case 2:
					strDescY = String.format(strFormatY, StaticTools.getString(getContext(), R.string.Day));
					strDescX = String.format(strFormatX, StaticTools.getString(getContext(), R.string.Day));
					break;
			}
		}
		
		m_textPaint.setColor(DESC_TEXT_FONT_CLR);
		m_textPaint.setTextSize(Y_DESC_TEXT_FONT_SIZE);
		m_textPaint.setTextAlign(Paint.Align.LEFT);
		mCanvas.drawText(strDescY, mDescBound.left, StaticTools.calcTextBaseY(m_textPaint, mDescBound.top, mDescBound.bottom - mDescBound.top), m_textPaint);
		
		
		Rect mTmpRect = new Rect();
		m_textPaint.getTextBounds(strDescX, 0, strDescX.length(), mTmpRect);
		int iWidth = mTmpRect.width();
		int iHegiht = mTmpRect.height();
		// The right edge of the measured text meets the caption band's right edge, and the
		// baseline sits one text height above the view's bottom.
		mCanvas.drawText(strDescX, mDescBound.right -iWidth, this.getHeight()-iHegiht, m_textPaint);
		
		
	}

	/**
	 * Takes effect on the next onDraw; turning caching off leaves any existing bitmap in place
	 * until destoryCache.
	 */
	public void EnableCache(boolean bIsUseCache)
	{
		mIsUseCache = bIsUseCache;
	}
	/**
	 * Frees the bitmap's pixels and drops it, so a later cached draw makes a new one at the size
	 * the view has then.
	 */
	public void destoryCache()
	{
		if(mBmpCache != null)
		{
			mBmpCache.recycle();
			mBmpCache = null;
			System.gc();
		}
	}
	
	/**
	 * Stores what to draw. mTimeSpan is set first because both filters read it. The sample list is
	 * kept by reference. The call sets mForceDraw but does not request a redraw itself.
	 */
	public void setDrawParam(Date beginTime, Date endTime, int timeSpan, ArrayList<OLDriveRecordSample>SampleArray, int itemKind)
	{
		
		mTimeSpan = timeSpan;
		mBeginTime = new Date(filterBeginTime(beginTime));
		mEndTime = new Date(filterEndTime(endTime));
		
		mSampleArray = SampleArray;
		mItemKind = itemKind;
		
		mForceDraw = true;
	}
	

}
