/*
 * Defines the numeric codes for alert kinds, warning levels and per-kind enable bits, plus static
 * helpers that unpack an attribute int and edit or test enable masks. Kind codes run from 0x0001
 * to 0x001C, and in the shown values each enable bit equals 1 << (kind - 1): for example, kind
 * 0x0010 maps to bit 0x8000. A caller holds a mask as a plain int, changes it with
 * SetSGAEnableTrue or SetSGAEnableFalse, and checks a kind's bit with isSGAEnable. The group masks
 * near the end are ORed together from the single-bit fields when the class initializes, so each
 * one must be declared after every field it reads.
 */
package com.syrozo.DetectorFrame;

/**
 * All members are static, so no instance is needed and the class holds no per-object state.
 */
public class StaticConst {
    public static final String TAG = "Detector";

    /**
     * Zero marks an invalid kind and has no enable bit, because the bit rule 1 << (kind - 1) only
     * covers kinds 1 to 28.
     */
    public static final int DC_SGA_KIND_INVALID = 0x0000; //!<无效信息
    // camera
    public static final int DC_SGA_KIND_CAMERA_LIMITSPEED = 0x0001; //!< 限速电子眼
    public static final int DC_SGA_KIND_CAMERA_TRAFFICLIGHT = 0x0002; //!< 交通信号灯电子眼
    public static final int DC_SGA_KIND_CAMERA_PECCANCY = 0x0003; //!< 违章抓拍电子眼
    public static final int DC_SGA_KIND_CAMERA_PRESSLINE = 0x0004; //!< 压线抓拍电子眼
    public static final int DC_SGA_KIND_CAMERA_SEC_LIMITSPD_BEGIN = 0x0005; //!< 区间限速区域开始电子眼
    public static final int DC_SGA_KIND_CAMERA_SEC_LIMITSPD_END = 0x0006; //!< 区间限速区域结束电子眼
    public static final int DC_SGA_KIND_CAMERA_LIMIT_STOP = 0x0007; //!< 区间测速起点/终点摄像机
    public static final int DC_SGA_KIND_CAMERA_SINGLE_ROAD = 0x0008; //!< 单行线类型（不包含最顶点）
    public static final int DC_SGA_KIND_CAMERA_STOP_TURN_LEFT = 0x0009; //!< 限制向左转向点
    public static final int DC_SGA_KIND_CAMERA_STOP_TURN_RIGHT = 0x000A; //!< 限制向右转向点
    public static final int DC_SGA_KIND_CAMERA_STOP_TRUN_RETURN = 0x000B; //!< 责令向后转向点
    public static final int DC_SGA_KIND_CAMERA_LIMIT_ROAD = 0x000C; //!< 限行点
    public static final int DC_SGA_KIND_CAMERA_SPECIALROAD = 0x000D;
    public static final int DC_SGA_KIND_CAMERA_WATCH = 0x000E; //!< 提醒性质摄像头
    public static final int DC_SGA_KIND_CAMERA_NODRIVE_ROAD = 0x000F; //!< 禁行区域摄像头
    // traffic

    public static final int DC_SGA_KIND_TRAFFIC_RADAR_CHECK_AREA = 0x0010;
    /**
     * The series-curve and reverse-curve kinds have no comment, but they still take enable bits
     * 0x00010000 and 0x00020000 under the same rule.
     */
    public static final int DC_SGA_KIND_TRAFFIC_SERIES_CURVE = 0x0011;
    public static final int DC_SGA_KIND_TRAFFIC_REVERSE_CURVE = 0x0012;
    public static final int DC_SGA_KIND_TRAFFIC_ELE_LIMIT_BOARD = 0x0013; //!< 交通监控电子限速牌
    public static final int DC_SGA_KIND_TRAFFIC_ACCIDENT = 0x0014; //!< 交通监控频发车祸区域
    public static final int DC_SGA_KIND_TRAFFIC_CROOKED = 0x0015; //!< 交通监控道路弯曲拐角
    public static final int DC_SGA_KIND_TRAFFIC_FOG = 0x0016; //!< 交通监控航拍雾区
    public static final int DC_SGA_KIND_TRAFFIC_TUNNEL = 0x0017; //!< 交通监控监控隧道道路
    public static final int DC_SGA_KIND_TRAFFIC_ROCKDOWN = 0x0018; //!< 交通监控道路塌方
    public static final int DC_SGA_KIND_TRAFFIC_ROADNARROW = 0x0019; //!< 交通监控道路变窄
    public static final int DC_SGA_KIND_TRAFFIC_SPEEDDOWN = 0x001A; //!< 交通监控前方限速或特殊关注
    public static final int DC_SGA_KIND_TRAFFIC_ROADDWWN = 0x001B; //!< 交通监控前方道路陷空
    public static final int DC_SGA_KIND_TRAFFIC_LIMITSPEED = 0x001C; //!<交通监控限速摄像头


