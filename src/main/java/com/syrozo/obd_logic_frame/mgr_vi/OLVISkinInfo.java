/*
 * Gathers what one skin needs: its index record, a background path, one slot per gauge kind, and
 * whole-view background settings. transformColor walks every non-null slot and delegates
 * conversion to it, then converts wholeBKClr. The index record and the file paths are never
 * touched by the conversion.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

public class OLVISkinInfo {
    public OLVISkinIdxInfo	idxInfo							= null;			//基本信息;
    public String			bkFilePath						= null;			//背景图片文件的路径;
    //这是各类型的皮肤信息,和计量仪表对应;
    public OLVISkinCir						cirInfo			= null;		//圆形表盘的信息;
    public OLVISkinHalfCir					halfCirInfo		= null;		//半圆形表盘的信息;
    public OLVISkinDyna						dynaInfo		= null;		//动态信息;
    public OLVISkinStrip					stripInfo		= null;		//条形信息;
    public OLVISkinText						textInfo		= null;		//文本信息;
    public OLVISkinIncline					verticalInclineInfo		= null;		//竖线;
    public OLVISkinIncline					horizontalInclineInfo		= null;		//横线;
    public OLVISkinCompass					compassInfo		= null;		//指南针;
    public OLVISkinClock					clockInfo			= null;	//时钟;
    public OLVISkinTextInstantValue			textInstantValueInfo		= null;	//指标实时值;

    /**
     * wholeBKClr has no null state, and 0 is a valid int value, so the flags are the only fields
     * here that can mark whether a whole background color or picture was given.
     */
    public boolean	hasWholeBKClr			= false;					//是否有整体背景颜色;
    public boolean	hasWholeBKPic			= false;					//是否有整体背景图片;
    public int		wholeBKClr				= 0;						//整体背景颜色(自定义格式,需要进行转换成android格式)
    public String	wholeBKFilePath			= null;						//整体背景图片文件路径;

    /**
     * Detaches every sub-object rather than clearing it, so a sub-object held elsewhere keeps its
     * data.
     */
    public void Clear(){
        idxInfo					= null;
        bkFilePath				= null;
        cirInfo					= null;
        halfCirInfo				= null;
        dynaInfo				= null;
        stripInfo				= null;
        textInfo				= null;
        verticalInclineInfo				= null;
        horizontalInclineInfo			= null;
        compassInfo				= null;
        clockInfo				= null;
        textInstantValueInfo	= null;
        hasWholeBKClr			= false;
        hasWholeBKPic			= false;
        wholeBKClr				= 0;
        wholeBKFilePath			= null;
    }

    /**
     * A null slot is skipped; for example, a skin with only clockInfo set converts only the clock
     * colors and wholeBKClr.
     */
    public void transformColor(){
        if(cirInfo != null){
            cirInfo.transformColor();
        }
        if(halfCirInfo != null){
            halfCirInfo.transformColor();
        }
        if(dynaInfo != null){
            dynaInfo.transformColor();
        }
        if(stripInfo != null){
            stripInfo.transformColor();
        }
        if(textInfo != null){
            textInfo.transformColor();
        }
        if(verticalInclineInfo != null){
            verticalInclineInfo.transformColor();
        }
        if(horizontalInclineInfo != null){
            horizontalInclineInfo.transformColor();
        }
        if(compassInfo != null){
            compassInfo.transformColor();
        }
        if(clockInfo != null){
            clockInfo.transformColor();
        }
        if(textInstantValueInfo != null){
            textInstantValueInfo.transformColor();
        }
        // wholeBKClr is converted even when hasWholeBKClr is false, so an unset 0 also becomes an
        // opaque color.
        wholeBKClr				= Color.argb(0xff, StaticUtil.RLRValue(wholeBKClr), StaticUtil.RLGValue(wholeBKClr), StaticUtil.RLBValue(wholeBKClr));
    }
}
