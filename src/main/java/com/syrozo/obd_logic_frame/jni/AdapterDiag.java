/*
 * Bridges the native diagnosis core and Java in two directions: Java calls the native methods
 * directly, while the core's asynchronous results come back as pairs of a code and a pointer
 * through postMsg. postMsg only queues. MyMsgHandler later has AdapterGlobal parse the pointer
 * into a fresh OLDelegateSearchMsg or OLDelegateDiagMsg and calls the matching procCallbackMsg
 * method of OLMgrCtrl.GetCtrl().mMgrDiag. The what codes are shared between postMsg's caller and
 * the switch, so the numbers on both sides must agree. Parsing goes through JniCtrlLayer's
 * AdapterGlobal, which must be set before the first message is handled.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateDiagMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagCheckSession;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTCInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceSatisfyValueUnion;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

import java.util.Date;

/**
 * The diagnosis part of the native core (the library AdapterGlobal loads): OLMgrDiag calls its
 * natives, and the core posts its diagnosis messages here, which reach OLMgrDiag on the thread
 * that created this adapter.
 */
public class AdapterDiag {

	/**
	 * The long is boxed into a Long in obj and parsed on the handler's thread.
	 */
	public void postMsg(int _msg, long _pObj) {
		// obtainMessage takes a pooled Message and sendToTarget queues it, so postMsg returns at
		// once; messages are handled later, one by one, in the order they were posted.
		Message _msgObj = msgHandler.obtainMessage(_msg, _pObj);
		_msgObj.sendToTarget();
	}

