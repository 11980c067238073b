package com.telsano.vehiclemgrui.ui_activity.diag;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.telsano.vehiclemgrui.FeatureAccessUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.AirCenterView;
import com.telsano.vehiclemgrui.view.AutoFitTextureView;
import com.telsano.vehiclemgrui.view.EnoughMeterRenderPMCir;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Requires API 21 because the class uses camera2 and android.util.Size.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {
    /**
     * Both locks start with 10 permits, so up to ten acquires succeed before any caller blocks.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(10);
    private Semaphore mCameraOpenCloseLock_front = new Semaphore(10);
    private OLMgrUser mMgrUser;
    private TextView tip_tv;
    protected FrameLayout mSearchingProgress;
    private ImageButton cib_leftBtn;
    private ImageView iv_Start;
    private EnoughMeterRenderPMCir CurrentPMMeter;
    private AirCenterView mAirCenterView;
    LayoutTransition transition;
    private PercentRelativeLayout percentLy;
    private TextClock time_tv;
    private MyTextView big_speed;
    private TextView tv_engine_speed;
    private TextView tv_acc;
    private TextView tv_throttle;

    private ImageView iv_frontCarme;
    private ImageView iv_brackCarme;
    private ControlSlidButton switch_video_id;
    private ControlSlidButton switch_Expand_id;
    private ControlSlidButton switch_map_id;
    private ControlSlidButton switch_test_id;
    private CheckBox cb_engine_speed;
    private CheckBox cb_throttle_position;
    private CheckBox cb_end_type1;
    private CheckBox cb_end_type2;
    private CheckBox cb_end_type3;
    private EditText et_endtype3;
    private EditText et_endtype2;
    private Button btn_closeSetting;
    private LinearLayout ly_endtype2;
    private LinearLayout ly_endtype3;
    private RelativeLayout en_setting;
    //是否显示前置
    private boolean frontCarme;
    //是否显示后置摄像头
    private boolean brackCarme;
    //是否开启自动录像
    private boolean video;
    //是否显示组件
    private boolean Expand;
    //测试结束
    private boolean test;
    private TimerTask FirstTimerTask;
    private Timer FirstTimer;
    //高级设置按钮
    private ImageView btn_setting;
    private int current_speed = 0;
    private boolean engine_speed;//检查（发动机转速）

    private boolean cb_throttle;//检查（节气门开度）
    private boolean cb_endType1;//检查（类型1测试结束）
    private boolean cb_endType2;//检查（类型2测试结束）
    private boolean cb_endType3;//检查（类型3测试结束）
    //类型2
    private int SpecifySpeed1;
    //类型3
    private int SpecifySpeed2;
    private LinearLayout ly_throttle;
    private LinearLayout ly_engine_speed_tv;
    private AutoFitTextureView texture_front;
    private AutoFitTextureView texture_back;
    private CameraDevice mCameraDevice_back;
    private CameraDevice mCameraDevice_front;
    private LinearLayout llContainer;
    private LinearLayout ly_tv2;
    private TextView tv_total_time;
    private TextView tv_total_distance;

    private AMapLocationClient mAMapLocationClient = null;
    public AMapLocation mCurAMapLocation;
    private double GPSSpeed;//GPS速度
    private double Altitude;
    /**
     * 方向
     **/

    private float Bearing;
    private LinearLayout ly_throttle_position;
    private LinearLayout ly_end_type1;
    private LinearLayout ly_end_type2;
    private LinearLayout ly_end_type3;
    private LinearLayout ly_engine_speed;
    private int delayTime;
    private TextureView.SurfaceTextureListener mBackTextureListener;

    /**
     * Reads frontCarme, brackCarme, video, Expand, test, the check flags and both speed limits.
     * These must be assigned before this runs, or the controls show default false and zero.
     */
    private void buildView(Bundle saveInstanceStatus) {
        percentLy = (PercentRelativeLayout) findViewById(R.id.percentLy);
        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        iv_Start = (ImageView) findViewById(R.id.iv_Record);
        mAirCenterView = (AirCenterView) findViewById(R.id.CenterView);
        mAirCenterView.setMaxRotating(1.5f);//设置最大旋转度数

        tip_tv = (TextView) findViewById(R.id.tip_tv);
        tip_tv.setVisibility(View.GONE);
        cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);//返回按钮

        time_tv = (TextClock) findViewById(R.id.time_tv);
        //设置时钟显示的格式
        time_tv.setFormat12Hour("yyyy/MM/dd HH:mm:ss");
        // Both formats are the same, so the clock looks the same whether the system uses 12- or
        // 24-hour time.
        time_tv.setFormat24Hour("yyyy/MM/dd HH:mm:ss");
        big_speed = (MyTextView) findViewById(R.id.big_speed);
        tv_engine_speed = (TextView) findViewById(R.id.tv_engine_speed);
        tv_acc = (TextView) findViewById(R.id.tv_acc);
        tv_throttle = (TextView) findViewById(R.id.tv_throttle);
        ly_engine_speed_tv = (LinearLayout) findViewById(R.id.ly_engine_speed_tv);
        ly_throttle = (LinearLayout) findViewById(R.id.ly_throttle);
        ly_tv2 = (LinearLayout) findViewById(R.id.ly_tv2);
        en_setting = (RelativeLayout) findViewById(R.id.en_setting);
        // Keeps the settings panel drawn above its siblings in the same parent.
        en_setting.bringToFront();
        btn_setting = (ImageView) findViewById(R.id.iv_Setting);
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示或隐藏动画
                ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                // Toggles the settings panel. This button never calls setSetting, so hiding the
                // panel here does not apply the edited values.
                setIsShowSetting(evaluation, !getIsShowSetting(evaluation));
                if (getIsShowSetting(ActivityDiagEvaluation.this)) {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                }
            }
        });
        btn_closeSetting = (Button) findViewById(R.id.btn_closeSetting);
        btn_closeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起组件
                //显示或隐藏动画
                ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                // This also toggles, so pressing it while the panel is hidden shows the panel.
                // Settings are applied only when the toggle hides it.
                setIsShowSetting(evaluation, !getIsShowSetting(evaluation));
                if (getIsShowSetting(ActivityDiagEvaluation.this)) {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.VISIBLE);
                } else {
                    getEnSetting(ActivityDiagEvaluation.this).setVisibility(View.GONE);
                    ActivityDiagEvaluation.this.setSetting();
                }
            }
        });
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_total_distance = findViewById(R.id.tv_total_distance);

        iv_frontCarme = (ImageView) findViewById(R.id.iv_frontCarme);
        iv_brackCarme = (ImageView) findViewById(R.id.iv_brackCarme);
        switch_video_id = (ControlSlidButton) findViewById(R.id.switch_video_id);
        switch_Expand_id = (ControlSlidButton) findViewById(R.id.switch_Expand_id);
        switch_map_id = (ControlSlidButton) findViewById(R.id.switch_map_id);
        switch_test_id = (ControlSlidButton) findViewById(R.id.switch_test_id);
        iv_frontCarme.setOnClickListener(new settingClickListing());
        iv_brackCarme.setOnClickListener(new settingClickListing());
        switch_video_id.SetOnChangedListener(new settingChange());
        switch_Expand_id.SetOnChangedListener(new settingChange());
        switch_test_id.SetOnChangedListener(new settingChange());
        switch_map_id.SetOnChangedListener(new settingChange());

        ly_end_type3 = (LinearLayout) findViewById(R.id.ly_end_type3);
        ly_engine_speed = (LinearLayout) findViewById(R.id.ly_engine_speed);
        ly_throttle_position = (LinearLayout) findViewById(R.id.ly_throttle_position);
        ly_end_type1 = (LinearLayout) findViewById(R.id.ly_end_type1);
        ly_end_type2 = (LinearLayout) findViewById(R.id.ly_end_type2);
        ly_end_type3.setOnClickListener(new settingClickListing());
        ly_engine_speed.setOnClickListener(new settingClickListing());
        ly_throttle_position.setOnClickListener(new settingClickListing());
        ly_end_type1.setOnClickListener(new settingClickListing());
        ly_end_type2.setOnClickListener(new settingClickListing());

        cb_engine_speed = (CheckBox) findViewById(R.id.cb_engine_speed);
        cb_throttle_position = (CheckBox) findViewById(R.id.cb_throttle_position);
        cb_end_type1 = (CheckBox) findViewById(R.id.cb_end_type1);
        cb_end_type2 = (CheckBox) findViewById(R.id.cb_end_type2);
        cb_end_type3 = (CheckBox) findViewById(R.id.cb_end_type3);
        cb_engine_speed.setOnClickListener(new settingClickListing());
        cb_throttle_position.setOnClickListener(new settingClickListing());
        cb_end_type1.setOnClickListener(new settingClickListing());
        cb_end_type2.setOnClickListener(new settingClickListing());
        cb_end_type3.setOnClickListener(new settingClickListing());
        et_endtype3 = (EditText) findViewById(R.id.et_endtype3);
        et_endtype2 = (EditText) findViewById(R.id.et_endtype2);

        ly_endtype2 = (LinearLayout) findViewById(R.id.ly_endtype2);
        ly_endtype3 = (LinearLayout) findViewById(R.id.ly_endtype3);
        //---------------------------
        texture_front = (AutoFitTextureView) findViewById(R.id.TextureView1);
        texture_back = (AutoFitTextureView) findViewById(R.id.TextureView2);
        if (frontCarme) {
            texture_front.setVisibility(View.VISIBLE);
            iv_frontCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_front_open));
        } else {
            iv_frontCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_front_close));
            // A hidden front preview stays INVISIBLE and keeps its layout space, while a hidden
            // back preview below is GONE and frees it.
            texture_front.setVisibility(View.INVISIBLE);
        }

        if (brackCarme) {
            texture_back.setVisibility(View.VISIBLE);
            iv_brackCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_brack_open));
        } else {
            texture_back.setVisibility(View.GONE);
            iv_brackCarme.setImageDrawable(getResources().getDrawable(
                    R.drawable.camera_brack_close));
        }
        if (video) {
            switch_video_id.setOn();
        } else {
            switch_video_id.setOff();
        }
        if (Expand) {
            switch_Expand_id.setOn();
            ly_engine_speed.setVisibility(View.VISIBLE);
            ly_throttle_position.setVisibility(View.VISIBLE);
            ly_tv2.setVisibility(View.VISIBLE);

            if (engine_speed) {
                ly_engine_speed_tv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row width stable when only one reading is
                // shown.
                ly_engine_speed_tv.setVisibility(View.INVISIBLE);
            }
            if (cb_throttle) {
                ly_throttle.setVisibility(View.VISIBLE);
            } else {
                ly_throttle.setVisibility(View.INVISIBLE);
            }
        } else {
            switch_Expand_id.setOff();
            ly_engine_speed.setVisibility(View.GONE);
            ly_throttle_position.setVisibility(View.GONE);
            ly_tv2.setVisibility(View.GONE);
        }
        // The map switch always starts off, whatever was set before.
        switch_map_id.setOff();

        if (test) {
            switch_test_id.setOn();
        } else {
            switch_test_id.setOff();
        }
        cb_engine_speed.setChecked(engine_speed);
        cb_throttle_position.setChecked(cb_throttle);
        cb_end_type1.setChecked(cb_endType1);
        cb_end_type2.setChecked(cb_endType2);
        if (cb_endType2) {
            ly_endtype2.setVisibility(View.VISIBLE);
        } else {
            ly_endtype2.setVisibility(View.GONE);
        }
        cb_end_type3.setChecked(cb_endType3);
        if (cb_endType3) {
            ly_endtype3.setVisibility(View.VISIBLE);
        } else {
            ly_endtype3.setVisibility(View.GONE);
        }
        // Concatenation with an empty string turns the int into text. A zero limit shows as "0".
        et_endtype2.setText("" + SpecifySpeed1);
        et_endtype3.setText("" + SpecifySpeed2);
        //---------------------------
        cib_leftBtn.setOnClickListener(new OnClickBtnReturn());
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(360);
        iv_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时跳转登录页
                if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityDiagEvaluation.this, VMActivityUserLogin.class);
                    ActivityDiagEvaluation.this.startActivity(intent);
                    return;
                }
                int speedStartAction = FeatureAccessUtil.resolveSpeedStartAction();
                // Any nonzero action is reported as a start without plus access.
                if (speedStartAction != 0) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent(
                            "Racing",
                            "speed_start_not_plus");
                }
                boolean isRewardAdReady = FeatureAccessUtil.refreshSpeedRewardAdReady(ActivityDiagEvaluation.this);
                // The evaluation starts either after a completed reward video or through the plain
                // runnable. Closing the ad before it completes does nothing, so no evaluation
                // starts.
                FeatureAccessUtil.dispatchSpeedAccessAction(ActivityDiagEvaluation.this, speedStartAction, isRewardAdReady, new RewardVideo() {
                    @Override
                    public void onADClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        proceedStartSpeedEvaluationFor(ActivityDiagEvaluation.this);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        proceedStartSpeedEvaluationFor(ActivityDiagEvaluation.this);
                    }
                });
            }

        });
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        transition = new LayoutTransition();
        /* 表示一项变化结束时动画的一些属性 */
        ObjectAnimator endvalues = ObjectAnimator
                .ofFloat(null, "alpha", 0f, 1f);
        // 设置动画时长
        endvalues.setDuration(0);
        // The appear animation has zero duration, so this end callback fires as soon as a child is
        // added to llContainer. Each addition posts message 4 to the handler.
        endvalues.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Message msg = new Message();
                msg.what = 4;
                getHandler2(ActivityDiagEvaluation.this).sendMessage(msg);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        //设置布局出现的效果
        transition.setAnimator(
                LayoutTransition.APPEARING,
                endvalues);
        // 布局消失时动画的设置
        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat("alpha", 0f, 0f);
        ObjectAnimator endvalues2 = ObjectAnimator.ofPropertyValuesHolder(
                null,
                new PropertyValuesHolder[]{alpha}).setDuration(transition
                .getDuration(LayoutTransition.DISAPPEARING));
        // Overrides the duration taken from the transition's default just above.
        endvalues2.setDuration(200);
        transition.setAnimator(LayoutTransition.DISAPPEARING, endvalues2);
        llContainer.setLayoutTransition(transition);

    }


    /**
     * Truncates toward zero. At density 3.0, 10.5dp gives 31px.
     */
    private int dp2px(float dp) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    /**
     * Picks the smallest camera output that covers the view, with height and width in that
     * argument order. When height > width, the sensor's landscape width is compared against the
     * view height, e.g. view 1080x1920 accepts 1920x1080 but not 1280x720. If nothing is large
     * enough, the first offered size is returned, so choices must not be empty.
     */
    private static Size chooseVideoSize(Size[] choices, int height, int width) {
        //Camera2 API提供的相机支持的分辨率
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            if (height > width) {
                if (option.getWidth() >= height && option.getHeight() >= width) {
                    bigEnough.add(option);
                }
            } else {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                }
            }
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    // Compares by pixel area, e.g. 1920x1080 = 2073600 wins over 2560x1440 =
                    // 3686400.
                    return Long.signum(lhs.getWidth() * lhs.getHeight() -
                            rhs.getWidth() * rhs.getHeight());

                }
            });
        } else {
            return choices[0];
        }
    }

    /**
     * true selects the back camera's lock, false the front one.
     */
    private Semaphore getSemaphore(boolean brackCamera) {
        return brackCamera ? mCameraOpenCloseLock : mCameraOpenCloseLock_front;
    }


    /**
     * Same convention as getSemaphore: true means the back texture.
     */
    private AutoFitTextureView getTexture(boolean brackCamera) {
        return brackCamera ? texture_back : texture_front;
    }

    /**
     * Only stops the threads of cameras that are enabled, so a flag cleared while a camera runs
     * leaves its thread alone.
     */
    private void closeCamera() {
        if (brackCarme) {
            stopBackgroundThread();

        }
        if (frontCarme) {
            stopFrontBackgroundThread();

        }
    }

    private void configureTransform(boolean isBrack, int viewWidth, int viewHeight, Size size) {
        // Both textures must already be bound by buildView, even though only one is transformed.
        if (null == texture_front || null == texture_back) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped because the buffer is measured in sensor orientation, which
        // is landscape relative to a portrait view.
        RectF bufferRect = new RectF(0, 0, size.getHeight(), size.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        //判断显示方向是横向还是纵向
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio is used so the preview covers the view, cropping rather than
            // letterboxing. Example: view 1920x1080 with size 1280x720 gives max(1080/720,
            // 1920/1280) = 1.5.
            float scale = Math.max(
                    (float) viewHeight / size.getHeight(),
                    (float) viewWidth / size.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 has value 1 and ROTATION_270 has value 3, so this rotates by -90 or +90
            // degrees.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        } else {
            matrix.postRotate(0, centerX, centerY);
        }
        if (isBrack) {
            texture_back.setTransform(matrix);
        } else {
            texture_front.setTransform(matrix);
        }
    }

    /**
     * 点击返回按钮后触发的动作
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The evaluation is ended before finishing, so its cleanup runs while the activity's
            // views still exist.
            endEvaluation();
            ActivityDiagEvaluation.this.finish();

        }
    }

    /**
     * Any exception, including a null location client, is printed and swallowed. The cached
     * location is cleared only when stopLocation returns normally.
     */
    private void endNaviMapLoc() {
        // 结束定位
        try {
            mAMapLocationClient.stopLocation();
            mCurAMapLocation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static accessors below let code holding an instance read or set its private fields
     * without going through the UI.
     */
    public static double getAltitude(ActivityDiagEvaluation evaluation) {
        return evaluation.Altitude;
    }

    public static LinearLayout getLyThrottle(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_throttle;
    }

    public static void setCbEndType1(ActivityDiagEvaluation evaluation, boolean cb_endType1) {
        evaluation.cb_endType1 = cb_endType1;
    }

    public static float getBearing(ActivityDiagEvaluation evaluation) {
        return evaluation.Bearing;
    }

    public static LinearLayout getLyThrottlePosition(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_throttle_position;
    }

    public static void setCbEndType2(ActivityDiagEvaluation evaluation, boolean cb_endType2) {
        evaluation.cb_endType2 = cb_endType2;
    }

    public static EnoughMeterRenderPMCir getCurrentPMMeter(ActivityDiagEvaluation evaluation) {
        return evaluation.CurrentPMMeter;
    }

    public static LinearLayout getLyTv2(ActivityDiagEvaluation evaluation) {
        return evaluation.ly_tv2;
    }

    public static void setCbEndType3(ActivityDiagEvaluation evaluation, boolean cb_endType3) {
        evaluation.cb_endType3 = cb_endType3;
    }

    public static boolean getExpand(ActivityDiagEvaluation evaluation) {
        return evaluation.Expand;
    }

    public static TextureView.SurfaceTextureListener getBackTextureListener(ActivityDiagEvaluation evaluation) {
        return evaluation.mBackTextureListener;
    }

    public static void setCbThrottle(ActivityDiagEvaluation evaluation, boolean cb_throttle) {
        evaluation.cb_throttle = cb_throttle;
    }

    public static Timer getFirstTimer(ActivityDiagEvaluation evaluation) {
        return evaluation.FirstTimer;
    }

    public static CameraDevice getCameraDeviceBack(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraDevice_back;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public static void setCurrentSpeed(ActivityDiagEvaluation evaluation, int current_speed) {
        evaluation.current_speed = current_speed;
    }

    public static TimerTask getFirstTimerTask(ActivityDiagEvaluation evaluation) {
        return evaluation.FirstTimerTask;
    }

    public static CameraDevice getCameraDeviceFront(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraDevice_front;
    }

    /**
     * Stores the value as given, with no check on its sign.
     */
    public static void setDelayTime(ActivityDiagEvaluation evaluation, int delayTime) {
        evaluation.delayTime = delayTime;
    }

    public static double getGPSSpeed(ActivityDiagEvaluation evaluation) {
        return evaluation.GPSSpeed;
    }

    public static Semaphore getCameraOpenCloseLock(ActivityDiagEvaluation evaluation) {
        return evaluation.mCameraOpenCloseLock;
    }

    public static void setEngineSpeed(ActivityDiagEvaluation evaluation, boolean engine_speed) {
        evaluation.engine_speed = engine_speed;
    }
}
