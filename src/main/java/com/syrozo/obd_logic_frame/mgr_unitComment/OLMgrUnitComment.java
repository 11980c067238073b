/*
 * Runs unit-comment web requests (list comments, rating statistics, save content, save rating,
 * delete, download an avatar) and reports their outcomes to an IOLCommentDelegate. Each request
 * method builds a fresh callback that holds the delegate and passes it to a service. When the
 * callback's completed runs, it stores the result and posts itself to mMsgHandler. handleMessage
 * casts the message object back and calls the matching procSearchedFinished overload, which turns
 * the HTTP result into a code and calls the delegate. Init must run before any request, and
 * prepareUninit or Uninit stop responses that are still outstanding from being delivered.
 */
package com.syrozo.obd_logic_frame.mgr_unitComment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointModel;
import com.telsano.model.UnitCommentPointStatModel;
import com.telsano.service.OwnerService;
import com.telsano.service.UnitCommentService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.lang.ref.WeakReference;

public class OLMgrUnitComment implements IOLMgr {

    /**
     * Carries one rating-statistics request from the service back to the manager; the delegate and
     * result travel together in this object, so the handler step needs nothing else to finish the
     * call.
     */
    public class CommentPointStatCallback extends OLMgrNet.WebBaseCB<Void, UnitCommentPointStatModel> {
        private HttpRequestResult<Void, UnitCommentPointStatModel> mResult;
        private IOLCommentDelegate mDelegate;

        public CommentPointStatCallback() {
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<Void, UnitCommentPointStatModel> getResult() {
            return mResult;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, UnitCommentPointStatModel> result) {
            // Before Init, or after Uninit clears mInited, the response is dropped here, so the
            // handler (null before Init) is never touched and this request's delegate is never
            // called.
            if (!mInited)
                return;

            // The result must be stored before posting, because the handler step reads it back
            // through getResult from the same object it receives as msg.obj.
            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_CommentPoint, this).sendToTarget();
        }
    }

    /**
     * Same relay pattern as the statistics callback, for a delete request whose response has no
     * body.
     */
    public class DeleteCommentCallback extends OLMgrNet.WebBaseCB<Void, Void> {
        private HttpRequestResult<Void, Void> mResult;
        private IOLCommentDelegate mDelegate;

        public DeleteCommentCallback() {
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<Void, Void> getResult() {
            return mResult;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, Void> result) {
            if (!mInited)
                return;

            mResult = result;
            mMsgHandler.obtainMessage(MSG_delete_CommentContent, this).sendToTarget();
        }
    }


    /**
     * Relays a comment-list query; the handler step passes the parsed QueryResult to
     * OnCommentContentFinished.
     */
    public class CommentContentsCallback extends OLMgrNet.WebBaseCB<Void, QueryResult<UnitCommentContentModel>> {
        private HttpRequestResult<Void, QueryResult<UnitCommentContentModel>> mResult;
        private IOLCommentDelegate mDelegate;

        public CommentContentsCallback() {
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<Void, QueryResult<UnitCommentContentModel>> getResult() {
            return mResult;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<UnitCommentContentModel>> result) {
            if (!mInited)
                return;

            mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_CommentContent, this).sendToTarget();
        }
    }

    /**
     * Relays a save-rating request; only success or failure is reported, since the response type
     * is Void.
     */
    public class SaveCommentPointCallback extends OLMgrNet.WebBaseCB<UnitCommentPointModel, Void> {
        private HttpRequestResult<UnitCommentPointModel, Void> mResult;
        private IOLCommentDelegate mDelegate;

        public SaveCommentPointCallback() {
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<UnitCommentPointModel, Void> getResult() {
            return mResult;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<UnitCommentPointModel, Void> result) {
            if (!mInited)
                return;

            mResult = result;
            mMsgHandler.obtainMessage(MSG_save_CommentPoint, this).sendToTarget();
        }
    }


    /**
     * Relays a save-comment request; only success or failure is reported.
     */
    public class SaveCommentContentCallback extends OLMgrNet.WebBaseCB<UnitCommentContentModel, Void> {
        private HttpRequestResult<UnitCommentContentModel, Void> mResult;
        private IOLCommentDelegate mDelegate;