	/**
	 * Parses each message with AdapterGlobal's parser of its kind and hands it to OLMgrDiag. An
	 * unknown code is dropped and its pointer never parsed.
	 */
	public static class MyMsgHandler extends Handler {
		/**
		 * Runs on msgHandler's Looper thread, so each procCallbackMsg call of OLMgrDiag also runs
		 * there.
		 */
		@Override
		public void handleMessage(Message mess) {
			// Looked up anew for each message; its parse methods take the pointer and the fresh
			// message object, which then goes to OLMgrDiag.
			AdapterGlobal mAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;
			// Unit and report searches and downloads are parsed as OLDelegateSearchMsg; checks,
			// mode and trace steps, the clearing of codes and session events are parsed as
			// OLDelegateDiagMsg.
			switch (mess.what) {
			case Msg_onSearchUnitsFinished: {
				// A new message object is made for each post, so nothing read for one message
				// carries into the next.
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				// (long) mess.obj unboxes the Long that postMsg boxed; an obj of another type
				// would throw ClassCastException.
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgSearchUnitsFinished(_msg);
			}
				break;
			case Msg_onDownloadUnitFinished: {
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgDownloadUnitFinished(_msg);
			}
				break;
			case Msg_onCheckUnitFinished: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckUnitFinished(_msg);
			}
				break;
			// The begin and the step of a mode check share one parser and reach separate OLMgrDiag
			// methods, so the manager tells them apart by method, not by message fields.
			case Msg_onCheckModeUnitBegin: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckModeUnitBegin(_msg);
			}
				break;
			case Msg_onCheckModeUnitStep: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckModeUnitStep(_msg);
			}
				break;
			case Msg_onCheckTraceUnitBegin: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckTraceUnitBegin(_msg);
			}
				break;
			case Msg_onCheckTraceUnitStep: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckTraceUnitStep(_msg);
			}
				break;
			case Msg_onClearTCFinished: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgClearTCFinished(_msg);
			}
				break;
			case Msg_onSearchReportsFinished: {
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgSearchReportsFinished(_msg);
			}
				break;
			case Msg_onDownloadReportFinished: {
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgDownloadReportFinished(_msg);
			}
				break;
			// Session steps and the session's end use the diagnosis parser as well, not the search
			// one.
			case Msg_onCheckSessionSteped: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckSessionSteped(_msg);
			}
				break;
			case Msg_onCheckSessionFinished: {
				OLDelegateDiagMsg _msg = new OLDelegateDiagMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDiagMsg((long) (mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrDiag.procCallbackMsgCheckSessionFinished(_msg);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The what codes of postMsg; they only have to be unique within this adapter.
	 */
	static final int Msg_onSearchUnitsFinished = 1;
	static final int Msg_onDownloadUnitFinished = 2;
	static final int Msg_onCheckUnitFinished = 3;
	static final int Msg_onCheckModeUnitBegin = 4;
	static final int Msg_onCheckModeUnitStep = 5;
	static final int Msg_onCheckTraceUnitBegin = 6;
	static final int Msg_onCheckTraceUnitStep = 7;
	static final int Msg_onClearTCFinished = 8;
	static final int Msg_onSearchReportsFinished = 9;
	static final int Msg_onDownloadReportFinished = 10;
	static final int Msg_onCheckSessionSteped = 11;
	/**
	 * The codes run from 1 to 12 with no gaps; a new kind needs a constant, a case in MyMsgHandler
	 * and the same number posted from the native side.
	 */
	static final int Msg_onCheckSessionFinished = 12;

	/**
	 * Binds to the Looper of the thread that creates the adapter (JniCtrlLayer.Create), where the
	 * messages are handled.
	 */
	MyMsgHandler msgHandler = new MyMsgHandler();

	/**
	 * Unit search: the Begin call takes a page size, a sort kind and an actionId; its results are
	 * then read with no uuid arguments, unlike the report search.
	 */
	public native boolean OBDLogic_Diag_BeginSearchUnits(int pageSize, int nsort, int actionId);
	public native int OBDLogic_Diag_NextSearchUnits();
	public native boolean OBDLogic_Diag_HasSearchUnitsRet();
	public native Date OBDLogic_Diag_GetSearchUnitsLastTime();
	public native int OBDLogic_Diag_GetSearchUnitsLastSortKind();
	public native int OBDLogic_Diag_GetSearchUnitsCnt();
	/**
	 * Returns a boolean and takes its OLDiagUnitIdxInfo from the caller, as do all the calls here
	 * with a pRet parameter.
	 */
	public native boolean OBDLogic_Diag_GetSearchUnitIdxInfoByIdx(int idx, OLDiagUnitIdxInfo pRet);
	public native boolean OBDLogic_Diag_EndSearchUnits();
	/**
	 * Downloads, checks, the clearing of codes, the searches and the session's send and diagnose
	 * take an actionId, the same field the parsed messages carry, so a result can be matched to
	 * its call.
	 */
	public native boolean OBDLogic_Diag_BeginDownloadUnit(OLUuid uuid, int actionId);
	public native boolean OBDLogic_Diag_EndDownloadUnit();
	public native boolean OBDLogic_Diag_BeginCheckUnit(OLUuid uuid, int actionId);
	/**
	 * Like CSMCurEndDiagnose, takes a flag and an OLUuid and returns an int, while most End calls
	 * take nothing.
	 */
	public native int OBDLogic_Diag_EndCheckUnit(boolean bConfirm, OLUuid uuid);
	public native boolean OBDLogic_Diag_IsCanRunUnit(OLUuid uuid);
	public native int OBDLogic_Diag_GetUnitDiagKindAtIdx(int idx);
	public native int OBDLogic_Diag_GetUnitDiagKindByUuid(OLUuid uuid);
	/**
	 * Current mode report: counts and values are read per groupIdx, and only the current report
	 * has the TC count and TC info calls.
	 */
	public native int OBDLogic_Diag_GetCurModeReportItemCnt(int groupIdx);
	public native OLDiagModeItemValue OBDLogic_Diag_GetCurModeReportItemValue(int groupIdx, int tcItemIdx);
	public native int OBDLogic_Diag_GetModeReportTCCount(int groupIdx);
	public native OLDiagTCInfo OBDLogic_Diag_GetModeReportTCInfo(int groupIdx, int tcIdx);
	public native boolean OBDLogic_Diag_IsCurModeReportOK();
	public native boolean OBDLogic_Diag_IsRelModeReportOK();
	/**
	 * Current trace report; the Rel calls below mirror these with the same parameters.
	 */
	public native int OBDLogic_Diag_GetCurTraceReportSpendMilliSecond();
	public native int OBDLogic_Diag_GetCurTraceReportCheckItemCnt();
	public native boolean OBDLogic_Diag_GetCurTraceReportCheckItemAtIdx(int idx, OLMonitorItem pCheckItem);
	public native boolean OBDLogic_Diag_GetCurTraceReportItemLastValueByItemId(int itemId, OLMonitorItemValue pMonitorItemValue);
	public native boolean OBDLogic_Diag_GetCurTraceReportItemFirstValueByItemId(int itemId, OLMonitorItemValue pMonitorItemValue);
	/**
	 * Returns a new OLMonitorValueSamples object, while the First and Last value calls take one
	 * from the caller.
	 */
	public native OLMonitorValueSamples OBDLogic_Diag_GetCurTraceReportItemAllValueByItemId(int itemId);
	public native boolean OBDLogic_Diag_BeginClearTC(int actionId);
	public native boolean OBDLogic_Diag_EndClearTC();
	/**
	 * Auto check returns int codes; its units are counted and then read by index as OLUuid
	 * objects.
	 */
	public native int OBDLogic_Diag_BeginAutoCheck();
	public native int OBDLogic_Diag_EndAutoCheck();
	public native int OBDLogic_Diag_GetAutoDiagUnitCnt();
	public native OLUuid OBDLogic_Diag_GetAutoDiagUnitUuidByIdx(int idx);
	/**
	 * Report search narrows by vehicle, unit, a date range and a duration; the query calls after
	 * it each take the vehicle and the unit again.
	 */
	public native boolean OBDLogic_Diag_BeginSearchReports(OLUuid vehicleUuid, OLUuid unitUuid, Date beginReportDate, Date endReportDate, int duration, int actionId);
	public native int OBDLogic_Diag_NextSearchReports();
	public native boolean OBDLogic_Diag_HasSearchReportsRet(OLUuid vehicleUuid, OLUuid unitUuid);
	public native Date OBDLogic_Diag_GetSearchReportsLastTime(OLUuid vehicleUuid, OLUuid unitUuid);
	public native int OBDLogic_Diag_GetSearchReportsCnt(OLUuid vehicleUuid, OLUuid unitUuid);
	/**
	 * The argument order differs here: vehicle, then index, then unit.
	 */
	public native boolean OBDLogic_Diag_GetSearchReportsInfoByIdx(OLUuid vehicleUuid, int idx, OLUuid unitUuid, OLDiagReportInfo pRet);
	public native Date OBDLogic_Diag_GetSearchReportsParamBeginTime(OLUuid vehicleUuid, OLUuid unitUuid);
	public native Date OBDLogic_Diag_GetSearchReportsParamEndTime(OLUuid vehicleUuid, OLUuid unitUuid);
	public native boolean OBDLogic_Diag_EndSearchReports();
	public native boolean OBDLogic_Diag_IsSupportModeMonitorItem(int idx);
	public native boolean OBDLogic_Diag_IsSupportTraceMonitorItem(int idx);
	/**
	 * Returns a new array, unlike the single-item getters, which take an object.
	 */
	public native OLMonitorItemValue[] OBDLogic_Diag_GetTraceMonitorItemsInEnumByItemId(int itemId);
	/**
	 * Raw mode items are read by item id or index, and their sub items within an item id by
	 * sub-item id or index.
	 */
	public native boolean OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemId(int itemId, int id, OLMonitorItem pRet);
	public native boolean OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemIdx(int itemId, int idx, OLMonitorItem pRet);
	public native int OBDLogic_Diag_GetRawModeMonitorSubItemCntByItemId(int itemId);
	public native boolean OBDLogic_Diag_GetRawModeMonitorItemByItemId(int itemId, OLMonitorItem pRet);
	public native boolean OBDLogic_Diag_GetRawModeMonitorItemByItemIdx(int idx, OLMonitorItem pRet);
	public native int OBDLogic_Diag_GetRawModeMonitorItemCnt();
	public native boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemId(int itemId, OLMonitorItem pRet);
	public native boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemIdx(int idx, OLMonitorItem pRet);
	public native int OBDLogic_Diag_GetRawTraceMonitorItemCnt();
	public native boolean OBDLogic_Diag_GetNumberTraceMonitorItemMinValueByItemId(int itemId, OLMonitorValue pString);
	public native boolean OBDLogic_Diag_GetNumberTraceMonitorItemMaxValueByItemId(int itemId, OLMonitorValue pString);
	/**
	 * Returns nothing; the three objects after the leaf condition are where its results come back.
	 */
	public native void OBDLogic_Diag_TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(OLDiagTraceLeafCond pLeafCond, OLMonitorItem pMonitorItem, OLMonitorValue pMonitorValue, OLMonitorItemValue pMonitorItemValue);
	public native boolean OBDLogic_Diag_TraceMonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue pMonitorValue, OLMonitorItemValue pMonitorItemValue);
	public native boolean OBDLogic_Diag_BeginDownloadReport(OLUuid vehicleUuid, OLUuid reportUuid, OLUuid unitUuid, int actionId);
	public native boolean OBDLogic_Diag_EndDownloadReport();
	/**
	 * Returns an OLUuid object instead of filling one passed by the caller.
	 */
	public native OLUuid OBDLogic_Diag_CreateUnit(OLDiagDashBoard pDashBoard, String title, String desc, int vtype);
	/**
	 * Most CSM calls return int codes rather than booleans; only the two file path getters return
	 * String.
	 */
	public native int OBDLogic_Diag_CSMCurSendSessionToServer(int actionId);
	public native int OBDLogic_Diag_CSMBeginSession(OLUuid vehicleUuid, OLDiagCheckSession pSession);
	/**
	 * A second, related report is opened by vehicle, report and unit uuids; it is read with the
	 * Rel calls and has its own title setter and End call.
	 */
	public native boolean OBDLogic_Diag_BeginRelReport(OLUuid vehicleUuid, OLUuid reportUuid, OLUuid unitUuid);
	public native OLDiagReportInfo OBDLogic_Diag_GetRelReportInfo();
	public native int OBDLogic_Diag_GetRelModeReportItemCnt(int groupIdx);
	public native OLDiagModeItemValue OBDLogic_Diag_GetRelModeReportItemValue(int groupIdx, int tcItemIdx);
	public native int OBDLogic_Diag_GetRelTraceReportSpendMilliSecond();
	public native int OBDLogic_Diag_GetRelTraceReportCheckItemCnt();
	public native boolean OBDLogic_Diag_GetRelTraceReportCheckItemAtIdx(int idx, OLMonitorItem pCheckItem);
	public native boolean OBDLogic_Diag_GetRelTraceReportItemLastValueByItemId(int itemId, OLMonitorItemValue pMonitorItemValue);
	public native boolean OBDLogic_Diag_GetRelTraceReportItemFirstValueByItemId(int itemId, OLMonitorItemValue pMonitorItemValue);
	public native OLMonitorValueSamples OBDLogic_Diag_GetRelTraceReportItemAllValueByItemId(int itemId);
	public native boolean OBDLogic_Diag_SetRelReportTitle(String title);
	public native boolean OBDLogic_Diag_EndRelReport();
	public native int OBDLogic_Diag_CSMCurGetSession(OLDiagCheckSession pSession);
	public native int OBDLogic_Diag_CSMCurRemoveReportByIdx(int idx);
	public native int OBDLogic_Diag_CSMEndSession();
	public native int OBDLogic_Diag_CSMCurBeginDiagnose(int actionId, OLUuid unitUuid);
	public native int OBDLogic_Diag_CSMCurEndDiagnose(boolean success, OLUuid newUuid);
	/**
	 * Units in a vehicle: the counts and index reads take the vehicle, while Has, Insert and
	 * Remove take the unit first, then the vehicle.
	 */
	public native int OBDLogic_Diag_GetUnitCntInVehicle(OLUuid vehicleUuid);
	public native boolean OBDLogic_Diag_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLDiagUnitIdxInfo pRet);
	public native boolean OBDLogic_Diag_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);
	public native boolean OBDLogic_Diag_InsertUnitToVehicleAtPos(OLUuid unitUuid, OLUuid vehicleUuid, int pos);
	public native boolean OBDLogic_Diag_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);
	public native boolean OBDLogic_Diag_GetUnitDashBoard(OLUuid uuid, OLDiagDashBoard pDashBoardRet);
	public native boolean OBDLogic_Diag_SetUnitDashBoard(OLUuid uuid, OLDiagDashBoard pDashBoard);
	public native boolean OBDLogic_Diag_SetUnitDesc(OLUuid uuid, String desc);
	public native boolean OBDLogic_Diag_SetUnitTitle(OLUuid uuid, String title);
	public native boolean OBDLogic_Diag_SetUnitVehicleType(OLUuid uuid, int vtype);
	/**
	 * Use, share, unshare and remove take only the unit's OLUuid and return a boolean.
	 */
	public native boolean OBDLogic_Diag_UseUnit(OLUuid uuid);
	public native boolean OBDLogic_Diag_IsUseParentUnit(OLUuid parentUuid);
	public native boolean OBDLogic_Diag_ShareUnit(OLUuid uuid);
	public native boolean OBDLogic_Diag_UnshareUnit(OLUuid uuid);
	public native boolean OBDLogic_Diag_RemoveUnit(OLUuid uuid);
	public native boolean OBDLogic_Diag_IsShareUnit(OLUuid uuid);
	public native boolean OBDLogic_Diag_IsSupportModeSubMonitorItem(int idx, int subIdx);
	/**
	 * The begin and end conditions of a trace unit are set per leaf index, each from an
	 * OLDiagTraceSatisfyValueUnion.
	 */
	public native boolean OBDLogic_Diag_SetTraceUnitBeginCondLeafSatisfyValueByLeafIdx(OLUuid uuid, int leafIdx, OLDiagTraceSatisfyValueUnion pValueUnion);
	public native boolean OBDLogic_Diag_SetTraceUnitEndCondLeafSatisfyValueByLeafIdx(OLUuid uuid, int leafIdx, OLDiagTraceSatisfyValueUnion pValueUnion);
	public native boolean OBDLogic_Diag_GetUnitIdxInfo(OLUuid unitUuid, OLDiagUnitIdxInfo pRet);
	public native boolean OBDLogic_Diag_GetUnitIdxInfoByIdx(int idx, OLDiagUnitIdxInfo pRet);
	public native int OBDLogic_Diag_GetUnitCnt();
	/**
	 * The mode units and trace units of a vehicle are counted and read apart from its general unit
	 * list.
	 */
	public native boolean OBDLogic_Diag_GetModeUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLDiagUnitIdxInfo pRet);
	public native int OBDLogic_Diag_GetModeUnitCntInVehicle(OLUuid vehicleUuid);
	public native boolean OBDLogic_Diag_GetTraceUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLDiagUnitIdxInfo pRet);
	public native int OBDLogic_Diag_GetTraceUnitCntInVehicle(OLUuid vehicleUuid);
	/**
	 * Unlike the calls around it, replace takes no vehicle, only a position, the old unit's int id
	 * and the new unit's OLUuid; exchange takes two positions, then the vehicle.
	 */
	public native boolean OBDLogic_Diag_ReplaceUnitByPosInVehicle(int pos, int oldUnitId, OLUuid newUnitUuid);
	public native boolean OBDLogic_Diag_ExchangeUnitByPosInVehicle(int unitIdx, int index, OLUuid vehicleUuid);
	public native boolean OBDLogic_Diag_HasUnit(OLUuid uuid);
	/**
	 * Session media: pictures and videos are each pushed by file path, counted, read by index as a
	 * path and removed by index.
	 */
	public native String OBDLogic_Diag_CSMCurGetPicFilePathByIdx(int idx);
	public native int OBDLogic_Diag_CSMCurGetVedioCount();
	public native String OBDLogic_Diag_CSMCurGetVedioFilePathByIdx(int idx);
	public native int OBDLogic_Diag_CSMCurRemoveVedioByIdx(int idx);
	public native int OBDLogic_Diag_CSMCurPushVedio(String filePath);
	public native int OBDLogic_Diag_CSMCurPushPic(String filePath);
	public native int OBDLogic_Diag_CSMCurRemovePicByIdx(int idx);
	public native int OBDLogic_Diag_CSMCurGetReportCount();
	public native int OBDLogic_Diag_CSMCurGetReportUnitByIdx(int idx, OLUuid retUnitUuid);
	public native int OBDLogic_Diag_CSMCurGetReportInfoByIdx(int idx, OLDiagReportInfo retReportInfo);
	public native int OBDLogic_Diag_CSMCurGetReportKindByIdx(int idx);
	public native int OBDLogic_Diag_CSMCurGetPicCount();
}
