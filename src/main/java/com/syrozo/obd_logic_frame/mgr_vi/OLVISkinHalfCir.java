/*
 * Holds the layout and color settings of a half-circle gauge skin: sizes and positions as ratios,
 * colors as ints, and an optional pointer object. Clear resets the ratio and color fields it lists
 * and detaches the pointer. transformColor rewrites each color field in place into an opaque
 * Android color. It builds that color from the red, green and blue values that the StaticUtil
 * helpers take from the stored int, then has the pointer convert its own colors. Colors therefore
 * hold Android values only after transformColor has run.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

public class OLVISkinHalfCir {
    public String	bkFilePath				= null;						//背景图片文件的路径;
    //所有比例都是相对背景图片的大小计算的;
    public float	ratioSclaeFrame			= 0.0f;						//刻度框架的比例(约小于1.0,因为要留出刻度数字等的绘制空间);
    public float	ratioLScaleLine			= 0.0f;						//大刻度线的比例(实际上是该刻度线的长度);
    public float	ratioSScaleLine			= 0.0f;						//小刻度线的比例(实际上是该刻度线的长度);
    public float	ratioScaleTextAwayEdge	= 0.0f;						//刻度文字距离边缘的比例;
    public float	ratioLScaleLineStroke	= 0.0f;						//大刻度线的粗细比例;
    public float	ratioSScaleLineStroke	= 0.0f;						//小刻度线的粗细比例;
    public float	ratioScaleTextSize		= 0.0f;						//刻度文字大小的比例;
    public float	ratioTitleSize			= 0.0f;						//表盘上指标名称字体大小比例;
    public float	ratioTitlePosX			= 0.0f;						//表盘上指标名称起始x位置;
    public float	ratioTitlePosY			= 0.0f;						//表盘上指标名称起始y位置;
    public float	ratioUnitSize			= 0.0f;						//单位字体大小比例;
    public float	ratioUnitPosX			= 0.0f;						//单位起始X位置;
    public float	ratioUnitPosY			= 0.0f;						//单位起始Y位置;
    public float	ratioValueRangeMinX		= 0.0f;						//指标值范围文字最小值起始x位置;
    public float	ratioValueRangeMaxX		= 0.0f;						//指标值范围文字最大值起始x位置;
    public float	ratioValueRangeMinY		= 0.0f;						//指标值范围文字最小值起始y位置;
    public float	ratioValueRangeMaxY		= 0.0f;						//指标值范围文字最大值起始y位置;
    //颜色;
    public int		clrLScaleLine			= 0;						//大刻度线的颜色(这里颜色为用户所见数值格式,非android格式,如果要正常显示,需要做一次转换);
    public int		clrSScaleLine			= 0;						//小刻度线颜色;
    public int		clrScaleText			= 0;						//刻度文字颜色;
    public int		clrTitle				= 0;						//标题颜色;
    public int		clrUnit					= 0;						//单位颜色;
    public int		clrCurValue				= 0;						//当前指标值颜色;
    public int		clrMinValue				= 0;						//最小指标值颜色;
    public int		clrMaxValue				= 0;						//最大指标值颜色;
    public int		clrAvgValue				= 0;						//平均指标值颜色;
    public int		clrValueTitle			= 0;						//指标值文字标题颜色;
    //所有比例都是相对背景图片的大小计算的;
    public float	ratioScaleTextW			= 1.0f;					//刻度文字宽度比例;
    public float	ratioTitleTextW			= 1.0f;					//标题文字宽度比例;
    public float	ratioUnitTextW			= 1.0f;					//单位文字宽度比例;
    //超过标准的线
    public float	ratioExceedStandardScaleLength	= 0.0f;			//超过标准大区间线长度比例;
    public float	ratioExceedStandardScaleStroke	= 0.0f;			//超过标准大区间线粗细比例;
    public int		cntExceedStandardScaleInOneUnit	= 0;				//单位指标内切分区间个数;
    public int		clrExceedStandardScale			= 0;				//超过标准大区间线颜色;
    //所有线的详细信息;
    public OLVIMeterPointer	pointer			= null;					//指针;

    /**
     * Detaches pointer rather than clearing it, so a pointer object held elsewhere keeps its own
     * data.
     */
    public void Clear(){
        bkFilePath				= null;
        ratioSclaeFrame			= 0.0f;
        ratioLScaleLine			= 0.0f;
        ratioSScaleLine			= 0.0f;
        ratioScaleTextAwayEdge	= 0.0f;
        ratioLScaleLineStroke	= 0.0f;
        ratioSScaleLineStroke	= 0.0f;
        ratioScaleTextSize		= 0.0f;
        ratioTitleSize			= 0.0f;
        ratioTitlePosX			= 0.0f;
        ratioTitlePosY			= 0.0f;
        ratioUnitSize			= 0.0f;
        ratioUnitPosX			= 0.0f;
        ratioUnitPosY			= 0.0f;
        ratioValueRangeMinX		= 0.0f;
        ratioValueRangeMaxX		= 0.0f;
        ratioValueRangeMinY		= 0.0f;
        ratioValueRangeMaxY		= 0.0f;
        clrLScaleLine			= 0;
        clrSScaleLine			= 0;
        clrScaleText			= 0;
        clrTitle				= 0;
        clrUnit					= 0;
        clrCurValue				= 0;
        clrMinValue				= 0;
        clrMaxValue				= 0;
        clrAvgValue				= 0;
        clrValueTitle			= 0;
        pointer					= null;
    }

    /**
     * No flag records that conversion has already run, so each call feeds the current field values
     * back through the StaticUtil helpers.
     */
    public void transformColor(){
        // Alpha is fixed at 0xff for every color here, so any alpha in the stored value is dropped
        // and only the three channel values reach Color.argb.
        clrLScaleLine		= Color.argb(0xff, StaticUtil.RLRValue(clrLScaleLine), StaticUtil.RLGValue(clrLScaleLine), StaticUtil.RLBValue(clrLScaleLine));
        clrSScaleLine		= Color.argb(0xff, StaticUtil.RLRValue(clrSScaleLine), StaticUtil.RLGValue(clrSScaleLine), StaticUtil.RLBValue(clrSScaleLine));
        clrScaleText		= Color.argb(0xff, StaticUtil.RLRValue(clrScaleText), StaticUtil.RLGValue(clrScaleText), StaticUtil.RLBValue(clrScaleText));
        clrTitle			= Color.argb(0xff, StaticUtil.RLRValue(clrTitle), StaticUtil.RLGValue(clrTitle), StaticUtil.RLBValue(clrTitle));
        clrUnit				= Color.argb(0xff, StaticUtil.RLRValue(clrUnit), StaticUtil.RLGValue(clrUnit), StaticUtil.RLBValue(clrUnit));
        clrCurValue			= Color.argb(0xff, StaticUtil.RLRValue(clrCurValue), StaticUtil.RLGValue(clrCurValue), StaticUtil.RLBValue(clrCurValue));
        clrMinValue			= Color.argb(0xff, StaticUtil.RLRValue(clrMinValue), StaticUtil.RLGValue(clrMinValue), StaticUtil.RLBValue(clrMinValue));
        clrMaxValue			= Color.argb(0xff, StaticUtil.RLRValue(clrMaxValue), StaticUtil.RLGValue(clrMaxValue), StaticUtil.RLBValue(clrMaxValue));
        clrAvgValue			= Color.argb(0xff, StaticUtil.RLRValue(clrAvgValue), StaticUtil.RLGValue(clrAvgValue), StaticUtil.RLBValue(clrAvgValue));
        clrValueTitle		= Color.argb(0xff, StaticUtil.RLRValue(clrValueTitle), StaticUtil.RLGValue(clrValueTitle), StaticUtil.RLBValue(clrValueTitle));
        // clrExceedStandardScale is converted even though Clear does not reset it.
        clrExceedStandardScale	= Color.argb(0xff, StaticUtil.RLRValue(clrExceedStandardScale), StaticUtil.RLGValue(clrExceedStandardScale), StaticUtil.RLBValue(clrExceedStandardScale));
        // pointer is optional; when it is null, only this object's own colors are converted.
        if(pointer != null){
            pointer.transformColor();
        }
    }
}
