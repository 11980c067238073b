/*
 * Static helpers. They keep no state of their own except one pending permission request. The
 * settings live in two SharedPreferences files: one for the app's settings, and one for the
 * supported-item flags of each vehicle. The stored language code decides the language type, the
 * default region and the frame's string packs. Unit, membership and vehicle helpers read the
 * frame's state through OLMgrCtrl.GetCtrl(): its metering setting, its vehicle status list and the
 * current vehicle. A permission request starts in selfPermission and ends when an activity
 * forwards onRequestPermissionsResult here, which calls the stored callback.
 */
package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.BidiFormatter;

import com.hjq.permissions.XXPermissions;
import com.telsano.pngframe.PngCombiner;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceBuy;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helpers: locale and region, units, toasts, permissions, input checks,
 * membership state of the vehicles, bitmaps and sharing, and the small settings the screens keep.
 */
public class StaticTools {

    /**
     * Name of the app settings file. The language, the region, the user counts, the instrument and
     * trip settings and the firmware info all live in it.
     */
    private static final String SETTING_NAME = "vehiclemgr_app_setting";
    /**
     * A separate file for the per-vehicle support flags, with keys of the form kind_uuid_itemId.
     */
    private static final String SUPPORT_SETTING_NAME = "vehiclemgr_item_support";

    /** Result of the last WeChat payment: 0 success, 1 failure, 2 cancelled, 10 idle, 11 waiting. */
    public static int WX_PAY_CODE = 10;

    /**
     * The only codes getAppLocaleCode returns. A stored code outside this list is ignored.
     */
    private static final String[] SUPPORTED_LOCALE_CODES = {"zh-CN", "zh-TW", "en"};

    /**
     * A context that is not an activity (the application, a service) needs FLAG_ACTIVITY_NEW_TASK
     * to start a screen; without it Android refuses the start.
     */
    private static void startScreen(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- locale, language, region

    public static String[] getSupportedLocaleCodes() {
        // Returns a copy, so a caller cannot change the list that getAppLocaleCode checks against.
        return SUPPORTED_LOCALE_CODES.clone();
    }

    /** The chosen app language; until one is chosen, the system's (traditional Chinese for TW/HK/MO). */
    public static String getAppLocaleCode(Context context) {
        String code = settings(context).getString("app_locale_code", null);
        // A stored code counts only if it is one of the supported ones. Anything else falls back
        // to the system locale below.
        if (code != null && Arrays.asList(SUPPORTED_LOCALE_CODES).contains(code)) {
            return code;
        }
        Locale sys = Locale.getDefault();
        if ("zh".equals(sys.getLanguage())) {
            String country = sys.getCountry();
            // Example: a system locale of zh_HK, or zh with the Hant script, gives "zh-TW"; plain
            // zh_CN gives "zh-CN"; fr_FR gives "en".
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(sys.getScript())) {
                return "zh-TW";
            }
            return "zh-CN";
        }
        return "en";
    }

    public static void setAppLocaleCode(Context context, String localeCode) {
        // commit writes to disk before it returns, so the next read already sees the code. Its
        // boolean result is ignored.
        settings(context).edit().putString("app_locale_code", localeCode).commit();
    }

    public static Locale getAppLocale(Context context) {
        // forLanguageTag turns "zh-TW" into language zh and country TW.
        return Locale.forLanguageTag(getAppLocaleCode(context));
    }

    public static Locale getLocaleType(Context context) {
        return getAppLocale(context);
    }

    /** 0 simplified Chinese, 2 traditional Chinese, 1 any other language. */
    public static int getLanguageType(Context context) {
        String code = getAppLocaleCode(context);
        if ("zh-CN".equals(code)) {
            return 0;
        }
        if ("zh-TW".equals(code)) {
            return 2;
        }
        return 1;
    }

    /** 0 for Chinese (either script), 1 otherwise. */
    public static int getCurLang(Context context) {
        // Example: "zh-TW" gives 2 from getLanguageType, so 0 here; "en" gives 1.
        return getLanguageType(context) == 1 ? 1 : 0;
    }

    public static String getLanguageNativeName(String localeCode) {
        Locale locale = Locale.forLanguageTag(localeCode);
        // Names the language in that language itself, e.g. "English" for "en".
        return locale.getDisplayName(locale);
    }

    public static int getLanguageDescriptionResId(String localeCode) {
        if ("zh-CN".equals(localeCode)) {
            return R.string.core_language_zh_cn;
        }
        if ("zh-TW".equals(localeCode)) {
            return R.string.core_language_zh_tw;
        }
        // Any code other than the two Chinese ones gets the English description.
        return R.string.core_language_en;
    }

    public static void applyAppLocale(Configuration config, Context context) {
        Locale locale = getAppLocale(context);
        // Sets both the locale and the layout direction on the given config, so strings and
        // mirroring follow the chosen language. The caller must still apply the config.
        config.setLocale(locale);
        config.setLayoutDirection(locale);
    }

