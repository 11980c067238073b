/*
 * Manages membership data: member prices for plain or Google billing, vehicle entitlement status,
 * recharge history, payment orders, coupons and campaigns, plus uploads of Google purchase tokens
 * and TikTok follow results with retries. Each query method resets the shared error fields, marks
 * itself busy and sends a callback whose completed method posts itself to mMsgHandler. The handler
 * routes each message by code to a procSearchedFinished overload, which copies the response into
 * public state, clears the busy flags and notifies weakly held listeners with a result type
 * number. Init must run first, since it creates the handler and listener list and reloads cached
 * data.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.CampaignItem;
import com.telsano.model.CampaignModel;
import com.telsano.model.CouponItem;
import com.telsano.model.CouponModel;
import com.telsano.model.GooglePlayClickItem;
import com.telsano.model.LimitModel;
import com.telsano.model.MemberGooglePriceModel;
import com.telsano.model.MemberPayOrderModel;
import com.telsano.model.MemberPriceModel;
import com.telsano.model.MemberRechargeRecordModel;
import com.telsano.model.MemberVehicleModel;
import com.telsano.model.MumberPayModel;
import com.telsano.model.PayOrderModel;
import com.telsano.model.RechargeRecordModel;
import com.telsano.model.ServiceGoogleModel;
import com.telsano.model.ServiceGooglePriceModel;
import com.telsano.model.ServiceModel;
import com.telsano.model.ServicePriceModel;
import com.telsano.model.TikTokClickItem;
import com.telsano.model.VehicelsStatusModel;
import com.telsano.service.CouponService;
import com.telsano.service.MemberService;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Price and limit data are persisted in the SharedPreferences file "mMemberPrice" and vehicle
 * status in "VehicelStatus", so both survive restarts and are reloaded by Init before any network
 * result arrives.
 */
public class OLMgrMemberCtrl implements IOLMgr {
    /**
     * Text passed to listeners with mErrorCode; it is set together with the code only while the
     * code is still 0, so it describes the first failure since the last reset.
     */
    String mErrorContent = "";
    /**
     * 0 means no error, -1 a transport or parsing failure, 404 a missing price endpoint, and any
     * other value the server's own code parsed from mCode. Every request method sets it to 0
     * before sending, and all request types share this one field, so a second request started
     * before the first returns resets it for both.
     */
    int mErrorCode = 0;
    // 查询状态
    int mQueryStatus = QUERY_STATUS_IDLE;
    /**
     * Token value last sent by putGoogleToken; putGoogleToken fills it from its productId
     * argument, and MemberPutGoogleTokenCB reads it to resend on retry and to report it in the
     * analytics item.
     */
    private String mToken = "";
    /**
     * SKU sent with the Google token; kept so a retry resends the same SKU and the analytics item
     * can report it.
     */
    private String mSku = "";
    /**
     * Order id of the Google purchase; it is not sent to the server, only copied into the success
     * or failure analytics item.
     */
    private String mOrderId = "";
    /**
     * TikTok user id from the last putTikTokToken call, reused by each retry and copied into the
     * analytics item.
     */
    private String mTikTokUserId = "";
    /**
     * Follow status from the last putTikTokToken call, resent unchanged on each retry.
     */
    private String mTikTokFollowStatus = "";
    // 查询状态 - 空闲
    public static final int QUERY_STATUS_IDLE = 0;
    // 查询状态 - 准备中
    public static final int QUERY_STATUS_LOCING = 1;
    // 查询状态 - 查询中
    public static final int QUERY_STATUS_QUERING = 2;
    private Context mCtx = null;
    private Timer timer;
    private TimerTask timerTask;
    private int timerSecond = 0;
    /**
     * Message codes for mMsgHandler. The result handlers also pass 0 to 5 as the third argument of
     * OnFinished so listeners can tell which query finished; 7 and 8 mark the Google and TikTok
     * uploads, which are reported directly without going through the handler.
     */
    public static final int MSG_GET_MemberServerPrice = 0;
    public static final int MSG_GET_VehicelsStatus = 1;
    public static final int MSG_GET_RechargeRecord = 2;
    public static final int MSG_GET_PayOrder = 3;
    public static final int MSG_GET_Coupon = 4;
    public static final int MSG_GET_Campaign = 5;
    public static final int MSG_GET_MemberGoogleServerPrice = 6;
    public static final int MSG_SET_MemberGoogleToken = 7;
    public static final int MSG_SET_MemberTikTokToken = 8;
    public static final int MSG_GET_Power_PayOrder = 9;

    /**
     * Created in Init with the no-argument Handler constructor, so it binds to the Looper of the
     * thread that calls Init and every query result is processed on that thread.
     */
    MyMsgHandler mMsgHandler = null;// 消息处理者
    /**
     * Listeners are held weakly so a registered screen can be collected without calling
     * removeListener; entries whose referent was collected stay in the list and are skipped when
     * notifying.
     */
    private List<WeakReference<IOLDelegateMsg>> mListeners;// 观察者数组

    /**
     * 会员费用信息
     */
    public static class MemberPrice {
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;
        /**
         * 付费类型 【google】
         */
        public List<ServiceGoogleItem> mServiceGoogleItem = new ArrayList<ServiceGoogleItem>();
        /**
         * 付费类型
         */
        public List<ServiceItem> mServiceItem = new ArrayList<ServiceItem>();
        /**
         * 会员权限列表
         */
        public List<LimitItem> mLimitItem = new ArrayList<LimitItem>();

        /**
         * 会员费用是否有效
         */
        public boolean isValid() {
            // True only when both the plain service list and the limit list exist and are
            // non-empty; the Google service list is not checked here.
            if (mServiceItem != null && mLimitItem != null) {
                if (mLimitItem.size() == 0) {
                    return false;
                }

                if (mServiceItem.size() == 0) {
                    return false;
                }

                return true;
            }
            return false;
        }

    }

    /**
     * One purchasable plan from the Google price query; its price is kept as text, and compareTo
     * orders items by mServicePriceAmountMicros so sorting a list puts the smaller amount first.
     */
    public static class ServiceGoogleItem implements Comparable<ServiceGoogleItem> {
        public String offerToken;
        /**
         * 服务id
         */
        public int mServiceId;
        /**
         * 价格
         */
        public String mServicePrice;
        /**
         * 谷歌价格，微
         */
        public long mServicePriceAmountMicros;
        /**
         * 服务名称
         */
        public String mServiceName;

        /**
         * 商品sku
         */
        public String mSku;
        /**
         * 服务描述
         */
        public String mServiceDescription;
        /**
         * 买一个加送几天数
         */
        public int mServiceVipDay;
        /**
         * 是否选中
         */
        public boolean isCheck = false;

        /**
         * Service type copied from the server response; it is persisted but not interpreted in
         * this class.
         */
        public String mType;

        @Override
        public int compareTo(ServiceGoogleItem o) {
            // Returns the difference of the two micro amounts cast to int, e.g. 990000 against
            // 1990000 gives -1000000, so this item sorts before the other.
            return (int) (this.mServicePriceAmountMicros - o.mServicePriceAmountMicros);
        }
    }

    /**
     * One plan from the plain price query; prices are integers as delivered by the server and each
     * field is persisted under its own indexed key by saveMemberPrice.
     */
    public static class ServiceItem {
        /**
         * 服务id
         */
        public int mServiceId;
        /**
         * 付费价格
         */
        public int mServicePrice;
        /**
         * 服务名称
         */
        public String mServiceName;
        /**
         * 服务描述
         */
        public String mServiceDescription;
        /**
         * 是否选中
         */
        public boolean isCheck = false;
        /**
         * 商品原价
         */
        public int mServiceDiscount;

        /**
         * Service type from the server; loadMemberPrice fills it with "vip" when no stored value
         * is found.
         */
        public String mType;
        /**
         * 限购数量
         */
        public int mServiceBuyLimit;
        /**
         * 买一个加送几天数
         */
        public int mServiceVipDay;
    }

    // 会员权限
    public static final String LIMIT_TYPE_ENGINE_SOUND = "engine_sound"; // 引擎声浪
    /**
     * Both constants are exact mType values that assignLimitItemByType routes to engineSoundLimit
     * and tripRecordLimit respectively.
     */
    public static final String LIMIT_TYPE_TRIP_RECORD = "trip_record"; // 行程录制

