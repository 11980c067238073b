/*
 * Turns vehicle and navigation values into framed byte messages, and only sends values that differ
 * from the copy kept in the "cbt_Data" SharedPreferences file. DataIsChange reads that stored copy
 * through the typed getters. When the value differs, it stores the new value first and then calls
 * bluetoothValye, which appends one frame to the caller's list. Each frame is the header F5 FA, a
 * two-byte type code from the *_BYT constants, a two-byte length, the value as fixed-width hex,
 * and a one-byte additive checksum. The other helpers pad hex strings, convert text to hex and
 * pack a space-separated time string into bytes.
 */
package com.torvetec.cbt.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import at.favre.lib.bytes.Bytes;

import com.torvetec.cbt.CbtManager;

import java.util.List;

public class CbtDataProcess {


    /* 数据 */
    public static List<byte[]> DataIsChange(List<byte[]> list, String datatype, Object content) {
        // The stored value is read with defaults of 0, 0f or "", so a first value of 0 or an empty
        // string counts as unchanged and produces no frame. Content that is not a Float, String or
        // Integer, including null, leaves the flag false and returns the list untouched.
        Boolean changeFlag = false;
        if (content instanceof Float) {
            // NaN never equals itself under !=, so a NaN float counts as changed on every call.
            if (getSaveFloatDataByName(datatype).floatValue() != ((Float) content).floatValue()) {
                changeFlag = true;
            }
        } else if (content instanceof String) {
            if (!getSaveStringDataByName(datatype).equals((String) content)) {
                changeFlag = true;
            }
        } else if (content instanceof Integer) {
            if (getSaveIntagerDataByName(datatype).intValue() != ((Integer) content).intValue()) {
                changeFlag = true;
            }
        }

        if (changeFlag) {
            // The stored copy is updated before the frame is built, so a later call with the same
            // value sends nothing.
            setSaveDataByName(datatype, content);
            list = bluetoothValye(list, datatype, content);
        }
        return list;
    }

