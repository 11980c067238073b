/*
 * Shows the report of a throttle check: a line chart of engine speed and its slope over the sample
 * index, some readings, rpm fluctuation ranges, an estimated fuel-injection rpm and a green,
 * yellow or red verdict. The data arrives in one of two ways. Either two JSON strings come in the
 * intent or saved state and onResume parses them with Gson, or, when the log string is absent, the
 * throttle manager is asked for a record file and its reply reaches OnFinished. Both paths fill
 * mLogModel and mRecordingObject and then call UpdateViewRpm and updateView. The index helpers
 * find the peak, the bottom of the drop after it and the 2000 rpm crossing in
 * mLogModel.engine_speed, and updateView combines their results.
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
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleLogModle;
import com.syrozo.obd_logic_frame.mgr_evaluation.ThrottleRecordingObject;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Added as a listener of the throttle manager in onResume and removed in onPause, so OnFinished
 * only receives replies while it is registered.
 */
public class VMActivityThrottleCheckReport extends BaseActivity implements IOLDelegateMsg{

    private ControlTitleView mNaviBar;

    private TextView tv_selItemTitle,unit,tv_DetectionTime,tv_first_temp,tv_last_temp,tv_first_throttle,tv_last_throttle, tv_first_Computeload,tv_last_Computeload;
    private TextView tv_spendTime,tv_first_rpm,tv_first_rpm_fluctuation,tv_last_rpm,tv_last_rpm_fluctuation,tv_fuel_injection,tv_DefectsDescribe;
    public LineChartInViewPager myLineChart;
    public LineChart lineChart;
    private ImageView iv_throttle_status,iv_DetectionResult,Img_pass;
    private LinearLayout ly_clean,search_pressBar;
    /**
     * Latest record-file detail, copied from the throttle manager in OnFinished; it holds the
     * serialized models under the keys mLogModel and mRecordingObject.
     */
    public JSONObject mRecordFileDetail;
    /**
     * These defaults are replaced before any analysis runs. Every helper below indexes
     * mLogModel.engine_speed, so the list must hold at least one sample.
     */
    private ThrottleLogModle mLogModel = new ThrottleLogModle();
    private ThrottleRecordingObject  mRecordingObject = new ThrottleRecordingObject();
    /**
     * JSON forms of the two models as they were passed in. getStringExtra and getString return
     * null for a missing key, so the empty default does not survive onCreate, and a null log
     * string makes onResume take the fetch path.
     */
    private String mLogModelStr = "";
    private String mRecordingObjectStr = "";
    /**
     * Identifiers sent with the record-file request when no log string was passed.
     */
    private String mRecordId = "";
    private String mRecordFileId = "";

    /**
     * Zero means no owner; only a non-zero id starts getUserPic.
     */
    private int userId = 0;
    private OLOwnerModelExtend mOwner;

