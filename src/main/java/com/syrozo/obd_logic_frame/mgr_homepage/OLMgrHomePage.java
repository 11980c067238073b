/*
 * Wraps the home-page web calls (owner profile, follows and fans, owner units, question-and-answer
 * lists, activity feeds) for the app side. Each public request method builds a callback object
 * that holds the caller's delegate and passes it to the HomePageService call. When the call
 * completes, the callback stores the result and posts itself to mMsgHandler under its own message
 * code. The handler routes it through a static dispatch method to a proc method, which turns the
 * result into wrapper models or an error string and calls the delegate. Init must run first so
 * that mCtx is set; after Uninit clears it, completed calls are dropped without reaching any
 * delegate.
 */
package com.syrozo.obd_logic_frame.mgr_homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsano.http.HttpError;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.AttentionUserModel;
import com.telsano.model.DynamicStatueModel;
import com.telsano.model.OwnerModelExtend;
import com.telsano.model.PostAttentionModel;
import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.UnitModel;
import com.telsano.service.HomePageService;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.R;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetIAnswertemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A manager that the surrounding frame drives through IOLMgr: Init, then any number of requests,
 * then prepareUninit and Uninit.
 */
public class OLMgrHomePage implements IOLMgr {
	/**
	 * Values for the unitSearchKind argument of SearchUnit, matched one-to-one by its switch; any
	 * other value sends no request.
	 */
	public final static int VMUnitSearchKind_VIUnit = 0;
	public final static int VMUnitSearchKind_DiagUnit = 1;
	public final static int VMUnitSearchKind_WarnUnit = 2;
	
	/**
	 * Set by Init and cleared by Uninit. The proc methods need it for getString on the fallback
	 * error texts, and the handler refuses to dispatch while it is null.
	 */
	private Context mCtx = null;
	private boolean mIsPrepareUninit = false;

    boolean mInited = false;

