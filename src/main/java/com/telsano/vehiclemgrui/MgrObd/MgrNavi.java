/*
 * Wraps the AMap navigation SDK in a lazily created singleton that owns one AMapNavi object and
 * re-broadcasts its callbacks. SDK navigation, cruise (aimless mode) and POI search callbacks
 * arrive at inner listener objects, which fan each event out to weakly held subscriber lists and
 * add spoken prompts through MgrSpeech and log lines through ActionLog. Route requests read the
 * current location and build a strategy from user settings. startNavi and stopNavi move mNaviState
 * between idle and running, and stopNavi restarts cruise mode whenever the auto-startup setting is
 * on. During cruise, facility callbacks become speech text, and three fields kept between
 * callbacks hold back repeats. Static tables map facility type ids to labels, icons, speech
 * switches and phrases, and a comma-joined SharedPreferences string stores search history.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCongestionLink;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hjq.permissions.XXPermissions;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.LocationUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.navigation.ActivityNaviView;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherMap;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reached only through instance(). mStatus and the STATUS constants used by init and uninit come
 * from MgrObject. The SDK object is not made by the constructor; recreateNavi creates it on first
 * need, and most entry points call recreateNavi whenever mAMapNavi is null.
 */
public class MgrNavi extends MgrObject {
    /**
     * Destination kinds accepted by shortcutNavi. Any other value leaves its search string empty,
     * so no search is started.
     */
    public final static int naviDesType_GasStation = 1;
    public final static int naviDesType_Depot = 2;
    public final static int naviDesType_Garage = 3;
    public final static int naviDesType_Restroom = 4;
    public final static int naviDesType_Hotel = 5;
    public final static int naviDesType_ATM = 6;
    public final static int MODE_SIMPLE_HINTS = 0;
    public final static int MODE_DETAILED_HINTS = 1;
    public final static int FACE_MODE_UP = 0;
    public final static int FACE_MODE_NORTH_UP = 1;
    public final static int ANGLE_MODE_2D = 0;
    public final static int ANGLE_MODE_3D = 1;
    public final static int DAY_NIGHT_MODE_AUTO = 0;
    public final static int DAY_NIGHT_MODE_DAY = 1;
    public final static int DAY_NIGHT_MODE_NIGHT = 2;
    /**
     * The two values this class itself assigns to mNaviState. Many branches test only for RUNING,
     * so any other value behaves like idle.
     */
    public final static int NAVI_STATUS_IDEL = 0;
    public final static int NAVI_STATUS_RUNING = 2;
    /**
     * Built anew on every startNavi from the current navigation map view. showModeCross uses it to
     * render model-cross pictures, so it must exist before such a callback carries a nonempty
     * picture buffer.
     */
    public AMapModeCrossOverlay overlay;
    private static MgrNavi msInstance = null;
    private Context mCtx;
    /**
     * Makes the departure prompt play only once per trip. startNavi, both arrival handlers and
     * stopNavi(false) clear it, and the first departure text spoken sets it.
     */
    private boolean mIsAlreadySpeakBegining = false;
    /**
     * Set by WalkRoute once a route request is accepted. While it is true, startNavi leaves the
     * SDK broadcast mode unchanged. stopNavi always clears it.
     */
    public boolean mIsWalk = false;
    /**
     * Latest remaining path distance, copied from each NaviInfo in onNaviInfoUpdate.
     */
    private int mRouteDistance = 0;
    public AMapNavi mAMapNavi;
    /**
     * Uses the same hour rule as isNight, so the two answers are always opposite for the same
     * moment.
     */
    public static boolean isDay() {
        return !isNight();
    }
    /**
     * Distance to the first facility in the previous cruise facility callback. A new callback
     * whose distance is larger than this is spoken even if it looks like the last one.
     */
    private int OldDriveLength = 0;
    /**
     * Label of the first facility in the previous cruise facility callback, compared with the new
     * label to detect a repeat. Unknown types give an empty label, so they all compare equal.
     */
    private String lastFacility = "";
    /**
     * Facility count of the previous cruise facility callback. A change in count lets an otherwise
     * repeated prompt be spoken again.
     */
    private int lastCarmeNumber = 1;
    /**
     * Formats a second count as hours and minutes with Chinese unit characters, dropping leftover
     * seconds. Example: 3725 gives remainder 125, h = 1, d = 2, so "1时2分". 7230 gives remainder
     * 30, which is under a minute, so "2时0分".
     */
    public static String cal(int second){
        int h = 0;
        int d = 0;
        int s = 0;
        // Remainder after whole hours. Only used when the input is at least one hour.
        int temp = second%3600;
        if(second>=3600){
            h = second/3600;
            if(temp!=0){
                if(temp>=60){
                    d = temp/60;

                }

            }
        }
        else{
            // Under an hour the minutes come straight from the seconds and h stays 0. For example
            // 150 gives "0时2分" and 59 gives "0时0分".
            d = second/60;

        }
        return h+"时"+d+"分";
    }
    /**
     * Reads the device's local wall-clock hour. Hours 0 through 6 and 18 through 23 count as
     * night, so 6:59 is night, 7:00 is day and 18:00 is night again.
     */
    public static boolean isNight() {
        Time time = new Time();
        time.setToNow();
        int h = time.hour;
        return (h <= 6 || h >= 18);
    }
    /**
     * Turns a facility broadcast type id into a display label. Only ids 4 and 102 append the
     * limitspeed digits to the label. Ids 12, 19 and 20 share one label. Any id not listed returns
     * the empty string.
     */
    public static String getTypeById(int id, int limitspeed) {
        // The empty default matters to callers. The cruise logic stores these labels in
        // lastFacility and compares them, so every unlisted id collapses to the same value.
        String type = "";
        switch (id) {
            case 0:
                type = "未知道路设施";
                break;
            case 4:
                type = "测速拍照，限速" + limitspeed;
                break;
            case 5:
                type = "违法拍照";
                break;
            case 10:
                type = "请谨慎驾驶";
                break;
            case 11:
                type = "连续拍照";
                break;
            case 12:
                type = "铁路道口";
                break;
            case 13:
                type = "左侧落石";
                break;
            case 14:
                type = "事故多发地";
                break;
            case 15:
                type = "易滑";
                break;
            case 16:
                type = "村庄";
                break;
            case 18:
                type = "学校";
                break;
            case 19:
                type = "铁路道口";
                break;
            case 20:
                type = "铁路道口";
                break;
            case 21:
                type = "两侧车道变窄";
                break;
            case 22:
                type = "向左急弯路";
                break;
            case 23:
                type = "向右急弯路";
                break;
            case 24:
                type = "反向弯路";
                break;
            case 25:
                type = "连续弯路";
                break;
            case 26:
                type = "左侧有车辆汇入";
                break;
            case 27:
                type = "右侧有车辆汇入";
                break;
            case 28:
                type = "视频监控";
                break;
            case 29:
                type = "公交专用道拍照";
                break;
            case 31:
                type = "禁止超车";
                break;
            case 36:
                type = "右侧车道变窄";
                break;
            case 37:
                type = "左侧车道变窄";
                break;
            case 38:
                type = "窄桥";
                break;
            case 39:
                type = "左右绕行";
                break;
            case 40:
                type = "左侧绕行";
                break;
            case 41:
                type = "右侧绕行";
                break;
            case 42:
                type = "右侧注意落石";
                break;
            case 43:
                type = "左侧傍山险路";
                break;
            case 44:
                type = "右侧傍山险路";
                break;
            case 47:
                type = "上陡坡";
                break;
            case 48:
                type = "下陡坡";
                break;
            case 49:
                type = "过水路面";
                break;
            case 50:
                type = "路面不平";
                break;
            case 52:
                type = "慢行";
                break;
            case 53:
                type = "注意危险";
                break;
            case 58:
                type = "隧道";
                break;
            case 59:
                type = "渡口";
                break;
            case 92:
                type = "闯红灯拍照";
                break;
            case 93:
                type = "应急车道拍照";
                break;
            case 94:
                type = "非机动车道拍照";
                break;
            case 100:
                type = "电子眼拍照高发地";
                break;
            case 101:
                type = "车道违章拍照";
                break;
            case 102:
                type = "超速违章拍照，限速" + limitspeed;
                break;
        }
        return type;
    }

