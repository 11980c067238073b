/*
 * Runs a membership purchase screen for one vehicle. It lists one kind of service plan from the
 * member controller and lets the user either pick a plan or switch to entering a voucher code. A
 * picked plan goes as a priced order to the payment screen, and a voucher code goes to the member
 * controller as a redemption. buildView runs on every resume and whenever the controller reports
 * wParam 0: it wires the views, filters the plans, preselects one, picks the coupon with the
 * largest saving and fills the vehicle status, mileage and ad banners. The list cards, the voucher
 * card, the voucher field and the pay button all share the selection state (mSelServiceItem,
 * myBastCouponItem, check_Voucher and each item's isCheck flag), and buidlCouponView redraws the
 * coupon and price rows from it. A voucher redemption sets PlayOK, which blocks leaving the screen
 * until a later OnFinished or onError clears it.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.model.CouponItem;
import com.telsano.model.MumberPayModel;
import com.telsano.model.ProductClickItem;
import com.telsano.service.ObdHttpClient;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.telsano.vehiclemgrui.view.SimpleDraweeViewFix;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.IOPayDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/**
 * Listens to the member controller as an IOLDelegateMsg only between onResume and onPause. It also
 * acts as the IOPayDelegate that initPayOrder hands to payOrder, so onSuccess and onError answer
 * voucher redemptions.
 */
public class VMActivityMumberType extends BaseActivity implements IOLDelegateMsg, IOPayDelegate {
    protected LayoutInflater mInflater;
    /**
     * Plans shown in the list, replaced on every buildView. The items are the same objects held in
     * the controller's mServiceItem list, so the isCheck flags written here live on those shared
     * objects.
     */
    private List<OLMgrMemberCtrl.ServiceItem> mItemDatas = new ArrayList<>();
    /**
     * This first adapter is replaced in buildView before the list ever uses it.
     */
    private ItemDataAdapter mDataAdapter = new ItemDataAdapter();
    /**
     * Selects the plan filter in buildView: "vip" keeps vip plans with a day count, "vsound" keeps
     * sound plans with a day count, and any other value keeps sound plans whose day count is zero.
     */
    public String mType = "vip";
    public String mOpenType = "";
    public String mCarname = "";
    /**
     * When not empty, the pay button sends order_type sound instead of vip, and initPayOrder sends
     * this value as the car name of a voucher order.
     */
    public String engineSound = "";
    public String mTip = "";
    private String vehicleIdStr = "";
    /**
     * Plan whose discounted price the coupon rows and the pay button use. It is null while the
     * screen is in voucher mode.
     */
    private OLMgrMemberCtrl.ServiceItem mSelServiceItem = null;
    private FrameLayout mSearchingProgress;
    private OLUuid uuid;
    TextView vehicle_id, tv_mileage, vehicle_status, tv_minute, tv_hour;
    private ControlTitleView mNaviBar;
    private ListViewForScrollView mListItem;
    SimpleDraweeViewFix iv_Plus;
    RelativeLayout ry_plus1;
    SimpleDraweeView iv_adv;
    /**
     * Static, so the ad link set by initDialogAdv stays readable after this activity is gone and
     * is shared by every instance.
     */
    public static AdInfo adInfo;
    /**
     * Show flags read from the ad caches by initDialogAdv, initPlusDialogAdv and initHuaweiAdv.
     * They are static, so the last screen that loaded them wins.
     */
    public static String mIsShow, mIsShowPLUS, mIsHuaWeiCheck, mIsVivoCheck;
    private TextView mTvTip;

    private EditText et_RedemptionVoucher;
    private TextView tv_payMoneyValue, tv_couponDec, tv_couponValue, tv_coupontitle, tv_myCoupon, tv_CanUseCoupon;
    private RelativeLayout ry_coupon, ry_payMoney;
    private LinearLayout title_coupon;

    private Button btn_next;
    public CardView ry_check_Voucher;
    /**
     * True while the voucher card is the active choice. In that state the pay button redeems the
     * typed code instead of paying for a plan.
     */
    private Boolean check_Voucher;
    private TextView tv_protocol;
    SimpleDraweeView iv_CardAdv;
    /**
     * The same request code is used for the payment screen and the result screen, so a RESULT_OK
     * from either one closes this screen in onActivityResult.
     */
    private static final int REQ_PAY_Order = 6;

    /**
     * Set only by initPayOrder and never reset here. Once a voucher has been tried, every later
     * successful OnFinished with wParam 1 for a VIP vehicle opens the result screen.
     */
    public boolean isPay;
    /**
     * True from the moment a voucher code is sent until OnFinished or onError clears it. While it
     * is true, the back key and the navigation bar's return button do nothing.
     */
    private Boolean PlayOK;
    /**
     * Ad caches for the plus banner; onCreate picks the key by language.
     */
    private ACache mDiagCache;

    /**
     * Caches whose "isShow_cn" entry decides in initHuaweiAdv whether the plan list is hidden.
     */
    private ACache mHuaweiCache;
    private ACache mVivoCache;

    /**
     * Extra values handed to the payment and result screens as pay_type and order_type.
     */
    public static String PAY_TYPE_PayOrder = "Payorder";
    public static String PAY_TYPE_Voucher = "Voucher";
    public static String PAY_order_TYPE_vip = "vip";
    public static String PAY_order_TYPE_Sound = "sound";
    public static String PAY_order_TYPE_Power = "power";
    Boolean isOBD;

    /**
     * Message code that MainHandler turns into a full buildView.
     */
    private final int UPDATE_UI = 1;
    private Handler mHandler = new MainHandler();
    private ACache mCardCache;
    /**
     * Coupon and campaign lists copied from the member controller in buildView and again when
     * OnFinished reports wParam 4.
     */
    private OLMgrMemberCtrl.Coupon myCouponList;
    private OLMgrMemberCtrl.Campaign myCampaignList;

    /**
     * Coupon chosen for mSelServiceItem by getMyBastCoupon, or null when none applies.
     * buidlCouponView and the pay button price both read it.
     */
    private CouponItem myBastCouponItem;


    /**
     * The Boolean fields are objects, so they must start non-null: reading PlayOK in onKeyDown or
     * OnClickBtnReturn would otherwise throw on unboxing.
     */
    public VMActivityMumberType() {
        super();
        check_Voucher = false;
        isPay = false;
        PlayOK = false;
    }

