/*
 * Describes one network request: reqKind holds one of the REQ_KIND_ constants, numbered 1 to 68
 * without gaps, and each kind has a public field for its arguments. There is no constructor logic
 * and there are no checks, so every field starts at 0 or null. Nothing ties reqKind to the field
 * that is filled, so the code that builds a request must set both and choose the field that
 * matches the kind. Several kinds take the plain OLNReqFuncParam type instead of a type of their
 * own. The object is a mutable holder and does not copy anything it is given.
 */
package com.syrozo.obd_logic_frame.mgr_net.func_param;

/**
 * Every member is public and there are no accessors, so callers read and write these fields
 * directly. Adding a kind means adding a constant here and, if it takes arguments, a matching
 * field as well.
 */
public class OLNReqFuncsParam {
	////////////////////////func type//////////
	// 请求种别
	public int reqKind;
	
	// 用户注册
	public static final int REQ_KIND_UserRegister					= 1;

	// 用户登陆
	public static final int REQ_KIND_UserLogin						= 2;

	// 用户登出
	public static final int REQ_KIND_UserLogoff						= 3;

	// 用户修改密码
	public static final int REQ_KIND_UserUpdatePW					= 4;

	// 用户修改用户辅助信息
	public static final int REQ_KIND_UserUpdateUserSecdaryInfo		= 5;

	// 用户修改用户头像
	public static final int REQ_KIND_UserUpdateUserPortrait			= 6;
	
	// 用户获得用户头像
	public static final int REQ_KIND_UserGetUserPortrait				= 7;
	
	// 用户获得车辆头像
	public static final int REQ_KIND_UserGetVehiclePortrait			= 8;

	// 用户修改车辆个人信息
	public static final int REQ_KIND_UserUpdateVehicleBaseInfo		= 9;

	// 用户修改车辆图像
	public static final int REQ_KIND_UserUpdateVehiclePortrait		= 10;

	// 用户删除自定义车辆
	public static final int REQ_KIND_UserDelVehicle					= 11;
	
	// 用户添加新车(自定义车型添加,品牌车型添加)
	public static final int REQ_KIND_UserAddVehicle					= 12;
	
	// 用户修改保养信息
	public static final int REQ_KIND_UserUpdateVehicleMaintainInfo	= 13;
	
	// 用户修改车辆动态信息
	public static final int REQ_KIND_UserUpdateVehicleDynaInfo		= 14;
	
	// 用户修改车辆设备信息
	public static final int REQ_KIND_UserUpdateVehicleDeviceInfo	= 15;
	
	// 用户同步用户数据(用户信息,车辆信息)
	public static final int REQ_KIND_UserSyncUserInfo				= 16;

	// 智辑车驾载入上传
	public static final int REQ_KIND_SampleUploadSample 			= 17;

	// 智辑车驾载入查找
	public static final int REQ_KIND_SampleSearchSamples 			= 18;

	// 智辑车驾载入下载
	public static final int REQ_KIND_SampleDownloadSample 			= 19;
	
	// 智辑车驾皮肤查找
	public static final int REQ_KIND_MBSearchSkin 					= 20;
	
	// 智辑车驾皮肤图片下载
	public static final int REQ_KIND_MBDownloadSkinPic 				= 21;
	
	// 智辑车驾皮肤下载
	public static final int REQ_KIND_MBDownLoadSkin 				= 22;
	
	// 智辑车驾下载查找
	public static final int REQ_KIND_MBSearchUnit 					= 23;
	
	// 智辑车驾载入图片下载
	public static final int REQ_KIND_MBDownloadUnitPic 				= 24;
	
	// 智辑车驾下载下载
	public static final int REQ_KIND_MBDownloadUnit 				= 25;
	
	// 智辑车驾手动上传
	public static final int REQ_KIND_MBUploadMyUnitPic 				= 26;
	
	// 智辑车驾请求同步时间
	public static final int REQ_KIND_MBGetMyUnitsSyncTime 			= 27;
	
	// 智辑车驾同步下载
	public static final int REQ_KIND_MBDownloadMyUnits 				= 28;
	
	// 智辑车驾同步上传
	public static final int REQ_KIND_MBUploadMyUnits 				= 29;
	
	// 智检车驾搜索
	public static final int REQ_KIND_DiagSearchUnit 				= 30;
	
