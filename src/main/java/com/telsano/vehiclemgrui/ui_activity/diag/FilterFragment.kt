/*
 * Lets the user edit one OLMgrDRAnalytical.FilterCondition from a drawer panel: fuel status,
 * speed, rpm, water temperature and throttle ranges, a begin and end date, and a pid. onCreateView
 * reads the pid arguments, binds the views, wires the listeners and loads the date range, and
 * onResume then calls buildView to copy the condition into the fields. Preset buttons go through
 * onRadioButtonClicked and typed numbers go through TextWatchers; both write the condition and
 * restyle buttons with setViewStyle. Confirm stores the dates and closes the drawer, while back
 * and reset replace the condition with kotlinUtil.BuildFaitur for the current pid. The watchers
 * are attached before buildView runs, so every setText here also runs a watcher.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.kotlinUtil
import com.telsano.vehiclemgrui.view.MyRadioGroup
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * myFilterCondition is the state the listeners share, reading and writing it. Button highlights
 * come only from setViewStyle and are separate from each RadioButton's own checked state. The view
 * fields stay null until initView runs from onCreateView, and the !! reads in the listeners depend
 * on that order.
 */
class FilterFragment : Fragment() {

    //用来判断是点击哪个按钮关闭侧滑菜单，true为正确按钮，false为返回键和返回按钮
    var isBtnClose = false
    /**
     * Pid handed to BuildFaitur and to the pid picker. onCreateView replaces it with the "pid"
     * argument, or with this same constant when the bundle lacks that key. It becomes null only
     * when there is no arguments bundle at all, and the !! reads in the listeners expect it to be
     * set.
     */
    var sel_pid : Int ?= 0x0000041B
    /**
     * Label shown in tv_pid. initView displays it, so onCreateView has to assign it from
     * "pid_title" before calling initView. It is sent on as "lastPid_title" when the pid picker
     * opens.
     */
    private var sel_pidTitle : String ? = ""


    //筛选项
    var myFilterCondition = OLMgrDRAnalytical.FilterCondition()

    /**
     * Both drawer views come from the hosting activity's layout, not from this fragment's root.
     * closeDrawer is given the content view so it knows which drawer to shut.
     */
    private var mDrawerLayout: DrawerLayout? = null
    private var mDrawerContent: FrameLayout? = null
    private var ll_pid: LinearLayout? = null
    private var tv_pid: TextView? = null
    private var iv_back: ImageView? = null//抽屉左边按钮
    private var btn_reset: Button? = null//重置按钮
    private var btn_confirm: Button? = null//确定按钮
    /**
     * Each date label shows a prefix string followed by the mDateFormat text of its Date, and a
     * tap on it opens the matching date picker.
     */
    private var tv_begin_date: TextView? = null
    private var tv_end_date: TextView? = null
    /**
     * These MyRadioGroup containers are bound but get no listener. Each button inside them has its
     * own click listener set in initEvent.
     */
    private var rg_FuelStatus_group: MyRadioGroup? = null //燃料状态
    private var rg_SpeedRange_group: MyRadioGroup? = null //车速区域
    private var rg_WaterTemperature_group: MyRadioGroup? = null //冷却液温度
    private var rg_rpm_group: MyRadioGroup? = null //转速


    /**
     * Preset buttons. onRadioButtonClicked ties each one to a fixed begin and end pair and writes
     * that pair both to the condition and to the matching EditTexts.
     */
    private var rb_FuelStatus_all: RadioButton? = null
    private var rb_FuelStatus_open: RadioButton? = null
    private var rb_FuelStatus_close: RadioButton? = null
    private var rb_SpeedRange_all: RadioButton? = null
    private var rb_SpeedRange_Idle: RadioButton? = null
    private var rb_SpeedRange_Driving: RadioButton? = null
    private var rb_SpeedRange_1_10: RadioButton? = null
    private var rb_SpeedRange_11_20: RadioButton? = null
    private var rb_SpeedRange_21_30: RadioButton? = null
    private var rb_SpeedRange_31_40: RadioButton? = null
    private var rb_SpeedRange_41_50: RadioButton? = null
    private var rb_rpmRange_all: RadioButton? = null //转速范围
    private var rb_rpmRange_1_1200: RadioButton? = null
    private var rb_rpmRange_1201_1500: RadioButton? = null
    private var rb_rpmRange_1501_2000: RadioButton? = null
    private var rb_rpmRange_2001_2500: RadioButton? = null
    private var rb_rpmRange_2501_3000: RadioButton? = null
    private var rb_rpmRange_3001_3500: RadioButton? = null
    private var rb_WaterTemperature_all: RadioButton? = null
    private var rb_WaterTemperature_1_80: RadioButton? = null
    private var rb_WaterTemperature_81_105: RadioButton? = null
    private var rb_WaterTemperature_106_200: RadioButton? = null
    /**
     * Throttle has only these two presets and no group container field.
     */
    private var rb_Throttle_all: RadioButton? = null//油门开度
    private var rb_Throttle_0_5: RadioButton? = null
    /**
     * Free-entry bounds. Their TextWatchers parse the text with toInt and store the result in the
     * condition. For speed, rpm and water temperature an empty field is ignored; for throttle an
     * empty field stores 0.
     */
    private var ed_speed_begin: EditText? = null
    private var ed_speed_end: EditText? = null

    private var ed_rpm_begin: EditText? = null
    private var ed_rpm_end: EditText? = null
    private var ed_WaterTemperature_begin: EditText? = null
    private var ed_WaterTemperature_end: EditText? = null
    private var ed_Throttle_begin: EditText? = null
    private var ed_Throttle_end: EditText? = null

    /**
     * Built in onCreateView with the locale returned by StaticTools and the pattern yyyy-MM-dd. It
     * is used only to format the two date labels.
     */
    var mDateFormat : SimpleDateFormat ? = null
    /**
     * Created from the condition in onCreateView and then changed in place by the date picker
     * callbacks. btn_confirm copies its millisecond time into the condition.
     */
    private var mBeginDate : Date ? = null // Start of the filter time range
    /**
     * Has the same life cycle as mBeginDate. Both pickers open at this date's year and month, so
     * it has to be set before either picker is built.
     */
    private var mEndDate : Date ? = null // End of the filter time range


    /**
     * Opens the pid picker destination and passes it the current pid and title under the keys
     * lastPid and lastPid_title.
     */
    private inner class PidClickListener: View.OnClickListener{

        override fun onClick(p0: View) {

            val bundle = Bundle()
            // sel_pid!! throws when the fragment was created without an arguments bundle.
            bundle.putInt("lastPid", sel_pid!!)
            bundle.putString("lastPid_title", sel_pidTitle)
            // activity!! requires the fragment to be attached. The NavController is looked up on
            // the activity's nav_host_fragment view, not on this fragment.
            Navigation.findNavController(this@FilterFragment.activity!!, R.id.nav_host_fragment).navigate(R.id.chosePidFragment,bundle)
        }

    }