    /**
     * Each AG POI kind has the same numeric value as the DC_SGA kind with the same suffix, so a
     * value from either set can be compared against the other directly.
     */
    public static final int DC_AG_POI_KIND_CAMERA_LIMITSPEED = 0x001; //!< 限速电子眼
    public static final int DC_AG_POI_KIND_CAMERA_TRAFFICLIGHT = 0x002; //!< 交通信号灯电子眼
    public static final int DC_AG_POI_KIND_CAMERA_PECCANCY = 0x003; //!< 违章抓拍电子眼
    public static final int DC_AG_POI_KIND_CAMERA_PRESSLINE = 0x004; //!< 压线抓拍电子眼
    public static final int DC_AG_POI_KIND_CAMERA_SEC_LIMITSPD_BEGIN = 0x005; //!< 区间限速区域开始电子眼
    public static final int DC_AG_POI_KIND_CAMERA_SEC_LIMITSPD_END = 0x006; //!< 区间限速区域结束电子眼
    public static final int DC_AG_POI_KIND_CAMERA_LIMIT_STOP = 0x007; //!< 区间测速起点/终点摄像机
    public static final int DC_AG_POI_KIND_CAMERA_SINGLE_ROAD = 0x008; //!< 单行线类型（不包含最顶点）
    public static final int DC_AG_POI_KIND_CAMERA_STOP_TURN_LEFT = 0x009; //!< 限制向左转向点
    public static final int DC_AG_POI_KIND_CAMERA_STOP_TURN_RIGHT = 0x00A; //!< 限制向右转向点
    public static final int DC_AG_POI_KIND_CAMERA_STOP_TRUN_RETURN = 0x00B; //!< 责令向后转向点
    public static final int DC_AG_POI_KIND_CAMERA_LIMIT_ROAD = 0x00C; //!< 限行点
    public static final int DC_AG_POI_KIND_CAMERA_SPECIALROAD = 0x00D;
    public static final int DC_AG_POI_KIND_CAMERA_WATCH = 0x00E; //!< 提醒性质摄像头
    public static final int DC_AG_POI_KIND_CAMERA_NODRIVE_ROAD = 0x00F; //!< 禁行区域摄像头
    // traffic
    public static final int DC_AG_POI_KIND_TRAFFIC_ELE_LIMIT_BOARD = 0x0013; //!< 交通监控电子限速牌
    public static final int DC_AG_POI_KIND_TRAFFIC_ACCIDENT = 0x0014; //!< 交通监控频发车祸区域
    public static final int DC_AG_POI_KIND_TRAFFIC_CROOKED = 0x0015; //!< 交通监控道路弯曲拐角
    public static final int DC_AG_POI_KIND_TRAFFIC_FOG = 0x0016; //!< 交通监控航拍雾区
    public static final int DC_AG_POI_KIND_TRAFFIC_TUNNEL = 0x0017; //!< 交通监控监控隧道道路
    public static final int DC_AG_POI_KIND_TRAFFIC_ROCKDOWN = 0x0018; //!< 交通监控道路塌方
    public static final int DC_AG_POI_KIND_TRAFFIC_ROADNARROW = 0x0019; //!< 交通监控道路变窄
    public static final int DC_AG_POI_KIND_TRAFFIC_SPEEDDOWN = 0x001A; //!< 交通监控前方限速或特殊关注
    public static final int DC_AG_POI_KIND_TRAFFIC_ROADDWWN = 0x001B; //!< 交通监控前方道路陷空
    public static final int DC_AG_POI_KIND_TRAFFIC_LIMITSPEED = 0x001C; //!<交通监控限速摄像头
    /**
     * These three are declared out of numeric order, but their values 0x0012, 0x0010 and 0x0011
     * still match the DC_SGA kinds with the same suffix.
     */
    public static final int DC_AG_POI_KIND_TRAFFIC_REVERSE_CURVE = 0x0012;
    public static final int DC_AG_POI_KIND_TRAFFIC_RADAR_CHECK_AREA = 0x0010;
    public static final int DC_AG_POI_KIND_TRAFFIC_SERIES_CURVE = 0x0011;


    // 预警等级宏定义
    public static final int DC_SGA_ATTR_WARING_LEVEL_SAFE = 1; //标准车速
    /**
     * These codes are plain ints from 1 to 5, while DC_SGA_ATTR_GetWaringLevel can return any
     * value from 0 to 255, so a caller comparing the two must handle values outside this range.
     */
    public static final int DC_SGA_ATTR_WARING_LEVEL_FAST = 2; //接近标准车速
    public static final int DC_SGA_ATTR_WARING_LEVEL_TOO_FAST = 3; //大于标准车速X
    public static final int DC_SGA_ATTR_WARING_LEVEL_SLOW = 4; //接近标准车速
    public static final int DC_SGA_ATTR_WARING_LEVEL_TOO_SLOW = 5; //小于标准车速X



