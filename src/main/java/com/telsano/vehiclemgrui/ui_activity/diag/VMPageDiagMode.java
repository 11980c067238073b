/*
 * Drives the diagnostic-unit list page for one vehicle, giving the list base class its titles, row
 * counts and click handling for the units in mModeUnits. Taps, voice commands and the add menu all
 * open other activities. Their results come back through onActivityResult, keyed by the
 * request-code constants, where units are created or inserted through mMgrDiag and the list is
 * refreshed with onNotifyDataChanged. Adding a unit has a limit: when membership is open, the
 * vehicle isn't VIP and the mode plus trace unit count has reached the configured maximum, a
 * reward video plays and the add runs only from its onVideoComplete callback. Viewing reports,
 * deleting and adding all need a logged-in user; otherwise the login screen opens.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.RewardVideo;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public class VMPageDiagMode extends VMPageListBase {

    // 观看激励视频后继续执行添加操作
    private RewardVideo AddNewModeUnitRewardVideo = new RewardVideo() {
        @Override
        public void onADClose() {
        }

        // Only finishing the video adds the unit. onADClose is empty, so closing the ad early
        // leaves the list unchanged.
        @Override
        public void onVideoComplete() {
            doAddModeNewUnit();
        }
    };
    /**
     * Same pattern as the field above, but completion adds through doAddTraceNewUnit.
     */
    private RewardVideo AddTraceRewardVideo = new RewardVideo() {
        @Override
        public void onADClose() {
        }

        @Override
        public void onVideoComplete() {
            doAddTraceNewUnit();
        }
    };
    /**
     * Used for the choice idxKey 3, where completion runs doAddUnitFromMyUnit.
     */
    private RewardVideo AddUnitFromMyUnitRewardVideo = new RewardVideo() {
        @Override
        public void onADClose() {
        }

        @Override
        public void onVideoComplete() {
            doAddUnitFromMyUnit();
        }
    };

    // ********************************************************************
    // 点击回调信息
    public String getActivityName() {
        // Callers receive this exact literal, not the class name, so anything matching on it must
        // use this spelling.
        return "VMpageMgrDiagMode";
    }
    // 进入详情页面
    @Override
    public void goDetails(int pos) {
        // pos indexes mModeUnits directly, so it must be in range. The detail screen gets the
        // vehicle and unit uuids plus the ReqParamNeedBeginRange flag, and its OK result comes
        // back under RequrestCodeIndex__Return.
        UnitItem ui = mModeUnits.get(pos);
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitInfoMode.class);
        intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
        intent.putExtra("ReqParamUnitUuid", ui.idxInfo.uuid);
        intent.putExtra("ReqParamNeedBeginRange", true);
        mFragment.startActivityForResult(intent, RequrestCodeIndex__Return);
    }
    // 进入报告页面
    @Override
    public void goReportDetails(int pos) {
        // Without a login this opens the login screen and returns, so no report screen is started.
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(intent);
            return;
        }
        UnitItem ui = mModeUnits.get(pos);
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagReportsSearch.class);
        // The vehicle passed here is the user's currently selected vehicle from the user manager,
        // not mVehicleUuid as in goDetails.
        intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        intent.putExtra("ReqParamUnitUuid", ui.idxInfo.uuid);
        mFragment.startActivity(intent);
    }
    // 删除
    @Override
    public void delItem(int position) {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(intent);
            return;
        }
        // position is copied into a final local so the dialog's click listener can still read it
        // later, when the user confirms.
        final int finalPos = position;
        new AlertDialog.Builder(mFragment.getActivity(),R.style.CustomDialogTheme).setTitle(R.string.app_name)
                .setMessage(StaticTools.getString(mFragment.getActivity(),R.string.DelTishi))
                .setIcon(R.drawable.icon)
                .setPositiveButton(mFragment.getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is read before it is removed because its uuid is needed to drop
                        // the unit from the vehicle in the diag manager. The local list is shrunk
                        // next, and then the view is refreshed. Cancel only closes the dialog.
                        VMPageListBase.UnitItem ui = mModeUnits.get(finalPos);
                        mMgrDiag.RemoveUnitInVehicle(ui.idxInfo.uuid, mVehicleUuid);
                        mModeUnits.remove(finalPos);
                        dialog.cancel();
                        onNotifyDataChanged();
                    }
                }).setNegativeButton(mFragment.getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                }).show();
    }
    // ********************************************************************
    // 语音识别
    @Override
    public boolean procRecognizeCmdId(int recCmdId) {
        // Maps command ids 44 through 53 to list positions 0 through 9. Any other id leaves pos at
        // -1.
        int pos = -1;
        switch (recCmdId) {
            case 44: {pos = 0;break;}
            case 45: {pos = 1;break;}
            case 46: {pos = 2;break;}
            case 47: {pos = 3;break;}
            case 48: {pos = 4;break;}
            case 49: {pos = 5;break;}
            case 50: {pos = 6;break;}
            case 51: {pos = 7;break;}
            case 52: {pos = 8;break;}
            case 53: {pos = 9;break;}
        }
        // Rejects unmatched ids and positions past the end. For example, id 47 gives pos 3, which
        // needs at least 4 units; otherwise the method returns false, which tells the caller the
        // command was not handled.
        if (pos > mModeUnits.size() - 1 || pos < 0)
            return false;
        UnitItem ui = mModeUnits.get(pos);
        // Opens the same detail screen with the same extras and request code as goDetails.
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitInfoMode.class);
        intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
        intent.putExtra("ReqParamUnitUuid", ui.idxInfo.uuid);
        intent.putExtra("ReqParamNeedBeginRange", true);
        mFragment.startActivityForResult(intent, RequrestCodeIndex__Return);
        return true;
    }

    // ********************************************************************
    @Override
    public boolean isEvenNumber() {return (mModeUnits.size() % 2) == 0;}

    @Override
    public boolean isShowImgBtn() {return true;}

    @Override
    public boolean isTrace() {return false;}

    @Override
    public String getTitle1(int pos) {
        // The row label is the unit prefix plus the unit's title, or the VMDiagNoTitleUnit string
        // when the title is null or empty. When getLanguageType returns 2, the whole string,
        // prefix included, is converted to Traditional Chinese with opencc4j.
        String prefix = getUnitPrefix(pos);
        if(mModeUnits.get(pos).idxInfo.title == null || mModeUnits.get(pos).idxInfo.title.equals("")){
            if(StaticTools.getLanguageType(mFragment.getActivity()) == 2){
                return ZhConverterUtil.toTraditional(prefix + StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit));
            }else{
                return prefix + StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit);
            }
        }else{
            if(StaticTools.getLanguageType(mFragment.getActivity()) == 2){
                return ZhConverterUtil.toTraditional(prefix + mModeUnits.get(pos).idxInfo.title);
            }else{
                return prefix + mModeUnits.get(pos).idxInfo.title;
            }
        }
    }

    @Override
    public String getTitle2(int pos) {
        // Produces exactly the same text as getTitle1 for the same pos.
        String prefix = getUnitPrefix(pos);
        if(mModeUnits.get(pos).idxInfo.title == null || mModeUnits.get(pos).idxInfo.title.equals("")){
            if(StaticTools.getLanguageType(mFragment.getActivity()) == 2){
                return ZhConverterUtil.toTraditional(prefix + StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit));
            }else{
                return prefix + StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit);
            }
        }else{
            if(StaticTools.getLanguageType(mFragment.getActivity()) == 2){
                return ZhConverterUtil.toTraditional(prefix + mModeUnits.get(pos).idxInfo.title);
            }else{
                return prefix + mModeUnits.get(pos).idxInfo.title;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts rows, not units. Fewer than 2 units give 1 row; otherwise the result is size / 2
        // + 1 with integer division, so 4 units give 3 rows and 5 units also give 3.
        if(mModeUnits.size() < 2){
            return 1;
        }else{
            return (mModeUnits.size() / 2) + 1;
        }
    }

    // ********************************************************************
    private static final int RequrestCodeIndex__Return = 1;
    /**
     * These request codes tell onActivityResult which launched screen has returned, so each value
     * must stay distinct.
     */
    private static final int RequrestCodeIndex__SelectAdd = 2;
    private static final int RequrestCodeIndex__SearchUnits = 3;
    private static final int RequrestCodeIndex__AddFromTrace = 4;
    private static final int RequrestCodeIndex__AddNewUnit = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the base class before the cases below handle it.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case RequrestCodeIndex__Return: {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK from the detail screen marks the units as changed and refreshes the
                    // list. Other result codes are ignored.
                    mUnitsChanged = true;
                    onNotifyDataChanged();
                }
                break;
            }
            case RequrestCodeIndex__SearchUnits: {
                if (resultCode == Activity.RESULT_OK) {
                    mUnitsChanged = true;
                    onNotifyDataChanged();
                }
                break;
            }
            case RequrestCodeIndex__AddFromTrace: {
                if (resultCode == Activity.RESULT_OK) {
                    mUnitsChanged = true;
                    // The chosen unit's uuid comes back in ReturnRetUnitUuid. data is read without
                    // a check, so an OK result is expected to carry this extra.
                    OLUuid unitUuid = (OLUuid)data.getParcelableExtra("ReturnRetUnitUuid");

                    // Using the vehicle's current unit count as the position appends the unit:
                    // with 3 units it goes in at index 3.
                    int newUnitPos = mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                    mMgrDiag.InsertUnitToVehicleAtPos(unitUuid, mVehicleUuid, newUnitPos);

                    onNotifyDataChanged();
                }
                break;
            }
            case RequrestCodeIndex__SelectAdd: {
                if (resultCode == Activity.RESULT_OK) {
                    // A logged-out user is sent to the login screen. The break leaves the switch,
                    // so nothing is added.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                        break;
                    }
                    // ReturnIdxKey picks the add route and defaults to 0 when absent. 0 opens the
                    // unit search; 1, 2 and 3 run doAddModeNewUnit, doAddTraceNewUnit and
                    // doAddUnitFromMyUnit.
                    int idxKey = data.getIntExtra("ReturnIdxKey", 0);
                    if (idxKey == 0) {
                        // The search screen gets ReqParamKindKey 2 and the combined count of mode
                        // and trace units, and its OK result just refreshes the list.
                        int diagUnitSize = mModeUnits.size() + mTraceUnits.size();
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivitySearchUnits.class);
                        intent.putExtra("ReqParamKindKey", 2/*诊断项目*/);
                        intent.putExtra("UnitSize", diagUnitSize);
                        mFragment.startActivityForResult(intent, RequrestCodeIndex__SearchUnits);
                    } else if (idxKey == 1/*新建*/) {
                        int diagUnitSize = mModeUnits.size() + mTraceUnits.size();
                        // The limit applies only when membership is open and the vehicle isn't
                        // VIP. With mMaxCount 5, three mode units plus two trace units reach it
                        // and start the reward video. The return then skips the direct add, so the
                        // add happens only after the video completes.
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                            if (!StaticTools.checkVehicleIsVIP()) {
                                if (diagUnitSize >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount) {
                                    BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc,"diag","vip_diag_btn","diag_add_new","diag_add_csj","diag_add_gdt",isShowAD, AddNewModeUnitRewardVideo,"ADVideo");
                                    return;
                                }
                            }
                        }
                        doAddModeNewUnit();
                    } else if (idxKey == 2) {
                        // Same limit check as key 1, but the reward callback adds through
                        // doAddTraceNewUnit.
                        int diagUnitSize = mModeUnits.size() + mTraceUnits.size();
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                            if (!StaticTools.checkVehicleIsVIP()) {
                                if (diagUnitSize >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount) {
                                    BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc,"diag","vip_diag_btn","diag_add_new","diag_add_csj","diag_add_gdt",isShowAD, AddTraceRewardVideo,"ADVideo");
                                    return;
                                }
                            }
                        }
                        doAddTraceNewUnit();
                    } else if (idxKey == 3/*导入*/) {
                        // Same limit check, passing diag_add_import instead of diag_add_new and
                        // finishing through doAddUnitFromMyUnit.
                        int diagUnitSize = mModeUnits.size() + mTraceUnits.size();
                        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                            if (!StaticTools.checkVehicleIsVIP()) {
                                if (diagUnitSize >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount) {
                                    BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc,"diag","vip_diag_btn","diag_add_import","diag_add_csj","diag_add_gdt",isShowAD, AddUnitFromMyUnitRewardVideo,"ADVideo");
                                    return;
                                }
                            }
                        }
                        doAddUnitFromMyUnit();
                    }
                }
                break;
            }
            case RequrestCodeIndex__AddNewUnit: {
                // This check runs before resultCode is looked at, and it counts only mModeUnits,
                // not trace units. When the limit is reached, the unit is created inside the
                // reward callback instead.
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                    if (!StaticTools.checkVehicleIsVIP()) {
                        if (mModeUnits.size() >= OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mMaxCount) {
                            BaseLoadAD.rewardVideo(mFragment.getContext(), OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagUnitLimit.mDesc,"diag","vip_diag_btn","diag_add_new","diag_add_csj","diag_add_gdt",isShowAD, new RewardVideo() {
                                @Override
                                public void onVideoComplete() {
                                    // resultCode and data are captured from the enclosing call, so
                                    // creation happens when the video completes, after this
                                    // onActivityResult has returned.
                                    if (resultCode == Activity.RESULT_OK) {
                                        mUnitsChanged = true;
                                        OLDiagUnitIdxInfo diagIdxInfo = (OLDiagUnitIdxInfo)data.getParcelableExtra("ReturnParamIdxInfo");
                                        OLDiagDashBoard dashBoard = (OLDiagDashBoard)data.getParcelableExtra("ReturnParamDashBoard");
                                        // Create
                                        OLUuid diagUnitUuid = mMgrDiag.CreateUnit(dashBoard, diagIdxInfo.title, diagIdxInfo.desc, diagIdxInfo.vehicleType);
                                        // The unit is first created from the returned dashboard
                                        // and index info, then shared if it is marked for sharing,
                                        // then appended to the vehicle at the end position.
                                        if (diagIdxInfo.isShare()) {
                                            mMgrDiag.ShareUnit(diagUnitUuid);
                                        }
                                        int newUnitPos = mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                                        mMgrDiag.InsertUnitToVehicleAtPos(diagUnitUuid, mVehicleUuid, newUnitPos);

                                        onNotifyDataChanged();
                                    }
                                }

                                @Override
                                public void onADClose() {

                                }
                            },"ADVideo");
                            return;
                        }
                    }
                }
                // Normal path when no limit applies. It creates the unit from ReturnParamIdxInfo
                // and ReturnParamDashBoard, shares it if isShare is set, and appends it at the
                // vehicle's current unit count before refreshing.
                if (resultCode == Activity.RESULT_OK) {
                    mUnitsChanged = true;
                    OLDiagUnitIdxInfo diagIdxInfo = (OLDiagUnitIdxInfo) data.getParcelableExtra("ReturnParamIdxInfo");
                    OLDiagDashBoard dashBoard = (OLDiagDashBoard) data.getParcelableExtra("ReturnParamDashBoard");
                    // Create
                    OLUuid diagUnitUuid = mMgrDiag.CreateUnit(dashBoard, diagIdxInfo.title, diagIdxInfo.desc, diagIdxInfo.vehicleType);
                    if (diagIdxInfo.isShare()) {
                        mMgrDiag.ShareUnit(diagUnitUuid);
                    }
                    int newUnitPos = mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                    mMgrDiag.InsertUnitToVehicleAtPos(diagUnitUuid, mVehicleUuid, newUnitPos);

                    onNotifyDataChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(View view, Fragment fragment) {
        super.onCreate(view, fragment);
        // engine_ly is shown only when membership is open, and Racing_ly is hidden in both
        // branches.
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            engine_ly.setVisibility(View.VISIBLE);
            Racing_ly.setVisibility(View.GONE);
        } else {
            engine_ly.setVisibility(View.GONE);
            Racing_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