    /**
     * Walks every coupon and keeps the one that saves the most on the given plan, working in
     * currency units (cents divided by 100). It returns null when no coupon saves more than zero.
     * On ties the earlier coupon stays because the test is strictly greater. The saving is
     * computed from the plan's mServicePrice.
     */
    public CouponItem getMyBastCoupon(OLMgrMemberCtrl.ServiceItem serviceItem) {
        CouponItem fianlCoupon = null;
        double maxValue = 0;
        if (myCouponList != null && myCouponList.data != null) {
            for (int i = 0; i < myCouponList.data.size(); i++) {
                CouponItem mCoupon = myCouponList.data.get(i);
                // A coupon counts only if its expiry, compared with the current time in
                // milliseconds, is still ahead and it has no used_at value.
                if (new Date().getTime() < mCoupon.getExpired_at() && null == mCoupon.getUsed_at()) {
                    // The service id is compared as text, so plan id 12 matches only the entry
                    // "12" in the coupon's available services.
                    if (Arrays.asList(mCoupon.getAvailable_services()).contains(serviceItem.mServiceId + "")) {
                        if (mCoupon.getCoupon_type().equals("minus")) {
                            // A "minus" coupon saves its value in cents: 500 gives 5.00.
                            double couponValue = (double) mCoupon.getValue().intValue() / 100;
                            if (couponValue > maxValue) {
                                maxValue = couponValue;
                                fianlCoupon = mCoupon;
                            }
                        } else {
                            // Any other coupon type is treated as a percentage of the price that
                            // is paid. The saving is price minus price times value/100: price
                            // 10000 and value 80 give 100.00 − 80.00 = 20.00, which beats a 5.00
                            // minus coupon.
                            double PAyValue = (double) serviceItem.mServicePrice / 100 - (double) serviceItem.mServicePrice / 100 * ((double) mCoupon.getValue().intValue() / 100);
                            if (PAyValue > maxValue) {
                                maxValue = (double) serviceItem.mServicePrice / 100 - (double) serviceItem.mServicePrice / 100 * ((double) mCoupon.getValue().intValue() / 100);
                                fianlCoupon = mCoupon;
                            }
                        }
                    }
                }
            }
        }

        return fianlCoupon;

    }

    /**
     * Decides whether the "coupons you can use" link is shown, and returns false when nobody is
     * logged in. It refreshes myCampaignList from the controller but uses myCouponList as it
     * stands. With no campaigns at all, both branches return false.
     */
    public boolean getCanUserCampaign() {
        if (!OLMgrCtrl.GetCtrl().IsLogined())
            return false;
        boolean isClear = false;
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
        SharedPreferences mNewCampaignSharedPreferences = getSharedPreferences("NewCampaign", Context.MODE_PRIVATE);
        String getNewCampaignId = mNewCampaignSharedPreferences.getString("NewCampaignId", "");
        // A different account from the one stored under "username" gets the coupon-based test. The
        // stored account gets the test against the saved campaign id string.
        if (!mNewCampaignSharedPreferences.getString("username", "").equals(OLMgrCtrl.GetCtrl().GetCurAccount())) {
            int userCouponCampaignNum = 0;
            if (myCampaignList != null && myCampaignList.data != null && myCampaignList.data.size() > 0) {
                for (int i = 0; i < myCampaignList.data.size(); i++) {
                    if (myCouponList != null && myCouponList.data != null && myCouponList.data.size() > 0) {
                        for (
                                int j = 0; j < myCouponList.data.size(); j++) {

                            // A campaign counts once the first coupon with its promotion id is
                            // found. The break stops a campaign with several coupons from being
                            // counted twice.
                            if (myCouponList.data.get(j).getPromotion_id().equals(myCampaignList.data.get(i).getId())) {
                                userCouponCampaignNum = userCouponCampaignNum + 1;
                                break;
                            }
                        }
                    }
                }
                // With 3 campaigns and coupons from only 2 of them, the count is 2 ≠ 3, so the
                // link is shown.
                if (userCouponCampaignNum != myCampaignList.data.size()) {
                    isClear = true;
                }
            }
        } else {
            // Any campaign for which isNewCampaignId returns true is enough to show the link.
            if (myCampaignList != null && myCampaignList.data != null && myCampaignList.data.size() > 0) {
                for (int i = 0; i < myCampaignList.data.size(); i++) {
                    // The stored ids are one "id-id-" string, and a campaign counts as seen when
                    // its id is one of the entries.
                    if (BaseLoadAD.isNewCampaignId(getNewCampaignId, myCampaignList.data.get(i).getId())) {
                        isClear = true;
                    }
                }
            }
        }
        return isClear;
    }

