/*
 * Connects native VI code to the Java VI manager in two ways. The native methods take and return
 * plain Java objects for skins, units, meters and monitor items. postMsg and MyMsgHandler turn an
 * event code plus a long handle into a parsed delegate message, which then goes to OLMgrCtrl's
 * mMgrVI on the handler's thread. The handle is never read on the Java side. AdapterGlobal,
 * obtained through JniCtrlLayer, decodes it into a search or data-update message before the
 * manager sees it. drawUnitPicToFile skips the queue and calls the same manager at once.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateDataUpdateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.util.Date;

public class AdapterVI {
	/**
	 * Queues an event instead of handling it, so the manager callback runs later on the thread
	 * whose Looper msgHandler is bound to, not on the thread calling postMsg.
	 */
	public void postMsg(int _msg,long _pObj){
		// The long handle is autoboxed to a Long and stored in Message.obj, which is why
		// handleMessage unboxes it with a cast.
		Message _msgObj = msgHandler.obtainMessage(_msg, _pObj);
		// Returns as soon as the message is queued, so the handle must still be valid when
		// handleMessage parses it.
		_msgObj.sendToTarget();
	}
	/**
	 * Being a static nested class, the handler holds no reference to the adapter, so handleMessage
	 * reaches its collaborators only through JniCtrlLayer.Create() and OLMgrCtrl.GetCtrl().
	 */
	public static class MyMsgHandler extends Handler{
		@Override
		public void handleMessage(Message mess) {
			// Looked up again for each message rather than cached, so every event uses whatever
			// AdapterGlobal JniCtrlLayer holds at delivery time.
			AdapterGlobal mAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;
			switch (mess.what) {
			// For example, postMsg(3, h) gives what = 3 and obj = Long(h); the switch picks
			// Msg_onDownloadSkinFinished, parses h into a new OLDelegateSearchMsg and passes it to
			// procCallbackMsgDownloadSkinFinished.
			case Msg_onSearchSkinsFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				// The cast unboxes the Long that postMsg stored; a message sent to this handler
				// with any other obj type would throw ClassCastException here.
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgSearchSkinsFinished(_msg);	
			}
				break;
				
			case Msg_onSearchSkinsPicUpdated:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgSearchSkinsPicUpdated(_msg);	
			}
			break;
			
			// Each case builds a fresh message object, so a manager that keeps the object will not
			// see it overwritten by the next event.
			case Msg_onDownloadSkinFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgDownloadSkinFinished(_msg);	
			}
				break;
				
			case Msg_onSearchUnitsFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgSearchUnitsFinished(_msg);	
			}
				break;
				
			case Msg_onSearchUnitsPicUpdated:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgSearchUnitsPicUpdated(_msg);	
			}
				break;
				
			case Msg_onDownloadUnitFinished:{
				OLDelegateSearchMsg _msg = new OLDelegateSearchMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)(mess.obj), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgDownloadUnitFinished(_msg);	
			}
				break;
				
			// Only this code decodes the handle as a data-update message; the other six use the
			// search-message parser, so giving a code the wrong parser would misread the handle.
			case Msg_OnMonitorUnitUpdated:{
				OLDelegateDataUpdateMsg _msg = new OLDelegateDataUpdateMsg();
				mAdapterGlobal.OBDLogic_Global_ParseDelegateDataUpdateMsg((long)((mess.obj)), _msg);
				OLMgrCtrl.GetCtrl().mMgrVI.procCallbackMsgMonitorUnitUpdated(_msg);
			}
				break;

			// Unknown codes are dropped without parsing their handle.
			default:
				break;
			}
		}
	}
	
	/**
	 * Unlike the queued events, this runs at once on the calling thread and returns only when
	 * procCallBackDrawVIUnitToFile does.
	 */
	public void drawUnitPicToFile(OLUuid _unitUid, String _filePath){
		OLMgrCtrl.GetCtrl().mMgrVI.procCallBackDrawVIUnitToFile(_unitUid, _filePath);
	}
	
	/**
	 * These values are read only by this class's handler, so AdapterWarn can give 1 and 2 other
	 * meanings without clashing; each value must match its case in handleMessage.
	 */
	static final int Msg_onSearchSkinsFinished = 1;
	static final int Msg_onSearchSkinsPicUpdated = 2;
	static final int Msg_onDownloadSkinFinished = 3;
	
	static final int Msg_onSearchUnitsFinished = 4;
	static final int Msg_onSearchUnitsPicUpdated = 5;
	static final int Msg_onDownloadUnitFinished = 6;
	
	/**
	 * Code 7 stands apart from the search and download codes 1 to 6 and is the one event handled
	 * with a data-update message.
	 */
	static final int Msg_OnMonitorUnitUpdated = 7;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that runs this field
	 * initializer. Building an AdapterVI on a thread with no Looper therefore throws
	 * RuntimeException, and every queued event is handled on the constructing thread.
	 */
	MyMsgHandler msgHandler = new MyMsgHandler();
	

	/**
	 * With the default JNI lookup, each native symbol is derived from the package, class and
	 * method, with underscores written as _1. For example, OBDLogic_VI_UseUnit maps to
	 * Java_com_syrozo_obd_1logic_1frame_jni_AdapterVI_OBDLogic_1VI_1UseUnit. Renaming or moving a
	 * declaration needs a matching native symbol, or the first call throws UnsatisfiedLinkError.
	 */
	public native boolean OBDLogic_VI_BeginDownloadSkin(OLUuid skinUuid, int option);

	public native boolean OBDLogic_VI_BeginDownloadUnit(OLUuid unitUuid, int option);

	public native int OBDLogic_VI_BeginEditUnit();

	public native boolean OBDLogic_VI_BeginMonitorUnit(OLUuid unitUuid, int option);

	public native boolean OBDLogic_VI_BeginOuterMonitorUnit(String source, int option);

	public native boolean OBDLogic_VI_BeginSearchSkins(int option1, int option2, int option3);

	public native boolean OBDLogic_VI_BeginSearchUnits(int option1, int option2, int option3);

	public native boolean OBDLogic_VI_ClearUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	public native OLUuid OBDLogic_VI_CreateMeter(OLVIMeterPosInfo posInfo, int value1, int value2, boolean flag, int value3, OLUuid unitUuid);

	public native OLUuid OBDLogic_VI_CreateUnit(OLVIDashBoard dashBoard, String title, String desc, int vehicleType);

	public native boolean OBDLogic_VI_EndDownloadSkin();

	public native boolean OBDLogic_VI_EndDownloadUnit();

	public native int OBDLogic_VI_EndEditUnit();

	public native boolean OBDLogic_VI_EndMonitorUnit();

	public native boolean OBDLogic_VI_EndSearchSkins();

	public native boolean OBDLogic_VI_EndSearchUnits();

	public native boolean OBDLogic_VI_ExchangeMeterInUnit(OLUuid unitUuid, OLUuid firstMeterUuid, OLUuid secondMeterUuid);

	public native boolean OBDLogic_VI_ExchangeSkinByPosInVehicle(int firstPos, int secondPos, OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_ExchangeUnitByPosInVehicle(int firstPos, int secondPos, OLUuid vehicleUuid);

	public native int OBDLogic_VI_GetMeterCntInUnit(OLUuid unitUuid);

	public native int OBDLogic_VI_GetMeterGraphicTypeInUnit(OLUuid unitUuid, OLUuid meterUuid);

	/**
	 * The caller allocates meter and passes it in; the boolean return is the only status, so the
	 * object's fields are the data channel.
	 */
	public native boolean OBDLogic_VI_GetMeterInfoByMeterIdxInUnit(int meterIdx, OLUuid unitUuid, OLVIMeter meter);

	/**
	 * Here the meter uuid sits between the unit uuid and the output object; several setters below
	 * put it last instead.
	 */
	public native boolean OBDLogic_VI_GetMeterInfoInUnit(OLUuid unitUuid, OLUuid meterUuid, OLVIMeter meter);

	public native boolean OBDLogic_VI_GetMeterPosInfoInUnit(OLUuid unitUuid, OLUuid meterUuid, OLVIMeterPosInfo posInfo);

	public native String OBDLogic_VI_GetMeterShowTitleInUnit(OLUuid unitUuid, OLUuid meterUuid);

	public native String OBDLogic_VI_GetMeterShowUnitInUnit(OLUuid unitUuid, OLUuid meterUuid);

	public native boolean OBDLogic_VI_GetMeterSkin(OLUuid unitUuid, OLUuid meterUuid, OLVISkinInfo skinInfo);

	/**
	 * The meter uuid comes last here, after the index. Both uuids are OLUuid, so swapping unit and
	 * meter compiles silently.
	 */
	public native int OBDLogic_VI_GetMeterSupportGraphicTypeByIdxInUnit(OLUuid unitUuid, int idx, OLUuid meterUuid);

	public native int OBDLogic_VI_GetMeterSupportGraphicTypeCntInUnit(OLUuid unitUuid, OLUuid meterUuid);

	/**
	 * Unlike the getters that fill a passed-in object, this one returns an array built by native
	 * code.
	 */
	public native OLMonitorItemValue[] OBDLogic_VI_GetMonitorItemsInEnumByItemId(int itemId);

	public native boolean OBDLogic_VI_GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue value);

	public native boolean OBDLogic_VI_GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue value);

	public native int OBDLogic_VI_GetRawDoubleValueGetBaseMonitorHoldDecimalBitCnt(int itemId);

	public native boolean OBDLogic_VI_GetRawMonitorItemByItemId(int itemId, OLMonitorItem item);

	public native boolean OBDLogic_VI_GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem item);

	public native int OBDLogic_VI_GetRawMonitorItemCnt();

	public native boolean OBDLogic_VI_GetSearchSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo skinIdxInfo);

	public native int OBDLogic_VI_GetSearchSkinsCnt();

	public native int OBDLogic_VI_GetSearchSkinsLastSortKind();

	public native Date OBDLogic_VI_GetSearchSkinsLastTime();

	public native boolean OBDLogic_VI_GetSearchUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo unitIdxInfo);

	public native int OBDLogic_VI_GetSearchUnitsCnt();

	public native int OBDLogic_VI_GetSearchUnitsLastSortKind();

	public native Date OBDLogic_VI_GetSearchUnitsLastTime();

	public native int OBDLogic_VI_GetSkinCnt();

	public native int OBDLogic_VI_GetSkinCntInVehicle(OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_GetSkinIdxInfo(OLUuid skinUuid, OLVISkinIdxInfo skinIdxInfo);

	public native boolean OBDLogic_VI_GetSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo skinIdxInfo);

	public native boolean OBDLogic_VI_GetSkinIdxInfoByIdxInVehicle(int idx, OLUuid vehicleUuid, OLVISkinIdxInfo skinIdxInfo);

	public native boolean OBDLogic_VI_GetSkinInfo(OLUuid skinUuid, OLVISkinInfo skinInfo);

	public native Date OBDLogic_VI_GetUnitBeginTimeInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	public native int OBDLogic_VI_GetUnitCnt();

	public native int OBDLogic_VI_GetUnitCntInVehicle(OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_GetUnitDashBoard(OLUuid unitUuid, OLVIDashBoard dashBoard);

	public native Date OBDLogic_VI_GetUnitEndTimeInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_GetUnitIdxInfo(OLUuid unitUuid, OLVIUnitIdxInfo unitIdxInfo);

	public native boolean OBDLogic_VI_GetUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo unitIdxInfo);

	public native boolean OBDLogic_VI_GetUnitIdxInfoByUnitIdxInVehicle(int unitIdx, OLUuid vehicleUuid, OLVIUnitIdxInfo unitIdxInfo);

	public native int OBDLogic_VI_GetUnitKind(OLUuid unitUuid);

	/**
	 * The argument order is unit, meter, statKind, vehicle, then the output value. The three
	 * OLUuid arguments can be swapped without a compile error.
	 */
	public native boolean OBDLogic_VI_GetUnitMeterStatValueInVehicle(OLUuid unitUuid, OLUuid meterUuid, int statKind, OLUuid vehicleUuid, OLMonitorValue value);

	public native boolean OBDLogic_VI_GetUnitSkin(OLUuid unitUuid, OLVISkinInfo skinInfo);

	public native boolean OBDLogic_VI_HasSearchSkinsRet();

	public native boolean OBDLogic_VI_HasSearchUnitsRet();

	public native boolean OBDLogic_VI_HasSkin(OLUuid skinUuid);

	public native boolean OBDLogic_VI_HasSkinInVehicle(OLUuid skinUuid, OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_HasUnit(OLUuid unitUuid);

	public native boolean OBDLogic_VI_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	/**
	 * The position comes last here, while the Exchange and Replace methods take positions first
	 * and the vehicle uuid last.
	 */
	public native boolean OBDLogic_VI_InsertSkinToVehicle(OLUuid skinUuid, OLUuid vehicleUuid, int pos);

	public native boolean OBDLogic_VI_InsertUnitToVehicle(OLUuid unitUuid, OLUuid vehicleUuid, int pos);

	public native boolean OBDLogic_VI_IsMeterShowedInUnit(OLUuid unitUuid, OLUuid meterUuid);

	/**
	 * statKind comes before the meter uuid, the reverse of the order in
	 * GetUnitMeterStatValueInVehicle.
	 */
	public native boolean OBDLogic_VI_IsMeterStatValueShowedInUnit(OLUuid unitUuid, int statKind, OLUuid meterUuid);

	public native boolean OBDLogic_VI_IsMeterSupportGraphicTypeInUnit(OLUuid unitUuid, int graphicType, OLUuid meterUuid);

	public native boolean OBDLogic_VI_IsMeterSupportStatValueInUnit(OLUuid unitUuid, int statKind, OLUuid meterUuid);

	public native boolean OBDLogic_VI_IsMeterTitleShowedInUnit(OLUuid unitUuid, OLUuid meterUuid);

	public native boolean OBDLogic_VI_IsMeterUnitShowedInUnit(OLUuid unitUuid, OLUuid meterUuid);

	public native boolean OBDLogic_VI_IsShareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_VI_IsSupportGraphicTypeByItemId(int itemId, int graphicType);

	public native boolean OBDLogic_VI_IsUnitItemSupport(int itemId);

	public native boolean OBDLogic_VI_IsUseParentSkin(OLUuid uuid);

	public native boolean OBDLogic_VI_IsUseParentUnit(OLUuid uuid);

	public native boolean OBDLogic_VI_MeterMonitorValueToMonitorItemValue(OLUuid unitUuid, OLUuid meterUuid, OLMonitorValue value, OLMonitorItemValue itemValue);

	public native boolean OBDLogic_VI_MonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue value, OLMonitorItemValue itemValue);

	public native boolean OBDLogic_VI_MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo(int itemId, OLVIMeterBaseInfo baseInfo, OLMonitorValue value, OLMonitorItemValue itemValue);

	public native int OBDLogic_VI_NextSearchSkins();

	public native int OBDLogic_VI_NextSearchUnits();

	public native boolean OBDLogic_VI_RemoveMeterInUnit(OLUuid unitUuid, OLUuid meterUuid);

	public native boolean OBDLogic_VI_RemoveSkin(OLUuid skinUuid);

	public native boolean OBDLogic_VI_RemoveSkinInVehicle(OLUuid skinUuid, OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_RemoveUnit(OLUuid unitUuid);

	public native boolean OBDLogic_VI_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid);

	/**
	 * The unit uuid comes first and the existing meter's uuid comes last, after the position.
	 */
	public native boolean OBDLogic_VI_ReplaceMeterByPosInUnit(OLUuid unitUuid, int meterPos, OLUuid orgMeterUuid);

	/**
	 * The position and option come before the vehicle uuid, matching ReplaceUnitByPosInVehicle
	 * below.
	 */
	public native boolean OBDLogic_VI_ReplaceSkinByPosInVehicle(int pos, int option, OLUuid vehicleUuid);

	public native boolean OBDLogic_VI_ReplaceUnitByPosInVehicle(int pos, int option, OLUuid vehicleUuid);

	public native void OBDLogic_VI_SearchUnitsSetDrawPicCallBack();

	/**
	 * Like the other SetMeter methods, this takes the meter uuid last, after the value being set.
	 */
	public native boolean OBDLogic_VI_SetMeterBaseInfoInUnit(OLUuid unitUuid, OLVIMeterBaseInfo baseInfo, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterGraphicTypeInUnit(OLUuid unitUuid, int graphicType, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterPosInfoInUnit(OLUuid unitUuid, OLVIMeterPosInfo posInfo, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterShowdedInUnit(OLUuid unitUuid, boolean showed, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterStatValueShowedInUnit(OLUuid unitUuid, int statKind, boolean showed, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterTitleShowedInUnit(OLUuid unitUuid, boolean showed, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetMeterUnitShowedInUnit(OLUuid unitUuid, boolean showed, OLUuid meterUuid);

	public native boolean OBDLogic_VI_SetUnitDashBoard(OLUuid unitUuid, OLVIDashBoard dashBoard);

	public native boolean OBDLogic_VI_SetUnitDesc(OLUuid unitUuid, String desc);

	public native boolean OBDLogic_VI_SetUnitSamplePic(OLUuid unitUuid, String picPath);

	public native boolean OBDLogic_VI_SetUnitTitle(OLUuid unitUuid, String title);

	public native boolean OBDLogic_VI_SetUnitVehicleType(OLUuid unitUuid, int vehicleType);

	public native boolean OBDLogic_VI_ShareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_VI_UnshareUnit(OLUuid unitUuid);

	public native boolean OBDLogic_VI_UseSkin(OLUuid skinUuid);

	public native boolean OBDLogic_VI_UseUnit(OLUuid unitUuid);
	
	public boolean mNoProcUnitDataUpdatedMsg = false;
	
}
