/*
 * Forwards diagnosis calls to the native adapter that Init takes from JniCtrlLayer, and turns
 * native int status codes into booleans where 0 means success. Each long-running job keeps a
 * delegate and an action id. Begin stores the delegate and sends a fresh id. The procCallbackMsg
 * methods pass native results on only when the message id matches. End clears the delegate and
 * advances the id. After prepareUninit, every method except the four lifecycle ones returns a
 * neutral value without calling native code.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.content.Context;

import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.IOLStepDelegate;
import com.syrozo.obd_logic_frame.OLDelegateDiagMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDiag;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Init must run before any other method, since each forwarding method dereferences
 * mJniAdapterDiag. prepareUninit is meant to come before Uninit, so that later calls and late
 * native callbacks stop at the mPrepareUninit gate instead of reaching the cleared adapter.
 */
public class OLMgrDiag implements IOLMgr {

	/**
	 * IsSupportTraceMonitorItem reports these two item ids as supported on its own and never asks
	 * the native layer about them.
	 */
	private static final int OBD2CI_DTUIID_APPLY_AccSpeedByGps = 0x100F;//根据GPS的变化率计算加速度
	private static final int OBD2CI_DTUIID_APPLY_DistByGps 			 = 0x1010;//根据GPS两点间的距离计算里程
	
	/**
	 * Assigned by Init and set back to null by Uninit; every forwarding method goes through this
	 * one instance.
	 */
	private AdapterDiag mJniAdapterDiag = null;
	/**
	 * One-way flag: nothing in this class resets it, so after prepareUninit the instance stays
	 * inert until it is replaced.
	 */
	private boolean mPrepareUninit = false;
	List<OLDiagTCInfo> DiagTcInfoArrays = new ArrayList<>();
	
	@Override
	public boolean Init(Context pContext){
		// pContext is not used, and the method returns true whatever the native layer holds.
		this.mJniAdapterDiag = JniCtrlLayer.Create().mAdapterDiag;
		return true;
	}
	@Override
	public boolean Uninit(){
		this.mJniAdapterDiag = null;
		return true;
	}
	@Override
	public void prepareUninit(){
		this.mPrepareUninit = true;
	}
	@Override
	public boolean memoryWarning(){
		// Nothing is released here; the method only reports success.
		return true;
	}
	