	// 智检车驾载入图像下载
	public static final int REQ_KIND_DiagDownloadUnitPic 			= 31;
	
	// 智检车驾载入下载下载
	public static final int REQ_KIND_DiagDownloadUnit 				= 32;
	
	// 智检车驾自主上传
	public static final int REQ_KIND_DiagUploadMyUnitPic 			= 33;
	
	// 智检车驾请求同步时间
	public static final int REQ_KIND_DiagGetMyUnitsSyncTime 		= 34;
	
	// 智检车驾同步下载
	public static final int REQ_KIND_DiagDownloadMyUnits 			= 35;
	
	// 智检车驾同步上传
	public static final int REQ_KIND_DiagUploadMyUnits 				= 36;
	
	// 智检报告同步上传
	public static final int REQ_KIND_DiagUploadReport 				= 37;
	
	// 智检报告查询
	public static final int REQ_KIND_DiagSearchReports 				= 38;
	
	// 智检报告下载
	public static final int REQ_KIND_DiagDownloadReport 			= 39;
	
	// 智警车驾搜索
	public static final int REQ_KIND_WarnSearchUnit 				= 40;
	
	// 智警车驾载入图像下载
	public static final int REQ_KIND_WarnDownloadUnitPic 			= 41;
	
	// 智警车驾载入下载下载
	public static final int REQ_KIND_WarnDownloadUnit 				= 42;
	
	// 智警车驾自主上传
	public static final int REQ_KIND_WarnUploadMyUnitPic 			= 43;
	
	// 智警车驾请求同步时间
	public static final int REQ_KIND_WarnGetMyUnitsSyncTime 		= 44;
	
	// 智警车驾同步下载
	public static final int REQ_KIND_WarnDownloadMyUnits 			= 45;
	
	// 智警车驾同步上传
	public static final int REQ_KIND_WarnUploadMyUnits 				= 46;
	
	// 获取油耗美化
	public static final int REQ_KIND_StatGetFuelSamples 			= 47;

	// 获取行车美化
	public static final int REQ_KIND_StatGetTourSamples 			= 48;
	
	// 搜索我的群组
	public static final int REQ_KIND_GroupSearchMyGroups 			= 49;
	
	// 下载车队标志
	public static final int REQ_KIND_GroupDownloadLogo 				= 50;
	
	// 下载车队用户头像
	public static final int REQ_KIND_GroupDownloadMemberPhoto 		= 51;
	
	// 获取车队所公告消息
	public static final int REQ_KIND_GroupGetBulletins 				= 52;
	
	// 下载车队公告图片
	public static final int REQ_KIND_GroupDownloadBulletinPic 		= 53;
	
	// 提交保养申请
	public static final int REQ_KIND_GroupCommitMaintainSession 	= 54;
	
	// 提交维修申请
	public static final int REQ_KIND_GroupCommitRepairSession 		= 55;
	
	// 提交救援服务申请
	public static final int REQ_KIND_GroupCommitSuccorSession 		= 56;
	
	//查询保养申请列表
	public static final int REQ_KIND_GroupQueryMaintainSessions 	= 57;
	

	//查询维修申请列表
	public static final int REQ_KIND_GroupQueryRepairSessions 		= 58;
	
	//查询救援申请列表
	public static final int REQ_KIND_GroupQuerySuccorSessions 		= 59;
	
	//获取通知
	public static final int REQ_KIND_NotifyGetNotify 				= 60;

	//下载通知图片
	public static final int REQ_KIND_NotifyDownloadPic 				= 61;
	
	//获取最新版本信息
	public static final int REQ_KIND_SearchDeviceVersion 			= 62;
	
	//下载设备固件
	public static final int REQ_KIND_DownloadDeviceSoftware 		= 63;
	
	//更新服务端用户数据信息
	public static final int REQ_KIND_DiagUpdateLoadSession 			= 64;
	
	//删除服务端用户数据信息
	public static final int REQ_KIND_SampleDeleteSample 			= 65;
	
	//第三方登陆
	public static final int REQ_KIND_UserLogin3rd                   = 66;
	
	//获取附加行程信息
	public static final int REQ_KIND_StatGetAddTourInfo				= 67;
	
	//获取云端车辆类型与品牌数据
	public static final int REQ_KIND_GetVehicleType					= 68;

	////////////////////////func param//////////
	public OLNReqFuncParamUserReg paramUserReg;

