/*
 * Handles the broadcast sent when the user clicks or dismisses an Umeng push notification.
 * onReceive rebuilds the UMessage from the "body" extra, looks up the stored UMMessageModel by its
 * message id, marks it read or unread, and writes it back. On a click, startApp reads the message
 * extras into paramMap, picks a screen from the "target" value and starts it, falling back to the
 * app's launch intent. If the SDK is not yet initialised, the click is deferred: the app is
 * initialised and ObdLogicListen runs startApp from onInited. The fields set in onReceive (mCtx,
 * umessage, mPushMessageInfo, mPushMsg) are read later by startApp and the listener, so onReceive
 * must run first.
 */
package com.telsano.vehiclemgrui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedAnswer;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityPushMessageDetail;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityPushMsgUrl;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnitDetail;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.entity.UMessage;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver instance whose fields carry one notification's state from onReceive into startApp, the
 * download delegate and the init listener.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * Default for the ACTION extra when it is absent. It matches neither switch case in onReceive,
     * so the status is not changed and nothing is tracked, but a matched record is still written
     * back.
     */
    public static final int EXTRA_ACTION_NOT_EXIST = -1;
    /**
     * Same value as the literal "case 0" in startApp, so a message whose target is 0 goes through
     * the option_type/self_type sub-dispatch.
     */
    public static final int MessageType_background = 0;// 后台静默推送消息
    public static final int MessageType_TEXT = 1;// 文本类型的消息
    public static final int MessageType_URL = 2;// 网址类型的消息
    public static final int MessageType_VI_DOWNLOAD = 3;// "仪表盘"下载类的消息
    public static final int MessageType_VISKIN_DOWNLOAD = 4;// "换肤"下载类的消息
    public static final int MessageType_DIAG_DOWNLOAD = 5;// "智能诊断"下载类的消息
    public static final int MessageType_WARN_DOWNLOAD = 6;// "故障拦截"下载类的消息
    /**
     * Target value that opens the top-level "url" extra with ACTION_VIEW. It shares the number 10
     * with ACTION_CLICK, but the two are compared against different extras.
     */
    public static final int MessageType_scheme = 10;
    public static final String EXTRA_KEY_TASK_ID = "TASK_ID";// 任务的id
    public static final String EXTRA_KEY_MSG = "MSG";// 消息的body
    /**
     * Read in onReceive to find the stored row whose msgId equals this value.
     */
    public static final String EXTRA_KEY_MESSAGE_ID = "MESSAGE_ID";// 消息的id
    /**
     * Holds ACTION_CLICK or ACTION_DISMISS; the switch in onReceive branches on it.
     */
    public static final String EXTRA_KEY_ACTION = "ACTION";// 标识消息点击或者被忽略
    //友盟提醒，点击事件
    public static final int ACTION_CLICK = 10;
    // 友盟提醒，忽略或者划开消息
    public static final int ACTION_DISMISS = 11;

    private UPushMessageHandler pushHandler;

    /**
     * Non-null only when a stored row matched the message id. It serves as the flag that decides
     * whether mPushMessageInfo is written back to the database.
     */
    private OLMgrPushMessage mPushMsg;
    /**
     * Starts as a fresh model on each onReceive and is replaced by the stored row when one is
     * found. Status set on an unmatched fresh model is never persisted.
     */
    private UMMessageModel mPushMessageInfo;
    /**
     * Parsed from the "body" extra. Its extra map feeds paramMap, and its title and text feed the
     * text-message screen.
     */
    private UMessage umessage;
    /**
     * Filled from umessage.extra by startApp. Entries are put but never removed, so a later call
     * on the same instance overwrites keys with the same name and keeps any others.
     */
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Registered with the SDK only when a click arrives before initialisation, so that startApp
     * runs once onInited fires.
     */
    private ObdLogicListen mObdLogicListener = new ObdLogicListen();
    /**
     * The receiver's context, used to build every intent and to start activities. Because it is
     * not an activity context, started intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mCtx;
    // 下载单元示例图片的保存路径，下载完成回调时使用
    private String filePath;

    /**
     * Runs the status bookkeeping for a clicked or dismissed notification. For a click, it either
     * navigates at once or defers navigation until the SDK is initialised, then persists the
     * record if one matched.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        mCtx=context;
        // Expected to hold the Umeng message as JSON. A parse failure on the UMessage line lands
        // in the JSONException catch, so no status change or navigation happens.
        String body = intent.getStringExtra("body");
        try {
            // A model exists before the lookup, so the later setMsgStatus and setUserName calls
            // have an object even when no stored row matches.
            mPushMessageInfo = new UMMessageModel();
            final int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);
            umessage = new UMessage(new JSONObject(body));
            // The ORM handle is static and may not be open yet. In that case the lookup is
            // skipped, mPushMsg stays null and nothing is written back.
            if (OLMgrPushMessage.mLiteOrm != null) {
                // 按通知带来的友盟消息ID找到被点击的那条消息，没存下的消息不更新
                List list = OLMgrPushMessage.mLiteOrm.query(new QueryBuilder<>(UMMessageModel.class).where("msgId == ?", intent.getStringExtra(EXTRA_KEY_MESSAGE_ID)));
                // Only the first matching row is used if more than one shares the msgId.
                if (list.size() > 0) {
                    mPushMsg = new OLMgrPushMessage();
                    mPushMessageInfo = (UMMessageModel) list.get(0);
                }
            }
            switch (action) {
                case ACTION_CLICK:
                    mPushMessageInfo.setMsgStatus(StaticUtil.MESSAGE_READ);
                    // When the SDK is not initialised, the application's onCreate and initApp are
                    // called directly and the listener is added. startApp is left to
                    // ObdLogicListen.onInited because it reads OLMgrCtrl managers. Otherwise
                    // startApp runs before the write-back below, so fields it sets (picture URLs)
                    // are saved in the same update.
                    if (!SDKVehicleMgr.isInited()) {
                        VehicleMgrApp.mApp.onCreate();
                        VehicleMgrApp.mApp.initApp();
                        SDKVehicleMgr.AddListener(mObdLogicListener);
                    } else {
                        startApp();
                    }
                    break;
                case ACTION_DISMISS:
                    mPushMessageInfo.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                    // Reports the dismissal to Umeng for this message. The stored status is set to
                    // unread rather than read.
                    UTrack.getInstance().trackMsgDismissed(umessage);
                    break;
            }
            // The current account is recorded only when logged in; otherwise the user name already
            // on the model is kept.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                mPushMessageInfo.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
            }
            // Persists only a row that came from the database. In the deferred click path this
            // update runs before startApp, and onInited writes the record again afterwards.
            if (mPushMsg != null) {
                OLMgrPushMessage.mLiteOrm.update(mPushMessageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }

    /**
     * Builds the navigation intent from the message extras and starts it. Any exception inside the
     * try is logged, and nothing opens.
     */
    private void startApp() {

        // Captured when the notification is opened. It is passed as msgTime for text messages, not
        // the time the message was sent.
        long timeNow = System.currentTimeMillis();
        for (Map.Entry<String, String> entry : umessage.extra.entrySet()) {
            String key   = entry.getKey();
            String value = entry.getValue();
            paramMap.put(key, value);
        }

        // With no extras, nothing is started at all, not even the launch-intent fallback.
        if (paramMap != null && paramMap.size() > 0) {
            try {
                // A missing or non-numeric "target" makes parseInt throw NumberFormatException,
                // which the outer catch logs. Only these targets are handled: 0, 1, 2, 3–6, 8, 9,
                // 10, 11 and 12. Any other value leaves intent null, which leads to the
                // launch-intent fallback.
                int target = Integer.parseInt(paramMap.get("target"));
                Intent intent=null;
//                跳转对应的activity
                switch (target) {
                    case MessageType_URL:
                        intent = new Intent();
                        intent.setClass(mCtx, VMActivityPushMsgUrl.class);
                        intent.putExtra("url",paramMap.get("url"));
                        break;
                    // Sub-dispatch on option_type and self_type. Option 0 with self 4 opens the
                    // answer screen. Options 0 and 4 with self 0, 2 or 3 open unit detail for an
                    // instrument, diagnosis or warning unit. Option 10 opens obj's url. Any other
                    // pair leaves this bare Intent with no component or action, so the fallback
                    // below is used.
                    case 0:
                        intent = new Intent();
                        // Both keys must be present and numeric; otherwise parseInt throws and the
                        // whole startApp aborts in the outer catch.
                        int mOptionType=Integer.parseInt(paramMap.get("option_type"));
                        int mSelfType=Integer.parseInt(paramMap.get("self_type"));
                        if(mOptionType==0) {
                            if (mSelfType == 4) {
                                try {
                                    // obj and relation_obj arrive as JSON strings inside the
                                    // extras. Their "id" values must be JSON strings, because the
                                    // (String) cast would throw ClassCastException, which escapes
                                    // this JSONException catch and reaches the outer one.
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    String relation_objstr = paramMap.get("relation_obj");
                                    JSONObject relation_obj=new JSONObject(relation_objstr);
                                    intent.setClass(mCtx, VMActivityDiagDetailedAnswer.class);
                                    intent.putExtra("IsMassage", true);
                                    intent.putExtra("QuestionQueryItemID", Integer.parseInt((String) obj.get("id")));
                                    intent.putExtra("QuestionAnswerItemID",Integer.parseInt((String) relation_obj.get("id")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (mSelfType == 0) {
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    OLVIUnitIdxInfo unit = new OLVIUnitIdxInfo();
                                    // The short JSON keys map to unit fields: t→title, d→desc,
                                    // vt→vehicleType, vn→version, pid→parentUuid,
                                    // pvn→parentVersion, ds→downloadCnt, oi→ownerID,
                                    // ln→ownerLoginName, on→ownerName. The (int) casts need
                                    // Integer values, so a number sent as a string or a long
                                    // throws ClassCastException.
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion = (int) obj.get("pvn");
                                    unit.attr = 2;
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID = (int) obj.get("oi");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    unit.ownerName = (String) obj.get("on");
                                    // mkdir creates only the last path segment and its result is
                                    // ignored, so the work path must already exist for the picture
                                    // to be saved.
                                    filePath=StaticUtil.GetWorkPath(mCtx)+"/MyViUnitPic";
                                    File file=new File(filePath);
                                    if(!file.exists()){
                                        file.mkdir();
                                    }
                                    // Example: a work path of /w gives /w/MyViUnitPic/<uuid
                                    // string>.png. The delegate reads the filePath field when it
                                    // fires, not a copy taken here.
                                    filePath=filePath+"/"+OLMgrCtrl.GetCtrl().GetUuidToString(unit.uuid)+".png";
                                    // On success (err 0), the downloaded unit is rendered with the
                                    // skin at index 0 into filePath as the sample picture.
                                    // EndDownloadUnit is called whether or not the download
                                    // succeeded.
                                    IOLSearchDelegate downloadDelegate = new IOLSearchDelegate() {
                                        @Override
                                        public void OnSearchPicUpdate(int err, boolean canFetch) {
                                        }

                                        @Override
                                        public void OnSearchFinished(int err) {
                                            if (err == 0) {
                                                OLVISkinIdxInfo skinIdx = new OLVISkinIdxInfo();
                                                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdx);
                                                OLVISkinInfo skinInfo = new OLVISkinInfo();
                                                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdx.uuid, skinInfo);
                                                VMMeterBoardRender render = new VMMeterBoardRender(mCtx);
                                                render.renderToFile(unit.uuid, skinInfo, filePath);
                                            }
                                            OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                                        }
                                    };
                                    // startApp goes on to build and start the intent without
                                    // waiting for OnSearchFinished. The file named by
                                    // samplePicFilePath is written only when the download
                                    // succeeds, possibly after the detail screen has opened.
                                    OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(unit.uuid, downloadDelegate);
                                    unit.samplePicFilePath = filePath;
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(mSelfType== 2){
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    OLDiagUnitIdxInfo unit = new OLDiagUnitIdxInfo();
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion =(int) obj.get("pvn");
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID =(int) obj.get("oi");
                                    unit.ownerName = (String) obj.get("on");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(mSelfType== 3){
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    OLWarnUnitIdxInfo unit = new OLWarnUnitIdxInfo();
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion = (int) obj.get("pvn");
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID =(int) obj.get("oi");
                                    unit.ownerName = (String) obj.get("on");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(mOptionType==4){
                            if (mSelfType == 0) {
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    // Same field mapping, attr, picture path and download delegate
                                    // as the option 0, self 0 branch above.
                                    OLVIUnitIdxInfo unit = new OLVIUnitIdxInfo();
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion = (int) obj.get("pvn");
                                    unit.attr = 2;
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID = (int) obj.get("oi");
                                    unit.ownerName = (String) obj.get("on");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    filePath=StaticUtil.GetWorkPath(mCtx)+"/MyViUnitPic";
                                    File file=new File(filePath);
                                    if(!file.exists()){
                                        file.mkdir();
                                    }
                                    filePath=filePath+"/"+OLMgrCtrl.GetCtrl().GetUuidToString(unit.uuid)+".png";
                                    // Delegate identical to the one above: it renders with skin 0
                                    // on success and always ends the download.
                                    IOLSearchDelegate downloadDelegate = new IOLSearchDelegate() {
                                        @Override
                                        public void OnSearchPicUpdate(int err, boolean canFetch) {
                                        }

                                        @Override
                                        public void OnSearchFinished(int err) {
                                            if (err == 0) {
                                                OLVISkinIdxInfo skinIdx = new OLVISkinIdxInfo();
                                                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdx);
                                                OLVISkinInfo skinInfo = new OLVISkinInfo();
                                                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdx.uuid, skinInfo);
                                                VMMeterBoardRender render = new VMMeterBoardRender(mCtx);
                                                render.renderToFile(unit.uuid, skinInfo, filePath);
                                            }
                                            OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                                        }
                                    };
                                    OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(unit.uuid, downloadDelegate);
                                    unit.samplePicFilePath = filePath;
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(mSelfType== 2){
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    OLDiagUnitIdxInfo unit = new OLDiagUnitIdxInfo();
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion =(int) obj.get("pvn");
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID =(int) obj.get("oi");
                                    unit.ownerName = (String) obj.get("on");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(mSelfType== 3){
                                try {
                                    String objstr = paramMap.get("obj");
                                    JSONObject obj = new JSONObject(objstr);
                                    OLWarnUnitIdxInfo unit = new OLWarnUnitIdxInfo();
                                    unit.uuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("id"));
                                    unit.title = (String) obj.get("t");
                                    unit.desc = (String) obj.get("d");
                                    unit.vehicleType = (int) obj.get("vt");
                                    unit.version = (int) obj.get("vn");
                                    unit.parentUuid = OLMgrCtrl.GetCtrl().GetUuidFromString((String) obj.get("pid"));
                                    unit.parentVersion = (int) obj.get("pvn");
                                    unit.downloadCnt = (int) obj.get("ds");
                                    unit.ownerID =(int) obj.get("oi");
                                    unit.ownerName = (String) obj.get("on");
                                    unit.ownerLoginName = (String) obj.get("ln");
                                    intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                                    intent.putExtra("ReqParamUnit", unit);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(mOptionType==10){
                            try {
                                String objstr = paramMap.get("obj");
                                JSONObject obj = new JSONObject(objstr);
                                Uri uri = Uri.parse((String) obj.get("url"));
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Records a click event, then opens the year screen for a fixed unit uuid
                    // converted with GetUuidFromString, asking it to begin a range.
                    case 8:
                        intent = new Intent();
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","system_message_into_year");
                        intent.setClass(mCtx, VMActivityDiagUnitYear.class);
                        intent.putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"));
                        intent.putExtra("ReqParamNeedBeginRange", true);
                        break;
                    // Records a click event and opens the sensor data screen with no extras.
                    case 9:
                        intent = new Intent();
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","message_into_special_sensor");
                        intent.setClass(mCtx, VMActivityDiagSensorData.class);
                        break;
                    // Uses the top-level "url" extra. A missing value makes Uri.parse fail, which
                    // the outer catch logs, so nothing opens.
                    case MessageType_scheme:
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("promotion","system_message_into_promotion");
                        Uri uri = Uri.parse(paramMap.get("url"));
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        break;
                    // Records a click event and opens the throttle check screen with no extras.
                    case 11:
                        intent = new Intent();
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","message_into_throttle_overproof");
                        intent.setClass(mCtx, VMActivityThrottleCheck.class);
                        break;
                    // Records a click event and opens the battery check screen with no extras.
                    case 12:
                        intent = new Intent();
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","message_into_battery_overproof");
                        intent.setClass(mCtx, VMActivityBatteryCheck.class);
                        break;
                    // All four download types share one screen. Extras are passed as the raw
                    // strings from paramMap (missing keys become null extras), and mType carries
                    // the numeric target so the screen can tell the four apart.
                    case MessageType_VI_DOWNLOAD:
                    case MessageType_VISKIN_DOWNLOAD:
                    case MessageType_DIAG_DOWNLOAD:
                    case MessageType_WARN_DOWNLOAD:
                        intent = new Intent();
                        intent.setClass(mCtx, VMActivitySearchUnitDetail.class);
                        intent.putExtra("uuid",paramMap.get("uuid"));
                        intent.putExtra("title",paramMap.get("title"));
                        intent.putExtra("desc",paramMap.get("desc"));
                        intent.putExtra("vehicleType",paramMap.get("vehicleType"));
                        intent.putExtra("version",paramMap.get("version"));
                        intent.putExtra("attr",paramMap.get("attr"));
                        intent.putExtra("downloadCount",paramMap.get("downloadCount"));
                        intent.putExtra("publisher",paramMap.get("publisher"));
                        intent.putExtra("mType", target);
                        intent.putExtra("ownerID", paramMap.get("ownerID"));
                        intent.putExtra("ownerLoginName", paramMap.get("ownerLoginName"));
                        try {
                            // Only a non-empty picUrl is passed on. It is stored on the record
                            // through setmMsgUrl and saved by the write-back that follows
                            // startApp.
                            if (paramMap.get("picUrl")!=null&&!paramMap.get("picUrl").equals("")) {
                                mPushMessageInfo.setmMsgUrl(paramMap.get("picUrl"));
                                intent.putExtra("picUrl", paramMap.get("picUrl"));
                            }
                        } catch (Exception ex) {

                        }
                        break;
                    // Shows the notification's own title and text along with the open time
                    // captured at the start of startApp.
                    case MessageType_TEXT:
                        intent = new Intent();
                        intent.setClass(mCtx, VMActivityPushMessageDetail.class);
                        intent.putExtra("msgTittle", umessage.title);
                        intent.putExtra("msgDetail", umessage.text);
                        intent.putExtra("msgTime", timeNow);
                        try {
                            if (paramMap.get("picUrl")!=null&&!paramMap.get("picUrl").equals("")) {
                                // Text messages store the picture through setmPicUrl, whereas
                                // download messages use setmMsgUrl.
                                mPushMessageInfo.setmPicUrl(paramMap.get("picUrl"));
                                intent.putExtra("picUrl", paramMap.get("picUrl"));
                            }
                        } catch (Exception ex) {

                        }
                        break;
                }


                // An intent is usable only if it names a component or an action. Targets without a
                // case leave intent null, and unmatched case-0 sub-types leave a bare Intent; both
                // take the launch-intent branch. Even explicit intents are wrapped in a chooser,
                // with openType 1 set on the inner intent.
                if(intent!=null && (intent.getComponent()!=null || intent.getAction()!=null)) {
                    intent.putExtra("openType",1);
                    Intent chooser = Intent.createChooser(intent, "Choose an application");
                    // Required because mCtx is a receiver context, not an activity, so the started
                    // activity needs a new task.
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(chooser);
                }else{
                    // Opens the app's launcher activity. If the package has none, the result is
                    // null and nothing is started.
                    intent = mCtx.getPackageManager().getLaunchIntentForPackage(mCtx.getPackageName());
                    if (intent != null) {
                        intent.putExtra("openType",1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mCtx.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Catches every failure from target parsing to startActivity, so a malformed push
                // never crashes the receiver.
                Log.e("chushi", "Failed to start activity", e);
            }
        }
    }

    /**
     * Inner listener that finishes a click which arrived before SDK initialisation. It shares the
     * outer instance's fields, including mCtx, umessage and mPushMessageInfo.
     */
    public class ObdLogicListen implements IEnvListener {
        @Override
        public void onInited() {
            // Navigation runs only now that OLMgrCtrl's managers are initialised. The update after
            // it saves picture URLs that startApp may have set after onReceive's own write-back
            // had already run.
            startApp();
            if (mPushMsg != null) {
                OLMgrPushMessage.mLiteOrm.update(mPushMessageInfo);
            }
        }

        @Override
        public void onUninited() {
        }

        @Override
        public void happenJniException() {
        }

    }
}