    /**
     * 显示图标。
     */
    public static int getpicByType(int id) {
        // The default drawable covers every id not listed and most listed ones. Only ids 4, 5, 11,
        // 28, 29, 92, 93 and 94 select a different icon.
        int edog_danger_norma = R.drawable.edog_danger_norma;
        switch (id) {
            case 0:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 4:
                edog_danger_norma = R.drawable.edog_camera_normal;
                break;
            case 5:
                edog_danger_norma = R.drawable.edog_camera_normal;
                break;
            case 10:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 11:
                edog_danger_norma = R.drawable.edog_serial_cameras_normal;
                break;
            case 12:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 13:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 14:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 15:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 16:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 18:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 19:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 20:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 21:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 22:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 23:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 24:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 25:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 26:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 27:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 28:
                edog_danger_norma = R.drawable.edog_camera_normal;
                break;
            case 29:
                edog_danger_norma = R.drawable.edog_bus_normal;
                break;
            case 31:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 36:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 37:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 38:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 39:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 40:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 41:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 42:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 43:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 44:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 47:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 48:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 49:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 50:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 52:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 53:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 58:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 59:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 92:
                edog_danger_norma = R.drawable.edog_light_normal;
                break;
            case 93:
                edog_danger_norma = R.drawable.edog_emergency_normal;
                break;
            case 94:
                edog_danger_norma = R.drawable.edog_novehicles_normal;
                break;
            case 100:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 101:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
            case 102:
                edog_danger_norma = R.drawable.edog_danger_norma;
                break;
        }
        return edog_danger_norma;
    }

    /**
     * 语音播报设置 依据不同设置，逻辑不同
     */
    public static Boolean getIsSpeakByType(int id) {
        // Maps each type id to one of the SettingIsEnableCarm switches read fresh from OLMgrCtrl
        // on each call. Unlisted ids fall to the default, which reads the same switch as 102. The
        // Boolean is unboxed by the callers' && tests in the cruise listener.
        Boolean IsSpeak;
        switch (id) {
            case 0:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 4:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm2();
                break;
            case 5:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm4();
                break;
            case 10:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 11:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm4();
                break;
            case 12:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 13:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 14:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 15:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 16:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 18:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 19:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 20:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 21:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 22:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 23:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 24:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 25:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 26:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 27:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 28:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm6();
                break;
            case 29:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm5();
                break;
            case 31:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 36:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 37:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 38:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 39:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 40:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 41:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 42:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 43:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 44:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 47:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 48:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 49:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 50:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 52:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 53:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 58:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 59:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm8();
                break;
            case 92:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm3();
                break;
            case 93:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm5();
                break;
            case 94:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm5();
                break;
            case 100:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm4();
                break;
            case 101:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm4();
                break;
            case 102:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm7();
                break;
            default:
                IsSpeak = OLMgrCtrl.GetCtrl().SettingIsEnableCarm7();
                break;
        }
        return IsSpeak;
    }

    /**
     * Builds the phrase to speak for one facility. Camera-like ids prefix the distance in metres,
     * for example type 5 with dis 300 gives "300米处有违法拍照". Warning ids ignore dis. Unlisted ids
     * give the empty string, which the single-facility cruise path treats as nothing to say.
     * Unlike getTypeById, ids 4 and 102 add no speed limit here.
     */
    public static String getSpeakContentByType(int id, int dis) {
        String content = "";
        switch (id) {
            case 0:
                content = "未知道路设施";
                break;
            case 4:
                content = dis + "米处有测速拍照";
                break;
            case 5:
                content = dis + "米处有违法拍照";
                break;
            case 10:
                content = "请谨慎驾驶";
                break;
            case 11:
                content = dis + "米处有连续拍照";
                break;
            case 12:
                content = "前方铁路道口";
                break;
            case 13:
                content = "注意左侧落石";
                break;
            case 14:
                content = "请注意经过事故多发地";
                break;
            case 15:
                content = "前方道路易滑";
                break;
            case 16:
                content = "前方经过村庄";
                break;
            case 18:
                content = "前方经过学校";
                break;
            case 19:
                content = "前方铁路道口";
                break;
            case 20:
                content = "前方铁路道口";
                break;
            case 21:
                content = "前方两侧车道变窄";
                break;
            case 22:
                content = "前方向左急弯路";
                break;
            case 23:
                content = "前方向右急弯路";
                break;
            case 24:
                content = "前方反向弯路";
                break;
            case 25:
                content = "前方连续弯路";
                break;
            case 26:
                content = "请小心左侧有车辆汇入";
                break;
            case 27:
                content = "请小心右侧有车辆汇入";
                break;
            case 28:
                content = dis + "米处有视频监控";
                break;
            case 29:
                content = dis + "米处有公交专用道拍照";
                break;
            case 31:
                content = "前方禁止超车";
                break;
            case 36:
                content = "前方右侧车道变窄";
                break;
            case 37:
                content = "前方左侧车道变窄";
                break;
            case 38:
                content = "前方窄桥";
                break;
            case 39:
                content = "前方左右绕行";
                break;
            case 40:
                content = "前方左侧绕行";
                break;
            case 41:
                content = "前方右侧绕行";
                break;
            case 42:
                content = "前方右侧注意落石";
                break;
            case 43:
                content = "前方左侧傍山险路";
                break;
            case 44:
                content = "前方右侧傍山险路";
                break;
            case 47:
                content = "前方有上陡坡";
                break;
            case 48:
                content = "前方有下陡坡";
                break;
            case 49:
                content = "前方过水路面";
                break;
            case 50:
                content = "前方路面不平";
                break;
            case 52:
                content = "前方慢行";
                break;
            case 53:
                content = "注意危险";
                break;
            case 58:
                content = "前方隧道";
                break;
            case 59:
                content = "前方渡口";
                break;
            case 92:
                content = dis + "米处有闯红灯道拍照";
                break;
            case 93:
                content = dis + "米处有应急车道拍照";
                break;
            case 94:
                content = dis + "米处有非机动车道拍照";
                break;
            case 100:
                content = "前方电子眼拍照高发地";
                break;
            case 101:
                content = dis + "米处有车道违章拍照";
                break;
            case 102:
                content = dis + "米处有超速违章拍照";
                break;
        }
        return content;
    }

    /**
     * The subscriber lists hold WeakReference entries, so registering does not keep a subscriber
     * alive. Cleared entries stay in the list; dispatch loops skip them through null checks, and
     * only the del methods remove entries.
     */
    private List<WeakReference<AimlessModeListener>> mAimlessModeListenerList;
    /**
     * Last NaviInfo the SDK delivered. startNavi reads it to seed mFirstLink and mFirstRetainDist
     * when one is present.
     */
    public NaviInfo mNaviInfo;
    /**
     * Idle or running. Read by speech, junction-picture and teardown decisions throughout the
     * listeners, so it must be changed only through setNaviStatus and the flows that call it.
     */
    private int mNaviState = NAVI_STATUS_IDEL;
    /**
     * Fallback city name that the POI searches copy into the current location when that location
     * carries no city.
     */
    public String mCityStr = "";
    /**
     * Current position. It is set by NaviMapLocationListener, setCurAMapLocation and
     * setCurAMapLocationPoint. While it is null, route requests and POI searches return false.
     */
    public AMapLocation mCurAMapLocation;
    public AMapLocationClient mAMapLocationClient;
    private OnLocationListen mOnLocationListen;
    private List<WeakReference<OnNaviListen>> mNaviListenerList;
    private List<WeakReference<PoiSearch.OnPoiSearchListener>> mPoiSearchListenerList;

    /**
     * Creates the three subscriber lists up front so the add, del and dispatch code never sees a
     * null list.
     */
    private MgrNavi() {
        mNaviListenerList = new ArrayList<WeakReference<OnNaviListen>>();
        mAimlessModeListenerList = new ArrayList<WeakReference<AimlessModeListener>>();
        mPoiSearchListenerList = new ArrayList<WeakReference<PoiSearch.OnPoiSearchListener>>();
    }

    /**
     * Carries no data. It serves as the parameter type that tells the extra onArriveDestination
     * overload apart from the SDK callback.
     */
    public static class AMapNaviStaticInfo {

    }

    /**
     * No-op adapter for every AMapNaviListener callback plus NaviListening. Subscribers extend it
     * and override only the events they need. It is also the element type of mNaviListenerList, so
     * subscribers additionally receive startNavi and stopNavi from this class.
     */
    public static class OnNaviListen implements AMapNaviListener, NaviListening {
        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        /**
         * Not part of AMapNaviListener. It is declared here so that subclasses such as
         * shortcutNaviCalculateRouteListener can override it.
         */
        public void onCalculateMultipleRoutesSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

        }

        @Override
        public void onGpsSignalWeak(boolean b) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void startNavi() {

        }

