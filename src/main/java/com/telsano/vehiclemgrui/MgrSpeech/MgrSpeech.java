/*
 * Wraps the FrameSpeech voice framework in a single shared instance that sets up recognition and
 * speech prompts, then relays recognition events to one listener. init reads the app key from
 * manifest meta-data and loads command patterns and user words from asset JSON files. It then
 * starts FrameSpeech with a language choice and a table of sound resources, turns on the SpeakCtrl
 * prompt settings, and registers itself with RecongnizeCtrl. Each callback is handled here first:
 * spoken error or unknown-command prompts, the weather report, or an app launch. The callback is
 * then forwarded to the listener given to init. mIsRecoginzing, set by begin and cleared by
 * end(true) or onError, decides whether an error message is read aloud.
 */
package com.telsano.vehiclemgrui.MgrSpeech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.telsano.framespeech.FrameSpeech;
import com.telsano.framespeech.recognize.CmdParam;
import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.framespeech.recognize.action.InfoApp;
import com.telsano.framespeech.recognize.action.InfoAppLanch;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MgrSpeech implements RecongnizeCtrl.UnderstanderListen{
    /**
     * Public command id constants, 1 through 67; nothing in this class reads them.
     */
    public static final int CMD_OPEN_METER_BOARD = 1; //打开仪表盘
    public static final int CMD_PRE = 2;//前一个
    public static final int CMD_NEXT = 3;//后一个
    public static final int CMD_LEFT_SCROLL = 4;//向左翻页
    public static final int CMD_RIGHT_SCROLL = 5;//向右翻页
    public static final int CMD_FULL_SCREEN = 6;//全屏
    public static final int CMD_EXIT = 7;//退出
    public static final int CMD_CHANGE_SKIN = 8;//换肤
    public static final int CMD_METER_HUD = 9;//运动
    public static final int CMD_METER_NORMAL = 10;//标准
    public static final int CMD_OPEN_TOURS = 11;//我的足迹
    public static final int CMD_CUR_TOUR = 12;//记录足迹
    public static final int CMD_ADD_TOUR = 13;//添加足迹
    public static final int CMD_TOUR_RECORDS = 14;//足迹历史
    public static final int CMD_TOUR_ANLY = 15;//足迹分析
    public static final int CMD_RESET = 16;//清零
    public static final int CMD_OPEN_DIAG = 17;//诊断
    public static final int CMD_DIAGNOSE = 18;//诊断一键检测
    public static final int CMD_OPEN_WARNS = 19;//警报
    public static final int CMD_LIMIT_DRIVE_NUMBER = 20;//限行
    public static final int CMD_MUTE = 21;//静音
    public static final int CMD_UNMUTE = 22;//解除静音
    public static final int CMD_OPEN_MAP = 23;//地图
    public static final int CMD_OPEN_NAVI_PAGE = 24;//导航页
    public static final int CMD_STOP_NAVI = 25;//停止导航
    public static final int CMD_MAP_ZOOM_IN = 26;//地图放大
    public static final int CMD_MAP_ZOOM_OUT = 27;//地图缩小
    public static final int CMD_MAP_TRACE = 28;//地图轨迹
    public static final int CMD_MAP_FIND_VEHICLE = 29;//找车
    public static final int CMD_MAP_OPEN_ITS = 30;//路况
    public static final int CMD_MAP_CLOSE_ITS = 31;//关闭路况
    public static final int CMD_MAP_OPEN_VEHICLE_INFO = 32;//车辆信息
    public static final int CMD_MAP_CLOSE_VEHICLE_INFO = 33;//关闭车辆信息
    public static final int CMD_GO_GAS = 34;//加油站
    public static final int CMD_GO_PARKING = 35;//停车
    public static final int CMD_GO_REPAIRE = 36;//修理厂
    public static final int CMD_GO_RESTAURANT = 37;//餐馆
    public static final int CMD_BANK = 38;//银行
    public static final int CMD_TOILAT = 39;//厕所
    public static final int CMD_NAVI = 40;//导航
    public static final int CMD_GO_THERE = 41;//去这里
    public static final int CMD_RUN_BACK = 42;//后台运行
    public static final int CMD_RUN_FRONT = 43;//前台运行

    public static final int CMD_1TH = 44;
    public static final int CMD_2TH = 45;
    public static final int CMD_3TH = 46;
    public static final int CMD_4TH = 47;
    public static final int CMD_5TH = 48;
    public static final int CMD_6TH = 49;
    public static final int CMD_7TH = 50;
    public static final int CMD_8TH = 51;
    public static final int CMD_9TH = 52;
    public static final int CMD_10TH = 53;
    public static final int CMD_CLEAR_TC = 54;//清除足迹
    public static final int CMD_RETURN_FIRST_PAGE = 55;//返回首页
    public static final int CMD_GO_DESTOP = 56;//回到桌面

    public static final int CMD_TAKE_PHOTO = 57;//隐藏拍照
    public static final int CMD_SELF_TAKE_PHOTO = 58;//自拍
    public static final int CMD_WARN_ENV_PAGE = 59;//环境感知
    public static final int CMD_WARN_OBD_PAGE = 60;//实时报警
    public static final int CMD_WARN_DETECTOR_PAGE = 61; //打开探测页面
    public static final int CMD_DIAG_UNIT = 62; // 诊断单元页面
    public static final int CMD_STATIC_DIAG_UNIT = 63; // 静态项单元页面
    public static final int CMD_DYNA_DIAG_UNIT = 64; // 动态项单元页面
    public static final int CMD_DETECTOR_WARN = 65; // 车辆检测RON
    public static final int CMD_ROAD_COND_WARN = 66; // 路况预警
    public static final int CMD_DIAG_QA = 67; // 机噪辨别Q&A

    /**
     * Asset file names, opened through Context.getAssets() by readFile.
     */
    private static final String CMD_PATTERN = "cmd.json";//识别命令
    private static final String USER_WORDS = "cmd_userwords.json";//userwords文件

    /**
     * Created on the first instance() call and never cleared, so init and uninit cycles reuse the
     * same object.
     */
    private static MgrSpeech msInstance=null;
    /**
     * Non-null only between a successful init and uninit, and used as the "already initialized"
     * test in both.
     */
    private Context mCtx = null;
    /**
     * Receives every recognition callback after this class has handled it; null before init and
     * after uninit, so callbacks are then swallowed.
     */
    private RecongnizeCtrl.UnderstanderListen mListener = null;
    /**
     * When true, onError speaks the error text; onError always resets it to false.
     */
    private boolean mIsRecoginzing = false;

    /**
     * Sizes the buffer from available() and reads it in one call; any failure, such as a missing
     * asset or bad encoding name, yields an empty string.
     */
    private String readFile(Context context, String filePath, String encoding) {
        String ret = "";
        try (InputStream isR = context.getAssets().open(filePath)) {
            int size = isR.available();
            byte[] buffer = new byte[size];
            isR.read(buffer,0,size);
            ret = new String(buffer,encoding);
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    private String getUserWords()
    {
        return readFile(mCtx,USER_WORDS,"utf-8");
    }

    private MgrSpeech()
    {
    }

    /**
     * Marks recognition as in progress; the return value is always false.
     */
    public boolean begin() {
        mIsRecoginzing = true;
        return false;
    }
    /**
     * Only a successful end clears the flag, so after end(false) a later onError still speaks its
     * message.
     */
    public boolean end(boolean isOk) {
        if(isOk) {
            mIsRecoginzing = false;
        }
        return false;
    }
    public boolean isUnderstanding() {
        return false;
    }

    /**
     * Lazily creates the shared instance on first use.
     */
    public static MgrSpeech instance(){
        if(msInstance == null)
            msInstance = new MgrSpeech();
        return msInstance;
    }

    /**
     * Keys 1 to 12 map to raw audio resources; FrameSpeech.init receives this table.
     */
    private SparseArray<Integer> getWavSrcIds() {
        SparseArray<Integer> array = new SparseArray<Integer>();
        array.put(1,R.raw.prefix);
        array.put(2,R.raw.unconnect);
        array.put(3,R.raw.connectwait);
        array.put(4,R.raw.connecting);
        array.put(5,R.raw.connected);
        array.put(6,R.raw.tour_finished);
        array.put(7,R.raw.warn_warn1);
        array.put(8,R.raw.warn_warn2);
        array.put(9,R.raw.warn_remind1);
        array.put(10,R.raw.warn_remind2);
        array.put(11,R.raw.backgroundrun);
        array.put(12,R.raw.safe_assist);
        return array;
    }

    //解析json文本
    public List<CmdParam> buildCmdParms() {
        // Expects an object whose "cmd" array holds objects with "id", "pattern" and "title". Any
        // parse error stops the loop and returns the entries built so far. An unreadable asset
        // gives an empty string, which fails to parse and yields an empty list.
        List<CmdParam> parms = new ArrayList<CmdParam>();
        try {
            String json = readFile(mCtx,CMD_PATTERN, "utf-8");
            JSONTokener jsonTokener = new JSONTokener(json);
            JSONObject jsonObject = new JSONObject(jsonTokener);
            JSONArray cmdArray = jsonObject.getJSONArray("cmd");
            for (int i = 0; i < cmdArray.length(); i++) {
                jsonObject = cmdArray.getJSONObject(i);
                int id = jsonObject.getInt("id");
                String pattern = jsonObject.getString("pattern");
                String title = jsonObject.getString("title");
                CmdParam parm = new CmdParam(id,pattern,title);
                parms.add(parm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parms;
    }


    /**
     * Only the first call after start or uninit does any work. Later calls return false; uninit
     * clears mCtx, so a call made after it runs again.
     */
    public boolean init(Context ctx, RecongnizeCtrl.UnderstanderListen listener)
    {
        if(mCtx != null) {
            return false;
        }
        mCtx = ctx;
        mListener = listener;
        // Kept only if the manifest lookup below throws NameNotFoundException; otherwise it is
        // replaced by the IFLY_APPKEY meta-data value.
        String sAppKey = "YOUR_IFLY_APPKEY";
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            sAppKey = appInfo.metaData.getString("IFLY_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The command list and user words are read from assets here, after mCtx is set, because
        // readFile needs the context.
        List<CmdParam> parms = buildCmdParms();
        // The third FrameSpeech.init argument is 1 when StaticTools reports language type 1 and 0
        // for every other type.
        if (StaticTools.getLanguageType(mCtx) == 1) {
            FrameSpeech.init(mCtx, sAppKey, 1, 3, parms, getUserWords(), getWavSrcIds());
        } else {
            FrameSpeech.init(mCtx, sAppKey, 0, 3, parms, getUserWords(), getWavSrcIds());
        }
        SpeakCtrl.getCtrl().settingSetOpenWarnTishi(true);
        SpeakCtrl.getCtrl().settingSetOpenSafeAssitTishi(true);
        SpeakCtrl.getCtrl().settingSetOpenConnectTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenTourFinishTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenBGRunTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenSafeAssitTishiTTS(true);
        // Registered last, so recognition callbacks reach this object only once FrameSpeech and
        // the prompt settings are ready.
        RecongnizeCtrl.instance().addUnderstanderListen(this);
        return true;
    }
    /**
     * Returns true whether or not init ran; nulling mListener stops any further forwarding from
     * the callbacks below.
     */
    public boolean uninit() {
        if(mCtx == null) {
            return true;
        }
        FrameSpeech.uninit();
        mListener = null;
        mCtx = null;
        return true;
    }
    @Override
    public void onVolumeChanged(int volume) {
        if(mListener != null) {
            // Rescales with integer arithmetic before forwarding, e.g. 30 becomes 100, 15 becomes
            // 50, and 7 becomes 700/30 = 23.
            mListener.onVolumeChanged(volume * 100 / 30);
        }
    }
    @Override
    public void onBeginOfSpeech() {
        if(mListener != null) {
            mListener.onBeginOfSpeech();
        }
    }
    @Override
    public void onEndOfSpeech() {
        if(mListener != null) {
            mListener.onEndOfSpeech();
        }
    }
    @Override
    public void onError(String msg, int iflyErrorCode) {
        if(msg!=null&&msg.length()>0) {
            // Errors are only spoken while a recognition started by begin is still active.
            if (mIsRecoginzing) {
                String[] tittle_errmsg = null;
                try {
                    // Keeps the text before the first "(", e.g. "Network error (20001)" is spoken
                    // as "Network error ".
                    tittle_errmsg = msg.split("\\(");
                } catch (Exception e) {
                }
                if (tittle_errmsg != null && tittle_errmsg.length > 0) {
                    com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(13, tittle_errmsg[0]);
                }
                else {
                    com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(13, msg);
                }
            }
        }
        // The listener receives the full, unsplit message even when only part of it was spoken.
        if(mListener != null) {
            mListener.onError(msg, iflyErrorCode);
        }
        // Reset after every error, so a second error without a new begin is not spoken.
        mIsRecoginzing = false;
    }

    @Override
    public void onResult(SpeechAction action) {

        // A failed recognition picks between two prompts: one when some speech content was
        // captured, another when it was empty.
        if(!action.mIsOk) {
            if(action.mContent != null && action.mContent.length() > 0) {
                String content = StaticTools.getString(mCtx,R.string.SpeechRecognizeUnknown1);
                com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(content);
            } else {
                String content = StaticTools.getString(mCtx,R.string.SpeechRecognizeUnknown0);
                com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(content);
            }
        } else {
            // The success sound plays before any action runs.
            SpeakCtrl.getCtrl().speakWave(R.raw.recognize_suc);
            switch (action.mAction) {
                case 4: // 天气
                    // If speakWeather reports failure, a spoken failure message is given instead.
                    if(!VehicleMgrApp.mApp.speakWeather()) {
                        com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(13, mCtx.getString(R.string.WeatherSpeakFailed));
                    }
                    break;
                case 5:
                {
                    try {
                        // Operation 0 opens the named app; any other operation returns to the home
                        // screen.
                        InfoAppLanch al = action.infoAppLanch();
                        InfoApp app = al.infoApp();
                        if(al.operation == 0) {
                            // A package name containing this app's own obd2 package brings this
                            // app to the front instead of launching it through an intent.
                            if(app.getPackageName().contains("com.telsano.vehiclemgrui.obd2")) {
                                VehicleMgrApp.mApp.goFront();
                            }
                            else {
                                Intent in = mCtx.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                                mCtx.startActivity(in);
                            }
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK is needed because mCtx may not be an Activity
                            // context, and starting an activity from a non-Activity context
                            // requires a new task.
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            mCtx.startActivity(homeIntent);
                        }
                    } catch(Exception e) {
                        // Any exception from the lookup or the launch, such as no launch intent
                        // for the package, ends in a spoken "open app failed" message.
                        e.printStackTrace();
                        com.telsano.vehiclemgrui.MgrObd.MgrSpeech.instance().speak(13, mCtx.getString(R.string.Speech_Open_app_failed));
                    }
                }
                default:
                    break;
            }
        }

        // Every result, recognized or not, is forwarded after the handling above, so action types
        // not handled here are left to the listener.
        if(mListener != null) {
            mListener.onResult(action);
        }
    }
}
