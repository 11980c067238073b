/*
 * Holds an incline gauge skin: a background path, the ratio size and position of the current value
 * text, its color, and an optional pointer. OLVISkinInfo keeps one instance for the vertical line
 * and one for the horizontal line. transformColor turns the stored color into an opaque Android
 * color and then forwards the call to the pointer.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.graphics.Color;

import com.syrozo.obd_logic_frame.StaticUtil;

//竖线和横线;
public class OLVISkinIncline {
    public String	bkFilePath			= null;					//背景图片文件的路径;
    //所有比例都是相对背景图片的大小计算的;
    public float	ratioCurValueSize	= 0.0f;					//指标值的比例;
    public float	ratioCurValuePosX	= 0.0f;					//指标值的起始x位置;
    public float	ratioCurValuePosY	= 0.0f;					//指标值的起始Y位置;
    //颜色;
    public int		clrCurValue			= 0;					//当前指标值颜色(这里颜色为用户所见数值格式,非android格式,如果要正常显示,需要做一次转换);
    //所有线的详细信息;
    public OLVIMeterPointer pointer		= null;					//指针;

    /**
     * Detaches pointer without clearing it.
     */
    public void Clear(){
        bkFilePath			= null;
        ratioCurValueSize	= 0.0f;
        ratioCurValuePosX	= 0.0f;
        ratioCurValuePosY	= 0.0f;
        clrCurValue			= 0;
        pointer			= null;
    }

    public void transformColor(){
        clrCurValue			= Color.argb(0xff, StaticUtil.RLRValue(clrCurValue), StaticUtil.RLGValue(clrCurValue), StaticUtil.RLBValue(clrCurValue));
        // When pointer is null, only clrCurValue is converted.
        if(pointer != null){
            pointer.transformColor();
        }
    }
}