    public static boolean isRtlLocale(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(getAppLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    public static String wrapBidiText(Context context, String text) {
        if (text == null) {
            return null;
        }
        // unicodeWrap adds direction marks around text whose direction differs from the app
        // locale's, so mixed text shows in the right order. Null stays null.
        return BidiFormatter.getInstance(getAppLocale(context)).unicodeWrap(text);
    }

    /** 0 for the China region, 1 for the rest of the world; until chosen, follows the language. */
    public static int getRegionType(Context context) {
        // Until a region is stored, the default follows the language: "zh-CN" gives 0, while
        // "zh-TW" and "en" give 1, because getLanguageType returns 0 only for simplified Chinese.
        return settings(context).getInt("region_type", getLanguageType(context) == 0 ? 0 : 1);
    }

    public static void setRegionType(Context context, int regionType) {
        settings(context).edit().putInt("region_type", regionType).commit();
    }

    /** The frame's work folder: one per region, so that the two regions' data stay apart. */
    public static String resolveObdWorkFolderName(Context context) {
        // Switching the region switches the folder name, so each region's data stays in its own
        // folder.
        return getRegionType(context) == 0 ? "VehicleMgr" : "VehicleMgrIntl";
    }

    /** Where the frame reads its string packs for the app's language. */
    public static String getObdStringResourceDir(Context context) {
        File dir = new File(context.getFilesDir(), "obd_strings");
        if (!dir.exists()) {
            // mkdirs only when the folder is missing. The path is returned even if it could not be
            // made.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Hands the app's language and the string pack folder to the frame; its next Init uses them. */
    public static void syncAllExternalObdStrings(Context context) {
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        // Nothing is handed over while the frame's controller does not exist yet.
        if (ctrl == null) {
            return;
        }
        ctrl.mObdStringLocale = getAppLocaleCode(context);
        ctrl.mObdStringResourceDir = getObdStringResourceDir(context);
    }

    public static boolean shouldShowGaodeTtsSetting(Context context) {
        // True only for the China region with either Chinese script.
        return getRegionType(context) == 0 && getLanguageType(context) != 1;
    }

    public static boolean shouldUseGaodeTts(Context context) {
        return shouldShowGaodeTtsSetting(context);
    }

    // ---------------------------------------------------------------- strings and toasts

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static void ShowToast(final String text, final int duration) {
        final Context context = VehicleMgrApp.mApp;
        if (context == null || text == null) {
            return;
        }
        // A toast must be shown from the main thread, so calls from other threads are posted to
        // the main looper. The application context is used, so the toast works after the calling
        // screen has closed. Null text or no application shows nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void ShowToast(int resId, int duration) {
        if (VehicleMgrApp.mApp != null) {
            ShowToast(VehicleMgrApp.mApp.getString(resId), duration);
        }
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 of the UTF-8 bytes, as 32 lowercase hex digits. Any exception, including one
            // from null text, gives "".
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking makes each byte 0..255, so every byte prints as exactly two hex digits;
                // a byte of -1 gives "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** "1." before the first of several items; nothing when there is only one. */
    public static String getComItemPre(Context context, int itemIdx, int itemCount) {
        // Example: itemIdx 2 of itemCount 3 gives "2. ". A single item, or a count of 0, gets no
        // prefix.
        if (itemCount <= 1) {
            return "";
        }
        return itemIdx + ". ";
    }

    public static String getCharToPinYin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Each Chinese character becomes its first reading, without tone marks; a
                // character with several readings also takes the first. For other characters the
                // library gives null, and any exception is swallowed, so the character is kept as
                // it is.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        // Upper-cased with Locale.ROOT, so the result does not change with the device language.
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    public static String getDataSizeString(int byteSize) {
        // Example: 512 gives "512B", 1536 gives "1.50KB", 3,145,728 gives "3.00MB". Locale.ROOT
        // keeps the decimal point a '.' on every device.
        if (byteSize < 1024) {
            return byteSize + "B";
        }
        if (byteSize < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", byteSize / 1024.0);
        }
        return String.format(Locale.ROOT, "%.2fMB", byteSize / (1024.0 * 1024.0));
    }

    public static double parseLocalizedDouble(String text, double defValue) {
        if (text == null || text.trim().length() == 0) {
            return defValue;
        }
        try {
            // Tries Java's plain number syntax first, e.g. "3.5". If that fails, the device
            // locale's format is used, so "3,5" on a German device gives 3.5. NumberFormat.parse
            // reads only a leading number, so "12abc" gives 12. Null, blank or unparsable text
            // gives defValue.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            try {
                return NumberFormat.getInstance(Locale.getDefault()).parse(text.trim()).doubleValue();
            } catch (ParseException e1) {
                return defValue;
            }
        }
    }

    public static float parseLocalizedFloat(String text, float defValue) {
        return (float) parseLocalizedDouble(text, defValue);
    }

    public static void showDetail(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** Inserts "[idx]" at the cursor, the placeholder that a warning text fills with the item's value. */
    public static void insertEditText(String itemTitle, int itemIdx, Context context, EditText editText) {
        Editable text = editText.getText();
        // getSelectionStart is -1 when there is no cursor, which is clamped to 0, so the
        // placeholder then goes at the start. For itemIdx 3 the text "[3]" is inserted.
        int pos = Math.max(editText.getSelectionStart(), 0);
        text.insert(pos, "[" + itemIdx + "]");
    }

    // ---------------------------------------------------------------- input checks

    public static boolean checkUserAccount(String account) {
        // Between 3 and 32 characters, each a letter, digit, '_', '@', '.' or '-'.
        return account != null && account.matches("^[A-Za-z0-9_@.\\-]{3,32}$");
    }

    public static boolean checkUserPW(String password) {
        // Between 6 and 20 characters, none of them whitespace.
        return password != null && password.matches("^\\S{6,20}$");
    }

    public static boolean checkUserTel(String tel) {
        // 11 digits: a 1, then 3 to 9, then nine more digits.
        return tel != null && tel.matches("^1[3-9][0-9]{9}$");
    }

    public static boolean checkEMail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    }

    public static boolean checkNikeName(String nickname) {
        // The emptiness check uses the trimmed text, but the 20-character limit counts the
        // untrimmed text, spaces included.
        return nickname != null && nickname.trim().length() > 0 && nickname.length() <= 20;
    }

    public static boolean checkVehicleNumber(String number) {
        return number != null && number.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,10}$");
    }

    public static boolean checkVehicleEngineID(String engineId) {
        return engineId != null && engineId.matches("^[A-Za-z0-9]{1,20}$");
    }

    public static boolean checkVehicleDistance(String distance) {
        // Up to 7 digits, so at most 9,999,999. Leading zeros and "0" are allowed.
        return distance != null && distance.matches("^[0-9]{1,7}$");
    }

    public static boolean checkVehicleMaintainSpanDistance(String distance) {
        // 1 to 999,999. A leading zero is not allowed, so "0" and "05" fail.
        return distance != null && distance.matches("^[1-9][0-9]{0,5}$");
    }

    public static boolean checkVehicleMaintainSpanTime(String months) {
        // 1 to 999 months, with no leading zero.
        return months != null && months.matches("^[1-9][0-9]{0,2}$");
    }

    /** A whole number without sign. */
    public static boolean checkNumber(String text) {
        return text != null && text.matches("^[0-9]+$");
    }

    /** A number with optional sign and decimals. */
    public static boolean checkNumber0(String text) {
        // Example: "-3.5" and "12" pass; "3.", ".5" and "+3" fail.
        return text != null && text.matches("^-?[0-9]+(\\.[0-9]+)?$");
    }

    /** A number without sign, with optional decimals. */
    public static boolean checkFloatNumber(String text) {
        return text != null && text.matches("^[0-9]+(\\.[0-9]+)?$");
    }

    // ---------------------------------------------------------------- units

    /** Distance in km to the display unit; with toMetric, back from the display unit to km. */
    public static float LenghtUnitConversion(float value, boolean toMetric) {
        // Example with a non-metric setting: 100 km shows as about 62.14; toMetric turns 62.14
        // back into about 100 km.
        if (OLMgrCtrl.GetCtrl().SettingGetMeteringType() == StaticUtil.OL_UNTI_METRIC_SYSTEM) {
            return value;
        }
        return toMetric ? value * 1.609344f : value / 1.609344f;
    }

    /** Litres to the display unit (imperial or US gallons); with toMetric, back to litres. */
    public static float VolumeUnitConversion(float value, boolean toMetric) {
        int metering = OLMgrCtrl.GetCtrl().SettingGetMeteringType();
        if (metering == StaticUtil.OL_UNTI_METRIC_SYSTEM) {
            return value;
        }
        // Litres per gallon: 4.54609 for the British setting, and the US gallon for any other
        // non-metric setting. So 10 L shows as about 2.20 British or 2.64 US gallons.
        float litresPerGallon = metering == StaticUtil.OL_UNTI_BRITISH_SYSTEM ? 4.54609f : 3.785411784f;
        return toMetric ? value * litresPerGallon : value / litresPerGallon;
    }

    /** L/100km to the display unit (miles per gallon outside metric), and back with toMetric. */
    public static float DynamcGasUnitConversion(float value, Boolean toMetric) {
        int metering = OLMgrCtrl.GetCtrl().SettingGetMeteringType();
        if (metering == StaticUtil.OL_UNTI_METRIC_SYSTEM) {
            return value;
        }
        // A zero consumption stays 0 instead of dividing by zero.
        if (value == 0) {
            return 0;
        }
        float factor = metering == StaticUtil.OL_UNTI_BRITISH_SYSTEM ? 282.481f : 235.215f;
        // The conversion is a reciprocal, so the same formula works in both directions and
        // toMetric needs no separate case. Example with the US factor: 8 L/100km gives 235.215/8 ≈
        // 29.40 MPG, and 29.40 MPG gives back ≈ 8.0; the British factor gives ≈ 35.31.
        return factor / value;
    }

    /** 1 distance, 2 speed, 3 volume, 4 fuel consumption, 5 fuel per hour. */
    public static String GetUnitTitle(Context context, int kind) {
        // Every non-metric setting, British or US, gets the same unit titles.
        boolean metric = OLMgrCtrl.GetCtrl().SettingGetMeteringType() == StaticUtil.OL_UNTI_METRIC_SYSTEM;
        switch (kind) {
            case 1:
                return metric ? "km" : "mi";
            case 2:
                return metric ? "km/h" : "mph";
            case 3:
                return metric ? "L" : "gal";
            case 4:
                return metric ? "L/100km" : "MPG";
            case 5:
                return metric ? "L/h" : "gal/h";
            default:
                return "";
        }
    }

    public static String GetTempUnitTiitle() {
        return OLMgrCtrl.GetCtrl().SettingGetTemperatureType() == StaticUtil.OL_TP_FAHRENHEIT ? "℉" : "℃";
    }

    /**
     * Whole part and two decimals, the rest cut off after rounding at the third decimal
     * (cents = Math.round(v * 1000) / 10): 12.349 gives "12.34", 7.9996 gives "8.00".
     */
    public static String formatTwoDecimals(double v) {
        // String.format with the default locale may print other digit shapes in %d, but the '.' is
        // literal, so the separator is always a dot.
        long cents = Math.round(v * 1000.0) / 10;
        return String.format(Locale.getDefault(), "%d.%02d", cents / 100, cents % 100);
    }

    /**
     * Whole part and two decimals of the decimal Float.toString shows, the rest cut off:
     * 2.5f gives "2.50", 0.29f gives "0.29".
     */
    public static String formatFloatTwoDecimals(float v) {
        // Going through Float.toString's decimal avoids binary error: 0.29f as a double is
        // 0.28999..., which would cut to 28, while "0.29" gives 29. longValue cuts toward zero, so
        // 2.567f gives "2.56".
        long cents = new BigDecimal(Float.toString(v)).movePointRight(2).longValue();
        return String.format(Locale.getDefault(), "%d.%02d", cents / 100, cents % 100);
    }

    // ---------------------------------------------------------------- times and dates

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String secToMinTime(int seconds) {
        // Example: 3725 s gives h 1, m 2, s 5, so "1:02:05"; 125 s gives "02:05".
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String getTimeStringBySecond(Context context, int seconds) {
        StringBuilder sb = new StringBuilder();
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        // Hours appear only when there are any; minutes when there are hours or minutes; seconds
        // always. Example: 3605 s gives 1 hour, 0 minutes, 5 seconds, while 5 s gives only the
        // seconds part.
        if (h > 0) {
            sb.append(h).append(getString(context, R.string.Hour));
        }
        if (h > 0 || m > 0) {
            sb.append(m).append(getString(context, R.string.Minite));
        }
        sb.append(s).append(getString(context, R.string.Second));
        return sb.toString();
    }

    public static String getTimeStringByMilliSecond(Context context, long milliSeconds) {
        // Cuts to whole seconds: 1999 ms counts as 1 s.
        return getTimeStringBySecond(context, (int) (milliSeconds / 1000));
    }

    /** Hours and minutes, e.g. "26Hour5Minite", for long driving times. */
    public static String getTimeToString(long seconds, Context context) {
        // Seconds are dropped, and hours are not wrapped into days: 93,900 s gives 26 hours and 5
        // minutes.
        return (seconds / 3600) + getString(context, R.string.Hour)
                + ((seconds % 3600) / 60) + getString(context, R.string.Minite);
    }

    /** Total driving time in minutes, the unit of the trip statistics. */
    public static String cal(int seconds) {
        // Cut, not rounded: 119 s gives "1".
        return String.valueOf(seconds / 60);
    }

    /** Seconds through a congestion as minutes, at least one. */
    public static String Navical(int seconds) {
        // Rounds up: 61 s gives 2 and 60 s gives 1; 0 s still gives 1.
        return Math.max(1, (seconds + 59) / 60) + "分钟";
    }

    public static String getStringTourTimeSpend(OLTourSample tour, Context context) {
        if (tour == null) {
            return "";
        }
        // Counts driving time and idling time together. A null tour gives "".
        return getTimeStringBySecond(context, tour.driveTime + tour.idlingTime);
    }

    public static String getTimeSementTitle(Date beginTime, Date endTime, int timeSpan, SimpleDateFormat format) {
        String begin = format.format(beginTime);
        String end = format.format(endTime);
        // When both ends format the same, e.g. both on one day with a day-only format, a single
        // value is shown; otherwise "begin~end".
        return begin.equals(end) ? begin : begin + "~" + end;
    }

    /** A server time in seconds as local "yyyy-MM-dd HH:mm". */
    public static String utc2Local(Long utcSeconds) {
        if (utcSeconds == null) {
            return "";
        }
        // The server value is in seconds and Date wants milliseconds, hence the factor 1000. It is
        // shown in the device's time zone. A null value gives "".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(utcSeconds * 1000L));
    }

    /** Whether two "yyyy-M-d" dates name the same day. */
    public static boolean isSameData(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
        try {
            // Example: "2024-03-05" and "2024-3-5" name the same day. Null or unparsable input
            // throws inside the try and gives false.
            return format.parse(date1).equals(format.parse(date2));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether date lies within the seven days before now. */
    public static boolean isLatestWeek(Date date, Date now) {
        if (date == null || now == null) {
            return false;
        }
        long span = now.getTime() - date.getTime();
        // A date in the future gives a negative span, which is rejected. Exactly seven days back
        // is already outside.
        return span >= 0 && span < 7L * 24 * 3600 * 1000;
    }

    private static int compareDateCnt(Date end, Date begin, int field) {
        Calendar b = Calendar.getInstance();
        b.setTime(begin);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        // Counts calendar fields only, not elapsed time: 31 Dec 2023 to 1 Jan 2024 gives 1 year,
        // and 31 Jan to 1 Feb gives 1 month.
        int years = e.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (field == Calendar.YEAR) {
            return years;
        }
        if (field == Calendar.MONTH) {
            return years * 12 + e.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        }
        // For days, both times are moved to midnight before the difference is taken, so times of
        // day don't count.
        b.set(Calendar.HOUR_OF_DAY, 0);
        b.set(Calendar.MINUTE, 0);
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        e.set(Calendar.HOUR_OF_DAY, 0);
        e.set(Calendar.MINUTE, 0);
        e.set(Calendar.SECOND, 0);
        e.set(Calendar.MILLISECOND, 0);
        // Rounding absorbs a 23- or 25-hour day at a daylight-saving change, which plain division
        // would cut to one day too few.
        return (int) Math.round((e.getTimeInMillis() - b.getTimeInMillis()) / (24.0 * 3600 * 1000));
    }

    public static int compareDateYearCnt(Date end, Date begin) {
        return compareDateCnt(end, begin, Calendar.YEAR);
    }

    public static int compareDateMonthCnt(Date end, Date begin) {
        return compareDateCnt(end, begin, Calendar.MONTH);
    }

    public static int compareDateDayCnt(Date end, Date begin) {
        return compareDateCnt(end, begin, Calendar.DAY_OF_MONTH);
    }

    /**
     * Whole years, months and days from one date to a later one, as java.time's Period.between
     * counts them, for devices before API 26: the fields are subtracted, then a negative day count
     * borrows the month before the later date, and a negative month count a year. From 2023-03-25
     * to 2024-04-05 this gives 1, 0 and 11.
     */
    public static int[] periodBetween(Date from, Date to) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(from);
        int fromYear = cal.get(Calendar.YEAR);
        int fromMonth = cal.get(Calendar.MONTH);
        int fromDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(to);
        int toDay = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR) - fromYear;
        int month = cal.get(Calendar.MONTH) - fromMonth;
        int day = toDay - fromDay;
        // Trace for 2023-03-25 to 2024-04-05: year 1, month 1, day -20. Borrowing March 2024 (31
        // days) gives day 5+31-25 = 11 and month 0. The min() covers a start day longer than the
        // borrowed month: 31 Jan to 1 Mar 2023 gives day 1+28-28 = 1 and month 1.
        if (day < 0) {
            // cal holds the later date here, so stepping back one month lands in the month before
            // it.
            cal.add(Calendar.MONTH, -1);
            int prevLen = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            month--;
            day = toDay + prevLen - Math.min(fromDay, prevLen);
        }
        if (month < 0) {
            // A negative month borrows a year: 10 Nov 2023 to 20 Feb 2024 gives year 1-1 = 0 and
            // month -9+12 = 3.
            year--;
            month += 12;
        }
        return new int[] {year, month, day};
    }

    // ---------------------------------------------------------------- sizes and text metrics

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 12dp at
        // density 2.625 is 31.5, which becomes 32.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // sp also follows the user's font size setting, unlike dp. The result is rounded the same
        // way.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int queryTextWidth(Paint paint, String text) {
        // Rounded up, so the width is never narrower than the drawn text. Null text measures 0.
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    public static float queryFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height.
        return fm.descent - fm.ascent;
    }

    /** The baseline that puts the text's top at top. */
    public static int calcTextBaseY(Paint paint, int top) {
        // Example: top 100 and ascent -30 give a baseline of 130.
        return (int) (top - paint.getFontMetrics().ascent);
    }

    /** The baseline that centres the text vertically in the band from top, height high. */
    public static int calcTextBaseY(Paint paint, int top, int height) {
        return calcTextBaseYByCenterY(paint, top + height / 2);
    }

    /** The baseline that centres the text vertically on centerY. */
    public static int calcTextBaseYByCenterY(Paint paint, int centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: centerY 50, ascent -30 and descent 8 give 50 - (-22/2) = 61.
        return (int) (centerY - (fm.ascent + fm.descent) / 2);
    }

    // ---------------------------------------------------------------- bitmaps and files

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which suits opaque images.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return decodeRawResource(context, resId, opt);
    }

    /** Decodes a raw resource's bytes with the given options, and closes its stream. */
    public static Bitmap decodeRawResource(Context context, int resId, BitmapFactory.Options opt) {
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // The stream is closed in finally, even when decoding throws.
            StaticUtil.closeQuietly(is);
        }
    }

    public static Bitmap readBitMapByScaleing(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        // The full-size bitmap is decoded first and then scaled. Sizes are clamped to at least 1,
        // as createScaledBitmap needs positive sizes.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    public static Bitmap getBitmap(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap loadMyBitmapFromFilePath(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    public static boolean saveBitmapToFilePath(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // Creates missing parent folders first. The PNG format ignores the quality value. Any
        // failure returns false, and the stream closes either way.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap getViewBitmap(View view) {
        // A view that has not been laid out measures 0, and createBitmap throws for a size of 0,
        // so the size is clamped to at least 1.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveViewToPicPath(Context context, View view, String filePath) {
        return saveBitmapToFilePath(getViewBitmap(view), filePath);
    }

    public static String createCurTmpFilePath(Context context, String fileName) {
        return StaticUtil.createCurTmpFilePath(context, fileName);
    }

    public static String createCurTmpImageFilePath(Context context) {
        // The name carries the current time in milliseconds, so each call gives a new file name.
        return createCurTmpFilePath(context, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file behind a gallery or file uri, or null. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content uris the path comes from the DATA column. The result is null when the
            // provider lacks that column, the cursor is empty or the query throws.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
            }
        }
        return path;
    }

