/*
 * Holds one row of the dr_sample table: a set of vehicle signal readings keyed by an
 * auto-increment id and tagged with a trip identifier, a vehicle identifier and three long
 * timestamps. Each reading is a nullable Double field mapped to a column of the same name through
 * LiteOrm annotations, so a signal that was never read stays null rather than zero. Readings
 * arrive by three routes: the typed setPid_ setters, the string-keyed set(String, double) switch
 * that hands a column name to its setter, and setdata, which copies every Pid_ value from another
 * instance. The static dynamicGetValue and dynamicSetValue helpers reach the same getters and
 * setters by reflection, building the method name from a field name. Because of this, the field
 * names, the @Column values, the accessor names and the switch keys must stay in step, and a
 * rename in one place breaks the others without a compile error.
 */
package com.syrozo.obd_logic_frame.mgr_db;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Method;

@Table("dr_sample")
public class AnalyticalDrSampleModel {
    /**
     * Primary key assigned by auto-increment when the row is inserted. It is a primitive int, so
     * an instance that has not been saved reads 0 from getId. setdata never copies it, so pulling
     * readings from another instance into an existing row keeps this row's own key.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("Id")
    private int Id;//自增id
    /**
     * Trip identifier, a String that stays null until setTour_id or dynamicSetValue writes it.
     * Neither set nor setdata touches it, so a caller filling a row from readings alone must set
     * it separately for each row.
     */
    @Column("Tour_id")
    private String Tour_id;//行程标识号

    /**
     * Vehicle identifier. Like Tour_id it is left out of both set and setdata, so a row built only
     * through those routes keeps it null.
     */
    @Column("Vehicle_id")
    private String Vehicle_id;//车机标识号

    /**
     * Sample timestamp held as a primitive long, so an unset value reads 0, never null. The code
     * here fixes no unit, so readers of this column must use whatever convention the writer of the
     * row used.
     */
    @Column("Sample_date_time")
    private long Sample_date_time;//记录时间
    /**
     * Trip start time. The field name starts lower-case, yet the accessors are getTour_begin_time
     * and setTour_begin_time because the reflective helpers upper-case only the first character.
     * dynamicSetValue must be given tour_begin_time exactly, because its field lookup is
     * case-sensitive.
     */
    @Column("tour_begin_time")
    private long tour_begin_time;//开始时间
    /**
     * Trip end time, paired with tour_begin_time. Nothing here checks the two against each other,
     * so end before begin is stored as given. An unset value reads 0, like the sample time.
     */
    @Column("tour_end_time")
    private long tour_end_time;//结束时间
    @Default("null")
    @Column("Pid_1025")
    private Double Pid_1025 = null;//发动机转速

    @Default("null")
    @Column("Pid_1026")
    private Double Pid_1026 = null;//接收到的转速PGN=61444;SPN=190;01266_1

    @Default("null")
    @Column("Pid_1027")
    private Double Pid_1027 = null;//发动机百分力矩PGN=61443;SPN=513;01267_1

    @Default("null")
    @Column("Pid_1028")
    private Double Pid_1028 = null;//摩擦百分力矩PGN=65244;SPN=514;01268_1

    @Default("null")
    @Column("Pid_1029")
    private Double Pid_1029 = null;//燃油流量PGN=65266;SPN=183;01269_1

    @Default("null")
    @Column("Pid_1030")
    private Double Pid_1030 = null;//瞬时燃油效率PGN=65266;SPN=9588;01270_1

    @Default("null")
    @Column("Pid_1031")
    private Double Pid_1031 = null;//平均燃油效率PGN=65266;SPN=185;01271_1

    @Default("null")
    @Column("Pid_1032")
    private Double Pid_1032 = null;//油门位置PGN=61443;SPN=91;01272_1

    @Default("null")
    @Column("Pid_1033")
    private Double Pid_1033 = null;//轴承温度PGN=65132;SPN=9097;01273_1

    /**
     * This column and the ones after it up to Pid_1048 carry the invalid label but are handled
     * exactly like the live ones. Each has a getter, a setter, a case in set and a line in
     * setdata, so values sent under these names are stored and copied. Dropping one means editing
     * all of those places as well as the table mapping.
     */
    @Default("null")
    @Column("Pid_1034")
    private Double Pid_1034 = null;//无效

    @Default("null")
    @Column("Pid_1035")
    private Double Pid_1035 = null;//无效

    @Default("null")
    @Column("Pid_1036")
    private Double Pid_1036 = null;//无效

    @Default("null")
    @Column("Pid_1037")
    private Double Pid_1037 = null;//无效

    @Default("null")
    @Column("Pid_1038")
    private Double Pid_1038 = null;//无效

    @Default("null")
    @Column("Pid_1039")
    private Double Pid_1039 = null;//无效

    @Default("null")
    @Column("Pid_1040")
    private Double Pid_1040 = null;//无效

    @Default("null")
    @Column("Pid_1041")
    private Double Pid_1041 = null;//无效

    @Default("null")
    @Column("Pid_1042")
    private Double Pid_1042 = null;//无效

    @Default("null")
    @Column("Pid_1043")
    private Double Pid_1043 = null;//无效

    @Default("null")
    @Column("Pid_1044")
    private Double Pid_1044 = null;//无效

    @Default("null")
    @Column("Pid_1045")
    private Double Pid_1045 = null;//无效

    @Default("null")
    @Column("Pid_1046")
    private Double Pid_1046 = null;//无效

    @Default("null")
    @Column("Pid_1047")
    private Double Pid_1047 = null;//无效

    @Default("null")
    @Column("Pid_1048")
    private Double Pid_1048 = null;//无效

    /**
     * Named signals resume here. The trailing tags in the existing comments play no part in
     * storage or lookup. The code keys every value by its Pid_ name alone, so changing a tag
     * changes nothing at run time.
     */
    @Default("null")
    @Column("Pid_1049")
    private Double Pid_1049 = null;//冷却液温度PGN=65257;SPN=110;01289_1

    @Default("null")
    @Column("Pid_1050")
    private Double Pid_1050 = null;//后处理1氧传感器1的电阻率SPN5245;01290_1

    @Default("null")
    @Column("Pid_1051")
    private Double Pid_1051 = null;//后处理1氧化剂添加剂剩余量PGN=65260;SPN=5664;01291_1

    /**
     * The outlet gas temperature column comes before the inlet one in the numbering. The order of
     * Pid_ numbers therefore does not follow the gas path, and code that pairs inlet with outlet
     * must name both columns explicitly.
     */
    @Default("null")
    @Column("Pid_1052")
    private Double Pid_1052 = null;//后处理1出口气体温度1PGN=65270;SPN=3246;01292_1

    @Default("null")
    @Column("Pid_1053")
    private Double Pid_1053 = null;//后处理1入口气体温度PGN=65270;SPN=4363;01293_1

    /**
     * Inlet and outlet NOx sit in neighbouring columns but are written independently. A row can
     * hold one without the other, so any comparison of the two must check both for null first.
     */
    @Default("null")
    @Column("Pid_1054")
    private Double Pid_1054 = null;//后处理1入口NOx读数浓度PGN=64892;SPN=3515;01294_1

    @Default("null")
    @Column("Pid_1055")
    private Double Pid_1055 = null;//后处理1出口NOx读数浓度PGN=64892;SPN=3614;01295_1

    /**
     * Pressure and temperature readings are stored raw as Double. This class applies no scaling,
     * range check or unit conversion on the way in or out, so the value read back is exactly the
     * value written.
     */
    @Default("null")
    @Column("Pid_1056")
    private Double Pid_1056 = null;//排气压差PGN=65270;SPN=81;01296_1

    @Default("null")
    @Column("Pid_1057")
    private Double Pid_1057 = null;//排烟系统温度PGN=64914;SPN=3058;01297_1

    /**
     * Start of a run of per-cylinder combustion count columns labelled cylinders 1 to 16. The Pid_
     * number rises by one per cylinder, but nothing in the code derives one from the other, so a
     * lookup by cylinder number must build or name the column string explicitly.
     */
    @Default("null")
    @Column("Pid_1058")
    private Double Pid_1058 = null;//排烟系统发动机气缸 1燃烧次数PGN=64917;SPN=3032;01298_1

    @Default("null")
    @Column("Pid_1059")
    private Double Pid_1059 = null;//排烟系统发动机气缸 2燃烧次数PGN=64917;SPN=3033;01299_1

    @Default("null")
    @Column("Pid_1060")
    private Double Pid_1060 = null;//排烟系统发动机气缸 3燃烧次数PGN=64917;SPN=3034;01300_1

    @Default("null")
    @Column("Pid_1061")
    private Double Pid_1061 = null;//排烟系统发动机气缸 4燃烧次数PGN=64917;SPN=3035;01301_1

    @Default("null")
    @Column("Pid_1062")
    private Double Pid_1062 = null;//排烟系统发动机气缸 5燃烧次数PGN=64917;SPN=3036;01302_1

    @Default("null")
    @Column("Pid_1063")
    private Double Pid_1063 = null;//排烟系统发动机气缸 6燃烧次数PGN=64917;SPN=3037;01303_1

    @Default("null")
    @Column("Pid_1064")
    private Double Pid_1064 = null;//排烟系统发动机气缸 7燃烧次数PGN=64917;SPN=3038;01304_1

    @Default("null")
    @Column("Pid_1065")
    private Double Pid_1065 = null;//排烟系统发动机气缸 8燃烧次数PGN=64917;SPN=3039;01305_1

    @Default("null")
    @Column("Pid_1066")
    private Double Pid_1066 = null;//排烟系统发动机气缸 9燃烧次数PGN=64917;SPN=3040;01306_1

    @Default("null")
    @Column("Pid_1067")
    private Double Pid_1067 = null;//排烟系统发动机气缸 10燃烧次数PGN=64917;SPN=3041;01307_1

    @Default("null")
    @Column("Pid_1068")
    private Double Pid_1068 = null;//排烟系统发动机气缸 11燃烧次数PGN=64917;SPN=3042;01308_1

