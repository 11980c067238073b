/*
 * Shows one diagnostic unit as a screen that subclasses fill through the abstract title, type and
 * count methods. onCreate reads the unit and vehicle uuids from the intent or from saved state,
 * and copies the unit's index info and dashboard out of OLMgrDiag. It then binds either three
 * header text views plus a list (landscape, not year) or a plain list. The right title button
 * opens a menu activity whose result starts share, delete or edit; edit results are written back
 * to OLMgrDiag and reported to the caller by goExit. In non-year mode an ad slot is loaded on each
 * resume and drawn by buildView from the first entry of mItemList.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class VMActivityDiagUnitInfo extends BaseActivity {

    /**
     * Values getListItemType must return. DataAdapter inflates a section layout for group and a
     * row layout for item, and reports ListItemType_count as the number of view types. Any other
     * value falls to the default branch of getView, which inflates nothing.
     */
    protected static final int ListItemType_group = 0;
    protected static final int ListItemType_item = 1;
    protected static final int ListItemType_count = 2;
    private LinearLayout adLayout;
    /**
     * Request codes matched in onActivityResult. CmdMoreOpt is sent by goMore. A CmdEditUnit
     * result is read as ReturnParamIdxInfo plus ReturnParamDashBoard extras.
     */
    protected static final int CmdMoreOpt = 1;
    protected static final int CmdEditUnit = 2;

    /**
     * Indexes into MoreItemTextIds and mMoreStrings. The menu activity returns the chosen index
     * under ReturnIdxKey and onActivityResult switches on these same values, so reordering
     * MoreItemTextIds changes which action runs.
     */
    protected static final int MoreItemIdx_share = 0;
    protected static final int MoreItemIdx_edit = 1;
    protected static final int MoreItemIdx_del = 2;
    protected static final int MoreItemIdx_count = 3;
    protected static final int[] MoreItemTextIds = {R.string.btn_share, R.string.btn_edit, R.string.btn_delete};
    /**
     * Launch extras, also reused as the keys in onSaveInstanceState so that onCreate's restore
     * branch reads the same fields as its launch branch.
     */
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamNeedBeginRange = "ReqParamNeedBeginRange";
    /**
     * Result extras. goDel sends ReturnParamOptKind_del and goExit sends ReturnParamOptKind_edit,
     * each with the unit uuid.
     */
    public static final String ReturnParamUnitUuid = "ReturnParamUnitUuid";
    public static final String ReturnParamOptKind = "ReturnParamOptKind";
    public static final int ReturnParamOptKind_edit = 1;
    public static final int ReturnParamOptKind_del = 2;
    protected ControlTitleView mNaviBar;
    protected ListViewForScrollView mListView;
    protected TextView mTv_GroupBase;
    protected TextView mTv_title;
    protected TextView mTv_Desc;
    protected LinearLayout mLLBeginRange;
    protected Button mBtnBegin;

    protected LayoutInflater mInflater;
    protected OLMgrDiag mMgrDiag;
    protected OLUuid mUnitUuid;
    /**
     * Built once by getMoreItems and then reused.
     */
    protected String[] mMoreStrings = null;
    /**
     * If it is still null after launch or restore, onCreate replaces it with the user's currently
     * selected vehicle.
     */
    protected OLUuid mVehicleUuid = null;
    protected boolean mNeedBeginRange = false;
    /**
     * Filled in place by GetUnitIdxInfo in onCreate; replaced by a new object when an edit result
     * arrives.
     */
    protected OLDiagUnitIdxInfo mIdxInfo = new OLDiagUnitIdxInfo();
    protected OLDiagDashBoard mDashBoard = new OLDiagDashBoard();
    protected OLMonitorItem mTmpMonitorItem = new OLMonitorItem();
    protected DataAdapter mDataAdapter = null;
    /**
     * Set only after an edit result has been written to OLMgrDiag. It survives recreation through
     * saved state, and goExit sets an edit result only when it is true.
     */
    protected boolean mIsUpdated = false;
    private FrameLayout container;
    /**
     * Taken from getIsYear in onCreate. When true, no list, adapter or ad views are bound and
     * every ad path is skipped.
     */
    protected boolean isYear = false;
    private ACache mQACache;
    private SimpleDraweeView iv_adv;
    /**
     * Result of initDialogAdv in onCreate; stays false in year mode, so onResume then skips
     * loading.
     */
    private boolean isShowAD =false;
    /**
     * Ad entries set by the load callbacks. buildView only reads index 0, and a dislike clears the
     * list.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    public abstract int getLayoutResId();

    public abstract boolean getIsYear();
    public abstract boolean getIsTrace();

    public abstract int getListItemCount();

    public abstract int getListItemType(int idx);

    public abstract boolean isSpannableStringBuilder(int idx);

    public abstract String getListItemTitle(int idx);

    public abstract SpannableStringBuilder getListItemTitleSpannableStringBuilder(int idx);

    public abstract void goEdit();

    public static String mIsShow;

    public abstract void goBegin();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(getLayoutResId());
        tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.weakblue);

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        // Both flags must be set before the ad file name is chosen below.
        isYear = getIsYear();
        isTrace = getIsTrace();

        if (savedInstanceState == null) {
            Intent Intent1 = getIntent();
            mUnitUuid = Intent1.getParcelableExtra(ReqParamUnitUuid);
            mVehicleUuid = Intent1.getParcelableExtra(ReqParamVehicleUuid);
            mNeedBeginRange = Intent1.getBooleanExtra(ReqParamNeedBeginRange, false);
        } else {
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mNeedBeginRange = savedInstanceState.getBoolean(ReqParamNeedBeginRange, false);
            mIsUpdated = savedInstanceState.getBoolean("mIsUpdated");
        }
        // Fallback to the current selected vehicle; goDel later removes per vehicle unless this is
        // still null.
        if (mVehicleUuid == null) {
            mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        }

        mQACache = ACache.get(this, "diag_start");
        mInflater = LayoutInflater.from(this);
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        // Both calls fill the preallocated holders in place from the manager's copy of the unit.
        mMgrDiag.GetUnitIdxInfo(mUnitUuid, mIdxInfo);
        mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);

        mNaviBar = findViewById(R.id.ctv_navibar);
        mBtnBegin = findViewById(R.id.btn_begin);
        // In landscape non-year mode, list titles 0 to 2 go into header text views and DataAdapter
        // skips them. For example, 10 list items give 7 rows, and row 0 shows item 3.
        if (isLandScreen() && !isYear) {
            mTv_GroupBase = findViewById(R.id.tv_report_GroupBase);
            mTv_title = findViewById(R.id.tv_report_title);
            mTv_Desc = findViewById(R.id.tv_report_Desc);
            mListView = findViewById(R.id.list_item);
            // language type 2: traditional Chinese
            if (StaticTools.getLanguageType(this) == 2) {
                mTv_GroupBase.setText(ZhConverterUtil.toTraditional(getListItemTitle(0)));
                mTv_title.setText(ZhConverterUtil.toTraditional(getListItemTitle(1)));
                mTv_Desc.setText(ZhConverterUtil.toTraditional(getListItemTitle(2)));
            } else {
                mTv_GroupBase.setText(getListItemTitle(0));
                mTv_title.setText(getListItemTitle(1));
                mTv_Desc.setText(getListItemTitle(2));
            }
        } else {
            mLLBeginRange = findViewById(R.id.ll_begin);
        }
        // The else branch runs when no begin range is needed or isAutoCheck is true. Landscape
        // then shows a disabled button with the auto-begin text; portrait hides the whole begin
        // area.
        if (mNeedBeginRange && !isAutoCheck()) {

        } else {
            if (isLandScreen()) {
                mBtnBegin.setText(getResources().getString(R.string.VMDiagAutoBeginCheck));
                mBtnBegin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_circle_gray));
                mBtnBegin.setEnabled(false);
            } else {
                mLLBeginRange.setVisibility(View.GONE);
            }
        }
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMore();
            }
        });
        mBtnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Begin needs a login and a connected current vehicle; otherwise the user sees a
                // toast or is sent to login.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // connect status 3: the selected vehicle is connected
                    if (OLMgrCtrl.GetCtrl().mMgrUser
                            .GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) != 3) {
                        StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
                    } else {
                        goBegin();
                    }
                } else {
                    // The login screen is started without a result, so nothing here reacts when it
                    // returns.
                    Intent Intent1 = new Intent();
                    Intent1.setClass(VMActivityDiagUnitInfo.this, VMActivityUserLogin.class);
                    startActivity(Intent1);
                }

            }
        });

        if (!isYear) {
            // Year mode binds none of these views, so the ad and list code below and in onResume
            // is guarded by isYear.
            mListView = findViewById(R.id.list_item);
            adLayout = findViewById(R.id.adLayout);
            container = findViewById(R.id.express_ad_container);
            iv_adv = findViewById(R.id.iv_adv);
            // The ad file name depends on isTrace, set above from getIsTrace.
            String fileNam = isTrace ? "diag_trace_start_mdtt": "diag_snap_start_mdtt";
            isShowAD = BaseLoadAD.initDialogAdv(this, mQACache, "diag_start", "ADDiagStar", iv_adv,fileNam);

            // The adapter is created only here, so year-mode subclasses get no DataAdapter.
            mDataAdapter = new DataAdapter();
            mListView.setAdapter(mDataAdapter);
        }
    }

    /**
     * Hook for subclasses. Returning true makes onCreate disable or hide the begin control even
     * when mNeedBeginRange is set.
     */
    public boolean isAutoCheck() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared on every pause and added back in onResume only if the
        // long-light setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The ad is requested again on every resume. Both the failed and loaded callbacks store
        // the insertAdAction result (null list on failure) and then redraw through buildViewOf.
        if (isShowAD && !isYear) {
            BaseLoadAD.loadAD(this, isShowAD, Config.INSTANCE.getADDiagStar(), "diag_start", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String type) {

                }

                @Override
                public void onAdFailed(String type) {
                    setItemList(VMActivityDiagUnitInfo.this, BaseLoadAD.insertAdAction(null));
                    buildViewOf(VMActivityDiagUnitInfo.this,getContainer(VMActivityDiagUnitInfo.this),getAdLayout(VMActivityDiagUnitInfo.this));
                }

                @Override
                public void onAdClose(@NotNull String type) {
                    // Closing an ad of the GDT type opens the VIP detail page with a fixed prompt
                    // and event names.
                    if (type.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(VMActivityDiagUnitInfo.this,"开通会员即可去除广告","vip","vip_dislike_clear");
                    }
                }

                @Override
                public void onAdClick(String type) {
                    // The click event name depends on the ad type and, for GDT and CSJ, on whether
                    // this is a trace screen.
                    if (type.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_clean_dtc_bqt");
                    } else if (type.equals(AdNameType.GDT.getType())) {
                        if (isTrace(VMActivityDiagUnitInfo.this)) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_trace_start_gdt");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_snap_start_gdt");
                        }
                    } else if (type.equals(AdNameType.CSJ.getType())) {
                        if (isTrace(VMActivityDiagUnitInfo.this)) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_trace_start_csj");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_snap_start_csj");
                        }
                    }

                }

                @Override
                public void onAdLoaded(String type, List<?> list) {
                    setItemList(VMActivityDiagUnitInfo.this, BaseLoadAD.insertAdAction(list));
                    buildViewOf(VMActivityDiagUnitInfo.this,getContainer(VMActivityDiagUnitInfo.this),getAdLayout(VMActivityDiagUnitInfo.this));
                }
            });
        }else {
            // With ads off, the slot is hidden. The isYear check is needed because adLayout is
            // only bound in non-year mode.
            if (!isYear) {
                adLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // mIsUpdated is stored under its own literal key, which must match the one read in
        // onCreate.
        savedInstanceState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        savedInstanceState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        savedInstanceState.putBoolean("mIsUpdated", mIsUpdated);
        savedInstanceState.putBoolean(ReqParamNeedBeginRange, mNeedBeginRange);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the key-down event is caught, so that back runs goExit and sets the result;
        // returning true consumes it, and other events go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the labels from resources in MoreItemIdx order on the first call and returns the
     * cached array after that.
     */
    public String[] getMoreItems() {
        if (mMoreStrings == null) {
            mMoreStrings = new String[MoreItemIdx_count];
            for (int ii = 0; ii < MoreItemIdx_count; ii++) {
                mMoreStrings[ii] = StaticTools.getString(this, MoreItemTextIds[ii]);
            }
        }
        return mMoreStrings;
    }

    /**
     * The chosen index comes back through onActivityResult under request code CmdMoreOpt.
     */
    public void goMore() {
        Bundle args = new Bundle();
        args.putStringArray("mMenuItems", getMoreItems());
        Intent Intent1 = new Intent();
        Intent1.setClass(this, VMActivityDiagInfoEditMenu.class);
        startActivityForResult(Intent1, CmdMoreOpt);
    }

    /**
     * Asks for confirmation first; cancel only closes the dialog.
     */
    public void goDel() {
        AlertDialog alertDlg = new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage(StaticTools.getString(this, R.string.DelTishi))
                .setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Without a vehicle uuid the unit is removed globally; otherwise only from
                        // that vehicle.
                        if (mVehicleUuid == null) {
                            mMgrDiag.RemoveUnit(mUnitUuid);
                        } else {
                            mMgrDiag.RemoveUnitInVehicle(mUnitUuid, mVehicleUuid);
                        }
                        // Tells the caller which unit was deleted, then closes this screen.
                        Intent retIntent = new Intent();
                        retIntent.putExtra(ReturnParamOptKind, ReturnParamOptKind_del);
                        retIntent.putExtra(ReturnParamUnitUuid, mUnitUuid);
                        setResult(RESULT_OK, retIntent);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * If nothing was edited no result is set, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    public void goExit() {
        if (mIsUpdated) {
            Intent retIntent = new Intent();
            retIntent.putExtra(ReturnParamOptKind, ReturnParamOptKind_edit);
            retIntent.putExtra(ReturnParamUnitUuid, mUnitUuid);
            setResult(RESULT_OK, retIntent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a dismissed menu, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CmdMoreOpt) {
                // A missing extra defaults to 0, which is MoreItemIdx_share.
                int idx = data.getIntExtra("ReturnIdxKey", 0);
                switch (idx) {
                    case MoreItemIdx_share:
                        // Shares the list view.
                        StaticTools.shareTo(this, mListView, "");
                        break;
                    case MoreItemIdx_del: {
                        // Delete and edit both need a login; otherwise the login screen opens and
                        // the action is not retried.
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            goDel();
                        } else {
                            Intent Intent1 = new Intent();
                            Intent1.setClass(this, VMActivityUserLogin.class);
                            startActivity(Intent1);
                        }
                        break;
                    }
                    case MoreItemIdx_edit:
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            goEdit();
                        } else {
                            Intent Intent1 = new Intent();
                            Intent1.setClass(this, VMActivityUserLogin.class);
                            startActivity(Intent1);
                        }
                        break;
                    default:
                        break;
                }
            } else if (requestCode == CmdEditUnit) {
                // The returned info and dashboard replace the holders. Each field is then pushed
                // back to OLMgrDiag, and the share flag decides between ShareUnit and UnshareUnit.
                mIdxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                mDashBoard = data.getParcelableExtra("ReturnParamDashBoard");
                mMgrDiag.SetUnitDashBoard(mUnitUuid, mDashBoard);
                mMgrDiag.SetUnitTitle(mUnitUuid, mIdxInfo.title);
                mMgrDiag.SetUnitDesc(mUnitUuid, mIdxInfo.desc);
                mMgrDiag.SetUnitVehicleType(mUnitUuid, mIdxInfo.vehicleType);
                if (mIdxInfo.isShare()) {
                    mMgrDiag.ShareUnit(mUnitUuid);
                } else {
                    mMgrDiag.UnshareUnit(mUnitUuid);
                }
                // Marks the unit as edited so goExit reports it, then redraws the rows with the
                // new data.
                mIsUpdated = true;
                mDataAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Landscape hides the first three items, which are shown in the header views.
            if (isLandScreen()) {
                return getListItemCount() - 3;
            }
            return getListItemCount();
        }

        @Override
        public Object getItem(int pos) {
            // Rows are built from the title methods by index, not from item objects.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getItemViewType(int idx) {
            return getListItemType(idx);
        }

        @Override
        public int getViewTypeCount() {
            return ListItemType_count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View view = convertView;
            if (isLandScreen()) {
                position += 3;
            }
            int type = getItemViewType(position);
            switch (type) {
                case ListItemType_group: {
                    ViewHolderGroup holder = new ViewHolderGroup();

                    view = mInflater.inflate(R.layout.list_section0, null);
                    holder.tv_title = view.findViewById(R.id.tv_title);
                    holder.tv_desc = view.findViewById(R.id.tv_desc);
                    holder.tv_desc.setVisibility(View.GONE);
                    view.setTag(holder);
                    // In language type 2 a spannable title is turned into a String before
                    // conversion to traditional Chinese, so its spans are lost.
                    if (isSpannableStringBuilder(position)) {
                        if (StaticTools.getLanguageType(VMActivityDiagUnitInfo.this) == 2) {
                            holder.tv_title.setText(ZhConverterUtil.toTraditional(String.valueOf(getListItemTitleSpannableStringBuilder(position))));
                        } else {
                            holder.tv_title.setText(getListItemTitleSpannableStringBuilder(position));
                        }
                    } else {
                        if (StaticTools.getLanguageType(VMActivityDiagUnitInfo.this) == 2) {
                            holder.tv_title.setText(ZhConverterUtil.toTraditional(getListItemTitle(position)));
                        } else {
                            holder.tv_title.setText(getListItemTitle(position));
                        }
                    }
                }
                break;
                case ListItemType_item: {
                    ViewHolderItem holder = new ViewHolderItem();

                    view = mInflater.inflate(R.layout.list_item_info1, null);
                    holder.tv_title = view.findViewById(R.id.tv_title);
                    holder.imageView = view.findViewById(R.id.iv_list_arrow);
                    // Item rows hide the arrow and use a white background.
                    holder.imageView.setVisibility(View.GONE);
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    view.setTag(holder);
                    if (isSpannableStringBuilder(position)) {
                        if (StaticTools.getLanguageType(VMActivityDiagUnitInfo.this) == 2) {
                            holder.tv_title.setText(ZhConverterUtil.toTraditional(String.valueOf(getListItemTitleSpannableStringBuilder(position))));
                        } else {
                            holder.tv_title.setText(getListItemTitleSpannableStringBuilder(position));
                        }
                    } else {
                        if (StaticTools.getLanguageType(VMActivityDiagUnitInfo.this) == 2) {
                            holder.tv_title.setText(ZhConverterUtil.toTraditional(getListItemTitle(position)));
                        } else {
                            holder.tv_title.setText(getListItemTitle(position));
                        }
                    }
                }
                break;
                default:
                    break;
            }
            return view;
        }
    }

    /**
     * Holders are tagged on each row but never read back, because getView always inflates.
     */
    public final class ViewHolderGroup {
        TextView tv_title;
        TextView tv_desc;
    }

    public final class ViewHolderItem {
        TextView tv_title;
        ImageView imageView;
    }

    /**
     * Static accessors let the anonymous ad callbacks and the handler reach private fields of the
     * given activity.
     */
    public static LinearLayout getAdLayout(VMActivityDiagUnitInfo vmActivityDiagUnitInfo) {
        return vmActivityDiagUnitInfo.adLayout;
    }

    public static FrameLayout getContainer(VMActivityDiagUnitInfo vmActivityDiagUnitInfo) {
        return vmActivityDiagUnitInfo.container;
    }

    /**
     * Set in onCreate from getIsTrace; it picks the trace or snap event and file names.
     */
    private boolean isTrace =false;
    public static boolean isTrace(VMActivityDiagUnitInfo vmActivityDiagUnitInfo) {
        return vmActivityDiagUnitInfo.isTrace;
    }

    /**
     * Message code for redrawing the ad slot. The handler is built during field initialisation and
     * is bound to this activity.
     */
    private final int UPDATE_UI =1;
    private Handler mHandler = new MainHandler(this);

    public static Handler getHandler(VMActivityDiagUnitInfo vmActivityDiagUnitInfo) {
        return vmActivityDiagUnitInfo.mHandler;
    }

    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // UPDATE_UI redraws the ad slot from the current mItemList; other codes only reach the
            // base handler.
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    Bundle bundle = msg.getData();
                    int position = bundle.getInt("position", 0);
                    buildViewOf(VMActivityDiagUnitInfo.this,getContainer(VMActivityDiagUnitInfo.this),getAdLayout(VMActivityDiagUnitInfo.this));
                    break;
            }

        }
    }

    /**
     * Replaces the list reference rather than copying its entries.
     */
    public static void setItemList(VMActivityDiagUnitInfo vmActivityDiagUnitInfo, List list) {
        vmActivityDiagUnitInfo.mItemList = list;
    }

    public static List getItemList(VMActivityDiagUnitInfo vmActivityDiagUnitInfo) {
        return vmActivityDiagUnitInfo.mItemList;
    }

    public static void buildViewOf(VMActivityDiagUnitInfo vmActivityDiagUnitInfo, FrameLayout layout, LinearLayout adLayout) {
        vmActivityDiagUnitInfo.buildView(layout, adLayout);
    }

    /**
     * The slot is hidden only when ads are on and the list is empty, and shown otherwise.
     */
    private void buildView(FrameLayout layout, LinearLayout adLayout) {
        if (!isYear) {
            if (!isShowAD || mItemList.size() != 0) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the slot is 3/5 of the display width, using integer division. For example,
        // a width of 1920 gives 1920/5 = 384, and 384 * 3 = 1152.
        if (isLandScreen()) {
            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            params.width = width / 5 * 3;
            adLayout.setLayoutParams(params);
        }
        // Only the first entry is drawn, through the converter for its item type.
        if (isShowAD && mItemList.size() != 0) {
            BaseLoadAD.IndexMultiItemBean ad = mItemList.get(0);
            // item types: 2 GDT, 3 Baidu, 4 CSJ, 5 and 6 Google
            if (ad.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(layout, ad);
            } else if (ad.getItemType() == 5 || ad.getItemType() == 6) {
                GoogleAdLoad.refreshAd(this, "diag_start",layout,false);
            } else if (ad.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(this, layout, ad);
            } else if (ad.getItemType() == 4) {
                // The CSJ event name follows the trace or snap mode.
                String sbjName = "";
                if (isTrace) {
                    sbjName = "diag_trace_start_csj";
                } else {
                    sbjName = "diag_snap_start_csj";
                }
                // On dislike: open the VIP page, empty the list and post UPDATE_UI. The redraw
                // then finds ads on with an empty list and hides the slot.
                BaseLoadAD.convertCsjAd(this,layout,"ad",sbjName, ad, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(VMActivityDiagUnitInfo.this,"开通会员即可去除广告","vip","vip_dislike_diag");
                        getItemList(VMActivityDiagUnitInfo.this).clear();
                        Message message = new Message();
                        message.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        getHandler(VMActivityDiagUnitInfo.this).sendMessage(message);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }
}
