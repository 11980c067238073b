/*
 * A RecyclerView item holder that shows driving statistics for the selected vehicle: a large
 * centre distance value and two four-cell groups with fuel used, fuel cost, rapid accelerations
 * and rapid decelerations, each value followed by its label string. Every refresh reads the values
 * straight from the shared manager singleton, using its tour list and its list of source samples.
 * A static page position, shared by all instances, records which page is shown. setCurWeekPosition
 * updates that position and the return button, then updateDateRefreshView rewrites the centre
 * value and all eight cells. The head view can also be captured as a bitmap through its drawing
 * cache.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.MgrGlobal;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.Date;

public class HelpToursAction extends RecyclerView.ViewHolder {

    /**
     * Shared by every instance because it is static. Zero means the first page, and
     * getTravelMileage reads it to decide whether the in-progress tour's distance is included.
     */
    private static int myPosition = 0;
    public RelativeLayout headView;//头部

    public OLMgrCtrl mMgrCtrl;
    public OLMgrDR mMgrDR;
    public OLUuid mVehicleUuid;

    private Date mBeginDate = null;
    private Date mEndDate = null;

    /**
     * Replaced on each updateDateRefreshView call with the info for the vehicle's gas kind.
     */
    OLEnvWarnInfo mInfo = new OLEnvWarnInfo();

    private RippleView mRVReturnFirstPage;
    private InfoGroup mMgrInfoLeftCtrls;
    private InfoGroup mMgrInfoRightCtrls;
    private Typeface mCountTypeFace;
    private ImageView mIVToursStatBK;
    private CtrlMgrItemInfoCenter mMgrCenterCtrls;
    private StatButtonsGroup mMgrInfoSecondCtrls;
    private LinearLayout mContentView;//布局
    private OnListener mOnListener;

    /**
     * Stores the context used later to load the label strings and to convert dp, then looks up and
     * wires the views.
     */
    public HelpToursAction(View itemView, Context mContext) {
        super(itemView);
        this.mCtx = mContext;
        init(itemView);
    }

    /**
     * Enables and builds the drawing cache before reading it, so the returned bitmap is the cache
     * held by headView itself rather than a separate copy.
     */
    public Bitmap getHeadViewBitmap() {
        headView.setDrawingCacheEnabled(true);
        headView.buildDrawingCache();
        return headView.getDrawingCache();
    }

    public HelpToursAction(View itemView) {
        super(itemView);
        init(itemView);
    }

    /**
     * Reads the manager, the record manager and the selected vehicle id once, when the holder is
     * created. Later statistics calls go back to the singleton instead of using these fields.
     */
    public void init(View itemView) {
        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;
        mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();

        mContentView = (LinearLayout) itemView.findViewById(R.id.ll_content);
        headView = (RelativeLayout) itemView.findViewById(R.id.headView);

        ImageView ivToursBK = (ImageView) itemView.findViewById(R.id.iv_tours_bk);
        ivToursBK.setImageBitmap(MgrGlobal.instance().getBitmap8888(R.drawable.tour_item_bk_stat));

        mIVToursStatBK = (ImageView) itemView.findViewById(R.id.iv_tours_stat_bk);
        mIVToursStatBK.setImageBitmap(MgrGlobal.instance().getBitmap8888(R.drawable.tour_item_bk_stat));
        mIVToursStatBK.setVisibility(View.INVISIBLE);
        mRVReturnFirstPage = (RippleView) itemView.findViewById(R.id.rv_return_first);
        mRVReturnFirstPage.setVisibility(View.INVISIBLE);
        // Finishing the ripple jumps back to page 0, which hides this button again, and then tells
        // the listener if one is set.
        mRVReturnFirstPage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                int start = 0;
                setCurWeekPosition(start);
                if (getOnListener(HelpToursAction.this) != null) {
                    getOnListener(HelpToursAction.this).onLastWeekTours();
                }
            }
        });
        // Must be loaded before the groups below are built, because their constructors read
        // mCountTypeFace through getCountTypeFace.
        mCountTypeFace = Typeface.createFromAsset(itemView.getResources().getAssets(), "fonts/GBK.TTF");
        mMgrInfoLeftCtrls = new InfoGroup(itemView.findViewById(R.id.view_left0));
        mMgrInfoRightCtrls = new InfoGroup(itemView.findViewById(R.id.view_right0));
        mMgrCenterCtrls = new CtrlMgrItemInfoCenter(itemView.findViewById(R.id.ll_part1));
        mMgrInfoSecondCtrls = new StatButtonsGroup(itemView.findViewById(R.id.view_stat_btns));
        // The stat buttons group is built with its typefaces set but stays invisible.
        StatButtonsGroup.getRootView(mMgrInfoSecondCtrls).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置每周拉取的信息
     */
    public void setCurWeekPosition(final int position) {
        // The return-to-first-page button is shown only when the holder is away from page 0.
        if (position == 0) {
            mRVReturnFirstPage.setVisibility(View.INVISIBLE);
        } else {
            mRVReturnFirstPage.setVisibility(View.VISIBLE);
        }

        int i;
        String index0Value;
        String index1Value;
        // Even indexes receive numeric values and odd indexes receive their label strings. The
        // same layout is used for the right group.
        for (i = 0; i < 4; ++i) {
            index0Value = getLeftCtrlText(i, position);
            InfoGroup.getTextViews(mMgrInfoLeftCtrls)[i].setText(index0Value);
        }

        for (i = 0; i < 4; ++i) {
            index1Value = getRightCtrlText(i, position);
            InfoGroup.getTextViews(mMgrInfoRightCtrls)[i].setText(index1Value);
        }

        // The old position is kept before the static one is overwritten, so the comparison still
        // works and later calls already see the new page. For example, going from 0 to 2 calls
        // showPreWeekInfo(2), going from 2 to 0 calls showNextWeekInfo(0), and the same position
        // calls neither.
        int curWeek = myPosition;
        myPosition = position;
        if (curWeek < position) {
            showPreWeekInfo(position);
        } else if (curWeek > position) {
            showNextWeekInfo(position);
        }

        // updateDateRefreshView rewrites the centre value and every cell again using myPosition,
        // which now holds the new position.
        mMgrCenterCtrls.value.setText(getTravelMileage());
        updateDateRefreshView();
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    private int dip2px(float dpValue) {
        // Converts dp to pixels and rounds half up. For example, at density 2.0, 10.25 dp becomes
        // 20.5 + 0.5 = 21 px.
        final float scale = mCtx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private Context mCtx;

    /**
     * 记录上一周信息点击
     */
    private void showPreWeekInfo(int position) {
        int index;
        mMgrCenterCtrls.value.setText(getTravelMileage());
        for (index = 0; index < 4; ++index) {
            String value;
            value = getLeftCtrlText(index, position);
            InfoGroup.getTextViews(mMgrInfoLeftCtrls)[index].setText(value);
        }

        for (index = 0; index < 4; ++index) {
            String value;
            value = getRightCtrlText(index, position);
            InfoGroup.getTextViews(mMgrInfoRightCtrls)[index].setText(value);
        }
    }

    /**
     * 记录下一周信息点击
     */
    private void showNextWeekInfo(int position) {
        int index;


        mMgrCenterCtrls.value.setText(getTravelMileage());
        for (index = 0; index < 4; ++index) {
            String value;
            value = getLeftCtrlText(index, position);
            InfoGroup.getTextViews(mMgrInfoLeftCtrls)[index].setText(value);
        }

        for (index = 0; index < 4; ++index) {
            String value;
            value = getRightCtrlText(index, position);
            InfoGroup.getTextViews(mMgrInfoRightCtrls)[index].setText(value);
        }
    }

    /**
     * 获取左边控件数据
     */
    public String getLeftCtrlText(int index, int position) {
        // Indexes outside 0 to 3 leave the text empty. Cases 0 and 2 build their value from the
        // static statistics methods, and cases 1 and 3 load labels through mCtx.
        String ctrlText = "";
        switch (index) {
            case 0:
                Math.random();
                ctrlText = "" + getOilConsumption();//油耗
                break;
            case 1:
                ctrlText = mCtx.getResources().getString(R.string.spendOil);
                break;
            case 2:
                Math.random();
                ctrlText = "" + getOilConsumptionMoney();//耗油费用(元)
                break;
            case 3:
                ctrlText = mCtx.getResources().getString(R.string.spendMoneytwo);
                break;
        }

        return ctrlText;
    }

    /**
     * 获取右边控件数据
     */
    private String getRightCtrlText(int index, int position) {
        // Uses the same layout as the left group: even indexes hold counts from the source samples
        // and odd indexes hold resource labels, with an empty string for any other index.
        String ctrlText = "";
        switch (index) {
            case 0:
                Math.random();
                ctrlText = "" + getRapidAcceleration();//急加速
                break;
            case 1:
                ctrlText = mCtx.getResources().getString(R.string.Stringvalue74);
                break;
            case 2:
                Math.random();
                ctrlText = "" + getRapidDeceleration();//急减速
                break;
            case 3:
                ctrlText = mCtx.getResources().getString(R.string.Stringvalue76);
                break;
        }
        return ctrlText;
    }

    /**
     * 获取行驶里程
     */
    public static String getTravelMileage() {
        // Fills SampleTotal from the search tours of the selected vehicle. Its tourId is then used
        // to avoid counting that tour twice when summing the tour list.
        OLUuid selVahicleUUID = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLTourSample SampleTotal = new OLTourSample();
        SampleTotal.Clear();
        OLMgrCtrl.GetCtrl().mMgrDR.GetSearchTours(selVahicleUUID, SampleTotal);

        int driveDistance = 0;
        // the tour in progress only counts on the first page
        if (OLMgrCtrl.GetCtrl().getTourStatus() == 1 && HelpToursAction.myPosition == 0) {
            driveDistance += SampleTotal.driveDistance;
        }
        // Adds the distance of every non-null tour in the tour manager, except the one whose id
        // string matches SampleTotal's id. When SampleTotal has no id, every tour is added.
        for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.getItemCount(); ++i) {
            OLTourSample src = OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr.getTourSample(i);
            // switch (0) always runs case 0. Here continue moves on to the next loop pass, while
            // break leaves only the switch.
            switch (0) {
                case 0:
                    if (src == null) {
                        continue;
                    }
                    if (SampleTotal.tourId == null) {
                        driveDistance += src.driveDistance;
                        continue;
                    }
                    String strTourIdL = OLMgrCtrl.GetCtrl().GetUuidToString(SampleTotal.tourId);
                    String strTourIdR = OLMgrCtrl.GetCtrl().GetUuidToString(src.tourId);
                    if (!strTourIdL.equals(strTourIdR)) {
                        driveDistance += src.driveDistance;
                    }
                    break;
            }
        }
        // The total is divided by 1000 with integer division, so 12345 becomes "12" and 999
        // becomes "0". The first branch returns "0" only when both the total and the sample list
        // are empty.
        if (driveDistance == 0 && OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size() == 0) {
            return "0";
        } else {
            return "" + driveDistance / 1000;
        }
    }

    /**
     * 获取行驶油耗
     */
    public static String getOilConsumption() {
        double driveDistance = 0.0;
        // Adds drive fuel and idling fuel over every source sample and formats the result with two
        // decimals in the default locale. For example, 1.234 + 0.5 gives "1.73".
        for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size(); ++i) {
            driveDistance += (OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).driveFuel + OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).idlingFuel);
        }
        if (driveDistance == 0.0 && OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size() == 0) {
            return "0";
        } else {
            return String.format("%.2f", driveDistance);
        }
    }

    /**
     * 获取行驶油耗的金额
     */
    public static String getOilConsumptionMoney() {

        // Works like getOilConsumption, but adds the drive and idling fuel spend amounts instead
        // of the fuel amounts.
        double driveDistance = 0.0;
        for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size(); ++i) {
            driveDistance += (OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).driveFuelSpend + OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).idlingFuelSpend);
        }

        if (driveDistance == 0.0 && OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size() == 0) {
            return "0";
        } else {
            return String.format("%.2f", driveDistance);
        }
    }

    /**
     * 获取急加速次数
     */
    public static String getRapidAcceleration() {
        int urgentAcceCnt = 0;
        // Adds the rapid-acceleration count of every source sample. An empty list returns "0", the
        // same as a zero total.
        for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size(); ++i) {
            urgentAcceCnt += OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).urgentAcceCnt;
        }
        if (urgentAcceCnt == 0 && OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size() == 0) {
            return "0";
        }
        return "" + urgentAcceCnt;
    }

    /**
     * 获取急刹车次数
     */
    public static String getRapidDeceleration() {
        int urgentDeceCnt = 0;
        // Adds the rapid-deceleration count of every source sample. An empty list returns "0".
        for (int i = 0; i < OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size(); ++i) {
            urgentDeceCnt += OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.get(i).urgentDeceCnt;
        }
        if (urgentDeceCnt == 0 && OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples.size() == 0) {
            return "0";
        }
        return "" + urgentDeceCnt;
    }

    public void updateDateRefreshView() {
        // Gas kind 93 is used when no user is logged in; otherwise the selected vehicle's base
        // info supplies it.
        int gasKind = 93;
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vehicleInfo);
            gasKind = vehicleInfo.baseInfo.gasKind;
        }

        mInfo = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(gasKind);

        mMgrCenterCtrls.value.setText(getTravelMileage());

        int index;
        // Fills the cells for the static position, so any instance refreshed later shows the page
        // most recently set by any holder.
        for (index = 0; index < 4; ++index) {
            String value = getLeftCtrlText(index, myPosition);
            InfoGroup.getTextViews(mMgrInfoLeftCtrls)[index].setText(value);
        }

        for (index = 0; index < 4; ++index) {
            String value = getRightCtrlText(index, myPosition);
            InfoGroup.getTextViews(mMgrInfoRightCtrls)[index].setText(value);
        }
    }


    public static OnListener getOnListener(HelpToursAction helpToursAction) {
        return helpToursAction.mOnListener;
    }

    public interface OnListener {
        public void onLastWeekTours();
    }

    /**
     * A delegate that refreshes the holder only when the finished operation reports error 0. Any
     * other code leaves the display unchanged.
     */
    public class IOLDelegateListeng implements IOLDelegate {

        @Override
        public void OnFinished(int error) {
            if (error == 0) {
                updateDateRefreshView();
            }
        }
    }

    /**
     * Holds the four value and label TextViews of one side, in the order 00, 01, 10, 11. That
     * order matches the index that getLeftCtrlText and getRightCtrlText use.
     */
    public class InfoGroup {
        public LinearLayout layout;
        public TextView[] values = new TextView[4];

        public InfoGroup(View rootView) {
            layout = (LinearLayout) rootView;
            values[0] = (TextView) rootView.findViewById(R.id.tv_value00);
            values[1] = (TextView) rootView.findViewById(R.id.tv_value01);
            values[2] = (TextView) rootView.findViewById(R.id.tv_value10);
            values[3] = (TextView) rootView.findViewById(R.id.tv_value11);
            values[0].setTypeface(getCountTypeFace(HelpToursAction.this));
            values[1].setTypeface(getCountTypeFace(HelpToursAction.this));
            values[2].setTypeface(getCountTypeFace(HelpToursAction.this));
            values[3].setTypeface(getCountTypeFace(HelpToursAction.this));
        }

        public static TextView[] getTextViews(InfoGroup infoGroup) {
            return infoGroup.values;
        }
    }

    public static Typeface getCountTypeFace(HelpToursAction helpToursAction) {
        return helpToursAction.mCountTypeFace;
    }

    /**
     * Holds four left and four right TextViews, all given the count typeface. The outer class only
     * reads its root view, which it hides.
     */
    public class StatButtonsGroup {
        public View root;
        public TextView[] leftValues = new TextView[4];
        public TextView[] rightValues = new TextView[4];

        public StatButtonsGroup(View rootView) {
            root = rootView;
            leftValues[0] = (TextView) rootView.findViewById(R.id.tv_left_value00);
            leftValues[1] = (TextView) rootView.findViewById(R.id.tv_left_value01);
            leftValues[2] = (TextView) rootView.findViewById(R.id.tv_left_value10);
            leftValues[3] = (TextView) rootView.findViewById(R.id.tv_left_value11);
            rightValues[0] = (TextView) rootView.findViewById(R.id.tv_right_value00);
            rightValues[1] = (TextView) rootView.findViewById(R.id.tv_right_value01);
            rightValues[2] = (TextView) rootView.findViewById(R.id.tv_right_value10);
            rightValues[3] = (TextView) rootView.findViewById(R.id.tv_right_value11);
            leftValues[0].setTypeface(getCountTypeFace(HelpToursAction.this));
            leftValues[1].setTypeface(getCountTypeFace(HelpToursAction.this));
            leftValues[2].setTypeface(getCountTypeFace(HelpToursAction.this));
            leftValues[3].setTypeface(getCountTypeFace(HelpToursAction.this));
            rightValues[0].setTypeface(getCountTypeFace(HelpToursAction.this));
            rightValues[1].setTypeface(getCountTypeFace(HelpToursAction.this));
            rightValues[2].setTypeface(getCountTypeFace(HelpToursAction.this));
            rightValues[3].setTypeface(getCountTypeFace(HelpToursAction.this));
        }

        public static View getRootView(StatButtonsGroup statButtonsGroup) {
            return statButtonsGroup.root;
        }
    }

    /**
     * The centre distance display. Its text watcher resizes the font each time the value is set.
     */
    public class CtrlMgrItemInfoCenter {
        public View root;
        public RippleView ripple;
        public TextView value;
        public TextView unit;

        public CtrlMgrItemInfoCenter(View rootView) {
            root = rootView;
            ripple = (RippleView) rootView.findViewById(R.id.rv_center_value);
            value = (TextView) rootView.findViewById(R.id.tv_center_value);
            value.setTypeface(getCountTypeFace(HelpToursAction.this));
            unit = (TextView) rootView.findViewById(R.id.tv_center_value_unit);
            value.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // shrink the font as the value gets longer
                    if (arg0.length() >= 4) {
                        CtrlMgrItemInfoCenter.this.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    } else if (arg0.length() >= 3) {
                        CtrlMgrItemInfoCenter.this.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                    } else {
                        CtrlMgrItemInfoCenter.this.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        }
    }
}
