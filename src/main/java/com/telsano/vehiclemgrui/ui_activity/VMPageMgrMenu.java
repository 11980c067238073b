/*
 * Drives a side-menu page that a host activity embeds. onCreate inflates two fixed header panels
 * (the user summary and the current vehicle) and a ListView whose other rows come from
 * MenuItemsAdapter's position tables, chosen by orientation, region and language. Promotion
 * settings read from three ACache stores decide whether a shop entry and a banner appear and where
 * a tap leads, and the banner links get user, vehicle, device, city and fuel parameters appended.
 * onResume registers the page with OLMgrCtrl and its member controller and onPause removes it;
 * while registered, login, vehicle and request-finished callbacks refresh the two header panels.
 * Connecting runs permission and Bluetooth checks inside the click handler, while disconnecting
 * runs in DisconnectThread and reports back through MyMsgHandler, which hides the progress dialog
 * and redraws the vehicle panel.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.model.ProductClickItem;
import com.telsano.service.ObdHttpClient;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.bleMater.ScanListActivity;
import com.telsano.vehiclemgrui.ui_activity.bleassist.VMActivityBleAssistBind;
import com.telsano.vehiclemgrui.ui_activity.bleassist.VMActivityBleAssistMain;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberDetail;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityJoinQQGroup;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherHelpAbout;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherSPCenter;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityOtherSetting;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivityPushMessages;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserEdit;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSync;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleEdit;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleMgr;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleSel;
import com.telsano.vehiclemgrui.ui_activity.user.VMImageUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Two listener roles: IOLGobalDelegate receives the global user, vehicle and trip events, and
 * IOLDelegateMsg receives OnFinished results. onResume adds the page both to OLMgrCtrl and to its
 * mMgrMemberCtrl, so both kinds of callback arrive only between onResume and onPause.
 */