        public SaveCommentContentCallback() {
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<UnitCommentContentModel, Void> getResult() {
            return mResult;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<UnitCommentContentModel, Void> result) {
            if (!mInited)
                return;

            mResult = result;
            mMsgHandler.obtainMessage(MSG_save_CommentContent, this).sendToTarget();
        }
    }

    /**
     * Relays an avatar download; it also carries the id and a Context because the handler step
     * needs both to build the path where the image bytes are written.
     */
    public class UserportraitCallback extends OLMgrNet.WebBaseCB<Void, byte[]> {
        private HttpRequestResult<Void, byte[]> mResult;
        private String portraitID;
        private IOLCommentDelegate mDelegate;
        private Context mCtx;

        public UserportraitCallback() {
        }

        public Context getContext() {
            return mCtx;
        }

        public IOLCommentDelegate getDelegate() {
            return mDelegate;
        }

        public HttpRequestResult<Void, byte[]> getResult() {
            return mResult;
        }

        public String getPortraitID() {
            return portraitID;
        }

        public void setContext(Context ctx) {
            mCtx = ctx;
        }

        public void setDelegate(IOLCommentDelegate delegate) {
            mDelegate = delegate;
        }

        public void setPortraitID(String portraitID) {
            this.portraitID = portraitID;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result) {
            if (!mInited)
                return;

            mResult = result;
            mMsgHandler.obtainMessage(MSG_getUser_Portrait, this).sendToTarget();
        }
    }


    private static String LOG_FILTER = "OLMgrUnitComment";
    private static Context mCtx = null;
    /**
     * Package-private so the inner callbacks can read it in completed; true only between Init and
     * Uninit.
     */
    boolean   mInited = false;
    private boolean mIsPrepareUninit = false;  // 子线程在主线程 prepareUninit 之后的回调，需要忽略
    /**
     * Created by Init; every callback posts through this single handler, so delegate calls run on
     * its thread.
     */
    MyMsgHandler mMsgHandler = null;

    /**
     * Each code pairs with exactly one callback class: completed posts the code, and handleMessage
     * casts msg.obj to that class, so a code and its class must be changed together.
     */
    static final int MSG_GET_CommentPoint = 0;
    static final int MSG_GET_CommentContent = 1;
    static final int MSG_save_CommentPoint = 2;
    static final int MSG_save_CommentContent = 3;
    static final int MSG_delete_CommentContent = 4;
    static final int MSG_getUser_Portrait = 5;
    @Override
    public boolean Init(Context ctx) {
        mCtx = ctx;
        mMsgHandler = new MyMsgHandler(this);
        mIsPrepareUninit = false;
        mInited = true;
        return true;
    }