        @Override
        public void stopNavi() {

        }
    }

    /**
     * The one navigation listener that recreateNavi registers with the SDK. Most callbacks forward
     * to every live OnNaviListen in registration order. Some also change mNaviState, speak through
     * MgrSpeech, or publish the junction picture in VehicleMgrApp.RoadBigPic.
     */
    public class MyAMapNaviListener implements AMapNaviListener {

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void onInitNaviSuccess() {
            // The loop re-reads the list size on every pass and fetches by index.
            // getNaviListenerAt returns null for a cleared weak reference, and such entries are
            // skipped.
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onInitNaviSuccess();
                }
            }

        }

        @Override
        public void onInitNaviFailure() {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onInitNaviFailure();
                }
            }
        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {
            // Every navigation text is logged before forwarding, whatever the speech settings.
            String log = "高德导航自身的回调：" + s + "\n";
            ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx, log);
            for (int j = 0; j < getNaviListenerList(MgrNavi.this).size(); j++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, j);
                if (listener != null) {
                    listener.onGetNavigationText(i, s);
                }
            }
            // When settingIsOpenTTSGaode is off, startNavi has silenced the SDK voice, so this
            // class speaks the text itself. Departure texts containing 准备出发 or 开始导航 are spoken at
            // most once until the flag is cleared. All other texts are spoken only while
            // navigation is running, so a late text after stop stays silent.
            if (!SpeakCtrl.getCtrl().settingIsOpenTTSGaode()) {
                if (s.contains("准备出发") == true || s.contains("开始导航") == true) {
                    if (isAlreadySpeakBegining(MgrNavi.this) == false) {
                        MgrSpeech.instance().speak(12, s);
                        setIsAlreadySpeakBegining(MgrNavi.this, true);

                    }

                } else {

                    if (getNaviStatus() == NAVI_STATUS_RUNING) {
                        MgrSpeech.instance().speak(12, s);

                    }
                }
            }
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onLocationChange(aMapNaviLocation);
                }
            }
        }

        @Override
        public void onArriveDestination() {
            // State turns idle before subscribers are told, so a subscriber that calls
            // getNaviStatus inside its callback already sees idle.
            setNaviStatus(NAVI_STATUS_IDEL);
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onArriveDestination();
                }
            }
            // Same teardown as stopNavi performs. It clears the departure flag, stops the SDK GPS,
            // puts the device GPS cycle back to 1000 and detaches mMyLocListener, which
            // startAimlessMode attached.
            setIsAlreadySpeakBegining(MgrNavi.this, false);
            if (MgrNavi.this.mAMapNavi != null) {
                MgrNavi.this.mAMapNavi.stopGPS();
            }
            OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(1000);
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyLocListener);
        }

        /**
         * Overload that the SDK does not call. Besides the idle teardown, it speaks the arrival
         * string and zeroes the first-link and first-distance snapshot.
         */
        public void onArriveDestination(AMapNaviStaticInfo info) {
            setNaviStatus(NAVI_STATUS_IDEL);
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                getNaviListenerAt(MgrNavi.this, i);
            }
            MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.navi_arrive));
            setFirstLink(MgrNavi.this, 0);
            setFirstRetainDist(MgrNavi.this, 0);
            setIsAlreadySpeakBegining(MgrNavi.this, false);
            if (MgrNavi.this.mAMapNavi != null) {
                MgrNavi.this.mAMapNavi.stopGPS();
            }
            OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(1000);
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyLocListener);
        }

        @Override
        public void onStartNavi(int i) {
            // Ensures an SDK object exists before subscribers react to the start event.
            if (mAMapNavi == null) {
                recreateNavi();
            }

            for (int j = 0; j < getNaviListenerList(MgrNavi.this).size(); j++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, j);
                if (listener != null) {
                    listener.onStartNavi(i);
                }
            }
        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onCalculateRouteSuccess(ints);
                }
            }
        }

        /**
         * Not an SDK interface method. It only announces through speech that routes were
         * calculated.
         */
        public void onCalculateMultipleRoutesSuccess(int[] ints) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                getNaviListenerAt(MgrNavi.this, i);
            }
            MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.Navi_calculateResults));
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onCalculateRouteSuccess(aMapCalcRouteResult);
                }
            }
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos);
                }

            }
        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo);
                }
            }
        }

        @Override
        public void hideCross() {
            // Clears the shared junction picture so nothing shows a stale image once the SDK hides
            // the crossing.
            VehicleMgrApp.RoadBigPic = null;
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.hideCross();
                }
            }
        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            // The bitmap is published to the application-wide field only while navigation is
            // running. Subscribers get the callback either way.
            if (getNaviStatus() == NAVI_STATUS_RUNING) {
                VehicleMgrApp.RoadBigPic = aMapNaviCross.getBitmap();
            }
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.showCross(aMapNaviCross);
                }
            }
        }

        @Override
        public void hideModeCross() {
            VehicleMgrApp.RoadBigPic = null;
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.hideModeCross();
                }
            }
        }

        @Override
        public void showModeCross(final AMapModelCross aMapModelCross) {
            // Only a nonempty picture buffer is processed. The overlay renders it asynchronously,
            // and subscribers are told only when the completion code i is 0. An empty buffer or a
            // failed render reaches no subscriber and leaves RoadBigPic unchanged.
            if (aMapModelCross.getPicBuf1().length != 0) {
                overlay.createModelCrossBitMap(aMapModelCross.getPicBuf1(), new AMapModeCrossOverlay.OnCreateBitmapFinish() {
                    @Override
                    public void onGenerateComplete(Bitmap bitmap, int i) {
                        if (i == 0) {
                            if (getNaviStatus() == NAVI_STATUS_RUNING) {
                                VehicleMgrApp.RoadBigPic = bitmap;
                            }
                            for (int i2 = 0; i2 < getNaviListenerList(MgrNavi.this).size(); i2++) {
                                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i2);
                                if (listener != null) {
                                    listener.showModeCross(aMapModelCross);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void hideLaneInfo() {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.hideLaneInfo();
                }
            }
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.showLaneInfo(aMapLaneInfos, bytes, bytes1);
                }
            }
        }

        /**
         * Left empty, so this single-lane form is not forwarded to subscribers.
         */
        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {
            for (int j = 0; j < getNaviListenerList(MgrNavi.this).size(); j++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, j);
                if (listener != null) {
                    listener.onCalculateRouteFailure(i);
                }
            }
            // Speaks after subscribers have been told. The re-route wording is used while running;
            // otherwise the plain failure string is used.
            if (getNaviStatus() == NAVI_STATUS_RUNING) {
                MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.Navi_CalculateRouteFailureReRoute));
            } else {
                MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.Navi_CalculateRouteFailure));
            }
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onCalculateRouteFailure(aMapCalcRouteResult);
                }
            }
        }

        @Override
        public void notifyParallelRoad(int i) {
            for (int j = 0; j < getNaviListenerList(MgrNavi.this).size(); j++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, j);
                if (listener != null) {
                    listener.notifyParallelRoad(i);
                }

            }
        }

        @Override
        public void onArrivedWayPoint(int i) {
            for (int j = 0; j < getNaviListenerList(MgrNavi.this).size(); j++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, j);
                if (listener != null) {
                    listener.onArrivedWayPoint(i);
                }
            }
        }

        @Override
        public void onGpsOpenStatus(boolean b) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onGpsOpenStatus(b);
                }
            }
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            // Cached before forwarding so that startNavi and other readers of mNaviInfo see the
            // newest data. The remaining path distance also goes to mRouteDistance.
            mNaviInfo = naviInfo;
            setRouteDistance(MgrNavi.this, mNaviInfo.getPathRetainDistance());
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onNaviInfoUpdate(mNaviInfo);
                }
            }
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onNaviRouteNotify(aMapNaviRouteNotifyData);
                }
            }
        }

        @Override
        public void onGpsSignalWeak(boolean b) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onGpsSignalWeak(b);
                }
            }
        }

        @Override
        public void onTrafficStatusUpdate() {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onTrafficStatusUpdate();
                }
            }
        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.updateAimlessModeStatistics(aimLessModeStat);
                }

            }
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
                }

            }
        }

        @Override
        public void onPlayRing(int i) {
        }

        @Override
        public void onEndEmulatorNavi() {
            // Emulated navigation ends like arrival but sets the device GPS cycle to 3000 rather
            // than 1000, and it does not clear the departure flag.
            setNaviStatus(NAVI_STATUS_IDEL);
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onEndEmulatorNavi();
                }
            }
            OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(3000);
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyLocListener);
        }

        @Override
        public void onReCalculateRouteForYaw() {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onReCalculateRouteForYaw();
                }
            }
            // Spoken after subscribers have been told about the deviation re-route.
            MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.Navi_ReCalculateRouteForYaw));

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            for (int i = 0; i < getNaviListenerList(MgrNavi.this).size(); i++) {
                AMapNaviListener listener = getNaviListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onReCalculateRouteForTrafficJam();
                }
            }
            // Spoken after subscribers have been told about the congestion re-route.
            MgrSpeech.instance().speak(12, getCtx(MgrNavi.this).getResources().getString(R.string.Navi_ReCalculateRouteForTrafficJam));

        }
    }

    /**
     * The cruise listener that recreateNavi registers with the SDK. Each event is forwarded to the
     * aimless subscribers first. The facility and congestion events then build spoken prompts, but
     * only when SettingIsAutoStartupYunGo is on and the matching per-type switches allow it.
     */
    public class MyAimlessModeListener implements AimlessModeListener {
        /**
         * Last congestion text actually spoken. An identical text from a later callback is not
         * repeated.
         */
        public String lastCongestionText = "";

        @Override
        public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            for (int i = 0; i < getAimlessModeListenerList( MgrNavi.this).size(); i++) {
                AimlessModeListener listener = getAimlessModeListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onUpdateAimlessModeElecCameraInfo(aMapNaviTrafficFacilityInfos);
                }

            }
            // The electronic-camera callback only writes one log line per facility; it produces no
            // speech.
            String str = "高德巡航拍照回调" + "\r\n"
                    + "设施数量" + aMapNaviTrafficFacilityInfos.length + "\r\n";

            for(int i=0;i<aMapNaviTrafficFacilityInfos.length;i++){
                AMapNaviTrafficFacilityInfo info = aMapNaviTrafficFacilityInfos[i];
                int type = info.getBroadcastType();
                int distance = (int)info.getDistance();
                str +="第"+ (i+1) +"个设施," +
                        "设施类型"+getTypeById(type,info.getLimitSpeed())+","+
                        "设施距离："+distance+","+
                        "设施限速："+info.limitSpeed+ "\r\n";

            }

            ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx, str);
        }

        @Override
        public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
            for (int i = 0; i < getAimlessModeListenerList( MgrNavi.this).size(); i++) {
                AimlessModeListener listener = getAimlessModeListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.onUpdateTrafficFacility(aMapNaviTrafficFacilityInfos);
                }

            }
            // The log text grows through both branches below and is saved once at the end. An
            // empty array skips both branches, leaving the three repeat fields unchanged and
            // logging only the header.
            String str="高德巡航设施回调" + "\r\n"
                    + "设施数量" + aMapNaviTrafficFacilityInfos.length + "\r\n";
            //提示标志
            Boolean IssSpeak = true;
            // Gates speech only; logging happens regardless of this setting.
            Boolean isEasyNavi = OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo();
            // With several facilities, dis always comes from entry 0. Entry 0 sets the first
            // label, the starting content and IssSpeak. Each later entry overwrites content, so
            // the last entry decides the final text. Example: entries of type 5 at 300.7 and type
            // 92 at 350, both switches on: dis = 300, and entry 1 yields "300米处有违法拍照和闯红灯拍照".
            if(aMapNaviTrafficFacilityInfos.length>1){
                String firstCarme = "";
                String secondCarme = "";
                String content = "";
                int dis = 0;
                for(int i = 0; i<aMapNaviTrafficFacilityInfos.length;i++){
                    AMapNaviTrafficFacilityInfo info = aMapNaviTrafficFacilityInfos[i];
                    int type = info.getBroadcastType();
                    str +="第"+ (i+1) +"个设施," +
                            "设施类型"+getTypeById(type,info.getLimitSpeed())+","+
                            "设施距离："+(int)info.getDistance()+","+
                            "设施限速："+info.limitSpeed+ "\r\n";

                    dis = (int)aMapNaviTrafficFacilityInfos[0].getDistance();

                    if(i!=0){
                        // Each later entry is compared with entry 0, not with the entry before it.
                        // A match yields the 连续 (continuous) wording, built from the shared label.
                        if(aMapNaviTrafficFacilityInfos[0].getBroadcastType()==info.getBroadcastType()){
                            firstCarme=getTypeById(type,info.getLimitSpeed());
                            secondCarme=getTypeById(type,info.getLimitSpeed());
                            IssSpeak=getIsSpeakByType(type);
                            // IssSpeak is replaced here with this type's switch. Any later entry
                            // of a different type then combines its own switch with this value.
                            content = IssSpeak ? dis+"米处有连续" + firstCarme : "";
                        }
                        else {
                            secondCarme=getTypeById(type,info.getLimitSpeed());
                            Boolean IssSpeak2 = getIsSpeakByType(type);
                            if(IssSpeak&&IssSpeak2){
                                // When entry 0 is type 4 or 102, the later label is spoken first,
                                // so the limit-carrying label ends the sentence. For other types
                                // the first label leads.
                                if(aMapNaviTrafficFacilityInfos[0].getBroadcastType()==4 || aMapNaviTrafficFacilityInfos[0].getBroadcastType()==102){
                                    content = dis+"米处有"+secondCarme+"和"+firstCarme;
                                }
                                else{
                                    content = dis+"米处有"+firstCarme+"和"+secondCarme;
                                }
                            }
                            else if(IssSpeak){
                                content = dis+"米处有"+firstCarme;
                            }
                            else if((IssSpeak2)){
                                content = dis+"米处有"+secondCarme;
                            } else{
                                // When both switches are off, content becomes empty, which stops
                                // the speech step below.
                                content="";
                            }
                        }

                    }
                    else {
                        firstCarme = getTypeById(type,info.getLimitSpeed());
                        content = content+getSpeakContentByType(type,dis);
                        IssSpeak = getIsSpeakByType(type);
                    }

                    if(type==102||type==4){
                        info.getLimitSpeed();
                    }

                }
                str = str + " firstCarme："+firstCarme+",SecandCarme:"+secondCarme;
                str = str+ "要播报的文本："+content+ "\r\n";
                // Speaks only when content is nonempty and cruise prompts are on. The prompt must
                // also be new by one of three tests: the distance grew since the previous
                // callback, the first label changed, or the facility count changed. Example: the
                // previous callback had 500 m, label X and 2 facilities. Now 300 m, label X and 2
                // facilities stays silent; with 3 facilities it is spoken.
                if (!content.equals("") &&isEasyNavi){
                    if (OldDriveLength<dis){
                        MgrSpeech.instance().speak(12,content);
                        str = str+ "播报文本："+content+ "\r\n";

                    }
                    else {
                        if (!firstCarme.equals(lastFacility)){
                            MgrSpeech.instance().speak(12,content);
                            str = str+ "播报文本："+content+ "\r\n";

                        }
                        else{
                            if (lastCarmeNumber!=aMapNaviTrafficFacilityInfos.length){
                                MgrSpeech.instance().speak(12,content);
                                str = str+ "播报文本："+content+ "\r\n";

                            }
                        }
                    }

                }
                // The repeat state is updated after every multi-facility callback, whether or not
                // anything was spoken.
                OldDriveLength = dis;
                lastFacility = firstCarme;
                lastCarmeNumber = aMapNaviTrafficFacilityInfos.length;

            }
            else if(aMapNaviTrafficFacilityInfos.length>0) {
                for (int i = 0; i < aMapNaviTrafficFacilityInfos.length; i++) {
                    AMapNaviTrafficFacilityInfo info = aMapNaviTrafficFacilityInfos[i];
                    int type = info.getBroadcastType();
                    str = str + "设施数组为1时的处理" + "\r\n";
                    str += "第1个设施,设施类型" + info.type + ",设施距离/" + info.distance + ",设施限速/" + info.limitSpeed + "\r\n";

                    int dis = (int) info.getDistance();
                    String content = "";
                    String iftypeis = "";
                    iftypeis = getTypeById(type,info.getLimitSpeed());
                    content = content + getSpeakContentByType(type, dis);
                    IssSpeak = getIsSpeakByType(type);
                str += "拍照类型："+iftypeis+ "\r\n";
                    int Limitspeed = info.getLimitSpeed();
                      // A nonzero limit is appended to any nonempty phrase. For example, type 4 at
                      // 200 with limit 60 gives "200米处有测速拍照，限速60".
                      if (!content.equals("")) {
                        if (Limitspeed!=0) {
                            content = content+"，限速"+ Limitspeed;
                        }
                          // Unlike the multi-facility branch, this path checks the type's switch
                          // explicitly. It then applies the same three-way repeat test, using
                          // iftypeis as the label.
                          if(IssSpeak&&isEasyNavi){
                          if (OldDriveLength<dis){
                              str = str+ "播报文本："+content+ "\r\n";
                              MgrSpeech.instance().speak(12,content);

                          }
                          else {
                              if (!iftypeis.equals(lastFacility)){
                                  str = str+ "播报文本："+content+ "\r\n";
                                  MgrSpeech.instance().speak(12,content);

                              }
                              else{
                                  if (lastCarmeNumber!=aMapNaviTrafficFacilityInfos.length){
                                      str = str+ "播报文本："+content+ "\r\n";
                                      MgrSpeech.instance().speak(12,content);
                                  }
                              }
                          }
                        }
                      }
                    // The repeat state is updated even when the phrase was empty or silenced, so a
                    // suppressed facility still counts as the previous one.
                    lastFacility = iftypeis;
                    OldDriveLength = dis;
                    lastCarmeNumber = aMapNaviTrafficFacilityInfos.length;
                }
            }
            ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,str);

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
            for (int i = 0; i < getAimlessModeListenerList( MgrNavi.this).size(); i++) {
                AimlessModeListener listener = getAimlessModeListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.updateAimlessModeCongestionInfo(aimLessModeCongestionInfo);
                }
            }
            Boolean isEasyNavi = OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo();
            AMapCongestionLink[] aMapCongestionLinks = aimLessModeCongestionInfo.getAmapCongestionLinks();

            for(AMapCongestionLink aMapCongestionLink : aMapCongestionLinks){
                List<NaviLatLng> naviLatLngs = aMapCongestionLink.getCoords();
                for(NaviLatLng naviLatLng : naviLatLngs){


                }
            }
            String status="";
            // A status word is chosen only for a nonzero length, and only for codes 0 through 4.
            // Any other code leaves the status empty in the sentence.
            if(aimLessModeCongestionInfo.getLength()!=0)
            {
                int iTemp = aimLessModeCongestionInfo.getCongestionStatus();

                if (iTemp == 0) {
                    status = "未知";
                } else if (iTemp == 1) {
                    status = "道路通畅";
                } else if (iTemp == 2) {
                    status = "道路行驶缓慢";
                } else if (iTemp == 3) {
                    status = "道路阻塞";
                } else if (iTemp == 4) {
                    status = "道路严重阻塞";
                }

            }
            String longODis = "";
            // Lengths over 1000 are shown in whole kilometres, truncated, so 2500 becomes "2公里".
            // Exactly 1000 stays "1000米".
            if(aimLessModeCongestionInfo.getLength()>1000){
                longODis = aimLessModeCongestionInfo.getLength()/1000+"公里";
            }
            else {
                longODis = aimLessModeCongestionInfo.getLength()+"米";
            }
            String text = "前方"+aimLessModeCongestionInfo.getRoadName()+status+"长度"+longODis+",预计通过拥堵区域时间"+ StaticTools.Navical(aimLessModeCongestionInfo.getTime());
            // Needs switch Carm1 and the cruise setting, and the text must differ from the last
            // spoken one. lastCongestionText changes only when something is spoken.
            if (OLMgrCtrl.GetCtrl().SettingIsEnableCarm1()&&isEasyNavi) {
                if(!text.equals(lastCongestionText)) {
                    MgrSpeech.instance().speak(12, text);
                    lastCongestionText=text;
                }
            }

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
            for (int i = 0; i < getAimlessModeListenerList( MgrNavi.this).size(); i++) {
                AimlessModeListener listener = getAimlessModeListenerAt(MgrNavi.this, i);
                if (listener != null) {
                    listener.updateAimlessModeStatistics(aimLessModeStat);
                }

            }
            aimLessModeStat.getAimlessModeDistance();
        }
    }

    /**
     * Single instances kept in fields, so every recreateNavi registers the same listener objects
     * with the new SDK object.
     */
    private MyAimlessModeListener myAimlessModeListener = new MyAimlessModeListener();

    private MyAMapNaviListener myAMapNaviListener = new MyAMapNaviListener();

    public static List getAimlessModeListenerList(MgrNavi mgrNavi) {
        return mgrNavi.mAimlessModeListenerList;
    }

    /**
     * Result handler for shortcutNavi. It forwards to POI subscribers, then shows a toast chosen
     * by result code. Code 1000 with results takes the first POI as the destination, requests a
     * route and registers the shortcut route listener, which opens the navigation screen.
     */
    public class shortcutNaviPoiSearchListener implements PoiSearch.OnPoiSearchListener {
        @Override
        public void onPoiSearched(PoiResult result, int code) {
            for (int i = 0; i < getPoiSearchListenerList(MgrNavi.this).size(); i++) {
                PoiSearch.OnPoiSearchListener listener = mPoiSearchListenerList.get(i).get();
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }

            int errorCode = code;
            try {
                result.getPois().size();
            } catch (Exception ex) {
            }
            // Codes not listed here fall through to the generic network error toast.
            if (errorCode == 1103) {
                StaticTools.ShowToast(R.string.netTimeout,0);
            } else if (errorCode == 3000) {
                StaticTools.ShowToast(R.string.error_file_outof_range,0);

            } else if (errorCode == 3001) {
                StaticTools.ShowToast(R.string.error_file_around_nosearch_road,0);


            } else if (errorCode == 3002) {
                StaticTools.ShowToast(R.string.error_file_Road_no_connected,0);

            } else if (errorCode == 3003) {
                StaticTools.ShowToast(R.string.error_file_Road_long_road,0);

            } else if (errorCode == 1000) {
                ArrayList<PoiItem> pois = result.getPois();
                if (pois.size() == 0) {
                    StaticTools.ShowToast(R.string.NoSearchResult,0);

                } else {
                    // The first POI becomes the end point of the route. calcDriveRoute builds the
                    // start point from the current location and replaces strategy 10 with one
                    // derived from settings.
                    NaviLatLng start = new NaviLatLng(pois.get(0).getLatLonPoint().getLatitude(), pois.get(0).getLatLonPoint().getLongitude());
                    if (instance().calcDriveRoute(start, 10) == false) {
                        StaticTools.ShowToast(R.string.TiShi_Null_NaviPath,0);
                    } else {
                        // Registered only when the route request was accepted. addNaviListener
                        // ignores the call if the listener is already present.
                        instance().addNaviListener(getShortcutNaviCalculateRouteNaviListen(MgrNavi.this));
                    }
                }
            } else {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error,0);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            for (int j = 0; j < getPoiSearchListenerList(MgrNavi.this).size(); j++) {
                PoiSearch.OnPoiSearchListener listener = mPoiSearchListenerList.get(j).get();
                if (listener != null) {
                    listener.onPoiItemSearched(poiItem, i);
                }
            }
        }
    }

    public shortcutNaviPoiSearchListener mShortcutNaviPoiListener = new shortcutNaviPoiSearchListener();

    /**
     * One-shot route subscriber shared by the shortcut POI path and WalkRoute. On success it
     * selects a route, keeps one activity, starts ActivityNaviView with FLAG_ACTIVITY_NEW_TASK,
     * and then unregisters itself.
     */
    public class shortcutNaviCalculateRouteListener extends OnNaviListen {
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            // Selects the first route id in the result.
            instance().selNaviRoute(aMapCalcRouteResult.getRouteid()[0]);

            VehicleMgrApp.mApp.keepOneActivity();
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClass(getCtx(MgrNavi.this), ActivityNaviView.class);
            getCtx(MgrNavi.this).startActivity(it);
            delSelfLater();

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            super.onCalculateRouteSuccess(ints);
        }

        @Override
        public void onCalculateRouteFailure(int i) {
            // On failure a toast is shown and the listener unregisters itself.
            StaticTools.ShowToast(getCtx(MgrNavi.this).getResources().getString(R.string.navi_calc_route_failed),0);
            // Removal is deferred, so the listener unregisters on the main looper after this
            // callback returns.
            delSelfLater();
        }

        /**
         * Posting to the main looper defers removal until the current dispatch loop has finished
         * walking mNaviListenerList, so entries do not shift under its index.
         */
        private void delSelfLater() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MgrNavi.this.delNaviListener(getShortcutNaviCalculateRouteNaviListen(MgrNavi.this));
                }
            });
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] ints) {
            // This overload removes the listener immediately instead of posting the removal.
            instance().selNaviRoute(ints[0]);

            VehicleMgrApp.mApp.keepOneActivity();
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClass(getCtx(MgrNavi.this), ActivityNaviView.class);
            getCtx(MgrNavi.this).startActivity(it);
            MgrNavi.this.delNaviListener(getShortcutNaviCalculateRouteNaviListen(MgrNavi.this));

        }
    }

    /**
     * Single shared instance. Because registration checks identity, it sits in mNaviListenerList
     * at most once.
     */
    private shortcutNaviCalculateRouteListener mshortcutNaviCalculateRouteNaviListen = new shortcutNaviCalculateRouteListener();

    /**
     * Static setters taking the instance, used by the inner listener classes.
     */
    public static void setFirstLink(MgrNavi mgrNavi, int mFirstLink) {
        mgrNavi.mFirstLink = mFirstLink;
    }

    public static void setFirstRetainDist(MgrNavi mgrNavi, int mFirstRetainDist) {
        mgrNavi.mFirstRetainDist = mFirstRetainDist;
    }

    /**
     * Snapshot of the current link and remaining distance taken when navigation starts. Zeroed by
     * stopNavi and by the arrival overload.
     */
    private int mFirstLink = 0;
    private int mFirstRetainDist = 0;

    public static List getPoiSearchListenerList(MgrNavi mgrNavi) {
        return mgrNavi.mPoiSearchListenerList;
    }

    /**
     * Lazy creation without locking, so the first call should come from a single thread.
     */
    public static MgrNavi instance() {
        if (msInstance == null)
            msInstance = new MgrNavi();
        return msInstance;
    }
    /**
     * Shared by NaviMapLocationListener and replaced on every valid location fix.
     */
    Handler handler = null;
    Runnable update = null;
    /**
     * Stores each fix with nonzero latitude and longitude, then polls once per 1000 ms until the
     * SDK reports GPS ready and stops the SDK GPS. new Handler() binds to the calling thread's
     * looper, so fixes must arrive on a looper thread. The runnable reads the handler and update
     * fields, so a pending older poll reschedules the newest runnable.
     */
    public class NaviMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx, "系统定位onLocationChanged MgrNavi");
            if (amapLocation != null) {
                if (amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != 0) {
                    MgrNavi.this.mCurAMapLocation = amapLocation;
                    handler = new Handler();
                    update = new Runnable() {
                        public void run() {
                            AMapNavi mAMapNavi =  MgrNavi.this.mAMapNavi;
                            if(mAMapNavi != null) {
                                if (mAMapNavi.isGpsReady()) {
                                    MgrNavi.this.mAMapNavi.stopGPS();
                                    handler.removeCallbacks(update);
                                } else {
                                    handler.postDelayed(update, 1000);
                                }
                            }
                        }
                    };

                    handler.post(update);

                }
            }
        }
    } //NaviMapLocationListener


    private NaviMapLocationListener mNaviMapLocationListener = new NaviMapLocationListener();

    /**
     * Feeds each device location into the SDK as extra GPS data. startAimlessMode attaches it;
     * stop, arrival, emulator end and stopAimlessMode detach it.
     */
    public class MyLocListener implements OLMgrLocation.PosListener {

        @Override
        public void onLocationChanged(Location location) {
            AMapNavi mAMapNavi = (MgrNavi.this.mAMapNavi);
            if (mAMapNavi != null) {
                mAMapNavi.setExtraGPSData(1, location);
            }
        }
    }

    MyLocListener mMyLocListener = new MyLocListener();

    /**
     * Returns at once without fine-location permission. Otherwise it destroys any previous SDK
     * object, records privacy consent, creates a fresh AMapNavi and registers both listeners. It
     * sets timeouts of 10000, the inner voice and multi-route mode, then stops GPS and cruise so
     * the new object starts passive.
     */
    public void recreateNavi() {
        if (!XXPermissions.isGranted(mCtx, "android.permission.ACCESS_FINE_LOCATION"))
            return;
        if (mAMapNavi != null) {
            // AMapNavi.destroy is static and releases the SDK singleton, so getInstance below
            // builds a new one.
            AMapNavi.destroy();
            mAMapNavi = null;
        }

        try {
            VehicleMgrApp.initAmapSdkIfNeeded(mCtx.getApplicationContext());
            NaviSetting.updatePrivacyShow(mCtx.getApplicationContext(), true, true);
            NaviSetting.updatePrivacyAgree(mCtx.getApplicationContext(), true);
            if (XXPermissions.isGranted(mCtx, "android.permission.ACCESS_FINE_LOCATION")) {
                mAMapNavi = AMapNavi.getInstance(mCtx.getApplicationContext());
                mAMapNavi.addAMapNaviListener(myAMapNaviListener);
                mAMapNavi.setConnectionTimeout(10000);
                mAMapNavi.setSoTimeout(10000);
                mAMapNavi.setUseInnerVoice(true, true);
                mAMapNavi.setMultipleRouteNaviMode(true);
                mAMapNavi.addAimlessModeListener(myAimlessModeListener);
                mAMapNavi.stopGPS();
                mAMapNavi.stopAimlessMode();

            } else {
                // Asks for the permission and calls recreateNavi again once it is granted. A
                // denial does nothing.
                StaticTools.selfPermission(mCtx, new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        recreateNavi();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }

                }, false, mCtx.getResources().getString(R.string.function9), mCtx.getResources().getString(R.string.permissions9), "android.permission.ACCESS_FINE_LOCATION");


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path past the first permission check, including after an exception. Any
        // call to recreateNavi therefore resets the state to idle.
        setNaviStatus(NAVI_STATUS_IDEL);
    }

    /**
     * Returns an empty list when no path is selected. The SDK object must already exist, because
     * this method does not recreate it.
     */
    public List<AMapTrafficStatus> getMapTraddicStatus() {
        List<AMapTrafficStatus> aMapTrafficStatuses = new ArrayList<AMapTrafficStatus>();
        if (mAMapNavi.getNaviPath() != null) {
            aMapTrafficStatuses = mAMapNavi.getNaviPath().getTrafficStatuses();
        }
        return aMapTrafficStatuses;

    }

    /**
     * Requires an existing SDK object. Returns the SDK's route map keyed by route id.
     */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return mAMapNavi.getNaviPaths();
    }

    public AMapNaviPath getNaviPath() {

        return mAMapNavi.getNaviPath();
    }

    /**
     * Identity check so a listener is added at most once; the loop leaves i equal to the size when
     * no match is found. Passing null matches any cleared reference and is then treated as already
     * present.
     */
    public void addAimlessModeListener(AimlessModeListener listener) {
        int i = 0;
        for (i = 0; i < mAimlessModeListenerList.size(); i++) {
            if (mAimlessModeListenerList.get(i).get() == listener)
                break;
        }
        if (i != mAimlessModeListenerList.size()) {
            return;
        }
        WeakReference<AimlessModeListener> lis = new WeakReference<AimlessModeListener>(listener);
        mAimlessModeListenerList.add(lis);
    }

    /**
     * Removes only the first identity match. Cleared entries remain unless null is passed, which
     * removes the first cleared one.
     */
    public void delAimlessModeListener(AimlessModeListener listener) {
        for (int i = 0; i < mAimlessModeListenerList.size(); i++) {
            if (mAimlessModeListenerList.get(i).get() == listener) {
                mAimlessModeListenerList.remove(i);
                break;
            }
        }
    }

    /**
     * Same add-once rule as the aimless list, keyed on object identity.
     */
    public void addNaviListener(OnNaviListen listener) {
        int i = 0;
        for (i = 0; i < mNaviListenerList.size(); i++) {
            if (mNaviListenerList.get(i).get() == listener)
                break;
        }
        if (i != mNaviListenerList.size()) {
            return;
        }
        WeakReference<OnNaviListen> lis = new WeakReference<OnNaviListen>(listener);
        mNaviListenerList.add(lis);
    }

    /**
     * Accepts any AMapNaviListener but can only match entries that are OnNaviListen instances.
     */
    public void delNaviListener(AMapNaviListener listener) {
        for (int i = 0; i < mNaviListenerList.size(); i++) {
            if (mNaviListenerList.get(i).get() == listener) {
                mNaviListenerList.remove(i);
                break;
            }
        }
    }

    /**
     * Same add-once rule for POI search subscribers.
     */
    public void addPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        int i = 0;
        for (i = 0; i < mPoiSearchListenerList.size(); i++) {
            if (mPoiSearchListenerList.get(i).get() == listener)
                break;
        }
        if (i != mPoiSearchListenerList.size()) {
            return;
        }
        WeakReference<PoiSearch.OnPoiSearchListener> lis = new WeakReference<PoiSearch.OnPoiSearchListener>(listener);
        mPoiSearchListenerList.add(lis);
    }

    /**
     * Removes the first identity match only.
     */
    public void delPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        for (int i = 0; i < mPoiSearchListenerList.size(); i++) {
            if (mPoiSearchListenerList.get(i).get() == listener) {
                mPoiSearchListenerList.remove(i);
                break;
            }
        }
    }

    /**
     * Stores the context once. A second call returns false because mCtx is already set. The SDK
     * object is not created here; recreateNavi makes it when first needed.
     */
    @Override
    public boolean init(Context ctx) {
        if (mCtx != null)
            return false;
        if (mStatus == STATUS_IDLE) {
            mCtx = ctx;
            mStatus = STATUS_INITED;
            return true;
        }
        return false;
    }

    /**
     * Clears the context and destroys the SDK object so init may run again. Subscriber lists and
     * mNaviState are left as they are.
     */
    @Override
    public boolean uninit() {
        if (mStatus != STATUS_INITED)
            return false;
        mCtx = null;
        if (mAMapNavi != null) {
            AMapNavi.destroy();
            mAMapNavi = null;
        }
        mStatus = STATUS_IDLE;
        return true;
    }

    public int getNaviStatus() {
        return mNaviState;
    }

    /**
     * Only stores the value. Callers such as startNavi and stopNavi do the matching SDK work
     * themselves.
     */
    public void setNaviStatus(int status) {
        mNaviState = status;
    }

    public void setCurAMapLocationCity(String city) {
        mCityStr = city;
    }
    /**
     * Reads from mCurAMapLocation rather than mCityStr, so it needs a non-null location. It sees
     * mCityStr only after a POI search has copied it in.
     */
    public String getCurAMapLocationCity(){
        return mCurAMapLocation.getCity();
    }
    public void setCurAMapLocation(AMapLocation loc) {
        mCurAMapLocation = loc;
    }

    public void setOnLocationListen(OnLocationListen listen) {
        mOnLocationListen = listen;
    }

    /**
     * Static accessors taking the instance, used by the inner listener classes.
     */
    public static Context getCtx(MgrNavi mgrNavi) {
        return mgrNavi.mCtx;
    }
    public static boolean isAlreadySpeakBegining(MgrNavi mgrNavi) {
        return mgrNavi.mIsAlreadySpeakBegining;
    }
    public static List getNaviListenerList(MgrNavi mgrNavi) {
        return mgrNavi.mNaviListenerList;
    }
    public static shortcutNaviCalculateRouteListener getShortcutNaviCalculateRouteNaviListen(MgrNavi mgrNavi) {
        return mgrNavi.mshortcutNaviCalculateRouteNaviListen;
    }
    public static AimlessModeListener getAimlessModeListenerAt(MgrNavi mgrNavi, int i) {
        return mgrNavi.getAimlessModeListener(i);
    }

    public static OnNaviListen getNaviListenerAt(MgrNavi mgrNavi, int i) {
        return mgrNavi.getNaviListener(i);
    }

    public static void setIsAlreadySpeakBegining(MgrNavi mgrNavi, boolean isAlreadySpeakBegining) {
        mgrNavi.mIsAlreadySpeakBegining = isAlreadySpeakBegining;
    }

    public static void setLastCarmeNumber(MgrNavi mgrNavi, int lastCarmeNumber) {
        mgrNavi.lastCarmeNumber = lastCarmeNumber;
    }

    public static String getLastFacility(MgrNavi mgrNavi) {
        return mgrNavi.lastFacility;
    }

    public static int getOldDriveLength(MgrNavi mgrNavi) {
        return mgrNavi.OldDriveLength;
    }

    public static int getLastCarmeNumber(MgrNavi mgrNavi) {
        return mgrNavi.lastCarmeNumber;
    }

    public static void setLastFacility(MgrNavi mgrNavi, String lastFacility) {
        mgrNavi.lastFacility = lastFacility;
    }

    public static void setOldDriveLength(MgrNavi mgrNavi, int OldDriveLength) {
        mgrNavi.OldDriveLength = OldDriveLength;
    }

    public static void setRouteDistance(MgrNavi mgrNavi, int routeDistance) {
        mgrNavi.mRouteDistance = routeDistance;
    }

    /**
     * Returns null for a cleared reference. The index must be within the list.
     */
    private AimlessModeListener getAimlessModeListener(int i) {
        WeakReference<AimlessModeListener> index = mAimlessModeListenerList.get(i);
        if (index == null)
            return null;
        return index.get();
    }

    /**
     * Returns null for a cleared reference. The index must be within the list.
     */
    private OnNaviListen getNaviListener(int i) {
        WeakReference<OnNaviListen> index = mNaviListenerList.get(i);
        if (index == null)
            return null;
        return index.get();
    }

    /**
     * Callback type stored by setOnLocationListen.
     */
    public interface OnLocationListen {
        void onLocationUpdate(AMapLocation loc);
    }

    /**
     * startNavi and stopNavi call these on every live subscriber after the state has changed.
     */
    public interface NaviListening {
        void startNavi();
        void stopNavi();
    }

    /**
     * Requests the route through calcDriveRoutWork, which ends in calcDriveRoute. On acceptance it
     * sets mIsWalk, so startNavi leaves the broadcast mode alone, and registers the shortcut
     * listener to open the navigation screen.
     */
    public void WalkRoute(NaviLatLng endPoint) {
        if (instance().calcDriveRoutWork(endPoint)) {
            mIsWalk = true;
            instance().addNaviListener(mshortcutNaviCalculateRouteNaviListen);
        } else {
            StaticTools.ShowToast(R.string.TiShi_Null_NaviPath, 0);
        }
    }

    /**
     * Returns false while there is no current location and stops running navigation first. Both
     * branches make the same call; calcDriveRoute derives its own start point.
     */
    public boolean calcDriveRoutWork(NaviLatLng mEndPoint) {
        if (mCurAMapLocation == null)
            return false;
        if (getNaviStatus() == MgrNavi.NAVI_STATUS_RUNING)
            stopNavi(false);
        if (mCurAMapLocation != null) {
            NaviLatLng mStartPoint = new NaviLatLng(mCurAMapLocation.getLatitude(), mCurAMapLocation.getLongitude());
            return instance().calcDriveRoute(mEndPoint, 10);
        } else {
            return instance().calcDriveRoute(mEndPoint, 10);
        }
    }

    /**
     * Makes sure the SDK object exists and refreshes the location from LocationUtils. It stops
     * running navigation and builds one-point start and end lists. The strategy argument is always
     * replaced: by strategyConvert over the four route settings, or by 10 when reading them
     * throws. The return value is the SDK's acceptance; the route itself arrives through
     * MyAMapNaviListener.
     */
    public boolean calcDriveRoute(NaviLatLng endPoint, int naviStrategy) {
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (mAMapNavi == null)
            return false;
        // A null location from LocationUtils leaves the existing current location in place.
        Location location = LocationUtils.getInstance(VehicleMgrApp.mApp.getContext()).showLocation();
        instance().setCurAMapLocationPoint(location);
        NaviLatLng mEndPoint = null;
        NaviLatLng mStartPoint = null;
        mEndPoint = endPoint;

        if (mCurAMapLocation == null)
            return false;

        if (getNaviStatus() == MgrNavi.NAVI_STATUS_RUNING)
            stopNavi(false);
        mStartPoint = new NaviLatLng(mCurAMapLocation.getLatitude(), mCurAMapLocation.getLongitude());
        List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
        List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
        sList.add(mStartPoint);
        eList.add(mEndPoint);


        try {
            boolean congestion = OLMgrCtrl.GetCtrl().SettingGetCongestion(mCtx);
            boolean cost = OLMgrCtrl.GetCtrl().SettingGetCost(this.mCtx);
            boolean avoidhightspeed = OLMgrCtrl.GetCtrl().SettingGetAvoidhightspeed(this.mCtx);
            boolean hightspeed = OLMgrCtrl.GetCtrl().SettingGetHightspeed(this.mCtx);
            naviStrategy = mAMapNavi.strategyConvert(congestion, cost, avoidhightspeed, hightspeed, true);
        } catch (Exception e) {
            e.printStackTrace();
            naviStrategy = 10;
        }
        return mAMapNavi.calculateDriveRoute(sList, eList, null, naviStrategy);
    }

    /**
     * Requires an existing SDK object. Picks which calculated route startNavi will follow.
     */
    public void selNaviRoute(int routeID) {
        mAMapNavi.selectRouteId(routeID);
    }

    public int getFirstLink() {
        return mFirstLink;
    }

    public int getFirstRetainDist() {
        return mFirstRetainDist;
    }

    /**
     * Builds the cross overlay from VMActivityOtherMap.mNaviView, which must exist, and clears the
     * departure flag. When the auto setting is on it stops cruise, then stops any running
     * navigation and makes sure the SDK exists. It returns false, with state untouched, only when
     * no SDK object can be made. Otherwise it sets the SDK voice, starts GPS and navigation, marks
     * running and notifies subscribers.
     */
    public boolean startNavi(int type) {
        overlay  = new AMapModeCrossOverlay(mCtx, VMActivityOtherMap.mNaviView.getMap());
        mIsAlreadySpeakBegining = false;
        boolean IseasyNavi = OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo();
        ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,"开始导航");
        if (IseasyNavi){
            instance().stopAimlessMode();
        }
        if (getNaviStatus() == NAVI_STATUS_RUNING) {
            stopNavi(false);
        }
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (mAMapNavi == null) {
            return false;
        } else {
            // When the SDK voice is off, MyAMapNaviListener speaks the navigation texts through
            // MgrSpeech instead.
            if (!SpeakCtrl.getCtrl().settingIsOpenTTSGaode()){
                mAMapNavi.stopSpeak();
            }
                else
            {
                mAMapNavi.startSpeak();
            }
            mAMapNavi.startGPS();
            mAMapNavi.startNavi(type);
            if (!mIsWalk)
            {
                // Speech mode 0 selects broadcast mode 2 and any other value selects 1. The walk
                // flag skips this step entirely.
                if (OLMgrCtrl.GetCtrl().SettingGetSpeechMode(mCtx) == 0) {
                    mAMapNavi.setBroadcastMode(2);

                } else {

                    mAMapNavi.setBroadcastMode(1);

                }
            }

        }
        setNaviStatus(NAVI_STATUS_RUNING);

        for (int i = 0; i < mNaviListenerList.size(); i++) {
            OnNaviListen listener = getNaviListener(i);
            if (listener != null) {
                listener.startNavi();
            }
        }
        // The first-link snapshot is taken only if some NaviInfo arrived earlier. Any exception
        // while reading it is ignored.
        try {
            if (mNaviInfo != null) {
                setFirstLink(this, mNaviInfo.getCurLink());
                setFirstRetainDist(this, mNaviInfo.getPathRetainDistance());
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Returns false only when no SDK object can be made. The teardown runs only while running.
     * Passing true keeps the departure flag; internal callers pass false. mIsWalk is always
     * cleared, and cruise restarts whenever the auto setting is on, even if nothing was running.
     */
    public boolean stopNavi(boolean CurIsAlreadySpeakBegining) {
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (mAMapNavi == null)
            return false;
        mIsWalk = false;
        if (getNaviStatus() == NAVI_STATUS_RUNING) {
            mAMapNavi.stopNavi();
            mAMapNavi.stopGPS();
            setNaviStatus(NAVI_STATUS_IDEL);
            for (int i = 0; i < mNaviListenerList.size(); i++) {
                OnNaviListen listener = getNaviListener(i);
                if (listener != null) {
                    listener.stopNavi();
                }
            }
            setFirstRetainDist(this, 0);
            setFirstLink(this, 0);
            if (CurIsAlreadySpeakBegining==false){
                setIsAlreadySpeakBegining(this, false);
            }
            mAMapNavi.stopGPS();
            OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(1000);
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyLocListener);

        }
        if (OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo()){
            ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,"停止导航");
            instance().startAimlessMode();
        }
        return true;
    }

    /**
     * Maps the destination kind to a category string and starts a nearby search with page 0 and
     * page size 7. Results go to mShortcutNaviPoiListener, which picks the first hit and routes to
     * it.
     */
    public void shortcutNavi(int desType) {
        String desStr = "";
        switch (desType) {
            case naviDesType_GasStation:
                desStr = mCtx.getResources().getString(R.string.gastation);
                break;
            case naviDesType_Depot:
                desStr = mCtx.getResources().getString(R.string.depot);
                break;
            case naviDesType_Garage:
                desStr = mCtx.getResources().getString(R.string.Garage);
                break;
            case naviDesType_Restroom:
                desStr = mCtx.getResources().getString(R.string.Restroom);
                break;
            case naviDesType_Hotel:
                desStr = mCtx.getResources().getString(R.string.btn_go_vehicle_clearing);
                break;
            case naviDesType_ATM:
                desStr = mCtx.getResources().getString(R.string.ATM);
                break;
        }
        if (desStr != null && !desStr.equals("")) {
            searchPoiByAround(desStr, 0, 7, mShortcutNaviPoiListener);
        }
    }

    /**
     * Acts only while navigation is not running. It silences the SDK voice and starts cruise. With
     * the device-GPS setting on, SDK GPS is stopped and device fixes are fed in through
     * mMyLocListener; otherwise the SDK uses its own GPS. The listener is attached in both cases.
     */
    public void startAimlessMode() {
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (mAMapNavi == null)
            return;
        ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,"开始云狗");
        OLMgrCtrl.GetCtrl().SettingIsAutoStartupYunGo();

        if (getNaviStatus() != NAVI_STATUS_RUNING) {


            mAMapNavi.stopSpeak();
            mAMapNavi.startAimlessMode(3);
            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(1000);
                mAMapNavi.setIsUseExtraGPSData(true);
                mAMapNavi.stopGPS();

            } else {
                mAMapNavi.setIsUseExtraGPSData(false);
                mAMapNavi.startGPS();
            }

            OLMgrCtrl.GetCtrl().mMgrLocation.addPosListener(mMyLocListener);
        }
    }

    /**
     * Does nothing to the SDK while navigation runs, so cruise cannot be stopped mid-trip from
     * here. Otherwise it stops cruise and SDK GPS, detaches the device feed and resets the cycle
     * to 1000.
     */
    public void stopAimlessMode() {
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (mAMapNavi == null)
            return;
        ActionLog.SaveLogCat(OLMgrCtrl.GetCtrl().mCtx,"结束云狗");
        if (getNaviStatus() != NAVI_STATUS_RUNING) {
            mAMapNavi.stopAimlessMode();
            mAMapNavi.stopGPS();
            OLMgrCtrl.GetCtrl().mMgrLocation.removePosListener(mMyLocListener);
            OLMgrCtrl.GetCtrl().mMgrLocation.SetDeviceGPSCycle(1000);
        }
    }

    /**
     * A null location is ignored. Without a current location, one is created from the Location;
     * otherwise the existing object is updated in place.
     */
    public void setCurAMapLocationPoint(Location location) {
        if (mCurAMapLocation == null && location != null)
            mCurAMapLocation = new AMapLocation(location);
        if (location != null)
            mCurAMapLocation.set(location);
    }

    /**
     * History lives as one comma-terminated string under key "history" in preference file
     * "history_strs", opened with mode 0 (Context.MODE_PRIVATE). The list comes back newest first,
     * with empty pieces dropped. Example: "a,b," splits to a and b and returns [b, a]. An entry
     * containing a comma would be split apart.
     */
    public ArrayList<String> getSearchHistoryList(){
        ArrayList<String> historyList = new ArrayList<>();
        SharedPreferences sh = mCtx.getSharedPreferences("history_strs", 0);
        String str = sh.getString("history","");
        String[] strs = str.split(",");
        for(int i = strs.length-1;i>=0;i--){
            if(!strs[i].equals("")){
                String s = strs[i];
                if(s!=null)
                    historyList.add(s);
            }
        }
        return historyList;
    }
    /**
     * Ignores null, empty and exact duplicates, so searching an old term again does not move it to
     * the front. New terms are appended with a trailing comma.
     */
    public void addHistorySearch(String str){
        if(str==null||str.equals(""))
            return;
        SharedPreferences sh = mCtx.getSharedPreferences("history_strs", 0);
        String s = sh.getString("history","");
        String[] strs = s.split(",");
        for(int i = 0;i<strs.length;i++){
            if(strs[i].equals(str)){
                return;
            }
        }
        s = new StringBuilder(s).append(str+",").toString();
        sh.edit().putString("history",s).apply();
    }
    /**
     * Rebuilds the string without the matching entries. With nothing stored, the single empty
     * piece is kept and "," is written, which getSearchHistoryList then reads as an empty list.
     */
    public void delHistorySearch(String str){
        SharedPreferences sh = mCtx.getSharedPreferences("history_strs", 0);
        String s = sh.getString("history","");
        String[] strs = s.split(",");
        StringBuilder sb = new StringBuilder("");
        for(int i = 0;i<strs.length;i++){
            if(!strs[i].equals(str)){
                sb.append(strs[i]+",");
            }
        }
        s = sb.toString();
        sh.edit().putString("history",s).apply();
    }


    /**
     * Checks only that a location object exists, not that its coordinates are nonzero.
     */
    public boolean isLocationIsValid() {
        if (mCurAMapLocation == null)
            return false;
        return true;
    }

    /**
     * Asks the SDK to read out the current guidance, but only while running. The return value says
     * whether the request was made.
     */
    public boolean readNaviInfo() {
        if (mAMapNavi == null) {
            recreateNavi();
        }
        if (getNaviStatus() == NAVI_STATUS_RUNING) {
            mAMapNavi.readNaviInfo();
            return true;
        }
        return false;

    }

    /**
     * Category search: the keyword is empty and desStr is the POI type, limited to a 4000 m circle
     * around the current location. Privacy consent is recorded before each search. True means the
     * asynchronous request was issued, and results reach the given listener.
     */
    public boolean searchPoiByAround(String desStr, int page, int pageSize, PoiSearch.OnPoiSearchListener listener) {
        if (mCurAMapLocation == null)
            return false;
        // The fallback city is written into the location object itself, so later searches and
        // getCurAMapLocationCity also see it.
        if ((mCurAMapLocation.getCity() == null || mCurAMapLocation.getCity().equals("")) && !mCityStr.equals("")) {
            mCurAMapLocation.setCity(mCityStr);
        }
        PoiSearch.Query query = new PoiSearch.Query("", desStr, mCurAMapLocation.getCity());
        query.setPageSize(pageSize);
        query.setPageNum(page);
        PoiSearch poiSearch = null;
        ServiceSettings.updatePrivacyShow(VehicleMgrApp.mApp.getContext(), true, true);
        ServiceSettings.updatePrivacyAgree(VehicleMgrApp.mApp.getContext(), true);
        try {
            poiSearch = new PoiSearch(VehicleMgrApp.mApp.getContext(), query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        poiSearch.setOnPoiSearchListener(listener);
        LatLonPoint lonpoint = new LatLonPoint(mCurAMapLocation.getLatitude(), mCurAMapLocation.getLongitude());
        int searchDistance = 4000;
        PoiSearch.SearchBound key = new PoiSearch.SearchBound(lonpoint, searchDistance, true);
        poiSearch.setBound(key);
        poiSearch.searchPOIAsyn();
        return true;

    }

    /**
     * Keyword search that records desStr in history before searching. It sets no search bound, so
     * only the city in the query narrows the results.
     */
    public boolean searchPoiByString(String desStr, int page, int pageSize, PoiSearch.OnPoiSearchListener listener) {
        if (mCurAMapLocation == null)
            return false;
        if ((mCurAMapLocation.getCity() == null || mCurAMapLocation.getCity().equals("")) && !mCityStr.equals("")) {
            mCurAMapLocation.setCity(mCityStr);
        }
        addHistorySearch(desStr);
        PoiSearch.Query query = new PoiSearch.Query(desStr, "", mCurAMapLocation.getCity());
        query.setPageSize(pageSize);
        query.setPageNum(page);
        PoiSearch poiSearch = null;
        ServiceSettings.updatePrivacyShow(VehicleMgrApp.mApp.getContext(), true, true);
        ServiceSettings.updatePrivacyAgree(VehicleMgrApp.mApp.getContext(), true);
        try {
            poiSearch = new PoiSearch(VehicleMgrApp.mApp.getContext(), query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
        return true;

    }

}
