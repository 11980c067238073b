/*
 * Draws a single picture pointer, an enlarged road image, inside a square area fitted into the
 * meter bounds; it draws no scale. setRenderParam must run before either render method. It stores
 * the skin info, builds an incline skin whose pointer picture path is copied from that skin info,
 * keeps the destination matrix, and sizes the square area. renderBackground draws only a skin
 * bitmap when the background path is non-empty. renderDynaValue picks the road bitmap and passes
 * it with the shared paint, matrices, square area and scratch rect to VMMeterRenderCommon.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrVI;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPicRenderPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPointer;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIncline;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.io.IOException;
import java.lang.reflect.Field;

public class VMMeterRenderNaviRoadEnlargeNoBorder implements VMMeterRender
{
	/**
	 * 皮肤inclind 
	 */
	private OLVISkinIncline 		m_stSkin = null;
	
/**
 * Skin info passed to setRenderParam; initSkin reads only its vertical incline pointer picture
 * path, so it must be set before initSkin runs.
 */
private OLVISkinInfo mSkin;
	
	/**
	 * 实时数据，此次处理完成后，暂时无用
	 */
	private VMVIMeterMonitorValue 	m_stValue = null;
	
	/**
	 * 原始类型矩阵
	 */
	private Matrix 					m_rawMatrix = null;

	/**
	 * 画布
	 */
	private Canvas 					m_canvas = null;

	/**
	 * 坐标笔
	 */
	private Paint 					m_paint = new Paint();
	
	/**
	 * 字体笔
	 */
	private Paint					mFontPaint = new Paint();
	
	/**
	 * 临时区域
	 */
	private Rect 					m_tmpRect = new Rect();
	
	/**
	 * 刻度盘区域
	 */
	private Rect 					m_stBoundary = new Rect();
	
	/**
	 * 临时路径
	 */
	private Path 					m_path = new Path();

	/**
	 * 临时矩阵
	 */
	private Matrix 					m_tmpMatrix = new Matrix();

	/**
	 * 当前数据字体大小
	 */
	private int						m_nCurValueSize = 0;
	
	/**
	 * 当前值X坐标
	 */
	private int						m_nCurValuePosX = 0;

	/**
	 * 当前值Y坐标
	 */
	private int						m_nCurValuePosY = 0;

	/**
	 * 构建运行环境
	 * @param defBounding
	 * @param stPosInfo
	 */
	private void buildEnv(Rect defBounding, OLVIMeterPosInfo stPosInfo)
	{
		// The largest centred square is kept: for 200x100 bounds fMeterX is 50 and the side is
		// 100; for 100x200 fMeterY is 50. Offsets are measured from 0,0, not from defBounding's
		// left and top.
		float fWidth = defBounding.right - defBounding.left;
		float fHeight = defBounding.bottom - defBounding.top;
		float fMeterX = 0;
		float fMeterY = 0;
		if (fWidth > fHeight)
		{
			fMeterX = (fWidth - fHeight) / 2;
			fWidth = fHeight;
		}
		else if (fWidth < fHeight)
		{
			fMeterY = (fHeight - fWidth) / 2;
		}
		//当前数据尺寸
		m_nCurValueSize = (int)(m_stSkin.ratioCurValueSize * fWidth + 0.5f);
		//当前数据X坐标点
		m_nCurValuePosX = (int)(m_stSkin.ratioCurValuePosX * fWidth + 0.5f + fMeterX);
		//当前数据Y坐标点
		m_nCurValuePosY = (int)(m_stSkin.ratioCurValuePosY * fWidth + 0.5f + fMeterY);

		// For 200x100 bounds the square becomes (50,0)-(150,100), and the value size is
		// 0.15*100+0.5 = 15.5, truncated to 15.
		m_stBoundary.left = (int) fMeterX;
		m_stBoundary.right = (int) (fMeterX + fWidth);
		m_stBoundary.top = (int) fMeterY;
		m_stBoundary.bottom = (int) (fMeterY + fWidth);

	}

	/**
	 * 渲染当前值
	 */
	private void renderCurValue() throws IOException, NoSuchFieldException, IllegalAccessException
	{
		Bitmap m_stBkBmp;
		// An image already stored on VehicleMgrApp is drawn fully opaque. Otherwise the "roadbig"
		// drawable is decoded, and it shows only while VehicleMgrApp.isEditing is true, because
		// alpha 0 hides it.
		if(VehicleMgrApp.RoadBigPic == null)
		{
			int id;
			// The drawable id is read by reflection from the static field, so the object passed to
			// getInt is ignored; a missing field throws NoSuchFieldException to renderDynaValue.
			Field field = R.drawable.class.getField("roadbig");
			id = field.getInt(field.getName());
            m_stBkBmp = BitmapFactory.decodeResource(VMActivityMgrVI.res, id);
			if(VehicleMgrApp.isEditing){
				m_paint.setAlpha(255);
			}else{
				m_paint.setAlpha(0);
			}
		}
		else
        {
	    	m_stBkBmp = VehicleMgrApp.RoadBigPic;
			m_paint.setAlpha(255);
        }
		// The pointer picture settings come from initSkin, where both ratios are 1.0.
		VMMeterRenderCommon.VIUnit_DT_RenderNaviBigForwardTurningPicPoint(m_canvas, m_paint, m_rawMatrix, m_tmpMatrix, m_stBoundary, m_tmpRect, m_stSkin.pointer.picRenderValue, m_stBkBmp);
		
		// The raw matrix is pushed and popped at once, so later draws on the shared canvas keep their own.
		m_canvas.save();
		m_canvas.concat(m_rawMatrix);
		m_canvas.restore();
	}

	/**
	 * 渲染其他说明
	 */
	private void renderDesc()
	{

	}

	/**
	 * 创建皮肤
	 * @return
	 */
	public OLVISkinIncline initSkin()
	{
		OLVISkinIncline inclineSkin = new OLVISkinIncline();
		OLVIMeterPointer pointer = new OLVIMeterPointer();
		
		//先从静态皮肤中获取


		OLVIMeterPicRenderPointer stPicPointer = new OLVIMeterPicRenderPointer();
		// Only the picture path is taken from the supplied skin; length and width ratios of 1.0
		// keep the picture at full size.
		stPicPointer.picFilePath = mSkin.verticalInclineInfo.pointer.picRenderValue.picFilePath;
		stPicPointer.lengthRatio = 1.0f;
		stPicPointer.widthRatio = 1.0f;
		pointer.picRenderValue = stPicPointer;

		//创建皮肤
		
		inclineSkin.bkFilePath = "";
		// These ratios are fractions of the square side used in buildEnv; with a side of 100, X is
		// 50 and Y is 15 before the square's offset is added.
		inclineSkin.ratioCurValueSize = 0.15f; // 变动数据字体尺寸比
		inclineSkin.ratioCurValuePosX = 0.500f; // 变动数据X坐标位置
		inclineSkin.ratioCurValuePosY = 0.15f; // 变动数据Y坐标位置
		inclineSkin.clrCurValue = Color.argb(255, 1, 255, 1); // 变动数据字体颜色
		inclineSkin.pointer = pointer;
		
		return inclineSkin;
	}

	@Override
	public int getGraphiceDrawType() {
		return 0;
	}

	@Override
	public void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue stMonitorValue)
	{
		m_stValue = stMonitorValue;
		m_canvas = canvas;
		// A reflection or I/O failure is only printed, so that frame gets no road image drawn.
		try {
			renderCurValue();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void setRenderParam(OLVIMeter stMeter, OLVISkinInfo	skinInfo, OLUuid meterUuid,
			Rect defBound, OLVIMeterPosInfo stPosInfo, Matrix dstMatrix) 
	{
		// Order matters: initSkin reads mSkin, and buildEnv reads the ratios from the skin that
		// initSkin returns.
		mSkin = skinInfo;
		m_stSkin = initSkin();
		m_rawMatrix = dstMatrix;
		
		Typeface watchTypeface = OLMgrCtrl.GetCtrl().getWatchTypeface();
		mFontPaint.setTypeface(watchTypeface);
		
		buildEnv(defBound, stPosInfo);
	}


	@Override
	public void renderBackground(Canvas canvas) 
	{
		// initSkin sets an empty background path, so the bitmap branch is skipped and only
		// renderDesc runs.
		m_canvas = canvas;

		//	只需要绘制皮肤自带背景，绘制当前值的所有的一切推后
		// 绘制静态皮肤
		if (m_stSkin.bkFilePath != null && m_stSkin.bkFilePath.length() > 0) {
			m_canvas.save();
			Bitmap bkBmp = OLMgrCtrl.GetCtrl().getCacheBmp(m_stSkin.bkFilePath);

			m_canvas.concat(m_rawMatrix);

			m_canvas.drawBitmap(bkBmp, null, m_stBoundary, null);

			m_canvas.restore();
		}
		renderDesc();

	}

}
