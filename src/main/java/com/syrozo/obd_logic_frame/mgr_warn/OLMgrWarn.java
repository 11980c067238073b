/*
 * Forwards warn-unit operations to a native adapter and keeps a little Java-side state around
 * them. Every public method first checks the prepare-uninit flag. Once that flag is set, the
 * method returns a neutral value (false, 0, -1 or null); otherwise it calls the adapter fetched in
 * Init. Searching and downloading units are asynchronous: a Begin call stores a delegate and a
 * fresh action id, the native layer later reports through the procCallback methods, and an End
 * call clears the delegate. The callbacks forward only messages whose id still matches. Unit-info
 * lookups by index are filled in with owner data from the controller's UnitModel cache.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.content.Context;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterWarn;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.Date;

public class OLMgrWarn implements IOLMgr {

    /**
     * Taken from JniCtrlLayer in Init and set to null in Uninit; the public methods call through
     * it, so Init must run before any of them.
     */
    private AdapterWarn mJniAdapterWarn = null; //!< jni适配器

    //! 搜索指定数量的模块列表
    public boolean BeginSearchUnits(int unitKindForSearch, int unitCnt, IOLSearchDelegate delegate) {
        if (mIsPrepareUninit) return false;

        // A non-null delegate marks a search in flight, so a second Begin is refused until
        // EndSearchUnits clears it.
        if (mSearchUnitsDelegate != null) return false;

        mSearchUnitsDelegate = delegate;
        // The new id goes to the native layer and is later compared with the callback's actionId;
        // e.g. the counter moves from 1 to 2, and only a finish message carrying 2 reaches this
        // delegate.
        mSearchUnitsId++;
        boolean ret = mJniAdapterWarn.OBDLogic_Warn_BeginSearchUnits(unitKindForSearch, unitCnt, mSearchUnitsId);

        // On a failed start the delegate is dropped so a later Begin is allowed again; the bumped
        // id is simply left unused.
        if (ret != true) {
            mSearchUnitsDelegate = null;
        }

        return ret;
    }

    //! 下载指定模块信息
    public boolean BeginDownloadUnit(OLUuid unitUuid, IOLSearchDelegate delegate) {
        if (mIsPrepareUninit) return false;

        // Same one-at-a-time rule as searches, tracked by the download delegate.
        if (mDownloadUnitDelegate != null) return false;

        mDownloadUnitDelegate = delegate;
        mDownloadUnitId++;
        boolean ret = mJniAdapterWarn.OBDLogic_Warn_BeginDownloadUnit(unitUuid, mDownloadUnitId);

        if (ret != true) {
            mDownloadUnitDelegate = null;
        }

        return ret;
    }

    //! 创建指定名称的模块
    public OLUuid CreateUnit(OLWarnDashBoard dashBoard, String unitName, String unitDesc, int unitKindForSearch) {
        if (mIsPrepareUninit) return null;
        return mJniAdapterWarn.OBDLogic_Warn_CreateUnit(dashBoard, unitName, unitDesc, unitKindForSearch);
    }

    //! 结束搜索模块列表
    public boolean EndSearchUnits() {
        if (mIsPrepareUninit) return false;

        // With no search active, End counts as already done and skips the native call.
        if (mSearchUnitsDelegate == null) return true;

        boolean ret = mJniAdapterWarn.OBDLogic_Warn_EndSearchUnits();

        // If the native end fails, the delegate is kept, so the search still counts as running and
        // End can be retried.
        if (ret == true) {
            mSearchUnitsDelegate = null;
            // Bumping the id makes a late finish message for the ended search fail the match in
            // procCallbackMsgUnitsFinished; e.g. a message with id 2 is dropped once the counter
            // is 3.
            mSearchUnitsId++;
        }

        return ret;
    }

    //! 结束下载模块信息
    public boolean EndDownloadUnit() {
        if (mIsPrepareUninit) return false;

        if (mDownloadUnitDelegate == null) return true;

        boolean ret = mJniAdapterWarn.OBDLogic_Warn_EndDownloadUnit();

        // Mirrors EndSearchUnits: the delegate is cleared and the id bumped only after the native
        // end succeeds, so stale download callbacks are ignored.
        if (ret == true) {
            mDownloadUnitDelegate = null;
            mDownloadUnitId++;
        }

        return ret;
    }

    public boolean ExchangeUnitByPosInVehicle(int vehicleIdx, int posIdx, OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_ExchangeUnitByPosInVehicle(vehicleIdx, posIdx, unitUuid);
    }

    public OLMonitorItemValue[] GetMonitorItemsInEnumByItemId(int itemId) {
        if (mIsPrepareUninit) return null;

        return mJniAdapterWarn.OBDLogic_Warn_GetMonitorItemsInEnumByItemId(itemId);
    }

    public boolean GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue retMonitorValue) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetNumberMonitorItemMaxValueByItemId(itemId, retMonitorValue);
    }

    public boolean GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue retMonitorValue) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetNumberMonitorItemMinValueByItemId(itemId, retMonitorValue);
    }

    public boolean GetRawMonitorItemByItemId(int itemId, OLMonitorItem retMonitorItem) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetRawMonitorItemByItemId(itemId, retMonitorItem);
    }

    public boolean GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem retMonitorItem) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetRawMonitorItemByItemIdx(itemIdx, retMonitorItem);
    }

    public int GetRawMonitorItemCnt() {
        if (mIsPrepareUninit) return 0;

        return mJniAdapterWarn.OBDLogic_Warn_GetRawMonitorItemCnt();
    }

    //! 获取指定索引模块的信息
    public boolean GetSearchUnitIdxInfoByIdx(int unitIdx, OLWarnUnitIdxInfo unitIdxInfo) {
        if (mIsPrepareUninit) return false;

        boolean ret = mJniAdapterWarn.OBDLogic_Warn_GetSearchUnitIdxInfoByIdx(unitIdx, unitIdxInfo);

        // Owner login name, avatar and id are copied from the controller's cached UnitModel,
        // looked up by the uuid string the native call left in unitIdxInfo; this runs whatever the
        // native call returned.
        UnitModel um = OLMgrCtrl.GetCtrl().getUnitModel(OLMgrCtrl.GetCtrl().GetUuidToString(unitIdxInfo.uuid));
        if (um != null) {
            unitIdxInfo.ownerLoginName = um.getlogin_name();
            unitIdxInfo.ownerAvatarUrl = um.getOwnerAvatarUrl();
            unitIdxInfo.ownerID = um.getOwnerID();
        }

        return ret;
    }

    //! 获取搜索报警模块列表的结果数目
    public int GetSearchUnitsCnt() {
        if (mIsPrepareUninit) return 0;

        return mJniAdapterWarn.OBDLogic_Warn_GetSearchUnitsCnt();
    }

    //! 获取最后一次搜索模块列表的排序类型
    public int GetSearchUnitsLastSortKind() {
        if (mIsPrepareUninit) return 0;

        return mJniAdapterWarn.OBDLogic_Warn_GetSearchUnitsLastSortKind();
    }

    //! 获取最后一次搜索模块列表的日期时间
    public Date GetSearchUnitsLastTime() {
        if (mIsPrepareUninit) return null;

        return mJniAdapterWarn.OBDLogic_Warn_GetSearchUnitsLastTime();
    }

    public int GetUnitCnt() {
        if (mIsPrepareUninit) return 0;

        return mJniAdapterWarn.OBDLogic_Warn_GetUnitCnt();
    }

    public int GetUnitCntInVehicle(OLUuid vehicleUuid) {
        if (mIsPrepareUninit) return 0;

        return mJniAdapterWarn.OBDLogic_Warn_GetUnitCntInVehicle(vehicleUuid);
    }

    public boolean GetUnitDashBoard(OLUuid unitUuid, OLWarnDashBoard retDashBoard) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetUnitDashBoard(unitUuid, retDashBoard);
    }

    public boolean GetUnitIdxInfo(OLUuid unitUuid, OLWarnUnitIdxInfo retUnitIdxInfo) {

        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetUnitIdxInfo(unitUuid, retUnitIdxInfo);
    }

    public boolean GetUnitIdxInfoByIdx(int unitIdx, OLWarnUnitIdxInfo retUnitIdxInfo) {
        if (mIsPrepareUninit) return false;

        boolean ret = mJniAdapterWarn.OBDLogic_Warn_GetUnitIdxInfoByIdx(unitIdx, retUnitIdxInfo);

        // Same owner enrichment as GetSearchUnitIdxInfoByIdx, applied to the list counted by
        // GetUnitCnt rather than to search results.
        UnitModel um = OLMgrCtrl.GetCtrl().getUnitModel(OLMgrCtrl.GetCtrl().GetUuidToString(retUnitIdxInfo.uuid));
        if (um != null) {
            retUnitIdxInfo.ownerLoginName = um.getlogin_name();
            retUnitIdxInfo.ownerAvatarUrl = um.getOwnerAvatarUrl();
            retUnitIdxInfo.ownerID = um.getOwnerID();
        }

        return ret;
    }


    public boolean GetUnitIdxInfoByParentUuid(OLUuid in_Uuid, OLWarnUnitIdxInfo retUnitIdxInfo) {
        if (mIsPrepareUninit) return false;

        // Linear scan over all units; the same output object is refilled at each index until its
        // parentUuid equals in_Uuid.
        int unitCnt = mJniAdapterWarn.OBDLogic_Warn_GetUnitCnt();

        for (int i = 0; i < unitCnt; i++) {
            mJniAdapterWarn.OBDLogic_Warn_GetUnitIdxInfoByIdx(i, retUnitIdxInfo);

            if (retUnitIdxInfo.parentUuid.IsEqual(in_Uuid)) {
                return true;
            }
        }

        // With no match, including zero units, false is returned and retUnitIdxInfo keeps whatever
        // the last scanned index filled in.
        return false;
    }


    public boolean GetUnitIdxInfoByUnitIdxInVehicle(int vehicleIdx, OLUuid vehicleUuid, OLWarnUnitIdxInfo retUnitIdxInfo) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_GetUnitIdxInfoByUnitIdxInVehicle(vehicleIdx, vehicleUuid, retUnitIdxInfo);
    }

    public boolean GetWarnIsUnitItemSupport(int itemId) {
        if (mIsPrepareUninit) return false;
        // GPS-based items are always supported
        if (itemId == OBD2CI_WUID_APPLY_AccSpeedByGps || itemId == OBD2CI_WUID_APPLY_DistByGps) {
            return true;
        }

        // Every other id goes to the native check; IsUnitItemSupport below has no local shortcut
        // and asks native for every id.
        return mJniAdapterWarn.OBDLogic_Warn_IsUnitItemSupport(itemId);
    }

    //! 是否已经有搜索模块列表的结果
    public boolean HasSearchUnitsRet() {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_HasSearchUnitsRet();
    }

    public boolean HasUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_HasUnit(unitUuid);
    }

    public boolean HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_HasUnitInVehicle(unitUuid, vehicleUuid);
    }

    public boolean InsertUnitToVehicleByPos(OLUuid unitUuid, OLUuid vehicleUuid, int posIdx) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_InsertUnitToVehicleByPos(unitUuid, vehicleUuid, posIdx);
    }

    public boolean IsShareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_IsShareUnit(unitUuid);
    }

    public boolean IsUnitItemSupport(int itemId) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_IsUnitItemSupport(itemId);
    }

    public boolean IsUseParentUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_IsUseParentUnit(unitUuid);
    }

    public boolean MonitorValueToMonitorItemValueByItemID(int itemID, OLMonitorValue monitorValueIn, OLMonitorItemValue retMonitorItemValue) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_MonitorValueToMonitorItemValueByItemID(itemID, monitorValueIn, retMonitorItemValue);
    }


    //! 获取重新获取报警模块列表  返回-1失败，其他成功
    public int NextSearchUnits() {

        // -1 is returned both after prepareUninit and when no search was begun; paging needs a
        // search started by BeginSearchUnits.
        if (mIsPrepareUninit) return -1;

        if (mSearchUnitsDelegate == null) return -1;

        return mJniAdapterWarn.OBDLogic_Warn_NextSearchUnits();
    }

    public boolean RemoveUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        // Before native removal, the warn-unit guide flag for this unit is set to true on every
        // vehicle of the current account. Any exception there is swallowed so the removal itself
        // still runs.
        try {
            String curAccount = OLMgrCtrl.GetCtrl().GetCurAccount();
            // One info object is reused and refilled for each vehicle index.
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            for (int i = 0, count = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount(); i < count; i++) {
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(i, vehicleInfo);
                OLMgrCtrl.GetCtrl().mSetting.setWarnUnitGuide(curAccount, vehicleInfo.uuid, unitUuid, true);
            }
        } catch (Exception e) {
        }

        return mJniAdapterWarn.OBDLogic_Warn_RemoveUnit(unitUuid);
    }

    public boolean RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) return false;

        // Same guide-flag update as RemoveUnit, limited to the one given vehicle.
        try {
            String curAccount = OLMgrCtrl.GetCtrl().GetCurAccount();
            OLMgrCtrl.GetCtrl().mSetting.setWarnUnitGuide(curAccount, vehicleUuid, unitUuid, true);
        } catch (Exception e) {
        }

        return mJniAdapterWarn.OBDLogic_Warn_RemoveUnitInVehicle(unitUuid, vehicleUuid);
    }

    public boolean ReplaceUnitByPosInVehicle(int vehicleIdx, int posIdx, OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_ReplaceUnitByPosInVehicle(vehicleIdx, posIdx, unitUuid);
    }

    //! 设定模块的DashBoard
    public boolean SetUnitDashBoard(OLUuid unitUuid, OLWarnDashBoard dashBoard) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_SetUnitDashBoard(unitUuid, dashBoard);
    }

    public boolean SetUnitDesc(OLUuid unitUuid, String unitDesc) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_SetUnitDesc(unitUuid, unitDesc);
    }

    public boolean SetUnitTitle(OLUuid unitUuid, String unitTitle) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_SetUnitTitle(unitUuid, unitTitle);
    }

    public boolean SetUnitVehicleType(OLUuid unitUuid, int vehicleType) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_SetUnitVehicleType(unitUuid, vehicleType);
    }

    public boolean ShareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_ShareUnit(unitUuid);
    }

    public boolean UnshareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_UnshareUnit(unitUuid);
    }

    public boolean UseUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) return false;

        return mJniAdapterWarn.OBDLogic_Warn_UseUnit(unitUuid);
    }

    @Override
    public boolean Init(Context context) {
        // Fetches the adapter from the JNI control layer and always reports success.
        mJniAdapterWarn = JniCtrlLayer.Create().mAdapterWarn;

        return true;
    }

    @Override
    public void prepareUninit() {
        // From here on, every public method returns its neutral value and both callbacks return at
        // once, so calls after Uninit do not reach the nulled adapter.
        mIsPrepareUninit = true;
    }

    @Override
    public boolean Uninit() {
        //释放资源
        mJniAdapterWarn = null;
        return true;
    }

    @Override
    public boolean memoryWarning() {
        return true;
    }

    public void procCallbackMsgUnitsFinished(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) return;

        // Only a message whose actionId equals the current search id is forwarded; ids moved on by
        // EndSearchUnits or a newer Begin make older messages stop here.
        if (msg.actionId == mSearchUnitsId) {
            mSearchUnitsDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    public void procCallbackMsgDownloadUnitFinished(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) return;

        // Same id check for downloads, against mDownloadUnitId.
        if (msg.actionId == mDownloadUnitId) {
            mDownloadUnitDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    //! 搜索结果代理
    private IOLSearchDelegate mSearchUnitsDelegate = null;

    //! 获取或搜索列表当前任务Id
    private int mSearchUnitsId = 1;

    //! 下载模块信息代理
    private IOLSearchDelegate mDownloadUnitDelegate = null;
    /**
     * Download action id: starts at 1 and grows by one on each Begin and on each successful End.
     */
    private int mDownloadUnitId = 1;

    /**
     * Set by prepareUninit; it gates every public method and both callbacks.
     */
    private boolean mIsPrepareUninit = false;

    /**
     * Item ids that GetWarnIsUnitItemSupport reports as supported without a native call.
     */
    private static final int OBD2CI_WUID_APPLY_AccSpeedByGps = 0x100F;
    private static final int OBD2CI_WUID_APPLY_DistByGps = 0x1010;
}
