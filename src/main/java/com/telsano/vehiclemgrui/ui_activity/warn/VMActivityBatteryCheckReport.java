/*
 * Shows a battery check report: a chart of battery voltage against engine speed, plus four voltage
 * checks that feed one overall pass or fail verdict. The voltage samples (artv_list) and engine
 * speed samples (engine_speed) arrive in one of two ways. They are parsed from JSON strings passed
 * in the intent, or they are requested from the throttle manager and delivered back through
 * OnFinished. Voltage samples whose number falls before the first engine speed sample count as
 * engine-off points. The rpm-band helpers add that count to engine indices to find the matching
 * voltage index. onCreate binds views and styles the chart, onResume registers the listener and
 * loads or requests data, and onPause unregisters.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.CustomMarkerView;
import com.telsano.vehiclemgrui.view.LineChartInViewPager;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrThrottleCheckCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryLogModle;
import com.syrozo.obd_logic_frame.mgr_evaluation.BatteryRecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.artvModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOLDelegateMsg so the throttle manager can deliver the record file result; the
 * activity is only registered as a listener between onResume and onPause.
 */
public class VMActivityBatteryCheckReport extends BaseActivity implements IOLDelegateMsg {

    private ControlTitleView mNaviBar;
    /**
     * Default instances, replaced by Gson output in onResume or OnFinished before any helper reads
     * their lists.
     */
    protected BatteryRecordingObject mRecordingObject = new BatteryRecordingObject();
    protected BatteryLogModle mLogModel = new BatteryLogModle();
    /**
     * Holds the raw JSON from the intent or the saved state. Intent.getStringExtra gives null when
     * the extra is absent, and a null here makes onResume fetch the record file instead.
     */
    private String mLogModelStr="";
    private String mRecordingObjectStr="";

    /**
     * Copied from the static OLMgrThrottleCheckCtrl.mRecordFileDetail; OnFinished reads its
     * "mLogModel" and "mRecordingObject" entries.
     */
    public JSONObject mRecordFileDetail;

    public LineChartInViewPager myLineChart;
    public LineChart lineChart;
    private TextView tv_selItemTitle;
    private TextView unit;
    private String mRecordId = "";
    private String mRecordFileId = "";
    /**
     * Zero means no owner lookup; onCreate only calls getUserPic for a non-zero id.
     */
    private int userId = 0;
    private TextView tv_DetectionTime;
    private TextView tv_first_temp;
    private TextView tv_first_battery;
    private TextView tv_spendTime;
    /**
     * Full-screen overlay made visible in onCreate and hidden by updateView once data has been
     * drawn.
     */
    private LinearLayout search_pressBar;
    private TextView tv_battery_discharge_before_start;
    private TextView battery_discharge_start_load;
    private TextView battery_power_generation;
    private TextView battery_Charging;
    private ImageView Img_pass;

    private ImageView iv_DetectionResult;
    private TextView tv_DefectsDescribe;

    private ImageView iv_throttle_status;
    private LinearLayout ly_clean;

    private TextView tv_weather;
    /**
     * Filled by setOwner from getUserPic's success callback.
     */
    private OLOwnerModelExtend mOwner;
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Applies the base chart styling once from onCreate, before any data exists; UpdateViewRpm
     * later overrides some of it, such as the x axis grid lines.
     */
    public void LineView(){
        myLineChart = (LineChartInViewPager) findViewById(R.id.chart);
        tv_selItemTitle = (TextView)findViewById(R.id.tv_selItemTitle);
        unit = (TextView)findViewById(R.id.unit);
        //背景颜色
        myLineChart.setBackgroundColor(Color.argb(255,28,33,36));

        // enable dragging
        myLineChart.setDragEnabled(true);

        // enable scaling
        myLineChart.setScaleEnabled(true);

        //图例显示使能
        Legend l = myLineChart.getLegend();
        l.setEnabled(true);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setTextSize(10f);
        l.setTextColor(Color.argb(255, 255, 255,255));
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);
        // This later call replaces the RIGHT_OF_CHART_INSIDE position set above, so the legend
        // ends up below the chart, centered.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
        //x轴说明
        XAxis xAxisBottom = myLineChart.getXAxis();
        xAxisBottom.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisBottom.setTypeface(tf);
        xAxisBottom.setTextColor(Color.argb(255,0,181,207));
        xAxisBottom.setDrawAxisLine(true);
        xAxisBottom.setGridLineWidth(1.f);
        // Dashed grid: 10 px line, 5 px gap, phase 0.
        xAxisBottom.enableGridDashedLine(10.f, 5.f, 0.f);
        xAxisBottom.setDrawAxisLine(true);


