/*
 * Drives the vehicle warning page. It shows how far off the next maintenance is in days and
 * distance, a countdown to the driver's-license check and the vehicle inspection, this month's
 * fuel volume and spend, a service card read from cache, and an ad slot. onCreate binds the views
 * through buildView(View) and registers a vehicle-selection listener. Each onResume then
 * recomputes everything through initView, initWeizhangAdv and refreshUseCarPageAd. Fuel records
 * arrive later through MyIOHomePageGetUseFuelDelegate, which calls updateFuel. Ad callbacks and
 * MainHandler update mItemList and isShowADCard, which buildView(FrameLayout, LinearLayout) reads
 * to decide what to render.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityCheckCar;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityFuelRecord;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityLicenseCareful;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivitySettingMaintenance;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.WrapGobalDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.IOHomePageGetUseFuelDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.OLMgrOil;
import com.syrozo.obd_logic_frame.mgr_oil.OLUseFuelModelExtend;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Page controller built on VMPageMgrWarn, which supplies mFragment, mView, isLandScreen and the
 * lifecycle hooks overridden here. Every figure shown depends on the user being logged in; when
 * logged out, initView leaves the views untouched and the ad area is hidden.
 */
public class VMPageMgrWarnCar extends VMPageMgrWarn {
    /**
     * Set in onCreate to a MainHandler bound to the hosting activity; the CSJ dislike callback
     * posts UPDATE_UI messages to it so the ad slot is rebuilt through the handler.
     */
    private Handler mHandler ;
    /**
     * Hosting activity, set in onCreate and cleared in onDestroy; click handlers reach it through
     * getCtx.
     */
    private Context mCtx;
    SimpleDraweeView iv_CardAdv;
    private MyTextView tv_SpendMoney;
    private MyTextView tv_addFuel;
    private MyTextView next_VehicleInspection;
    private MyTextView Driver_license, tv_day_Prefix, tv_mileage_Prefix, tv_next_VehicleInspection_Prefix, tv_Driver_license_Prefix;
    private TextView tv_day, tv_mileage;
    private PercentRelativeLayout ry_acceleration, ry_decelerate, ry_RefuelingRecord, ry_next_maintenance;
    private MyTextView DrivingMileage, RefuelingRecord;

    private ImageView img_next_maintenance;
    private ImageView img_next_VehicleInspection;
    private ImageView img_Driver_license;
    private ImageView img_next_addoil;

    private OLMgrOil mgrOil;
    /**
     * One reusable callback instance, passed to every getUseFuel request made by initView.
     */
    private MyIOHomePageGetUseFuelDelegate myIOHomePageGetUseFuelDelegate = new MyIOHomePageGetUseFuelDelegate();
    /**
     * Replaced on each initView with the currently selected vehicle's data; the maintenance
     * getters and updateFuel read it, so they depend on initView having run first.
     */
    private OLVehicleInfo mVehicleInfo = null;
    /**
     * Current month's fuel records; the delegate replaces the whole list and updateFuel sums it.
     */
    private List<OLUseFuelModelExtend> mMyAddFuelRecordList = new ArrayList<OLUseFuelModelExtend>();
    private ACache mQACache;
    /**
     * Result of the last BaseLoadAD.initDialogAdv call; together with mItemList it decides whether
     * buildView(FrameLayout, LinearLayout) hides or fills the ad slot.
     */
    private boolean isShowADCard = false;
    /**
     * Ad items produced by BaseLoadAD.insertAdAction; only element 0 is rendered, and clearing the
     * list collapses the ad slot on the next rebuild.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();
    /**
     * Disk caches opened in onCreate under fixed names; mWeizhang supplies the service card's
     * picture and link keys.
     */
    private ACache mYancheCache, mWeizhang;
    private LinearLayout adLayout;
    private FrameLayout container;
    private SimpleDraweeView iv_adv;
    private LinearLayout ly_full;
    private ImageView img_throttle;//节气门


    /**
     * Listener registered with the global controller in onCreate and removed in onDestroy; when
     * the selected vehicle changes it only reloads the ad slot, while the figures wait for the
     * next onResume.
     */
    private final WrapGobalDelegate mVehicleSelDelegate = new WrapGobalDelegate() {
        @Override
        public void OnVehicleSelChanged() {
            refreshUseCarAd(VMPageMgrWarnCar.this);
        }
    };


