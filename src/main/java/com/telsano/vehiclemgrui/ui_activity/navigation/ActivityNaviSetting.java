/*
 * Shows the navigation settings screen and keeps its widgets in step with values read and written
 * through OLMgrCtrl. onCreate binds every control to a listener and then calls buildView, which
 * reads each setting once and paints the matching icon or highlighted option. After that, clicks
 * are handled locally: each handler restyles the widgets, passes the new value to an OLMgrCtrl
 * setter and updates a cached field, so fields and widgets agree without reading back. Route
 * preferences are on/off toggles, with highway-preferred kept exclusive of avoid-fee and
 * avoid-highway. Head-facing, view angle, day/night and speech mode are single-choice groups.
 */
package com.telsano.vehiclemgrui.ui_activity.navigation;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

/**
 * The boolean and int fields mirror the settings currently on screen. They are only correct after
 * buildView has run, and every click handler must update both the widget and its field, because
 * the next toggle computes its value from the field.
 */
public class ActivityNaviSetting extends BaseActivity {

    /**
     * Four route-preference toggles. Each shows a checked or normal drawable that must match the
     * boolean flag for the same preference, since the click handler decides the next state from
     * the flag, not from the image.
     */
    private ImageView mIvJam;
    private ImageView mIvFee;
    private ImageView mHWay;
    private ImageView mIvPreferred;

    /**
     * Title bar whose left button is wired to OnClickBtnReturn, which closes this screen.
     */
    private ControlTitleView mNaviBar;
    // 是否避免拥堵
    private boolean isJam;
    //是否避免收费
    private boolean isFee;
    //是否避开高速
    private boolean isHway;
    //是否优先高速
    private boolean isPreferred;

    /**
     * Current head-facing, view-angle and day/night choices, compared against MgrNavi constants.
     * They start at 0 and take the stored values only once buildView runs.
     */
    public int mCarHeadFaceMode = 0;
    public int mNaviVisualAngleMode = 0;
    public int mDayNightModeMode = 0;

    /**
     * Selectable text options in three groups: head-facing has two, view angle has two and
     * day/night has three. Within a group exactly one option carries the select style and framed
     * background, and the rest carry a white background and the unselect style.
     */
    private TextView mTVCarHeadFaceUp;
    private TextView mTVCarHeadFaceNorthUp;
    private TextView mTVNaviVisualAngle2D;
    private TextView mTVNaviVisualAngle3D;
    private TextView mTVDayNightModeAuto;
    private TextView mTVDayNightModeDay;
    private TextView mTVDayNightModeNight;

    /**
     * Speech-mode pair, handled by its own two listeners instead of MyRouteModeClick.
     */
    private TextView speechModeDetailed;
    private TextView speechModeEasy;

