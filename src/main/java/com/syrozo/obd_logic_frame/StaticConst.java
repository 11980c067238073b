/*
 * Holds the integer codes for POI and alert kinds, the bit masks that switch each alert kind on or
 * off, and static helpers that edit, test and unpack those ints. Each alert kind k from 1 to 28
 * owns bit k-1 of a mask, so a single-kind mask is 1 << (k - 1) and a group mask is the OR of
 * single-kind masks. The helpers keep no state: they take a mask value and return a new int or a
 * boolean, and the caller stores the result. The attribute helpers split one packed int into a
 * limit speed in the low byte and a warning level in the next byte.
 */
package com.syrozo.obd_logic_frame;

public class StaticConst {

    // POI 的 Kind 常量
    public final static int DC_AG_POI_KIND_CAMERA_LIMITSPEED = 1;
    /**
     * Each POI kind has the same number as the alert kind with the same suffix; for example,
     * DC_AG_POI_KIND_TRAFFIC_FOG and DC_SGA_KIND_TRAFFIC_FOG are both 22.
     */
    public final static int DC_AG_POI_KIND_CAMERA_TRAFFICLIGHT = 2;
    public final static int DC_AG_POI_KIND_CAMERA_PECCANCY = 3;
    public final static int DC_AG_POI_KIND_CAMERA_PRESSLINE = 4;
    public final static int DC_AG_POI_KIND_CAMERA_SEC_LIMITSPD_BEGIN = 5;
    public final static int DC_AG_POI_KIND_CAMERA_SEC_LIMITSPD_END = 6;
    public final static int DC_AG_POI_KIND_CAMERA_LIMIT_STOP = 7;
    public final static int DC_AG_POI_KIND_CAMERA_SINGLE_ROAD = 8;
    public final static int DC_AG_POI_KIND_CAMERA_STOP_TURN_LEFT = 9;
    public final static int DC_AG_POI_KIND_CAMERA_STOP_TURN_RIGHT = 10;
    public final static int DC_AG_POI_KIND_CAMERA_STOP_TRUN_RETURN = 11;
    public final static int DC_AG_POI_KIND_CAMERA_LIMIT_ROAD = 12;
    public final static int DC_AG_POI_KIND_CAMERA_SPECIALROAD = 13;
    public final static int DC_AG_POI_KIND_CAMERA_WATCH = 14;
    public final static int DC_AG_POI_KIND_CAMERA_NODRIVE_ROAD = 15;
    public final static int DC_AG_POI_KIND_TRAFFIC_RADAR_CHECK_AREA = 16;
    public final static int DC_AG_POI_KIND_TRAFFIC_SERIES_CURVE = 17;
    public final static int DC_AG_POI_KIND_TRAFFIC_REVERSE_CURVE = 18;
    public final static int DC_AG_POI_KIND_TRAFFIC_ELE_LIMIT_BOARD = 19;
    public final static int DC_AG_POI_KIND_TRAFFIC_ACCIDENT = 20;
    public final static int DC_AG_POI_KIND_TRAFFIC_CROOKED = 21;
    public final static int DC_AG_POI_KIND_TRAFFIC_FOG = 22;
    public final static int DC_AG_POI_KIND_TRAFFIC_TUNNEL = 23;
    public final static int DC_AG_POI_KIND_TRAFFIC_ROCKDOWN = 24;
    public final static int DC_AG_POI_KIND_TRAFFIC_ROADNARROW = 25;
    public final static int DC_AG_POI_KIND_TRAFFIC_SPEEDDOWN = 26;
    public final static int DC_AG_POI_KIND_TRAFFIC_ROADDWWN = 27;
    public final static int DC_AG_POI_KIND_TRAFFIC_LIMITSPEED = 28;

    // 警报的 Kind 常量
    public final static int DC_SGA_KIND_INVALID = 0;