    /**
     * Looks up every view once and stores it in the fields. Each cast throws if the layout lacks
     * the id or holds a different view type under it. This must run before initEvent, which reads
     * these fields with !! and ?.
     */
    private fun initView(root:View ) {

        // arguments!! makes a fragment without a bundle fail here.
        arguments!!.getString("departmentName")

        // The drawer views are looked up in the activity, so this fragment works only inside an
        // activity layout that has drawer_layout and drawer_content.
        mDrawerLayout = activity!!.findViewById<View>(R.id.drawer_layout) as DrawerLayout
        mDrawerContent = activity!!.findViewById<View>(R.id.drawer_content) as FrameLayout
        iv_back = root.findViewById<View>(R.id.iv_back) as ImageView
        btn_reset = root.findViewById<View>(R.id.btn_reset) as Button
        btn_confirm = root.findViewById<View>(R.id.btn_confirm) as Button
        tv_begin_date = root.findViewById<View>(R.id.tv_begin_date) as TextView
        tv_end_date = root.findViewById<View>(R.id.tv_end_date) as TextView

        rg_FuelStatus_group = root.findViewById<View>(R.id.rg_FuelStatus_group) as MyRadioGroup
        rg_SpeedRange_group = root.findViewById<View>(R.id.rg_SpeedRange_group) as MyRadioGroup
        rg_rpm_group = root.findViewById<View>(R.id.rg_rpm_group) as MyRadioGroup
        rg_WaterTemperature_group = root.findViewById<View>(R.id.rg_WaterTemperature_group) as MyRadioGroup

        rb_FuelStatus_all = root.findViewById<View>(R.id.rb_FuelStatus_all) as RadioButton
        rb_FuelStatus_open = root.findViewById<View>(R.id.rb_FuelStatus_open) as RadioButton
        rb_FuelStatus_close = root.findViewById<View>(R.id.rb_FuelStatus_close) as RadioButton


        rb_SpeedRange_all = root.findViewById<View>(R.id.rb_SpeedRange_all) as RadioButton
        rb_SpeedRange_Idle = root.findViewById<View>(R.id.rb_SpeedRange_Idle) as RadioButton
        rb_SpeedRange_Driving = root.findViewById<View>(R.id.rb_SpeedRange_Driving) as RadioButton
        rb_SpeedRange_1_10 = root.findViewById<View>(R.id.rb_SpeedRange_1_10) as RadioButton
        rb_SpeedRange_11_20 = root.findViewById<View>(R.id.rb_SpeedRange_11_20) as RadioButton
        rb_SpeedRange_21_30 = root.findViewById<View>(R.id.rb_SpeedRange_21_30) as RadioButton
        rb_SpeedRange_31_40 = root.findViewById<View>(R.id.rb_SpeedRange_31_40) as RadioButton
        rb_SpeedRange_41_50 = root.findViewById<View>(R.id.rb_SpeedRange_41_50) as RadioButton

        rb_rpmRange_all = root.findViewById<View>(R.id.rb_rpmRange_all) as RadioButton
        // Field names and view ids differ here. The field named 1_1200 holds the view with id
        // rb_rpmRange_1_1000, and the field named 1201_1500 holds the view with id
        // rb_rpmRange_1001_1500. onRadioButtonClicked switches on these ids and gives them the
        // ranges 1..1200 and 1201..1500.
        rb_rpmRange_1_1200 = root.findViewById<View>(R.id.rb_rpmRange_1_1000) as RadioButton
        rb_rpmRange_1201_1500 = root.findViewById<View>(R.id.rb_rpmRange_1001_1500) as RadioButton
        rb_rpmRange_1501_2000 = root.findViewById<View>(R.id.rb_rpmRange_1501_2000) as RadioButton
        rb_rpmRange_2001_2500 = root.findViewById<View>(R.id.rb_rpmRange_2001_2500) as RadioButton
        rb_rpmRange_2501_3000 = root.findViewById<View>(R.id.rb_rpmRange_2501_3000) as RadioButton
        rb_rpmRange_3001_3500 = root.findViewById<View>(R.id.rb_rpmRange_3001_3500) as RadioButton

        rb_WaterTemperature_all = root.findViewById<View>(R.id.rb_WaterTemperature_all) as RadioButton
        rb_WaterTemperature_1_80 = root.findViewById<View>(R.id.rb_WaterTemperature_1_80) as RadioButton
        rb_WaterTemperature_81_105 = root.findViewById<View>(R.id.rb_WaterTemperature_81_105) as RadioButton
        rb_WaterTemperature_106_200 = root.findViewById<View>(R.id.rb_WaterTemperature_106_200) as RadioButton

        rb_Throttle_all = root.findViewById<View>(R.id.rb_Throttle_all) as RadioButton
        rb_Throttle_0_5 = root.findViewById<View>(R.id.rb_Throttle_0_5) as RadioButton


        ed_speed_begin = root.findViewById<View>(R.id.ed_speed_begin) as EditText
        ed_speed_end = root.findViewById<View>(R.id.ed_speed_end) as EditText

        ed_rpm_begin = root.findViewById<View>(R.id.ed_rpm_begin) as EditText
        ed_rpm_end = root.findViewById<View>(R.id.ed_rpm_end) as EditText
        ed_WaterTemperature_begin = root.findViewById<View>(R.id.ed_WaterTemperature_begin) as EditText
        ed_WaterTemperature_end = root.findViewById<View>(R.id.ed_WaterTemperature_end) as EditText
        ed_Throttle_begin = root.findViewById<View>(R.id.ed_Throttle_begin) as EditText
        ed_Throttle_end = root.findViewById<View>(R.id.ed_Throttle_end) as EditText

        tv_pid = root.findViewById<View>(R.id.tv_pid) as TextView
        ll_pid = root.findViewById<View>(R.id.ll_pid) as LinearLayout
        // Shows the title that onCreateView assigned before calling initView.
        tv_pid?.setText(sel_pidTitle)

    }

    /**
     * Attaches every listener. It runs before the first buildView, so buildView's setText calls
     * reach the TextWatchers below. The click handlers write EditText text first and set the
     * condition afterwards, so their explicit values replace whatever the watchers stored along
     * the way.
     */
    private fun initEvent() {
        //点击抽屉左边的按钮，关闭抽屉
        iv_back!!.setOnClickListener {
            // Back discards the edits: isBtnClose becomes false, a fresh condition is built for
            // the current pid, and then the drawer closes. The fields keep their shown text until
            // buildView runs again, for example on the next resume.
            isBtnClose = false
            myFilterCondition = kotlinUtil.BuildFaitur(sel_pid!!)
            mDrawerLayout!!.closeDrawer(mDrawerContent!!)
        }

        //燃料状态
        rb_FuelStatus_all?.setOnClickListener {
            // Every preset button, the fuel ones included, goes to onRadioButtonClicked, which
            // chooses the action by view id.
            view -> onRadioButtonClicked(view)
        }
        rb_FuelStatus_open?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_FuelStatus_close?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }


        //点击抽屉右边的按钮，关闭抽屉
        btn_confirm?.setOnClickListener {
            // isBtnClose is set before closeDrawer is called, so it already holds the closing
            // reason when the drawer starts to close.
            isBtnClose = true

            // Confirm keeps the edited condition and only adds the date range, copying each Date's
            // epoch milliseconds. Both dates are created in onCreateView, so the !! reads hold
            // once the view exists.
            myFilterCondition.setCondition_MonitoringTime_begin(mBeginDate!!.time)
            myFilterCondition.setCondition_MonitoringTime_end(mEndDate!!.time)
            mDrawerLayout!!.closeDrawer(mDrawerContent!!)
        }

        //重置按钮
        btn_reset?.setOnClickListener {
            //先重置为初始化的值
            myFilterCondition = kotlinUtil.BuildFaitur(sel_pid!!)
            // After BuildFaitur replaces the condition, buildView pushes its values back into the
            // fields and the button styles. The drawer stays open and the dates are left as they
            // are.
            buildView()

        }

