/*
 * Collects the details of a help request for the currently selected vehicle and commits them as an
 * OLSPSuccorSession. onCreate loads the vehicle's stored info, builds the help-type choices,
 * starts a single location fix and fills the form. The vehicle type and the help type are picked
 * in other activities and return through onActivityResult. The location callback supplies the
 * address. The right navigation button runs checkDataValid, copies the contact fields into
 * mSuccorSession and commits it with this activity as delegate. OnFinished then closes the form on
 * success or shows a toast. The location client is stopped and released in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

public class VMActivitySPCenterhelpInsert extends BaseActivity implements IOLDelegate {

   private Button btn_sp_cartype,btn_sp_help_kind, btn_sp_help_addr;
   private EditText et_sp_car_num,et_sp_linkman,et_sp_phone;
   private ControlTitleView mNaviBar;
   private EditText mactv_sp_remark_info;
   private AMapLocationClient mLocClient;
   /**
    * Kept in a field so that onDestroy can unregister the same listener instance that initLocation
    * registered.
    */
   private LocationListenner mLocationListener = new LocationListenner();
   /**
    * Parallel to mHelpTypeList: the label at index i describes the code at index i, and the menu
    * returns only that index.
    */
   private String[] mHelpTypeContentList;
   private int[] mHelpTypeList;
   /**
    * The two request codes let onActivityResult tell the vehicle-type result from the help-type
    * result.
    */
   private final static int RequestCode_VehicleType = 101;
   private final static int RequestCode_SPHelpType = 102;
   /**
    * Id of the selected vehicle, used both to load its info and as the target of the commit.
    */
   private OLUuid curSelVehicle;
   private OLVehicleInfo mVehicleInfo;
   /**
    * Fields are filled from several places: succorKind from the help-type menu, succorAddr from
    * the location callback, and the contact and remark fields at submit time. checkDataValid
    * treats a succorKind of 0 as not chosen.
    */
   private OLSPSuccorSession mSuccorSession = new OLSPSuccorSession();

   /**
    * 初始化定位，配置定位SDK
    */
   private void initLocation() {
      // Any failure during SDK init or client setup is only printed. If construction fails,
      // mLocClient stays null, and both the address button and onDestroy check for that.
      try {
         VehicleMgrApp.initAmapSdkIfNeeded(getApplicationContext());

         //初始化定位
         mLocClient = new AMapLocationClient(getApplicationContext());
         //设置定位回调监听
         mLocClient.setLocationListener(mLocationListener);

         AMapLocationClientOption clientOption = new AMapLocationClientOption();
         clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
         // In single-fix mode the client stops after one result, which is why the address button
         // starts it again.
         clientOption.setOnceLocation(true);//单次定位
         clientOption.setOnceLocationLatest(true);
         clientOption.setWifiActiveScan(true);//开启wifi扫描
         clientOption.setMockEnable(false);//不允许模拟位置
         clientOption.setInterval(2000);//定位间隔，单位为毫秒
         mLocClient.setLocationOption(clientOption);
         mLocClient.startLocation();
      }catch (Exception e){
         e.printStackTrace();
      }

   }

   private void initViewAndData() {
      et_sp_car_num = this.findViewById(R.id.et_sp_car_num);
      btn_sp_cartype = this.findViewById(R.id.btn_sp_cartype);
      btn_sp_help_kind = this.findViewById(R.id.btn_sp_help_kind);
      btn_sp_help_addr = this.findViewById(R.id.btn_sp_help_addr);
      et_sp_linkman = this.findViewById(R.id.et_sp_linkman);
      et_sp_phone = this.findViewById(R.id.et_sp_phone);

      mactv_sp_remark_info = this.findViewById(R.id.mactv_sp_remark_info);

      // When the stored vehicle has base info, its plate and type prefill the form.
      OLVehicleBaseInfo baseInfo = mVehicleInfo.baseInfo;
      if(null != baseInfo)
      {
         et_sp_car_num.setText(baseInfo.vehicleID);
         btn_sp_cartype.setText(StaticTools.getVehicleTypeDesc(this,mVehicleInfo.baseInfo.vehicleType));
      }

      btn_sp_cartype.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivitySPCenterhelpInsert.this,VMActivityNewVehicleType.class);
            startActivityForResult(intent,RequestCode_VehicleType);
         }
      });

      btn_sp_help_addr.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Location is started only if the client exists and is not already running, so
            // repeated taps during a fix do not restart it.
            if (mLocClient != null && !mLocClient.isStarted()) {
               mLocClient.startLocation();
            }
         }
      });

      btn_sp_help_kind.setOnClickListener(new OnClickBtnHelpType());

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_sp_center_help_insert);
      VehicleMgrApp.mApp.pushActivity(this);

      curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
      mVehicleInfo = new OLVehicleInfo();
      // GetVehicleInfoById fills the object passed to it, which is why mVehicleInfo is created
      // first.
      OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curSelVehicle,mVehicleInfo);

      // There are seven choices: codes 1 to 6 and 255. Each label is fetched with the same code
      // that is stored at its index.
      mHelpTypeContentList = new String[7];
      mHelpTypeList = new int[7];
      mHelpTypeList[0] = 1; mHelpTypeContentList[0] = StaticTools.getSuccorKind(this,1);
      mHelpTypeList[1] = 2;mHelpTypeContentList[1] =  StaticTools.getSuccorKind(this,2);
      mHelpTypeList[2] = 3;mHelpTypeContentList[2] =  StaticTools.getSuccorKind(this,3);
      mHelpTypeList[3] = 4;mHelpTypeContentList[3] =   StaticTools.getSuccorKind(this,4);
      mHelpTypeList[4] = 5;mHelpTypeContentList[4] =   StaticTools.getSuccorKind(this,5);
      mHelpTypeList[5] = 6;mHelpTypeContentList[5] =   StaticTools.getSuccorKind(this,6);
      mHelpTypeList[6] = 255;mHelpTypeContentList[6] =   StaticTools.getSuccorKind(this,255);

      mNaviBar = this.findViewById(R.id.ctv_navibar);
      mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });

      initLocation();
      initViewAndData();

      mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Only the first failing check's message is shown, and nothing is committed.
            String  errorStr = checkDataValid();
            if(null != errorStr)
            {
               StaticTools.ShowToast(errorStr,Toast.LENGTH_LONG);
               return;
            }

            // Name and phone are trimmed as in checkDataValid; the remark is stored as typed.
            mSuccorSession.linkMan = et_sp_linkman.getText().toString().trim();
            mSuccorSession.linktel =  et_sp_phone.getText().toString().trim();

            mSuccorSession.remark = mactv_sp_remark_info.getText().toString();

            // The outcome comes back in OnFinished through the IOLDelegate passed here.
            OLMgrCtrl.GetCtrl().mMgrUser.CommitSuccorSession(mSuccorSession,curSelVehicle,VMActivitySPCenterhelpInsert.this);
         }

      });

   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      // The client is stopped, unregistered, then destroyed, and only if initLocation managed to
      // create it.
      if (mLocClient != null) {
         mLocClient.stopLocation();
         mLocClient.unRegisterLocationListener(mLocationListener);
         mLocClient.onDestroy();
      }
      VehicleMgrApp.mApp.popActivity(this);
   }

   @Override
   public void onPause() {
      super.onPause();

      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   @Override
   public void onResume() {
      super.onResume();

      if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
   }

   @Override
   public void OnFinished(int errorCode) {
      // 0 closes the form; -21 shows the network-error toast; any other code shows the generic
      // failure toast. In both error cases the form stays open so the user can submit again.
      switch (errorCode)
      {
         case 0:
         {
            finish();
         }
         break;
         case -21:
         {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
         }
         break;
         default:
         {
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
         }
         break;
      }

   }



   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      int index;
      switch (requestCode) {
         case RequestCode_VehicleType:
            if(RESULT_OK == resultCode)
            {
               // A missing extra gives 0, which checkDataValid rejects as no vehicle type.
               mVehicleInfo.baseInfo.vehicleType = data.getIntExtra("vehicleType",0);
               btn_sp_cartype.setText(StaticTools.getVehicleTypeDesc(this,mVehicleInfo.baseInfo.vehicleType));
            }
            break;

         case RequestCode_SPHelpType:
            if(RESULT_OK == resultCode)
            {

               // The menu returns a position in mHelpTypeContentList, mapped here to its code. For
               // example, index 6 gives code 255 and its label; a missing extra gives index 0,
               // which is code 1.
               index = data.getIntExtra("ReturnIdxKey",0);
               int vehicleType = mHelpTypeList[index];
               mSuccorSession.succorKind = vehicleType;
               btn_sp_help_kind.setText(StaticTools.getSuccorKind(this,vehicleType));

            }
            break;

         default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
      }
   }

   /**
    * 实现实时位置回调监听
    */
   public class LocationListenner implements AMapLocationListener {

      @Override
      public void onLocationChanged(AMapLocation location) {
         // The log is written before the null check, so every callback is recorded.
         ActionLog.recordSelfLog(OLMgrCtrl.GetCtrl().mCtx,"系统定位onLocationChanged SPC");
         // A null location leaves the previously shown address and succorAddr unchanged.
         if (null == location) {
            return;
         }

         // The same address string is saved in the session and shown on the button; checkDataValid
         // does not check it.
         mSuccorSession.succorAddr = location.getAddress();
         btn_sp_help_addr.setText(location.getAddress());
      }
   }

   public class OnClickBtnHelpType implements View.OnClickListener {

      @Override
      public void onClick(View v) {
         Bundle data = new Bundle();
         // The menu receives only the labels; the chosen index comes back under "ReturnIdxKey".
         data.putStringArray("mMenuItems",mHelpTypeContentList);

         Intent intent = new Intent();
         intent.setClass(VMActivitySPCenterhelpInsert.this,VMActivityMenu.class);
         intent.putExtras(data);
         startActivityForResult(intent, RequestCode_SPHelpType);
         // The menu slides in with its enter animation, and no exit animation is applied to this
         // activity.
         overridePendingTransition(R.anim.menu_enter, 0);
      }

   }

   /**
    * Checks run in a fixed order: vehicle type, plate present, plate format, help kind, contact
    * name, phone present, phone format. The message of the first failure is returned, and null
    * means every check passed.
    */
   private String checkDataValid(){
      String vStr ;
      if(mVehicleInfo.baseInfo.vehicleType == 0 )
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_VehicleTypeNull);
      }

      vStr = et_sp_car_num.getText().toString().trim();
      if ((null == vStr) || (vStr.length() == 0))
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_VehicleNoNull);
      }
      // The plate is checked for emptiness first, so checkVehicleNumber only sees non-empty text.
      if(!StaticTools.checkVehicleNumber(vStr))
      {
         return StaticTools.getString(this,R.string.UserRegCompleteVehicleInputError_DistRegule);
      }

      if(mSuccorSession.succorKind == 0)
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_SuccorTypeNull);
      }

      vStr = et_sp_linkman.getText().toString().trim();
      if((null == vStr) || (vStr.length() == 0))
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkManNull);
      }

      vStr = et_sp_phone.getText().toString().trim();
      if ((null == vStr) || (vStr.length() == 0))
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkTelNull);
      }
      if(!StaticTools.checkUserTel(vStr))
      {
         return StaticTools.getString(this,R.string.VMSessionCommitInputError_LinkTelRegule);
      }


      return null;

   }






}
