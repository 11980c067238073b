/*
 * Shows the selected vehicle's warning units as a two-column list whose final free cell is an
 * "add" tile, and routes taps to activities that view, add or remove units through the shared
 * OLMgrWarn manager. Adding goes through a menu activity whose chosen index picks one of three add
 * paths in onActivityResult; the new-unit and import paths are gated by the membership unit limit
 * behind a reward video. Global controller events and onResume re-read the current vehicle and
 * redraw the list, while an ad card is loaded into its own layout and rebuilt through the main
 * handler after a dislike. onCreate must run before any other call, since it builds the adapter,
 * scratch records and view references every later method uses; onDestroy unregisters the listener
 * and drops them.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityWarnMenu;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityWarnUnitEditInfo;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityWarnUnitInfo;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityWarnUnitSel;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.uuch.adlibrary.bean.AdInfo;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Page object bound to a fragment's view; it registers itself with the global controller as an
 * event delegate so vehicle and login changes reach wholeInfoUpdate.
 */
public class VMPageMgrWarnPlan extends VMPageMgrWarn implements IOLGobalDelegate {

    //=========================================================================
    // 常量
    //=========================================================================
    private static final int REQ_CMD_EditUnit = 1;

    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult; each must
     * differ from the others and from REQ_CMD_EditUnit, because one switch dispatches all results.
     */
    private static final int REQ_CMD_SelAddUnit = 2;
    private static final int REQ_CMD_AddUnitFromNet = 3;
    private static final int REQ_CMD_AddUnitFromMyUnits = 4;
    private static final int REQ_CMD_AddNewUnit = 5;

    private static final int REQ_PAY_Order = 6;

    /**
     * Values compared with the "ReturnIdxKey" extra from the add menu; the extra defaults to 0
     * when absent, so a result without it takes the public-units path.
     */
    private static final int MENU_ITEM_Vehicle_IDX_AddUnitFromNet = 0; // 从公共单元添加
    private static final int MENU_ITEM_Vehicle_IDX_AddNewUnit = 1; // 新建
    private static final int MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits = 2; // 从我的单元添加

    public static AdInfo adInfo;
    public static String mIsShow;

    private Context mCtx;

    private ListViewForScrollView mListView;
    private DataAdapter mDataAdapter = null;
    private OLUuid mVehicleUuid; //车辆
    private OLMgrWarn mMgrWarn;

    /**
     * Scratch records refilled by GetUnitIdxInfoByUnitIdxInVehicle; the left column uses
     * mTmpIdxInfo and the right column mTmpIdxInfo2. Row binding and click handlers share them, so
     * each handler refills its record right before reading it instead of relying on what the last
     * bind left there.
     */
    private OLWarnUnitIdxInfo mTmpIdxInfo = null;
    private OLWarnUnitIdxInfo mTmpIdxInfo2 = null;

    private SimpleDraweeView iv_adv;
    private ImageView img_Noisedetection;

    public final static int MAX_ENGINESOUND = 20;



    //获取广告数据存储类
    private ACache mQACache;
    private LinearLayout adLayout;
    private FrameLayout container;

    /**
     * Result of initDialogAdv for the "watch_video" cache, passed to the reward video prompt when
     * a unit limit is reached.
     */
    public boolean isShowAD = false;
    /**
     * Set on each ad refresh; when true, buildViewCard renders the first loaded ad and hides the
     * card if nothing was loaded.
     */
    private boolean isShowADCard = false;
    private ACache mVideoCache;
    /**
     * Ad items produced by insertAdAction; only the first element is rendered, and a CSJ dislike
     * clears the list so the next rebuild hides the card.
     */
    private List mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();