    // Handler
    final static int MSG_GET_OWNERINFO = 0;
    // 关注操作
    final static int MSG_GET_AttentionOperate = 1;
    // 查询单位
    final static int MSG_GET_Unit = 2;
    // 查询创建的问答
    final static int MSG_GET_QA = 3;
    // 查询回答的问答
    final static int MSG_GET_AnswerQA = 4;
    // 查询动态信息
    final static int MSG_GET_DynamicState = 5;
    // 查询关注信息
    final static int MSG_GET_Attention = 6;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this manager; every delegate callback therefore runs on that thread and never
     * on the network thread.
     */
    Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops a response that arrives after Uninit, or before Init; that delegate then gets
            // neither success nor error.
            if (mCtx == null) {
                return;
            }
            // A what value not listed below is ignored.
            switch (msg.what) {
                case MSG_GET_OWNERINFO:
                    dispatchOwnerInfo(OLMgrHomePage.this, (getItemsCB) msg.obj);
                    break;
                case MSG_GET_AttentionOperate:
                    dispatchAttentionOperate(OLMgrHomePage.this, (AttentionOperate) msg.obj);
                    break;
                case MSG_GET_Unit:
                    dispatchUnit(OLMgrHomePage.this, (getUnitCB) msg.obj);
                    break;
                case MSG_GET_QA:
                    dispatchQAItems(OLMgrHomePage.this, (getQAItemsCB) msg.obj);
                    break;
                case MSG_GET_AnswerQA:
                    dispatchAnswerQAItems(OLMgrHomePage.this, (getAnswerQAItemsCB) msg.obj);
                    break;
                case MSG_GET_DynamicState:
                    dispatchDynamicState(OLMgrHomePage.this, (getDynamicStateCB) msg.obj);
                    break;
                case MSG_GET_Attention:
                    dispatchAttentionItems(OLMgrHomePage.this, (getAttentionItemsCB) msg.obj);
                    break;
            }
        }
    };

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// IOLMgr接口函数
	@Override
	public boolean	Init(Context ctx) {
		// Only stores the context; it opens no connection and allocates nothing, so it always
		// returns true.
		mCtx = ctx;
        mInited = true;
		return true;
	}

	@Override
	public boolean	Uninit() {
		// Clears the context. Responses that arrive later are dropped by the Handler and do not
		// reach the proc* methods.
		mCtx = null;
		
		mIsPrepareUninit = true;

        mInited = false;
		return	true;
	}

	@Override
	public void prepareUninit() {
		mIsPrepareUninit = true;
	}
	
	@Override
	public boolean memoryWarning() {

		// Nothing is cached here, so there is nothing to release and it reports false.
		return false;
	}

    /**
     * The status and follow_id values are copied into a PostAttentionModel unchanged; the delegate
     * later receives onSuccess with no data, or onError with a message.
     */
    public void addAttention(int follow_id, int status, final IOAttentionOperateDelegate delegate)
    {
        // 模型转换
        PostAttentionModel requestModel = new PostAttentionModel();
        requestModel.setStatus(status);
        requestModel.setFollow_id(follow_id);
        AttentionOperate cb = new AttentionOperate(delegate);
        HomePageService.addAttention(requestModel, cb);
    }

    /**
     * The reply is a single OwnerModelExtend and not a paged list, so it uses getItemsCB rather
     * than a query-result callback.
     */
    public void getOwnerInfo(int ownerId, final IOHomePageGetOwnerInfoDelegate delegate) {

        getItemsCB cb = new getItemsCB(delegate);
        HomePageService.getOwnerInfo(ownerId, cb);
    }

    /**
     * Follows and fans share getAttentionItemsCB and the same delegate type, so one delegate class
     * can serve both lists.
     */
    public void getOwnerAttentions(int ownerId, final IOGetOwnerAttentionsDelegate delegate) {

        getAttentionItemsCB cb = new getAttentionItemsCB(delegate);
        HomePageService.getOwnerAttentions(ownerId, cb);
    }

    /**
     * Same reply shape as getOwnerAttentions; only the service endpoint differs.
     */
    public void getOwnerFans(int ownerId, final IOGetOwnerAttentionsDelegate delegate) {

        getAttentionItemsCB cb = new getAttentionItemsCB(delegate);
        HomePageService.getOwnerFans(ownerId, cb);
    }

    /**
     * 查询车主分享、点赞或评论过的单位
     * 参数
     * <p>
     * actionType  1：表示分享。2.表示点赞。3表示评论
     * unitSearchKind查找单位的种类      0：VI单位 1：诊断单位 2：报警参数单位
     */
    public void SearchUnit(int actionType, int index, int limit, int unitSearchKind, int ownerId, final IOHomePageGetUnitDelegate delegate) {

        // One callback serves all nine endpoints, because each returns a QueryResult of UnitModel.
        getUnitCB cb = new getUnitCB(delegate);
        // Chooses the endpoint from the two codes. For example, actionType 2 with unitSearchKind
        // VMUnitSearchKind_DiagUnit and ownerId 7, index 0, limit 20 becomes getOwnerLikeDiag(7,
        // 0, 20, cb). An actionType outside 1 to 3 or a kind outside 0 to 2 sends nothing, so the
        // delegate is never called.
        switch (unitSearchKind) {
            case VMUnitSearchKind_VIUnit:
                if (actionType == 1) {
                    HomePageService.getOwnerShareVI(ownerId, index, limit, cb);
                } else if (actionType == 2) {
                    HomePageService.getOwnerLikeVI(ownerId, index, limit, cb);
                } else if (actionType == 3) {
                    HomePageService.getOwnerCommentVI(ownerId, index, limit, cb);
                }
                break;
            case VMUnitSearchKind_DiagUnit:
                if (actionType == 1) {
                    HomePageService.getOwnerShareDiag(ownerId, index, limit, cb);
                } else if (actionType == 2) {
                    HomePageService.getOwnerLikeDiag(ownerId, index, limit, cb);
                } else if (actionType == 3) {
                    HomePageService.getOwnerCommentDiag(ownerId, index, limit, cb);
                }
                break;
            case VMUnitSearchKind_WarnUnit:
                if (actionType == 1) {
                    HomePageService.getOwnerShareWarn(ownerId, index, limit, cb);
                } else if (actionType == 2) {
                    HomePageService.getOwnerLikeWarn(ownerId, index, limit, cb);
                } else if (actionType == 3) {
                    HomePageService.getOwnerCommentWarn(ownerId, index, limit, cb);
                }
                break;
        }
    }

    /**
     * 查询车主创建的问答
     */
    public void SearchCreatQA(int index, int limit, int owner_id, final IOSocialQAGetItemsDelegate delegate) {
        // owner_id moves to the first position for the service call, ahead of index and limit.
        getQAItemsCB cb = new getQAItemsCB(delegate);
        HomePageService.getOwnerCreatQuestion(owner_id, index, limit, cb);
    }

    /**
     * 查询车主回答的问答
     */
    public void SearchAnswerQA(int index, int limit, int owner_id, final IOSocialQAGetIAnswertemsDelegate delegate) {
        // Answers come back as SocialAnswerQueryItemModel and use the answer delegate, whose
        // methods are onAnswerSuccess and onAnswerError.
        getAnswerQAItemsCB cb = new getAnswerQAItemsCB(delegate);
        HomePageService.getOwnerAnswer(owner_id, index, limit, cb);
    }

    /**
     * 查询车主的动态
     */
    public void SearchDynamicState(int owner_id,int index, int limit, final IOHomePageGetOwnerDynamicStateDelegate delegate) {
        // Uses the same callback and delegate type as SearchAttentionDynamicState, so both feeds
        // are filtered and wrapped the same way in procGetDynamicStateItemCB.
        getDynamicStateCB cb = new getDynamicStateCB(delegate);
        HomePageService.getOwnerDynamicState(owner_id, index, limit, cb);
    }

    /**
     * 查询关注的动态
     */
    public void SearchAttentionDynamicState(int index, int limit, final IOHomePageGetOwnerDynamicStateDelegate delegate) {
        // Takes no owner id; whose followed activity is returned is up to the service.
        getDynamicStateCB cb = new getDynamicStateCB(delegate);
        HomePageService.getAttentionDynamicState(index, limit, cb);
    }

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 私有方法

    public static void dispatchAttentionOperate(OLMgrHomePage mgr, AttentionOperate o) {
        // Each static dispatch method only forwards the callback object from the handler to the
        // matching instance proc method on the handler's thread.
        mgr.procCB(o);
    }

    public static void dispatchAnswerQAItems(OLMgrHomePage mgr, getAnswerQAItemsCB o) {

        mgr.procGetAnswerQAItemCB(o);
    }

    public static void dispatchAttentionItems(OLMgrHomePage mgr, getAttentionItemsCB o) {

        mgr.procGetAttentionCB(o);
    }

    public static void dispatchDynamicState(OLMgrHomePage mgr, getDynamicStateCB o) {
        mgr.procGetDynamicStateItemCB(o);
    }

    public static void dispatchOwnerInfo(OLMgrHomePage mgr, getItemsCB o) {
        mgr.procGetItemCB(o);
    }

    public static void dispatchQAItems(OLMgrHomePage mgr, getQAItemsCB o) {

        mgr.procGetQAItemCB(o);
    }

    public static void dispatchUnit(OLMgrHomePage mgr, getUnitCB o) {
        mgr.procGetUnitCB(o);
    }

    /**
     * Every proc method uses the same reporting order: on success it calls the delegate with
     * converted data; otherwise it passes on the server's JSON error message if there is one;
     * otherwise it reports a network error when the device is offline, or a generic failure when
     * it is online.
     */
    private void procCB(AttentionOperate it) {
        HttpRequestResult<PostAttentionModel, Void> result = it.getmResult();
        IOAttentionOperateDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {
                delegate.onSuccess();
            } else {
                HttpError err = result.getResponseJsonError();
                // For example, a failed reply with no JSON error body while the device is
                // connected ends with onError carrying the text of Obd2L_OLI_Ret_failed.
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading or converting the result, such as a null response
            // object, ends here with the same offline-or-failed choice, and the stack trace is
            // printed.
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Converts each answer model into an OLSocialAnswerQueryItem, in server order.
     */
    private void procGetAnswerQAItemCB(getAnswerQAItemsCB it) {
        HttpRequestResult<Void, QueryResult<SocialAnswerQueryItemModel>> result = it.getmResult();
        IOSocialQAGetIAnswertemsDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {

                // The unchecked cast trusts the result's generic type; a null response object
                // makes getItems throw, and the catch below reports that.
                QueryResult<SocialAnswerQueryItemModel> qr = (QueryResult<SocialAnswerQueryItemModel>) result.getResponseObject();
                List<OLSocialAnswerQueryItem> items = new ArrayList<OLSocialAnswerQueryItem>();
                // An empty page produces onAnswerSuccess with an empty list, not an error.
                for (SocialAnswerQueryItemModel item : qr.getItems()) {
                    OLSocialAnswerQueryItem olItem = new OLSocialAnswerQueryItem(item);
                    items.add(olItem);
                }
                delegate.onAnswerSuccess(items);
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onAnswerError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onAnswerError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Serves both the follows list and the fans list, wrapping each AttentionUserModel in an
     * OLOwnerAttentionModel.
     */
    private void procGetAttentionCB(getAttentionItemsCB it) {
        HttpRequestResult<Void, QueryResult<AttentionUserModel>> result = it.getmResult();
        IOGetOwnerAttentionsDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {

                QueryResult<AttentionUserModel> qr = (QueryResult<AttentionUserModel>) result.getResponseObject();
                List<OLOwnerAttentionModel> items = new ArrayList<OLOwnerAttentionModel>();
                for (AttentionUserModel item : qr.getItems()) {
                    OLOwnerAttentionModel olItem = new OLOwnerAttentionModel(item);
                    items.add(olItem);
                }
                delegate.onSuccess(items);
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other list handlers, this one filters the page before wrapping it, so the
     * delegate can receive fewer items than the requested limit.
     */
    private void procGetDynamicStateItemCB(getDynamicStateCB it) {
        HttpRequestResult<Void, QueryResult<DynamicStatueModel>> result = it.getmResult();
        IOHomePageGetOwnerDynamicStateDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {

                QueryResult<DynamicStatueModel> qr = (QueryResult<DynamicStatueModel>) result.getResponseObject();
                List<OLOwnerModeldynamicState> items = new ArrayList<OLOwnerModeldynamicState>();
                for (DynamicStatueModel item : qr.getItems()) {

                    // Keeps only non-null entries whose action_type is not 12 and whose getObject
                    // is non-null. For example, a page of [null, an item with action_type 12, an
                    // item with an object] yields a list of one.
                    if (item != null && item.action_type != 12 && item.getObject() != null) {
                        OLOwnerModeldynamicState olItem = new OLOwnerModeldynamicState(item);
                        items.add(olItem);
                    }
                }
                delegate.onSuccess(items);
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Handles a single object rather than a list, so success always delivers exactly one
     * OLOwnerModelExtend.
     */
    private void procGetItemCB(getItemsCB it) {
        HttpRequestResult<Void, OwnerModelExtend> result = it.getmResult();
        IOHomePageGetOwnerInfoDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {
                OwnerModelExtend qr = (OwnerModelExtend) result.getResponseObject();

                // If the response object is null, the wrapper constructor's behaviour decides
                // whether this throws into the catch below.
                OLOwnerModelExtend info = new OLOwnerModelExtend(qr);
                delegate.onSuccess(info);
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * Converts each created-question model into an OLSocialQuestionQueryItem and reports through
     * onSuccess and onError.
     */
    private void procGetQAItemCB(getQAItemsCB it) {
        HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> result = it.getmResult();
        IOSocialQAGetItemsDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {

                QueryResult<SocialQuestionQueryItemModel> qr = (QueryResult<SocialQuestionQueryItemModel>) result.getResponseObject();
                List<OLSocialQuestionQueryItem> items = new ArrayList<OLSocialQuestionQueryItem>();
                for (SocialQuestionQueryItemModel item : qr.getItems()) {
                    OLSocialQuestionQueryItem olItem = new OLSocialQuestionQueryItem(item);
                    items.add(olItem);
                }
                delegate.onSuccess(items);
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    /**
     * The only proc method that passes the service models through as they are: the delegate gets
     * the raw UnitModel list.
     */
    private void procGetUnitCB(getUnitCB it) {
        HttpRequestResult<Void, QueryResult<UnitModel>> result = it.getmResult();
        IOHomePageGetUnitDelegate delegate = it.getDelegate();
        try {
            if (result.isSuccessful()) {

                QueryResult<UnitModel> qr = (QueryResult<UnitModel>) result.getResponseObject();
                // The list handed over is the one inside the QueryResult, with nothing wrapped or
                // filtered.
                delegate.onSuccess(qr.getItems());
            } else {
                HttpError err = result.getResponseJsonError();
                if (err != null) {
                    delegate.onError(err.getMessage());
                } else {
                    if (!OLMgrNet.isNetworkConnected()) {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
                    } else {
                        delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
                    }
                }
            }
        } catch (Exception e) {
            if (!OLMgrNet.isNetworkConnected()) {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_net_error));
            } else {
                delegate.onError(mCtx.getString(R.string.Obd2L_OLI_Ret_failed));
            }
            e.printStackTrace();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 内部类
    public class AttentionOperate extends OLMgrNet.WebBaseCB<PostAttentionModel, Void> {

        /**
         * Filled on the network side in completed and read on the handler thread by procCB.
         */
        private HttpRequestResult<PostAttentionModel, Void> mResult = null;
        private IOAttentionOperateDelegate mDelegate;

        /**
         * One instance is made per request and carries that request's delegate, so concurrent
         * requests do not share state.
         */
        public AttentionOperate(IOAttentionOperateDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<PostAttentionModel, Void> result) {
            // The result is stored before posting, because the proc method reads it from this
            // object and not from the message.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_AttentionOperate, this).sendToTarget();
        }

        public HttpRequestResult<PostAttentionModel, Void> getmResult() {
            return mResult;
        }

        public IOAttentionOperateDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Callback for all nine SearchUnit endpoints; it posts under MSG_GET_Unit.
     */
    public class getUnitCB extends OLMgrNet.WebBaseCB<Void, QueryResult<UnitModel>> {

        private HttpRequestResult<Void, QueryResult<UnitModel>> mResult = null;
        private IOHomePageGetUnitDelegate mDelegate;

        public getUnitCB(IOHomePageGetUnitDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result) {
            // Stored first so that procGetUnitCB finds it when the handler runs.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_Unit, this).sendToTarget();
        }

        public HttpRequestResult<Void, QueryResult<UnitModel>> getmResult() {
            return mResult;
        }

        public IOHomePageGetUnitDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Callback for created questions; it posts under MSG_GET_QA.
     */
    public class getQAItemsCB extends OLMgrNet.WebBaseCB<Void, QueryResult<SocialQuestionQueryItemModel>> {

        private HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> mResult = null;
        private IOSocialQAGetItemsDelegate mDelegate;

        public getQAItemsCB(IOSocialQAGetItemsDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> result) {
            // Stored first so that procGetQAItemCB can read it on the handler thread.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_QA, this).sendToTarget();
        }

        public HttpRequestResult<Void, QueryResult<SocialQuestionQueryItemModel>> getmResult() {
            return mResult;
        }

        public IOSocialQAGetItemsDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Callback for answered questions; it posts under MSG_GET_AnswerQA and carries the answer
     * delegate type.
     */
    public class getAnswerQAItemsCB extends OLMgrNet.WebBaseCB<Void, QueryResult<SocialAnswerQueryItemModel>> {

        private HttpRequestResult<Void, QueryResult<SocialAnswerQueryItemModel>> mResult = null;
        private IOSocialQAGetIAnswertemsDelegate mDelegate;

        public getAnswerQAItemsCB(IOSocialQAGetIAnswertemsDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<SocialAnswerQueryItemModel>> result) {
            // Stored first so that procGetAnswerQAItemCB can read it on the handler thread.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_AnswerQA, this).sendToTarget();
        }

        public HttpRequestResult<Void, QueryResult<SocialAnswerQueryItemModel>> getmResult() {
            return mResult;
        }

        public IOSocialQAGetIAnswertemsDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Shared by SearchDynamicState and SearchAttentionDynamicState; it posts under
     * MSG_GET_DynamicState.
     */
    public class getDynamicStateCB extends OLMgrNet.WebBaseCB<Void, QueryResult<DynamicStatueModel>> {

        private HttpRequestResult<Void, QueryResult<DynamicStatueModel>> mResult = null;
        private IOHomePageGetOwnerDynamicStateDelegate mDelegate;

        public getDynamicStateCB(IOHomePageGetOwnerDynamicStateDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<DynamicStatueModel>> result) {
            // Stored first so that procGetDynamicStateItemCB can read it on the handler thread.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_DynamicState, this).sendToTarget();
        }

        public HttpRequestResult<Void, QueryResult<DynamicStatueModel>> getmResult() {
            return mResult;
        }

        public IOHomePageGetOwnerDynamicStateDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Shared by getOwnerAttentions and getOwnerFans; it posts under MSG_GET_Attention.
     */
    public class getAttentionItemsCB extends OLMgrNet.WebBaseCB<Void, QueryResult<AttentionUserModel>> {

        private HttpRequestResult<Void, QueryResult<AttentionUserModel>> mResult = null;
        private IOGetOwnerAttentionsDelegate mDelegate;

        public getAttentionItemsCB(IOGetOwnerAttentionsDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<AttentionUserModel>> result) {
            // Stored first so that procGetAttentionCB can read it on the handler thread.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_Attention, this).sendToTarget();
        }

        public HttpRequestResult<Void, QueryResult<AttentionUserModel>> getmResult() {
            return mResult;
        }

        public IOGetOwnerAttentionsDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Callback for the single owner-info reply; it posts under MSG_GET_OWNERINFO.
     */
    public class getItemsCB extends OLMgrNet.WebBaseCB<Void, OwnerModelExtend> {

        private HttpRequestResult<Void, OwnerModelExtend> mResult = null;
        private IOHomePageGetOwnerInfoDelegate mDelegate;

        public getItemsCB(IOHomePageGetOwnerInfoDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<Void, OwnerModelExtend> result) {
            // Stored first so that procGetItemCB can read it on the handler thread.
            mResult = result;
            // 进行成员Handler转换
            mMsgHandler.obtainMessage(MSG_GET_OWNERINFO, this).sendToTarget();
        }

        public HttpRequestResult<Void, OwnerModelExtend> getmResult() {
            return mResult;
        }

        public IOHomePageGetOwnerInfoDelegate getDelegate() {
            return mDelegate;
        }
    }
}
