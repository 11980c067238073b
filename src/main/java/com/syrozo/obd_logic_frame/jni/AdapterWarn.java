/*
 * Connects native warning-unit code to the Java warning manager, following the same pattern as the
 * VI adapter. The native methods handle warning-unit search, download, editing and vehicle
 * placement, plus monitor-item lookups. postMsg queues an event code and a long handle.
 * MyMsgHandler decodes the handle through AdapterGlobal into an OLDelegateSearchMsg and hands it
 * to OLMgrCtrl's mMgrWarn. Both events here use the search-message parser.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.Date;

public class AdapterWarn {

	/**
	 * Queues the event so the manager callback runs later on msgHandler's Looper thread; the long
	 * is autoboxed into Message.obj.
	 */
	public void postMsg(int _msg,long _pObj){
		Message _msgObj = msgHandler.obtainMessage(_msg, _pObj);
		_msgObj.sendToTarget();
	}
	/**
	 * A static nested class with no reference to the adapter, so it reaches AdapterGlobal and
	 * mMgrWarn only through the singletons' accessors.
	 */
	public static class MyMsgHandler extends Handler{
		@Override
		public void handleMessage(Message mess) {
			AdapterGlobal mAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;
			switch (mess.what) {
			// For example, postMsg(1, h) parses h into a new OLDelegateSearchMsg and calls
			// procCallbackMsgUnitsFinished; the manager method name differs from the one AdapterVI
			// calls for its own code 4.
			case Msg_onSearchUnitsFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				// The cast unboxes the Long from postMsg; any other obj type throws
				// ClassCastException.
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrWarn.procCallbackMsgUnitsFinished(_msg);	
			}
				break;
				
			case Msg_onDownloadUnitFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrWarn.procCallbackMsgDownloadUnitFinished(_msg);	
			}
				break;

			// Any other code is ignored and its handle is not parsed.
			default:
				break;
			}
		}
	}
	
	/**
	 * These values mean something only to this handler; the same numbers mean other events in
	 * AdapterVI.
	 */
	static final int Msg_onSearchUnitsFinished = 1;
	static final int Msg_onDownloadUnitFinished = 2;

	
	/**
	 * Created when the adapter is constructed and bound to that thread's Looper; a thread without
	 * one makes construction throw RuntimeException.
	 */
	MyMsgHandler msgHandler = new MyMsgHandler();
	
	/**
	 * With the default JNI lookup, the symbol for OBDLogic_Warn_UseUnit is
	 * Java_com_syrozo_obd_1logic_1frame_jni_AdapterWarn_OBDLogic_1Warn_1UseUnit. Renaming a
	 * declaration without a matching native symbol throws UnsatisfiedLinkError on the first call.
	 */
	public native boolean OBDLogic_Warn_BeginDownloadUnit(OLUuid unitUuid, int option);

	public native boolean OBDLogic_Warn_BeginSearchUnits(int option1, int option2, int option3);

	public native OLUuid OBDLogic_Warn_CreateUnit(OLWarnDashBoard dashBoard, String title, String desc, int vehicleType);

	public native boolean OBDLogic_Warn_EndDownloadUnit();

	public native boolean OBDLogic_Warn_EndSearchUnits();

	public native boolean OBDLogic_Warn_ExchangeUnitByPosInVehicle(int firstPos, int secondPos, OLUuid vehicleUuid);

	/**
	 * Returns an array built on the native side, unlike the getters below that fill an object the
	 * caller passes in.
	 */
	public native OLMonitorItemValue[] OBDLogic_Warn_GetMonitorItemsInEnumByItemId(int itemId);

	public native boolean OBDLogic_Warn_GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue value);

	public native boolean OBDLogic_Warn_GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue value);

	public native boolean OBDLogic_Warn_GetRawMonitorItemByItemId(int itemId, OLMonitorItem item);

	public native boolean OBDLogic_Warn_GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem item);

	public native int OBDLogic_Warn_GetRawMonitorItemCnt();

	public native boolean OBDLogic_Warn_GetSearchUnitIdxInfoByIdx(int idx, OLWarnUnitIdxInfo unitIdxInfo);

	public native int OBDLogic_Warn_GetSearchUnitsCnt();

	public native int OBDLogic_Warn_GetSearchUnitsLastSortKind();

	public native Date OBDLogic_Warn_GetSearchUnitsLastTime();

	public native int OBDLogic_Warn_GetUnitCnt();

	public native int OBDLogic_Warn_GetUnitCntInVehicle(OLUuid vehicleUuid);

	public native boolean OBDLogic_Warn_GetUnitDashBoard(OLUuid unitUuid, OLWarnDashBoard dashBoard);

	public native boolean OBDLogic_Warn_GetUnitIdxInfo(OLUuid unitUuid, OLWarnUnitIdxInfo unitIdxInfo);

	public native boolean OBDLogic_Warn_GetUnitIdxInfoByIdx(int idx, OLWarnUnitIdxInfo unitIdxInfo);

	public native boolean OBDLogic_Warn_GetUnitIdxInfoByUnitIdxInVehicle(int unitIdx, OLUuid vehicleUuid, OLWarnUnitIdxInfo unitIdxInfo);

	public native boolean OBDLogic_Warn_HasSearchUnitsRet();

	public native boolean OBDLogic_Warn_HasUnit(OLUuid unitUuid);

	public native boolean OBDLogic_Warn_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	/**
	 * The position comes last here, while the Exchange and Replace methods take positions first
	 * and the vehicle uuid last.
	 */
	public native boolean OBDLogic_Warn_InsertUnitToVehicleByPos(OLUuid unitUuid, OLUuid vehicleUuid, int pos);

	public native boolean OBDLogic_Warn_IsShareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_Warn_IsUnitItemSupport(int itemId);

	public native boolean OBDLogic_Warn_IsUseParentUnit(OLUuid uuid);

	public native boolean OBDLogic_Warn_MonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue value, OLMonitorItemValue itemValue);

	public native int OBDLogic_Warn_NextSearchUnits();

	public native boolean OBDLogic_Warn_RemoveUnit(OLUuid unitUuid);

	public native boolean OBDLogic_Warn_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	/**
	 * The option sits between the position and the vehicle uuid, the same order as the VI version.
	 */
	public native boolean OBDLogic_Warn_ReplaceUnitByPosInVehicle(int pos, int option, OLUuid vehicleUuid);

	public native boolean OBDLogic_Warn_SetUnitDashBoard(OLUuid unitUuid, OLWarnDashBoard dashBoard);

	public native boolean OBDLogic_Warn_SetUnitDesc(OLUuid unitUuid, String desc);

	public native boolean OBDLogic_Warn_SetUnitTitle(OLUuid unitUuid, String title);

	public native boolean OBDLogic_Warn_SetUnitVehicleType(OLUuid unitUuid, int vehicleType);

	public native boolean OBDLogic_Warn_ShareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_Warn_UnshareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_Warn_UseUnit(OLUuid unitUuid);
	
	
	
	
}