    // speed limit is stored in the low byte of the attribute
    public static int DC_SGA_ATTR_GetLimitSpeed(int nAttr) {
        // The mask keeps only bits 0 to 7, so the result is always from 0 to 255, even for a
        // negative attribute; for example, 0x0250 gives 0x50 = 80.
        return (nAttr & 0xFF);
    }

    // warning level is stored in the second byte of the attribute
    public static int DC_SGA_ATTR_GetWaringLevel(int nAttr) {
        // The arithmetic shift copies the sign bit into the top of a negative value, and the 0xFF
        // mask removes those bits; for example, 0x0250 >> 8 = 0x02, which matches
        // DC_SGA_ATTR_WARING_LEVEL_FAST.
        return ((nAttr >> 8) & 0xFF);
    }


    /**
     * Unlike the kind codes, these enable fields and the group masks below are not final, so code
     * elsewhere can reassign them. A group mask built from them at class initialization keeps its
     * old value after such a change.
     */
    public static int DC_SGA_ENABLE_CAMERA_LIMITSPEED = 0x00000001; //!< 限速电子眼
    public static int DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT = 0x00000002;
    public static int DC_SGA_ENABLE_CAMERA_PECCANCY = 0x00000004;
    public static int DC_SGA_ENABLE_CAMERA_PRESSLINE = 0x00000008;
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN = 0x00000010;
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END = 0x00000020;
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_STOP = 0x00000040;
    public static int DC_SGA_ENABLE_CAMERA_SINGLE_ROAD = 0x00000080;
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT = 0x00000100;
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT = 0x00000200;
    public static int DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN = 0x00000400;
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_ROAD = 0x00000800;
    public static int DC_SGA_ENABLE_CAMERA_SPECIALROAD = 0x00001000;
    public static int DC_SGA_ENABLE_CAMERA_WATCH = 0x00002000;
    public static int DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD = 0x00004000;
    public static int DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA = 0x00008000;
    public static int DC_SGA_ENABLE_TRAFFIC_SERIES_CURVE = 0x00010000;
    public static int DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE = 0x00020000;
    public static int DC_SGA_ENABLE_TRAFFIC_ELE_LIMIT_BOARD = 0x00040000;
    public static int DC_SGA_ENABLE_TRAFFIC_ACCIDENT = 0x00080000;
    public static int DC_SGA_ENABLE_TRAFFIC_CROOKED = 0x00100000;
    public static int DC_SGA_ENABLE_TRAFFIC_FOG = 0x00200000;
    public static int DC_SGA_ENABLE_TRAFFIC_TUNNEL = 0x00400000;
    public static int DC_SGA_ENABLE_TRAFFIC_ROCKDOWN = 0x00800000;
    public static int DC_SGA_ENABLE_TRAFFIC_ROADNARROW = 0x01000000;

    public static int DC_SGA_ENABLE_TRAFFIC_SPEEDDOWN = 0x02000000;
    public static int DC_SGA_ENABLE_TRAFFIC_ROADDWWN = 0x04000000;
    public static int DC_SGA_ENABLE_TRAFFIC_LIMITSPEED = 0x08000000;
    /**
     * Sets bits 0 to 27, which is exactly the OR of all 28 single enable bits above.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_ALL = 0x0FFFFFFF;


    /**
     * Clears every bit of _enable at once, and clearing a bit that is already clear changes
     * nothing; for example, before = 0x7 with _enable = 0x2 gives 0x5.
     */
    public static int SetSGAEnableFalse(int before, int _enable) {
        return before & ~_enable;
    }

    /**
     * Setting is idempotent, and a group mask can be passed to enable all its kinds in one call;
     * for example, 0x5 | 0x2 = 0x7.
     */
    public static int SetSGAEnableTrue(int before, int _enable) {
        return before | _enable;
    }

    /**
     * Returns true when any bit of _enable is set in before, not only when all of them are. A
     * group mask therefore counts as enabled if even one of its kinds is enabled, and an _enable
     * of 0 always gives false.
     */
    public static boolean isSGAEnable(int before, int _enable) {
        if ((before & _enable) == 0) {
            return false;
        } else
            return true;
    }