    /**
     * Kinds 1 to 28 feed the rule 1 << (kind - 1) used by the masks below; kind 1 gives 1 and kind
     * 28 gives 134217728. DC_SGA_KIND_INVALID must not go through that rule, because 1 << -1
     * shifts by 31 and gives Integer.MIN_VALUE.
     */
    public final static int DC_SGA_KIND_CAMERA_LIMITSPEED = 1;
    public final static int DC_SGA_KIND_CAMERA_TRAFFICLIGHT = 2;           //闯红灯
    public final static int DC_SGA_KIND_CAMERA_PECCANCY = 3;
    public final static int DC_SGA_KIND_CAMERA_PRESSLINE = 4;
    public final static int DC_SGA_KIND_CAMERA_SEC_LIMITSPD_BEGIN = 5;      //区间测速开始
    public final static int DC_SGA_KIND_CAMERA_SEC_LIMITSPD_END = 6;       //区间测速结束
    public final static int DC_SGA_KIND_CAMERA_LIMIT_STOP = 7;
    public final static int DC_SGA_KIND_CAMERA_SINGLE_ROAD = 8;
    public final static int DC_SGA_KIND_CAMERA_STOP_TURN_LEFT = 9;
    public final static int DC_SGA_KIND_CAMERA_STOP_TURN_RIGHT = 10;
    public final static int DC_SGA_KIND_CAMERA_STOP_TRUN_RETURN = 11;
    public final static int DC_SGA_KIND_CAMERA_LIMIT_ROAD = 12;
    public final static int DC_SGA_KIND_CAMERA_SPECIALROAD = 13;
    public final static int DC_SGA_KIND_CAMERA_WATCH = 14;
    public final static int DC_SGA_KIND_CAMERA_NODRIVE_ROAD = 15;
    public final static int DC_SGA_KIND_TRAFFIC_RADAR_CHECK_AREA = 16;
    public final static int DC_SGA_KIND_TRAFFIC_SERIES_CURVE = 17;        //连续⾏弯
    public final static int DC_SGA_KIND_TRAFFIC_REVERSE_CURVE = 18;        //反向弯

    // 电子眼
    public final static int DC_SGA_KIND_TRAFFIC_ELE_LIMIT_BOARD = 19;

    // 路况
    public final static int DC_SGA_KIND_TRAFFIC_ACCIDENT = 20;             //交通事故
    public final static int DC_SGA_KIND_TRAFFIC_CROOKED = 21;              //弯道危险
    public final static int DC_SGA_KIND_TRAFFIC_FOG = 22;                  //大雾预警
    public final static int DC_SGA_KIND_TRAFFIC_TUNNEL = 23;               //隧道
    public final static int DC_SGA_KIND_TRAFFIC_ROCKDOWN = 24;             //落石预警
    public final static int DC_SGA_KIND_TRAFFIC_ROADNARROW = 25;           //道路变窄
    public final static int DC_SGA_KIND_TRAFFIC_SPEEDDOWN = 26;            //减速拱坡
    public final static int DC_SGA_KIND_TRAFFIC_ROADDWWN = 27;             //路面沉陷
    public final static int DC_SGA_KIND_TRAFFIC_LIMITSPEED = 28;           //区间限速

    // 开启全部
    public static int DEFAULT_SGAKIND = 268435455;

    // 警报的Mask
    // 电子眼限速。
    public static int DC_SGA_ENABLE_CAMERA_LIMITSPEED = 0
            | 1 << (DC_SGA_KIND_CAMERA_LIMITSPEED - 1)
            | 0 << 0;
    // 闯红灯提醒。
    public static int DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT = 0
            | 1 << (DC_SGA_KIND_CAMERA_TRAFFICLIGHT - 1);
    // 违章采集提醒。
    public static int DC_SGA_ENABLE_CAMERA_PECCANCY = 0
            | 1 << (DC_SGA_KIND_CAMERA_PECCANCY - 1);
    // 压线采集。
    public static int DC_SGA_ENABLE_CAMERA_PRESSLINE = 0
            | 1 << (DC_SGA_KIND_CAMERA_PRESSLINE - 1);
    // 区间测速。
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN = 0
            | 1 << (DC_SGA_KIND_CAMERA_SEC_LIMITSPD_BEGIN - 1);
    /**
     * Kind 6 gives 1 << 5, which is 32.
     */
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END = 0
            | 1 << (DC_SGA_KIND_CAMERA_SEC_LIMITSPD_END - 1);
    /**
     * Built from literal bits rather than from the per-kind masks, so it keeps its value if those
     * fields are reassigned.
     */
    public static int DC_SGA_ENABLE_CAMERA_1 = 1 | 0x10 | 0x8020;