    /**
     * Formats start_time, taken as milliseconds, for the detection-time line.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wran_throttle_report);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(getResources().getString(R.string.throttle_title_report));
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VMActivityThrottleCheckReport.this.finish();
            }
        });
        // Adds this screen to the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);

        // A fresh launch reads the intent extras, while a re-creation reads the same keys that
        // onSaveInstanceState wrote, so the two key sets must stay identical.
        if (savedInstanceState==null)
        {
            Intent intent = getIntent();
            mLogModelStr = intent.getStringExtra("LogModel");
            mRecordingObjectStr = intent.getStringExtra("RecordingObject");
            mRecordId = intent.getStringExtra("recordId");
            mRecordFileId = intent.getStringExtra("recordFileId");
            userId = intent.getIntExtra("user_id",0);
        }else{
            mLogModelStr = savedInstanceState.getString("LogModel");
            mRecordingObjectStr = savedInstanceState.getString("RecordingObject");
            mRecordId = savedInstanceState.getString("recordId");
            mRecordFileId = savedInstanceState.getString("recordFileId");
            userId = savedInstanceState.getInt("user_id",0);
        }

        if(userId!=0){
            getUserPic();
        }
        //获取控件
        LineView();
        // LineView has already bound the chart and its two caption views; the remaining labels are
        // bound here so onResume can fill them.
        tv_DetectionTime = (TextView)findViewById(R.id.tv_DetectionTime);
        tv_first_temp = (TextView)findViewById(R.id.tv_first_temp);
        tv_last_temp = (TextView)findViewById(R.id.tv_last_temp);
        tv_first_throttle = (TextView)findViewById(R.id.tv_first_throttle);
        tv_last_throttle = (TextView)findViewById(R.id.tv_last_throttle);
        tv_first_Computeload = (TextView)findViewById(R.id.tv_first_Computeload);
        tv_last_Computeload = (TextView)findViewById(R.id.tv_last_Computeload);
        tv_spendTime = (TextView)findViewById(R.id.tv_spendTime);
        tv_first_rpm = (TextView)findViewById(R.id.tv_first_rpm);
        tv_first_rpm_fluctuation = (TextView)findViewById(R.id.tv_first_rpm_fluctuation);
        tv_last_rpm = (TextView)findViewById(R.id.tv_last_rpm);
        tv_last_rpm_fluctuation = (TextView)findViewById(R.id.tv_last_rpm_fluctuation);
        tv_fuel_injection = (TextView)findViewById(R.id.tv_fuel_injection);
        iv_throttle_status = (ImageView)findViewById(R.id.iv_throttle_status);
        Img_pass = (ImageView)findViewById(R.id.Img_pass);
        iv_DetectionResult = (ImageView)findViewById(R.id.iv_DetectionResult);
        tv_DefectsDescribe = (TextView)findViewById(R.id.tv_DefectsDescribe);
        ly_clean = (LinearLayout)findViewById(R.id.ly_clean);
        search_pressBar = (LinearLayout)findViewById(R.id.search_pressBar);

        // The progress overlay covers the report while data is parsed or fetched, and updateView
        // hides it again.
        search_pressBar.setVisibility(View.VISIBLE);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width and height in pixels; using them as the layout params stretches the
        // overlay over the whole window.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        ViewGroup.LayoutParams layoutParams = search_pressBar.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        search_pressBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with pushActivity in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The keep-screen-on flag and the listener are removed here and added again in onResume,
        // so they stay paired with the visible state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrCtrl.GetCtrl().mMgrThrottle.removeListener(this);

    }

    @Override
    public void onResume(){
        super.onResume(); // Always call the superclass method first

        // The screen is kept on only when the user setting asks for it.
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrCtrl.GetCtrl().mMgrThrottle.addListener(this);

        // Parsing is repeated on every resume. When the activity opened without LogModel,
        // OnFinished never writes back to mLogModelStr, so each resume sends a new record-file
        // request.
        if(mLogModelStr!=null){
            Gson gs = new Gson();

            mLogModel = gs.fromJson(mLogModelStr, ThrottleLogModle.class);
            mRecordingObject = gs.fromJson(mRecordingObjectStr, ThrottleRecordingObject.class);

            UpdateViewRpm();
            updateView();
        }else {
            // Uses the currently selected vehicle in string form together with the two record ids
            // from the intent.
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            String uuidstr = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
            OLMgrCtrl.GetCtrl().mMgrThrottle.getRecordFile(uuidstr, mRecordId, mRecordFileId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Writes the same keys the intent uses, so the restore branch in onCreate reads them back
        // unchanged.
        savedInstanceState.putString("LogModel", mLogModelStr);
        savedInstanceState.putString("RecordingObject", mRecordingObjectStr);
        savedInstanceState.putInt("user_id",userId);
        savedInstanceState.putString("recordId",mRecordId);
        savedInstanceState.putString("recordFileId",mRecordFileId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Sets the fixed chart styling once from onCreate: dark background, drag and zoom, a legend, a
     * dashed grid and coloured labels for the bottom X axis and both Y axes. UpdateViewRpm adjusts
     * some of the same settings again when it sets the data.
     */
    public void LineView(){
        myLineChart = (LineChartInViewPager) findViewById(R.id.chart);
        tv_selItemTitle = (TextView)findViewById(R.id.tv_selItemTitle);
        unit = (TextView)findViewById(R.id.unit);
        myLineChart.setBackgroundColor(Color.argb(255,28,33,36));
        // enable touch gestures
        myLineChart.setDragEnabled(true);
        myLineChart.setScaleEnabled(true);

        Legend legend = myLineChart.getLegend();
        legend.setEnabled(true);
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        legend.setTextSize(10.0f);
        legend.setTextColor(Color.argb(255,255,255,255));
        legend.setFormSize(10f); // set the size of the legend forms/shapes
        legend.setForm(Legend.LegendForm.CIRCLE); // set what type of form/shape should be used
        legend.setWordWrapEnabled(true);
        // This second setPosition call replaces RIGHT_OF_CHART_INSIDE, so the legend ends up
        // centred below the chart.
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        // Loads the font from the app assets; createFromAsset fails if the file is not packaged
        // there.
        Typeface tf = Typeface.createFromAsset(this.getResources().getAssets(), "OpenSans-Regular.ttf");
        XAxis xAxis = myLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置字体
        xAxis.setTypeface(tf);
        // 设置字体颜色
        xAxis.setTextColor(Color.argb(255,0,181,207));

        xAxis.setDrawAxisLine(true); // draw x axis line           X轴是否画出
        xAxis.setGridLineWidth(1);// width of grid lines        X轴上的刻度线大小
        xAxis.enableGridDashedLine(10f, 5f, 0f);    // 虚线

        // 设置 X轴是否显示
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = myLineChart.getAxisLeft();

        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The left axis range follows the data instead of always starting at zero.
        leftAxis.setStartAtZero(false);
        // 设置字体
        leftAxis.setTypeface(tf);
        // 设置坐标数量
        leftAxis.setLabelCount(5, false);
        // 控制网格顶部空间
        leftAxis.setSpaceTop(5f);
        // 设置字体颜色
        leftAxis.setTextColor(Color.argb(255,0,181,207));
        // Reserves at least 40 units of width for the axis labels, so the plot area does not shift
        // as label widths change.
        leftAxis.setMinWidth(40f);

        // The right axis carries the slope set from updaterpm, and its green label colour matches
        // that set's line.
        YAxis rightAxis = myLineChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setStartAtZero(false);
        // 设置字体
        rightAxis.setTypeface(tf);
        // 设置坐标数量
        rightAxis.setLabelCount(5, false);
        // 控制网格顶部空间
        rightAxis.setSpaceTop(5f);
        // 设置字体颜色
        rightAxis.setTextColor(Color.argb(255,146,208,80));
        rightAxis.setMinWidth(40f);

    }
    //更新转速图表
    public void UpdateViewRpm(){
        //转速
        LineData data = updaterpm();
        // Builds the chart data first. It then repeats part of the axis styling with grid lines
        // turned off, installs the marker view and swaps in the data.
        Typeface tf = Typeface.createFromAsset(this.getResources().getAssets(), "OpenSans-Regular.ttf");

        myLineChart.setNoDataText("");
        myLineChart.setDescription("");
        // enable touch gestures
        myLineChart.setTouchEnabled(true);
        // The chart shows this marker layout when a point is highlighted by touch.
        CustomMarkerView mv = new CustomMarkerView (this, R.layout.custom_marker_view_layout);
        myLineChart.setMarkerView(mv);
        myLineChart.setNoDataTextDescription("");
        myLineChart.setDrawGridBackground(false);
        XAxis xAxis = myLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置字体
        xAxis.setTypeface(tf);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true); // draw x axis line           X轴是否画出