    /**
     * 会员权限列表
     */
    public static class LimitItem {
        // 类型
        public String mType;
        /**
         * Defaults to 1, and loadMemberPrice also falls back to 1, so an item with no stored value
         * behaves the same as a freshly created one.
         */
        public int mEnableRewardVideo = 1;
        // 限制时间
        public int mMaxTime;
        // 限制数量
        public int mMaxCount;
        /**
         * Fixed default text; nothing in this class fills it from the server or from preferences.
         */
        public String headMsg = "普通会员可查看最近30条数据，开通PLUS会员可查看所有历史数据";
        // 计算开通时间的类型
        public int mStartTimeType;
        //权限描述
        public String mDesc;
        // 访问方式
        public int mAccessMode;
        //是否达到权限
        public boolean isLimit = false;
    }

    //限免车列表
    public static final String[] FREESOUND = new String[]{"Acura_Integra_1992","Ferrari_575M","De_Tomaso_Pantera","Toyota_GT86"};
    /**
     * 服务费用
     */
    public MemberPrice mMemberPrice = new MemberPrice();
    //vip主页描述信息
    public String VipLimitDesc = "";

    /**
     * 详细权限 - 仪表限制...
     */
    public LimitItem dashboardLimit = new LimitItem();
    /**
     * Each per-feature field starts as an empty LimitItem and is replaced by assignLimitItemByType
     * with the server or stored item of the matching type; a type missing from a later list leaves
     * the previous object in place.
     */
    public LimitItem skinLimit = new LimitItem();
    public LimitItem diagReportLimit = new LimitItem();
    public LimitItem diagUnitLimit = new LimitItem();
    public LimitItem tourLimit = new LimitItem();
    public LimitItem statsLimit = new LimitItem();
    public LimitItem warnUnitLimit = new LimitItem();
   /*天天限免引擎声浪*/
    public LimitItem engineSoundLimit = new LimitItem();
    /*天天限免 - 行程权限*/
    public LimitItem tripRecordLimit = new LimitItem();

    /**
     * Holds the list from the last recharge query; procSearchedFinished empties the list before
     * looking at the response, so a failed query leaves it empty.
     */
    public static class RechargeRecord {
        /**
         * 充值记录
         */
        public List<RechargeRecordItem> mRechargeRecordItem = new ArrayList<RechargeRecordItem>();
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;

        /**
         * 消费记录是否有效
         */
        public boolean isValid() {
            // Valid only when the list exists and holds at least one record.
            if (mRechargeRecordItem != null) {
                if (mRechargeRecordItem.size() == 0) {
                    return false;
                }

                return true;
            }
            return false;
        }
    }

    /**
     * Field-for-field copy of one RechargeRecordModel; it is kept only in memory and never
     * persisted.
     */
    public static class RechargeRecordItem {/**
     * 记录id
     */
        public String id;
        /**
         * 车辆Uuid
         */
        public String vehicleUuid;
        /**
         * 实际付费
         */
        public int amount;
        /**
         * 商品原价
         */
        public int price;
        /**
         * 付费类
         */
        public String payType;
        /**
         * 服务ID
         */
        public int serviceId;
        /**
         * 充值订单id
         */
        public String payOrderId;
        /**
         * 服务结束时间
         */
        public Date serviceEnd;
        /**
         * 付费时间
         */
        public Date payDate;
        /**
         * 充值订单的创建时间
         */
        public Date orderTime;
        /**
         * 服务名称
         */
        public String serviceName;
        /**
         * 服务描述
         */
        public String serviceDesc;
        /**
         * 充值状态
         */
        public Boolean payStatus;
    }

    /**
     * Last payment order returned by either payOrder overload; both result handlers write the same
     * instance, and the delegate variant hands it to onSuccess.
     */
    public static class PayOrder {
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;
        /**
         * 支付类型
         */
        public String payType;
        /**
         * 支付凭证
         */
        public String orderInfo;
        /**
         * 实际付费
         */
        public int amount;
        /**
         * 商品原价
         */
        public int price;

    }

    /**
     * 优惠券
     */
    public static class Coupon {
        /**
         * Coupon list taken directly from the response; it is replaced on every successful HTTP
         * response and stays null until the first one.
         */
        public List<CouponItem> data;
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;

    }

    /**
     * 车辆状态信息
     */
    public static class VehicelStatus {
        /**
         * 车辆状态
         */
        public List<VechicleStatusItem> mVechicleStatusItem = new ArrayList<VechicleStatusItem>();
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;

        /**
         * Valid only when there is at least one vehicle entry, either loaded from preferences or
         * received from the server.
         */
        public boolean isValid() {
            if (mVechicleStatusItem == null || mVechicleStatusItem.size() == 0) {
                return false;
            }
            return true;
        }

    }

    /**
     * engineSound is persisted as one comma-joined string and endTime as epoch milliseconds, and
     * loadVehicelStatus reverses both conversions.
     */
    public static class VechicleStatusItem {
        /**
         * 车辆id
         */
        public String vehicleUuid;
        /**
         * 引擎声浪
         */
        public String[] engineSound;
        /**
         * 权限结束时间
         */
        public Date endTime;
    }

    /**
     * 营销活动
     */
    public static class Campaign {
        /**
         * Campaign list taken directly from the response, replaced on each successful HTTP
         * response and null until the first one.
         */
        public List<CampaignItem> data;
        /**
         * 是否正在查询中
         */
        boolean mIsQuerying = false;
    }

    //******************************************************

    private boolean mIsPrepareUninit = false;

    /**
     * Lets the static MyMsgHandler check the shutdown flag of the controller it holds.
     */
    static public boolean isPrepareUninit(OLMgrMemberCtrl co) {
        return co.mIsPrepareUninit;
    }

    /**
     * ctx must be non-null because loadMemberPrice and loadVehicelStatus read SharedPreferences
     * right away. The flag is cleared first so a controller re-initialised after Uninit processes
     * results again.
     */
    @Override
    public boolean Init(Context ctx) {

        // 赋值
        mCtx = ctx;
        mIsPrepareUninit = false;

        // Must run on a thread that has a Looper; the no-argument Handler constructor throws
        // otherwise.
        mMsgHandler = new MyMsgHandler(this);

        // A fresh list, so listeners registered before an earlier Uninit are not carried over.
        mListeners = new ArrayList<WeakReference<IOLDelegateMsg>>();
        // Loading also restores mIsOpenMember and VipLimitDesc as side effects, so cached
        // membership state is available before any network query.
        mMemberPrice = loadMemberPrice();
        applyLimitItemsFromMemberPrice(mMemberPrice);
        // Cached vehicle entries are available immediately; getVehicleState or updateInfo
        // refreshes them from the server.
        mVehicelStatus = loadVehicelStatus();
        return true;
    }

    @Override
    public boolean Uninit() {
        // Set before anything else so results still arriving are dropped by the handler instead of
        // touching the cleared listeners or context.
        mIsPrepareUninit = true;

        mErrorCode = 0;
        mErrorContent = "";
        mQueryStatus = QUERY_STATUS_IDLE;
        // Cached price, vehicle and order data are kept; only the listeners, error fields, query
        // status and context are reset.
        mListeners.clear();
        mCtx = null;
        return true;
    }

    @Override
    public boolean memoryWarning() {
        return true;
    }

    /**
     * Static with a weak reference so queued messages do not keep the controller alive; if it has
     * been collected, the message is ignored.
     */
    public static class MyMsgHandler extends Handler {
        WeakReference<OLMgrMemberCtrl> mCtrl;

        public MyMsgHandler(OLMgrMemberCtrl amc) {
            mCtrl = new WeakReference<OLMgrMemberCtrl>(amc);
        }

        @Override
        public void handleMessage(Message msg) {
            OLMgrMemberCtrl sdkCtrl = mCtrl.get();

            if (sdkCtrl != null) {
                // After prepareUninit or Uninit, results are discarded without updating state or
                // notifying anyone.
                if (isPrepareUninit(sdkCtrl)) {
                    return;
                }

                // msg.obj is the callback object that posted itself, cast according to the code;
                // the recharge, order, coupon and campaign codes go through static helpers that
                // call the private overloads.
                switch (msg.what) {
                    case MSG_GET_MemberServerPrice:
                        sdkCtrl.procSearchedFinished((MemberServiceCB) (msg.obj));
                        break;
                    case MSG_GET_VehicelsStatus:
                        sdkCtrl.procSearchedFinished((VehicleStatusCB) (msg.obj));
                        break;

                    case MSG_GET_RechargeRecord:
                        handleRechargeRecordResult(sdkCtrl, (RechargeRecordCB) (msg.obj));
                        break;
                    case MSG_GET_PayOrder:
                        handlePayOrderResult(sdkCtrl, (PayOrderCB) (msg.obj));
                        break;
                    case MSG_GET_Coupon:
                        handleCouponResult(sdkCtrl, (CouponCB) (msg.obj));
                        break;
                    case MSG_GET_Campaign:
                        handleCampaignResult(sdkCtrl, (CampaignCB) (msg.obj));
                        break;
                    case MSG_GET_MemberGoogleServerPrice:
                        sdkCtrl.procSearchedFinished((MemberGoogleServiceCB) (msg.obj));
                        break;
                    case MSG_GET_Power_PayOrder:
                        handleGetPayOrderResult(sdkCtrl, (getPayOrderCB) (msg.obj));
                        break;
                }
            }
        }
    }