    /** Saves what the activity shows into the picture gallery. */
    public static boolean saveScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // insertImage returns the new image's uri as text, or null when saving fails; the toast
        // reports which.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), getViewBitmap(view),
                "screen_" + System.currentTimeMillis(), "");
        boolean ok = uri != null;
        ShowToast(ok ? R.string.SaveScreenOk : R.string.SaveScreenFailed1, Toast.LENGTH_SHORT);
        return ok;
    }

    public static void shareCaptureTo(Activity activity, Bitmap bitmap, String text) {
        if (bitmap == null) {
            return;
        }
        // The text is stored as the image's description as well. If saving fails, the share falls
        // back to plain text.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            intent.setType("text/plain");
        }
        if (text != null && text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Always goes through a chooser, titled with the share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.btn_share)));
    }

    public static void shareTo(Activity activity, String text, Bitmap bitmap) {
        shareCaptureTo(activity, bitmap, text);
    }

    /** Shares a picture of the view, e.g. a report page or list. */
    public static void shareTo(Activity activity, View view, String text) {
        shareCaptureTo(activity, getViewBitmap(view), text);
    }

    /**
     * The rows of a report list as PNG tiles, which PngCombiner stacks into one picture for
     * sharing. Each tile is drawn once; asking again for an index returns the same file.
     */
    public static class MyDataSource implements PngCombiner.DataSource {
        private final ListView mListView;
        private final Context mCtx;
        /**
         * Paths of the tiles already drawn by this instance, by row index.
         */
        private final SparseArray<String> mTiles = new SparseArray<>();

        public MyDataSource(ListView listView, Context context) {
            mListView = listView;
            mCtx = context;
        }

        @Override
        public int pngCombinerBuildPngCnt() {
            ListAdapter adapter = mListView.getAdapter();
            // No adapter means no tiles.
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public String pngCombinerBuildPng(int index) {
            String path = mTiles.get(index);
            if (path != null) {
                return path;
            }
            // Before layout the list's width is 0, so the screen width is used instead.
            int width = mListView.getWidth() > 0 ? mListView.getWidth() : mCtx.getResources().getDisplayMetrics().widthPixels;
            // getView with a null convertView builds a fresh row, not one shown on screen. It is
            // measured at the exact width with unlimited height, then laid out, so that draw
            // works.
            View row = mListView.getAdapter().getView(index, null, mListView);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(row.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The background is painted white first, so a transparent row doesn't give a
            // transparent tile.
            canvas.drawColor(Color.WHITE);
            row.draw(canvas);
            // One file per index in the work path's sharepage folder. Another instance writes to
            // the same names, so its tiles replace older ones.
            path = StaticUtil.GetWorkPath(mCtx) + "/sharepage/tile" + index + ".png";
            saveBitmapToFilePath(bitmap, path);
            mTiles.put(index, path);
            return path;
        }
    }

    // ---------------------------------------------------------------- apps and network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only with an active network that is connected.
        return info != null && info.isConnected();
    }

    public static boolean checkPackage(String packageName) {
        if (packageName == null || packageName.length() == 0 || VehicleMgrApp.mApp == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when no app with that package is installed.
            VehicleMgrApp.mApp.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return checkPackage("com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either of the two client packages counts.
        return checkPackage("com.tencent.mobileqq") || checkPackage("com.tencent.qqlite");
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 0 if the app's own package can't be found.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- permissions

    /** What a permission request answers, in the form the permission library uses. */
    public static abstract class MyPermissionCallback {
        public abstract void onGranted(List<String> permissions, boolean all);

        public void onDenied(List<String> permissions, boolean never) {
        }
    }

    /**
     * Marks the requests made here, so the result handler can ignore all others.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x3F00;
    /**
     * Only one request can wait at a time. A second one started before the answer replaces these
     * fields, and the first callback is then never called.
     */
    private static MyPermissionCallback msPendingCallback;
    private static String[] msPendingPermissions;

    /**
     * Asks for the permissions that are not granted yet, after a dialog telling what they are for.
     * The answer comes back through onRequestPermissionsResult of the app's base activities.
     */
    public static void selfPermission(Context context, final MyPermissionCallback callback, boolean isMust,
                                      String functionDesc, String permissionDesc, final String... permissions) {
        // Only the permissions not yet granted are collected and asked for.
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // When all are granted already, the callback runs at once, with no dialog.
            callback.onGranted(Arrays.asList(permissions), true);
            return;
        }
        if (!(context instanceof Activity)) {
            // Without an activity there is no way to ask, so this is reported as a refusal, with
            // never false.
            callback.onDenied(denied, false);
            return;
        }
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity).setTitle(functionDesc).setMessage(permissionDesc)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored only once the user agrees, right before the system request.
                        msPendingCallback = callback;
                        msPendingPermissions = permissions;
                        // Only the missing permissions are requested, but the whole list is
                        // stored, so the answer re-checks every permission asked for.
                        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDenied(denied, false);
                    }
                }).show();
    }

    /** Hands a permission answer to the callback of selfPermission; other requests are not ours. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or with nothing waiting, are left to the activity.
        if (requestCode != PERMISSION_REQUEST_CODE || msPendingCallback == null) {
            return;
        }
        MyPermissionCallback callback = msPendingCallback;
        String[] asked = msPendingPermissions;
        // Cleared before the callbacks run, so a callback can start a new request.
        msPendingCallback = null;
        msPendingPermissions = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        // Reads the current grant state rather than grantResults. Example: CAMERA granted earlier
        // and STORAGE refused now gives onGranted([CAMERA], false), then onDenied([STORAGE],
        // never).
        for (String permission : asked) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A permission that is refused while the system no longer offers a rationale is
                // one the user blocked from being asked again. One such permission makes never
                // true.
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (!granted.isEmpty()) {
            // After a partial grant both callbacks run, onGranted first.
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /** After a permanent refusal: explains and offers the app's permission settings. */
    public static void PermissionsDenied(final Activity activity, final List<String> permissions, String tip) {
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The permission library opens the settings page where the user can grant
                        // these permissions.
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    // ---------------------------------------------------------------- vehicles and membership

    private static OLUuid curVehicle() {
        return OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
    }

    private static String uuidString(OLUuid uuid) {
        return uuid == null ? null : OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
    }

    public static String getCurrentVehicleuuid() {
        // "" instead of null when no vehicle is selected.
        String uuid = uuidString(curVehicle());
        return uuid == null ? "" : uuid;
    }

    private static OLMgrMemberCtrl.VechicleStatusItem memberStatus(String vehicleUuid) {
        if (vehicleUuid == null) {
            return null;
        }
        // Compares uuid text ignoring case and returns the first match. Null when none matches.
        for (OLMgrMemberCtrl.VechicleStatusItem item : OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mVehicelStatus.mVechicleStatusItem) {
            if (vehicleUuid.equalsIgnoreCase(item.vehicleUuid)) {
                return item;
            }
        }
        return null;
    }

    public static Date getVehicleVipDate(OLUuid uuid) {
        OLMgrMemberCtrl.VechicleStatusItem item = memberStatus(uuidString(uuid));
        return item == null ? null : item.endTime;
    }

    public static boolean checkVehicleIsVIP(OLUuid uuid) {
        Date end = getVehicleVipDate(uuid);
        // A member only while the end lies after now. No entry, or an end in the past, gives
        // false.
        return end != null && end.after(new Date());
    }

    public static boolean checkVehicleIsVIP() {
        return checkVehicleIsVIP(curVehicle());
    }

    private static boolean isPermanent(Date end) {
        Calendar c = Calendar.getInstance();
        c.setTime(end);
        // An end in year 2099 or later counts as a permanent membership.
        return c.get(Calendar.YEAR) >= 2099;
    }

    /** The membership's end as "yyyy-MM-dd", "永久" when it has none, "" for no membership. */
    public static String getVehicleIsDate(OLUuid uuid) {
        Date end = getVehicleVipDate(uuid);
        if (end == null) {
            return "";
        }
        if (isPermanent(end)) {
            return "永久";
        }
        // Formatted with the device's default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(end);
    }

    public static boolean checkVIPisPermanent(OLUuid uuid) {
        Date end = getVehicleVipDate(uuid);
        return end != null && isPermanent(end);
    }

    /** Whether the current vehicle's membership unlocked this engine sound. */
    public static boolean checkVehicleIsHaveEngineSound(String engineSound) {
        OLMgrMemberCtrl.VechicleStatusItem item = memberStatus(getCurrentVehicleuuid());
        // Needs a status entry for the current vehicle with a sound list, and a non-null name that
        // is in that list.
        return item != null && item.engineSound != null && engineSound != null
                && Arrays.asList(item.engineSound).contains(engineSound);
    }

    /** Whether an engine sound needs the Plus membership, i.e. is not one of the free sounds. */
    public static boolean checkVehicleIsPluseEngineSound(String engineSound) {
        return !Arrays.asList(OLMgrMemberCtrl.FREESOUND).contains(engineSound);
    }

    /** Whether the vehicle is bound to the maker's own device. */
    public static boolean checkVehicleIsofficial(OLUuid uuid) {
        // A null uuid counts as not bound to the device.
        return uuid != null && OLMgrCtrl.GetCtrl().mMgrUser.IsVehicleMOBD(uuid);
    }

    public static boolean checkVehicleIsofficial(String uuid) {
        return checkVehicleIsofficial(OLMgrCtrl.GetCtrl().GetUuidFromString(uuid));
    }

    public static boolean checkVehicleIsofficial(OLVehicleInfo vehicleInfo) {
        return vehicleInfo != null && checkVehicleIsofficial(vehicleInfo.uuid);
    }

    /** The vehicle's fuel grade, e.g. 92 or 95. */
    public static int getVehicleOilType(OLUuid uuid) {
        OLVehicleInfo vi = new OLVehicleInfo();
        // 0 when there is no uuid or the frame has no info for it.
        if (uuid == null || !OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi)) {
            return 0;
        }
        return getVehicleOilType(vi);
    }

    public static int getVehicleOilType(String uuid) {
        return getVehicleOilType(OLMgrCtrl.GetCtrl().GetUuidFromString(uuid));
    }

    public static int getVehicleOilType(OLVehicleInfo vehicleInfo) {
        return vehicleInfo.baseInfo.gasKind;
    }

    /** Alliance ads are not shown to a vehicle with the Plus membership. */
    public static boolean shouldSuppressAllianceAdForPlusVehicle() {
        return checkVehicleIsVIP();
    }

    public static boolean isAllianceAdCacheShowEnabled(String cachedIsShow) {
        // Only the exact text "true", in lower case, enables the ad. Even then the ad stays off
        // for a member vehicle.
        return "true".equals(cachedIsShow) && !shouldSuppressAllianceAdForPlusVehicle();
    }

    public static String getVehicleTypeDesc(Context context, int vehicleType) {
        OLVehicleType type = new OLVehicleType();
        // Type 0, an unknown type or a type without a name gives "".
        if (vehicleType != 0 && OLMgrCtrl.GetCtrl().GetVehicleTypeById(vehicleType, type) && type.name != null) {
            return type.name;
        }
        return "";
    }

    public static String getGearBoxContent(Context context, int gearBoxKind) {
        switch (gearBoxKind) {
            case 1: return getString(context, R.string.core_gearbox_1);
            case 2: return getString(context, R.string.core_gearbox_2);
            case 3: return getString(context, R.string.core_gearbox_3);
            case 4: return getString(context, R.string.core_gearbox_4);
            case 5: return getString(context, R.string.core_gearbox_5);
            case 6: return getString(context, R.string.core_gearbox_6);
            case 7: return getString(context, R.string.core_gearbox_7);
            case 8: return getString(context, R.string.core_gearbox_8);
            case 9: return getString(context, R.string.core_gearbox_9);
            // Kinds 1 to 9 and 255 have strings; any other kind gives "".
            case 255: return getString(context, R.string.core_gearbox_255);
            default: return "";
        }
    }

    public static String getSuccorKind(Context context, int kind) {
        switch (kind) {
            case 1: return getString(context, R.string.core_succor_1);
            case 2: return getString(context, R.string.core_succor_2);
            case 3: return getString(context, R.string.core_succor_3);
            case 4: return getString(context, R.string.core_succor_4);
            case 5: return getString(context, R.string.core_succor_5);
            case 6: return getString(context, R.string.core_succor_6);
            case 255: return getString(context, R.string.core_succor_255);
            default: return "";
        }
    }

    /** 0 disconnected, 1 searching, 2 connecting, 3 connected. */
    public static String getVehicleStatus(Context context, int connectStatus) {
        switch (connectStatus) {
            case 1: return getString(context, R.string.core_vehicle_status_1);
            case 2: return getString(context, R.string.core_vehicle_status_2);
            case 3: return getString(context, R.string.core_vehicle_status_3);
            // 0 and any value outside 1 to 3 show as disconnected.
            default: return getString(context, R.string.DisConnected);
        }
    }

    /** Refuelling flags kept in one status: bit 0 warning light on, bit 1 filled up, bit 2 last one forgotten. */
    public static int setAddFuelKind(boolean isBright, boolean isFull, boolean isForget) {
        // Example: light on and filled up gives 1|2 = 3; filled up and forgotten gives 6.
        return (isBright ? 1 : 0) | (isFull ? 2 : 0) | (isForget ? 4 : 0);
    }

    public static Boolean getIsBRIGHT(int status) {
        // Each reader tests its own bit: getIsFULL(6) is true and getIsBRIGHT(6) is false.
        return (status & 1) != 0;
    }

    public static Boolean getIsFULL(int status) {
        return (status & 2) != 0;
    }

    public static Boolean getIsFORGET(int status) {
        return (status & 4) != 0;
    }

    /** Whether the current vehicle has a device bound; if not, says so. */
    public static boolean CheckIsBindDevices(Context context) {
        OLVehicleInfo vi = new OLVehicleInfo();
        OLUuid uuid = curVehicle();
        // Bound means the current vehicle's info has a non-empty Bluetooth address. Any missing
        // link in that chain counts as unbound.
        if (uuid != null && OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi)
                && vi.deviceInfo != null && vi.deviceInfo.btAddr != null && vi.deviceInfo.btAddr.length() > 0) {
            return true;
        }
        // Tells the user here, so callers only need the boolean.
        ShowToast(R.string.VMVehicleNoBindConnectTishi, Toast.LENGTH_LONG);
        return false;
    }

    /** Opens the membership offer for the current vehicle once a device is bound. */
    public static void CheckIsBindDevicesToMumber(Context context, String eventCategory, String eventLabel) {
        if (CheckIsBindDevices(context)) {
            goVIPDetail(context, "", eventCategory, eventLabel);
        }
    }

    /** Records the click and opens the membership offer for the current vehicle with the tip. */
    public static void goVIPDetail(Context context, String tip, String eventCategory, String eventLabel) {
        // The click event is sent before the screen opens.
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(eventCategory, eventLabel);
        Bundle bundle = new Bundle();
        // The current vehicle goes with the screen; it is null when none is selected.
        bundle.putParcelable("uuid", curVehicle());
        bundle.putString("type", "vip");
        bundle.putString("tip", tip);
        startScreen(context, VMActivityMumberType.class, bundle);
    }

    /** As above; with checkBindDevice, only once the current vehicle has a device bound. */
    public static void goVIPDetail(Context context, String tip, String eventCategory, String eventLabel, boolean checkBindDevice) {
        // Stops without opening the screen when a bound device is required and missing;
        // CheckIsBindDevices has then already shown its toast.
        if (checkBindDevice && !CheckIsBindDevices(context)) {
            return;
        }
        goVIPDetail(context, tip, eventCategory, eventLabel);
    }

    /** Records the click and opens the device shop. */
    public static void goBuyMobd(Context context, String eventCategory, String eventLabel) {
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(eventCategory, eventLabel);
        startScreen(context, VMActivityVehicleDeviceBuy.class, null);
    }

    /** Tells why the device is needed, and offers the shop. */
    public static void goBuyDevice(final Context context, int tipResId, final String eventCategory, final String eventLabel) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(tipResId)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goBuyMobd(context, eventCategory, eventLabel);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Opens the membership offer, where the coupons are. */
    public static void goActivity(Context context) {
        startScreen(context, VMActivityMumberType.class, null);
    }

    // ---------------------------------------------------------------- what the vehicle supports

    private static void saveSupportItems(Context context, String kind, SparseArray<Boolean> items, String vehicleUuid) {
        // One key per entry, kind_uuid_itemId, all written by a single commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(SUPPORT_SETTING_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < items.size(); i++) {
            editor.putBoolean(kind + "_" + vehicleUuid + "_" + items.keyAt(i), items.valueAt(i));
        }
        editor.commit();
    }

    /** For the current vehicle: 0 supported, 1 not supported, 2 not known yet. */
    private static int getSupportItem(Context context, String kind, int itemId) {
        // Reads for the current vehicle only, while saving takes an explicit uuid. So flags saved
        // for another vehicle are seen only once that vehicle is selected. Example key:
        // warn_uuid_12.
        String key = kind + "_" + getCurrentVehicleuuid() + "_" + itemId;
        SharedPreferences sp = context.getSharedPreferences(SUPPORT_SETTING_NAME, Context.MODE_PRIVATE);
        if (!sp.contains(key)) {
            return 2;
        }
        // A stored true gives 0 and a stored false gives 1; a missing key has already given 2.
        return sp.getBoolean(key, false) ? 0 : 1;
    }

    public static void saveVehicleVISupportItem(Context context, SparseArray<Boolean> items, String vehicleUuid) {
        saveSupportItems(context, "vi", items, vehicleUuid);
    }

    public static int getVehicleVISupportItem(Context context, int itemId) {
        return getSupportItem(context, "vi", itemId);
    }

    public static void saveVehicleWarnSupportItem(Context context, SparseArray<Boolean> items, String vehicleUuid) {
        saveSupportItems(context, "warn", items, vehicleUuid);
    }

    public static int getVehicleWarnSupportItem(Context context, int itemId) {
        return getSupportItem(context, "warn", itemId);
    }

    public static void saveVehicleDiagSupportModeMonitorItem(Context context, SparseArray<Boolean> items, String vehicleUuid) {
        saveSupportItems(context, "diag_mode", items, vehicleUuid);
    }

    public static int getVehicleDiagSupportModeMonitorItem(Context context, int itemId) {
        return getSupportItem(context, "diag_mode", itemId);
    }

    public static void saveVehicleDiagSupportModeMonitorSubItem(Context context, SparseArray<Boolean> items, String vehicleUuid) {
        saveSupportItems(context, "diag_mode_sub", items, vehicleUuid);
    }

    public static int getVehicleDiagSupportModeMonitorSubItem(Context context, int itemId) {
        return getSupportItem(context, "diag_mode_sub", itemId);
    }

    public static void saveVehicleDiagSupportTraceMonitorItem(Context context, SparseArray<Boolean> items, String vehicleUuid) {
        saveSupportItems(context, "diag_trace", items, vehicleUuid);
    }

    public static int getVehicleDiagSupportTraceMonitorItem(Context context, int itemId) {
        return getSupportItem(context, "diag_trace", itemId);
    }

    // ---------------------------------------------------------------- small settings

    public static String GetUsername(Context context) {
        return settings(context).getString("user_name", "");
    }

    public static String getUsername(Context context) {
        return GetUsername(context);
    }

    public static void SetUsername(Context context, String userName) {
        settings(context).edit().putString("user_name", userName).commit();
    }

    public static String GetUserAttentionCut(Context context) {
        // The counts are stored as text, with "0" until set.
        return settings(context).getString("user_attention_cnt", "0");
    }

    public static String GetUserFansCut(Context context) {
        return settings(context).getString("user_fans_cnt", "0");
    }

    public static void SetUserAttentionCut(Context context, String count) {
        settings(context).edit().putString("user_attention_cnt", count).commit();
    }

    public static void SetUserFansCut(Context context, String count) {
        settings(context).edit().putString("user_fans_cnt", count).commit();
    }

    /** The instruments' background colour; 0 while none is chosen. */
    public static int SettingGetBGColor(Context context) {
        // 0 until a colour has been stored.
        return settings(context).getInt("vi_bg_color", 0);
    }

    public static void SettingSetBGColor(int color, Context context) {
        settings(context).edit().putInt("vi_bg_color", color).commit();
    }

    /** Whether the BLE assistant connects on its own. */
    public static boolean SettingGetCSBConnect(Context context) {
        // On by default until set.
        return settings(context).getBoolean("csb_connect", true);
    }

    public static void SettingSetCSBConnect(Context context, boolean connect) {
        settings(context).edit().putBoolean("csb_connect", connect).commit();
    }

    /** Trips closer together than this many minutes are shown as one; 0 merges none. */
    public static int SettingGetMergeTourByIntervalTime(Context context) {
        // 0 until set, which merges no trips.
        return settings(context).getInt("merge_tour_interval", 0);
    }

    public static void SettingSetMergeTourByIntervalTime(int minutes, Context context) {
        settings(context).edit().putInt("merge_tour_interval", minutes).commit();
    }

    public static String GetLastFirmwareVersion(Context context) {
        // The firmware fields are kept between runs; each reads "" until set, and the download
        // flag reads false.
        return settings(context).getString("fw_version", "");
    }

    public static void SetLastFirmwareVersion(Context context, String version) {
        settings(context).edit().putString("fw_version", version).commit();
    }

    public static String GetLastFirmwareUrl(Context context) {
        return settings(context).getString("fw_url", "");
    }

    public static void SetLastFirmwareUrl(Context context, String url) {
        settings(context).edit().putString("fw_url", url).commit();
    }

    public static String GetLastFirmwarePath(Context context) {
        return settings(context).getString("fw_path", "");
    }

    public static void SetLastFirmwarePath(Context context, String path) {
        settings(context).edit().putString("fw_path", path).commit();
    }

    public static String GetLastFirmwareDesc(Context context) {
        return settings(context).getString("fw_desc", "");
    }

    public static void SetLastFirmwareDesc(Context context, String desc) {
        settings(context).edit().putString("fw_desc", desc).commit();
    }

    public static String GetLastFirmwareDescEn(Context context) {
        return settings(context).getString("fw_desc_en", "");
    }

    public static void SetLastFirmwareDescEn(Context context, String desc) {
        settings(context).edit().putString("fw_desc_en", desc).commit();
    }

    public static boolean GetFirmwareDownloadSuccess(Context context) {
        return settings(context).getBoolean("fw_download_ok", false);
    }

    public static void SetFirmwareDownloadSuccess(Context context, boolean success) {
        settings(context).edit().putBoolean("fw_download_ok", success).commit();
    }
}