    @Override
    public boolean Uninit() {
        mCtx = null;
        mIsPrepareUninit = true;
        mInited = false;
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
     * Overloads of procSearchedFinished are chosen by the callback's type; this one turns a
     * statistics response into OnCommentPointStatFinished.
     */
    public void procSearchedFinished(CommentPointStatCallback msg) {

        if (mIsPrepareUninit)
            return;
        // Result codes: -1 by default, 0 on success, -21 when the request failed and the device
        // has no network. Example: a server error while online gives -1 plus the server's message;
        // the same failure while offline gives -21.
        int result = -1;
        String message = "";
        UnitCommentPointStatModel unitCommentPointStatModel = null;
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            if (msg.getResult().isSuccessful()) {
                // The response body was already parsed by the service layer, so it only needs a
                // cast to the statistics model.
                unitCommentPointStatModel = (UnitCommentPointStatModel) msg.getResult().getResponseObject();
                result = 0;
            } else {
                // When the failure carries no JSON error body, message stays the empty string.
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                // Connectivity is checked when the response is processed, not when the request was
                // sent, so a failure that happened online is reported as -21 if the network has
                // dropped since.
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        // The delegate is called for failures as well as successes, so each delivered response
        // gets exactly one callback.
        msg.getDelegate().OnCommentPointStatFinished(result, message, unitCommentPointStatModel);
    }


    /**
     * Same code mapping as the statistics overload; on failure the delegate receives a null query
     * result.
     */
    private void procSearchedFinished(CommentContentsCallback msg) {
        if (mIsPrepareUninit)
            return;
        int result = -1;
        String message = "";
        QueryResult<UnitCommentContentModel> unitCommentContentModelQueryResult = null;
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            if (msg.getResult().isSuccessful()) {
                unitCommentContentModelQueryResult = (QueryResult<UnitCommentContentModel>) msg.getResult().getResponseObject();

                result = 0;
            } else {
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        msg.getDelegate().OnCommentContentFinished(result, message, unitCommentContentModelQueryResult);
    }


    /**
     * Save-rating outcome: only the code and message are passed on.
     */
    private void procSearchedFinished(SaveCommentPointCallback msg) {

        if (mIsPrepareUninit)
            return;
        int result = -1;
        String message = "";
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            if (msg.getResult().isSuccessful()) {
                result = 0;
            } else {
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        msg.getDelegate().OnSaveCommentPointFinished(result, message);
    }

    /**
     * Save-comment outcome: only the code and message are passed on.
     */
    private void procSearchedFinished(SaveCommentContentCallback msg) {

        if (mIsPrepareUninit)
            return;
        int result = -1;
        String message = "";
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            if (msg.getResult().isSuccessful()) {
                result = 0;
            } else {
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        msg.getDelegate().OnSaveCommentContentFinished(result, message);
    }

    /**
     * Delete outcome: only the code and message are passed on.
     */
    private void procSearchedFinished(DeleteCommentCallback msg) {

        if (mIsPrepareUninit)
            return;
        int result = -1;
        String message = "";
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            if (msg.getResult().isSuccessful()) {
                result = 0;
            } else {
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        msg.getDelegate().OnDeleteFinished(result, message);
    }

    /**
     * Static accessor the handler uses to check the shutdown flag before dispatching.
     */
    public static boolean isPrepareUninit(OLMgrUnitComment ctrl) {
        return ctrl.mIsPrepareUninit;
    }

    /**
     * Each dispatch helper only forwards; the callback's declared type picks the private
     * procSearchedFinished overload.
     */
    public static void dispatchCommentContents(OLMgrUnitComment ctrl, CommentContentsCallback cb) {
        ctrl.procSearchedFinished(cb);
    }

    public static void dispatchDeleteComment(OLMgrUnitComment ctrl, DeleteCommentCallback cb) {
        ctrl.procSearchedFinished(cb);
    }

    public static void dispatchSaveCommentContent(OLMgrUnitComment ctrl, SaveCommentContentCallback cb) {
        ctrl.procSearchedFinished(cb);
    }

    public static void dispatchSaveCommentPoint(OLMgrUnitComment ctrl, SaveCommentPointCallback cb) {
        ctrl.procSearchedFinished(cb);
    }

    /**
     * Holding the manager only through a WeakReference keeps queued messages from keeping it
     * alive; if it has been collected, the message is ignored.
     */
    public static class MyMsgHandler extends Handler {
        WeakReference<OLMgrUnitComment> mCtrl;

        public MyMsgHandler(OLMgrUnitComment ctrl) {
            super();
            mCtrl = new WeakReference<OLMgrUnitComment>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {

            OLMgrUnitComment ctrl = mCtrl.get();
            if (ctrl != null) {
                // Messages already queued when prepareUninit or Uninit ran are discarded here.
                if (isPrepareUninit(ctrl))
                    return;
                // A what value outside 0 to 5 matches no case and is ignored.
                switch (msg.what) {
                    case MSG_GET_CommentPoint:
                        ctrl.procSearchedFinished((CommentPointStatCallback) msg.obj);
                        break;
                    case MSG_GET_CommentContent:
                        dispatchCommentContents(ctrl, (CommentContentsCallback) msg.obj);
                        break;
                    case MSG_save_CommentPoint:
                        dispatchSaveCommentPoint(ctrl, (SaveCommentPointCallback) msg.obj);
                        break;
                    case MSG_save_CommentContent:
                        dispatchSaveCommentContent(ctrl, (SaveCommentContentCallback) msg.obj);
                        break;
                    case MSG_delete_CommentContent:
                        dispatchDeleteComment(ctrl, (DeleteCommentCallback) msg.obj);
                        break;
                    case MSG_getUser_Portrait:
                        ctrl.procSearchedFinished((UserportraitCallback) msg.obj);
                        break;
                }

            }
        }
    }

    /**
     * A new callback per call means concurrent requests never share one mResult; the outcome
     * arrives later through OnDeleteFinished.
     */
    public void deleteComment(int commentId, IOLCommentDelegate delegate) {
        DeleteCommentCallback dcb = new DeleteCommentCallback();
        dcb.setDelegate(delegate);
        UnitCommentService.deleteComment(commentId, dcb);
    }

    /**
     * Asynchronous; the list arrives later through OnCommentContentFinished.
     */
    public void getCommentContents(String unitId, IOLCommentDelegate delegate) {
        CommentContentsCallback ccb = new CommentContentsCallback();
        ccb.setDelegate(delegate);
        UnitCommentService.getCommentContents(unitId, ccb);
    }

    /**
     * Asynchronous; the statistics arrive later through OnCommentPointStatFinished.
     */
    public void getCommentPointStat(String unitId, IOLCommentDelegate delegate) {
        CommentPointStatCallback cpsb = new CommentPointStatCallback();
        cpsb.setDelegate(delegate);
        UnitCommentService. getCommentPointStat(unitId, cpsb);
    }


    /**
     * Asynchronous; the outcome arrives later through OnSaveCommentContentFinished.
     */
    public void saveCommentContent(UnitCommentContentModel commentContentModel, IOLCommentDelegate delegate) {
        SaveCommentContentCallback sccb = new SaveCommentContentCallback();
        sccb.setDelegate(delegate);
        UnitCommentService. saveCommentContent(commentContentModel, sccb);
    }

    /**
     * Asynchronous; the outcome arrives later through OnSaveCommentPointFinished.
     */
    public void saveCommentPoint(UnitCommentPointModel commentPointModel, IOLCommentDelegate delegate) {
        SaveCommentPointCallback sccb = new SaveCommentPointCallback();
        sccb.setDelegate(delegate);
        UnitCommentService. saveCommentPoint(commentPointModel, sccb);
    }


    /**
     * Unlike the other overloads, success here means writing the image bytes to disk, and the
     * result code is whatever writeFile returns rather than a fixed 0. Failures use the same -1
     * and -21 mapping.
     */
    public void procSearchedFinished(UserportraitCallback msg) {
        if (mIsPrepareUninit)
            return;
        byte[] data = null;
        int result = -1;
        String message = "";
        try {
            String status = "Fail";
            if (msg.getResult().isSuccessful()) {
                status = "Ok";
            }
            // 成功
            if (msg.getResult().isSuccessful()) {
                // Raw bytes are read with getResponseData, not a parsed object, because the body
                // is an image.
                data = msg.getResult().getResponseData();
                if (data != null) {
                    int len = data.length;
                }
                // Path example: with work path W and portrait id u7, the file is
                // W/userPortrait/u7.png. The id is used in the name as given.
                result = StaticUtil.writeFile(StaticUtil.GetWorkPath(msg.getContext()) + "/userPortrait/" + msg.getPortraitID() + ".png", data);
            } else {
                HttpError error = msg.getResult().getResponseJsonError();
                if (error != null) {
                    message = error.getMessage().toString();
                }
                boolean isConnected;
                isConnected = OLMgrNet.isNetworkConnected();
                if (!isConnected) {
                    result = -21;
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                result = -21;
            }
            e.printStackTrace();
        }
        // The delegate learns only the outcome; it must read the image from the path built above.
        msg.getDelegate().OnGetPortraitFinished(result, message);
    }


    /**
     * The context is kept in the callback because the work path is only resolved when the response
     * is handled on the handler thread.
     */
    public void getUserPortraitComment(String portraitId, final Context ctx, IOLCommentDelegate delegate) {
        UserportraitCallback ho = new UserportraitCallback();
        ho.setDelegate(delegate);
        ho.setPortraitID(portraitId);
        ho.setContext(ctx);
        OwnerService.getAvatar(portraitId, ho);
    }

    /**
     * No-op implementation of every delegate method, so a caller can subclass it and override only
     * the callbacks for the requests it makes.
     */
    public static class MyIOLCommentDelegate implements IOLCommentDelegate {
        @Override
        public void OnCommentContentFinished(int result, String message, QueryResult<UnitCommentContentModel> commentContentQueryResult) {}

        @Override
        public void OnCommentPointStatFinished(int result, String message, UnitCommentPointStatModel pointStat) {}

        @Override
        public void OnDeleteFinished(int result, String message) {}

        @Override
        public void OnGetPortraitFinished(int result, String message) {}

        @Override
        public void OnSaveCommentContentFinished(int result, String message) {}

        @Override
        public void OnSaveCommentPointFinished(int result, String message) {}
    }

}