    /**
     * Inner, not static, so completed can reach mMsgHandler; completed only stores the result and
     * posts it, moving processing to the handler's thread.
     */
    public class MemberGoogleServiceCB extends OLMgrNet.WebBaseCB<Void, MemberGooglePriceModel> {
        HttpRequestResult<Void, MemberGooglePriceModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, MemberGooglePriceModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_MemberGoogleServerPrice, this).sendToTarget();
        }

    }

    /**
     * Same hand-off as the Google callback, but the result is posted under
     * MSG_GET_MemberServerPrice and parsed into the plain service list.
     */
    public class MemberServiceCB extends OLMgrNet.WebBaseCB<Void, MemberPriceModel> {
        HttpRequestResult<Void, MemberPriceModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, MemberPriceModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_MemberServerPrice, this).sendToTarget();
        }

    }

    // 获取谷歌价格
    public void getGoogleServicePrice(String countryTag) {
        // Starts the Google price query; countryTag is passed through unchanged. The busy flags
        // set here are cleared by procSearchedFinished(MemberGoogleServiceCB).
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mMemberPrice.mIsQuerying = true;
        MemberService.getGoogleServerPrice(countryTag, new MemberGoogleServiceCB());
    }

    /**
     * Starts the plain price query; apart from the endpoint and the result overload, the flow
     * matches getGoogleServicePrice.
     */
    public void getServicePrice(String countryTag) {
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mMemberPrice.mIsQuerying = true;
        MemberService.getServerPrice(countryTag, new MemberServiceCB());
    }

    /**
     * 回调获取服务端的会员限制数据 保存到本地，全局使用
     */
    public void procSearchedFinished(MemberServiceCB result) {
        // On an HTTP success both lists are emptied before the body is read, so a success carrying
        // a business error leaves no plain services or limits in memory while the stored copy
        // stays as it was.
        if (result.mResult.isSuccessful()) {
            mMemberPrice.mServiceItem.clear();
            mMemberPrice.mLimitItem.clear();
            MemberPriceModel data = result.mResult.getResponseObject();
            if (data == null)
                return;
            if (data.isOk()) {
                try {

                    // A new list replaces the old one, so any caller still holding the previous
                    // list keeps the old items.
                    mMemberPrice.mServiceItem = new ArrayList<ServiceItem>();
                    // A null data.data or mServices throws a NullPointerException here, which the
                    // catch below turns into error -1.
                    for (ServiceModel serviceModel : data.data.mServices) {
                        ServiceItem serviceItem = new ServiceItem();
                        serviceItem.mServiceId = serviceModel.mServiceId;
                        serviceItem.mServicePrice = serviceModel.mServicePrice;
                        serviceItem.mServiceName = serviceModel.mServiceName;
                        serviceItem.mType = serviceModel.mType;
                        serviceItem.mServiceDescription = serviceModel.mServiceDescription;
                        serviceItem.mServiceDiscount = serviceModel.mServiceDiscount;
                        serviceItem.mServiceBuyLimit = serviceModel.mServiceBuyLimit;
                        serviceItem.mServiceVipDay = serviceModel.mServiceVipDay;
                        mMemberPrice.mServiceItem.add(serviceItem);
                    }
                    ServicePriceModel priceModel = data.data;
                    // The server description replaces the cached one and is written by
                    // saveMemberPrice under "VipLimitDesc".
                    VipLimitDesc = priceModel.mDesc;
                    for (LimitModel serviceModel : priceModel.mLimitsList) {
                        LimitItem limitItem = new LimitItem();
                        limitItem.mMaxCount = serviceModel.mMaxCount;
                        limitItem.mMaxTime = serviceModel.mMaxTime;
                        limitItem.mType = serviceModel.mType;
                        limitItem.mStartTimeType = serviceModel.mStartTimeType;
                        limitItem.mDesc = serviceModel.mDesc;
                        limitItem.mAccessMode = serviceModel.mAccessMode;
                        limitItem.mEnableRewardVideo = serviceModel.mEnableRewardVideo;
                        // Routing each item while building the list makes the per-feature fields
                        // point at the same objects that end up in mLimitItem.
                        assignLimitItemByType(limitItem);
                        mMemberPrice.mLimitItem.add(limitItem);
                    }

                    // Membership counts as open when the server lists any plan, e.g. three
                    // services gives true and an empty list gives false; saveMemberPrice stores
                    // the same flag.
                    if (mMemberPrice.mServiceItem.size() > 0) {
                        mIsOpenMember = true;
                    } else {
                        mIsOpenMember = false;
                    }

                    // 保存成功查询数据
                    saveMemberPrice(mMemberPrice);
                } catch (Exception e) {
                    // Only the first error since the request started is kept; a code already set
                    // is not overwritten.
                    if (mErrorCode == 0) {
                        mErrorCode = -1;
                        mErrorContent = "请检查网络连接";
                    }
                }
            } else {
                if (mErrorCode == 0) {
                    try {
                        // The server code is parsed as a number, e.g. "1001" becomes 1001; a null
                        // or non-numeric code makes Integer.valueOf throw and the error becomes
                        // -1.
                        mErrorCode = Integer.valueOf(data.mCode);
                    } catch (Exception e) {
                        mErrorCode = -1;
                    }

                    mErrorContent = data.msg;
                }
            }
        } else {
            // A 404 from the price endpoint is read as membership being switched off: the flag
            // becomes false in memory and in storage, so the next Init also starts disabled. This
            // branch overwrites any error recorded earlier, unlike the others.
            if (result.mResult.getStatusLine() != null
                    && result.mResult.getStatusLine().getStatusCode() == 404) {
                mErrorCode = 404;
                mErrorContent = "404";
                mIsOpenMember = false;
                SharedPreferences sp = mCtx.getSharedPreferences("mMemberPrice",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("mIsOpenMember", false);
                editor.commit();

            } else if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        // Busy flags are cleared on every path that reaches here, whatever the outcome.
        mMemberPrice.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;

        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 0 for both the plain and the Google price query, together
                // with the shared error code and text.
                p.OnFinished(mErrorCode, mErrorContent, 0);
            }
        }
    }

    /**
     * 回调获取服务端的谷歌会员限制数据 保存到本地，全局使用
     */
    public void procSearchedFinished(MemberGoogleServiceCB result) {
        // The Google variant clears only the Google service list and the limits; the plain service
        // list keeps its previous content.
        if (result.mResult.isSuccessful()) {
            mMemberPrice.mServiceGoogleItem.clear();
            mMemberPrice.mLimitItem.clear();
            MemberGooglePriceModel data = result.mResult.getResponseObject();
            if (data == null)
                return;
            if (data.isOk()) {
                try {

                    mMemberPrice.mServiceGoogleItem = new ArrayList<ServiceGoogleItem>();
                    for (ServiceGoogleModel serviceModel : data.data.mServices) {
                        ServiceGoogleItem serviceItem = new ServiceGoogleItem();
                        serviceItem.mServiceId = serviceModel.mServiceId;
                        // The price is turned into text by string concatenation, so
                        // ServiceGoogleItem.mServicePrice holds the server value in its text form.
                        serviceItem.mServicePrice = "" + serviceModel.mServicePrice;
                        serviceItem.mServiceName = serviceModel.mServiceName;
                        serviceItem.mSku = serviceModel.mSku;
                        serviceItem.mServiceDescription = serviceModel.mServiceDescription;
                        serviceItem.mType = serviceModel.mType;
                        serviceItem.mServiceVipDay = serviceModel.mServiceVipDay;
                        mMemberPrice.mServiceGoogleItem.add(serviceItem);
                    }
                    ServiceGooglePriceModel priceModel = data.data;
                    VipLimitDesc = priceModel.mDesc;
                    for (LimitModel serviceModel : priceModel.mLimitsList) {
                        LimitItem limitItem = new LimitItem();
                        limitItem.mMaxCount = serviceModel.mMaxCount;
                        limitItem.mMaxTime = serviceModel.mMaxTime;
                        limitItem.mType = serviceModel.mType;
                        limitItem.mStartTimeType = serviceModel.mStartTimeType;
                        limitItem.mDesc = serviceModel.mDesc;
                        limitItem.mAccessMode = serviceModel.mAccessMode;
                        limitItem.mEnableRewardVideo = serviceModel.mEnableRewardVideo;
                        assignLimitItemByType(limitItem);
                        mMemberPrice.mLimitItem.add(limitItem);
                    }

                    // The open flag follows the Google plan count in the same way the plain
                    // handler follows the plain plan count.
                    if (mMemberPrice.mServiceGoogleItem.size() > 0) {
                        mIsOpenMember = true;
                    } else {
                        mIsOpenMember = false;
                    }

                    // 保存成功查询数据
                    saveGoogleMemberPrice(mMemberPrice);
                } catch (Exception e) {
                    if (mErrorCode == 0) {
                        mErrorCode = -1;
                        mErrorContent = "请检查网络连接";
                    }
                }
            } else {
                if (mErrorCode == 0) {
                    try {
                        mErrorCode = Integer.valueOf(data.mCode);
                    } catch (Exception e) {
                        mErrorCode = -1;
                    }

                    mErrorContent = data.msg;
                }
            }
        } else {
            // Same 404 handling as the plain price path, writing false to the same preference key.
            if (result.mResult.getStatusLine() != null
                    && result.mResult.getStatusLine().getStatusCode() == 404) {
                mErrorCode = 404;
                mErrorContent = "404";
                mIsOpenMember = false;
                SharedPreferences sp = mCtx.getSharedPreferences("mMemberPrice",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("mIsOpenMember", false);
                editor.commit();

            } else if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        mMemberPrice.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;

        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners see type 0 here too, so they cannot tell a Google price result from a
                // plain one by this argument.
                p.OnFinished(mErrorCode, mErrorContent, 0);
            }
        }
    }

    /**
     * Rebuilds a MemberPrice from indexed keys; the stored counts bound both loops, so keys left
     * over from a longer earlier save are never read. With no stored data both counts are 0, the
     * lists stay empty and isValid returns false.
     */
    private MemberPrice loadMemberPrice() {
        SharedPreferences sp = mCtx.getSharedPreferences("mMemberPrice", Context.MODE_PRIVATE);
        // Defaults to true when nothing was stored, so a first launch treats membership as open
        // until the server says otherwise.
        mIsOpenMember = sp.getBoolean("mIsOpenMember", true);
        // When no description is stored, the current field value is kept.
        VipLimitDesc = sp.getString("VipLimitDesc", VipLimitDesc);
        MemberPrice memberPrice = new MemberPrice();
        try {
            memberPrice.mLimitItem = new ArrayList<LimitItem>();
            // E.g. a stored ServiceItemCnt of 2 reads the keys ending in 0 and 1, such as
            // mServiceId0 and mServiceId1.
            int itemCnt = sp.getInt("ServiceItemCnt", 0);
            for (int i = 0; i < itemCnt; i++) {
                String mServiceIdK = "mServiceId" + i;
                String mServiceNameK = "mServiceName" + i;
                String mServiceDescriptionK = "mServiceDescription" + i;
                String mServicePriceK = "mServicePrice" + i;
                String mServiceDiscountK = "mServiceDiscount" + i;
                String mServiceBuyLimitK = "mServiceBuyLimit" + i;
                String mServiceVipDayK = "mServiceVipDay" + i;
                String mTypeK = "mType" + i;
                ServiceItem serviceItem = new ServiceItem();
                serviceItem.mServiceId = sp.getInt(mServiceIdK, 0);
                serviceItem.mServiceName = sp.getString(mServiceNameK, "");
                serviceItem.mType = sp.getString(mTypeK, "vip");
                serviceItem.mServiceDescription = sp.getString(mServiceDescriptionK, "");
                serviceItem.mServicePrice = sp.getInt(mServicePriceK, 0);
                serviceItem.mServiceDiscount = sp.getInt(mServiceDiscountK, 0);
                serviceItem.mServiceBuyLimit = sp.getInt(mServiceBuyLimitK, 0);
                serviceItem.mServiceVipDay = sp.getInt(mServiceVipDayK, 0);
                memberPrice.mServiceItem.add(serviceItem);
            }
            // Limit items reuse the same indexed key scheme with their own count, e.g.
            // LimitItemCnt 3 reads mType0 to mType2 and mMaxTime0 to mMaxTime2.
            itemCnt = sp.getInt("LimitItemCnt", 0);
            for (int i = 0; i < itemCnt; i++) {
                String mTypeK = "mType" + i;
                String mMaxTimeK = "mMaxTime" + i;
                String mMaxCountK = "mMaxCount" + i;
                String mStartTimeTypeK = "mStartTimeType" + i;
                String mAccessModeK = "mAccessMode" + i;
                String mEnableRewardVideoK = "mEnableRewardVideo" + i;
                String mDescK = "mLimitDesc" + i;
                LimitItem limitItem = new LimitItem();
                limitItem.mType = sp.getString(mTypeK, "");
                limitItem.mMaxTime = sp.getInt(mMaxTimeK, 0);
                limitItem.mMaxCount = sp.getInt(mMaxCountK, 0);
                limitItem.mStartTimeType = sp.getInt(mStartTimeTypeK, 0);
                limitItem.mAccessMode = sp.getInt(mAccessModeK, 0);
                limitItem.mEnableRewardVideo = sp.getInt(mEnableRewardVideoK, 1);
                limitItem.mDesc = sp.getString(mDescK, "");
                memberPrice.mLimitItem.add(limitItem);
            }
            // Points the per-feature limit fields at the loaded items; if an exception is thrown
            // earlier, the partly filled object is still returned and this step is skipped.
            applyLimitItemsFromMemberPrice(memberPrice);
        } catch (Exception e) {
        }

        // Always returns a new object, never null, even when reading fails.
        return memberPrice;
    }

    /**
     * 保存谷歌价格
     */
    private void saveGoogleMemberPrice(MemberPrice curMemberPrice) {
        // Writes the same file and the same limit keys as saveMemberPrice, but takes
        // ServiceItemCnt and the open flag from the Google service list.
        SharedPreferences sp = mCtx.getSharedPreferences("mMemberPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("VipLimitDesc", VipLimitDesc);
        try {
            // The count is written before the items; e.g. 3 limits give LimitItemCnt 3 and keys
            // mType0, mType1, mType2.
            editor.putInt("LimitItemCnt", curMemberPrice.mLimitItem.size());
            int i = 0;
            for (LimitItem limitItem : curMemberPrice.mLimitItem) {
                String mTypeK = "mType" + i;
                String mMaxTimeK = "mMaxTime" + i;
                String mMaxCountK = "mMaxCount" + i;
                String mStartTimeTypeK = "mStartTimeType" + i;
                String mAccessModeK = "mAccessMode" + i;
                String mEnableRewardVideoK = "mEnableRewardVideo" + i;
                String mDescK = "mLimitDesc" + i;
                editor.putString(mTypeK, limitItem.mType);
                editor.putInt(mMaxTimeK, limitItem.mMaxTime);
                editor.putInt(mMaxCountK, limitItem.mMaxCount);
                editor.putInt(mStartTimeTypeK, limitItem.mStartTimeType);
                editor.putInt(mAccessModeK, limitItem.mAccessMode);
                editor.putInt(mEnableRewardVideoK, limitItem.mEnableRewardVideo);
                // A null description is stored as an empty string.
                editor.putString(mDescK, limitItem.mDesc == null ? "" : limitItem.mDesc);

                i++;
            }

            /** 会员权限费用 */
            editor.putInt("ServiceItemCnt", curMemberPrice.mServiceGoogleItem.size());
            // The stored flag follows the number of Google plans, matching what
            // procSearchedFinished set in memory.
            if (curMemberPrice.mServiceGoogleItem.size() > 0) {
                editor.putBoolean("mIsOpenMember", true);
            } else {
                editor.putBoolean("mIsOpenMember", false);
            }
            i = 0;
            for (ServiceGoogleItem serviceItem : curMemberPrice.mServiceGoogleItem) {
                String mServiceIdK = "mServiceId" + i;
                String mServiceNameK = "mServiceName" + i;
                String mServiceDescriptionK = "mServiceDescription" + i;
                String mServicePriceK = "mServicePrice" + i;
                String mServiceVipDayK = "mServiceVipDay" + i;
                String mTypeK = "mServiceType" + i;
                editor.putInt(mServiceIdK, serviceItem.mServiceId);
                editor.putString(mServiceNameK, serviceItem.mServiceName);
                editor.putString(mTypeK, serviceItem.mType);
                editor.putString(mServiceDescriptionK, serviceItem.mServiceDescription);
                editor.putString(mServicePriceK, serviceItem.mServicePrice);
                editor.putInt(mServiceVipDayK, serviceItem.mServiceVipDay);
                i++;
            }

        } catch (Exception e) {
        }
        // commit writes synchronously on the calling thread, which here is the handler thread; its
        // boolean result is not checked.
        editor.commit();
        // Routes the limit items to the per-feature fields again; the same items were already
        // assigned while parsing, so the fields end up pointing at the same objects.
        applyLimitItemsFromMemberPrice(curMemberPrice);
    }

    /**
     * Plain-price counterpart of saveGoogleMemberPrice; it also stores discount and buy limit, and
     * writes prices as integers.
     */
    private void saveMemberPrice(MemberPrice curMemberPrice) {
        SharedPreferences sp = mCtx.getSharedPreferences("mMemberPrice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("VipLimitDesc", VipLimitDesc);
        try {
            // E.g. two limits give LimitItemCnt 2 and keys ending in 0 and 1; loadMemberPrice
            // reads them back with the same names.
            editor.putInt("LimitItemCnt", curMemberPrice.mLimitItem.size());
            int i = 0;
            for (LimitItem limitItem : curMemberPrice.mLimitItem) {
                String mTypeK = "mType" + i;
                String mMaxTimeK = "mMaxTime" + i;
                String mMaxCountK = "mMaxCount" + i;
                String mStartTimeTypeK = "mStartTimeType" + i;
                String mAccessModeK = "mAccessMode" + i;
                String mEnableRewardVideoK = "mEnableRewardVideo" + i;
                String mDescK = "mLimitDesc" + i;
                editor.putString(mTypeK, limitItem.mType);
                editor.putInt(mMaxTimeK, limitItem.mMaxTime);
                editor.putInt(mMaxCountK, limitItem.mMaxCount);
                editor.putInt(mStartTimeTypeK, limitItem.mStartTimeType);
                editor.putInt(mAccessModeK, limitItem.mAccessMode);
                editor.putInt(mEnableRewardVideoK, limitItem.mEnableRewardVideo);
                editor.putString(mDescK, limitItem.mDesc == null ? "" : limitItem.mDesc);

                i++;
            }

            /** 会员权限费用 */
            editor.putInt("ServiceItemCnt", curMemberPrice.mServiceItem.size());
            // The stored open flag follows the plain plan count, so the next Init restores the
            // value procSearchedFinished just set.
            if (curMemberPrice.mServiceItem.size() > 0) {
                editor.putBoolean("mIsOpenMember", true);
            } else {
                editor.putBoolean("mIsOpenMember", false);
            }
            i = 0;
            for (ServiceItem serviceItem : curMemberPrice.mServiceItem) {
                String mServiceIdK = "mServiceId" + i;
                String mServiceNameK = "mServiceName" + i;
                String mServiceDescriptionK = "mServiceDescription" + i;
                String mServicePriceK = "mServicePrice" + i;
                String mServiceDiscountK = "mServiceDiscount" + i;
                String mServiceBuyLimitK = "mServiceBuyLimit" + i;
                String mServiceVipDayK = "mServiceVipDay" + i;
                String mTypeK = "mServiceType" + i;
                editor.putInt(mServiceIdK, serviceItem.mServiceId);
                editor.putString(mServiceNameK, serviceItem.mServiceName);
                editor.putString(mTypeK, serviceItem.mType);
                editor.putString(mServiceDescriptionK, serviceItem.mServiceDescription);
                editor.putInt(mServicePriceK, serviceItem.mServicePrice);
                editor.putInt(mServiceDiscountK, serviceItem.mServiceDiscount);
                editor.putInt(mServiceBuyLimitK, serviceItem.mServiceBuyLimit);
                editor.putInt(mServiceVipDayK, serviceItem.mServiceVipDay);
                i++;
            }

        } catch (Exception e) {
        }
        // Written synchronously before the limit fields are reassigned; the commit result is not
        // checked.
        editor.commit();
        applyLimitItemsFromMemberPrice(curMemberPrice);
    }

    //车辆状态部分
    public VehicelStatus mVehicelStatus = new VehicelStatus();

    /**
     * Posts the vehicle status result to mMsgHandler under MSG_GET_VehicelsStatus, where
     * procSearchedFinished(VehicleStatusCB) handles it.
     */
    public class VehicleStatusCB extends OLMgrNet.WebBaseCB<Void, MemberVehicleModel> {
        HttpRequestResult<Void, MemberVehicleModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, MemberVehicleModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_VehicelsStatus, this).sendToTarget();
        }

    }

    /**
     * Starts the vehicle status query; unlike procSearch it leaves mErrorContent as it was and
     * only resets the code.
     */
    public void getVehicleState() {
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mVehicelStatus.mIsQuerying = true;
        MemberService.getVehicleState(new VehicleStatusCB());
    }

    /**
     * 回调获取车辆限制数据 保存到本地，全局使用
     */
    public void procSearchedFinished(VehicleStatusCB result) {
        // Any HTTP failure, including a 404, is reported as -1 here; only the price handlers treat
        // 404 specially.
        if (result.mResult.isSuccessful()) {
            MemberVehicleModel data = result.mResult.getResponseObject();
            if (data != null) {
                if (data.isOk()) {
                    try {
                        // Items are built in a temporary list so an exception part way through
                        // leaves both the previous in-memory list and the stored copy unchanged.
                        List<VechicleStatusItem> tmpItemList = new ArrayList<VechicleStatusItem>();
                        for (VehicelsStatusModel vehicelsStatusModel : data.data) {
                            VechicleStatusItem mVehicleStatusItem = new VechicleStatusItem();
                            mVehicleStatusItem.vehicleUuid = vehicelsStatusModel.vehicleUuid;
                            mVehicleStatusItem.engineSound = vehicelsStatusModel.engineSound;
                            mVehicleStatusItem.endTime = vehicelsStatusModel.endTime;
                            tmpItemList.add(mVehicleStatusItem);
                        }
                        // clear and addAll keep the same list object, so code holding
                        // mVechicleStatusItem sees the new entries.
                        mVehicelStatus.mVechicleStatusItem.clear();
                        mVehicelStatus.mVechicleStatusItem.addAll(tmpItemList);
                        // 保存成功查询数据
                        saveVehicleStatus(mVehicelStatus);

                    } catch (Exception e) {
                        if (mErrorCode == 0) {
                            mErrorCode = -1;
                            mErrorContent = "请检查网络连接";
                        }
                    }
                } else {
                    // Records the server's error code only if no earlier error was kept, parsed as
                    // in the price handlers.
                    if (data != null && mErrorCode == 0) {
                        try {
                            mErrorCode = Integer.valueOf(data.mCode);
                        } catch (Exception e) {
                            mErrorCode = -1;
                        }

                        mErrorContent = data.msg;
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        // Flags are reset on every path reaching here, including the business-error path.
        mVehicelStatus.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 1 for vehicle status.
                p.OnFinished(mErrorCode, mErrorContent, 1);
            }
        }
    }

    /**
     * Reads the separate "VehicelStatus" file. A missing endTime becomes a Date at epoch 0, and
     * the engine sounds are split on commas, e.g. "a,b" gives two entries, while a missing or
     * empty value gives one empty entry.
     */
    private VehicelStatus loadVehicelStatus() {
        SharedPreferences sp = mCtx.getSharedPreferences("VehicelStatus", Context.MODE_PRIVATE);
        VehicelStatus vehicleStateItem = new VehicelStatus();
        try {
            vehicleStateItem.mVechicleStatusItem = new ArrayList<VechicleStatusItem>();
            int itemCnt = sp.getInt("VechicleStatusItemCnt", 0);
            for (int i = 0; i < itemCnt; i++) {
                String vehicleUuidK = "vehicleUuid" + i;
                String endTimeK = "endTime" + i;
                String EngineSoundK = "EngingSound" + i;
                VechicleStatusItem vechicleStatusItem = new VechicleStatusItem();
                vechicleStatusItem.vehicleUuid = sp.getString(vehicleUuidK, "");
                vechicleStatusItem.endTime = new Date(sp.getLong(endTimeK, 0));
                vechicleStatusItem.engineSound = sp.getString(EngineSoundK, "").split(",");
                vehicleStateItem.mVechicleStatusItem.add(vechicleStatusItem);
            }
        } catch (Exception e) {

        }

        // Always returns a new object; the list is empty when nothing was stored.
        return vehicleStateItem;
    }

    /**
     * Writes each vehicle under indexed keys, with the count first so loadVehicelStatus reads
     * exactly that many entries.
     */
    private void saveVehicleStatus(VehicelStatus mVehicelStatus) {
        SharedPreferences sp = mCtx.getSharedPreferences("VehicelStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            editor.putInt("VechicleStatusItemCnt", mVehicelStatus.mVechicleStatusItem.size());
            int i = 0;
            for (VechicleStatusItem vechicleStatusItem : mVehicelStatus.mVechicleStatusItem) {
                String vehicleUuidK = "vehicleUuid" + i;
                String endTimeK = "endTime" + i;
                String EngineSoundK = "EngingSound" + i;
                String endengineSounds = "";
                // Joins the sound names with commas and no trailing comma, e.g. ["V8","V12"]
                // becomes "V8,V12" and an empty array becomes "".
                for (int j = 0; j < vechicleStatusItem.engineSound.length; j++) {
                    if (j == vechicleStatusItem.engineSound.length -1){
                        endengineSounds += vechicleStatusItem.engineSound[j];
                    }else{
                        endengineSounds += vechicleStatusItem.engineSound[j] + ",";
                    }
                }
                editor.putString(vehicleUuidK, vechicleStatusItem.vehicleUuid);
                editor.putString(EngineSoundK, endengineSounds);
                // Stored as epoch milliseconds, matching the getLong read in loadVehicelStatus.
                editor.putLong(endTimeK, vechicleStatusItem.endTime.getTime());
                i++;
            }
        } catch (Exception e) {
        }
        // Synchronous write on the handler thread; the result is not checked.
        editor.commit();

    }

    //充值记录部分

    /**
     * 消费记录
     */
    public RechargeRecord mRechargeRecord = new RechargeRecord();


    /**
     * Posts the recharge result to mMsgHandler under MSG_GET_RechargeRecord.
     */
    public class RechargeRecordCB extends OLMgrNet.WebBaseCB<Void, MemberRechargeRecordModel> {
        HttpRequestResult<Void, MemberRechargeRecordModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, MemberRechargeRecordModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_RechargeRecord, this).sendToTarget();
        }

    }

    /**
     * Starts the recharge history query for countryTag; the result is kept only in memory.
     */
    public void getRechargeRecord(String countryTag) {
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mRechargeRecord.mIsQuerying = true;
        MemberService.getRechargeRecord(countryTag, new RechargeRecordCB());
    }

    /**
     * 回调获取充值记录
     */
    private static void handleRechargeRecordResult(OLMgrMemberCtrl sdkCtrl, RechargeRecordCB result) {
        // Static bridge so MyMsgHandler can reach the private overload.
        sdkCtrl.procSearchedFinished(result);
    }

    private void procSearchedFinished(RechargeRecordCB result) {
        // Emptied before the outcome is checked, so any failure leaves an empty list and isValid
        // false.
        mRechargeRecord.mRechargeRecordItem.clear();
        if (result.mResult.isSuccessful()) {
            MemberRechargeRecordModel data = result.mResult.getResponseObject();
            if (data == null) {
                return;
            } else {
                if (data.isOk()) {
                    try {
                        // A null data.data throws here and becomes error -1; records copied before
                        // an exception stay in the list.
                        for (RechargeRecordModel rechargeModel : data.data) {
                            RechargeRecordItem tmpRechargeRecordItem = new RechargeRecordItem();
                            tmpRechargeRecordItem.vehicleUuid = rechargeModel.vehicleUuid;
                            tmpRechargeRecordItem.id = rechargeModel.id;
                            tmpRechargeRecordItem.amount = rechargeModel.amount;
                            tmpRechargeRecordItem.price = rechargeModel.price;
                            tmpRechargeRecordItem.payType = rechargeModel.payType;
                            tmpRechargeRecordItem.serviceId = rechargeModel.serviceId;
                            tmpRechargeRecordItem.payOrderId = rechargeModel.payOrderId;
                            tmpRechargeRecordItem.serviceEnd = rechargeModel.serviceEnd;
                            tmpRechargeRecordItem.payDate = rechargeModel.payDate;
                            tmpRechargeRecordItem.orderTime = rechargeModel.orderTime;
                            tmpRechargeRecordItem.serviceName = rechargeModel.serviceName;
                            tmpRechargeRecordItem.serviceDesc = rechargeModel.serviceDesc;
                            tmpRechargeRecordItem.payStatus = rechargeModel.payStatus;
                            mRechargeRecord.mRechargeRecordItem.add(tmpRechargeRecordItem);
                        }
                    } catch (Exception e) {
                        if (mErrorCode == 0) {
                            mErrorCode = -1;
                            mErrorContent = "请检查网络连接";
                        }
                    }
                } else {
                    if (data != null && mErrorCode == 0) {
                        try {
                            mErrorCode = Integer.valueOf(data.mCode);
                        } catch (Exception e) {
                            mErrorCode = -1;
                        }

                        mErrorContent = data.msg;
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        mRechargeRecord.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 2 for recharge history.
                p.OnFinished(mErrorCode, mErrorContent, 2);
            }
        }
    }


    //支付部分
    public PayOrder mPayOrder = new PayOrder();

    /**
     * Carries the MumberPayModel request type; posts to mMsgHandler under MSG_GET_PayOrder so
     * listeners, not a delegate, get the outcome.
     */
    public class PayOrderCB extends OLMgrNet.WebBaseCB<MumberPayModel, MemberPayOrderModel> {
        HttpRequestResult<MumberPayModel, MemberPayOrderModel> mResult;

        @Override
        public void completed(HttpRequestResult<MumberPayModel, MemberPayOrderModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_PayOrder, this).sendToTarget();
        }

    }

    /**
     * Listener-notified payment request; the overload taking an IOPayDelegate reports to that
     * delegate instead.
     */
    public void payOrder(MumberPayModel mumberPayModel) {
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mPayOrder.mIsQuerying = true;
        MemberService.payOrder(mumberPayModel, new PayOrderCB());
    }

    /**
     * 回调支付凭证
     */
    private static void handlePayOrderResult(OLMgrMemberCtrl sdkCtrl, PayOrderCB result) {
        // Static bridge from MyMsgHandler to the private overload.
        sdkCtrl.procSearchedFinished(result);
    }

    private void procSearchedFinished(PayOrderCB result) {
        if (result.mResult.isSuccessful()) {
            MemberPayOrderModel data = result.mResult.getResponseObject();
            if (data == null) {
                return;
            } else {
                if (data.isOk()) {
                    try {
                        // A null data.data throws at its first read, so the previous order fields
                        // remain and error -1 is recorded.
                        PayOrderModel orderModel = data.data;
                        mPayOrder.payType = orderModel.payType;
                        mPayOrder.orderInfo = orderModel.orderInfo;
                        mPayOrder.amount = orderModel.amount;
                        mPayOrder.price = orderModel.price;
                    } catch (Exception e) {
                        if (mErrorCode == 0) {
                            mErrorCode = -1;
                            mErrorContent = "请检查网络连接";
                        }
                    }
                } else {
                    if (data != null && mErrorCode == 0) {
                        try {
                            mErrorCode = Integer.valueOf(data.mCode);
                        } catch (Exception e) {
                            mErrorCode = -1;
                        }

                        mErrorContent = data.msg;
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        mPayOrder.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 3 and read the order from mPayOrder.
                p.OnFinished(mErrorCode, mErrorContent, 3);
            }
        }
    }

    /**
     * 优惠券
     */
    public Coupon mCoupon = new Coupon();

    /**
     * Posts the coupon result to mMsgHandler under MSG_GET_Coupon.
     */
    public class CouponCB extends OLMgrNet.WebBaseCB<Void, CouponModel> {
        HttpRequestResult<Void, CouponModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, CouponModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_Coupon, this).sendToTarget();
        }

    }

    public boolean getUserCoupon() {
        // Once prepareUninit has run, no request is sent and false is returned; true only means
        // the request was sent, not that it succeeded.
        if (mIsPrepareUninit) {
            return false;
        }

        // 初始化一下
        mQueryStatus = QUERY_STATUS_QUERING;// 查询中
        mErrorCode = 0;
        mErrorContent = "";
        String vehicleUuid = "";
        // Uses the currently selected vehicle's id only when logged in; otherwise the request
        // carries an empty id.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vi = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
            vehicleUuid = StaticUtil.Uuid2Str(uuid);
        }
        CouponService.getMyCoupon(vehicleUuid, new CouponCB());
        return true;
    }

    /**
     * 回调获取优惠券
     */
    private static void handleCouponResult(OLMgrMemberCtrl sdkCtrl, CouponCB result) {
        // Static bridge from MyMsgHandler to the private overload.
        sdkCtrl.procSearchedFinished(result);
    }

    private void procSearchedFinished(CouponCB result) {
        // Unlike the other handlers there is no isOk check: the response's data field is stored
        // whatever status the body reports.
        if (result.mResult.isSuccessful()) {
            CouponModel data = result.mResult.getResponseObject();
            if (data == null) {
                return;
            } else {
                try {
                    mCoupon.data = data.data;
                } catch (Exception e) {
                    if (mErrorCode == 0) {
                        mErrorCode = -1;
                        mErrorContent = "请检查网络连接";
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        mCoupon.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 4 for coupons.
                p.OnFinished(mErrorCode, mErrorContent, 4);
            }
        }
    }

    /**
     * 营销活动
     */
    public Campaign mCampaign = new Campaign();

    /**
     * Posts the campaign result to mMsgHandler under MSG_GET_Campaign.
     */
    public class CampaignCB extends OLMgrNet.WebBaseCB<Void, CampaignModel> {
        HttpRequestResult<Void, CampaignModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, CampaignModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_Campaign, this).sendToTarget();
        }

    }

    public boolean getUserCampaign() {
        // Same flow as getUserCoupon, including the false return after prepareUninit, but requests
        // campaigns for the selected vehicle.
        if (mIsPrepareUninit) {
            return false;
        }

        // 初始化一下
        mQueryStatus = QUERY_STATUS_QUERING;// 查询中
        mErrorCode = 0;
        mErrorContent = "";
        String vehicleUuid = "";
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vi = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vi);
            vehicleUuid = StaticUtil.Uuid2Str(uuid);
        }
        CouponService.getMyCampaign(vehicleUuid, new CampaignCB());
        return true;
    }

    /**
     * 回调营销活动
     */
    private static void handleCampaignResult(OLMgrMemberCtrl sdkCtrl, CampaignCB result) {
        // Static bridge from MyMsgHandler to the private overload.
        sdkCtrl.procSearchedFinished(result);
    }

    private void procSearchedFinished(CampaignCB result) {
        // As with coupons, the body's data is stored without an isOk check.
        if (result.mResult.isSuccessful()) {
            CampaignModel data = result.mResult.getResponseObject();
            if (data == null) {
                return;
            } else {
                try {
                    mCampaign.data = data.data;
                } catch (Exception e) {
                    if (mErrorCode == 0) {
                        mErrorCode = -1;
                        mErrorContent = "请检查网络连接";
                    }
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
        }
        mCampaign.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
        // 回调
        for (WeakReference<IOLDelegateMsg> r : mListeners) {
            IOLDelegateMsg p = r.get();
            if (p != null) {
                // Listeners receive type 5, passed through the MSG_GET_Campaign constant.
                p.OnFinished(mErrorCode, mErrorContent, MSG_GET_Campaign);
            }
        }
    }

    //******************************************************

    @Override
    public void prepareUninit() {
        // Only sets the flag: the handler then drops results and the coupon and campaign requests
        // refuse to start, while the other request methods still send.
        mIsPrepareUninit = true;
    }

    /**
     * Vehicle status refresh used by updateInfo; it clears both error fields before sending.
     */
    public void procSearch() {
        mQueryStatus = QUERY_STATUS_QUERING;// 查询中

        mErrorCode = 0;
        mErrorContent = "";

        mVehicelStatus.mIsQuerying = true;
        MemberService.getVehicleState(new VehicleStatusCB());

    }

    /**
     * Ignores null and listeners already present, compared by identity, so each listener is
     * notified once per result.
     */
    public void addListener(IOLDelegateMsg listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            if (listener == (IOLDelegateMsg) (mListeners.get(i).get())) {
                // 已经加入过
                return;
            }
        }

        mListeners.add(new WeakReference<IOLDelegateMsg>(listener));
    }

    /**
     * Removes the first entry whose referent is this exact object; since addListener avoids
     * duplicates, there is at most one.
     */
    public void removeListener(IOLDelegateMsg listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < mListeners.size(); i++) {
            if (listener == (IOLDelegateMsg) (mListeners.get(i).get())) {
                // 移除
                mListeners.remove(i);
                return;
            }
        }
    }

    /**
     * Matches mType exactly and case-sensitively; unknown types are ignored, and when a list holds
     * two items of one type, the later item wins.
     */
    private void assignLimitItemByType(LimitItem limitItem) {
        if (limitItem == null || limitItem.mType == null) {
            return;
        }
        if (limitItem.mType.equals("dashboard")) {
            dashboardLimit = limitItem;
        } else if (limitItem.mType.equals("tour")) {
            tourLimit = limitItem;
        } else if (limitItem.mType.equals("stats")) {
            statsLimit = limitItem;
        } else if (limitItem.mType.equals("warn_unit")) {
            warnUnitLimit = limitItem;
        } else if (limitItem.mType.equals("diag_unit")) {
            diagUnitLimit = limitItem;
        } else if (limitItem.mType.equals("diag_report")) {
            diagReportLimit = limitItem;
        } else if (limitItem.mType.equals("skin")) {
            skinLimit = limitItem;
        } else if (limitItem.mType.equals(LIMIT_TYPE_ENGINE_SOUND)) {
            engineSoundLimit = limitItem;
        } else if (limitItem.mType.equals(LIMIT_TYPE_TRIP_RECORD)) {
            tripRecordLimit = limitItem;
        }
    }

    /**
     * Null-safe; routes every item in list order through assignLimitItemByType.
     */
    private void applyLimitItemsFromMemberPrice(MemberPrice memberPrice) {
        if (memberPrice == null || memberPrice.mLimitItem == null) {
            return;
        }
        for (LimitItem item : memberPrice.mLimitItem) {
            assignLimitItemByType(item);
        }
    }

    /**
     * Starts a vehicle status refresh only when no query of any kind is in flight, because
     * mQueryStatus is shared by all query types.
     */
    public void updateInfo() {
        if (mQueryStatus != QUERY_STATUS_IDLE) {
            return;
        }
        procSearch();
    }

    /**
     * 会员费用是否config是否开通
     */
    public boolean mIsOpenMember = true;

    /**
     * Static bridge from MyMsgHandler to the delegate-reporting overload.
     */
    private static void handleGetPayOrderResult(OLMgrMemberCtrl sdkCtrl, getPayOrderCB result) {
        sdkCtrl.procSearchedFinished(result);
    }

    /**
     * Carries the caller's delegate through the network call so the result goes back to that
     * caller rather than to the listeners.
     */
    public class getPayOrderCB extends OLMgrNet.WebBaseCB<MumberPayModel, MemberPayOrderModel> {
        HttpRequestResult<MumberPayModel, MemberPayOrderModel> mResult;
        private IOPayDelegate mDelegate;

        public getPayOrderCB(IOPayDelegate delegate) {
            this.mDelegate = delegate;
        }

        @Override
        public void completed(HttpRequestResult<MumberPayModel, MemberPayOrderModel> result) {
            this.mResult = result;
            mMsgHandler.obtainMessage(MSG_GET_Power_PayOrder, this).sendToTarget();
        }

        public IOPayDelegate getDelegate() {
            return mDelegate;
        }
    }

    /**
     * Delegate-reporting payment request; delegate must be non-null because the result handler
     * calls it on every path that reads a body or reports an HTTP failure.
     */
    public void payOrder(MumberPayModel mumberPayModel, IOPayDelegate delegate) {
        mErrorCode = 0;
        mQueryStatus = QUERY_STATUS_QUERING;
        mPayOrder.mIsQuerying = true;
        MemberService.payOrder(mumberPayModel, new getPayOrderCB(delegate));
    }

    /**
     * 回调支付凭证，结果交给支付代理
     */
    private void procSearchedFinished(getPayOrderCB result) {
        // Listeners are not notified on this path; only the delegate hears the outcome.
        IOPayDelegate delegate = result.getDelegate();
        if (result.mResult.isSuccessful()) {
            MemberPayOrderModel data = result.mResult.getResponseObject();
            if (data == null) {
                return;
            } else {
                if (data.isOk()) {
                    try {
                        PayOrderModel orderModel = data.data;
                        mPayOrder.payType = orderModel.payType;
                        mPayOrder.orderInfo = orderModel.orderInfo;
                        mPayOrder.amount = orderModel.amount;
                        mPayOrder.price = orderModel.price;
                    } catch (Exception e) {
                        if (mErrorCode == 0) {
                            mErrorCode = -1;
                            mErrorContent = "请检查网络连接";
                        }
                        delegate.onError(mErrorContent);
                    }
                    // onSuccess receives the shared mPayOrder object, so a later payment result
                    // overwrites what the delegate holds.
                    delegate.onSuccess(mPayOrder);
                } else {
                    if (data != null && mErrorCode == 0) {
                        try {
                            mErrorCode = Integer.valueOf(data.mCode);
                        } catch (Exception e) {
                            mErrorCode = -1;
                        }
                        mErrorContent = data.msg;
                    }
                    // A business error reaches the delegate as the server message, or as the
                    // earlier message when an error was already recorded.
                    delegate.onError(mErrorContent);
                }
            }
        } else {
            if (mErrorCode == 0) {
                mErrorCode = -1;
                mErrorContent = "请检查网络连接";
            }
            // An HTTP failure reaches the delegate with the text stored in mErrorContent.
            delegate.onError(mErrorContent);
        }
        // Flags are reset after the delegate call, so the delegate still sees the query as busy.
        mPayOrder.mIsQuerying = false;
        mQueryStatus = QUERY_STATUS_IDLE;
    }

    /**
     * 上传谷歌支付凭证
     */
    public void putGoogleToken(String productId, String sku, String orderId) {
        // The values are stored before sending so the callback can resend and report them; the
        // request carries mToken and mSku, while mOrderId is only reported.
        mToken = productId;
        mSku = sku;
        mOrderId = orderId;
        MemberService.putGoogleToken(mToken, mSku, new MemberPutGoogleTokenCB());
    }

    /**
     * Handles its result directly in completed rather than through mMsgHandler, so listeners are
     * called on whatever thread invokes completed.
     */
    public class MemberPutGoogleTokenCB extends OLMgrNet.WebBaseCB<Void, JsonObject> {
        HttpRequestResult<Void, JsonObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JsonObject> result) {
            isGoBack = true;
            mResult = result;

            // Verified means an HTTP success whose body text contains no "error"; any other
            // response counts as a failed attempt.
            boolean verified = mResult.isSuccessful() && mResult.getResponseString().indexOf("error") == -1;
            // Retries until setTokenCount reaches 15: attempt 1 fails with count 0 and retries
            // with count 1, and attempt 16 fails with count 15 and is reported, so at most 16
            // requests are sent.
            if (verified || setTokenCount >= 15) {
                if (!verified) {
                    GooglePlayClickItem item = new GooglePlayClickItem();
                    item.setSku(OLMgrMemberCtrl.this.mSku);
                    item.setToken(OLMgrMemberCtrl.this.mToken);
                    item.setOrderId(OLMgrMemberCtrl.this.mOrderId);
                    item.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());

                    item.setErrorMsg("谷歌订单验证失败：" + mResult.getResponseString());
                    item.setPayTime(new Date().getTime());
                    // Sends an analytics event with the SKU, token, order id, account and response
                    // text before notifying listeners.
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("google_pay", "google_pay_verify_fail ", item);


                    for (WeakReference<IOLDelegateMsg> r : mListeners) {
                        IOLDelegateMsg p = r.get();
                        if (p != null) {
                            // Listeners get MSG_SET_MemberGoogleToken with a fixed failure text
                            // and the current shared mErrorCode, which this upload path does not
                            // set.
                            p.OnFinished(mErrorCode, "失败", MSG_SET_MemberGoogleToken);
                        }
                    }
                    // Resetting the counter lets the next purchase start with a full set of
                    // retries.
                    setTokenCount = 0;
                } else {
                    GooglePlayClickItem item = new GooglePlayClickItem();
                    item.setSku(OLMgrMemberCtrl.this.mSku);
                    item.setToken(OLMgrMemberCtrl.this.mToken);
                    item.setOrderId(OLMgrMemberCtrl.this.mOrderId);
                    item.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());

                    item.setErrorMsg("谷歌订单验证成功");
                    item.setPayTime(new Date().getTime());
                    // The success event carries the same fields as the failure event, with a fixed
                    // success text in place of the response.
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("google_pay", "google_pay_verify_ok ", item);

                    for (WeakReference<IOLDelegateMsg> r : mListeners) {
                        IOLDelegateMsg p = r.get();
                        if (p != null) {
                            // An empty message with MSG_SET_MemberGoogleToken tells listeners the
                            // token was verified.
                            p.OnFinished(mErrorCode, "", MSG_SET_MemberGoogleToken);
                        }
                    }
                    setTokenCount = 0;
                }
            } else {
                setTokenCount++;
                // Resends immediately with the stored values; there is no delay between attempts.
                putGoogleToken(mToken, mSku, mOrderId);
            }

        }
    }

    /**
     * Set to true by the Google token callback and not read anywhere in this class.
     */
    private boolean isGoBack = false;
    /**
     * Counts failed Google token attempts since the last reported outcome.
     */
    private int setTokenCount = 0;
    /**
     * Counts TikTok attempts since the last reported outcome, incremented before each response is
     * checked.
     */
    private int setTikTokTokenCount = 0;

    /**
     * 上传TikTok关注验证结果
     */
    public void putTikTokToken(String userId, String followStatus) {
        // Stored so the callback can resend the same values and report them in the analytics item.
        mTikTokUserId = userId;
        mTikTokFollowStatus = followStatus;
        MemberService.putTikTokToken(userId, followStatus, new MemberPutTikTokTokenCB());
    }

    public class MemberPutTikTokTokenCB extends OLMgrNet.WebBaseCB<Void, JsonObject> {
        HttpRequestResult<Void, JsonObject> mResult;

        @Override
        public void completed(HttpRequestResult<Void, JsonObject> result) {
            mResult = result;
            // Incremented before the check, so it counts every response, including a successful
            // one.
            setTikTokTokenCount++;

            // Success is an HTTP success whose body is null or contains no "error". Otherwise it
            // resends until the count passes 15: attempt 16 raises the count to 16 and is reported
            // as failed, so at most 16 requests are sent.
            if ((mResult.isSuccessful() && (mResult.getResponseString() == null || mResult.getResponseString().indexOf("error") == -1))) {
                // 验证成功
                TikTokClickItem successItem = new TikTokClickItem();
                successItem.setUserId(OLMgrMemberCtrl.this.mTikTokUserId);
                successItem.setFollowStatus(OLMgrMemberCtrl.this.mTikTokFollowStatus);
                successItem.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
                successItem.setErrorMsg("TikTok关注验证成功");
                successItem.setVerifyTime(new Date().getTime());
                // Reports the verified follow as an analytics event with the user id, follow
                // status and account.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("tiktok_verify", "tiktok_verify_ok", successItem);

                // 回调通知成功
                for (WeakReference<IOLDelegateMsg> r : mListeners) {
                    IOLDelegateMsg p = r.get();
                    if (p != null) {
                        // Listeners get MSG_SET_MemberTikTokToken with a fixed success text and
                        // the current shared mErrorCode.
                        p.OnFinished(mErrorCode, "TikTok验证成功", MSG_SET_MemberTikTokToken);
                    }
                }
                // Reset so the next verification starts counting from zero.
                setTikTokTokenCount = 0;
            } else if (setTikTokTokenCount > 15) {
                // 重试次数过多，验证失败
                TikTokClickItem failItem = new TikTokClickItem();
                // The failure event includes the last response text so the rejection reason is
                // recorded.
                failItem.setUserId(OLMgrMemberCtrl.this.mTikTokUserId);
                failItem.setFollowStatus(OLMgrMemberCtrl.this.mTikTokFollowStatus);
                failItem.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
                failItem.setErrorMsg("TikTok关注验证失败：" + mResult.getResponseString());
                failItem.setVerifyTime(new Date().getTime());
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("tiktok_verify", "tiktok_verify_fail", failItem);

                // 回调通知失败
                for (WeakReference<IOLDelegateMsg> r : mListeners) {
                    IOLDelegateMsg p = r.get();
                    if (p != null) {
                        // Listeners get MSG_SET_MemberTikTokToken with a fixed failure text once
                        // the retries are exhausted.
                        p.OnFinished(mErrorCode, "TikTok验证失败", MSG_SET_MemberTikTokToken);
                    }
                }
                // Reset so a later verification gets its full set of attempts.
                setTikTokTokenCount = 0;
            } else {
                // 继续重试
                putTikTokToken(mTikTokUserId, mTikTokFollowStatus);
            }
        }
    }
}
