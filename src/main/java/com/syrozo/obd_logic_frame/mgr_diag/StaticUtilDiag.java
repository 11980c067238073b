/*
 * Collects diagnostic integer codes as constants grouped by prefix, plus one static helper that
 * tests bit 0 of a leaf condition's attr. OLDiagTraceLeafCond.isCanSet delegates to that helper.
 * The default rel values in OLDiagTraceCond and OLDiagTraceLeafCond equal OLI_DTCR_And and
 * OLI_DTLCR_Greater.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

public class StaticUtilDiag {
    /**
     * Masks bit 0 only: attr 0x03 gives true and 0x02 gives false, and higher bits never affect
     * the result.
     */
    public static boolean OLDiagTraceLeafCondAttr_IsCanSet(int attr)
    {
        return  (attr & 0x01) == 0x01?true:false;
    }
    public static final int OLI_DTLCR_Greater = 1;//DTLC-指标-大于
    public static final int OLI_DTLCR_Less = 2; //DTLC-指标-小于
    public static final int OLI_DTLCR_GreaterEqual = 3;//DTLC-指标- 大于且等于
    public static final int OLI_DTLCR_LessEqual = 4;//DTLC-指标-小于且等于
    public static final int OLI_DTLCR_Equal = 5;//DTLC-指标-等于
    /**
     * Relation codes jump from 5 to 17, so a range check over this group cannot assume one
     * contiguous run.
     */
    public static final int OLI_DTLCR_RectIncluded = 17;//DTLC-指标- 矩形域内
    public static final int OLI_DTLCR_RectUnIncluded = 18; //DTLC-指标- 矩形域外
    public static final int OLI_DTLCR_CirIncluded = 19;  //DTLC-指标- 圆形域内
    public static final int OLI_DTLCR_CirUnIncluded = 20; //DTLC-指标- 圆形域外
    public static final int OLI_DMUSC_MIN = 1;
    public static final int OLI_DMUSC_ConnectStarted = 1;//已连接
    public static final int OLI_DMUSC_ConnectStartedTime = 2; //已连接开始时间
    public static final int OLI_DMUSC_ConnectLoop = 3;//连接循环
    public static final int OLI_DMUSC_ExistTC = 4; //存在诊断码
    public static final int OLI_DMUSC_Manual = 5;//手动进入诊断界面
    /**
     * MIN and CNT equal the first and last codes, so this group covers 1 through 5 inclusive.
     */
    public static final int OLI_DMUSC_CNT = 5;
    public static final int OLI_DK_NULL = 0;
    public static final int OLI_DK_MODE = 1;
    public static final int OLI_DK_TRACE = 2;

    public static final int OL_DMUIID_NULL = 0x0; //空

    public static final int OL_DMUIID_VI = 0x1; //车辆信息

    public static final int OL_DMUIID_FreezeFrame = 0x2; /* 冻帧数据 */

    /**
     * Value 0x3 is the item id that OLDiagSalfModeItemValue.setSecondValues fills from its sValue
     * argument.
     */
    public static final int OL_DMUIID_TC = 0x3; /* Trouble Code */

    public static final int OL_DMUIID_OxygenCheck = 0x4; /* 氧传感器检测项 */

    public static final int OL_DMUIID_SpecialCheck = 0x5; /* 特殊测试项 */

    public static final int OL_DMUIID_UnconformedTC = 0x6; /* Unconformed Trouble Code */

    public static final int OL_DMUIID_VehicleInfo = 0x7; /* 车辆信息 */

    public static final int OL_DMUIID_PermanentTC = 0x8; /* Permanent Trouble Code */

    public static final int OLI_DTCR_And = 0x1;//DKC-简单与

    public static final int OLI_DTCR_Or = 0x2; //DKC-简单或
}
