package com.syrozo.obd_logic_frame.mgr_vi;

import android.content.Context;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.IOLDataUpdateDelegate;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLDelegateDataUpdateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;

import java.util.Date;

/**
 * VI（虚拟仪表）数据Manager，负责了VI（虚拟仪表）的所有功能
 */
public class OLMgrVI implements IOLMgr {
    /**
     * Set by Init and cleared by Uninit. All methods check mIsPrepareUninit before using it,
     * except Init, Uninit, memoryWarning, prepareUninit, SetSerachUnitsPicDrawCB and
     * procCallBackDrawVIUnitToFile.
     */
    private AdapterVI mJniAdapterVI = null; // JNI适配模块

    /**
     * Each search or download delegate is non-null only while its operation is registered. Its id
     * changes on every Begin, including one that fails, and on every successful End, so a stale
     * message can never carry the current id.
     */
    IOLSearchDelegate mSearchSkinsDelegate = null; // 搜索皮肤的委托接口
    int mSearchSkinsId = 1; // 搜索皮肤委托的唯一标识，通过这个 Id 来关联一次搜索和搜索回调消息
    IOLSearchDelegate mDownloadSkinDelegate = null; // 下载皮肤的委托接口
    int mDownloadSkinId = 1; // 下载皮肤委托的唯一标识，通过这个 Id 来关联一次搜索和搜索回调消息
    IOLSearchDelegate mSearchUnitsDelegate = null; // 搜索仪表组合的委托接口
    int mSearchUnitsId = 1; // 搜索仪表组合委托的唯一标识，通过这个 Id 来关联一次搜索和搜索回调消息
    IOLSearchDelegate mDownloadUnitDelegate = null; // 下载仪表组合的委托接口
    int mDownloadUnitId = 1; // 下载仪表组合委托的唯一标识，通过这个 Id 来关联一次搜索和搜索回调消息
    IOLDataUpdateDelegate mMonitorUnitDelegate = null; // 监控仪表组合的委托接口
    int mMonitorUnitId = 1; //监控仪表组合委托的唯一标识，通过这个Id来关联一次监控和监控回调消息
    private boolean
            mIsPrepareUninit = false; // 是否处于反初始化的准备状态，在准备反初始化状态的时候不再处理任何回调消息
    private callBackDrawVIToFile mDrawVICB = null; //画图回调函数
    private static final int
            OBD2CI_VIUID_APPLY_AccSpeedByGps = 4111; //车环境数据id，虚拟仪表使用
    private static final int
            OBD2CI_VIUID_APPLY_DistByGps = 4112; //车环境数据id，虚拟仪表使用

    /**
     * DownloadSkin.
     *
     * @param skinUUid             the skin uuid
     * @param downloadSkinDelegate OnSearchFinished 管理类为了区分不同的 委托对象和它的 请求操作，会为它们分配一个 ID
     *                             这些分配的ID，会在系统产生回调的时候一起回调返回，以便上层区分是哪次操作的回调 当然，会同时传递回调的数据 委托接口指针
     */
    public boolean BeginDownloadSkin(
            OLUuid skinUUid,
            IOLSearchDelegate downloadSkinDelegate) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Only one skin download at a time. A second Begin before End is refused rather than
        // replacing the delegate already waiting for messages.
        if (mDownloadSkinDelegate != null) {
            // 开始的时候发现这个操作已经存在了，返回 false
            return false;
        }