	// Search Units
	private IOLSearchDelegate mSearchUnitsDelegate = null;
	/**
	 * Starts at 1 and rises on every Begin and every successful End. The first search therefore
	 * sends id 2 to native code, and after EndSearchUnits the id is 3, so a late callback carrying
	 * 2 is ignored.
	 */
	private int mSearchUnitsId = 1;
	public boolean BeginSearchUnits(int pageSize, int nsort, 
			IOLSearchDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		// Only one unit search may be in flight; a second Begin is refused until EndSearchUnits
		// clears the delegate.
		if(this.mSearchUnitsDelegate!=null) return false;
		this.mSearchUnitsDelegate = pDelegate;
		// The id is bumped before the native call so the new search is tagged with it. If the call
		// fails, the delegate is cleared but the id stays advanced, which still voids callbacks
		// from any earlier search.
		this.mSearchUnitsId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginSearchUnits(pageSize,nsort,mSearchUnitsId);
		if(!b){
			this.mSearchUnitsDelegate = null;
		}
		return b;
	}
	public int NextSearchUnits(){
		// Returns -1 both during shutdown and when no search was begun, so paging needs a
		// successful BeginSearchUnits first.
		if(this.mPrepareUninit) return -1;
		if(this.mSearchUnitsDelegate==null) return -1;
		return this.mJniAdapterDiag.OBDLogic_Diag_NextSearchUnits();
	}
	/**
	 * Unlike NextSearchUnits, this and the following getters read native search state without
	 * checking for an active search delegate.
	 */
	public boolean HasSearchUnitsRet(){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_HasSearchUnitsRet();
	}
	public Date GetSearchUnitsLastTime(){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchUnitsLastTime();
	}
	public int GetSearchUnitsLastSortKind(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchUnitsLastSortKind();
	}
	public int GetSearchUnitsCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchUnitsCnt();
	}
	/**
	 * Fills pRet in place from native code, then adds owner login name, avatar URL and owner id
	 * from the UnitModel that OLMgrCtrl keeps for the unit's uuid string.
	 */
	public boolean GetSearchUnitIdxInfoByIdx(int idx,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_GetSearchUnitIdxInfoByIdx(idx,pRet);
		// This lookup runs even when the native fetch returned false, using whatever uuid pRet
		// holds. The owner fields are overwritten only when a model is found.
		final UnitModel pUnitModel = OLMgrCtrl.GetCtrl().getUnitModel(
				OLMgrCtrl.GetCtrl().GetUuidToString(pRet.uuid));
		if(pUnitModel!=null){
			pRet.ownerLoginName = pUnitModel.getlogin_name();
			pRet.ownerAvatarUrl = pUnitModel.getOwnerAvatarUrl();
			pRet.ownerID = pUnitModel.getOwnerID();
		}
		return b;
	}
	public void procCallbackMsgSearchUnitsFinished(OLDelegateSearchMsg msg){
		if(this.mPrepareUninit) return;
		// The id check drops results from searches already ended or restarted, because each End
		// and each Begin moves mSearchUnitsId on.
		if(msg.actionId==this.mSearchUnitsId){
			this.mSearchUnitsDelegate.OnSearchFinished(msg.finishRet);
		}
	}
	public boolean EndSearchUnits(){
		if(this.mPrepareUninit) return false;
		// With no active search it returns true without a native call, so calling End again after
		// a successful End still succeeds.
		if(this.mSearchUnitsDelegate==null) return true;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_EndSearchUnits();
		// If the native end fails, the delegate and id are kept. The caller can retry, and
		// callbacks with the current id still reach the delegate.
		if(b){
			this.mSearchUnitsDelegate = null;
			this.mSearchUnitsId++;
		}
		return b;
	}
	
	// Download Unit
	private IOLSearchDelegate mDownloadUnitDelegate = null;
	private int mDownloadUnitId = 1;
	/**
	 * Same Begin, callback and End protocol as unit search, but with its own delegate and id, so a
	 * download can run alongside a search.
	 */
	public boolean BeginDownloadUnit(OLUuid uuid,IOLSearchDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		if(this.mDownloadUnitDelegate!=null) return false;
		this.mDownloadUnitDelegate = pDelegate;
		this.mDownloadUnitId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginDownloadUnit(uuid,mDownloadUnitId);
		if(!b){
			this.mDownloadUnitDelegate = null;
		}
		return b;
	}
	public void procCallbackMsgDownloadUnitFinished(OLDelegateSearchMsg msg){
		if(this.mPrepareUninit) return;
		// Only OnSearchFinished is forwarded; download progress has no callback here.
		if(msg.actionId==this.mDownloadUnitId){
			this.mDownloadUnitDelegate.OnSearchFinished(msg.finishRet);
		}
	}
	public boolean EndDownloadUnit(){
		if(this.mPrepareUninit) return false;
		if(this.mDownloadUnitDelegate==null) return true;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_EndDownloadUnit();
		if(b){
			this.mDownloadUnitDelegate = null;
			this.mDownloadUnitId++;
		}
		return b;
	}
	
	// Check Unit
	private IOLDiagDelegate mCheckUnitDelegate = null;
	private int mCheckUnitId = 1;
	/**
	 * Starts a check of one unit. Mode and trace progress arrive through the procCallbackMsgCheck
	 * methods below, all filtered by mCheckUnitId.
	 */
	public boolean BeginCheckUnit(OLUuid uuid,IOLDiagDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		if(this.mCheckUnitDelegate!=null) return false;
		this.mCheckUnitDelegate = pDelegate;
		this.mCheckUnitId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginCheckUnit(uuid,mCheckUnitId);
		if(!b){
			this.mCheckUnitDelegate = null;
		}
		return b;
	}
	public void procCallbackMsgCheckUnitFinished(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckUnitId){
			// The finished callback also hands on msg.reportId, which identifies the report the
			// check produced.
			this.mCheckUnitDelegate.OnDiagFinished(msg.finishRet,msg.reportId);
		}
	}
	public void procCallbackMsgCheckModeUnitBegin(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckUnitId){
			// The mode-phase begin and step messages pass stepTitle, and the step message also
			// passes stepPercent. Trace-phase messages carry no payload to the delegate.
			this.mCheckUnitDelegate.OnDiagModeDiagBegined(msg.stepTitle);
		}
	}
	public void procCallbackMsgCheckModeUnitStep(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckUnitId){
			this.mCheckUnitDelegate.OnDiagModeDiagStepd(msg.stepTitle,msg.stepPercent);
		}
	}
	public void procCallbackMsgCheckTraceUnitBegin(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckUnitId){
			this.mCheckUnitDelegate.OnDiagTraceDiagBegin();
		}
	}
	public void procCallbackMsgCheckTraceUnitStep(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckUnitId){
			this.mCheckUnitDelegate.OnDiagTraceDiagUpdate();
		}
	}
	/**
	 * Native code returns an int here, and only 0 ends the check, clears the delegate and advances
	 * the id. bConfirm and uuid are passed through unchanged.
	 */
	public boolean EndCheckUnit(boolean bConfirm,OLUuid uuid){
		if(this.mPrepareUninit) return false;
		if(this.mCheckUnitDelegate==null) return true;
		int r = this.mJniAdapterDiag.OBDLogic_Diag_EndCheckUnit(bConfirm,uuid);
		if(r==0){
			this.mCheckUnitDelegate = null;
			this.mCheckUnitId++;
		}
		return r==0;
	}
	public boolean IsCanRunUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsCanRunUnit(uuid);
	}
	/**
	 * Returns 0 during shutdown, which callers cannot tell apart from a native result of 0.
	 */
	public int GetUnitDiagKindAtIdx(int idx){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitDiagKindAtIdx(idx);
	}
	public int GetUnitDiagKindByUuid(OLUuid uuid){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitDiagKindByUuid(uuid);
	}
	
	// Mode Report
	public int GetCurModeReportItemCnt(int groupIdx){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurModeReportItemCnt(groupIdx);
	}
	public OLDiagModeItemValue GetCurModeReportItemValue(int groupIdx,int tcItemIdx){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurModeReportItemValue(groupIdx,tcItemIdx);
	}
	public int GetModeReportTCCount(int groupIdx){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetModeReportTCCount(groupIdx);
	}
	public OLDiagTCInfo GetModeReportTCInfo(int groupIdx, int tcIdx){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetModeReportTCInfo(groupIdx,tcIdx);
	}
	public boolean IsCurModeReportOK(){
		// Unlike the other getters, this one and IsRelModeReportOK default to true during
		// shutdown.
		if(this.mPrepareUninit) return true;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsCurModeReportOK();
	}
	public boolean IsRelModeReportOK(){
		if(this.mPrepareUninit) return true;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsRelModeReportOK();
	}
	
	// Trace Report
	public int GetCurTraceReportSpendMilliSecond(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportSpendMilliSecond();
	}
	public int GetCurTraceReportCheckItemCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportCheckItemCnt();
	}
	/**
	 * Fills pCheckItem in place and returns the native flag. During shutdown pCheckItem is left
	 * untouched and false is returned.
	 */
	public boolean GetCurTraceReportCheckItemAtIdx(int idx,OLMonitorItem pCheckItem){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportCheckItemAtIdx(idx,pCheckItem);
	}
	public boolean GetCurTraceReportItemLastValueByItemId(int itemId,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportItemLastValueByItemId(itemId,pMonitorItemValue);
	}
	public boolean GetCurTraceReportItemFirstValueByItemId(int itemId,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportItemFirstValueByItemId(itemId,pMonitorItemValue);
	}
	/**
	 * Returns null during shutdown, so callers must check for null before reading samples.
	 */
	public OLMonitorValueSamples GetCurTraceReportItemAllValueByItemId(int itemId){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetCurTraceReportItemAllValueByItemId(itemId);
	}
	
	// Clear TC
	private IOLDiagDelegate mClearTCDelegate = null;
	private int mClearTCId = 1;
	/**
	 * Clearing trace codes takes no unit or vehicle argument, only the new action id.
	 */
	public boolean BeginClearTC(IOLDiagDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		if(this.mClearTCDelegate!=null) return false;
		this.mClearTCDelegate = pDelegate;
		this.mClearTCId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginClearTC(mClearTCId);
		if(!b){
			this.mClearTCDelegate = null;
		}
		return b;
	}
	public void procCallbackMsgClearTCFinished(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mClearTCId){
			// A clear produces no report, so the delegate receives null as the report id.
			this.mClearTCDelegate.OnDiagFinished(msg.finishRet,null);
		}
	}
	public boolean EndClearTC(){
		if(this.mPrepareUninit) return false;
		if(this.mClearTCDelegate==null) return true;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_EndClearTC();
		if(b){
			this.mClearTCDelegate = null;
			this.mClearTCId++;
		}
		return b;
	}
	
	// Auto Check
	public boolean BeginAutoCheck(){
		// Auto check has no delegate or action id; success is a native return value of 0.
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_BeginAutoCheck()==0;
	}
	public boolean EndAutoCheck(){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_EndAutoCheck()==0;
	}
	public int GetAutoDiagUnitCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetAutoDiagUnitCnt();
	}
	/**
	 * Returns null during shutdown; idx is expected to lie below GetAutoDiagUnitCnt.
	 */
	public OLUuid GetAutoDiagUnitUuidByIdx(int idx){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetAutoDiagUnitUuidByIdx(idx);
	}
	
	// Search Reports
	private IOLSearchDelegate mSearchReportsDelegate = null;
	private int mSearchReportsId = 1;
	/**
	 * Report search follows the unit-search protocol. The date range, duration and both uuids go
	 * to native code in one call, tagged with the new mSearchReportsId.
	 */
	public boolean BeginSearchReports(OLUuid vehicleUuid,OLUuid unitUuid,
		Date beginReportDate,Date endReportDate,int duration,
		IOLSearchDelegate pDelegate)
	{
		if(this.mPrepareUninit) return false;
		if(this.mSearchReportsDelegate!=null) return false;
		this.mSearchReportsDelegate = pDelegate;
		this.mSearchReportsId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginSearchReports(
				vehicleUuid,unitUuid,
				beginReportDate,endReportDate,duration,
				mSearchReportsId);
		if(!b){
			this.mSearchReportsDelegate = null;
		}
		return b;
	}
	public int NextSearchReports(){
		if(this.mPrepareUninit) return -1;
		if(this.mSearchReportsDelegate==null) return -1;
		return this.mJniAdapterDiag.OBDLogic_Diag_NextSearchReports();
	}
	/**
	 * The result getters take the vehicle and unit uuids again, so native code answers for that
	 * pair and not for the active search.
	 */
	public boolean HasSearchReportsRet(OLUuid vehicleUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_HasSearchReportsRet(vehicleUuid,unitUuid);
	}
	public Date GetSearchReportsLastTime(OLUuid vehicleUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchReportsLastTime(vehicleUuid,unitUuid);
	}
	public int GetSearchReportsCnt(OLUuid vehicleUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchReportsCnt(vehicleUuid,unitUuid);
	}
	public boolean GetSearchReportsInfoByIdx(OLUuid vehicleUuid,int idx,OLUuid unitUuid,OLDiagReportInfo pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchReportsInfoByIdx(vehicleUuid,idx,unitUuid,pRet);
	}
	public Date GetSearchReportsParamBeginTime(OLUuid vehicleUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchReportsParamBeginTime(vehicleUuid,unitUuid);
	}
	public Date GetSearchReportsParamEndTime(OLUuid vehicleUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetSearchReportsParamEndTime(vehicleUuid,unitUuid);
	}
	public void procCallbackMsgSearchReportsFinished(OLDelegateSearchMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mSearchReportsId){
			this.mSearchReportsDelegate.OnSearchFinished(msg.finishRet);
		}
	}
	public boolean EndSearchReports(){
		if(this.mPrepareUninit) return false;
		if(this.mSearchReportsDelegate==null) return true;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_EndSearchReports();
		if(b){
			this.mSearchReportsDelegate = null;
			this.mSearchReportsId++;
		}
		return b;
	}
	
	public boolean IsSupportModeMonitorItem(int idx){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsSupportModeMonitorItem(idx);
	}
	
	public boolean IsSupportTraceMonitorItem(int idx){
		if(this.mPrepareUninit) return false;
		// Example: idx 0x100F or 0x1010 returns true at once, while any other id, such as 0x1001,
		// is decided natively.
		if(idx == OBD2CI_DTUIID_APPLY_AccSpeedByGps || idx == OBD2CI_DTUIID_APPLY_DistByGps){
			return true;
		}else{
			return this.mJniAdapterDiag.OBDLogic_Diag_IsSupportTraceMonitorItem(idx);
		}
	}
	
	/**
	 * Returns the native array as is; during shutdown the result is null.
	 */
	public OLMonitorItemValue[] GetTraceMonitorItemsInEnumByItemId(int itemId){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetTraceMonitorItemsInEnumByItemId(itemId);
	}
	public boolean GetRawModeMonitorSubItemByItemIdAndSubItemId(int itemId,int id,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemId(itemId,id,pRet);
	}
	public boolean GetRawModeMonitorSubItemByItemIdAndSubItemIdx(int itemId,int idx,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemIdx(itemId,idx,pRet);
	}
	public int GetRawModeMonitorSubItemCntByItemId(int itemId){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorSubItemCntByItemId(itemId);
	}
	public boolean GetRawModeMonitorItemByItemId(int itemId,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorItemByItemId(itemId,pRet);
	}
	public boolean GetRawModeMonitorItemByItemIdx(int idx,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorItemByItemIdx(idx,pRet);
	}
	public int GetRawModeMonitorItemCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawModeMonitorItemCnt();
	}
	public boolean GetRawTraceMonitorItemByItemId(int itemId,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawTraceMonitorItemByItemId(itemId,pRet);
	}
	public boolean GetRawTraceMonitorItemByItemIdx(int idx,OLMonitorItem pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawTraceMonitorItemByItemIdx(idx,pRet);
	}
	public int GetRawTraceMonitorItemCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRawTraceMonitorItemCnt();
	}
	/**
	 * Writes the minimum into the OLMonitorValue passed as pString; the Max variant below works
	 * the same way.
	 */
	public boolean GetNumberTraceMonitorItemMinValueByItemId(int itemId,OLMonitorValue pString){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetNumberTraceMonitorItemMinValueByItemId(itemId,pString);
	}
	public boolean GetNumberTraceMonitorItemMaxValueByItemId(int itemId,OLMonitorValue pString){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetNumberTraceMonitorItemMaxValueByItemId(itemId,pString);
	}
	/**
	 * Returns nothing. Native code fills the item, the value and the item value from pLeafCond,
	 * and during shutdown all three stay as they were.
	 */
	public void TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(OLDiagTraceLeafCond pLeafCond,OLMonitorItem pMonitorItem,OLMonitorValue pMonitorValue,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return;
		this.mJniAdapterDiag.OBDLogic_Diag_TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(pLeafCond,pMonitorItem,pMonitorValue,pMonitorItemValue);
	}
	public boolean TraceMonitorValueToMonitorItemValueByItemID(int itemId,OLMonitorValue pMonitorValue,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_TraceMonitorValueToMonitorItemValueByItemID(itemId,pMonitorValue,pMonitorItemValue);
	}
	
	// Download Report
	private IOLSearchDelegate mDownloadReportDelegate = null;
	private int mDownloadReportId = 1;
	/**
	 * Report download follows the same protocol, keyed by vehicle, report and unit uuids, with its
	 * own delegate and mDownloadReportId.
	 */
	public boolean BeginDownloadReport(OLUuid vehicleUuid,OLUuid reportUuid,OLUuid unitUuid,
			IOLSearchDelegate pDelegate)
	{
		if(this.mPrepareUninit) return false;
		if(this.mDownloadReportDelegate!=null) return false;
		this.mDownloadReportDelegate = pDelegate;
		this.mDownloadReportId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_BeginDownloadReport(vehicleUuid,reportUuid,unitUuid,mDownloadReportId);
		if(!b){
			this.mDownloadReportDelegate = null;
		}
		return b;
	}
	public void procCallbackMsgDownloadReportFinished(OLDelegateSearchMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mDownloadReportId){
			this.mDownloadReportDelegate.OnSearchFinished(msg.finishRet);
		}
	}
	public boolean EndDownloadReport(){
		if(this.mPrepareUninit) return false;
		if(this.mDownloadReportDelegate==null) return true;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_EndDownloadReport();
		if(b){
			this.mDownloadReportDelegate = null;
			this.mDownloadReportId++;
		}
		return b;
	}
	
	// Create Unit
	public OLUuid CreateUnit(OLDiagDashBoard pDashBoard,String title,String desc,int vtype){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_CreateUnit(pDashBoard,title,desc,vtype);
	}
	
	// Check Session
	private IOLStepDelegate mCheckSessionSendDelegate = null;
	private int mCheckSessionSendId = 1;
	/**
	 * Session upload has no End method. The delegate is released by the finished callback, or at
	 * once if the native start does not return 0.
	 */
	public boolean CSMCurSendSessionToServer(IOLStepDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		if(this.mCheckSessionSendDelegate!=null) return false;
		this.mCheckSessionSendDelegate = pDelegate;
		this.mCheckSessionSendId++;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_CSMCurSendSessionToServer(mCheckSessionSendId)==0;
		if(!b){
			this.mCheckSessionSendDelegate = null;
		}
		return b;
	}
	public void procCallbackMsgCheckSessionSteped(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckSessionSendId){
			// Progress is passed as stepPercent with null as the second delegate argument.
			this.mCheckSessionSendDelegate.OnStepSteped(msg.stepPercent,null);
		}
	}
	public void procCallbackMsgCheckSessionFinished(OLDelegateDiagMsg msg){
		if(this.mPrepareUninit) return;
		if(msg.actionId==this.mCheckSessionSendId){
			this.mCheckSessionSendDelegate.OnStepFinished(msg.finishRet);
			// Clearing the delegate and bumping the id here frees the slot for the next upload and
			// voids any later message from this one.
			this.mCheckSessionSendDelegate = null;
			this.mCheckSessionSendId++;
		}
	}
	
	// Cur Session
	public boolean CSMBeginSession(OLUuid vehicleUuid,OLDiagCheckSession pSession){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMBeginSession(vehicleUuid,pSession)==0;
	}
	/**
	 * BeginRelReport, EndRelReport and SetRelReportTitle return the native boolean directly, while
	 * the CSM calls compare an int with 0.
	 */
	public boolean BeginRelReport(OLUuid vehicleUuid,OLUuid reportUuid,OLUuid unitUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_BeginRelReport(vehicleUuid,reportUuid,unitUuid);
	}
	public OLDiagReportInfo GetRelReportInfo(){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelReportInfo();
	}
	/**
	 * The Rel getters mirror the Cur mode and trace report getters above but read the report that
	 * BeginRelReport opened.
	 */
	public int GetRelModeReportItemCnt(int groupIdx){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelModeReportItemCnt(groupIdx);
	}
	public OLDiagModeItemValue GetRelModeReportItemValue(int groupIdx,int tcItemIdx){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelModeReportItemValue(groupIdx,tcItemIdx);
	}
	public int GetRelTraceReportSpendMilliSecond(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportSpendMilliSecond();
	}
	public int GetRelTraceReportCheckItemCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportCheckItemCnt();
	}
	public boolean GetRelTraceReportCheckItemAtIdx(int idx,OLMonitorItem pCheckItem){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportCheckItemAtIdx(idx,pCheckItem);
	}
	public boolean GetRelTraceReportItemLastValueByItemId(int itemId,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportItemLastValueByItemId(itemId,pMonitorItemValue);
	}
	public boolean GetRelTraceReportItemFirstValueByItemId(int itemId,OLMonitorItemValue pMonitorItemValue){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportItemFirstValueByItemId(itemId,pMonitorItemValue);
	}
	public OLMonitorValueSamples GetRelTraceReportItemAllValueByItemId(int itemId){
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetRelTraceReportItemAllValueByItemId(itemId);
	}
	public boolean SetRelReportTitle(String title){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetRelReportTitle(title);
	}
	public boolean EndRelReport(){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_EndRelReport();
	}
	/**
	 * Fills pSession in place; success is a native return value of 0.
	 */
	public boolean CSMCurGetSession(OLDiagCheckSession pSession){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetSession(pSession)==0;
	}
	public boolean CSMCurRemoveReportByIdx(int idx){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurRemoveReportByIdx(idx)==0;
	}
	public boolean CSMEndSession(){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMEndSession()==0;
	}
	
	// Cur Diagnose
	public boolean CSMCurBeginDiagnose(OLUuid unitUuid,IOLDiagDelegate pDelegate){
		if(this.mPrepareUninit) return false;
		if(this.mCheckUnitDelegate!=null) return false;
		this.mCheckUnitDelegate = pDelegate;
		// The pre-increment gives the same new id that BeginCheckUnit would produce. Note that the
		// native call takes the id first and the uuid second.
		int actId = ++this.mCheckUnitId;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_CSMCurBeginDiagnose(actId,unitUuid)==0;
		if(!b){
			this.mCheckUnitDelegate = null;
		}
		return b;
	}
	public boolean CSMCurEndDiagnose(boolean success,OLUuid newUuid){
		if(this.mPrepareUninit) return false;
		// As with EndCheckUnit, there is nothing to end when no delegate is held, and true is
		// returned.
		if(this.mCheckUnitDelegate==null) return true;
		// Only a return value of 0 releases the shared check delegate and advances mCheckUnitId,
		// so check-unit callbacks for this diagnose stop.
		int r = this.mJniAdapterDiag.OBDLogic_Diag_CSMCurEndDiagnose(success,newUuid);
		if(r==0){
			this.mCheckUnitDelegate = null;
			this.mCheckUnitId++;
		}
		return r==0;
	}
	
	// Search Unit Idx Info
	public int GetUnitCntInVehicle(OLUuid vehicleUuid){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitCntInVehicle(vehicleUuid);
	}
	/**
	 * Fills pRet in place for the unit at position idx in the vehicle's list; unlike
	 * GetUnitIdxInfoByIdx it adds no owner fields.
	 */
	public boolean GetUnitIdxInfoByUnitIdxInVehicle(int idx,OLUuid vehicleUuid,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitIdxInfoByUnitIdxInVehicle(idx,vehicleUuid,pRet);
	}
	public boolean HasUnitInVehicle(OLUuid unitUuid,OLUuid vehicleUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_HasUnitInVehicle(unitUuid,vehicleUuid);
	}
	/**
	 * pos is passed through unchanged; native code decides how an out-of-range position is
	 * handled.
	 */
	public boolean InsertUnitToVehicleAtPos(OLUuid unitUuid,OLUuid vehicleUuid,int pos){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_InsertUnitToVehicleAtPos(unitUuid,vehicleUuid,pos);
	}
	public boolean RemoveUnitInVehicle(OLUuid unitUuid,OLUuid vehicleUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_RemoveUnitInVehicle(unitUuid,vehicleUuid);
	}
	public boolean GetUnitDashBoard(OLUuid uuid,OLDiagDashBoard pDashBoardRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitDashBoard(uuid,pDashBoardRet);
	}
	public boolean SetUnitDashBoard(OLUuid uuid,OLDiagDashBoard pDashBoard){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetUnitDashBoard(uuid,pDashBoard);
	}
	public boolean SetUnitDesc(OLUuid uuid,String desc){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetUnitDesc(uuid,desc);
	}
	public boolean SetUnitTitle(OLUuid uuid,String title){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetUnitTitle(uuid,title);
	}
	public boolean SetUnitVehicleType(OLUuid uuid,int vtype){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetUnitVehicleType(uuid,vtype);
	}
	public boolean UseUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_UseUnit(uuid);
	}
	public boolean IsUseParentUnit(OLUuid parentUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsUseParentUnit(parentUuid);
	}
	public boolean ShareUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_ShareUnit(uuid);
	}
	public boolean UnshareUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_UnshareUnit(uuid);
	}
	public boolean RemoveUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_RemoveUnit(uuid);
	}
	public boolean IsShareUnit(OLUuid uuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsShareUnit(uuid);
	}
	/**
	 * Overload with a sub index; it calls the native sub-item check, not the single-index one
	 * above.
	 */
	public boolean IsSupportModeMonitorItem(int idx,int subIdx){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_IsSupportModeSubMonitorItem(idx,subIdx);
	}

	/**
	 * Sets the value that the begin-condition leaf at leafIdx of the trace unit must reach; the
	 * End variant below does the same for the end condition.
	 */
	public boolean SetTraceUnitBeginCondLeafSatisfyValueByLeafIdx(OLUuid uuid,int leafIdx,OLDiagTraceSatisfyValueUnion pValueUnion){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetTraceUnitBeginCondLeafSatisfyValueByLeafIdx(uuid,leafIdx,pValueUnion);
	}
	public boolean SetTraceUnitEndCondLeafSatisfyValueByLeafIdx(OLUuid uuid,int leafIdx,OLDiagTraceSatisfyValueUnion pValueUnion){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_SetTraceUnitEndCondLeafSatisfyValueByLeafIdx(uuid,leafIdx,pValueUnion);
	}
	// 得到诊断单元对应的下标
	public boolean GetUnitIdxInfo(OLUuid unitUuid,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitIdxInfo(unitUuid,pRet);
	}
	
	// 得到诊断单元的下标信息
	public boolean GetUnitIdxInfoByIdx(int idx,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		boolean b = this.mJniAdapterDiag.OBDLogic_Diag_GetUnitIdxInfoByIdx(idx,pRet);
		final UnitModel pUnitModel = OLMgrCtrl.GetCtrl().getUnitModel(
				OLMgrCtrl.GetCtrl().GetUuidToString(pRet.uuid));
		if(pUnitModel!=null){
			pRet.ownerLoginName = pUnitModel.getlogin_name();
			pRet.ownerAvatarUrl = pUnitModel.getOwnerAvatarUrl();
			pRet.ownerID = pUnitModel.getOwnerID();
		}
		return b;
	}
	
	// 得到诊断单元的下标信息
	public boolean GetUnitIdxInfoByParentUuid(OLUuid parentUnitUuid,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		int unitCnt = this.mJniAdapterDiag.OBDLogic_Diag_GetUnitCnt();
		// Example: with 3 units and a match at index 1, two native fetches run and true is
		// returned with pRet holding unit 1.
		for(int i=0;i<unitCnt;i++){
			this.mJniAdapterDiag.OBDLogic_Diag_GetUnitIdxInfoByIdx(i,pRet);
			// Each fetch overwrites pRet, so on a miss pRet holds the last unit's data, or is
			// untouched when the count is 0.
			if(pRet.parentUuid.IsEqual(parentUnitUuid)) return true;
		}
		return false;
	}

	// 得到诊断单元的下标信息
	public boolean GetModeUnitIdxInfoByUnitIdxInVehicle(int idx,OLUuid vehicleUuid,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetModeUnitIdxInfoByUnitIdxInVehicle(idx,vehicleUuid,pRet);
	}

	public int GetModeUnitCntInVehicle(OLUuid vehicleUuid){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetModeUnitCntInVehicle(vehicleUuid);
	}
	
	// 得到轨迹诊断单元下标顺序
	public boolean GetTraceUnitIdxInfoByUnitIdxInVehicle(int idx,OLUuid vehicleUuid,OLDiagUnitIdxInfo pRet){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetTraceUnitIdxInfoByUnitIdxInVehicle(idx,vehicleUuid,pRet);
	}
	
	public int GetTraceUnitCntInVehicle(OLUuid vehicleUuid){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetTraceUnitCntInVehicle(vehicleUuid);
	}
	
	// 替换车辆某下标的诊断方案
	public boolean ReplaceUnitByPosInVehicle(int pos,int oldUnitId,OLUuid newUnitUuid){
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_ReplaceUnitByPosInVehicle(pos,oldUnitId,newUnitUuid);
	}
	
	// Search Unit Idx Info
	public int GetUnitCnt(){
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_GetUnitCnt();
	}

	/**
	 * unitIdx, index and vehicleUuid are passed to native code in that order; no checks are made
	 * here.
	 */
	public boolean ExchangeUnitByPosInVehicle(int unitIdx, int index, OLUuid vehicleUuid) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_ExchangeUnitByPosInVehicle(unitIdx, index, vehicleUuid);
	}

	public boolean HasUnit(OLUuid uuid) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_HasUnit(uuid);
	}

	/**
	 * Returns the picture path at idx in the current session, or null during shutdown.
	 */
	public String CSMCurGetPicFilePathByIdx(int idx) {
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetPicFilePathByIdx(idx);
	}

	public int CSMCurGetVedioCount() {
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetVedioCount();
	}

	public String CSMCurGetVedioFilePathByIdx(int idx) {
		if(this.mPrepareUninit) return null;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetVedioFilePathByIdx(idx);
	}

	/**
	 * The media edit calls here and below treat a native return value of 0 as success.
	 */
	public boolean CSMCurRemoveVedioByIdx(int idx) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurRemoveVedioByIdx(idx)==0;
	}

	public boolean CSMCurPushVedio(String filePath) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurPushVedio(filePath)==0;
	}

	public boolean CSMCurPushPic(String filePath) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurPushPic(filePath)==0;
	}

	public boolean CSMCurRemovePicByIdx(int idx) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurRemovePicByIdx(idx)==0;
	}

	public int CSMCurGetReportCount() {
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetReportCount();
	}

	/**
	 * Writes the unit uuid of report idx into retUnitUuid. Success is a native return value of 0.
	 */
	public boolean CSMCurGetReportUnitByIdx(int idx, OLUuid retUnitUuid) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetReportUnitByIdx(idx, retUnitUuid)==0;
	}

	public boolean CSMCurGetReportInfoByIdx(int idx, OLDiagReportInfo retReportInfo) {
		if(this.mPrepareUninit) return false;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetReportInfoByIdx(idx, retReportInfo) == 0;
	}

	/**
	 * Returns the native kind code for report idx in the current session, or 0 during shutdown.
	 */
	public int CSMCurGetReportKindByIdx(int idx) {
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetReportKindByIdx(idx);
	}

	/**
	 * Together with CSMCurGetPicFilePathByIdx, this count bounds the picture indices of the
	 * current session.
	 */
	public int CSMCurGetPicCount() {
		if(this.mPrepareUninit) return 0;
		return this.mJniAdapterDiag.OBDLogic_Diag_CSMCurGetPicCount();
	}
}
