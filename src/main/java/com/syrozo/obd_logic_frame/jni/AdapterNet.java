/*
 * Passes network requests between the native logic layer and the Java network manager. Native code
 * hands over a request as a long handle. postMsg queues that handle on MyMsgHandler. On the
 * handler's thread, handleMessage asks native code to fill an OLNReqFuncsParam from the handle and
 * then calls the OLMgrNet method that matches the request kind. The class also declares native
 * completion methods that take the same handle, a result code and the result data. It keeps a Java
 * copy of the network status and pushes each change to native code.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLAddTourInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;
import com.syrozo.obd_logic_frame.mgr_net.OLNMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.OLNNotifyRecord;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPBulletin;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPGroup;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleDevice;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;

/**
 * Holds the current network status and the one handler instance that every posted request goes
 * through. The handler reaches this adapter through JniCtrlLayer.Create().mAdapterNet, not through
 * an outer-instance reference.
 */
public class AdapterNet {

	
/**
 * The three network status values, 0 to 2. mNetStatus starts at the idle value.
 */
public static final int NET_STATUS_IDLE = 0;
public static final int NET_STATUS_PHONE = 1;
public static final int NET_STATUS_WIFI = 2;
/**
 * Changed only by setCurNetStatus. Nothing checks that the stored value is one of the three
 * constants.
 */
int mNetStatus = NET_STATUS_IDLE;

	
/**
 * Because the class is static, it holds no reference to the enclosing adapter. The no-argument
 * Handler constructor binds to the Looper of the thread that creates it, so dispatch runs on that
 * thread.
 */
public static class MyMsgHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		
		// Parse the native request behind the handle and dispatch it to the network manager by kind.
		OLNReqFuncsParam pParam = new OLNReqFuncsParam();
		// postMsg boxes the handle into a Long, which is unboxed here. A message whose obj is not
		// a Long would throw here. msg.what plays no part in dispatch, which uses only the reqKind
		// that native code writes into pParam. Parsing happens before the manager check, so a
		// request is parsed even when it is then dropped.
		JniCtrlLayer.Create().mAdapterNet.OBDLogicNetParseReqParam((Long) msg.obj, pParam);
		OLMgrNet mgrNet =OLMgrCtrl.GetCtrl().mMgrNet;
		// With no network manager, the request is dropped and this method calls no completion for
		// it.
		if(null==mgrNet)
		{
			return;
		}
		// Each case passes only the parameter field that belongs to its kind, so the native parse
		// must fill that field for the given kind. A kind with no case here does nothing.
		switch (pParam.reqKind) {
		// User account and vehicle requests run from here through UserSyncUserInfo. Each completes
		// through the matching OBDLogicNetUser..._OnFinished native method.
		case OLNReqFuncsParam.REQ_KIND_UserRegister: {
			mgrNet.UserRegister(pParam.paramUserReg);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserLogin: {
			mgrNet.UserLogin(pParam.paramUserLogin);

		}
			break;
			
		// The request kind and the manager method order their words differently: UserLogin3rd maps
		// to User3rdLogin.
		case OLNReqFuncsParam.REQ_KIND_UserLogin3rd: {
			mgrNet.User3rdLogin(pParam.paramUserLogin3rd);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserLogoff: {
			mgrNet.UserLogoff(pParam.paramUserLogoff);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdatePW: {
			mgrNet.UserUpdatePW(pParam.paramUserUpdatePW);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateUserSecdaryInfo: {
			mgrNet.UserUpdateUserSecdaryInfo(pParam.paramUserUpdateUserSecdaryInfo);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateUserPortrait: {
			mgrNet.UserUpdateUserPortrait(pParam.ParamUserUpdateUserPortrait);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserGetUserPortrait: {
			mgrNet.UserGetUserPortrait(pParam.paramUserGetUserPortrait);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserGetVehiclePortrait: {
			mgrNet.UserGetVehiclePortrait(pParam.paramUserGetVehiclePortrait);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateVehicleBaseInfo: {
			mgrNet.UserUpdateVehicleBaseInfo(pParam.paramUserUpdateVehicleBaseInfo);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateVehiclePortrait: {
			mgrNet.UserUpdateVehiclePortrait(pParam.paramUserUpdateVehiclePortrait);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserDelVehicle: {
			mgrNet.UserDelVehicle(pParam.paramUserDelVehicle);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserAddVehicle: {
			mgrNet.UserAddVehicle(pParam.paramUserAddVehicle);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateVehicleMaintainInfo: {
			mgrNet.UserUpdateVehicleMaintainInfo(pParam.paramUserUpdateVehicleMaintainInfo);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateVehicleDynaInfo: {
			mgrNet.UserUpdateVehicleDynaInfo(pParam.paramUserUpdateVehicleDynaInfo);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserUpdateVehicleDeviceInfo: {
			mgrNet.UserUpdateVehicleDeviceInfo(pParam.paramUserUpdateVehicleDeviceInfo);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_UserSyncUserInfo: {
			mgrNet.UserSyncUserInfo(pParam.paramUserSyncUserInfo);

		}
			break;

		// Sample requests: upload, search and download.
		case OLNReqFuncsParam.REQ_KIND_SampleUploadSample: {
			mgrNet.SampleUploadSample(pParam.paramSampleUploadSample);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_SampleSearchSamples: {
			mgrNet.SampleSearchSamples(pParam.paramSampleSearchSamples);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_SampleDownloadSample: {
			mgrNet.SampleDownloadSample(pParam.paramSampleDownloadSample);

		}
			break;

		// Skin requests come first. They are followed by unit requests in the order search,
		// download picture, download, upload my picture, get sync time, download my units and
		// upload my units.
		case OLNReqFuncsParam.REQ_KIND_MBSearchSkin: {
			mgrNet.MBSearchSkin(pParam.paramMBSearchSkin);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBDownloadSkinPic: {
			mgrNet.MBDownloadSkinPic(pParam.paramMBDownloadSkinPic);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBDownLoadSkin: {
			mgrNet.MBDownLoadSkin(pParam.paramMBDownLoadSkin);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBSearchUnit: {
			mgrNet.MBSearchUnit(pParam.paramMBSearchUnit);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBDownloadUnitPic: {

			mgrNet.MBDownloadUnitPic(pParam.paramMBDownloadUnitPic);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBDownloadUnit: {
			mgrNet.MBDownloadUnit(pParam.paramMBDownloadUnit);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBUploadMyUnitPic: {
			mgrNet.MBUploadMyUnitPic(pParam.paramMBUploadMyUnitPic);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBGetMyUnitsSyncTime: {
			mgrNet.MBGetMyUnitsSyncTime(pParam.paramMBGetMyUnitsSyncTime);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBDownloadMyUnits: {
			mgrNet.MBDownloadMyUnits(pParam.paramMBDownloadMyUnits);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_MBUploadMyUnits: {
			mgrNet.MBUploadMyUnits(pParam.paramMBUploadMyUnits);

		}
			break;

		// The Diag unit requests follow the same seven-step unit pattern as the MB group, and are
		// then followed by three report requests.
		case OLNReqFuncsParam.REQ_KIND_DiagSearchUnit: {
			mgrNet.DiagSearchUnit(pParam.paramDiagSearchUnit);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagDownloadUnitPic: {
			mgrNet.DiagDownloadUnitPic(pParam.paramDiagDownloadUnitPic);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagDownloadUnit: {

			mgrNet.DiagDownloadUnit(pParam.paramDiagDownloadUnit);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagUploadMyUnitPic: {
			mgrNet.DiagUploadMyUnitPic(pParam.paramDiagUploadMyUnitPic);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagGetMyUnitsSyncTime: {

			mgrNet.DiagGetMyUnitsSyncTime(pParam.paramDiagGetMyUnitsSyncTime);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagDownloadMyUnits: {

			mgrNet.DiagDownloadMyUnits(pParam.paramDiagDownloadMyUnits);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagUploadMyUnits: {

			mgrNet.DiagUploadMyUnits(pParam.paramDiagUploadMyUnits);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DiagUploadReport: {

			mgrNet.DiagUploadReport(pParam.paramDiagUploadReport);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_DiagSearchReports: {

			mgrNet.DiagSearchReports(pParam.paramDiagSearchReports);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_DiagDownloadReport: {

			mgrNet.DiagDownloadReport(pParam.paramDiagDownloadReport);

		}

			break;

		// The Warn group repeats the same seven unit requests with Warn-specific parameter fields.
		case OLNReqFuncsParam.REQ_KIND_WarnSearchUnit: {

			mgrNet.WarnSearchUnit(pParam.paramWarnSearchUnit);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnDownloadUnitPic: {

			mgrNet.WarnDownloadUnitPic(pParam.paramWarnDownloadUnitPic);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnDownloadUnit: {

			mgrNet.WarnDownloadUnit(pParam.paramWarnDownloadUnit);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnUploadMyUnitPic: {

			mgrNet.WarnUploadMyUnitPic(pParam.paramWarnUploadMyUnitPic);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnGetMyUnitsSyncTime: {

			mgrNet.WarnGetMyUnitsSyncTime(pParam.paramWarnGetMyUnitsSyncTime);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnDownloadMyUnits: {

			mgrNet.WarnDownloadMyUnits(pParam.paramWarnDownloadMyUnits);

		}

			break;

		case OLNReqFuncsParam.REQ_KIND_WarnUploadMyUnits: {

			mgrNet.WarnUploadMyUnits(pParam.paramWarnUploadMyUnits);

		}

			break;

		// Statistics requests. The completions for fuel samples return an average and a total as
		// floats.
		case OLNReqFuncsParam.REQ_KIND_StatGetFuelSamples: {

			mgrNet.StatGetFuelSamples(pParam.paramStatGetFuelSamples);

		}
			break;

		case OLNReqFuncsParam.REQ_KIND_StatGetTourSamples: {
			mgrNet.StatGetTourSamples(pParam.paramStatGetTourSamples);

		}
			break;

		// The kind StatGetAddTourInfo maps to GetAddTourInfo. Its completion is
		// OBDLogicNetGetAddTourInfo_onFinish, whose name is spelled differently from the others.
		case OLNReqFuncsParam.REQ_KIND_StatGetAddTourInfo: {
			mgrNet.GetAddTourInfo(pParam.paramStatGetAddTourInfo);

		}
			break;
		// Group requests: search groups, download logo, member photo and bulletin pictures, get
		// bulletins, and commit or query maintain, repair and succor sessions.
		case OLNReqFuncsParam.REQ_KIND_GroupSearchMyGroups: {
			mgrNet.GroupSearchMyGroups(pParam.paramGroupSearchMyGroups);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupDownloadLogo: {
			mgrNet.GroupDownloadLogo(pParam.paramGroupDownloadLogo);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupDownloadMemberPhoto: {
			mgrNet.GroupDownloadMemberPhoto(pParam.paramGroupDownloadMemberPhoto);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupGetBulletins: {
			mgrNet.GroupGetBulletins(pParam.paramGroupGetBulletins);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupDownloadBulletinPic: {
			mgrNet.GroupDownloadBulletinPic(pParam.paramGroupDownloadBulletinPic);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupCommitMaintainSession: {
			mgrNet.GroupCommitMaintainSession(pParam.paramGroupCommitMaintainSession);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupCommitRepairSession: {
			mgrNet.GroupCommitRepairSession(pParam.paramGroupCommitRepairSession);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupCommitSuccorSession: {
			mgrNet.GroupCommitSuccorSession(pParam.paramGroupCommitSuccorSession);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupQueryMaintainSessions: {
			mgrNet.GroupQueryMaintainSessions(pParam.paramGroupQueryMaintainSessions);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupQueryRepairSessions: {
			mgrNet.GroupQueryRepairSessions(pParam.paramGroupQueryRepairSessions);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_GroupQuerySuccorSessions: {
			mgrNet.GroupQuerySuccorSessions(pParam.paramGroupQuerySuccorSessions);
		}
			break;

		// Notification requests: fetch records and download a picture.
		case OLNReqFuncsParam.REQ_KIND_NotifyGetNotify: {
			mgrNet.NotifyGetNotify(pParam.paramNotifyGetNotify);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_NotifyDownloadPic: {
			mgrNet.NotifyDownloadPic(pParam.paramNotifyDownloadPic);
		}
			break;

		// Device requests: query the version description and download the device software.
		case OLNReqFuncsParam.REQ_KIND_SearchDeviceVersion: {
			mgrNet.SearchDeviceVersion(pParam.paramSearchDeviceVersion);
		}
			break;

		case OLNReqFuncsParam.REQ_KIND_DownloadDeviceSoftware: {
			mgrNet.DownloadDeviceSoftware(pParam.paramDownloadDeviceSoftware);
		}
			break;

		// The kind named DiagUpdateLoadSession is dispatched to DiagUploadCheckSession with
		// paramDiagUploadCheckSession. Its completion side has both a step report and a final
		// result.
		case OLNReqFuncsParam.REQ_KIND_DiagUpdateLoadSession: {
			mgrNet.DiagUploadCheckSession(pParam.paramDiagUploadCheckSession);
		}
			break;

		}

	}

}

/**
 * Created when the adapter is constructed, so that constructing thread must have a Looper or the
 * Handler constructor throws.
 */
MyMsgHandler msgHandler = new MyMsgHandler();


public void Init()
{
	
	
}


public void Uninit()
{
	
}

/**
 * Reads mMgrNet with no null check, unlike handleMessage, so the manager must already exist when
 * this runs.
 */
public void Pause()
{
	OLMgrCtrl.GetCtrl().mMgrNet.onPause();
}

/**
 * Has the same precondition as Pause: mMgrNet must not be null.
 */
public void Resume()
{
	OLMgrCtrl.GetCtrl().mMgrNet.onResume();
}

/**
 * Returns the Java copy without asking native code, so it reflects only the last setCurNetStatus
 * call.
 */
public int getCurNetStatus()
{
	return mNetStatus;
}

/**
 * The Java field is written first and the value is then pushed to native code, so both sides hold
 * the same status after the call.
 */
public void setCurNetStatus(int nCurNetStatus)
{
	mNetStatus = nCurNetStatus;
	

	OBDLogicNetSetNetStatus(nCurNetStatus);

}

public native void OBDLogicNetSetNetStatus(int nCurNetStatus) ;

// Queues the native request handle so it is dispatched on the handler's thread.
public void postMsg(int what, long reqHandle) {
	// obtainMessage autoboxes the long into a Long stored as msg.obj, and the value of what
	// travels along but is not read in handleMessage. sendToTarget only enqueues the message, so
	// this returns before the request is dispatched.
	msgHandler.obtainMessage(what, reqHandle).sendToTarget();
}
 /**
  * Fills paramObj in place from the native request behind the handle. This includes reqKind and
  * the parameter field that handleMessage reads for that kind.
  */
 public native void OBDLogicNetParseReqParam(long reqHandle,OLNReqFuncsParam paramObj);
 public native void OBDLogicNetReleaseReqParam(long reqHandle);

 /**
  * Every completion below takes the request handle first and a result code nRes second, followed
  * by that request's result data. Account and vehicle completions often also carry an
  * OLNUserEncourageStatusInfo and a GPS status int.
  */
 public native void OBDLogicNetUserRegisterOnFinished(long reqHandle,int nRes, OLNVehicleDevice[] pDeviceArray, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserLogin_OnFinished(long reqHandle,int nRes, OLNUserSecondaryInfo userInfo, OLNVehicleInfo[] vehicles,
		OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserLogoff_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetUserUpdatePW_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetUserUpdateUserSecdaryInfo_OnFinished(long reqHandle,int nRes, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserUpdateUserPortrait_OnFinished(long reqHandle,int nRes, String pPortraitUrl,  OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserGetUserPortrait_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetUserGetVehiclePortrait_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetUserUpdateVehicleBaseInfo_OnFinished(long reqHandle,int nRes, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserUpdateVehiclePortrait_OnFinished(long reqHandle,int nRes, String pPortraitUrl,  OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 /**
  * Reports the id of the device whose deletion finished, along with the result code.
  */
 public native void OBDLogicNetUserDelVehicle_OnFinished(long reqHandle,int nRes, int deviceId);

 public native void OBDLogicNetUserAddVehicle_OnFinished(long reqHandle,int nRes, OLNVehicleDevice pDevice, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserUpdateVehicleMaintainInfo_OnFinished(long reqHandle,int nRes, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserUpdateVehicleDynaInfo_OnFinished(long reqHandle,int nRes, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserUpdateVehicleDeviceInfo_OnFinished(long reqHandle,int nRes, OLNVehicleDevice pDevice, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetUserSyncUserInfo_OnFinished(long reqHandle,int nRes, OLNVehicleDevice[] pDeviceArray, OLNUserEncourageStatusInfo encourage,int nGpsStatus);

 public native void OBDLogicNetSampleUploadSample_OnFinished(long reqHandle,int nRes);

 /**
  * Returns a total count together with the array of tour records found by this search.
  */
 public native void OBDLogicNetSampleSearchSamples_OnFinished(long reqHandle,int nRes, int total, OLNTourInfo[] pDirece);

 public native void OBDLogicNetSampleDownloadSample_OnFinished(long reqHandle,int nRes);

 /**
  * No request kind in handleMessage leads to a sample delete, so nothing in this class starts the
  * request this completion reports.
  */
 public native void OBDLogicNetSampleDelSample_OnFinished(long reqHandle,int nRes, int nSampleID);

 /**
  * Search completions return the overall total, the count in this reply and the returned index
  * array. For example, a total of 40 with a current count of 10 means this reply holds 10 of the
  * 40 entries.
  */
 public native void OBDLogicNetMBSearchSkin_OnFinished(long reqHandle,int nRes, int nTotal, int nCurCount,
		OLNUnitIdx[] pUnitIdxArray);

 public native void OBDLogicNetMBDownloadSkinPic_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetMBDownLoadSkin_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetMBSearchUnit_OnFinished(long reqHandle,int nRes, int total, int curIdxCount,
		OLNUnitIdx[] pUnitIdxArray);

 public native void OBDLogicNetMBDownloadUnitPic_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetMBDownloadUnit_OnFinished(long reqHandle,int nRes);

 /**
  * Returns the URL string of the uploaded picture.
  */
 public native void OBDLogicNetMBUploadMyUnitPic_OnFinished(long reqHandle,int nRes, String pURLPic);

 /**
  * Returns the sync time as an int. The upload-my-units completion also reports an int sync time.
  */
 public native void OBDLogicNetMBGetMyUnitsSyncTime_OnFinished(long reqHandle,int nRes, int syncTime);

 /**
  * Returns the downloaded units in one OLNMyUnits object rather than as an array.
  */
 public native void OBDLogicNetMBDownloadMyUnits_OnFinished(long reqHandle,int nRes, OLNMyUnits pMyUnits);

 public native void OBDLogicNetMBUploadMyUnits_OnFinished(long reqHandle,int nRes, int syncTime);

 public native void OBDLogicNetDiagSearchUnit_OnFinished(long reqHandle,int nRes, int total, int curIdxCount,
		OLNUnitIdx[] pUnitIdxArray);

 public native void OBDLogicNetDiagDownloadUnitPic_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetDiagDownloadUnit_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetDiagUploadMyUnitPic_OnFinished(long reqHandle,int nRes, String pURLPic);

 public native void OBDLogicNetDiagGetMyUnitsSyncTime_OnFinished(long reqHandle,int nRes, int syncTime);

 public native void OBDLogicNetDiagDownloadMyUnits_OnFinished(long reqHandle,int nRes, OLNMyUnits pMyUnits);

 public native void OBDLogicNetDiagUploadMyUnits_OnFinished(long reqHandle,int nRes, int syncTime);

 public native void OBDLogicNetDiagUploadReport_OnFinished(long reqHandle,int nRes);

 /**
  * Report search uses the same total, current count and array layout as the unit searches.
  */
 public native void OBDLogicNetDiagSearchReports_OnFinished(long reqHandle,int nRes, int nTotalReports, int nCurReportsCount,
		OLNDiagReport[] pReports);

 public native void OBDLogicNetDiagDownloadReport_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetWarnSearchUnit_OnFinished(long reqHandle,int nRes, int total, int curIdxCount,
		OLNUnitIdx[] pUnitIdxArray);

 public native void OBDLogicNetWarnDownloadUnitPic_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetWarnDownloadUnit_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetWarnUploadMyUnitPic_OnFinished(long reqHandle,int nRes, String pURLPic);

 public native void OBDLogicNetWarnGetMyUnitsSyncTime_OnFinished(long reqHandle,int nRes, int syncTime);

 public native void OBDLogicNetWarnDownloadMyUnits_OnFinished(long reqHandle,int nRes, OLNMyUnits pMyUnits);

 public native void OBDLogicNetWarnUploadMyUnits_OnFinished(long reqHandle,int nRes, int syncTime);

 /**
  * Returns two floats beside the result code: an average and a total fuel cost.
  */
 public native void OBDLogicNetStatGetFuelSamples_OnFinished(long reqHandle,int nRes, float fAverayOil, float fTotalFuelCost);

 public native void OBDLogicNetStatGetTourSamples_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetGetAddTourInfo_onFinish(long reqHandle,int nRes, OLAddTourInfo pAddTourInfo);

 /**
  * Returns a single OLNSPGroup object, not an array.
  */
 public native void OBDLogicNetGroupSearchMyGroups_OnFinished(long reqHandle,int nRes, OLNSPGroup pGroup);

 public native void OBDLogicNetGroupDownloadLogo_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetGroupDownloadMemberPhoto_OnFinished(long reqHandle,int nRes);

 /**
  * Bulletins come back with their total count, the count in this reply and the bulletin array.
  */
 public native void OBDLogicNetGroupGetBulletins_OnFinished(long reqHandle,int nRes, int nBulletinCount,
		int nCurBulletinCount, OLNSPBulletin[] pBulletins);

 public native void OBDLogicNetGroupDownloadBulletinPic_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetGroupCommitMaintainSession_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetGroupCommitRepairSession_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetGroupCommitSuccorSession_OnFinished(long reqHandle,int nRes);

 /**
  * The maintain, repair and succor session queries each return a total, a current count and a
  * typed session array.
  */
 public native void OBDLogicNetGroupQueryMaintainSessions_OnFinished(long reqHandle,int nRes, int nTotalCount,
		int nCurCount, OLNSPMaintainSession[] pSessions);

 public native void OBDLogicNetGroupQueryRepairSessions_OnFinished(long reqHandle,int nRes, int nTotalCount, int nCurCount,
		OLNSPRepairSession[] pSessions);

 public native void OBDLogicNetGroupQuerySuccorSessions_OnFinished(long reqHandle,int nRes, int nTotalCount, int nCurCount,
		OLNSPSuccorSession[] pSessions);

 /**
  * Notification fetches use the same total, current count and record array layout.
  */
 public native void OBDLogicNetNotifyGetNotify_OnFinished(long reqHandle,int nRes, int nTotalCount, int nCurCount,
		OLNNotifyRecord[] pRecords);

 public native void OBDLogicNetNotifyDownloadPic_OnFinished(long reqHandle,int nRes);

 /**
  * Returns the version description as a string.
  */
 public native void OBDLogicNetSearchDeviceVersion_OnFinished(long reqHandle,int nRes, String verDesc);

 public native void OBDLogicNetDownloadDeviceSoftware_OnFinished(long reqHandle,int nRes);

 public native void OBDLogicNetDiagUploadCheckSession_OnFinished(long reqHandle,int nRes);

 /**
  * Reports an intermediate step number for the check-session upload instead of a result code,
  * separate from its OnFinished completion.
  */
 public native void OBDLogicNetDiagUploadCheckSession_OnSteped(long reqHandle,int nStep);

}
