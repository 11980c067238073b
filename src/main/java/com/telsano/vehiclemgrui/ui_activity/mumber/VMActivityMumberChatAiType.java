/*
 * Lets a user buy a package for the selected vehicle or redeem a voucher code. Tab 0 lists VIP
 * ("plus") packages and tab 1 lists power packages. onResume registers the activity with the
 * member controller and calls buildView, which rebuilds every view, the package list, the coupon
 * summary and three banners read from local caches. Controller callbacks (OnFinished, both
 * onSuccess overloads, onError) then refresh coupons, rebuild the screen or open the result
 * screen. Selection state lives in mItemDatas, mSelServiceItem, myBastCouponItem and
 * check_Voucher, and these are changed together. Prices are integers in hundredths of the currency
 * shown with "￥".
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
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

import androidx.cardview.widget.CardView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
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
import com.syrozo.obd_logic_frame.chat.IOChatGPTGetPowerDelegate;
import com.syrozo.obd_logic_frame.chat.OLChatPowerModel;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Takes three callback roles: IOLDelegateMsg through the member controller's listener list (only
 * while resumed), IOChatGPTGetPowerDelegate from getVehiclePower, and IOPayDelegate from payOrder.
 */
public class VMActivityMumberChatAiType extends BaseActivity implements IOLDelegateMsg, IOChatGPTGetPowerDelegate , IOPayDelegate {
    /**
     * Assigned in buildView; the row holder's constructor inflates with it, so list rows can only
     * be created after buildView has run.
     */
    protected LayoutInflater mInflater;
    TextView vehicle_status;
    SimpleDraweeViewFix iv_Plus;
    /**
     * buildView replaces this with a new adapter each time and attaches that one to the list, so
     * the instance created here only receives notify calls.
     */
    private ItemDataAdapter mDataAdapter = new ItemDataAdapter();
    private ControlTitleView mNaviBar;
    private ListViewForScrollView mListItem;
    /**
     * Packages for the current tab. buildTabView replaces the list, but its elements are the same
     * ServiceItem objects the member controller holds, so isCheck written through here changes
     * those objects too.
     */
    private List<OLMgrMemberCtrl.ServiceItem> mItemDatas = new ArrayList<>();
    public CardView ry_check_Voucher ;
    /**
     * True while voucher-code mode is chosen instead of a package; btn_next consults it only when
     * no package is checked.
     */
    private Boolean check_Voucher = false;
    /**
     * Best coupon for mSelServiceItem, or null. Every place that sets it also sets
     * mSelServiceItem, and buidlCouponView relies on that pairing when it reads the package price.
     */
    private CouponItem myBastCouponItem;
    private TextView tv_payMoneyValue ;
    private RelativeLayout ry_payMoney ;
    private LinearLayout title_coupon;
    private RelativeLayout ry_coupon ;
    private TextView tv_coupontitle ;
    private TextView tv_couponDec ;
    private TextView tv_couponValue ;
    private TextView tv_CanUseCoupon ;
    private TextView tv_myCoupon ;
    private FrameLayout mSearchingProgress;
    private EditText et_RedemptionVoucher ;

    private TextView mTvTip ;

    private TextView fufeishengyv, freeshengyv,todayfree;
    TextView vehicle_id;
    Boolean isOBD;

    /**
     * mType, mCarname and engineSound are saved and restored, but the order type sent to payment
     * is chosen from mCurrentTabIndex, not from mType.
     */
    public String mType = PAY_order_TYPE_vip, mOpenType = "", mCarname = "" , engineSound="";
    private String vehicleIdStr = "";
    public String mTip = "";
    private OLUuid uuid;
    private Button btn_next;
    /**
     * Package the coupon and pay amount are computed for; set by a row click, buildTabView or
     * initHuaweiAdv, and cleared when voucher mode is entered.
     */
    private OLMgrMemberCtrl.ServiceItem mSelServiceItem = null ;
    private OLChatPowerModel myPowerModel;
    private ACache mDiagCache ;
    private ACache mPowerCache ;
    private ACache mHuaweiCache;
    RelativeLayout ry_plus1;
    /**
     * Set when a voucher code is submitted and cleared by OnFinished or onError. While it is true,
     * the title bar's back button and a first back key press do not leave the screen.
     */
    private  Boolean PlayOK = false;

    private ACache mCardCache;
    private TabLayout tabLayout ;
    /**
     * 0 shows VIP packages and 1 shows power packages; buildView sets it to 1 for VIP vehicles and
     * to 0 otherwise, and tab selection updates it.
     */
    private int mCurrentTabIndex = 0 ;
    private boolean isVip = false;
    /**
     * initPayOrder sets this; OnFinished code 1 opens the result screen only when it is true.
     */
    public boolean isPay = false;
    SimpleDraweeView iv_CardAdv;
    SimpleDraweeView iv_adv;

    private SimpleDraweeView iv_power_adv ;

    private RelativeLayout  vip_tip ;
    private final int UPDATE_UI = 1;
    /**
     * Request code for both the pay-order and the result screen; onActivityResult handles the two
     * the same way.
     */
    private final static int REQ_PAY_Order = 6;
    private OLMgrMemberCtrl.Campaign myCampaignList;
    private OLMgrMemberCtrl.Coupon myCouponList;

    /**
     * Public, non-final strings passed as the "pay_type" and "order_type" extras; buildTabView
     * also compares ServiceItem.mType against the order-type values.
     */
    public static String PAY_TYPE_Voucher = "Voucher";
    public static String PAY_TYPE_PayOrder = "Payorder";

    public static String PAY_order_TYPE_vip = "vip";

    public static String PAY_order_TYPE_Sound = "sound";

    public static String PAY_order_TYPE_Power = "power";

    /**
     * Static fields shared by all instances of the activity and kept after it is destroyed; the
     * banner setup methods write them from the caches.
     */
    public static String mIsShowPLUS  ;
    public static String mIsShow ;
    /**
     * initDialogAdv writes this and initPowerAdv runs after it in buildView, so when both find a
     * non-empty action url the power banner's url is the one kept.
     */
    public static AdInfo adInfo;
    public static String mIsHuaWeiCheck ;