	/**
	 * Arguments for REQ_KIND_UserLogin (2). The third-party login, REQ_KIND_UserLogin3rd (66), has
	 * its own field of a different type just below.
	 */
	public OLNReqFuncParamUserLogin paramUserLogin;

	public OLNReqFuncParamUser3rdLogin paramUserLogin3rd;
	
	/**
	 * Logoff takes the base OLNReqFuncParam type rather than a type of its own, as do the
	 * sync-time, download-my-units and device-version requests further down. These kinds carry
	 * only what the base type holds.
	 */
	public OLNReqFuncParam paramUserLogoff;

	public OLNReqFuncParamUserUpdatePW paramUserUpdatePW;
	
	public OLNReqFuncParamUserUpdateUserSecdaryInfo paramUserUpdateUserSecdaryInfo;
	
	/**
	 * This is the only param field whose name starts with a capital letter, so code that reads it
	 * must spell it ParamUserUpdateUserPortrait exactly.
	 */
	public OLNReqFuncParamUserUpdateUserPortrait ParamUserUpdateUserPortrait;
	
	public OLNReqFuncParamUserGetUserPortrait paramUserGetUserPortrait;

	/**
	 * Fields are not in REQ_KIND_ order: the vehicle portrait update (10) sits here, while the
	 * other vehicle kinds (9 and 11 to 15) are declared near the end of the class.
	 */
	public OLNReqFuncParamUserUpdateVehiclePortrait paramUserUpdateVehiclePortrait;
	
	public OLNReqFuncParamUserGetVehiclePortrait paramUserGetVehiclePortrait;
	
	public OLNReqFuncParamSampleUploadSample paramSampleUploadSample;
	
	public OLNReqFuncParamSampleSearchSamples paramSampleSearchSamples;
	
	public OLNReqFuncParamSampleDownloadSample paramSampleDownloadSample;
	
	/**
	 * Paired by name with REQ_KIND_SampleDeleteSample, whose number 65 is far from the other
	 * sample kinds 17 to 19.
	 */
	public OLNReqFuncParamSampleDeleteSample paramSampleDeleteSample;
	
	public OLNReqFuncParamMBSearchSkin paramMBSearchSkin;
	
	public OLNReqFuncParamMBDownloadSkinPic paramMBDownloadSkinPic;
	
	public OLNReqFuncParamMBDownLoadSkin paramMBDownLoadSkin;

	public OLNReqFuncParamMBSearchUnit paramMBSearchUnit;
	
	public OLNReqFuncParamMBDownloadUnitPic paramMBDownloadUnitPic;
	
	public OLNReqFuncParamMBDownloadUnit paramMBDownloadUnit;
	
	public OLNReqFuncParamMBUploadMyUnitPic paramMBUploadMyUnitPic;
	
	/**
	 * In each of the MB, Diag and Warn groups, the get-sync-time and download-my-units kinds use
	 * the base OLNReqFuncParam type, while the upload-my-units kind has a dedicated type.
	 */
	public OLNReqFuncParam paramMBGetMyUnitsSyncTime;
	
	public OLNReqFuncParam paramMBDownloadMyUnits;
	
	public OLNReqFuncParamMBUploadMyUnits paramMBUploadMyUnits;
	
	public OLNReqFuncParamDiagSearchUnit paramDiagSearchUnit;
	
	public OLNReqFuncParamDiagDownloadUnitPic paramDiagDownloadUnitPic;
	
	public OLNReqFuncParamDiagDownloadUnit paramDiagDownloadUnit;
	
	public OLNReqFuncParamDiagUploadMyUnitPic paramDiagUploadMyUnitPic;
	
	public OLNReqFuncParam paramDiagGetMyUnitsSyncTime;
	
	public OLNReqFuncParam paramDiagDownloadMyUnits;
	
	public OLNReqFuncParamDiagUploadMyUnits paramDiagUploadMyUnits;
	
	/**
	 * Report upload, search and download fields (kinds 37 to 39) exist only for the Diag group; MB
	 * and Warn have none.
	 */
	public OLNReqFuncParamDiagUploadReport paramDiagUploadReport;
	
	public OLNReqFuncParamDiagSearchReports paramDiagSearchReports;
	
	public OLNReqFuncParamDiagDownloadReport paramDiagDownloadReport;
	
	public OLNReqFuncParamWarnSearchUnit paramWarnSearchUnit;
	