    /**
     * Rebuilds the whole screen from the controller's current data, with views found again and
     * listeners set again each time. The plan selection made here is later overridden by
     * initHuaweiAdv, which runs last.
     */
    private void buildView() {
        // The fetched results are not read here. OnFinished with wParam 4 later copies the coupon
        // and campaign lists again and reprices the selected plan.
        if (OLMgrCtrl.GetCtrl().IsOnlineLogined()) {
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getUserCoupon();
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getUserCampaign();
        }

        // Takes whatever the controller holds right now, which may still be the lists from before
        // the fetch above.
        myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;

        ry_check_Voucher = (CardView) findViewById(R.id.ry_check_Voucher);
        // Every rebuild starts with the voucher card drawn unselected. initHuaweiAdv then sets the
        // final state.
        ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));

        ry_plus1 = (RelativeLayout) findViewById(R.id.ry_plus1);
        iv_Plus = (SimpleDraweeViewFix) findViewById(R.id.iv_Plus);

        // Circular badge with a width-5 border. This same object is reused and changed further for
        // the status badge below.
        RoundingParams Paramsscene = RoundingParams.fromCornersRadius(30f);
        Paramsscene.setBorder(getResources().getColor(R.color.weakblue), 5);
        Paramsscene.setRoundAsCircle(true);
        iv_Plus.getHierarchy()
                .setRoundingParams(Paramsscene);

        vehicle_id = (TextView) findViewById(R.id.vehicle_id);
        vehicle_status = (TextView) findViewById(R.id.vehicle_status);
        iv_CardAdv = (SimpleDraweeView) findViewById(R.id.iv_CardAdv);
        iv_adv = (SimpleDraweeView) findViewById(R.id.iv_adv);


        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        mCardCache = ACache.get(this, "vip_list_ad");


        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        iv_CardAdv.setVisibility(View.GONE);


        mTvTip = (TextView) findViewById(R.id.tv_tip);
        // A car name means the screen was opened for a sound plan, so the title changes.
        if (!mCarname.equals(""))
            mNaviBar.setTVTitle(getResources().getString(R.string.Voice_Service));
        else
            mNaviBar.setTVTitle(getResources().getString(R.string.string_mumberTittle));
        // The tip line is shown in both cases, with a default text when no tip came in.
        if (!mTip.equals("")) {
            mTvTip.setText(mTip);
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(getResources().getString(R.string.string_PLUSTitle));
        }
        mListItem = (ListViewForScrollView) findViewById(R.id.list_item);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        mSearchingProgress.setVisibility(View.GONE);

        et_RedemptionVoucher = (EditText) findViewById(R.id.et_RedemptionVoucher);
        title_coupon = (LinearLayout) findViewById(R.id.title_coupon);
        ry_payMoney = (RelativeLayout) findViewById(R.id.ry_payMoney);
        tv_payMoneyValue = (TextView) findViewById(R.id.tv_payMoneyValue);
        ry_coupon = (RelativeLayout) findViewById(R.id.ry_coupon);
        tv_couponDec = (TextView) findViewById(R.id.tv_couponDec);
        tv_couponValue = (TextView) findViewById(R.id.tv_couponValue);
        tv_coupontitle = (TextView) findViewById(R.id.tv_coupontitle);
        tv_myCoupon = (TextView) findViewById(R.id.tv_myCoupon);
        tv_CanUseCoupon = (TextView) findViewById(R.id.tv_CanUseCoupon);


        btn_next = (Button) findViewById(R.id.btn_next);
        mInflater = LayoutInflater.from(this);
        // A fresh adapter on each build makes the list bind again to the new mItemDatas.
        mDataAdapter = new ItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
        mListItem.setOnItemClickListener(mDataAdapter);
        // Both coupon links log the same click event. A logged-in user gets the coupon web page
        // for this vehicle's uuid, and anyone else gets the login screen.
        tv_CanUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "pay_into_my_coupons");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    String url = ObdHttpClient.url + "/v2/static/coupons/index.html?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(uuid);

                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberType.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", url);
                    intent.putExtra("webTittle", getResources().getString(R.string.Couponcenter));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberType.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }

            }
        });
        tv_myCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "pay_into_my_coupons");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    String url = ObdHttpClient.url + "/v2/static/coupons/myCouponList.html?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(uuid);

                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberType.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", url);
                    intent.putExtra("webTittle", getResources().getString(R.string.MyCoupon));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberType.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });

        // Switches to voucher mode: every plan is unchecked, the plan and coupon choices are
        // dropped and the coupon rows hidden. The two fields are cleared inside the loop, so with
        // an empty list they keep their values.
        ry_check_Voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_Voucher = true;
                ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));

                for (int i = 0; i < mItemDatas.size(); i++) {
                    mItemDatas.get(i).isCheck = false;
                    mSelServiceItem = null;
                    myBastCouponItem = null;
                }
                tv_CanUseCoupon.setVisibility(View.GONE);
                ry_coupon.setVisibility(View.GONE);
                ry_payMoney.setVisibility(View.GONE);
                title_coupon.setVisibility(View.GONE);
                mDataAdapter.notifyDataSetChanged();

            }
        });
        // Giving focus to the code field has the same effect as tapping the voucher card. Losing
        // focus changes nothing.
        et_RedemptionVoucher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    check_Voucher = true;
                    ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));

                    for (int i = 0; i < mItemDatas.size(); i++) {
                        mItemDatas.get(i).isCheck = false;
                        mSelServiceItem = null;
                        myBastCouponItem = null;
                    }
                    tv_CanUseCoupon.setVisibility(View.GONE);
                    ry_coupon.setVisibility(View.GONE);
                    ry_payMoney.setVisibility(View.GONE);
                    title_coupon.setVisibility(View.GONE);
                    mDataAdapter.notifyDataSetChanged();
                }
            }
        });


        // Pay button. It needs a network connection, then pays for the checked plan, redeems a
        // typed voucher, or asks the user to choose.
        btn_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!StaticTools.isNetworkConnected(VMActivityMumberType.this)) {
                    StaticTools.ShowToast(getResources().getString(R.string.User_Info_Offline), Toast.LENGTH_SHORT);
                    return;
                }
                String serviceName = "";
                String serviceDescription = "";
                int serviceId = 0;
                int servicePrice = 0;
                boolean checkService = false;
                // If more than one item were checked, the last one supplies the id, name,
                // description and discounted price.
                for (int i = 0; i < mItemDatas.size(); i++) {
                    if (mItemDatas.get(i).isCheck) {
                        checkService = true;
                        serviceId = mItemDatas.get(i).mServiceId;
                        serviceName = mItemDatas.get(i).mServiceName;
                        serviceDescription = mItemDatas.get(i).mServiceDescription;
                        servicePrice = mItemDatas.get(i).mServiceDiscount;
                    }
                }
                final String mCode = et_RedemptionVoucher.getText().toString();
                if (checkService) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uuid", uuid);
                    Intent intent;
                    intent = new Intent(VMActivityMumberType.this, VMActivityPayOrder.class);
                    int mPrice;
                    // Prices are in cents. A minus coupon of 500 on a discounted price of 9900
                    // gives 9400; a percentage coupon of 80 gives 9900 × 0.80 = 7920, truncated to
                    // int. The coupon number goes along so the payment screen can apply it.
                    if (myBastCouponItem != null) {
                        if (myBastCouponItem.getCoupon_type().equals("minus"))
                            mPrice = mSelServiceItem.mServiceDiscount - myBastCouponItem.getValue().intValue();
                        else
                            mPrice = (int) ((double) mSelServiceItem.mServiceDiscount * ((double) myBastCouponItem.getValue().intValue() / 100));
                        intent.putExtra("coupon_no", myBastCouponItem.getCoupon_no());
                    } else {
                        mPrice = servicePrice;
                    }
                    // Both branches use the order pay type; only the order type depends on whether
                    // an engine sound was given.
                    if (engineSound.equals(""))
                    {
                        intent.putExtra("pay_type", PAY_TYPE_PayOrder);
                        intent.putExtra("order_type", PAY_order_TYPE_vip);
                    }
                    else
                    {
                        intent.putExtra("pay_type", PAY_TYPE_PayOrder);
                        intent.putExtra("order_type", PAY_order_TYPE_Sound);
                    }
                    intent.putExtra("mServiceId", serviceId);

                    intent.putExtra("mServiceName", serviceName);
                    intent.putExtra("mServiceDescription", serviceDescription);
                    intent.putExtra("mServicePrice", mPrice);
                    intent.putExtra("car_name", mCarname);
                    intent.putExtra("engineSound", engineSound);
                    intent.putExtras(bundle);
                    // If the payment screen returns RESULT_OK, onActivityResult closes this screen
                    // too.
                    startActivityForResult(intent, REQ_PAY_Order);
                } else {
                    // The redemption is only sent for a non-empty code. PlayOK and the progress
                    // overlay stay on until the controller answers.
                    if (check_Voucher) {
                        if (mCode.equals("")) {
                            StaticTools.ShowToast("请输入优惠券", 2000);
                        } else {
                            PlayOK = true;
                            mSearchingProgress.setVisibility(View.VISIBLE);
                            initPayOrder(mCode);
                        }
                    } else {
                        StaticTools.ShowToast("请选择订单类型", 2000);

                    }
                }
            }
        });


        // Clears selections left on the shared plan objects by earlier visits before any plan is
        // preselected.
        List<OLMgrMemberCtrl.ServiceItem> serviceItem = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem;
        for (int i = 0; i < serviceItem.size(); i++) {
            serviceItem.get(i).isCheck = false;
        }
        List<OLMgrMemberCtrl.ServiceItem> itemDatas = new ArrayList<>();
        // Filters the controller's plans by mType in their original order and preselects a plan on
        // the way. Each preselection prices its coupon and redraws the coupon rows.
        for (int i = 0; i < serviceItem.size(); i++) {

            if (mType.equals("vip")) {
                if (serviceItem.get(i).mType.equals("vip") && serviceItem.get(i).mServiceVipDay != 0) {
                    itemDatas.add(serviceItem.get(i));
                    // The plan with 3650 days is preselected. If several match, each is checked
                    // and the last becomes mSelServiceItem.
                    if (itemDatas.get(itemDatas.size() - 1).mServiceVipDay == 3650) {
                        itemDatas.get(itemDatas.size() - 1).isCheck = true;
                        mSelServiceItem = itemDatas.get(itemDatas.size() - 1);
                        myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                        buidlCouponView();
                    }
                }
            } else if (mType.equals("vsound")) {
                if (serviceItem.get(i).mType.equals("sound") && serviceItem.get(i).mServiceVipDay != 0) {
                    itemDatas.add(serviceItem.get(i));
                    if (itemDatas.get(itemDatas.size() - 1).mServiceVipDay == 3650) {
                        itemDatas.get(itemDatas.size() - 1).isCheck = true;
                        mSelServiceItem = itemDatas.get(itemDatas.size() - 1);
                        myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                        buidlCouponView();
                    }
                }
            } else {
                // For plans with zero days, the first added plan is selected again after every
                // addition, so the first match stays the selection.
                if (serviceItem.get(i).mType.equals("sound") && serviceItem.get(i).mServiceVipDay == 0) {
                    itemDatas.add(serviceItem.get(i));
                    if (itemDatas.size() > 0) {
                        itemDatas.get(0).isCheck = true;
                        mSelServiceItem = itemDatas.get(0);
                        myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                        buidlCouponView();
                    }
                }
            }
        }
        // The list view shows nothing new until this assignment and the notify call below.
        mItemDatas = itemDatas;
        mDataAdapter.notifyDataSetChanged();

        vehicleIdStr = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        // Fills sysVehicleInfo from the user manager for this screen's uuid. The device and
        // dynamic parts are read from it below.
        OLVehicleInfo sysVehicleInfo = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, sysVehicleInfo);
        OLVehicleDeviceInfo deviceInfo = sysVehicleInfo.deviceInfo;
        isOBD = VMActivityVehicleDeviceSearch.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr);
        String vehicleId = sysVehicleInfo.baseInfo.vehicleID;
        // An empty or missing vehicle number shows the "no vehicle number" text instead.
        if (vehicleId == null || vehicleId.length() <= 0)
            vehicleId = StaticTools.getString(this, R.string.NoVehicleNumber);
        else
            vehicleId = sysVehicleInfo.baseInfo.vehicleID;

        vehicle_id.setText(vehicleId);


        // The status badge depends on two tests. A valid device that isTelsanoDevice accepts comes
        // first, then VIP membership, and otherwise the vehicle is shown as not a member.
        boolean isvipVal = StaticTools.checkVehicleIsVIP(sysVehicleInfo.uuid);
        OLVehicleDeviceInfo deviceInformations = sysVehicleInfo.deviceInfo;
        boolean isMentalRealNow = VMActivityVehicleDeviceSearch.isTelsanoDevice(deviceInformations.btName, deviceInformations.btAddr);
        OLVehicleDeviceInfo deviceInfoIot = sysVehicleInfo.deviceInfo;

        // The same rounding params (with the border set above) are reused for the status badge
        RoundingParams Params = Paramsscene;
        Params.setRoundAsCircle(true);
        iv_Plus.getHierarchy()
                .setRoundingParams(Params);
        // The device test wins even for a VIP vehicle, so such a vehicle shows the fixed VipDate
        // text and not an expiry date.
        if (deviceInfoIot.isValid() && isMentalRealNow) {

            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            Params.setBorder(getResources().getColor(R.color.weakblue), 5);
            Params.setRoundAsCircle(true);
            hierarchy.setRoundingParams(Params);
            hierarchy.setPlaceholderImage(R.drawable.plus_on);

            vehicle_status.setText(StaticTools.getString(this, R.string.string_VipDate));

        } else if (isvipVal) {
            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            Params.setBorder(getResources().getColor(R.color.weakblue), 5);
            Params.setRoundAsCircle(true);
            hierarchy.setRoundingParams(Params);
            hierarchy.setPlaceholderImage(R.drawable.plus_on);

            // The date text from StaticTools is shown alone when it equals the fixed word checked
            // here. Otherwise a fixed suffix is appended.
            String vipDate = StaticTools.getVehicleIsDate(sysVehicleInfo.uuid);
            if (vipDate.equals("永久"))
                vehicle_status.setText(StaticTools.getVehicleIsDate(sysVehicleInfo.uuid));
            else
                vehicle_status.setText(StaticTools.getVehicleIsDate(sysVehicleInfo.uuid) + "到期");
        } else {

            // Non-members get the off icon with an overlay colour on the same rounding params, and
            // the ry_plus1 block is made visible.
            ry_plus1.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.plus_off);
            Params.setOverlayColor(getResources().getColor(R.color.weakblue));
            Params.setRoundAsCircle(true);
            hierarchy.setRoundingParams(Params);

            vehicle_status.setText(StaticTools.getString(this, R.string.string_Vipoff));

        }
        final OLVehicleDynaInfo dynaInfo = sysVehicleInfo.dynaInfo;
        int totalDrivingTime = dynaInfo.driveTime;
        // The distance is divided by 1000 before the unit conversion, and the result is cut to a
        // whole number.
        double totalDrivingdistance = StaticTools.LenghtUnitConversion(dynaInfo.driveDist / 1000, false);
        String mileage = Integer.toString((int) totalDrivingdistance);
        tv_mileage.setText(mileage);


        // The time is in seconds and shows as hours plus a tenths-of-an-hour digit in the minute
        // view: 5400 s gives hour 1 and 1800/3600 × 10 = 5, read as 1.5 h.
        if (totalDrivingTime != 0) {
            int hour = totalDrivingTime / 3600;
            int minute = (int) ((totalDrivingTime % 3600 / 3600.0) * 10);
            tv_hour.setText(Integer.toString(hour));
            tv_minute.setText(Integer.toString(minute));
        } else {
            tv_hour.setText(Integer.toString(0));
            tv_minute.setText(Integer.toString(0));
        }
        // Redraws the coupon rows for the current choice, then loads the ad banners. initHuaweiAdv
        // comes last because it can hide the list and reset the selection.
        buidlCouponView();
        initDialogAdv(sysVehicleInfo.uuid);
        initPlusDialogAdv(sysVehicleInfo.uuid);
        initDialogAdv(sysVehicleInfo.uuid);
        initHuaweiAdv();

    }

    /**
     * Redraws the campaign link, the protocol line and the coupon and price rows from
     * myBastCouponItem and mSelServiceItem. A non-null coupon is only ever chosen for a selected
     * plan, so mSelServiceItem is set whenever the coupon branch runs.
     */
    private void buidlCouponView() {
        if (getCanUserCampaign()) {
            tv_CanUseCoupon.setVisibility(View.VISIBLE);
        } else {
            tv_CanUseCoupon.setVisibility(View.GONE);
        }
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        String text = getResources().getString(R.string.Protocol_PLUS);
        String LinkText = getResources().getString(R.string.Protocol_PLUS2);
        String finalStr = text + " " + LinkText;
        SpannableStringBuilder mSpan = new SpannableStringBuilder(finalStr);
        // Only the link part after the space is coloured: text "ab" and link "cd" give "ab cd"
        // with the span over positions 3 to 5.
        mSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#6D97D8")), text.length() + 1, finalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(mSpan);
        tv_protocol.setOnClickListener(new OnClickBtnUser());
        // With no coupon, all coupon rows are hidden and only the no-coupon title text is set.
        if (myBastCouponItem == null) {
            title_coupon.setVisibility(View.GONE);
            ry_coupon.setVisibility(View.GONE);
            ry_payMoney.setVisibility(View.GONE);
            tv_coupontitle.setText(StaticTools.getString(this, R.string.string_NoPaycouponDec));
        } else {
            ry_coupon.setVisibility(View.VISIBLE);
            tv_couponDec.setText(myBastCouponItem.getDescription());
            title_coupon.setVisibility(View.VISIBLE);
            ry_payMoney.setVisibility(View.VISIBLE);
            tv_coupontitle.setText(StaticTools.getString(this, R.string.string_PaycouponDec));

            DecimalFormat df = new DecimalFormat("0.00");
            // Minus coupon on a discount price of 9900 with value 500: the coupon row shows ￥-5.00
            // and the pay row ￥94.00.
            if (myBastCouponItem.getCoupon_type().equals("minus")) {
                tv_couponValue.setText("￥" + "-" + df.format((double) myBastCouponItem.getValue().intValue() / 100));
                tv_payMoneyValue.setText("￥" + df.format((double) mSelServiceItem.mServiceDiscount / 100 - (double) myBastCouponItem.getValue().intValue() / 100));
            } else {
                // Percentage coupon on 9900 with value 80: the saving row shows ￥-19.80 (99.00 −
                // 79.20) and the pay row ￥79.20.
                tv_couponValue.setText("￥" + "-" + df.format((double) mSelServiceItem.mServiceDiscount
                        / 100 - (double) mSelServiceItem.mServiceDiscount / 100 * ((double) myBastCouponItem.getValue().intValue() / 100)));
                tv_payMoneyValue.setText("￥" + df.format((double) mSelServiceItem.mServiceDiscount / 100 * ((double) myBastCouponItem.getValue().intValue() / 100)));
            }


        }

    }

    /**
     * Return button on the navigation bar. It does nothing while a voucher redemption is pending.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!PlayOK)
                finish();
        }
    }

    /**
     * Opens the membership agreement page in the in-app web screen, with the page chosen by the
     * language type.
     */
    public class OnClickBtnUser implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(VMActivityMumberType.this, VMActivityMgrAdv.class);
            // Language type 0 and 2 each have their own page; every other value gets the third
            // one.
            if (StaticTools.getLanguageType(VMActivityMumberType.this) == 0)
                intent.putExtra("url", "https://www.vehicle-app.example/membership.html");
            else if (StaticTools.getLanguageType(VMActivityMumberType.this) == 2)
                intent.putExtra("url", "https://www.vehicle-app.example/membership_tw.html");
            else
                intent.putExtra("url", "https://www.vehicle-app.example/membership_en.html");
            startActivity(intent);
        }
    }

    public class ItemDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Row taps are handled by the card click listener set in bind, so this callback stays
         * empty.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }

        @Override
        public int getCount() {
            // getItem and getItemId below return fixed values; rows read mItemDatas directly by
            // position.
            return mItemDatas == null ? 0 : mItemDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row through the holder stored in its tag, and builds a new holder with
         * a freshly inflated row otherwise.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolderCondsRelWitch holderR = null;
            View itemView = null;
            if (view == null) {
                holderR = new ViewHolderCondsRelWitch();
                itemView = holderR.itemView;
                itemView.setTag(holderR);
            } else {
                holderR = (ViewHolderCondsRelWitch) view.getTag();
                itemView = view;
            }
            holderR.bind(position);
            return itemView;
        }

    }

    /**
     * Holds the views of one plan row and binds a list position to them, including the click that
     * selects the plan.
     */
    public class ViewHolderCondsRelWitch {
        public View itemView;
        public CardView cardRy;
        public TextView titleView;
        public TextView descView;
        public TextView priceView;
        public TextView priceOldView;

        /**
         * Inflates without a parent, so the row's own layout params from the XML root are not
         * applied.
         */
        ViewHolderCondsRelWitch() {
            //1.集成列表视图布局
            itemView = mInflater.inflate(R.layout.list_item_mumber_switch, null);
            cardRy = (CardView) itemView.findViewById(R.id.list_ry);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            priceOldView = (TextView) itemView.findViewById(R.id.tv_price_old);

        }

        /**
         * Shows the plan's name, trimmed description, discounted price and struck-through full
         * price. A checked plan gets the selected colours and border.
         */
        public void bind(final int position) {
            if (null == mItemDatas || mItemDatas.size() == 0) {
                return;
            }
            // Cents divided by 100.0 and turned into text give forms like "99.0" for 9900 and
            // "99.5" for 9950.
            String mPriceDiscount = mItemDatas.get(position).mServiceDiscount / 100.0 + "";
            String mPrice = mItemDatas.get(position).mServicePrice / 100.0 + "";
            titleView.setText(mItemDatas.get(position).mServiceName);
            descView.setText(mItemDatas.get(position).mServiceDescription.trim());
            priceView.setText("￥" + mPriceDiscount);
            priceOldView.setText("￥" + mPrice);
            // setFlags replaces the paint's whole flag set with strike-through alone, rather than
            // adding to the flags already there.
            priceOldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (mItemDatas.get(position).isCheck) {
                titleView.setTextColor(getResources().getColor(R.color.black));
                descView.setTextColor(getResources().getColor(R.color.MumberPlusDec_check));
                cardRy.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.MumberPlusTitle));
                descView.setTextColor(getResources().getColor(R.color.MumberPlusDec));
                cardRy.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
            }
            // Selecting a card leaves voucher mode, drops focus and the keyboard, checks only this
            // position, finds its best coupon and redraws the prices.
            cardRy.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    check_Voucher = false;
                    ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
                    // Focus is cleared before the keyboard check, so getCurrentFocus then reports
                    // whatever view took focus next.
                    et_RedemptionVoucher.clearFocus();
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Exactly one item ends up checked; the coupon rows are redrawn only for the
                    // chosen position.
                    for (int i = 0; i < mItemDatas.size(); i++) {
                        if (i == position) {
                            mSelServiceItem = mItemDatas.get(i);
                            myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                            mItemDatas.get(i).isCheck = true;
                            buidlCouponView();
                        } else {
                            mItemDatas.get(i).isCheck = false;
                        }
                    }
                    mDataAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A RESULT_OK from the payment or result screen is passed to this screen's caller with an
     * empty intent, and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PAY_Order)
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
    }

    /**
     * Registers with the app's activity stack, picks the ad caches and restores the vehicle and
     * plan options. The views are built later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_mumber_type);
        // Language 0 uses one cache of the plus banner and every other language uses the second.
        if (StaticTools.getCurLang(this) == 0) {
            mDiagCache = ACache.get(this, "plus_readme");
        } else {
            mDiagCache = ACache.get(this, "plus_readme_en");
        }

        mHuaweiCache = ACache.get(this, "huawei_check_56");
        mVivoCache = ACache.get(this, "vivo_check_28");



        // A fresh start reads the intent extras, and a recreated activity reads the keys written
        // in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                mOpenType = bundle.getString("openType", "");
                // An "openType" of "scheme", or no extras at all, means the currently selected
                // vehicle and vip plans. engineSound and mTip then keep their empty defaults.
                if (mOpenType.equals("scheme")) {
                    uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    mType = "vip";
                    mCarname = "";
                } else {
                    uuid = bundle.getParcelable("uuid");
                    mType = bundle.getString("type", "vip");
                    mCarname = bundle.getString("car_name", "");
                    engineSound = bundle.getString("engineSound", "");
                    mTip = bundle.getString("tip", "");
                }
            } else {
                uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                mType = "vip";
                mCarname = "";
            }
        } else  {
            // "mOpenType" is read without a default, so a bundle that lacks it yields null.
            mOpenType = savedInstanceState.getString("mOpenType");
            uuid = savedInstanceState.getParcelable("uuid");
            mType = savedInstanceState.getString("type", "vip");
            mCarname = savedInstanceState.getString("car_name", "");
            engineSound = savedInstanceState.getString("engineSound", "");
            mTip = savedInstanceState.getString("tip", "");
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    /**
     * Controller events reach this screen only while it is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The listener is added on each resume and removed in onPause.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);
        // The keep-screen-on flag follows the user setting here and is always cleared in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // 屏幕常亮
        }
        // Rebuilding on each resume resets the selection, so coming back from another screen
        // starts from the default plan choice.
        buildView();
        mDataAdapter.notifyDataSetChanged();
    }
    @Override
    public void onPause() {
        super.onPause();
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Writes the keys that the restore branch of onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uuid", uuid);
        outState.putString("type", mType);
        outState.putString("car_name", mCarname);
        outState.putString("engineSound", engineSound);
        outState.putString("tip", mTip);
        outState.putString("mOpenType", mOpenType);

    }

    /**
     * Controller callback. A zero errCode is routed by wParam, and any other errCode shows the
     * message and ends a pending voucher redemption.
     */
    @Override
    public void OnFinished(int errCode, String errString, int wParam) {
        if (errCode == 0) {
            // wParam 3 asks for the vehicle state after a 2000 ms delay. onSuccess schedules the
            // same delayed request for non-sound orders.
            if (wParam == 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                    }
                }, 2000);
            } else if (wParam == 1) {
                // Ends the pending state. The result screen opens only if the vehicle is now VIP
                // and a voucher was sent from this screen.
                mSearchingProgress.setVisibility(View.GONE);
                PlayOK = false;
                if (StaticTools.checkVehicleIsVIP() && isPay) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uuid", uuid);
                    bundle.putString("engineSound", engineSound);
                    bundle.putString("car_name", mCarname);
                    Intent intent = new Intent(this, VMActivityMumberResult.class);
                    intent.putExtra("pay_type", PAY_TYPE_Voucher);
                    intent.putExtra("order_type", PAY_order_TYPE_vip);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQ_PAY_Order);
                }

            } else if (wParam == 0) {
                // The rebuild goes through mHandler, so it runs as a queued message and not inside
                // the controller callback.
                Message msg = new Message();
                msg.what = UPDATE_UI;
                mHandler.sendMessage(msg);
            } else if (wParam == 4) {
                // New coupon data reprices the selected plan; in voucher mode, with no plan
                // selected, nothing changes.
                if (mSelServiceItem != null) {
                    myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
                    myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
                    myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                    buidlCouponView();
                }
            }
        } else {
            // The progress overlay is hidden and PlayOK cleared, so the user can leave or try
            // again.
            StaticTools.ShowToast(errString, 0);
            mSearchingProgress.setVisibility(View.GONE);
            PlayOK = false;
        }
    }
    /**
     * Created with the activity, so it runs messages on the looper of the thread that constructs
     * the activity. UPDATE_UI triggers a full rebuild.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_UI) {
                buildView();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the first back press is held back while PlayOK is true. Repeat events and every other
     * key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while a voucher payment is in progress
        if (PlayOK && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Loads the plus banner from its cache and shows iv_adv when the cache's show flag allows it.
     * The index and country code are fixed at 0 and "cn". A missing entry that makes a call throw
     * is caught and printed, which ends the method.
     */
    private void initPlusDialogAdv(OLUuid uuid) {
        int idx = 0;
        String strCountryCode = "cn";
        try {
            String url_pic = "";  // 广告图片地址
            String url_action = "";     //广告页面连接
            StaticTools.getRegionType(this);
            // Cache keys join name, country code and index, for example "idx_cn", "url_pic_cn0"
            // and "url_params_cn_count0".
            Integer idx_obj = (Integer) mDiagCache.getAsObject("idx_" + strCountryCode); // 广告idx
            mIsShowPLUS = mDiagCache.getAsString("isShow_" + strCountryCode);
            // Nothing is shown or changed unless the index entry exists in the cache.
            if (idx_obj != null) {
                url_pic = mDiagCache.getAsString("url_pic_" + strCountryCode + idx); // 广告图片地址
                url_action = mDiagCache.getAsString("url_action_" + strCountryCode + idx);
                Integer count = (Integer) mDiagCache.getAsObject("url_params_" + strCountryCode + "_count" + idx);
                if (count == null) {
                    count = 0;
                }
                // Query parameters are appended only for a logged-in user, using the vehicle info
                // of the uuid passed in.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo info = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, info);
                    // Parameter names come from keys like "0url_params_cn0". Each adds "?" the
                    // first time and "&" after that: "a/b" with user_name then city becomes
                    // "a/b?user_name=N&city=C". Unknown names are skipped.
                    for (int b = 0; b < count; b++) {
                        String params = mDiagCache.getAsString(idx + "url_params_" + strCountryCode + "" + b);
                        if (params.equals("user_name")) {
                            String name = OLMgrCtrl.GetCtrl().GetCurAccount();
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&user_name=" + name;
                            } else {
                                url_action = url_action + "?" + "user_name=" + name;
                            }
                        } else if (params.equals("vehicle_uuid")) {
                            String mvehicle_uuid = StaticTools.getCurrentVehicleuuid();
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&vehicle_uuid=" + mvehicle_uuid;
                            } else {
                                url_action = url_action + "?" + "vehicle_uuid=" + mvehicle_uuid;
                            }
                        } else if (params.equals("device_type")) {
                            if (StaticTools.checkVehicleIsofficial(uuid)) {
                                if (url_action.indexOf("?") != -1) {


                                    url_action = url_action + "&device_type=official";
                                } else {
                                    url_action = url_action + "?" + "device_type=official";
                                }
                            } else {
                                if (url_action.indexOf("?") != -1) {
                                    url_action = url_action + "&device_type=unofficial";
                                } else {
                                    url_action = url_action + "?" + "device_type=unofficial";
                                }
                            }
                        } else if (params.equals("city")) {
                            // The city is the region code of the environment warning info for the
                            // vehicle's gas kind.
                            String city = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(info.baseInfo.gasKind).mRegionCode;
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&city=" + city;
                            } else {
                                url_action = url_action + "?" + "city=" + city;
                            }
                        } else if (params.equals("oil_type")) {
                            int oil_type = StaticTools.getVehicleOilType(uuid);
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&oil_type=" + oil_type;
                            } else {
                                url_action = url_action + "?" + "oil_type=" + oil_type;
                            }
                        }
                    }
                }
                // Writes index 0 back under the index key, so the next read finds it set.
                mDiagCache.put("idx_" + strCountryCode, idx);
                Uri uri = Uri.parse(url_pic);
                iv_adv.setImageURI(uri);
                // The image URI is set first; the flag check then decides whether the view is
                // shown with a size listener for the screen width, or hidden.
                if (StaticTools.isAllianceAdCacheShowEnabled(mIsShowPLUS)) {
                    mDiagCache.getAsString("webTittle_" + strCountryCode + idx);
                    iv_adv.setVisibility(View.VISIBLE);
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    wm.getDefaultDisplay().getHeight();
                    BaseActivity.setControllerListener(iv_adv, url_pic, width, this);
                } else
                    iv_adv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the card ad from the "vip_list_ad" cache, builds its link with the same parameter
     * rules as the plus banner, sets adInfo, and shows iv_CardAdv with a click action chosen by
     * the cached show type. Any exception is caught and printed, which ends the method.
     */
    private void initDialogAdv(OLUuid uuid) {
        int idx = 0;
        String strCountryCode = "cn";
        try {
            String url_pic = "";  // 广告图片地址
            String url_action = "";     //广告页面连接
            int type = 0;
            StaticTools.getRegionType(this);
            Integer idx_obj = (Integer) mCardCache.getAsObject("idx_" + strCountryCode); // 广告idx
            mIsShow = mCardCache.getAsString("isShow_" + strCountryCode);
            Integer count = (Integer) mCardCache.getAsObject("count_" + strCountryCode); // 广告数
            // The show type is unboxed into an int before the index check. If that entry is
            // absent, the unboxing throws, the catch ends the method, and the card stays hidden as
            // buildView left it.
            type = ((Integer) mCardCache.getAsObject("showType_" + strCountryCode + idx_obj));// 显示类型
            if (idx_obj != null) {
                url_pic = mCardCache.getAsString("url_pic_" + strCountryCode + idx); // 广告图片地址
                url_action = mCardCache.getAsString("url_action_" + strCountryCode + idx);
                // Replaces the ad count read above with this ad's parameter count; zero is used
                // when it is missing.
                count = (Integer) mCardCache.getAsObject("url_params_" + strCountryCode + "_count" + idx);
                if (count == null) {
                    count = 0;
                }
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo info = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, info);
                    for (int b = 0; b < count; b++) {
                        String params = mCardCache.getAsString(idx + "url_params_" + strCountryCode + "" + b);
                        if (params.equals("user_name")) {
                            String name = OLMgrCtrl.GetCtrl().GetCurAccount();
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&user_name=" + name;
                            } else {
                                url_action = url_action + "?" + "user_name=" + name;
                            }
                        } else if (params.equals("vehicle_uuid")) {
                            String mvehicle_uuid = StaticTools.getCurrentVehicleuuid();
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&vehicle_uuid=" + mvehicle_uuid;
                            } else {
                                url_action = url_action + "?" + "vehicle_uuid=" + mvehicle_uuid;
                            }
                        } else if (params.equals("device_type")) {
                            if (StaticTools.checkVehicleIsofficial(uuid)) {
                                if (url_action.indexOf("?") != -1) {


                                    url_action = url_action + "&device_type=official";
                                } else {
                                    url_action = url_action + "?" + "device_type=official";
                                }
                            } else {
                                if (url_action.indexOf("?") != -1) {
                                    url_action = url_action + "&device_type=unofficial";
                                } else {
                                    url_action = url_action + "?" + "device_type=unofficial";
                                }
                            }
                        } else if (params.equals("city")) {
                            String city = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(info.baseInfo.gasKind).mRegionCode;
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&city=" + city;
                            } else {
                                url_action = url_action + "?" + "city=" + city;
                            }
                        } else if (params.equals("oil_type")) {
                            int oil_type = StaticTools.getVehicleOilType(uuid);
                            if (url_action.indexOf("?") != -1) {
                                url_action = url_action + "&oil_type=" + oil_type;
                            } else {
                                url_action = url_action + "?" + "oil_type=" + oil_type;
                            }
                        }
                    }
                }
                mCardCache.put("idx_" + strCountryCode, idx);
                // adInfo is only replaced when there is a link and the SDK is not uninitialising;
                // otherwise the earlier static value stays.
                if (!"".equals(url_action) && (!SDKVehicleMgr.isUniniting())) {
                    adInfo = new AdInfo();
                    adInfo.setUrl(url_action);
                }
                final Uri uri = Uri.parse(url_pic);
                iv_CardAdv.setImageURI(uri);
                // Effectively final copies, so the click listener below can capture the link and
                // the type.
                String finalUrl_action = url_action;
                int finalType = type;
                if (StaticTools.isAllianceAdCacheShowEnabled(mIsShow)) {
                    String finalWebTittle = mCardCache.getAsString("webTittle_" + strCountryCode + idx);
                    iv_CardAdv.setVisibility(View.VISIBLE);
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    wm.getDefaultDisplay().getHeight();
                    BaseActivity.setControllerListener(iv_CardAdv, url_pic, width, this);
                    // Each tap logs an ad click event and then acts by show type: 1 opens the
                    // in-app web screen, 0 and 3 open the link with ACTION_VIEW, 2 opens this
                    // screen again and 4 starts a WeChat mini program. Other types only log the
                    // click.
                    iv_CardAdv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "ad_home_vip");
                            if (finalType == 1) {
                                Intent intent = new Intent();
                                intent.setClass(VMActivityMumberType.this, VMActivityMgrAdv.class);
                                intent.putExtra("url", finalUrl_action);
                                intent.putExtra("webTittle", finalWebTittle);
                                startActivity(intent);
                            } else if (finalType == 0) {
                                // Type 0 has no catch here. This code runs at click time, outside
                                // the try of initDialogAdv.
                                String uri = finalUrl_action;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(uri));
                                startActivity(intent);
                            } else if (finalType == 2) {
                                // Type 2 opens a new instance of this screen for the currently
                                // selected vehicle, with no plan type, so it shows vip plans. It
                                // does nothing when logged out.
                                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                                    Intent intent = new Intent();
                                    intent.setClass(VMActivityMumberType.this, VMActivityMumberType.class);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                }
                            }else if (finalType == 3) {
                                // Type 3 is the same browser view as type 0, but a failing start
                                // is caught and printed.
                                Uri adUrl = Uri.parse(finalUrl_action);

                                Intent intent = new Intent(Intent.ACTION_VIEW, adUrl);
                                try {
                                    startActivity(intent); //启动浏览器
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if (finalType == 4) {
                                String path = finalUrl_action;
                                // The WeChat API object is made with a fixed app id on each tap
                                // and without signature checking.
                                final IWXAPI api = WXAPIFactory.createWXAPI(VMActivityMumberType.this, "YOUR_WECHAT_APP_ID", false);
                                String userName;
                                // "?productId=" and "&AppletsId=" are 11 characters each, which is
                                // why 11 is added. For "p/x?productId=42&AppletsId=app1" this
                                // gives productId "42", userName "app1" and path
                                // "p/x?productId=42". Without "&AppletsId=", productId is the rest
                                // of the string and the fixed mini program id is used.
                                String productId = path.substring(path.indexOf("?productId=") + 11, path.length());
                                if (path.indexOf("&AppletsId=") != -1) {
                                    userName = path.substring(path.indexOf("&AppletsId=") + 11, path.length());
                                    String appletPath = path.substring(0, path.indexOf("&AppletsId="));
                                    productId = path.substring(path.indexOf("?productId=") + 11, path.indexOf("&"));
                                    path = appletPath;
                                } else {
                                    userName = "YOUR_MINI_PROGRAM_ID";
                                }
                                ProductClickItem productClickItem = new ProductClickItem();
                                productClickItem.setProductId(productId);
                                productClickItem.setAppletsId(userName);

                                // The product click is logged with the product id and mini program
                                // id parsed above.
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", productClickItem);


                                // Launches the release build of the mini program at the path cut
                                // above; any query part after "&AppletsId=" has been removed.
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = userName; // 填小程序原始id
                                req.path = path;                  //拉起小程序页面的可带参路径
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            }

                        }
                    });
                } else {
                    iv_CardAdv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the Huawei cache flag is "true", the plan list is hidden and the screen is forced into
     * voucher mode. Otherwise the list is shown and the last plan is selected. This replaces the
     * preselection that buildView made.
     */
    private void initHuaweiAdv() {
        try {
            String strCountryCode = "cn";
            StaticTools.getRegionType(this);
            Integer idx_obj = (Integer) mHuaweiCache.getAsObject("idx_" + strCountryCode); // 广告idx
            mIsHuaWeiCheck = mHuaweiCache.getAsString("isShow_" + strCountryCode);
            mIsVivoCheck = mVivoCache.getAsString("isShow_" + strCountryCode);

            // Only the exact text "true" counts; a missing or different value takes the list
            // branch.
            if (mIsHuaWeiCheck != null && mIsHuaWeiCheck.equals("true")) {
                mListItem.setVisibility(View.GONE);
                check_Voucher = true;
                ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));

                for (int i = 0; i < mItemDatas.size(); i++) {
                    mItemDatas.get(i).isCheck = false;
                    mSelServiceItem = null;
                    myBastCouponItem = null;
                }
                tv_CanUseCoupon.setVisibility(View.GONE);
                ry_coupon.setVisibility(View.GONE);
                ry_payMoney.setVisibility(View.GONE);
                title_coupon.setVisibility(View.GONE);
                mDataAdapter.notifyDataSetChanged();
            } else {
                // The last plan in list order becomes the selection and gets its best coupon. An
                // empty list leaves the selection fields as they were.
                mListItem.setVisibility(View.VISIBLE);
                check_Voucher = false;
                ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
                et_RedemptionVoucher.clearFocus();
                for (int i = 0; i < mItemDatas.size(); i++) {
                    if (i == (mItemDatas.size() - 1)) {
                        mSelServiceItem = mItemDatas.get(i);
                        myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                        mItemDatas.get(i).isCheck = true;
                        buidlCouponView();
                    } else {
                        mItemDatas.get(i).isCheck = false;
                    }
                }
                mDataAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed code as a "license" payment for the vehicle currently selected in the user
     * manager. The controller answers through onSuccess or onError on this object.
     */
    private void initPayOrder(String code) {
        MumberPayModel payModel = new MumberPayModel();
        payModel.setPayType("license");
        payModel.setCode(code);
        // This is the current selection in the user manager, which may differ from the uuid this
        // screen was opened with.
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        payModel.setvehicleUUid(OLMgrCtrl.GetCtrl().GetUuidToString(uuid));

        // For sound plans, the engine sound value is sent as the car name.
        if (!engineSound.equals("")) {
            payModel.setCarName(engineSound);
        }
        // Set before the request, so OnFinished can tell that a voucher was sent from this screen.
        isPay = true;

        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.payOrder(payModel, this);


    }

    /**
     * Reads the order type from the order info and decides how the redemption finishes. Sound
     * orders open the result screen at once; other orders wait for a fresh vehicle state.
     */
    @Override
    public void onSuccess(OLMgrMemberCtrl.PayOrder payOrder) {
        String type = payOrder.orderInfo;
        // The order type is the text after the last "=": "a=1&order_type=sound" gives "sound".
        // With no "=", the whole string is used.
        String order_type = type.substring(type.lastIndexOf("=") + 1, payOrder.orderInfo.length());
        // For non-sound orders the vehicle state is refreshed after 2000 ms, and OnFinished with
        // wParam 1 then opens the result screen.
        if (!order_type.equals("sound")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                }
            }, 2000);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("uuid", uuid);
            bundle.putString("engineSound", engineSound);
            bundle.putString("car_name", mCarname);
            Intent intent = new Intent(this, VMActivityMumberResult.class);
            intent.putExtra("pay_type", PAY_TYPE_Voucher);
            intent.putExtra("order_type", PAY_order_TYPE_Sound);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_PAY_Order);
        }

    }

    /**
     * A failed redemption shows the error, hides the progress overlay and clears PlayOK, so back
     * and return work again.
     */
    @Override
    public void onError(String error) {
        StaticTools.ShowToast(error, 0);
        mSearchingProgress.setVisibility(View.GONE);
        PlayOK = false;
    }
}
