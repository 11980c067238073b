/*
 * Holds app-wide constants and static helpers for an Android vehicle-diagnostics app. The
 * constants cover return codes, OBD protocol, unit and language codes, vehicle-type bit masks,
 * camera-alert bit flags, and message, sort and action type codes. The helpers read package info,
 * build and create work directories, copy, read and write files, unpack assets, load and save
 * bitmaps, hash strings with MD5, show toasts, look up resources by name, and upload crash files
 * to object storage. Most path helpers start from GetSDPath and append the controller's current
 * work-folder name, so that controller must be set up first. Failures are mostly swallowed and
 * reported as an OLI_RET_* code, null, 0 or an empty string.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.syrozo.SDKVehicleMgr;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Final holder of static members only; the one nested class is also used purely through static
 * methods.
 */
public final class StaticUtil {

    public static final String LOG_FILTER = "VehicleMgrUI";

    public static final int OBD2CI_DRUID_VehicleSpeedSensor = 0x041C;

    public static final int URL_CN = 0;
    public static final int URL_US = 1;

    public static final int Language_CN = 0;
    public static final int Language_US = 1;
    /**
     * Not initialised, so it starts at 0, which equals Language_CN until some caller assigns it.
     */
    public static int Language_Type;

    /**
     * Mutable process-wide setting that showToast reads to pick its toast style; it starts at 0,
     * which is APP_TYPE_NORMAL.
     */
    public static int APP_TYPE = 0;

    public static final int APP_TYPE_NORMAL = 0;
    public static final int APP_TYPE_REARVIEW = 1;
    public static final int APP_TYPE_ABROAD = 2;
    public static final int APP_TYPE_XiaoMing = 3;

    public static final int APP_LOCAL_NULL = 0;
    public static final int APP_LOCAL_CN = 1;
    public static final int APP_LOCAL_US = 2;

    public static final int OLIOS_PROTOCOL_AUTO = 0;
    public static final int OLIOS_PROTOCOL_SAE_J1850_PWM = 1;
    public static final int OLIOS_PROTOCOL_SAE_J1850_VPM = 2;
    public static final int OLIOS_PROTOCOL_ISO_9141_2_5_BAUD_INIT = 3;
    public static final int OLIOS_PROTOCOL_ISO_14230_4_KWP_5_BAUD_INIT = 4;
    public static final int OLIOS_PROTOCOL_ISO_14230_4_KWP_FAST_INIT = 5;
    public static final int OLIOS_PROTOCOL_ISO_15765_4_CAN_11_BIT_ID_500KBAUD = 6;
    public static final int OLIOS_PROTOCOL_ISO_15765_4_CAN_29_BIT_ID_500KBAUD = 7;
    public static final int OLIOS_PROTOCOL_ISO_15765_4_CAN_11_BIT_ID_250KBAUD = 8;
    public static final int OLIOS_PROTOCOL_ISO_15765_4_CAN_29_BIT_ID_250KBAUD = 9;

    /**
     * Zero means success and the negative values are failure codes. Callers must compare for exact
     * values, because some positive codes below also report failure, such as CONNECT_FAIL.
     */
    public static final int OLI_RET_FAIL = (-1);
    public static final int OLI_RET_OK = 0;
    public static final int OLI_RET_INVALID_PARAM = (-4);
    public static final int OLI_RET_PERMISSION_DENIED = (-7);
    public static final int OLI_RET_DIR_ERROR = (-8);
    public static final int OLI_RET_NO_SUCH_FILE = (-9);
    public static final int OLI_RET_BUFFER_TOO_SMALL = (-19);
    public static final int OLI_RET_INVALID_INDEX = (-18);
    public static final int OLI_RET_NO_DATA = (-17);
    public static final int OLI_RET_NET_ERROR = (-21);
    public static final int OLI_RET_REPEAT_DATA = (-22);
    public static final int OLI_RET_NO_SUPPORT = (-20);
    public static final int OLI_RET_PASSWORD_ERROR = (-24);
    public static final int OLI_RET_REPEATED_USER = (-25);

    /**
     * Positive status codes report outcomes other than plain OK; their meaning depends on the call
     * that returns them.
     */
    public static final int OLI_RET_ENUM_FINISH = (5);
    public static final int OLI_RET_CONNECT_FAIL = (6);
    public static final int OLI_RET_UPDATE_SUCCESS = (7);
    public static final int OLI_RET_DATA_NO_FNISH = (8);
    public static final int OLI_RET_NO_CHANGE = (9);
    public static final int OLI_RET_NO_PROC = (10);

    public static final int OLI_RET_FINISHED = (11);
    public static final int OLI_RET_LOCAL_PROC = (12);