	public OLNReqFuncParamWarnDownloadUnitPic paramWarnDownloadUnitPic;
	
	public OLNReqFuncParamWarnDownloadUnit paramWarnDownloadUnit;
	
	public OLNReqFuncParamWarnUploadMyUnitPic paramWarnUploadMyUnitPic;
	
	public OLNReqFuncParam paramWarnGetMyUnitsSyncTime;
	
	public OLNReqFuncParam paramWarnDownloadMyUnits;
	
	public OLNReqFuncParamWarnUploadMyUnits paramWarnUploadMyUnits;
	
	public OLNReqFuncParamStatGetFuelSamples paramStatGetFuelSamples;
	
	public OLNReqFuncParamStatGetTourSamples paramStatGetTourSamples;
	
	public OLNReqFuncParamGroupSearchMyGroups paramGroupSearchMyGroups;
	
	public OLNReqFuncParamGroupDownloadLogo paramGroupDownloadLogo;
	
	public OLNReqFuncParamGroupDownloadMemberPhoto paramGroupDownloadMemberPhoto;
	
	public OLNReqFuncParamGroupGetBulletins paramGroupGetBulletins;
	
	public OLNReqFuncParamGroupDownloadBulletinPic paramGroupDownloadBulletinPic;
	
	/**
	 * The commit kinds for maintain, repair and succor sessions (54 to 56) each have their own
	 * type, and their query counterparts (57 to 59) follow in the same order.
	 */
	public OLNReqFuncParamGroupCommitMaintainSession paramGroupCommitMaintainSession;
	
	public OLNReqFuncParamGroupCommitRepairSession paramGroupCommitRepairSession;
	
	public OLNReqFuncParamGroupCommitSuccorSession paramGroupCommitSuccorSession;
	
	public OLNReqFuncParamGroupQueryMaintainSessions paramGroupQueryMaintainSessions;
	
	public OLNReqFuncParamGroupQueryRepairSessions paramGroupQueryRepairSessions;
	
	public OLNReqFuncParamGroupQuerySuccorSessions paramGroupQuerySuccorSessions;
	
	public OLNReqFuncParamNotifyGetNotify paramNotifyGetNotify;
	
	public OLNReqFuncParamNotifyDownloadPic paramNotifyDownloadPic;
	
	/**
	 * The version search (62) takes only the base type, while the firmware download (63) below has
	 * a dedicated one.
	 */
	public OLNReqFuncParam paramSearchDeviceVersion;
	
	public OLNReqFuncParamDownloadDeviceSoftware paramDownloadDeviceSoftware;
	
	/**
	 * No REQ_KIND_ constant shares this field's name, so the kind it belongs to cannot be read off
	 * by name as it can for most fields here.
	 */
	public OLNReqFuncParamDiagUploadCheckSession paramDiagUploadCheckSession;
	
	public OLNReqFuncParamUserSyncUserInfo paramUserSyncUserInfo;
	
	public OLNReqFuncParamStatGetAddTourInfo paramStatGetAddTourInfo;
	
	/**
	 * The add, delete and update vehicle fields are grouped at the end of the class, apart from
	 * where kinds 9 and 11 to 15 sit in the numbering.
	 */
	public OLNReqFuncParamUserAddVehicle paramUserAddVehicle;
	
	public OLNReqFuncParamUserDelVehicle paramUserDelVehicle;
	
	public OLNReqFuncParamUserUpdateVehicleBaseInfo paramUserUpdateVehicleBaseInfo;
	
	public OLNReqFuncParamUserUpdateVehicleDeviceInfo paramUserUpdateVehicleDeviceInfo;
	
	public OLNReqFuncParamUserUpdateVehicleDynaInfo paramUserUpdateVehicleDynaInfo;
	
	/**
	 * Arguments for the cloud vehicle type and brand request, REQ_KIND_GetVehicleType (68). Here
	 * the field name and the constant name differ, so the pairing is not by exact name.
	 */
	public OLNReqFuncParamVehicleTypeBrands paramVehicleTypeBrands;
	
	/**
	 * Maintenance-info update arguments for REQ_KIND_UserUpdateVehicleMaintainInfo (13). It is
	 * declared last, after the field for the highest kind number.
	 */
	public OLNReqFuncParamUserUpdateVehicleMaintainInfo paramUserUpdateVehicleMaintainInfo;

}