        YAxis leftAxis = myLineChart.getAxisLeft();

        // 设置字体
        leftAxis.setTypeface(tf);
        // 设置坐标数量
        leftAxis.setLabelCount(5, false);
        leftAxis.setStartAtZero(false);

        YAxis rightAxis = myLineChart.getAxisRight();
        // 设置字体
        rightAxis.setTypeface(tf);
        // 设置坐标数量
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setStartAtZero(false);
        // The data is set after all axis settings, and invalidate is needed for the new data to be
        // drawn.
        myLineChart.setData(data);
        myLineChart.invalidate();
        tv_selItemTitle.setText(getResources().getString(R.string.StringvalueRpm));
        unit.setText(getResources().getString(R.string.StringvalueTime));
        tv_selItemTitle.setTextColor(getResources().getColor(R.color.report_evaluation_speed));

    }
    /**
     * Turns each engine_speed sample into two entries at the same x index: the rpm, plotted on the
     * left axis, and the stored slope, plotted on the right, with the sample number as the x
     * label. Example: numbers 1.0 and 2.0 with rpm 800 and 1000 give labels "1.0" and "2.0" and
     * rpm entries 800 at x 0 and 1000 at x 1. An empty list gives empty datasets.
     */
    public LineData updaterpm(){
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals_slope = new ArrayList<Entry>();

        for (int i = 0; i < mLogModel.engine_speed.size(); i++) {
            engine_speedModel model = mLogModel.engine_speed.get(i);
            double time = model.number;
            double rpm = model.engine_speed;
            // Entries use the list position as x, not the sample number, so each label is added at
            // the same position to stay aligned.
            yVals.add(new Entry((float)rpm, i));
            double b = model.slope;
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(b));
            b = bigDecimal.doubleValue();
            yVals_slope.add(new Entry((float)b, i));
            xVals.add(i, "" + time);        //转速图中每个时间点对应的值
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.racing_lab_Rotating_speed));
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        // 设置曲线颜色
        set1.setColor(Color.rgb(28, 189, 211));
        //不显示圆点的数值
        set1.setDrawValues(false);
        set1.setFillColor(Color.rgb(127, 127, 127));
        set1.setCircleSize(0f);
        // This later width of 1.0 replaces the 2.5 set above; set2 does the same.
        set1.setLineWidth(1.0f);
        // 设置十字绘制时的颜色
        set1.setHighLightColor(Color.rgb(28, 189, 211));
        set1.setDrawFilled(true);

        LineDataSet set2 = new LineDataSet(yVals_slope, getResources().getString(R.string.throttle_data_bodong));
        set2.setLineWidth(2.5f);
        set2.setCircleRadius(4.5f);
        // 设置曲线颜色
        set2.setColor(Color.argb(255,146,208,80));
        //不显示圆点的数值
        set2.setDrawValues(false);
        set2.setFillColor(Color.rgb(127, 127, 127));
        set2.setCircleSize(0f);
        set2.setLineWidth(1.0f);
        // 设置十字绘制时的颜色
        set2.setHighLightColor(Color.argb(255,146,208,80));
        // The slope is drawn against the right axis, whose range is computed apart from the rpm
        // axis.
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.rgb(28, 189, 211));
        return data;
    }
    /**
     * 计算斜率
     */
    public static Double Slope(Double x1,Double y1,Double x2,Double y2){
        // Returns the rise per unit of x divided by 100, and 0.0 when both x values are equal
        // instead of dividing by zero. Example: (1, 800) to (2, 1000) gives (200 / 1) / 100 = 2.0.
        // The arguments are unboxed, so a null throws NullPointerException.
        if((x2-x1)!=0){
            return ((y2-y1)/(x2-x1))/100;
        }
        return 0.0 ;
    }
    /**
     * 获得斜率
     */
    public Double getSlope (engine_speedModel lastPoint,engine_speedModel curPoint) {
        // The sample number serves as x and the rpm as y.
        Double x1= lastPoint.number;
        Double y1 = (double)lastPoint.engine_speed;
        Double x2= curPoint.number;
        Double y2 = (double)curPoint.engine_speed;
        if(y1==y2){
            return 0.0;
        }else{
            return Slope(x1,y1,x2,y2);
        }
    }

    /**
     * Holds the list that getCha fills. getStaticRpms returns the raw list, so elements must be
     * cast to staticRpm when read.
     */
    public static class staticRpmArrayObj{
        private ArrayList<staticRpm> staticRpms = new ArrayList<staticRpm>();//动力数据数组
        public  static ArrayList getStaticRpms( staticRpmArrayObj AItem )
        {
            return AItem.staticRpms;
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing activity; getCha creates them.
     * timeDiff is the number gap to the previous sample, slopeMovingAvg is the three-point slope
     * average, and slopeMovingAvgDiff is the previous average minus this one.
     */
    public class staticRpm {
        public  Double         number;
        public  String         time;
        public  long           timestamp;
        public  double         timeDiff;
        public  int            rpm;
        public  Double         slope;
        public  double         slopeMovingAvg;
        public  double         slopeMovingAvgDiff;
    }
    /**
     * 获得斜率的移动平均值、移动平均值差微分
     */
    public void getCha(){
        // Walks the same window as getFuelPoint, from the 2000 rpm crossing up to but not
        // including the drop point. For each sample it records time data, a three-point slope
        // average and its change from the previous sample. Each index reads i-1 and i+1, and also
        // i-2 when the previous slope is zero, so those neighbours must lie inside the list.
        staticRpmArrayObj obj = new staticRpmArrayObj();
        staticRpm st;
        int endPoint = getdownPoint();
        int beginPoint = get2000RpmPoint();
        // The list is new, so clearing it only makes sure each call starts empty.
        staticRpmArrayObj.getStaticRpms(obj).clear();
        for(int i = beginPoint;i<endPoint;i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            st =new  staticRpm();
            st.number = model.number;
            st.time = model.time;
            st.rpm = model .engine_speed;
            st.slope = model.slope;
            // number acts as the time axis here, so timeDiff is its gap from the previous sample.
            st.timeDiff = st.number-mLogModel.engine_speed.get(i-1).number;
            int lastRpm = mLogModel.engine_speed.get(i-1).engine_speed;
            int nexRpm = mLogModel.engine_speed.get(i+1).engine_speed;
            // time must match this pattern, with milliseconds after a colon; a ParseException is
            // printed and leaves timestamp at 0.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            try {
                st.timestamp = df.parse(st.time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            engine_speedModel model_1;
            engine_speedModel modelslope;
            engine_speedModel modelslopelast;
            // A zero slope is swapped for its neighbour one step earlier: i-1 falls back to i-2, i
            // to i-1, and i+1 to i. Example: slopes -3, 0, -5 at i-1, i, i+1 use -3, -3, -5, which
            // average to -3.67.
            if(mLogModel.engine_speed.get(i-1).slope==0.0){
                model_1 = (mLogModel.engine_speed.get(i-2));
            }else {
                model_1 = (mLogModel.engine_speed.get(i-1));
            }
            if(mLogModel.engine_speed.get(i).slope==0.0){
                modelslope = (mLogModel.engine_speed.get(i-1));
            }else {
                modelslope = (mLogModel.engine_speed.get(i));
            }
            if(mLogModel.engine_speed.get(i+1).slope==0.0){
                modelslopelast = (mLogModel.engine_speed.get(i));
            }else {
                modelslopelast = (mLogModel.engine_speed.get(i+1));
            }
            double slope1 = model_1.slope;
            double slope2 = modelslope.slope;
            double slope3 = modelslopelast.slope;
            st.slopeMovingAvg = (slope1 + slope2 + slope3) / 3;
            int nn = staticRpmArrayObj.getStaticRpms(obj).size();
            if(nn>0){
                // Previous average minus this one, so a falling average gives a positive value;
                // the first sample gets 0.0.
                double stdSlope = ((staticRpm) staticRpmArrayObj.getStaticRpms(obj).get(staticRpmArrayObj.getStaticRpms(obj).size()-1)).slopeMovingAvg;
                st.slopeMovingAvgDiff = stdSlope-st.slopeMovingAvg;
            }else {
                st.slopeMovingAvgDiff = 0.0;
            }
            staticRpmArrayObj.getStaticRpms(obj).add(st);
        }
        // Serializes the filled holder to JSON with Gson.
        String gson = (new Gson()).toJson(obj);
    }

    /**
     * 获得斜率移动平均值降幅最大的位置
     */
    public int  getFuelPoint(){
        //在2000转到最低转速的区间内，找斜率移动平均值下降最大的点
        int beginPoint = get2000RpmPoint();
        // getdownPoint bounds the search. FuelPoint starts at the 2000 rpm point and stays there
        // when no average falls.
        int endPoint = getdownPoint();
        int FuelPoint = get2000RpmPoint();
        double a = 0.0;
        // Starting average centred on beginPoint, taken straight from beginPoint-1, beginPoint and
        // beginPoint+1 without the zero-slope swap used in the loop.
        double sloperavg0 = ( mLogModel.engine_speed.get(beginPoint).slope+mLogModel.engine_speed.get(beginPoint-1).slope+mLogModel.engine_speed.get(beginPoint+1).slope)/3;
        double sloperavg1;
        for(int i = beginPoint +1;i<endPoint;i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            engine_speedModel model_1;
            engine_speedModel modelslope;
            engine_speedModel modelslopelast;
            // Same zero-slope swap as in getCha.
            if(mLogModel.engine_speed.get(i-1).slope==0.0){
                model_1 = (mLogModel.engine_speed.get(i-2));
            }else {
                model_1 = (mLogModel.engine_speed.get(i-1));
            }
            if(mLogModel.engine_speed.get(i).slope==0.0){
                modelslope = (mLogModel.engine_speed.get(i-1));
            }else {
                modelslope = (mLogModel.engine_speed.get(i));
            }
            if(mLogModel.engine_speed.get(i+1).slope==0.0){
                modelslopelast = (mLogModel.engine_speed.get(i));
            }else {
                modelslopelast = (mLogModel.engine_speed.get(i+1));
            }
            double slope1 = model_1.slope;
            double slope2 = modelslope.slope;
            double slope3 = modelslopelast.slope;
            sloperavg1 = (slope1 + slope2 + slope3) / 3;
            // Positive when the average fell from the previous sample. The largest fall so far
            // wins, and because the test is strict, a tie keeps the earlier index. Example:
            // averages -1.0 then -4.0 give a fall of 3.0, which beats a = 0 and moves FuelPoint to
            // that i.
            double chuobas = sloperavg0-sloperavg1;
            if(chuobas>a){
                FuelPoint = i;
                a = chuobas;
            }
            // Carries this average forward, so each step compares neighbouring averages rather
            // than comparing against the start.
            sloperavg0 = sloperavg1;
        }

        return FuelPoint;
    }
    /**
     * 找到最大转速之后首个不高于2000转的点
     */
    public int get2000RpmPoint(){
        // Returns 0 when no sample from the peak up to the drop point is at or below 2000 rpm.
        // Example: rpm 3500, 2600, 1900, 900 after the peak, with the drop at the 900 sample,
        // returns the index of 1900.
        int beginPoint=0;
        int endPoint = getdownPoint();
        int FuelPoint = getMaxRpmPoint();
        for(int i = FuelPoint;i<endPoint;i++){
            int lastRpm = mLogModel.engine_speed.get(i).engine_speed;
            if(lastRpm<=2000){
                beginPoint = i;
                break;
            }
        }
        return beginPoint;
    }

    /**
     * 找到最后一次踩下的降转速位置
     */
    public  int getdownPoint(){
        // Scans forward from the peak while keeping the lowest rpm seen, and each new low, ties
        // included, moves downPoint there. The scan stops at the first rise above that low that is
        // still under the final recorded rpm plus 100. Example: peak 3000, then 1500, 700, 750
        // with a final rpm of 800: 750 is above 700 and under 900, so the index of 700 is
        // returned. The first step compares the peak with itself, so the result is never before
        // the peak.
        int downPoint = 0;
        int RpmPoint = getMaxRpmPoint();
        int MaxRpm = mLogModel.engine_speed.get(RpmPoint).engine_speed;
        int MinRpm = MaxRpm;
        for(int i =RpmPoint;i<mLogModel.engine_speed.size();i++){
            int RpmVaule = mLogModel.engine_speed.get(i).engine_speed;
            if(RpmVaule>MinRpm && RpmVaule<(mRecordingObject.mlastData.getRpm()+100)){
                break;
            }
            if(RpmVaule<=MinRpm){
                downPoint = i;
                MinRpm = RpmVaule;
            }
        }
        return downPoint;
    }

    /**
     * 找到第一次踩下的降转速位置
     */
    public  int getupPoint(){
        // Mirrors getdownPoint: it walks backward from the peak toward index 1, using the initial
        // recorded rpm plus 100 as the stop bound, and returns the lowest point reached before the
        // rise. Index 0 is never examined, and a peak at index 0 returns 0.
        int downPoint = 0;
        int RpmPoint = getMaxRpmPoint();
        int MaxRpm = mLogModel.engine_speed.get(RpmPoint).engine_speed;
        int MinRpm = MaxRpm;
        for(int i =RpmPoint;i>0;i--){
            int RpmVaule = mLogModel.engine_speed.get(i).engine_speed;
            if(RpmVaule>MinRpm && RpmVaule<(mRecordingObject.mInitialData.getRpm()+100)){
                break;
            }
            if(RpmVaule<=MinRpm){
                downPoint = i;
                MinRpm = RpmVaule;
            }
        }
        return downPoint;
    }

    /**
     * 找到最大转速的位置
     */
    public int getMaxRpmPoint(){
        // Because the test is >=, a repeated maximum resolves to its last index; rpm 3000, 3200,
        // 3200, 2000 gives 2. Index 0 is read before the loop, so an empty list throws
        // IndexOutOfBoundsException.
        int maxRpmPoint = 0;
        int MaxRpm = mLogModel.engine_speed.get(maxRpmPoint).engine_speed;
        for(int i = 0;i<mLogModel.engine_speed.size();i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            int RpmVaule =model.engine_speed;
            if(RpmVaule>=MaxRpm){
                MaxRpm = RpmVaule;
                maxRpmPoint=i;
            }
        }
        return maxRpmPoint;
    }

    /**
     * 获得怠速初期的转速波动
     */
    public int getInitFluctuation(){
        // Spread of rpm over indices 0 to upPoint inclusive, the idle span before the rise. maxRpm
        // starts at 0 and MinRpm at the first sample, so both end as the true maximum and minimum
        // of that span. Example: 780, 820, 760 gives 820 - 760 = 60.
        int upPoint = getupPoint();
        int maxRpm = 0;
        int MinRpm = mLogModel.engine_speed.get(0).engine_speed;
        for(int i = 0;i<=upPoint;i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            int RpmVaule =model.engine_speed;
            if(RpmVaule>=maxRpm){
                maxRpm = RpmVaule;
            }
            if(RpmVaule<=MinRpm){
                MinRpm = RpmVaule;
            }
        }
        return (maxRpm-MinRpm);
    }

    /**
     * Repeats the scan in getInitFluctuation and puts the range into the throttle_rpm_str resource
     * as "min~max", for example "760~820".
     */
    public String getInitFluctuationStr(){
        int upPoint = getupPoint();
        int maxRpm = 0;
        int MinRpm = mLogModel.engine_speed.get(0).engine_speed;
        for(int i = 0;i<=upPoint;i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            int RpmVaule =model.engine_speed;
            if(RpmVaule>=maxRpm){
                maxRpm = RpmVaule;
            }
            if(RpmVaule<=MinRpm){
                MinRpm = RpmVaule;
            }
        }
        String RpmVaule2 = MinRpm+"~"+maxRpm;
        String text = String.format(getResources().getString(R.string.throttle_rpm_str),RpmVaule2);
        return text;
    }

    /**
     * 获得恒定踩下时的转速波动
     */
    public int getLastFluctuation(){
        // Spread of rpm from downPoint to the end of the log. The strict comparisons still give
        // the true maximum and minimum, because MinRpm starts at a real sample and every rpm above
        // 0 raises maxRpm.
        int downPoint = getdownPoint();
        int maxRpm = 0;
        int MinRpm = mLogModel.engine_speed.get(downPoint).engine_speed;
        for(int i = downPoint;i<mLogModel.engine_speed.size();i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            int RpmVaule =model.engine_speed;
            if(RpmVaule>maxRpm){
                maxRpm = RpmVaule;
            }
            if(RpmVaule<MinRpm){
                MinRpm = RpmVaule;
            }
        }
        return (maxRpm-MinRpm);
    }

    /**
     * Repeats the scan in getLastFluctuation and formats the range as "min~max" in the same way as
     * getInitFluctuationStr.
     */
    public String getLastFluctuationStr(){
        int downPoint = getdownPoint();
        int maxRpm = 0;
        int MinRpm = mLogModel.engine_speed.get(downPoint).engine_speed;
        for(int i = downPoint;i<mLogModel.engine_speed.size();i++){
            engine_speedModel model = mLogModel.engine_speed.get(i);
            int RpmVaule =model.engine_speed;
            if(RpmVaule>maxRpm){
                maxRpm = RpmVaule;
            }
            if(RpmVaule<MinRpm){
                MinRpm = RpmVaule;
            }
        }
        String RpmVaule2 = MinRpm+"~"+maxRpm;
        String text = String.format(getResources().getString(R.string.throttle_rpm_str),RpmVaule2);
        return text;
    }

    /**
     * 更新视图
     */
    public void updateView(){
        // Hides the loading overlay first, then fills the readings, runs the index helpers and
        // picks the colours and the verdict.
        search_pressBar.setVisibility(View.GONE);
        // Duration in seconds from the two millisecond timestamps; for example, 12340 ms shows as
        // 12.34 with two decimals. A zero duration shows the literal "0s" instead of the formatted
        // resource.
        float time=(float)((float)(mRecordingObject.end_time-mRecordingObject.start_time)/1000.0);
        NumberFormat nfnumber = new DecimalFormat("0.00");
        if(time==0){
            tv_spendTime.setText("0s");
        }else{
            tv_spendTime.setText(String.format(getResources().getString(R.string.throttle_spendTime),nfnumber.format(time)));
        }

        //检查时间
        tv_DetectionTime.setText(String.format(getResources().getString(R.string.throttle_Time), format0.format(mRecordingObject.start_time)));
        // The initial temperature is printed as stored, while the other readings use the
        // two-decimal format.
        tv_first_temp.setText(String.format(getResources().getString(R.string.throttle_first), mRecordingObject.mInitialData.getTemp()+ "\u00b0" + "C"));
        tv_last_temp.setText(String.format(getResources().getString(R.string.throttle_last), nfnumber.format(mRecordingObject.mlastData.getTemp())+ "\u00b0" + "C"));
        tv_first_throttle.setText(String.format(getResources().getString(R.string.throttle_first), nfnumber.format(mRecordingObject.mInitialData.getThrottle())+ "%"));
        tv_last_throttle.setText(String.format(getResources().getString(R.string.throttle_last), nfnumber.format(mRecordingObject.mlastData.getThrottle())+ "%"));
        tv_first_Computeload.setText(String.format(getResources().getString(R.string.throttle_first), nfnumber.format(mRecordingObject.mInitialData.getComputeload())+ "%"));
        tv_last_Computeload.setText(String.format(getResources().getString(R.string.throttle_last), nfnumber.format(mRecordingObject.mlastData.getComputeload())+ "%"));

        // Each helper scans engine_speed again and recomputes the peak and drop indices from
        // scratch.
        int initRpm = getInitFluctuation();
        int LstrRpm = getLastFluctuation();
        int injectionRpm = getFuelPoint();
        tv_first_rpm.setText(getInitFluctuationStr());
        tv_first_rpm_fluctuation.setText(String.format(getResources().getString(R.string.throttle_rpm), initRpm));
        tv_last_rpm.setText(getLastFluctuationStr());
        tv_last_rpm_fluctuation.setText(String. format(getResources().getString(R.string.throttle_rpm), LstrRpm));
        // The fuel-injection reading is the rpm at the index of the largest fall in the slope
        // average.
        int fuelRpm = mLogModel.engine_speed.get(injectionRpm).engine_speed;
        tv_fuel_injection.setText(String.format(getResources().getString(R.string.throttle_rpm), mLogModel.engine_speed.get(injectionRpm).engine_speed));
        // Green only strictly between 1000 and 1250 rpm; 1000 and 1250 themselves show yellow.
        if(fuelRpm>1000&&fuelRpm<1250){
            tv_fuel_injection.setTextColor(getResources().getColor(R.color.throttle_green));
        }else{
            tv_fuel_injection.setTextColor(getResources().getColor(R.color.throttle_yellow));
        }
        // A final fluctuation above 150 rpm shows red; exactly 150 shows green.
        if(LstrRpm>150){
            tv_last_rpm_fluctuation.setTextColor(getResources().getColor(R.color.throttle_red));
        }else{
            tv_last_rpm_fluctuation.setTextColor(getResources().getColor(R.color.throttle_green));
        }
        getCha();
        double inThrottle = mRecordingObject.mInitialData.getThrottle();
        // Throttle bands: below 16.5 is green, 16.5 up to but not including 18.2 is yellow, and
        // 18.2 and above is red. A NaN reading matches no branch and keeps the layout colour.
        if(inThrottle<16.5){
            tv_first_throttle.setTextColor(getResources().getColor(R.color.throttle_green));
        }else if(inThrottle>=16.5&&inThrottle<18.2){
            tv_first_throttle.setTextColor(getResources().getColor(R.color.throttle_yellow));
        }else if(inThrottle>=18.2){
            tv_first_throttle.setTextColor(getResources().getColor(R.color.throttle_red));
        }
        double lastThrottle = mRecordingObject.mlastData.getThrottle();
        if(lastThrottle<16.5){
            tv_last_throttle.setTextColor(getResources().getColor(R.color.throttle_green));
        }else if(lastThrottle>=16.5&&lastThrottle<18.2){
            tv_last_throttle.setTextColor(getResources().getColor(R.color.throttle_yellow));
        }else if(lastThrottle>=18.2){
            tv_last_throttle.setTextColor(getResources().getColor(R.color.throttle_red));
        }
        // The order of the tests decides the verdict. Pass needs an in-band fuel rpm and a green
        // initial throttle. Otherwise the result is red when the initial throttle is red or the
        // final fluctuation exceeds 150, and yellow in every other case. Only red shows ly_clean.
        // Example: fuel rpm 1100, initial throttle 17.0 and fluctuation 90 fail both tests, so the
        // result is yellow.
        if((fuelRpm>1000&&fuelRpm<1250)&&(inThrottle<16.5)){
            Img_pass.setImageDrawable(getResources().getDrawable(R.drawable.throttle_g));
            iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.throttle_g));
            tv_DefectsDescribe.setTextColor(getResources().getColor(R.color.throttle_green));
            tv_DefectsDescribe.setText(getResources().getString(R.string.throttle_status_g));
            ly_clean.setVisibility(View.GONE);
        }else if((inThrottle>=18.2)||(LstrRpm>150)){
            Img_pass.setImageDrawable(getResources().getDrawable(R.drawable.throttle_r));
            iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.throttle_r));
            tv_DefectsDescribe.setTextColor(getResources().getColor(R.color.throttle_red));
            tv_DefectsDescribe.setText(getResources().getString(R.string.throttle_status_r));
            ly_clean.setVisibility(View.VISIBLE);
        } else {
            Img_pass.setImageDrawable(getResources().getDrawable(R.drawable.throttle_y));
            iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.throttle_y));
            tv_DefectsDescribe.setTextColor(getResources().getColor(R.color.throttle_yellow));
            tv_DefectsDescribe.setText(getResources().getString(R.string.throttle_status_y));
            ly_clean.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnFinished(int errCode, String errText, int msgKind) {
        // Only a file detail with an empty errText counts as a finished fetch. The data is read
        // from the static mRecordFileDetail on OLMgrThrottleCheckCtrl, not from errText. A missing
        // key throws JSONException, which leaves the previous models and the loading overlay in
        // place.
        if(msgKind == OLMgrThrottleCheckCtrl.MSG_POST_RecordFileDetail){
            OLMgrThrottleCheckCtrl mMgrThrottle = OLMgrCtrl.GetCtrl().mMgrThrottle;
            mRecordFileDetail = OLMgrThrottleCheckCtrl.mRecordFileDetail;
            if (errText.equals("")){
                Gson gson = new Gson();
                try {
                    mLogModel = gson.fromJson(String.valueOf(mRecordFileDetail.get("mLogModel")), ThrottleLogModle.class);
                    mRecordingObject = gson.fromJson(String.valueOf(mRecordFileDetail.get("mRecordingObject")), ThrottleRecordingObject.class);
                    // Redraws the chart and the report, and updateView also hides the loading
                    // overlay.
                    UpdateViewRpm();
                    updateView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests the owner record for userId through the home-page manager. A non-null owner is
     * stored in mOwner through setOwner, and errors are ignored.
     */
    public void getUserPic(){
        IOHomePageGetOwnerInfoDelegate mGetOwnerDelegate = new IOHomePageGetOwnerInfoDelegate() {
            @Override
            public void onSuccess(OLOwnerModelExtend owner) {
                if (null != owner) {
                    setOwner(owner);
                }
            }

            @Override
            public void onError(String errDesc) {

            }
        };
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(userId,mGetOwnerDelegate);
    }
    private void setOwner(OLOwnerModelExtend owner){
        mOwner= owner;
    }
}