        YAxis leftAxis = myLineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10.f, 10.f, 0.f);
        // Lets the axis range follow the data minimum, so voltages near 12 V are not squeezed
        // against a zero baseline.
        leftAxis.setStartAtZero(false);
        leftAxis.setTypeface(tf);
        //y轴标签数量
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(5.f);
        leftAxis.setTextColor(Color.argb(255,0,181,207));
        leftAxis.setMinWidth(40.f);
        // The right axis carries the rpm dataset (see updaterpm), and its label color matches that
        // line's green.
        YAxis rightAxis = myLineChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setStartAtZero(false);
        rightAxis.setTypeface(tf);
        //y轴标签数量
        rightAxis.setLabelCount(5, false);
        rightAxis.setSpaceTop(5.f);
        rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
        rightAxis.setMinWidth(40.f);
    }

    /**
     * Returns the rise over run divided by 100, or 0.0 when the x values are equal so there is no
     * division by zero. Example: (0, 1000) to (2, 3000) gives (2000 / 2) / 100 = 10.0.
     */
    public static Double Slope(Double start_x, Double start_y, Double end_x, Double end_y){

        if(end_x-start_x != 0){
            return (end_y-start_y)/(end_x-start_x) / 100;
        }else{
            return 0.0;
        }
    }

    /**
     * Reacts only to the record file detail message. An empty error string means success: both
     * nested JSON values are turned back into text and parsed with Gson, then the chart and the
     * checks are drawn.
     */
    @Override
    public void OnFinished(int iResult, String szErrMsg, int iDelegateTag) {

        // Only record file details are handled; all others are ignored.
        if (iDelegateTag == OLMgrThrottleCheckCtrl.MSG_POST_RecordFileDetail) {

            OLMgrThrottleCheckCtrl tempThrottle = OLMgrCtrl.GetCtrl().mMgrThrottle;
            mRecordFileDetail = OLMgrThrottleCheckCtrl.mRecordFileDetail;

            if (szErrMsg.equals("")) {
                Gson gson = new Gson();
                try {
                    // JSONObject.get throws JSONException when a key is missing; the catch below
                    // then skips updateView, so the loading overlay stays up.
                    mLogModel = gson.fromJson(String.valueOf(mRecordFileDetail.get("mLogModel")), BatteryLogModle.class);
                    mRecordingObject = gson.fromJson(String.valueOf(mRecordFileDetail.get("mRecordingObject")), BatteryRecordingObject.class);
                    UpdateViewRpm();
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the chart data with updaterpm, sets touch, marker and axis options, then sets the
     * data. invalidate is needed to redraw the chart with the new data.
     */
    public void UpdateViewRpm() {
        final LineData lineData = updaterpm();
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
        myLineChart.setNoDataText("");
        myLineChart.setDescription("");
        // enable touch gestures
        myLineChart.setTouchEnabled(true);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.custom_marker_view_layout);

        // set the marker to the chart
        myLineChart.setMarkerView(mv);
        myLineChart.setNoDataTextDescription("");
        myLineChart.setDrawGridBackground(false);
        XAxis xAxis = myLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        // Turns off the vertical grid lines that LineView set up as dashed lines.
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = myLineChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setLabelCount(5, false);
        leftAxis.setStartAtZero(false);

        YAxis rightAxis = myLineChart.getAxisRight();
        rightAxis.setTypeface(tf);
        rightAxis.setLabelCount(5, false);
        // Only the right axis grid is turned off, so the horizontal grid follows the voltage axis
        // alone.
        rightAxis.setDrawGridLines(false);
        rightAxis.setStartAtZero(false);

        myLineChart.setData(lineData);
        myLineChart.invalidate();
        unit.setText(getResources().getString(R.string.StringvalueTime));
    }

    /*电瓶*/
    public double getCarOnMaxBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        // Maximum voltage over the engine-off samples, indices 0 to getCarOnPoint() - 1. When that
        // count is 0 the loop never runs and sample 0 is returned. Example: voltages 12.4, 12.3,
        // 12.5 with a count of 2 give 12.4.
        double max = mLogModel.artv_list.get(0).atrv;

        for (int i = 0; i < putPoint; i++) {
            artvModel model = mLogModel.artv_list.get(i);
            if (((double) model.atrv) > max) {
                max =((double) model.atrv);
            }
        }

        return max;
    }

    /**
     * Minimum voltage over the engine-off samples, found the same way as the maximum; updateView
     * rates it as the pre-start discharge. Example: engine-off voltages 12.4 and 11.9 give 11.9.
     */
    public double getCarOnMinBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        // Seeded with sample 0, as in getCarOnMaxBattery. Throws on an empty voltage list.
        double min = mLogModel.artv_list.get(0).atrv;

        for (int i = 0; i < putPoint; i++) {
            artvModel model = mLogModel.artv_list.get(i);
            if (((double) model.atrv) < min) {
                min =((double) model.atrv);
            }
        }

        return min;
    }
    /**
     * Counts the leading voltage samples whose number is below the number of the first engine
     * speed sample, stopping at the first one that is not. Example: first engine number 5.0 and
     * voltage numbers 1, 2, 3, 5, 6 give 3. It reads engine_speed.get(0) only when the voltage
     * list is non-empty.
     */
    public int getCarOnPoint(){
        int putPoint=0;
        for (int i = 0; i <  mLogModel.artv_list.size(); i++) {
            artvModel model = mLogModel.artv_list.get(i);
            if (mLogModel.engine_speed.get(0).number <= model.number) {
                break;
            }
            putPoint++;
        }
        return putPoint;
    }

    /**
     * Scans voltage indices from 2 up to getCarOnPoint() + getCarRpmPoint(2000) - 1, seeded with
     * index 2, so at least three voltage samples are required. Example: 3 engine-off samples and
     * the first rpm above 2000 at engine index 4 scan indices 2 to 6.
     */
    public double getCarRPM2000MaxBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2000);
        double max = mLogModel.artv_list.get(2).atrv;

        for (int i = 2; i < putPoint2+putPoint; i++) {
            artvModel model = mLogModel.artv_list.get(i);
            if (((double) model.atrv) > max) {
                max =((double) model.atrv);
            }
        }

        return max;
    }

    /**
     * Minimum over the same window as getCarRPM2000MaxBattery; updateView rates it as the
     * start-load voltage. If no rpm exceeds 2000, getCarRpmPoint returns 0 and the window ends at
     * the last engine-off sample.
     */
    public double getCarRPM2000MinBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2000);
        double min = mLogModel.artv_list.get(2).atrv;

        for (int i = 2; i < putPoint2+putPoint; i++) {
            artvModel model = mLogModel.artv_list.get(i);
            if (((double) model.atrv) < min) {
                min =((double) model.atrv);
            }
        }

        return min;
    }

    /**
     * Counts engine samples strictly between 2000 and 2500 rpm, so readings of exactly 2000 or
     * 2500 are left out; updateView shows the generation check only when this is positive.
     */
    public int getCarRPM2500Count(){
        int count=0;

        for (int i = 0; i <  mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2000 && val < 2500) {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps each engine index i in the (2000, 2500) band to voltage index i + getCarOnPoint(),
     * skipping indices beyond the voltage list. The seed is the voltage at the first engine index
     * above 2000, mapped the same way. Example: 3 engine-off samples and rpm [800, 1500, 2100,
     * 2300, 2700] check voltage indices 5 and 6, seeded from index 5.
     */
    public double getCarRPM2500MaxBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2000);
        int putPoint3 = this.getCarRpmPoint(2500);
        double max = mLogModel.artv_list.get(putPoint2+putPoint).atrv;

        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2000 && val < 2500) {
                int j=i+putPoint;
                    if(j<mLogModel.artv_list.size()) {
                        artvModel model = mLogModel.artv_list.get(j);
                        if (((double) model.atrv) > max) {
                            max = ((double) model.atrv);
                        }
                }
            }
        }

        return max;
    }

    /**
     * Minimum counterpart of getCarRPM2500MaxBattery, with the same index mapping and seed, so the
     * minimum is never above the maximum.
     */
    public double getCarRPM2500MinBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2000);
        int putPoint3 = this.getCarRpmPoint(2500);
        double min = mLogModel.artv_list.get(putPoint2+putPoint).atrv;

        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2000 && val < 2500) {
                int j=i+putPoint;
                if(j<mLogModel.artv_list.size()) {
                    artvModel model = mLogModel.artv_list.get(j);
                    if (((double) model.atrv) < min) {
                        min = ((double) model.atrv);
                    }
                }
            }
        }

        return min;
    }

    /**
     * Counts engine samples strictly between 2500 and 3000 rpm; a positive count enables the
     * charging check.
     */
    public int getCarRPM3000Count(){
        int count=0;

        for (int i = 0; i <  mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2500 && val < 3000) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same mapping as the 2500 band, but for rpm strictly between 2500 and 3000, seeded from the
     * voltage at the first engine index above 2500 plus the engine-off count.
     */
    public double getCarRPM3000MaxBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2500);
        int putPoint3 = this.getCarRpmPoint(3000);
        double max = mLogModel.artv_list.get(putPoint2+putPoint).atrv;

        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2500 && val < 3000) {
                int j=i+putPoint;
                if(j<mLogModel.artv_list.size()) {
                    artvModel model = mLogModel.artv_list.get(j);
                    if (((double) model.atrv) > max) {
                        max = ((double) model.atrv);
                    }
                }
            }
        }

        return max;
    }

    /**
     * Minimum over the (2500, 3000) band with the same seed as the maximum; updateView rates the
     * charging state mainly by this value.
     */
    public double getCarRPM3000MinBattery() {
        int putPoint=0;
        putPoint = this.getCarOnPoint();
        int putPoint2 = this.getCarRpmPoint(2500);
        int putPoint3 = this.getCarRpmPoint(3000);
        double min = mLogModel.artv_list.get(putPoint2+putPoint).atrv;

        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            int val= mLogModel.engine_speed.get(i).engine_speed;
            if (val > 2500 && val < 3000) {
                int j=i+putPoint;
                if(j<mLogModel.artv_list.size()) {
                    artvModel model = mLogModel.artv_list.get(j);
                    if (((double) model.atrv) < min) {
                        min = ((double) model.atrv);
                    }
                }
            }
        }

        return min;
    }

    /**
     * Returns the index of the first engine sample strictly above rpm, or 0 when none is. A miss
     * therefore looks the same as a match at index 0. Example: rpm [800, 2100] with 2000 gives 1.
     */
    public int getCarRpmPoint(int rpm){
        int putPoint=0;
        for (int i = 0; i <  mLogModel.engine_speed.size(); i++) {
            engine_speedModel model = mLogModel.engine_speed.get(i);
            if(model.engine_speed>rpm){
                putPoint=i;
                break;
            }
        }
        return putPoint;
    }

    /**
     * Uses the sample number as x and the engine speed as y, and passes them to Slope.
     */
    public Double getSlope(engine_speedModel p0, engine_speedModel p1){
        Double x = p0.number;
        Double y = (double) p0.engine_speed;
        Double x1 = p1.number;
        Double y1 = (double) p1.engine_speed;

        Double slope = 0.0;
        if(y==y1){
            return slope;
        }

        slope = this.Slope(x,y,x1,y1);
        return slope;
    }

    /**
     * Non-static inner class, so an instance can only be made through an enclosing activity
     * instance.
     */
    public class staticRpmArrayObj {
        private ArrayList<staticRpm> staticRpms= new ArrayList<staticRpm>();
    }

    public class staticRpm {
        public long timestamp;
        public String time;
        public Double number;
        public Double slope;
        public double slopeMovingAvg;
        public double slopeMovingAvgDiff;
        public double timeDiff;
    }

    /**
     * Static setter that writes the owner into the given activity; it is called from the
     * asynchronous owner lookup callback.
     */
    public static void setOwner(VMActivityBatteryCheckReport tActivity, OLOwnerModelExtend tempOwner) {
        tActivity.mOwner = tempOwner;
    }

    /**
     * Requests the owner record for userId asynchronously. Errors are ignored, and a null result
     * leaves mOwner unchanged.
     */
    public void getUserPic(){
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(userId, new IOHomePageGetOwnerInfoDelegate() {
            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onSuccess(OLOwnerModelExtend ownerInfo) {
                if (ownerInfo != null) {
                    setOwner(VMActivityBatteryCheckReport.this,ownerInfo);
                }
            }
        });
    }

    /**
     * Inflates the layout, wires the back button to finish, and registers the activity with the
     * app's stack; onDestroy pops it. Then it reads five values, styles the chart and binds the
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wran_battery_report);
        mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.activity_title_battery_report));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivityBatteryCheckReport.this.finish();
            }
        });
        VehicleMgrApp.mApp.pushActivity(this);
        // A null bundle means a fresh launch, so the values come from the intent; otherwise they
        // come back from onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mLogModelStr = intent.getStringExtra("LogModel");
            mRecordingObjectStr = intent.getStringExtra("RecordingObject");
            mRecordId = intent.getStringExtra("recordId");
            mRecordFileId = intent.getStringExtra("recordFileId");
            userId = intent.getIntExtra("user_id",0);
        }
        else
        {
            mLogModelStr = savedInstanceState.getString("LogModel");
            mRecordingObjectStr = savedInstanceState.getString("RecordingObject");
            mRecordId =savedInstanceState.getString("recordId");
            mRecordFileId =savedInstanceState.getString("recordFileId");
            userId = savedInstanceState.getInt("user_id",0);
        }
        if(userId!=0){
            getUserPic();
        }
        LineView();

        tv_DetectionTime = (TextView)findViewById(R.id.tv_DetectionTime);
        tv_first_temp = (TextView)findViewById(R.id.tv_first_temp);
        tv_spendTime = (TextView)findViewById(R.id.tv_spendTime);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        tv_battery_discharge_before_start = (TextView)findViewById(R.id.tv_battery_discharge_before_start);
        battery_discharge_start_load = (TextView)findViewById(R.id.battery_discharge_start_load);
        battery_power_generation = (TextView)findViewById(R.id.battery_power_generation);
        battery_Charging = (TextView)findViewById(R.id.battery_Charging);

        iv_throttle_status = (ImageView) findViewById(R.id.iv_throttle_status);
        tv_first_battery = (TextView)findViewById(R.id.tv_first_battery);
        Img_pass = (ImageView)findViewById(R.id.Img_pass);

        iv_DetectionResult = (ImageView) findViewById(R.id.iv_DetectionResult);
        tv_DefectsDescribe = (TextView)findViewById(R.id.tv_DefectsDescribe);
        ly_clean = (LinearLayout)findViewById(R.id.ly_clean);
        tv_weather = (TextView)findViewById(R.id.tv_weather);


        // The overlay covers the screen until updateView runs, whether the data was parsed locally
        // or fetched.
        search_pressBar.setVisibility(View.VISIBLE);

        // Sizes the overlay to the full display width and height so it covers the whole report.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams lp = search_pressBar.getLayoutParams();
        lp.width = width;
        lp.height = height;
        search_pressBar.setLayoutParams(lp);
    }



    /**
     * Registers as a listener before any fetch so the OnFinished result can reach this activity.
     * With a log string present it parses and draws at once, which redraws on every resume.
     * Otherwise it requests the record file for the currently selected vehicle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        OLMgrCtrl.GetCtrl().mMgrThrottle.addListener(this);

        if (mLogModelStr!=null) {
            //填充数据
            {
                Gson gson = new Gson();
                mLogModel = gson.fromJson(mLogModelStr, BatteryLogModle.class);
                mRecordingObject = gson.fromJson(mRecordingObjectStr, BatteryRecordingObject.class);
                UpdateViewRpm();
                updateView();
            }
        }else {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            String carId = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
            OLMgrCtrl.GetCtrl().mMgrThrottle.getRecordFile(carId,mRecordId,mRecordFileId);
        }
    }



    /**
     * Undoes onResume: clears keep-screen-on and unregisters, so a paused activity gets no record
     * file callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrCtrl.GetCtrl().mMgrThrottle.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    /**
     * Saves only the raw strings and ids that onCreate reads, not the parsed models. When the
     * strings were null, the record is fetched again on the next resume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {



        outState.putString("LogModel",mLogModelStr);
        outState.putString("RecordingObject",mRecordingObjectStr);
        outState.putInt("user_id",userId);
        outState.putString("recordId",mRecordId);
        outState.putString("recordFileId",mRecordFileId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Hides the overlay, fills the header fields, then rates four voltage phases, each with a
     * colored status line, and combines them into the verdict.
     */
    public void updateView(){
        search_pressBar.setVisibility(View.GONE);


        // The time difference is divided by 1000 and shown with two decimals. Example: start 1000
        // and end 13500 give 12.5, shown as "12.50".
        float timeD = (float) ((float) (mRecordingObject.end_time-mRecordingObject.start_time) / 1000.0);
        DecimalFormat df = new DecimalFormat("0.00");
        if(timeD==0){
            tv_spendTime.setText("0s");
        }else {
            tv_spendTime.setText(df.format(timeD));
        }
        tv_weather.setText(mRecordingObject.mWeather+" "+mRecordingObject.mWindTemp+"℃");
        tv_DetectionTime.setText(String.format(getResources().getString(R.string.throttle_Time),format0.format(mRecordingObject.start_time)));
        tv_first_temp.setText(df.format(mRecordingObject.mInitialBatteryData.getTemp())+"℃");
        // tv_first_battery is filled with the intake air temperature reading, not a voltage.
        tv_first_battery.setText(df.format(mRecordingObject.mInitialBatteryData.getIntakeAirTemperature())+"℃");

        // Starts as passed; every red or yellow outcome below sets it to false, and green outcomes
        // leave it unchanged.
        Boolean pass = true;

        /*发动机启动前电池放电*/
        double type = this.getCarOnMinBattery();
        // Bands for the engine-off minimum: below 6, 6 to 10.8, 10.8 to 11.8, and 11.8 or above.
        // Example: 11.5 takes the third, yellow band and fails. The raw double is concatenated, so
        // it is not rounded.
        if(type < 6){
            tv_battery_discharge_before_start.setText(type+"V "+ getResources().getString(R.string.battery_discharge_before_start_state1));
            tv_battery_discharge_before_start.setTextColor(getResources().getColor(R.color.throttle_red));
            pass = false;
        }else if(type >= 6 && type < 10.8){
            tv_battery_discharge_before_start.setText(type+"V "+ getResources().getString(R.string.battery_discharge_before_start_state2));
            tv_battery_discharge_before_start.setTextColor(getResources().getColor(R.color.throttle_red));
            pass = false;
        }else if(type >= 10.8 && type < 11.8){
            tv_battery_discharge_before_start.setText(type+"V "+ getResources().getString(R.string.battery_discharge_before_start_state3));
            tv_battery_discharge_before_start.setTextColor(getResources().getColor(R.color.throttle_yellow));
            pass = false;
        }else {
            tv_battery_discharge_before_start.setText(type+"V "+ getResources().getString(R.string.battery_discharge_before_start_state4));
            tv_battery_discharge_before_start.setTextColor(getResources().getColor(R.color.throttle_green));
        }

        /*发动机启动负载瞬间放电电压*/
        type = this.getCarRPM2000MinBattery();
        // Bands for the start-load minimum: below 7.5, 7.5 to 8, 8 to 10.2, 10.2 to 10.7, and 10.7
        // or above; only the last two are green. Example: 9.6 is yellow and fails.
        if(type < 7.5){
            battery_discharge_start_load.setText(type+"V "+getResources().getString(R.string.battery_discharge_start_load_state1));
            battery_discharge_start_load.setTextColor(getResources().getColor(R.color.throttle_red));
            pass = false;
        }else if(type >= 7.5 && type < 8){
            battery_discharge_start_load.setText(type+"V "+getResources().getString(R.string.battery_discharge_start_load_state2));
            battery_discharge_start_load.setTextColor(getResources().getColor(R.color.throttle_red));
            pass = false;
        }else if(type >= 8 && type < 10.2){
            battery_discharge_start_load.setText(type+"V "+getResources().getString(R.string.battery_discharge_start_load_state3));
            battery_discharge_start_load.setTextColor(getResources().getColor(R.color.throttle_yellow));
            pass = false;
        }else if(type >= 10.2 && type < 10.7){
            battery_discharge_start_load.setText(type+"V "+getResources().getString(R.string.battery_discharge_start_load_state4));
            battery_discharge_start_load.setTextColor(getResources().getColor(R.color.throttle_green));
        }else {
            battery_discharge_start_load.setText(type+"V "+getResources().getString(R.string.battery_discharge_start_load_state5));
            battery_discharge_start_load.setTextColor(getResources().getColor(R.color.throttle_green));
        }

        /*发电*/
        if(this.getCarRPM2500Count()>0){
            double min = this.getCarRPM2500MinBattery();
            double max = this.getCarRPM2500MaxBattery();
            if(min<12.8){
                battery_power_generation.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_power_generation_state1));
                battery_power_generation.setTextColor(getResources().getColor(R.color.throttle_red));
                pass = false;
            }else {
                battery_power_generation.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_power_generation_state2));
                battery_power_generation.setTextColor(getResources().getColor(R.color.throttle_green));
            }
        }

        /*充电*/
        if(this.getCarRPM3000Count()>0){
            double min = this.getCarRPM3000MinBattery();
            double max = this.getCarRPM3000MaxBattery();
            if(min<13.3){
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state1));
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_red));
                pass = false;
            }else if(min>=13.3 && min < 13.5){
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state2));
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_yellow));
                pass = false;
            }else if(min>=13.5 && min < 13.7){
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state3));
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_green));
            }else if(min>=13.7 && min < 13.9){
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state4));
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_green));
            }else if(min>=13.9 && min < 15){
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state5));
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_green));
            }else if(max>=15){
                battery_Charging.setTextColor(getResources().getColor(R.color.throttle_red));
                battery_Charging.setText(min+"-"+max+"V "+getResources().getString(R.string.battery_Charging_state6));
                pass = false;
            }
        }

        /*电池检测结果*/
        if(pass){
            Img_pass.setImageDrawable(getResources().getDrawable(R.drawable.report_results_g));
            iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.report_results_g));
            tv_DefectsDescribe.setTextColor(getResources().getColor(R.color.throttle_green));
            tv_DefectsDescribe.setText(getResources().getString(R.string.battery_status_g));
        }else {
            Img_pass.setImageDrawable(getResources().getDrawable(R.drawable.report_results_o));
            iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.report_results_o));
            tv_DefectsDescribe.setTextColor(getResources().getColor(R.color.throttle_yellow));
            tv_DefectsDescribe.setText(getResources().getString(R.string.battery_status_r));
        }
    }
    /**
     * Builds two datasets over the voltage sample positions. Before engine start each position
     * gets 0 rpm and skipPointCount grows. After it, position i takes engine sample i -
     * skipPointCount, so engine sample 0 lines up with the first running voltage sample. Example:
     * with 3 skipped points, position 5 uses engine index 2.
     */
    public LineData updaterpm() {
        ArrayList<Entry> rpmList_y = new ArrayList<>();

        ArrayList<String> xValues = new ArrayList<String>();

        ArrayList<Entry> rpmList_x = new ArrayList<>();
        //电瓶电压
        String indexVal="";
        float  val=0;
        int skipPointCount=0;
        for (int i = 0; i <  mLogModel.artv_list.size(); i++) {
            artvModel model = mLogModel.artv_list.get(i);
            indexVal= "" + model.number;
            val = (float) (double) model.atrv;
            rpmList_y.add(new Entry(val, i));
            if (mLogModel.engine_speed.get(0).number <= model.number) {
                // When the engine list is shorter than the remaining voltage samples, those later
                // positions get no rpm entry.
                if((i-skipPointCount)< mLogModel.engine_speed.size()) {
                    engine_speedModel modelRpm = mLogModel.engine_speed.get(i - skipPointCount);
                    float rpm = modelRpm.engine_speed;
                    rpmList_x.add(new Entry(rpm, i));
                }
            } else {
                rpmList_x.add(new Entry(0,i));
                skipPointCount++;
            }
            // The list already holds i labels, so this appends; each label is the voltage sample's
            // number.
            xValues.add(i, indexVal);
        }
        // create a dataset and give it a type
        LineDataSet BatteryRPM_Y = new LineDataSet(rpmList_y,getResources().getString(R.string.battery_data_y));
        BatteryRPM_Y.setLineWidth(2.5f);
        BatteryRPM_Y.setCircleRadius(4.5f);
        BatteryRPM_Y. setColor(Color.rgb(28, 189, 211));
        BatteryRPM_Y. setDrawValues(false);
        BatteryRPM_Y.setFillColor(Color.rgb(127, 127, 127));
        // These later calls win over the ones above: circles are hidden and the line is 1 px wide.
        BatteryRPM_Y. setCircleSize(0f);
        BatteryRPM_Y.setLineWidth(1f);
        BatteryRPM_Y.setHighLightColor(Color.rgb(28, 189, 211));
        BatteryRPM_Y.setDrawFilled(true);

        LineDataSet BatteryRPM_X = new LineDataSet(rpmList_x,getResources().getString(R.string.racing_lab_Rotating_speed));
        BatteryRPM_X.setLineWidth(2.5f);
        BatteryRPM_X.setCircleRadius(4.5f);
        BatteryRPM_X. setColor(Color.argb(255, 146, 208, 80));
        BatteryRPM_X. setDrawValues(false);
        BatteryRPM_X.setFillColor(Color.rgb(127, 127, 127));
        BatteryRPM_X. setCircleSize(0f);
        BatteryRPM_X.setLineWidth(1f);
        BatteryRPM_X.setHighLightColor(Color.argb(255, 146, 208, 80));
        // Draws rpm against the right axis so its large values do not flatten the voltage line on
        // the left axis.
        BatteryRPM_X.setAxisDependency(YAxis.AxisDependency.RIGHT);
        BatteryRPM_X.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(BatteryRPM_Y);
        dataSets.add(BatteryRPM_X);
        // create a data object with the datasets
        LineData lineData = new LineData(xValues,dataSets);
        lineData.setValueTextColor(Color.rgb(28, 189, 211));
        return lineData;
    }
}
