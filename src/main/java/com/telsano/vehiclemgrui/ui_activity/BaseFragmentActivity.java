/*
 * Base activity that applies the saved locale and font scale before creation, tints the system
 * bars by orientation, and wraps the window content in a SwipeLayout so a rightward drag can slide
 * the screen away and finish the activity. onCreate reads the open animations and builds the swipe
 * container, and onPostCreate inserts it once the content view exists. finish then either skips
 * the transition after a completed swipe or cancels any running swipe animation. The class also
 * retargets outgoing intents through app-supplied replacement classes, tracks one progress dialog,
 * maps two speech command ids to actions, and implements the logic-frame delegate with empty
 * callbacks.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telsano.framespeech.recognize.action.InfoCmd;
import com.telsano.framespeech.recognize.action.SpeechAction;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements IOLGobalDelegate{

    private static final String TAG = "BaseFragment";

    protected Button mBtnReturn;
    /**
     * When true, finish also overrides the transition with the close animations; those ids stay 0
     * unless setActivityTheme has loaded them.
     */
    protected Boolean mIsMenuLeft = false;
    /**
     * True only between onResume and onPause; bleDeviceGoBack and speechRecognizeOnResult do
     * nothing while it is false.
     */
    protected boolean mActivityResumed = false;

    /**
     * Read by SwipeLayout.dispatchTouchEvent on every event; false lets all touches pass straight
     * to the children.
     */
    protected boolean swipeEnabled = true;
    /**
     * True starts a swipe anywhere after a mostly horizontal drag past touchSlop; false starts one
     * only on a press inside the left edge strip.
     */
    protected boolean swipeAnyWhere = false;

    /**
     * Both types are refreshed by isOverSears each time it runs; until then they hold 0.
     */
    protected int mlanguageType = 0;
    protected int mregionType = 0;

    protected SystemBarTintManager tintManager;


    /**
     * Set by the swipe-out animation just before it calls finish, so finish suppresses the normal
     * exit transition.
     */
    protected boolean swipeFinished = false;

    /**
     * Resource ids read from the theme's window animation style; a missing attribute leaves 0.
     */
    protected int mActivityOpenEnterAnimation;
    protected int mActivityOpenExitAnimation;

    protected int mActivityCloseEnterAnimation;
    protected int mActivityCloseExitAnimation;

    /**
     * At most one dialog is tracked: showProgress replaces it, and onPause and onDestroy cancel
     * it.
     */
    protected CustomProgressDialog progressDialog;

    /**
     * Built in onCreate and attached in onPostCreate; finish and the swipe gesture both use it.
     */
    private SwipeLayout swipeLayout;

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep a
     * destroyed activity in memory; handleMessage stops once the reference is cleared.
     */
    public static class MyHandlerF extends Handler {
        public WeakReference<BaseFragmentActivity> mActivityReference;

        public MyHandlerF(BaseFragmentActivity activity) {
            mActivityReference = new WeakReference<BaseFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }
        }
    }

    // Passes the result on to the fragment and, recursively, to all of its child fragments
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Masking with 0xffff keeps only the low 16 bits of the request code, where
        // FragmentActivity stores the fragment's own code; for example 0x10005 becomes 5.
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        // Null entries in the child list are skipped, and each child repeats the same delivery to
        // its own children.
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment != null) {
                    handleResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Returns the saved font size index (0 when none was stored); getFontScale turns it into a
     * scale factor.
     */
    public int GetFontSize()
    {
        SharedPreferences sharedata = getSharedPreferences("SETTNG_FontSize", 0);
        int mode = sharedata.getInt("SETTING_KEY_FontSize", 0);
        return (mode);
    }

    /**
     * commit writes synchronously, but the new size reaches the resources only when changeFontSize
     * next runs, as it does in onCreate and onConfigurationChanged.
     */
    public void SetFontSize(int fontSize)
    {
        SharedPreferences sharedata = getSharedPreferences("SETTNG_FontSize", 0);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt("SETTING_KEY_FontSize", fontSize);
        editor.commit();
    }

    /**
     * Hands the current configuration to StaticTools.applyAppLocale, then pushes it into the base
     * context's resources so later lookups use it.
     */
    @RequiresApi(api = 17)
    public void SetLang() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        StaticTools.applyAppLocale(config, this);
        getBaseContext().getResources().updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Sets the font scale and reapplies the locale on the same configuration, so both changes land
     * in one updateConfiguration call.
     */
    @RequiresApi(api = 17)
    public void changeFontSize(){
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.fontScale = getFontScale();
        StaticTools.applyAppLocale(config, this);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    public String getActivityName() {
        return getLocalClassName();
    }

    /**
     * Maps index 0..3 to 1.0, 1.15, 1.3 and 1.45; any other value keeps 1.0. For example, index 2
     * gives 1.3, so 14sp text renders at the size of 18.2sp.
     */
    public float getFontScale() {
        float fontScale = 1.0F;
        int index = GetFontSize();
        switch(index) {
            case 0:
                fontScale = 1.0F;
                break;
            case 1:
                fontScale = 1.15F;
                break;
            case 2:
                fontScale = 1.3F;
                break;
            case 3:
                fontScale = 1.45F;
                break;
            default:
        }
        return fontScale;
    }

    /**
     * Only a landscape orientation returns true; portrait and an undefined orientation both give
     * false.
     */
    public boolean isLandScreen()
    {
        boolean flag = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            flag = true;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Locale and font scale are applied before super.onCreate so resources resolved during and
        // after creation already see them.
        SetLang();
        changeFontSize();
        super.onCreate(savedInstanceState);
        // Portrait runs fullscreen with a translucent, weakblue-tinted status bar; landscape
        // clears fullscreen and disables the status tint. Both set the navigation tint to black.
        if (!isLandScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTranslucentStatus(true);

            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.weakblue);
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.black));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);
            tintManager.setStatusBarTintResource(R.color.weakblue);//通知栏所需颜色
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.black));

        }

        applyNavigationBarBlack();
        // Created here but not attached; replaceLayer needs the decor view's content child, which
        // exists only after the subclass has set its content.
        swipeLayout = new SwipeLayout(this);

        // get the resource ids of the open/close animation from the theme's window animation style
        int[] animationAttr = new int[] {android.R.attr.windowAnimationStyle};
        TypedArray styleArray =
                this.getTheme().obtainStyledAttributes(animationAttr);

        // The lookup takes two steps: first the id of the theme's window animation style, then the
        // open animations read from that style.
        int animationId = styleArray.getResourceId(0, 0);
        styleArray.recycle();

        int[] openCloseAttr = new int[] {
                android.R.attr.activityOpenEnterAnimation,
                android.R.attr.activityOpenExitAnimation };

        styleArray = this.getTheme().obtainStyledAttributes(animationId, openCloseAttr);

        mActivityOpenEnterAnimation = styleArray.getResourceId(0, 0);
        mActivityOpenExitAnimation = styleArray.getResourceId(1, 0);

        styleArray.recycle();

        // override the animation
        overridePendingTransition(mActivityOpenEnterAnimation, mActivityOpenExitAnimation);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // By this point the subclass's onCreate has run, so the decor view's first child is the
        // full content that replaceLayer moves into the swipe container.
        super.onPostCreate(savedInstanceState);

        //insert before other layers
        swipeLayout.replaceLayer(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        mActivityResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityResumed = true;
    }

    @Override
    public void onDestroy() {
        // The activity stops listening to the OLMgrCtrl controller only when the controller
        // exists, then the content is replaced with the activity_null layout.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (OLMgrCtrl.GetCtrl() != null) {
            OLMgrCtrl.GetCtrl().RemoveListener(this);
        }
        mBtnReturn = null;
        setContentView(R.layout.activity_null);
    }

    public void restartApp() {
        // Goes through the overridden startActivity, so a replacement class registered for
        // VMActivityMgr is used instead; the extra is set to -1.
        Intent intent = new Intent (BaseFragmentActivity.this, VMActivityMgr.class);
        intent.putExtra("start_launch_action", -1);
        startActivity(intent);
    }

    @Override
    @RequiresApi(api = 17)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved locale and font scale after every configuration change, for example
        // a rotation.
        SetLang();
        changeFontSize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StaticTools.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; all other window flags are kept
            // as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    public void showProgress(int stringId) {
        // Any dialog already shown is cancelled first, so only the newest one stays tracked and
        // visible.
        if (progressDialog != null)
            progressDialog.cancel();
        progressDialog = new CustomProgressDialog(BaseFragmentActivity.this, getResources().getString(stringId));
        progressDialog.show();
    }
    public void setProgressText(int stringId) {
        // Does nothing when no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.setProgressText(getResources().getString(stringId));
        }
    }

    public void showProgress(String string) {
        if (progressDialog != null)
            progressDialog.cancel();
        progressDialog = new CustomProgressDialog(BaseFragmentActivity.this, string);
        progressDialog.show();
    }
    public void setProgressText(String string) {
        if (progressDialog != null) {
            progressDialog.setProgressText(string);
        }
    }
    public void closeProgress() {
        // The dialog is cancelled but the reference is kept, so setProgressText still reaches it
        // afterwards.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void bleDeviceGoBack() {
        // Finishes only while resumed; a call that arrives while the activity is in the background
        // leaves it open.
        if (mActivityResumed) {
            finish();
        }
    }
    /**
     * Drops any click within 1000 ms of the last accepted one, with lastClickTime kept per
     * listener instance. Example: clicks at 5000, 5800 and 6100 ms fire, skip (800 ms gap) and
     * fire (1100 ms gap).
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        public void onNoDoubleClick(View view){}
    }

    private void applyNavigationBarBlack() {
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself, which
        // setNavigationBarColor needs; 0xFF000000 is opaque black.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(0xFF000000);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // getComponent is null for an implicit intent, so the exception lands in the empty
            // catch and the intent starts unchanged. The do/while(false) runs once, and break
            // skips retargeting when no replacement class is registered.
            String activityName = intent.getComponent().getClassName();
            Class<?> extendClass;
            do {
                extendClass = VehicleMgrApp.mApp.getExtendClass(activityName);
                if (extendClass == null) {
                    break;
                }
                intent.setClass(this, extendClass);
            } while(false);
        } catch (Exception e) {
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Same retargeting as startActivity, keeping requestCode so the result comes back to
            // this activity.
            String activityName = intent.getComponent().getClassName();
            Class<?> extendClass;
            do {
                extendClass = VehicleMgrApp.mApp.getExtendClass(activityName);
                if (extendClass == null) {
                    break;
                }
                intent.setClass(this, extendClass);
            } while(false);
        } catch (Exception e) {
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // After a swipe-out the content is already off screen, so the transition is set to (0, 0).
        // Otherwise any running swipe animation is cancelled with its listener removed, so it
        // cannot call finish a second time.
        if (this.swipeFinished) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            swipeLayout.cancelPotentialAnimation();
            super.finish();
        }
        // Runs after either branch, so with mIsMenuLeft the close animations replace whatever
        // transition was set above.
        if (mIsMenuLeft) {
            overridePendingTransition(mActivityCloseEnterAnimation, mActivityCloseExitAnimation);
        }
    }

    /**
     * This and every following IOLGobalDelegate callback has an empty body, so logic-frame events
     * have no effect here unless a subclass overrides the method.
     */
    @Override
    public void OnAutoDiagBegin(String name) {

    }

    @Override
    public void OnAutoDiagFinish(int result, OLUuid uuid) {

    }

    @Override
    public void OnAutoDiagStep(String name, int step) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnVehicleSelChanged()
    {

    }



    @Override
    public void OnRemainSecondEnterPause(int seconds) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample item) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample tour) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vin, OLUuid unit,
                                          OLWarningContent media) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vin,
                                       OLConnectStatusContent status) {
    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vin) {
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vin) {
    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vin) {
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vin) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vin) {

    }

    @Override
    public void OnUserLoginedOnline(boolean isRedirectToBindPage, OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnUserLoginedFailed(int errDetailsCode) {

    }

    @Override
    public void OnUserLogout() {


    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatus) {
    }

    /**
     * The swipe flags take effect on the next touch event SwipeLayout dispatches; a gesture
     * already in progress finishes unaffected.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    public void setSwipeAnyWhere(boolean swipeAnyWhere) {
        this.swipeAnyWhere = swipeAnyWhere;
    }

    public boolean isSwipeAnyWhere() {
        return this.swipeAnyWhere;
    }

    /**
     * Returns the current width of the default display in pixels; SwipeLayout stores this value
     * once in replaceLayer.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void speechRecognizeOnResult(SpeechAction item) {
        // Ignored unless resumed; only action 1 carries a command, and a null command is skipped
        // through the break.
        if (mActivityResumed) {
            if (item.mAction == 1) {
                InfoCmd infoCmd = item.infoCmd();
                do {
                    if (infoCmd == null) {
                        break;
                    }
                    procRecognizeCmdId(infoCmd.mCmdId);
                } while (false);
            }
        }
    }

    /**
     * The two checks are independent: id 7 finishes this activity, id 55 calls keepOneActivity,
     * and any other id does nothing.
     */
    public void procRecognizeCmdId(int cmdId) {
        if (7 == cmdId) {
            finish();
        }
        if (55 == cmdId) {
            VehicleMgrApp.mApp.keepOneActivity();
        }
    }

    /**
     * Refreshes both stored types from StaticTools and returns true when either one equals 1.
     */
    public boolean isOverSears() {

        mregionType = StaticTools.getRegionType(this);
        mlanguageType = StaticTools.getLanguageType(this);

        if (mregionType == 1 || mlanguageType == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception from setTheme is caught and ignored, and the close animations are then read
     * from whatever theme is current. finish uses them only when mIsMenuLeft is true.
     */
    public void setActivityTheme(int landscreenTheme, int portscreenTheme){

        try {

            if (isLandScreen() ){
                this.setTheme(landscreenTheme);
            }else {
                this.setTheme(portscreenTheme);
            }
        }catch (Exception e){
        }


        // get the resource ids of the close animation from the theme's window animation style
        int[] animationAttr = new int[] {android.R.attr.windowAnimationStyle};
        TypedArray styleArray =
                this.getTheme().obtainStyledAttributes(animationAttr);

        int animationId = styleArray.getResourceId(0, 0);
        styleArray.recycle();

        int[] openCloseAttr = new int[] {
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation};
        styleArray = this.getTheme().obtainStyledAttributes(animationId, openCloseAttr);
        mActivityCloseEnterAnimation = styleArray.getResourceId(0, 0);
        mActivityCloseExitAnimation = styleArray.getResourceId(1, 0);
        styleArray.recycle();



    }

    /**
     * 用来在 activity 上包裹一层滑动容器
     */
    public class SwipeLayout extends FrameLayout {
        // 容器滑动动画的时长
        public final int animDuration = 200;
        // 主要内容区域，也就是显示 activity 主要信息的内容
        public View contentView;

        public boolean swiping = false;
        public boolean touchBlocked = false;
        /**
         * The dp values are converted to pixels in replaceLayer. At density 3, for example, 20dp
         * gives touchSlop 60 and 16dp gives edgeWidth 48; the initial pixel values apply only
         * before that call.
         */
        public int edgeDp = 16;
        public int touchSlopDp = 20;
        public int touchSlop = 60;
        public int screenWidth = 1080;
        /**
         * The finger's x position at the previous event; each move shifts the content by the
         * difference from it.
         */
        public float lastX;
        public ObjectAnimator contentAnimator;
        public Drawable shadowDrawable;
        public Activity activity;
        public float downY;
        public float downX;
        public float currentY;
        public float currentX;
        /**
         * False until the first nonzero move of a swipe; cleared again on release.
         */
        public boolean dragStarted;
        public int edgeWidth = 72;
        public VelocityTracker velocityTracker;

        public SwipeLayout(Context context) {
            super(context);
        }

        public SwipeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        final public BaseFragmentActivity getOuterActivity() {
            return BaseFragmentActivity.this;
        }


        /**
         * Moves the decor view's first child into this layout at MATCH_PARENT size, then adds this
         * layout to the decor with the child's old layout params. Being clickable makes
         * super.onTouchEvent return true, so the gesture keeps arriving here.
         */
        public void replaceLayer(Activity activity) {

            shadowDrawable = activity.getResources().getDrawable(R.drawable.left_shadow);
            touchSlop = (int) (touchSlopDp * (activity.getResources().getDisplayMetrics().density));
            edgeWidth = (int) (edgeDp * (activity.getResources().getDisplayMetrics().density));

            this.activity = activity;

            screenWidth = getScreenWidth(activity);
            this.setClickable(true);

            ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
            contentView = parent.getChildAt(0);

            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            ViewGroup.LayoutParams containerParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            parent.removeView(contentView);
            addView(contentView, containerParam);
            parent.addView(this, params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // touchBlocked keeps a gesture judged vertical from turning into a swipe until the
            // finger lifts. During a swipe, events go to super, where interception routes them to
            // onTouchEvent.
            if (!swipeEnabled || swiping || touchBlocked) {
                //没有开启滑动，或者正在滑动,或者触摸事件被拒绝
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    //释放触摸时间的屏蔽
                    touchBlocked = false;
                }
                return super.dispatchTouchEvent(ev);
            }

            // 开启了任意位置滑动
            if (swipeAnyWhere) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //每次按下，都记录一下触摸点位置
                        downX = ev.getX();
                        downY = ev.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = currentX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //如果移动的距离大于阈值
                        float dX = ev.getX() - downX;
                        float dY = ev.getY() - downY;
                        // Squared distances avoid a square root. With touchSlop 60: dX 50 and dY
                        // 40 give 4100 > 3600, and a ratio of 1.25 starts a swipe; dX 30 and dY 60
                        // pass the distance test but a ratio of 0.5 blocks the touch.
                        if ((dX * dX + dY * dY) > touchSlop * touchSlop) {
                            //计算夹角tan值，大于1允许触摸
                            if (dY == 0f || Math.abs(dX / dY) > 1) {
                                //从当前位置开始滑动
                                downX = ev.getX();
                                downY = ev.getY();
                                currentX = downX;
                                currentY = downY;
                                lastX = currentX;
                                // Returning true here skips super for this move; from the next
                                // event onInterceptTouchEvent claims the gesture, and the tracker
                                // is recycled on release in onTouchEvent.
                                swiping = true;
                                velocityTracker = VelocityTracker.obtain();
                                //返回 swipe 事件的监听
                                return true;
                            } else {
                                //拒绝当前触摸事件的继续传递
                                touchBlocked = true;
                            }
                        }
                        break;
                }
            } else {
                //不允许任意位置触发滑动，则只允许左侧边缘触发滑动
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press within edgeWidth pixels of the left edge starts a swipe at once;
                    // this press is never delivered to the children or to onTouchEvent.
                    if (ev.getX() < edgeWidth) {
                        swiping = true;
                        velocityTracker = VelocityTracker.obtain();
                        //返回 swipe 事件的监听
                        return true;
                    }
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                //松开手指，释放触摸时间的屏蔽
                touchBlocked = false;
            }
            //正常的 view 自己处理事件
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (swiping) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (swiping) {
                //计算手指移动速度
                velocityTracker.addMovement(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = ev.getX();
                        downY = ev.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = currentX;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        currentX = ev.getX();
                        currentY = ev.getY();
                        float offsetX = currentX - lastX;
                        // On the first nonzero move, dividing offsetX by itself turns any delta
                        // into exactly 1, so whatever lastX held before moves the content by only
                        // one pixel. For example, a delta of -40 or +300 both become 1.
                        if (offsetX != 0 && !this.dragStarted) {
                            this.dragStarted = true;
                            offsetX /= offsetX;
                        }
                        // Clamps the content at 0 so dragging left never moves it past its start
                        // position.
                        if (this.getContentX() + offsetX < 0) {
                            this.setContentX(0);
                        } else {
                            this.setContentX(getContentX() + offsetX);
                        }
                        lastX = currentX;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        velocityTracker.computeCurrentVelocity(10000);
                        //交由 velocityTracker 计算出来的速度，使用 pxel/s
                        velocityTracker.computeCurrentVelocity(1000, 20000.0f);
                        swiping = false;
                        dragStarted = false;
                        // With screenWidth 1080, a release faster than 3240 px/s is a fling.
                        // Otherwise the content slides off when it is past 360 px; for example,
                        // contentX 500 animates to the end and contentX 200 animates back.
                        if (Math.abs(velocityTracker.getXVelocity()) > 3 * screenWidth) {
                            //正常范围内的快速滑动
                            handleFling(velocityTracker.getXVelocity());
                        } else if (getContentX() > screenWidth / 3) {
                            animateToEnd(false);
                        } else {
                            animateToStart(false);
                        }
                        // A new tracker is obtained at the start of each swipe, so the recycled
                        // one is not used again.
                        velocityTracker.recycle();
                    }
                    break;
                }
            }
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            // The shadow is drawn after the child with its right edge at the content's left edge;
            // at contentX 0 it lies entirely off screen.
            int shadowW = shadowDrawable.getIntrinsicWidth();
            // 绘制 contentView 左边的阴影
            int left = (int) getContentX() - shadowW;
            shadowDrawable.setBounds(left, child.getTop(), left + shadowW, child.getBottom());
            shadowDrawable.draw(canvas);
            return result;
        }

        /**
         * 根据滑动速度决定滑回原位还是结束 activity
         *
         * @param xVelocity 横向速度，pxel/s
         */
        public final void handleFling(float xVelocity) {
            // A rightward fling returns only if both the current x and the x projected over
            // animDuration stay under a third of the width. With width 1080, contentX 100 and
            // velocity 4000: 100 + 800 = 900 ≥ 360, so the content animates to the end.
            if (xVelocity > 0) {
                //以1/3屏幕距离为阈值
                if (getContentX() < screenWidth / 3 && getContentX() + xVelocity * animDuration / 1000 < screenWidth / 3) {
                    animateToStart(false);
                } else {
                    animateToEnd(true);
                }
            } else {
                if (getContentX() > screenWidth / 3 && getContentX() + xVelocity * animDuration / 1000 > screenWidth / 3) {
                    animateToEnd(false);
                } else {
                    animateToStart(true);
                }
            }
        }

        /**
         * The "contentX" property is reached by reflection through setContentX and getContentX, so
         * renaming them stops the animation. With width 1080 and contentX 540, the speed-relative
         * duration is 200 × 540 / 1080 = 100 ms; at contentX 900 it would be 33, which is raised
         * to the 100 ms minimum.
         */
        public final void animateToEnd(boolean isSpeedRelative) {
            cancelPotentialAnimation();
            //结束当前 activity 的滑动动画是将 contentView 的右边滑出屏幕
            contentAnimator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
            int duration;
            if (isSpeedRelative) {
                //速度相关的滑动时长计算
                duration = (int) (animDuration * (screenWidth - getContentX()) / screenWidth);
            } else {
                duration = animDuration;
            }
            if (duration < 100) {
                duration = 100;
            }
            contentAnimator.setDuration(duration);
            contentAnimator.setInterpolator(new DecelerateInterpolator());
            contentAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!activity.isFinishing()) {
                        //标记为滑动结束，finish 时不再播放转场动画
                        getOuterActivity().swipeFinished = true;
                        activity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            contentAnimator.start();
        }

        /**
         * No listener is attached, so returning to the start leaves the activity open. Duration
         * scales with the distance back: contentX 270 on a 1080 width gives 50 ms, raised to 100.
         */
        public final void animateToStart(boolean isSpeedRelative) {
            cancelPotentialAnimation();
            //滑回原位的动画是将 contentView 的左边滑到屏幕左边界
            contentAnimator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
            int duration;
            if (isSpeedRelative) {
                //速度相关的滑动时长计算
                duration = (int) (animDuration * getContentX() / screenWidth);
            } else {
                duration = animDuration;
            }
            if (duration < 100) {
                duration = 100;
            }
            contentAnimator.setDuration(duration);
            contentAnimator.setInterpolator(new DecelerateInterpolator());
            contentAnimator.start();
        }

        /**
         * Listeners are removed before cancel because ObjectAnimator.cancel also fires
         * onAnimationEnd, which would otherwise finish the activity.
         */
        public void cancelPotentialAnimation() {
            if (contentAnimator != null) {
                // 取消动画时，将监听清除
                contentAnimator.removeAllListeners();
                contentAnimator.cancel();
            }
        }

        /**
         * The position is truncated to whole pixels, and invalidate redraws so drawChild moves the
         * shadow with the content edge.
         */
        public void setContentX(float contentX) {
            contentView.setX((int) contentX);
            invalidate();
        }

        public float getContentX() {
            return contentView.getX();
        }

    }

}