    private int mSpeechMode = 0; // 0=简洁  1=详细

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_setting);
        VehicleMgrApp.mApp.pushActivity(this);

        mIvJam = findViewById(R.id.iv_jam);
        mIvFee = findViewById(R.id.iv_fee);
        mHWay = findViewById(R.id.iv_hway);
        mIvPreferred = findViewById(R.id.iv_preferred);

        // One shared listener serves the four route toggles and the seven single-choice text
        // options, and tells them apart by view id.
        MyRouteModeClick myRouteModeClick = new MyRouteModeClick();
        mIvJam.setOnClickListener(myRouteModeClick);
        mIvFee.setOnClickListener(myRouteModeClick);
        mHWay.setOnClickListener(myRouteModeClick);
        mIvPreferred.setOnClickListener(myRouteModeClick);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mTVCarHeadFaceUp = (TextView)findViewById(R.id.TVCarHeadFaceUp);
        mTVCarHeadFaceNorthUp = (TextView)findViewById(R.id.TVCarHeadFaceNorthUp);
        mTVNaviVisualAngle2D = (TextView)findViewById(R.id.TVNaviVisualAngle2D);
        mTVNaviVisualAngle3D = (TextView)findViewById(R.id.TVNaviVisualAngle3D);
        mTVDayNightModeAuto = (TextView)findViewById(R.id.TVDayNightModeAuto);
        mTVDayNightModeDay = (TextView)findViewById(R.id.TVDayNightModeDay);
        mTVDayNightModeNight = (TextView)findViewById(R.id.TVDayNightModeNight);

        mTVCarHeadFaceUp.setOnClickListener(myRouteModeClick);
        mTVCarHeadFaceNorthUp.setOnClickListener(myRouteModeClick);
        mTVNaviVisualAngle2D.setOnClickListener(myRouteModeClick);
        mTVNaviVisualAngle3D.setOnClickListener(myRouteModeClick);
        mTVDayNightModeAuto.setOnClickListener(myRouteModeClick);
        mTVDayNightModeDay.setOnClickListener(myRouteModeClick);
        mTVDayNightModeNight.setOnClickListener(myRouteModeClick);

        speechModeDetailed = findViewById(R.id.speech_mode_Detailed);
        speechModeEasy = findViewById(R.id.speech_mode_easy);

        // Selecting detailed speech restyles both options, passes MODE_DETAILED_HINTS to
        // OLMgrCtrl, then caches it in mSpeechMode. The easy listener below is the mirror image
        // with MODE_SIMPLE_HINTS.
        speechModeDetailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechModeEasy.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                speechModeDetailed.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                speechModeDetailed.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                speechModeEasy.setBackgroundColor(getResources().getColor(R.color.white));
                OLMgrCtrl.GetCtrl().SettingSetSpeechMode(MgrNavi.MODE_DETAILED_HINTS, ActivityNaviSetting.this);
                mSpeechMode = MgrNavi.instance().MODE_DETAILED_HINTS;
            }
        });

        speechModeEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechModeDetailed.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                speechModeEasy.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                speechModeEasy.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                speechModeDetailed.setBackgroundColor(getResources().getColor(R.color.white));
                OLMgrCtrl.GetCtrl().SettingSetSpeechMode(MgrNavi.MODE_SIMPLE_HINTS, ActivityNaviSetting.this);
                mSpeechMode = MgrNavi.instance().MODE_SIMPLE_HINTS;
            }
        });

        // Loads the stored settings into the fields and paints every widget. It must stay after
        // all findViewById calls and listener setup above.
        buildView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left-button callback for the title bar. It only finishes the activity; each setting was
     * already passed to OLMgrCtrl when it was clicked.
     */
    public class OnClickBtnReturn implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Reads each setting from OLMgrCtrl and repaints its widget, overwriting whatever was on
     * screen, so calling it again resyncs the screen with the stored values. It paints the stored
     * flags as they are and does not apply the highway-preferred exclusivity that the click
     * handler keeps.
     */
    public void buildView() {
        isJam = OLMgrCtrl.GetCtrl().SettingGetCongestion(this);
        isFee = OLMgrCtrl.GetCtrl().SettingGetCost(this);
        isHway = OLMgrCtrl.GetCtrl().SettingGetAvoidhightspeed(this);
        isPreferred = OLMgrCtrl.GetCtrl().SettingGetHightspeed(this);
        // Each flag picks between the _checked and _normal drawable of its own toggle. The four
        // flags are independent here.
        if (isJam) {
            mIvJam.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_jam_checked));

        } else {
            mIvJam.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_jam_normal));
        }
        if (isFee) {
            mIvFee.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_fee_checked));
        } else {
            mIvFee.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_fee_normal));
        }
        if (isHway) {
            mHWay.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_highway_checked));
        } else {
            mHWay.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_highway_normal));
        }
        if (isPreferred) {
            mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_checked));
        } else {
            mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_normal));
        }
        // Any value other than MODE_SIMPLE_HINTS shows detailed as selected. Each branch also
        // passes a broadcast mode to mAMapNavi when it exists: 2 for simple and 1 otherwise. When
        // mAMapNavi is null, only the widgets change.
        mSpeechMode = OLMgrCtrl.GetCtrl().SettingGetSpeechMode(this);
        if (mSpeechMode == MgrNavi.instance().MODE_SIMPLE_HINTS) {
            speechModeEasy.setTextAppearance(ActivityNaviSetting.this, R.style.NaviSettingItemSelect);
            speechModeDetailed.setTextAppearance(ActivityNaviSetting.this, R.style.NaviSettingItemUnSelect);
            speechModeEasy.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            speechModeDetailed.setBackgroundColor(getResources().getColor(R.color.white));
            if (MgrNavi.instance().mAMapNavi != null) {
                MgrNavi.instance().mAMapNavi.setBroadcastMode(2);
            }

        } else {
            speechModeEasy.setTextAppearance(ActivityNaviSetting.this, R.style.NaviSettingItemUnSelect);
            speechModeDetailed.setTextAppearance(ActivityNaviSetting.this, R.style.NaviSettingItemSelect);
            speechModeDetailed.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            speechModeEasy.setBackgroundColor(getResources().getColor(R.color.white));
            if (MgrNavi.instance().mAMapNavi != null) {
                MgrNavi.instance().mAMapNavi.setBroadcastMode(1);
            }
        }

        // All three mode ints are read first, then each group highlights one option, and an
        // unmatched value falls to the last branch. For example, a head-facing value other than
        // FACE_MODE_UP highlights north-up, and an angle other than ANGLE_MODE_2D highlights 3D.
        mCarHeadFaceMode = OLMgrCtrl.GetCtrl().SettingGetCarHeadFace(this);
        mNaviVisualAngleMode = OLMgrCtrl.GetCtrl().SettingGetNaviVisualAngle(this);
        mDayNightModeMode = OLMgrCtrl.GetCtrl().SettingGetDayNightMode(this);

        if (mCarHeadFaceMode == MgrNavi.instance().FACE_MODE_UP){
            mTVCarHeadFaceUp.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVCarHeadFaceUp.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVCarHeadFaceNorthUp.setBackgroundColor(getResources().getColor(R.color.white));
            mTVCarHeadFaceNorthUp.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }else {
            mTVCarHeadFaceNorthUp.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVCarHeadFaceNorthUp.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVCarHeadFaceUp.setBackgroundColor(getResources().getColor(R.color.white));
            mTVCarHeadFaceUp.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }

        if (mNaviVisualAngleMode == MgrNavi.instance().ANGLE_MODE_2D){
            mTVNaviVisualAngle2D.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVNaviVisualAngle2D.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVNaviVisualAngle3D.setBackgroundColor(getResources().getColor(R.color.white));
            mTVNaviVisualAngle3D.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }else {
            mTVNaviVisualAngle3D.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVNaviVisualAngle3D.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVNaviVisualAngle2D.setBackgroundColor(getResources().getColor(R.color.white));
            mTVNaviVisualAngle2D.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }

        // In this three-way group AUTO and DAY are matched explicitly, and any other stored value,
        // including an unknown one, highlights night. Each branch resets both other options so
        // that only one stays selected.
        if (mDayNightModeMode == MgrNavi.instance().DAY_NIGHT_MODE_AUTO){
            mTVDayNightModeAuto.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVDayNightModeAuto.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVDayNightModeDay.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeDay.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
            mTVDayNightModeNight.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeNight.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }else if (mDayNightModeMode == MgrNavi.instance().DAY_NIGHT_MODE_DAY){
            mTVDayNightModeDay.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVDayNightModeDay.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVDayNightModeAuto.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeAuto.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
            mTVDayNightModeNight.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeNight.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }else {
            mTVDayNightModeNight.setTextAppearance(this,R.style.NaviSettingItemSelect);
            mTVDayNightModeNight.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
            mTVDayNightModeAuto.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeAuto.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
            mTVDayNightModeDay.setBackgroundColor(getResources().getColor(R.color.white));
            mTVDayNightModeDay.setTextAppearance(this,R.style.NaviSettingItemUnSelect);
        }
    }

    /**
     * Route toggles flip their flag: the new value is the negated flag, passed to OLMgrCtrl before
     * the field is flipped, so the setter and the icon both get the new state. Single-choice
     * options restyle their group, pass the matching MgrNavi constant and cache it.
     */
    public class MyRouteModeClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            // Avoid-jam is independent and changes no other preference.
            if (viewid == R.id.iv_jam) {
                if (!isJam) {
                    mIvJam.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_jam_checked));
                } else {
                    mIvJam.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_jam_normal));
                }
                OLMgrCtrl.GetCtrl().SettingSetCongestion(!isJam,ActivityNaviSetting.this);
                isJam = !isJam;
            } else if (viewid == R.id.iv_fee) {
                if (!isFee) {
                    mIvFee.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_fee_checked));
                    mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_normal));
                    OLMgrCtrl.GetCtrl().SettingSetHightspeed(false,ActivityNaviSetting.this);
                    isPreferred = false;
                } else {
                    mIvFee.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_fee_normal));
                }
                OLMgrCtrl.GetCtrl().SettingSetCost(!isFee,ActivityNaviSetting.this);
                isFee = !isFee;
            } else if (viewid == R.id.iv_hway) {
                if (!isHway) {
                    mHWay.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_highway_checked));
                    mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_normal));
                    OLMgrCtrl.GetCtrl().SettingSetHightspeed(false,ActivityNaviSetting.this);
                    isPreferred = false;
                } else {
                    mHWay.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_highway_normal));
                }
                OLMgrCtrl.GetCtrl().SettingSetAvoidhightspeed(!isHway,ActivityNaviSetting.this);
                isHway = !isHway;
            } else if (viewid == R.id.iv_preferred) {
                if (!isPreferred) {
                    mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_checked));
                    mIvFee.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_fee_normal));
                    mHWay.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_avoid_highway_normal));
                    OLMgrCtrl.GetCtrl().SettingSetCost(false,ActivityNaviSetting.this);
                    isFee = false;
                    OLMgrCtrl.GetCtrl().SettingSetAvoidhightspeed(false,ActivityNaviSetting.this);
                    isHway = false;
                } else {
                    mIvPreferred.setImageDrawable(getResources().getDrawable(R.drawable.ns_route_preference_highway_preferred_normal));
                }
                OLMgrCtrl.GetCtrl().SettingSetHightspeed(!isPreferred,ActivityNaviSetting.this);
                isPreferred = !isPreferred;
            }else if (viewid == R.id.TVCarHeadFaceUp){
                mTVCarHeadFaceUp.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVCarHeadFaceUp.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVCarHeadFaceNorthUp.setBackgroundColor(getResources().getColor(R.color.white));
                mTVCarHeadFaceNorthUp.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetCarHeadFace(MgrNavi.FACE_MODE_UP,ActivityNaviSetting.this);
                mCarHeadFaceMode = MgrNavi.instance().FACE_MODE_UP;
            }else if (viewid == R.id.TVCarHeadFaceNorthUp){
                mTVCarHeadFaceNorthUp.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVCarHeadFaceNorthUp.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVCarHeadFaceUp.setBackgroundColor(getResources().getColor(R.color.white));
                mTVCarHeadFaceUp.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetCarHeadFace(MgrNavi.FACE_MODE_NORTH_UP,ActivityNaviSetting.this);
                mCarHeadFaceMode = MgrNavi.instance().FACE_MODE_NORTH_UP;
            }else if (viewid == R.id.TVNaviVisualAngle2D){
                mTVNaviVisualAngle2D.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVNaviVisualAngle2D.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVNaviVisualAngle3D.setBackgroundColor(getResources().getColor(R.color.white));
                mTVNaviVisualAngle3D.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetNaviVisualAngle(MgrNavi.ANGLE_MODE_2D,ActivityNaviSetting.this);
                mNaviVisualAngleMode = MgrNavi.instance().ANGLE_MODE_2D;
            }else if (viewid == R.id.TVNaviVisualAngle3D){
                mTVNaviVisualAngle3D.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVNaviVisualAngle3D.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVNaviVisualAngle2D.setBackgroundColor(getResources().getColor(R.color.white));
                mTVNaviVisualAngle2D.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetNaviVisualAngle(MgrNavi.ANGLE_MODE_3D,ActivityNaviSetting.this);
                mNaviVisualAngleMode = MgrNavi.instance().ANGLE_MODE_3D;
            }else if (viewid == R.id.TVDayNightModeAuto){
                mTVDayNightModeAuto.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVDayNightModeAuto.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVDayNightModeDay.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeDay.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                mTVDayNightModeNight.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeNight.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetDayNightMode(MgrNavi.DAY_NIGHT_MODE_AUTO,ActivityNaviSetting.this);
                mDayNightModeMode = MgrNavi.instance().DAY_NIGHT_MODE_AUTO;
            }else if (viewid == R.id.TVDayNightModeDay){
                mTVDayNightModeDay.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVDayNightModeDay.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVDayNightModeAuto.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeAuto.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                mTVDayNightModeNight.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeNight.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetDayNightMode(MgrNavi.DAY_NIGHT_MODE_DAY,ActivityNaviSetting.this);
                mDayNightModeMode = MgrNavi.instance().DAY_NIGHT_MODE_DAY;
            }else if (viewid == R.id.TVDayNightModeNight){
                mTVDayNightModeNight.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemSelect);
                mTVDayNightModeNight.setBackground(getResources().getDrawable(R.drawable.shape_background_navi_interface_display));
                mTVDayNightModeAuto.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeAuto.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                mTVDayNightModeDay.setBackgroundColor(getResources().getColor(R.color.white));
                mTVDayNightModeDay.setTextAppearance(ActivityNaviSetting.this,R.style.NaviSettingItemUnSelect);
                OLMgrCtrl.GetCtrl().SettingSetDayNightMode(MgrNavi.DAY_NIGHT_MODE_NIGHT,ActivityNaviSetting.this);
                mDayNightModeMode = MgrNavi.instance().DAY_NIGHT_MODE_NIGHT;
            }
        }
    }
}
