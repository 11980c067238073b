/*
 * Shows a trip-review web page in a WebView and lets the user narrow it to a date range. onCreate
 * sets the default range from one year ago to the end of today. It picks a language-specific
 * cache, decides VIP status from the selected vehicle and its device, and configures the WebView.
 * It then calls initDialogAdv, which reads the page URL and ad-platform shares from that cache,
 * may append the vehicle id, and loads the page. A range chosen in VMActivityTimeMenu comes back
 * through onActivityResult, which adds start and end dates to the base URL and reloads.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VMActivityMgrTripReview extends BaseActivity {
    protected RelativeLayout mbtn_search; // 时间选择按钮
    private ImageButton cib_leftBtn; // 返回按钮
    private TextView base_title_tv;
    private ProgressBar mProgressBar;
    private WebView mWebView; // WebView对象
    private ImageButton mClosWebview;
    /**
     * Base page URL read from the cache in initDialogAdv. While it stays empty, initDialogAdv
     * loads nothing.
     */
    private String url_action = "";
    private String mCurrentUrl;
    protected TextView mTimeCondition;
    protected String mRawSearchCond;
    protected Date mBeginDate;
    protected Date mEndDate;
    public static String MENUTYPE = "MenuType";
    /**
     * Stays false unless member mode is open and the vehicle qualifies in onCreate. It decides
     * whether initDialogAdv appends the vehicle id.
     */
    private boolean isCarVip = false;
    private Button payBtn;
    private RelativeLayout vipTip;
    private OLVehicleInfo mVehicleInfo;
    private ACache mTripReviewCache;
    /**
     * Holds the last show flag read from the cache, kept in a static field.
     */
    public static String mIsShow;

    /**
     * Static accessor used by the delayed runnable in initDialogAdv to reach this page's progress
     * bar.
     */
    public static ProgressBar getProgressBar(VMActivityMgrTripReview page) {
        return page.mProgressBar;
    }

    /**
     * 初始化弹窗广告
     */
    private void initDialogAdv(OLUuid uuid) {
        // Does nothing unless the cached show flag enables it. Everything runs inside one try
        // block. If a cache read or parse throws, the stack trace is printed and the rest is
        // skipped, so no page is loaded and the progress-bar timer is never posted.
        try {
            StaticTools.getRegionType(this);
            mIsShow = mTripReviewCache.getAsString("isShow" + "_cn");
            if (StaticTools.isAllianceAdCacheShowEnabled(mIsShow)) {
                Integer defaultAD = (Integer) mTripReviewCache.getAsObject("idx" + "_cn");
                // 始终使用第一个广告位
                defaultAD = 0;
                // Cache keys carry the ad-slot index as a suffix; with slot 0 the action key is
                // "url_action_cn0".
                String key = "url_pic_cn" + defaultAD;
                mTripReviewCache.getAsString(key);
                key = "url_action_cn" + defaultAD;
                url_action = mTripReviewCache.getAsString(key);
                key = "url_params_cn_count" + defaultAD;
                // Number of URL-parameter entries for this slot; null is treated as 0 further
                // down.
                Integer index = (Integer) mTripReviewCache.getAsObject(key);
                String district = "cn";
                // The per-platform shares are parsed only when the "mdtt" share key exists.
                // Otherwise the fallback config gives mdtt a share of 1 and the other three 0.
                if ((mTripReviewCache.getAsString("url_ThirdAd_mdtt" + "_" + district)) != null) {
                    int ThirdAd_baidu = Integer.parseInt(mTripReviewCache.getAsString("url_ThirdAd_baidu" + "_" + district));
                    int ThirdAd_gdt = Integer.parseInt(mTripReviewCache.getAsString("url_ThirdAd_gdt" + "_" + district));
                    int ThirdAd_csj = Integer.parseInt(mTripReviewCache.getAsString("url_ThirdAd_csj" + "_" + district));
                    int ThirdAd_mdtt = Integer.parseInt(mTripReviewCache.getAsString("url_ThirdAd_mdtt" + "_" + district));
                    String aodbe_official_ad_show_str = mTripReviewCache.getAsString("url_ThirdAd_admob_official" + "_" + district);
                    // Only these two shares default to "1" when absent. Any of the four shares
                    // read above that is missing makes Integer.parseInt throw, which ends the
                    // method through the catch.
                    aodbe_official_ad_show_str = aodbe_official_ad_show_str != null ? aodbe_official_ad_show_str : "1";
                    int ThirdAd_admob_official = Integer.parseInt(aodbe_official_ad_show_str);
                    String aodbe_google_ad_show_str = mTripReviewCache.getAsString("url_ThirdAd_admob_google" + "_" + district);
                    aodbe_google_ad_show_str = aodbe_google_ad_show_str != null ? aodbe_google_ad_show_str : "1";
                    int ThirdAd_admob_google = Integer.parseInt(aodbe_google_ad_show_str);
                    String baidu_adspace_0 = mTripReviewCache.getAsString("url_ThirdAd_baidu_adspace" + "_" + district);
                    String gdt_adspace_0 = mTripReviewCache.getAsString("url_ThirdAd_gdt_adspace" + "_" + district);
                    String csj_adspace_0 = mTripReviewCache.getAsString("url_ThirdAd_csj_adspace" + "_" + district);
                    String admob_adspace_0_off = mTripReviewCache.getAsString("url_ThirdAd_admob_official_adspace" + "_" + district);
                    String gugeadmob_adspace_0 = mTripReviewCache.getAsString("url_ThirdAd_admob_google_adspace" + "_" + district);
                    // 配置网页广告各平台分配比例
                    if (StaticTools.getRegionType(this) == 0) {
                        Config.INSTANCE.setWebViewAdConfig("mdtt:" + ThirdAd_mdtt + "," + "baidu:" + ThirdAd_baidu + "," + "gdt:" + ThirdAd_gdt + "," + "csj:" + ThirdAd_csj);
                    } else {// 国外
                        if (admob_adspace_0_off != null)
                            Config.INSTANCE.setWebViewAdConfig("mdtt:" + ThirdAd_mdtt + "," + "admob_official:" + ThirdAd_admob_official);
                        else
                            Config.INSTANCE.setWebViewAdConfig("mdtt:" + ThirdAd_mdtt);

                    }
                    //将广告位id传递给基础类存储
                    BaseLoadAD.setConfig("ad_webview_banner", baidu_adspace_0, gdt_adspace_0, csj_adspace_0, admob_adspace_0_off, gugeadmob_adspace_0);
                } else {
                    Config.INSTANCE.setWebViewAdConfig("mdtt:" + 1 + "," + "baidu:" + 0 + "," + "gdt:" + 0 + "," + "csj:" + 0);
                }

                if (index == null)
                    index = 0;
                // Parameters are appended only for a logged-in user, and only entries equal to
                // "vehicle_uuid" count when isCarVip is true. That is why onCreate decides
                // isCarVip before calling this method.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLVehicleInfo[] vehicles = new OLVehicleInfo[1];
                    OLVehicleInfo vehicle = new OLVehicleInfo();
                    vehicles[0] = vehicle;
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicles[0]);
                    for (int i = 0; i < index; i++) {
                        // This key puts the slot index in front; for slot 0 and i = 2 it is
                        // "0url_params_cn2".
                        key = defaultAD + "url_params_cn" + i;
                        String param = mTripReviewCache.getAsString(key);
                        if (param.equals("vehicle_uuid") && isCarVip) {
                            String splet = "&";
                            // A URL without '?' gets "?vehicle_uuid=..." appended. A URL that
                            // already has a query gets "&vehicle_uuid=...".
                            if (url_action.indexOf("?") == -1) {
                                splet = "?";
                            }
                            url_action += splet + "vehicle_uuid=" + StaticTools.getCurrentVehicleuuid();
                        }
                    }
                }
                // Records the slot index that was used under the "idx_cn" key.
                mTripReviewCache.put("idx" + "_" + district, defaultAD);
                // The page is loaded only when a URL was found and the SDK is not uninitializing.
                if (!"".equals(url_action) && !SDKVehicleMgr.isUniniting())
                    mWebView.loadUrl(url_action);
                // Hides the progress bar 5 seconds later, whether or not the page has finished
                // loading. The Handler is created on the main thread, so the runnable runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getProgressBar(VMActivityMgrTripReview.this).setVisibility(View.GONE);
                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模拟 手机按键事件
     */
    public void actionKey(final int KeyCode) {
        // Instrumentation's synchronous key injection cannot be called from the main thread, so it
        // runs on a new thread.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * Wraps the range text between the localized start and end strings and colors the first place
     * where it occurs. For "A ~ B" in "Start A ~ B End", only "A ~ B" is colored.
     */
    public Spannable getShowText(String context) {
        String showText = String.format("%s %s %s", StaticTools.getString(this,
                R.string.dr_StrokeRecord_start), context, StaticTools.getString(this, R.string.dr_TripReview_end));
        Spannable numSpan = new SpannableString(showText);
        StringBuffer sb = new StringBuffer(showText);
        if (sb.indexOf(context) != -1) {
            ForegroundColorSpan ps = new ForegroundColorSpan(
                    getResources().getColor(R.color.diag_diagTC_clear));
            numSpan.setSpan(ps, sb.indexOf(context),
                    sb.indexOf(context) + context.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return numSpan;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything; a cancelled menu leaves the range and the page as they
        // were.
        if (resultCode == RESULT_OK) {
            long mbt = data.getLongExtra("ReqParamBeginDate", 0);
            long met = data.getLongExtra("ReqParamEndDate", 0);
            String rawCond = data.getStringExtra("ReqParamString");
            Spannable numSpan = getShowText(rawCond);
            mTimeCondition.setText(numSpan);
            mBeginDate = new Date(mbt);
            mEndDate = new Date(met);
            // The end date is moved to 23:59:59 so that the last chosen day is fully included.
            mEndDate.setHours(23);
            mEndDate.setMinutes(59);
            mEndDate.setSeconds(59);
            mRawSearchCond = rawCond;
            // The dates go into the URL as yyyy-MM-dd. Each new range is added to the base
            // url_action, so earlier ranges do not pile up.
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));
            String postUrl = url_action + "&start_date=" + df2.format(mBeginDate) + "&end_date=" + df2.format(mEndDate);
            mWebView.loadUrl(url_action + "&start_date=" + df2.format(mBeginDate) + "&end_date=" + df2.format(mEndDate));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_trip_review);
        View decorView = getWindow().getDecorView();
        // The layout extends under the status bar, and the status-bar icons are drawn dark.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        // Both branches build the tint manager with a white tint; only landscape leaves tinting
        // disabled.
        if (!isLandScreen()) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);// 此处修改通知是否可见
            tintManager.setStatusBarTintResource(R.color.white); // 通知栏所需颜色
        } else {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);// 此处修改通知是否可见
            tintManager.setStatusBarTintResource(R.color.white); // 通知栏所需颜色
        }

        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);
        cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);
        base_title_tv = (TextView) findViewById(R.id.base_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_init);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mClosWebview = (ImageButton) findViewById(R.id.closWebview);
        vipTip = (RelativeLayout) findViewById(R.id.vipTip);
        payBtn = (Button) findViewById(R.id.payBtn);
        // The search button passes the current range to the time menu so it can open on it. The
        // result comes back in onActivityResult.
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VMActivityMgrTripReview.this, VMActivityTimeMenu.class);
                intent.putExtra(MENUTYPE, 0);
                intent.putExtra("ReqParamBeginDate", mBeginDate.getTime());
                intent.putExtra("ReqParamEndDate", mEndDate.getTime());
                startActivityForResult(intent, 0);

            }
        });
        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        // The default range ends today at 23:59:59 and starts at the current time of day one year
        // earlier.
        mEndDate = new Date();
        mEndDate.setHours(23);
        mEndDate.setMinutes(59);
        mEndDate.setSeconds(59);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, -1);
        date = calendar.getTime();
        mBeginDate = date;
        mRawSearchCond = getString(R.string.VMStatDate11);
        SimpleDateFormat soFormat;
        // The formatter is chosen by whether the range begins in the current year, and both dates
        // are shown in that format.
        if (mBeginDate.getYear() == new Date().getYear()) {
            soFormat = new SimpleDateFormat(StaticTools.getString(this, R.string.VMDRTourDayDateFormatter1), StaticTools.getLocaleType(this));
        } else {
            soFormat = new SimpleDateFormat(StaticTools.getString(this, R.string.VMDRTourDayDateFormatter2), StaticTools.getLocaleType(this));
        }
        String rawCond = soFormat.format(mBeginDate) + "~" + soFormat.format(mEndDate);

        Spannable numSpan = getShowText(rawCond);
        mTimeCondition.setText(numSpan);
        // Language 0 uses the "trip_review" cache; every other language uses "trip_review_en".
        int type = StaticTools.getCurLang(this);
        if (type == 0)
            mTripReviewCache = ACache.get(this,"trip_review");
        else
            mTripReviewCache = ACache.get(this,"trip_review_en");
        mVehicleInfo = new OLVehicleInfo();
        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);

        // 检查车辆是否是VIP车辆
        boolean isVipCar = StaticTools.checkVehicleIsVIP(mVehicleInfo.uuid);

        // 检查车辆是否使用本品牌车载设备
        OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
        boolean isBrandDevice = VMActivityVehicleDeviceSearch.isTelsanoDevice(deviceInfo.btName, deviceInfo.btAddr);
        OLVehicleDeviceInfo deviceInfo2 = mVehicleInfo.deviceInfo;

        // VIP status is decided only when member mode is open. A vehicle qualifies with a valid
        // device that the search page recognizes, or when it is marked VIP. Otherwise isCarVip
        // stays false and the tip keeps its layout visibility.
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            if ((deviceInfo2.isValid() && isBrandDevice) || isVipCar) {
                isCarVip = true;
                vipTip.setVisibility(View.GONE);
            } else {
                isCarVip = false;
                vipTip.setVisibility(View.VISIBLE);
            }
        }

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StaticTools.CheckIsBindDevicesToMumber(VMActivityMgrTripReview.this,"vip","vip_dr_review_member");
            }
        });

        // The page is registered on the app's activity stack.
        VehicleMgrApp.mApp.pushActivity(this);
        cib_leftBtn.setOnClickListener(new OnClickBtnReturn());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);// 不显示缩放按钮
        // Every page load sends this fixed desktop-browser user agent.
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0");
        // When a page opens a new window, it gets a fresh WebView through the transport message.
        // That WebView is never added to the layout.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView newWebView = new WebView(view.getContext());
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
        // onCreateWindow is called only when multiple-window support is on.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mClosWebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Runs last, after the WebView is configured and isCarVip is decided, because it may load
        // a page and append the vehicle id.
        initDialogAdv(mVehicleInfo.uuid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView's history. The page closes only when there is
        // no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 监控/拦截/屏蔽返回键
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared on pause, so it only applies while the page is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) { // 屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 返回按钮：模拟系统返回键
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Injects a real back key, so the press goes through onKeyDown and steps back through
            // web history before closing.
            actionKey(KeyEvent.KEYCODE_BACK);
        }

    }

}