    /**
     * The values from 1000 up sit well clear of the small status codes above, so they cannot
     * collide with them.
     */
    public static final int OLI_RET_EXTER_IDX = (1000);

    public static final int OLI_RET_FAIL_LOCAL_USER = (1001);
    public static final int OLI_RET_FAIL_OFFLINE_USER = (1002);


    /**
     * Opens the file, decodes it with BitmapFactory and closes the stream. A missing file or a
     * decode failure gives null. If decoding succeeded but close threw, the decoded bitmap is
     * still returned.
     */
    public static Bitmap loadMyBitmapFromFilePath(String strFilePath) {
        Bitmap theBitmap = null;
        try {
            FileInputStream fis = new FileInputStream(strFilePath);
            theBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable te) {
            // Catches errors that Exception does not cover, such as OutOfMemoryError from a large
            // image, and turns them into a null result.
            return null;
        }

        return theBitmap;
    }

    public static final int OL_UNTI_METRIC_SYSTEM = 0;
    public static final int OL_UNTI_BRITISH_SYSTEM = 1;
    public static final int OL_UNTI_US_SYSTEM = 2;

    public static final int OL_TP_CELSIUS = 0;          //摄氏度
    public static final int OL_TP_FAHRENHEIT = 1;       //华摄度

    public static final int OLI_MVK_I = 0;              //整型变量
    public static final int OLI_MVK_Enum = 1;           //枚举变量
    public static final int OLI_MVK_TimeStamp = 2;      //日期变量
    public static final int OLI_MVK_D = 3;              //浮点型变量
    public static final int OLI_MVK_POS = 4;

    public static final int OLI_MISCTS_YEAR = 0;
    public static final int OLI_MISCTS_MONTH = 1;
    public static final int OLI_MISCTS_DAY = 2;
    public static final int OLI_MISCTS_HOUR = 3;
    public static final int OLI_MISCTS_MIN = 4;
    public static final int OLI_MISCTS_SECOND = 5;

    public static final int OLI_LANG_CN = 0;
    public static final int OLI_LANG_US = 1;
    public static final int OLI_LANG_CN_F = 2;

    /**
     * These kinds are single bits (1, 2, 4, 8, 16), so they can be combined. For example, MIN|MAX
     * is 6 and asks for both values. LAST is 8 and AVG is 16, despite their declaration order.
     */
    public static final int OLI_ITEM_STAT_VALUE_KIND_CUR = 1;
    public static final int OLI_ITEM_STAT_VALUE_KIND_MIN = 2;
    public static final int OLI_ITEM_STAT_VALUE_KIND_MAX = 4;
    public static final int OLI_ITEM_STAT_VALUE_KIND_AVG = 16;
    public static final int OLI_ITEM_STAT_VALUE_KIND_LAST = 8;

    /**
     * These codes are non-final statics, so any code in the process can reassign them.
     */
    public static int MESSAGE_UNREAD = 0;
    public static int MESSAGE_READ = 1;
    public static int MESSAGE_Del = 2;


    public static int FOLLOW_STATUS_FOLLOWED = 1;
    public static int FOLLOW_STATUS_UNFOLLOW = 2;


    // GA对应的功能接口常量定义，32位常量
    public static int DC_SGA_ENABLE_CAMERA_LIMITSPEED = 0x00000001; // 限速摄像头，限速提示
    /**
     * Each camera flag is one distinct bit, so sets combine with | and are tested with &.
     * SPECIALROAD (0x1000) and LIMIT_ROAD (0x800) are declared out of bit order.
     * DC_SGA_ENABLE_CAMERA_1 below ORs 0x1, 0x10 and 0x20 (giving 0x31) with a radar-area flag
     * from StaticConst.
     */
    public static int DC_SGA_ENABLE_CAMERA_TRAFFICLIGHT = 0x00000002; // 电子警察
    public static int DC_SGA_ENABLE_CAMERA_PECCANCY = 0x00000004; // 违章摄像头
    public static int DC_SGA_ENABLE_CAMERA_PRESSLINE = 0x00000008; // 压线摄像头
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN = 0x00000010; // 区间测速开始
    public static int DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END = 0x00000020; // 区间测速结束
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_STOP = 0x00000040; // 禁止停车
    public static int DC_SGA_ENABLE_CAMERA_SINGLE_ROAD = 0x00000080; // 单行线
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_LEFT = 0x00000100; // 禁止左转
    public static int DC_SGA_ENABLE_CAMERA_STOP_TURN_RIGHT = 0x00000200; // 禁止右转
    public static int DC_SGA_ENABLE_CAMERA_STOP_TRUN_RETURN = 0x00000400; // 禁止掉头
    public static int DC_SGA_ENABLE_CAMERA_SPECIALROAD = 0x00001000; // 特殊道路
    public static int DC_SGA_ENABLE_CAMERA_LIMIT_ROAD = 0x00000800; // 禁止上道
    public static int DC_SGA_ENABLE_CAMERA_NODRIVE_ROAD = 0x00004000; // 保留道
    public static int DC_SGA_ENABLE_CAMERA_WATCH = 0x00002000; // 监控摄像头