    @Default("null")
    @Column("Pid_1069")
    private Double Pid_1069 = null;//排烟系统发动机气缸 12燃烧次数PGN=64917;SPN=3043;01309_1

    @Default("null")
    @Column("Pid_1070")
    private Double Pid_1070 = null;//排烟系统发动机气缸 13燃烧次数PGN=64917;SPN=3044;01310_1

    @Default("null")
    @Column("Pid_1071")
    private Double Pid_1071 = null;//排烟系统发动机气缸 14燃烧次数PGN=64917;SPN=3045;01311_1

    @Default("null")
    @Column("Pid_1072")
    private Double Pid_1072 = null;//排烟系统发动机气缸 15燃烧次数PGN=64917;SPN=3046;01312_1

    @Default("null")
    @Column("Pid_1073")
    private Double Pid_1073 = null;//排烟系统发动机气缸 16燃烧次数PGN=64917;SPN=3047;01313_1

    /**
     * Per-cylinder exhaust temperature columns begin here. Their labels repeat cylinder numbers
     * across columns; for instance, cylinder 4 appears here and again at Pid_1082. The Pid_ name,
     * not the cylinder label, is therefore the only unique key.
     */
    @Default("null")
    @Column("Pid_1074")
    private Double Pid_1074 = null;//排烟系统发动机汽缸 1排气温度PGN=64915;SPN=2433;01314_1

    @Default("null")
    @Column("Pid_1075")
    private Double Pid_1075 = null;//排烟系统发动机汽缸 2排气温度PGN=64916;SPN=2443;01315_1

    @Default("null")
    @Column("Pid_1076")
    private Double Pid_1076 = null;//排烟系统发动机汽缸 3排气温度PGN=64916;SPN=2444;01316_1

    @Default("null")
    @Column("Pid_1077")
    private Double Pid_1077 = null;//排烟系统发动机汽缸 4排气温度PGN=64916;SPN=2445;01317_1

    @Default("null")
    @Column("Pid_1078")
    private Double Pid_1078 = null;//排烟系统发动机汽缸 5排气温度PGN=64915;SPN=2446;01318_1

    @Default("null")
    @Column("Pid_1079")
    private Double Pid_1079 = null;//排烟系统发动机汽缸 6排气温度PGN=64915;SPN=2447;01319_1

    /**
     * The oxygen concentration and after-V6 exhaust columns are interleaved rather than grouped by
     * cylinder. Code that walks cylinders must use an explicit map of names, not a numeric offset
     * from this column.
     */
    @Default("null")
    @Column("Pid_1080")
    private Double Pid_1080 = null;//排烟系统发动机汽缸 1O2氧气浓度后V6PGN=64917;SPN=3218;01320_1

    @Default("null")
    @Column("Pid_1081")
    private Double Pid_1081 = null;//排烟系统发动机汽缸 6O2氧气浓度后V6PGN=64917;SPN=3219;01321_1

    @Default("null")
    @Column("Pid_1082")
    private Double Pid_1082 = null;//排烟系统发动机汽缸 4排气温度后V6PGN=64916;SPN=3238;01322_1

    @Default("null")
    @Column("Pid_1083")
    private Double Pid_1083 = null;//排烟系统发动机汽缸 5排气温度后V6PGN=64916;SPN=3239;01323_1

    @Default("null")
    @Column("Pid_1084")
    private Double Pid_1084 = null;//排烟系统发动机汽缸 1排气温度后V6PGN=64916;SPN=3240;01324_1

    @Default("null")
    @Column("Pid_1085")
    private Double Pid_1085 = null;//排烟系统发动机汽缸 2排气温度后V6PGN=64916;SPN=3241;01325_1

    @Default("null")
    @Column("Pid_1086")
    private Double Pid_1086 = null;//排烟系统发动机汽缸 3排气温度后V6PGN=64916;SPN=3242;01326_1

    @Default("null")
    @Column("Pid_1087")
    private Double Pid_1087 = null;//排烟系统发动机汽缸 4O2氧气浓度PGN=64917;SPN=3223;01327_1

    @Default("null")
    @Column("Pid_1088")
    private Double Pid_1088 = null;//排烟系统发动机汽缸 5O2氧气浓度PGN=64918;SPN=3224;01328_1

    @Default("null")
    @Column("Pid_1089")
    private Double Pid_1089 = null;//排烟系统发动机汽缸 6O2氧气浓度PGN=64918;SPN=3224;01329_1

    /**
     * Banked exhaust temperature columns labelled 1-1 through 3-6 occupy consecutive numbers in
     * bank order: Pid_1090 to Pid_1095 for bank 1, Pid_1096 to Pid_1101 for bank 2, and Pid_1102
     * to Pid_1107 for bank 3. For example, bank 2 cylinder 3 is Pid_1096 plus 2, which is
     * Pid_1098.
     */
    @Default("null")
    @Column("Pid_1090")
    private Double Pid_1090 = null;//排烟系统发动机气缸 1-1排气温度PGN=64915;SPN=2449;01330_1

    @Default("null")
    @Column("Pid_1091")
    private Double Pid_1091 = null;//排烟系统发动机气缸 1-2排气温度PGN=64915;SPN=2450;01331_1

    @Default("null")
    @Column("Pid_1092")
    private Double Pid_1092 = null;//排烟系统发动机气缸 1-3排气温度PGN=64915;SPN=2451;01332_1

    @Default("null")
    @Column("Pid_1093")
    private Double Pid_1093 = null;//排烟系统发动机气缸 1-4排气温度PGN=64915;SPN=2452;01333_1

    @Default("null")
    @Column("Pid_1094")
    private Double Pid_1094 = null;//排烟系统发动机气缸 1-5排气温度PGN=64915;SPN=2453;01334_1

    @Default("null")
    @Column("Pid_1095")
    private Double Pid_1095 = null;//排烟系统发动机气缸 1-6排气温度PGN=64915;SPN=2454;01335_1

    @Default("null")
    @Column("Pid_1096")
    private Double Pid_1096 = null;//排烟系统发动机气缸 2-1排气温度PGN=64916;SPN=2456;01336_1

    @Default("null")
    @Column("Pid_1097")
    private Double Pid_1097 = null;//排烟系统发动机气缸 2-2排气温度PGN=64916;SPN=2457;01337_1

    @Default("null")
    @Column("Pid_1098")
    private Double Pid_1098 = null;//排烟系统发动机气缸 2-3排气温度PGN=64916;SPN=2458;01338_1

    @Default("null")
    @Column("Pid_1099")
    private Double Pid_1099 = null;//排烟系统发动机气缸 2-4排气温度PGN=64916;SPN=2459;01339_1

    @Default("null")
    @Column("Pid_1100")
    private Double Pid_1100 = null;//排烟系统发动机气缸 2-5排气温度PGN=64916;SPN=2460;01340_1

    @Default("null")
    @Column("Pid_1101")
    private Double Pid_1101 = null;//排烟系统发动机气缸 2-6排气温度PGN=64916;SPN=2461;01341_1

    @Default("null")
    @Column("Pid_1102")
    private Double Pid_1102 = null;//排烟系统发动机气缸 3-1排气温度PGN=64915;SPN=2463;01342_1

    @Default("null")
    @Column("Pid_1103")
    private Double Pid_1103 = null;//排烟系统发动机气缸 3-2排气温度PGN=64915;SPN=2464;01343_1

    @Default("null")
    @Column("Pid_1104")
    private Double Pid_1104 = null;//排烟系统发动机气缸 3-3排气温度PGN=64915;SPN=2465;01344_1

    @Default("null")
    @Column("Pid_1105")
    private Double Pid_1105 = null;//排烟系统发动机气缸 3-4排气温度PGN=64915;SPN=2466;01345_1

    @Default("null")
    @Column("Pid_1106")
    private Double Pid_1106 = null;//排烟系统发动机气缸 3-5排气温度PGN=64915;SPN=2467;01346_1

    @Default("null")
    @Column("Pid_1107")
    private Double Pid_1107 = null;//排烟系统发动机气缸 3-6排气温度PGN=64915;SPN=2468;01347_1

    /**
     * Status-style readings begin here, but they are stored in the same nullable Double type as
     * the measured quantities. A flag is held as its numeric code, and nothing constrains it to
     * whole numbers or to a fixed set of values.
     */
    @Default("null")
    @Column("Pid_1108")
    private Double Pid_1108 = null;//后处理功能状态超时等待（HC）PGN=64892;SPN=5675;01348_1

    @Default("null")
    @Column("Pid_1109")
    private Double Pid_1109 = null;//后处理功能状态 超时等待（NoX）PGN=64892;SPN=4097;01349_1

    @Default("null")
    @Column("Pid_1110")
    private Double Pid_1110 = null;//后处理功能状态 超时等待（稀燃）PGN=64892;SPN=4096;01350_1

    @Default("null")
    @Column("Pid_1111")
    private Double Pid_1111 = null;//后处理入口气体压力PGN=64893;SPN=4331;01351_1

    @Default("null")
    @Column("Pid_1112")
    private Double Pid_1112 = null;//后处理1成灰系数PGN=64892;SPN=3253;01352_1

    @Default("null")
    @Column("Pid_1113")
    private Double Pid_1113 = null;//后处理1成灰系数最大值PGN=64892;SPN=5329;01353_1

    /**
     * The EGR actual rate is a separate field from the EGR valve command columns near Pid_1137.
     * The code keeps no link between a command and its measured rate.
     */
    @Default("null")
    @Column("Pid_1114")
    private Double Pid_1114 = null;//发动机EGR实际率PGN=65243;SPN=1947;01354_1

    @Default("null")
    @Column("Pid_1115")
    private Double Pid_1115 = null;//后处理1微粒物浓度PGN=65270;SPN=3362;01355_1

