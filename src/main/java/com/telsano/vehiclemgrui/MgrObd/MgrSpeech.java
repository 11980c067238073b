/*
 * Singleton that wraps the FrameSpeech TTS and recognition layer. init stores a context and a
 * listener, starts TTS with the app locale and a table of prompt sounds, and switches on several
 * spoken-prompt settings. The speak variants rewrite one word, then send the text either to
 * SpeakCtrl or, when shouldUseGaodeTts holds, to the MgrNavi navigation engine's TTS. As the
 * recognizer's UnderstanderListen it reacts to errors and results itself, by speaking messages,
 * launching apps or going home, and then forwards each callback to the stored listener.
 * buildCmdParms turns the cmd.json asset into command parameters.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.telsano.framespeech.FrameSpeech;
import com.telsano.framespeech.recognize.CmdParam;
import com.telsano.framespeech.recognize.RecongnizeCtrl;
import com.telsano.framespeech.recognize.action.InfoApp;
import com.telsano.framespeech.recognize.action.InfoAppLanch;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.framespeech.synthesize.ActionLog;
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

public class MgrSpeech implements RecongnizeCtrl.UnderstanderListen {
    //**********************************************************************************************
    public final static int CMD_OPEN_METER_BOARD = 1;//打开仪表
    public final static int CMD_PRE = 2;//上一个
    public final static int CMD_NEXT = 3;//下一个
    public final static int CMD_LEFT_SCROLL = 4;//向左滑动
    public final static int CMD_RIGHT_SCROLL = 5;//向右滑动
    public final static int CMD_FULL_SCREEN = 6;//全屏

    public final static int CMD_EXIT = 7;//退出
    public final static int CMD_CHANGE_SKIN = 8;//切换皮肤
    public final static int CMD_METER_HUD = 9;//hud模式
    public final static int CMD_METER_NORMAL = 10;//普通模式
    public final static int CMD_OPEN_TOURS = 11;//跳转到行程管理界面
    public final static int CMD_CUR_TOUR = 12;//当前行程介绍
    public final static int CMD_ADD_TOUR = 13;//新建行程
    public final static int CMD_TOUR_RECORDS = 14;//行程记录
    public final static int CMD_TOUR_ANLY = 15;//行程分析
    public final static int CMD_RESET = 16;//重置
    public final static int CMD_OPEN_DIAG = 17;//跳转到诊断界面
    public final static int CMD_DIAGNOSE = 18;//诊断
    public final static int CMD_OPEN_WARNS = 19;//跳转到报警管理界面
    public final static int CMD_LIMIT_DRIVE_NUMBER = 20;//选择限号
    public final static int CMD_MUTE = 21;//静音
    public final static int CMD_UNMUTE = 22;//取消静音
    public final static int CMD_OPEN_MAP = 23;//跳转到2D地图界面
    public final static int CMD_OPEN_NAVI_PAGE = 24;//跳转到3D导航界面
    public final static int CMD_STOP_NAVI = 25;//退出导航
    public final static int CMD_MAP_ZOOM_IN = 26;//地图放大
    public final static int CMD_MAP_ZOOM_OUT = 27;//地图缩小
    public final static int CMD_MAP_TRACE = 28;//地图显示轨迹
    public final static int CMD_MAP_FIND_VEHICLE = 29;//地图找回爱车
    public final static int CMD_MAP_OPEN_ITS = 30;//地图开启位置服务
    public final static int CMD_MAP_CLOSE_ITS = 31;//地图关闭位置服务
    public final static int CMD_MAP_OPEN_VEHICLE_INFO = 32;//地图打开爱车信息
    public final static int CMD_MAP_CLOSE_VEHICLE_INFO = 33;//地图关闭爱车信息
    public final static int CMD_GO_GAS = 34;//带我去加油站
    public final static int CMD_GO_PARKING = 35;//带我去停车场
    public final static int CMD_GO_REPAIRE = 36;//带我去修理厂
    public final static int CMD_GO_RESTAURANT = 37;//带我去饭店
    public final static int CMD_BANK = 38;//带我去银行
    public final static int CMD_TOILAT = 39;//带我去厕所
    public final static int CMD_NAVI = 40;//导航
    public final static int CMD_GO_THERE = 41;//带我去
    public final static int CMD_RUN_BACK = 42;//后台运行
    public final static int CMD_RUN_FRONT = 43;//前台运行
    //公用指令
    public final static int CMD_1TH = 44;//第1个
    public final static int CMD_2TH = 45;//第2个
    public final static int CMD_3TH = 46;//第3个
    public final static int CMD_4TH = 47;//第4个
    public final static int CMD_5TH = 48;//第5个
    public final static int CMD_6TH = 49;//第6个
    public final static int CMD_7TH = 50;//第7个
    public final static int CMD_8TH = 51;//第8个
    public final static int CMD_9TH = 52;//第9个
    public final static int CMD_10TH = 53;//第10个
    public final static int CMD_CLEAR_TC = 54;//清除故障码
    public final static int CMD_RETURN_FIRST_PAGE = 55;//返回第一页
    public final static int CMD_GO_DESTOP = 56;//回到桌面
    public final static int CMD_TAKE_PHOTO = 57;//拍照分享
    public final static int CMD_SELF_TAKE_PHOTO = 58;//自拍
    public final static int CMD_WARN_ENV_PAGE = 59;//行车环境
    public final static int CMD_WARN_OBD_PAGE = 60;//OBD报警
    public final static int CMD_WARN_DETECTOR_PAGE = 61;//复测提醒
    public final static int CMD_DIAG_UNIT = 62;//跳转诊断子项
    public final static int CMD_STATIC_DIAG_UNIT = 63;//静态测试
    public final static int CMD_DYNA_DIAG_UNIT = 64;//动态测试
    public final static int CMD_DETECTOR_WARN = 65;//复检提醒
    public final static int CMD_ROAD_COND_WARN = 66;//路况提示

    public final static int CMD_DIAG_QA = 67;//问诊

    public final static int CMD_BEGIN_NAVI=68;//开启导航
    public final static int CMD_BEGIN_QUZHELI=69;//开启曲折里


    //********************************************************************************************************************************************
    static private MgrSpeech msInstance = null;

    /**
     * Lazily creates the single instance; the private constructor makes this the only way to
     * obtain one.
     */
    static public MgrSpeech instance() {
        if (msInstance == null)
            msInstance = new MgrSpeech();
        return msInstance;
    }

    /**
     * Non-null between init and uninit; both methods use it as the inited flag, and
     * shouldUseGaodeTts is false while it is null.
     */
    private Context mCtx;
    /**
     * Receives every recognizer callback after this class has handled it. It is null before init
     * and after uninit, and forwarding is then skipped.
     */
    private RecongnizeCtrl.UnderstanderListen mListener;
    /**
     * Set by begin and cleared by end(true) or by any onError; while it is set, onError speaks the
     * error text.
     */
    private boolean mIsRecoginzing = false;

    private MgrSpeech() {
    }

    /**
     * Stops all SpeakCtrl records; this method does not touch TTS that is played through the
     * navigation engine.
     */
    public void stopSpeak() {
        SpeakCtrl.getCtrl().stopAllRecords();
    }

    /**
     * Rewrites every 行程 to 形程 before speaking, so 行程完成 becomes 形程完成. The text is then dropped
     * while MgrObd is running; otherwise it goes to the navigation TTS with id 13, or to SpeakCtrl
     * without an id. A null text throws at indexOf.
     */
    public void speak(String text) {
        int tmpIndex;
        tmpIndex = text.indexOf("行程");
        if (tmpIndex != -1) {
            text = text.replaceAll("行程", "形程");
        }
        if (MgrObd.instance().isRunning()) {
            return;
        }
        if (shouldUseGaodeTts()) {
            playGaodeTts(text, false, 13);
            return;
        }
        SpeakCtrl.getCtrl().speak(text);
    }

    /**
     * Same as speak(String) but keeps the caller's id. On the navigation route, SpeakCtrl is first
     * given this id with empty text before the text itself plays.
     */
    public void speak(int aID, String text) {
        int tmpIndex;
        tmpIndex = text.indexOf("行程");
        if (tmpIndex != -1) {
            text = text.replaceAll("行程", "形程");
        }
        if (MgrObd.instance().isRunning()) {
            return;
        }
        if (shouldUseGaodeTts()) {
            playGaodeTts(text, true, aID);
            return;
        }
        SpeakCtrl.getCtrl().speak(aID, text);
    }

    /**
     * Same as speak(int, String) except that it skips the MgrObd running check, so it still speaks
     * while MgrObd is running.
     */
    public void speak2(int aID, String text) {
        int tmpIndex;
        tmpIndex = text.indexOf("行程");
        if (tmpIndex != -1) {
            text = text.replaceAll("行程", "形程");
        }
        if (shouldUseGaodeTts()) {
            playGaodeTts(text, true, aID);
            return;
        }
        SpeakCtrl.getCtrl().speak(aID, text);
    }

    /**
     * Applies the same word rewrite but never takes the navigation route. The text reaches
     * SpeakCtrl only when SpeakCtrl reports the app as not in the background for mCtx.
     */
    public void speakAI(int aID, String text) {
        int tmpIndex;
        tmpIndex = text.indexOf("行程");
        if (tmpIndex != -1) {
            text = text.replaceAll("行程", "形程");
        }
        boolean bgTag = SpeakCtrl.getCtrl().isBackground(mCtx);
        if (!bgTag)
            SpeakCtrl.getCtrl().speak(aID, text);
    }

    /**
     * True only after init, and only when both the StaticTools locale check and the Gaode TTS
     * setting agree.
     */
    private boolean shouldUseGaodeTts() {
        return mCtx != null && StaticTools.shouldUseGaodeTts(mCtx) && SpeakCtrl.getCtrl().settingIsOpenTTSGaode();
    }

    /**
     * Logs the locale and the setting, and when the flag is set first passes aID with empty text
     * to SpeakCtrl. It recreates the navigation engine once if it is missing and plays the text
     * there. If the engine is still null after recreation, the text falls back to SpeakCtrl with
     * the same id.
     */
    private void playGaodeTts(String text, boolean aanseniyTts, int aID) {
        ActionLog.recordTTSLog(mCtx, "MgrSpeech useGaodeTts locale=" + StaticTools.getAppLocaleCode(mCtx)
                + " enabled=" + SpeakCtrl.getCtrl().settingIsOpenTTSGaode());
        if (aanseniyTts) {
            SpeakCtrl.getCtrl().speak(aID, "");
        }
        if (MgrNavi.instance().mAMapNavi == null) {
            MgrNavi.instance().recreateNavi();
        }
        if (MgrNavi.instance().mAMapNavi != null) {
            MgrNavi.instance().mAMapNavi.playTTS(text, true);
        } else {
            SpeakCtrl.getCtrl().speak(aID, text);
        }
    }

    //----------------------------------------------------------------------------------------------
    public boolean init(Context aCtx, RecongnizeCtrl.UnderstanderListen aUnderstanderListen) {
        // Only the first call after start or uninit takes effect; later calls return false and
        // keep the first context and listener.
        if (mCtx != null) {
            return false;
        }
        mCtx = aCtx;
        mListener = aUnderstanderListen;
        // Starts TTS with the app locale and the prompt-sound table; the six settings below are
        // set to true on every successful init.
        FrameSpeech.initTts(mCtx, StaticTools.getAppLocale(mCtx), getWavSrcIds());
        SpeakCtrl.getCtrl().settingSetOpenWarnTishi(true);
        SpeakCtrl.getCtrl().settingSetOpenSafeAssitTishi(true);
        SpeakCtrl.getCtrl().settingSetOpenConnectTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenTourFinishTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenBGRunTishiTTS(true);
        SpeakCtrl.getCtrl().settingSetOpenSafeAssitTishiTTS(true);
        return true;
    }

    /**
     * Builds a new SparseArray on each call that maps prompt keys 1 to 12 to raw sound resources.
     */
    private SparseArray<Integer> getWavSrcIds() {
        SparseArray<Integer> array = new SparseArray<Integer>();
        array.put(1, R.raw.prefix); //语音提示前缀
        array.put(2, R.raw.unconnect);//语音提示：点击启动开始行程
        array.put(3, R.raw.connectwait);//语音提示：连接设备
        array.put(4, R.raw.connecting);//语音提示：正在连接
        array.put(5, R.raw.connected);//语音提示：连接成功后自动开始形成
        array.put(6, R.raw.tour_finished);//语音提示：形成完成
        array.put(7, R.raw.warn_warn1);//语音提示：预警模式自动断开行程
        array.put(8, R.raw.warn_warn2);//语音提示：预警模式自动启动行程
        array.put(9, R.raw.warn_remind1);//语音提示：提示模式自动断开行程
        array.put(10, R.raw.warn_remind2);//语音提示：提示模式自动启动行程
        array.put(11, R.raw.backgroundrun);//语音提示：后台运行提示
        array.put(12, R.raw.safe_assist);//语音提示：安全驾驶指导提示音
        return array;
    }

    /**
     * Marks recognition active so that a following onError speaks its message; it always returns
     * false.
     */
    public boolean begin() {
        mIsRecoginzing = true;
        return false;
    }

    /**
     * Clears the recognizing flag only when aIsByMgr is true; with false the flag stays set. It
     * always returns false.
     */
    public boolean end(boolean aIsByMgr) {
        if (aIsByMgr)
            mIsRecoginzing = false;
        return false;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public boolean uninit() {
        // Returns true even when never inited. mCtx is cleared, so a later init runs again on
        // this instance.
        if (mCtx == null) {
            return true;
        }
        // Releases the speech framework before the listener and context are cleared.
        FrameSpeech.uninit();
        mListener = null;
        mCtx = null;
        return true;
    }

    @Override
    public void onBeginOfSpeech() {
        if (mListener != null)
            mListener.onBeginOfSpeech();
    }

    @Override
    public void onEndOfSpeech() {
        if (mListener != null)
            mListener.onEndOfSpeech();
    }

    @Override
    public void onError(String aErrorDesc, int aErrorCode) {
        if (aErrorDesc != null && aErrorDesc.length() > 0) {
            if (mIsRecoginzing) {
                String[] errStr = null;
                try {
                    // split takes a regular expression, so the parenthesis has to be escaped.
                    errStr = aErrorDesc.split("\\(");
                } catch (Exception e) {

                }
                if (errStr != null && errStr.length > 0) {
                    instance().speak(13, errStr[0]);
                } else {
                    instance().speak(13, aErrorDesc);
                }
            }
        }
        if (mListener != null)
            mListener.onError(aErrorDesc, aErrorCode);
        mIsRecoginzing = false;
    }

    @Override
    public void onResult(SpeechAction aAction) {
        // A result counts as handled when the action is marked ok or the app-wide isQuSpeech flag
        // is set. The success sound plays first, then the action code picks the reaction: codes 4
        // and 5 are handled here, and any other code gets only the sound.
        if (aAction.mIsOk || VehicleMgrApp.isQuSpeech) {
            SpeakCtrl.getCtrl().speakWave(R.raw.recognize_suc);
            switch (aAction.mAction) {
                case 4://天气
                    // When speakWeather returns false, the failure string is spoken with id 13.
                    if (!VehicleMgrApp.mApp.speakWeather()) {
                        MgrSpeech.instance().speak(13, mCtx.getString(R.string.WeatherSpeakFailed));
                    }
                    break;
                case 5: {//启动应用
                    try {
                        InfoAppLanch appLanch = aAction.infoAppLanch();
                        InfoApp app = appLanch.infoApp();
                        // Operation 0 opens the named app; any other operation sends the user to
                        // the home screen.
                        if (appLanch.operation == 0) {
                            boolean isHere = false;
                            // A package name that contains this app's package brings this app to
                            // the front instead of launching it.
                            if (app.getPackageName().contains("com.telsano.vehiclemgrui.obd2")) {
                                isHere = true;
                                VehicleMgrApp.mApp.goFront();
                            }
                            if (!isHere) {//不是本应用，启动目标应用
                                // getLaunchIntentForPackage supplies the package's launcher
                                // intent. Any exception on this path is caught below, and the
                                // open-failed message is spoken.
                                Intent intent = mCtx.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                                mCtx.startActivity(intent);
                            }
                        } else {
                            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK lets the home activity start from the stored context, which
                            // need not be an Activity.
                            mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mCtx.startActivity(mHomeIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance().speak(13,
                                mCtx.getString(R.string.Speech_Open_app_failed));
                    }
                }
                break;
            }
        } else {
            // Unrecognized result: non-empty content picks SpeechRecognizeUnknown1, and empty or
            // null content picks SpeechRecognizeUnknown0. Both go through speak(String), which
            // stays silent while MgrObd is running.
            if (aAction.mContent != null && aAction.mContent.length() > 0) {
                final String text = StaticTools.getString(mCtx, R.string.SpeechRecognizeUnknown1);
                instance().speak(text);
            } else {
                final String text = StaticTools.getString(mCtx, R.string.SpeechRecognizeUnknown0);
                instance().speak(text);
            }
        }
        // The listener gets every result, handled or not, after the local reaction.
        if (mListener != null)
            mListener.onResult(aAction);
    }

    @Override
    public void onVolumeChanged(int aVolume) {
        // Scales the volume by 100/30 with integer division: 15 gives 50, 30 gives 100, and 7
        // gives 700/30, truncated to 23. Multiplying first keeps precision that 100/30 alone would
        // lose, since that evaluates to 3 and 7 would give 21.
        if (mListener != null)
            mListener.onVolumeChanged(aVolume * 100 / 30);
    }

    //----------------------------------------------------------------------------------------------
    public List<CmdParam> buildCmdParms() {
        List<CmdParam> parms = new ArrayList<CmdParam>();
        try {
            String tmpStr = readFile(mCtx, "cmd.json", "utf-8");
            JSONTokener jsonParser = new JSONTokener(tmpStr);
            JSONObject jo = new JSONObject(jsonParser);
            JSONArray jsonArray = jo.getJSONArray("cmd");
            for (int i = 0; i < jsonArray.length(); i++) {
                jo = jsonArray.getJSONObject(i);
                CmdParam cmdParam = new CmdParam(jo.getInt("id"), jo.getString("pattern"), jo.getString("title"));
                parms.add(cmdParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parms;
    }

    /**
     * Sizes the buffer by available() and decodes a single read of that length with the given
     * charset. Any failure, including a missing asset or a null context, is printed and returns
     * empty text. The try-with-resources closes the stream on every path.
     */
    private String readFile(Context aCtx, String aFileName, String aCharsetName) {
        String result = "";
        try (InputStream in = aCtx.getAssets().open(aFileName)) {
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer, 0, lenght);
            result = new String(buffer, aCharsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    //----------------------------------------------------------------------------------------------

    private String getUserWords() {
        return readFile(mCtx, "cmd_userwords.json", "utf-8");
    }
}