    /* 字节*/
    public static List<byte[]> bluetoothValye(List<byte[]> list, String datatype, Object content) {
        // Every frame starts with these two header bytes, F5 FA.
        Bytes message = Bytes.parseHex("0xF5FA");
        // 内容的十六进制位数，字符串类型默认为 64
        int bytesLength = 64;

        // The switch appends the type code and length field, and sets bytesLength to the payload
        // width in hex digits: 4 (two bytes) for the icon, 8 (four bytes) for the numeric types,
        // and the initial 64 (32 bytes) for the three string types. A null datatype throws
        // NullPointerException here.
        switch (datatype) {
            case DATATYPE_Navi_icon://导航图标的数值
                message = message.append(Bytes.parseHex(DATATYPE_Navi_icon_BYT));
                message = message.append(Bytes.parseHex("0x0002"));//长度
                bytesLength = 4;
                break;
            case DATATYPE_Navi_action://导航动作的字符串
                message = message.append(Bytes.parseHex(DATATYPE_Navi_action_BYT));
                // Integer.toHexString(32) gives "20", which is padded to "0x0020"; the payload
                // keeps the default width of 64 hex digits.
                message = message.append(Bytes.parseHex(patchHexString(Integer.toHexString(32), 4)));//长度
                break;
            case DATATYPE_Navi_Nextroad://下个路口的名称的字符串
                message = message.append(Bytes.parseHex(DATATYPE_Navi_Nextroad_BYT));
                message = message.append(Bytes.parseHex(patchHexString(Integer.toHexString(32), 4)));//长度
                break;
            case DATATYPE_Navi_roadName://当前路段的名称的字符串
                message = message.append(Bytes.parseHex(DATATYPE_Navi_roadName_BYT));
                message = message.append(Bytes.parseHex(patchHexString(Integer.toHexString(32), 4)));//长度
                break;
            case DATATYPE_Navi_distance://离下个路口距离的整数
                message = message.append(Bytes.parseHex(DATATYPE_Navi_distance_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_Navi_Remaining_time://剩余行驶时间的整数
                message = message.append(Bytes.parseHex(DATATYPE_Navi_Remaining_time_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_time://时间的整数
                message = message.append(Bytes.parseHex(DATATYPE_time_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_orientation://方向角的整数
                message = message.append(Bytes.parseHex(DATATYPE_orientation_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_SPEED://实时车速 的整数
                message = message.append(Bytes.parseHex(DATATYPE_SPEED_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_Current_speed://实时车速 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_Current_speed_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_Instan_fuel_d://实时油耗 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_Instan_fuel_d_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_Instan_fuel://实时油耗 的字符串
                message = message.append(Bytes.parseHex(DATATYPE_Instan_fuel_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_mileage://行驶总里程 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_mileage_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_fuel_money://费用 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_fuel_money_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_per_fuel_money://每公里费用 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_per_fuel_money_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_run_time://行驶时间 的整数
                message = message.append(Bytes.parseHex(DATATYPE_run_time_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_temperature://环境温度 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_temperature_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_voltage://节点电压 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_voltage_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_quicken://急加速 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_quicken_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_moderate://急减速 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_moderate_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            case DATATYPE_remaining_fuel://剩余油量 的浮点数
                message = message.append(Bytes.parseHex(DATATYPE_remaining_fuel_BYT));
                message = message.append(Bytes.parseHex("0x0004"));//长度
                bytesLength = 8;
                break;
            default:
                // An unrecognised type gets no type code or length field, and a width of 0 makes
                // patchHexString return "0x" with no digits.
                bytesLength = 0;
                break;
        }

        if (Float.class.isInstance(content)) {
            float f2bytes = (float) content;
            // A float is sent as its raw IEEE 754 bits, for example 1.0f becomes 0x3F800000, so
            // its hex is "3f800000", exactly 8 digits.
            String f2hex = Integer.toHexString(Float.floatToIntBits(f2bytes));
            message = message.append(Bytes.parseHex(patchHexString(f2hex, bytesLength)));//转十六进制的内容
        } else if (String.class.isInstance(content)) {
            // String bytes are right-aligned behind leading zeros, because patchHexString pads on
            // the left. For example, "AB" becomes "4142" preceded by 60 zeros. Text longer than 32
            // bytes keeps only its first 32 bytes.
            message = message.append(Bytes.parseHex(patchHexString(str2HexStr((String) content), bytesLength)));//转十六进制的内容
        } else if (Integer.class.isInstance(content)) {
            // Negative integers become eight two's-complement digits, for example -1 gives
            // "ffffffff". A value wider than the slot keeps its leading digits: for the 4-digit
            // icon slot, 0x12345 gives "1234".
            message = message.append(Bytes.parseHex(patchHexString(Integer.toHexString((Integer) content), bytesLength)));//转十六进制的内容
        }

        byte[] bs = message.array();
        // The checksum is the byte sum modulo 256, because the byte accumulator wraps. For speed
        // 60 the bytes are F5 FA 03 01 00 04 00 00 00 3C, which sum to 563, so the checksum is 563
        // - 512 = 51 (0x33).
        byte bssum = 0;
        for (int i = 0; i < bs.length; i++) {
            bssum += bs[i];
        }

        // The checksum byte is appended after summing, so it does not count in its own sum.
        byte[] bytes_data = Bytes.wrap(bs).append(bssum).array();//校验和

        // The frame is added to the caller's list in place, so that list must accept add.
        list.add(bytes_data);
        return list;
    }


    /**
     * 根据数据类型，读取数据
     * Get save float data by name float.
     *
     * @param datatype the datatype
     * @return the float
     */
    public static Float getSaveFloatDataByName(String datatype) {
        try {
            // Any failure returns 0f, whether from getting the context or from a
            // ClassCastException because the key holds a non-float value.
            SharedPreferences SharedPreferences_mMainActivity = CbtManager.getInstance().getContext().getSharedPreferences(DataSpaceName,
                    Activity.MODE_PRIVATE);
            return SharedPreferences_mMainActivity.getFloat(datatype, 0);
        } catch (Exception e) {
            return 0f;
        }


    }

    /**
     * Get save string data by name string.
     *
     * @param datatype the datatype
     * @return the string
     */
    public static String getSaveStringDataByName(String datatype) {

        try {
            // Any failure, including a ClassCastException for a non-string entry under this key,
            // returns the empty string.
            SharedPreferences SharedPreferences_mMainActivity = CbtManager.getInstance().getContext().getSharedPreferences(DataSpaceName,
                    Activity.MODE_PRIVATE);
            return SharedPreferences_mMainActivity.getString(datatype, "");
        } catch (Exception e) {
            return "";
        }


    }

    /**
     * Get save intager data by name intager.
     *
     * @param datatype the datatype
     * @return the intager
     */
    public static Integer getSaveIntagerDataByName(String datatype) {

        try {
            // Any failure, including a ClassCastException for a non-int entry under this key,
            // returns 0.
            SharedPreferences SharedPreferences_mMainActivity = CbtManager.getInstance().getContext().getSharedPreferences(DataSpaceName,
                    Activity.MODE_PRIVATE);
            return SharedPreferences_mMainActivity.getInt(datatype, 0);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Sets save data by name.
     *
     * @param datatype the datatype
     * @param content  the content
     */
    public static void setSaveDataByName(String datatype, Object content) {
        // Unlike the getters, this has no try, so a failure to reach the context or preferences
        // reaches the caller.
        SharedPreferences SharedPreferences_mMainActivity = CbtManager.getInstance().getContext().getSharedPreferences(DataSpaceName,
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor localcontent = SharedPreferences_mMainActivity.edit();

        if (Float.class.isInstance(content)) {
            localcontent.putFloat(datatype, (Float) content);
        } else if (String.class.isInstance(content)) {
            localcontent.putString(datatype, (String) content);
        } else if (Integer.class.isInstance(content)) {
            localcontent.putInt(datatype, (Integer) content);
        }
        // commit writes synchronously and blocks the calling thread until the write finishes.
        // Content of another type commits an empty edit.
        localcontent.commit();

    }


    /**
     * Str 2 hex str string.
     *
     * @param str the str
     * @return the string
     */
    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // getBytes uses the platform default charset, which is UTF-8 on Android, so each non-ASCII
        // character adds several bytes.
        byte[] bs = str.getBytes();
        int bit;
        for (byte b : bs) {

            // The byte is sign-extended to int, but the 0xF0 mask keeps only bits 4 to 7. For
            // example, byte 0xE4 gives 0xE0 >> 4 = 14, which is 'E', then 0x04 gives '4'.
            bit = (b & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = b & 0x0f;
            sb.append(chars[bit]);

        }
        return sb.toString().trim();

    }

    /**
     * 高位补零，转成0x型16进制字符串
     *
     * @param thehex the hex string
     * @param num    the number of hex digits
     * @return the 0x-prefixed hex string
     */
    public static String patchHexString(String thehex, int num) {
        String returned = "";
        // The loop adds num minus the input length zeros, for example ("3c", 8) gives "0000003c",
        // then "0x0000003c". When the input is already longer, the loop runs zero times and
        // substring keeps only the first num digits, dropping the low-order ones.
        for (int i = 0; i < num - thehex.length(); i++) {
            returned = "0" + returned;
        }
        returned = returned + thehex;
        return "0x" + returned.substring(0, num);
    }

    /**
     * Get byte time byte [ ].
     *
     * @param time the time
     * @return the byte [ ]
     */
    public static byte[] getByteTime(String time) {
        // At least seven fields separated by single spaces are required. A double space yields an
        // empty field that parseInt rejects, and fewer fields throw
        // ArrayIndexOutOfBoundsException.
        String[] str = time.split(" ");

        byte[] bytes = new byte[9];
        byte[] year = new byte[2];
        // The first field is split big-endian into two bytes, for example 1000 = 0x03E8 gives 03
        // then E8.
        year[0] = (byte) ((stringToInt(str[0]) >> 8) & 0xFF);
        year[1] = (byte) ((stringToInt(str[0]) >> 0) & 0xFF);

        bytes[0] = year[0];
        bytes[1] = year[1];
        // The remaining six fields keep only their low 8 bits, so values above 255 wrap.
        bytes[2] = (byte) stringToInt(str[1]);
        bytes[3] = (byte) stringToInt(str[2]);
        bytes[4] = (byte) stringToInt(str[3]);
        bytes[5] = (byte) stringToInt(str[4]);
        bytes[6] = (byte) stringToInt(str[5]);
        bytes[7] = (byte) stringToInt(str[6]);

        // Adding sign-extended bytes and masking with 0xFF gives the same result as an unsigned
        // sum modulo 256. For example, bytes 03 and E8 alone give 3 + (-24) = -21, and -21 & 0xFF
        // = 0xEB, which equals 0x03 + 0xE8 = 0xEB.
        int sum = bytes[0] + bytes[1] + bytes[2] + bytes[3] + bytes[4] + bytes[5] + bytes[6] + bytes[7];

        bytes[8] = (byte) (sum & 0xFF);

        return bytes;
    }

    /**
     * String to int int.
     *
     * @param intstr the intstr
     * @return the int
     */
    public static int stringToInt(String intstr) {
        Integer integer;
        // A non-numeric or empty string throws NumberFormatException, which is passed on to the
        // caller.
        integer = Integer.parseInt(intstr);
        return integer.intValue();
    }


    /**
     * ***************************************************导航
     */
    /**
     * ‘**导航位图数据主要处理转向图标
     */
    public static final String DATATYPE_Navi_icon = "Navi_icon";
    /**
     * Each *_BYT constant is a two-byte type code written into frames by bluetoothValye.
     * Navigation values use 0x05xx, state values use 0x04xx and the OBD values use 0x03xx.
     */
    public static final String DATATYPE_Navi_icon_BYT = "0x0501";

    /**
     * ‘**导航状态字符串主要处理左转，右转，前方施工等交通状态
     */
    public static final String DATATYPE_Navi_action = "Navi_action";
    public static final String DATATYPE_Navi_action_BYT = "0x0502";

    /**
     * ‘*导航状态字符串主要下个路口距离
     */
    public static final String DATATYPE_Navi_Nextdistance = "Navi_Nextdistance";
    public static final String DATATYPE_Navi_Nextdistance_BYT = "0x0503";

    /**
     * ‘*导航状态字符串主要下个路口街道名称
     */
    public static final String DATATYPE_Navi_Nextroad = "Navi_Nextroad";
    public static final String DATATYPE_Navi_Nextroad_BYT = "0x0505";

    /**
     * ‘*导航状态字符串主要当前路段的名称
     */
    public static final String DATATYPE_Navi_roadName = "Navi_roadName";
    public static final String DATATYPE_Navi_roadName_BYT = "0x0504";

    /**
     * ‘*导航状态 离下个路口距离
     */
    public static final String DATATYPE_Navi_distance = "Navi_distance";
    public static final String DATATYPE_Navi_distance_BYT = "0x0506";

    /**
     * ‘*导航状态 剩余行驶时间
     */
    public static final String DATATYPE_Navi_Remaining_time = "Navi_Remaining_time";
    public static final String DATATYPE_Navi_Remaining_time_BYT = "0x0507";

    /**
     * 状态信息
     */

    //时间
    public static final String DATATYPE_time = "time";
    public static final String DATATYPE_time_BYT = "0x0401";

    //方向角
    public static final String DATATYPE_orientation = "orientation";
    public static final String DATATYPE_orientation_BYT = "0x0402";

    /**
     * OBD信息
     */
    //实时车速
    public static final String DATATYPE_SPEED = "speed";
    public static final String DATATYPE_SPEED_BYT = "0x0301";

    //车速的浮点数
    public static final String DATATYPE_Current_speed = "Current_speed";
    public static final String DATATYPE_Current_speed_BYT = "0x0302";

    //实时油耗
    public static final String DATATYPE_Instan_fuel_d = "Instan_fuel_d";
    public static final String DATATYPE_Instan_fuel_d_BYT = "0x0303";

    //实时油耗
    public static final String DATATYPE_Instan_fuel = "Instan_fuel";
    public static final String DATATYPE_Instan_fuel_BYT = "0x0304";

    //行程总里程
    public static final String DATATYPE_mileage = "mileage";
    public static final String DATATYPE_mileage_BYT = "0x0305";

    //行程费用
    public static final String DATATYPE_fuel_money = "fuel_money";
    public static final String DATATYPE_fuel_money_BYT = "0x0306";

    //百公里费用
    public static final String DATATYPE_per_fuel_money = "per_fuel_money";
    public static final String DATATYPE_per_fuel_money_BYT = "0x0308";

    //行驶时间
    public static final String DATATYPE_run_time = "run_time";
    public static final String DATATYPE_run_time_BYT = "0x0307";

    //环境温度
    public static final String DATATYPE_temperature = "temperature";
    public static final String DATATYPE_temperature_BYT = "0x0309";

    //节点电压
    public static final String DATATYPE_voltage = "voltage";
    public static final String DATATYPE_voltage_BYT = "0x030A";

    //剩余油量
    public static final String DATATYPE_remaining_fuel = "remaining_fuel";
    public static final String DATATYPE_remaining_fuel_BYT = "0x030B";

    //急加速
    public static final String DATATYPE_quicken = "quicken";
    public static final String DATATYPE_quicken_BYT = "0x030C";

    //急减速
    public static final String DATATYPE_moderate = "moderate";
    public static final String DATATYPE_moderate_BYT = "0x030D";

    /**
     * *********************************************************
     */
    public static final String DataSpaceName = "cbt_Data";


}