    /**
     * The DPF status and indicator columns from here through Pid_1129 are plain Double fields like
     * the rest. set and setdata treat them no differently, so a status code of 1 arrives as 1.0
     * and is read back as that Double.
     */
    @Default("null")
    @Column("Pid_1116")
    private Double Pid_1116 = null;//DPF1状态MILDMILL;LOW;12661;01356

    @Default("null")
    @Column("Pid_1117")
    private Double Pid_1117 = null;//DPF1主动再生禁止指示SPN=3703;12662;01357

    @Default("null")
    @Column("Pid_1118")
    private Double Pid_1118 = null;//DPF1诊断指示SPN=3697;12663;01358

    @Default("null")
    @Column("Pid_1119")
    private Double Pid_1119 = null;//DPF1再生禁止指示SPN=3700;12664;01359

    @Default("null")
    @Column("Pid_1120")
    private Double Pid_1120 = null;//DPF1再生禁止原因指示（高排气温度）SPN=3701;12665;01360

    @Default("null")
    @Column("Pid_1121")
    private Double Pid_1121 = null;//DPF1主动再生状态指示SPN=3699;12666;01361

    @Default("null")
    @Column("Pid_1122")
    private Double Pid_1122 = null;//DPF1临近再生SPN=3702;12667;01362

    @Default("null")
    @Column("Pid_1123")
    private Double Pid_1123 = null;//DPF1禁止再生（输血寿命结束）SPN=3692;12668;01363

    @Default("null")
    @Column("Pid_1124")
    private Double Pid_1124 = null;//DPF1输血寿命警告SPN=3693;12669;01364

    @Default("null")
    @Column("Pid_1125")
    private Double Pid_1125 = null;//DPF1输血寿命结束SPN=3694;12670;01365

    @Default("null")
    @Column("Pid_1126")
    private Double Pid_1126 = null;//DPF1故障灯及黄色警报灯状态SPN=3697;12671;01366

    @Default("null")
    @Column("Pid_1127")
    private Double Pid_1127 = null;//禁止再生信号激活SPN=3698;12672;01367

    @Default("null")
    @Column("Pid_1128")
    private Double Pid_1128 = null;//再生等待SPN=3704;12673;01368

    @Default("null")
    @Column("Pid_1129")
    private Double Pid_1129 = null;//基础后处理状态SPN=3703;12674;01369

    @Default("null")
    @Column("Pid_1130")
    private Double Pid_1130 = null;//SPN4363

    @Default("null")
    @Column("Pid_1131")
    private Double Pid_1131 = null;//SPN4795

    @Default("null")
    @Column("Pid_1132")
    private Double Pid_1132 = null;//SPN3483

    @Default("null")
    @Column("Pid_1133")
    private Double Pid_1133 = null;//refNoConvertVal2

    /**
     * Torque columns follow. Calculated torque, maximum torque and the earlier percent torque
     * columns (Pid_1027, Pid_1028) are independent nullable fields, and nothing here converts
     * between percent and absolute torque.
     */
    @Default("null")
    @Column("Pid_1134")
    private Double Pid_1134 = null;//发送出的计算扭矩PGN61443;SPN=539

    @Default("null")
    @Column("Pid_1135")
    private Double Pid_1135 = null;//最大扭矩SPN=1675;SPN=31171

    /**
     * The cumulative fuel total is stored per row like any instantaneous reading. The model keeps
     * no state between instances, so each row carries only the value it was given.
     */
    @Default("null")
    @Column("Pid_1136")
    private Double Pid_1136 = null;//累计燃油消耗量PGN=65257;SPN=250

    /**
     * EGR and VNT command columns. Their Pid_ order is not the valve order of their labels,
     * because the VNT column sits between valves 2 and 3. Code that iterates valves by index must
     * map names explicitly.
     */
    @Default("null")
    @Column("Pid_1137")
    private Double Pid_1137 = null;//EGR_01:EGR阀门1指令值PGN65266;SPN3647   ;0x3647

    @Default("null")
    @Column("Pid_1138")
    private Double Pid_1138 = null;//EGR_02:EGR阀门2指令值PGN65266;SPN3706   ;0x32D6

    @Default("null")
    @Column("Pid_1139")
    private Double Pid_1139 = null;//VNT_06:VNT指令值PGN65266;SPN3710   ;0x1C72

    @Default("null")
    @Column("Pid_1140")
    private Double Pid_1140 = null;//EGR_03:EGR阀门3指令值PGN65266;SPN2791  ;0x16BD

    @Default("null")
    @Column("Pid_1141")
    private Double Pid_1141 = null;//EGR_04:EGR阀门4指令值PGN65266;SPN2790  ;0xA51A

    @Default("null")
    @Column("Pid_1142")
    private Double Pid_1142 = null;//EGR_05:EGR阀门5指令值PGN65266;SPN4616  ;0xA52E

    @Default("null")
    @Column("Pid_1143")
    private Double Pid_1143 = null;//EGR_06:EGR阀门6指令值PGN65266;SPN4617  ;0x1C02

    @Default("null")
    @Column("Pid_1144")
    private Double Pid_1144 = null;//EGR_07:EGR阀门7指令值PGN65266;SPN2789  ;0x1C56

    @Default("null")
    @Column("Pid_1145")
    private Double Pid_1145 = null;//EGR_08:EGR阀门8指令值PGN65266;SPN2788  ;0x5FC8

    @Default("null")
    @Column("Pid_1146")
    private Double Pid_1146 = null;//EGR_09:EGR阀门9指令值PGN65266;SPN2787 ;0xA27B

    @Default("null")
    @Column("Pid_1147")
    private Double Pid_1147 = null;//EGR_10:EGR阀门10指令值PGN65266;SPN2786 ;0x1574

    /**
     * The numbering jumps from Pid_1147 to Pid_4096 here. The switch in set and the copy list in
     * setdata both carry the jump, so a loop that builds names from a counter must cover the two
     * ranges separately or it will hit default cases.
     */
    @Default("null")
    @Column("Pid_4096")
    private Double Pid_4096 = null;//四个轮胎压力01712_1

    @Default("null")
    @Column("Pid_4097")
    private Double Pid_4097 = null;//四个轮胎温度01720_1

    /**
     * Alarm and SCR status columns are held as Double like the measured values. A caller that
     * needs a boolean must decide its own threshold, because none is applied here.
     */
    @Default("null")
    @Column("Pid_4098")
    private Double Pid_4098 = null;//瓦斯报警器状态01328_1

    @Default("null")
    @Column("Pid_4099")
    private Double Pid_4099 = null;//SCR系统怠速标志位栏01329_1

    @Default("null")
    @Column("Pid_4100")
    private Double Pid_4100 = null;//SCR系统负载控制机制之开关阀指令01330_1

    @Default("null")
    @Column("Pid_4101")
    private Double Pid_4101 = null;//停放无负载禁止激活标志位SPN：36961336_1

    @Default("null")
    @Column("Pid_4102")
    private Double Pid_4102 = null;//控制器开关7标志位SPN：36891337_1

    @Default("null")
    @Column("Pid_4103")
    private Double Pid_4103 = null;//停放制动器状态2SPN4641 PGN 641751356_1

    @Default("null")
    @Column("Pid_4104")
    private Double Pid_4104 = null;//低速怠速观察窗激活禁止状态2SPN 10257 PGN 261681357_1

    @Default("null")
    @Column("Pid_4105")
    private Double Pid_4105 = null;//前冷却风扇状态1SPN1482 PGN 658381358_1

    /**
     * Knock columns exist only for cylinders 1 to 3 and sit at consecutive numbers, Pid_4106 to
     * Pid_4108.
     */
    @Default("null")
    @Column("Pid_4106")
    private Double Pid_4106 = null;//气缸1爆震位移SPN1740，PGN 660001359_1

    @Default("null")
    @Column("Pid_4107")
    private Double Pid_4107 = null;//气缸2爆震位移SPN1742，PGN 660001360_1

    @Default("null")
    @Column("Pid_4108")
    private Double Pid_4108 = null;//气缸3爆震位移SPN1744，PGN 660001361_1

    /**
     * Pid_4109 to Pid_4112 are labelled as further tyre pressures. Each is an independent column
     * with its own accessors, and each is stored and copied like the rest.
     */
    @Default("null")
    @Column("Pid_4109")
    private Double Pid_4109 = null;//其他轮胎压力　与　轮胎压力01720相同1362_1

    @Default("null")
    @Column("Pid_4110")
    private Double Pid_4110 = null;//其他轮胎压力　与　轮胎压力01720相同1363_1

    @Default("null")
    @Column("Pid_4111")
    private Double Pid_4111 = null;//其他轮胎压力　与　轮胎压力01720相同1364_1

    @Default("null")
    @Column("Pid_4112")
    private Double Pid_4112 = null;//其他轮胎压力　与　轮胎压力01720相同1365_1