        mDownloadSkinDelegate = downloadSkinDelegate;
        // The id is bumped before the native call, so the new download gets an id no earlier
        // download used. Messages from any earlier one cannot match it.
        ++mDownloadSkinId;
        boolean isOk = mJniAdapterVI.OBDLogic_VI_BeginDownloadSkin(
                skinUUid,
                mDownloadSkinId);
        // On failure, only the delegate slot is freed so a retry is accepted. The bumped id stays
        // as it is.
        if (!isOk) {
            mDownloadSkinDelegate = null;
        }
        return isOk;
    }

    /**
     * BeginDownloadUnit.
     *
     * @param unitUuid             the unit uuid
     * @param downloadUnitDelegate the unit download delegate
     */
    public boolean BeginDownloadUnit(
            OLUuid unitUuid,
            IOLSearchDelegate downloadUnitDelegate) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Only one unit download at a time; a second Begin is refused until EndDownloadUnit
        // succeeds or the start fails.
        if (mDownloadUnitDelegate != null) {
            // 开始的时候发现这个操作已经存在了，返回 false
            return false;
        }

        mDownloadUnitDelegate = downloadUnitDelegate;
        // A fresh id per attempt keeps messages from an earlier unit download away from this
        // delegate.
        ++mDownloadUnitId;
        boolean isOk = mJniAdapterVI.OBDLogic_VI_BeginDownloadUnit(
                unitUuid,
                mDownloadUnitId);
        // A failed start frees the slot so the next BeginDownloadUnit is accepted.
        if (!isOk) {
            mDownloadUnitDelegate = null;
        }
        return isOk;
    }

    /**
     * 开始编辑仪表的操作.
     *
     * @return int 编辑操作的返回值，处于准备反初始化状态时返回 0
     */
    public int BeginEditUnit() {
        // 0 doubles as the prepare-uninit result, so it cannot be told apart from a native return
        // of 0.
        if (mIsPrepareUninit) {
            return 0;
        }
        return mJniAdapterVI.OBDLogic_VI_BeginEditUnit();
    }

    /**
     * BeginMonitorUnit.
     * 开始监控一个仪表组合的数据，通过这个仪表组合中所有仪表设置的监控项进行监控
     *
     * @param unitUuid            The unit uuid.
     * @param monitorUnitDelegate the monitor unit delegate.
     */
    public boolean BeginMonitorUnit(
            OLUuid unitUuid,
            IOLDataUpdateDelegate monitorUnitDelegate) {
        // 在开始监控之前，先结束上一次监控
        EndMonitorUnit();

        // EndMonitorUnit above has already ended any running monitor, so starting a new one
        // replaces the old monitor instead of being refused. While preparing to uninit,
        // EndMonitorUnit returns at once and this check then returns false.
        if (mIsPrepareUninit) {
            return false;
        }

        if (mMonitorUnitDelegate != null) {
            // 开始的时候发现这个操作已经存在了，返回 false
            return false;
        } else {
            mMonitorUnitDelegate = monitorUnitDelegate;
            // The new id separates updates for this monitor from those of the one just ended.
            ++mMonitorUnitId;
            boolean isOk = mJniAdapterVI.OBDLogic_VI_BeginMonitorUnit(
                    unitUuid,
                    mMonitorUnitId);
            // A failed start leaves no delegate, so a later call starts cleanly.
            if (!isOk) {
                mMonitorUnitDelegate = null;
            }
            return isOk;
        }
    }

    /**
     * 开始一个搜索皮肤的操作.
     *
     * @param sortKind the sort kind
     * @param filter_vehicle_branch_uuid the filter_vehicle_branch_uuid
     * @param searchSkinsDelegate the search skins delegate
     * */
    public boolean BeginSearchSkins(
            int sortKind,
            int filter_vehicle_branch_uuid,
            IOLSearchDelegate searchSkinsDelegate) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Only one skin search at a time. NextSearchSkins and the callbacks all key off this
        // single delegate.
        if (mSearchSkinsDelegate != null) {
            // 开始的时候发现这个操作已经存在了，返回 false
            return false;
        }

        mSearchSkinsDelegate = searchSkinsDelegate;
        // A new id per search keeps results and picture updates of an earlier search out of this
        // one.
        ++mSearchSkinsId;
        boolean isOk = mJniAdapterVI.OBDLogic_VI_BeginSearchSkins(
                sortKind,
                filter_vehicle_branch_uuid,
                mSearchSkinsId);
        // On failure the slot is freed; the search id stays bumped.
        if (!isOk) {
            mSearchSkinsDelegate = null;
        }
        return isOk;
    }

    /**
     * 开始一个搜索仪表组合的操作.
     *
     * @param sortKind the sort kind
     * @param filter_vehicle_branch_uuid the filter_vehicle_branch_uuid
     * @param searchUnitsDelegate the search units delegate
     * */
    public boolean BeginSearchUnits(
            int sortKind,
            int filter_vehicle_branch_uuid,
            IOLSearchDelegate searchUnitsDelegate) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Only one unit search at a time; a second Begin is refused until EndSearchUnits succeeds.
        if (mSearchUnitsDelegate != null) {
            // 开始的时候发现这个操作已经存在了，返回 false
            return false;
        }

        mSearchUnitsDelegate = searchUnitsDelegate;
        // A new id per search separates its finish and picture messages from earlier searches.
        ++mSearchUnitsId;
        boolean isOk = mJniAdapterVI.OBDLogic_VI_BeginSearchUnits(
                sortKind,
                filter_vehicle_branch_uuid,
                mSearchUnitsId);
        // A failed start frees the slot so a retry is accepted.
        if (!isOk) {
            mSearchUnitsDelegate = null;
        }
        return isOk;
    }

    /**
     * ClearUnitInVehicle.
     *
     * @param vehicleUuid The vehicle uuid.
     * @param unitId      The unit id.
     */
    public boolean ClearUnitInVehicle(OLUuid vehicleUuid, OLUuid unitId) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_ClearUnitInVehicle(vehicleUuid, unitId);
    }

    /**
     * 创建一个新的仪表.
     *
     * @param posInfo the pos info
     * @param centPointXPerMillion the centPointXPerMillion
     * @param centPointYPerMillion the centPointYPerMillion
     * @return OLUuid 返回这次创建的新仪表的唯一标识 Uuid
     */
    public OLUuid CreateMeter(
            OLVIMeterPosInfo posInfo,
            int centPointXPerMillion,
            int centPointYPerMillion,
            boolean isMonitorTripResetByIgnition,
            int meterGraphicTypeId,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            // Nothing is created while preparing to uninit, and the caller gets null instead of a
            // meter uuid.
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_CreateMeter(
                posInfo,
                centPointXPerMillion,
                centPointYPerMillion,
                isMonitorTripResetByIgnition,
                meterGraphicTypeId,
                unitUuid);
    }

    /**
     * 创建一个新的仪表组合.
     *
     * @param dashBoard the dash board
     * @return OLUuid 返回这次创建的新仪表组合的唯一标识 Uuid
     */
    public OLUuid CreateUnit(
            OLVIDashBoard dashBoard,
            String title,
            String desc,
            int vehicleTypeId) {
        if (mIsPrepareUninit) {
            // While preparing to uninit, no unit is created and null is returned. Callers must
            // check before using the uuid.
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_CreateUnit(dashBoard,title,desc,vehicleTypeId);
    }

    /**
     * 结束下载皮肤的操作.
     */
    public boolean EndDownloadSkin() {
        if (mIsPrepareUninit) {
            return false;
        }

        if (mDownloadSkinDelegate == null) {
            // 想结束一个不存在的操作时，返回成功
            return true;
        }

        // Only a successful native end clears the delegate and bumps the id. On failure the
        // download stays registered, its callbacks still match, and BeginDownloadSkin keeps
        // refusing a new one.
        boolean isOk = mJniAdapterVI.OBDLogic_VI_EndDownloadSkin();
        if (isOk) {
            mDownloadSkinDelegate = null;
            ++mDownloadSkinId;
        }

        return isOk;
    }

    /**
     * EndDownloadUnit.
     */
    public boolean EndDownloadUnit() {
        if (mIsPrepareUninit) {
            return false;
        }

        if (mDownloadUnitDelegate == null) {
            // 想结束一个不存在的操作时，返回成功
            return true;
        }

        // On native failure the unit download stays registered. Its messages keep matching and
        // BeginDownloadUnit keeps returning false until an end succeeds.
        boolean isOk = mJniAdapterVI.OBDLogic_VI_EndDownloadUnit();
        if (isOk) {
            mDownloadUnitDelegate = null;
            ++mDownloadUnitId;
        }

        return isOk;
    }

    /**
     * 结束编辑仪表组合.
     *
     * @return int 结束编辑操作的返回值，处于准备反初始化状态时返回 0
     */
    public int EndEditUnit() {
        // As with BeginEditUnit, 0 here may mean the manager is preparing to uninit rather than a
        // native result.
        if (mIsPrepareUninit) {
            return 0;
        }
        return mJniAdapterVI.OBDLogic_VI_EndEditUnit();
    }

    /**
     * EndMonitorUnit.
     */
    public boolean EndMonitorUnit() {
        if (mIsPrepareUninit) {
            return false;
        }

        // Unlike the other End methods, the delegate is cleared and the id bumped whatever the
        // native call returns. There is also no check for a running monitor, so this reaches the
        // adapter even when nothing is monitored.
        boolean isOk = mJniAdapterVI.OBDLogic_VI_EndMonitorUnit();
        mMonitorUnitDelegate = null;
        ++mMonitorUnitId;

        return isOk;
    }

    /**
     * 结束搜索皮肤的操作.
     */
    public boolean EndSearchSkins() {
        if (mIsPrepareUninit) {
            return false;
        }

        if (mSearchSkinsDelegate == null) {
            // 想结束一个不存在的操作时，返回成功
            return true;
        }

        // A failed native end leaves the skin search registered. NextSearchSkins still reads
        // results, and callbacks still reach the old delegate.
        boolean isOk = mJniAdapterVI.OBDLogic_VI_EndSearchSkins();
        if (isOk) {
            mSearchSkinsDelegate = null;
            ++mSearchSkinsId;
        }

        return isOk;
    }

    /**
     * 结束搜索仪表组合的操作.
     */
    public boolean EndSearchUnits() {
        if (mIsPrepareUninit) {
            return false;
        }

        if (mSearchUnitsDelegate == null) {
            // 想结束一个不存在的操作时，返回成功
            return true;
        }

        // A failed native end leaves the unit search registered. NextSearchUnits still works and
        // BeginSearchUnits still refuses.
        boolean isOk = mJniAdapterVI.OBDLogic_VI_EndSearchUnits();
        if (isOk) {
            mSearchUnitsDelegate = null;
            ++mSearchUnitsId;
        }

        return isOk;
    }

    /**
     * ExchangeMeterInUnit.
     * 仪表组合中交换两个仪表
     *
     * @param firstOwnerUuid  the first owner uuid;
     * @param secondOwnerUuid the second owner uuid.
     * @param unitUuid        unitUuid.
     */
    public boolean ExchangeMeterInUnit(
            OLUuid firstOwnerUuid,
            OLUuid secondOwnerUuid,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_ExchangeMeterInUnit(
                firstOwnerUuid, secondOwnerUuid, unitUuid);
    }

    /**
     * ExchangeSkinByPosInVehicle.
     * 当前选中皮肤的交换操作
     *
     * @param vehicleUuid the vehicle uuid
     * @param firstPost   the first post
     * @param secondPost  the second post
     * @return the boolean whether ok
     */
    public boolean ExchangeSkinByPosInVehicle(int firstPost, int secondPost, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_ExchangeSkinByPosInVehicle(
                firstPost, secondPost, vehicleUuid);
    }

    /**
     * ExchangeUnitByPosInVehicle.
     * 当前选中仪表组合的交换操作
     *
     * @param vehicleUuid the vehicle uuid
     * @param firstPost   the first post
     * @param secondPost  the second post
     * @return the boolean whether ok
     */
    public boolean ExchangeUnitByPosInVehicle(int firstPost, int secondPost, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_ExchangeUnitByPosInVehicle(
                firstPost, secondPost, vehicleUuid);
    }

    /**
     * GetMeterCntInUnit.
     */
    public int GetMeterCntInUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            // A count of 0 while preparing to uninit makes loops from 0 to cnt-1 run zero times,
            // so index getters are never reached.
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterCntInUnit(unitUuid);
    }

    /**
     * GetMeterGraphicTypeInUnit.
     */
    public int GetMeterGraphicTypeInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterGraphicTypeInUnit(meterUuid, unitUuid);
    }

    /**
     * GetMeterInfoByMeterIdxInUnit.
     *
     * @param meterIdx the meter idx.
     * @param unitUuid the unit uuid.
     * @param jniMeter the jni meter.
     */
    public boolean GetMeterInfoByMeterIdxInUnit(
            int meterIdx, OLUuid unitUuid, OLVIMeter jniMeter) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterInfoByMeterIdxInUnit(
                meterIdx, unitUuid, jniMeter);
    }

    /**
     * GetMeterInfoInUnit.
     */
    public boolean GetMeterInfoInUnit(OLUuid meterUuid, OLUuid unitUuid, OLVIMeter jniMeter) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterInfoInUnit(
                meterUuid, unitUuid, jniMeter);
    }

    /**
     * GetMeterPosInfoInUnit.
     *
     * @param meterUuid       The meter uuid.
     * @param unitUuid        The unit uuid.
     * @param meterPosInfoOut meterPosInfoOut.
     */
    public boolean GetMeterPosInfoInUnit(
            OLUuid meterUuid, OLUuid unitUuid, OLVIMeterPosInfo meterPosInfoOut) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterPosInfoInUnit(
                meterUuid, unitUuid, meterPosInfoOut);
    }

    /**
     * GetMeterShowTitleInUnit.
     *
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public String GetMeterShowTitleInUnit(
            OLUuid meterUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterShowTitleInUnit(meterUuid, unitUuid);
    }

    /**
     * GetMeterShowUnitInUnit.
     *
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public String GetMeterShowUnitInUnit(
            OLUuid meterUuid,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterShowUnitInUnit(meterUuid, unitUuid);
    }

    /**
     * GetMeterSupportGraphicTypeByIdxInUnit.
     *
     * @param meterUuid      the meter uuid.
     * @param graphicTypeIdx the graphic_type idx.
     * @param unitUuid       the unit uuid.
     */
    public int GetMeterSupportGraphicTypeByIdxInUnit(
            OLUuid meterUuid,
            int graphicTypeIdx,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterSupportGraphicTypeByIdxInUnit(
                meterUuid, graphicTypeIdx, unitUuid);
    }

    /**
     * GetMeterSupportGraphicTypeCntInUnit.
     *
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public int GetMeterSupportGraphicTypeCntInUnit(
            OLUuid meterUuid,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetMeterSupportGraphicTypeCntInUnit(
                meterUuid, unitUuid);
    }

    /**
     * 根据监控项的 Id 获取枚举型监控项的取值列表.
     *
     * @param item_id the item id
     * @return the monitor item value
     */
    public OLMonitorItemValue[] GetMonitorItemsInEnumByItemId(int item_id) {
        if (mIsPrepareUninit) {
            // null rather than an empty array while preparing to uninit.
            return null;
        }
        return mJniAdapterVI.OBDLogic_VI_GetMonitorItemsInEnumByItemId(item_id);
    }

    /**
     * GetNumberMonitorItemMaxValueByItemId.
     *
     * @param itemId   the item id.
     * @param valueMax the value max.
     */
    public boolean GetNumberMonitorItemMaxValueByItemId(
            int itemId,
            OLMonitorValue valueMax) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_GetNumberMonitorItemMaxValueByItemId(
                itemId,
                valueMax);
    }

    /**
     * GetNumberMonitorItemMinValueByItemId.
     *
     * @param itemId   the item id.
     * @param valueMin the value min.
     */
    public boolean GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue valueMin) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_GetNumberMonitorItemMinValueByItemId(
                itemId,
                valueMin);
    }

    /**
     * GetRawDoubleValueGetBaseMonitorHoldDecimalBitCnt.
     */
    public int GetRawDoubleValueGetBaseMonitorHoldDecimalBitCnt(int id) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetRawDoubleValueGetBaseMonitorHoldDecimalBitCnt(id);
    }

    /**
     * GetRawMonitorItemByItemId.
     */
    public boolean GetRawMonitorItemByItemId(int itemId, OLMonitorItem monitorItem) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetRawMonitorItemByItemId(
                itemId, monitorItem);
    }

    /**
     * Get GetRawMonitorItemByItemIdx.
     *
     * @param itemIdx     the item idx.
     * @param monitorItem the monitor item.
     */
    public boolean GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem monitorItem) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetRawMonitorItemByItemIdx(
                itemIdx, monitorItem);
    }

    /**
     * GetMonitorItemCnt.
     *
     * @return int 返回监控项的个数
     */
    public int GetRawMonitorItemCnt() {
        // Returning 0 here stops callers from walking items by index while the manager is shutting
        // down.
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetRawMonitorItemCnt();
    }

    /**
     * GetSearchSkinIdxInfoByIdx.
     *
     * @param dataIdx     the data idx.
     * @param outSkinInfo the out skin info.
     * @return the boolean whether it get data.
     */
    public boolean GetSearchSkinIdxInfoByIdx(int dataIdx, OLVISkinIdxInfo outSkinInfo) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_GetSearchSkinIdxInfoByIdx(dataIdx, outSkinInfo);
    }

    /**
     * GetSearchSKinsCnt.
     *
     * @return int 返回当前搜索的皮肤的个数
     */
    public int GetSearchSkinsCnt() {
        if (mIsPrepareUninit) {
            return 0;
        }

        // 0 while preparing to uninit; a loop over GetSearchSkinIdxInfoByIdx then does nothing.
        return mJniAdapterVI.OBDLogic_VI_GetSearchSkinsCnt();
    }

    /**
     * GetSearchSkinsLastSortKind.
     *
     * @return the search skins last sort kind
     */
    public int GetSearchSkinsLastSortKind() {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSearchSkinsLastSortKind();
    }

    /**
     * GetSearchSkinsLastTime.
     *
     * @return the search skins last time
     */
    public Date GetSearchSkinsLastTime() {
        // null means the manager is preparing to uninit; callers must check before formatting the
        // time.
        if (mIsPrepareUninit) {
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSearchSkinsLastTime();
    }

    /**
     * GetSearchUnitIdxInfoByIdx.
     *
     * @param dataIdx     the data_idx.
     * @param outUnitInfo Return valid info when return true.
     */
    public boolean GetSearchUnitIdxInfoByIdx(int dataIdx, OLVIUnitIdxInfo outUnitInfo) {
        if (mIsPrepareUninit) {
            return false;
        }

        // The return value reflects only the native read. The owner lookup below neither changes
        // it nor depends on it, and it reads outUnitInfo.uuid whatever was filled.
        boolean ret = mJniAdapterVI.OBDLogic_VI_GetSearchUnitIdxInfoByIdx(dataIdx, outUnitInfo);

        //补充仪表组合所有者的信息
        UnitModel queryUnit = OLMgrCtrl.GetCtrl().getUnitModel(OLMgrCtrl.GetCtrl().GetUuidToString(outUnitInfo.uuid));
        // Owner fields come from the unit model held by OLMgrCtrl, keyed by the unit uuid as a
        // string. When no model is found, they keep whatever the caller's object already held.
        if (queryUnit != null) {
            outUnitInfo.ownerLoginName = queryUnit.getlogin_name();
            outUnitInfo.ownerAvatarUrl = queryUnit.getOwnerAvatarUrl();
            outUnitInfo.ownerID = queryUnit.getOwnerID();
        }
        return ret;
    }

    /**
     * GetSearchUnitsCnt.
     *
     * @return the get search units cnt
     */
    public int GetSearchUnitsCnt() {
        if (mIsPrepareUninit) {
            return 0;
        }

        // 0 while preparing to uninit, so result lists built from this count come out empty.
        return mJniAdapterVI.OBDLogic_VI_GetSearchUnitsCnt();
    }

    /**
     * GetSearchUnitsLastSortKind.
     *
     * @return the search Units last sort kind
     */
    public int GetSearchUnitsLastSortKind() {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSearchUnitsLastSortKind();
    }

    /**
     * GetSearchUnitsLastTime.
     *
     * @return the search units last time
     */
    public Date GetSearchUnitsLastTime() {
        if (mIsPrepareUninit) {
            return null;
        }

        // Returns null while preparing to uninit, so the last search time must be null-checked.
        return mJniAdapterVI.OBDLogic_VI_GetSearchUnitsLastTime();
    }

    /**
     * GetSkinCnt.
     */
    public int GetSkinCnt() {
        if (mIsPrepareUninit) {
            return 0;
        }

        // 0 while preparing to uninit. GetSkinIdxInfoByParentUuid calls the native count directly,
        // not this method.
        return mJniAdapterVI.OBDLogic_VI_GetSkinCnt();
    }

    /**
     * GetSkinCntInVehicle.
     *
     * @return num of skin.
     */
    public int GetSkinCntInVehicle(OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSkinCntInVehicle(vehicleUuid);
    }

    /**
     * GetSkinIdxInfo.
     *
     * @param skinUuid   The skin uuid.
     * @param outSkinIdx outSkinIdx.
     * @return the boolean whether it get data.
     */
    public boolean GetSkinIdxInfo(OLUuid skinUuid, OLVISkinIdxInfo outSkinIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSkinIdxInfo(skinUuid, outSkinIdx);
    }

    /**
     * GetSkinIdxInfoByIdx.
     *
     * @param dataIdx     the data idx.
     * @param outSkingIdx out index.
     * @return the boolean whether it get data.
     */
    public boolean GetSkinIdxInfoByIdx(int dataIdx, OLVISkinIdxInfo outSkingIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSkinIdxInfoByIdx(dataIdx, outSkingIdx);
    }

    /**
     * GetSkinIdxInfoByIdxInVehicle.
     *
     * @param dataIdx     the data_idx.
     * @param vehicleUuid the vehicle uuid.
     * @param outSkingIdx return out skin when this function return true.
     * @return the boolean whether it get data.
     */
    public boolean GetSkinIdxInfoByIdxInVehicle(
            int dataIdx,
            OLUuid vehicleUuid,
            OLVISkinIdxInfo outSkingIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetSkinIdxInfoByIdxInVehicle(
                dataIdx, vehicleUuid, outSkingIdx);
    }

    /**
     * GetSkinIdxInfoByParentUuid.
     *
     * @param parentUuid The parent uuid .
     * @param outSkinIdx outSkinIdx.
     * @return the boolean whether it get data.
     */
    public boolean GetSkinIdxInfoByParentUuid(OLUuid parentUuid, OLVISkinIdxInfo outSkinIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Linear scan over every skin in native order; the first skin whose parentUuid matches
        // wins. outSkinIdx is overwritten on each pass. After a false return it holds the last
        // skin read, or is left untouched when the count is 0.
        int skinCnt = mJniAdapterVI.OBDLogic_VI_GetSkinCnt();
        for (int index = 0; index < skinCnt; ++index) {
            // 遍历所有的仪表盘背景
            mJniAdapterVI.OBDLogic_VI_GetSkinIdxInfoByIdx(index, outSkinIdx);
            if (outSkinIdx.parentUuid.IsEqual(parentUuid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * GetSkinInfo.
     *
     * @param skinUuid  the skin uuid.
     * @param outSkinIn return out skin when this function return true.
     * @return the boolean whether it get data.
     */
    public boolean GetSkinInfo(OLUuid skinUuid, OLVISkinInfo outSkinIn) {
        if (mIsPrepareUninit) {
            return false;
        }

        boolean isOK = mJniAdapterVI.OBDLogic_VI_GetSkinInfo(skinUuid, outSkinIn);
        // Colour conversion runs only after a successful fill. On false, outSkinIn is handed back
        // unconverted.
        if (isOK) {
            outSkinIn.transformColor();
        }

        return isOK;
    }

    /**
     * Gets the unit begin time in vehicle.
     *
     * @param vehicleUuid the vehicle uuid
     * @param unitUuid    the unit uuid
     * @return the unit begin time in vehicle
     */
    public Date GetUnitBeginTimeInVehicle(OLUuid vehicleUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitBeginTimeInVehicle(vehicleUuid, unitUuid);
    }

    /**
     * GetUnitCnt.
     */
    public int GetUnitCnt() {
        if (mIsPrepareUninit) {
            return 0;
        }

        // 0 while preparing to uninit. GetUnitIdxInfoByParentUuid reads the native count itself
        // instead.
        return mJniAdapterVI.OBDLogic_VI_GetUnitCnt();
    }

    /**
     * GetUnitCntInVehicle.
     */
    public int GetUnitCntInVehicle(OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return 0;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitCntInVehicle(vehicleUuid);
    }

    /**
     * 获取 仪表组合中的仪表面板信息.
     *
     * @param unitUuid  the unit uuid
     * @param dashBoard 传入构造好的仪表面板，该函数返回 true 时，将忽略该实例中的原来值
     * @return the boolean whether it get data
     */
    public boolean GetUnitDashBoard(OLUuid unitUuid, OLVIDashBoard dashBoard) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_GetUnitDashBoard(unitUuid, dashBoard);
    }

    /**
     * GetUnitEndTimeInVehicle.
     *
     * @param vehicleUuid the vehicle uuid .
     * @param unitUuid    the unit uuid.
     * @return unit end time.
     */
    public Date GetUnitEndTimeInVehicle(OLUuid vehicleUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return null;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitEndTimeInVehicle(vehicleUuid, unitUuid);
    }

    /**
     * GetUnitIdxInfo.
     */
    public boolean GetUnitIdxInfo(OLUuid unitUuid, OLVIUnitIdxInfo unitIdxInfo) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitIdxInfo(unitUuid, unitIdxInfo);
    }

    /**
     * GetUnitIdxInfoByIdx.
     *
     * @param dataIdx        the data_idx.
     * @param outOLVIUnitIdx return out unit index when this function return true.
     */
    public boolean GetUnitIdxInfoByIdx(
            int dataIdx,
            OLVIUnitIdxInfo outOLVIUnitIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        // The returned flag is the native result only; the owner fill below runs regardless of it.
        boolean ret = mJniAdapterVI.OBDLogic_VI_GetUnitIdxInfoByIdx(
                dataIdx, outOLVIUnitIdx);

        //补充仪表组合所有者的信息
        UnitModel queryUnit = OLMgrCtrl.GetCtrl().getUnitModel(OLMgrCtrl.GetCtrl().GetUuidToString(outOLVIUnitIdx.uuid));
        // Owner login name, avatar and id are copied from OLMgrCtrl's unit model when one exists
        // for this uuid. Otherwise the caller's values stay.
        if (queryUnit != null) {
            outOLVIUnitIdx.ownerLoginName = queryUnit.getlogin_name();
            outOLVIUnitIdx.ownerAvatarUrl = queryUnit.getOwnerAvatarUrl();
            outOLVIUnitIdx.ownerID = queryUnit.getOwnerID();
        }
        return ret;
    }

    /**
     * GetUnitIdxInfoByParentUuid.
     *
     * @param parentUuid     the parent uuid
     * @param outOLVIUnitIdx return out unit index when this function return true.
     * @return whether ok
     */
    public boolean GetUnitIdxInfoByParentUuid(
            OLUuid parentUuid,
            OLVIUnitIdxInfo outOLVIUnitIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        // Linear scan over every unit; the first match on parentUuid returns true. outOLVIUnitIdx
        // is overwritten on each pass. On false it holds the last unit read, or is untouched when
        // there are no units.
        int unitCnt = mJniAdapterVI.OBDLogic_VI_GetUnitCnt();
        for (int index = 0; index < unitCnt; ++index) {
            // 遍历所有的仪表组合
            mJniAdapterVI.OBDLogic_VI_GetUnitIdxInfoByIdx(index, outOLVIUnitIdx);
            if (outOLVIUnitIdx.parentUuid.IsEqual(parentUuid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * GetUnitIdxInfoByUnitIdxInVehicle.
     *
     * @param dataIdx        the data idx.
     * @param vehicleUuid    the vehicle uuid.
     * @param outOLVIUnitIdx return out unit index when this function return true.
     */
    public boolean GetUnitIdxInfoByUnitIdxInVehicle(
            int dataIdx,
            OLUuid vehicleUuid,
            OLVIUnitIdxInfo outOLVIUnitIdx) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitIdxInfoByUnitIdxInVehicle(
                dataIdx, vehicleUuid, outOLVIUnitIdx);
    }

    /**
     * GetUnitMeterStatValueInVehicle.
     *
     * @param statTypeUuid the stat type uuid.
     * @param statIdx      the stat idx.
     * @param valueOut     valueOut.
     */
    public boolean GetUnitMeterStatValueInVehicle(
            OLUuid vehicleUuid,
            OLUuid unitUuid,
            int statIdx,
            OLUuid statTypeUuid,
            OLMonitorValue valueOut) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_GetUnitMeterStatValueInVehicle(
                vehicleUuid, unitUuid, statIdx, statTypeUuid, valueOut);
    }

    /**
     * HasSearchSkinsRet.
     *
     * @return 是否存在搜索皮肤的回调结果
     */
    public boolean HasSearchSkinsRet() {
        if (mIsPrepareUninit) {
            return false;
        }

        // false while preparing to uninit, so cached results look absent even if the native layer
        // still holds them.
        return mJniAdapterVI.OBDLogic_VI_HasSearchSkinsRet();
    }

    /**
     * HasSearchUnitsRet.
     *
     * @return 是否存在搜索仪表组合的回调结果
     */
    public boolean HasSearchUnitsRet() {
        if (mIsPrepareUninit) {
            return false;
        }

        // As with skins, false here may only mean the manager is shutting down.
        return mJniAdapterVI.OBDLogic_VI_HasSearchUnitsRet();
    }

    /**
     * Checks has skin.
     *
     * @param skinUuid The skin uuid
     * @return true, if successful
     */
    public boolean HasSkin(OLUuid skinUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_HasSkin(skinUuid);
    }

    /**
     * HasSkinInVehicle.
     *
     * @param vehicleUuid the vehicle uuid
     * @param skinUuid    the skin uuid.
     * @return the boolean whether it exist.
     */
    public boolean HasSkinInVehicle(OLUuid vehicleUuid, OLUuid skinUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_HasSkinInVehicle(vehicleUuid, skinUuid);
    }

    /**
     * hasUnit.
     *
     * @param unitUuid The unit uuid.
     * @return 有这个Uuid的虚拟仪表
     */
    public boolean HasUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_HasUnit(unitUuid);
    }

    /**
     * HasUnitInVehicle.
     *
     * @param vehicleUuid the vehicle uuid.
     * @param unitUuid    the unit uuid.
     */
    public boolean HasUnitInVehicle(OLUuid vehicleUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_HasUnitInVehicle(vehicleUuid, unitUuid);
    }

    /**
     * 初始化函数，初始化 JNI 适配器.
     */
    @Override
    public boolean Init(Context context) {
        // Only fetches the shared adapter from JniCtrlLayer and always returns true. The context
        // is not used, and mIsPrepareUninit keeps whatever value it had.
        mJniAdapterVI = JniCtrlLayer.Create().mAdapterVI;
        return true;
    }

    /**
     * InsertSkinToVehicle.
     *
     * @param skinUuid    the skin uuid.
     * @param vehicleUuid the vehicle uuid.
     * @param idx         the index.
     */
    public boolean InsertSkinToVehicle(OLUuid skinUuid, OLUuid vehicleUuid, int idx) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_InsertSkinToVehicle(skinUuid, vehicleUuid, idx);
    }

    /**
     * InsertUnitToVehicle.
     *
     * @param unitUuid    the unit uuid.
     * @param vehicleUuid the vehicle uuid.
     * @param idx         the index.
     */
    public boolean InsertUnitToVehicle(OLUuid unitUuid, OLUuid vehicleUuid, int idx) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_InsertUnitToVehicle(
                unitUuid, vehicleUuid, idx);
    }

    /**
     * IsMeterShowedInUnit.
     */
    public boolean IsMeterShowedInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterShowedInUnit(meterUuid, unitUuid);
    }

    /**
     * IsMeterStatValueShowedInUnit.
     */
    public boolean IsMeterStatValueShowedInUnit(
            OLUuid meterUuid,
            int statIdx,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterStatValueShowedInUnit(
                meterUuid, statIdx, unitUuid);
    }

    /**
     * IsMeterSupportGraphicTypeInUnit.
     */
    public boolean IsMeterSupportGraphicTypeInUnit(
            OLUuid meterUuid,
            int graphicTypeIdx,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterSupportGraphicTypeInUnit(meterUuid, graphicTypeIdx, unitUuid);
    }

    /**
     * IsMeterSupportStatValueInUnit.
     *
     * @param meterUuid the meter uuid.
     * @param statIdx   the stat_idx.
     * @param unitUuid  the unit uuid.
     */
    public boolean IsMeterSupportStatValueInUnit(
            OLUuid meterUuid,
            int statIdx,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterSupportStatValueInUnit(
                meterUuid, statIdx, unitUuid);
    }

    /**
     * IsMeterTitleShowedInUnit.
     */
    public boolean IsMeterTitleShowedInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterTitleShowedInUnit(meterUuid, unitUuid);
    }

    /**
     * IsMeterUnitShowedInUnit.
     */
    public boolean IsMeterUnitShowedInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsMeterUnitShowedInUnit(meterUuid, unitUuid);
    }

    /**
     * IsShareUnit.
     *
     * @param unitUuid the unit uuid.
     */
    public boolean IsShareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsShareUnit(unitUuid);
    }

    /**
     * IsSupportGraphicTypeByItemId.
     *
     * @param itemId      the item id.
     * @param graphicType the graphic type.
     */
    public boolean IsSupportGraphicTypeByItemId(int itemId, int graphicType) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsSupportGraphicTypeByItemId(itemId, graphicType);
    }

    /**
     * IsUnitItemSupport.
     */
    public boolean IsUnitItemSupport(int itemId) {
        if (mIsPrepareUninit) {
            return false;
        }
        // 车环境数据的话， 就不要过滤了；
        if (itemId == OBD2CI_VIUID_APPLY_AccSpeedByGps || itemId == OBD2CI_VIUID_APPLY_DistByGps) {
            return true;
        }
        return mJniAdapterVI.OBDLogic_VI_IsUnitItemSupport(itemId);
    }

    /**
     * IsUseParentSkin.
     */
    public boolean IsUseParentSkin(OLUuid skinUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsUseParentSkin(skinUuid);
    }

    /**
     * IsUseParentUnit.
     *
     * @param unitUuid the unit uuid
     * @return true, if is use parent unit.
     */
    public boolean IsUseParentUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_IsUseParentUnit(unitUuid);
    }

    /**
     * MeterMonitorValueToMonitorItemValue.
     *
     * @param statValueUuid     the stat value uuid.
     * @param unitUuid          the unit uuid.
     * @param monitorValueIn    the monitor value in.
     * @param monitorItemValOut the monitor item val out.
     * @return the boolean whether it suceed.
     */
    public boolean MeterMonitorValueToMonitorItemValue(
            OLUuid statValueUuid,
            OLUuid unitUuid,
            OLMonitorValue monitorValueIn,
            OLMonitorItemValue monitorItemValOut) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_MeterMonitorValueToMonitorItemValue(
                statValueUuid, unitUuid, monitorValueIn, monitorItemValOut);
    }

    /**
     * MonitorValueToMonitorItemValueByItemID.
     *
     * @param itemId            the item id.
     * @param value             the value.
     * @param monitorItemValOut the monitor item val out.
     * @return the boolean whether it suceed.
     */
    public boolean MonitorValueToMonitorItemValueByItemID(
            int itemId,
            OLMonitorValue value,
            OLMonitorItemValue monitorItemValOut) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_MonitorValueToMonitorItemValueByItemID(
                itemId, value, monitorItemValOut);
    }

    /**
     * MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo.
     */
    public boolean MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo(
            int itemId,
            OLVIMeterBaseInfo meterBaseInfo,
            OLMonitorValue value,
            OLMonitorItemValue outItemValue) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo(
                itemId, meterBaseInfo, value, outItemValue);
    }

    /**
     * 开始读取皮肤搜索结果的操作.
     */
    public int NextSearchSkins() {
        if (mIsPrepareUninit) {
            return -1;
        }
        // Results are read only while a skin search is registered. -1 is returned with no native
        // call when none is active or when preparing to uninit.
        if (mSearchSkinsDelegate == null) {
            return -1;
        }
        return mJniAdapterVI.OBDLogic_VI_NextSearchSkins();
    }

    /**
     * 开始读取组合搜索结果的操作
     */
    public int NextSearchUnits() {
        if (mIsPrepareUninit) {
            return -1;
        }
        // -1 means no unit search is registered or the manager is preparing to uninit. The native
        // layer is not asked in either case.
        if (mSearchUnitsDelegate == null) {
            return -1;
        }
        return mJniAdapterVI.OBDLogic_VI_NextSearchUnits();
    }

    /**
     * RemoveMeterInUnit.
     *
     * @param unitUuid  the unit uuid.
     * @param meterUuid the meter uuid.
     */
    public boolean RemoveMeterInUnit(OLUuid unitUuid, OLUuid meterUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_RemoveMeterInUnit(unitUuid, meterUuid);
    }

    /**
     * RemoveSkin.
     *
     * @param skinUuid The skin uuid.
     * @return true, if successful
     */
    public boolean RemoveSkin(OLUuid skinUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_RemoveSkin(skinUuid);
    }

    /**
     * RemoveSkinInVehicle.
     *
     * @param skinUuid    the skin uuid.
     * @param vehicleUuid the vehicle uuid.
     * @return the boolean whether it suceed.
     */
    public boolean RemoveSkinInVehicle(OLUuid skinUuid, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_RemoveSkinInVehicle(skinUuid, vehicleUuid);
    }

    /**
     * RemoveUnit.
     */
    public boolean RemoveUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_RemoveUnit(unitUuid);
    }

    /**
     * RemoveUnitInVehicle.
     *
     * @param unitUuid    the unit uuid.
     * @param vehicleUuid the vehicle uuid.
     */
    public boolean RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_RemoveUnitInVehicle(unitUuid, vehicleUuid);
    }

    /**
     * ReplaceMeterByPosInUnit.
     *
     * @param unitUuid          The unit uuid.
     * @param idx               The index.
     * @param newReplaceSkinMeterUuid The new replace skin meter uuid.
     */
    public boolean ReplaceMeterByPosInUnit(
            OLUuid unitUuid,
            int idx,
            OLUuid newReplaceSkinMeterUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_ReplaceMeterByPosInUnit(
                unitUuid, idx, newReplaceSkinMeterUuid);
    }

    /**
     * ReplaceSkinByPosInVehicle.
     *
     * @param idx           the index.
     * @param newReplaceIdx the new replace index.
     * @param vehicleUuid   the vehicle uuid.
     */
    public boolean ReplaceSkinByPosInVehicle(
            int idx,
            int newReplaceIdx,
            OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_ReplaceSkinByPosInVehicle(idx, newReplaceIdx, vehicleUuid);
    }

    /**
     * ReplaceUnitByPosInVehicle.
     *
     * @param idx           the idx.
     * @param newReplaceIdx the new replace index.
     * @param vehicleUuid   the vehicle uuid.
     */
    public boolean ReplaceUnitByPosInVehicle(
            int idx,
            int newReplaceIdx,
            OLUuid vehicleUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_ReplaceUnitByPosInVehicle(idx, newReplaceIdx, vehicleUuid);
    }

    /**
     * SetMeterBaseInfoInUnit.
     *
     * @param baseInfo    the base info.
     * @param meterUuid   the meter uuid.
     * @param unitUuid    the unit uuid.
     */
    public boolean SetMeterBaseInfoInUnit(
            OLUuid meterUuid,
            OLVIMeterBaseInfo baseInfo,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetMeterBaseInfoInUnit(
                meterUuid, baseInfo, unitUuid);
    }

    /**
     * SetMeterGraphicTypeInUnit.
     *
     * @param graphicTypeId the graphic type id.
     * @param meterUuid     the meter uuid.
     * @param unitUuid      the unit uuid.
     */
    public boolean SetMeterGraphicTypeInUnit(
            OLUuid meterUuid,
            int graphicTypeId,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetMeterGraphicTypeInUnit(
                meterUuid, graphicTypeId, unitUuid);
    }

    /**
     * SetMeterPosInfoInUnit.
     *
     * @param posInfo   the pos info.
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public boolean SetMeterPosInfoInUnit(
            OLUuid meterUuid,
            OLVIMeterPosInfo posInfo,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetMeterPosInfoInUnit(
                meterUuid, posInfo, unitUuid);
    }

    /**
     * SetMeterShowdedInUnit.
     *
     * @param isMeter   the is_meter.
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public boolean SetMeterShowdedInUnit(
            OLUuid meterUuid,
            boolean isMeter,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetMeterShowdedInUnit(meterUuid, isMeter, unitUuid);
    }

    /**
     * SetMeterStatValueShowedInUnit.
     *
     * @param isShowed  the is showed.
     * @param meterUuid the meter uuid.
     * @param unitUuid  the unit uuid.
     */
    public boolean SetMeterStatValueShowedInUnit(
            OLUuid meterUuid,
            int statIdx,
            boolean isShowed,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetMeterStatValueShowedInUnit(
                meterUuid, statIdx, isShowed, unitUuid);
    }

    /**
     * SetMeterTitleShowedInUnit.
     *
     * @param isShowTitle the is_show_title
     * @param meterUuid   the meter uuid.
     * @param unitUuid    the unit uuid.
     */
    public boolean SetMeterTitleShowedInUnit(
            OLUuid meterUuid,
            boolean isShowTitle,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetMeterTitleShowedInUnit(
                meterUuid, isShowTitle, unitUuid);
    }

    /**
     * SetMeterUnitShowedInUnit.
     *
     * @param isShowUnit the is showed unit.
     * @param meterUuid  the meter uuid.
     * @param unitUuid   the unit uuid.
     */
    public boolean SetMeterUnitShowedInUnit(
            OLUuid meterUuid,
            boolean isShowUnit,
            OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetMeterUnitShowedInUnit(
                meterUuid, isShowUnit, unitUuid);
    }

    /**
     * Sets the serach units pic draw cb.
     *
     * @param cb the cb
     */
    public void SetSerachUnitsPicDrawCB(callBackDrawVIToFile cb) {
        // A null cb turns drawing off, because procCallBackDrawVIUnitToFile checks for null. The
        // native draw callback is registered again on every call, without the mIsPrepareUninit
        // check.
        mDrawVICB = cb;
        mJniAdapterVI.OBDLogic_VI_SearchUnitsSetDrawPicCallBack();
    }

    /**
     * SetUnitDashBoard.
     *
     * @param unitDashBoard The unit dash board.
     * @param unitUuid      The unit uuid.
     */
    public boolean SetUnitDashBoard(
            OLUuid unitUuid,
            OLVIDashBoard unitDashBoard) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetUnitDashBoard(unitUuid, unitDashBoard);
    }

    /**
     * SetUnitDesc.
     *
     * @param descWeb  the desc_web.
     * @param unitUuid the unit uuid.
     */
    public boolean SetUnitDesc(OLUuid unitUuid, String descWeb) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetUnitDesc(unitUuid, descWeb);
    }

    /**
     * SetUnitSamplePic.
     *
     * @param unitUuid   the unit uuid.
     * @param urlPicName the url_pic_name.
     */
    public boolean SetUnitSamplePic(OLUuid unitUuid, String urlPicName) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_SetUnitSamplePic(unitUuid, urlPicName);
    }

    /**
     * SetUnitTitle.
     *
     * @param title    the title
     * @param unitUuid the unit uuid
     */
    public boolean SetUnitTitle(OLUuid unitUuid, String title) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetUnitTitle(unitUuid, title);
    }

    /**
     * Set the vehicle type of the unit.
     *
     * @param unitUuid      the unit uuid
     * @param vehicletypeid the vehicle type id
     * @return true, if successful
     */
    public boolean SetUnitVehicleType(OLUuid unitUuid, int vehicletypeid) {
        if (mIsPrepareUninit) {
            return false;
        }

        return mJniAdapterVI.OBDLogic_VI_SetUnitVehicleType(unitUuid, vehicletypeid);
    }

    /**
     * Share unit.
     *
     * @param unitUuid the unit uuid
     * @return true, if successful
     */
    public boolean ShareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_ShareUnit(unitUuid);
    }

    // 反初始化函数，释放 JNI 适配器的引用
    @Override
    public boolean Uninit() {
        // Call prepareUninit before this. The mIsPrepareUninit checks are what make the other
        // methods return before they reach the cleared reference.
        mJniAdapterVI = null;
        return true;
    }

    /**
     * Unshare unit.
     *
     * @param unitUuid the unit uuid
     * @return true, if successful
     */
    public boolean UnshareUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_UnshareUnit(unitUuid);
    }

    /**
     * UseSkin.
     *
     * @param skin_uuid the skin uuid.
     * @return the boolean whether it suceed.
     */
    public boolean UseSkin(OLUuid skin_uuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_UseSkin(skin_uuid);
    }

    /**
     * UseUnit.
     *
     * @param unitUuid unitUuid.
     * @return the boolean whether it suceed.
     */
    public boolean UseUnit(OLUuid unitUuid) {
        if (mIsPrepareUninit) {
            return false;
        }
        return mJniAdapterVI.OBDLogic_VI_UseUnit(unitUuid);
    }

    /**
     * memoryWarning.
     */
    @Override
    public boolean memoryWarning() {
        // This manager keeps no data of its own to release, so a memory warning is always
        // acknowledged.
        return true;
    }

    /**
     * prepareUninit.
     */
    @Override
    public void prepareUninit() {
        // One-way switch; nothing in this class clears it, Init included. From here on, queries
        // return 0, false, null or -1, Begin calls are refused, and incoming callback messages are
        // dropped.
        mIsPrepareUninit = true;
    }

    /**
     * 画图
     *
     * @param uuid the unit uuid
     * @param info the file info
     */
    public void procCallBackDrawVIUnitToFile(OLUuid uuid, String info) {
        // With no callback set, the draw request is ignored. There is no prepare-uninit check
        // here, so drawing still happens while the other callbacks are dropped.
        if (mDrawVICB != null) {
            mDrawVICB.DrawPicToFile(uuid, info);
        }
    }

    /**
     * 下载皮肤的操作结束回调.
     *
     * @param msg The search msg.
     */
    public void procCallbackMsgDownloadSkinFinished(OLDelegateSearchMsg msg) {
        // Dropped messages are not queued; once this flag is set, a pending finish is never
        // delivered.
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }

        // Begin and every successful End both bump mDownloadSkinId, so only a message carrying the
        // id of the download still running reaches the delegate. The id starts at 1 and Begin
        // sends 2. End then moves it to 3, so a late message with actionId 2 is dropped here.
        if (msg.actionId == mDownloadSkinId) {
            // 判断当前回调是否是这个委托对象在处理
            mDownloadSkinDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    /**
     * 下载仪表组合的操作结束回调.
     *
     * @param msg The search msg.
     */
    public void procCallbackMsgDownloadUnitFinished(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }

        // Same id rule as skin downloads. A successful EndDownloadUnit bumps mDownloadUnitId, so
        // messages from a download that has already ended never match and are ignored.
        if (msg.actionId == mDownloadUnitId) {
            // 判断当前回调是否是这个委托对象在处理
            mDownloadUnitDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    /**
     * MonitorUnitUpdated.
     */
    public void procCallbackMsgMonitorUnitUpdated(OLDelegateDataUpdateMsg dataUpdateMsg) {
        // Monitor updates stop as soon as prepareUninit runs, even though the native monitor is
        // not ended here.
        if (this.mIsPrepareUninit) {
            return;
        }
        // EndMonitorUnit bumps mMonitorUnitId even when the native end fails. Once it has run,
        // updates still arriving from the old monitor carry a stale id and never reach the new
        // delegate.
        if (dataUpdateMsg.actionId == mMonitorUnitId) {
            mMonitorUnitDelegate.OnDataUpdated();
        }
    }

    /**
     * 搜索皮肤的操作结束回调.
     *
     * @param msg The search msg.
     */
    public void procCallbackMsgSearchSkinsFinished(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }
        // Only the search started by the latest BeginSearchSkins matches. A successful
        // EndSearchSkins bumps the id, so its finish message is dropped after that.
        if (msg.actionId == mSearchSkinsId) {
            // 判断当前回调是否是这个委托对象在处理
            mSearchSkinsDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    /**
     * 搜索皮肤的操作过程中，会下载一些皮肤的预览图等，这回触发 OnSearchPicUpdate 在这里做这个皮肤预览图下载回调.
     *
     * @param msg The search msg
     */
    public void procCallbackMsgSearchSkinsPicUpdated(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }
        // Picture updates use the same id as the skin search itself. Once the search is ended,
        // previews still being downloaded for it are no longer reported.
        if (msg.actionId == mSearchSkinsId) {
            // 判断当前回调是否是这个委托对象在处理
            mSearchSkinsDelegate.OnSearchPicUpdate(msg.picUpdateIdx, msg.isWholeFinished);
        }
    }

    /**
     * 搜索仪表组合的操作结束回调.
     *
     * @param msg The search msg
     */
    public void procCallbackMsgSearchUnitsFinished(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }
        // Only the unit search started by the latest BeginSearchUnits matches. Messages from an
        // ended or replaced search fall through here.
        if (msg.actionId == mSearchUnitsId) {
            // 判断当前回调是否是这个委托对象在处理
            mSearchUnitsDelegate.OnSearchFinished(msg.finishRet);
        }
    }

    /**
     * 搜索组合的操作过程中，会下载一些仪表组合示例图，这回触发 OnSearchPicUpdate
     * 在这里做这个仪表组合示例图下载回调
     *
     * @param msg The search msg.
     */
    public void procCallbackMsgSearchUnitsPicUpdated(OLDelegateSearchMsg msg) {
        if (mIsPrepareUninit) {
            // 处于准备反初始化状态的时候，直接返回，不做任何处理
            return;
        }
        // Picture updates share the unit search id. After a successful EndSearchUnits, late
        // preview updates for that search are ignored.
        if (msg.actionId == mSearchUnitsId) {
            // 判断当前回调是否是这个委托对象在处理
            mSearchUnitsDelegate.OnSearchPicUpdate(msg.picUpdateIdx, msg.isWholeFinished);
        }
    }
}