    /**
     * This group mixes camera bits with the radar-check-area bit and equals 0x1 | 0x10 | 0x20 |
     * 0x8000 = 0x8031.
     */
    public static int DC_SGA_ENABLE_CAMERA_1 = DC_SGA_ENABLE_CAMERA_LIMITSPEED |
            DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN |
            DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END |
            DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA;//限速电子眼
    public static int DC_SGA_ENABLE_CAMERA_2 = DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT;//交通信号灯电子眼
    /**
     * Combines bits 0x4, 0x8, 0x40, 0x80, 0x100, 0x200, 0x400 and 0x800, which gives 0x0FCC.
     */
    public static int DC_SGA_ENABLE_CAMERA_3 = DC_SGA_ENABLE_CAMERA_PECCANCY |
            DC_SGA_ENABLE_CAMERA_PRESSLINE |
            DC_SGA_ENABLE_CAMERA_LIMIT_STOP |
            DC_SGA_ENABLE_CAMERA_SINGLE_ROAD |
            DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT |
            DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT |
            DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN |
            DC_SGA_ENABLE_CAMERA_LIMIT_ROAD;
    /**
     * Equals 0x1000 | 0x4000 = 0x5000.
     */
    public static int DC_SGA_ENABLE_CAMERA_4 = DC_SGA_ENABLE_CAMERA_SPECIALROAD | DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD;
    public static int DC_SGA_ENABLE_CAMERA_5 = DC_SGA_ENABLE_CAMERA_WATCH;//提醒性质摄像头

    /**
     * Equals the number of bits set in DC_SGA_ENABLE_TRAFFIC_ALL, which is also the highest kind
     * code, 0x1C.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_COUNT = 28;
    public static int DC_SGA_ENABLE_CAMERA_6 = DC_SGA_ENABLE_TRAFFIC_LIMITSPEED;//信息点提示
    /**
     * Covers bits 17 to 26, giving 0x07FE0000, and leaves out the radar-check-area, series-curve
     * and traffic-limit-speed bits. Because OR is idempotent, a term that appears twice adds
     * nothing.
     */
    public static int DC_SGA_ENABLE_CAMERA_7 = DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE |
            DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE |
            DC_SGA_ENABLE_TRAFFIC_ELE_LIMIT_BOARD |
            DC_SGA_ENABLE_TRAFFIC_ACCIDENT |
            DC_SGA_ENABLE_TRAFFIC_CROOKED |
            DC_SGA_ENABLE_TRAFFIC_FOG |
            DC_SGA_ENABLE_TRAFFIC_TUNNEL |
            DC_SGA_ENABLE_TRAFFIC_ROCKDOWN |
            DC_SGA_ENABLE_TRAFFIC_ROADNARROW |
            DC_SGA_ENABLE_TRAFFIC_SPEEDDOWN |
            DC_SGA_ENABLE_TRAFFIC_ROADDWWN;//路况

    /**
     * Covers every bit from 15 to 27, because CAMERA_6 supplies bit 27; the result is 0x0FFF8000.
     */
    public static int DC_SGA_ENABLE_RoadCondition = DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA |
            DC_SGA_ENABLE_TRAFFIC_SERIES_CURVE |
            DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE |
            DC_SGA_ENABLE_TRAFFIC_ELE_LIMIT_BOARD |
            DC_SGA_ENABLE_TRAFFIC_ACCIDENT |
            DC_SGA_ENABLE_TRAFFIC_CROOKED |
            DC_SGA_ENABLE_TRAFFIC_FOG |
            DC_SGA_ENABLE_TRAFFIC_TUNNEL |
            DC_SGA_ENABLE_TRAFFIC_ROCKDOWN |
            DC_SGA_ENABLE_TRAFFIC_ROADNARROW |
            DC_SGA_ENABLE_TRAFFIC_SPEEDDOWN |
            DC_SGA_ENABLE_TRAFFIC_ROADDWWN |
            DC_SGA_ENABLE_CAMERA_6;

    /**
     * Covers every camera bit from 0 to 14, giving 0x7FFF. It does not overlap
     * DC_SGA_ENABLE_RoadCondition, and the two masks ORed together equal
     * DC_SGA_ENABLE_TRAFFIC_ALL.
     */
    public static int DC_SGA_ENABLE_ElectronicDog = DC_SGA_ENABLE_CAMERA_LIMITSPEED |
            DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN |
            DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END |
            DC_SGA_ENABLE_CAMERA_WATCH |
            DC_SGA_ENABLE_CAMERA_SPECIALROAD |
            DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN |
            DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT |
            DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT |
            DC_SGA_ENABLE_CAMERA_SINGLE_ROAD |
            DC_SGA_ENABLE_CAMERA_LIMIT_STOP |
            DC_SGA_ENABLE_CAMERA_PRESSLINE |
            DC_SGA_ENABLE_CAMERA_PECCANCY |
            DC_SGA_ENABLE_CAMERA_LIMIT_ROAD |
            DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD |
            DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT;

    /**
     * Starts with every kind enabled. Because the field is not final and is copied from
     * DC_SGA_ENABLE_TRAFFIC_ALL at class initialization, a later change to either field does not
     * affect the other.
     */
    public static int DEFAULT_SGAKIND = DC_SGA_ENABLE_TRAFFIC_ALL;
}
