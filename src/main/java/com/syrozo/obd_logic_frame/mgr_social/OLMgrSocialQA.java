/*
 * Wraps a social question-and-answer web service and an OSS object-storage client behind one
 * manager object. Each read method hands SocialQAService a callback object. That callback stores
 * the HTTP result in completed() and posts itself to mMsgHandler. The handler, on the thread that
 * built this manager, turns the response models into wrapper items and calls the caller's delegate
 * with either a list or an error string. Write methods that carry attachments first upload every
 * local file on a worker thread, then send the service request only after all uploads end. Init
 * must run before the listener methods or any dispatch, and after Uninit the handler drops
 * results.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.SocialAnswerQueryItemModelExtend;
import com.telsano.model.SocialAttachmentModel;
import com.telsano.model.SocialCategoryItemModel;
import com.telsano.model.SocialAnswerCommitItemModel;
import com.telsano.model.SocialQABaseResultModel;
import com.telsano.model.SocialQuestionCommitItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.SocialQuestionQueryOwnerModel;
import com.telsano.service.SocialQAService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.R;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Manager registered through IOLMgr. Query results return to callers through per-call delegates
 * held by the callback objects, not through mListeners.
 */
public class OLMgrSocialQA implements IOLMgr {

    /**
     * Set by both prepareUninit and Uninit. No method shown here reads it back.
     */
    private boolean mIsPrepareUninit = false;

    /**
     * Context from Init, cleared by Uninit. The handler checks it before dispatching, and the
     * error paths use it to look up string resources, so a null value makes late results get
     * dropped.
     */
    private Context mCtx = null;

    /**
     * True between Init and Uninit.
     */
    boolean mInited = false;

    /**
     * Weak references, so a registered delegate can still be garbage collected while it stays in
     * the list. Cleared entries are not pruned here; their get() returns null and they never match
     * a lookup.
     */
    private List<WeakReference<IOSocialQAGetItemsDelegate>> mListeners;

    /**
     * Receives the callback objects posted from completed() and runs the matching proc method on
     * its own thread.
     */
    Handler mMsgHandler;

    /**
     * Millisecond timestamp pattern used when formatting query start and end times.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Used twice: to build the OSS client endpoint with http in initOSS, and to build the https
     * public URL written into each uploaded attachment.
     */
    private static String endpointstr = "oss-cn-shanghai.aliyuncs.com";

    /**
     * Every upload and delete targets this one bucket, and its name is also the first label of the
     * public URL host.
     */
    private static String bucketName = "app-attachments";

    /**
     * Created lazily by initOSS the first time OssUploadFile runs, so it stays null until an
     * upload has been attempted.
     */
    private OSS mOSS;


    /**
     * Start time of the latest getItems, getTopicsInfomationItems or getChildsById call. These
     * fields are static, so every instance and every in-flight query overwrites the same value.
     */
    public static long mlPreWriteTc1;
    /**
     * Start time of the latest getOwners call, read back by getOwnersCB.completed.
     */
    public static long mlPreWriteTc2;