public class VMPageMgrMenu implements IIndicatorPage, IOLGobalDelegate,
        IOLDelegateMsg {

    /**
     * Request codes passed to startActivityForResult on mActivity and matched again in
     * onActivityResult. Each must differ from the others and from 1002, the code setBooleathEnable
     * uses for the Bluetooth-enable request, which lands in the default branch of that switch.
     */
    private static final int REQ_CODE_EDIT_USER = 100;
    private static final int REQ_CODE_VEHICLE_SEL = 101;
    private static final int REQ_CODE_SEL_DEVICE = 102;
    private static final int REQ_CODE_ASSIST_BIND = 103;
    private static final int REQ_CODE_ASSIST_MAIN = 104;

    /**
     * Set in onCreate and cleared in onDestroy. They are protected so MenuItemsAdapter can reach
     * the inflater and activity through its mPageMgr reference. Every click handler here
     * dereferences mActivity, so they only work between those two calls.
     */
    protected View mView;
    protected Activity mActivity;
    protected LayoutInflater mInflater;

    private ListView list_menu;
    /**
     * Built once in onCreate. onResume calls notifyDataSetChanged on it so that plain rows are
     * inflated again with current state, such as the unread-message icon.
     */
    private MenuItemsAdapter mAdapter = null;

    /**
     * Both holders are created in onCreate, and each inflates one convertView that getView returns
     * directly for the user and vehicle header rows. The same View objects stay in the list, so
     * writing to a holder's widgets changes the visible row without notifying the adapter.
     */
    private ViewHolderVehicleInfo mViewHolderVehicleInfo = null;
    private ViewHolderTop mViewHoldertop = null;

    /**
     * Spinner for the disconnect in progress. It is configured once in onCreate, stays hidden
     * until the disconnect confirmation shows it, and is hidden again by MyMsgHandler.
     * canBleDeviceGoBack and canProcRecognizeCmdId answer false while it is showing.
     */
    private ProgressDialog mDisconnectPB = null;
    /**
     * DisconnectThread posts its result to this handler. It is created in onCreate, so it belongs
     * to the Looper of the thread that ran onCreate, and it holds the page only through a weak
     * reference.
     */
    private MyMsgHandler msgHandler;
    private SimpleDraweeView iv_found;
    /**
     * Coupon and campaign snapshots from mMgrMemberCtrl. They are taken in onCreate when logged in
     * and taken again in OnFinished for types 4 and 5. getCanUserCampaign compares them and
     * goActivity stores the campaign ids.
     */
    private OLMgrMemberCtrl.Coupon myCouponList;
    private OLMgrMemberCtrl.Campaign myCampaignList;
    /**
     * showType comes from entry 0 of mShop through initAdv and decides what the shop entry in the
     * top header does on a tap. 0 and 3 open shopUrl with ACTION_VIEW, 1 opens VMActivityMgrAdv, 2
     * opens the membership type screen and 4 launches a mini program. showMenuType is the same
     * kind of value read from mMenuActivity.
     */
    private Integer showType;
    private Integer showMenuType;
    private String shopUrl;
    /**
     * Promotion caches whose store names depend on StaticTools.getCurLang in onCreate: 0 selects
     * menu_medi and menu_activity, and any other value selects the _en variants. The keys inside
     * both stores carry the _cn suffix whichever store is open.
     */
    private ACache mShop;
    private ACache mMenuActivity;
    /**
     * Boxed flags that the constructor sets to false before anything reads them.
     * ViewHolderTop.initView negates getIsShowShop, which would throw on unboxing if the field
     * were null.
     */
    private Boolean isShowShop;
    private Boolean isShowMenuActivity;
    private String shopMenuUrl;

    /**
     * Cache named side_found that feeds both the banner built in initDialogAdv and the landscape
     * find row in onItemClick. initDialogAdv reads the entry numbered by idx_cn, while onItemClick
     * reads entry 0 on every tap.
     */
    private ACache mMenuCache;
    /**
     * Both values are read in onCreate before buildItemsAdapter, because buildPositionInfos reads
     * them through getLanguageType and getRegionType to choose the row tables.
     */
    private int mLanguageType;
    private int mRegionType;
    /**
     * Static, so the values outlive this page instance and are shared with any other instance;
     * buildFindMgrItem reads them without a page reference. mIsShow holds the raw cache string,
     * and the banner and the find row are visible only when it equals true and adInfo is non-null.
     */
    public static String mIsShow;
    public static AdInfo adInfo;

    /**
     * Defaults for the image and title of the shop entry, shown by ViewHolderTop.updateUserInfo
     * until initAdv replaces them from the cache. The activity_ pair plays the same role for
     * initactivityAdv.
     */
    private String url_pic = "https://cdn.example/img/hot.png";
    private String web_title = "大师优选";
    private String activity_url_pic = "https://cdn.example/img/hot.png";
    private String activity_web_title = "优惠券";

    /**
     * Both Boolean flags start at false so getIsShowShop and getIsShowMenuActivity hand back a
     * value that can be unboxed. shopMenuUrl stays empty until initactivityAdv finds an enabled
     * entry.
     */
    public VMPageMgrMenu() {
        super();
        isShowMenuActivity = isShowShop = false;
        shopMenuUrl = "";
    }

    /**
     * The order matters here. The caches and the language and region values come before the
     * adapter, the inflater before the holders' initView, the holders' views before setAdapter,
     * and initDialogAdv before initAdv and initactivityAdv, which inflate the header again.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(View aView, Activity aActivity) {
        // Reset on each onCreate, so the shop entry stays hidden until initAdv confirms that the
        // cache still enables it.
        isShowShop = false;
        mView = aView;
        mActivity = aActivity;
        if (StaticTools.getCurLang(mActivity) == 0) {
            mShop = ACache.get(mActivity, "menu_medi");
            mMenuActivity = ACache.get(mActivity, "menu_activity");
        } else {
            mShop = ACache.get(mActivity, "menu_medi_en");
            mMenuActivity = ACache.get(mActivity, "menu_activity_en");
        }
        // The holders are only constructed here. Their views are inflated later by initView, which
        // dereferences mInflater, so those calls must stay below LayoutInflater.from.
        mViewHoldertop = new ViewHolderTop();
        mViewHolderVehicleInfo = new ViewHolderVehicleInfo();
        // The snapshots are taken only when logged in. Otherwise they stay null, which the null
        // checks in getCanUserCampaign and goActivity handle as no campaigns and no coupons.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
            myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
        }

        mMenuCache = ACache.get(mActivity, "side_found");
        // Read once here. buildItemsAdapter below depends on both values, so both must be set
        // before the adapter is built.
        mLanguageType = StaticTools.getLanguageType(mActivity);
        mRegionType = StaticTools.getRegionType(mActivity);
        mInflater = LayoutInflater.from(mActivity);
        // The handler is created on this thread, so the messages DisconnectThread sends are
        // delivered here and the UI work in handleMessage runs on it.
        msgHandler = new MyMsgHandler(VMPageMgrMenu.this);
        // The dialog is fully configured but then hidden and dismissed at once. The positive
        // button of the disconnect confirmation calls show() on it later.
        mDisconnectPB = new ProgressDialog(mActivity);
        mDisconnectPB.setTitle(StaticTools.getString(mActivity, R.string.VMVehicleDisconnectPBTitle));
        mDisconnectPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDisconnectPB.setMessage(StaticTools.getString(mActivity, R.string.VMVehicleDisconnectPBDesc));
        mDisconnectPB.setIcon(R.drawable.icon);
        mDisconnectPB.setIndeterminate(true);

        // Not cancelable, so the back key cannot close it while DisconnectThread is still working;
        // MyMsgHandler is what hides it.
        mDisconnectPB.setCancelable(false);
        mDisconnectPB.hide();
        mDisconnectPB.dismiss();

        // MyFinish closes the host activity with the slide-out animation.
        Button btn_return = (Button) mView.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyFinish();
            }
        });

        // getView hands out these holders' convertView objects for the first two rows, so both
        // initView calls must come before setAdapter.
        mViewHolderVehicleInfo.initView();
        mViewHoldertop.initView();
        list_menu = (ListView) mView.findViewById(R.id.list_menu);
        mAdapter = buildItemsAdapter();
        list_menu.setAdapter(mAdapter);
        // The adapter also serves as the item-click listener. It maps the tapped position back to
        // an item id through the same table that getView used.
        list_menu.setOnItemClickListener(mAdapter);
        // Returning false leaves every touch to the ListView's own handling, including scrolling
        // and item clicks.
        list_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Only the portrait layout has a fixed banner view. In landscape the banner is the find
        // row that buildPositionInfos appends, iv_found stays null, and OnVehicleSelChanged checks
        // for that before hiding it.
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_found = mView.findViewById(R.id.iv_found);
            // The placeholder shows until the image URI set by initDialogAdv has loaded.
            GenericDraweeHierarchy hierarchy = iv_found.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ico_found_normal);
        }


        // The banner's query parameters depend on the current vehicle, so the banner is only built
        // when logged in. The uuid passed on is taken from the record that GetVehicleInfoById
        // fills.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {

            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);

            initDialogAdv(vehicleInfo.uuid);
        }
        // initAdv and initactivityAdv each call mViewHoldertop.initView again after raising their
        // flag, because the header reads the flags only while inflating. The adapter picks up the
        // new convertView on its next getView.
        initAdv();

        initactivityAdv();

    }

    /**
     * Reads the shop entry from mShop. Only isShow_cn and idx_cn gate it: when isShow_cn is the
     * string true and idx_cn exists, the values come from entry 0. Any exception, such as a
     * ClassCastException from a stored object of another type, is printed and leaves the earlier
     * field values in place.
     */
    private void initAdv() {
        try {
            StaticTools.getRegionType(mActivity);
            // The suffix is fixed, so the same keys are read for every region and language.
            String suffix="_cn";
            String itemStatus = mShop.getAsString("isShow"+suffix);//获取是否打开
            if (itemStatus != null && itemStatus.equals("true")) {
                Integer idx = (Integer) mShop.getAsObject("idx"+suffix);//第几条数据
                if (idx != null) {
                    // The index is fixed at 0, so with idx_cn holding 3 the keys are still
                    // showType_cn0, url_action_cn0, webTittle_cn0 and url_pic_cn0.
                    Integer index = 0;
                    showType = (Integer) mShop.getAsObject("showType"+suffix+index);//业务类型
                    String url_action = mShop.getAsString("url_action"+suffix+index);//跳转的链接
                    web_title = mShop.getAsString("webTittle"+suffix+index);//跳转后标题
                    url_pic = mShop.getAsString("url_pic"+suffix+index);//大师优选的图片链接
                    shopUrl = url_action;
                    // The flag must be true before initView runs, since initView decides at
                    // inflate time whether the shop entry is visible and gets a listener.
                    isShowShop = true;
                    mViewHoldertop.initView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initAdv against mMenuActivity. When isShow_cn is true and idx_cn exists,
     * entry 0 supplies showMenuType, shopMenuUrl, activity_web_title and activity_url_pic,
     * isShowMenuActivity becomes true, and the header is inflated again so it sees the flag.
     * Exceptions are printed and swallowed.
     */
    private void initactivityAdv() {
        try {
            StaticTools.getRegionType(mActivity);
            String suffix="_cn";
            String itemStatus = mMenuActivity.getAsString("isShow"+suffix);//获取是否打开
            if (itemStatus != null && itemStatus.equals("true")) {
                Integer idx = (Integer) mMenuActivity.getAsObject("idx"+suffix);//第几条数据
                if (idx != null) {
                    Integer index = 0;
                    showMenuType = (Integer) mMenuActivity.getAsObject("showType"+suffix+index);//业务类型
                    String url_action = mMenuActivity.getAsString("url_action"+suffix+index);//跳转的链接
                    activity_web_title = mMenuActivity.getAsString("webTittle"+suffix+index);//跳转后标题
                    activity_url_pic = mMenuActivity.getAsString("url_pic"+suffix+index);
                    shopMenuUrl = url_action;
                    isShowMenuActivity = true;
                    mViewHoldertop.initView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner from mMenuCache. When isShow_cn is present, entry idx supplies the image,
     * link, parameter list, title and showType. If logged in, each named parameter is appended to
     * the link. The link becomes the static adInfo, the image is loaded into iv_found, and when
     * isShow_cn is true a tap handler is installed. Any exception ends the method with only a
     * stack trace.
     */
    private void initDialogAdv(OLUuid strUuid) {
        try {

            StaticTools.getRegionType(mActivity);
            String item = "_cn";

            mIsShow = mMenuCache.getAsString("isShow" + item);//dialog弹窗显示

            // A missing isShow_cn skips everything, leaving iv_found's visibility and listener as
            // an earlier call left them. A value other than true reaches the else branch below and
            // hides the view.
            if (mIsShow != null) {
                Integer idx = (Integer) mMenuCache.getAsObject("idx" + item);//第几条数据
                // Entry keys put idx right after the suffix. With idx 2 they are url_pic_cn2 and
                // url_action_cn2, and the parameter count is url_params_cn_count2.
                String url_pic = mMenuCache.getAsString("url_pic" + item + idx);//dialog图片链接
                String url_action = mMenuCache.getAsString("url_action" + item + idx);//跳转的链接
                String url = url_action;
                Integer urlParamCount = (Integer) mMenuCache.getAsObject("url_params" + item + "_count" + idx);//dialog链接参数
                // A missing count means no parameters, so the link is used exactly as stored.
                if (urlParamCount == null) {
                    urlParamCount = 0;
                }

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(strUuid, vehicleInfo);
                    for (int i = 0; i < urlParamCount; i++) {
                        String str = mMenuCache.getAsString(idx + "url_params" + item + i);
                        if (str != null) {
                            if (str.equals("user_name")) {
                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
                                } else {
                                    url = url + "&" + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
                                }

                            } else if (str.equals("vehicle_uuid")) {
                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
                                } else {
                                    url = url + "&" + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
                                }

                            } else if (str.equals("device_type")) {
                                // device_type is official or unofficial, according to
                                // StaticTools.checkVehicleIsofficial for the vehicle passed in.
                                boolean isofficial = StaticTools.checkVehicleIsofficial(strUuid);

                                if (isofficial) {
                                    if (url.indexOf("?") == -1) {
                                        url = url + "?" + "device_type=" + "official";
                                    } else {
                                        url = url + "&" + "device_type=" + "official";
                                    }

                                } else {
                                    if (url.indexOf("?") == -1) {
                                        url = url + "?" + "device_type=" + "unofficial";
                                    } else {
                                        url = url + "&" + "device_type=" + "unofficial";
                                    }

                                }
                            } else if (str.equals("city")) {
                                // city is the region code of the environment-warning info, looked
                                // up by the vehicle's gas kind.
                                String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;

                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "city=" + regionCode;
                                } else {
                                    url = url + "&" + "city=" + regionCode;
                                }

                            } else if (str.equals("oil_type")) {
                                // oil_type is the integer from StaticTools.getVehicleOilType,
                                // appended in decimal.
                                int oliType = StaticTools.getVehicleOilType(strUuid);

                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "oil_type=" + oliType;
                                } else {
                                    url = url + "&" + "oil_type=" + oliType;
                                }
                            }
                        }
                    }
                }
                // The index read above is written back under idx_cn.
                mMenuCache.put("idx" + item, idx);
                final String url_web = url;
                // adInfo is assigned only for a non-empty link and while the SDK is not
                // uninitializing. Because it is static, a value set by an earlier call still
                // satisfies the visibility test below.
                if (!"".equals(url_web)) {
                    if (!SDKVehicleMgr.isUniniting()) {
                        adInfo = new AdInfo();
                        adInfo.setUrl(url_web);
                    }
                }
                // The image URI is set before the visibility decision, so the image starts loading
                // even when the view then ends up hidden.
                Uri uri = Uri.parse(url_pic);
                iv_found.setImageURI(uri);
                // The aspect ratio is width divided by height, so a banner 383 px wide is laid out
                // 100 px tall.
                iv_found.setAspectRatio(3.83f);

                // The banner is shown only when all three conditions hold. Otherwise the view is
                // hidden and keeps whatever listener it had before.
                if (mIsShow != null && mIsShow.equals("true") && adInfo != null) {
                    final String finalWeb_title = mMenuCache.getAsString("webTittle" + item + idx);//跳转后标题
                    iv_found.setVisibility(View.VISIBLE);
                    // showType and the title are read once here and captured by the listener.
                    // Later cache changes take effect only on the next initDialogAdv call.
                    final int showType = (Integer) mMenuCache.getAsObject("showType" + item + idx);//业务类型
                    final String finalUrl = url;
                    iv_found.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is reported to the user manager before any navigation, for
                            // every showType, including values that match no branch.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "ad_menu");

                            // showType 1 opens the in-app web screen with the URL and title. 0
                            // hands the link to whichever app handles ACTION_VIEW. 2 opens the
                            // membership type screen for the selected vehicle, only when logged
                            // in. 3 works like 0 but catches a failing startActivity. 4 launches a
                            // mini program through the WeChat SDK.
                            if (showType == 1) {
                                Intent intente = new Intent();
                                intente.setClass(mActivity, VMActivityMgrAdv.class);
                                intente.putExtra("url", finalUrl);
                                intente.putExtra("webTittle", finalWeb_title);
                                mActivity.startActivity(intente);
                            } else if (showType == 0) {
                                String url = finalUrl;//此处为你要跳转的链接
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(Uri.parse(url));
                                mActivity.startActivity(it);
                            } else if (showType == 2) {
                                if (OLMgrCtrl.GetCtrl().IsLogined()) {

                                    OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    final Bundle extra = new Bundle();
                                    extra.putParcelable("uuid", uuid);
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, VMActivityMumberType.class);
                                    intent.putExtras(extra);
                                    mActivity.startActivity(intent);
                                }
                            } else if (showType == 3) {
                                Uri uri = Uri.parse(finalUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    mActivity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (showType == 4) {
                                String wxUrl = finalUrl;
                                // The API object is created on every tap with the app id literal.
                                // The default mini program id below is used unless the link names
                                // one.
                                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID", false);
                                String wxAppletsId = "MINI_PROGRAM_ID";
                                int indexSign = wxUrl.indexOf("&AppletsId=");
                                String getproductId = wxUrl.substring(wxUrl.indexOf("?productId=") + 11, wxUrl.length());
                                // Only a URL with a '&' and "&AppletsId=" is split. The product id
                                // ends at the first '&', and the page path is everything before
                                // "&AppletsId=".
                                // Example: "pages/p?productId=42&AppletsId=m1" gives id "42", mini
                                // program "m1" and path "pages/p?productId=42". Otherwise the id
                                // runs to the end, the path is the whole URL and the default mini
                                // program id is kept.
                                if (wxUrl.indexOf("&") != -1 && indexSign != -1) {
                                    wxAppletsId = wxUrl.substring(wxUrl.indexOf("&AppletsId=") + 11, wxUrl.length());
                                    String pagePath = wxUrl.substring(0, wxUrl.indexOf("&AppletsId="));
                                    getproductId = wxUrl.substring(wxUrl.indexOf("?productId=") + 11, wxUrl.indexOf("&"));
                                    wxUrl = pagePath;
                                }
                                // The parsed product id and mini program id are sent as a product
                                // click event before the launch request goes out.
                                ProductClickItem productClickItem = new ProductClickItem();
                                productClickItem.setProductId(getproductId);
                                productClickItem.setAppletsId(wxAppletsId);
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", productClickItem);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = wxAppletsId; // 填小程序原始id
                                req.path = wxUrl;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            }
                        }
                    });
                } else {
                    iv_found.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every package returned by getInstalledPackages(0) and compares names exactly, so the
     * cost grows with the number of packages. A null or empty name, or an empty list, gives false
     * without scanning.
     */
    private boolean checkAppInstalled(Context mContext, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        final PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            final String packName = packageInfos.get(i).packageName;
            if (pkgName.equals(packName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No action on these IIndicatorPage notifications; the page refreshes from the OLMgrCtrl
     * callbacks instead.
     */
    @Override
    public void onStateUpdate() {

    }

    @Override
    public void onShake() {
    }

    /**
     * Going back is refused while the disconnect spinner is visible. Once onDestroy has nulled the
     * dialog the answer is true, and an exception from isShowing gives false.
     */
    public boolean canBleDeviceGoBack() {
        try {
            return mDisconnectPB == null || !mDisconnectPB.isShowing();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same rule as canBleDeviceGoBack; the value of cmdId does not affect the answer.
     */
    public boolean canProcRecognizeCmdId(int cmdId) {
        try {
            return mDisconnectPB == null || !mDisconnectPB.isShowing();
        } catch (Exception e) {
        }
        return false;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // menu的每一个子项
    public static final class ViewHolderComItem {
        /**
         * Holder stored as the tag of plain rows, so buildVehicleMgrItem can rebind a recycled
         * view without looking up its children again.
         */
        public TextView tv_title;
        public ImageView iv_item;
        public ImageView iv_list_arrow;
    }

    /**
     * Holder for the landscape find row; only the banner image is kept.
     */
    public static final class ViewHolderFindItem {
        public SimpleDraweeView iv_found;
    }

    /**
     * Called from onCreate after the language and region fields are set, because the adapter's
     * constructor builds its tables immediately.
     */
    public MenuItemsAdapter buildItemsAdapter() {
        return new MenuItemsAdapter(this);
    }

    /**
     * Rows are described by two parallel arrays indexed by list position: mIdsByPosIdx says which
     * entry a row is and mTypesByPosIdx gives its view kind. getView, onItemClick and
     * getItemViewType all index them by position, so both must have the same length; getCount
     * takes it from the id array.
     */
    public class MenuItemsAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        // id
        protected static final int item_id_user_info = 0;
        /**
         * Item ids name entries and say nothing about position; the order on screen comes only
         * from the tables in buildPositionInfos. The values must stay distinct because they are
         * switch labels in getView, buildComViewItemById and onItemClick.
         */
        protected static final int item_id_vehicle_info = 1;
        protected static final int item_id_vehicle_mgr = 2;
        protected static final int item_id_zhidian = 3;
        public static final int item_id_XiMaLaYa = 8;
        public static final int item_id_TikTok = 7;
        protected static final int item_id_qq = 6;
        protected static final int item_id_msg = 5;
        protected static final int item_id_buy_mobd = 9;
        private static final int item_id_go_SETTING = 10;
        private static final int item_id_go_HELP = 11;
        private static final int item_id_go_Find = 12;

        protected int mIdsByPosIdx[];

        protected VMPageMgrMenu mPageMgr;

        // 类型定义
        protected final int item_kind_user_info = 0;
        /**
         * View kinds returned by getItemViewType. BaseAdapter needs each one to be below
         * getViewTypeCount, which counts the distinct kinds present, so the kinds in use must run
         * from 0 without gaps. Portrait tables use 0 to 3 and landscape tables 0 to 4.
         */
        protected final int item_kind_vehicle_info = 1;
        protected final int item_kind_vehicle_mgr = 2;
        protected final int item_kind_com = 3;
        protected final int item_kind_fond = 4;

        protected int mTypesByPosIdx[];

        /**
         * The tables are built once here, so the row layout is fixed for the adapter's life. A
         * different orientation, language or region applies only to a newly built adapter.
         */
        public MenuItemsAdapter(VMPageMgrMenu pageMgr) {
            mPageMgr = pageMgr;

            buildPositionInfos();
            doAfterBuildPositionInfos();
        }

        /**
         * Six tables. Orientation picks landscape or portrait, region 1 then drops the buy item,
         * and the other two cases are identical. Landscape tables end with the find row of kind
         * item_kind_fond. Portrait gives 9 rows for region 1 and 10 otherwise; landscape adds one,
         * giving 10 and 11.
         */
        public void buildPositionInfos() {
            if (mPageMgr.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (VMPageMgrMenu.getRegionType(mPageMgr) == 1) {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq

                            , item_id_TikTok, item_id_XiMaLaYa, item_id_go_SETTING,
                            item_id_go_HELP, item_id_go_Find};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_fond,};

                    mTypesByPosIdx = types;

                } else if (VMPageMgrMenu.getRegionType(mPageMgr) == 0 && VMPageMgrMenu.getLanguageType(mPageMgr) == 1) {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq,
                            item_id_TikTok, item_id_XiMaLaYa, item_id_buy_mobd, item_id_go_SETTING,
                            item_id_go_HELP, item_id_go_Find};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_fond};
                    mTypesByPosIdx = types;
                } else {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq,
                            item_id_TikTok, item_id_XiMaLaYa, item_id_buy_mobd, item_id_go_SETTING,
                            item_id_go_HELP, item_id_go_Find};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com, item_kind_com
                            , item_kind_com, item_kind_com, item_kind_com, item_kind_fond};
                    mTypesByPosIdx = types;
                }
            } else {
                if (VMPageMgrMenu.getRegionType(mPageMgr) == 1) {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq

                            , item_id_TikTok, item_id_XiMaLaYa, item_id_go_SETTING,
                            item_id_go_HELP};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_com, item_kind_com, };

                    mTypesByPosIdx = types;

                } else if (VMPageMgrMenu.getRegionType(mPageMgr) == 0 && VMPageMgrMenu.getLanguageType(mPageMgr) == 1) {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq,
                            item_id_TikTok, item_id_XiMaLaYa, item_id_buy_mobd, item_id_go_SETTING,
                            item_id_go_HELP};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com};
                    mTypesByPosIdx = types;
                } else {
                    int ids[] = new int[]{item_id_user_info,
                            item_id_vehicle_info, item_id_vehicle_mgr, item_id_msg, item_id_qq,
                            item_id_TikTok, item_id_XiMaLaYa, item_id_buy_mobd, item_id_go_SETTING,
                            item_id_go_HELP};
                    mIdsByPosIdx = ids;
                    int types[] = new int[]{item_kind_user_info,
                            item_kind_vehicle_info, item_kind_vehicle_mgr,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com, item_kind_com, item_kind_com,
                            item_kind_com};
                    mTypesByPosIdx = types;
                }
            }
        }

        /**
         * Hook run right after the tables are built; it does nothing here.
         */
        public void doAfterBuildPositionInfos() {

        }

        /**
         * Reuses aSlotView when the list offers one and takes its holder from the tag. The cast
         * holds because ListView offers only a view of the same kind, and item_kind_vehicle_mgr
         * belongs to this row alone. The separator line and the arrow are hidden on both paths.
         */
        public View buildVehicleMgrItem(View aSlotView, ViewGroup parent) {
            View itemView;
            ViewHolderComItem viewHolder;
            if (null == aSlotView) {
                viewHolder = new ViewHolderComItem();
                itemView = mPageMgr.mInflater.inflate(
                        R.layout.list_item_mgr_menu, null);
                viewHolder.tv_title = (TextView) itemView
                        .findViewById(R.id.tv_title);
                viewHolder.iv_item = (ImageView) itemView
                        .findViewById(R.id.iv_item);
                viewHolder.iv_list_arrow = (ImageView) itemView
                        .findViewById(R.id.iv_list_arrow);
                View aline = itemView.findViewById(R.id.lineView);
                aline.setVisibility(View.GONE);
                itemView.setTag(viewHolder);
            } else {
                itemView = aSlotView;
                viewHolder = (ViewHolderComItem) itemView.getTag();
            }

            viewHolder.iv_list_arrow.setVisibility(View.GONE);
            viewHolder.iv_item
                    .setImageResource(R.drawable.vehicle_management);
            viewHolder.tv_title.setText(R.string.RootMenuItemVehicleMgr);

            return itemView;
        }

        /**
         * Inflates a new row on each call and ignores aSlotView, so its visibility reflects the
         * static mIsShow and adInfo at the moment of the call. No click listener is set on the
         * image; taps on the row are handled by onItemClick's item_id_go_Find case.
         */
        public View buildFindMgrItem(View aSlotView, ViewGroup parent) {
            View itemView;
            ViewHolderFindItem viewHolder;
            viewHolder = new ViewHolderFindItem();
            itemView = mPageMgr.mInflater.inflate(R.layout.list_item_mgr_find,
                    null);
            SimpleDraweeView iv_found = itemView.findViewById(R.id.iv_found);
            GenericDraweeHierarchy hierarchy = iv_found.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.ico_found_normal);
            viewHolder.iv_found = iv_found;
            if (VMPageMgrMenu.mIsShow != null && VMPageMgrMenu.mIsShow.equals("true") && VMPageMgrMenu.adInfo != null) {
                viewHolder.iv_found.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_found.setVisibility(View.GONE);
            }
            return itemView;
        }

        /**
         * Inflates a fresh row from list_item_mgr_menu on each call and ignores aSlotView. The id
         * picks the icon and title, and ids without a case keep the layout's defaults.
         */
        public View buildComViewItemById(int aItemId, View aSlotView,
                                         ViewGroup parent) {
            View itemView;
            ViewHolderComItem viewHolder;
            viewHolder = new ViewHolderComItem();
            itemView = mPageMgr.mInflater.inflate(R.layout.list_item_mgr_menu,
                    null);
            viewHolder.tv_title = (TextView) itemView
                    .findViewById(R.id.tv_title);
            viewHolder.iv_item = (ImageView) itemView
                    .findViewById(R.id.iv_item);
            viewHolder.iv_list_arrow = (ImageView) itemView
                    .findViewById(R.id.iv_list_arrow);
            View aline = itemView.findViewById(R.id.lineView);
            aline.setVisibility(View.GONE);
            itemView.setTag(viewHolder);
            switch (aItemId) {
                case item_id_msg:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    // The hint icon appears only when logged in and getReadcount is non-zero.
                    // onResume's notifyDataSetChanged rebuilds this row, so the icon follows the
                    // count.
                    if (OLMgrCtrl.GetCtrl().IsLogined() && OLMgrCtrl.GetCtrl().getReadcount() != 0) {
                        viewHolder.iv_item.setImageResource(R.drawable.ico_msg_normal_hint);
                    } else {
                        viewHolder.iv_item.setImageResource(R.drawable.ico_msg_normal);
                    }
                    // setMenuTitle wraps the text through StaticTools.wrapBidiText. The titles for
                    // item_id_go_HELP and item_id_zhidian are set directly, without that wrapping.
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemSystemMessage);
                    break;
                case item_id_qq:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.ico_qqqun_normal);
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemqq);
                    break;
                case item_id_go_HELP:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.icon_help_about);
                    viewHolder.tv_title.setText(R.string.RootMenuItemHelpAbout);
                    break;
                case item_id_go_SETTING:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.icon_setting);
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemSetting);
                    break;
                case item_id_buy_mobd:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.ico_tb_normal);
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemBuyModb);
                    break;
                case item_id_XiMaLaYa:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.icon_ximalaya);
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemXimalaya);
                    break;
                case item_id_TikTok:
                    // This is the only entry that shows the list arrow.
                    viewHolder.iv_list_arrow.setVisibility(View.VISIBLE);
                    viewHolder.iv_item.setImageResource(R.drawable.icons8_tiktok);
                    setMenuTitle(viewHolder.tv_title, R.string.RootMenuItemTikTok);
                    break;
                case item_id_zhidian:
                    viewHolder.iv_list_arrow.setVisibility(View.GONE);
                    viewHolder.iv_item.setImageResource(R.drawable.btn_mclicker_normal);
                    viewHolder.tv_title.setText(R.string.RootMenuItemBleAssist);
                    break;
            }

            return itemView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View aSlotView, ViewGroup parent) {

            // The two header rows return the holders' own views and ignore aSlotView, the vehicle
            // manager row may reuse aSlotView, and every other row is inflated anew.
            int menuItemId = mIdsByPosIdx[position];
            switch (menuItemId) {
                case item_id_vehicle_info:
                    return VMPageMgrMenu.getViewHolderVehicleInfo(mPageMgr).convertView;
                case item_id_user_info:
                    return VMPageMgrMenu.getViewHolderTop(mPageMgr).convertView;
                case item_id_vehicle_mgr:
                    return buildVehicleMgrItem(aSlotView, parent);
                case item_id_go_Find:
                    return buildFindMgrItem(aSlotView, parent);
                default:
                    return buildComViewItemById(menuItemId, aSlotView, parent);
            }

        }

        @Override
        public int getCount() {
            // The count comes from the id table; getItemViewType indexes the kind table with the
            // same positions.
            return mIdsByPosIdx.length;
        }

        @Override
        public Object getItem(int position) {
            // No data object backs a row. getItemId returns the position itself, so an id stays
            // tied to an entry only while the tables are unchanged.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return mTypesByPosIdx[position];
        }

        @Override
        public int getViewTypeCount() {
            // Counts distinct kinds. Position 0 always counts, and each later position counts only
            // if no earlier position has its kind. For kinds 0,1,2,3,3,3 the scan finds 1, 2 and 3
            // new, while each repeated 3 stops at the earlier match, giving 4.
            int res = 1;
            int testPos = 1;
            for (; testPos < mTypesByPosIdx.length; ++testPos) {
                int prePos = 0;
                for (; prePos < testPos; ++prePos) {
                    if (mTypesByPosIdx[testPos] == mTypesByPosIdx[prePos]) {
                        break;
                    }
                }
                // prePos reaches testPos only when the inner loop found no earlier position with
                // the same kind.
                if (testPos == prePos) {
                    ++res;
                }
            }
            return res;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position is mapped through the same id table that getView used, so a row's
            // action matches its content. The two header rows have no case and do nothing here;
            // their own child views carry listeners.
            int itemId = mIdsByPosIdx[position];
            switch (itemId) {

                case item_id_vehicle_mgr:
                    mPageMgr.goVehicleMgr();
                    break;
                case item_id_qq:
                    mPageMgr.goQQ();
                    break;
                case item_id_msg:
                    mPageMgr.goMsg();
                    break;
                case item_id_zhidian:
                    mPageMgr.goZhiDian();
                    break;
                case item_id_XiMaLaYa:
                    mPageMgr.goXimalaya();
                    break;
                case item_id_TikTok:
                    mPageMgr.goTikTok();
                    break;
                case item_id_buy_mobd:
                    mPageMgr.goBuyMobd();
                    break;
                // Settings and help open directly, with no login check.
                case item_id_go_SETTING: {
                    Intent intente = new Intent();
                    intente.setClass(mPageMgr.mActivity, VMActivityOtherSetting.class);
                    mPageMgr.mActivity.startActivity(intente);
                    break;
                }
                case item_id_go_HELP: {
                    Intent intent = new Intent();
                    intent.setClass(mPageMgr.mActivity, VMActivityOtherHelpAbout.class);
                    mPageMgr.mActivity.startActivity(intent);
                    break;
                }
                // Rebuilds the banner link from mMenuCache entry 0 on every tap instead of reading
                // adInfo. The title comes from webTittle_cn, the link from url_action_cn0, the
                // count from url_params_cn_count0, and the names from 0url_params_cn followed by
                // the parameter index. Parameters are appended with the same ? and & rule as in
                // initDialogAdv, and only when logged in.
                case item_id_go_Find: {


                    OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    String webTitle = getMenuCache(VMPageMgrMenu.this).getAsString("webTittle" + "_cn");
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "ad_menu");
                    String url_action = getMenuCache(VMPageMgrMenu.this).getAsString("url_action" + "_cn" + 0);//跳转的链接
                    String url = url_action;
                    Integer urlParamCount = (Integer) getMenuCache(VMPageMgrMenu.this).getAsObject("url_params" + "_cn_count" + 0);//dialog链接参数
                    if (urlParamCount == null) {
                        urlParamCount = 0;
                    }

                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
                        for (int i = 0; i < urlParamCount; i++) {
                            String str = getMenuCache(VMPageMgrMenu.this).getAsString(0 + "url_params" + "_cn" + i);

                            if (str.equals("user_name")) {
                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
                                } else {
                                    url = url + "&" + "user_name=" + OLMgrCtrl.GetCtrl().GetCurAccount();
                                }

                            } else if (str.equals("vehicle_uuid")) {
                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
                                } else {
                                    url = url + "&" + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
                                }

                            } else if (str.equals("device_type")) {
                                boolean isofficial = StaticTools.checkVehicleIsofficial(uuid);

                                if (isofficial) {
                                    if (url.indexOf("?") == -1) {
                                        url = url + "?" + "device_type=" + "official";
                                    } else {
                                        url = url + "&" + "device_type=" + "official";
                                    }

                                } else {
                                    if (url.indexOf("?") == -1) {
                                        url = url + "?" + "device_type=" + "unofficial";
                                    } else {
                                        url = url + "&" + "device_type=" + "unofficial";
                                    }

                                }
                            } else if (str.equals("city")) {
                                String regionCode = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(vehicleInfo.baseInfo.gasKind).mRegionCode;

                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "city=" + regionCode;
                                } else {
                                    url = url + "&" + "city=" + regionCode;
                                }

                            } else if (str.equals("oil_type")) {
                                int oliType = StaticTools.getVehicleOilType(uuid);

                                if (url.indexOf("?") == -1) {
                                    url = url + "?" + "oil_type=" + oliType;
                                } else {
                                    url = url + "&" + "oil_type=" + oliType;
                                }
                            }
                        }
                    }
                    // Dispatch here covers showType 0, 1 and 2, with the same targets as the
                    // portrait banner. Any other value does nothing after the click event has been
                    // sent.
                    final Integer showType = (Integer) getMenuCache(VMPageMgrMenu.this).getAsObject("showType" + "_cn" + 0);//业务类型

                    if (showType == 1) {
                        Intent intente = new Intent();
                        intente.setClass(mPageMgr.mActivity, VMActivityMgrAdv.class);
                        intente.putExtra("url", url);
                        intente.putExtra("webTittle", webTitle);
                        mPageMgr.mActivity.startActivity(intente);
                    } else if (showType == 0) {
                        String urlNot = url;//此处为你要跳转的链接
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(urlNot));
                        mPageMgr.mActivity.startActivity(it);
                    } else if (showType == 2) {
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {

                            final Bundle extra = new Bundle();
                            extra.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                            Intent intent = new Intent();
                            intent.setClass(mPageMgr.mActivity, VMActivityMumberType.class);
                            intent.putExtras(extra);
                            mPageMgr.mActivity.startActivity(intent);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

        /**
         * Looks the string up through StaticTools.getString and wraps it for bidirectional text
         * before setting it.
         */
        private void setMenuTitle(TextView aTextView, int aStringId) {
            aTextView.setText(StaticTools.wrapBidiText(mPageMgr.mActivity,
                    StaticTools.getString(mPageMgr.mActivity, aStringId)));
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 下面是组成conv的子面板
    public final class ViewHolderVehicleInfo {
        /**
         * Inner class so it can use the page's inflater and activity. initView must run before
         * updateVehicleInfo, which writes to the views that initView finds.
         */
        View convertView;
        TextView tv_title;
        LinearLayout ly_vehicle;
        ImageButton tv_change_vehicle;
        TextView tv_vehicle_status;
        ImageButton ib_connectordis;
        ImageButton ib_syncData;
        Button payBtn;
        TextView DeviceController_txt;
        RelativeLayout vip_ly;
        TextView tv_1;

        /**
         * Each call inflates a new panel and wires its buttons: vehicle selection, membership
         * purchase, the membership panel, vehicle editing, connect or disconnect, and data sync. A
         * second call replaces convertView, and the list shows the new view only on its next
         * getView.
         */
        @SuppressLint("InflateParams")
        public void initView() {
            convertView = mInflater.inflate(
                    R.layout.list_item_mgr_root_vehicle, null);
            payBtn = (Button) convertView.findViewById(R.id.payBtn);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_change_vehicle = (ImageButton) convertView.findViewById(R.id.tv_change_vehicle);
            ib_syncData = (ImageButton) convertView.findViewById(R.id.ib_syncData);
            ly_vehicle = (LinearLayout) convertView.findViewById(R.id.ly_vehicle);
            tv_vehicle_status = (TextView) convertView.findViewById(R.id.tv_vehicle_status);
            ib_connectordis = (ImageButton) convertView
                    .findViewById(R.id.ib_connectordis);
            vip_ly = (RelativeLayout) convertView.findViewById(R.id.vip_ly);
            tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
            DeviceController_txt = (TextView) convertView.findViewById(R.id.DeviceController_txt);
            tv_change_vehicle.setOnClickListener(new OnClickVehicleSel());

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports a vip_menu click, then opens the membership type screen with the
                    // selected vehicle's uuid under the key uuid.
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "vip_menu");
                    OLUuid uuid;
                    uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    final Bundle extra = new Bundle();
                    extra.putParcelable("uuid", uuid);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityMumberType.class);
                    intent.putExtras(extra);
                    mActivity.startActivity(intent);
                }
            });
            vip_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLUuid uuid;
                    uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    // The date text from StaticTools.getVehicleIsDate picks the target. When it
                    // equals the literal compared here, the membership detail screen opens with
                    // isVIPType 1 and no click event is sent; otherwise a vip_menu click is sent
                    // and the type screen opens.
                    String time = StaticTools.getVehicleIsDate(uuid);
                    if (time.equals("永久")) {
                        final Bundle extra = new Bundle();
                        extra.putInt("isVIPType", 1);
                        extra.putParcelable("uuid", uuid);
                        Intent intent = new Intent();
                        intent.setClass(mActivity, VMActivityMumberDetail.class);
                        intent.putExtras(extra);
                        mActivity.startActivity(intent);
                    } else {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "vip_menu");
                        final Bundle extra = new Bundle();
                        extra.putParcelable("uuid", uuid);
                        Intent intent = new Intent();
                        intent.setClass(mActivity, VMActivityMumberType.class);
                        intent.putExtras(extra);
                        mActivity.startActivity(intent);
                    }
                }
            });
            ly_vehicle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    Bundle extra = new Bundle();
                    // VMActivityVehicleEdit receives ReqKeyKind 2 and the vehicle uuid. When
                    // logged out, the login screen opens and the host activity finishes instead.
                    extra.putInt("ReqKeyKind", 2);
                    extra.putParcelable("ReqKeyVehicleUuid", uuid);
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intente = new Intent();
                        intente.setClass(mActivity, VMActivityVehicleEdit.class);
                        intente.putExtras(extra);
                        mActivity.startActivity(intente);
                    } else {
                        Intent intente = new Intent();
                        intente.setClass(mActivity, VMActivityUserLogin.class);
                        mActivity.startActivity(intente);
                        mActivity.finish();
                    }
                }
            });
            ib_connectordis.setOnClickListener(new OnClickConnectOrDisConnect());
            ib_syncData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: logged in, a bound Bluetooth address, not
                    // limited, an MOBD device, and finally the selected uuid matching the uuid in
                    // the fetched record. The first failing check decides the toast or purchase
                    // prompt, and only a vehicle that passes all of them opens the sync screen.
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser
                                .GetCurSelVehicle();
                        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
                        String btAddr = vehicleInfo.deviceInfo.btAddr;
                        // A null or empty bound address means no device is bound, so there is
                        // nothing to sync.
                        if (btAddr == null || btAddr.length()==0) {
                            //没有绑定
                            StaticTools.ShowToast(
                                    R.string.VMVehicleDeviceNoSyncFile,
                                    Toast.LENGTH_LONG);
                        } else {

                            OLUuid authUuid = OLMgrCtrl.GetCtrl().mMgrUser
                                    .GetCurSelVehicle();
                            String u1 = OLMgrCtrl.GetCtrl().GetUuidToString(authUuid);
                            String u2 = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleInfo.uuid);
                            // A limited vehicle and a non-MOBD vehicle both lead to
                            // StaticTools.goBuyDevice, with different prompt strings and the tags
                            // buy and menu_sync.
                            if (OLMgrCtrl.GetCtrl().mMgrUser
                                    .IsVehicleLimited(vehicleInfo.uuid)) {
                                StaticTools
                                        .goBuyDevice(
                                                mActivity,
                                                R.string.VMVehicleDeviceNoMyDeviceTishi2,
                                                "buy", "menu_sync");
                            } else if (!OLMgrCtrl.GetCtrl().mMgrUser
                                    .IsVehicleMOBD(vehicleInfo.uuid)) {
                                StaticTools
                                        .goBuyDevice(
                                                mActivity,
                                                R.string.VMVehicleDeviceNoMyMOBDTishi2,
                                                "buy", "menu_sync");
                            } else {
                                // u1 is the selected vehicle's uuid and u2 the uuid in the record
                                // filled for it; both are compared as strings from
                                // GetUuidToString.
                                if (!u1.equals(u2)) {
                                    StaticTools.ShowToast(
                                            R.string.syncTiShi,
                                            Toast.LENGTH_LONG);
                                } else {
                                    final Bundle extra = new Bundle();
                                    extra.putParcelable(
                                            "ReqParamVehicleUuidKey", vehicleInfo.uuid);
                                    Intent intente = new Intent();
                                    intente.setClass(mActivity, VMActivityVehicleDeviceSync.class);
                                    intente.putExtras(extra);
                                    mActivity.startActivity(intente);
                                }
                            }
                        }
                    } else {
                        Intent intente = new Intent();
                        intente.setClass(mActivity, VMActivityUserLogin.class);
                        mActivity.startActivity(intente);
                        mActivity.finish();
                    }
                }
            });

        }

        /**
         * Redraws the vehicle panel for the selected vehicle: membership widgets first, then the
         * connection icon and texts, then the title. When logged out, only the connection widgets
         * and the empty-vehicle title are set, and the membership widgets keep their last state.
         */
        public void updateVehicleInfo() {
            OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            if (mgrCtrl.IsLogined()) {
                OLMgrUser user = mgrCtrl.mMgrUser;
                OLUuid uuid = user.GetCurSelVehicle();
                boolean vipTime = StaticTools.checkVehicleIsVIP();
                OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
                OLVehicleDeviceInfo deviceInfo = vehicleInfo.deviceInfo;
                // Whether the bound device passes the name and address check in
                // VMActivityVehicleDeviceSearch; only the membership branch below uses it.
                boolean is_telsano_device = VMActivityVehicleDeviceSearch
                        .isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr);
                // Both membership widgets start hidden, so a branch below that shows neither of
                // them leaves both hidden.
                payBtn.setVisibility(View.GONE);
                vip_ly.setVisibility(View.GONE);
                OLVehicleDynaInfo dynaInfo = vehicleInfo.dynaInfo;
                // driveDist divided by 1000.0, so 2500 gives 2.5; the value is only compared with
                // zero below.
                double mileage = dynaInfo.driveDist / 1000.0;
                double time = dynaInfo.driveTime;
                // Membership widgets appear only when membership is switched on in mMgrMemberCtrl.
                // Then a valid bound device that passes the check, or a VIP vehicle, shows the
                // membership panel; otherwise the purchase button shows once the vehicle has
                // recorded any distance or time.
                if (mgrCtrl.mMgrMemberCtrl.mIsOpenMember) {
                    if (deviceInfo.isValid() && is_telsano_device) {
                        payBtn.setVisibility(View.GONE);
                        vip_ly.setVisibility(View.VISIBLE);
                        tv_1.setVisibility(View.GONE);
                        tv_1.setText(StaticTools.getString(mActivity, R.string.string_VipDate));
                    } else if (vipTime) {
                        payBtn.setVisibility(View.GONE);
                        vip_ly.setVisibility(View.VISIBLE);
                        tv_1.setVisibility(View.VISIBLE);
                        tv_1.setVisibility(View.GONE);
                    } else {
                        // True unless both values are zero, so mileage 0 with time 30 still shows
                        // the purchase button.
                        if (!(mileage == 0 && time == 0)) {
                            payBtn.setVisibility(View.VISIBLE);
                            vip_ly.setVisibility(View.GONE);
                        }
                    }
                }
                // Connected: the button offers disconnect, and the status text comes from
                // GetVehicleConnectStatus. The controller text is the off string only for status
                // 0; status 3 and every other value give the on string.
                if (user.IsConnectVehicle()) {
                    ib_connectordis
                            .setImageResource(R.drawable.selector_disconnect);
                    OLConnectStatusContent connectInfo = new OLConnectStatusContent();
                    user.GetVehicleConnectStatus(uuid, connectInfo);
                    tv_vehicle_status.setText(connectInfo.statusContent);
                    int status = connectInfo.status;
                    if (status == 3) {
                        DeviceController_txt.setText(mActivity.getResources().getString(R.string.VMVehicleDeviceController_on));

                    } else if (status == 0) {
                        DeviceController_txt.setText(mActivity.getResources().getString(R.string.VMVehicleDeviceController_off));

                    } else {
                        DeviceController_txt.setText(mActivity.getResources().getString(R.string.VMVehicleDeviceController_on));

                    }
                } else {
                    // Not connected: the button offers connect, and both texts show the
                    // unconnected state.
                    ib_connectordis
                            .setImageResource(R.drawable.selector_connect);
                    DeviceController_txt.setText(mActivity.getResources().getString(R.string.VMVehicleDeviceController_off));

                    tv_vehicle_status.setText(R.string.VehicleUnConnected);
                }
                OLVehicleInfo vehicleInfo1 = new OLVehicleInfo();
                user.GetVehicleInfoById(uuid, vehicleInfo1);

                // The title prefers the vehicle's own id text. When that is null or empty, the
                // default format is filled with the vehicle's index plus one, so the vehicle at
                // index 0 is shown with 1.
                String vehicleId=vehicleInfo1.baseInfo.vehicleID;

                if (vehicleId!= null&&vehicleId.length()>0) {
                    tv_title.setText(vehicleInfo1.baseInfo.vehicleID);
                } else {
                    String docTitleDef = mActivity
                            .getString(R.string.VehicleDefTitleFormat);
                    String title = String.format(docTitleDef,
                            user.GetVehicleIdx(uuid) + 1);
                    tv_title.setText(title);
                }

            } else {
                ib_connectordis
                        .setImageResource(R.drawable.selector_connect);
                tv_vehicle_status.setText(R.string.VehicleUnConnected);
                DeviceController_txt.setText(mActivity.getResources().getString(R.string.VMVehicleDeviceController_off));

                tv_title.setText(R.string.RootMenuVehicle_NULL);
            }

        }


    }

    /**
     * Header panel above the menu with the user's name, portrait, online state, follow and fan
     * counters, and the coupon, shop, activity, home page and dynamic-state entries. As with the
     * vehicle holder, initView builds a new convertView and updateUserInfo fills it.
     */
    public final class ViewHolderTop {
        View convertView;
        private TextView tv_welcome;
        private ImageView tv_edit_user;
        private ImageView tv_user_home;
        private LinearLayout ly_attention;
        private LinearLayout ly_fans;
        private LinearLayout ly_dynamicState;
        private LinearLayout Ly_details;
        private LinearLayout ly_homePage;
        private LinearLayout ly_activity;
        private LinearLayout ly_coupon;
        private LinearLayout ly_shop;
        private TextView tv_attention;
        private TextView tv_div_fans;
        private TextView tv_activity;
        private TextView tv_shop;
        private SimpleDraweeView iv_activity;
        private SimpleDraweeView iv_shop;
        private ImageView iv_coupon;
        private ImageView iv_line_State;
        private ImageView iv_user_portrait;

        /**
         * The login state and the shop flag are read only while inflating. After a login or
         * logout, the entries' visibility changes only when initView runs again; updateUserInfo
         * just refreshes texts and images.
         */
        @SuppressLint("InflateParams")
        public void initView() {
            convertView = mInflater.inflate(R.layout.activity_com_menu_top,
                    null);
            tv_welcome = convertView.findViewById(R.id.tv_welcome);
            tv_edit_user = convertView.findViewById(R.id.tv_edit_user);
            tv_user_home = convertView.findViewById(R.id.tv_user_home);
            iv_user_portrait = convertView.findViewById(R.id.iv_user_portrait);
            iv_activity = convertView.findViewById(R.id.iv_activity);
            tv_activity = convertView.findViewById(R.id.tv_activity);
            tv_attention = convertView.findViewById(R.id.tv_attention);
            tv_div_fans = convertView.findViewById(R.id.tv_div_fans);
            Ly_details = convertView.findViewById(R.id.Ly_details);
            ly_attention = convertView.findViewById(R.id.ly_attention);
            ly_fans = convertView.findViewById(R.id.ly_fans);
            ly_dynamicState = convertView.findViewById(R.id.ly_dynamicState);
            ly_homePage = convertView.findViewById(R.id.ly_homePage);
            ly_activity = convertView.findViewById(R.id.ly_activity);
            ly_coupon = convertView.findViewById(R.id.ly_coupon);
            iv_coupon = convertView.findViewById(R.id.iv_coupon);
            ly_shop = convertView.findViewById(R.id.ly_shop);
            tv_shop = convertView.findViewById(R.id.tv_shop);
            iv_shop = convertView.findViewById(R.id.iv_shop);
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                ly_shop.setVisibility(View.VISIBLE);
                ly_homePage.setVisibility(View.VISIBLE);
                ly_dynamicState.setVisibility(View.VISIBLE);
                Ly_details.setVisibility(View.VISIBLE);
                ly_coupon.setVisibility(View.VISIBLE);
                ly_activity.setVisibility(View.GONE);
                if (getIsShowMenuActivity(VMPageMgrMenu.this)) {
                    ly_activity.setVisibility(View.GONE);
                } else {
                    ly_activity.setVisibility(View.GONE);
                }
                // The shop listener is attached only when the entry is visible, so a hidden shop
                // entry has no listener.
                if (!getIsShowShop(VMPageMgrMenu.this)) {
                    ly_shop.setVisibility(View.GONE);
                } else {
                    ly_shop.setVisibility(View.VISIBLE);
                    ly_shop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dispatch reads the showType and shopUrl fields at tap time, so a
                            // later initAdv also changes what this listener does. The values mean
                            // what they mean for the banner, except that 1 passes only the URL and
                            // no title.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "menu_into_shop");
                            if (showType == 1) {
                                Intent intente = new Intent();
                                intente.setClass(mActivity,
                                        VMActivityMgrAdv.class);
                                intente.putExtra("url", shopUrl);
                                mActivity.startActivity(intente);
                            } else if (showType == 0) {
                                String url = shopUrl;//此处为你要跳转的链接
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(Uri.parse(url));
                                mActivity.startActivity(it);
                            } else if (showType == 2) {
                                if (OLMgrCtrl.GetCtrl().IsLogined()) {

                                    OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    final Bundle extra = new Bundle();
                                    extra.putParcelable("uuid", uuid);
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, VMActivityMumberType.class);
                                    intent.putExtras(extra);
                                    mActivity.startActivity(intent);
                                }
                            } else if (showType == 3) {
                                Uri uri = Uri.parse(shopUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    mActivity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (showType == 4) {
                                String wxUrl = shopUrl;
                                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID", false);
                                String wxAppletsId = "MINI_PROGRAM_ID";
                                int index = wxUrl.indexOf("&AppletsId=");
                                String getproductId = wxUrl.substring(wxUrl.indexOf("?productId=") + 11, wxUrl.length());
                                int ampIndex = wxUrl.indexOf("&");
                                // Only a URL with a '&' and "&AppletsId=" is split, and the id
                                // ends at the first '&' (ampIndex). Example:
                                // "pages/p?productId=42&AppletsId=m1" yields id "42", mini program
                                // "m1" and path "pages/p?productId=42".
                                if (ampIndex != -1 && index != -1) {
                                    wxAppletsId = wxUrl.substring(wxUrl.indexOf("&AppletsId=") + 11, wxUrl.length());
                                    String pagePath = wxUrl.substring(0, wxUrl.indexOf("&AppletsId="));
                                    getproductId = wxUrl.substring(wxUrl.indexOf("?productId=") + 11, ampIndex);
                                    wxUrl = pagePath;
                                }
                                // As with the banner, the product click event is sent before the
                                // launch request.
                                ProductClickItem productClickItem = new ProductClickItem();
                                productClickItem.setProductId(getproductId);
                                productClickItem.setAppletsId(wxAppletsId);
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", productClickItem);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = wxAppletsId; // 填小程序原始id
                                req.path = wxUrl;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);
                            }
                        }
                    });

                }
            } else {
                // Logged out: every account-specific entry is hidden, while the follow and fan
                // entries stay as the layout defines them.
                ly_coupon.setVisibility(View.GONE);
                ly_activity.setVisibility(View.GONE);
                ly_shop.setVisibility(View.GONE);
                ly_homePage.setVisibility(View.GONE);
                ly_dynamicState.setVisibility(View.GONE);
                Ly_details.setVisibility(View.GONE);
            }

            // These listeners are attached in both login states. Each target checks the login
            // itself and sends a logged-out user to the login screen.
            ly_coupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "menu_into_my_coupons");
                    goActivity();
                }
            });

            ly_attention.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goAttention(VMActivityMyAttention.Type_Attention);
                }
            });
            ly_fans.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goAttention(VMActivityMyAttention.Type_Fans);
                }
            });
            ly_homePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intente = new Intent();
                        intente.setClass(mActivity,
                                ActivityPersonalHomepage.class);
                        // ownerId 0 is the same id that updateUserStaticInfo passes to
                        // getOwnerInfo.
                        intente.putExtra("ownerId", 0);
                        mActivity.startActivity(intente);
                    } else {
                        Intent intente = new Intent();
                        intente.setClass(mActivity,
                                VMActivityUserLogin.class);
                        mActivity.startActivity(intente);
                        mActivity.finish();
                    }
                }
            });
            ly_dynamicState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goDynamicState();
                }
            });
            // updateUserStaticInfo uses this indicator, so initView must have run before any
            // refresh.
            iv_line_State = convertView.findViewById(R.id.iv_line_State);
            tv_edit_user.setClickable(true);
            tv_edit_user.setOnClickListener(new OnClickUserEdit());
            iv_user_portrait.setOnClickListener(new OnClickUserEdit());
            tv_welcome.setOnClickListener(new OnClickUserEdit());
        }

        /**
         * Fills the header from the user manager. The counters first show the values StaticTools
         * stored last time; getOwnerInfo's onSuccess then replaces and stores them, and onError
         * leaves the stored ones. An exception in the synchronous part is swallowed, leaving the
         * remaining widgets as they were.
         */
        private void updateUserStaticInfo() {
            final OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            try {
                if (mgrCtrl.IsLogined()) {
                    tv_attention.setText(StaticTools
                            .GetUserAttentionCut(mActivity));
                    tv_div_fans.setText(StaticTools
                            .GetUserFansCut(mActivity));
                    mgrCtrl.mMgrHomePage.getOwnerInfo(0, new IOHomePageGetOwnerInfoDelegate() {
                        @Override
                        public void onSuccess(OLOwnerModelExtend olOwnerModelExtend) {
                            tv_attention.setText("" + olOwnerModelExtend.getOwnerAttentionCount());
                            tv_div_fans.setText("" + olOwnerModelExtend.getOwnerFansCount());
                            StaticTools.SetUserFansCut(mActivity, "" + olOwnerModelExtend.getOwnerFansCount());
                            StaticTools.SetUserAttentionCut(mActivity, "" + olOwnerModelExtend.getOwnerAttentionCount());

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                    OLUserSecondaryInfo userInfo = new OLUserSecondaryInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(userInfo);
                    // An empty or missing nickname falls back to the account name.
                    if (userInfo.nickName != null && userInfo.nickName.length() > 0) {
                        tv_welcome.setText(userInfo.nickName);
                    } else {
                        tv_welcome.setText(mgrCtrl.GetCurAccount());
                    }
                    // When logged out, the name view acts as the sign-in button, so its style is
                    // switched on every refresh together with its text.
                    applyLoggedInUserEntryStyle();
                    tv_edit_user.setVisibility(View.VISIBLE);
                    // A stored portrait path is loaded and shown as a round bitmap, and the loaded
                    // bitmap is recycled after getRoundBitmap's result has been set. A path that
                    // fails to load leaves the previous image, and without a path the default
                    // photo resource is shown.
                    if (userInfo.portraitFilePath != null
                            && userInfo.portraitFilePath.length() > 0) {
                        Bitmap bp = StaticTools
                                .loadMyBitmapFromFilePath(userInfo.portraitFilePath);
                        if (bp != null) {
                            iv_user_portrait.setImageBitmap(VMImageUtil.getRoundBitmap(bp));
                            bp.recycle();
                        }
                    } else {
                        Bitmap bm = StaticTools.readBitMap(mActivity, R.drawable.user_photo);
                        iv_user_portrait.setImageBitmap(bm);
                    }
                    iv_line_State.setVisibility(View.VISIBLE);
                    // IsOnlineLogined picks the online or offline icon; the whole indicator is
                    // hidden when logged out.
                    if (OLMgrCtrl.GetCtrl().IsOnlineLogined()) {
                        iv_line_State.setImageDrawable(mActivity
                                .getResources().getDrawable(
                                        R.drawable.ico_user_online));
                    } else {
                        iv_line_State
                                .setImageDrawable(mActivity
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.ico_user_offline));
                    }
                } else {
                    iv_line_State.setVisibility(View.INVISIBLE);
                    tv_welcome.setText(mActivity
                            .getString(R.string.RootMenuUser_RegLogin));
                    applyGuestUserEntryStyle();
                    tv_edit_user.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }

        /**
         * The guest style turns the name text into an outlined, centred button: 15 sp text in
         * weakblue, paddings from the 12 and 8 dimensions, and a minimum height from the 44
         * dimension. applyLoggedInUserEntryStyle resets each of these properties, so the two
         * methods must change together whenever one of them sets a new property.
         */
        private void applyGuestUserEntryStyle() {
            int horizontalPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_12);
            int verticalPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_8);
            tv_welcome.setBackgroundResource(R.drawable.shape_auth_outline_action);
            tv_welcome.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tv_welcome.setMinHeight(mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_44));
            tv_welcome.setGravity(Gravity.CENTER);
            tv_welcome.setTextColor(mActivity.getResources().getColor(R.color.weakblue));
            tv_welcome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        /**
         * Undoes the guest style property by property: no background, no padding, no minimum
         * height, start alignment, and black 16 sp text.
         */
        private void applyLoggedInUserEntryStyle() {
            tv_welcome.setBackground(null);
            tv_welcome.setPadding(0, 0, 0, 0);
            tv_welcome.setMinHeight(0);
            tv_welcome.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv_welcome.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_welcome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        /**
         * Called through refreshDynaInfo on drive-info and encourage-status updates, and from
         * updateUserInfo. It only asks the user manager for the secondary info and changes no view
         * itself.
         */
        private void updateUserDynaInfo() {
            OLMgrCtrl.GetCtrl().mMgrUser
                    .GetSecondaryInfo(new OLUserSecondaryInfo());

        }

        /**
         * Full header refresh: user fields, then the shop title and image from web_title and
         * url_pic, the coupon icon with its new badge when getCanUserCampaign is true, and the
         * activity title and image.
         */
        private void updateUserInfo() {
            updateUserStaticInfo();
            updateUserDynaInfo();
            tv_shop.setText(getWebTitle(VMPageMgrMenu.this));
            Uri uri = Uri.parse(getUrlPic(VMPageMgrMenu.this));
            iv_shop.setImageURI(uri);
            if (getCanUserCampaign()) {
                iv_coupon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_activity_new));
            } else {
                iv_coupon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_activity));
            }

            tv_activity.setText(getActivityWebTitle(VMPageMgrMenu.this));
            Uri uri1 = Uri.parse(getActivityUrlPic(VMPageMgrMenu.this));
            iv_activity.setImageURI(uri1);
        }

        /**
         * Static entry points that the page, its timers and its callbacks use to refresh a given
         * holder.
         */
        public static void refreshUserInfo(ViewHolderTop viewHolderTop) {
            viewHolderTop.updateUserInfo();
        }

        public static void refreshDynaInfo(ViewHolderTop viewHolderTop) {
            viewHolderTop.updateUserDynaInfo();
        }

        /**
         * Give callers direct access to the two counter views.
         */
        public static TextView getFansView(ViewHolderTop viewHolderTop) {
            return viewHolderTop.tv_div_fans;
        }

        public static TextView getAttentionView(ViewHolderTop viewHolderTop) {
            return viewHolderTop.tv_attention;
        }
    }

    /**
     * Bottom panel with setting, feedback and help entries; setting and help open their screens
     * without a login check.
     */
    public final class ViewBottomMenu {
        View convertView;
        private LinearLayout ly_setting;
        private LinearLayout ly_feedback;
        private LinearLayout ly_help;

        @SuppressLint("InflateParams")
        public void initView() {
            convertView = mInflater.inflate(R.layout.list_item_bottom_menu,
                    null);
            ly_setting = convertView.findViewById(R.id.ly_setting);
            ly_feedback = convertView.findViewById(R.id.ly_feedback);
            ly_help = convertView.findViewById(R.id.ly_help);
            ly_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intente = new Intent();
                    intente.setClass(mActivity, VMActivityOtherSetting.class);
                    mActivity.startActivity(intente);
                }
            });
            ly_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ly_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, VMActivityOtherHelpAbout.class);
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Results from screens this page opened with mActivity.startActivityForResult; they arrive
     * here only when the host activity passes them on. An OK from user editing finishes the host,
     * vehicle selection redraws the vehicle panel whatever the result, and the device search and
     * assist screens act only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_EDIT_USER: {
                if (resultCode == Activity.RESULT_OK) {
                    mActivity.finish();
                }
            }
            break;
            case REQ_CODE_VEHICLE_SEL: {
                mViewHolderVehicleInfo.updateVehicleInfo();
            }
            break;
            case REQ_CODE_SEL_DEVICE:
                // Once a device has been bound in VMActivityVehicleDeviceSearch, the page connects
                // right away, asking for BLUETOOTH_CONNECT first when it is missing. In that case
                // the connect and refresh run from onGranted, and only when every requested
                // permission was granted.
                if (resultCode == Activity.RESULT_OK) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "REQ_CODE_SEL_DEVICE----------------------------");
                    if (!XXPermissions.isGranted(mActivity, Manifest.permission.BLUETOOTH_CONNECT)) {
                        StaticTools.MyPermissionCallback permissionCallback = new StaticTools.MyPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 请求获得BLUETOOTH_CONNECT权限，链接车辆 ");
                                    OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                                    mViewHolderVehicleInfo.updateVehicleInfo();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never means the user chose not to be asked again, so a settings
                                // hint is shown instead of the plain toast.
                                if (never) {
                                    StaticTools.PermissionsDenied(mActivity, permissions, mActivity.getResources().getString(R.string.pre_tip_content));
                                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "pageMenu  请求未获得BLUETOOTH_CONNECT权限 ");
                                } else {
                                    ToastUtils.show(mActivity.getResources().getString(R.string.ble_toast));
                                }
                            }

                        };
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 没有BLUETOOTH_CONNECT权限，请求权限");
                        StaticTools.selfPermission(mActivity, permissionCallback, false, mActivity.getResources().getString(R.string.function2), mActivity.getResources().getString(R.string.permissions20), Manifest.permission.BLUETOOTH_CONNECT);
                    } else {
                        // mBluetoothRermission is set before ConnectVehicle, both here and in the
                        // onGranted path.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "pageMenu已有BLUETOOTH_CONNECT权限 执行蓝牙链接 ");
                        OLMgrCtrl.GetCtrl().mMgrUser.ConnectVehicle();
                        mViewHolderVehicleInfo.updateVehicleInfo();
                    }

                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "----------------------------REQ_CODE_SEL_DEVICE");
                }
                break;
            case REQ_CODE_ASSIST_BIND:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intente = new Intent();
                    intente.setClass(mActivity, VMActivityBleAssistMain.class);
                    mActivity.startActivity(intente);
                }
                break;
            // When the assist main screen returns OK but no device is bound any more, the bind
            // screen opens with REQ_CODE_ASSIST_BIND, and its OK result opens the main screen
            // again. With a bound device, the host activity finishes.
            case REQ_CODE_ASSIST_MAIN: {
                if (resultCode == Activity.RESULT_OK) {
                    String bindAddress = BleAssistMgr.instance()
                            .getBindBleAssistDeviceAddress();
                    if (bindAddress == null
                            || bindAddress.length() == 0) {
                        Intent intente = new Intent();
                        intente.setClass(mActivity, VMActivityBleAssistBind.class);
                        mActivity.startActivityForResult(intente, REQ_CODE_ASSIST_BIND);
                    } else {
                        mActivity.finish();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Registration happens on each resume and is undone in onPause, so callbacks arrive only while
     * the page is in the foreground. The header, the vehicle panel and the plain rows are
     * refreshed here to catch up on events missed during the pause.
     */
    @Override
    public void onResume() {
        OLMgrCtrl.GetCtrl().AddListener(this);
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);
        ViewHolderTop.refreshUserInfo(mViewHoldertop);
        mViewHolderVehicleInfo.updateVehicleInfo();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Mirrors the two registrations in onResume.
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
    }

    /**
     * Removes the listeners, dismisses the spinner and drops every view reference. The delayed
     * refreshes in the login callbacks check mActivity for null, and getMsgHandler returns null
     * from here on.
     */
    @Override
    public void onDestroy() {
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        mDisconnectPB.hide();
        mDisconnectPB.dismiss();

        mView = null;
        mActivity = null;
        mInflater = null;
        list_menu = null;
        mAdapter = null;

        mViewHolderVehicleInfo = null;
        mViewHoldertop = null;

        mDisconnectPB = null;
        msgHandler = null;
    }

    public void onSaveInstanceState(Bundle aOutState) {
    }

    public void onRestoreInstanceState(Bundle aSavedInstanceState) {
    }

    /**
     * Decides whether the coupon icon shows its new badge. Logged out gives false. The campaign
     * snapshot is re-read first and then compared with what goActivity stored in the NewCampaign
     * preferences: the campaign id string and the account that stored it.
     */
    public boolean getCanUserCampaign() {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return false;
        }
        myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
        SharedPreferences sPrefercs = mActivity.getSharedPreferences(
                "NewCampaign", Context.MODE_PRIVATE);
        String id = sPrefercs.getString("NewCampaignId", "");
        String user_name = sPrefercs.getString("username", "");

        boolean IsNewCampaign = false;
        // Same account as the last coupon visit: a campaign counts as new if its id does not occur
        // in the stored "id-id-" string. The match is by whole entry, so with "12-34-" stored, id
        // "3" counts as new.
        if (user_name.equals(OLMgrCtrl.GetCtrl().GetCurAccount())) {
            if (myCampaignList != null) {
                if (myCampaignList.data != null && myCampaignList.data.size() > 0) {
                    for (int i = 0; i < myCampaignList.data.size(); i++) {
                        if (BaseLoadAD.isNewCampaignId(id, myCampaignList.data.get(i).getId())) {
                            IsNewCampaign = true;
                        }
                    }
                }
            }
        } else {
            // Different account, or nothing stored yet: a campaign counts as covered when some
            // coupon's promotion id equals its id, and the badge shows unless every campaign is
            // covered. With 3 campaigns and coupons for 2 of them, judgement is 2, which differs
            // from 3, so the result is true. An empty campaign list gives false.
            int judgement = 0;
            if (myCampaignList != null) {
                if (myCampaignList.data != null && myCampaignList.data.size() > 0) {
                    for (int i = 0; i < myCampaignList.data.size(); i++) {
                        if (myCouponList != null) {
                            if (myCouponList.data != null && myCouponList.data.size() > 0) {
                                for (int j = 0; j < myCouponList.data.size(); j++) {
                                    if (myCouponList.data.get(j).getPromotion_id().equals(myCampaignList.data.get(i).getId())) {
                                        judgement++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (judgement != myCampaignList.data.size()) {
                        IsNewCampaign = true;
                    }
                }
            }
        }

        return IsNewCampaign;
    }

    // 优惠券跳转
    public void goActivity() {
        // Marks all current campaigns as seen, then opens the coupon list. The ids are joined with
        // a trailing dash, so ids 12 and 34 give 12-34-, and stored with the current account for
        // getCanUserCampaign. commit writes synchronously, so a refresh right after this sees the
        // new values.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            SharedPreferences sPrefercs = mActivity.getSharedPreferences(
                    "NewCampaign", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPrefercs.edit();
            editor.putBoolean("IsNewCampaign", false);
            String x = "";

            if (myCampaignList != null) {
                if (myCampaignList.data != null && myCampaignList.data.size() > 0) {
                    for (int i = 0; i < myCampaignList.data.size(); i++) {
                        x += myCampaignList.data.get(i).getId() + "-";
                    }
                }
            }

            editor.putString("NewCampaignId", x);
            editor.putString("username", OLMgrCtrl.GetCtrl().GetCurAccount());
            editor.commit();
            // The page URL is the HTTP client's base URL plus the coupon list path, with the
            // selected vehicle's uuid as the query parameter.
            String url = ObdHttpClient.url + "/v2/static/coupons/myCouponList.html?vehicle_uuid=" + OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
            Intent intent = new Intent();
            intent.setClass(mActivity, VMActivityMgrAdv.class);
            intent.putExtra("url", url);
            intent.putExtra("webTittle", mActivity.getResources().getString(R.string.MyCoupon));
            mActivity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    // 跳转关注粉丝
    public void goAttention(int openType) {
        // openType chooses which list VMActivityMyAttention shows; the header passes
        // Type_Attention or Type_Fans.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, VMActivityMyAttention.class);
            intent.putExtra(VMActivityMyAttention.OpenType, openType);
            mActivity.startActivity(intent);
        } else {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        }
    }

    /**
     * Opens the forum URL with ACTION_VIEW; no login is needed.
     */
    public void goBbs() {
        Uri uri = Uri.parse("http://bbs.example");
        Intent intente = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intente);

    }

    /**
     * Opens the group screen without a login check.
     */
    public void goQQ() {
        Intent intent = new Intent(mActivity, VMActivityJoinQQGroup.class);
        mActivity.startActivity(intent);
    }

    public void goDynamicState() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityDynamicState.class);
            mActivity.startActivity(intente);
        } else {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        }
    }

    /**
     * Reports a menu_BoKe click, then prefers the installed app's own scheme link. When the
     * package is missing, or no activity resolves the link, openInBrowser opens the web page of
     * the same album instead.
     */
    public void goXimalaya() {

        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "menu_BoKe");
        if (checkAppInstalled(mActivity, "com.ximalaya.ting.android")) {
            Intent intent = new Intent();
            Uri uri = Uri.parse("iting" + "://" + "open?msg_type=13&album_id=92560263");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!isIntentAvailable(mActivity, intent)) {
                openInBrowser();
            } else {
                mActivity.startActivity(intent);
            }
        } else {
            openInBrowser();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
     */
    private void openInBrowser() {
        Uri uri = Uri.parse("https://www.ximalaya.com/album/92560263");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Reports a click event. With the package installed it opens a profile through the app's own
     * scheme, and a failing start shows the openScheme toast; without the package, a dialog offers
     * the store page.
     */
    public void goTikTok() {
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "menu_tiktok");
        if (checkAppInstalled(mActivity, "com.ss.android.ugc.aweme")) {
            try {
                Intent intent = new Intent();
                Uri uri = Uri.parse("snssdk1128://user/profile/2717602262550807");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                StaticTools.ShowToast(R.string.openScheme, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        } else {
            showTikTokNotInstalledDialog();
        }
    }

    /**
     * Builds a two-button dialog: the positive button goes to the store through launchAppStore,
     * and the negative one only dismisses. If building or showing the dialog throws, a short toast
     * is shown instead.
     */
    private void showTikTokNotInstalledDialog() {
        try {
            AlertDialog.Builder aDialog = new AlertDialog.Builder(mActivity);
            aDialog.setTitle("提示");
            aDialog.setMessage("您还未安装抖音应用，是否前往下载？");
            aDialog.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchAppStore(VMPageMgrMenu.this, "com.ss.android.ugc.aweme");
                }
            });
            aDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            aDialog.show();
        } catch (Exception e) {
            Toast.makeText(mActivity, "请先安装抖音应用", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Static bridge from the dialog's listener to the private goToAppStore of the given page.
     */
    public static void launchAppStore(VMPageMgrMenu pageMgr, String packageName) {
        pageMgr.goToAppStore(packageName);
    }

    /**
     * Tries the market scheme first. If no store app handles it, startActivity throws and the
     * https store page is tried; if that fails as well, a toast reports it.
     */
    private void goToAppStore(String packageName) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse("market://details?id=" + packageName));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(launchIntent);
        } catch (Exception e) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(launchIntent);
            } catch (Exception ex) {
                Toast.makeText(mActivity, "无法打开应用商店", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is the set
     * startActivity can reach with an implicit intent, so a true result means the deep link has a
     * receiver.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Logged in: opens the service center only when the selected vehicle has a service provider,
     * and otherwise shows a toast. Logged out: login screen, then the host finishes.
     */
    public void goService() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLMgrUser user = OLMgrCtrl.GetCtrl().mMgrUser;
            OLUuid uuid = user.GetCurSelVehicle();
            boolean bHasSP = user.HasSPByVehicle(uuid);
            if (bHasSP) {
                Intent intente = new Intent();
                intente.setClass(mActivity, VMActivityOtherSPCenter.class);
                mActivity.startActivity(intente);
            } else {
                StaticTools.ShowToast(R.string.NoOperator_NoSP,
                        Toast.LENGTH_LONG);
            }

        } else {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        }
    }

    /**
     * Delegates to StaticTools.goBuyMobd with the source tags buy and buy_mobd_meun.
     */
    public void goBuyMobd() {
        StaticTools.goBuyMobd(mActivity, "buy", "buy_mobd_meun");
    }

    /**
     * Message list for logged-in users; otherwise the login screen opens and the host finishes.
     */
    public void goMsg() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(mActivity,
                    VMActivityPushMessages.class);
            mActivity.startActivity(intent);
        } else {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        }
    }

    @Override
    public String getShareContent() {
        // This page has no share text.
        return "";
    }

    /**
     * Both branches finish the host activity after starting the next screen.
     */
    public void goVehicleMgr() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityVehicleMgr.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        } else {
            Intent intente = new Intent();
            intente.setClass(mActivity, VMActivityUserLogin.class);
            mActivity.startActivity(intente);
            mActivity.finish();
        }
    }

    /**
     * Without a bound assist device the bind screen opens with REQ_CODE_ASSIST_BIND, otherwise the
     * main screen opens with REQ_CODE_ASSIST_MAIN; onActivityResult continues from there.
     */
    public void goZhiDian() {
        Intent intente = new Intent();
        String bindAddress = BleAssistMgr.instance()
                .getBindBleAssistDeviceAddress();
        if (bindAddress == null || bindAddress.length() <= 0) {
            intente.setClass(mActivity, VMActivityBleAssistBind.class);
            mActivity.startActivityForResult(intente, REQ_CODE_ASSIST_BIND);
        } else {
            intente.setClass(mActivity, VMActivityBleAssistMain.class);
            mActivity.startActivityForResult(intente, REQ_CODE_ASSIST_MAIN);
        }
    }

    /**
     * Opens ScanListActivity with REQ_CODE_ASSIST_BIND, so an OK result from it opens
     * VMActivityBleAssistMain through onActivityResult.
     */
    public void goBleMeter() {
        Intent intente = new Intent();
        String bindAddress = BleAssistMgr.instance()
                .getBindBleAssistDeviceAddress();
        if (bindAddress == null || bindAddress.equals("")) {
            intente.setClass(mActivity, ScanListActivity.class);
            mActivity.startActivityForResult(intente, REQ_CODE_ASSIST_BIND);
        } else {
            intente.setClass(mActivity, ScanListActivity.class);
            mActivity.startActivityForResult(intente, REQ_CODE_ASSIST_BIND);
        }
    }

    /**
     * Press feedback for a TextView: the pressed colour on down, the normal colour on up, cancel
     * or outside. Returning false lets the click go through. The view must be a TextView and menu
     * must be assigned before the first touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    public class OnContentTouchListener implements View.OnTouchListener {
        public VMPageMgrMenu menu;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView tv = (TextView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    tv.setTextColor(menu.mActivity.getResources().getColor(R.color.btn_blue));
                    break;
                case MotionEvent.ACTION_DOWN:
                    tv.setTextColor(menu.mActivity.getResources().getColor(R.color.btn_blue_pressed));
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Shared by the edit icon, the portrait and the name. Logged in, it opens the editor with
     * REQ_CODE_EDIT_USER, whose OK result finishes the host; logged out, it goes to the login
     * screen.
     */
    public class OnClickUserEdit implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                Intent intente = new Intent();
                intente.setClass(mActivity, VMActivityUserEdit.class);
                mActivity.startActivityForResult(intente, REQ_CODE_EDIT_USER);
            } else {
                Intent intente = new Intent();
                intente.setClass(mActivity, VMActivityUserLogin.class);
                mActivity.startActivity(intente);
                mActivity.finish();
            }
        }
    }

    /**
     * Static accessors through which the nested classes and callbacks read this page's private
     * fields from a given instance; each returns the field's current value.
     */
    public static String getUrlPic(VMPageMgrMenu pageMgr) {
        return pageMgr.url_pic;
    }

    public static String getWebTitle(VMPageMgrMenu pageMgr) {
        return pageMgr.web_title;
    }

    public static ViewHolderTop getViewHolderTop(VMPageMgrMenu pageMgr) {
        return pageMgr.mViewHoldertop;
    }

    public static int getLanguageType(VMPageMgrMenu pageMgr) {
        return pageMgr.mLanguageType;
    }

    public static int getRegionType(VMPageMgrMenu pageMgr) {
        return pageMgr.mRegionType;
    }

    public static String getActivityUrlPic(VMPageMgrMenu pageMgr) {
        return pageMgr.activity_url_pic;
    }

    public static String getActivityWebTitle(VMPageMgrMenu pageMgr) {
        return pageMgr.activity_web_title;
    }

    /**
     * Returns the boxed flag; callers that negate it rely on the constructor and onCreate having
     * set it.
     */
    public static Boolean getIsShowMenuActivity(VMPageMgrMenu pageMgr) {
        return pageMgr.isShowMenuActivity;
    }

    public static Boolean getIsShowShop(VMPageMgrMenu pageMgr) {
        return pageMgr.isShowShop;
    }

    public static Integer getShowMenuType(VMPageMgrMenu pageMgr) {
        return pageMgr.showMenuType;
    }

    public static String getShopMenuUrl(VMPageMgrMenu pageMgr) {
        return pageMgr.shopMenuUrl;
    }

    public static String getShopUrl(VMPageMgrMenu pageMgr) {
        return pageMgr.shopUrl;
    }

    public static Integer getShowType(VMPageMgrMenu pageMgr) {
        return pageMgr.showType;
    }

    public static ViewHolderVehicleInfo getViewHolderVehicleInfo(
            VMPageMgrMenu pageMgr) {
        return pageMgr.mViewHolderVehicleInfo;
    }

    /**
     * Returns null after onDestroy, so callers check before hiding or showing the dialog.
     */
    public static ProgressDialog getDisconnectPB(VMPageMgrMenu pageMgr) {
        return pageMgr.mDisconnectPB;
    }

    /**
     * Also null after onDestroy.
     */
    public static MyMsgHandler getMsgHandler(VMPageMgrMenu pageMgr) {
        return pageMgr.msgHandler;
    }

    public static ACache getMenuCache(VMPageMgrMenu pageMgr) {
        return pageMgr.mMenuCache;
    }

    // //////////////////////////////////////////////////////////////////////////
    // IIndicatorPage
    @Override
    public void onScrolling(int visibleWidth) {

    }

    /**
     * overridePendingTransition right after finish sets the transition: no enter animation, and
     * activity_out_to_left for the leaving screen.
     */
    public void MyFinish() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, R.anim.activity_out_to_left);
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // IOLGobalDelegate
    public void OnInited() {
    }

    /**
     * No work on these manager lifecycle events.
     */
    public void OnUninited() {
    }

    /**
     * Waits 3 seconds with a one-shot CountDownTimer before refreshing, and returns without
     * touching views if onDestroy has cleared mActivity in the meantime.
     */
    @Override
    public void OnUserLoginedOnline(boolean b, OLUserEncourageStatusInfo statusInfo) {
        new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // mActivity is null only after onDestroy, so this check also means the holders are
                // no longer there to refresh.
                if (mActivity == null) {
                    return;
                }

                ViewHolderTop.refreshUserInfo(getViewHolderTop(VMPageMgrMenu.this));
                VMPageMgrMenu.getViewHolderVehicleInfo(VMPageMgrMenu.this).updateVehicleInfo();

            }
        }.start();
    }

    /**
     * Only the header changes on logout; the vehicle panel keeps its last state until another
     * event redraws it.
     */
    @Override
    public void OnUserLogout() {
        ViewHolderTop.refreshUserInfo(mViewHoldertop);
    }

    /**
     * Like OnUserLoginedOnline but after 2 seconds, and it also rebuilds the banner, whose link
     * parameters depend on the logged-in user and the selected vehicle.
     */
    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo statusInfo) {
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mActivity == null) {
                    return;
                }
                ViewHolderTop.refreshUserInfo(getViewHolderTop(VMPageMgrMenu.this));
                VMPageMgrMenu.getViewHolderVehicleInfo(VMPageMgrMenu.this).updateVehicleInfo();
                OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
                VMPageMgrMenu.refreshDialogAdv(VMPageMgrMenu.this, vehicleInfo.uuid);
            }
        }.start();
    }

    /**
     * Static bridge that lets the timer call the private initDialogAdv on the given page.
     */
    public static void refreshDialogAdv(VMPageMgrMenu pageMgr, OLUuid uuid) {
        pageMgr.initDialogAdv(uuid);
    }

    @Override
    public void OnUserOffline() {
        ViewHolderTop.refreshUserInfo(mViewHoldertop);
        mViewHolderVehicleInfo.updateVehicleInfo();
    }

    /**
     * Events that have no effect on this menu.
     */
    @Override
    public void OnEnterPause() {
    }

    @Override
    public void OnRemainSecondEnterPause(int secondRemained) {
    }

    @Override
    public void OnAutoDiagStep(String vehicleName, int diagStepIdx) {
    }

    @Override
    public void OnAutoDiagBegin(String vehicleName) {
    }

    @Override
    public void OnAutoDiagFinish(int countDTC, OLUuid uuid) {
    }

    @Override
    public void OnTourBegined() {
    }

    @Override
    public void OnTourFinished(OLTourSample sample) {
    }

    @Override
    public void OnTourPause(OLTourSample sample) {
    }

    @Override
    public void OnTourResume() {
    }

    /**
     * The uuid argument is not consulted; the panel shows the selected vehicle.
     */
    @Override
    public void OnVehicleStatusUpdated(OLUuid uuid,
                                       OLConnectStatusContent statusInfo) {
        mViewHolderVehicleInfo.updateVehicleInfo();
    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid uuid, OLUuid happenedId,
                                          OLWarningContent warningContent) {
    }

    /**
     * Drive updates change the distance and time that the membership widgets depend on, so the
     * vehicle panel is redrawn.
     */
    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid uuid) {
        mViewHolderVehicleInfo.updateVehicleInfo();
        ViewHolderTop.refreshDynaInfo(mViewHoldertop);
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid uuid) {
    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid uuid) {
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid uuid) {
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid uuid) {
    }

    /**
     * Encourage status touches only the dynamic user info.
     */
    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatusInfo) {
        ViewHolderTop.refreshDynaInfo(mViewHoldertop);
    }

    /**
     * The banner link carries vehicle-specific parameters, so it is rebuilt for the newly selected
     * vehicle. When logged out, the banner is hidden if the portrait view exists.
     */
    @Override
    public void OnVehicleSelChanged() {
        mViewHolderVehicleInfo.updateVehicleInfo();
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
            initDialogAdv(vehicleInfo.uuid);
        } else {
            if (iv_found != null) {
                iv_found.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void OnUserLoginedFailed(int reason) {
    }

    // IOLDelegateMsg
    @Override
    public void OnFinished(int result, String message, int type) {
        // Only result 0 is handled. Type 0 redraws the vehicle panel, and types 4 and 5 re-read
        // both snapshots and refresh the header, which recomputes the coupon badge. Other types
        // and non-zero results change nothing.
        if (result == 0) {
            if (type == 0) {
                mViewHolderVehicleInfo.updateVehicleInfo();
            } else if (type == 4) {
                myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
                myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
                ViewHolderTop.refreshUserInfo(mViewHoldertop);
            } else if (type == 5) {
                myCouponList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCoupon;
                myCampaignList = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mCampaign;
                ViewHolderTop.refreshUserInfo(mViewHoldertop);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    // MyMsgHandler
    public static class MyMsgHandler extends Handler {
        /**
         * The class is static and holds the page only through this WeakReference, so messages
         * still queued do not keep a destroyed page reachable; once the page is collected, its
         * messages are dropped.
         */
        public WeakReference<VMPageMgrMenu> menuRef;

        public MyMsgHandler(VMPageMgrMenu menu) {
            menuRef = new WeakReference<>(menu);

        }

        /**
         * msg.what 0 is a plain disconnect: the spinner is closed and the disconnected text is
         * spoken. what 4 carries the tour sample read before disconnecting, which goes to
         * OnTourPause when present. The vehicle panel is redrawn after every message, whatever its
         * what value.
         */
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            VMPageMgrMenu menu = menuRef.get();
            if (menu == null) {
                return;
            }
            switch (flag) {
                case 0: {
                    // The spinner is only touched while the host activity is not finishing.
                    if (!menu.mActivity.isFinishing()) {
                        if (getDisconnectPB(menu) != null) {
                            getDisconnectPB(menu).hide();
                            getDisconnectPB(menu).dismiss();
                        }
                    }
                    MgrSpeech.instance().speak(
                            1,
                            menu.mActivity.getResources().getString(
                                    R.string.DisConnected));

                }
                break;
                case 4: {
                    if (!menu.mActivity.isFinishing()) {
                        if (getDisconnectPB(menu) != null) {
                            getDisconnectPB(menu).hide();
                            getDisconnectPB(menu).dismiss();
                        }
                    }
                    OLTourSample sample = (OLTourSample) msg.obj;

                    if (sample != null) {
                        OLMgrCtrl.GetCtrl().OnTourPause(sample);
                    }
                }
                break;
            }
            VMPageMgrMenu.getViewHolderVehicleInfo(menu).updateVehicleInfo();
        }
    }

    /**
     * Vehicle picker started with REQ_CODE_VEHICLE_SEL; onActivityResult redraws the panel when it
     * returns.
     */
    public class OnClickVehicleSel implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                Intent intente = new Intent();
                intente.setClass(mActivity, VMActivityVehicleSel.class);
                mActivity.startActivityForResult(intente, REQ_CODE_VEHICLE_SEL);
            } else {
                Intent intente = new Intent();
                intente.setClass(mActivity, VMActivityUserLogin.class);
                mActivity.startActivity(intente);
                mActivity.finish();
            }
        }
    }

    /**
     * Logged out goes to login. Connected asks for confirmation, then shows the spinner and starts
     * DisconnectThread. Not connected and without a bound address, it offers the device search
     * with REQ_CODE_SEL_DEVICE; with an address, it checks BLUETOOTH_CONNECT, asks to switch
     * Bluetooth on if needed, and calls ConnectVehicle.
     */
    public class OnClickConnectOrDisConnect implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "侧边栏点击链接按钮------------------");

            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSSS");//设置日期格式
            String mBluetoothTag = mActivity.getString(R.string.bluetooth_connect_tag);
            String clickTime = "connect or disconnect button:" + df.format(new Date());

            OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
            OLMgrUser mgrUser = mgrCtrl.mMgrUser;
            if (mgrCtrl.IsLogined()) {
                if (mgrUser.IsConnectVehicle()) {
                    AlertDialog disconnectDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.app_name)
                            .setMessage(
                                    mActivity
                                            .getString(R.string.VMVehicleDisConnectTishi))
                            .setIcon(R.drawable.icon)
                            .setPositiveButton(
                                    mActivity.getString(R.string.btn_sure),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The spinner is shown before the thread starts, so it
                                            // is already up when MyMsgHandler hides it.
                                            dialog.cancel();
                                            if (getDisconnectPB(VMPageMgrMenu.this) != null)
                                                getDisconnectPB(VMPageMgrMenu.this).show();
                                            new DisconnectThread().start();
                                        }
                                    })
                            .setNegativeButton(
                                    mActivity.getString(R.string.btn_cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                    disconnectDialog.show();
                } else {
                    OLUuid uuid = mgrUser.GetCurSelVehicle();
                    OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                    mgrUser.GetVehicleInfoById(uuid, vehicleInfo);
                    String btAddr = vehicleInfo.deviceInfo.btAddr;
                    if (btAddr == null || btAddr.length() == 0) {
                        // 还未绑定,不可以链接.提示去绑定
                        AlertDialog disconnectDialog = new AlertDialog.Builder(
                                mActivity)
                                .setTitle(R.string.app_name)
                                .setMessage(
                                        mActivity
                                                .getString(R.string.VMVehicleNoBindConnectTishi))
                                .setIcon(R.drawable.icon)
                                .setPositiveButton(
                                        mActivity.getString(R.string.btn_sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();
                                                OLMgrUser mgrUser = OLMgrCtrl
                                                        .GetCtrl().mMgrUser;
                                                Intent intent = new Intent();
                                                intent.setClass(
                                                        mActivity,
                                                        VMActivityVehicleDeviceSearch.class);
                                                // The search screen gets the selected vehicle's
                                                // uuid; a device bound there is then connected from
                                                // onActivityResult.
                                                intent.putExtra(
                                                        "ReqParamVehicleUuidKey",
                                                        mgrUser.GetCurSelVehicle());
                                                mActivity.startActivityForResult(
                                                        intent,
                                                        REQ_CODE_SEL_DEVICE);
                                            }
                                        })
                                .setNegativeButton(
                                        mActivity.getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.cancel();
                                            }
                                        }).create();
                        disconnectDialog.show();
                    } else {
                        if (!XXPermissions.isGranted(mActivity, Manifest.permission.BLUETOOTH_CONNECT)) {
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,
                                    "没有蓝牙链接权限，发起请求");
                            StaticTools.MyPermissionCallback permissionCallback = new StaticTools.MyPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    if (all) {
                                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "得到BLUETOOTH_CONNECT权限 ");
                                        // setBooleathEnable runs before ConnectVehicle, both on
                                        // this granted path and on the already-granted path.
                                        setBooleathEnable();
                                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "执行车辆链接");
                                        mgrUser.ConnectVehicle();
                                        getViewHolderVehicleInfo(VMPageMgrMenu.this).updateVehicleInfo();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    if (never) {
                                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,
                                                "永久拒绝BLUETOOTH_CONNECT权限，跳转系统设置界面 ");
                                        StaticTools.PermissionsDenied(mActivity, permissions, mActivity.getResources().getString(R.string.pre_tip_content));
                                    } else {
                                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,
                                                "拒绝BLUETOOTH_CONNECT权限");
                                        ToastUtils.show(mActivity.getResources().getString(R.string.ble_toast));
                                    }
                                }
                            };
                            StaticTools.selfPermission(mActivity, permissionCallback, false, mActivity.getResources().getString(R.string.function2), mActivity.getResources().getString(R.string.permissions2), Manifest.permission.BLUETOOTH_CONNECT);
                        } else {
                            setBooleathEnable();
                            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx,
                                    "已有BLUETOOTH_CONNECT权限，执行车辆链接 ");
                            mgrUser.ConnectVehicle();
                            getViewHolderVehicleInfo(VMPageMgrMenu.this).updateVehicleInfo();
                        }
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, VMActivityUserLogin.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "----------------侧边栏点击链接按钮");
        }
    }

    /**
     * Checks the adapter from BluetoothManager. No adapter means no Bluetooth hardware and shows a
     * toast; STATE_OFF with the adapter disabled launches ACTION_REQUEST_ENABLE with request code
     * 1002; STATE_ON and the transitional states are only logged.
     */
    public void setBooleathEnable() {
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "-------------------VMPageMgrMenu setBooleathEnable方法----------------- ");
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 有BLUETOOTH_CONNECT权限");

        BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device; if it is off, asks the user to enable it.
        if (adapter != null) {

            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "  adapter不为空");

            // Only STATE_ON and STATE_OFF have their own branches; the turning-on and turning-off
            // states reach the last else.
            int state = adapter.getState();

            if (state == BluetoothAdapter.STATE_ON) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 蓝牙状态STATE_ON");
            } else if (state == BluetoothAdapter.STATE_OFF) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "  STATE_OFF");
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 版本号大于等于33");
                if (!adapter.isEnabled()) {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " ！adapter.isEnabled() 执行手动开启");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // 1002 is not one of the REQ_CODE values, so the page's onActivityResult does
                    // nothing with the answer.
                    mActivity.startActivityForResult(enableBtIntent, 1002);//REQUEST_ENABLE_BT
                }
                Log.e("BT", "enable");
            } else {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " adapter.getState()" + adapter.getState());
                Log.e("BT", "Else");
            }
        } else {
            // Device does not support Bluetooth
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 不支持蓝牙 Bluetooth is not supported on your hardware");
            Toast.makeText(mActivity, "Bluetooth is not supported on your hardware", Toast.LENGTH_SHORT).show();
        }
        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "--------------------------------setBooleathEnable方法 结束--------------------------------------");
    }


    /**
     * Runs the disconnect steps on a worker thread and hands the outcome to msgHandler, whose
     * thread does the UI work.
     */
    public final class DisconnectThread extends Thread {
        public DisconnectThread() {

        }

        @Override
        public void run() {
            super.run();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSSS");//设置日期格式
            String mBluetoothTag = mActivity.getString(R.string.bluetooth_connect_tag);
            String threadTime = "disconnect Thread:" + df.format(new Date());

            // Gives this worker thread a Looper before the manager calls below.
            Looper.prepare();
            MgrObd.instance().waitConnectedUIProcing();

            OLMgrUser mgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
            OLUuid uuid = mgrUser.GetCurSelVehicle();
            OLConnectStatusContent connectInfo = new OLConnectStatusContent();
            mgrUser.GetVehicleConnectStatus(uuid, connectInfo);
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = true;
            // Status 3 reads the trip sample with GetSearchTours before DisconnectVehicle, while
            // the connection still exists, and sends it as what 4. Any other status disconnects
            // and sends what 0 with no object.
            if (connectInfo.status == 3) {
                OLTourSample sample = new OLTourSample();
                OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), sample);
                OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                // obtainMessage ties the message to msgHandler, and sendToTarget queues it on that
                // handler's thread.
                getMsgHandler(VMPageMgrMenu.this).obtainMessage(4, sample).sendToTarget();
            } else {
                OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                getMsgHandler(VMPageMgrMenu.this).obtainMessage(0, null).sendToTarget();
            }
        }
    }
}
