/*
 * Holds the warning module's shared constants and one attribute test: combination codes for
 * and/or, alarm and reminder codes, and relation codes for numeric and position conditions.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

public class StaticUtilWarn	{
    // 可以设置: flag bit 0x0001
    public static boolean OLWarnLeafCondAttr_IsCanSet(int attr)
    {
        // Tests bit 0 only, so attr 3 and attr 1 both pass and attr 2 fails;
        // OLWarnLeafCond.SetCanSet sets and clears this same bit.
        return ((attr & 1) == 1);
    }

    public static final int OLI_WCR_And 	= 1;					// 与
    public static final int OLI_WCR_Or 		= 2;					//	或

    // 真假时间相同时的消警逻辑，即该车况
    public static final int OLI_WATSK_WARNING0			= 1;					// 不可报警
    public static final int OLI_WATSK_WARNING1			= 2;					// 可以报警
    public static final int OLI_WATSK_TIXING0			= 16;					// 不可提醒
    public static final int OLI_WATSK_TIXING1			= 17;					// 可以提醒
    // 数字车况
    public static final int OLI_WCIR_Greater 			= 1;					// >
    public static final int OLI_WCIR_Less 			= 2;					// <
    public static final int OLI_WCIR_GreaterEqual 	= 3;					// >=
    public static final int OLI_WCIR_LessEqual 		= 4;					// <=
    public static final int OLI_WCIR_Equal 			= 5;					// ==
    // 位置车况
    public static final int OLI_WCIR_RectIncluded 	= 17;					// 区间在矩形区域内
    public static final int OLI_WCIR_RectUnIncluded 	= 18;					// 区间不在矩形区域内
    public static final int OLI_WCIR_CirIncluded 		= 19;					// 区间在圆形区域内
    public static final int OLI_WCIR_CirUnIncluded 	= 20;					// 区间不在圆形区域内


}