    /**
     * 1 	sga_ps_speed_camera 限速摄像头，限速提示
     * 16 	sga_ps_interval_speed_begin 区间测速开始
     * 32 	sga_ps_interval_speed_end 区间测速结束
     * sga_ps_interval_speed_section 区间测速路段
     **/
    public static int DC_SGA_ENABLE_CAMERA_1 =
            (DC_SGA_ENABLE_CAMERA_LIMITSPEED | DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_BEGIN | DC_SGA_ENABLE_CAMERA_SEC_LIMITSPD_END | StaticConst.DC_SGA_ENABLE_TRAFFIC_RADAR_CHECK_AREA);


    /**
     * Tests the FLAG_DEBUGGABLE bit in the running app's ApplicationInfo flags. Any exception
     * gives false.
     */
    public static boolean isDebugVersion(Context context) {
        // 判断app是否为debug版本
        int t = 0;
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            t = info.flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (t != 0) isDebug = true;
        } catch (Exception e) {
            isDebug = false;
        }
        return isDebug;
    }

    /**
     * Looks up a fixed package name rather than the caller's own package. The result is true when
     * that version name contains a lowercase "b". A missing package or a null version name throws
     * inside the try and yields false.
     */
    public static boolean isBetaVersion(Context context) {
        // 判断app是否为beta版本，版本号含有b
        boolean isBeta = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("rocket.vehiclemgr.android.obd2", 0);

            String versionName = packageInfo.versionName;

            if (versionName.contains("b")) isBeta = true;
        } catch (Exception e) {
            isBeta = false;
        }
        return isBeta;
    }

    /**
     * Works like isBetaVersion but tests for a lowercase "e". Any version name holding that letter
     * anywhere counts as an export build.
     */
    public static boolean isExportVersion(Context context) {
        // 判断app是否为Export版本，版本号含有e
        boolean isExport = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("rocket.vehiclemgr.android.obd2", 0);

            String versionName = packageInfo.versionName;

            if (versionName.contains("e")) isExport = true;
        } catch (Exception e) {
            isExport = false;
        }
        return isExport;
    }

    /**
     * Reads the int versionCode of the calling app's own package. A lookup failure is printed and
     * leaves the documented 0.
     */
    public static int getAppVersionCode(Context context) {

        // 返回 0 为异常
        int versionCode = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * A vehicle-type value packs brand, group and leaf into one int. Bits 31-20 hold the brand,
     * bits 19-12 the group and bits 11-0 the leaf. This keeps only the brand bits: 0x12345678
     * gives 0x12300000.
     */
    public static int VehicleTypeGetBrandID(int appVt) {
        return appVt & 0xfff00000;
    }

    /**
     * Keeps brand and group bits and clears the leaf bits: 0x12345678 gives 0x12345000.
     */
    public static int VehicleTypeGetGroupID(int appVt) {
        return appVt & 0xfffff000;
    }

    /**
     * A leaf type is the full value, so it is returned unchanged.
     */
    public static int VehicleTypeGetLeafType(int appVt) {
        return appVt;
    }

    /**
     * True only when the brand bits are set and the low 20 bits are clear. For example, 0x12300000
     * is true and 0x12345000 is false. Together with the next two tests, at most one of the three
     * is true for any value, and 0 matches none.
     */
    public static boolean VehicleTypeIsBrand(int appVt) {
        return ((appVt & 0xfff00000) != 0) && ((appVt & 0xfffff) == 0);
    }

    /**
     * Ignores the brand bits. It needs some group bit set and no leaf bit: 0x12345000 is true,
     * while 0x12300000 is false because its group byte is 0.
     */
    public static boolean VehicleTypeIsGroup(int appVt) {
        return ((appVt & 0xff000) != 0) && ((appVt & 0xfff) == 0);
    }

    /**
     * Any non-zero leaf bit makes the value a leaf: 0x12345678 is true, and 0x12345000 is false.
     */
    public static boolean VehicleTypeIsLeafType(int appVt) {
        return (appVt & 0xfff) != 0;
    }


    private static final String FTP_HOST = "obd.vendor.example";
    private static final int FTP_PORT = 21;
    private static final String FTP_USER_NAME = "ftp_user";
    private static final String FTP_PW = "FTP_PASSWORD_PLACEHOLDER";
    private static final String REMOTE_DIR = "/mobd_crash/android";

    /**
     * Despite the class and method names, the upload goes through the OSS client to an
     * object-storage bucket, not over FTP.
     */
    public static class MySendFTP {

        private static final String TAG_OSS_CRASH = "MySendFTP";

        /**
         * Plain entry point that forwards to SendFTP with the same arguments.
         */
        public static void doSendFile(Context context, String filePath) {
            SendFTP(context, filePath);
        }

        /**
         * Builds an OSS client from the controller's credential provider and uploads one local
         * file under a key made from the account and the current minute. putObject is the
         * synchronous SDK call, so this blocks the calling thread until the upload ends.
         */
        public static void SendFTP(Context context, String uploadFile) {
            // 获取临时上传凭证
            OSSCredentialProvider ossCredentialProvider = OLMgrCtrl.Create().getc();

            String endpoint = "http://oss-cn-shanghai.aliyuncs.com";
            OSS ossClient = new OSSClient(context.getApplicationContext(), endpoint, ossCredentialProvider);

            // 将年月日时分格式化为文件名和目录
            SimpleDateFormat dm = new SimpleDateFormat("yyyy_MM_dd_H_m"); // 格式出年月日时分
            // Hour and minute use H and m, which are not zero-padded: hour 9, minute 5 gives a
            // "_9_5" suffix.
            SimpleDateFormat dm1 = new SimpleDateFormat("yyyy_MM");

            // => 文件名: 账号名 + 时间戳
            String tmp_user = OLMgrCtrl.GetCtrl().GetCurAccount();
            // The key is unique only to the minute, so two uploads by the same account within one
            // minute get the same object name.
            String file_name = tmp_user + "_" + dm.format(new Date());

            // 格式为 "crash_yyyy_MM/账号名_时间戳"
            String file_dir = "crash_" + dm1.format(new Date()) + File.separator + file_name;

            // The arguments are the bucket name "debug-log", the object key built above and the
            // local path to upload.
            PutObjectRequest put = new PutObjectRequest("debug-log", file_dir, uploadFile);

            try {
                ossClient.putObject(put);

                // 上传成功 -> 清除本地文件
                {
                    // The local file is deleted only after putObject returns without throwing.
                    // Both catch branches keep it so a later call can upload it again.
                    File uploadFileIns = new File(uploadFile);
                    if (uploadFileIns.isFile() && uploadFileIns.exists()) {
                        boolean ret = uploadFileIns.delete();
                        if (!ret) {
                            String log = "上传成功后删除本地崩溃包失败: " + uploadFile;
                        }
                    }
                }

            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();

                String log = "崩溃包 OSS 上传失败（客户端），保留本地文件: " + uploadFile;

            } catch (ServiceException e) {
                // 服务异常
                Log.e("ErrorCode", e.getErrorCode());
                // These getters give the service-side error details reported by the OSS SDK for a
                // rejected request.
                Log.e("RequestId", e.getRequestId());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());

                String log = "崩溃包 OSS 上传失败（服务端），保留本地文件: " + uploadFile;
            }
        }
    }


    public static final int TOURSTATUS_IDLE = 0;
    /**
     * Derived as IDLE + 1, which is 1.
     */
    public static final int TOURSTATUS_Running = (TOURSTATUS_IDLE + 1);


    public static final int CarHeadFace_Up = 0;
    public static final int CarHeadFace_NorthUp = 1;

    public static final int NaviVisualAngle_2D = 0;
    public static final int NaviVisualAngle_3D = 1;

    public static final int DayNightMode_Auto = 0;
    public static final int DayNightMode_Day = 1;
    public static final int DayNightMode_Night = 2;

    public static final int SPEECH_MODE_EASY = 0;
    public static final int SPEECH_MODE_Detailed = 1;


    public static final int MSG_OBJECT_TYPE_NULL = -1;
    public static final int MSG_OBJECT_TYPE_VI = 0;
    public static final int MSG_OBJECT_TYPE_SKIN = 1;
    public static final int MSG_OBJECT_TYPE_DIAG = 2;
    public static final int MSG_OBJECT_TYPE_WARNING = 3;
    public static final int MSG_OBJECT_TYPE_QUESTION = 4;
    public static final int MSG_OBJECT_TYPE_ANSWER = 5;
    public static final int MSG_OBJECT_TYPE_Unit_Comment = 6;
    public static final int MSG_OBJECT_TYPE_Unit_Like = 7;
    public static final int MSG_OPTION_TYPE_Comment = 0;
    public static final int MSG_OPTION_TYPE_Update = 1;
    public static final int MSG_OPTION_TYPE_Delete = 2;
    public static final int MSG_OPTION_TYPE_Download = 3;
    public static final int MSG_OPTION_TYPE_LIKE = 4;
    /**
     * Jumps from 4 to 10, so option codes are not contiguous and cannot serve as array indexes.
     */
    public static final int MSG_OPTION_TYPE_scheme = 10;

    public static final int OLI_UNIT_ATTR_NULL = 0;
    public static final int OLI_UNIT_ATTR_SelfCreated_UnShared = 1;
    public static final int OLI_UNIT_ATTR_SelfCreated_Shared = 2;
    public static final int OLI_UNIT_ATTR_UnSelfCreated_UnModified = 3;
    public static final int OLI_UNIT_ATTR_UnSelfCreated_Modifed_UnShared = 4;
    public static final int OLI_UNIT_ATTR_UnSelfCreated_Modifed_Shared = 5;


    /**
     * Several sort kinds share values: SHARE and CREAT are 1 like TIME, while ANSWER and HEART are
     * 2 like LIKE. Which sort a number means depends on the call it is passed to.
     */
    public static final int OLI_SORT_KIND_TIME = 1;
    public static final int OLI_SORT_KIND_LIKE = 2;

    public static final int OLI_SORT_KIND_TUIJIAN = 3;

    public static final String UM_ALIAS_TYPE_LANG = "LANG";
    public static final String UM_ALIAS_TYPE_MSG = "MSG";
    public static final String UM_ALIAS_TYPE_OBD = "OBD";

    public static final String UM_TAG_LANG_EN = "EN";
    public static final String UM_TAG_LANG_ZH_CN = "ZH_CN";
    public static final String UM_TAG_LANG_ZH_CN_F = "ZH_CN_F";
    public static final String UM_TAG_DEVICE_OBD = "OfficialDervice";
    public static final String UM_TAG_DEVICE_Other = "otherDervice";


    public static final int USER_ACTION_TYPE_QUESTION = 1;
    public static final int USER_ACTION_TYPE_ANSWER = 2;
    public static final int USER_ACTION_TYPE_LIKE_Diag = 3;
    public static final int USER_ACTION_TYPE_LIKE_Warn = 4;
    public static final int USER_ACTION_TYPE_LIKE_VI = 5;
    public static final int USER_ACTION_TYPE_COMMIT_Diag = 6;
    public static final int USER_ACTION_TYPE_COMMIT_Warn = 7;
    public static final int USER_ACTION_TYPE_COMMIT_VI = 8;
    public static final int USER_ACTION_TYPE_SHARE_Diag = 9;
    public static final int USER_ACTION_TYPE_SHARE_Warn = 10;
    public static final int USER_ACTION_TYPE_SHARE_VI = 11;


    /**
     * These DataType values (13-16) equal the matching USER_ACTION_TYPE values below, so the two
     * sets can be compared directly.
     */
    public static final int DataType_CarServiceCommit = 16;
    public static final int DataType_TopicCommit = 14;
    public static final int DataType_TopicCreate = 13;


    public static final int USER_ACTION_TYPE_ErrorCommit = 15;
    public static final int USER_ACTION_TYPE_TopicCreate = 13;
    public static final int USER_ACTION_TYPE_TopicCommit = 14;
    public static final int USER_ACTION_TYPE_CarServiceCommit = 16;
    public static final int OLI_SORT_KIND_SHARE = 1;
    public static final int OLI_SORT_KIND_CREAT = 1;
    public static final int OLI_SORT_KIND_ANSWER = 2;
    public static final int OLI_SORT_KIND_COMMENT = 3;
    public static final int OLI_SORT_KIND_MYShareUnit = 4;

    public static final int DataType_unitModel = 1;
    public static final int DataType_unitCommentModel = 2;
    public static final int DataType_queryItemModel = 3;
    public static final int DataType_answerItemModel = 4;
    public static final int OLI_SORT_KIND_HEART = 2;
    public static final int DataType_ErrorCommit = 15;


    /**
     * Non-final flag shared across the whole process. It has no synchronization, so reads and
     * writes from several threads are not coordinated.
     */
    public static boolean isDialogOpen = false;

    public static final String SpeechServicePakName = "SpeechService.apk";
    public static final String SpeechServiceAssetPakName = "SpeechService.mp3";

    /**
     * Fetches the ApplicationInfo for the calling package through the application context's
     * PackageManager. It then casts the returned label, a CharSequence, to String.
     */
    public static String GetAppName(Context context) {
        ApplicationInfo appInfo = null;
        PackageManager pm = null;
        try {
            // 获取包管理器
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) pm.getApplicationLabel(appInfo);
    }


    // 获取当前APP版本
    public static String GetAppVersionName(Context context) {
        // The result is "" when the lookup fails or when versionName is null or empty, so callers
        // never get null.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }


    /**
     * Builds <sd>/<workFolder>_bleLog. The suffix is appended without a slash, so the folder sits
     * next to the work folder rather than inside it. mkdir creates only this last level and its
     * result is not checked, so the path comes back either way.
     */
    public static String GetBLEWorkPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;
        path += "_bleLog";

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;
    }

    /**
     * Builds <sd>/<workFolder> and creates that one directory if it is missing. Most other path
     * helpers in this class build on this one.
     */
    public static String GetWorkPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;
    }

    /**
     * Appends "WorkLog" with no separator. A work folder named obd gives the sibling folder
     * obdWorkLog.
     */
    public static String GetWorkLogPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;
        path += "WorkLog";


        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;
    }

    /**
     * Unlike the other helpers, this ignores the work folder and always gives <sd>/vehicle_db.
     */
    public static String GetWorkDBPath(Context context){
        String path = GetSDPath(context);
        path += "/";
        path += "vehicle_db";

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;

    }

    /**
     * Appends "Evaluation_report" directly, so it also becomes a sibling of the work folder.
     */
    public static String GetWorkEvaluationReportPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;
        path += "Evaluation_report";

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;

    }


        /**
         * Gives <sd>/<workFolder>_crash, a folder beside the work folder.
         */
        public static String GetWorkCrashPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;
        path += "_crash";

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;
    }

    /**
     * Gives <sd>/<workFolder>_video, a folder beside the work folder.
     */
    public static String GetWorkVidoPath(Context context) {
        String path = GetSDPath(context);
        path += "/";
        path += OLMgrCtrl.GetCtrl().mWorkFolder;
        path += "_video";

        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        return path;
    }

    public static String GetPackFileName() {
        return "logic_pack.db";
    }

    /**
     * Calling GetWorkPath also creates the work folder, so the returned <work>/logic_pack.db path
     * has an existing parent when mkdir succeeded.
     */
    public static String GetPackFilePath(Context context) {
        String path;

        path = GetWorkPath(context);
        path += "/";
        path += GetPackFileName();

        return path;
    }

    /**
     * Copies an asset into dest_file_path/dest_file_name in 32 KiB chunks. If an asset named
     * pakname exists, it alone is copied. Otherwise the pieces pakname0, pakname1, and so on are
     * appended in order until one is missing. For example, pieces x0 and x1 are written and the
     * loop stops at x2. The result is OLI_RET_OK if the single asset or at least piece 0 was
     * found, and OLI_RET_FAIL otherwise or on any I/O error.
     */
    public static int InstallPakFile(AssetManager am, String pakname, String dest_file_name, String dest_file_path) {
        int ret = OLI_RET_FAIL;

        byte[] buffer = new byte[1024 * 32];

        File theFile = new File(dest_file_path, dest_file_name);
        FileOutputStream fos = null;
        InputStream inpstr = null;

        try {
            // createNewFile returns false when the file already exists. The FileOutputStream below
            // truncates it anyway, so any earlier content is replaced.
            theFile.createNewFile();

            String theTmpFilePath = dest_file_path + "/" + dest_file_name;

            fos = new FileOutputStream(theTmpFilePath);

            // Used as a found flag: 0 means the asset opened, -1 means it did not.
            int inWhile = -1;
            try {
                InputStream is = null;
                is = am.open(pakname);
                inpstr = is;
                inWhile = 0;
            } catch (Exception fe) {
            }

            if (inWhile == 0) {
                // 如果是没有分片，单个处理
                int len = inpstr.read(buffer);
                while (len != -1) {
                    // 如果读取的不为空，循环写出
                    fos.write(buffer, 0, len);
                    len = inpstr.read(buffer);
                }
                inpstr.close();
                ret = OLI_RET_OK;
            } else {
                inWhile = 0;
                // 分片合并写入一个文件
                for (int i = 0; ; i++) {
                    String Name = pakname + i;

                    try {
                        InputStream is = null;
                        is = am.open(Name);
                        inpstr = is;
                        inWhile = 0;
                    } catch (Exception fe) {
                        inWhile = -1;
                    }

                    if (inWhile == 0) {
                        int len = inpstr.read(buffer);
                        while (len != -1) {
                            // 如果读取的不为空，循环写出
                            fos.write(buffer, 0, len);
                            len = inpstr.read(buffer);
                        }
                        inpstr.close();
                    } else {
                        // When i is 0, not even the first piece existed, so ret stays FAIL and the
                        // destination is left as an empty file.
                        if (i != 0) {
                            ret = OLI_RET_OK;
                        }
                        break;
                    }
                }
            }

            // 关闭输出流
            fos.close();

        } catch (Exception e) {
            ret = OLI_RET_FAIL;
        } finally {
            // Repeats the closes on every path. closeQuietly accepts null and streams that are
            // already closed.
            closeQuietly(inpstr);
            closeQuietly(fos);
        }

        return ret;
    }

    /**
     * Does nothing for null and ignores an IOException from close. Unchecked exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    // 获取当前SD卡的运行目录
    public static String GetSDPath(Context context) {
        // Uses the first available of three choices: the app-specific external files directory,
        // then the external storage root if it is mounted, then internal app storage.
        String path = "";

        if (context.getExternalFilesDir(null) != null) {

            path = context.getExternalFilesDir(null).getAbsolutePath();

        } else {

            // 判断是否存在SD卡
            boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdcardExist) {
                path = Environment.getExternalStorageDirectory().toString();
            } else {
                path = context.getFilesDir().toString();
            }
        }

        return path;
    }

    /**
     * The colour is laid out as 0x00BBGGRR, with red in the low byte. This differs from Android's
     * ARGB ints. For example, 0x00336699 gives R=0x99, G=0x66, B=0x33.
     */
    public static int RLRValue(int nColor) {
        return (nColor & 0xff);
    }

    public static int RLGValue(int nColor) {
        return (nColor & 0xff00) >> 8;
    }

    public static int RLBValue(int nColor) {
        return ((nColor & 0xff0000) >> 16);
    }


    /**
     * 保存文件
     *
     * @param bm
     */
    public static String saveBitmapToSD(Context context, String fileName, Bitmap bm) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// Pruefen der SD Karte
            String path = StaticUtil.GetWorkPath(context) + "/advImage/";

            File filePath = new File(path);

            if (!filePath.exists()) {
                filePath.mkdirs();

            }
            File f = new File(path, fileName + ".png");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                System.out.println("_________" + "保存到" + "____sd______" + "指定目录文件夹下" + "____________________");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }

            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path + fileName + ".png";
        } else {
            return "";
        }
    }


    /**
     * Hashes the UTF-8 bytes of s and returns the 16-byte digest as 32 lowercase hex characters.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder sb = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff"
                // rather than "ffffffff". Values below 16 get a leading zero, so 0x0a becomes
                // "0a".
                int b = aMessageDigest & 0xFF;
                if (b < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Shows nothing unless the app is in the foreground. The rearview style shows a custom-layout
     * toast with a 10% vertical margin and skips the HUD check. The XiaoMing style uses a plain
     * text toast with a 20% margin. Both it and the default custom-layout style are skipped when
     * OLMgrCtrl reports the HUD suppressing toasts.
     */
    public static void showToast(Context context, String str, int times) {
        if (SDKVehicleMgr.isAppOnForeground()) {
            // The layout and text view are found by resource name, so they must exist in this
            // package's resources. They are inflated even on the XiaoMing path, which does not use
            // them.
            View layout = LayoutInflater.from(context).inflate(getLayoutId(context, "obd2l_toast"), null);
            TextView tv = (TextView) layout.findViewById(getId(context, "tv_desc"));
            tv.setText(str);

            if (APP_TYPE == APP_TYPE_REARVIEW) {
                Toast toast = new Toast(context);
                toast.setView(layout);
                toast.setDuration(times);          //设置显示时间
                toast.setMargin(0, 0.1f);
                toast.show();
            } else if (APP_TYPE == APP_TYPE_XiaoMing) {
                Toast toast = Toast.makeText(context, str, times);

                toast.setMargin(0, 0.2f);
                if (!OLMgrCtrl.isToastSuppressedByHud()) {
                    toast.show();
                }
            } else {
                Toast toast = new Toast(context);
                toast.setView(layout);
                toast.setDuration(times);          //设置显示时间
                toast.setMargin(0, 0.1f);
                if (!OLMgrCtrl.isToastSuppressedByHud()) {
                    toast.show();
                }
            }
        }
    }


    public static String getString(Context context, String string) {
        // getStringId returns 0 for an unknown name, and Resources.getString then throws
        // NotFoundException.
        return context.getResources().getString(getStringId(context, string));
    }

    public static int getStringId(Context context, String string) {
        // Each of these lookups resolves a resource by name and type in the calling package,
        // returning 0 when no such resource exists.
        return context.getResources().getIdentifier(string, "string", context.getPackageName());
    }

    public static int getLayoutId(Context context, String string) {
        return context.getResources().getIdentifier(string, "layout", context.getPackageName());
    }

    public static int getId(Context context, String string) {
        return context.getResources().getIdentifier(string, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String string) {
        return context.getResources().getIdentifier(string, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String string) {
        return context.getResources().getIdentifier(string, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String string) {
        return context.getResources().getIdentifier(string, "style", context.getPackageName());
    }

    /**
     * Prints the fields as uppercase hex with no separators. data1 takes 8 digits, data2 and data3
     * take 4 each, and the eight data4 entries take 2 each. Casting data4 entries to byte keeps
     * each to two digits, since Formatter prints a negative Byte as its unsigned 8-bit value, so
     * (byte)0xAB gives "AB".
     */
    public static String Uuid2Str(OLUuid uuid) {
        String ret = String.format("%08X%04X%04X%02X%02X%02X%02X%02X%02X%02X%02X",
                uuid.data1, uuid.data2, uuid.data3,
                (byte) uuid.data4[0],
                (byte) uuid.data4[1],
                (byte) uuid.data4[2],
                (byte) uuid.data4[3],
                (byte) uuid.data4[4],
                (byte) uuid.data4[5],
                (byte) uuid.data4[6],
                (byte) uuid.data4[7]
        );

        return ret;
    }

    public static String createCurTmpFilePath(Context context, String currentName) {


        // Creates only the <work>/tmpFilePath/ directory; the returned file path itself is not
        // created.
        String thePath = GetWorkPath(context) + "/tmpFilePath/";

        File theF = new File(thePath);

        try {
            if (!theF.exists()) {
                theF.mkdir();
            }
        } catch (Exception e) {
        }

        String theFullPath = thePath + currentName;

        return theFullPath;
    }

    /**
     * Copies only when the source exists, otherwise it silently does nothing. Any existing target
     * file is overwritten. A running byte total is printed after each 1444-byte chunk.
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeQuietly(inStream);
            closeQuietly(fs);
        }

    }

    public static byte[] readFile(String strFilePath) {
        byte[] theRet = null;
        try {
            File theFile = new File(strFilePath);
            // The size comes from File.length cast to int. A missing file gives 0 here, and the
            // FileInputStream below then throws, so the method returns null. An existing empty
            // file gives an empty array.
            int nSize = (int) theFile.length();
            theRet = new byte[nSize];
            InputStream is = new FileInputStream(theFile);

            int nTmpLen = 0;
            int nLastSize = 0;

            // read may return fewer bytes than asked for, so the loop keeps reading until the
            // buffer is full or EOF returns -1. If the file shrank meanwhile, the unread tail
            // stays zero-filled.
            while (nLastSize < nSize) {
                nTmpLen = is.read(theRet, nLastSize, nSize - nLastSize);
                if (nTmpLen < 0)
                    break;

                nLastSize += nTmpLen;
            }

            is.close();
        } catch (Exception e) {
            theRet = null;
        }

        return theRet;
    }


    /**
     * Creates each missing parent directory one level at a time, replaces any existing file and
     * writes pData. The result is 0 on success and -1 on failure.
     */
    public static int writeFile(String strFile, byte[] pData) {

        //枚举文件夹，判断文件夹是否存在
        try {

            // Trace for "/a/b/c.txt": the parts are ["", "a", "b", "c.txt"]. The loop tries "",
            // then "/a", then "/a/b". The empty first part makes a mkdir call that just fails, and
            // the file name itself is never made a directory.
            String[] temp = strFile.split("/");

            String tempPath = temp[0];
            for (int i = 0; i < (temp.length - 1); i++) {

                File theFile = new File(tempPath);
                if (!theFile.exists()) {
                    theFile.mkdir();
                }

                tempPath += "/";

                // The last loop step adds only the trailing "/" and not the file name, so no
                // directory is created with the file's name.
                if (i < temp.length - 2) {
                    tempPath += temp[i + 1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File mydir = new File(strFile);

        if (mydir.exists()) {
            // The old file is deleted first, so data is never appended to it. If the write below
            // fails, the previous content is already gone.
            mydir.delete();
        }

        int nRet = 0;
        FileOutputStream fout = null;

        try {
            mydir.createNewFile();

            fout = new FileOutputStream(strFile);

            fout.write(pData, 0, pData.length);

            fout.close();

        } catch (Exception e) {
            e.printStackTrace();

            // A null pData also ends here: reading pData.length throws inside the try, so the
            // result is -1.
            nRet = -1;
        } finally {
            closeQuietly(fout);
        }


        return nRet;
    }
}
