/*
 * Maps diagnostic PID codes to sample filter conditions and display metadata, and reduces OBD
 * sample lists to summary statistics. BuildFaitur and BuildOpenData are lookup tables keyed by PID
 * code. getSampleByPid reads one PID column from a sample by its "Pid_<code>" key, and
 * getStatisticsModel uses it to compute extremes, mean, spread and position-based quartiles. The
 * two noise methods keep noise samples inside an engine-speed or vehicle-speed band, compute
 * statistics through statisticsUtil, and append each non-empty result to the noise recording
 * object held by MgrObd. groupByAsmple turns flat sample lists into one model per timestamp, and
 * the suspend wrappers run their work on Dispatchers.Default.
 */
package com.telsano.vehiclemgrui

import android.content.Context
import android.content.res.Resources
import com.telsano.vehiclemgrui.MgrObd.MgrObd
import com.telsano.vehiclemgrui.MgrObd.SampleList
import com.telsano.vehiclemgrui.ui_activity.diag.OpenData
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import com.syrozo.obd_logic_frame.mgr_noise.AnalyticalNoiseModel
import com.syrozo.obd_logic_frame.mgr_noise.ItemNoiseModel
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own. All behaviour lives in its companion object and in the nested
 * statisticsUtil object, so callers never need an instance.
 */
