/*
 * Lays out and feeds the meter views of one dashboard unit inside an absolute layout. onLayout
 * casts each child to VMMeterView, and mMeterViews holds the same objects as the children. Meter
 * frames are stored as edge ratios of the unit's dial. meterLogicPosToUIFrame fits the dial to the
 * view, turns it 90 degrees for the landscape orientations and mirrors it for the two HUD modes,
 * and meterUIFrameToLogicPos runs these steps backwards. Every value push fills the one shared
 * mCurMonitorValue buffer and hands it to setMeterMonitorValue; pushes come from notifyDataUpdated
 * (VI manager statistics), the navigation notify methods (NaviInfo fields), a tilt sensor listener
 * (incline and compass) and a clock timer. beginMonitor starts the timers and the sensor and
 * endMonitor stops them; a change of unit or size rebuilds the meters, while a change of rotation
 * or show mode only moves them.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.amap.api.navi.model.NaviInfo;
import com.telsano.vehiclemgrui.SensorWatchIncline;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

//--------------------------------------------------------------------------------------------------
public class VMMeterBoardView extends AbsoluteLayout {

    /**
     * Minimum gap in milliseconds, measured with System.currentTimeMillis, between two pushes of
     * the same sensor reading to the meters; the compass, the horizontal incline and the vertical
     * incline each keep their own timestamp.
     */
    private static final int SENSOR_UPDATE_TC_SPAN = 100;

    /**
     * Interval handed to OLMgrCtrl.setTimer for MyTaskTimer, which forwards each tick to every
     * meter's notifyTimer.
     */
    protected static final int VALUE_UPDATE_TIMEER_SPAN = 28;

    /**
     * Interval handed to OLMgrCtrl.setTimer for MyClockUpdateTimer, which refreshes the text of
     * the clock meters.
     */
    protected static final int VALUE_UPDATE_TIMEER_CLOCK = 1000;

    /**
     * Unit whose dashboard and meters are shown. setUnitUuid copies into this instance rather than
     * keeping the caller's object, and initAllMeterView does nothing while it is null.
     */
    public OLUuid mUnitUuid = new OLUuid();

    /**
     * Selects the extra mirroring in getMatrixFromLogicToUI and the branch taken in each
     * is...MatchEdge test; setShowMode gives every meter view the same mode.
     */
    protected VMMeterBoardViewMod mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;

    /**
     * Skin for the background and the meters; it stays null until setSkinInfo, and onDraw draws
     * nothing while it is null.
     */
    protected OLVISkinInfo mSkinInfo = null;

    /**
     * Meters of the current unit in creation order. clearAllMeterView removes each one from the
     * layout before emptying the list, so the list and the children stay in step.
     */
    protected ArrayList<VMMeterView> mMeterViews = new ArrayList<VMMeterView>();

    /**
     * Filled by initAllMeterView. dialWidth and dialHeight define the logic space in which meter
     * ratios are measured, and changeDashBoardWH swaps them for a moment while a matrix is built.
     */
    protected OLVIDashBoard mDashBoard = new OLVIDashBoard();

    /**
     * Non-null exactly while monitoring runs. beginMonitor and endMonitor test it to start or stop
     * both timers and the sensor together.
     */
    protected MyTaskTimer mTimerTask = null;
    /**
     * Holds one of the three VMMeterTransformAngle values. onSizeChanged and setRotateOrientation
     * force it to portrait for a tall view and to a landscape value for a wide one.
     */
    protected int mRotateOritentation = 0;
    /**
     * The landscape values make meterLogicPosToUIFrame turn the dial 90 degrees: clockwise on
     * screen for LandScapeLeft and counter-clockwise for LandScapeRight. A positive Android
     * rotation angle turns clockwise when y points down.
     */
    public static final int VMMeterTransformAnglePortrait = 0;
    public static final int VMMeterTransformAngleLandScapeLeft = 1;
    public static final int VMMeterTransformAngleLandScapeRight = 2;

    /**
     * View size in pixels from the last onSizeChanged. It is zero until then, which makes
     * initAllMeterView return early and makes setRotateOrientation skip its orientation
     * correction.
     */
    protected int mWidth = 0;
    protected int mHeight = 0;

    /**
     * One buffer reused for every value pushed to a meter. Each push sets all four has-flags, so
     * parts left over from the previous meter are flagged off before the next setMeterMonitorValue
     * call.
     */
    protected VMVIMeterMonitorValue mCurMonitorValue = new VMVIMeterMonitorValue();
    /**
     * Scratch raw value that notifyDataUpdated reads from the VI manager before it is converted
     * into an item value.
     */
    protected OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    /**
     * mMatrix receives the logic-to-UI or UI-to-logic map, mMirrorMatrix negates y for the HUD
     * modes, and mTmpMatrix holds the forward map while it is being inverted.
     */
    protected Matrix mMatrix = new Matrix();
    protected Matrix mMirrorMatrix = new Matrix();
    protected Matrix mTmpMatrix = new Matrix();

    /**
     * Scratch rectangles. mTmpRect0 receives pixel frames from meterLogicPosToUIFrame, mTmpRect1
     * is the bitmap source in onDraw, and mTmpRectF carries a frame through the matrix mapping.
     * Because they are shared, a caller must read mTmpRect0 before the next conversion.
     */
    protected Rect mTmpRect0 = new Rect();
    protected Rect mTmpRect1 = new Rect();
    protected RectF mTmpRectF = new RectF();
    protected float mTmpPoint[] = new float[2];

    /**
     * Clock timer; it is created and killed together with mTimerTask.
     */
    protected MyClockUpdateTimer mTimerClockUpdateTimer = null;

    /**
     * Ratio frame covering the whole dial, refilled on each onDraw to place the background bitmap
     * without allocating.
     */
    protected OLVIMeterPosInfo mDrawTmpPosInfo = new OLVIMeterPosInfo();

    /**
     * Tilt and compass sensor source. beginMonitor creates it once and reuses it across later
     * begin and end calls.
     */
    private SensorWatchIncline mWatchIncline = null;

    //--------------------------------------------------------------------------------------------------
    public VMMeterBoardView(Context context) {
        // Constructor for creation from code; the inflation constructor near the end of the class
        // does the same two set-up steps.
        super(context);
        // The mirror matrix maps (x, y) to (x, -y). getMatrixFromLogicToUI follows it with a shift
        // by the view height, so the flipped dial lands back inside the view.
        mMirrorMatrix.setValues(new float[]{
                1.0f, 0.0f, 0.0f,
                0.0f, -1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
        });
        // A ViewGroup skips onDraw by default, and the skin background is drawn there.
        this.setWillNotDraw(false);
    }

    // formats a number of seconds as HH:mm:ss
    public static String Navical(int pathRetainTime){

        // Splits the seconds into hours, minutes and seconds. For example, 3725 gives hour 1 and
        // remainder 125, so minute 2 and second 5, shown as 01:02:05.
        int hour=0,min=0,sec=0;
        // Seconds past the last whole hour; this value is used only when the input is at least one
        // hour.
        int time=pathRetainTime%(60*60);
        if(pathRetainTime>=60*60)
        {
            hour=pathRetainTime/(60*60);
            // A whole number of hours, such as 7200, leaves minutes and seconds at zero and prints
            // as 02:00:00.
            if(time!=0)
            {
                if(time>=60)
                {
                    min=time/60;
                    sec=time%60;
                    if(sec==0)
                    {
                        sec=0;
                    }
                }
                else
                {
                    sec=time;
                }
            }
            else
            {
                sec=0;min=0;
            }
        }
        else
        {
            // Below one hour the hour stays 0; for example, 59 gives minute 0 and second 59, shown
            // as 00:00:59. A negative input leaves min and sec at zero or below, so every field
            // prints as 00.
            min=pathRetainTime/60;
            sec=pathRetainTime%60;
            if(sec==0){
                sec=0;
            }
        }
        StringBuffer s = new StringBuffer("");
        // Each field is padded to two digits, but an hour count of 100 or more keeps all its
        // digits: 360000 seconds prints as 100:00:00.
        if(hour>0)
        {
            if(hour>=10)
            {
                s.append(hour+":");
            }else
            {
                s.append("0"+hour+":");
            }
        }
        else
        {
            s.append("00:");
        }
        // 00 is an octal literal equal to zero.
        if(min > 00)
        {
            if(min>=10)
            {
                s.append(min + ":") ;
            }else
            {
                s.append("0" + min + ":");
            }
        } else {
            s.append("00:") ;
        }
        if(sec>0)
        {
            if(sec>=10)
            {
                s.append(sec) ;
            } else {
                s.append("0" + sec) ;
            }
        } else {
            s.append("00") ;
        }
        return s.toString();
    }

    /**
     * Static forwarders that take the board as an argument. The sensor listener uses them to read
     * the watcher and to store the three readings of that board.
     */
    public static SensorWatchIncline getWatchIncline(VMMeterBoardView vVMMeterBoardView){
        return vVMMeterBoardView.mWatchIncline;
    }

    public static void setCompassDirection(VMMeterBoardView vVMMeterBoardView,int compassDirection){
        vVMMeterBoardView.mCompassDirection  = compassDirection;
    }

    public static void setInclineHorizontalDirection(VMMeterBoardView vVMMeterBoardView,int inclineHorizontalDirection){
        vVMMeterBoardView.mInclineHorizontalDirection  = inclineHorizontalDirection;
    }

    public static void setInclineVerticalDirection(VMMeterBoardView vVMMeterBoardView,int inclineVerticalDirection){
        vVMMeterBoardView.mInclineVerticalDirection  = inclineVerticalDirection;
    }

    /**
     * Each trigger runs the matching throttled push to the meters of the given board.
     */
    public static void triggerCompassDataUpdated(VMMeterBoardView vVMMeterBoardView){
        vVMMeterBoardView.notifyCompassDataUpdated();
    }

    public static void triggerInclineHorizontalDataUpdated(VMMeterBoardView vVMMeterBoardView){
        vVMMeterBoardView.notifyInclineHorizontalDataUpdated();
    }

    public static void triggerInclineVerticalDataUpdated(VMMeterBoardView vVMMeterBoardView){
        vVMMeterBoardView.notifyInclineVerticalDataUpdated();
    }

    //--------------------------------------------------------------------------------------------------
    private void getMatrixFromLogicToUI(Matrix destMatrix) {
        // Builds the map from dial coordinates to view pixels: a uniform scale that fits the dial
        // inside the view, centring along the spare axis, then the mirror for the HUD modes. The
        // caller may have swapped the dial sides first with changeDashBoardWH.
        destMatrix.reset();
        float unitLogicWidth = mWidth, unitLogicHeight = mHeight;
        float dashBoardWidth = mDashBoard.dialWidth, dashBoardHeight = mDashBoard.dialHeight;
        float dashBoardRatio = dashBoardWidth / dashBoardHeight;
        float logicRatio = unitLogicWidth / unitLogicHeight;
        // The view is relatively wider than the dial, so the height fills the view and the dial is
        // centred horizontally. For a 1000x500 view and an 800x600 dial, the fitted width is
        // 666.7, both scales are 0.833 and the shift is (1000 - 666.7) / 2 = 166.7.
        if (logicRatio > dashBoardRatio) {
            float uiLogicWidth = dashBoardRatio * unitLogicHeight;
            destMatrix.postScale(uiLogicWidth / dashBoardWidth, unitLogicHeight / dashBoardHeight);
            destMatrix.postTranslate((unitLogicWidth - uiLogicWidth) / 2.0f, 0.0f);
        } else {
            // The view is relatively taller, so the width fills the view and the dial is centred
            // vertically. Both scale factors work out to unitLogicWidth / dashBoardWidth, which
            // keeps the aspect ratio.
            float uiLogicHeight = unitLogicWidth / dashBoardRatio;
            destMatrix.postScale(unitLogicWidth / dashBoardWidth, uiLogicHeight / dashBoardHeight);
            destMatrix.postTranslate(0.0f, (unitLogicHeight - uiLogicHeight) / 2.0f);
        }
        // Normal mode matches no case and keeps the fitted map.
        switch (mShowMode) {
            case VMMeterBoardViewMod_Hud:
                // In HUD mode the flip followed by the shift sends a point at y to mHeight - y, an
                // upside-down image.
                destMatrix.postConcat(mMirrorMatrix);
                destMatrix.postTranslate(0, mHeight);
                break;
            case VMMeterBoardViewMod_ReverseHud:
                // In reverse HUD mode the 180 degree turn about the view centre (integer halves)
                // and the flip and shift together give a left-right mirror. For a 1000x500 view,
                // (100, 50) turns to (900, 450), flips to (900, -450) and shifts to (900, 50).
                destMatrix.postRotate(180, mWidth / 2, mHeight / 2);
                destMatrix.postConcat(mMirrorMatrix);
                destMatrix.postTranslate(0, mHeight);
                break;
        }
    }

    //--------------------------------------------------------------------------------------------------
    private void getMatrixFromUIToLogic(Matrix destMatrix) {
        // The inverse is built from the forward map in mTmpMatrix, so it reflects whatever
        // dial-side swap the caller has applied.
        getMatrixFromLogicToUI(mTmpMatrix);
        mTmpMatrix.invert(destMatrix);
    }

    // feeds incline and compass values of the sensor into the matching meters
    private void initWatchListener() {
        // The listener runs whenever the sensor reports. It reads the display rotation of the
        // activity manager's window and lets the watcher derive the three readings for that
        // rotation.
        mWatchIncline = new SensorWatchIncline(getContext());
        mWatchIncline.setListener(new SensorWatchIncline.Listener() {
            @Override
            public void onChanged() {
                // Any exception along this chain, including a null activity manager, is caught.
                // That reading is then dropped and the meters keep their previous values.
                try {
                    int orientation = VMActivityMgr.msActivityMgr.getWindowManager().getDefaultDisplay().getOrientation();
                    VMMeterBoardView view = VMMeterBoardView.this;
                    // Both incline fields are stored before either push. Vertical is pushed before
                    // horizontal, and the compass is computed and pushed last.
                    VMMeterBoardView.setInclineHorizontalDirection(view, VMMeterBoardView.getWatchIncline(view).calcValueHorizontal(orientation));
                    VMMeterBoardView.setInclineVerticalDirection(view, VMMeterBoardView.getWatchIncline(view).calcValueVertical(orientation));
                    VMMeterBoardView.triggerInclineVerticalDataUpdated(view);
                    VMMeterBoardView.triggerInclineHorizontalDataUpdated(view);
                    VMMeterBoardView.setCompassDirection(view, VMMeterBoardView.getWatchIncline(view).calcValueCompass(orientation));
                    VMMeterBoardView.triggerCompassDataUpdated(view);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Time of the last compass push, the heading as last computed, and the heading that was last
     * pushed.
     */
    private long mCompassUpdatePreTC = 0;
    private int mCompassDirection = 0;
    private int mCompassDirectionPre = 0;
    private void notifyCompassDataUpdated() {
        // The update is skipped when less than SENSOR_UPDATE_TC_SPAN has passed since the last
        // push, or when the heading differs from the last pushed one by 1 or less.
        long curTime = System.currentTimeMillis();
        if (curTime - this.mCompassUpdatePreTC < SENSOR_UPDATE_TC_SPAN)
            return;
        if (Math.abs(this.mCompassDirectionPre - this.mCompassDirection) <= 1)
            return;
        // The timestamp is taken only after both filters pass, so skipped readings do not delay
        // the next push.
        this.mCompassUpdatePreTC = System.currentTimeMillis();
        // Truncates the heading into sectors 22.5 wide, and each pair of sectors shares a label.
        // For example, 100 / 22.5 = 4.44 gives sector 4, which has the same label as sector 3.
        // Sectors 0 and 15, such as 10 and 350, use the default label, as do values outside that
        // range.
        int direction = (int) (this.mCompassDirection/22.5 );
        String directionText;
        switch (direction) {
            case 1:
            case 2:
                directionText = "\u4e1c\u5317";
                break;
            case 3:
            case 4:
                directionText = "\u4e1c";
                break;
            case 5:
            case 6:
                directionText = "\u4e1c\u5357";
                break;
            case 7:
            case 8:
                directionText = "\u5357";
                break;
            case 9:
            case 10:
                directionText = "\u897f\u5357";
                break;
            case 11:
            case 12:
                directionText = "\u897f";
                break;
            case 13:
            case 14:
                directionText = "\u897f\u5317";
                break;
            default:
                directionText = "\u5317";
                break;
        }
        // mCompassDirectionPre is recorded only after a push. Small drifts therefore add up until
        // they differ by more than 1 from the last pushed heading, and then they cause a push.
        this.mCompassDirectionPre = this.mCompassDirection;
        VMMeterView vvi;
        // Every meter with unit id 8195 gets the heading as its integer value and the sector label
        // as its text; other meters are left alone.
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            if (vvi.mMeterInfo.unitId == 8195) {
                // CUR
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = this.mCompassDirection;
                this.mCurMonitorValue.curValue.stringValue = directionText;
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    /**
     * Time of the last horizontal incline push, and the latest horizontal reading from the
     * watcher.
     */
    private long mInclineHorizontalUpdatePreTC = 0;
    private int mInclineHorizontalDirection = 0;
    /**
     * Throttled by time only. Unlike the compass there is no minimum change, so an unchanged
     * reading is pushed again once the interval has passed.
     */
    private void notifyInclineHorizontalDataUpdated() {
        long curTime = System.currentTimeMillis();
        if (curTime - this.mInclineHorizontalUpdatePreTC < SENSOR_UPDATE_TC_SPAN)
            return;
        this.mInclineHorizontalUpdatePreTC = System.currentTimeMillis();
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // Meters with unit id 8194 receive the horizontal reading as the value and as decimal
            // text, such as -12.
            if (vvi.mMeterInfo.unitId == 8194) {
                // CUR
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = this.mInclineHorizontalDirection;
                this.mCurMonitorValue.curValue.stringValue = "" + this.mInclineHorizontalDirection;
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    /**
     * Time of the last vertical incline push, and the latest vertical reading from the watcher.
     */
    private long mInclineVerticalUpdatePreTC = 0;
    private int mInclineVerticalDirection = 0;
    /**
     * Same time-only throttle as the horizontal incline, with a separate timestamp so the two
     * readings never block each other.
     */
    private void notifyInclineVerticalDataUpdated() {
        long curTime = System.currentTimeMillis();
        if (curTime - this.mInclineVerticalUpdatePreTC < SENSOR_UPDATE_TC_SPAN)
            return;
        this.mInclineVerticalUpdatePreTC = System.currentTimeMillis();
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // Meters with unit id 8193 receive the vertical reading as the value and as decimal
            // text.
            if (vvi.mMeterInfo.unitId == 8193) {
                // CUR
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = this.mInclineVerticalDirection;
                this.mCurMonitorValue.curValue.stringValue = "" + this.mInclineVerticalDirection;
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void beginMonitor() {
        // Creates the sensor watcher and its listener on first use only; later calls reuse them.
        if (this.mWatchIncline == null)
            this.initWatchListener();
        // Repeated calls do no harm, because the timers and the sensor start only when they are
        // not already running.
        if (null == this.mTimerTask) {
            this.mTimerTask = new MyTaskTimer();
            this.mTimerClockUpdateTimer = new MyClockUpdateTimer();
            OLMgrCtrl.GetCtrl().setTimer(this.mTimerTask, VALUE_UPDATE_TIMEER_SPAN);
            OLMgrCtrl.GetCtrl().setTimer(this.mTimerClockUpdateTimer, VALUE_UPDATE_TIMEER_CLOCK);
            try {
                // Reads the stored vertical tilt setting and hands it to the watcher class before
                // starting it. An exception here is caught after both timers are already set, so
                // the timers keep running even if the sensor does not start.
                int iVerticalTiltValue = OLMgrCtrl.GetCtrl().SettingGetVehicleVerticalTiltValue();
                SensorWatchIncline.setVerticalCheckAngle(iVerticalTiltValue);
                this.mWatchIncline.start(true);
            } catch (Exception e) {

            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void changeDashBoardWH() {
        // rotated, w,h inverted
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft
                || this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            // Swapping is its own inverse, so the paired calls around matrix building restore the
            // dial sides.
            int tmp = this.mDashBoard.dialWidth;
            this.mDashBoard.dialWidth = this.mDashBoard.dialHeight;
            this.mDashBoard.dialHeight = tmp;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void changeViewWH() {
        // rotated, w,h inverted
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft
                || this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            // Swaps the stored view sides for the landscape orientations; a second call restores
            // them.
            int tmp = this.mWidth;
            this.mWidth = this.mHeight;
            this.mHeight = tmp;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void clearAllMeterView() {
        // Removes each child before clearing the list, so a later initAllMeterView starts from an
        // empty layout and no meter is added twice.
        for (int i = 0; i < this.mMeterViews.size(); i++)
            this.removeView(this.mMeterViews.get(i));
        this.mMeterViews.clear();
    }

    //--------------------------------------------------------------------------------------------------
    public void endMonitor() {
        // mWatchIncline exists whenever mTimerTask is set, because beginMonitor creates the
        // watcher before the timers.
        if (this.mTimerTask != null) {
            OLMgrCtrl.GetCtrl().killTimer(this.mTimerTask);
            OLMgrCtrl.GetCtrl().killTimer(this.mTimerClockUpdateTimer);
            this.mTimerTask = null;
            this.mTimerClockUpdateTimer = null;
            // Stopping the sensor keeps the watcher object, which the next beginMonitor starts
            // again.
            this.mWatchIncline.stop();
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void initAllMeterView() {
        // Needs a unit and a measured size. Before the first onSizeChanged the call does nothing,
        // and onSizeChanged repeats it once the size is known.
        if (this.mUnitUuid == null || this.mWidth == 0 || this.mHeight == 0)
            return;
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        // Loads the unit's dial sides into mDashBoard; all later frame conversions depend on them.
        mgrVI.GetUnitDashBoard(this.mUnitUuid, this.mDashBoard);
        int meterCntInUnit = OLMgrCtrl.GetCtrl().mMgrVI.GetMeterCntInUnit(this.mUnitUuid);
        // A single OLVIMeter and a single OLVIMeterPosInfo are refilled on each pass rather than
        // allocated per meter.
        OLVIMeter vi = new OLVIMeter();
        OLVIMeterPosInfo posInfo = new OLVIMeterPosInfo();
        VMMeterView vvi = null;
        for (int i = 0; i < meterCntInUnit; i++) {
            mgrVI.GetMeterInfoByMeterIdxInUnit(i, this.mUnitUuid, vi);
            mgrVI.GetMeterPosInfoInUnit(vi.uuid, this.mUnitUuid, posInfo);
            // Converts the meter's ratio frame into pixels in mTmpRect0, which createMeter
            // receives as the meter's frame.
            this.meterLogicPosToUIFrame(posInfo, this.mTmpRect0);
            vvi = VMMeterView.createMeter(this.mUnitUuid, vi.uuid, false, this.mTmpRect0, this.getContext());
            vvi.setShowMode(this.mShowMode);
            if (this.mSkinInfo != null)
                vvi.setSkinInfo(this.mSkinInfo);

            // Each meter is added both as a child and to mMeterViews, keeping the two in step.
            this.addView(vvi);
            this.mMeterViews.add(vvi);
        }
        // Fills every data-driven meter at once instead of waiting for the next data notification.
        this.notifyDataUpdated();
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isBottomMatchEdge(OLVIMeterPosInfo posInfo) {
        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // Decides whether a meter's pixel bottom may be clamped to the last view row. It picks
            // one ratio field by rotation and show mode and tests that the field lies inside the
            // dial: 0 or above for a left or top field, 1 or below for a right or bottom field.
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.rightVertexRatio <= 1.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.leftVertexRatio >= 0.0f;
                default:
                    return posInfo.leftVertexRatio >= 0.0f;
            }
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.leftVertexRatio >= 0.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.rightVertexRatio <= 1.0f;
                default:
                    return posInfo.rightVertexRatio <= 1.0f;
            }
        } else if (this.mRotateOritentation != VMMeterTransformAnglePortrait) {
            // A rotation value outside the three constants never allows clamping.
            return false;
        }
        // In portrait, HUD mode flips the dial vertically, so the dial's top ends at the screen
        // bottom. Reverse HUD only mirrors left and right, so the dial's bottom stays at the
        // bottom.
        switch (this.mShowMode) {
            case VMMeterBoardViewMod_Hud:
                return posInfo.topVertexRatio >= 0.0f;
            case VMMeterBoardViewMod_ReverseHud:
                return posInfo.bottomVertexRatio <= 1.0f;
            default:
                return posInfo.bottomVertexRatio <= 1.0f;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isLeftMatchEdge(OLVIMeterPosInfo posInfo) {
        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // Decides whether a meter's pixel left edge may be clamped to column 0, picking the
            // tested ratio field by rotation and show mode in the same way as isBottomMatchEdge.
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.topVertexRatio >= 0.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.bottomVertexRatio <= 1.0f;
                default:
                    return posInfo.topVertexRatio >= 0.0f;
            }
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.bottomVertexRatio >= 0.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.topVertexRatio <= 1.0f;
                default:
                    return posInfo.bottomVertexRatio >= 0.0f;
            }
        } else if (this.mRotateOritentation != VMMeterTransformAnglePortrait) {
            return false;
        }
        // In portrait, the vertical flip of HUD keeps the dial's left side on the left, while the
        // left-right mirror of reverse HUD brings the right side there.
        switch (this.mShowMode) {
            case VMMeterBoardViewMod_Hud:
                return posInfo.leftVertexRatio >= 0.0f;
            case VMMeterBoardViewMod_ReverseHud:
                return posInfo.rightVertexRatio <= 1.0f;
            default:
                return posInfo.leftVertexRatio >= 0.0f;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isRightMatchEdge(OLVIMeterPosInfo posInfo) {
        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // Decides whether a meter's pixel right edge may be clamped to the last column; the
            // tested field is chosen by rotation and show mode.
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.bottomVertexRatio <= 1.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.topVertexRatio >= 0.0f;
                default:
                    return posInfo.bottomVertexRatio <= 1.0f;
            }
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.topVertexRatio <= 1.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.bottomVertexRatio >= 0.0f;
                default:
                    return posInfo.topVertexRatio <= 1.0f;
            }
        } else if (this.mRotateOritentation != VMMeterTransformAnglePortrait) {
            return false;
        }
        // In portrait, HUD keeps the dial's right side on the right, and reverse HUD brings the
        // left side there.
        switch (this.mShowMode) {
            case VMMeterBoardViewMod_Hud:
                return posInfo.rightVertexRatio <= 1.0f;
            case VMMeterBoardViewMod_ReverseHud:
                return posInfo.leftVertexRatio >= 0.0f;
            default:
                return posInfo.rightVertexRatio <= 1.0f;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isTopMatchEdge(OLVIMeterPosInfo posInfo) {
        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // Decides whether a meter's pixel top may be clamped to row 0; the tested field is
            // chosen by rotation and show mode.
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.leftVertexRatio >= 0.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.rightVertexRatio <= 1.0f;
                default:
                    return posInfo.rightVertexRatio <= 1.0f;
            }
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            switch (this.mShowMode) {
                case VMMeterBoardViewMod_Hud:
                    return posInfo.rightVertexRatio <= 1.0f;
                case VMMeterBoardViewMod_ReverseHud:
                    return posInfo.leftVertexRatio >= 0.0f;
                default:
                    return posInfo.leftVertexRatio >= 0.0f;
            }
        } else if (this.mRotateOritentation != VMMeterTransformAnglePortrait) {
            return false;
        }
        // In portrait, the vertical flip of HUD brings the dial's bottom to the screen top, while
        // reverse HUD leaves the top in place.
        switch (this.mShowMode) {
            case VMMeterBoardViewMod_Hud:
                return posInfo.bottomVertexRatio <= 1.0f;
            case VMMeterBoardViewMod_ReverseHud:
                return posInfo.topVertexRatio >= 0.0f;
            default:
                return posInfo.topVertexRatio >= 0.0f;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void meterLogicPosToUIFrame(OLVIMeterPosInfo posInfo, Rect r) {
        // Builds the dial-to-view map with the dial sides swapped for landscape, so the turned
        // dial is the one fitted to the view. The sides are then swapped back so the ratio
        // arithmetic below uses the unturned dial.
        changeDashBoardWH();
        this.getMatrixFromLogicToUI(this.mMatrix);
        changeDashBoardWH();

        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // rotated, w,h swapped
            this.mTmpRectF.left = (this.mDashBoard.dialWidth - 1) * posInfo.leftVertexRatio;
            // Ratios scale by side length minus one, so ratio 1 hits the last pixel index. top and
            // bottom take the bottom and top ratios, which does not matter, because mapRect below
            // keeps the bounds of the four mapped corners.
            this.mTmpRectF.top = (this.mDashBoard.dialHeight - 1) * posInfo.bottomVertexRatio;
            this.mTmpRectF.right = (this.mDashBoard.dialWidth - 1) * posInfo.rightVertexRatio;
            this.mTmpRectF.bottom = (this.mDashBoard.dialHeight - 1) * posInfo.topVertexRatio;
            // Turns about the dial centre, then shifts by the swapped centre so the turned dial
            // again starts at the origin. With an 801x601 dial and centre (400, 300), the corner
            // (0, 0) moves to (-400, -300), turns to (300, -400) and ends at (600, 0), the top
            // right of the 601-wide turned dial.
            float centerX = (this.mDashBoard.dialWidth - 1) / 2.0f;
            float centerY = (this.mDashBoard.dialHeight - 1) / 2.0f;
            Matrix matrix = new Matrix();
            // to center
            matrix.postTranslate(-centerX, -centerY);
            // rotate
            matrix.postRotate(90);
            // move back
            matrix.postTranslate(centerY, centerX);
            matrix.mapRect(this.mTmpRectF);
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            // rotated, w,h swapped
            this.mTmpRectF.left = (this.mDashBoard.dialWidth - 1) * posInfo.rightVertexRatio;
            this.mTmpRectF.top = (this.mDashBoard.dialHeight - 1) * posInfo.topVertexRatio;
            this.mTmpRectF.right = (this.mDashBoard.dialWidth - 1) * posInfo.leftVertexRatio;
            this.mTmpRectF.bottom = (this.mDashBoard.dialHeight - 1) * posInfo.bottomVertexRatio;
            // The same steps turned -90 degrees. With the 801x601 dial, the corner (0, 0) moves to
            // (-400, -300), turns to (-300, 400) and ends at (0, 800), the bottom left.
            float centerX = (this.mDashBoard.dialWidth - 1) / 2.0f;
            float centerY = (this.mDashBoard.dialHeight - 1) / 2.0f;
            Matrix matrix = new Matrix();
            // to center
            matrix.postTranslate(-centerX, -centerY);
            // rotate
            matrix.postRotate(-90);
            // move back
            matrix.postTranslate(centerY, centerX);
            matrix.mapRect(this.mTmpRectF);
        } else {
            // Portrait uses the ratios directly in dial coordinates.
            this.mTmpRectF.left = (this.mDashBoard.dialWidth - 1) * posInfo.leftVertexRatio;
            this.mTmpRectF.top = (this.mDashBoard.dialHeight - 1) * posInfo.topVertexRatio;
            this.mTmpRectF.right = (this.mDashBoard.dialWidth - 1) * posInfo.rightVertexRatio;
            this.mTmpRectF.bottom = (this.mDashBoard.dialHeight - 1) * posInfo.bottomVertexRatio;
        }
        // to ui view
        this.mMatrix.mapRect(this.mTmpRectF);
        // The int casts truncate toward zero. Each edge is clamped into the view only when the
        // matching is...MatchEdge test holds; a meter whose tested ratio field lies outside the
        // dial is left unclamped and may extend past the view.
        r.left = (int) this.mTmpRectF.left;
        if (this.isLeftMatchEdge(posInfo) && r.left < 0)
            r.left = 0;
        r.right = (int) this.mTmpRectF.right;
        if (this.isRightMatchEdge(posInfo) && r.right > this.mWidth - 1)
            r.right = this.mWidth - 1;
        r.top = (int) this.mTmpRectF.top;
        if (this.isTopMatchEdge(posInfo) && r.top < 0)
            r.top = 0;
        r.bottom = (int) this.mTmpRectF.bottom;
        if (this.isBottomMatchEdge(posInfo) && r.bottom > this.mHeight - 1)
            r.bottom = this.mHeight - 1;
    }

    //--------------------------------------------------------------------------------------------------
    public void meterUIFrameToLogicPos(Rect r, OLVIMeterPosInfo posInfo) {
        // Inverse of meterLogicPosToUIFrame: pixels go into the swapped dial space through the
        // inverted map, then turn back by the opposite angle.
        changeDashBoardWH();
        this.getMatrixFromUIToLogic(this.mMatrix);
        changeDashBoardWH();

        this.mTmpRectF.left = r.left;
        this.mTmpRectF.top = r.top;
        this.mTmpRectF.right = r.right;
        this.mTmpRectF.bottom = r.bottom;
        // to logic coordinates
        this.mMatrix.mapRect(this.mTmpRectF);
        // rotated
        if (this.mRotateOritentation == VMMeterTransformAngleLandScapeLeft) {
            // Turns -90 degrees about the swapped centre and shifts back by the unswapped one.
            // With an 801x601 dial, (600, 0) moves to (300, -400), turns to (-400, -300) and ends
            // at (0, 0), undoing the LandScapeLeft step.
            float centerX = (this.mDashBoard.dialWidth - 1) / 2.0f;
            float centerY = (this.mDashBoard.dialHeight - 1) / 2.0f;
            Matrix matrix = new Matrix();
            // to center
            matrix.postTranslate(-centerY, -centerX);
            // rotate
            matrix.postRotate(-90);
            // move back
            matrix.postTranslate(centerX, centerY);
            matrix.mapRect(this.mTmpRectF);
        } else if (this.mRotateOritentation == VMMeterTransformAngleLandScapeRight) {
            // Turns +90 degrees to undo LandScapeRight. The same dial takes (0, 800) to (-300,
            // 400), then (-400, -300), and back to (0, 0).
            float centerX = (this.mDashBoard.dialWidth - 1) / 2.0f;
            float centerY = (this.mDashBoard.dialHeight - 1) / 2.0f;
            Matrix matrix = new Matrix();
            // to center
            matrix.postTranslate(-centerY, -centerX);
            // rotate
            matrix.postRotate(90);
            // move back
            matrix.postTranslate(centerX, centerY);
            matrix.mapRect(this.mTmpRectF);
        }
        // Divides by side length minus one, matching the forward scale. A dial side of 1 would
        // divide by zero and give infinite or NaN ratios.
        posInfo.leftVertexRatio = this.mTmpRectF.left / (this.mDashBoard.dialWidth - 1);
        posInfo.rightVertexRatio = this.mTmpRectF.right / (this.mDashBoard.dialWidth - 1);
        posInfo.topVertexRatio = this.mTmpRectF.top / (this.mDashBoard.dialHeight - 1);
        posInfo.bottomVertexRatio = this.mTmpRectF.bottom / (this.mDashBoard.dialHeight - 1);
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyDataUpdated() {
        // Pulls statistics for every meter that is not fed by another path in this class. Any
        // connect status other than 3 for the selected vehicle counts as offline.
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        OLUuid curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        boolean bIsVehicleOffline;
        bIsVehicleOffline = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(curSelVehicle) != 3;
        // for each meter
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // Unit ids 8192 to 8198, 8200 and 8201 are filled by the clock timer, the sensor
            // pushes and the navigation methods of this class, so they are skipped. 8199 and every
            // other id take the default path.
            switch (vvi.mMeterInfo.unitId) {
                case 8192:
                case 8193:
                case 8194:
                case 8195:
                case 8196:
                case 8197:
                case 8198:
                case 8200:
                case 8201:
                    // above unit id not need update data
                    break;
                default:
                    // CUR
                    if (true == mgrVI.IsMeterSupportStatValueInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, this.mUnitUuid)
                            && true == mgrVI.IsMeterStatValueShowedInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, this.mUnitUuid)) {
                        // CUR is fetched only when the meter both supports and shows it. When the
                        // vehicle is offline, the meter's own initial value is copied in instead
                        // of a vehicle reading.
                        this.mCurMonitorValue.hasCur = true;
                        // Item values are allocated on first need and then reused for later meters
                        // and later calls.
                        if (this.mCurMonitorValue.curValue == null)
                            this.mCurMonitorValue.curValue = new OLMonitorItemValue();
                        if (bIsVehicleOffline == true) {
                            vvi.mMeterInfo.baseInfo.myInitValue.CopyTo(this.mTmpMonitorValue);
                        } else {
                            mgrVI.GetUnitMeterStatValueInVehicle(this.mUnitUuid, vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_CUR, curSelVehicle, this.mTmpMonitorValue);
                        }
                        mgrVI.MeterMonitorValueToMonitorItemValue(this.mUnitUuid, vvi.mMeterUuid, this.mTmpMonitorValue, this.mCurMonitorValue.curValue);
                    } else {
                        this.mCurMonitorValue.hasCur = false;
                    }
                    // MIN
                    if (true == mgrVI.IsMeterSupportStatValueInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, this.mUnitUuid)
                            && true == mgrVI.IsMeterStatValueShowedInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, this.mUnitUuid)) {
                        // MIN, MAX and AVG use the same supports-and-shows test, but they are
                        // always read from the vehicle, offline or not.
                        this.mCurMonitorValue.hasMin = true;
                        if (this.mCurMonitorValue.minValue == null)
                            this.mCurMonitorValue.minValue = new OLMonitorItemValue();
                        mgrVI.GetUnitMeterStatValueInVehicle(this.mUnitUuid, vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MIN, curSelVehicle, this.mTmpMonitorValue);
                        mgrVI.MeterMonitorValueToMonitorItemValue(this.mUnitUuid, vvi.mMeterUuid, this.mTmpMonitorValue, this.mCurMonitorValue.minValue);
                    } else {
                        this.mCurMonitorValue.hasMin = false;
                    }
                    // MAX
                    if (true == mgrVI.IsMeterSupportStatValueInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, this.mUnitUuid)
                            && true == mgrVI.IsMeterStatValueShowedInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, this.mUnitUuid)) {
                        this.mCurMonitorValue.hasMax = true;
                        if (this.mCurMonitorValue.maxValue == null)
                            this.mCurMonitorValue.maxValue = new OLMonitorItemValue();
                        mgrVI.GetUnitMeterStatValueInVehicle(this.mUnitUuid, vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_MAX, curSelVehicle, this.mTmpMonitorValue);
                        mgrVI.MeterMonitorValueToMonitorItemValue(this.mUnitUuid, vvi.mMeterUuid, this.mTmpMonitorValue, this.mCurMonitorValue.maxValue);
                    } else {
                        this.mCurMonitorValue.hasMax = false;
                    }
                    // AVG
                    if (true == mgrVI.IsMeterSupportStatValueInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, this.mUnitUuid)
                            && true == mgrVI.IsMeterStatValueShowedInUnit(vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, this.mUnitUuid)) {
                        this.mCurMonitorValue.hasAvg = true;
                        if (this.mCurMonitorValue.avgValue == null)
                            this.mCurMonitorValue.avgValue = new OLMonitorItemValue();
                        mgrVI.GetUnitMeterStatValueInVehicle(this.mUnitUuid, vvi.mMeterUuid, StaticUtil.OLI_ITEM_STAT_VALUE_KIND_AVG, curSelVehicle, this.mTmpMonitorValue);
                        mgrVI.MeterMonitorValueToMonitorItemValue(this.mUnitUuid, vvi.mMeterUuid, this.mTmpMonitorValue, this.mCurMonitorValue.avgValue);
                    } else {
                        this.mCurMonitorValue.hasAvg = false;
                    }
                    // One call per meter carries all four parts. A part whose flag is false may
                    // still hold the previous meter's data in the buffer.
                    vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
                    break;
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyFoArriveDestination() {
        // Resets the navigation meters on arrival. 8196 and 8197 get 0 with empty text, 8201 and
        // 8200 get 0 with the text 0 (not the HH:mm:ss form), and 8198 gets no parts at all.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8196) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = 0;
                this.mCurMonitorValue.curValue.stringValue = "";
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
            if (vvi.mMeterInfo.unitId == 8201) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = 0;
                this.mCurMonitorValue.curValue.stringValue = "0";
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
            if (vvi.mMeterInfo.unitId == 8197) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = 0;
                this.mCurMonitorValue.curValue.stringValue = "";
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
            if (vvi.mMeterInfo.unitId == 8198) {
                this.mCurMonitorValue.hasCur = false;
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
            if (vvi.mMeterInfo.unitId == 8200) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = 0;
                OLMonitorItem item = new OLMonitorItem();
                this.mCurMonitorValue.curValue.stringValue = "0";
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyForwardEnterRoadDataUpdated(NaviInfo naviInfo) {
        // Meters with unit id 8197 get the remaining distance of the current step as the value and
        // the next road name as text. A null name becomes the text null through string
        // concatenation.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8197) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = naviInfo.getCurStepRetainDistance();
                this.mCurMonitorValue.curValue.stringValue = "" + naviInfo.getNextRoadName();
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyForwardTurninginfoDataUpdated(NaviInfo naviInfo) {
        // Meters with unit id 8196 get the same step distance as the value and the turn icon type,
        // written in decimal, as text.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8196) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = naviInfo.getCurStepRetainDistance();
                this.mCurMonitorValue.curValue.stringValue = "" + naviInfo.getIconType();
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyRemainingMilageDataUpdated(NaviInfo naviInfo) {
        // Meters with unit id 8200 get the remaining route distance as the value.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8200) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue = naviInfo.getPathRetainDistance();
                int mPathRetainDistanceData = naviInfo.getPathRetainDistance();
                OLMonitorItem item = new OLMonitorItem();
                // The pattern keeps at least one integer digit and exactly two fraction digits, so
                // 12340 shows as 12.34 and 500 as 0.50; the separator follows the default locale.
                NumberFormat decimalFormat=   new DecimalFormat("######0.00");
                // meters to kilometers
                double mData= ((double) mPathRetainDistanceData) * 1.0 / 1000.0;
                this.mCurMonitorValue.curValue.stringValue =decimalFormat.format(mData);
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;

                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyRemainingTimeAndDataUpdated(NaviInfo naviInfo) {
        // Meters with unit id 8201 get the remaining route time as the value and, through Navical,
        // as text, so 3725 shows as 01:02:05.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8201) {
                this.mCurMonitorValue.hasCur = true;
                this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                this.mCurMonitorValue.curValue.dataValue.nValue =  (naviInfo.getPathRetainTime());
                this.mCurMonitorValue.curValue.stringValue= (Navical(naviInfo.getPathRetainTime()));
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyRoadEnlargeDataUpdated() {
        // Meters with unit id 8198 receive a value with every part flagged off.
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            // CUR
            if (vvi.mMeterInfo.unitId == 8198) {
                this.mCurMonitorValue.hasCur = false;
                this.mCurMonitorValue.hasMin = false;
                this.mCurMonitorValue.hasMax = false;
                this.mCurMonitorValue.hasAvg = false;
                vvi.setMeterMonitorValue(this.mCurMonitorValue, false);
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void notifyUnitUpdated() {
        // Rebuilds the meters from the unit's current layout; initAllMeterView also refreshes
        // their data.
        this.clearAllMeterView();
        this.initAllMeterView();
    }

    //--------------------------------------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        // Draws the skin background bitmap stretched over the frame the whole dial occupies.
        // Nothing is drawn in the layout editor, without a skin, with an empty path, or when the
        // cache returns no bitmap.
        super.onDraw(canvas);
        if (this.isInEditMode())
            return;
        if (this.mSkinInfo == null)
            return;
        if (this.mSkinInfo.bkFilePath == null || this.mSkinInfo.bkFilePath.length() == 0)
            return;
        Bitmap skinBmp = OLMgrCtrl.GetCtrl().getCacheBmp(this.mSkinInfo.bkFilePath);
        // Ratios from 0 to 1 span the full dial, so the frame follows the same rotation, fit and
        // centring as the meters.
        this.mDrawTmpPosInfo.leftVertexRatio = 0.0f;
        this.mDrawTmpPosInfo.topVertexRatio = 0.0f;
        this.mDrawTmpPosInfo.rightVertexRatio = 1.0f;
        this.mDrawTmpPosInfo.bottomVertexRatio = 1.0f;
        this.meterLogicPosToUIFrame(this.mDrawTmpPosInfo, this.mTmpRect0);
        // draw
        if (skinBmp != null) {
            // The source is the whole bitmap, which drawBitmap scales into the dial frame.
            this.mTmpRect1.left = 0;
            this.mTmpRect1.right = skinBmp.getWidth();
            this.mTmpRect1.top = 0;
            this.mTmpRect1.bottom = skinBmp.getHeight();
            canvas.drawBitmap(skinBmp, this.mTmpRect1, this.mTmpRect0, null);
        }
    }

    //--------------------------------------------------------------------------------------------------
    @Override
    public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Places each child at the x, y, width and height of its AbsoluteLayout params and ignores
        // the method arguments. Every child is cast to VMMeterView, so a child of any other type
        // would throw ClassCastException.
        int cc = this.getChildCount();
        View vi = null;
        LayoutParams lp = null;
        for (int i = 0; i < cc; i++) {
            vi = (VMMeterView) this.getChildAt(i);
            lp = (LayoutParams) vi.getLayoutParams();
            vi.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
    }

    //--------------------------------------------------------------------------------------------------
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before the layout measures itself.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //--------------------------------------------------------------------------------------------------
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips all work in the layout editor.
        if (this.isInEditMode())
            return;
        // Stores the new size and corrects the rotation. A wider view moves from portrait to
        // LandScapeLeft but keeps LandScapeRight, a taller one returns to portrait, and a square
        // one keeps its value. For example, 1280x720 with rotation 0 gives 1.
        if (this.mWidth != w || this.mHeight != h) {
            this.mWidth = w;
            this.mHeight = h;
            // a landscape view is always rotated, a portrait view never
            if (w > h) {
                if (this.mRotateOritentation == 0)
                    this.mRotateOritentation = 1;
            } else if (w < h) {
                if (this.mRotateOritentation != 0)
                    this.mRotateOritentation = 0;
            }
            // Rebuilds rather than repositions, because the meters were created with frames for
            // the old size.
            this.clearAllMeterView();
            this.initAllMeterView();
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void setRotateOrientation(int rotateOrientation) {
        // The new value is applied, then corrected by the same rule onSizeChanged uses once the
        // size is known; before that it is stored as given. A portrait view given 2 ends at 0 but
        // still repositions its meters, because the test compared the uncorrected value.
        if (rotateOrientation != this.mRotateOritentation) {
            this.mRotateOritentation = rotateOrientation;
            // a landscape view is always rotated, a portrait view never
            if (this.mWidth != 0 && this.mHeight != 0) {
                if (this.mWidth > this.mHeight) {
                    if (this.mRotateOritentation == 0)
                        this.mRotateOritentation = 1;
                } else if (this.mWidth < this.mHeight) {
                    if (this.mRotateOritentation != 0)
                        this.mRotateOritentation = 0;
                }
            }
            // Only moves the existing meters; it does not recreate them or reload their data.
            this.updateAllMeterViewPosition();
            this.invalidate();
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void setShowMode(VMMeterBoardViewMod showMode) {
        // An unchanged mode does nothing. Otherwise every meter gets the mode, frames are
        // recomputed with the new mirroring, and the background is redrawn.
        if (this.mShowMode != showMode) {
            this.mShowMode = showMode;
            VMMeterView vvi;
            for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
                vvi = this.mMeterViews.get(vvv);
                vvi.setShowMode(this.mShowMode);
            }
            this.updateAllMeterViewPosition();
            this.invalidate();
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void setSkinInfo(OLVISkinInfo skinInfo) {
        // A skin with the same idxInfo uuid as the current one is ignored. Any other skin is
        // stored and passed to every meter, and the background is redrawn.
        if (this.mSkinInfo != null && this.mSkinInfo.idxInfo.uuid.IsEqual(skinInfo.idxInfo.uuid))
            return;
        this.mSkinInfo = skinInfo;
        VMMeterView vvi;
        for (int vvv = 0; vvv < this.mMeterViews.size(); vvv++) {
            vvi = this.mMeterViews.get(vvv);
            vvi.setSkinInfo(this.mSkinInfo);
        }
        this.invalidate();
    }

    //--------------------------------------------------------------------------------------------------
    public void setUnitUuid(OLUuid unitUuid) {
        // Keeps its own uuid object: a null field is replaced, a null or equal argument changes
        // nothing, and a different uuid is copied in before the meters are rebuilt.
        if (this.mUnitUuid == null)
            this.mUnitUuid = new OLUuid();
        if (this.mUnitUuid.IsEqual(unitUuid) == false && unitUuid != null) {
            unitUuid.CopyTo(this.mUnitUuid);
            this.clearAllMeterView();
            this.initAllMeterView();
        }
    }

    //--------------------------------------------------------------------------------------------------
    public void updateAllMeterViewPosition() {
        // Recomputes the pixel frame of each meter from its stored ratio frame and applies it as
        // AbsoluteLayout params in width, height, x, y order; onLayout then places the child
        // there.
        VMMeterView meterView;
        int cc = this.mMeterViews.size();
        for (int i = 0; i < cc; i++) {
            meterView = this.mMeterViews.get(i);
            this.meterLogicPosToUIFrame(meterView.mPosInfo, this.mTmpRect0);
            meterView.setLayoutParams(new LayoutParams(this.mTmpRect0.right - this.mTmpRect0.left, this.mTmpRect0.bottom - this.mTmpRect0.top, this.mTmpRect0.left, this.mTmpRect0.top));
        }
    }

    //--------------------------------------------------------------------------------------------------
    public VMMeterBoardView(Context context, AttributeSet attrs) {
        // Inflation constructor, with the same mirror matrix and draw set-up as the constructor
        // for creation from code.
        super(context, attrs);
        this.mMirrorMatrix.setValues(new float[]{
                1.0f, 0.0f, 0.0f,
                0.0f, -1.0f, 0.0f,
                0.0f, 0.0f, 1.0f
        });
        this.setWillNotDraw(false);
    }

    //--------------------------------------------------------------------------------------------------
    public class MyClockUpdateTimer implements OLMgrCtrl.ITimerListner {

        /**
         * Formatter owned by this timer; it prints the local time on a 24-hour clock using the
         * default locale.
         */
        SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        //--------------------------------------------------------------------------------------------------
        @Override
        public void onTimer() {
            // Each tick gives every meter with unit id 8192 the current time, as whole seconds
            // since the epoch truncated to int and as formatted text.
            VMMeterView vvi;
            for (int vvv = 0; vvv < VMMeterBoardView.this.mMeterViews.size(); vvv++) {
                vvi = VMMeterBoardView.this.mMeterViews.get(vvv);
                if (vvi.mMeterInfo.unitId == 8192) {
                    // CUR
                    VMMeterBoardView.this.mCurMonitorValue.hasCur = true;
                    VMMeterBoardView.this.mCurMonitorValue.curValue.dataValue.mvk = StaticUtil.OLI_MVK_I;
                    VMMeterBoardView.this.mCurMonitorValue.curValue.dataValue.nValue = (int) (System.currentTimeMillis() / 1000);
                    VMMeterBoardView.this.mCurMonitorValue.curValue.stringValue = this.mDateFormat.format(new Date());
                    VMMeterBoardView.this.mCurMonitorValue.hasMin = false;
                    VMMeterBoardView.this.mCurMonitorValue.hasMax = false;
                    VMMeterBoardView.this.mCurMonitorValue.hasAvg = false;
                    vvi.setMeterMonitorValue(VMMeterBoardView.this.mCurMonitorValue, false);
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public class MyTaskTimer implements OLMgrCtrl.ITimerListner {

        //--------------------------------------------------------------------------------------------------
        @Override
        public void onTimer() {
            // Forwards each tick to every meter's notifyTimer in list order.
            VMMeterView vvi;
            for (int vvv = 0; vvv < VMMeterBoardView.this.mMeterViews.size(); vvv++) {
                vvi = VMMeterBoardView.this.mMeterViews.get(vvv);
                vvi.notifyTimer();
            }
        }
    }

    ;
}
//--------------------------------------------------------------------------------------------------
