/*
 * Fetches chat roles, one role's settings, chat message lists and details and vehicle power data,
 * and deletes messages, all through ChatGPTService; each raw HTTP result becomes an app-level
 * model on the thread that built this manager. The six query methods each record a start time,
 * wrap the caller's delegate in a matching callback object and pass it to the service. That
 * callback's completed() stores the result and posts itself to mMsgHandler under a message code.
 * The handler calls a static dispatch method, which calls a private proc method that either maps
 * the response and calls onSuccess or picks an error text and calls onError. Results are delivered
 * only between Init and Uninit, because the handler drops every message while mCtx is null.
 * postChats and sendChats skip this path and pass their listener straight to
 * ObdHttpClient.sendSSERequest.
 */
package com.syrozo.obd_logic_frame.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.SSEEventListener;
import com.telsano.model.ChatGPTChatMessageDetail;
import com.telsano.model.ChatGPTChatMessageDetaillItem;
import com.telsano.model.ChatGPTChatMessageListModel;
import com.telsano.model.ChatGPTChatMessageModelItem;
import com.telsano.model.ChatGPTPowerModelItem;
import com.telsano.model.ChatGPTRolesModel;
import com.telsano.model.ChatGPTRolesModelItem;
import com.telsano.model.ChatGPTRolesPostModel;
import com.telsano.service.ChatGPTService;
import com.telsano.service.ObdHttpClient;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.R;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Manager object with the IOLMgr lifecycle (Init, Uninit, prepareUninit, memoryWarning) around the
 * request methods. Its mMsgHandler is created as a field initializer, so it runs on the thread
 * that calls the constructor, and every delegate is called on that same thread.
 */
public class OLMgrChat implements IOLMgr {
    /**
     * Set by Init and cleared by Uninit. It serves two roles: the handler treats null as "not
     * running" and drops results, and every proc method reads error texts from its string
     * resources.
     */
    private Context mCtx=null;
    boolean mInited=false;
    /**
     * Created in Init and emptied in Uninit. Calling Uninit without a prior Init would dereference
     * null here.
     */
    private List<WeakReference<IOChatGPTGetRolesDelegate>> mListeners;
    private boolean mIsPrepareUninit=false;

    public class postChatCB extends OLMgrNet.WebBaseCB<ChatGPTRolesPostModel, JSONObject> {
        private HttpRequestResult<ChatGPTRolesPostModel, JSONObject> mResult = null;
        private IOChatGPTGetRolesDelegate mDelegate=null;
        public postChatCB(IOChatGPTGetRolesDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<ChatGPTRolesPostModel, JSONObject> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_ITEMS, this).sendToTarget();
       }
       public IOChatGPTGetRolesDelegate getDelegate(){
            return mDelegate;
       }