    // 紧急停车道。
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_STOP = 0
            | 1 << (DC_SGA_KIND_CAMERA_LIMIT_STOP - 1);
    //单方道路
    public static int DC_SGA_ENABLE_CAMERA_SINGLE_ROAD = 0
            | 1 << (DC_SGA_KIND_CAMERA_SINGLE_ROAD - 1);
    // 左转
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT = 0
            | 1 << (DC_SGA_KIND_CAMERA_STOP_TURN_LEFT - 1);
    // 右转
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT = 0
            | 1 << (DC_SGA_KIND_CAMERA_STOP_TURN_RIGHT - 1);
    //左右转
    public static int DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN = 0
            | 1 << (DC_SGA_KIND_CAMERA_STOP_TRUN_RETURN - 1);
    /**
     * Has the same value as DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT, which is 1 << (2 - 1).
     */
    public static int DC_SGA_ENABLE_CAMERA_2 = 2;
    // 客运班车专用。
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_ROAD = 0
            | 1 << (DC_SGA_KIND_CAMERA_LIMIT_ROAD - 1);
    // 禁止通行区域提醒。
    public static int DC_SGA_ENABLE_CAMERA_SPECIALROAD = 0
            | 1 << (DC_SGA_KIND_CAMERA_SPECIALROAD - 1);
    // 守株待兔。
    public static int DC_SGA_ENABLE_CAMERA_WATCH = 0
            | 1 << (DC_SGA_KIND_CAMERA_WATCH - 1);
    /**
     * Equals DC_SGA_ENABLE_CAMERA_WATCH, which is 1 << 13, or 8192.
     */
    public static int DC_SGA_ENABLE_CAMERA_5 = 0
            | DC_SGA_ENABLE_CAMERA_WATCH;
    // 禁止通行道路。
    public static int DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD = 0
            | 1 << (DC_SGA_KIND_CAMERA_NODRIVE_ROAD - 1);
    /**
     * Despite the CAMERA name, this is 1 << 27 (134217728), the same bit as
     * DC_SGA_ENABLE_TRAFFIC_LIMITSPEED.
     */
    public static int DC_SGA_ENABLE_CAMERA_6 = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_LIMITSPEED - 1)
            | 0 << 0;
    /**
     * Combines kinds 3, 4, 7, 8, 9, 10, 11 and 12. Like every combined mask here, it copies the
     * part values once at class initialisation, because the fields are static but not final;
     * reassigning a part later does not update this value.
     */
    public static int DC_SGA_ENABLE_CAMERA_3 = 0
            | DC_SGA_ENABLE_CAMERA_PECCANCY
            | DC_SGA_ENABLE_CAMERA_PRESSLINE
            | DC_SGA_ENABLE_CAMERA_LIMIT_STOP
            | DC_SGA_ENABLE_CAMERA_SINGLE_ROAD
            | DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT
            | DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT
            | DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN
            | DC_SGA_ENABLE_CAMERA_LIMIT_ROAD;
    /**
     * Kinds 13 and 15: 4096 | 16384 gives 20480.
     */
    public static int DC_SGA_ENABLE_CAMERA_4 = 0
            | DC_SGA_ENABLE_CAMERA_SPECIALROAD
            | DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD;
    /**
     * Combines kinds 14 and 15 with a literal that is ORed in as written.
     */
    public static int DC_SGA_ENABLE_CAMERA_7 = 0
            | DC_SGA_ENABLE_CAMERA_WATCH
            | DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD
            | 0x7f80000;

    // 区间限速。
    public static int DC_SGA_ENABLE_TRAFFIC_LIMITSPEED = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_LIMITSPEED - 1);
    // 减速拱坡。
    public static int DC_SGA_ENABLE_TRAFFIC_SPEEDDOWN = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_SPEEDDOWN - 1);
    // 路面沉降。
    public static int DC_SGA_ENABLE_TRAFFIC_ROADDWWN = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_ROADDWWN - 1);
    // 道路变窄。
    public static int DC_SGA_ENABLE_TRAFFIC_ROADNARROW = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_ROADNARROW - 1);
    // 落石预警。
    public static int DC_SGA_ENABLE_TRAFFIC_ROCKDOWN = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_ROCKDOWN - 1);
    // 隧道。
    public static int DC_SGA_ENABLE_TRAFFIC_TUNNEL = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_TUNNEL - 1);
    // 大雾。
    public static int DC_SGA_ENABLE_TRAFFIC_FOG = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_FOG - 1);
    // 弯道危险。
    public static int DC_SGA_ENABLE_TRAFFIC_CROOKED = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_CROOKED - 1);
    // 交通事故提醒。
    public static int DC_SGA_ENABLE_TRAFFIC_ACCIDENT = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_ACCIDENT - 1);
    /**
     * Kinds 1 to 15 fill bits 0 to 14, so this is 0x7FFF, or 32767.
     */
    public static int DC_SGA_ENABLE_ElectronicDog = 0
            | DC_SGA_ENABLE_CAMERA_LIMITSPEED
            | DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT
            | DC_SGA_ENABLE_CAMERA_PECCANCY
            | DC_SGA_ENABLE_CAMERA_PRESSLINE
            | DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN
            | DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END
            | DC_SGA_ENABLE_CAMERA_LIMIT_STOP
            | DC_SGA_ENABLE_CAMERA_SINGLE_ROAD
            | DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT
            | DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT
            | DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN
            | DC_SGA_ENABLE_CAMERA_LIMIT_ROAD
            | DC_SGA_ENABLE_CAMERA_SPECIALROAD
            | DC_SGA_ENABLE_CAMERA_WATCH
            | DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD;
    /**
     * This is the highest alert kind, so the mask below has one bit for each kind from 1 to 28.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_COUNT = 28;
    /**
     * The shift is done in long, so the result stays correct for a count of up to 32. As an int, 1
     * << 32 would wrap to 1 and give 0. With 28, the result is 268435455, the same value as
     * DEFAULT_SGAKIND.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_ALL = 0
            | (int) ((((long) 1) << DC_SGA_ENABLE_TRAFFIC_COUNT) - 1);
    /**
     * 262144 is 1 << 18, the bit that the kind-minus-one rule gives kind 19. It is a literal, so
     * it does not follow DC_SGA_KIND_TRAFFIC_ELE_LIMIT_BOARD if that value changes.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_ELE_LIMIT_BOARD = 262144;
    /**
     * Kind 16 gives 1 << 15, which is 32768.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_RADAR_CHECK_AREA - 1);
    /**
     * Kind 17 gives 1 << 16, which is 65536.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_SERIES_CURVE = 0
            | 1 << (DC_SGA_KIND_TRAFFIC_SERIES_CURVE - 1);
    /**
     * 131072 is 1 << 17, the bit that the kind-minus-one rule gives kind 18.
     */
    public static int DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE = 131072;
    /**
     * Covers kinds 16 to 28, which are bits 15 to 27, or 268402688. ORed with
     * DC_SGA_ENABLE_ElectronicDog (32767), it gives 268435455, the same as
     * DC_SGA_ENABLE_TRAFFIC_ALL.
     */
    public static int DC_SGA_ENABLE_RoadCondition = 0
            | DC_SGA_ENABLE_TRAFFIC_LIMITSPEED
            | DC_SGA_ENABLE_TRAFFIC_SPEEDDOWN
            | DC_SGA_ENABLE_TRAFFIC_ROADDWWN
            | DC_SGA_ENABLE_TRAFFIC_ROADNARROW
            | DC_SGA_ENABLE_TRAFFIC_ROCKDOWN
            | DC_SGA_ENABLE_TRAFFIC_TUNNEL
            | DC_SGA_ENABLE_TRAFFIC_FOG
            | DC_SGA_ENABLE_TRAFFIC_CROOKED
            | DC_SGA_ENABLE_TRAFFIC_ACCIDENT
            | DC_SGA_ENABLE_TRAFFIC_SERIES_CURVE
            | DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA
            | DC_SGA_ENABLE_TRAFFIC_ELE_LIMIT_BOARD
            | DC_SGA_ENABLE_TRAFFIC_REVERSE_CURVE;


    // 警报的Mask的操作
    // 开启
    public static int SetSGAEnableTrue(int value, int type) {
        // Setting bits that are already set changes nothing, and a type of 0 returns the value
        // unchanged. A group mask switches on all of its kinds at once.
        return value | type;
    }

    // 关闭
    public static int SetSGAEnableFalse(int value, int type) {
        // AND with the complement clears the type bits and leaves the rest, so clearing a bit that
        // is already off changes nothing.
        return value & ~type;
    }

    // 判断是否开启
    public static boolean isSGAEnable(int value, int type) {
        // True if any bit of type is set, so a group mask tests "any of", not "all of". For
        // example, a value of 1 tested against DC_SGA_ENABLE_ElectronicDog gives true. A type of 0
        // always gives false.
        return (value & type) != 0;
    }


    /**
     * Returns the low 8 bits, so the limit speed is in the range 0 to 255.
     */
    public static int DC_SGA_ATTR_GetLimitSpeed(int value) {
        return value & 0xff;
    }

    public static int DC_SGA_ATTR_GetWaringLevel(int value) {
        // The arithmetic shift copies the sign bit for a negative value, but the & 0xff keeps only
        // bits 8 to 15, so the result is always 0 to 255. For example, 0x0350 gives a level of 3
        // here and a limit speed of 0x50 (80) from DC_SGA_ATTR_GetLimitSpeed.
        return (value >> 8) & 0xff;
    }

    /**
     * These levels 1 to 5 fall inside the 0 to 255 range that DC_SGA_ATTR_GetWaringLevel returns.
     * A result of 0 or above 5 matches none of them.
     */
    public final static int DC_SGA_ATTR_WARING_LEVEL_SAFE = 1;			//安全

    public final static int DC_SGA_ATTR_WARING_LEVEL_FAST = 2;			//快车道

    public final static int DC_SGA_ATTR_WARING_LEVEL_TOO_FAST = 3;		//太快了

    public final static int DC_SGA_ATTR_WARING_LEVEL_SLOW = 4;			//慢车道

    public final static int DC_SGA_ATTR_WARING_LEVEL_TOO_SLOW = 5;		//太慢了

    public static final String TAG = "Detector";

}