class kotlinUtil
{
// Kotlin callers reach these members as kotlinUtil.name. The members marked @JvmStatic are also
// static methods for Java callers, while the others have to go through kotlinUtil.Companion from
// Java.
companion object {
    /**
*返回一个类中的属性集合
     */
    private fun getFiledName(o: Any): Array<String?>
    {
        // Reflection returns only the fields declared on the runtime class, not inherited ones,
        // and the JVM promises no particular order, so the order of the result should not be
        // relied on.
        val fields = o.javaClass.declaredFields
        // The array is sized to the field count up front and the loop fills every slot, so no null
        // remains despite the nullable element type.
        val fieldNames = arrayOfNulls<String>(fields.size)
        for (i in fields.indices) {
            fieldNames[i] = fields[i].name
        }
        return fieldNames
    }

    //构建OLMgrDRAnalytical.FilterCondition
    fun BuildFaitur(openData: OpenData): OLMgrDRAnalytical.FilterCondition {
        // Starts from a default condition, so a code not listed below returns a FilterCondition
        // with none of the fields below set.
        var myFilterCondition = OLMgrDRAnalytical.FilterCondition()
        // Every branch builds a fresh condition and sets sel_pid. Each filter is set as a pair: an
        // *_all flag cleared to false plus its bounds or idle flag. For example, 1043 gets an rpm
        // band of 1..900.
        when (openData.pid_id) {
            1043 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1043
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1051 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1051
                myFilterCondition.condition_speed_all = false
                // condition_speed_Idie is switched on together with clearing condition_speed_all.
                // The same pairing appears in every case here that restricts speed.
                myFilterCondition.condition_speed_Idie = true
                // Only the throttle *_all flag and explicit bounds 0..5 are set here. In 1053 and
                // 1039 the flag is cleared with no bounds, so FilterCondition's own default bounds
                // apply there.
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_Throttle_begin = 0
                myFilterCondition.condition_Throttle_end = 5
                // The 80..360 water-temperature band is shared by cases 1051, 1058, 1060 and 1055.
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1053 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1053 //点火提前角
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1058 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1058
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1060 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1060
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1135 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1135
                myFilterCondition.condition_rpm_all = false
                // 1135 is the only case that uses a raised rpm band, 2000..3000, instead of
                // 1..900.
                myFilterCondition.condition_rpm_begin = 2000
                myFilterCondition.condition_rpm_end = 3000
            }
            // 10561 is a selector rather than a PID. It selects PID 1056 with the idle-speed flag
            // and an rpm band of 1..900, while the plain 1056 case below selects the same PID with
            // no filters at all.
            10561 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1056
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1055 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1055 //空气流量
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1056 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1056 //节气门开度
            }
            1039 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1039
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1040 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1040 // 冷却液温度
            }
            1041 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1041
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
        }
        // Every path returns a new instance that is not shared with other callers.
        return myFilterCondition
    }
    //构建OpenData
    fun BuildOpenData(pid_id: Int, ctx: Context): OpenData {
        // Codes that are not listed fall through and return this default OpenData, so callers get
        // an object with unset fields rather than null.
        var openData: OpenData = OpenData()
        // Each case fills the same ten fields. Name, description and condition label come from
        // string resources through ctx, while the unit and condition_min/condition_max are
        // literals giving the expected range; for example, 1051 expects 750..850 rpm.
        when (pid_id) {
            1039 -> {
                openData = OpenData()
                openData.pid_id = 1039
                openData.pid_name = ctx.resources.getString(R.string.jsfhz)
                openData.pid_unit = "%"
                openData.pid_dec = ctx.resources.getString(R.string.jsfhz_dec)
                openData.condition_name = ctx.resources.getString(R.string.idling_condition_string)
                openData.condition_min = 10.0
                openData.condition_max = 40.0
                openData.abnormal_data_dec = ctx.resources.getString(R.string.jsfhz_normal)
                // This Normal_data_dec is a literal range string that mirrors
                // condition_min/condition_max, so the text and the two numbers have to be edited
                // together.
                openData.Normal_data_dec = "10% ~ 40%"
            }
            1043 -> {
                openData = OpenData()
                openData.pid_id = 1043
                openData.pid_name = ctx.resources.getString(R.string.csryxz)
                openData.pid_unit = "%"
                openData.pid_dec = ctx.resources.getString(R.string.csryxz_dec)
                openData.condition_name = ctx.resources.getString(R.string.idling_condition_string)
                openData.condition_min = -23.0
                openData.condition_max = 16.0
                // An empty string is stored as the abnormal description for this code instead of a
                // resource string.
                openData.abnormal_data_dec = ""
                openData.Normal_data_dec = ctx.resources.getString(R.string.csryxz_normal)
            }
            1041 -> {
                openData = OpenData()
                openData.pid_id = 1041
                openData.pid_name = ctx.resources.getString(R.string.dsryxz)
                openData.pid_unit = "%"
                openData.pid_dec = ctx.resources.getString(R.string.dsryxz_dec)
                openData.condition_name = ctx.resources.getString(R.string.idling_condition_string)
                openData.condition_min = -10.0
                openData.condition_max = 10.0
                openData.abnormal_data_dec = ctx.resources.getString(R.string.dsryxz_error)
                val resources: Resources? = ctx.resources
                openData.Normal_data_dec = resources?.getString(R.string.dsryxz_normal)
            }
            1056 -> {
                openData = OpenData()
                openData.pid_id = 1056
                openData.pid_name = ctx.resources.getString(R.string.jqmkd)
                openData.pid_unit = "°"
                openData.pid_dec = ""
                openData.condition_name = ctx.resources.getString(R.string.SpeedRange_all)
                openData.condition_min = 0.0
                openData.condition_max = 90.0
                openData.abnormal_data_dec = ctx.resources.getString(R.string.jqmkd_error)
                openData.Normal_data_dec = ctx.resources.getString(R.string.jqmkd_normal)
            }
            1040 -> {
                openData = OpenData()
                openData.pid_id = 1040
                openData.pid_name = ctx.resources.getString(R.string.lqywd)
                openData.pid_unit = "℃"
                openData.pid_dec = ""
                openData.condition_name = ctx.resources.getString(R.string.SpeedRange_all)
                openData.condition_min = 80.0
                openData.condition_max = 105.0
                openData.abnormal_data_dec = ctx.resources.getString(R.string.lqywd_error)
                openData.Normal_data_dec = ctx.resources.getString(R.string.lqywd_normal)
            }
            1055 -> {
                openData = OpenData()
                openData.pid_id = 1055 //空气流量
                openData.pid_name = ctx.resources.getString(R.string.kqll)
                openData.pid_unit = "g/s"
                openData.pid_dec = ctx.resources.getString(R.string.kqll_dec)
                openData.condition_name = ctx.resources.getString(R.string.kqll_tiaojian)
                openData.condition_min = 2.0
                openData.condition_max = 5.12
                openData.abnormal_data_dec = ctx.resources.getString(R.string.kqll_error)
                openData.Normal_data_dec = ctx.resources.getString(R.string.kqll_normal)
            }
            1058 -> {
                openData = OpenData()
                openData.pid_id = 1058
                openData.pid_name = ctx.resources.getString(R.string.qycgqscdy)
                openData.pid_unit = "V"
                openData.pid_dec = ctx.resources.getString(R.string.qycgqscdy_dec)
                openData.condition_name = ctx.resources.getString(R.string.qycgqscdy_tj)
                openData.condition_min = 0.0
                openData.condition_max = 0.85
                openData.abnormal_data_dec = ""
                openData.Normal_data_dec = ctx.resources.getString(R.string.qycgqscdy_normal)
            }
            1060 -> {
                openData = OpenData()
                openData.pid_id = 1060
                openData.pid_name = ctx.resources.getString(R.string.hycgqscdy)
                openData.pid_unit = "V"
                openData.pid_dec = ctx.resources.getString(R.string.hycgqscdy_dec)
                openData.condition_name = ctx.resources.getString(R.string.hycgqscdy_tj)
                openData.condition_min = 0.0
                openData.condition_max = 0.85
                openData.abnormal_data_dec = ctx.resources.getString(R.string.hycgqscdy_error)
                openData.Normal_data_dec = ctx.resources.getString(R.string.qycgqscdy_normal)
            }
            1053 -> {
                // The model is built in a local variable and then assigned, which has the same
                // effect as the other cases.
                val data2 = OpenData()
                data2.pid_id = 1053 //点火提前角
                data2.pid_name = ctx.resources.getString(R.string.dhtqj)
                data2.pid_unit = "°"
                data2.pid_dec = ctx.resources.getString(R.string.dhtqj_dec)
                data2.condition_name = ctx.resources.getString(R.string.idling_condition_string)
                data2.condition_min = 10.0
                data2.condition_max = 14.0
                data2.abnormal_data_dec = ctx.resources.getString(R.string.dhtqj_error)
                // This is also a literal that repeats the 10..14 limits set just above.
                data2.Normal_data_dec = "10° ~ 14°"
                openData = data2
            }
            1051 -> {
                val data1 = OpenData()
                data1.pid_id = 1051 //发动机转速
                data1.pid_name = ctx.resources.getString(R.string.fdjzs)
                data1.pid_dec = ctx.resources.getString(R.string.fdjzs_dec)
                data1.condition_name = ctx.resources.getString(R.string.dswcym)
                data1.condition_min = 750.0
                data1.condition_max = 850.0
                data1.pid_unit = "rpm"
                data1.abnormal_data_dec = ctx.resources.getString(R.string.fdjzs_error)
                data1.Normal_data_dec = ctx.resources.getString(R.string.fdjzs_normal)
                openData = data1
            }
        }
        return openData
    }

    //获取与今天相隔distanceDay天的日期
    fun getOldDate(distanceDay: Int): Date? {
        // The pattern holds only the date, so the format-and-parse round trip below drops the time
        // of day and yields midnight of the target day in the default time zone.
        val dft = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = Date()
        val date = Calendar.getInstance()
        date.time = beginDate
        // Calendar normalises overflow, so adding -1 on the first of a month lands on the last day
        // of the previous month. A negative distanceDay gives past dates and a positive one gives
        // future dates.
        date[Calendar.DATE] = date[Calendar.DATE] + distanceDay
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return endDate
    }

    //根据字符串pid参数获取原始数据里面相应pid的值
    fun getSampleByPid(pid: String, drSample: AnalyticalDrSampleModel): Double {
        // Keys must match exactly, including the capitalised "Pid_" prefix, and callers build them
        // as "Pid_" plus the numeric code. The supported codes are 1025 to 1147 and 4096 to 4112.
        when (pid) {
            "Pid_1025" -> return drSample.pid_1025.toDouble()
            "Pid_1026" -> return drSample.pid_1026.toDouble()
            "Pid_1027" -> return drSample.pid_1027.toDouble()
            "Pid_1028" -> return drSample.pid_1028.toDouble()
            "Pid_1029" -> return drSample.pid_1029.toDouble()
            "Pid_1030" -> return drSample.pid_1030.toDouble()
            "Pid_1031" -> return drSample.pid_1031.toDouble()
            "Pid_1032" -> return drSample.pid_1032.toDouble()
            "Pid_1033" -> return drSample.pid_1033.toDouble()
            "Pid_1034" -> return drSample.pid_1034.toDouble()
            "Pid_1035" -> return drSample.pid_1035.toDouble()
            "Pid_1036" -> return drSample.pid_1036.toDouble()
            "Pid_1037" -> return drSample.pid_1037.toDouble()
            "Pid_1038" -> return drSample.pid_1038.toDouble()
            "Pid_1039" -> return drSample.pid_1039.toDouble()
            "Pid_1120" -> return drSample.pid_1120.toDouble()
            "Pid_1121" -> return drSample.pid_1121.toDouble()
            "Pid_1122" -> return drSample.pid_1122.toDouble()
            "Pid_1123" -> return drSample.pid_1123.toDouble()
            "Pid_1124" -> return drSample.pid_1124.toDouble()
            "Pid_1125" -> return drSample.pid_1125.toDouble()
            "Pid_1126" -> return drSample.pid_1126.toDouble()
            "Pid_1127" -> return drSample.pid_1127.toDouble()
            "Pid_1128" -> return drSample.pid_1128.toDouble()
            "Pid_1129" -> return drSample.pid_1129.toDouble()
            "Pid_1130" -> return drSample.pid_1130.toDouble()
            "Pid_1131" -> return drSample.pid_1131.toDouble()
            "Pid_1132" -> return drSample.pid_1132.toDouble()
            "Pid_1133" -> return drSample.pid_1133.toDouble()
            "Pid_1134" -> return drSample.pid_1134.toDouble()
            "Pid_1135" -> return drSample.pid_1135.toDouble()
            "Pid_1136" -> return drSample.pid_1136.toDouble()
            "Pid_1137" -> return drSample.pid_1137.toDouble()
            "Pid_1138" -> return drSample.pid_1138.toDouble()
            "Pid_1139" -> return drSample.pid_1139.toDouble()
            "Pid_1140" -> return drSample.pid_1140.toDouble()
            "Pid_1141" -> return drSample.pid_1141.toDouble()
            "Pid_1142" -> return drSample.pid_1142.toDouble()
            "Pid_1143" -> return drSample.pid_1143.toDouble()
            "Pid_1144" -> return drSample.pid_1144.toDouble()
            "Pid_1145" -> return drSample.pid_1145.toDouble()
            "Pid_1146" -> return drSample.pid_1146.toDouble()
            "Pid_1147" -> return drSample.pid_1147.toDouble()
            "Pid_4096" -> return drSample.pid_4096.toDouble()
            "Pid_4097" -> return drSample.pid_4097.toDouble()
            "Pid_4098" -> return drSample.pid_4098.toDouble()
            "Pid_4099" -> return drSample.pid_4099.toDouble()
            "Pid_4100" -> return drSample.pid_4100.toDouble()
            "Pid_4101" -> return drSample.pid_4101.toDouble()
            "Pid_4102" -> return drSample.pid_4102.toDouble()
            "Pid_4103" -> return drSample.pid_4103.toDouble()
            "Pid_4104" -> return drSample.pid_4104.toDouble()
            "Pid_4105" -> return drSample.pid_4105.toDouble()
            "Pid_4106" -> return drSample.pid_4106.toDouble()
            "Pid_4107" -> return drSample.pid_4107.toDouble()
            "Pid_4108" -> return drSample.pid_4108.toDouble()
            "Pid_4109" -> return drSample.pid_4109.toDouble()
            "Pid_4110" -> return drSample.pid_4110.toDouble()
            "Pid_4111" -> return drSample.pid_4111.toDouble()
            "Pid_4112" -> return drSample.pid_4112.toDouble()
            "Pid_1040" -> return drSample.pid_1040.toDouble()
            "Pid_1041" -> return drSample.pid_1041.toDouble()
            "Pid_1042" -> return drSample.pid_1042.toDouble()
            "Pid_1043" -> return drSample.pid_1043.toDouble()
            "Pid_1044" -> return drSample.pid_1044.toDouble()
            "Pid_1045" -> return drSample.pid_1045.toDouble()
            "Pid_1046" -> return drSample.pid_1046.toDouble()
            "Pid_1047" -> return drSample.pid_1047.toDouble()
            "Pid_1048" -> return drSample.pid_1048.toDouble()
            "Pid_1049" -> return drSample.pid_1049.toDouble()
            "Pid_1050" -> return drSample.pid_1050.toDouble()
            "Pid_1051" -> return drSample.pid_1051.toDouble()
            "Pid_1052" -> return drSample.pid_1052.toDouble()
            "Pid_1053" -> return drSample.pid_1053.toDouble()
            "Pid_1054" -> return drSample.pid_1054.toDouble()
            "Pid_1055" -> return drSample.pid_1055.toDouble()
            "Pid_1056" -> return drSample.pid_1056.toDouble()
            "Pid_1057" -> return drSample.pid_1057.toDouble()
            "Pid_1058" -> return drSample.pid_1058.toDouble()
            "Pid_1059" -> return drSample.pid_1059.toDouble()
            "Pid_1060" -> return drSample.pid_1060.toDouble()
            "Pid_1061" -> return drSample.pid_1061.toDouble()
            "Pid_1062" -> return drSample.pid_1062.toDouble()
            "Pid_1063" -> return drSample.pid_1063.toDouble()
            "Pid_1064" -> return drSample.pid_1064.toDouble()
            "Pid_1065" -> return drSample.pid_1065.toDouble()
            "Pid_1066" -> return drSample.pid_1066.toDouble()
            "Pid_1067" -> return drSample.pid_1067.toDouble()
            "Pid_1068" -> return drSample.pid_1068.toDouble()
            "Pid_1069" -> return drSample.pid_1069.toDouble()
            "Pid_1070" -> return drSample.pid_1070.toDouble()
            "Pid_1071" -> return drSample.pid_1071.toDouble()
            "Pid_1072" -> return drSample.pid_1072.toDouble()
            "Pid_1073" -> return drSample.pid_1073.toDouble()
            "Pid_1074" -> return drSample.pid_1074.toDouble()
            "Pid_1075" -> return drSample.pid_1075.toDouble()
            "Pid_1076" -> return drSample.pid_1076.toDouble()
            "Pid_1077" -> return drSample.pid_1077.toDouble()
            "Pid_1078" -> return drSample.pid_1078.toDouble()
            "Pid_1079" -> return drSample.pid_1079.toDouble()
            "Pid_1080" -> return drSample.pid_1080.toDouble()
            "Pid_1081" -> return drSample.pid_1081.toDouble()
            "Pid_1082" -> return drSample.pid_1082.toDouble()
            "Pid_1083" -> return drSample.pid_1083.toDouble()
            "Pid_1084" -> return drSample.pid_1084.toDouble()
            "Pid_1085" -> return drSample.pid_1085.toDouble()
            "Pid_1086" -> return drSample.pid_1086.toDouble()
            "Pid_1087" -> return drSample.pid_1087.toDouble()
            "Pid_1088" -> return drSample.pid_1088.toDouble()
            "Pid_1089" -> return drSample.pid_1089.toDouble()
            "Pid_1090" -> return drSample.pid_1090.toDouble()
            "Pid_1091" -> return drSample.pid_1091.toDouble()
            "Pid_1092" -> return drSample.pid_1092.toDouble()
            "Pid_1093" -> return drSample.pid_1093.toDouble()
            "Pid_1094" -> return drSample.pid_1094.toDouble()
            "Pid_1095" -> return drSample.pid_1095.toDouble()
            "Pid_1096" -> return drSample.pid_1096.toDouble()
            "Pid_1097" -> return drSample.pid_1097.toDouble()
            "Pid_1098" -> return drSample.pid_1098.toDouble()
            "Pid_1099" -> return drSample.pid_1099.toDouble()
            "Pid_1100" -> return drSample.pid_1100.toDouble()
            "Pid_1101" -> return drSample.pid_1101.toDouble()
            "Pid_1102" -> return drSample.pid_1102.toDouble()
            "Pid_1103" -> return drSample.pid_1103.toDouble()
            "Pid_1104" -> return drSample.pid_1104.toDouble()
            "Pid_1105" -> return drSample.pid_1105.toDouble()
            "Pid_1106" -> return drSample.pid_1106.toDouble()
            "Pid_1107" -> return drSample.pid_1107.toDouble()
            "Pid_1108" -> return drSample.pid_1108.toDouble()
            "Pid_1109" -> return drSample.pid_1109.toDouble()
            "Pid_1110" -> return drSample.pid_1110.toDouble()
            "Pid_1111" -> return drSample.pid_1111.toDouble()
            "Pid_1112" -> return drSample.pid_1112.toDouble()
            "Pid_1113" -> return drSample.pid_1113.toDouble()
            "Pid_1114" -> return drSample.pid_1114.toDouble()
            "Pid_1115" -> return drSample.pid_1115.toDouble()
            "Pid_1116" -> return drSample.pid_1116.toDouble()
            "Pid_1117" -> return drSample.pid_1117.toDouble()
            "Pid_1118" -> return drSample.pid_1118.toDouble()
            "Pid_1119" -> return drSample.pid_1119.toDouble()
        }
        // Any other key, such as "pid_1051" or "Pid_2000", yields 0.0, which cannot be told apart
        // from a real zero reading.
        return 0.0
    }

    /**
     * The whole computation runs on Dispatchers.Default and the call resolves to the filled model.
     * The list must be non-empty, because list.get(0) throws on an empty list and the later
     * divisions by list.size assume at least one sample.
     */
    suspend fun getStatisticsModel(list :ArrayList<AnalyticalDrSampleModel>,pid:Int): AnalyticalDrSampleStatisticsModel =
        withContext(Dispatchers.Default) {
            val model=AnalyticalDrSampleStatisticsModel()
            //根据pid筛选
            model.pid_id=pid
            model.pid_name=Pid.PidNameSet.get(pid).toString()
            model.pid_unit=Pid.PidNameSet.get(pid).toString()
            // collect_begin_time and collect_end_time take the tour_id of the first and last
            // samples, so the order of the list decides both values.
            model.collect_begin_time=list.get(0).tour_id
            model.collect_end_time=list.get(list.size-1).tour_id
            var StandardDeviation=0.0
            // sum, max_value and min_value are Int, so toInt truncates each reading toward zero
            // before it is compared or summed; a reading of 4.9 counts as 4.
            var sum=0
            var max_value=0
            var min_value=0
            // Both indices start at 0, so if no later value beats the first sample, both point at
            // it.
            var maxi=0//最大值指针
            var lowi=0//最小值指针
            // A single pass finds the maximum, the minimum and their indices and sums the
            // readings. The comparisons are strict, so ties keep the earliest index.
            list.forEachIndexed { index, analyticalDrSampleModel ->
                val value = getSampleByPid("Pid_$pid", analyticalDrSampleModel).toInt()
                // The first sample seeds both extremes. Without this step, a series of only
                // negative readings would leave max_value at 0.
                if(index==0)  {
                    max_value=value
                    min_value=max_value
                }
                if(value>max_value) {
                    maxi=index
                    max_value=value
                }
                if(value<min_value){
                    lowi=index
                    min_value=value
                }
                sum+=value
            }
                // The reading is fetched again at the recorded index and truncated the same way as
                // in the loop, so before clamping it equals max_value.
                model.max_value=getSampleByPid("Pid_$pid", list[maxi]).toInt().toDouble() //最大值
                // A maximum above 255 is reported as 255. Only the maximum is clamped, so the
                // minimum, mean and deviation still come from the unclamped readings.
                if (max_value>255) {//最大值必须小于255
                    max_value=255
                    model.max_value=max_value.toDouble()
                }
                model.min_value=getSampleByPid("Pid_$pid", list[lowi]).toInt().toDouble()
                model.avg_value=(sum/list.size).toDouble()

                // The second pass adds up squared deviations from that truncated mean. For
                // example, readings 3 and 4 with a mean of 3.0 give 0 + 1 = 1.
                list.forEachIndexed { index, analyticalDrSampleModel ->
                    val value = getSampleByPid("Pid_$pid", analyticalDrSampleModel).toInt()
                    StandardDeviation+= (value-model.avg_value)*(value-model.avg_value)
                }
                // Both figures use population formulas that divide by list.size. With the sum of 1
                // above and 2 samples, the variance is 0.5 and the standard deviation is about
                // 0.707.
                model.standard_deviation_value=Math.sqrt(StandardDeviation/list.size)
                model.variance_value=StandardDeviation/list.size
                // upper_quartile_value defaults to the reported maximum. With two or fewer samples
                // the block below is skipped, so the lower quartile and median keep the model's
                // own defaults.
                model.upper_quartile_value=model.max_value.toDouble()
                val size = list.size
                // The quartiles and median are read at fixed positions in the list's current
                // order, without sorting. For size 10 those indices are 7, 2 and 5, and they
                // always stay in bounds because size*0.75 is less than size.
                if(size>2) {
                    val maxIndex=(size*0.75).toInt()
                    model.upper_quartile_value=getSampleByPid("Pid_$pid", list[maxIndex])
                    val minIndex=(size*0.25).toInt()
                    model.lower_quartile_value=getSampleByPid("Pid_$pid", list[minIndex.toInt()])//四分位
                    model.median_value=getSampleByPid("Pid_$pid", list[(size*0.5).toInt()])
                }
                // The fences follow the 1.5 × IQR rule. With quartiles 2 and 6 the range is 4, so
                // the upper limit is 12 and the lower limit is -4.
                model.interquartile_range=model.upper_quartile_value-model.lower_quartile_value// 	四分位距
                model.upper_limit_value=model.upper_quartile_value+model.interquartile_range*1.5
                model.lower_limit_value=model.lower_quartile_value-model.interquartile_range*1.5
                // This uses the clamped maximum, so a series with maximum 300 and minimum 10
                // reports a gap of 245.
                model.extreme_gap_value=model.max_value-model.min_value.toDouble()
            model
        }
    /**
     * Collects noiseDB values from samples whose engine_speed (pid 1051) or obd_speed (pid 1052)
     * lies in the half-open band [minValue, maxValue). It then labels the band, fills in the
     * statistics and appends the model to the shared Grades list, but only when at least one
     * sample matched. Any other pid collects nothing. The model is returned in every case, so
     * callers may receive an unfilled one.
     */
    @JvmStatic
    fun getStatisticsNoiseModel(list :ArrayList<ItemNoiseModel>,pid:Int,minValue:Int,maxValue:Int):AnalyticalNoiseModel {
        val analyticalNoiseModel =AnalyticalNoiseModel()
        // all holds only the in-band noise values, and every statistic below is computed from it.
        // The index variables point into the full list, so rpm and speed can later be read back
        // for the loudest and quietest samples.
        val all = arrayListOf<Double>()
        var rpmMaxDB :Double=0.0
        var rpmMinDB :Double=0.0
        // Both indices start at 0 and move to the seeding sample, so the rpm and speed reported
        // for the extremes come from in-range samples.
        var rpmMaxIndex: Int =0
        var rpmMinIndex: Int =0

        list.forEachIndexed { index, noiseModel ->
            analyticalNoiseModel.vehicle_id=noiseModel.Vehicle_id
            when(pid){
                1051->{
                    // The band is half-open: with minValue 1000 and maxValue 2000, a speed of 1000
                    // rpm is included and 2000 rpm is not.
                    if(noiseModel.engine_speed <maxValue &&noiseModel.engine_speed>=minValue){
                        all.add( noiseModel.noiseDB)

                        // The seed happens on the first in-range sample, which also sets both
                        // indices.
                        if (all.size == 1) {
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMinDB=rpmMaxDB
                            rpmMaxIndex=index
                            rpmMinIndex=index
                        }
                        // The comparisons are strict, so on ties the rpm and speed come from the
                        // first loudest or quietest sample.
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }
                }
                1052 -> {
                    if(noiseModel.obd_speed <maxValue &&noiseModel.obd_speed>=minValue){
                        all.add( noiseModel.noiseDB)

                        // In the vehicle-speed branch, a value of 0.0 acts as the marker that an
                        // extreme has not been seeded yet.
                        if (rpmMaxDB == 0.0) {
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if (rpmMinDB == 0.0) {
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }else if (minValue==maxValue && noiseModel.obd_speed>=minValue && noiseModel.obd_speed<=maxValue) {
                        all.add( noiseModel.noiseDB)
                        if (rpmMaxDB == 0.0) {
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if (rpmMinDB == 0.0) {
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }
                }
            }

        }
        if(all.size>0) {//没有数据时不统计
            // The label depends only on the bounds. 0..0 gives "0km/h" and "Idle"; a minValue of
            // 120 gives ">120km/h" and "beyond_120_km_h" whatever maxValue is; and 20..40 gives
            // "20-40km/h" and "20_40km_h".
            if (minValue == maxValue && maxValue == 0) {
                analyticalNoiseModel.item_title = "0km/h"
            }
            else if (minValue == 120) {
                analyticalNoiseModel.item_title = ">120km/h"
            } else {
                analyticalNoiseModel.item_title = minValue.toString() + "-" + maxValue.toString() + "km/h"
            }

            if (minValue == maxValue && maxValue == 0) {
                analyticalNoiseModel.item_name = "Idle"
            }
            else if (minValue == 120) {
                analyticalNoiseModel.item_name = "beyond_120_km_h"
            } else {
                analyticalNoiseModel.item_name =
                    minValue.toString() + "_" + maxValue.toString() + "km_h"
            }

            // The indices point into the full list, so these lines read the rpm and speed of the
            // loudest and quietest matching samples.
            analyticalNoiseModel.max_value_rpm = list.get(rpmMaxIndex).engine_speed
            analyticalNoiseModel.max_value_speed = list.get(rpmMaxIndex).obd_speed
            analyticalNoiseModel.min_value_rpm = list.get(rpmMinIndex).engine_speed
            analyticalNoiseModel.min_value_speed = list.get(rpmMinIndex).obd_speed

            // The mean, maximum and minimum come straight from all. The elvis fallbacks never
            // apply here because all is non-empty inside this block.
            analyticalNoiseModel.avg_value = all.average()
            analyticalNoiseModel.max_value = all.maxOrNull() ?: 0.0
            analyticalNoiseModel.min_value = all.minOrNull() ?: 0.0

            // fourDivsion returns null for fewer than four values. With one to three samples, the
            // quartiles, median, interquartile range and both fences therefore all come out as
            // 0.0.
            val decimal = statisticsUtil.fourDivsion(all)
            analyticalNoiseModel.interquartile_range = (decimal?.get(2)?.toDouble() ?: 0.0) - (decimal?.get(0)?.toDouble() ?: 0.0)
            analyticalNoiseModel.lower_quartile_value = decimal?.get(0)?.toDouble() ?: 0.0
            analyticalNoiseModel.upper_quartile_value = decimal?.get(2)?.toDouble() ?: 0.0
            analyticalNoiseModel.median_value = decimal?.get(1)?.toDouble() ?: 0.0
            analyticalNoiseModel.upper_limit_value =
                (decimal?.get(2)?.toDouble() ?: 0.0) + analyticalNoiseModel.interquartile_range * 1.5
            analyticalNoiseModel.lower_limit_value =
                (decimal?.get(0)?.toDouble() ?: 0.0) - analyticalNoiseModel.interquartile_range * 1.5
            // The variance and standard deviation are population figures over the in-band values
            // only.
            analyticalNoiseModel.variance_value = statisticsUtil.getVariance(all)  //方差
            analyticalNoiseModel.extreme_gap_value = statisticsUtil.getVariance(all)   //极差
            analyticalNoiseModel.standard_deviation_value = statisticsUtil.getStandardDiviation(all)//标准差
            // extreme_gap_value ends as the maximum minus the minimum, for example 72.5 - 60.0 =
            // 12.5.
            analyticalNoiseModel.extreme_gap_value =
                analyticalNoiseModel.max_value - analyticalNoiseModel.min_value

            // Every call that matches data appends a new model to the shared Grades list held by
            // MgrObd, so calling twice for the same band adds two entries.
            MgrObd.instance().getmNoiseRecordingObject().Grades.add(analyticalNoiseModel)
        }
        return analyticalNoiseModel
    }
    //与getStatisticsNoiseModel相同，但区间包含上限，结果存入GradesBig
    @JvmStatic
    fun getStatisticsNoiseModel2(list :ArrayList<ItemNoiseModel>,pid:Int,minValue:Int,maxValue:Int):AnalyticalNoiseModel {
        val analyticalNoiseModel =AnalyticalNoiseModel()
        val all = arrayListOf<Double>()
        var rpmMaxDB :Double=0.0
        var rpmMinDB :Double=0.0
        var rpmMaxIndex: Int =0
        var rpmMinIndex: Int =0

        list.forEachIndexed { index, noiseModel ->
            analyticalNoiseModel.vehicle_id=noiseModel.Vehicle_id
            when(pid){
                1051->{
                    // The band is closed here: with minValue 1000 and maxValue 2000, both 1000 and
                    // 2000 rpm are included, so adjoining bands share the samples on their
                    // boundary.
                    if(noiseModel.engine_speed <=maxValue &&noiseModel.engine_speed>=minValue){
                        all.add( noiseModel.noiseDB)

                        if (all.size == 1) {
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMinDB=rpmMaxDB
                            rpmMaxIndex=index
                            rpmMinIndex=index
                        }
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }
                }
                1052 -> {
                    // The same closed test applies to vehicle speed, so a speed of 40 counts
                    // toward both the 20..40 band and the 40..60 band.
                    if(noiseModel.obd_speed <=maxValue &&noiseModel.obd_speed>=minValue){
                        all.add( noiseModel.noiseDB)

                        if (rpmMaxDB == 0.0) {
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if (rpmMinDB == 0.0) {
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }else if (minValue==maxValue && noiseModel.obd_speed>=minValue && noiseModel.obd_speed<=maxValue) {
                        all.add( noiseModel.noiseDB)
                        if (rpmMaxDB == 0.0) {
                            rpmMaxDB=noiseModel.noiseDB
                        }
                        if (rpmMinDB == 0.0) {
                            rpmMinDB=noiseModel.noiseDB
                        }
                        if(noiseModel.noiseDB>rpmMaxDB){
                            rpmMaxDB=noiseModel.noiseDB
                            rpmMaxIndex=index
                        }
                        if(noiseModel.noiseDB<rpmMinDB){
                            rpmMinDB=noiseModel.noiseDB
                            rpmMinIndex=index
                        }
                    }
                }
            }

        }
        if(all.size>0) {//没有数据时不统计
            if (minValue == maxValue && maxValue == 0) {
                analyticalNoiseModel.item_title = "0km/h"
            }
            else if (minValue == 120) {
                analyticalNoiseModel.item_title = ">120km/h"
            } else {
                analyticalNoiseModel.item_title = minValue.toString() + "-" + maxValue.toString() + "km/h"
            }

            if (minValue == maxValue && maxValue == 0) {
                analyticalNoiseModel.item_name = "Idle"
            }
            else if (minValue == 120) {
                analyticalNoiseModel.item_name = "beyond_120_km_h"
            } else {
                analyticalNoiseModel.item_name =
                    minValue.toString() + "_" + maxValue.toString() + "km_h"
            }

            analyticalNoiseModel.max_value_rpm = list.get(rpmMaxIndex).engine_speed
            analyticalNoiseModel.max_value_speed = list.get(rpmMaxIndex).obd_speed
            analyticalNoiseModel.min_value_rpm = list.get(rpmMinIndex).engine_speed
            analyticalNoiseModel.min_value_speed = list.get(rpmMinIndex).obd_speed

            analyticalNoiseModel.avg_value = all.average()
            analyticalNoiseModel.max_value = all.maxOrNull() ?: 0.0
            analyticalNoiseModel.min_value = all.minOrNull() ?: 0.0

            // Quartiles are handled the same way as in getStatisticsNoiseModel, so fewer than four
            // values leave them and the fences at 0.0.
            val decimal = statisticsUtil.fourDivsion(all)
            analyticalNoiseModel.interquartile_range = (decimal?.get(2)?.toDouble() ?: 0.0) - (decimal?.get(0)?.toDouble() ?: 0.0)
            analyticalNoiseModel.lower_quartile_value = decimal?.get(0)?.toDouble() ?: 0.0
            analyticalNoiseModel.upper_quartile_value = decimal?.get(2)?.toDouble() ?: 0.0
            analyticalNoiseModel.median_value = decimal?.get(1)?.toDouble() ?: 0.0
            analyticalNoiseModel.upper_limit_value =
                (decimal?.get(2)?.toDouble() ?: 0.0) + analyticalNoiseModel.interquartile_range * 1.5
            analyticalNoiseModel.lower_limit_value =
                (decimal?.get(0)?.toDouble() ?: 0.0) - analyticalNoiseModel.interquartile_range * 1.5
            analyticalNoiseModel.variance_value = statisticsUtil.getVariance(all)  //方差
            analyticalNoiseModel.extreme_gap_value = statisticsUtil.getVariance(all)   //极差
            analyticalNoiseModel.standard_deviation_value = statisticsUtil.getStandardDiviation(all)//标准差
            analyticalNoiseModel.extreme_gap_value =
                analyticalNoiseModel.max_value - analyticalNoiseModel.min_value

            // The model is appended to GradesBig rather than Grades, so the two variants fill
            // separate lists on the shared recording object.
            MgrObd.instance().getmNoiseRecordingObject().GradesBig.add(analyticalNoiseModel)
        }
        return analyticalNoiseModel
    }

    /**
     * Each wrapper only switches to Dispatchers.Default and forwards to a helper with a similar
     * name. The helpers take the filter condition first, then the vehicle id and the pid, so the
     * argument order changes between wrapper and helper.
     */
    @JvmStatic
    suspend fun getStaticModel(mVehicleUuid:String,pid: Int,myFilterCondition: OLMgrDRAnalytical.FilterCondition): ArrayList<AnalyticalDrSampleStatisticsModel> =
        withContext(Dispatchers.Default) {
            kotlinUtilGetStaticModel(myFilterCondition,mVehicleUuid,pid)
        }

    /**
     * Works like getStaticModel but passes a single tour id on to the helper.
     */
    @JvmStatic
    suspend fun getStaticModelByTourId(mVehicleUuid:String,pid: Int,myFilterCondition: OLMgrDRAnalytical.FilterCondition,tourId:String): ArrayList<AnalyticalDrSampleStatisticsModel> =
        withContext(Dispatchers.Default) {
             kotlinUtilGetStaticModelByTourId(myFilterCondition,mVehicleUuid,pid,tourId)
         }
    /**
     * Works like getStaticModel but passes a list of tour ids on to the helper.
     */
    @JvmStatic
    suspend fun getStaticModelByTourIds(mVehicleUuid:String,pid: Int,myFilterCondition: OLMgrDRAnalytical.FilterCondition,tourIds:ArrayList<String>): ArrayList<AnalyticalDrSampleStatisticsModel> =
        withContext(Dispatchers.Default) {
             kotlinUtilGetStaticModelByTourIds(myFilterCondition,mVehicleUuid,pid,tourIds)
         }
    //原生数据按开始时间分组
    @JvmStatic
    fun groupByAsmple(sampleLists: List<SampleList>, tourid: String, vehicelId: String): ArrayList<AnalyticalDrSampleModel>? {
        try {
            // groupBy keeps samples with the same beginTime together, and toSortedMap orders the
            // groups by ascending beginTime, so the models are emitted in time order.
            val result = sampleLists.groupBy {
                it.beginTime
            }.toSortedMap()
            val sampleData = arrayListOf<AnalyticalDrSampleModel>()
            // Holds the model emitted for the previous group. It starts as an empty model, which
            // is what the first group receives.
            var sampleModel : AnalyticalDrSampleModel = AnalyticalDrSampleModel()
            result.forEach { (time, list) ->
                val drSample = AnalyticalDrSampleModel()
                drSample.setSample_date_time(time)
                drSample.setTour_id(tourid)
                drSample.setVehicle_id(vehicelId)
                // Each new model is handed the previous group's model through setdata before its
                // own readings are written below.
                drSample.setdata(sampleModel)

                (list as List<SampleList>).forEachIndexed { index, sampleObj ->
                    drSample.tour_begin_time=sampleObj.beginTime
                    drSample.tour_end_time=sampleObj.endTime
                    // Null readings are skipped. Non-null readings are stored under
                    // "Pid_<itemId>", the same key form that getSampleByPid reads.
                    if (sampleObj.value!=null){
                        if(sampleObj.itemId==1055){
                            StringBuilder().append("空气流量数据2").append(sampleObj.value)
                        }
                        drSample.set("Pid_${sampleObj.itemId}", sampleObj.value!!)
                    }
                }

                sampleData.add(drSample)
                sampleModel=drSample
            }
            return sampleData
        } catch (e: Exception) {
            StringBuilder().append("处理数据异常kotlin").append(e.message)
            return null
        }
    }

    /**
     * Holds the same table as the OpenData overload but is keyed by a bare code. It has no 10561
     * case, so that code returns a default condition here.
     */
    fun BuildFaitur(pid_id: Int): OLMgrDRAnalytical.FilterCondition {
        var myFilterCondition = OLMgrDRAnalytical.FilterCondition()
        when (pid_id) {
            1043 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1043
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1051 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1051
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_Throttle_begin = 0
                myFilterCondition.condition_Throttle_end = 5
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1053 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1053 //点火提前角
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1058 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1058
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1060 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1060
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
            }
            1135 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1135
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 2000
                myFilterCondition.condition_rpm_end = 3000
            }
            // For 1055 the speed flags are assigned twice with the same values, so the result
            // matches the 1055 case of the OpenData overload.
            1055 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1055 //空气流量
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_WaterTemperature_all = false
                myFilterCondition.condition_WaterTemperature_begin = 80
                myFilterCondition.condition_WaterTemperature_end = 360
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1056 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1056 //节气门开度
            }
            1039 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1039
                myFilterCondition.condition_Throttle_all = false
                myFilterCondition.condition_speed_all = false
                myFilterCondition.condition_speed_Idie = true
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
            1040 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1040 //冷却液温度
            }
            1041 -> {
                myFilterCondition = OLMgrDRAnalytical.FilterCondition()
                myFilterCondition.sel_pid = 1041
                myFilterCondition.condition_rpm_all = false
                myFilterCondition.condition_rpm_begin = 1
                myFilterCondition.condition_rpm_end = 900
            }
        }
        return myFilterCondition
    }

}

    // Numeric helpers used by the noise statistics. Each one takes a list of Double and does not
    // modify it.
    object statisticsUtil {
        fun fourDivsion(param: ArrayList<Double>): Array<BigDecimal>? {
            // Returns the first quartile, the median and the third quartile, in that order, as
            // exact BigDecimals, or null when fewer than four values are given.
            return if (param.size < 4) null
            else {
                // BigDecimal.valueOf goes through the Double's string form, so 0.1 becomes exactly
                // 0.1. Sorting this copy leaves the caller's list untouched.
                val decises = Array(param.size) { index ->
                    BigDecimal.valueOf(
                        param.get(
                            index
                        )
                    )
                }
                decises.sort()
                val size: Int = decises.size
                val first: BigDecimal
                val second: BigDecimal
                val third: BigDecimal
                // For an even size, the first quartile interpolates around position size/4. For
                // size 8 the position is 2, giving 0.25×d[1] + 0.75×d[2]; for size 6 the value 1.5
                // truncates to 1, giving 0.25×d[0] + 0.75×d[1]. Dividing only by 4 or 2 keeps the
                // BigDecimal division exact, so divide without a rounding mode does not throw.
                if (size % 2 == 0) { // 偶数的时候
                    var number =
                        BigDecimal(size).divide(BigDecimal("4")) // 计算 第一四分位数
                    number = decises[number.toInt() - 1].multiply(BigDecimal("0.25"))
                        .add(decises[number.toInt()].multiply(BigDecimal("0.75")))
                    first = number
                    // For an even count, the median averages the two middle values, which are d[3]
                    // and d[4] for size 8.
                    var number2 = decises[size / 2] // 第二四分位数
                    number2 = number2
                        .add(decises[size / 2 - 1]).divide(BigDecimal("2"))
                    second = number2
                    // The third quartile uses (size+1)*3/4. For size 8 that is 6.75, truncated to
                    // 6, giving 0.75×d[5] + 0.25×d[6]; for size 4 it is 3.75, truncated to 3,
                    // which reads d[2] and d[3].
                    number = BigDecimal((size + 1) * 3)
                        .divide(BigDecimal("4")) // 计算 第三四分位数
                    number = decises[number.toInt() - 1].multiply(BigDecimal("0.75"))
                        .add(decises[number.toInt()].multiply(BigDecimal("0.25")))
                    third = number
                } else { // 奇数的时候
                    first = decises[BigDecimal(size).multiply(BigDecimal("0.25")).toInt()]
                    second = decises[BigDecimal(size).multiply(BigDecimal("0.5")).toInt()]
                    third = decises[BigDecimal(size).multiply(BigDecimal("0.75")).toInt()]
                }
                // Prints the three values rounded to two decimal places to standard output. The
                // values returned are not rounded.
                println(
                    first.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString() + " " + second.setScale(2, BigDecimal.ROUND_HALF_UP) + " " + third.setScale(
                        2,
                        BigDecimal.ROUND_HALF_UP
                    )
                )
                arrayOf(first, second, third)
            }
        }

        /**
         * 标准差的计算
         */
        fun getStandardDiviation(x: ArrayList<Double>): Double {
            // Computes the population standard deviation, dividing by size rather than size - 1.
            // For [1, 3, 5] the mean is 3, the squared deviations sum to 8, and the result is the
            // square root of 8/3, about 1.633. An empty list gives 0/0, which is NaN.
            var result = 0.0
            val size = x.size
            var sum = 0.0
            var average = 0.0
            for (i in 0 until size) {
                sum += x[i]
            }
            average = (sum / size)
            for (i in 0 until size) {
                result += (x.get(i) - average) * (x.get(i) - average)
            }
            return Math.sqrt(result / size)
        }

        /**
         * 方差的计算
         */
        fun getVariance(x: ArrayList<Double>): Double {
            // Uses the same two passes as getStandardDiviation but skips the square root, so [1,
            // 3, 5] gives about 2.667 and an empty list gives NaN.
            var result = 0.0
            val size = x.size
            var sum = 0.0
            var average = 0.0
            for (i in 0 until size) {
                sum += x[i]
            }
            average = (sum / size)
            for (i in 0 until size) {
                result += (x.get(i) - average) * (x.get(i) - average)
            }
            return result / size
        }
    }
}
