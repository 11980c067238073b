/*
 * Shows the summary of one recorded tour. updateData turns the raw OLTourSample fields into
 * display strings held in mListValueContents by Idx_ slot, converting units through StaticTools.
 * onCreate then binds the views and copies those strings, plus a few values it computes on the
 * spot, into them. Most decimal figures are shown with two decimals cut off rather than rounded,
 * by printing the int part and the int of the fraction times 100. onCreate must run before onShare
 * or getTime, since it sets mActivity and mScrollView.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VMPageDRTourDetail implements IIndicatorPage {
    protected View mView;
    protected Activity mActivity;
    SimpleDateFormat mTourDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final int Idx_BeginDate = 0;
    private static final int Idx_EndDate = 1;
    private static final int Idx_TourTime = 2;      // 行程时间 = 行车时间+怠速时间 秒
    private static final int Idx_DriveTime = 3;     // 行车时间 秒
    private static final int Idx_IdleTime = 4;      // 怠速时间 秒
    private static final int Idx_HeartCarTime = 5;
    private static final int Idx_DriveDist = 6;     // 行车里程
    private static final int Idx_AvgSpeed = 7;      // 平均车速
    private static final int Idx_FuelSpend = 8;     // 当前油价 * 耗油量
    private static final int Idx_ArvGasRate = 9;    // 平均油耗 = 总耗油量/行驶里程
    private static final int Idx_TotalGasUse = 10;  // 总耗油量
    private static final int Idx_IdelGasUse = 11;   // 怠速油耗
    private static final int Idx_IntantAcc = 12;    // 急加速
    private static final int Idx_IntantDec = 13;    // 急减速
    private static final int Idx_Count = 14;
    /**
     * Display strings, one per Idx_ slot and sized by Idx_Count; updateData fills them and
     * onCreate reads them.
     */
    private String[] mListValueContents = new String[Idx_Count];
    private TextView tv_DrawRate;
    private TextView tv_Cost;
    private TextView tv_DrivingDistance;
    private TextView tv_TotalFuelConsumption;
    private TextView tv_AverageFuelConsumption;
    private TextView tv_IdleFuelConsumption;
    private TextView tv_TravelTime;//行程时长
    private TextView tv_DrivingTime;//行车时长
    private TextView tv_ldleTime;//怠速时长
    private TextView tv_RapidAcceleration;//急加速次数
    private TextView tv_SlamBrake;//急减速次数
    private TextView tv_DrawRateUnit;
    private TextView tv_DriveGasUseUnit;
    private TextView tv_DriveGasUse;
    private TextView tv_tour_time;
    private TextView tv_TotalFuelConsumptionUnit;
    private TextView tv_DrivingDistanceUnit;
    private TextView tv_AverageFuelConsumptionUnit;
    private TextView tv_IdleFuelConsumptionUnit;
    private TextView tv_gas_spend;
    private TextView tv_tour_time_range;
    private TextView tv_DriveGasUseSpend;
    private TextView tv_IdleFuelConsumptionSpend;
    private OLTourSample mTourSample;
    private LinearLayout mScrollView;
    private Button btn_exportTour;

    public VMPageDRTourDetail(OLTourSample tourSample) {
        mTourSample = tourSample;
    }

    /**
     * Reads only mTourSample and uses no views, so it can run before any findViewById. Each figure
     * goes through its StaticTools conversion before it is formatted.
     */
    private void updateData() {
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        DateFormat f2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        mListValueContents[Idx_BeginDate] = f.format(mTourSample.beginTime);
        mListValueContents[Idx_EndDate] = f2.format(mTourSample.endTime);
        mListValueContents[Idx_TourTime] = "" + (mTourSample.driveTime + mTourSample.idlingTime);
        mListValueContents[Idx_DriveTime] = "" + mTourSample.driveTime;
        mListValueContents[Idx_IdleTime] = "" + mTourSample.idlingTime;
        mListValueContents[Idx_HeartCarTime] = "" + mTourSample.heartingTime;
        float dist = StaticTools.LenghtUnitConversion((float) mTourSample.driveDistance, false);
        // Splits the converted distance into thousands and hundredths of a thousand, cutting off
        // the last digit: 12345 gives "12.34" and 999 gives "0.99".
        mListValueContents[Idx_DriveDist] = String.format(Locale.getDefault(), "%d.%02d", ((int) dist) / 1000, ((int) dist) % 1000 / 10);
        mListValueContents[Idx_IntantAcc] = Integer.toString(mTourSample.urgentAcceCnt);
        mListValueContents[Idx_IntantDec] = Integer.toString(mTourSample.urgentDeceCnt);

        int curTourSpend = mTourSample.driveTime + mTourSample.idlingTime;
        // With no drive or idle time the speed is 0, which avoids dividing by zero. Otherwise, for
        // example, 10000 over 600 s gives 10000*3.6/600 = 60, which is then unit-converted and cut
        // to an int.
        int avgSpeed = (int) (curTourSpend == 0 ? 0 : (mTourSample.driveDistance * 3.6) / curTourSpend);
        mListValueContents[Idx_AvgSpeed] = "" + (int) StaticTools.LenghtUnitConversion(avgSpeed, false);
        //计算平均油耗算法：总耗油量/行驶里程算得每公里的耗油量，再乘以每100公里，即可得出每百公里的耗油量。
        //怠速油耗：怠速过程中消耗的油量
        //无行驶里程时按每小时耗油量计算
        double avgFuel;
        // With no distance, the rate is fuel per hour instead: total fuel divided by total
        // seconds, times 3600.
        if (mTourSample.driveDistance == 0) {
            //按照不同的油耗单位得到相应的值
            avgFuel = StaticTools.DynamcGasUnitConversion((float) ((double) (mTourSample.driveFuel + mTourSample.idlingFuel) / (mTourSample.driveTime + mTourSample.idlingTime) * 3600.0), false);
            // The int part plus 100 times the fraction, cut off: 7.456 gives "7.45".
            mListValueContents[Idx_ArvGasRate] = String.format("%d.%02d%s", (int) avgFuel, (int) (100 * (avgFuel - (int) avgFuel)), "");
        } else {
            // Fuel per distance unit times 100000. For example, 0.8 fuel over 10000 gives 8.0,
            // shown as "8.00".
            avgFuel = StaticTools.DynamcGasUnitConversion((float) ((double) (mTourSample.driveFuel + mTourSample.idlingFuel) / mTourSample.driveDistance * 100000.0), false);
            mListValueContents[Idx_ArvGasRate] = String.format("%d.%02d%s", (int) avgFuel, (int) (100 * (avgFuel - (int) avgFuel)), "");
        }

        // 总耗油量
        float totalFuel = StaticTools.VolumeUnitConversion(mTourSample.driveFuel, false);
        // Idle fuel is converted apart from drive fuel so tempfuel can be reused for the idle row
        // below. The total is the sum of the two converted parts.
        float tempfuel = StaticTools.VolumeUnitConversion(mTourSample.idlingFuel, false);
        totalFuel += tempfuel;
        mListValueContents[Idx_TotalGasUse] = String.format("%d.%02d%s", (int) totalFuel, (int) (100 * (totalFuel - (int) totalFuel)), "");
        // 怠速油耗
        mListValueContents[Idx_IdelGasUse] = String.format("%d.%02d%s", (int) tempfuel, (int) (100 * (tempfuel - (int) tempfuel)), "");
        // 花费
        mListValueContents[Idx_FuelSpend] = getfuelSpend(mTourSample.driveFuel + mTourSample.idlingFuel);
    }

    @Override
    public void onCreate(View view, Activity activity) {
        mView = view;
        mActivity = activity;
        // Must come before the setText calls below, which read mListValueContents.
        updateData();
        tv_DrawRateUnit = mView.findViewById(R.id.tv_DrawRateUnit);
        tv_DriveGasUseUnit = mView.findViewById(R.id.tv_DriveGasUseUnit);
        tv_TotalFuelConsumptionUnit = mView.findViewById(R.id.tv_TotalFuelConsumptionUnit);
        tv_DrivingDistanceUnit = mView.findViewById(R.id.tv_DrivingDistanceUnit);
        tv_AverageFuelConsumptionUnit = mView.findViewById(R.id.tv_AverageFuelConsumptionUnit);
        tv_IdleFuelConsumptionUnit = mView.findViewById(R.id.tv_IdleFuelConsumptionUnit);

        mScrollView = mView.findViewById(R.id.ly_drDetail);
        tv_DrivingDistance = mView.findViewById(R.id.tv_DrivingDistance);
        tv_Cost = mView.findViewById(R.id.tv_Cost);
        tv_DrawRate = mView.findViewById(R.id.tv_DrawRate);
        tv_TotalFuelConsumption = mView.findViewById(R.id.tv_TotalFuelConsumption);
        tv_AverageFuelConsumption = mView.findViewById(R.id.tv_AverageFuelConsumption);
        tv_IdleFuelConsumption = mView.findViewById(R.id.tv_IdleFuelConsumption);
        tv_TravelTime = mView.findViewById(R.id.tv_TravelTime);
        tv_DrivingTime = mView.findViewById(R.id.tv_DrivingTime);
        tv_ldleTime = mView.findViewById(R.id.tv_ldleTime);
        tv_RapidAcceleration = mView.findViewById(R.id.tv_RapidAcceleration);
        tv_SlamBrake = mView.findViewById(R.id.tv_SlamBrake);
        tv_gas_spend = mView.findViewById(R.id.tv_gas_spend);
        tv_tour_time_range = mView.findViewById(R.id.tv_tour_time_range);
        tv_DriveGasUseSpend = mView.findViewById(R.id.tv_DriveGasUseSpend);
        tv_IdleFuelConsumptionSpend = mView.findViewById(R.id.tv_IdleFuelConsumptionSpend);
        tv_DriveGasUse = mView.findViewById(R.id.tv_DriveGasUse);
        tv_tour_time = mView.findViewById(R.id.tv_tour_time);
        btn_exportTour = mView.findViewById(R.id.exportTour);
        //设置指定的项目内容
        tv_DrivingDistance.setText(mListValueContents[Idx_DriveDist]);
        tv_Cost.setText(mListValueContents[Idx_FuelSpend]);
        tv_DrawRate.setText(mListValueContents[Idx_AvgSpeed]);
        tv_TotalFuelConsumption.setText(mListValueContents[Idx_TotalGasUse]);
        tv_AverageFuelConsumption.setText(mListValueContents[Idx_ArvGasRate]);
        tv_IdleFuelConsumption.setText(mListValueContents[Idx_IdelGasUse]);
        // The time rows are formatted straight from the sample seconds, not from the Idx_ time
        // strings.
        tv_TravelTime.setText(StaticTools.secToMinTime((mTourSample.idlingTime + mTourSample.driveTime)));
        tv_DrivingTime.setText(StaticTools.secToMinTime((mTourSample.driveTime)));
        tv_ldleTime.setText(StaticTools.secToMinTime((mTourSample.idlingTime)));
        tv_RapidAcceleration.setText(mListValueContents[Idx_IntantAcc]);
        tv_SlamBrake.setText(mListValueContents[Idx_IntantDec]);
        tv_tour_time_range.setText(getRangTime());
        tv_gas_spend.setText(mListValueContents[Idx_FuelSpend]);
        // Drive and idle cost are each cut off to two decimals on their own. If each part costs
        // 1.006, both show 1.00 while the total of 2.012 shows 2.01.
        tv_DriveGasUseSpend.setText(getfuelSpend(mTourSample.driveFuel));
        tv_IdleFuelConsumptionSpend.setText(getfuelSpend(mTourSample.idlingFuel));
        tv_DriveGasUse.setText(getDriveGasUse());
        tv_tour_time.setText(getRangTimeDay());
        tv_DrawRateUnit.setText(StaticTools.GetUnitTitle(mActivity, 2));
        tv_DriveGasUseUnit.setText(StaticTools.GetUnitTitle(mActivity, 3));
        tv_DrivingDistanceUnit.setText(StaticTools.GetUnitTitle(mActivity, 1));

        // Drive, total and idle fuel all use unit code 3, so those three labels always match.
        tv_TotalFuelConsumptionUnit.setText(StaticTools.GetUnitTitle(mActivity, 3));
        tv_AverageFuelConsumptionUnit.setText(StaticTools.GetUnitTitle(mActivity, 4));
        tv_IdleFuelConsumptionUnit.setText(StaticTools.GetUnitTitle(mActivity, 3));
        if (StaticUtil.isExportVersion(mActivity)) {
            btn_exportTour.setVisibility(View.GONE);//设置分享图标隐藏
        } else {//设置分享图标隐藏
            btn_exportTour.setVisibility(View.GONE);
        }
    }

    /**
     * The pattern comes from a string resource and the locale from the app setting, so the day
     * layout follows the translation.
     */
    private CharSequence getRangTimeDay() {
        SimpleDateFormat f = new SimpleDateFormat(StaticTools.getString(mActivity, R.string.VMDRTourDayDateFormatter), StaticTools.getLocaleType(mActivity));
        return f.format(mTourSample.beginTime);
    }

    /**
     * The drive-only fuel volume, formatted the same way as the total and idle strings in
     * updateData.
     */
    private String getDriveGasUse() {
        float tVol = StaticTools.VolumeUnitConversion(mTourSample.driveFuel, false);
        // Uses the unit-converted driveFuel, truncated to two decimals.
        float whole = (float) ((int) tVol);
        return String.format(Locale.getDefault(), "%d.%02d%s", (int) whole, (int) (100 * (tVol - whole)), "");
    }

    /**
     * Shows only hours and minutes, so a tour past midnight reads like 23:50~00:20.
     */
    private CharSequence getRangTime() {
        DateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
        DateFormat f2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return f.format(mTourSample.beginTime) + "~" + f2.format(mTourSample.endTime);
    }

    /**
     * Price times raw fuel, without VolumeUnitConversion, so the cost does not change with the
     * volume unit shown. For example, 7.5 × 2.0 gives "15.00".
     */
    private String getfuelSpend(float fuel) {
        float tVol = mTourSample.fuelPrice * fuel;
        float whole = (float) ((int) tVol);
        return String.format(Locale.getDefault(), "%d.%02d%s", (int) whole, (int) (100 * (tVol - whole)), "");
    }


    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onShake() {
    }


    @Override
    public void onStateUpdate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onScrolling(int pagePos) {
    }

    /**
     * Shares an image of the ly_drDetail layout with empty text; needs onCreate to have set
     * mScrollView and mActivity.
     */
    public void onShare() {
        StaticTools.shareTo(mActivity, mScrollView, "");
    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Shows the two largest units. 45 gives "45" plus the second label; 125 gives 2 minutes 5
     * seconds; 3725 gives 1 hour 2 minutes, with the seconds dropped.
     */
    public String getTime(int time) {
        int h = time / 3600;
        int m = (time % 3600) / 60;
        int s = time % 60;
        if (h == 0) {
            if (m == 0)
                return String.format(Locale.getDefault(), "%d%s", s, StaticTools.getString(mActivity, R.string.Second));
            else
                return String.format(Locale.getDefault(), "%d%s %d%s", m, StaticTools.getString(mActivity, R.string.Minite), s, StaticTools.getString(mActivity, R.string.Second));
        } else
            return String.format(Locale.getDefault(), "%d%s %d%s", h, StaticTools.getString(mActivity, R.string.Hour), m, StaticTools.getString(mActivity, R.string.Minite));
    }
}