    /**
     * Continues the blocked new-unit path once the reward video has played to the end; closing the
     * ad early does nothing, so the add is dropped.
     */
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            doAddNewUnit();
        }

        @Override
        public void onADClose() {

        }
    };



    /**
     * Same as the new-unit callback but for the import path: completing the video opens the unit
     * picker, closing early abandons it.
     */
    private RewardVideo AddUnitFromMyUnitRewardVideo = new RewardVideo() {
        @Override
        public void onVideoComplete() {
            doAddUnitFromMyUnit();
        }

        @Override
        public void onADClose() {

        }
    };





    /**
     * Re-reads the controller's selected vehicle before notifying the adapter, so getCount and
     * bind query the unit list of whichever vehicle is current now. Relies on mDataAdapter created
     * in onCreate.
     */
    private void wholeInfoUpdate() {
        // 获得当前车辆
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Only an explicit landscape orientation counts; portrait and any other reported value give
     * false.
     */
    @Override
    public boolean isLandScreen() {
        if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (mFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }
    //UI Handler定义
    private final int UPDATE_UI = 1;
    //创建Handler用于主线程更新UI
    private Handler mHandler = new MainHandler();

    /**
     * Maps a zero-based unit index to a display prefix: indices 0 to 19 use the localized
     * unitPrex0 to unitPrex19 strings, and anything else gets a generated 1-based label.
     */
    private String getUnitPrefix(int idx) {
        String strUnitPrefix;

        switch (idx) {
            case 0:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex0);
                break;
            case 1:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex1);
                break;
            case 2:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex2);
                break;
            case 3:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex3);
                break;
            case 4:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex4);
                break;
            case 5:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex5);
                break;
            case 6:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex6);
                break;
            case 7:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex7);
                break;
            case 8:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex8);
                break;
            case 9:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex9);
                break;
            case 10:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex10);
                break;
            case 11:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex11);
                break;
            case 12:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex12);
                break;
            case 13:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex13);
                break;
            case 14:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex14);
                break;
            case 15:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex15);
                break;
            case 16:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex16);
                break;
            case 17:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex17);
                break;
            case 18:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex18);
                break;
            case 19:
                strUnitPrefix = StaticTools.getString(mFragment.getActivity(),R.string.unitPrex19);
                break;
            // Fallback for indices past the resource set, e.g. idx 20 gives "(21) " and idx 25
            // gives "(26) ".
            default: {
                String strTemp;
                strTemp = "(" + (idx + 1) + ") ";
                strUnitPrefix = strTemp;
            }
            break;
        }

        return strUnitPrefix;
    }

    @Override
    public void onCreate(View v, Fragment f) {
        super.onCreate(v, f);
        // The adapter and both scratch records are created before setAdapter so the list never
        // sees a null adapter or binds into null records.
        mDataAdapter = new DataAdapter();
        mTmpIdxInfo = new OLWarnUnitIdxInfo();
        mTmpIdxInfo2 = new OLWarnUnitIdxInfo();

        mCtx = f.getActivity();
        mVideoCache = ACache.get(mFragment.getActivity(),"watch_video");
        // Assigned before setAdapter because the adapter's getCount queries the manager as soon as
        // the list lays out.
        mMgrWarn = OLMgrCtrl.GetCtrl().mMgrWarn;

        mListView = (ListViewForScrollView) mView.findViewById(R.id.list_plan);
        iv_adv = (SimpleDraweeView) mView.findViewById(R.id.iv_adv);
        mListView.setAdapter(mDataAdapter);
        // The adapter's onItemClick is empty; taps are handled by the per-cell listeners attached
        // in getView.
        mListView.setOnItemClickListener(mDataAdapter);

        // 消息侦听器
        OLMgrCtrl.GetCtrl().AddListener(this);

        //获取广告数据
        mQACache = ACache.get(mFragment.getActivity(),"warning_vehicle");
        adLayout = (LinearLayout) mView.findViewById(R.id.adLayout);
        container = (FrameLayout) mView.findViewById(R.id.express_ad_container);
        // Decides from the "watch_video" cache whether reward video ads are offered when adding
        // past the unit limit.
        isShowAD = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mVideoCache, "watch_video", "ADVideo");
        img_Noisedetection = (ImageView) v.findViewById(R.id.img_Noisedetection);

        // The battery banner logs a click event, then opens the battery check screen for logged-in
        // users or the login screen otherwise; neither expects a result.
        img_Noisedetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "battery_banner");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent i = new Intent(mCtx, VMActivityBatteryCheck.class);
                    mCtx.startActivity(i);
                } else {
                    Intent i = new Intent();
                    i.setClass(mCtx, VMActivityUserLogin.class);
                    mCtx.startActivity(i);
                }
            }
        });
    }

    /**
     * Unregisters from the controller before clearing fields, so no later vehicle or login event
     * reaches wholeInfoUpdate after the adapter is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 信息侦听器
        OLMgrCtrl.GetCtrl().RemoveListener(this);

        mListView = null;
        mDataAdapter = null;
        mVehicleUuid = null;
        mMgrWarn = null;
        mTmpIdxInfo = null;
        mTmpIdxInfo2 = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the page, including after the edit, add and login activities finish,
     * so the list and ad card reflect the current vehicle and any membership change.
     */
    @Override
    public void onResume() {
        super.onResume();
        wholeInfoUpdate();
        refreshWarningPlanPageAd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps recognized command ids 44 to 53 onto unit indices 0 to 9 (id minus 44, so 46 selects
     * the third unit) and opens that unit's info screen. For other ids, and for indices beyond the
     * vehicle's unit count, the parent's result is returned unchanged; true is returned whenever
     * this method opened a unit.
     */
    @Override
    public boolean procRecognizeCmdId(int iCmdId) {
        boolean bProced;

        bProced = super.procRecognizeCmdId(iCmdId);

        int iUnitIdx = -1;
        switch (iCmdId) {
            case 44:
                iUnitIdx = 0;
                break;
            case 45:
                iUnitIdx = 1;
                break;
            case 46:
                iUnitIdx = 2;
                break;
            case 47:
                iUnitIdx = 3;
                break;
            case 48:
                iUnitIdx = 4;
                break;
            case 49:
                iUnitIdx = 5;
                break;
            case 50:
                iUnitIdx = 6;
                break;
            case 51:
                iUnitIdx = 7;
                break;
            case 52:
                iUnitIdx = 8;
                break;
            case 53:
                iUnitIdx = 9;
                break;
            default:
                break;
        }

        // Bounds check against the live count: with three units, id 47 maps to index 3 and is
        // ignored. Unmatched ids leave -1 and also fail here.
        if (iUnitIdx >= 0 && iUnitIdx < mMgrWarn.GetUnitCntInVehicle(mVehicleUuid)) {
            mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(iUnitIdx, mVehicleUuid, mTmpIdxInfo2);

            Intent i = new Intent();
            i.setClass(mFragment.getActivity(), VMActivityWarnUnitInfo.class);
            i.putExtra("ReqParamVehicleUuid", mVehicleUuid);
            i.putExtra("ReqParamUnitUuid", mTmpIdxInfo2.uuid);
            // Uses REQ_CMD_EditUnit so an OK result redraws the list.
            mFragment.startActivityForResult(i, REQ_CMD_EditUnit);

            bProced = true;
        }

        return bProced;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results from the info screen opened by list cells and recognized commands; only
            // RESULT_OK redraws, since editing may rename or otherwise change units.
            case REQ_CMD_EditUnit: {
                //==================================================================
                // 编辑单元
                //==================================================================
                if (resultCode == mFragment.getActivity().RESULT_OK) {
                    mDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            //==================================================================
            // 添加单元，1.从爱车公共单元添加  2.新建  3.从导入的单元里添加
            //==================================================================
            case REQ_CMD_SelAddUnit:
                OLUuid retUnitUuid;
                int iKindKey;

                // Login is checked again after the menu returns; a logged-out user is sent to
                // login and the chosen add option is discarded.
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        iKindKey = data.getIntExtra("ReturnIdxKey", 0);
                        // Current unit count, used both as the UnitSize extra for the search
                        // screen and as the value tested against the member unit limit.
                        int unitLen = mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);

                        switch (iKindKey) {
                            //from public units
                            case MENU_ITEM_Vehicle_IDX_AddUnitFromNet: {
                                Intent i = new Intent();
                                i.setClass(mFragment.getActivity(), VMActivitySearchUnits.class);
                                // The search screen gets a fixed kind key of 3 and the current
                                // count; its OK result comes back under REQ_CMD_AddUnitFromNet.
                                i.putExtra("ReqParamKindKey", 3);
                                i.putExtra("UnitSize", unitLen);
                                mFragment.startActivityForResult(i, REQ_CMD_AddUnitFromNet);
                            }
                            break;

                            //add new
                            case MENU_ITEM_Vehicle_IDX_AddNewUnit: {
                                // The limit applies only when the membership feature is on and the
                                // vehicle is not VIP; then a count at or above mMaxCount shows the
                                // reward video prompt instead. With mMaxCount 5, four units open
                                // the editor directly, but five require the video, after which
                                // AddNewModeUnitRewardVideo calls doAddNewUnit.
                                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                                    if (!StaticTools.checkVehicleIsVIP()) {
                                        if (unitLen >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mMaxCount) {
                                            BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mDesc, "warn", "vip_warn_btn", "warning_add_new", "diag_add_csj", "diag_add_gdt", isShowAD, AddNewModeUnitRewardVideo, "ADVideo");
                                            // Returning leaves onActivityResult entirely; the add
                                            // resumes only from the reward video callback.
                                            return;
                                        }
                                    }
                                }
                                // Below the limit, or with no membership limit active, the editor
                                // opens directly.
                                doAddNewUnit();
                            }
                            break;

                            //add from user's imported
                            case MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits: {
                                // Same limit check as the new-unit path, but a completed video
                                // resumes through AddUnitFromMyUnitRewardVideo and
                                // doAddUnitFromMyUnit.
                                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                                    if (!StaticTools.checkVehicleIsVIP()) {
                                        if (unitLen >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mMaxCount) {
                                            BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.warnUnitLimit.mDesc, "warn", "vip_warn_btn", "warning_add_import", "diag_add_csj", "diag_add_gdt", isShowAD, AddUnitFromMyUnitRewardVideo, "ADVideo");
                                            return;
                                        }
                                    }
                                }
                                doAddUnitFromMyUnit();
                            }
                            break;

                            default:
                                break;
                        }
                    } else {
                        Intent i = new Intent();
                        i.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(i);
                    }
                }
                break;

            //================================================
            // 添加来自公共库的公告
            //================================================
            case REQ_CMD_AddUnitFromNet:
                // Unlike the other two add paths, nothing is inserted here; an OK result only
                // redraws the list.
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    mDataAdapter.notifyDataSetChanged();
                }
                break;

            //================================================
            // 添加来自用户管理的的公告
            //================================================
            case REQ_CMD_AddUnitFromMyUnits:
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    // The picked unit is appended at position equal to the current count, i.e. at
                    // the end; with three units it is inserted at position 3 and becomes the
                    // fourth cell.
                    retUnitUuid = data.getParcelableExtra("ReturnRetUnitUuid");

                    int unitLen = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);
                    OLMgrCtrl.GetCtrl().mMgrWarn.InsertUnitToVehicleByPos(retUnitUuid, mVehicleUuid, unitLen);
                    mDataAdapter.notifyDataSetChanged();
                }
                break;

            //================================================
            // 新建
            //================================================
            case REQ_CMD_AddNewUnit: {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    // The editor returns the new unit's index info and dashboard; the unit is
                    // created from them, shared when the info says so, and appended at the end of
                    // the vehicle's list the same way as an imported unit.
                    OLWarnUnitIdxInfo idxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                    OLWarnDashBoard dashBoard = data.getParcelableExtra("ReturnParamDashBoard");

                    OLUuid unitUuid = OLMgrCtrl.GetCtrl().mMgrWarn.CreateUnit(dashBoard, idxInfo.title, idxInfo.desc, idxInfo.vehicleType);
                    if (idxInfo.isShare()) {
                        OLMgrCtrl.GetCtrl().mMgrWarn.ShareUnit(unitUuid);
                    }

                    // 添加到当前车辆
                    int unitLen = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);
                    OLMgrCtrl.GetCtrl().mMgrWarn.InsertUnitToVehicleByPos(unitUuid, mVehicleUuid, unitLen);

                    mDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the add menu for logged-in users, whose choice returns under REQ_CMD_SelAddUnit;
     * otherwise shows login without expecting a result.
     */
    public void goAddUnit() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent i = new Intent();
            i.setClass(mFragment.getActivity(), VMActivityWarnMenu.class);
            mFragment.startActivityForResult(i, REQ_CMD_SelAddUnit);
        } else {
            Intent i = new Intent();
            i.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(i);
        }
    }

    /**
     * Parity of the vehicle's unit count, with zero counting as even. Even means the add tile
     * takes the left cell of a last row of its own; odd means it takes the right cell beside the
     * last unit.
     */
    public boolean isEvenNumber() {
        int num, flag;

        num = mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);

        flag = num % 2;

        return flag == 0 ;
    }

    // 新建公告
    private void doAddNewUnit() {
        // 添加新的仪表数据
        Intent i = new Intent();
        // Opens the unit editor with no extras; the REQ_CMD_AddNewUnit branch creates the unit
        // from what it returns. Reached directly or after the reward video.
        i.setClass(mFragment.getActivity(), VMActivityWarnUnitEditInfo.class);
        mFragment.startActivityForResult(i, REQ_CMD_AddNewUnit);
    }

    // 从自己的公告添加
    private void doAddUnitFromMyUnit() {
        // Passes the current vehicle to the picker; the "ReturnRetUnitUuid" it returns is appended
        // in the REQ_CMD_AddUnitFromMyUnits branch.
        Intent i = new Intent();
        i.setClass(mFragment.getActivity(), VMActivityWarnUnitSel.class);
        i.putExtra("ReqParamVehicleUuid", mVehicleUuid);
        mFragment.startActivityForResult(i, REQ_CMD_AddUnitFromMyUnits);
    }

    //弹出删除窗口
    public void goDelSelUnits(OLWarnUnitIdxInfo idxInfo) {
        // Confirming removes the unit from the current vehicle only. idxInfo.uuid is read when the
        // dialog opens, not when the button is pressed.
        final OLUuid delUnitUuid = idxInfo.uuid;
        new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage(StaticTools.getString(mFragment.getActivity(),R.string.DelTishi))
                .setIcon(R.drawable.icon)
                .setPositiveButton(mFragment.getActivity().getString(R.string.btn_sure),
                        new DialogInterface.OnClickListener() {
                            // Removal uses mVehicleUuid as it is at confirmation time; the dialog
                            // then closes and the list redraws from the updated unit count.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                //单车辆移除
                                OLMgrCtrl.GetCtrl().mMgrWarn.RemoveUnitInVehicle(delUnitUuid, mVehicleUuid);

                                dialog.cancel();
                                mDataAdapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(mFragment.getActivity().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Shows or hides the ad card, narrows it in landscape, and renders the first loaded item into
     * parent by its item type: 2 goes to the GDT converter, 3 to Baidu, 4 to CSJ, and other types
     * render nothing.
     */
    private void buildViewCard(FrameLayout parent, LinearLayout ll, int position) {
        // With ads on, an empty item list hides the card; with ads off this only makes the layout
        // visible, while refreshWarningPlanPageAd hides it in that case without calling here.
        if (isShowADCard) {
            if (mItemList.size() == 0){
                ll.setVisibility(View.GONE);
            }else {
                ll.setVisibility(View.VISIBLE);
            }
        }else {
            ll.setVisibility(View.VISIBLE);
        }
        // A detached fragment has no activity to reach the window manager through, so the method
        // stops after the visibility change.
        if (VMPageMgrWarnPlan.this.mFragment.getActivity() == null) {
            return;
        }
        // 获取窗口管理器
        WindowManager wm = (WindowManager) VMPageMgrWarnPlan.this.mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕的宽和高
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the card gets two thirds of the screen width with integer math, e.g. 1920
        // gives 1920 / 3 * 2 = 1280 and 1000 gives 333 * 2 = 666.
        if (isLandScreen()) {
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            params.width = width / 3 * 2;
            ll.setLayoutParams(params);
        }

        //背景
        if (isShowADCard) {
            if (mItemList.size() == 0) {
                return;
            }
            // Only the first item is rendered even if the load returned several.
            BaseLoadAD.IndexMultiItemBean indexMultiItemBean = (BaseLoadAD.IndexMultiItemBean) mItemList.get(0);
            int nativeType = indexMultiItemBean.getItemType();
            switch (nativeType) {
                case 2:
                    BaseLoadAD.convertGDTAd(parent, indexMultiItemBean);
                    break;
                case 3:
                    BaseLoadAD.convertBaiduAd(mFragment.getActivity(), parent, indexMultiItemBean);
                    break;
                case 4:
                    // On a CSJ dislike the VIP page opens, the item list is emptied and an
                    // UPDATE_UI message is posted; the rebuild it triggers finds no items and
                    // hides the card.
                    BaseLoadAD.convertCsjAd(mFragment.getActivity(), parent, "ad", "warning_vehicle_csj", indexMultiItemBean, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onSelected(int position, String event) {
                            StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_warn");
                            mItemList.clear();
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                default:
            }
        }
    }

    /**
     * Rebuilds the ad card for UPDATE_UI messages, passing the disliked position plus one;
     * messages run on the looper of the thread that constructed the page, since the handler is
     * created with the no-argument constructor.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    int position = msg.getData().getInt("position", 0);
                    buildViewCard(container, adLayout, position + 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the menu through the activity manager's static instance.
     */
    public class OnClickBtnMore implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            VMActivityMgr.msActivityMgr.showMenu();
        }
    }

    /**
     * plan must be assigned before a click, since the share reads plan.mListView.
     */
    public class OnClickBtnShare implements View.OnClickListener {
        public VMPageMgrWarnPlan plan;

        @Override
        public void onClick(View v) {
            StaticTools.shareTo(mFragment.getActivity(), plan.mListView, "");
        }
    }

    /**
     * Lays out units two per row with one extra cell for the add tile. getCount returns count / 2
     * + 1 rows, at least 1: 0 units give 1 row (add tile only), 1 unit gives 1 row (unit plus add
     * tile), 3 units give 2 rows, and 4 units give 3 rows with the add tile alone on the last.
     */
    @SuppressLint("InflateParams")
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            if (mMgrWarn.GetUnitCntInVehicle(mVehicleUuid) < 2) {
                return 1;
            }
            return mMgrWarn.GetUnitCntInVehicle(mVehicleUuid) / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are reattached on every call so a recycled row's handlers capture the current
         * position, then bind fills text and visibility. The left cell shows unit position * 2 and
         * the right cell position * 2 + 1.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;

            ViewHolder holder;
            // A new row inflates itself inside its ViewHolder; a recycled row brings its holder
            // back through the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                v = holder.itemView;
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // Delete buttons look up the unit from the position at click time; bind hides these
            // buttons on the add tile, so a tap here targets a real unit.
            holder.getDeleteBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2, mVehicleUuid, mTmpIdxInfo);
                    goDelSelUnits(mTmpIdxInfo);
                }
            });

            holder.getDeleteBtn2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2 + 1, mVehicleUuid, mTmpIdxInfo2);
                    goDelSelUnits(mTmpIdxInfo2);
                }
            });

            // The left cell is the add tile only on the last row with an even count: with 4 units
            // getCount is 3, so position 2 opens the add menu instead of looking up index 4.
            holder.getLayout1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getCount() - 1 == position && isEvenNumber()) {
                        goAddUnit();
                        return;
                    }
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2, mVehicleUuid, mTmpIdxInfo);
                    Intent i = new Intent();
                    i.setClass(mFragment.getActivity(), VMActivityWarnUnitInfo.class);
                    i.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                    i.putExtra("ReqParamUnitUuid", mTmpIdxInfo.uuid);
                    mFragment.startActivityForResult(i, REQ_CMD_EditUnit);
                }
            });
            // Toggles the unit's guide setting and swaps the icon to match; bind reads the same
            // setting, so the icon survives redraws.
            holder.getDetailsBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2, mVehicleUuid, mTmpIdxInfo);
                    ImageButton detailsBtn = (ImageButton) v;
                    if (OLMgrCtrl.GetCtrl().SettingIsWarnUnitGuide(mTmpIdxInfo.uuid)) {
                        OLMgrCtrl.GetCtrl().SettingSetWarnUnitGuide(mTmpIdxInfo.uuid, false);
                        detailsBtn.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_off));
                    } else {
                        OLMgrCtrl.GetCtrl().SettingSetWarnUnitGuide(mTmpIdxInfo.uuid, true);
                        detailsBtn.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_on));
                    }
                }
            });

            // The right cell is the add tile only on the last row with an odd count: with 3 units
            // getCount is 2, so at position 1 the left cell is unit index 2 and the right cell
            // opens the add menu.
            holder.getLayout2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCount() - 1 == position && !isEvenNumber() ) {
                        goAddUnit();
                        return;
                    }
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2 + 1, mVehicleUuid, mTmpIdxInfo2);
                    Intent i = new Intent();
                    i.setClass(mFragment.getActivity(), VMActivityWarnUnitInfo.class);
                    i.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                    i.putExtra("ReqParamUnitUuid", mTmpIdxInfo2.uuid);
                    mFragment.startActivityForResult(i, REQ_CMD_EditUnit);
                }
            });
            holder.getDetailsBtn2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2 + 1, mVehicleUuid, mTmpIdxInfo2);
                    ImageButton detailsBtn = (ImageButton) v;
                    if (OLMgrCtrl.GetCtrl().SettingIsWarnUnitGuide(mTmpIdxInfo2.uuid)){

                        OLMgrCtrl.GetCtrl().SettingSetWarnUnitGuide(mTmpIdxInfo2.uuid, false);
                        detailsBtn.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.btn_warning_off));
                    } else{

                        OLMgrCtrl.GetCtrl().SettingSetWarnUnitGuide(mTmpIdxInfo2.uuid, true);
                        detailsBtn.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.btn_warning_on));
                    }
                }
            });
            // Text and visibility come last and are recomputed from the live unit count.
            holder.bind(position);
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        /**
         * Each holder inflates its own list_item_vehicle_warn row through the inherited inflater
         * when constructed, and keeps the views it looks up once.
         */
        public class ViewHolder {
            View itemView = mInflater.inflate(R.layout.list_item_vehicle_warn, null);
            TextView title1 = itemView.findViewById(R.id.tv_tittle1);
            ImageButton deleteBtn1 = itemView.findViewById(R.id.imgbtn_delet1);
            ImageButton detailsBtn1 = itemView.findViewById(R.id.imgbtn_goDetails1);
            TextView title2 = itemView.findViewById(R.id.tv_tittle2);
            ImageButton deleteBtn2 = itemView.findViewById(R.id.imgbtn_delet2);
            ImageButton detailsBtn2 = itemView.findViewById(R.id.imgbtn_goDetails2);
            ImageView addImage1 = itemView.findViewById(R.id.add_image1);
            TextView addLabel1 = itemView.findViewById(R.id.add_tv1);
            ImageView addImage2 = itemView.findViewById(R.id.add_image2);
            TextView addLabel2 = itemView.findViewById(R.id.add_tv2);
            RelativeLayout layout1 = itemView.findViewById(R.id.layout1);
            RelativeLayout layout2 = itemView.findViewById(R.id.layout2);


            /**
             * Chooses one of three layouts: the add tile alone on an even-count last row, a unit
             * plus the add tile on an odd-count last row, or two units.
             */
            public void bind(int position) {

                // Even count on the last row: the left cell becomes the add tile and the right
                // cell is set INVISIBLE, which keeps its space in the layout.
                if (isEvenNumber() && position == getCount() - 1) {
                    addImage1.setVisibility(View.VISIBLE);
                    addLabel1.setVisibility(View.VISIBLE);
                    deleteBtn1.setVisibility(View.GONE);
                    title1.setVisibility(View.GONE);
                    detailsBtn1.setVisibility(View.GONE);
                    layout2.setVisibility(View.INVISIBLE);
                } else if (!isEvenNumber() && position == getCount() - 1) {
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2, mVehicleUuid, mTmpIdxInfo);
                    String strUnitPrexfix1 = getUnitPrefix(position * 2);
                    // A null or empty title falls back to the VMWarnNoTitleUnit string after the
                    // prefix; when getLanguageType returns 2 the joined text is converted with
                    // ZhConverterUtil.toTraditional.
                    if (mTmpIdxInfo.title != null && mTmpIdxInfo.title.length() != 0) {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title1.setText(ZhConverterUtil.toTraditional(strUnitPrexfix1 + mTmpIdxInfo.title));
                        } else {
                            title1.setText(strUnitPrexfix1 + mTmpIdxInfo.title);
                        }
                    } else {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title1.setText(ZhConverterUtil.toTraditional(strUnitPrexfix1 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit)));
                        } else {
                            title1.setText(strUnitPrexfix1 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit));
                        }
                    }
                    deleteBtn1.setVisibility(View.VISIBLE);
                    title1.setVisibility(View.VISIBLE);
                    detailsBtn1.setVisibility(View.VISIBLE);
                    addImage1.setVisibility(View.GONE);
                    addLabel1.setVisibility(View.GONE);

                    // layout2 is made visible again because a recycled row may still carry
                    // INVISIBLE from the even-count case.
                    layout2.setVisibility(View.VISIBLE);
                    addImage2.setVisibility(View.VISIBLE);
                    addLabel2.setVisibility(View.VISIBLE);
                    deleteBtn2.setVisibility(View.GONE);
                    title2.setVisibility(View.GONE);
                    detailsBtn2.setVisibility(View.GONE);
                    // The details icon mirrors the stored guide setting for this unit.
                    if (OLMgrCtrl.GetCtrl().SettingIsWarnUnitGuide(mTmpIdxInfo.uuid)){
                        detailsBtn1.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_on));
                    } else{
                        detailsBtn1.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_off));
                    }
                } else {
                    // Full row: both scratch records are refilled for units position * 2 and
                    // position * 2 + 1, e.g. position 1 shows units 2 and 3 with prefixes
                    // unitPrex2 and unitPrex3.
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2, mVehicleUuid, mTmpIdxInfo);
                    mMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(position * 2 + 1, mVehicleUuid, mTmpIdxInfo2);
                    String strUnitPrexfix1 = getUnitPrefix(position * 2);
                    if (mTmpIdxInfo.title != null && mTmpIdxInfo.title.length() != 0) {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title1.setText(ZhConverterUtil.toTraditional(strUnitPrexfix1 + mTmpIdxInfo.title));
                        } else {
                            title1.setText(strUnitPrexfix1 + mTmpIdxInfo.title);
                        }
                    } else {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title1.setText(ZhConverterUtil.toTraditional(strUnitPrexfix1 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit)));
                        } else {
                            title1.setText(strUnitPrexfix1 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit));
                        }
                    }
                    // The right cell's title follows the same fallback and conversion rules as the
                    // left.
                    String strUnitPrexfix2 = getUnitPrefix(position * 2 + 1);
                    if (mTmpIdxInfo2.title != null && mTmpIdxInfo2.title.length() != 0) {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title2.setText(ZhConverterUtil.toTraditional(strUnitPrexfix2 + mTmpIdxInfo2.title));
                        } else {
                            title2.setText(strUnitPrexfix2 + mTmpIdxInfo2.title);
                        }
                    } else {
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2) {
                            title2.setText(ZhConverterUtil.toTraditional(strUnitPrexfix2 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit)));
                        } else {
                            title2.setText(strUnitPrexfix2 + StaticTools.getString(mFragment.getActivity(),R.string.VMWarnNoTitleUnit));
                        }
                    }
                    // Every add-tile and unit view is set explicitly, since a recycled row may
                    // come from either last-row layout.
                    addImage2.setVisibility(View.GONE);
                    addLabel2.setVisibility(View.GONE);
                    addImage1.setVisibility(View.GONE);
                    addLabel1.setVisibility(View.GONE);
                    deleteBtn1.setVisibility(View.VISIBLE);
                    title1.setVisibility(View.VISIBLE);
                    detailsBtn1.setVisibility(View.VISIBLE);
                    deleteBtn2.setVisibility(View.VISIBLE);
                    title2.setVisibility(View.VISIBLE);
                    detailsBtn2.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);

                    if (OLMgrCtrl.GetCtrl().SettingIsWarnUnitGuide(mTmpIdxInfo.uuid)){

                        detailsBtn1.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_on));
                    } else{

                        detailsBtn1.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_off));
                    }
                    // The right cell's icon mirrors its own unit's guide setting, independent of
                    // the left.
                    if (OLMgrCtrl.GetCtrl().SettingIsWarnUnitGuide(mTmpIdxInfo2.uuid)){

                        detailsBtn2.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_on));
                    } else{

                        detailsBtn2.setImageDrawable(mFragment.getActivity().getResources().getDrawable(R.drawable.btn_warning_off));
                    }

                }


            }

            public RelativeLayout getLayout1() {
                return layout1;
            }

            public RelativeLayout getLayout2() {
                return layout2;
            }

            public ImageButton getDetailsBtn1() {
                return detailsBtn1;
            }

            public ImageButton getDetailsBtn2() {
                return detailsBtn2;
            }

            public ImageButton getDeleteBtn1() {
                return deleteBtn1;
            }

            public ImageButton getDeleteBtn2() {
                return deleteBtn2;
            }
        }
    }

    /**
     * Controller callbacks this page does not act on are left empty; IOLGobalDelegate requires
     * them all.
     */
    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnRemainSecondEnterPause(int nRemainSeconds) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourPause(OLTourSample tourSample) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnTourFinished(OLTourSample tourSample) {

    }

    /**
     * A vehicle switch redraws the list for the new vehicle and reloads the ad card.
     */
    @Override
    public void OnVehicleSelChanged() {
        wholeInfoUpdate();
        refreshWarningPlanPageAd();
    }

    /**
     * Login state changes only redraw the list; the ad card waits for the next onResume or vehicle
     * switch.
     */
    @Override
    public void OnUserLoginedOnline(boolean bYearlyMember, OLUserEncourageStatusInfo encourageInfo) {
        wholeInfoUpdate();
    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserLoginedFailed(int nErrCode) {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo encourageInfo) {
        wholeInfoUpdate();
    }

    @Override
    public void OnUserLogout() {
        wholeInfoUpdate();
    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageInfo) {
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vhcUuid) {
    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vhcUuid) {

    }

    @Override
    public void OnAutoDiagStep(String strStepName, int iPrecent) {

    }

    @Override
    public void OnAutoDiagBegin(String strVehicleNumber) {

    }

    @Override
    public void OnAutoDiagFinish(int iVoltage, OLUuid vhcBoundUuid) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid vhcUuid, OLConnectStatusContent connectStatus) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vhcUuid) {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vhcUuid) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vhcUuid) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vhcUuid, OLUuid vhcUnitInVhcUuid, OLWarningContent warnContent) {

    }

    /**
     * Generic data change notification from the controller; redraws the list against the current
     * vehicle.
     */
    @Override
    public void onNotifyDataChanged() {
        wholeInfoUpdate();
    }

    /**
     * Decides through the "warning_vehicle" cache whether to show the ad card, then loads ads
     * asynchronously; both success and failure route through insertAdAction and buildViewCard at
     * position 0.
     */
    private void refreshWarningPlanPageAd() {
        // Returns early when the page has no attached activity or onCreate has not yet found the
        // ad layout.
        if(mFragment == null || mFragment.getActivity() == null || adLayout == null){
            return;
        }
        isShowADCard = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "warning_vehicle", "ADWarning", iv_adv, "warning_vehicle_mdtt");
        if (isShowADCard) {
            adLayout.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(mFragment.getActivity(), isShowADCard, Config.INSTANCE.getADWarning(), "warning_vehicle", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String adType) {

                }

                @Override
                public void onAdLoaded(String adType, List<?> list) {

                    // Replaces rather than appends, so only the latest load is rendered.
                    mItemList = BaseLoadAD.insertAdAction(list);
                    buildViewCard(container, adLayout, 0);
                }

                @Override
                public void onAdFailed(String adType) {
                    // A failed load still goes through insertAdAction, with null, and
                    // buildViewCard then hides the card if that yields no items.
                    mItemList = BaseLoadAD.insertAdAction(null);
                    buildViewCard(container, adLayout, 0);
                }

                @Override
                public void onAdClick(String adType) {
                    // Each ad network logs its own click event name.
                    if (adType.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                    } else if (adType.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_vehicle_gdt");
                    } else if (adType.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_vehicle_csj");
                    }
                }

                @Override
                public void onAdClose(String adType) {
                    // Closing a GDT ad opens the VIP page; close events from other networks are
                    // ignored.
                    if (adType.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_warn");
                    }
                }
            });
        } else {
            // With ads off the item list is reset and the card hidden without loading anything.
            mItemList = BaseLoadAD.insertAdAction(null);
            adLayout.setVisibility(View.GONE);
        }
    }
}
