/*
 * Shows and edits which items the recording view displays, keeping every choice in OLMgrCtrl
 * rather than in this screen. buildView pulls all fourteen flags from OLMgrCtrl into Boolean
 * fields and sets each row's image visibility and each slide switch's position from them. Tapping
 * a row writes the inverse of its cached flag back through the matching SettingSetShow call.
 * Moving a switch writes the switch's new state instead. Both then call buildView, so the screen
 * shows what OLMgrCtrl returns. buildView has to run once before any tap, which onCreate ensures
 * by calling it before attaching the listeners.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class ActivityRecordSetting extends BaseActivity {

    private ControlTitleView mNaviBar;
    /**
     * One image per row: VISIBLE means the matching flag is on and GONE means it is off, as set in
     * buildView.
     */
    private ImageView iv_Time, iv_direction,iv_WaterTemperature,iv_rpm,iv_tour,iv_fuel,iv_speed,iv_fullConsumption,iv_avgspeed,iv_avgfull;
    /**
     * Tappable rows, each toggling the flag whose image carries the same suffix.
     */
    private RelativeLayout ry_Time, ry_direction,ry_WaterTemperature,ry_rpm,ry_tour,ry_fuel,ry_speed,ry_fullConsumption,ry_avgspeed,ry_avgfull;
    /**
     * Shown only when isCanDoubleCamera is false, alongside the disabled front camera switch.
     */
    private TextView Front_camera_dy;

    private ControlSlidButton recording_switch,map_switch,Front_camera_switch,Trip_data_switch;

    /**
     * Cached copies of the settings, boxed so they stay null until buildView first fills them.
     * Unboxing a null one in an if or a negation throws NullPointerException, so nothing may read
     * them before buildView.
     */
    private Boolean isShowTime,isShowDirection,isShowWaterTemperature,isShowRpm,isShowTour,isShowfuel,isShowSpeed,isShowavgSpeed,isShowfullConsumption,isShowavgfull,isShowrecording,isShowmap,isShowFront_camera,isShowTrip_data;

    /**
     * Defaults to true, so without an intent extra the front camera switch stays usable and
     * Front_camera_dy stays hidden.
     */
    private Boolean isCanDoubleCamera = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_setting);

        // Registers this activity with the application-wide instance through pushActivity.
        VehicleMgrApp.mApp.pushActivity(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields the same true default as the field.
            isCanDoubleCamera = intent.getBooleanExtra("isCanDoubleCamera", true);
        }

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        // The title bar's left button finishes the activity through OnClickBtnReturn.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        iv_direction = (ImageView) findViewById(R.id.iv_direction);
        iv_WaterTemperature = (ImageView) findViewById(R.id.iv_WaterTemperature);
        iv_rpm = (ImageView) findViewById(R.id.iv_rpm);
        iv_tour = (ImageView) findViewById(R.id.iv_tour);
        iv_Time = (ImageView) findViewById(R.id.iv_Time);
        iv_fuel = (ImageView) findViewById(R.id.iv_fuel);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_avgspeed = (ImageView) findViewById(R.id.iv_avgspeed);
        iv_fullConsumption = (ImageView) findViewById(R.id.iv_fullConsumption);
        iv_avgfull = (ImageView) findViewById(R.id.iv_avgfull);

        Front_camera_dy = (TextView) findViewById(R.id.Front_camera_dy);

        ry_direction = (RelativeLayout) findViewById(R.id.ry_direction);
        ry_WaterTemperature = (RelativeLayout) findViewById(R.id.ry_WaterTemperature);
        ry_rpm = (RelativeLayout) findViewById(R.id.ry_rpm);
        ry_tour = (RelativeLayout) findViewById(R.id.ry_tour);
        ry_Time = (RelativeLayout) findViewById(R.id.ry_Time);
        ry_fuel = (RelativeLayout) findViewById(R.id.ry_fuel);
        ry_speed = (RelativeLayout) findViewById(R.id.ry_speed);
        ry_avgspeed = (RelativeLayout) findViewById(R.id.ry_avgspeed);
        ry_fullConsumption = (RelativeLayout) findViewById(R.id.ry_fullConsumption);
        ry_avgfull = (RelativeLayout) findViewById(R.id.ry_avgfull);

        recording_switch = findViewById(R.id.recording_switch);
        map_switch = findViewById(R.id.map_switch);

        Front_camera_switch = findViewById(R.id.Front_camera_switch);
        // Disabled exactly when isCanDoubleCamera is false, so the intent must be read before this
        // line.
        Front_camera_switch.setDisable(!isCanDoubleCamera);

        Trip_data_switch = findViewById(R.id.Trip_data_switch);

        if (!isCanDoubleCamera){
            Front_camera_dy.setVisibility(View.VISIBLE);
        }else {
            Front_camera_dy.setVisibility(View.GONE);
        }

        // Must run before any row listener below can fire, because those handlers negate cached
        // flags that only buildView loads.
        buildView();


        // Every row handler follows the same three steps. For example, if the stored speed flag is
        // true, the tap stores false via SettingSetShowSpeed, flips the cached field to false, and
        // buildView reads false back and hides iv_speed.
        ry_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inverse comes from the cached field, not from a fresh OLMgrCtrl read. The
                // tap therefore relies on the cache matching OLMgrCtrl, which the buildView call
                // after each change maintains.
                OLMgrCtrl.GetCtrl().SettingSetShowSpeed(!getIsShowiv_speed(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_speed(ActivityRecordSetting.this, !getIsShowiv_speed(ActivityRecordSetting.this));
                // Re-reading everything from OLMgrCtrl overwrites the field set on the line above,
                // so the image reflects what OLMgrCtrl returns rather than the local toggle.
                buildView();
            }
        });
        ry_avgspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowavgspeed(!getIsShowiv_avgspeed(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_avgspeed(ActivityRecordSetting.this, !getIsShowiv_avgspeed(ActivityRecordSetting.this));
                buildView();
            }
        });
        // Same pattern: the cached flag feeds SettingSetShowfullConsumption, and buildView reads
        // it back via SettingGetRecordfullConsumption.
        ry_fullConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowfullConsumption(!getIsShowiv_fullConsumption(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_fullConsumption(ActivityRecordSetting.this, !getIsShowiv_fullConsumption(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_avgfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowavgfull(!getIsShowiv_avgfull(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_avgfull(ActivityRecordSetting.this, !getIsShowiv_avgfull(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The setter here is SettingSetShowRecordDirection, while buildView reads the
                // value back through SettingGetRecordShowDirection.
                OLMgrCtrl.GetCtrl().SettingSetShowRecordDirection(!getIsShowiv_direction(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_direction(ActivityRecordSetting.this, !getIsShowiv_direction(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_WaterTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowWaterTemperature(!getIsShowiv_WaterTemperature(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_WaterTemperature(ActivityRecordSetting.this, !getIsShowiv_WaterTemperature(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_rpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowRPM(!getIsShowiv_rpm(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_rpm(ActivityRecordSetting.this, !getIsShowiv_rpm(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowTour(!getIsShowiv_tour(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_tour(ActivityRecordSetting.this, !getIsShowiv_tour(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time row keeps the same order: store the inverse first, then flip the cache,
                // then refresh.
                OLMgrCtrl.GetCtrl().SettingSetShowTime(!getIsShowiv_Time(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_Time(ActivityRecordSetting.this, !getIsShowiv_Time(ActivityRecordSetting.this));
                buildView();
            }
        });
        ry_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().SettingSetShowfuel(!getIsShowiv_fuel(ActivityRecordSetting.this),ActivityRecordSetting.this);
                setIsShowiv_fuel(ActivityRecordSetting.this, !getIsShowiv_fuel(ActivityRecordSetting.this));
                buildView();
            }
        });

        // Switches pass their new state straight to OLMgrCtrl instead of negating a cached field,
        // and no cached field is written here. buildView then reloads the flag and moves the
        // switch to the position OLMgrCtrl reports.
        recording_switch.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                OLMgrCtrl.GetCtrl().SettingSetShowrecording(CheckState, ActivityRecordSetting.this);

                buildView();
            }
        });

        map_switch.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                OLMgrCtrl.GetCtrl().SettingSetShowmap(CheckState, ActivityRecordSetting.this);
                buildView();
            }
        });

        // Stored like the other switches. The disabled state set from isCanDoubleCamera is left
        // untouched by buildView, which only turns the switch on or off.
        Front_camera_switch.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                OLMgrCtrl.GetCtrl().SettingSetShowFrontCamera(CheckState, ActivityRecordSetting.this);
                buildView();
            }
        });

        Trip_data_switch.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                OLMgrCtrl.GetCtrl().SettingSetShowTripData(CheckState, ActivityRecordSetting.this);
                buildView();
            }
        });
    }

    /**
     * Copies each setting from OLMgrCtrl into the cached fields, passing this activity as the
     * argument. It then maps each flag onto the UI: true makes the image VISIBLE or turns the
     * switch on, and false makes the image GONE or turns the switch off. It keeps no other state,
     * so every handler calls it again to refresh the whole screen.
     */
    public void buildView(){
        isShowDirection = OLMgrCtrl.GetCtrl().SettingGetRecordShowDirection(ActivityRecordSetting.this);
        isShowWaterTemperature = OLMgrCtrl.GetCtrl().SettingGetRecordShowWaterTemperature(ActivityRecordSetting.this);
        isShowRpm = OLMgrCtrl.GetCtrl().SettingGetRecordShowRPM(ActivityRecordSetting.this);
        isShowTour = OLMgrCtrl.GetCtrl().SettingGetRecordTour(ActivityRecordSetting.this);
        isShowTime = OLMgrCtrl.GetCtrl().SettingGetRecordTime(ActivityRecordSetting.this);
        isShowfuel = OLMgrCtrl.GetCtrl().SettingGetRecordfuel(ActivityRecordSetting.this);
        isShowSpeed = OLMgrCtrl.GetCtrl().SettingGetRecordSpeed(ActivityRecordSetting.this);
        isShowavgSpeed  = OLMgrCtrl.GetCtrl().SettingGetRecordavgspeed(ActivityRecordSetting.this);
        isShowfullConsumption = OLMgrCtrl.GetCtrl().SettingGetRecordfullConsumption(ActivityRecordSetting.this);
        isShowavgfull = OLMgrCtrl.GetCtrl().SettingGetRecordavgfull(ActivityRecordSetting.this);
        isShowrecording = OLMgrCtrl.GetCtrl().SettingGetRecordrecording(ActivityRecordSetting.this);
        isShowmap = OLMgrCtrl.GetCtrl().SettingGetRecordmap(ActivityRecordSetting.this);
        isShowFront_camera = OLMgrCtrl.GetCtrl().SettingGetRecordFrontCamera(ActivityRecordSetting.this);
        isShowTrip_data = OLMgrCtrl.GetCtrl().SettingGetRecordTripData(ActivityRecordSetting.this);

        // GONE rather than INVISIBLE, so a hidden image takes no space in its row's layout.
        if (isShowDirection){
            iv_direction.setVisibility(View.VISIBLE);
        }else {
            iv_direction.setVisibility(View.GONE);
        }

        if (isShowWaterTemperature){
            iv_WaterTemperature.setVisibility(View.VISIBLE);
        }else {
            iv_WaterTemperature.setVisibility(View.GONE);
        }
        if (isShowRpm){
            iv_rpm.setVisibility(View.VISIBLE);
        }else {
            iv_rpm.setVisibility(View.GONE);
        }
        if (isShowTour){
            iv_tour.setVisibility(View.VISIBLE);
        }else {
            iv_tour.setVisibility(View.GONE);
        }

        if (isShowfuel){
            iv_fuel.setVisibility(View.VISIBLE);
        }else {
            iv_fuel.setVisibility(View.GONE);
        }

        if (isShowTime){
            iv_Time.setVisibility(View.VISIBLE);
        }else {
            iv_Time.setVisibility(View.GONE);
        }
        if (isShowSpeed){
            iv_speed.setVisibility(View.VISIBLE);
        }else {
            iv_speed.setVisibility(View.GONE);
        }
        if (isShowavgSpeed){
            iv_avgspeed.setVisibility(View.VISIBLE);
        }else {
            iv_avgspeed.setVisibility(View.GONE);
        }
        if (isShowfullConsumption){
            iv_fullConsumption.setVisibility(View.VISIBLE);
        }else {
            iv_fullConsumption.setVisibility(View.GONE);
        }
        if (isShowavgfull){
            iv_avgfull.setVisibility(View.VISIBLE);
        }else {
            iv_avgfull.setVisibility(View.GONE);
        }
        // From here on, the flags drive switch positions instead of image visibility.
        if (isShowrecording){
            recording_switch.setOn();
        }else {
            recording_switch.setOff();
        }
        if (isShowmap){
            map_switch.setOn();
        }else {
            map_switch.setOff();
        }

        if (isShowFront_camera){
            Front_camera_switch.setOn();
        }else {
            Front_camera_switch.setOff();
        }

        if (isShowTrip_data){
            Trip_data_switch.setOn();
        }else {
            Trip_data_switch.setOff();
        }
    }

    /**
     * The action bar's home item closes the screen the same way as the title bar's left button.
     * Other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //返回按钮
    public class OnClickBtnReturn implements View.OnClickListener {

        /**
         * Ends this screen only. Every change was already written through OLMgrCtrl when it was
         * made, so nothing is saved here.
         */
        @Override
        public void onClick(View v) {
            ActivityRecordSetting.this.finish();
        }
    }

    /**
     * These static accessors take the activity explicitly and read or write its cached flag. Each
     * getter returns null until buildView has run once.
     */
    public static Boolean getIsShowiv_Time(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowTime;
    }

    /**
     * Changes only the cached copy. The caller writes the stored setting through OLMgrCtrl
     * beforehand.
     */
    public static void setIsShowiv_Time(ActivityRecordSetting activityRecordSetting, Boolean isShowTime1) {
        activityRecordSetting.isShowTime = isShowTime1;
    }

    public static Boolean getIsShowiv_direction(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowDirection;
    }

    public static void setIsShowiv_direction(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_direction) {
        activityRecordSetting.isShowDirection = isShowiv_direction;
    }

    public static Boolean getIsShowiv_WaterTemperature(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowWaterTemperature;
    }

    public static void setIsShowiv_WaterTemperature(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_WaterTemperature) {
        activityRecordSetting.isShowWaterTemperature = isShowiv_WaterTemperature;
    }

    public static Boolean getIsShowiv_rpm(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowRpm;
    }

    public static void setIsShowiv_rpm(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_rpm) {
        activityRecordSetting.isShowRpm = isShowiv_rpm;
    }

    public static Boolean getIsShowiv_tour(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowTour;
    }

    public static void setIsShowiv_tour(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_tour) {
        activityRecordSetting.isShowTour = isShowiv_tour;
    }

    /**
     * Used by the speed row handler both to compute the value to store and to compute the new
     * cached value.
     */
    public static Boolean getIsShowiv_speed(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowSpeed;
    }

    public static void setIsShowiv_speed(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_speed) {
        activityRecordSetting.isShowSpeed = isShowiv_speed;
    }

    public static Boolean getIsShowiv_avgspeed(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowavgSpeed;
    }

    public static void setIsShowiv_avgspeed(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_avgspeed) {
        activityRecordSetting.isShowavgSpeed = isShowiv_avgspeed;
    }

    public static Boolean getIsShowiv_fullConsumption(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowfullConsumption;
    }

    public static void setIsShowiv_fullConsumption(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_fullConsumption) {
        activityRecordSetting.isShowfullConsumption = isShowiv_fullConsumption;
    }

    public static Boolean getIsShowiv_avgfull(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowavgfull;
    }

    public static void setIsShowiv_avgfull(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_avgfull) {
        activityRecordSetting.isShowavgfull = isShowiv_avgfull;
    }

    /**
     * Fuel has the last accessor pair. Recording, map, front camera and trip data have no
     * accessors, because their switch listeners receive the state directly.
     */
    public static Boolean getIsShowiv_fuel(ActivityRecordSetting activityRecordSetting) {
        return activityRecordSetting.isShowfuel;
    }

    public static void setIsShowiv_fuel(ActivityRecordSetting activityRecordSetting, Boolean isShowiv_fuel) {
        activityRecordSetting.isShowfuel = isShowiv_fuel;
    }
}