        // Each speed, rpm, water temperature and throttle preset, along with the all buttons
        // registered further down, gets an independent listener, so the registration order has no
        // effect.
        rb_SpeedRange_Idle?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_SpeedRange_Driving?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_SpeedRange_1_10?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_SpeedRange_11_20?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_SpeedRange_21_30?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_SpeedRange_31_40?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_SpeedRange_41_50?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_1_1200?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_1201_1500?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_1501_2000?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_2001_2500?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_2501_3000?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }

        rb_rpmRange_3001_3500?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_WaterTemperature_1_80?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_WaterTemperature_81_105?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_WaterTemperature_106_200?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_SpeedRange_all?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_rpmRange_all?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_WaterTemperature_all?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_Throttle_all?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        rb_Throttle_0_5?.setOnClickListener{
                view -> onRadioButtonClicked(view)
        }
        // A tap on the pid row opens the picker through PidClickListener.
        ll_pid?.setOnClickListener(PidClickListener())

        //2.手动更新界面
        ed_speed_begin?.addTextChangedListener(object :TextWatcher {
            // Runs after every edit, including setText calls from buildView and
            // onRadioButtonClicked. An empty field leaves speed_begin unchanged, and otherwise the
            // text has to parse with toInt. The new begin is checked against the stored end, so a
            // preset lights only on an exact pair: begin 11 with end 20 lights 11_20, while begin
            // 11 with end 10 falls to the last branch and lights nothing.
            override fun afterTextChanged(editable: Editable?) {
                var inputSpeedBegin = ed_speed_begin!!.text.toString()
                if (!inputSpeedBegin.equals("")) {
                    // Stored before the comparisons so the checks below see the new begin together
                    // with the end already stored.
                    myFilterCondition.setCondition_speed_begin(inputSpeedBegin.toInt())
                    if (myFilterCondition.getCondition_speed_begin() == 1 && myFilterCondition.getCondition_speed_end() == 10) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        // Every typed pair clears the Idle flag, so changing a number after
                        // choosing Idle turns Idle off.
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(true, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    } else if (myFilterCondition.getCondition_speed_begin() == 11 && myFilterCondition.getCondition_speed_end() == 20) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(true, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 21 && myFilterCondition.getCondition_speed_end() == 30) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(true, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 31 && myFilterCondition.getCondition_speed_end() == 40) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(true, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 41 && myFilterCondition.getCondition_speed_end() == 50) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(true, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 0 && myFilterCondition.getCondition_speed_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        // 0 and 0 is read as no speed limit: speed_all becomes true and the all
                        // button lights.
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(true)
                        setViewStyle(true, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    }else {
                        // Any other pair clears every speed highlight, Driving included. No
                        // watcher ever lights Driving; only the click handlers do.
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    }
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // Does the same as the begin watcher, but for the end field. It stores the new end and
        // checks the pair against the same table, so typing the two fields in either order gives
        // the same highlight once both values are in.
        ed_speed_end?.addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                var inputSpeedEnd = ed_speed_end!!.text.toString()
                if (!inputSpeedEnd.equals("")) {
                    myFilterCondition.setCondition_speed_end(inputSpeedEnd.toInt())
                    // Example: with begin 41 stored, typing 50 here completes the pair 41 and 50
                    // and lights 41_50, while typing 49 falls to the last branch.
                    if (myFilterCondition.getCondition_speed_begin() == 1 && myFilterCondition.getCondition_speed_end() == 10) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(true, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    } else if (myFilterCondition.getCondition_speed_begin() == 11 && myFilterCondition.getCondition_speed_end() == 20) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(true, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 21 && myFilterCondition.getCondition_speed_end() == 30) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(true, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 31 && myFilterCondition.getCondition_speed_end() == 40) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(true, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 41 && myFilterCondition.getCondition_speed_end() == 50) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(true, rb_SpeedRange_41_50 )
                    } else if (myFilterCondition.getCondition_speed_begin() == 0 && myFilterCondition.getCondition_speed_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(true)
                        setViewStyle(true, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    }else {
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    }
                }


            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        ed_rpm_begin?.addTextChangedListener(object :TextWatcher {
            // Same pattern for rpm, with six presets. The preset and fallback branches restyle
            // only the six range buttons. The all button's style is changed only in the 0 and 0
            // branch.
            override fun afterTextChanged(editable: Editable?) {
                var inputRpmBegin = ed_rpm_begin!!.text.toString()
                if (!inputRpmBegin.equals("")) {
                    myFilterCondition.setCondition_rpm_begin(inputRpmBegin.toInt())
                    // Example: with end 1500 stored, typing 1201 gives the pair 1201 and 1500 and
                    // lights rb_rpmRange_1201_1500. Typing 1200 gives 1200 and 1500, which matches
                    // no preset.
                    if (myFilterCondition.getCondition_rpm_begin() == 1 && myFilterCondition.getCondition_rpm_end() == 1200) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(true, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 1201 && myFilterCondition.getCondition_rpm_end() == 1500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(true, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 1501 && myFilterCondition.getCondition_rpm_end() == 2000) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(true, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 2001 && myFilterCondition.getCondition_rpm_end() == 2500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(true, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 2501 && myFilterCondition.getCondition_rpm_end() == 3000) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(true, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 3001 && myFilterCondition.getCondition_rpm_end() == 3500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(true, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 0 && myFilterCondition.getCondition_rpm_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        // rpm_all true means no rpm limit. buildView's all branch reaches this
                        // branch by writing "0" into both fields.
                        myFilterCondition.setCondition_rpm_all(true)
                        setViewStyle(true, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)

                    }else {
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    }
                }

            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        ed_rpm_end?.addTextChangedListener(object :TextWatcher {
            // End-field counterpart of the rpm begin watcher: it stores the new end, then checks
            // the pair against the same six presets and the 0 and 0 case.
            override fun afterTextChanged(editable: Editable?) {
                var inputRpmEnd = ed_rpm_end!!.text.toString()
                if (!inputRpmEnd.equals("")) {
                    myFilterCondition.setCondition_rpm_end(inputRpmEnd.toInt())
                    // Example: with begin 3001 stored, typing 3500 gives 3001 and 3500 and lights
                    // the top preset, while 3499 falls to the last branch.
                    if (myFilterCondition.getCondition_rpm_begin() == 1 && myFilterCondition.getCondition_rpm_end() == 1200) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(true, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 1201 && myFilterCondition.getCondition_rpm_end() == 1500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(true, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 1501 && myFilterCondition.getCondition_rpm_end() == 2000) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(true, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 2001 && myFilterCondition.getCondition_rpm_end() == 2500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(true, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 2501 && myFilterCondition.getCondition_rpm_end() == 3000) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(true, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 3001 && myFilterCondition.getCondition_rpm_end() == 3500) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(true, rb_rpmRange_3001_3500)
                    } else if (myFilterCondition.getCondition_rpm_begin() == 0 && myFilterCondition.getCondition_rpm_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_rpm_all(true)
                        setViewStyle(true, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)

                    }else {
                        myFilterCondition.setCondition_rpm_all(false)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)
                    }

                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        ed_WaterTemperature_begin?.addTextChangedListener(object :TextWatcher {
            // Water temperature has three presets, 1..80, 81..105 and 106..200, and treats 0 and 0
            // as all. As with speed and rpm, empty text leaves the stored value unchanged.
            override fun afterTextChanged(editable: Editable?) {
                var inputWaterTemperature_begin = ed_WaterTemperature_begin!!.text.toString()
                if (!inputWaterTemperature_begin.equals("")) {
                    myFilterCondition.setCondition_WaterTemperature_begin(inputWaterTemperature_begin.toInt())
                    // Example: with end 105 stored, typing 81 lights 81_105. Typing 80 gives 80
                    // and 105, which matches no preset and clears all three range highlights.
                    if (myFilterCondition.getCondition_WaterTemperature_begin() == 1 && myFilterCondition.getCondition_WaterTemperature_end() == 80) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(true, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 81 && myFilterCondition.getCondition_WaterTemperature_end() == 105) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(true, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 106 && myFilterCondition.getCondition_WaterTemperature_end() == 200) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(true, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 0 && myFilterCondition.getCondition_WaterTemperature_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        // 0 and 0 switches WaterTemperature_all on. When buildView writes stored
                        // zeros into both fields, this branch keeps the flag set.
                        myFilterCondition.setCondition_WaterTemperature_all(true)
                        setViewStyle(true, rb_WaterTemperature_all)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    }else {
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    }
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        ed_WaterTemperature_end?.addTextChangedListener(object :TextWatcher {
            // End-field counterpart of the water temperature begin watcher, using the same three
            // presets and the same 0 and 0 rule.
            override fun afterTextChanged(editable: Editable?) {
                var inputWaterTemperature_end = ed_WaterTemperature_end!!.text.toString()
                if (!inputWaterTemperature_end.equals("")) {
                    myFilterCondition.setCondition_WaterTemperature_end(inputWaterTemperature_end.toInt())
                    if (myFilterCondition.getCondition_WaterTemperature_begin() == 1 && myFilterCondition.getCondition_WaterTemperature_end() == 80) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(true, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 81 && myFilterCondition.getCondition_WaterTemperature_end() == 105) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(true, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 106 && myFilterCondition.getCondition_WaterTemperature_end() == 200) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(true, rb_WaterTemperature_106_200 )
                    } else if (myFilterCondition.getCondition_WaterTemperature_begin() == 0 && myFilterCondition.getCondition_WaterTemperature_end() == 0) {  //先对Filter设置筛选条件，在根据筛选条件更新界面
                        myFilterCondition.setCondition_WaterTemperature_all(true)
                        setViewStyle(true, rb_WaterTemperature_all)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    }else {
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )
                    }
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        ed_Throttle_begin?.addTextChangedListener(object :TextWatcher {
            // An empty throttle field counts as 0, unlike speed and rpm: clearing it stores 0 and
            // checks the pair again, so clearing both fields reaches 0 and 0 and turns
            // throttle_all on. There are two presets: 0 and 0 means all, and 0 and 5 lights
            // rb_Throttle_0_5.
            override fun afterTextChanged(editable: Editable?) {
                var inputThrottle_begin = ed_Throttle_begin!!.text.toString()
                if (!inputThrottle_begin.equals("")) {
                    // The begin is stored without any comparison against the end, unlike in the
                    // end watcher below.
                    myFilterCondition.setCondition_Throttle_begin(inputThrottle_begin.toInt())
                    if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 0)
                    {
                        myFilterCondition.setCondition_Throttle_all(true)
                        setViewStyle(true, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }

                    else if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 5)
                    {
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(true, rb_Throttle_0_5)
                    }
                    else{
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }

                }
                else{
                    // Example: clearing begin while end is 5 gives the pair 0 and 5 and lights the
                    // 0_5 preset.
                    myFilterCondition.setCondition_Throttle_begin(0 )
                    if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 0)
                    {
                        myFilterCondition.setCondition_Throttle_all(true)
                        setViewStyle(true, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }

                    else if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 5)
                    {
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(true, rb_Throttle_0_5)
                    }
                    else{
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }
                }
            }

            override fun beforeTextChanged(editable: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(editable: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        ed_Throttle_end?.addTextChangedListener(object :TextWatcher {
            // A typed end is stored only when it is strictly greater than the stored begin.
            // Otherwise the CompareText toast is shown and the condition keeps its previous end,
            // even though the field shows the typed text. Example: with begin 0, typing 5 stores 5
            // and lights 0_5; with begin 10, typing 8 shows the toast.
            override fun afterTextChanged(editable: Editable?) {
                var inputThrottle_end = ed_Throttle_end!!.text.toString()
                if (!inputThrottle_end.equals("")) {
                    if (inputThrottle_end.toInt() > myFilterCondition.getCondition_Throttle_begin()) {
                        myFilterCondition.setCondition_Throttle_end(inputThrottle_end.toInt())
                        if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 0)
                        {
                            myFilterCondition.setCondition_Throttle_all(true)
                            setViewStyle(true, rb_Throttle_all)
                            setViewStyle(false, rb_Throttle_0_5)
                        }

                        else if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 5)
                        {
                            myFilterCondition.setCondition_Throttle_all(false)
                            setViewStyle(false, rb_Throttle_all)
                            setViewStyle(true, rb_Throttle_0_5)
                        }
                        else{
                            myFilterCondition.setCondition_Throttle_all(false)
                            setViewStyle(false, rb_Throttle_all)
                            setViewStyle(false, rb_Throttle_0_5)
                        }
                    }else{
                        StaticTools.ShowToast(resources.getString(R.string.CompareText), 0)
                    }
                }
                else{
                    // An empty end is stored as 0 with no comparison, so clearing the end field
                    // always succeeds.
                    myFilterCondition.setCondition_Throttle_end(0)
                    if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 0)
                    {
                        myFilterCondition.setCondition_Throttle_all(true)
                        setViewStyle(true, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }

                    else if (myFilterCondition.getCondition_Throttle_begin() == 0 &&  myFilterCondition.getCondition_Throttle_end() == 5)
                    {
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(true, rb_Throttle_0_5)
                    }
                    else{
                        myFilterCondition.setCondition_Throttle_all(false)
                        setViewStyle(false, rb_Throttle_all)
                        setViewStyle(false, rb_Throttle_0_5)
                    }
                }
            }

            override fun beforeTextChanged(editable: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(editable: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })



    }


    /**
     * The order here matters. The date format and pid values are set before initView, which shows
     * the title. initEvent needs the bound views, and the dates are read from the condition after
     * that. The returned root is filled in later, when onResume calls buildView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var locale = StaticTools.getLocaleType(activity)
        mDateFormat = SimpleDateFormat("yyyy-MM-dd", locale)

            // The defaults apply only when a bundle exists but lacks the key. With no bundle at
            // all, ?. yields null for both the pid and the title.
            sel_pid= arguments?.getInt("pid" , 0x0000041B)
            sel_pidTitle = arguments?.getString("pid_title", resources.getString(R.string.Record_Rotating_speed))

        // Inflated without a parent, so the layout_ attributes on the layout's root element are
        // not applied.
        val root = inflater.inflate(R.layout.fragment_patrol_filter, null)
        initView(root)
        initEvent()

        // Date takes epoch milliseconds, so the condition's monitoring times are used as such. The
        // pickers later change these same Date objects in place.
        mEndDate = Date(myFilterCondition.getCondition_MonitoringTime_end().toLong())
        mBeginDate = Date(myFilterCondition.getCondition_MonitoringTime_begin().toLong())
        // The label is the begin prefix string followed by the formatted date, the same form used
        // by buildView and by the picker callback.
        var sbuf = StaticTools.getString(activity, R.string.VMFuelReportBeginDate) + mDateFormat?.format(mBeginDate)
        tv_begin_date!!.setText(sbuf)
        // A tap opens the begin picker, whose callback changes mBeginDate and rewrites this label.
        tv_begin_date!!.setOnClickListener() {

            goBeginDate()


        }

        sbuf = StaticTools.getString(activity, R.string.VMFuelReportEndDate) + mDateFormat?.format(mEndDate)
        tv_end_date!!.setText(sbuf)
        tv_end_date!!.setOnClickListener() {

            goEndDate()
        }


        return root
    }

    /**
     * Each resume refills the fields and highlights from myFilterCondition. Text the watchers did
     * not store, such as an empty speed field, is overwritten.
     */
    override fun onResume() {
        super.onResume()
        buildView()
    }

    /**
     * Dialog id 1 builds the begin picker and id 2 the end picker. A null dialog means the
     * fragment had no activity.
     */
    private fun goBeginDate() {
        var dialog: Dialog? = onCreateDialog(1)
        if (dialog != null)
            dialog?.show()
    }

    private fun goEndDate() {
        var dialog: Dialog? = onCreateDialog(2)
        if (dialog != null)
            dialog?.show()
    }

    /**
     * Returns the date that lies distanceDay days from oldData, with the time of day removed, or
     * null if parsing fails. The formatter uses the default locale and time zone.
     */
    fun getOldDate(oldData: Date, distanceDay: Int): Date? {
        val dft = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = oldData

        val date = Calendar.getInstance() // This puts the desired date into a Calendar
        date.time = beginDate

        // Calendar is lenient by default, so a day past the month's end rolls into the next month.
        // Example: day 28 plus 5 in a 30-day month lands on day 3 of the next month. A negative
        // distanceDay moves back the same way.
        date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + distanceDay)
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.time)) // Formatting and parsing back drops the time of day
        } catch (e: ParseException) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace()
        }

        return endDate
    }

    /**
     * Builds a DatePickerDialog for id 1 or 2 but does not show it. Any other id, or a detached
     * fragment, gives null. Both pickers read mEndDate, so onCreateView has to have set it.
     */
    fun onCreateDialog(id: Int): Dialog? {


        when (id) {
            1 -> {
                // The begin date picker opens on the first day of the end date's month
                val year = mEndDate!!.getYear() + 1900
                // java.util.Date months are zero-based, as are the months DatePickerDialog takes
                // and reports, so no shift is needed. getYear counts from 1900, hence the +1900
                // above and the -1900 in the callback.
                val month = mEndDate!!.getMonth()
                // Sets the JVM-wide default locale to the resources' locale before the picker is
                // built. Locale-dependent formatting created afterwards, in this dialog and
                // elsewhere, uses it, and the change stays after the dialog closes.
                Locale.setDefault(resources.configuration.locale)
                return activity?.let {
                    DatePickerDialog(
                        it,
                        DatePickerDialog.OnDateSetListener { view, nyear, monthOfYear, dayOfMonth ->
                        // Day 1 first: from a stored 31st, setMonth to a shorter month would
                        // roll into the month after it.
                        mBeginDate?.setDate(1)
                        mBeginDate?.setYear(nyear - 1900)
                        mBeginDate?.setMonth(monthOfYear)
                        mBeginDate?.setDate(dayOfMonth)
                        // The begin moves to the start of the chosen day.
                        mBeginDate?.setHours(0)
                        mBeginDate?.setMinutes(0)
                        mBeginDate?.setSeconds(0)
                        // The label is rebuilt with the same prefix and format used in
                        // onCreateView.
                        tv_begin_date?.setText(
                            getString(R.string.VMFuelReportBeginDate) + mDateFormat?.format(
                                mBeginDate
                            )
                        )
                    }, year, month, 1
                    )
                }
            }

            2 -> {
                // Unlike the begin picker, the end picker opens on the current end day itself.
                val year = mEndDate!!.getYear() + 1900
                val month = mEndDate!!.getMonth()
                val day = mEndDate!!.getDate()
                Locale.setDefault(resources.configuration.locale)
                return activity?.let {
                    DatePickerDialog(
                    it,
                    DatePickerDialog.OnDateSetListener { view, nyear, monthOfYear, dayOfMonth ->
                    // Day 1 first, as for the begin date.
                    mEndDate?.setDate(1)
                    mEndDate?.setYear(nyear - 1900)
                    mEndDate?.setMonth(monthOfYear)
                    mEndDate?.setDate(dayOfMonth)
                    // The end becomes the last second of the chosen day, so a begin and an end on
                    // the same day span that whole day.
                    mEndDate?.setHours(23)
                    mEndDate?.setMinutes(59)
                    mEndDate?.setSeconds(59)
                    tv_end_date?.setText(getString(R.string.VMFuelReportEndDate) + mDateFormat?.format( mEndDate ) )
                    }, year, month, day
                )
                }
            }



        }
        // Reached only for ids other than 1 and 2.
        return null
    }

    /**
     * Copies myFilterCondition into the EditTexts and button styles, one section at a time. Each
     * setText runs its field's watcher, which can rewrite the condition and restyle buttons, so
     * each section sets styles after its setText calls to fix the final look. A set all flag is
     * handled differently per field: speed is left untouched, rpm writes "0" into both fields, and
     * water temperature writes the stored values.
     */
    fun buildView() {

        var nAll: String? = resources.getString(R.string.all)

        //车速
       if(!myFilterCondition.getCondition_speed_all()) {

            // Idle is checked before the numbers, so speed_Idie takes precedence over any begin
            // and end values. The watchers take the 0 and 0 written here as "all", so Idie and
            // speed_all are set back after the setText calls.
            if (myFilterCondition.getCondition_speed_Idie()) {
                ed_speed_begin?.setText(myFilterCondition.getCondition_speed_begin().toString())
                ed_speed_end?.setText(myFilterCondition.getCondition_speed_end().toString())
                myFilterCondition.setCondition_speed_Idie(true)
                myFilterCondition.setCondition_speed_all(false)
                setViewStyle(false, rb_SpeedRange_all)
                setViewStyle(true, rb_SpeedRange_Idle )
                setViewStyle(false, rb_SpeedRange_Driving )
                setViewStyle(false, rb_SpeedRange_1_10 )
                setViewStyle(false, rb_SpeedRange_11_20 )
                setViewStyle(false, rb_SpeedRange_21_30 )
                setViewStyle(false, rb_SpeedRange_31_40 )
                setViewStyle(false, rb_SpeedRange_41_50 )
                val nIdle: String? = resources.getString(R.string.SpeedRange_Idle)

            } else if (myFilterCondition.getCondition_speed_begin() != 0 && myFilterCondition.getCondition_speed_end() != 0) {
                // Both bounds set: the fields get the numbers, and then every speed button is
                // drawn plain. Example: for 11 and 20, the begin setText lights 11_20 through the
                // watcher, and the style calls below turn it off again.
                ed_speed_begin?.setText(myFilterCondition.getCondition_speed_begin().toString())
                ed_speed_end?.setText(myFilterCondition.getCondition_speed_end().toString())
                setViewStyle(false, rb_SpeedRange_all)
                setViewStyle(false, rb_SpeedRange_Idle )
                setViewStyle(false, rb_SpeedRange_Driving )
                setViewStyle(false, rb_SpeedRange_1_10 )
                setViewStyle(false, rb_SpeedRange_11_20 )
                setViewStyle(false, rb_SpeedRange_21_30 )
                setViewStyle(false, rb_SpeedRange_31_40 )
                setViewStyle(false, rb_SpeedRange_41_50 )
                val speedBegin = myFilterCondition.getCondition_speed_begin()
                val speedEnd = myFilterCondition.getCondition_speed_end()
                val nSpeed: String? = resources.getString(R.string.Record_speed)

            } else if (myFilterCondition.getCondition_speed_begin() != 0) {
                // Only begin set, for example 1 and 0 as stored by the Driving button. The end
                // field is not written and no speed button is lit.
                ed_speed_begin?.setText(myFilterCondition.getCondition_speed_begin().toString())
                setViewStyle(false, rb_SpeedRange_all)
                setViewStyle(false, rb_SpeedRange_Idle )
                setViewStyle(false, rb_SpeedRange_Driving )
                setViewStyle(false, rb_SpeedRange_1_10 )
                setViewStyle(false, rb_SpeedRange_11_20 )
                setViewStyle(false, rb_SpeedRange_21_30 )
                setViewStyle(false, rb_SpeedRange_31_40 )
                setViewStyle(false, rb_SpeedRange_41_50 )
                val speedBegin = myFilterCondition.getCondition_speed_begin()
            } else if (myFilterCondition.getCondition_speed_end() != 0) {
                ed_speed_end?.setText(myFilterCondition.getCondition_speed_end().toString())
                setViewStyle(false, rb_SpeedRange_all)
                setViewStyle(false, rb_SpeedRange_Idle )
                setViewStyle(false, rb_SpeedRange_Driving )
                setViewStyle(false, rb_SpeedRange_1_10 )
                setViewStyle(false, rb_SpeedRange_11_20 )
                setViewStyle(false, rb_SpeedRange_21_30 )
                setViewStyle(false, rb_SpeedRange_31_40 )
                setViewStyle(false, rb_SpeedRange_41_50 )
                val speedEnd = myFilterCondition.getCondition_speed_end()

            }

        }

        nAll = resources.getString(R.string.all)

        //转速

        if(!myFilterCondition.getCondition_rpm_all()) {

            // rpm is not set to all, so both numbers are written and all seven rpm buttons are
            // drawn plain, whatever range the numbers form.
            ed_rpm_begin?.setText(myFilterCondition.getCondition_rpm_begin().toString())
            val rpmBegin = myFilterCondition.getCondition_rpm_begin()
            val rpmEnd = myFilterCondition.getCondition_rpm_end()
            val nRotating_speed: String? = resources.getString(R.string.Record_Rotating_speed)

            ed_rpm_end?.setText(myFilterCondition.getCondition_rpm_end().toString())
            setViewStyle(false, rb_rpmRange_all)
            setViewStyle(false, rb_rpmRange_1_1200)
            setViewStyle(false, rb_rpmRange_1201_1500 )
            setViewStyle(false, rb_rpmRange_1501_2000 )
            setViewStyle(false, rb_rpmRange_2001_2500 )
            setViewStyle(false, rb_rpmRange_2501_3000)
            setViewStyle(false, rb_rpmRange_3001_3500)
        }
        else{
            // Writing "0" into both fields drives the watchers into their 0 and 0 branch, which
            // also sets rpm_all true and so matches the styles below.
            ed_rpm_begin?.setText("0")
            ed_rpm_end?.setText("0")

            setViewStyle(true, rb_rpmRange_all)
            setViewStyle(false, rb_rpmRange_1_1200)
            setViewStyle(false, rb_rpmRange_1201_1500 )
            setViewStyle(false, rb_rpmRange_1501_2000 )
            setViewStyle(false, rb_rpmRange_2001_2500 )
            setViewStyle(false, rb_rpmRange_2501_3000)
            setViewStyle(false, rb_rpmRange_3001_3500)
        }

        nAll = resources.getString(R.string.all)

        //油门开度

        if(myFilterCondition.getCondition_Throttle_begin() != 0 || myFilterCondition.getCondition_Throttle_end() != 0) {

            // The throttle section checks no all flag. Fields are written only for non-zero values
            // and no styles are set here, so throttle highlights come from the watchers alone.
            // Writing the end field runs the end watcher and its greater-than-begin rule: stored 2
            // and 5 writes 5 without a toast and lights nothing, since the pair is not 0 and 5.
            if(myFilterCondition.getCondition_Throttle_begin() != 0 && myFilterCondition.getCondition_Throttle_end() != 0) {


                val ThrottleBegin = myFilterCondition.getCondition_Throttle_begin()
                val ThrottleEnd = myFilterCondition.getCondition_Throttle_end()
                val nRotating_speed: String? = resources.getString(R.string.jqmkd)


                ed_Throttle_begin?.setText(myFilterCondition.getCondition_Throttle_begin().toString())

                ed_Throttle_end?.setText(myFilterCondition.getCondition_Throttle_end().toString())
            }else if(myFilterCondition.getCondition_Throttle_begin() != 0){

                val ThrottleBegin = myFilterCondition.getCondition_Throttle_begin()

                ed_Throttle_begin?.setText(myFilterCondition.getCondition_Throttle_begin().toString())

            }else if(myFilterCondition.getCondition_Throttle_end() != 0){

                val ThrottleEnd = myFilterCondition.getCondition_Throttle_end()

                ed_Throttle_end?.setText(myFilterCondition.getCondition_Throttle_end().toString())

            }
        }



        nAll = resources.getString(R.string.all)

        //水温

        if(!myFilterCondition.getCondition_WaterTemperature_all()) {
            // Water temperature not set to all, with both bounds non-zero: the fields get the
            // numbers and every water temperature button is drawn plain.
            if (myFilterCondition.getCondition_WaterTemperature_begin() != 0 && myFilterCondition.getCondition_WaterTemperature_end() != 0) {

                ed_WaterTemperature_begin?.setText(myFilterCondition.getCondition_WaterTemperature_begin().toString())

                val WaterTemperatureBegin = myFilterCondition.getCondition_WaterTemperature_begin()
                val WaterTemperatureEnd = myFilterCondition.getCondition_WaterTemperature_end()
                val nYwd: String? = resources.getString(R.string.lqywd)

                ed_WaterTemperature_end?.setText(myFilterCondition.getCondition_WaterTemperature_end().toString())
                setViewStyle(false, rb_WaterTemperature_all)
                setViewStyle(false, rb_WaterTemperature_1_80)
                setViewStyle(false, rb_WaterTemperature_81_105 )
                setViewStyle(false, rb_WaterTemperature_106_200 )
            }
            else if (myFilterCondition.getCondition_WaterTemperature_begin() != 0) {
                val WaterTemperatureBegin = myFilterCondition.getCondition_WaterTemperature_begin()

                ed_WaterTemperature_end?.setText(myFilterCondition.getCondition_WaterTemperature_end().toString())
                setViewStyle(false, rb_WaterTemperature_all)
                setViewStyle(false, rb_WaterTemperature_1_80)
                setViewStyle(false, rb_WaterTemperature_81_105 )
                setViewStyle(false, rb_WaterTemperature_106_200 )

            } else if (myFilterCondition.getCondition_WaterTemperature_end() != 0) {
                val WaterTemperatureEnd = myFilterCondition.getCondition_WaterTemperature_end()

                ed_WaterTemperature_begin?.setText(myFilterCondition.getCondition_WaterTemperature_begin().toString())
                setViewStyle(false, rb_WaterTemperature_all)
                setViewStyle(false, rb_WaterTemperature_1_80)
                setViewStyle(false, rb_WaterTemperature_81_105 )
                setViewStyle(false, rb_WaterTemperature_106_200 )

            }
        }
        else{
            // In the all case the stored bounds are written as they are. When they are 0 and 0,
            // the watchers keep WaterTemperature_all true.
            ed_WaterTemperature_begin?.setText(myFilterCondition.getCondition_WaterTemperature_begin().toString())
            ed_WaterTemperature_end?.setText(myFilterCondition.getCondition_WaterTemperature_end().toString())

            setViewStyle(true, rb_WaterTemperature_all)
            setViewStyle(false, rb_WaterTemperature_1_80)
            setViewStyle(false, rb_WaterTemperature_81_105 )
            setViewStyle(false, rb_WaterTemperature_106_200 )
        }

        nAll = resources.getString(R.string.all)

        //燃料
        if (myFilterCondition.getCondition_oil() != OLMgrDRAnalytical.OIL_All) {

            // Any fuel value other than OIL_All and OIL_OPEN is drawn as closed.
            if (myFilterCondition.getCondition_oil() == OLMgrDRAnalytical.OIL_OPEN) {
                setViewStyle(true, rb_FuelStatus_open)
                setViewStyle(false, rb_FuelStatus_all)
                setViewStyle(false, rb_FuelStatus_close)
                val nKaihuan: String? = resources.getString(R.string.kaihuan)


            } else {
                setViewStyle(true, rb_FuelStatus_close)
                setViewStyle(false, rb_FuelStatus_open)
                setViewStyle(false, rb_FuelStatus_all)
                val nBihuan: String? = resources.getString(R.string.bihuan)
            }
        } else {
            setViewStyle(false, rb_FuelStatus_open)
            setViewStyle(true, rb_FuelStatus_all)
            setViewStyle(false, rb_FuelStatus_close)
            var nAll: String? = resources.getString(R.string.all)

        }

        // The date labels are refreshed last from mBeginDate and mEndDate. Reset does not replace
        // these, so the chosen dates survive a reset.
        tv_begin_date?.setText(getString(R.string.VMFuelReportBeginDate) + mDateFormat?.format(mBeginDate))

        tv_end_date?.setText(getString(R.string.VMFuelReportEndDate) + mDateFormat?.format(mEndDate))

    }

    /**
     * Draws a button as selected, with a blue background and white text, or as not selected, with
     * a gray background and gray text. It changes only the look, never isChecked or the condition,
     * and a null button is skipped through ?. The lint warning for loading drawables without the
     * compat helper is suppressed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun setViewStyle(isSelect: Boolean, rb: RadioButton?) {

        if(isSelect){
            rb?.setBackground(resources.getDrawable(R.drawable.shape_patrol_corners_blue));
            rb?.setTextColor(resources.getColor(R.color.white));
        } else{

            rb?.setBackground(resources.getDrawable(R.drawable.shape_patrol_corners_gray));
            rb?.setTextColor(resources.getColor(R.color.gray_text));
        }


    }



    /**
     * Maps a tapped preset to its begin and end values. Most branches first write the EditTexts,
     * which runs the watchers and can set flags along the way, and then set the flags, bounds and
     * styles directly so these final values stick. Views that are not RadioButtons, and ids with
     * no branch, are ignored.
     */
    fun onRadioButtonClicked(view: View) {
        // Is the button now checked?
        if (view is RadioButton) {
            // Each branch below acts only when isChecked is true at the moment the click listener
            // runs.
            val checked = view.isChecked

            // Check which radio button was clicked

            when (view.getId()) {

                R.id.rb_FuelStatus_all ->
                    if (checked) {
                        // Fuel status changes only the oil value, and no EditText is involved.
                        myFilterCondition.setCondition_oil(OLMgrDRAnalytical.OIL_All)
                        setViewStyle(true, rb_FuelStatus_all )
                        setViewStyle(false, rb_FuelStatus_open )
                        setViewStyle(false, rb_FuelStatus_close )
                    }

                R.id.rb_FuelStatus_open ->
                    if (checked) {
                        myFilterCondition.setCondition_oil(OLMgrDRAnalytical.OIL_OPEN)
                        setViewStyle(false, rb_FuelStatus_all )
                        setViewStyle(true, rb_FuelStatus_open )
                        setViewStyle(false, rb_FuelStatus_close )
                    }

                R.id.rb_FuelStatus_close ->
                    if (checked) {
                        myFilterCondition.setCondition_oil(OLMgrDRAnalytical.OIL_CLOSE)
                        setViewStyle(false, rb_FuelStatus_all )
                        setViewStyle(false, rb_FuelStatus_open )
                        setViewStyle(true, rb_FuelStatus_close )

                    }

                R.id.rb_SpeedRange_all ->
                    if (checked) {
                        // The bounds are zeroed before the fields are cleared. The speed watchers
                        // ignore empty text, so clearing the fields does not touch the condition.
                        myFilterCondition.setCondition_speed_begin(0)
                        myFilterCondition.setCondition_speed_end(0)
                        ed_speed_begin?.getText()?.clear()
                        ed_speed_end?.getText()?.clear()
                        myFilterCondition.setCondition_speed_all(true)
                        myFilterCondition.setCondition_speed_Idie(false)
                        setViewStyle(true, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )


                    }
                R.id.rb_SpeedRange_Idle ->
                    if (checked) {
                        // Each "0" runs a watcher. After the second one, begin and end are 0 and
                        // 0, which the watcher reads as all, so it sets speed_all true. The calls
                        // that follow set Idie true and speed_all false, which is what makes Idle
                        // differ from all.
                        ed_speed_begin?.setText("0")
                        ed_speed_end?.setText("0")
                        myFilterCondition.setCondition_speed_Idie(true)
                        myFilterCondition.setCondition_speed_begin(0)
                        myFilterCondition.setCondition_speed_end(0)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(true, rb_SpeedRange_Idle )
                        setViewStyle(false, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )



                    }
                R.id.rb_SpeedRange_Driving ->
                    if (checked) {
                        // Driving means begin 1 with no end. Clearing the end field is ignored by
                        // the watcher, so the explicit setCondition_speed_end(0) below does the
                        // zeroing.
                        ed_speed_begin?.setText("1")
                        ed_speed_end?.getText()?.clear()
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(1)
                        myFilterCondition.setCondition_speed_end(0)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )


                    }
                R.id.rb_SpeedRange_1_10 ->
                    if (checked) {
                        // Example: with an end of 0 stored, writing "1" leaves the pair 1 and 0
                        // and the begin watcher lights nothing; writing "10" makes 1 and 10 and
                        // the end watcher lights 1_10. The explicit calls then also light Driving,
                        // as every numeric speed preset does.
                        ed_speed_begin?.setText("1")
                        ed_speed_end?.setText("10")
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(1)
                        myFilterCondition.setCondition_speed_end(10)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(true, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    }
                R.id.rb_SpeedRange_11_20 ->
                    if (checked) {
                        ed_speed_begin?.setText("11")
                        ed_speed_end?.setText("20")
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(11)
                        myFilterCondition.setCondition_speed_end(20)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(true, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    }
                R.id.rb_SpeedRange_21_30 ->
                    if (checked) {
                        ed_speed_begin?.setText("21")
                        ed_speed_end?.setText("30")
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(21)
                        myFilterCondition.setCondition_speed_end(30)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(true, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )
                    }
                R.id.rb_SpeedRange_31_40 ->
                    if (checked) {
                        ed_speed_begin?.setText("31")
                        ed_speed_end?.setText("40")
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(31)
                        myFilterCondition.setCondition_speed_end(40)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(true, rb_SpeedRange_31_40 )
                        setViewStyle(false, rb_SpeedRange_41_50 )

                    }
                R.id.rb_SpeedRange_41_50 ->
                    if (checked) {
                        ed_speed_begin?.setText("41")
                        ed_speed_end?.setText("50")
                        myFilterCondition.setCondition_speed_Idie(false)
                        myFilterCondition.setCondition_speed_begin(41)
                        myFilterCondition.setCondition_speed_end(50)
                        myFilterCondition.setCondition_speed_all(false)
                        setViewStyle(false, rb_SpeedRange_all)
                        setViewStyle(false, rb_SpeedRange_Idle )
                        setViewStyle(true, rb_SpeedRange_Driving )
                        setViewStyle(false, rb_SpeedRange_1_10 )
                        setViewStyle(false, rb_SpeedRange_11_20 )
                        setViewStyle(false, rb_SpeedRange_21_30 )
                        setViewStyle(false, rb_SpeedRange_31_40 )
                        setViewStyle(true, rb_SpeedRange_41_50 )


                    }
                R.id.rb_rpmRange_all ->
                    if (checked) {

                        // The rpm watchers ignore cleared text, so all three condition values are
                        // set explicitly below.
                        ed_rpm_begin?.getText()?.clear()
                        ed_rpm_end?.getText()?.clear()
                        myFilterCondition.setCondition_rpm_all(true)
                        myFilterCondition.setCondition_rpm_begin(0)
                        myFilterCondition.setCondition_rpm_end(0)
                        setViewStyle(true, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)

                    }

                // This id belongs to the button held in rb_rpmRange_1_1200 and selects 1..1200.
                R.id.rb_rpmRange_1_1000 ->
                    if (checked) {
                        ed_rpm_begin?.setText("1")
                        ed_rpm_end?.setText("1200")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(1)
                        myFilterCondition.setCondition_rpm_end(1200)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(true, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)


                    }
                // The id rb_rpmRange_1001_1500 selects 1201..1500, matching the field it is bound
                // to.
                R.id.rb_rpmRange_1001_1500 ->
                    if (checked) {
                        ed_rpm_begin?.setText("1201")
                        ed_rpm_end?.setText("1500")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(1201)
                        myFilterCondition.setCondition_rpm_end(1500)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(true, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)

                    }
                R.id.rb_rpmRange_1501_2000 ->
                    if (checked){
                        ed_rpm_begin?.setText("1501")
                        ed_rpm_end?.setText("2000")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(1501)
                        myFilterCondition.setCondition_rpm_end(2000)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(true, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)

                    }
                R.id.rb_rpmRange_2001_2500 ->
                    if (checked){
                        ed_rpm_begin?.setText("2001")
                        ed_rpm_end?.setText("2500")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(2001)
                        myFilterCondition.setCondition_rpm_end(2500)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(true, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)


                    }
                R.id.rb_rpmRange_2501_3000 ->
                    if (checked){
                        ed_rpm_begin?.setText("2501")
                        ed_rpm_end?.setText("3000")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(2501)
                        myFilterCondition.setCondition_rpm_end(3000)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(true, rb_rpmRange_2501_3000)
                        setViewStyle(false, rb_rpmRange_3001_3500)


                    }
                R.id.rb_rpmRange_3001_3500 ->
                    if (checked){
                        ed_rpm_begin?.setText("3001")
                        ed_rpm_end?.setText("3500")
                        myFilterCondition.setCondition_rpm_all(false)
                        myFilterCondition.setCondition_rpm_begin(3001)
                        myFilterCondition.setCondition_rpm_end(3500)
                        setViewStyle(false, rb_rpmRange_all)
                        setViewStyle(false, rb_rpmRange_1_1200)
                        setViewStyle(false, rb_rpmRange_1201_1500 )
                        setViewStyle(false, rb_rpmRange_1501_2000 )
                        setViewStyle(false, rb_rpmRange_2001_2500 )
                        setViewStyle(false, rb_rpmRange_2501_3000)
                        setViewStyle(true, rb_rpmRange_3001_3500)


                    }

                R.id.rb_WaterTemperature_all ->
                    if (checked) {
                        // As with speed and rpm, the watchers ignore the cleared fields, and the
                        // flag and zero bounds are written directly.
                        ed_WaterTemperature_begin?.getText()?.clear()
                        ed_WaterTemperature_end?.getText()?.clear()
                        myFilterCondition.setCondition_WaterTemperature_all(true)
                        myFilterCondition.setCondition_WaterTemperature_begin(0)
                        myFilterCondition.setCondition_WaterTemperature_end(0)
                        setViewStyle(true, rb_WaterTemperature_all)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )



                    }
                R.id.rb_WaterTemperature_1_80 ->
                    if (checked) {
                        ed_WaterTemperature_begin?.setText("1")
                        ed_WaterTemperature_end?.setText("80")
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        myFilterCondition.setCondition_WaterTemperature_begin(1)
                        myFilterCondition.setCondition_WaterTemperature_end(80)
                        setViewStyle(false, rb_WaterTemperature_all)
                        setViewStyle(true, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )

                    }
                R.id.rb_WaterTemperature_81_105 ->
                    if (checked) {
                        ed_WaterTemperature_begin?.setText("81")
                        ed_WaterTemperature_end?.setText("105")
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        myFilterCondition.setCondition_WaterTemperature_begin(81)
                        myFilterCondition.setCondition_WaterTemperature_end(105)
                        setViewStyle(false, rb_WaterTemperature_all)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(true, rb_WaterTemperature_81_105 )
                        setViewStyle(false, rb_WaterTemperature_106_200 )


                    }

                R.id.rb_WaterTemperature_106_200 ->
                    if (checked) {
                        ed_WaterTemperature_begin?.setText("106")
                        ed_WaterTemperature_end?.setText("200")
                        myFilterCondition.setCondition_WaterTemperature_all(false)
                        myFilterCondition.setCondition_WaterTemperature_begin(106)
                        myFilterCondition.setCondition_WaterTemperature_end(200)
                        setViewStyle(false, rb_WaterTemperature_all)
                        setViewStyle(false, rb_WaterTemperature_1_80)
                        setViewStyle(false, rb_WaterTemperature_81_105 )
                        setViewStyle(true, rb_WaterTemperature_106_200 )


                    }

                    R.id.rb_Throttle_all ->
                        if (checked) {

                            // Clearing the throttle fields does reach the condition, unlike the
                            // speed and rpm all buttons: the begin watcher stores 0, then the end
                            // watcher stores 0 and sets throttle_all true. The explicit calls
                            // below repeat that result.
                            ed_Throttle_begin?.getText()?.clear()
                            ed_Throttle_end?.getText()?.clear()
                            myFilterCondition.setCondition_Throttle_all(true)
                            myFilterCondition.setCondition_Throttle_begin(0)
                            myFilterCondition.setCondition_Throttle_end(0)
                            setViewStyle(true, rb_Throttle_all)
                            setViewStyle(false, rb_Throttle_0_5)

                        }



                    R.id.rb_Throttle_0_5 ->
                        if (checked) {

                            // Begin is written first, so a previous begin such as 10 is already 0
                            // when the end watcher compares 5 against it. Writing the end first
                            // would show the CompareText toast in that case.
                            ed_Throttle_begin?.setText("0")
                            ed_Throttle_end?.setText("5")
                            myFilterCondition.setCondition_Throttle_all(false)
                            myFilterCondition.setCondition_Throttle_begin(0)
                            myFilterCondition.setCondition_Throttle_end(5)
                            setViewStyle(false, rb_Throttle_all)
                            setViewStyle(true, rb_Throttle_0_5)



                        }

                }
            }
        }

}