    public static String mIsPowerShow ;

    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * Handler binds to the main looper and buildView runs there even when OnFinished posts from
     * elsewhere.
     */
    private final Handler mHandler = new MainHandler();

    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only UPDATE_UI is acted on; messages with any other what value are dropped.
            if (msg.what == UPDATE_UI) {
                buildView();
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Ignores the title bar's back button while a voucher redemption is in flight,
            // matching onKeyDown.
            if (!PlayOK) {
                finish();
            }
        }
    }


    /**
     * Holds the views of one package row; the adapter keeps it in the row's tag and calls bind for
     * every position, so recycled rows are fully rewritten.
     */
    public class ViewHolderCondsRelWitch {
        public View itemView;
        public TextView titleView;
        public TextView descView;
        public TextView priceView;
        public TextView oldPriceView;
        public CardView listCard;

        ViewHolderCondsRelWitch() {
            // Needs mInflater, which buildView sets; inflating with a null parent gives the row no
            // parent layout params.
            itemView = mInflater.inflate(R.layout.list_item_mumber_switch, null);
            listCard = itemView.findViewById(R.id.list_ry);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            priceView = itemView.findViewById(R.id.tv_price);
            oldPriceView = itemView.findViewById(R.id.tv_price_old);
        }

        public void bind(final int i) {
            if ( null != mItemDatas ) {
                if (mItemDatas.size() != 0) {
                    // Amounts are hundredths turned into a double and concatenated, so
                    // mServiceDiscount 1990 gives "19.9" and 2000 gives "20.0"; no fixed decimal
                    // format is applied here.
                    String Price = "" + mItemDatas.get(i).mServiceDiscount / 100.0;
                    String OldPrice = "" + mItemDatas.get(i).mServicePrice / 100.0;
                    titleView.setText(mItemDatas.get(i).mServiceName);
                    descView.setText(mItemDatas.get(i).mServiceDescription.trim());
                    priceView.setText("￥"+Price);
                    oldPriceView.setText("￥"+OldPrice);
                    oldPriceView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
                    // Checked and unchecked rows differ only in title color, description color and
                    // card background.
                    if (mItemDatas.get(i).isCheck) {
                        titleView.setTextColor(getResources().getColor(R.color.black));
                        descView.setTextColor(getResources().getColor(R.color.MumberPlusDec_check));
                        listCard.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));
                    }else{
                        titleView.setTextColor(getResources().getColor(R.color.MumberPlusTitle));
                        descView.setTextColor(getResources().getColor(R.color.MumberPlusDec));
                        listCard.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
                    }
                    // A new listener is set on each bind and captures the position i, so a
                    // recycled card always selects the row it currently shows.
                    listCard.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // A package click leaves voucher mode and clears focus from the code
                            // field, so focusing that field again will switch back to voucher
                            // mode.
                            check_Voucher = false;
                            ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
                            et_RedemptionVoucher.clearFocus();
                            // The keyboard is hidden only when some view still holds focus.
                            if (getCurrentFocus() != null) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // Checks only position i and unchecks the rest. The best coupon is
                            // computed before buidlCouponView because that method reads both
                            // myBastCouponItem and mSelServiceItem.
                            for ( int j = 0 ;  j < mItemDatas.size() ; j++){
                                if ( j == i){
                                    mSelServiceItem = mItemDatas.get(j);
                                    myBastCouponItem =  getMyBastCoupon(mSelServiceItem);
                                    mItemDatas.get(j).isCheck = true ;
                                    buidlCouponView();
                                }else{
                                    mItemDatas.get(j).isCheck = false ;
                                }
                            }
                            mDataAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    public class  ItemDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        @Override
        public int getCount() {
            // A null list counts as empty, so the list simply shows no rows.
            return (mItemDatas==null)?0:mItemDatas.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are reached only by position through mItemDatas, so getItem and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolderCondsRelWitch viewHolder;
            // A new holder is built only for views the list does not recycle; recycled views bring
            // their holder back from the tag.
            if (view == null) {
                viewHolder = new ViewHolderCondsRelWitch();
                view = viewHolder.itemView;

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolderCondsRelWitch)view.getTag();
            }

            viewHolder.bind(i);

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate only sets the layout, picks caches and reads the launch arguments; views are
        // wired later by buildView in onResume.
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_mumber_chatai_type);

        // A language index of 0 selects the base cache names and any other value selects the "_en"
        // variants; mDiagCache feeds the plus banner and mPowerCache the power banner.
        if (StaticTools.getCurLang(VMActivityMumberChatAiType.this) == 0) {
            mDiagCache = ACache.get(this, "plus_readme");
        } else {
            mDiagCache = ACache.get(this, "plus_readme_en");
        }
        if (StaticTools.getCurLang(VMActivityMumberChatAiType.this) == 0) {
            mPowerCache = ACache.get(this, "ai_rules");
        } else {
            mPowerCache = ACache.get(this, "ai_rules_en");
        }
        // This cache is read only by initHuaweiAdv and does not depend on the language.
        mHuaweiCache = ACache.get(this,"huawei_check_56");
        // A null bundle means a fresh launch, so arguments come from the intent; otherwise the
        // saved state is used and the intent is ignored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mOpenType = extras.getString("openType", "");
                // A "scheme" launch ignores the other extras and uses the current vehicle with the
                // VIP type; engineSound and mTip keep their empty defaults.
                if (mOpenType.equals("scheme")){
                    uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    mType = PAY_order_TYPE_vip;
                    mCarname = "";
                }else {
                    uuid = extras.getParcelable("uuid");
                    mType = extras.getString("type", PAY_order_TYPE_vip);
                    mCarname = extras.getString("car_name", "");
                    engineSound = extras.getString("engineSound", "");
                    mTip = extras.getString("tip", "");
                }
            } else {
                // Without extras the defaults match the "scheme" case, but mOpenType stays empty.
                uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                mType = PAY_order_TYPE_vip;
                mCarname = "";

            }
        }
        else {
            // These keys must match onSaveInstanceState; the open type is stored under
            // "mOpenType", not under the "openType" extra name.
            mOpenType = savedInstanceState.getString("mOpenType");
            uuid = savedInstanceState.getParcelable("uuid");
            mType = savedInstanceState.getString("type", PAY_order_TYPE_vip);
            mCarname = savedInstanceState.getString("car_name", "");
            engineSound = savedInstanceState.getString("engineSound", "");
            mTip = savedInstanceState.getString("tip", "");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves every launch argument so the restore branch in onCreate can rebuild the same
        // state.
        super.onSaveInstanceState(outState) ;
        outState.putParcelable("uuid", uuid);
        outState.putString("type", mType);
        outState.putString("car_name", mCarname);
        outState.putString("engineSound",engineSound);
        outState.putString("tip",mTip) ;
        outState.putString("mOpenType",mOpenType) ;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the pushActivity call made in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener stops OnFinished callbacks while the screen is not in the
        // foreground; onResume adds it back.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before buildView, which issues the coupon and campaign requests.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);
        // Keep-screen-on follows the user setting and is only applied while resumed; onPause
        // clears it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        buildView();
        // Power is requested for the vehicle currently selected in the user manager, not for the
        // uuid field; the result arrives in onSuccess(OLChatPowerModel).
        String uuiddd = OLMgrCtrl.GetCtrl().GetUuidToString( OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        OLMgrCtrl.GetCtrl().mMgrChat.getVehiclePower( uuiddd ,"",this);
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole screen from current controller state; onResume and the UPDATE_UI message
     * call it. Each call looks up the views again, recreates the tabs, adapter and listeners, and
     * ends by setting the list, coupon summary and banners.
     */
    private void buildView(){
        // Requests are sent only when online and logged in; the two lists read next are whatever
        // the controller holds at this moment, and OnFinished code 4 recomputes the coupon when
        // they change.
        if ( OLMgrCtrl.GetCtrl().IsOnlineLogined()){
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getUserCoupon();
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getUserCampaign();
        }
        myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign ;

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setTVTitle(getResources().getString(R.string.mumber_chatAI_power_tile));

        ry_check_Voucher = (CardView) findViewById(R.id.ry_check_Voucher);
        ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));
        ry_plus1 = (RelativeLayout)findViewById(R.id.ry_plus1);
        iv_Plus = (SimpleDraweeViewFix)findViewById(R.id.iv_Plus);
        // setRoundAsCircle(true) makes the image a circle, so the 30 px corner radius has no
        // visible effect; the border is 5 px in weakblue.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(30f);
        roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
        roundingParams.setRoundAsCircle(true);
        iv_Plus.getHierarchy().setRoundingParams(roundingParams);
        vehicle_id = (TextView) findViewById(R.id.vehicle_id);
        vehicle_status= (TextView) findViewById(R.id.vehicle_status);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mSearchingProgress = (FrameLayout)findViewById(R.id.fl_progress);
        // The progress overlay is hidden on every rebuild, including one that happens while PlayOK
        // is still true.
        mSearchingProgress.setVisibility(View.GONE);

        vip_tip = (RelativeLayout)findViewById(R.id.vip_tip);

        iv_power_adv = (SimpleDraweeView)findViewById(R.id.iv_power_adv);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are removed and added again on every rebuild, and another selection listener is
        // added each time.
        tabLayout.removeAllTabs();
        TabLayout.Tab tabAt1 = tabLayout.newTab().setText(getResources().getString(R.string.mumber_chatAI_table_item1));
        TabLayout.Tab tabAt2 = tabLayout.newTab().setText(getResources().getString(R.string.mumber_chatAI_table_item2));

        tabLayout.addTab(tabAt1);
        tabLayout.addTab(tabAt2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs get a custom view only after this listener is registered, so the styling is
                // skipped when that view is still null. The list is rebuilt either way, and
                // buildTabView resets the selection to the tab's default package.
                View customView = tab.getCustomView();
                if (customView != null) {
                    mCurrentTabIndex = tabLayout.getSelectedTabPosition();

                    TextView textView = customView.findViewById(R.id.tabText);

                    if (mCurrentTabIndex == 0) {
                        customView.setBackgroundResource(R.drawable.left_select);

                        textView.setTextColor(getResources().getColor(R.color.table_select_title));
                    } else{
                        customView.setBackgroundResource(R.drawable.right_select);

                        textView.setTextColor(getResources().getColor(R.color.table_select_title));
                    }
                }
                mCurrentTabIndex = tabLayout.getSelectedTabPosition();
                buildTabView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the normal background and title color on the tab's custom view; which
                // drawable is used depends on the selected position reported by the TabLayout.
                View customView = tab.getCustomView();
                mCurrentTabIndex = tabLayout.getSelectedTabPosition();
                TextView textView = customView.findViewById(R.id.tabText);

                if ( mCurrentTabIndex != 0) {
                    customView.setBackgroundResource(R.drawable.left_normal);

                    textView.setTextColor(getResources().getColor(R.color.table_normal_title));
                } else{
                    customView.setBackgroundResource(R.drawable.right_normal);

                    textView.setTextColor(getResources().getColor(R.color.table_normal_title));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // 获取每个 Tab
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                // Tab 0 uses the left-hand layout and any later tab uses the right-hand one; each
                // copies the tab's text into its tabText view.
                if (i != 0) {
                    View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_right, null);
                    TextView textView = customView.findViewById(R.id.tabText);
                    textView.setText(tab.getText());
                    tab.setCustomView(customView);
                }else {
                    View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_left, null);

                    TextView textView = customView.findViewById(R.id.tabText);

                    textView.setText(tab.getText());
                    tab.setCustomView(customView);
                }
            }
        }

        iv_CardAdv = (SimpleDraweeView) findViewById(R.id.iv_CardAdv);
        iv_adv = (SimpleDraweeView) findViewById(R.id.iv_adv);
        // Hidden at first; buildTabView and initDialogAdv decide its final visibility later in
        // this method.
        iv_CardAdv.setVisibility(View.GONE);
        mCardCache = ACache.get(this, "vip_list_ad");
        mListItem = (ListViewForScrollView) findViewById(R.id.list_item);
        et_RedemptionVoucher = (EditText) findViewById(R.id.et_RedemptionVoucher);
        title_coupon = (LinearLayout)findViewById(R.id.title_coupon);
        ry_payMoney =(RelativeLayout) findViewById(R.id.ry_payMoney) ;
        tv_payMoneyValue  = (TextView)findViewById(R.id.tv_payMoneyValue);
        ry_coupon = (RelativeLayout)findViewById(R.id.ry_coupon);
        tv_couponDec = (TextView)findViewById(R.id.tv_couponDec);
        tv_couponValue = (TextView)findViewById(R.id.tv_couponValue);
        tv_coupontitle = (TextView)findViewById(R.id.tv_coupontitle);
        tv_myCoupon  = (TextView)findViewById(R.id.tv_myCoupon);
        tv_CanUseCoupon = (TextView)findViewById(R.id.tv_CanUseCoupon);
        btn_next = (Button) findViewById(R.id.btn_next);

        // Must be set before the adapter below draws any row, because the row holder inflates
        // through it.
        mInflater = LayoutInflater.from(this);
        mDataAdapter  = new ItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
        mListItem.setOnItemClickListener(mDataAdapter);
        // Opens the coupon center page for this screen's vehicle in the in-app web view, or the
        // login screen when no one is logged in; its visibility comes from getCanUserCampaign.
        tv_CanUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","pay_into_my_coupons");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    String url = ObdHttpClient.url +"/v2/static/coupons/index.html?vehicle_uuid="+OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberChatAiType.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", url);
                    intent.putExtra("webTittle", getResources().getString(R.string.Couponcenter));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberChatAiType.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }

            }
        });
        // Same flow as the coupon center link but opens the user's own coupon list; both links
        // send the same click event.
        tv_myCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip","pay_into_my_coupons");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    String url = ObdHttpClient.url +"/v2/static/coupons/myCouponList.html?vehicle_uuid="+OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberChatAiType.this, VMActivityMgrAdv.class);
                    intent.putExtra("url", url);
                    intent.putExtra("webTittle", getResources().getString(R.string.MyCoupon));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(VMActivityMumberChatAiType.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }

            }
        });

        // Switches to voucher mode: all packages are unchecked, the selection and coupon are
        // dropped and the coupon and pay rows are hidden, so btn_next takes the voucher path.
        ry_check_Voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_Voucher = true;
                ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));

                for ( int i = 0  ; i < mItemDatas.size();i++){
                    mItemDatas.get(i).isCheck = false ;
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

        // Focusing the code field has the same effect as tapping the voucher card; losing focus
        // changes nothing.
        et_RedemptionVoucher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus) {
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


        // NoDoubleClickListener is used so repeated taps do not start a second payment or
        // redemption.
        btn_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no network connection the button only shows a toast and starts nothing.
                if (!StaticTools.isNetworkConnected(VMActivityMumberChatAiType.this)){
                    StaticTools.ShowToast(getResources().getString(R.string.User_Info_Offline),0);
                    return;
                }

                int serviceId = 0;
                String serviceName = "";
                String Description = "";
                int serviceDiscount = 0 ;
                boolean selPackage = false;
                // Reads the checked package; if several are checked, the last one wins.
                for (int i = 0; i < mItemDatas.size(); i++) {
                    if (mItemDatas.get(i).isCheck) {
                        serviceId = mItemDatas.get(i).mServiceId;
                        serviceName = mItemDatas.get(i).mServiceName;
                        Description = mItemDatas.get(i).mServiceDescription;
                        serviceDiscount = mItemDatas.get(i).mServiceDiscount;
                        selPackage = true;
                    }
                }

                String code = et_RedemptionVoucher.getText().toString();
                if ( selPackage) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uuid", uuid);
                    Intent i = new Intent(VMActivityMumberChatAiType.this, VMActivityPayOrder.class);
                    // The amount sent is the package's discount price after the coupon. For a
                    // "minus" coupon of 500 on 1990 it is 1490; for any other type the value is
                    // the percent paid, so 80 gives (int)(1990.0 * 80 / 100) = 1592.
                    if (myBastCouponItem != null) {
                        if ( myBastCouponItem.getCoupon_type().equals("minus")){
                            serviceDiscount = mSelServiceItem.mServiceDiscount - myBastCouponItem.getValue().intValue();
                        }else{
                            double d = mSelServiceItem.mServiceDiscount;
                            serviceDiscount = (int) ( d * myBastCouponItem.getValue().intValue()/100);
                        }
                        // The coupon number goes along so the pay-order screen can apply it.
                        i.putExtra("coupon_no", myBastCouponItem.getCoupon_no());
                    }
                    if ( mCurrentTabIndex == 0 ) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_pay_plus");
                    }else{
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_pay_power");
                    }
                    // pay_type is always Payorder; order_type is vip on tab 0 and power otherwise,
                    // even though the VIP default forces tab 1.
                    if ( mCurrentTabIndex == 0 ) {
                        i.putExtra("pay_type", PAY_TYPE_PayOrder);
                        i.putExtra("order_type", PAY_order_TYPE_vip);       // vip
                    }else{
                        i.putExtra("pay_type", PAY_TYPE_PayOrder);
                        i.putExtra("order_type", PAY_order_TYPE_Power);     // power
                    }
                    i.putExtra("mServiceId", serviceId);
                    i.putExtra("mServiceName", serviceName);
                    i.putExtra("mServiceDescription", Description);
                    // Despite its key, this extra carries the coupon-adjusted discount price in
                    // hundredths, not the list price.
                    i.putExtra("mServicePrice", serviceDiscount);
                    i.putExtra("car_name", mCarname);
                    i.putExtra("engineSound", engineSound);
                    i.putExtras(bundle);
                    // A RESULT_OK from the pay-order screen finishes this screen too, through
                    // onActivityResult.
                    startActivityForResult(i, REQ_PAY_Order);
                } else {
                    // Voucher path: an empty code only shows a toast and does not set PlayOK;
                    // otherwise PlayOK and the progress overlay stay on until OnFinished or
                    // onError reports back.
                    if ( check_Voucher) {
                        if (code.equals("")) {
                            StaticTools.ShowToast("请输入优惠券", 2000);
                            return;
                        }
                        PlayOK = true;
                        mSearchingProgress.setVisibility(View.VISIBLE);
                        initPayOrder(code);
                    } else {
                        // Neither a package nor voucher mode is selected, so only a hint is shown.
                        StaticTools.ShowToast("请选择订单类型", 2000);
                    }

                }
            }

        });
        vehicleIdStr = OLMgrCtrl.GetCtrl().GetUuidToString(this.uuid);
        OLVehicleInfo olVehicleInfo = new OLVehicleInfo();
        // Fills olVehicleInfo for this screen's uuid; the device check, plate text, VIP state and
        // banner parameters below all read from it.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, olVehicleInfo);
        OLVehicleDeviceInfo deviceInfo = olVehicleInfo.deviceInfo;
        isOBD = VMActivityVehicleDeviceSearch.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr);
        String deviceId = olVehicleInfo.baseInfo.vehicleID;
        String DeviceStr = "";
        // Shows the vehicle ID, or the NoVehicleNumber string when it is null or empty.
        if (null != deviceId && deviceId.length() > 0) {
            DeviceStr = olVehicleInfo.baseInfo.vehicleID;
        }else{
            DeviceStr = StaticTools.getString(this, R.string.NoVehicleNumber);
        }

        vehicle_id.setText( DeviceStr);
        // isVip decides both the badge below and which tab and banners are shown.
        isVip = StaticTools.checkVehicleIsVIP(olVehicleInfo.uuid);
        boolean isObdDevice = VMActivityVehicleDeviceSearch.isTelsanoDevice(olVehicleInfo.deviceInfo.btName, olVehicleInfo.deviceInfo.btAddr);
        OLVehicleDeviceInfo devinfo = olVehicleInfo.deviceInfo;

        roundingParams.setRoundAsCircle(true);
        iv_Plus.getHierarchy().setRoundingParams(roundingParams);

        // Three badge states are checked in order: a valid device that passes isTelsanoDevice
        // comes first, then VIP, otherwise the off badge with an overlay color and the ry_plus1
        // row.
        if (devinfo.isValid() && isObdDevice) {
            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setPlaceholderImage(R.drawable.plus_on);
            vehicle_status.setText(StaticTools.getString(this, R.string.string_VipDate));
        }else if (isVip) {
            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            roundingParams.setBorder(getResources().getColor(R.color.weakblue), 5.0f);
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);
            hierarchy.setPlaceholderImage(R.drawable.plus_on);
            // When the expiry text equals the fixed literal it is shown as is; any other value
            // gets the suffix literal appended.
            if (StaticTools.getVehicleIsDate(olVehicleInfo.uuid).equals("永久")) {
                vehicle_status.setText(StaticTools.getVehicleIsDate(olVehicleInfo.uuid));
            }else {
                vehicle_status.setText(StaticTools.getVehicleIsDate(olVehicleInfo.uuid) + "到期");
            }
        }else {
            ry_plus1.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = iv_Plus.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.plus_off);

            roundingParams.setOverlayColor(getResources().getColor(R.color.weakblue));
            roundingParams.setRoundAsCircle(true);
            hierarchy.setRoundingParams(roundingParams);

            vehicle_status.setText(StaticTools.getString(this, R.string.string_Vipoff));
        }
        // VIP vehicles get no tabs, tip or banners and are forced to tab 1, so only power packages
        // are listed; others start on tab 0.
        if ( isVip ){
            vip_tip.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            iv_adv.setVisibility(View.GONE);
            iv_CardAdv.setVisibility(View.GONE);
            mCurrentTabIndex = 1;
        }else {
            vip_tip.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            iv_adv.setVisibility(View.VISIBLE);
            iv_CardAdv.setVisibility(View.VISIBLE);
            mCurrentTabIndex = 0;
        }
        // Order matters: buildTabView fills the list and default selection that buidlCouponView
        // then reads, and initHuaweiAdv runs last, so its selection replaces the one made here.
        buildTabView();

        buidlCouponView();

        // Each banner method catches any exception and only prints it, so a missing or mistyped
        // cache entry leaves that banner as it was when the failure happened.
        initPlusDialogAdv( olVehicleInfo.uuid);
        initDialogAdv( olVehicleInfo.uuid);
        initPowerAdv(olVehicleInfo.uuid);
        initHuaweiAdv();

    }


    /**
     * Shows the coupon summary for the selected package; it must be called again whenever
     * myBastCouponItem or mSelServiceItem changes.
     */
    private void buidlCouponView(){
        if ( getCanUserCampaign() ){
            tv_CanUseCoupon.setVisibility(View.VISIBLE);
        }else {
            tv_CanUseCoupon.setVisibility(View.GONE);
        }

        // With no usable coupon, the coupon and pay rows are hidden and the title shows the
        // no-coupon text.
        if ( myBastCouponItem == null  ){
            title_coupon.setVisibility(View.GONE);
            ry_coupon.setVisibility(View.GONE);
            ry_payMoney.setVisibility(View.GONE);
            tv_coupontitle.setText(StaticTools.getString(this, R.string.string_NoPaycouponDec));
        }else {
            ry_coupon.setVisibility(View.VISIBLE);
            tv_couponDec.setText(myBastCouponItem.getDescription());
            title_coupon.setVisibility(View.VISIBLE);
            ry_payMoney.setVisibility(View.VISIBLE);
            tv_coupontitle.setText(StaticTools.getString(this, R.string.string_PaycouponDec));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // A "minus" coupon subtracts a fixed amount: value 500 on discount 1990 shows "￥-5.00"
            // saved and "￥14.90" to pay.
            if ( myBastCouponItem.getCoupon_type().equals("minus")){
                double d = myBastCouponItem.getValue().intValue() / 100.0 ;
                String s = "￥-" + decimalFormat.format(d) ;
                tv_couponValue.setText(s);
                double d1 = ((mSelServiceItem.mServiceDiscount / 100.0) - (myBastCouponItem.getValue().intValue() / 100.0));
                String s1 = "￥"+ decimalFormat.format(d1);
                tv_payMoneyValue.setText(s1);
            }else{
                int payMoney = mSelServiceItem.mServiceDiscount ;
                // Any other type is the percent paid: value 80 on 1990 gives 15.92 to pay, shown
                // as "￥15.92", and the saving 19.90 − 15.92 = 3.98 shown as "￥-3.98".
                double d1 = (payMoney/ 100.0 )- (payMoney / 100.0 )* ( myBastCouponItem.getValue().intValue()/ 100.0);
                String s = "￥-" + decimalFormat.format(d1) ;
                tv_couponValue.setText(s);

                double d2 = (mSelServiceItem.mServiceDiscount/ 100.0 )* ( myBastCouponItem.getValue().intValue()/ 100.0);
                String s1 = "￥"+ decimalFormat.format(d2);
                tv_payMoneyValue.setText(s1);
            }

        }
    }


    @Override
    public void OnFinished(int ret, String retMsg, int delegateMsg) {
        // A ret of 0 means success, and delegateMsg then selects the follow-up; any other ret
        // shows retMsg and ends a pending redemption.
        if ( ret == 0 ) {
            if ( delegateMsg == 3 ) {
                // For code 3 the vehicle state is requested again after 2000 ms; the no-argument
                // Handler posts on the main looper because callbacks are handled there.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                    }
                }, 2000);
            }else if (delegateMsg == 1) {
                // Code 1 ends the redemption in flight. The result screen opens only if the
                // vehicle is now VIP and a voucher was submitted from this screen (isPay).
                mSearchingProgress.setVisibility(View.GONE);
                PlayOK = false;
                if (StaticTools.checkVehicleIsVIP() && isPay) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uuid", uuid);
                    bundle.putString("engineSound",engineSound);
                    bundle.putString("car_name", mCarname);
                    Intent i = new Intent(VMActivityMumberChatAiType.this, VMActivityMumberResult.class);

                    i.putExtra("pay_type", PAY_TYPE_Voucher);
                    i.putExtra("order_type", PAY_order_TYPE_vip);   // vip

                    i.putExtras(bundle);
                    startActivityForResult(i, REQ_PAY_Order);
                }
            }else if (delegateMsg == 0) {
                // Code 0 goes through mHandler so buildView and the list refresh run on the main
                // looper.
                Message msg = new Message();
                msg.what = UPDATE_UI;
                mHandler.sendMessage(msg);
            }else if (delegateMsg == 4) {
                // Code 4 recomputes the best coupon from the controller's fresh lists, but only
                // while a package is selected, so voucher mode stays without a coupon.
                if (mSelServiceItem != null ) {
                    myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
                    myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
                    myBastCouponItem = getMyBastCoupon(mSelServiceItem);
                    buidlCouponView();

                }
            }
        }else {
            // A failed call shows the server text and releases the back-navigation lock set by
            // PlayOK.
            StaticTools.ShowToast(retMsg,0);
            mSearchingProgress.setVisibility(View.GONE);
            PlayOK = false;
        }

    }

    @Override
    public void onSuccess(OLChatPowerModel myPowerModel) {
        // Keeps the model so updatePowerView can read the three remaining-power counts.
        this.myPowerModel = myPowerModel;
        updatePowerView();
    }

    @Override
    public void onSuccess(OLMgrMemberCtrl.PayOrder obj) {

        String urlPay = obj.orderInfo;
        // The order kind is the text after the last '='. "…=power" gives "power"; with no '=' the
        // index is -1 + 1 = 0, so the whole orderInfo is compared.
        String parms = urlPay.substring(urlPay.lastIndexOf("=")+1,obj.orderInfo.length());
        // A power order opens the result screen with voucher/power extras; any other order
        // requests the vehicle state again after 2000 ms.
        if ( parms.equals("power")){
            Bundle bundle = new Bundle();
            bundle.putParcelable("uuid", uuid);
            bundle.putString("engineSound",engineSound);
            bundle.putString("car_name", mCarname);
            Intent i = new Intent(VMActivityMumberChatAiType.this, VMActivityMumberResult.class);

            i.putExtra("pay_type", PAY_TYPE_Voucher);
            i.putExtra("order_type", PAY_order_TYPE_Power);   // power
            i.putExtras(bundle);
            startActivityForResult(i, REQ_PAY_Order);
        }else{
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getVehicleState();
                }
            }, 2000);
        }
    }

    @Override
    public void onError(String error) {
        // Shows the message and resets the redemption state the same way a failed OnFinished does.
        StaticTools.ShowToast(error,0);
        mSearchingProgress.setVisibility(View.GONE);
        PlayOK = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the pay-order or result screen is passed on to the caller and this screen
        // finishes; any other result keeps it open.
        if (requestCode == REQ_PAY_Order) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a redemption is in flight, a first back press returns false without calling super,
        // so the default back handling does not run; repeated presses (repeat count above 0) fall
        // through to super.
        if ( PlayOK ) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        return false;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updatePowerView() {
        // The three views are looked up on every call, so this works even if the power result
        // arrives before buildView.
        fufeishengyv = findViewById(R.id.fufeishengyv);
        freeshengyv  = findViewById(R.id.freeshengyv);
        todayfree  = findViewById(R.id.todayfree);
        String p1 = "" + myPowerModel.getTotal_remaining_paid_power()  ;
        String fufeishengyv1 = String.format(getResources().getString(R.string.mumber_chatAI_fufeishengyv),p1);

        SpannableString fufeishengyv2 = new SpannableString(fufeishengyv1);
        // The 48 px span covers p1.length() + 1 characters ending just before the last character.
        // For p1 "12" in a 10-character string it spans indices 6 to 8, so the layout assumes the
        // number is followed by exactly one trailing character.
        fufeishengyv2.setSpan(new AbsoluteSizeSpan(48), fufeishengyv1.length()-p1.length()-2, fufeishengyv1.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fufeishengyv.setText(fufeishengyv2);

        String p2 = "" + myPowerModel.getTotal_remaining_free_power()  ;
        String freeshengyv1 = String.format(getResources().getString(R.string.mumber_chatAI_zengsongshengyv),p2);
        SpannableString freeshengyv2 = new SpannableString(freeshengyv1);
        freeshengyv2.setSpan(new AbsoluteSizeSpan(48), freeshengyv1.length()-p2.length()-2, freeshengyv1.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        freeshengyv.setText(freeshengyv2);

        String p3 = "" + myPowerModel.getToday_remaining_free_power()  ;
        String todayfree1 = String.format(getResources().getString(R.string.mumber_chatAI_zengsongkeyong),p3);
        SpannableString todayfree2 = new SpannableString(todayfree1);
        todayfree2.setSpan(new AbsoluteSizeSpan(48), todayfree1.length()-p3.length()-2, todayfree1.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayfree.setText(todayfree2);
    }

    private void initPayOrder(String code) {
        MumberPayModel mumberPayModel = new MumberPayModel();
        // A voucher code is sent as a "license" payment for the vehicle currently selected in the
        // user manager, not for the uuid field.
        mumberPayModel.setPayType("license");
        mumberPayModel.setCode(code);
        OLUuid curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String uuidToString = OLMgrCtrl.GetCtrl().GetUuidToString(curSelVehicle);
        mumberPayModel.setvehicleUUid(uuidToString);
        // The car name is sent only when engineSound is non-empty, and engineSound is used as its
        // value.
        if (!engineSound.equals("")){
            mumberPayModel.setCarName(engineSound);
        }
        // Marks that a redemption came from this screen, so OnFinished code 1 may open the result
        // screen.
        isPay = true;
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.payOrder(mumberPayModel,this);
    }
    private void initHuaweiAdv() {
        try {
            StaticTools.getRegionType(this);

            Integer idx = (Integer) mHuaweiCache.getAsObject("idx".concat("_cn"));
           mIsHuaWeiCheck = mHuaweiCache.getAsString("isShow".concat("_cn"));//是否显示广告

           // Only the exact string "true" hides the package list and switches to voucher mode,
           // clearing any selection and coupon.
           if ( mIsHuaWeiCheck != null && mIsHuaWeiCheck.equals("true") ) {
               mListItem.setVisibility(View.GONE);
               check_Voucher = true;
               ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type_check));

               for ( int i = 0  ; i < mItemDatas.size();i++){
                   mItemDatas.get(i).isCheck = false ;
                   mSelServiceItem = null;
                   myBastCouponItem = null;
               }

               tv_CanUseCoupon.setVisibility(View.GONE);
               ry_coupon.setVisibility(View.GONE);
               ry_payMoney.setVisibility(View.GONE);
               title_coupon.setVisibility(View.GONE);
               mDataAdapter.notifyDataSetChanged();
           }else {
               // Otherwise the list is shown, voucher mode is left, and the first package is
               // selected with its best coupon, replacing the default that buildTabView chose.
               mListItem.setVisibility(View.VISIBLE);
               check_Voucher = false;
               ry_check_Voucher.setBackground(getResources().getDrawable(R.drawable.shape_width_border_mumber_type));

               et_RedemptionVoucher.clearFocus();

               for (int i = 0; i < mItemDatas.size(); i++) {
                   if ( i == 0 ){
                       mSelServiceItem = mItemDatas.get(i) ;
                       myBastCouponItem =  getMyBastCoupon(mSelServiceItem);
                       mItemDatas.get(i).isCheck = true;
                       buidlCouponView();
                   }else {
                       mItemDatas.get(i).isCheck = false;
                   }
               }
               mDataAdapter.notifyDataSetChanged();
           }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initDialogAdv( OLUuid vehicleUUID) {
        try {
            StaticTools.getRegionType(this);

            String url_pic = "";
            String url_action = "";
            String webTittle = "";
            mIsShow = mCardCache.getAsString("isShow".concat("_cn"));//是否显示广告
            // The card banner is set up only when an isShow_cn entry exists; whether it is then
            // shown is decided by isAllianceAdCacheShowEnabled below.
            if ( mIsShow != null ){
                Integer idx = (Integer) mCardCache.getAsObject("idx".concat("_cn"));
                Integer total_count2 = (Integer) mCardCache.getAsObject("count".concat("_cn"));//广告总数量
                // Showtype is read with the stored idx, while the picture, action url and
                // parameters below are read from entry 0.
                int Showtype = (Integer) mCardCache.getAsObject("showType".concat("_cn"+idx));

                idx = 0;
                url_pic = mCardCache.getAsString("url_pic"+"_cn"+idx);
                url_action = mCardCache.getAsString("url_action"+"_cn"+idx);
                Integer param_count = (Integer) mCardCache.getAsObject("url_params_cn"+"_count"+idx);
                if(param_count==null){
                    param_count =0;
                }

                // Query parameters are appended only for a logged-in user. Each one starts with
                // "?" when the url has none yet and "&" after that, so "/promo" with user_name
                // then oil_type becomes "/promo?user_name=<account>&oil_type=<n>".
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo olVehicleInfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUUID, olVehicleInfo);
                    for (int i = 0; i < param_count; i++) {
                        // Each configured name maps to one value; a name not matched below adds
                        // nothing.
                        String video_name = mCardCache.getAsString(idx+"url_params_cn"+i);
                        if(video_name.equals("user_name")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                            }else{
                                url_action+="&"+"user_name="+OLMgrCtrl.GetCtrl().GetCurAccount();
                            }
                        }else if(video_name.equals("vehicle_uuid")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }else{
                                url_action+="&"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }
                        }else if(video_name.equals("device_type")){
                            boolean isofficial = StaticTools.checkVehicleIsofficial(vehicleUUID);
                            if(isofficial){
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"official";
                                }else{
                                    url_action+="&"+"device_type="+"official";
                                }
                            }else{
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"unofficial";
                                }else{
                                    url_action+="&"+"device_type="+"unofficial";
                                }
                            }
                        }else if(video_name.equals("city")){
                            String mCurRegion = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(olVehicleInfo.baseInfo.gasKind).mRegionCode;
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"city="+mCurRegion;
                            }else{
                                url_action+="&"+"city="+mCurRegion;
                            }
                        } else if(video_name.equals("oil_type")){
                            int vehicleOilType = StaticTools.getVehicleOilType(vehicleUUID);
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"oil_type="+vehicleOilType;
                            }else{
                                url_action+="&"+"oil_type="+vehicleOilType;
                            }
                        }
                    }
                }

                // idx is written back as 0, so the next build reads showType from entry 0 as well.
                mCardCache.put("idx".concat("_cn"), idx);
                // adInfo is set only for a non-empty url and while the SDK is not shutting down.
                if ( !"".equals(url_action) && SDKVehicleMgr.isUniniting() == false){
                    adInfo = new AdInfo();
                    adInfo.setUrl(url_action);
                }
                Uri uri = Uri.parse(url_pic);
                iv_CardAdv.setImageURI(uri);
                if (StaticTools.isAllianceAdCacheShowEnabled(mIsShow)){

                    webTittle = mCardCache.getAsString("webTittle".concat("_cn"+idx));
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int picwidth = wm.getDefaultDisplay().getWidth() ;
                    int picheight = wm.getDefaultDisplay().getHeight();
                    int mpicwidth =  picwidth ;
                    // In landscape the banner is sized for half the display width, otherwise the
                    // full width.
                    if (isLandScreen()){
                        mpicwidth = picwidth/2;
                        setControllerListener(iv_CardAdv, url_pic, mpicwidth, this);
                    } else{
                        setControllerListener(iv_CardAdv, url_pic, mpicwidth, this);
                    }


                    // Effectively final copies so the click listener can capture them.
                    String finalUrl_action = url_action;
                    int finalShowtype = Showtype;
                    String finalWebTittle = webTittle;
                    iv_CardAdv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","ad_home_vip");
                                // showType picks the target: 1 opens the in-app web view, 0 and 3
                                // hand the url to ACTION_VIEW (3 catches launch failures), 2
                                // reopens this screen for the current vehicle when logged in, and
                                // 4 launches a WeChat mini program.
                                if (finalShowtype == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(VMActivityMumberChatAiType.this, VMActivityMgrAdv.class);
                                    intent.putExtra("url", finalUrl_action);
                                    intent.putExtra("webTittle", finalWebTittle);
                                    startActivity(intent);
                                } else if (finalShowtype == 0) {
                                    String urlStr = finalUrl_action;
                                    final Intent intent= new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(urlStr));
                                    startActivity(intent);
                                }else if (finalShowtype == 2) {
                                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                                        Intent intent = new Intent();
                                        intent.setClass(VMActivityMumberChatAiType.this, VMActivityMumberChatAiType.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }else if (finalShowtype == 3) {
                                    Uri uri = Uri.parse(finalUrl_action);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else if (finalShowtype == 4) {
                                    String mAppId = "YOUR_WECHAT_APP_ID";
                                    IWXAPI api = WXAPIFactory.createWXAPI(VMActivityMumberChatAiType.this, mAppId, false);
                                    String url = finalUrl_action;
                                    // The product id is the text after "?productId=", which is 11
                                    // characters long.
                                    String productId = url.substring(url.indexOf("?productId=")+11, url.length());
                                    String appletsId;
                                    // Only the "&AppletsId=" marker counts as present. Without
                                    // it, productId runs to the end of the url and the default
                                    // mini program id is used.
                                    if ( url.indexOf("&AppletsId=") != -1 ) {
                                        // Example: "pages/p?productId=77&AppletsId=abc" gives
                                        // appletsId "abc", path "pages/p?productId=77" and
                                        // productId "77", which is cut at the first '&'.
                                        int index = url.indexOf("&AppletsId=");
                                        appletsId = url.substring(index+11,url.length());
                                        String path = url.substring(0, url.indexOf("&AppletsId="));

                                        int index2 = url.indexOf("?productId=") ;
                                        int index3 = url.indexOf("&");
                                        productId = url.substring(index2+11, index3);
                                        url = path;
                                    } else {
                                        appletsId = "YOUR_MINI_PROGRAM_ID";
                                    }

                                    ProductClickItem item = new ProductClickItem();
                                    item.setProductId(productId);
                                    item.setAppletsId(appletsId);
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product","ad_product_click",item);

                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = appletsId;
                                    req.path = url;
                                    // miniprogramType 0 asks the WeChat SDK for the released
                                    // version of the mini program.
                                    req.miniprogramType = 0;
                                    api.sendReq(req);
                                }

                        }
                    });
                }else{
                    iv_CardAdv.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initPlusDialogAdv( OLUuid vehicleUUID) {
        try {
            StaticTools.getRegionType(this);

            // Unlike initDialogAdv, this banner depends on the idx entry being present, not on
            // isShow_cn.
            Integer idx = (Integer) mDiagCache.getAsObject("idx".concat("_cn"));
            String url_pic = "";
            String url_action = "";
            mIsShowPLUS = mDiagCache.getAsString("isShow".concat("_cn"));//是否显示广告

            if ( idx != null  ){
                idx = 0;
                url_pic = mDiagCache.getAsString("url_pic"+"_cn"+idx);
                url_action = mDiagCache.getAsString("url_action"+"_cn"+idx);
                Integer param_count = (Integer) mDiagCache.getAsObject("url_params_cn"+"_count"+idx);
                if(param_count==null){
                    param_count =0;
                }

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo olVehicleInfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUUID, olVehicleInfo);
                    for (int i = 0; i < param_count; i++) {
                        String video_name = mDiagCache.getAsString(idx+"url_params_cn"+i);
                        if(video_name.equals("user_name")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                            }else{
                                url_action+="&"+"user_name="+OLMgrCtrl.GetCtrl().GetCurAccount();
                            }
                        }else if(video_name.equals("vehicle_uuid")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }else{
                                url_action+="&"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }
                        }else if(video_name.equals("device_type")){
                            boolean isofficial = StaticTools.checkVehicleIsofficial(vehicleUUID);
                            if(isofficial){
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"official";
                                }else{
                                    url_action+="&"+"device_type="+"official";
                                }
                            }else{
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"unofficial";
                                }else{
                                    url_action+="&"+"device_type="+"unofficial";
                                }
                            }
                        }else if(video_name.equals("city")){
                            String mCurRegion = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(olVehicleInfo.baseInfo.gasKind).mRegionCode;
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"city="+mCurRegion;
                            }else{
                                url_action+="&"+"city="+mCurRegion;
                            }
                        } else if(video_name.equals("oil_type")){
                            int vehicleOilType = StaticTools.getVehicleOilType(vehicleUUID);
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"oil_type="+vehicleOilType;
                            }else{
                                url_action+="&"+"oil_type="+vehicleOilType;
                            }
                        }
                    }
                }

                mDiagCache.put("idx".concat("_cn"), idx);
                Uri uri = Uri.parse(url_pic);
                iv_adv.setImageURI(uri);
                // This banner gets a picture and size but no click listener;
                // isAllianceAdCacheShowEnabled only decides whether it stays visible.
                if (StaticTools.isAllianceAdCacheShowEnabled(mIsShowPLUS)){
                    mDiagCache.getAsString("webTittle".concat("_cn"+idx));
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int picwidth = wm.getDefaultDisplay().getWidth() ;
                    int picheight = wm.getDefaultDisplay().getHeight();
                    int mpicwidth =  picwidth ;
                    if (isLandScreen()){
                        mpicwidth = picwidth/2;
                        setControllerListener(iv_adv, url_pic, mpicwidth, this);
                    } else{
                        setControllerListener(iv_adv, url_pic, mpicwidth, this);
                    }
                }else{
                    iv_adv.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void initPowerAdv( OLUuid vehicleUUID) {
        try {
            StaticTools.getRegionType(this);

            Integer idx = (Integer) mPowerCache.getAsObject("idx".concat("_cn"));
            String url_pic = "";
            String url_action = "";
            mIsPowerShow = mPowerCache.getAsString("isShow".concat("_cn"));//是否显示广告
            Integer total_count2 = (Integer) mPowerCache.getAsObject("count".concat("_cn"));//广告总数量
            // The show type read here is not used below; only visibility and adInfo come from this
            // cache.
            int Showtype = (Integer) mPowerCache.getAsObject("showType".concat("_cn"+idx));

            if ( idx != null  ){
                idx = 0;
                url_pic = mPowerCache.getAsString("url_pic"+"_cn"+idx);
                url_action = mPowerCache.getAsString("url_action"+"_cn"+idx);
                Integer param_count = (Integer) mPowerCache.getAsObject("url_params_cn"+"_count"+idx);
                if(param_count==null){
                    param_count =0;
                }

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo olVehicleInfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUUID, olVehicleInfo);
                    for (int i = 0; i < param_count; i++) {
                        String video_name = mPowerCache.getAsString(idx+"url_params_cn"+i);
                        if(video_name.equals("user_name")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"user_name="+ OLMgrCtrl.GetCtrl().GetCurAccount();
                            }else{
                                url_action+="&"+"user_name="+OLMgrCtrl.GetCtrl().GetCurAccount();
                            }
                        }else if(video_name.equals("vehicle_uuid")){
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }else{
                                url_action+="&"+"vehicle_uuid=" +StaticTools.getCurrentVehicleuuid();
                            }
                        }else if(video_name.equals("device_type")){
                            boolean isofficial = StaticTools.checkVehicleIsofficial(vehicleUUID);
                            if(isofficial){
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"official";
                                }else{
                                    url_action+="&"+"device_type="+"official";
                                }
                            }else{
                                if(url_action.indexOf("?")==-1){
                                    url_action+="?"+"device_type="+"unofficial";
                                }else{
                                    url_action+="&"+"device_type="+"unofficial";
                                }
                            }
                        }else if(video_name.equals("city")){
                            String mCurRegion = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(olVehicleInfo.baseInfo.gasKind).mRegionCode;
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"city="+mCurRegion;
                            }else{
                                url_action+="&"+"city="+mCurRegion;
                            }
                        } else if(video_name.equals("oil_type")){
                            int vehicleOilType = StaticTools.getVehicleOilType(vehicleUUID);
                            if(url_action.indexOf("?")==-1){
                                url_action+="?"+"oil_type="+vehicleOilType;
                            }else{
                                url_action+="&"+"oil_type="+vehicleOilType;
                            }
                        }
                    }
                }

                mPowerCache.put("idx".concat("_cn"), idx);
                if ( !"".equals(url_action) && SDKVehicleMgr.isUniniting() == false){
                    adInfo = new AdInfo();
                    adInfo.setUrl(url_action);
                }
                Uri uri = Uri.parse(url_pic);
                iv_power_adv.setImageURI(uri);
                // Only the exact string "true" shows the power banner, and it is made visible
                // explicitly because it may have been hidden by an earlier build.
                if ( mIsPowerShow != null && mIsPowerShow.equals("true") ) {

                    mPowerCache.getAsString("webTittle".concat("_cn"+idx));
                    iv_power_adv.setVisibility(View.VISIBLE);
                    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    int picwidth = wm.getDefaultDisplay().getWidth() ;
                    int picheight = wm.getDefaultDisplay().getHeight();
                    int mpicwidth =  picwidth ;
                    if (isLandScreen()){
                        mpicwidth = picwidth/2;
                        setControllerListener(iv_power_adv, url_pic, mpicwidth, this);
                    } else{
                        setControllerListener(iv_power_adv, url_pic, mpicwidth, this);
                    }
                }else{
                    iv_power_adv.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean getCanUserCampaign(){
        // Logged-out users never see the coupon-center link.
        if ( !OLMgrCtrl.GetCtrl().IsLogined() ){
            return false;
        }
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
        SharedPreferences privacyconf = this.getSharedPreferences("NewCampaign", Context.MODE_PRIVATE);
        String stringBuilder = privacyconf.getString("NewCampaignId", "");
        String NewLogin = privacyconf.getString("username", "");
        int count = 0;
        // If the stored user is the current account, the link is shown when at least one campaign
        // counts as new according to the stored id list.
        if ( NewLogin.equals(OLMgrCtrl.GetCtrl().GetCurAccount())){
            if ( myCampaignList != null && myCampaignList.data != null && myCampaignList.data.size() > 0  ){
                for ( int i = 0 ; i< myCampaignList.data.size() ;i++){
                    // Ids are looked up as whole "id-" entries of the stored NewCampaignId string.
                    // With "12-34-" stored, id 3 counts as new. An empty stored string counts
                    // every campaign.
                    if (BaseLoadAD.isNewCampaignId(stringBuilder, myCampaignList.data.get(i).getId())) {
                        count+=1;
                    }
                }
            }
            if ( count > 0 ){
                return true;
            }
        }else {
            // For any other or no stored user, it counts campaigns that have at least one coupon
            // with a matching promotion id. The link shows unless every campaign is matched: 3
            // campaigns with coupons for 2 gives 2 ≠ 3, so true. An empty campaign list returns
            // false.
            if ( myCampaignList != null && myCampaignList.data != null && myCampaignList.data.size() > 0  ){
                for ( int i = 0 ; i< myCampaignList.data.size() ;i++){
                    if ( myCouponList != null && myCouponList.data != null  && myCouponList.data.size() > 0 ){
                        for ( int j = 0 ;j < myCouponList.data.size() ; j++){
                            if ( myCouponList.data.get(j).getPromotion_id().equals(myCampaignList.data.get(i).getId())){
                                count+=1;
                                break;
                            }

                        }
                    }
                }
                if ( count != myCampaignList.data.size()){
                    return true;
                }
            }

        }
        return false;
    }
    /**
     * Picks the coupon that saves the most on the given package, or null when none applies or the
     * coupon list is missing.
     */
    public CouponItem getMyBastCoupon(OLMgrMemberCtrl.ServiceItem serviceItemPackage ) {
        CouponItem retCoupons =  null ;
        if ( myCouponList != null && myCouponList.data != null ) {
            double selDiscount = 0 ;
            for (int j = 0; j < myCouponList.data.size(); j++) {
                CouponItem couponItem = myCouponList.data.get(j);
                // A coupon qualifies only if it expires after now (epoch ms), is unused, and lists
                // the package id as a string among its available services.
                if ((new Date().getTime() < couponItem.getExpired_at() ) && couponItem.getUsed_at() == null && Arrays.asList(couponItem.getAvailable_services()).contains("" + serviceItemPackage.mServiceId)) {
                    if ( couponItem.getCoupon_type().equals("minus")){
                        double dd = couponItem.getValue().intValue()/100.0 ;
                        // The comparison is strict and starts from 0, so coupons that save nothing
                        // are never chosen and ties keep the earlier coupon.
                        if ( dd  >  selDiscount   ){
                            selDiscount = couponItem.getValue().intValue()/100.0 ;
                            retCoupons = couponItem;
                        }
                    }else{
                        // Percent coupons are scored on the list price mServicePrice, while the
                        // pay amount elsewhere uses mServiceDiscount: price 2990 with value 80
                        // scores 29.90 − 23.92 = 5.98.
                        double dd = serviceItemPackage.mServicePrice/100.0 - serviceItemPackage.mServicePrice/100.0 * ( couponItem.getValue().intValue()/100.0 );
                        if ( dd > selDiscount ){
                            selDiscount = serviceItemPackage.mServicePrice /100.0 - serviceItemPackage.mServicePrice/100.0 * ( couponItem.getValue().intValue()/100.0 );
                            retCoupons = couponItem;
                        }
                    }
                }
            }
        }
        return retCoupons ;
    }

    public void buildTabView(){
        // Tab 1 hides both VIP banners and tab 0 makes them visible again.
        if ( mCurrentTabIndex == 1 ) {
            iv_adv.setVisibility(View.GONE);
            iv_CardAdv.setVisibility(View.GONE);
        }else {
            iv_adv.setVisibility(View.VISIBLE);
            iv_CardAdv.setVisibility(View.VISIBLE);
        }
        List<OLMgrMemberCtrl.ServiceItem> itemDatas;
        List<OLMgrMemberCtrl.ServiceItem> serviceItem = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mServiceItem;

        // Clears isCheck on every package in the controller's list, including those of the other
        // tab, before choosing this tab's default.
        for (int j = 0; j < serviceItem.size(); j++) {
            serviceItem.get(j).isCheck = false;
        }
        itemDatas = new ArrayList<>();
        for (int i = 0; i < serviceItem.size(); i++) {
            if (  mCurrentTabIndex == 0 ){
                // Tab 0 keeps VIP packages with a non-zero day count and preselects the one with
                // 3650 days. If none has 3650 days, mSelServiceItem and myBastCouponItem keep
                // their previous values.
                if (serviceItem.get(i).mType.equals(PAY_order_TYPE_vip) && serviceItem.get(i).mServiceVipDay != 0){
                    itemDatas.add(serviceItem.get(i));
                    if ( itemDatas.get(itemDatas.size()-1).mServiceVipDay == 3650 ) {
                        itemDatas.get(itemDatas.size() - 1).isCheck = true;
                        mSelServiceItem = itemDatas.get(itemDatas.size() - 1);
                        myBastCouponItem =  getMyBastCoupon(mSelServiceItem);
                    }
                }
            }else{
                // Tab 1 lists power packages and preselects the first one, together with its best
                // coupon.
                if (serviceItem.get(i).mType.equals(PAY_order_TYPE_Power)){

                    itemDatas.add(serviceItem.get(i));
                    if ( itemDatas.size() == 1 ){
                        itemDatas.get(itemDatas.size()-1).isCheck = true;
                        mSelServiceItem = itemDatas.get(itemDatas.size()-1);
                        myBastCouponItem =  getMyBastCoupon(mSelServiceItem);
                    }
                }
            }
        }
        // The new list replaces mItemDatas as a whole; the caller must run buidlCouponView to
        // match the new selection, as buildView and the tab listener's callers do.
        mItemDatas = itemDatas;
        mDataAdapter.notifyDataSetChanged();
    }

}
