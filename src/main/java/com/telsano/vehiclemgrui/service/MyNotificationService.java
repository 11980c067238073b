/*
 * Receives Umeng push messages, stores them in the local message database and shows each as a
 * system notification. onMessage parses the raw JSON and lifts the fields of its nested body to
 * the top level to build a UMessage. It then calls saveMessage, which refills the shared paramMap
 * and mPushMessageInfo from the message extras. For target type 0, putMessageTittle reads paramMap
 * to build uMengTittle, which replaces the title before showNotification posts it. Order matters:
 * saveMessage must run before the type check and title build, because both read state it sets.
 * Clicking or dismissing a notification sends a broadcast carrying the raw body and the Umeng
 * message and task IDs.
 */
package com.telsano.vehiclemgrui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsano.vehiclemgrui.MgrObd.NotificationBuilders;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends UmengMessageService {
    private static final String YOUR_CHANNEL_ID = "VEHICLEMGR_ID";
    private static final String YOUR_CHANNEL_NAME = "车况检测大师消息通知";
    private static final int YOUR_NOTIFICATION_ID = 0x02;
    /**
     * Model of the latest message, replaced by every saveMessage call; onMessage reads its type
     * right after.
     */
    private UMMessageModel mPushMessageInfo;
    /**
     * Extras of the latest message only, since saveMessage clears it before copying;
     * putMessageTittle reads it.
     */
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Static, so it outlives this service object; holds the last message shown so the next arrival
     * can report it dismissed.
     */
    public static UMessage oldMessage;
    /**
     * Set only by putMessageTittle, so when that call builds nothing it keeps the previous
     * message's title.
     */
    private String uMengTittle = "";
    private String uMengText ="";

    /**
     * Posts msg under a random ID, so each message adds a new notification instead of replacing
     * the last. On Android O and later it first registers a high-importance channel; creating a
     * channel whose ID already exists just updates it.
     */
    private void showNotification(UMessage msg) {
        Random random = new Random(System.nanoTime());
        int notificationId = random.nextInt();
        // Recorded before posting, so the next onMessage can report this message dismissed.
        oldMessage = msg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(YOUR_CHANNEL_ID,YOUR_CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);//IMPORTANCE_HIGH<===>Notification.PRIORITY_MAX
            if (manager!=null){
                manager.createNotificationChannel(channel);
            }

            Notification.Builder builder = NotificationBuilders.createNotificationBuilder(this,YOUR_CHANNEL_ID);
            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true);

            // Both intents come from separate calls with different request codes, so the system
            // keeps them as two PendingIntents.
            PendingIntent pendingIntentClick = getClickPendingIntent(this, msg);
            PendingIntent pendingIntentDismiss = getDismissPendingIntent(this, msg);
            builder.setContentIntent(pendingIntentClick);
            builder.setDeleteIntent(pendingIntentDismiss);
            manager.notify(notificationId, builder.build());
        } else {
            // 低版本的Android系统通知栏显示的处理
            NotificationManager manager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Older systems get no channel; cancelAll removes every notification this app has
            // posted, so only the newest message stays visible.
            manager.cancelAll();
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true);

            PendingIntent pendingIntentClick = getClickPendingIntent(this, msg);
            PendingIntent pendingIntentDismiss = getDismissPendingIntent(this, msg);
            builder.setContentIntent(pendingIntentClick);
            builder.setDeleteIntent(pendingIntentDismiss);
            manager.notify(notificationId, builder.build());
        }
    }

    public MyNotificationService() {
    }

    /**
     * Builds a broadcast for the given package with action MY_BROADCAST, carrying the raw message
     * JSON, the Umeng message and task IDs and the click action constant.
     */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        Intent broadcastIntent = new Intent("android.intent.action.MY_BROADCAST");
        broadcastIntent.putExtra("body", msg.getRaw().toString());
        broadcastIntent.putExtra("ACTION", NotificationBroadcast.ACTION_CLICK);
        broadcastIntent.setPackage("rocket.vehiclemgr.android.obd2");//指定包名，确保系统自有广播的时候，可以接收的到
        broadcastIntent.putExtra("MESSAGE_ID", msg.message_id);//友盟消息ID
        broadcastIntent.putExtra("TASK_ID", msg.task_id);//友盟消息TASKID
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.putExtra("ACTION", NotificationBroadcast.ACTION_CLICK);
        // The request code is the millisecond time cast to int, which keeps only its low 32 bits.
        // FLAG_IMMUTABLE stops the sender's extras from being changed when the intent is sent.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        Intent broadcastIntent = new Intent("android.intent.action.MY_BROADCAST");
        broadcastIntent.putExtra("body", msg.getRaw().toString());
        broadcastIntent.putExtra("ACTION", NotificationBroadcast.ACTION_DISMISS);
        broadcastIntent.setPackage("rocket.vehiclemgr.android.obd2");//指定包名，确保系统自有广播的时候，可以接收的到
        broadcastIntent.putExtra("MESSAGE_ID", msg.message_id);//友盟消息ID
        broadcastIntent.putExtra("TASK_ID", msg.task_id);//友盟消息TASKID
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.putExtra("ACTION", NotificationBroadcast.ACTION_DISMISS);
        // Time plus one keeps this request code apart from the click intent built just before.
        // Here t' is at least the click's time t, so t'+1 never equals t. Equal codes on intents
        // with the same action and package would make the system return the click PendingIntent.
        return PendingIntent.getBroadcast(context.getApplicationContext(), (int) (System.currentTimeMillis() + 1), broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * With a controller, ownerUserName is compared against its current account. Without a
     * controller, it falls back to the username stored through StaticTools. A null or empty stored
     * name counts as not the user's.
     */
    public boolean isMyResource(String ownerUserName) {
        if (OLMgrCtrl.GetCtrl() != null && ownerUserName != null) {
            if (ownerUserName.equals(OLMgrCtrl.GetCtrl().GetCurAccount())) {
                return true;
            } else {
                return false;
            }
        } else {
            String username = StaticTools.GetUsername(this);
            if (username != null && !username.equals("") && ownerUserName.equals(StaticTools.GetUsername(this))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Umeng's raw string holds a body object whose keys are copied onto the outer object, so
     * UMessage finds them at top level. Body keys overwrite outer keys of the same name. Example:
     * {"body":{"title":"A"}} gains "title":"A" beside "body".
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("body");// 友盟推送的原始消息
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Re-parsing the string form accepts body whether it holds a JSON object or a JSON
            // string.
            JSONObject jsonBody = new JSONObject(jsonObject.get("body").toString());
            Iterator iterator = jsonBody.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value_ = jsonBody.getString(key);
                jsonObject.put(key, value_);
            }
            UMessage msg = new UMessage(jsonObject);//用于展示消息
            // Must come before the type check: it rebuilds mPushMessageInfo and paramMap for this
            // message.
            saveMessage(msg);//保存消息

            //用于保证打开一个后，再次推送一个消息时，前一个消息被驳回
            if (oldMessage != null) {
                UTrack.getInstance().trackMsgDismissed(oldMessage);
            }
            // The type is whatever saveMessage stored from the "target" extra. For type 0 the text
            // is blanked, so only the built title shows.
            if (mPushMessageInfo.getmMsgType() == 0) {//问答类型，title 需要自己拼凑

                putMessageTittle(msg);

                msg.title = uMengTittle;
                msg.text = "";
            }
            showNotification(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a title format from paramMap and fills it with a transactor name into uMengTittle; it
     * also fills uMengText when obj carries a title. option_type 0 is a reply and 4 is a like, and
     * self_type 4, 0, 2 and 3 select the question, vehicle, diagnosis and fault-code strings.
     * Other combinations keep the about-questions format. Any missing key, bad number or
     * non-string value is caught; when that happens before the format, uMengTittle keeps its old
     * value.
     */
    public void putMessageTittle(UMessage msg) {
        String tittleFmt = getResources().getString(R.string.UMeng_Answer_the_questions_about);
        String textFmt = getResources().getString(R.string.UMeng_Answer_the_questions_Text1);
        String transactor = "";
        String title = "";
        String ownerUserName = "";
        try {
            // Empty extras leave both uMengTittle and uMengText unchanged.
            if (paramMap != null && paramMap.size() > 0) {
                String obj_str = paramMap.get("obj");//问题详细信息
                JSONObject obj = new JSONObject(obj_str);
                String relation_obj_str = paramMap.get("relation_obj");//问题所指向实体信息
                JSONObject relation_obj = new JSONObject(relation_obj_str);
                int option_type = Integer.parseInt(paramMap.get("option_type"));
                int self_type = Integer.parseInt(paramMap.get("self_type"));
                // For a question, the names come from obj and the format depends on whether the
                // user owns it. For vehicle, diagnosis and fault code they come from
                // relation_obj's pointer fields.
                if (option_type == 0) {
                    if (self_type == 4) {            //问题
                        transactor = (String) obj.get("owner_nickname");

                        ownerUserName = (String) obj.get("owner_logon_name");
                        if (isMyResource(ownerUserName)) {
                            tittleFmt = getResources().getString(R.string.UMeng_Answer_the_questions);
                        } else {
                            tittleFmt = getResources().getString(R.string.UMeng_Answer_the_questions_about);
                        }
                    } else if (self_type == 0) {     //车辆
                        transactor = (String) relation_obj.get("pointer_nickname");
                        ownerUserName = (String) relation_obj.get("pointer_name");
                        tittleFmt = getResources().getString(R.string.UMeng_Answer_the_Resource_VI);
                    } else if (self_type == 2) {     //诊断作业
                        transactor = (String) relation_obj.get("pointer_nickname");
                        ownerUserName = (String) relation_obj.get("pointer_name");
                        tittleFmt = getResources().getString(R.string.UMeng_Answer_the_Resource_Diag);

                    } else if (self_type == 3) {     //故障码
                        transactor = (String) relation_obj.get("pointer_nickname");
                        ownerUserName = (String) relation_obj.get("pointer_name");
                        tittleFmt = getResources().getString(R.string.UMeng_Answer_the_Resource_warn);
                    } else {
                        transactor = "";
                        ownerUserName = "";
                    }

                    //昵称为空逻辑
                    if (transactor == null || transactor.equals("")) {
                        if (ownerUserName != null && !ownerUserName.equals("")) {
                            // Masks the account name to its first and last character. For example,
                            // "driver01" becomes "d***1", and a one-character "a" becomes "a***a".
                            transactor = ownerUserName.substring(0, 1) + "***" + ownerUserName.substring(ownerUserName.length() - 1, ownerUserName.length());
                        } else {
                            transactor = "";
                        }
                    }
                } else if (option_type == 4) {
                    if (self_type == 0) {         //车辆
                        tittleFmt = getResources().getString(R.string.UMeng_Like_the_Resource_VI);
                    } else if (self_type == 2) {  //诊断作业
                        tittleFmt = getResources().getString(R.string.UMeng_Like_the_Resource_diag);
                    } else if (self_type == 3) {  //故障码
                        tittleFmt = getResources().getString(R.string.UMeng_Like_the_Resource_warn);
                    }
                    // For likes, both name fields are read from obj rather than relation_obj,
                    // whatever self_type is.
                    transactor = (String) obj.get("pointer_nickname");
                    ownerUserName = (String) obj.get("pointer_name");
                    if (transactor == null || transactor.equals("")) {
                        if (ownerUserName != null && !ownerUserName.equals("")) {
                            transactor = ownerUserName.substring(0, 1) + "***" + ownerUserName.substring(ownerUserName.length() - 1, ownerUserName.length());
                        } else {
                            transactor = "";
                        }
                    }
                }
                // When option_type is neither 0 nor 4, transactor stays "" and the default
                // about-questions format is used.
                uMengTittle = String.format(tittleFmt, transactor);

                // JSONObject.get throws when obj has no title; the catch absorbs it after
                // uMengTittle is already set.
                title = ((String) obj.get("title"));         //复杂问题，标题名称
                if (title != null && !title.equals("")) {
                    uMengText = String.format(textFmt, title, transactor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the DB lazily, replaces paramMap with msg.extra, and saves a UMMessageModel only when
     * there are extras.
     */
    public void saveMessage(UMessage msg) {
        // initStatDB gets this service as context. If mLiteOrm is still null afterwards, the model
        // is built but the save at the end is skipped.
        if (OLMgrPushMessage.mLiteOrm == null) {
            OLMgrPushMessage.initStatDB(this);
        }

        try {
            long curTime = System.currentTimeMillis();
            mPushMessageInfo = new UMMessageModel();
            Map<String, String> extra = msg.extra;
            // Cleared on every call, so extras from an earlier message never carry into this one.
            paramMap.clear();
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    paramMap.put(key, value);
                }
            }
            // The user name is recorded only when the controller reports a login; otherwise it
            // stays unset.
            if (OLMgrCtrl.GetCtrl() != null && OLMgrCtrl.GetCtrl().IsLogined()) {
                mPushMessageInfo.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
            }
            if (paramMap != null && paramMap.size() > 0) {
                // A missing or non-numeric target throws here; the catch logs it and nothing is
                // saved.
                int targetType = Integer.parseInt((paramMap.get("target")));//消息类型

                mPushMessageInfo.setmMsgTime(curTime);
                mPushMessageInfo.setMsgId(msg.message_id);//友盟消息ID，点击通知时按它找到这条消息
                mPushMessageInfo.setmMsgType(targetType);
                if (paramMap.get("picUrl") != null && !paramMap.get("picUrl").equals("")) {
                    mPushMessageInfo.setmPicUrl(paramMap.get("picUrl"));
                }
                mPushMessageInfo.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                // Types 0, 1, 2 and 10 take title and text from the notification itself. Types 3
                // to 6 take them from the "title" and "desc" extras and also store the type as
                // unit type. Other types save only the common fields set above.
                switch (targetType) {
                    case 0:
                        mPushMessageInfo.setMsgTittle(msg.title);
                        mPushMessageInfo.setMsgDetail(msg.text);
                        // Each Integer.parseInt needs its extra present and numeric; a missing one
                        // aborts the save through the catch.
                        mPushMessageInfo.setSelf_type(Integer.parseInt(paramMap.get("self_type")));
                        mPushMessageInfo.setRelation_type(Integer.parseInt(paramMap.get("relation_type")));
                        mPushMessageInfo.setOption_type(Integer.parseInt(paramMap.get("option_type")));
                        mPushMessageInfo.setObj(paramMap.get("obj"));
                        mPushMessageInfo.setRelation_obj(paramMap.get("relation_obj"));
                        mPushMessageInfo.setmMsgUrl(paramMap.get("url"));//解析UMeng的url
                        break;
                    case 1:
                        mPushMessageInfo.setMsgTittle(msg.title);
                        mPushMessageInfo.setMsgDetail(msg.text);
                        break;
                    case 2:
                        mPushMessageInfo.setMsgTittle(msg.title);
                        mPushMessageInfo.setMsgDetail(msg.text);
                        mPushMessageInfo.setmMsgUrl(paramMap.get("url"));//解析UMeng的url
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        mPushMessageInfo.setMsgTittle(paramMap.get("title"));
                        mPushMessageInfo.setMsgDetail(paramMap.get("desc"));
                        mPushMessageInfo.setUuid(paramMap.get("uuid"));
                        mPushMessageInfo.setTitle(paramMap.get("title"));
                        mPushMessageInfo.setDesc(paramMap.get("desc"));
                        mPushMessageInfo.setVehicleType(paramMap.get("vehicleType"));
                        mPushMessageInfo.setVersion(paramMap.get("version"));
                        mPushMessageInfo.setAttr(paramMap.get("attr"));
                        mPushMessageInfo.setDownloadCount(paramMap.get("downloadCount"));
                        mPushMessageInfo.setPublisher(paramMap.get("publisher"));
                        mPushMessageInfo.setUnitType(targetType);
                        //无解析url
                        break;
                    case 10:
                        mPushMessageInfo.setMsgTittle(msg.title);
                        mPushMessageInfo.setMsgDetail(msg.text);
                        mPushMessageInfo.setOption_type(Integer.parseInt(paramMap.get("option_type")));
                        mPushMessageInfo.setmMsgUrl(paramMap.get("url"));//解析UMeng的url
                        break;
                    default:
                        break;
                }
                // Saving is skipped only when the database could not be opened.
                if (OLMgrPushMessage.mLiteOrm != null) {
                    OLMgrPushMessage pushMessage = new OLMgrPushMessage();
                    OLMgrPushMessage.mLiteOrm.save(mPushMessageInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder().append("handleMessage end：").append(new Date().getTime());
    }
}