    /**
     * Reads a property by name through its public no-argument getter. The first character of name
     * is upper-cased and prefixed with get, so Pid_1049 becomes getPid_1049 and tour_end_time
     * becomes getTour_end_time. The method is looked up with getDeclaredMethod on the object's
     * runtime class, so only getters declared directly on that class are found, not inherited
     * ones. It accepts any object, not just this model.
     */
    public static Object dynamicGetValue(Object object, String name) {
        String firstLetter;
        String getName;
        try {
            // The result is null in two different cases: either the getter returned null (an
            // unread Pid_ value), or a step failed, for example a null object, a null or empty
            // name, or no matching getter. Callers cannot tell these apart except through the
            // printed stack trace.
            Object value;
            //由成员变量名拼出 get 方法名
            firstLetter = name.substring(0, 1).toUpperCase();
            // Only the first character changes case. A name already starting upper-case, like
            // Vehicle_id, maps to getVehicle_id, and pid_1049 with a lower p still yields
            // getPid_1049. A wrong case later in the name, as in Pid_1049 written with other
            // letters changed, finds no method.
            getName = "get" + firstLetter + name.substring(1);
            //get 方法没有参数
            Method method = object.getClass().getDeclaredMethod(getName, new Class[]{});
            //通过method反射出对象的值
            value = method.invoke(object, new Object[]{});
            // For a primitive getter such as getId or getSample_date_time, invoke returns the
            // value boxed as Integer or Long. Callers must therefore cast to the wrapper type, not
            // to Double.
            return value;
        } catch (Exception e) {
            // Any exception is printed and then swallowed rather than rethrown, so a bad name
            // never interrupts the caller and only shows up as a null return.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a property by name through its one-argument setter, building setName the same way
     * dynamicGetValue builds getName. The parameter type comes from the declared field called
     * name, so field and setter must agree. For Pid_1049 the field type is Double and
     * setPid_1049(Double) is found; for Id the type is int and setId(int) is found.
     */
    public static Object dynamicSetValue(Object object, String name, Object value) {
        try {
            //由成员变量名拼出 set 方法名，参数类型取成员变量的类型
            String firstLetter = name.substring(0, 1).toUpperCase();
            String setName = "set" + firstLetter + name.substring(1);
            // getDeclaredField needs the exact field name, unlike the getter path. Tour_begin_time
            // fails here because the field is tour_begin_time, even though dynamicGetValue accepts
            // it. The NoSuchFieldException is caught below.
            Method method = object.getClass().getDeclaredMethod(setName, new Class[]{object.getClass().getDeclaredField(name).getType()});
            // invoke checks the argument against the parameter. A Double works for a Pid_ setter,
            // and a Long or Integer works for a long time setter through unboxing and widening. An
            // Integer passed to a Double setter, or null passed to setId or a time setter, throws
            // IllegalArgumentException, which is caught below.
            method.invoke(object, value);
        } catch (Exception e) {
            // Failures are printed, and the field keeps its previous value, because the setter
            // either ran to completion or was never reached.
            e.printStackTrace();
        }
        // The result is null on every path, success or failure, so it carries no outcome. Reading
        // the field back with its getter is the only way to confirm that a write happened.
        return null;
    }

    /**
     * The getters below just return their fields. dynamicGetValue and setdata depend on their
     * exact names and signatures, so renaming one breaks reflective reads of that field without
     * any compile error in this class.
     */
    public int getId() {
        return Id;
    }

    /**
     * Each Pid_ getter returns the boxed field as it is, which is null for a reading never set.
     * Unboxing the result into a double throws NullPointerException in that case.
     */
    public Double getPid_1025() {
        return Pid_1025;
    }

    public Double getPid_1026() {
        return Pid_1026;
    }

    public Double getPid_1027() {
        return Pid_1027;
    }

    public Double getPid_1028() {
        return Pid_1028;
    }

    public Double getPid_1029() {
        return Pid_1029;
    }

    public Double getPid_1030() {
        return Pid_1030;
    }

    public Double getPid_1031() {
        return Pid_1031;
    }

    public Double getPid_1032() {
        return Pid_1032;
    }

    public Double getPid_1033() {
        return Pid_1033;
    }

    /**
     * Getters for the invalid-labelled columns still return whatever was stored through set,
     * setdata or a setter, so they can hold real numbers if a producer sends them.
     */
    public Double getPid_1034() {
        return Pid_1034;
    }

    public Double getPid_1035() {
        return Pid_1035;
    }

    public Double getPid_1036() {
        return Pid_1036;
    }

    public Double getPid_1037() {
        return Pid_1037;
    }

    public Double getPid_1038() {
        return Pid_1038;
    }

    public Double getPid_1039() {
        return Pid_1039;
    }

    public Double getPid_1040() {
        return Pid_1040;
    }

    public Double getPid_1041() {
        return Pid_1041;
    }

    public Double getPid_1042() {
        return Pid_1042;
    }

    public Double getPid_1043() {
        return Pid_1043;
    }

    public Double getPid_1044() {
        return Pid_1044;
    }

    public Double getPid_1045() {
        return Pid_1045;
    }

    public Double getPid_1046() {
        return Pid_1046;
    }

    public Double getPid_1047() {
        return Pid_1047;
    }

    public Double getPid_1048() {
        return Pid_1048;
    }

    /**
     * Reached by dynamicGetValue(row, "Pid_1049"), because the P is already upper-case and getName
     * comes out as getPid_1049 with no other change.
     */
    public Double getPid_1049() {
        return Pid_1049;
    }

    public Double getPid_1050() {
        return Pid_1050;
    }

    public Double getPid_1051() {
        return Pid_1051;
    }

    public Double getPid_1052() {
        return Pid_1052;
    }

    public Double getPid_1053() {
        return Pid_1053;
    }

    public Double getPid_1054() {
        return Pid_1054;
    }

    public Double getPid_1055() {
        return Pid_1055;
    }

    public Double getPid_1056() {
        return Pid_1056;
    }

    public Double getPid_1057() {
        return Pid_1057;
    }

    public Double getPid_1058() {
        return Pid_1058;
    }

    public Double getPid_1059() {
        return Pid_1059;
    }

    public Double getPid_1060() {
        return Pid_1060;
    }

    public Double getPid_1061() {
        return Pid_1061;
    }

    public Double getPid_1062() {
        return Pid_1062;
    }

    public Double getPid_1063() {
        return Pid_1063;
    }

    public Double getPid_1064() {
        return Pid_1064;
    }

    public Double getPid_1065() {
        return Pid_1065;
    }

    public Double getPid_1066() {
        return Pid_1066;
    }

    public Double getPid_1067() {
        return Pid_1067;
    }

    public Double getPid_1068() {
        return Pid_1068;
    }

    public Double getPid_1069() {
        return Pid_1069;
    }

    public Double getPid_1070() {
        return Pid_1070;
    }

    public Double getPid_1071() {
        return Pid_1071;
    }

    public Double getPid_1072() {
        return Pid_1072;
    }

    public Double getPid_1073() {
        return Pid_1073;
    }

    public Double getPid_1074() {
        return Pid_1074;
    }

    public Double getPid_1075() {
        return Pid_1075;
    }

    public Double getPid_1076() {
        return Pid_1076;
    }

    public Double getPid_1077() {
        return Pid_1077;
    }

    public Double getPid_1078() {
        return Pid_1078;
    }

    public Double getPid_1079() {
        return Pid_1079;
    }

    public Double getPid_1080() {
        return Pid_1080;
    }

    public Double getPid_1081() {
        return Pid_1081;
    }

    public Double getPid_1082() {
        return Pid_1082;
    }

    public Double getPid_1083() {
        return Pid_1083;
    }

    public Double getPid_1084() {
        return Pid_1084;
    }

    public Double getPid_1085() {
        return Pid_1085;
    }

    public Double getPid_1086() {
        return Pid_1086;
    }

    public Double getPid_1087() {
        return Pid_1087;
    }

    public Double getPid_1088() {
        return Pid_1088;
    }

    public Double getPid_1089() {
        return Pid_1089;
    }

    public Double getPid_1090() {
        return Pid_1090;
    }

    public Double getPid_1091() {
        return Pid_1091;
    }

    public Double getPid_1092() {
        return Pid_1092;
    }

    public Double getPid_1093() {
        return Pid_1093;
    }

    public Double getPid_1094() {
        return Pid_1094;
    }

    public Double getPid_1095() {
        return Pid_1095;
    }

    public Double getPid_1096() {
        return Pid_1096;
    }

    public Double getPid_1097() {
        return Pid_1097;
    }

    public Double getPid_1098() {
        return Pid_1098;
    }

    public Double getPid_1099() {
        return Pid_1099;
    }

    public Double getPid_1100() {
        return Pid_1100;
    }

    public Double getPid_1101() {
        return Pid_1101;
    }

    public Double getPid_1102() {
        return Pid_1102;
    }

    public Double getPid_1103() {
        return Pid_1103;
    }

    public Double getPid_1104() {
        return Pid_1104;
    }

    public Double getPid_1105() {
        return Pid_1105;
    }

    public Double getPid_1106() {
        return Pid_1106;
    }

    public Double getPid_1107() {
        return Pid_1107;
    }

    public Double getPid_1108() {
        return Pid_1108;
    }

    public Double getPid_1109() {
        return Pid_1109;
    }

    public Double getPid_1110() {
        return Pid_1110;
    }

    public Double getPid_1111() {
        return Pid_1111;
    }

    public Double getPid_1112() {
        return Pid_1112;
    }

    public Double getPid_1113() {
        return Pid_1113;
    }

    public Double getPid_1114() {
        return Pid_1114;
    }

    public Double getPid_1115() {
        return Pid_1115;
    }

    public Double getPid_1116() {
        return Pid_1116;
    }

    public Double getPid_1117() {
        return Pid_1117;
    }

    public Double getPid_1118() {
        return Pid_1118;
    }

    public Double getPid_1119() {
        return Pid_1119;
    }

    public Double getPid_1120() {
        return Pid_1120;
    }

    public Double getPid_1121() {
        return Pid_1121;
    }

    public Double getPid_1122() {
        return Pid_1122;
    }

    public Double getPid_1123() {
        return Pid_1123;
    }

    public Double getPid_1124() {
        return Pid_1124;
    }

    public Double getPid_1125() {
        return Pid_1125;
    }

    public Double getPid_1126() {
        return Pid_1126;
    }

    public Double getPid_1127() {
        return Pid_1127;
    }

    public Double getPid_1128() {
        return Pid_1128;
    }

    public Double getPid_1129() {
        return Pid_1129;
    }

    /**
     * Pid_1130 to Pid_1133 follow the same pattern as the rest. They return the stored Double or
     * null, with no conversion.
     */
    public Double getPid_1130() {
        return Pid_1130;
    }

    public Double getPid_1131() {
        return Pid_1131;
    }

    public Double getPid_1132() {
        return Pid_1132;
    }

    public Double getPid_1133() {
        return Pid_1133;
    }

    public Double getPid_1134() {
        return Pid_1134;
    }

    public Double getPid_1135() {
        return Pid_1135;
    }

    public Double getPid_1136() {
        return Pid_1136;
    }

    public Double getPid_1137() {
        return Pid_1137;
    }

    public Double getPid_1138() {
        return Pid_1138;
    }

    public Double getPid_1139() {
        return Pid_1139;
    }

    public Double getPid_1140() {
        return Pid_1140;
    }

    public Double getPid_1141() {
        return Pid_1141;
    }

    public Double getPid_1142() {
        return Pid_1142;
    }

    public Double getPid_1143() {
        return Pid_1143;
    }

    public Double getPid_1144() {
        return Pid_1144;
    }

    public Double getPid_1145() {
        return Pid_1145;
    }

    public Double getPid_1146() {
        return Pid_1146;
    }

    public Double getPid_1147() {
        return Pid_1147;
    }

    /**
     * Getters for the second numbering range. setdata calls each of these on its source object, so
     * a missing or renamed getter here stops that column from being copied.
     */
    public Double getPid_4096() {
        return Pid_4096;
    }

    public Double getPid_4097() {
        return Pid_4097;
    }

    public Double getPid_4098() {
        return Pid_4098;
    }

    public Double getPid_4099() {
        return Pid_4099;
    }

    public Double getPid_4100() {
        return Pid_4100;
    }

    public Double getPid_4101() {
        return Pid_4101;
    }

    public Double getPid_4102() {
        return Pid_4102;
    }

    public Double getPid_4103() {
        return Pid_4103;
    }

    public Double getPid_4104() {
        return Pid_4104;
    }

    public Double getPid_4105() {
        return Pid_4105;
    }

    public Double getPid_4106() {
        return Pid_4106;
    }

    public Double getPid_4107() {
        return Pid_4107;
    }

    public Double getPid_4108() {
        return Pid_4108;
    }

    public Double getPid_4109() {
        return Pid_4109;
    }

    public Double getPid_4110() {
        return Pid_4110;
    }

    public Double getPid_4111() {
        return Pid_4111;
    }

    public Double getPid_4112() {
        return Pid_4112;
    }

    /**
     * The three time getters return primitive long, so an unset time reads 0 rather than null,
     * unlike the Pid_ getters. dynamicGetValue returns these values boxed as Long.
     */
    public long getSample_date_time() {
        return Sample_date_time;
    }

    /**
     * The accessor name keeps the upper-case T that the reflective helpers produce from the
     * lower-case field name tour_begin_time.
     */
    public long getTour_begin_time() {
        return tour_begin_time;
    }

    public long getTour_end_time() {
        return tour_end_time;
    }

    /**
     * Returns null until setTour_id or dynamicSetValue writes the field, since neither set nor
     * setdata touches the trip identifier.
     */
    public String getTour_id() {
        return Tour_id;
    }

    /**
     * Same null rule as the trip identifier: only setVehicle_id or dynamicSetValue writes it.
     */
    public String getVehicle_id() {
        return Vehicle_id;
    }

    /**
     * Routes a column name to its typed setter, so a caller holding readings as name-value pairs
     * can fill the row without reflection. The match is exact and case-sensitive: set("Pid_1049",
     * 85.0) stores 85.0 in Pid_1049, but "pid_1049" or "Id" falls to default and is ignored. The
     * primitive double is boxed on the way in, so this route can never clear a reading to null.
     */
    public void set(String pidStr, double pidVal) {
        // Switching on a String throws NullPointerException when pidStr is null, so null keys must
        // be filtered out before calling.
        switch (pidStr) {
            // Cases follow column order. Adding a column means adding a case here as well as the
            // field, getter, setter and setdata line; otherwise values for it drop silently into
            // the default branch.
            case "Pid_1025":
                setPid_1025(pidVal);
                break;
            case "Pid_1026":
                setPid_1026(pidVal);
                break;
            case "Pid_1027":
                setPid_1027(pidVal);
                break;
            case "Pid_1028":
                setPid_1028(pidVal);
                break;
            case "Pid_1029":
                setPid_1029(pidVal);
                break;
            case "Pid_1030":
                setPid_1030(pidVal);
                break;
            case "Pid_1031":
                setPid_1031(pidVal);
                break;
            case "Pid_1032":
                setPid_1032(pidVal);
                break;
            case "Pid_1033":
                setPid_1033(pidVal);
                break;
            // The invalid-labelled columns keep live cases, so a value sent under one of these
            // names is stored like any other reading.
            case "Pid_1034":
                setPid_1034(pidVal);
                break;
            case "Pid_1035":
                setPid_1035(pidVal);
                break;
            case "Pid_1036":
                setPid_1036(pidVal);
                break;
            case "Pid_1037":
                setPid_1037(pidVal);
                break;
            case "Pid_1038":
                setPid_1038(pidVal);
                break;
            case "Pid_1039":
                setPid_1039(pidVal);
                break;
            case "Pid_1040":
                setPid_1040(pidVal);
                break;
            case "Pid_1041":
                setPid_1041(pidVal);
                break;
            case "Pid_1042":
                setPid_1042(pidVal);
                break;
            case "Pid_1043":
                setPid_1043(pidVal);
                break;
            case "Pid_1044":
                setPid_1044(pidVal);
                break;
            case "Pid_1045":
                setPid_1045(pidVal);
                break;
            case "Pid_1046":
                setPid_1046(pidVal);
                break;
            case "Pid_1047":
                setPid_1047(pidVal);
                break;
            case "Pid_1048":
                setPid_1048(pidVal);
                break;
            // A repeated name overwrites: calling set twice with Pid_1049, first 80.0 and then
            // 85.0, leaves 85.0. No earlier value is kept.
            case "Pid_1049":
                setPid_1049(pidVal);
                break;
            case "Pid_1050":
                setPid_1050(pidVal);
                break;
            case "Pid_1051":
                setPid_1051(pidVal);
                break;
            case "Pid_1052":
                setPid_1052(pidVal);
                break;
            case "Pid_1053":
                setPid_1053(pidVal);
                break;
            case "Pid_1054":
                setPid_1054(pidVal);
                break;
            case "Pid_1055":
                setPid_1055(pidVal);
                break;
            case "Pid_1056":
                setPid_1056(pidVal);
                break;
            case "Pid_1057":
                setPid_1057(pidVal);
                break;
            case "Pid_1058":
                setPid_1058(pidVal);
                break;
            case "Pid_1059":
                setPid_1059(pidVal);
                break;
            case "Pid_1060":
                setPid_1060(pidVal);
                break;
            case "Pid_1061":
                setPid_1061(pidVal);
                break;
            case "Pid_1062":
                setPid_1062(pidVal);
                break;
            case "Pid_1063":
                setPid_1063(pidVal);
                break;
            case "Pid_1064":
                setPid_1064(pidVal);
                break;
            case "Pid_1065":
                setPid_1065(pidVal);
                break;
            case "Pid_1066":
                setPid_1066(pidVal);
                break;
            case "Pid_1067":
                setPid_1067(pidVal);
                break;
            case "Pid_1068":
                setPid_1068(pidVal);
                break;
            case "Pid_1069":
                setPid_1069(pidVal);
                break;
            case "Pid_1070":
                setPid_1070(pidVal);
                break;
            case "Pid_1071":
                setPid_1071(pidVal);
                break;
            case "Pid_1072":
                setPid_1072(pidVal);
                break;
            case "Pid_1073":
                setPid_1073(pidVal);
                break;
            case "Pid_1074":
                setPid_1074(pidVal);
                break;
            case "Pid_1075":
                setPid_1075(pidVal);
                break;
            case "Pid_1076":
                setPid_1076(pidVal);
                break;
            case "Pid_1077":
                setPid_1077(pidVal);
                break;
            case "Pid_1078":
                setPid_1078(pidVal);
                break;
            case "Pid_1079":
                setPid_1079(pidVal);
                break;
            case "Pid_1080":
                setPid_1080(pidVal);
                break;
            case "Pid_1081":
                setPid_1081(pidVal);
                break;
            case "Pid_1082":
                setPid_1082(pidVal);
                break;
            case "Pid_1083":
                setPid_1083(pidVal);
                break;
            case "Pid_1084":
                setPid_1084(pidVal);
                break;
            case "Pid_1085":
                setPid_1085(pidVal);
                break;
            case "Pid_1086":
                setPid_1086(pidVal);
                break;
            case "Pid_1087":
                setPid_1087(pidVal);
                break;
            case "Pid_1088":
                setPid_1088(pidVal);
                break;
            case "Pid_1089":
                setPid_1089(pidVal);
                break;
            case "Pid_1090":
                setPid_1090(pidVal);
                break;
            case "Pid_1091":
                setPid_1091(pidVal);
                break;
            case "Pid_1092":
                setPid_1092(pidVal);
                break;
            case "Pid_1093":
                setPid_1093(pidVal);
                break;
            case "Pid_1094":
                setPid_1094(pidVal);
                break;
            case "Pid_1095":
                setPid_1095(pidVal);
                break;
            case "Pid_1096":
                setPid_1096(pidVal);
                break;
            case "Pid_1097":
                setPid_1097(pidVal);
                break;
            case "Pid_1098":
                setPid_1098(pidVal);
                break;
            case "Pid_1099":
                setPid_1099(pidVal);
                break;
            case "Pid_1100":
                setPid_1100(pidVal);
                break;
            case "Pid_1101":
                setPid_1101(pidVal);
                break;
            case "Pid_1102":
                setPid_1102(pidVal);
                break;
            case "Pid_1103":
                setPid_1103(pidVal);
                break;
            case "Pid_1104":
                setPid_1104(pidVal);
                break;
            case "Pid_1105":
                setPid_1105(pidVal);
                break;
            case "Pid_1106":
                setPid_1106(pidVal);
                break;
            case "Pid_1107":
                setPid_1107(pidVal);
                break;
            case "Pid_1108":
                setPid_1108(pidVal);
                break;
            case "Pid_1109":
                setPid_1109(pidVal);
                break;
            case "Pid_1110":
                setPid_1110(pidVal);
                break;
            case "Pid_1111":
                setPid_1111(pidVal);
                break;
            case "Pid_1112":
                setPid_1112(pidVal);
                break;
            case "Pid_1113":
                setPid_1113(pidVal);
                break;
            case "Pid_1114":
                setPid_1114(pidVal);
                break;
            case "Pid_1115":
                setPid_1115(pidVal);
                break;
            case "Pid_1116":
                setPid_1116(pidVal);
                break;
            case "Pid_1117":
                setPid_1117(pidVal);
                break;
            case "Pid_1118":
                setPid_1118(pidVal);
                break;
            case "Pid_1119":
                setPid_1119(pidVal);
                break;
            case "Pid_1120":
                setPid_1120(pidVal);
                break;
            case "Pid_1121":
                setPid_1121(pidVal);
                break;
            case "Pid_1122":
                setPid_1122(pidVal);
                break;
            case "Pid_1123":
                setPid_1123(pidVal);
                break;
            case "Pid_1124":
                setPid_1124(pidVal);
                break;
            case "Pid_1125":
                setPid_1125(pidVal);
                break;
            case "Pid_1126":
                setPid_1126(pidVal);
                break;
            case "Pid_1127":
                setPid_1127(pidVal);
                break;
            case "Pid_1128":
                setPid_1128(pidVal);
                break;
            case "Pid_1129":
                setPid_1129(pidVal);
                break;
            case "Pid_1130":
                setPid_1130(pidVal);
                break;
            case "Pid_1131":
                setPid_1131(pidVal);
                break;
            case "Pid_1132":
                setPid_1132(pidVal);
                break;
            case "Pid_1133":
                setPid_1133(pidVal);
                break;
            case "Pid_1134":
                setPid_1134(pidVal);
                break;
            case "Pid_1135":
                setPid_1135(pidVal);
                break;
            case "Pid_1136":
                setPid_1136(pidVal);
                break;
            // The EGR and VNT command cases follow the Pid_ numbering, not the valve labels, so
            // the switch carries the same ordering as the fields.
            case "Pid_1137":
                setPid_1137(pidVal);
                break;
            case "Pid_1138":
                setPid_1138(pidVal);
                break;
            case "Pid_1139":
                setPid_1139(pidVal);
                break;
            case "Pid_1140":
                setPid_1140(pidVal);
                break;
            case "Pid_1141":
                setPid_1141(pidVal);
                break;
            case "Pid_1142":
                setPid_1142(pidVal);
                break;
            case "Pid_1143":
                setPid_1143(pidVal);
                break;
            case "Pid_1144":
                setPid_1144(pidVal);
                break;
            case "Pid_1145":
                setPid_1145(pidVal);
                break;
            case "Pid_1146":
                setPid_1146(pidVal);
                break;
            case "Pid_1147":
                setPid_1147(pidVal);
                break;
            // Cases for the second numbering range. The gap between Pid_1147 and Pid_4096 has no
            // cases, so a name such as Pid_2000 falls to default.
            case "Pid_4096":
                setPid_4096(pidVal);
                break;
            case "Pid_4097":
                setPid_4097(pidVal);
                break;
            case "Pid_4098":
                setPid_4098(pidVal);
                break;
            case "Pid_4099":
                setPid_4099(pidVal);
                break;
            case "Pid_4100":
                setPid_4100(pidVal);
                break;
            case "Pid_4101":
                setPid_4101(pidVal);
                break;
            case "Pid_4102":
                setPid_4102(pidVal);
                break;
            case "Pid_4103":
                setPid_4103(pidVal);
                break;
            case "Pid_4104":
                setPid_4104(pidVal);
                break;
            case "Pid_4105":
                setPid_4105(pidVal);
                break;
            case "Pid_4106":
                setPid_4106(pidVal);
                break;
            case "Pid_4107":
                setPid_4107(pidVal);
                break;
            case "Pid_4108":
                setPid_4108(pidVal);
                break;
            case "Pid_4109":
                setPid_4109(pidVal);
                break;
            case "Pid_4110":
                setPid_4110(pidVal);
                break;
            case "Pid_4111":
                setPid_4111(pidVal);
                break;
            case "Pid_4112":
                setPid_4112(pidVal);
                break;
            // Unknown names end here with no change and no error. This includes the non-reading
            // fields Id, Tour_id, Vehicle_id and the three times, which set never writes.
            default:
                break;
        }
    }

    /**
     * Replaces the value that auto-increment assignment would otherwise supply. dynamicSetValue
     * with the name Id also reaches this setter, because the field is an int and the parameter
     * type matches.
     */
    public void setId(int id) {
        this.Id = id;
    }

    /**
     * Accepts null, which clears the reading. set cannot do this because its value parameter is a
     * primitive double, but this setter, setdata and dynamicSetValue can.
     */
    public void setPid_1025(Double pid_1025) {
        Pid_1025 = pid_1025;
    }

    public void setPid_1026(Double pid_1026) {
        Pid_1026 = pid_1026;
    }

    public void setPid_1027(Double pid_1027) {
        Pid_1027 = pid_1027;
    }

    public void setPid_1028(Double pid_1028) {
        Pid_1028 = pid_1028;
    }

    public void setPid_1029(Double pid_1029) {
        Pid_1029 = pid_1029;
    }

    public void setPid_1030(Double pid_1030) {
        Pid_1030 = pid_1030;
    }

    public void setPid_1031(Double pid_1031) {
        Pid_1031 = pid_1031;
    }

    public void setPid_1032(Double pid_1032) {
        Pid_1032 = pid_1032;
    }

    public void setPid_1033(Double pid_1033) {
        Pid_1033 = pid_1033;
    }

    /**
     * Setters for the invalid-labelled columns are ordinary writers. set and setdata still call
     * them, so they fill up whenever their source does.
     */
    public void setPid_1034(Double pid_1034) {
        Pid_1034 = pid_1034;
    }

    public void setPid_1035(Double pid_1035) {
        Pid_1035 = pid_1035;
    }

    public void setPid_1036(Double pid_1036) {
        Pid_1036 = pid_1036;
    }

    public void setPid_1037(Double pid_1037) {
        Pid_1037 = pid_1037;
    }

    public void setPid_1038(Double pid_1038) {
        Pid_1038 = pid_1038;
    }

    public void setPid_1039(Double pid_1039) {
        Pid_1039 = pid_1039;
    }

    public void setPid_1040(Double pid_1040) {
        Pid_1040 = pid_1040;
    }

    public void setPid_1041(Double pid_1041) {
        Pid_1041 = pid_1041;
    }

    public void setPid_1042(Double pid_1042) {
        Pid_1042 = pid_1042;
    }

    public void setPid_1043(Double pid_1043) {
        Pid_1043 = pid_1043;
    }

    public void setPid_1044(Double pid_1044) {
        Pid_1044 = pid_1044;
    }

    public void setPid_1045(Double pid_1045) {
        Pid_1045 = pid_1045;
    }

    public void setPid_1046(Double pid_1046) {
        Pid_1046 = pid_1046;
    }

    public void setPid_1047(Double pid_1047) {
        Pid_1047 = pid_1047;
    }

    public void setPid_1048(Double pid_1048) {
        Pid_1048 = pid_1048;
    }

    /**
     * Takes a boxed Double, so the switch in set relies on autoboxing of its double argument to
     * call it, while setdata passes the source's Double straight through, null included.
     */
    public void setPid_1049(Double pid_1049) {
        Pid_1049 = pid_1049;
    }

    public void setPid_1050(Double pid_1050) {
        Pid_1050 = pid_1050;
    }

    public void setPid_1051(Double pid_1051) {
        Pid_1051 = pid_1051;
    }

    public void setPid_1052(Double pid_1052) {
        Pid_1052 = pid_1052;
    }

    public void setPid_1053(Double pid_1053) {
        Pid_1053 = pid_1053;
    }

    public void setPid_1054(Double pid_1054) {
        Pid_1054 = pid_1054;
    }

    public void setPid_1055(Double pid_1055) {
        Pid_1055 = pid_1055;
    }

    public void setPid_1056(Double pid_1056) {
        Pid_1056 = pid_1056;
    }

    public void setPid_1057(Double pid_1057) {
        Pid_1057 = pid_1057;
    }

    public void setPid_1058(Double pid_1058) {
        Pid_1058 = pid_1058;
    }

    public void setPid_1059(Double pid_1059) {
        Pid_1059 = pid_1059;
    }

    public void setPid_1060(Double pid_1060) {
        Pid_1060 = pid_1060;
    }

    public void setPid_1061(Double pid_1061) {
        Pid_1061 = pid_1061;
    }

    public void setPid_1062(Double pid_1062) {
        Pid_1062 = pid_1062;
    }

    public void setPid_1063(Double pid_1063) {
        Pid_1063 = pid_1063;
    }

    public void setPid_1064(Double pid_1064) {
        Pid_1064 = pid_1064;
    }

    public void setPid_1065(Double pid_1065) {
        Pid_1065 = pid_1065;
    }

    public void setPid_1066(Double pid_1066) {
        Pid_1066 = pid_1066;
    }

    public void setPid_1067(Double pid_1067) {
        Pid_1067 = pid_1067;
    }

    public void setPid_1068(Double pid_1068) {
        Pid_1068 = pid_1068;
    }

    public void setPid_1069(Double pid_1069) {
        Pid_1069 = pid_1069;
    }

    public void setPid_1070(Double pid_1070) {
        Pid_1070 = pid_1070;
    }

    public void setPid_1071(Double pid_1071) {
        Pid_1071 = pid_1071;
    }

    public void setPid_1072(Double pid_1072) {
        Pid_1072 = pid_1072;
    }

    public void setPid_1073(Double pid_1073) {
        Pid_1073 = pid_1073;
    }

    public void setPid_1074(Double pid_1074) {
        Pid_1074 = pid_1074;
    }

    public void setPid_1075(Double pid_1075) {
        Pid_1075 = pid_1075;
    }

    public void setPid_1076(Double pid_1076) {
        Pid_1076 = pid_1076;
    }

    public void setPid_1077(Double pid_1077) {
        Pid_1077 = pid_1077;
    }

    public void setPid_1078(Double pid_1078) {
        Pid_1078 = pid_1078;
    }

    public void setPid_1079(Double pid_1079) {
        Pid_1079 = pid_1079;
    }

    public void setPid_1080(Double pid_1080) {
        Pid_1080 = pid_1080;
    }

    public void setPid_1081(Double pid_1081) {
        Pid_1081 = pid_1081;
    }

    public void setPid_1082(Double pid_1082) {
        Pid_1082 = pid_1082;
    }

    public void setPid_1083(Double pid_1083) {
        Pid_1083 = pid_1083;
    }

    public void setPid_1084(Double pid_1084) {
        Pid_1084 = pid_1084;
    }

    public void setPid_1085(Double pid_1085) {
        Pid_1085 = pid_1085;
    }

    public void setPid_1086(Double pid_1086) {
        Pid_1086 = pid_1086;
    }

    public void setPid_1087(Double pid_1087) {
        Pid_1087 = pid_1087;
    }

    public void setPid_1088(Double pid_1088) {
        Pid_1088 = pid_1088;
    }

    public void setPid_1089(Double pid_1089) {
        Pid_1089 = pid_1089;
    }

    public void setPid_1090(Double pid_1090) {
        Pid_1090 = pid_1090;
    }

    public void setPid_1091(Double pid_1091) {
        Pid_1091 = pid_1091;
    }

    public void setPid_1092(Double pid_1092) {
        Pid_1092 = pid_1092;
    }

    public void setPid_1093(Double pid_1093) {
        Pid_1093 = pid_1093;
    }

    public void setPid_1094(Double pid_1094) {
        Pid_1094 = pid_1094;
    }

    public void setPid_1095(Double pid_1095) {
        Pid_1095 = pid_1095;
    }

    public void setPid_1096(Double pid_1096) {
        Pid_1096 = pid_1096;
    }

    public void setPid_1097(Double pid_1097) {
        Pid_1097 = pid_1097;
    }

    public void setPid_1098(Double pid_1098) {
        Pid_1098 = pid_1098;
    }

    public void setPid_1099(Double pid_1099) {
        Pid_1099 = pid_1099;
    }

    public void setPid_1100(Double pid_1100) {
        Pid_1100 = pid_1100;
    }

    public void setPid_1101(Double pid_1101) {
        Pid_1101 = pid_1101;
    }

    public void setPid_1102(Double pid_1102) {
        Pid_1102 = pid_1102;
    }

    public void setPid_1103(Double pid_1103) {
        Pid_1103 = pid_1103;
    }

    public void setPid_1104(Double pid_1104) {
        Pid_1104 = pid_1104;
    }

    public void setPid_1105(Double pid_1105) {
        Pid_1105 = pid_1105;
    }

    public void setPid_1106(Double pid_1106) {
        Pid_1106 = pid_1106;
    }

    public void setPid_1107(Double pid_1107) {
        Pid_1107 = pid_1107;
    }

    public void setPid_1108(Double pid_1108) {
        Pid_1108 = pid_1108;
    }

    public void setPid_1109(Double pid_1109) {
        Pid_1109 = pid_1109;
    }

    public void setPid_1110(Double pid_1110) {
        Pid_1110 = pid_1110;
    }

    public void setPid_1111(Double pid_1111) {
        Pid_1111 = pid_1111;
    }

    public void setPid_1112(Double pid_1112) {
        Pid_1112 = pid_1112;
    }

    public void setPid_1113(Double pid_1113) {
        Pid_1113 = pid_1113;
    }

    public void setPid_1114(Double pid_1114) {
        Pid_1114 = pid_1114;
    }

    public void setPid_1115(Double pid_1115) {
        Pid_1115 = pid_1115;
    }

    public void setPid_1116(Double pid_1116) {
        Pid_1116 = pid_1116;
    }

    public void setPid_1117(Double pid_1117) {
        Pid_1117 = pid_1117;
    }

    public void setPid_1118(Double pid_1118) {
        Pid_1118 = pid_1118;
    }

    public void setPid_1119(Double pid_1119) {
        Pid_1119 = pid_1119;
    }

    public void setPid_1120(Double pid_1120) {
        Pid_1120 = pid_1120;
    }

    public void setPid_1121(Double pid_1121) {
        Pid_1121 = pid_1121;
    }

    public void setPid_1122(Double pid_1122) {
        Pid_1122 = pid_1122;
    }

    public void setPid_1123(Double pid_1123) {
        Pid_1123 = pid_1123;
    }

    public void setPid_1124(Double pid_1124) {
        Pid_1124 = pid_1124;
    }

    public void setPid_1125(Double pid_1125) {
        Pid_1125 = pid_1125;
    }

    public void setPid_1126(Double pid_1126) {
        Pid_1126 = pid_1126;
    }

    public void setPid_1127(Double pid_1127) {
        Pid_1127 = pid_1127;
    }

    public void setPid_1128(Double pid_1128) {
        Pid_1128 = pid_1128;
    }

    public void setPid_1129(Double pid_1129) {
        Pid_1129 = pid_1129;
    }

    public void setPid_1130(Double pid_1130) {
        Pid_1130 = pid_1130;
    }

    public void setPid_1131(Double pid_1131) {
        Pid_1131 = pid_1131;
    }

    public void setPid_1132(Double pid_1132) {
        Pid_1132 = pid_1132;
    }

    public void setPid_1133(Double pid_1133) {
        Pid_1133 = pid_1133;
    }

    public void setPid_1134(Double pid_1134) {
        Pid_1134 = pid_1134;
    }

    public void setPid_1135(Double pid_1135) {
        Pid_1135 = pid_1135;
    }

    public void setPid_1136(Double pid_1136) {
        Pid_1136 = pid_1136;
    }

    public void setPid_1137(Double pid_1137) {
        Pid_1137 = pid_1137;
    }

    public void setPid_1138(Double pid_1138) {
        Pid_1138 = pid_1138;
    }

    public void setPid_1139(Double pid_1139) {
        Pid_1139 = pid_1139;
    }

    public void setPid_1140(Double pid_1140) {
        Pid_1140 = pid_1140;
    }

    public void setPid_1141(Double pid_1141) {
        Pid_1141 = pid_1141;
    }

    public void setPid_1142(Double pid_1142) {
        Pid_1142 = pid_1142;
    }

    public void setPid_1143(Double pid_1143) {
        Pid_1143 = pid_1143;
    }

    public void setPid_1144(Double pid_1144) {
        Pid_1144 = pid_1144;
    }

    public void setPid_1145(Double pid_1145) {
        Pid_1145 = pid_1145;
    }

    public void setPid_1146(Double pid_1146) {
        Pid_1146 = pid_1146;
    }

    public void setPid_1147(Double pid_1147) {
        Pid_1147 = pid_1147;
    }

    /**
     * Setters for the second numbering range. dynamicSetValue reads its parameter type from the
     * matching field, so changing a field's type without changing its setter makes that reflective
     * lookup fail.
     */
    public void setPid_4096(Double pid_4096) {
        Pid_4096 = pid_4096;
    }

    public void setPid_4097(Double pid_4097) {
        Pid_4097 = pid_4097;
    }

    public void setPid_4098(Double pid_4098) {
        Pid_4098 = pid_4098;
    }

    public void setPid_4099(Double pid_4099) {
        Pid_4099 = pid_4099;
    }

    public void setPid_4100(Double pid_4100) {
        Pid_4100 = pid_4100;
    }

    public void setPid_4101(Double pid_4101) {
        Pid_4101 = pid_4101;
    }

    public void setPid_4102(Double pid_4102) {
        Pid_4102 = pid_4102;
    }

    public void setPid_4103(Double pid_4103) {
        Pid_4103 = pid_4103;
    }

    public void setPid_4104(Double pid_4104) {
        Pid_4104 = pid_4104;
    }

    public void setPid_4105(Double pid_4105) {
        Pid_4105 = pid_4105;
    }

    public void setPid_4106(Double pid_4106) {
        Pid_4106 = pid_4106;
    }

    public void setPid_4107(Double pid_4107) {
        Pid_4107 = pid_4107;
    }

    public void setPid_4108(Double pid_4108) {
        Pid_4108 = pid_4108;
    }

    public void setPid_4109(Double pid_4109) {
        Pid_4109 = pid_4109;
    }

    public void setPid_4110(Double pid_4110) {
        Pid_4110 = pid_4110;
    }

    public void setPid_4111(Double pid_4111) {
        Pid_4111 = pid_4111;
    }

    public void setPid_4112(Double pid_4112) {
        Pid_4112 = pid_4112;
    }

    /**
     * The time setters take primitive long. dynamicSetValue needs a Long, or an integer type that
     * widens to long, for them; a null argument fails there.
     */
    public void setSample_date_time(long sample_date_time) {
        Sample_date_time = sample_date_time;
    }

    /**
     * Uses this. because the parameter has the same lower-case name as the field. Without it, the
     * assignment would write the parameter to itself, and the field would stay 0.
     */
    public void setTour_begin_time(long tour_begin_time) {
        this.tour_begin_time = tour_begin_time;
    }

    /**
     * Same shadowing reason as setTour_begin_time: the parameter name equals the field name, so
     * this. selects the field.
     */
    public void setTour_end_time(long tour_end_time) {
        this.tour_end_time = tour_end_time;
    }

    /**
     * The only typed writer of the trip identifier. set and setdata leave it alone, so it must be
     * called separately when a row is built from readings.
     */
    public void setTour_id(String tour_id) {
        Tour_id = tour_id;
    }

    /**
     * The only typed writer of the vehicle identifier. It accepts null, which returns the field to
     * its unset state.
     */
    public void setVehicle_id(String vehicle_id) {
        Vehicle_id = vehicle_id;
    }

    /**
     * Copies every Pid_ reading from analyticalSampleDto into this instance through the getters
     * and setters, nulls included, so a reading missing in the source clears the same reading
     * here. Id, Tour_id, Vehicle_id and the three times are not copied, so the receiver keeps its
     * own key and trip tags. A null argument throws NullPointerException at the first getter,
     * before any field changes.
     */
    public void setdata(AnalyticalDrSampleModel analyticalSampleDto) {
        // The receiver ends up holding the same Double objects as the source. Double is immutable,
        // so a later change to the source replaces its own field and never alters the values
        // already copied here.
        setPid_1025(analyticalSampleDto.getPid_1025());
        setPid_1026(analyticalSampleDto.getPid_1026());
        setPid_1027(analyticalSampleDto.getPid_1027());
        setPid_1028(analyticalSampleDto.getPid_1028());
        setPid_1029(analyticalSampleDto.getPid_1029());
        setPid_1030(analyticalSampleDto.getPid_1030());
        setPid_1031(analyticalSampleDto.getPid_1031());
        setPid_1032(analyticalSampleDto.getPid_1032());
        setPid_1033(analyticalSampleDto.getPid_1033());
        // Invalid-labelled columns are copied too, so whatever the source holds there carries over
        // unchanged.
        setPid_1034(analyticalSampleDto.getPid_1034());
        setPid_1035(analyticalSampleDto.getPid_1035());
        setPid_1036(analyticalSampleDto.getPid_1036());
        setPid_1037(analyticalSampleDto.getPid_1037());
        setPid_1038(analyticalSampleDto.getPid_1038());
        setPid_1039(analyticalSampleDto.getPid_1039());
        setPid_1040(analyticalSampleDto.getPid_1040());
        setPid_1041(analyticalSampleDto.getPid_1041());
        setPid_1042(analyticalSampleDto.getPid_1042());
        setPid_1043(analyticalSampleDto.getPid_1043());
        setPid_1044(analyticalSampleDto.getPid_1044());
        setPid_1045(analyticalSampleDto.getPid_1045());
        setPid_1046(analyticalSampleDto.getPid_1046());
        setPid_1047(analyticalSampleDto.getPid_1047());
        setPid_1048(analyticalSampleDto.getPid_1048());
        setPid_1049(analyticalSampleDto.getPid_1049());
        setPid_1050(analyticalSampleDto.getPid_1050());
        setPid_1051(analyticalSampleDto.getPid_1051());
        setPid_1052(analyticalSampleDto.getPid_1052());
        setPid_1053(analyticalSampleDto.getPid_1053());
        setPid_1054(analyticalSampleDto.getPid_1054());
        setPid_1055(analyticalSampleDto.getPid_1055());
        setPid_1056(analyticalSampleDto.getPid_1056());
        setPid_1057(analyticalSampleDto.getPid_1057());
        setPid_1058(analyticalSampleDto.getPid_1058());
        setPid_1059(analyticalSampleDto.getPid_1059());
        setPid_1060(analyticalSampleDto.getPid_1060());
        setPid_1061(analyticalSampleDto.getPid_1061());
        setPid_1062(analyticalSampleDto.getPid_1062());
        setPid_1063(analyticalSampleDto.getPid_1063());
        setPid_1064(analyticalSampleDto.getPid_1064());
        setPid_1065(analyticalSampleDto.getPid_1065());
        setPid_1066(analyticalSampleDto.getPid_1066());
        setPid_1067(analyticalSampleDto.getPid_1067());
        setPid_1068(analyticalSampleDto.getPid_1068());
        setPid_1069(analyticalSampleDto.getPid_1069());
        setPid_1070(analyticalSampleDto.getPid_1070());
        setPid_1071(analyticalSampleDto.getPid_1071());
        setPid_1072(analyticalSampleDto.getPid_1072());
        setPid_1073(analyticalSampleDto.getPid_1073());
        setPid_1074(analyticalSampleDto.getPid_1074());
        setPid_1075(analyticalSampleDto.getPid_1075());
        setPid_1076(analyticalSampleDto.getPid_1076());
        setPid_1077(analyticalSampleDto.getPid_1077());
        setPid_1078(analyticalSampleDto.getPid_1078());
        setPid_1079(analyticalSampleDto.getPid_1079());
        setPid_1080(analyticalSampleDto.getPid_1080());
        setPid_1081(analyticalSampleDto.getPid_1081());
        setPid_1082(analyticalSampleDto.getPid_1082());
        setPid_1083(analyticalSampleDto.getPid_1083());
        setPid_1084(analyticalSampleDto.getPid_1084());
        setPid_1085(analyticalSampleDto.getPid_1085());
        setPid_1086(analyticalSampleDto.getPid_1086());
        setPid_1087(analyticalSampleDto.getPid_1087());
        setPid_1088(analyticalSampleDto.getPid_1088());
        setPid_1089(analyticalSampleDto.getPid_1089());
        setPid_1090(analyticalSampleDto.getPid_1090());
        setPid_1091(analyticalSampleDto.getPid_1091());
        setPid_1092(analyticalSampleDto.getPid_1092());
        setPid_1093(analyticalSampleDto.getPid_1093());
        setPid_1094(analyticalSampleDto.getPid_1094());
        setPid_1095(analyticalSampleDto.getPid_1095());
        setPid_1096(analyticalSampleDto.getPid_1096());
        setPid_1097(analyticalSampleDto.getPid_1097());
        setPid_1098(analyticalSampleDto.getPid_1098());
        setPid_1099(analyticalSampleDto.getPid_1099());
        setPid_1100(analyticalSampleDto.getPid_1100());
        setPid_1101(analyticalSampleDto.getPid_1101());
        setPid_1102(analyticalSampleDto.getPid_1102());
        setPid_1103(analyticalSampleDto.getPid_1103());
        setPid_1104(analyticalSampleDto.getPid_1104());
        setPid_1105(analyticalSampleDto.getPid_1105());
        setPid_1106(analyticalSampleDto.getPid_1106());
        setPid_1107(analyticalSampleDto.getPid_1107());
        setPid_1108(analyticalSampleDto.getPid_1108());
        setPid_1109(analyticalSampleDto.getPid_1109());
        setPid_1110(analyticalSampleDto.getPid_1110());
        setPid_1111(analyticalSampleDto.getPid_1111());
        setPid_1112(analyticalSampleDto.getPid_1112());
        setPid_1113(analyticalSampleDto.getPid_1113());
        setPid_1114(analyticalSampleDto.getPid_1114());
        setPid_1115(analyticalSampleDto.getPid_1115());
        setPid_1116(analyticalSampleDto.getPid_1116());
        setPid_1117(analyticalSampleDto.getPid_1117());
        setPid_1118(analyticalSampleDto.getPid_1118());
        setPid_1119(analyticalSampleDto.getPid_1119());
        setPid_1120(analyticalSampleDto.getPid_1120());
        setPid_1121(analyticalSampleDto.getPid_1121());
        setPid_1122(analyticalSampleDto.getPid_1122());
        setPid_1123(analyticalSampleDto.getPid_1123());
        setPid_1124(analyticalSampleDto.getPid_1124());
        setPid_1125(analyticalSampleDto.getPid_1125());
        setPid_1126(analyticalSampleDto.getPid_1126());
        setPid_1127(analyticalSampleDto.getPid_1127());
        setPid_1128(analyticalSampleDto.getPid_1128());
        setPid_1129(analyticalSampleDto.getPid_1129());
        setPid_1130(analyticalSampleDto.getPid_1130());
        setPid_1131(analyticalSampleDto.getPid_1131());
        setPid_1132(analyticalSampleDto.getPid_1132());
        setPid_1133(analyticalSampleDto.getPid_1133());
        setPid_1134(analyticalSampleDto.getPid_1134());
        setPid_1135(analyticalSampleDto.getPid_1135());
        setPid_1136(analyticalSampleDto.getPid_1136());
        setPid_1137(analyticalSampleDto.getPid_1137());
        setPid_1138(analyticalSampleDto.getPid_1138());
        setPid_1139(analyticalSampleDto.getPid_1139());
        setPid_1140(analyticalSampleDto.getPid_1140());
        setPid_1141(analyticalSampleDto.getPid_1141());
        setPid_1142(analyticalSampleDto.getPid_1142());
        setPid_1143(analyticalSampleDto.getPid_1143());
        setPid_1144(analyticalSampleDto.getPid_1144());
        setPid_1145(analyticalSampleDto.getPid_1145());
        setPid_1146(analyticalSampleDto.getPid_1146());
        setPid_1147(analyticalSampleDto.getPid_1147());
        // Second numbering range. The order of these calls does not matter, because each touches
        // only its own field. A column left out of this list would keep the receiver's old value
        // instead of taking the source's.
        setPid_4096(analyticalSampleDto.getPid_4096());
        setPid_4097(analyticalSampleDto.getPid_4097());
        setPid_4098(analyticalSampleDto.getPid_4098());
        setPid_4099(analyticalSampleDto.getPid_4099());
        setPid_4100(analyticalSampleDto.getPid_4100());
        setPid_4101(analyticalSampleDto.getPid_4101());
        setPid_4102(analyticalSampleDto.getPid_4102());
        setPid_4103(analyticalSampleDto.getPid_4103());
        setPid_4104(analyticalSampleDto.getPid_4104());
        setPid_4105(analyticalSampleDto.getPid_4105());
        setPid_4106(analyticalSampleDto.getPid_4106());
        setPid_4107(analyticalSampleDto.getPid_4107());
        setPid_4108(analyticalSampleDto.getPid_4108());
        setPid_4109(analyticalSampleDto.getPid_4109());
        setPid_4110(analyticalSampleDto.getPid_4110());
        setPid_4111(analyticalSampleDto.getPid_4111());
        // Last copied column. Passing this object as its own source leaves every field unchanged,
        // since each value is written back to the field it came from.
        setPid_4112(analyticalSampleDto.getPid_4112());
    }
}