        public HttpRequestResult<ChatGPTRolesPostModel, JSONObject> getmResult() {
            return mResult;
        }
    }

    /**
     * Callback for the role list request started by getRoles. It holds the caller's delegate until
     * the HTTP result arrives, then carries both to the handler thread as one message object.
     */
    public class getItemsCB extends OLMgrNet.WebBaseCB<Void, ChatGPTRolesModel> {
        private HttpRequestResult<Void, ChatGPTRolesModel> mResult = null;
        private IOChatGPTGetRolesDelegate mDelegate=null;
        public getItemsCB(IOChatGPTGetRolesDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTRolesModel> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                // mlPreWriteTc1 is a single static value that every request method overwrites.
                // With two requests in flight, the later start time is subtracted from both
                // completions.
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            // The result must be stored before the message is posted, because the handler reads it
            // back through getmResult() rather than from the message itself.
            mResult = result;
            // The callback object itself travels as msg.obj. The MSG_GET_ITEMS case casts it back
            // to getItemsCB, so the code and the class must stay paired.
            mMsgHandler.obtainMessage(MSG_GET_ITEMS, this).sendToTarget();
        }
        public IOChatGPTGetRolesDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTRolesModel> getmResult() {
            return mResult;
        }
    }

    /**
     * Callback for getChatMessageList. It keeps the list delegate and the raw result for the
     * handler case under MSG_GET_MessageList.
     */
    public class getMessageListCB extends OLMgrNet.WebBaseCB<Void, ChatGPTChatMessageListModel> {
        private HttpRequestResult<Void, ChatGPTChatMessageListModel> mResult = null;
        private IOChatGPTGetCharMessageListDelegate mDelegate=null;
        public getMessageListCB(IOChatGPTGetCharMessageListDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTChatMessageListModel> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            // MSG_GET_MessageList routes to dispatchChatMessageList, which casts msg.obj to
            // getMessageListCB.
            mMsgHandler.obtainMessage(MSG_GET_MessageList, this).sendToTarget();
        }
        public IOChatGPTGetCharMessageListDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTChatMessageListModel> getmResult() {
            return mResult;
        }
    }

    public class getChatMessageCB extends OLMgrNet.WebBaseCB<Void, ChatGPTChatMessageListModel> {
        private HttpRequestResult<Void, ChatGPTChatMessageListModel> mResult = null;
        private IOChatGPTGetCharMessageListDelegate mDelegate=null;
        public getChatMessageCB(IOChatGPTGetCharMessageListDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTChatMessageListModel> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_MessageList, this).sendToTarget();
        }
        public IOChatGPTGetCharMessageListDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTChatMessageListModel> getmResult() {
            return mResult;
        }
    }
    /**
     * Callback for getRoleConfig. Its response is one role item, not a list, so it uses a separate
     * message code and a separate proc overload.
     */
    public class getItemConfigCB extends OLMgrNet.WebBaseCB<Void, ChatGPTRolesModelItem> {
        private HttpRequestResult<Void, ChatGPTRolesModelItem> mResult = null;
        private IOChatGPTGetRolesConfigDelegate mDelegate=null;
        public getItemConfigCB(IOChatGPTGetRolesConfigDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTRolesModelItem> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            // MSG_GET_ITEMS_CONFIG leads to the procGetItemCB overload that takes getItemConfigCB.
            mMsgHandler.obtainMessage(MSG_GET_ITEMS_CONFIG, this).sendToTarget();
        }
        public IOChatGPTGetRolesConfigDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTRolesModelItem> getmResult() {
            return mResult;
        }
    }
    /**
     * Callback for getVehiclePower. It carries a single power model item to the handler thread.
     */
    public class getItemPowerCB extends OLMgrNet.WebBaseCB<Void, ChatGPTPowerModelItem> {
        private HttpRequestResult<Void, ChatGPTPowerModelItem> mResult = null;
        private IOChatGPTGetPowerDelegate mDelegate=null;
        public getItemPowerCB(IOChatGPTGetPowerDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTPowerModelItem> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            // The handler maps MSG_GET_Power to dispatchItemPower and then to procGetPowerCB.
            mMsgHandler.obtainMessage(MSG_GET_Power, this).sendToTarget();
        }
        public IOChatGPTGetPowerDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTPowerModelItem> getmResult() {
            return mResult;
        }
    }

    /**
     * Callback for getChatMessageDetail. Its response holds rows of detail items that
     * procGetChatMessageDetailCB converts one by one.
     */
    public class getMessageDetailCB extends OLMgrNet.WebBaseCB<Void, ChatGPTChatMessageDetail> {
        private HttpRequestResult<Void, ChatGPTChatMessageDetail> mResult = null;
        private IOChatGPTGetCharMessageDetailDelegate mDelegate=null;
        public getMessageDetailCB(IOChatGPTGetCharMessageDetailDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, ChatGPTChatMessageDetail> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            // The handler maps MSG_GET_ChatMessageDetail to dispatchChatMessageDetail and casts
            // msg.obj to getMessageDetailCB.
            mMsgHandler.obtainMessage(MSG_GET_ChatMessageDetail, this).sendToTarget();
        }
        public IOChatGPTGetCharMessageDetailDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, ChatGPTChatMessageDetail> getmResult() {
            return mResult;
        }
    }
    /**
     * Callback for delChatMessage. The response type is Void, so the handler can only report
     * success or an error text.
     */
    public class delMessageCB extends OLMgrNet.WebBaseCB<Void, Void> {
        private HttpRequestResult<Void, Void> mResult = null;
        private IOChatGPTdelCharMessageDelegate mDelegate=null;
        public delMessageCB(IOChatGPTdelCharMessageDelegate d){
            mDelegate=d;
        }
        @Override
        public void completed(HttpRequestResult<Void, Void> result) {
            {
                // timing text is built but not logged
                new StringBuilder().append("查询结束1：").append(getDateFormat(OLMgrChat.this).format(System.currentTimeMillis()));
                long elapsed=System.currentTimeMillis()-mlPreWriteTc1;
                new StringBuilder().append("总耗时1：").append(elapsed);
            }
            mResult = result;
            // The handler maps MSG_del_Message to dispatchDelMessage.
            mMsgHandler.obtainMessage(MSG_del_Message, this).sendToTarget();
        }
        public IOChatGPTdelCharMessageDelegate getDelegate(){
            return mDelegate;
        }

        public HttpRequestResult<Void, Void> getmResult() {
            return mResult;
        }
    }

    /**
     * These are msg.what codes for mMsgHandler. Only distinctness matters, which is why the list
     * message codes are 3 and 2 out of declaration order.
     */
    static final int MSG_GET_ITEMS =0;
    static final int MSG_GET_ITEMS_CONFIG =1;
    static final int MSG_GET_MessageList =3;
    static final int MSG_GET_MessageList_CONFIG =2;
    static final int MSG_GET_ChatMessageDetail=4;
    static final int MSG_del_Message=5;
    static final int MSG_GET_Power=6;

    /**
     * Start time in milliseconds of the most recent request, shared by all instances. Each
     * completed() subtracts it from the current time to get the elapsed figure.
     */
    public static long mlPreWriteTc1;

    /**
     * Static accessor taking the manager explicitly, so the inner callbacks can reach the private
     * formatter through OLMgrChat.this.
     */
    public static SimpleDateFormat getDateFormat(OLMgrChat mgr){
        return mgr.format0;
    }
    /**
     * Formats times with millisecond precision after a colon. It is used only to build the timing
     * strings around each request.
     */
    private SimpleDateFormat format0=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread. Building OLMgrChat on a thread without a Looper throws at construction.
     */
    Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Between Uninit and the next Init, arriving results are discarded silently and no
            // delegate is told. This also keeps the mCtx.getString calls in the proc methods from
            // running on null.
            if (mCtx == null) {
                return;
            }

            // Each case casts msg.obj to the callback class that posts that code. A mismatched
            // pair would throw ClassCastException here on the handler thread, outside any try
            // block.
            switch (msg.what) {
                case MSG_GET_ChatMessageDetail: {
                    OLMgrChat.dispatchChatMessageDetail(OLMgrChat.this, (getMessageDetailCB)msg.obj);
                    break;
                }
                case MSG_GET_Power: {
                    OLMgrChat.dispatchItemPower(OLMgrChat.this, (getItemPowerCB)msg.obj);
                    break;
                }
                case MSG_del_Message: {
                    OLMgrChat.dispatchDelMessage(OLMgrChat.this, (delMessageCB)msg.obj);
                    break;
                }
                // getItemsCB posts this code. dispatchItems then selects the list-mapping
                // procGetItemCB overload.
                case MSG_GET_ITEMS: {
                    OLMgrChat.dispatchItems(OLMgrChat.this, (getItemsCB) msg.obj);
                    break;
                }
                case MSG_GET_MessageList: {
                    OLMgrChat.dispatchChatMessageList(OLMgrChat.this, (getMessageListCB) msg.obj);
                    break;
                }
                case MSG_GET_MessageList_CONFIG: {
                    OLMgrChat.dispatchMessageList(OLMgrChat.this, (getMessageListCB) msg.obj);
                    break;
                }
                case MSG_GET_ITEMS_CONFIG: {
                    OLMgrChat.dispatchItemConfig(OLMgrChat.this, (getItemConfigCB) msg.obj);
                    break;
                }
                // Unknown codes are ignored, so a message with a new code does nothing until a
                // case is added here.
                default:
                    break;
            }
        }
    };
    /**
     * This is a static trampoline from the handler's switch into the instance method. Every
     * dispatch method follows the same pattern.
     */
    public static void dispatchDelMessage(OLMgrChat mr,delMessageCB cb) {
        mr.procDelMessageListCB(cb);
    }
    /**
     * Reports the outcome of a delete. The error order is: first the server's JSON error message,
     * then the network-down text, then the generic failure text.
     */
    private void procDelMessageListCB(delMessageCB c){
        HttpRequestResult<Void, Void> result = null;
        IOChatGPTdelCharMessageDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            // A successful delete carries no payload, so onSuccess takes no arguments.
            if (result.isSuccessful()) {
                d.onSuccess();
            } else {
                // A JSON error body takes priority. Only when none was parsed does the method fall
                // back to checking the network.
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    // The same failed result yields different texts by connectivity. For example,
                    // no JSON error with the network down gives Obd2L_OLI_Ret_net_error; with the
                    // network up it gives Obd2L_OLI_Ret_failed.
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        }catch(Exception e) {
            // Any exception while reading the result, including a null result, is turned into the
            // same connectivity-based error text. The delegate is therefore always answered once.
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }




    public static void dispatchChatMessageDetail(OLMgrChat mgr,getMessageDetailCB cb) {
        mgr.procGetChatMessageDetailCB(cb);
    }
    /**
     * Converts each detail row into an OLChatMessageDetailModel, keeping the server's row order.
     */
    private void procGetChatMessageDetailCB(getMessageDetailCB c){
        HttpRequestResult<Void, ChatGPTChatMessageDetail> result = null;
        IOChatGPTGetCharMessageDetailDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTChatMessageDetail list = result.getResponseObject();
                List<OLChatMessageDetailModel> details=new ArrayList<OLChatMessageDetailModel>();
                // Zero rows produce an empty list passed to onSuccess. A null response or null
                // rows throws inside the try, and the caller gets onError instead.
                for (int i=0;i<list.rows.size();i++)
                {
                    ChatGPTChatMessageDetaillItem detail=list.rows.get(i);
                    OLChatMessageDetailModel detailModel=new OLChatMessageDetailModel(detail);
                    details.add(detailModel);
                }

                d.onSuccess(details);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }






    public static void dispatchItemConfig(OLMgrChat mr,getItemConfigCB cb) {
        mr.procGetItemCB(cb);
    }
    /**
     * Overload for the single-role response. It wraps the one item in an OLRoleItemModel with no
     * list handling.
     */
    private void procGetItemCB(getItemConfigCB c){
        HttpRequestResult<Void, ChatGPTRolesModelItem> result = null;
        IOChatGPTGetRolesConfigDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTRolesModelItem item = result.getResponseObject();

                // A null response object here goes through the constructor. Any exception it
                // raises lands in the catch and becomes a connectivity-based error text.
                OLRoleItemModel model = new OLRoleItemModel(item);
                d.onSuccess(model);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }

        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }

    }
    /**
     * The static type getItemsCB makes Java pick the procGetItemCB overload, which maps a list of
     * roles rather than a single one.
     */
    public static void dispatchItems(OLMgrChat mr,getItemsCB cb) {
        mr.procGetItemCB(cb);
    }
    public static void dispatchMessageList(OLMgrChat mr,getMessageListCB cb) {
        mr.procGetMessageListCB(cb);
    }
    /**
     * Used by MSG_GET_MessageList; it converts message rows for the getChatMessageList request.
     */
    public static void dispatchChatMessageList(OLMgrChat mr,getMessageListCB cb) {
        mr.procGetChatMessageListCB(cb);
    }
    public static void dispatchItemPower(OLMgrChat mr,getItemPowerCB cb) {
        mr.procGetPowerCB(cb);
    }

    /**
     * Maps every row of the message list to an OLChatMessageItemModel in order. An empty page
     * gives an empty list passed to onSuccess.
     */
    private void procGetChatMessageListCB(getMessageListCB c){
        HttpRequestResult<Void, ChatGPTChatMessageListModel> result = null;
        IOChatGPTGetCharMessageListDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTChatMessageListModel list = result.getResponseObject();
                List<OLChatMessageItemModel> messages=new ArrayList<OLChatMessageItemModel>();

                // list.rows is read without a null check, so a missing rows field is reported
                // through the catch branch as an error.
                for (int i=0;i<list.rows.size();i++)
                {
                    ChatGPTChatMessageModelItem item=list.rows.get(i);
                    OLChatMessageItemModel itemModel=new OLChatMessageItemModel(item);
                    messages.add(itemModel);
                }

                d.onSuccess(messages);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }

        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }
    private void procGetMessageListCB(getMessageListCB c){
        HttpRequestResult<Void, ChatGPTChatMessageListModel> result = null;
        IOChatGPTGetCharMessageListDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTChatMessageListModel list = result.getResponseObject();
                List<OLChatMessageItemModel> messages=new ArrayList<OLChatMessageItemModel>();

                for (int i=0;i<list.rows.size();i++)
                {
                    ChatGPTChatMessageModelItem item=list.rows.get(i);
                    OLChatMessageItemModel itemModel=new OLChatMessageItemModel(item);
                    messages.add(itemModel);
                }

                d.onSuccess(messages);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }

        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }
    /**
     * The power response is one object, wrapped in a single OLChatPowerModel with no iteration.
     */
    private void procGetPowerCB(getItemPowerCB c){
        HttpRequestResult<Void, ChatGPTPowerModelItem> result = null;
        IOChatGPTGetPowerDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTPowerModelItem models = result.getResponseObject();
                OLChatPowerModel m=new OLChatPowerModel(models);
                d.onSuccess(m);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }

        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }
    /**
     * Maps the role list for getRoles. For example, a response with three rows yields a
     * three-element list of OLRoleItemModel passed to onSuccess.
     */
    private void procGetItemCB(getItemsCB c){
        HttpRequestResult<Void, ChatGPTRolesModel> result = null;
        IOChatGPTGetRolesDelegate d =c.getDelegate();
        result=c.getmResult();
        try {
            if (result.isSuccessful()) {
                ChatGPTRolesModel list = result.getResponseObject();
                List<OLRoleItemModel> roles=new ArrayList<OLRoleItemModel>();

                for (int i=0;i<list.rows.size();i++)
                {
                    ChatGPTRolesModelItem item=list.rows.get(i);
                    OLRoleItemModel itemModel=new OLRoleItemModel(item);
                    roles.add(itemModel);
                }

                d.onSuccess(roles);
            } else {
                HttpError herror = result.getResponseJsonError();
                if (herror != null) {
                    d.onError(herror.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }

        }catch(Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                d.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Nothing is set up here. Init must be called before results can be delivered.
     */
    public OLMgrChat(){

    }
    @Override
    public boolean Init(Context ctx) {
        mCtx=ctx;
        mInited = true;
        mListeners=new ArrayList<>();
        return true;
    }
    @Override
    public boolean Uninit() {
        mCtx=null;
        mIsPrepareUninit = true;
        mInited = false;
        mListeners.clear();
        return true;
    }
    @Override
    public boolean memoryWarning() {
        return true;
    }

    @Override
    public void prepareUninit() {
        mIsPrepareUninit =true;
    }

    public void getRoleConfig(String role_id, IOChatGPTGetRolesConfigDelegate d){
        {
            // The start time goes into the shared static, so the completion of any request
            // measures against this moment.
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        getItemConfigCB cb=new getItemConfigCB(d);
        // The callback rather than this method delivers the outcome. getRoleConfig returns right
        // after handing the request to the service.
        ChatGPTService.getRoleConfig(role_id,cb);
    }
    public void getRoles(String s,IOChatGPTGetRolesDelegate d){
        {
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        getItemsCB cb=new getItemsCB(d);
        // The argument s is passed through to the service unchanged.
        ChatGPTService.getRoles(s,cb);
    }
    //char message----------------------------------------------------------------------------------------------
    public void getChatMessageList(String object_id,int limit,int offset,IOChatGPTGetCharMessageListDelegate cb) {
        {
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        // Wraps the delegate so the page selected by limit and offset comes back through
        // MSG_GET_MessageList.
        getMessageListCB c=new getMessageListCB(cb);
        ChatGPTService.getChatMessageList(object_id,limit,offset,c);
    }
    public void getChatMessageDetail(String message_id,IOChatGPTGetCharMessageDetailDelegate cb) {
        {
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        getMessageDetailCB c=new getMessageDetailCB(cb);
        // Detail results return under MSG_GET_ChatMessageDetail and are converted row by row.
        ChatGPTService.getChatMessageDetail(message_id,c);
    }
    public void delChatMessage(String message_id, IOChatGPTdelCharMessageDelegate cb){
        {
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        delMessageCB c=new delMessageCB(cb);
        // Only success or an error text comes back, because the delete response carries no body
        // type.
        ChatGPTService.delChatMessage(message_id,c);
    }
    //power----------------------------------------------------------------------------------------------
    public  void getVehiclePower(String vehicle_id, String day, IOChatGPTGetPowerDelegate cb){
        {
            long pretime = System.currentTimeMillis();
            mlPreWriteTc1=pretime;
            new StringBuilder().append("开始查询1：").append(format0.format(pretime));
        }
        // The vehicle id and day strings go to the service as given, and the result returns as one
        // power model.
        getItemPowerCB c=new getItemPowerCB(cb);
        ChatGPTService.getVehiclePower(vehicle_id,day,c);
    }
    //post chat
    public void postChats(String vehicle_id, ChatGPTRolesPostModel m, SSEEventListener listener){
        // Updates the shared start time even though no callback here reads it back.
        mlPreWriteTc1=System.currentTimeMillis();
        try {
            // Builds the URL from ObdHttpClient's baseURL plus /aichat/chats?vehicle= and the id.
            // For example, vehicle_id "v1" gives baseURL + "/aichat/chats?vehicle=v1". The
            // listener is passed directly, so mMsgHandler is not involved.
            ObdHttpClient.getInstance().sendSSERequest(ObdHttpClient.getInstance().baseURL+"/aichat/chats?vehicle="+vehicle_id, m, listener, Boolean.TRUE);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so the caller sees a RuntimeException
            // whose cause is the original exception.
            throw new RuntimeException(e);
        }
    }
    //arg /aichat/chats/id/messages?vehicle=xxxxxx
    public void sendChats(String vehicle_id, ChatGPTRolesPostModel m, SSEEventListener listener){
        mlPreWriteTc1=System.currentTimeMillis();
        try {
            // The chat id in the path comes from m.getRole_id(). For example, role id "r9" and
            // vehicle "v1" give baseURL + "/aichat/chats/r9/messages?vehicle=v1", sent with the
            // flag FALSE where postChats passes TRUE.
            ObdHttpClient.getInstance().sendSSERequest(ObdHttpClient.getInstance().baseURL+"/aichat/chats/"+m.getRole_id()+"/messages?vehicle="+vehicle_id, m, listener, Boolean.FALSE);
        } catch (IOException e) {
            // As in postChats, an IOException reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
