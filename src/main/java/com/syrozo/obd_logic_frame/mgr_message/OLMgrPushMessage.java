/*
 * Fetches the user's message list from a remote service, turns each entry into a UMMessageModel
 * row and stores it in a LiteOrm database on external storage. Init must run first: it opens the
 * static database and creates the Handler that the network callback posts to, so parsing and
 * saving run on the looper of the thread that called Init rather than inside the callback.
 * getUserMessaeg starts a query, MessageServiceCB.completed posts MSG_GET, and the handler calls
 * procSearchedFinished, which either records an error code or hands each entry to saveMessage.
 * Uninit closes the database and sets a flag that makes the handler drop results arriving later.
 * The remaining methods count or delete stored rows by message id, or by tour id and type.
 */
package com.syrozo.obd_logic_frame.mgr_message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.MessageListModel;
import com.telsano.model.MessageModel;
import com.telsano.service.MessageService;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OLMgrPushMessage implements IOLMgr {
    /** OLMgrPushMessage的消息管理 */
    public static class MyMsgHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the manager reachable; if the reference is
         * cleared, handleMessage returns without doing anything.
         */
        WeakReference<OLMgrPushMessage> mCtrl;

        public MyMsgHandler(OLMgrPushMessage ctrl) {
            mCtrl = new WeakReference<>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            OLMgrPushMessage Ctrl = mCtrl.get();
            if (Ctrl == null)
                return;
            // 如果正在卸载，忽略消息并返回
            if (Ctrl.isPrepareUninit())
                return;

            switch (msg.what) {
                case MSG_GET:
                    // The callback object itself travels as msg.obj and carries the HTTP result
                    // stored in completed().
                    Ctrl.procSearchedFinished((MessageServiceCB)msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The what-code posted by MessageServiceCB.completed; MyMsgHandler ignores any other value.
     */
    public static final int MSG_GET			= 0;
    /**
     * 推送消息类型
     * */
    public static final int MessageType_BACKGROUND		= 0;//更换背景
    public static final int MessageType_TEXT			= 1;//显示消息
    public static final int MessageType_URL			= 2;//显示带连接的消息
    public static final int MessageType_VI_DOWNLOAD	= 3;//记录仪相关下载
    public static final int MessageType_VISKIN_DOWNLOAD = 4;//记录仪文件皮肤更新
    public static final int MessageType_DIAG_DOWNLOAD	= 5;//故障诊断文件相关 包括故障诊断皮肤更新
    /**
     * Types 3 to 6 share one branch in saveMessage, which takes title and description from the
     * extra map instead of from DetailModel.
     */
    public static final int MessageType_WARN_DOWNLOAD	= 6;//车况监控相关下载
    /**
     * Types 7, 8 and 9 have no branch of their own in saveMessage, so their rows carry only the
     * common fields.
     */
    public static final int MessageType_VIP_TIP		= 7;//推送VIP有效期下发
    public static final int MessageType_Year			= 8;//推送当年违章统计数信息
    public static final int MessageType_Tour			= 9;//行程相关
    public static final int MessageType_Scheme		= 10;// 推送最新的功能方案

    /**
     * Static, so the context from the latest Init is shared by every instance; getPicWorkPath
     * reads it.
     */
    public static Context mCtx = null;

    /** 查询**/
    public class MessageServiceCB extends OLMgrNet.WebBaseCB<Void, MessageListModel>{
        /**
         * Written on the network callback's thread just before the message is posted, and read
         * only by procSearchedFinished on the handler's thread.
         */
        HttpRequestResult<Void,MessageListModel> mResult ;
        @Override
        public void completed(HttpRequestResult<Void, MessageListModel> v) {
            mResult = v;
            // Posting moves the work onto the looper that created mMsgHandler in Init, so
            // mMsgHandler must be non-null before any query completes.
            mMsgHandler.obtainMessage(MSG_GET, this).sendToTarget();
        }
    }

    /** 查询状态标识 */
    public static final int QUERY_STATUS_IDLE = 0;
    public static final int QUERY_STATUS_LOCING = 1;
    public static final int QUERY_STATUS_QUERING = 2;
    int mQueryStatus = QUERY_STATUS_IDLE;
    /**
     * 0 means no error; procSearchedFinished sets -1 for a failed or empty response and 404 for an
     * HTTP 404 status, with mErrorContent holding the matching text.
     */
    int mErrorCode = 0;
    String mErrorContent = "";

    private boolean isPrepareUninit() {return mIsPrepareUninit;}
    MyMsgHandler	mMsgHandler = null;
    private List<WeakReference<IOLDelegateMsg>> mListeners;
    /**
     * Set only in Uninit; MyMsgHandler reads it through isPrepareUninit to discard results that
     * arrive after shutdown.
     */
    private boolean mIsPrepareUninit = false;

    // 数据持久化对象
    public static LiteOrm mLiteOrm = null;

    /**
     * Builds the database path under the storage root from StaticUtil.GetSDPath and opens it in
     * LiteOrm's single-instance mode; the handle goes into the static mLiteOrm, so every instance
     * shares it.
     */
    public static void initStatDB(Context context) {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbVersion = 1;
        File designFile = new File(StaticUtil.GetSDPath(context) + "/obd2_vehiclemgr/PushMsg");
        // 查看文件目录是否存在，不存在新建一个。
        if (!designFile.getParentFile().exists()) {
            // getParentFile() here is the obd2_vehiclemgr directory, so that directory and any
            // missing ancestors are created.
            Log.e("DBService", "文件夹不存在，新建一个6");
            designFile.getParentFile().mkdirs();
        }

        config.dbName = StaticUtil.GetSDPath(context) + "/obd2_vehiclemgr/PushMsg/PushMessageDB.db";
        config.onUpdateListener = null;
        config.dbVersion = 3;
        mLiteOrm = LiteOrm.newSingleInstance(config);

        mLiteOrm.setDebugged(false);
    }

    /**
     * 判断时间是否在30天前 true-是，false-不是
     */
    private boolean isOlderThan30Days(long time) {
        // 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms, which exceeds Integer.MAX_VALUE
        // (2,147,483,647), so the 1000L literal keeps the product in long arithmetic; a time
        // exactly 30 days old does not count as older.
        return System.currentTimeMillis() - time > (1000L * 60 * 60 * 24 * 30) ? true : false;
    }

    // 关闭dbservice
    private void uninitStatDB() {
        // Once mLiteOrm is null, saveMessage and the count and delete methods skip database work
        // until initStatDB runs again; because the field is static, this also closes the database
        // for any other instance.
        mLiteOrm.close();
        mLiteOrm = null;

    }
    @Override
    public boolean Init(Context Ctx) {
        // Must run before getUserMessaeg, since the handler created below receives the
        // MessageServiceCB results.
        mCtx = Ctx;
        initStatDB(mCtx);

        mMsgHandler = new MyMsgHandler(this);
        mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();
        return true;
    }

    @Override
    public void prepareUninit() {}

    @Override
    public boolean Uninit() {
        uninitStatDB();

        mIsPrepareUninit = true;
        this.mErrorCode = 0;
        this.mErrorContent = "";
        this.mQueryStatus = QUERY_STATUS_IDLE;
        mListeners.clear();
        return false;
    }

    @Override
    public boolean memoryWarning() {
        return false;
    }

    /** 获取所有消息**/
    public void getUserMessaeg(){
        // Clears the previous error so that procSearchedFinished's "set -1 only while still 0"
        // rule applies to this query alone.
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        // The request runs asynchronously; its result arrives through MessageServiceCB.completed.
        MessageService.getUserMessage(new MessageServiceCB());
    }

    /**
     * Runs on the handler thread. A successful response with a null body becomes error -1;
     * otherwise each entry of MessageModelList goes to saveMessage in list order. A failed
     * response becomes 404 when the status line reports 404. Any other failure, or a null status
     * line, becomes -1 unless an error code is already set. Example: a 500 status after
     * getUserMessaeg reset the code to 0 gives -1.
     */
    public void procSearchedFinished(MessageServiceCB t) {
        if(t.mResult.isSuccessful()){
            MessageListModel lModel = t.mResult.getResponseObject();
            if(lModel == null){
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }else {
                for(int i = 0;i<lModel.MessageModelList.size();i++){
                    MessageModel model = lModel.MessageModelList.get(i);
                    saveMessage(model);
                }

            }
        }else {
            if((t.mResult.getStatusLine()!=null)&&(t.mResult.getStatusLine().getStatusCode() == 404)){
                mErrorCode = 404;
                mErrorContent = "404";
            }else{
                if(mErrorCode==0){
                    mErrorCode = -1;
                    mErrorContent = "请检查网络连接";
                }
            }

        }
    }

    /**
     * Converts one server message into a UMMessageModel row. create_time is parsed as "yyyy-MM-dd
     * HH:mm:ss" in the default time zone into epoch milliseconds. Any exception, such as a parse
     * failure, a JSON error or a missing numeric key, is caught at the end and only this message
     * is skipped, so the caller's loop carries on with the next entry.
     */
    public  void saveMessage(MessageModel model) {
        Map<String,String> data = new HashMap<>();

        try {
            // SimpleDateFormat is not thread-safe, so a fresh instance per call avoids sharing
            // one.
            SimpleDateFormat mSimpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long msgTime = mSimpleDateFormat.parse(model.create_time).getTime();

            // 消息实体类对象
            UMMessageModel mMessageDBModel = new UMMessageModel();
            if(model.DetailModel.extra != null){
                // Round-trips extra through Gson into org.json so its top-level keys can be walked
                // generically; getString turns non-string values into their text form.
                String jsonString = new Gson().toJson(model.DetailModel.extra);
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator it = jsonObject.keys();//获得json里面所有的key

                while(it.hasNext()){
                    String key = (String)it.next();
                    String value = jsonObject.getString(key);
                    data.put(key,value);        //添加进map
                }
            }

            // When extra is null or has no keys, data stays empty and nothing is stored.
            if(data.size()>0) {
                // 消息时间
                int mMsgType = model.DetailModel.target;
                mMessageDBModel.setmMsgTime(msgTime);
                mMessageDBModel.setMsgId(model.id);
                mMessageDBModel.setmMsgType(mMsgType);
                // An absent or empty picUrl leaves the model's default "".
                if(data.get("picUrl") != null && !data.get("picUrl").equals("")) {
                    mMessageDBModel.setmPicUrl(data.get("picUrl"));
                }
                // 阅读状态 未读
                mMessageDBModel.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                // 用户信息
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // With no logged-in account the user-name field is left unset.
                    mMessageDBModel.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
                }

                // 根据消息类型存储不同格式的消息数据
                switch (mMsgType){
                    // Title and body come from DetailModel for types 0, 1, 2 and 10.
                    case MessageType_BACKGROUND:
                        mMessageDBModel.setMsgTittle(model.DetailModel.title);
                        mMessageDBModel.setMsgDetail(model.DetailModel.text);
                        // A value containing "." is cut at the first dot before parsing, so "12.0"
                        // gives 12 and "7" gives 7. A missing key passes null to Integer.parseInt,
                        // which throws NumberFormatException, and the catch below drops the whole
                        // message.
                        if(data.get("self_type") != null && data.get("self_type").indexOf(".") != -1){
                            mMessageDBModel.setSelf_type(Integer.parseInt(data.get("self_type").substring(0, data.get("self_type").indexOf("."))));
                        }else{
                            mMessageDBModel.setSelf_type(Integer.parseInt(data.get("self_type")));
                        }
                        if(data.get("relation_type") != null && data.get("relation_type").indexOf(".") != -1){
                            mMessageDBModel.setRelation_type(Integer.parseInt(data.get("relation_type").substring(0, data.get("relation_type").indexOf("."))));
                        }else{
                            mMessageDBModel.setRelation_type(Integer.parseInt(data.get("relation_type")));
                        }
                        if(data.get("option_type") != null && data.get("option_type").indexOf(".") != -1){
                            mMessageDBModel.setOption_type(Integer.parseInt(data.get("option_type").substring(0, data.get("option_type").indexOf("."))));
                        }else{
                            mMessageDBModel.setOption_type(Integer.parseInt(data.get("option_type")));
                        }

                        mMessageDBModel.setObj(data.get("obj"));
                        mMessageDBModel.setRelation_obj(data.get("relation_obj"));
                        mMessageDBModel.setmMsgUrl(data.get("url"));
                        break;
                    case MessageType_Scheme: {
                        mMessageDBModel.setMsgTittle(model.DetailModel.title);
                        mMessageDBModel.setMsgDetail(model.DetailModel.text);
                        if(data.get("option_type") != null && data.get("option_type").indexOf(".") != -1){
                            mMessageDBModel.setOption_type(Integer.parseInt(data.get("option_type").substring(0, data.get("option_type").indexOf("."))));
                        }else{
                            mMessageDBModel.setOption_type(Integer.parseInt(data.get("option_type")));
                        }
                        mMessageDBModel.setmMsgUrl(data.get("url"));
                        break;
                    }
                    case MessageType_TEXT: {
                        mMessageDBModel.setMsgTittle(model.DetailModel.title);
                        mMessageDBModel.setMsgDetail(model.DetailModel.text);
                        break;
                    }
                    case MessageType_URL: {
                        mMessageDBModel.setMsgTittle(model.DetailModel.title);
                        mMessageDBModel.setMsgDetail(model.DetailModel.text);
                        mMessageDBModel.setmMsgUrl(data.get("url"));
                        break;
                    }
                    case MessageType_VI_DOWNLOAD:
                    case MessageType_VISKIN_DOWNLOAD:
                    case MessageType_DIAG_DOWNLOAD:
                    case MessageType_WARN_DOWNLOAD:
						// Download types copy title and desc from extra into both the display
						// columns and their own title/desc columns; unitType records which of the
						// four types it is.
						mMessageDBModel.setMsgTittle(data.get("title"));
						mMessageDBModel.setMsgDetail(data.get("desc"));

						mMessageDBModel.setUuid(data.get("uuid"));
						mMessageDBModel.setTitle(data.get("title"));
						mMessageDBModel.setDesc(data.get("desc"));
						mMessageDBModel.setVehicleType(data.get("vehicleType"));
						mMessageDBModel.setVersion(data.get("version"));
						mMessageDBModel.setAttr(data.get("attr"));
						mMessageDBModel.setDownloadCount(data.get("downloadCount"));
						mMessageDBModel.setPublisher(data.get("publisher"));
						mMessageDBModel.setUnitType(mMsgType);
						break;
                    // Type 9 and unlisted types keep only the common fields set above.
                    case MessageType_Tour:
                        break;
                    default:
                        break;
                }

                // Skipped entirely while the database is closed, for example after Uninit.
                if(mLiteOrm!=null){
                    // msgId is the duplicate key: a message already stored is not saved again,
                    // even if its content has changed.
                    if(getObjCountByMsgId(mMessageDBModel.getMsgId())== 0){
                        // URL and Scheme messages are saved only if create_time lies within the
                        // last 30 days; for example, one created 40 days ago makes
                        // isOlderThan30Days true and is not saved. Other types are saved at any
                        // age.
                        if(mMessageDBModel.getmMsgType()!=MessageType_URL&&mMessageDBModel.getmMsgType()!=MessageType_Scheme){
                            mLiteOrm.save(mMessageDBModel);
                        }else{
                            if(!isOlderThan30Days(mMessageDBModel.mMsgTime)){
                                mLiteOrm.save(mMessageDBModel);
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Date date1 = new Date();
        String str1 = "handleMessage end："+ date1.getTime();
    }

    /**
     * Returns 0 while the database is closed, which looks the same to callers as "not stored".
     */
    public long getObjCountByMsgId(String msgId) {
        if (mLiteOrm != null) {

            QueryBuilder qb = new QueryBuilder(UMMessageModel.class).appendOrderDescBy("mMsgTime").distinct(true).whereAnd("msgId == ?", msgId);
            return mLiteOrm.queryCount(qb);
        }
        return 0;
    }

    /**
     * 按行程ID和消息类型获取消息条数
     */
    public long getObjCountByTourId(String tourid, int msgType) {
        long taskCount = 0;
        if (mLiteOrm != null) {
            // Both conditions must match; rows written by saveMessage keep the default empty
            // tourId because it never sets one.
            QueryBuilder qb = new QueryBuilder<>(UMMessageModel.class).distinct(true)
                    .where("mMsgType == ?", msgType).whereAnd("tourId == ?", tourid);
            taskCount = mLiteOrm.queryCount(qb);
        }
        return taskCount;
    }

    /**
     * 按行程ID和消息类型删除消息，返回删除条数
     */
    public long delObjCountByTourId(String tourid, int msgType) {
        long taskCount = 0;
        if (mLiteOrm != null) {
            QueryBuilder qb = new QueryBuilder<>(UMMessageModel.class).distinct(true)
                    .where("mMsgType == ?", msgType).whereAnd("tourId == ?", tourid);
            ArrayList<UMMessageModel> list = new ArrayList<>();
            list.add(new UMMessageModel());

            // Loads the matching rows first, then deletes that collection and returns the count
            // LiteOrm reports.
            taskCount = mLiteOrm.delete(mLiteOrm.query(qb));
        }
        return taskCount;
    }

    /**
     * 获取存储图片本地的目录，不存在则创建
     */
    public String getPicWorkPath() {
        String strWorkPath = "";
        // mCtx must already have been set by Init.
        strWorkPath = StaticUtil.GetWorkPath(mCtx) + "/PushMsg";

        File dir = new File(strWorkPath);
        // mkdir creates only the last directory and its result is not checked, so the path is
        // returned whether or not creation succeeded.
        if (dir.exists() == false)
            dir.mkdir();

        return strWorkPath;
    }
}