    /**
     * Fills the service card from the "weizhang" cache. If the "idx_cn" key is missing, the card
     * is hidden and nothing else runs. Otherwise the picture and link of entry 0 are stored in the
     * weizhang fields, the image is loaded at screen width (60% in landscape), and a click handler
     * is attached. Any exception along the way is caught and printed, and view changes already
     * made stay in place.
     */
    private void initWeizhangAdv() {
        try {
            int localtion = StaticTools.getRegionType(mFragment.getActivity());

            Integer idx;
            // The index object only acts as a presence flag here; its value is not used to pick an
            // entry.
            idx = (Integer) mWeizhang.getAsObject("idx" + "_cn");

            new StringBuilder().append(idx).toString();

            if (idx == null) {
                iv_CardAdv.setVisibility(View.GONE);
                return;
            }

            // only the first cached entry is shown
            int index = 0;
            Integer showType = 0;
            String id ;
            Integer paramsCount ;


            // Keys for entry 0 combine a fixed prefix, the "_cn" suffix and the index, e.g.
            // "url_pic_cn0" and "showType_cn0".
            id = "_cn" + index;
            paramsCount = (Integer) mWeizhang.getAsObject("url_params_cn_count" + index);


            String picUri = mWeizhang.getAsString("url_pic_cn" + index);
            String actionUri = mWeizhang.getAsString("url_action_cn" + index);



            // Overwrites the default field values so the click handler and getWeizhangUrl see the
            // cached link.
            weizhangPicUrl = picUri;
            weizhangUrl = actionUri;
            String url = picUri;
            Uri uri = Uri.parse(url);
            iv_CardAdv.setImageURI(uri);
            iv_CardAdv.setVisibility(View.VISIBLE);

            WindowManager systemService = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
            int width = systemService.getDefaultDisplay().getWidth();
            int height = systemService.getDefaultDisplay().getHeight();

            // Example: a 1080-pixel-wide landscape display requests 648 pixels (1080 × 0.6);
            // portrait passes the full width to the loader.
            if (isLandScreen()) {
                DisplayMetrics dm = new DisplayMetrics();
                systemService.getDefaultDisplay().getMetrics(dm);
                width = (int) (width * 0.6);
                BaseActivity.setControllerListener(iv_CardAdv, url, width, mCtx);
            } else { //竖屏
                BaseActivity.setControllerListener(iv_CardAdv, url, width, mCtx);
            }


            // Unboxing throws if the key is absent; the outer catch absorbs that, and the card
            // stays visible but with no click handler.
            showType = ((Integer) mWeizhang.getAsObject("showType" + id)).intValue();

            // Clicking logs an event, builds a signed link from the user id and opens it in
            // VMActivityMgrAdv without a title bar.
            iv_CardAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "violation_agent_use_car");

                    final String _appId = "YOUR_APP_ID";
                    String _encryption = "YOUR_SIGN_SECRET";

                    // The phone parameter is "8", then zeros padding the user id up to 10
                    // characters, then the id. For example an 8-character id "12345678" gives "8"
                    // + "00" + "12345678" = "80012345678"; an id of 10 or more characters gets no
                    // zeros.
                    int mobileLength = OLMgrCtrl.GetCtrl().mMgrUser.userId.length();
                    String tp = "8";
                    for (int i = 0; i < 10 - mobileLength; ++i) {
                        tp += "0";
                    }
                    String phone = tp + OLMgrCtrl.GetCtrl().mMgrUser.userId;
                    //appId + mobile + encryption
                    String md5 = _appId + phone + _encryption;

                    // The signature is the MD5 of app id, phone and secret concatenated in that
                    // order; changing the order or any part changes the "sing" value the link
                    // carries.
                    md5 = StaticTools.md5(md5);
                    // The parameters are appended with "&", so weizhangUrl is expected to already
                    // contain a query string.
                    String url = weizhangUrl + "&mobile=" + phone + "&sing=" + md5;

                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityMgrAdv.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isShowTitle", false);
                    intent.putExtra("webTittle", mFragment.getActivity().getResources().getString(R.string.warnSegmentCar_title));

                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Default link and picture for the service card; initWeizhangAdv replaces both whenever the
     * cache holds an entry.
     */
    private String weizhangUrl = "http://h5.checar.cn/#/?uid=YOUR_APP_ID";
    private String weizhangPicUrl = "https://adv.example/app_pic/service.png";

    public String getActivityName() {
        return "VMPageMgrWarnCar";
    }


    /**
     * Receives the asynchronous result of mgrOil.getUseFuel. Success replaces the record list; an
     * error keeps the previous list. Both paths refresh the fuel figures so the text views always
     * receive a value.
     */
    public class MyIOHomePageGetUseFuelDelegate implements IOHomePageGetUseFuelDelegate {
        public void onSuccess(List<OLUseFuelModelExtend> arrUseFuel) {
            mMyAddFuelRecordList = arrUseFuel;
            updateFuel();
        }

        public void onError(String error) {
            updateFuel();
        }
    }

    /**
     * Days left until maintenance. timeSpan is in seconds and is divided by 86400; elapsed
     * milliseconds are divided by 86400 and then by 1000, and both divisions truncate. Example:
     * timeSpan 15552000 (180 days) with the last maintenance 200 days ago gives 180 − 200 = −20,
     * so the prefix turns red with the "Exceed" text and "20" is returned. If lastDate is null,
     * "0" is returned and the prefix is left as it was.
     */
    public String getNextMaintenanceDay() {
        Date lastDate = mVehicleInfo.maintainInfo.lastDate;
        long timeSpan = mVehicleInfo.maintainInfo.timeSpan;
        int remid = 0;
        Date nowDate = new Date();
        if (lastDate != null) {
            remid = (int) (timeSpan / (24 * 60 * 60) - (nowDate.getTime() - lastDate.getTime()) / (24 * 60 * 60) / 1000);
            if (remid < 0) {
                tv_day_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red));
                tv_day_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Exceed));
                remid = Math.abs(remid);
            } else {
                tv_day_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
                tv_day_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.gray_item_tv));
            }
        }

        return remid + "";
    }

    /**
     * Distance left until maintenance. Each stored distance is divided by 1000 and passed through
     * StaticTools.LenghtUnitConversion before being truncated to int. Example: span 5000, last
     * maintenance at 20000, odometer 26000 gives 5000 − (26000 − 20000) = −1000, so "Exceed" is
     * shown in red and "1000" is returned.
     */
    public String getNextMaintenanceDistance() {
        int lastDist = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.lastDist / 1000, false);
        int distSpan = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.maintainInfo.distSpan / 1000, false);
        int totalDist = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false);
        int remDist = distSpan - (totalDist - lastDist);
        if (remDist < 0) {
            tv_mileage_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red));
            tv_mileage_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Exceed));
            remDist = Math.abs(remDist);
        } else {
            tv_mileage_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.gray_item_tv));
            tv_mileage_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
        }

        return remDist + "";
    }

    @SuppressLint("StringFormatMatches")
    public void initView() {
        // Nothing is refreshed without a login, so the views keep their previous text.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) return;
        OLUuid vehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // A fresh object is filled by GetVehicleInfoById for the selected vehicle; the getters
        // below and updateFuel read it.
        mVehicleInfo = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleId, mVehicleInfo);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date nowDay = new Date();
        // Builds the start of the current month at 00:00:00 on day 1, the lower bound of the fuel
        // query.
        Calendar cal_1 = Calendar.getInstance();//获取当前日期
        cal_1.add(Calendar.MONTH, 0);
        cal_1.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        cal_1.set(Calendar.HOUR_OF_DAY, 0);
        cal_1.set(Calendar.MINUTE, 0);
        cal_1.set(Calendar.SECOND, 0);
        Date nowMonth = cal_1.getTime();

        // Asynchronous: the figures appear when the delegate fires, and updateFuel reads
        // mVehicleInfo, which is already set at this point.
        mgrOil.getUseFuel(OLMgrCtrl.GetCtrl().GetUuidToString(vehicleId), nowMonth, nowDay, myIOHomePageGetUseFuelDelegate);

        // Both getters also recolor and retext their prefix labels as a side effect, besides
        // returning the number.
        String s = getNextMaintenanceDistance();
        String month = getNextMaintenanceDay();


        tv_mileage.setText(s);
        tv_day.setText(month);


        if (mVehicleInfo != null) {
            String string = Integer.toString((int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false));

            DrivingMileage.setText(string);

        }
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return;
        }
        String userCheckStr = mFragment.getResources().getString(R.string.userCheckStr1);

        // A last-check date of 0 means no check was recorded: "----" is shown and the prefix is
        // hidden. The other branches set the prefix text and color but not its visibility.
        if (OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() == 0) {
            Driver_license.setText("----");
            tv_Driver_license_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.white));
            tv_Driver_license_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
            tv_Driver_license_Prefix.setVisibility(View.GONE);
        } else {
            // Time left = check interval (seconds × 1000) minus milliseconds since the last check.
            // Example: a 365-day interval with the last check 400 days ago is negative, so the
            // overdue branch runs.
            long leftSpan = OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L - (new Date().getTime() - OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate());
            // Overdue: the period is measured from the due date (last check + interval) to today,
            // so its fields are non-negative.
            if (leftSpan <= 0) {
                leftSpan = Math.abs(leftSpan);
                Date nowdate = new Date();
                Date beginDate = nowdate;
                int diffYear = 0, diffMonth = 0, diffDay = 0;
                // API 26+ uses java.time.Period on local dates in the system zone; older devices
                // use StaticTools.periodBetween, called with the same earlier-then-later argument
                // order.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    LocalDate now = beginDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//beginDate转LocalDate
                    Date date = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    LocalDate end = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//endDate转LocalDate
                    Period period = Period.between(end, now);
                    diffYear = period.getYears();
                    diffMonth = period.getMonths();
                    diffDay = period.getDays();
                } else {
                    Date date2 = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    int[] ymd = StaticTools.periodBetween(date2, beginDate);
                    diffYear = ymd[0];
                    diffMonth = ymd[1];
                    diffDay = ymd[2];
                }

                // Picks a format by which of year/month/day are non-zero. Example: 0 years, 2
                // months, 5 days uses userCheckStr2 with (2, 5). Year+day and year+month both use
                // userCheckStr4 with their two numbers. All zero (due today) falls through to
                // userCheckStr7.
                userCheckStr = diffYear != 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr1), diffYear, diffMonth, diffDay) :
                        diffYear == 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr2), diffMonth, diffDay) :
                                diffYear != 0 && diffMonth == 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr8), diffYear) :
                                        diffYear == 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr6), diffMonth) :
                                                diffYear == 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr3), diffDay) :
                                                        diffYear != 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffDay) :
                                                                diffYear != 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffMonth) :
                                                                        mFragment.getResources().getString(R.string.userCheckStr7);
                Driver_license.setText(userCheckStr);

                tv_Driver_license_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red));
                tv_Driver_license_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Exceed));
            } else {
                // Not yet due: the period runs from today to the due date, the reverse of the
                // overdue branch.
                Date now = new Date();
                int diffYear = 0, diffMonth = 0, diffDay = 0;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    LocalDate n = now.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//beginDate转LocalDate
                    Date dd = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    LocalDate end = dd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//endDate转LocalDate
                    Period period = Period.between(n, end);
                    diffYear = period.getYears();
                    diffMonth = period.getMonths();
                    diffDay = period.getDays();
                } else {
                    Date date2 = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getUserCheckSpan() * 1000L);
                    int[] ymd = StaticTools.periodBetween(now, date2);
                    diffYear = ymd[0];
                    diffMonth = ymd[1];
                    diffDay = ymd[2];
                }

                // Same format selection as the overdue branch; only the prefix below ("Remaining"
                // instead of "Exceed", white instead of red) tells the two cases apart.
                userCheckStr = diffYear != 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr1), diffYear, diffMonth, diffDay) :
                        diffYear == 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr2), diffMonth, diffDay) :
                                diffYear != 0 && diffMonth == 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr8), diffYear) :
                                        diffYear == 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr6), diffMonth) :
                                                diffYear == 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr3), diffDay) :
                                                        diffYear != 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffDay) :
                                                                diffYear != 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffMonth) :
                                                                        mFragment.getResources().getString(R.string.userCheckStr7);

                Driver_license.setText(userCheckStr);
                tv_Driver_license_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.white));
                tv_Driver_license_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
            }
        }

        // Vehicle inspection repeats the driver-license logic with the vehicle-specific saved date
        // and interval, and writes to the inspection views.
        String vehicleCheckStr;
        if (OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() == 0) {
            next_VehicleInspection.setText("----");
            tv_next_VehicleInspection_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.white));
            tv_next_VehicleInspection_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
            tv_next_VehicleInspection_Prefix.setVisibility(View.GONE);
        } else {
            // Example: a 730-day interval with the last inspection 100 days ago leaves a positive
            // span, so the "Remaining" branch runs.
            long vehicleleftSpan = OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L - (new Date().getTime() - OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate());
           if (vehicleleftSpan <= 0) {
                vehicleleftSpan = Math.abs(vehicleleftSpan);
                Date nowdate = new Date();
                Date beginDate = nowdate;
                int diffYear = 0, diffMonth = 0, diffDay = 0;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    LocalDate now = beginDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//beginDate转LocalDate
                    Date date = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    LocalDate end = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//endDate转LocalDate
                    Period period = Period.between(end, now);
                    diffYear = period.getYears();
                    diffMonth = period.getMonths();
                    diffDay = period.getDays();
                } else {
                    Date date2 = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    int[] ymd = StaticTools.periodBetween(date2, beginDate);
                    diffYear = ymd[0];
                    diffMonth = ymd[1];
                    diffDay = ymd[2];
                }

                // The conditions are listed in a different order from the license block, but they
                // are mutually exclusive, so each year/month/day combination picks the same format
                // in both.
                vehicleCheckStr = diffYear != 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr1), diffYear, diffMonth, diffDay) :
                        diffYear == 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr2), diffMonth, diffDay) :
                                        diffYear == 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr6), diffMonth) :
                                                diffYear != 0 && diffMonth == 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr8), diffYear) :
                                                        diffYear == 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr3), diffDay) :
                                                                diffYear != 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffDay) :
                                                                        diffYear != 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffMonth) :
                                                                                mFragment.getResources().getString(R.string.userCheckStr7);
                next_VehicleInspection.setText(vehicleCheckStr);

                tv_next_VehicleInspection_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.red));
                tv_next_VehicleInspection_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Exceed));
            } else {
                Date now = new Date();
                int diffYear = 0, diffMonth = 0, diffDay = 0;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    LocalDate n = now.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//beginDate转LocalDate
                    Date dd = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    LocalDate end = dd.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();//endDate转LocalDate
                    Period period = Period.between(n, end);
                    diffYear = period.getYears();
                    diffMonth = period.getMonths();
                    diffDay = period.getDays();
                } else {
                    Date date2 = new Date(OLMgrCtrl.GetCtrl().msaveProperty.getVehicleLastDate() + OLMgrCtrl.GetCtrl().msaveProperty.getVehicleCheckSpan() * 1000L);
                    int[] ymd = StaticTools.periodBetween(now, date2);
                    diffYear = ymd[0];
                    diffMonth = ymd[1];
                    diffDay = ymd[2];
                }
                // Same mapping again for the not-yet-due case; e.g. 1 year, 0 months, 0 days uses
                // userCheckStr8 with (1).
                vehicleCheckStr = diffYear != 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr1), diffYear, diffMonth, diffDay) :
                        diffYear != 0 && diffMonth == 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr8), diffYear) :
                                diffYear == 0 && diffMonth != 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr2), diffMonth, diffDay) :
                                        diffYear == 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr6), diffMonth) :
                                                diffYear == 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr3), diffDay) :
                                                        diffYear != 0 && diffMonth == 0 && diffDay != 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffDay) :
                                                                diffYear != 0 && diffMonth != 0 && diffDay == 0 ? String.format(mFragment.getResources().getString(R.string.userCheckStr4), diffYear, diffMonth) :
                                                                        mFragment.getResources().getString(R.string.userCheckStr7);
                next_VehicleInspection.setText(vehicleCheckStr);
                tv_next_VehicleInspection_Prefix.setTextColor(mFragment.getActivity().getResources().getColor(R.color.white));
                tv_next_VehicleInspection_Prefix.setText(mFragment.getActivity().getResources().getString(R.string.Remaining));
            }
        }

    }

    /**
     * Order matters: the context, handler and caches must exist before buildView, which opens
     * mQACache and wires click handlers that use getCtx. The listener is registered last, so a
     * vehicle change only arrives once the ad views are bound.
     */
    @Override
    public void onCreate(View view, Fragment fragment) {
        super.onCreate(view, fragment);
        mCtx = fragment.getActivity();
        // The handler is tied to the hosting activity, which must be a BaseFragmentActivity or
        // this cast fails.
        mHandler = new MainHandler((BaseFragmentActivity) mCtx);
        mgrOil = OLMgrCtrl.GetCtrl().mMgrOil;

        mYancheCache = ACache.get(mFragment.getActivity(), "yanche");
        mWeizhang = ACache.get(mFragment.getActivity(), "weizhang");
        // buildView binds every view the later refresh methods write to, so it must run before
        // onResume.
        buildView(view);
        OLMgrCtrl.GetCtrl().AddListener(mVehicleSelDelegate);

    }

    /**
     * Static accessors expose private state to the anonymous callbacks and the handler by passing
     * the page instance explicitly.
     */
    public static LinearLayout getAdLayout(VMPageMgrWarnCar orderPrepare) {
        return orderPrepare.adLayout;
    }

    public static FrameLayout getContainer(VMPageMgrWarnCar orderPrepare) {
        return orderPrepare.container;
    }

    public static Context getCtx(VMPageMgrWarnCar page) {
        return page.mCtx;
    }

    @Override
    public void onNotifyDataChanged() {

    }

    public static Handler getHandler(VMPageMgrWarnCar page) {
        return page.mHandler;
    }

    public static List getItemList(VMPageMgrWarnCar page) {
        return page.mItemList;
    }

    public static String getWeizhangUrl(VMPageMgrWarnCar page) {
        return page.weizhangUrl;
    }

    public static void setItemList(VMPageMgrWarnCar page, List itemList) {
        page.mItemList = itemList;
    }

    public static void setMyAddFuelRecordList(VMPageMgrWarnCar page, List recordList) {
        page.mMyAddFuelRecordList = recordList;
    }

    /**
     * Re-renders the ad slot from the current mItemList and isShowADCard; used by the ad callbacks
     * and MainHandler.
     */
    public static void rebuildAdView(VMPageMgrWarnCar page, FrameLayout mFrameLayout, LinearLayout adLayout) {
        page.buildView(mFrameLayout, adLayout);
    }

    public static void refreshUseCarAd(VMPageMgrWarnCar warn) {
        warn.refreshUseCarPageAd();
    }

    /**
     * Shows and loads the ad slot only when the user is logged in, the fragment and activity
     * exist, and the ad views are bound; any missing condition hides both ad views instead.
     * initDialogAdv decides from mQACache whether an ad should appear.
     */
    private void refreshUseCarPageAd() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            if (mFragment != null) {
                if (mFragment.getActivity() != null) {
                    if (adLayout != null) {
                        // The boolean result is kept in isShowADCard so later rebuilds know
                        // whether an empty item list means the slot should collapse.
                        isShowADCard = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "warning_use_car", "warning_use_car", iv_adv, "warning_use_car_mdtt");
                        if (isShowADCard) {
                            adLayout.setVisibility(View.VISIBLE);
                            container.setVisibility(View.VISIBLE);
                            // Loading is asynchronous; each outcome rebuilds the slot through
                            // rebuildAdView.
                            BaseLoadAD.loadAD(mFragment.getActivity(), isShowADCard, Config.INSTANCE.getWarning_use_car(), "warning_use_car", new BaseLoadAD.ADLoadListing() {
                                @Override
                                public void onAdLoaded(String ttAd, List<?> list) {
                                    // The loaded list is converted into display items; only the
                                    // first is rendered by buildView.
                                    mItemList = BaseLoadAD.insertAdAction(list);
                                    rebuildAdView(VMPageMgrWarnCar.this, container, adLayout);
                                }

                                @Override
                                public void onStartRequest(String ttAd) {

                                }

                                @Override
                                public void onAdFailed(String ttAd) {
                                    // On failure the list built from null is used, so buildView
                                    // decides visibility from whatever insertAdAction returns.
                                    mItemList = BaseLoadAD.insertAdAction(null);
                                    rebuildAdView(VMPageMgrWarnCar.this, container, adLayout);
                                }

                                // Closing a GDT ad opens the VIP page with the "vip_dislike_clear"
                                // event.
                                @Override
                                public void onAdClose(@NotNull String tt) {
                                    if (tt.equals(AdNameType.GDT.getType())) {
                                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                                    }
                                }

                                // Clicks are logged under a per-network event name; types other
                                // than these three are not logged.
                                @Override
                                public void onAdClick(String tt) {
                                    if (tt.equals(AdNameType.BAIDU.getType())) {
                                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_use_car_mdtt");
                                    } else if (tt.equals(AdNameType.GDT.getType())) {
                                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_use_car_gdt");
                                    } else if (tt.equals(AdNameType.CSJ.getType())) {
                                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_use_car_csj");
                                    }
                                }
                            });
                        } else {
                            // No ad is wanted: the items are reset and both views hidden, and no
                            // request is made.
                            mItemList = BaseLoadAD.insertAdAction(null);
                            adLayout.setVisibility(View.GONE);
                            container.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
            }
        }
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the root layout to 90% of the display height in landscape and 65% in portrait; e.g. a
     * 2000-pixel height gives 1800 or 1300. It does nothing until ly_full is bound and while the
     * context is null.
     */
    private void updateRootLayoutForOrientation() {
        if (ly_full == null || mCtx == null) {
            return;
        }
        int height = ((WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = ly_full.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isLandScreen()) {
            layoutParams.height = (int) (height * 0.9);
        } else {
            layoutParams.height = (int) (height * 0.65);
        }
        ly_full.setLayoutParams(layoutParams);
    }

    /**
     * Binds the page views from the given root and installs click handlers. Each tile opens its
     * screen when the user is logged in and otherwise opens VMActivityUserLogin. The ad views and
     * ly_full are looked up in mView, not parmView.
     */
    public void buildView(View parmView) {
        iv_CardAdv = parmView.findViewById(R.id.iv_CardAdv);

        // The service card starts hidden; only initWeizhangAdv makes it visible.
        iv_CardAdv.setVisibility(View.GONE);
        tv_SpendMoney = parmView.findViewById(R.id.tv_SpendMoney);
        tv_addFuel = parmView.findViewById(R.id.tv_addFuel);
        next_VehicleInspection = parmView.findViewById(R.id.next_VehicleInspection);
        Driver_license = parmView.findViewById(R.id.Driver_license);

        tv_mileage = parmView.findViewById(R.id.tv_mileage);
        tv_day = parmView.findViewById(R.id.tv_day);
        tv_day_Prefix = parmView.findViewById(R.id.tv_day_Prefix);
        tv_mileage_Prefix = parmView.findViewById(R.id.tv_mileage_Prefix);
        tv_Driver_license_Prefix = parmView.findViewById(R.id.tv_Driver_license_Prefix);
        tv_next_VehicleInspection_Prefix = parmView.findViewById(R.id.tv_next_VehicleInspection_Prefix);

        ry_acceleration = parmView.findViewById(R.id.ry_acceleration);
        ry_decelerate = parmView.findViewById(R.id.ry_decelerate);
        ry_RefuelingRecord = parmView.findViewById(R.id.ry_RefuelingRecord);
        ry_next_maintenance = parmView.findViewById(R.id.ry_next_maintenance);

        DrivingMileage = parmView.findViewById(R.id.DrivingMileage);
        RefuelingRecord = parmView.findViewById(R.id.RefuelingRecord);

        img_next_VehicleInspection = parmView.findViewById(R.id.img_next_VehicleInspection);
        img_Driver_license = parmView.findViewById(R.id.img_Driver_license);
        img_next_maintenance = parmView.findViewById(R.id.img_next_maintenance);
        img_next_addoil = parmView.findViewById(R.id.img_next_addoil);
        // The fuel icon and the refueling tile both open VMActivityFuelRecord.
        img_next_addoil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityFuelRecord.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }

            }
        });


        ry_RefuelingRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityFuelRecord.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);

                }
            }
        });

        // Tile-to-screen mapping: ry_decelerate opens VMActivityCheckCar, ry_acceleration opens
        // VMActivityLicenseCareful and ry_next_maintenance opens VMActivitySettingMaintenance.
        ry_decelerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityCheckCar.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });
        ry_acceleration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityLicenseCareful.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });
        ry_next_maintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivitySettingMaintenance.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.getActivity().startActivity(intent);
                }
            }
        });


        // The ad cache must be opened before refreshUseCarPageAd, which passes it to
        // initDialogAdv.
        mQACache = ACache.get(mFragment.getActivity(), "warning_use_car");
        adLayout = mView.findViewById(R.id.adLayout);
        iv_adv = mView.findViewById(R.id.iv_adv);
        container = mView.findViewById(R.id.express_ad_container);

        ly_full = mView.findViewById(R.id.ly_full);

        // Called here because ly_full has just been bound; onResume repeats it to follow
        // orientation changes.
        updateRootLayoutForOrientation();


        // The throttle banner logs a click event before the login check, so it is recorded even
        // for logged-out users.
        img_throttle = parmView.findViewById(R.id.img_throttle);
        img_throttle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "throttle_banner");

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(getCtx(VMPageMgrWarnCar.this), VMActivityThrottleCheck.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getCtx(VMPageMgrWarnCar.this), VMActivityUserLogin.class);
                    getCtx(VMPageMgrWarnCar.this).startActivity(intent);
                }
            }
        });
    }


    /**
     * The listener is removed first so no vehicle-change callback reaches the page after teardown;
     * mCtx is cleared last, which makes getCtx return null afterwards.
     */
    @Override
    public void onDestroy() {
        OLMgrCtrl.GetCtrl().RemoveListener(mVehicleSelDelegate);
        super.onDestroy();
        mCtx = null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Every resume recomputes the layout and all figures, then the service card (only for
     * logged-in users with region type 0), then the ad slot.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRootLayoutForOrientation();
        initView();
        if(OLMgrCtrl.GetCtrl().IsLogined()&&StaticTools.getRegionType(mFragment.getActivity())==0){
            initWeizhangAdv();
        }
        refreshUseCarPageAd();

    }


    /**
     * Sums the month's records: fuel = total volume, spend = total of volume × price, both
     * formatted with two decimals. Example: 30 at 7.5 and 20 at 8 give fuel "50.00" and spend 225
     * + 160 = "385.00". A null or empty list shows "0" for both.
     */
    public void updateFuel() {
        if (mMyAddFuelRecordList != null && mMyAddFuelRecordList.size() > 0) {
            float spend = 0;
            float fuel = 0;
            for (int i = 0; i < mMyAddFuelRecordList.size(); ++i) {
                OLUseFuelModelExtend m = mMyAddFuelRecordList.get(i);
                fuel = fuel + m.getVolume();
                spend = spend + m.getVolume() * m.getPrice();
            }

            int totalDistance = (int) StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist / 1000, false);
            float lastMileage = mMyAddFuelRecordList.get(0).cur_mileage;
            // The "##0.00" pattern always keeps two decimals and at least one integer digit, e.g.
            // 0.5 becomes "0.50".
            NumberFormat nf = new DecimalFormat("##0.00");
            String mileage = nf.format(spend);
            String avgExp = nf.format(spend / fuel);
            String volume = nf.format(fuel);
            tv_addFuel.setText(volume);
            // The spend total goes to tv_SpendMoney even though its local variable is named
            // mileage.
            tv_SpendMoney.setText(mileage);

        } else {
            tv_addFuel.setText("0");
            tv_SpendMoney.setText("0");
        }
    }

    /**
     * Runs on the thread of the Looper the base handler binds to; an UPDATE_UI message rebuilds
     * the ad slot from the current mItemList.
     */
    public class MainHandler extends BaseFragmentActivity.MyHandlerF {

        public MainHandler(BaseFragmentActivity vmActivity) {
            super(vmActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only UPDATE_UI is handled here; the position read from the bundle does not change
            // what is rebuilt.
            if (msg.what == UPDATE_UI) {
                Bundle data = msg.getData();
                int selectPosition = data.getInt("position", 0);
                rebuildAdView(VMPageMgrWarnCar.this, container, adLayout);
            }
        }
    }


    /**
     * Message code shared by the CSJ dislike callback (sender) and MainHandler (receiver); both
     * must use the same value.
     */
    private final int UPDATE_UI = 1;

    /**
     * Renders the first ad item into the container. The slot is hidden when an ad was wanted but
     * no items exist; otherwise it is shown. Then, when an ad is wanted and items exist, the
     * rendering method is chosen by the item type.
     */
    private void buildView(FrameLayout mFrameLayout, LinearLayout adLayout) {
        if (isShowADCard && mItemList.size() == 0) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
        }
        // Rendering stops when the fragment has lost its activity; with a null fragment the code
        // goes on and the next line would fail.
        if (mFragment != null) {
            if (mFragment.getActivity() == null) {
                return;
            }
        }
        WindowManager systemService = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = systemService.getDefaultDisplay().getWidth();
        int height = systemService.getDefaultDisplay().getHeight();
        if (isLandScreen()) {
            ViewGroup.LayoutParams linearParams1 = adLayout.getLayoutParams();
            // Integer division happens first: a 1920-pixel width gives 1920 / 3 × 2 = 1280, while
            // a 1000-pixel width gives 333 × 2 = 666.
            linearParams1.width = width / 3 * 2;
            adLayout.setLayoutParams(linearParams1);
        }
        if (isShowADCard && mItemList.size() != 0) {
            BaseLoadAD.IndexMultiItemBean indexMultiItemBean = (BaseLoadAD.IndexMultiItemBean) mItemList.get(0);
            // Type codes map as follows: 2 renders through convertGDTAd, 5 and 6 through
            // GoogleAdLoad, 3 through convertBaiduAd and 4 through convertCsjAd. Any other type
            // leaves the container unchanged.
            if (indexMultiItemBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(mFrameLayout, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 5 || indexMultiItemBean.getItemType() == 6) {
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "warning_use_car", mFrameLayout, false);
            } else if (indexMultiItemBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), mFrameLayout, indexMultiItemBean);
            } else if (indexMultiItemBean.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), mFrameLayout, "ad", "warning_use_car_csj", indexMultiItemBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position1, String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                        getItemList(VMPageMgrWarnCar.this).clear();
                        Message message = new Message();
                        message.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position1);
                        message.setData(bundle);
                        getHandler(VMPageMgrWarnCar.this).sendMessage(message);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

}