    /**
     * Message codes for mMsgHandler. Each code maps to exactly one callback class, and
     * handleMessage casts msg.obj to that class, so a code and its object type must stay paired.
     */
    final static int MSG_GET_ITEMS = 0;
    final static int MSG_GET_BASE = 1;
    final static int MSG_GET_OWNER = 2;
    final static int MSG_GET_Category = 3;
    final static int MSG_GET_ITEM_DETAIL = 4;
    final static int MSG_GET_ITEM_answers = 5;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this constructor, so all
     * delegate calls from query results run on that thread. Constructing on a thread without a
     * Looper throws.
     */
    public OLMgrSocialQA() {

        mMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Null before Init and after Uninit. Results that arrive then are dropped without
                // calling any delegate.
                if (mCtx == null) {
                    return;
                }
                // Unknown codes fall through silently. A new query type needs both a constant and
                // a case here.
                switch (msg.what) {
                    case MSG_GET_ITEMS:
                        dispatchItems((OLMgrSocialQA.getItemsCB) msg.obj);
                        break;
                    case MSG_GET_BASE:
                        dispatchBaseObject(OLMgrSocialQA.this, (OLMgrSocialQA.baseObjectCB) msg.obj);
                        break;
                    case MSG_GET_OWNER:
                        dispatchOwners(OLMgrSocialQA.this, (OLMgrSocialQA.getOwnersCB) msg.obj);
                        break;
                    case MSG_GET_Category:
                        dispatchChildItems(OLMgrSocialQA.this, (OLMgrSocialQA.getChildsByIdCB) msg.obj);
                        break;
                    case MSG_GET_ITEM_DETAIL:
                        dispatchItemDetail(OLMgrSocialQA.this, (OLMgrSocialQA.getItemsDetailCB) msg.obj);
                        break;
                    case MSG_GET_ITEM_answers:
                        dispatchItemAnswers(OLMgrSocialQA.this, (OLMgrSocialQA.getItemAnswersCB)msg.obj);
                        break;
                }
            }
        };
    }

    /*
    返回object名称
    同时把attachment的content设为该object的URL
    */
    private String AttachmentToObjectKey(OLSocialAttachment attachment) {
        // Builds the object key from the attachment type and a random UUID, so two uploads of the
        // same file never overwrite each other.
        String pathPrifex = null;
        // Type 1 becomes audio/<uuid>.mp3, type 2 becomes video/<uuid>.mp4, and type 3 becomes
        // image/<uuid>.png. Any other type leaves the key null.
        switch (attachment.getAttachmentType()) {
            case 1:
                pathPrifex = "audio/" + UUID.randomUUID().toString() + ".mp3";
                break;
            case 2:
                pathPrifex = "video/" + UUID.randomUUID().toString() + ".mp4";
                break;
            case 3:
                pathPrifex = "image/" + UUID.randomUUID().toString() + ".png";
                break;
            default:
                break;
        }
        if (pathPrifex != null) {
            attachment.setContent("https://" + OLMgrSocialQA.bucketName + "." + OLMgrSocialQA.endpointstr + "/" + pathPrifex);
        }
        // A null return makes OssUploadAttachments skip this attachment without uploading it and
        // without any step callback.
        return pathPrifex;
    }

    /**
     * Creates the client from the stored context, a plain-http endpoint and the shared credential
     * provider in AdapterGlobal, so Init must have run first.
     */
    private void initOSS() {
        final String endpoint = "http://" + endpointstr;
        mOSS = new OSSClient(mCtx, endpoint, AdapterGlobal.mcredentialProvider);
    }

    /**
     * Adapter between the OSS SDK callbacks and this manager's own delegates: one success, one
     * failure with a message, and byte-level progress.
     */
    public interface ossAsyncTaskCB {
        void onSuccess();
        void onFailure(String message);
        void onProgress(long current, long total);
    };

    /**
     * Starts an asynchronous put of the local file under objectname and returns the SDK task, so
     * the caller can block on it with waitUntilFinished.
     */
    private OSSAsyncTask OssUploadFile(String objectname, String localpath, final ossAsyncTaskCB cb) {
        // Lazy client creation. Two threads uploading at once can both see null here and each
        // build a client.
        if(mOSS== null) {
            initOSS();
        }
        if(localpath == null || localpath.length() == 0) {
            cb.onSuccess();
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectname, localpath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Progress is forwarded as current and total byte counts for this single object.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                cb.onProgress(currentSize, totalSize);
            }
        });
        // On success the wrapper gets onSuccess. On failure it gets one combined message, and the
        // task status is left for the caller to check.
        OSSAsyncTask task = mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                cb.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                final StringBuffer errmsg = new StringBuffer("ERROR:");
                // A client exception covers local failures, such as network problems, that happen
                // before the server answers.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    errmsg.append(clientExcepion.getMessage());
                }
                // The service exception fields are logged separately, and only its toString goes
                // into the message returned to the caller.
                if (serviceException != null) {
                    // 服务异常
                    errmsg.append(serviceException.toString());
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The message always begins with "ERROR:". Client text comes first, then service
                // text, so for example "ERROR:" plus a network exception message when only the
                // client side failed.
                cb.onFailure(errmsg.toString());
            }
        });

        // The task is returned without waiting, so completion is seen only through cb or the task
        // itself.
        return task;
    }

    /**
     * Synchronous delete on the calling thread. It uses mOSS as it stands, so the client must
     * already exist from an earlier upload.
     */
    private void OssDeleteFile(String name, final ossAsyncTaskCB cb){
        // 构造删除请求
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, name);
        try {
            // deleteObject blocks until the server replies. Success or failure is reported on the
            // caller's thread before this method returns.
            mOSS.deleteObject(delete);
            cb.onSuccess();
        } catch (ClientException e) {
            e.printStackTrace();
            cb.onFailure(e.getMessage());
        } catch (ServiceException e) {
            e.printStackTrace();
            cb.onFailure(e.getMessage());
        }
    }

    /**
     * Uploads attachments one after another on a new thread and reports through delegate.
     * onStepFinish follows each item, onStepRate reports progress, and onTotalFinish(null) comes
     * once all items are done. These calls are not routed through mMsgHandler, so they do not run
     * on the handler's thread.
     */
    private void OssUploadAttachments(final List<OLSocialAttachment> attachments, final IOSocialQABaseDelegate delegate){

        // Every call starts its own thread. An empty list reaches onTotalFinish at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the loop waits for each upload before starting the next. Three
                // attachments therefore produce three step notifications in list order, then one
                // total.
                for(final OLSocialAttachment attachment : attachments) {
                    // An attachment with no local file path is accepted only if it already has
                    // content, for example an attachment kept from an earlier edit that already
                    // holds its URL.
                    if (attachment.getFilepath() == null || attachment.getFilepath().length() == 0){
                        // Counted as a finished step with a null filename, so callers tallying
                        // steps still reach the attachment count.
                        if(attachment.getContent() != null && attachment.getContent().length() > 0){
                            delegate.onStepFinish(null);
                            continue;
                        }else {
                            // Neither a path nor content makes the whole batch stop. Later
                            // attachments are not uploaded and onTotalFinish is never called.
                            delegate.onError("ERROR:Attachments invail");
                            return;
                        }
                    }
                    // This call also rewrites the attachment's content to its future URL, even if
                    // the upload then fails.
                    String objectkey = AttachmentToObjectKey(attachment);
                    // Unknown attachment types give a null key and are skipped without any
                    // callback, but the loop keeps going.
                    if(objectkey != null){
                        // A one-element array because the anonymous callback can only capture
                        // effectively final locals. The callback writes the flag, and the loop
                        // reads it after waitUntilFinished.
                        final boolean[] uploadFailed = {false};
                        OSSAsyncTask task = OssUploadFile( objectkey, attachment.getFilepath(), new ossAsyncTaskCB() {
                            @Override
                            public void onSuccess() {
                                // The step is reported with the local file path, not the object
                                // key or URL.
                                delegate.onStepFinish(attachment.getFilepath());
                            }

                            @Override
                            public void onFailure(String message) {
                                // Set before onError is called, so the check after
                                // waitUntilFinished sees the failure.
                                uploadFailed[0] = true;
                                delegate.onError(message);
                            }

                            @Override
                            public void onProgress(long current, long total) {
                                // Progress is keyed by local path, so a caller can match it with
                                // the later onStepFinish for the same file.
                                delegate.onStepRate(attachment.getFilepath(), current, total);
                            }
                        });
                        // Blocks this worker thread until the SDK finishes the put, which keeps
                        // the uploads one at a time.
                        task.waitUntilFinished();
                        // If the task did not complete or failed, the thread ends without
                        // onTotalFinish. The caller's follow-up server request is then never sent;
                        // any failure has already been reported through onError.
                        if(!task.isCompleted() || uploadFailed[0]){
                            return;
                        }
                    }
                }
                // Reached only when no attachment stopped the loop. Wrappers in the commit and
                // update methods send their service request from here, so that request is started
                // on this worker thread.
                delegate.onTotalFinish(null);
            }
        }).start();
    }

    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        mInited = true;

        // Created here and not in the constructor, so addListener, removeListener and Uninit all
        // need Init to have run first.
        mListeners = new ArrayList<>();
        return true;
    }

    @Override
    public boolean Uninit() {
        // Clearing the context first makes the handler discard any results that are still in
        // flight.
        mCtx = null;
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
        mIsPrepareUninit = true;
    }

    /**
     * Registers a delegate at most once. Identity comparison with == means two equal but distinct
     * delegate objects are both added.
     */
    public void addListener(IOSocialQAGetItemsDelegate newDelegate){
        if(newDelegate == null) return;
        // A linear scan over the list. Entries whose referent has been collected return null and
        // never match.
        for(int i = 0; i < mListeners.size(); i++){
            if(newDelegate == mListeners.get(i).get()){
                return;
            }
        }
        // Stored weakly, so the caller must keep its own strong reference for the registration to
        // last.
        mListeners.add(new WeakReference<>(newDelegate));
    }

    /**
     * Removes only the first entry that refers to this exact object. A null argument or an unknown
     * delegate is ignored.
     */
    public void removeListener(IOSocialQAGetItemsDelegate delegate){
        if(delegate == null) return;
        for(int i = 0; i < mListeners.size(); i++){
            if(delegate == mListeners.get(i).get()){
                // Returning right after remove(i) avoids the index shift that continuing the loop
                // would cause.
                mListeners.remove(i);
                return;
            }
        }
    }

    /* --------------------------------------------*/
    /* GetItems*/
    /* --------------------------------------------*/
    public class getItemsCB extends OLMgrNet.WebBaseCB<Void, QueryResult<SocialQuestionQueryItemModel>> {
        /**
         * Carries the per-call delegate from the getItems and getTopicsInfomationItems methods to
         * procGetItemCB on the handler thread.
         */
        public getItemsCB(IOSocialQAGetItemsDelegate delegate) {
            mDelegate = delegate;
        }

        /**
         * Runs on whatever thread the network layer uses. It only stores the result and posts
         * itself, so delegate code never runs on that thread.
         */
        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> result) {
            new StringBuilder().append("查询结束1：").append(format0.format(System.currentTimeMillis()));
            // Time since the latest call that set mlPreWriteTc1. For example, a start at 1000 ms
            // and completion at 1350 ms give 350. Overlapping queries share the start value.
            long timeconsume = System.currentTimeMillis() - mlPreWriteTc1;
            new StringBuilder().append("总耗时1：").append(timeconsume);
            // Must be stored before sendToTarget, because the handler reads it back through
            // getmResult.
            mResult = result;
            // The callback object itself is the message payload, which is why handleMessage casts
            // msg.obj to this class for MSG_GET_ITEMS.
            Message msg = mMsgHandler.obtainMessage(MSG_GET_ITEMS, this);
            msg.sendToTarget();
        }

        public IOSocialQAGetItemsDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> getmResult(){return mResult;}

        private HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> mResult = null;
        private IOSocialQAGetItemsDelegate mDelegate;
    }

    /**
     * Turns one page of question models into OLSocialQuestionQueryItem objects and calls onSuccess
     * with the whole list. Every failure path ends in a single onError with a text message.
     */
    private void procGetItemCB(getItemsCB cb){
        HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> result = cb.getmResult();
        IOSocialQAGetItemsDelegate delegate = cb.getDelegate();

        try {
            // The success flag comes from the HTTP layer. A successful result whose body or item
            // list is null throws inside this try and ends up in the catch branch below.
            if (result.isSuccessful()) {
                QueryResult<SocialQuestionQueryItemModel> ret = result.getResponseObject();
                List<OLSocialQuestionQueryItem> list = new ArrayList<>();
                // Keeps the server's item order. An empty page gives onSuccess with an empty list,
                // not an error.
                for (SocialQuestionQueryItemModel m : ret.getItems()) {
                    list.add(new OLSocialQuestionQueryItem(m));
                }
                delegate.onSuccess(list);
            } else {
                // A JSON error body from the server wins. Its message goes to the delegate
                // unchanged.
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    delegate.onError(error.getMessage());
                } else {
                    // With no server message, the text depends on connectivity: the network-error
                    // string when offline, otherwise the generic failure string.
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            // Any exception, including one thrown by the item constructors or by the delegate's
            // own onSuccess, is turned into the same connectivity-based error message.
            if(!OLMgrNet.isNetworkConnected())
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    /**
     * Indirection the handler switch calls for MSG_GET_ITEMS.
     */
    private void dispatchItems(getItemsCB cb){
        procGetItemCB(cb);
    }

    /**
     * Starts an item query and returns at once. The result reaches delegate later, on the
     * handler's thread, through getItemsCB and procGetItemCB.
     */
    public  void getItems(int forumId,
                          int filter,
                          String query,
                          boolean orderByTimeDescending,
                          int pageIndex,
                          int pageSize,
                          IOSocialQAGetItemsDelegate delegate) {
        // Sets the shared start time that getItemsCB.completed subtracts from.
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        // A new callback per call, so each concurrent query keeps its own delegate and result.
        SocialQAService.getItems(forumId, filter, query, orderByTimeDescending, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Same flow as the first getItems, with isTimeStart passed through to the service unchanged.
     */
    public void getItems(int forumId,
                         int filter, 
                         String query,
                         boolean orderByTimeDescending,
                         boolean isTimeStart,
                         int pageIndex,
                         int pageSize,
                         IOSocialQAGetItemsDelegate delegate) {
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getItems(forumId, filter, query, orderByTimeDescending, isTimeStart, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Same flow, adding a tag id array that is passed to the service as is.
     */
    public  void getItems(int forumId,
                          int filter,
                          int [] tagIds,
                          String query,
                          boolean orderByTimeDescending,
                          int pageIndex,
                          int pageSize,
                          IOSocialQAGetItemsDelegate delegate){
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getItems(forumId, filter, tagIds, query, orderByTimeDescending, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Same flow, with both a tag id array and isTimeStart.
     */
    public  void getItems(int forumId,
                          int filter,
                          int [] tagIds,
                          String query,
                          boolean orderByTimeDescending,
                          boolean isTimeStart,
                          int pageIndex,
                          int pageSize,
                          IOSocialQAGetItemsDelegate delegate) {
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getItems(forumId, filter, tagIds, query, orderByTimeDescending, isTimeStart, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Uses getItemsCB too, so topic results are converted and delivered exactly like question item
     * pages.
     */
    public  void getTopicsInfomationItems(int topicId,
                                          String query,
                                          boolean orderByTimeDescending,
                                          int pageIndex,
                                          int pageSize,
                                          IOSocialQAGetItemsDelegate delegate) {
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getTopicsInfomationItems(topicId, query, orderByTimeDescending, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Topic query variant that also forwards isTimeStart.
     */
    public  void getTopicsInfomationItems(int topicId,
                                          String query,
                                          boolean orderByTimeDescending,
                                          boolean isTimeStart,
                                          int pageIndex,
                                          int pageSize,
                                          IOSocialQAGetItemsDelegate delegate) {
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getTopicsInfomationItems(topicId, query, orderByTimeDescending, isTimeStart, pageIndex, pageSize, new getItemsCB(delegate));
    }

    /**
     * Answer page query. Results arrive through onAnswerSuccess or onAnswerError, not through the
     * question delegate methods.
     */
    public void getAnswers(int questionId,
                           int pageIndex,
                           int pageSize,
                           IOSocialQAGetIAnswersDelegate delegate){
        // This path does not set mlPreWriteTc1, so the time measured in getItemAnswersCB counts
        // from whichever query set it last.
        SocialQAService.getAnswers(questionId, pageIndex, pageSize, new getItemAnswersCB(delegate));
    }

    /**
     * Fetches one question. procGetItemDetailCB wraps it in a single-element list, so callers
     * reuse the list-based onSuccess.
     */
    public void getItem(int quesitionId, IOSocialQAGetItemsDelegate delegate) {
        SocialQAService.getItem(quesitionId, new getItemsDetailCB(delegate));
    }

    /**
     * Callback for getItem. It follows the same store-then-post pattern as getItemsCB, under
     * MSG_GET_ITEM_DETAIL.
     */
    public class getItemsDetailCB extends OLMgrNet.WebBaseCB<Void, SocialQuestionQueryItemModel> {
        public getItemsDetailCB(IOSocialQAGetItemsDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, SocialQuestionQueryItemModel> result) {
            new StringBuilder().append("查询结束1：").append(format0.format(System.currentTimeMillis()));
            long timeconsume = System.currentTimeMillis() - mlPreWriteTc1;
            new StringBuilder().append("总耗时1：").append(timeconsume);
            mResult = result;
            Message msg = mMsgHandler.obtainMessage(MSG_GET_ITEM_DETAIL, this);
            msg.sendToTarget();
        }

        public IOSocialQAGetItemsDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<Void, SocialQuestionQueryItemModel> getmResult(){return mResult;}

        private HttpRequestResult<Void, SocialQuestionQueryItemModel> mResult = null;
        private IOSocialQAGetItemsDelegate mDelegate;
    }

    /**
     * Same success and error rules as procGetItemCB, but the response is a single model rather
     * than a page.
     */
    private void procGetItemDetailCB(getItemsDetailCB cb){
        HttpRequestResult<Void, SocialQuestionQueryItemModel> result = cb.getmResult();
        IOSocialQAGetItemsDelegate delegate = cb.getDelegate();

        try {
            if (result.isSuccessful()) {
                SocialQuestionQueryItemModel ret = result.getResponseObject();
                List<OLSocialQuestionQueryItem> list = new ArrayList<>();
                // A null response object still gets wrapped here. Whether that throws depends on
                // the OLSocialQuestionQueryItem constructor.
                list.add(new OLSocialQuestionQueryItem(ret));
                delegate.onSuccess(list);
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    delegate.onError(error.getMessage());
                } else {
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            if(!OLMgrNet.isNetworkConnected())
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    /**
     * Static so the handler can call it with the enclosing instance passed in explicitly.
     */
    private static void dispatchItemDetail(OLMgrSocialQA thi, getItemsDetailCB cb){
        thi.procGetItemDetailCB(cb);
    }
    /* --------------------------------------------*/
    /* baseObjectCB*/
    /* --------------------------------------------*/
    public class baseObjectCB<T,R> extends OLMgrNet.WebBaseCB<T, R> {
        /**
         * Shared callback for every write request. The type parameters only carry the request and
         * response body types, and the handler treats them all the same way under MSG_GET_BASE.
         */
        public baseObjectCB(IOSocialQABaseDelegate delegate) {
            mDelegate = delegate;
            // A null delegate is replaced by one that ignores progress and completion and only
            // logs errors, so procBaseObjectCB never has to check for null.
            if(delegate == null){
                mDelegate = new IOSocialQABaseDelegate() {
                    @Override
                    public void onStepRate(String filename, long curstep, long total) {

                    }
                    @Override
                    public void onStepFinish(String filename) {

                    }
                    @Override
                    public void onTotalFinish(OLSocialBaseResult result) {

                    }
                    @Override
                    public void onError(String errormsg) {
                        // Errors go to the log tagged with this manager's simple class name.
                        String tag = OLMgrSocialQA.class.getSimpleName();
                        Log.e(tag, errormsg);
                    }
                };
            }
        }

        /**
         * Posts itself with MSG_GET_BASE, so results of every write operation take the same
         * handler path.
         */
        @Override
        public void completed(HttpRequestResult<T, R> result) {
            mResult = result;
            Message msg = mMsgHandler.obtainMessage(MSG_GET_BASE, this);
            msg.sendToTarget();
        }

        public IOSocialQABaseDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<T, R> getResult(){return mResult;}

        private HttpRequestResult<T, R> mResult = null;
        private IOSocialQABaseDelegate mDelegate = null;
    }

    /**
     * Write results report through onTotalFinish, both for uploads and for the final server reply.
     * One delegate can therefore see step callbacks from the upload followed by one total from the
     * server.
     */
    private <T,K> void procBaseObjectCB(baseObjectCB<T,K> cb){
        HttpRequestResult<T, K> result = cb.getResult();
        IOSocialQABaseDelegate delegate = cb.getDelegate();

        try {
            if (result.isSuccessful()) {
                // Only SocialQABaseResultModel bodies are wrapped. Requests typed with a Void
                // response, such as removes and updates, end in onTotalFinish(null).
                if (result.getResponseObject() != null
                        && result.getResponseObject() instanceof SocialQABaseResultModel) {
                    delegate.onTotalFinish(new OLSocialBaseResult((SocialQABaseResultModel)result.getResponseObject()));
                } else{
                    // A successful reply with no usable body is still a success and reaches the
                    // delegate as a null result.
                    delegate.onTotalFinish(null);
                }
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    delegate.onError(error.getMessage());
                } else {
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            if(!OLMgrNet.isNetworkConnected())
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    /**
     * Raw baseObjectCB parameter because the handler cannot know the type arguments.
     * procBaseObjectCB only uses them for casting.
     */
    private static void dispatchBaseObject(OLMgrSocialQA thi, baseObjectCB cb){
        thi.procBaseObjectCB(cb);
    }
    /* --------------------------------------------*/
    /* GetOwners*/
    /* --------------------------------------------*/
    public  class getOwnersCB extends OLMgrNet.WebBaseCB<Void, QueryResult<SocialQuestionQueryOwnerModel>> {
        /**
         * Callback for getOwners. It times itself against mlPreWriteTc2 so owner queries do not
         * disturb the item query timing.
         */
        public getOwnersCB(IOSocialQAGetOwnersDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SocialQuestionQueryOwnerModel>> result) {
            new StringBuilder().append("查询结束2：").append(format0.format(System.currentTimeMillis()));
            // The difference is measured from the latest getOwners call only.
            long timeconsume = System.currentTimeMillis() - mlPreWriteTc2;
            new StringBuilder().append("总耗时2：").append(timeconsume);
            mResult = result;
            Message msg = mMsgHandler.obtainMessage(MSG_GET_OWNER, this);
            msg.sendToTarget();
        }

        public IOSocialQAGetOwnersDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<Void, QueryResult<SocialQuestionQueryOwnerModel>> getmResult(){return mResult;}

        private HttpRequestResult<Void, QueryResult<SocialQuestionQueryOwnerModel>> mResult = null;
        private IOSocialQAGetOwnersDelegate mDelegate;
    }

    /**
     * Builds OLSocialOwnerItem objects from the owner page. Errors use the same server-message,
     * then connectivity, rules as the item queries.
     */
    private void procGetOwnerCB(getOwnersCB cb){
        HttpRequestResult<Void, QueryResult<SocialQuestionQueryOwnerModel>> result = cb.getmResult();
        IOSocialQAGetOwnersDelegate delegate = cb.getDelegate();

        try {
            if (result.isSuccessful()) {
                QueryResult<SocialQuestionQueryOwnerModel> ret = result.getResponseObject();
                List<OLSocialOwnerItem> list = new ArrayList<>();
                for (SocialQuestionQueryOwnerModel m : ret.getItems()) {
                    list.add(new OLSocialOwnerItem(m));
                }
                delegate.onSuccess(list);
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    delegate.onError(error.getMessage());
                } else {
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            if(!OLMgrNet.isNetworkConnected())
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    /**
     * Called by the handler for MSG_GET_OWNER.
     */
    private static void dispatchOwners(OLMgrSocialQA thi, getOwnersCB cb){
         thi.procGetOwnerCB(cb);
    }

    /**
     * Owner query for a question over a time window. sinceTicksMs and toTicksMs are passed to the
     * service without any checks.
     */
    public void getOwners(int questionId,
                          int pageIndex,
                          long sinceTicksMs,
                          long toTicksMs,
                          IOSocialQAGetOwnersDelegate delegate) {
        // Uses the second timing slot, so an owner query running alongside an item query does not
        // overwrite mlPreWriteTc1.
        mlPreWriteTc2 = System.currentTimeMillis();
        new StringBuilder().append("开始查询2：").append(format0.format(mlPreWriteTc2));
        SocialQAService.getOwners(questionId, pageIndex, sinceTicksMs, toTicksMs, new getOwnersCB(delegate));
    }

    /* --------------------------------------------*/
    /* GetChildId*/
    /* --------------------------------------------*/
    public class getChildsByIdCB extends OLMgrNet.WebBaseCB<Void, QueryResult<SocialCategoryItemModel>> {
        /**
         * Callback for getChildsById, delivered under MSG_GET_Category to an
         * IOSocialCategoryGetChildItemsDelegate.
         */
        public getChildsByIdCB(IOSocialCategoryGetChildItemsDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SocialCategoryItemModel>> result) {
            new StringBuilder().append("查询结束1：").append(format0.format(System.currentTimeMillis()));
            // Shares mlPreWriteTc1 with the item queries, so overlapping calls share one start
            // time.
            long timeconsume = System.currentTimeMillis() - mlPreWriteTc1;
            new StringBuilder().append("总耗时1：").append(timeconsume);
            mResult = result;
            Message msg = mMsgHandler.obtainMessage(MSG_GET_Category, this);
            msg.sendToTarget();
        }

        public IOSocialCategoryGetChildItemsDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<Void, QueryResult<SocialCategoryItemModel>> getmResult(){return mResult;}

        private HttpRequestResult<Void, QueryResult<SocialCategoryItemModel>> mResult = null;
        private IOSocialCategoryGetChildItemsDelegate mDelegate;
    }

    /**
     * Converts the child category page into OLCategoryItem objects in server order.
     */
    private void procGetChildItemCB(getChildsByIdCB cb){
        HttpRequestResult<Void, QueryResult<SocialCategoryItemModel>> result = cb.getmResult();
        IOSocialCategoryGetChildItemsDelegate delegate = cb.getDelegate();

        try {
            if (result.isSuccessful()) {
                QueryResult<SocialCategoryItemModel> ret = result.getResponseObject();
                List<OLCategoryItem> list = new ArrayList<>();
                for (SocialCategoryItemModel m : ret.getItems()) {
                    list.add(new OLCategoryItem(m));
                }
                delegate.onSuccess(list);
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    delegate.onError(error.getMessage());
                } else {
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            if(!OLMgrNet.isNetworkConnected())
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    private static void dispatchChildItems(OLMgrSocialQA thi, getChildsByIdCB cb){
        thi.procGetChildItemCB(cb);
    }

    /**
     * Fetches the child categories of forumId. The result arrives later on the handler's thread.
     */
    public void getChildsById(int forumId, IOSocialCategoryGetChildItemsDelegate delegate) {
        mlPreWriteTc1 = System.currentTimeMillis();
        new StringBuilder().append("开始查询1：").append(format0.format(mlPreWriteTc1));
        SocialQAService.getChildsById(forumId, new getChildsByIdCB(delegate));
    }

    /* --------------------------------------------*/
    /* getItemAnswers*/
    /* --------------------------------------------*/
    public class getItemAnswersCB extends OLMgrNet.WebBaseCB<Void, List<SocialAnswerQueryItemModelExtend>> {
        /**
         * Answer callback. The response body is a plain list rather than a QueryResult page.
         */
        public getItemAnswersCB(IOSocialQAGetIAnswersDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<SocialAnswerQueryItemModelExtend>> result) {
            new StringBuilder().append("查询结束1：").append(format0.format(System.currentTimeMillis()));
            long timeconsume = System.currentTimeMillis() - mlPreWriteTc1;
            new StringBuilder().append("总耗时1：").append(timeconsume);
            mResult = result;
            Message msg = mMsgHandler.obtainMessage(MSG_GET_ITEM_answers, this);
            msg.sendToTarget();
        }

        public IOSocialQAGetIAnswersDelegate getDelegate() {return mDelegate;}
        public HttpRequestResult<Void, List<SocialAnswerQueryItemModelExtend>> getmResult(){return mResult;}

        private  HttpRequestResult<Void, List<SocialAnswerQueryItemModelExtend>> mResult = null;
        private IOSocialQAGetIAnswersDelegate mDelegate;
    }

    /**
     * Same error rules as the other procs, but it reports through the answer-specific delegate
     * methods.
     */
    private void procGetItemAnswersCB(getItemAnswersCB cb){
        HttpRequestResult<Void, List<SocialAnswerQueryItemModelExtend>> result = cb.getmResult();
        IOSocialQAGetIAnswersDelegate delegate = cb.getDelegate();

        try {
            if (result.isSuccessful()) {
                // The list itself is iterated, so a null body throws and is reported through the
                // catch branch.
                List<SocialAnswerQueryItemModelExtend> ret = result.getResponseObject();
                List<OLSocialAnswerQueryItem> list = new ArrayList<>();
                for (SocialAnswerQueryItemModelExtend m : ret) {
                    list.add(new OLSocialAnswerQueryItem(m));
                }
                // An empty answer list is still a success.
                delegate.onAnswerSuccess(list);
            } else {
                HttpError error = result.getResponseJsonError();
                if (error != null) {
                    // The server error message is passed through unchanged, as with the other
                    // queries.
                    delegate.onAnswerError(error.getMessage());
                } else {
                    if(!OLMgrNet.isNetworkConnected())
                        delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    else
                        delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                }
            }
        }catch(Exception e){
            if(!OLMgrNet.isNetworkConnected())
                 delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            else
                 delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            e.printStackTrace();
        }
    }

    /**
     * Called by the handler for MSG_GET_ITEM_answers.
     */
    private static void dispatchItemAnswers(OLMgrSocialQA thi, getItemAnswersCB cb){
        thi.procGetItemAnswersCB(cb);
    }

    /**
     * Order matters: attachments are uploaded first, and the question is sent only from
     * onTotalFinish. item.toModel() is therefore called after every attachment's content holds its
     * uploaded URL.
     */
    public void commitQuestion(OLSocialQuestionCommitItem item, IOSocialQABaseDelegate delegate) {
        if (item.getAttachments() != null
                && item.getAttachments().size() > 0) {
            // The wrapper forwards step, rate and error callbacks unchanged, and swaps the
            // upload's total for the server request.
            OssUploadAttachments(item.getAttachments(), new IOSocialQABaseDelegate() {
                @Override
                public void onTotalFinish(OLSocialBaseResult result) {
                    // The caller's delegate gets onTotalFinish a second time only through this
                    // callback, when the server replies.
                    baseObjectCB<SocialQuestionCommitItemModel, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
                    SocialQAService.commitQuestion(item.toModel(), cb);
                }

                @Override
                public void onStepFinish(String filename) {
                    delegate.onStepFinish(filename);
                }

                @Override
                public void onStepRate(String filename, long curstep, long total) {
                    delegate.onStepRate(filename, curstep, total);
                }

                @Override
                public void onError(String errormsg) {
                    delegate.onError(errormsg);
                }
            });
        } else {
            // A question without attachments goes straight to the service with no worker thread.
            baseObjectCB<SocialQuestionCommitItemModel, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
            SocialQAService.commitQuestion(item.toModel(), cb);
        }
    }

    /**
     * Content-only update. It refuses items with attachments so that no local file paths are sent
     * without being uploaded first.
     */
    public void updateQuestionContent(OLSocialQuestionCommitItem item, IOSocialQABaseDelegate delegate) throws Exception {
        if (item.getAttachments() != null
                && item.getAttachments().size() > 0) {
            // The exception message tells the caller to use updateQuestionContentAndAttachments
            // instead.
            throw new Exception("包含附件的更新，请调用：updateQuestionContentAndAttachments");
        } else {
            baseObjectCB<SocialQuestionCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
            SocialQAService.updateQuestionContent(item.toModel(), cb);
        }
    }

    /**
     * Same upload-then-send order as commitQuestion, but the server reply is typed Void, so
     * onTotalFinish arrives with null.
     */
    public void updateQuestionContentAndAttachments(OLSocialQuestionCommitItem item, IOSocialQABaseDelegate delegate){
        if (item.getAttachments() != null
                && item.getAttachments().size() > 0) {
            OssUploadAttachments(item.getAttachments(), new IOSocialQABaseDelegate() {
                @Override
                public void onTotalFinish(OLSocialBaseResult result) {
                    baseObjectCB<SocialQuestionCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
                    SocialQAService.updateQuestionContentAndAttachments(item.toModel(), cb);
                }

                @Override
                public void onStepFinish(String filename) {
                    delegate.onStepFinish(filename);
                }

                @Override
                public void onStepRate(String filename, long curstep, long total) {
                    delegate.onStepRate(filename, curstep, total);
                }

                @Override
                public void onError(String errormsg) {
                    delegate.onError(errormsg);
                }
            });
        } else {
            // An empty or null attachment list still goes to the attachment-aware service call.
            baseObjectCB<SocialQuestionCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
            SocialQAService.updateQuestionContentAndAttachments(item.toModel(), cb);
        }
    }

    /**
     * Uploads attachments, then sends their models for questionId. The models are built after the
     * uploads, so each carries the content URL set during key generation.
     */
    public void appendQuestionAttachments(final int questionId, final List<OLSocialAttachment> attachments,
                                          final IOSocialQABaseDelegate delegate){
        OssUploadAttachments(attachments, new IOSocialQABaseDelegate() {
            @Override
            public void onTotalFinish(OLSocialBaseResult result) {
                // The result callback is created only once the uploads succeed. If an upload
                // fails, no server request is made.
                baseObjectCB<List<SocialAttachmentModel>, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
                List<SocialAttachmentModel> modellist = new ArrayList<>();
                for(OLSocialAttachment a : attachments){
                    modellist.add(a.toModel());
                }
                // The whole list is sent, including skipped items with unknown types and items
                // that already had content.
                SocialQAService.appendQuestionAttachments(questionId, modellist, cb);
            }

            @Override
            public void onStepFinish(String filename) {
                delegate.onStepFinish(filename);
            }

            @Override
            public void onStepRate(String filename, long curstep, long total) {
                delegate.onStepRate(filename, curstep, total);
            }

            @Override
            public void onError(String errormsg) {
                delegate.onError(errormsg);
            }
        });
    }

    /**
     * Same order as appendQuestionAttachments, but with the update call and a Void reply.
     */
    public void updateQuestionAttachments(final int questionId, final List<OLSocialAttachment> attachments,
                                          final IOSocialQABaseDelegate delegate){
        OssUploadAttachments(attachments, new IOSocialQABaseDelegate() {
            @Override
            public void onTotalFinish(OLSocialBaseResult result) {
                baseObjectCB<List<SocialAttachmentModel>, Void> cb = new baseObjectCB<>(delegate);
                List<SocialAttachmentModel> modellist = new ArrayList<>();
                for(OLSocialAttachment a : attachments){
                    modellist.add(a.toModel());
                }
                // A null or empty attachments list uploads nothing and then sends the list at
                // once.
                SocialQAService.updateQuestionAttachments(questionId, modellist, cb);
            }

            @Override
            public void onStepFinish(String filename) {
                delegate.onStepFinish(filename);
            }

            @Override
            public void onStepRate(String filename, long curstep, long total) {
                delegate.onStepRate(filename, curstep, total);
            }

            @Override
            public void onError(String errormsg) {
                delegate.onError(errormsg);
            }
        });
    }

    /**
     * Removes attachments by id on the server only. No OSS object is deleted here.
     */
    public void removeQuestionAttachments(int questionId, List<Integer> attachmentIdlist, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeQuestionAttachments(questionId, attachmentIdlist, cb);
    }

    /**
     * Removes every attachment of the question on the server side.
     */
    public void removeQuestionAllAttachment(int questionId, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeQuestionAllAttachment(questionId, cb);
    }

    /**
     * A single request, with its result reported through onTotalFinish or onError on the handler's
     * thread.
     */
    public void removeQuestion(int questionId, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeQuestion(questionId, cb);
    }

    /**
     * The server's reply body is typed Void, so success always arrives as onTotalFinish(null).
     */
    public void addQuestionLookupCnt(int questionId, IOSocialQABaseDelegate delegate){
        baseObjectCB<Integer, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.addQuestionLookupCnt(questionId, cb);
    }

    /**
     * Same upload-then-send order as commitQuestion. The wrapper adds an isFinish flag.
     */
    public void commitAnswer(final OLSocialAnswerCommitItem item,
                             final IOSocialQABaseDelegate delegate){  //新发布答案
        if (item.getAttachments() != null
                && item.getAttachments().size() > 0) {
            OssUploadAttachments(item.getAttachments(), new IOSocialQABaseDelegate() {
                // Per-call flag in this anonymous delegate. Each commitAnswer call starts a new
                // one set to false.
                private boolean isFinish = false;

                @Override
                public void onTotalFinish(OLSocialBaseResult result) {
                    // Only the first onTotalFinish sends commitAnswer. Any later call does
                    // nothing.
                    if (!isFinish) {
                        baseObjectCB<SocialAnswerCommitItemModel, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
                        SocialQAService.commitAnswer(item.toModel(), cb);
                        isFinish = true;
                    }
                }

                @Override
                public void onStepFinish(String filename) {
                    delegate.onStepFinish(filename);
                }

                @Override
                public void onStepRate(String filename, long curstep, long total) {
                    delegate.onStepRate(filename, curstep, total);
                }

                @Override
                public void onError(String errormsg) {
                    delegate.onError(errormsg);
                }
            });
        } else {
            // Without attachments the answer goes straight to the service on the caller's thread.
            baseObjectCB<SocialAnswerCommitItemModel, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
            SocialQAService.commitAnswer(item.toModel(), cb);
        }
    }

    /**
     * Content-only answer update. Unlike updateQuestionContent, it does not reject items that
     * carry attachments.
     */
    public void updateAnswerContent(OLSocialAnswerCommitItem item,
                                    IOSocialQABaseDelegate delegate){
        baseObjectCB<SocialAnswerCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.updateAnswerContent(item.toModel(), cb);
    }

    /**
     * Same upload-then-send order as commitAnswer, guarded by its own isFinish flag in the same way.
     */
    public void updateAnswerContentAndAttachments(final OLSocialAnswerCommitItem item,
                                                  final IOSocialQABaseDelegate delegate){
        if (item.getAttachments() != null
                && item.getAttachments().size() > 0) {
            OssUploadAttachments(item.getAttachments(), new IOSocialQABaseDelegate() {
                private boolean isFinish = false;

                @Override
                public void onTotalFinish(OLSocialBaseResult result) {
                    if (!isFinish) {
                        baseObjectCB<SocialAnswerCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
                        SocialQAService.updateAnswerContentAndAttachments(item.toModel(), cb);
                        isFinish = true;
                    }
                }

                @Override
                public void onStepFinish(String filename) {
                    delegate.onStepFinish(filename);
                }

                @Override
                public void onStepRate(String filename, long curstep, long total) {
                    delegate.onStepRate(filename, curstep, total);
                }

                @Override
                public void onError(String errormsg) {
                    delegate.onError(errormsg);
                }
            });
        } else {
            baseObjectCB<SocialAnswerCommitItemModel, Void> cb = new baseObjectCB<>(delegate);
            SocialQAService.updateAnswerContentAndAttachments(item.toModel(), cb);
        }
    }

    /**
     * Append flow for an answer's attachments, like appendQuestionAttachments. Here the server
     * callback is built before the upload starts.
     */
    public void appendAnswerAttachments(final int questionId, final int answerId, final List<OLSocialAttachment> attachments,
                                        final IOSocialQABaseDelegate delegate){
        // The callback is created up front and captured by onTotalFinish, and it is used only if
        // every upload succeeds.
        baseObjectCB<List<SocialAttachmentModel>, SocialQABaseResultModel> cb = new baseObjectCB<>(delegate);
        OssUploadAttachments(attachments, new IOSocialQABaseDelegate() {
            @Override
            public void onTotalFinish(OLSocialBaseResult result) {
                List<SocialAttachmentModel> modellist = new ArrayList<>();
                for(OLSocialAttachment a : attachments){
                    modellist.add(a.toModel());
                }
                SocialQAService.appendAnswerAttachments(questionId, answerId, modellist, cb);
            }

            @Override
            public void onStepFinish(String filename) {
                delegate.onStepFinish(filename);
            }

            @Override
            public void onStepRate(String filename, long curstep, long total) {
                delegate.onStepRate(filename, curstep, total);
            }

            @Override
            public void onError(String errormsg) {
                delegate.onError(errormsg);
            }
        });
    }

    /**
     * Update flow for an answer's attachments. Models are built after the uploads, then sent with
     * both ids.
     */
    public void updateAnswerAttachments(final int questionId, int answerId, final List<OLSocialAttachment> attachments,
                                        final IOSocialQABaseDelegate delegate){
        baseObjectCB<List<SocialAttachmentModel>, Void> cb = new baseObjectCB<>(delegate);
        OssUploadAttachments(attachments, new IOSocialQABaseDelegate() {
            @Override
            public void onTotalFinish(OLSocialBaseResult result) {
                List<SocialAttachmentModel> modellist = new ArrayList<>();
                for(OLSocialAttachment a : attachments){
                    modellist.add(a.toModel());
                }
                SocialQAService.updateAnswerAttachments(questionId, answerId, modellist, cb);
            }

            @Override
            public void onStepFinish(String filename) {
                delegate.onStepFinish(filename);
            }

            @Override
            public void onStepRate(String filename, long curstep, long total) {
                delegate.onStepRate(filename, curstep, total);
            }

            @Override
            public void onError(String errormsg) {
                delegate.onError(errormsg);
            }
        });
    }

    /**
     * Removes the listed attachment ids on the server. The bucket objects are left alone.
     */
    public void removeAnswerAttachments(int questionId, int answerId, List<Integer> attachmentIdlist, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeAnswerAttachments(questionId, answerId, attachmentIdlist, cb);
    }

    /**
     * Removes all attachments of one answer through a single service call.
     */
    public void removeAnswerAllAttachment(int questionId, int answerId, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeAnswerAllAttachment(questionId, answerId, cb);
    }

    /**
     * Deletes one answer. A null delegate here gets the log-only default from baseObjectCB.
     */
    public void removeAnswer(int questionId, int answerId, IOSocialQABaseDelegate delegate){
        baseObjectCB<Void, Void> cb = new baseObjectCB<>(delegate);
        SocialQAService.removeAnswer(questionId, answerId, cb);
    }
}
