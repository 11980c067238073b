/*
 * Runs the form for entering a vehicle's type, gearbox, fuel, ED value, fuel price, total distance
 * and buy date, in one of three modes: add, edit, or neither flag set, where the vehicle at index
 * 0 is edited and two hint screens follow. onCreate takes the mode flags and an OLVehicleInfo from
 * saved state or the launching intent, then fills the widgets. Each picker button opens a child
 * activity, and onActivityResult writes the choice into mVehicleInfo, the shared working copy. The
 * right title button runs goFinish, which validates, copies the text fields into the model and
 * saves through the user manager.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker;
import com.syrozo.obd_logic_frame.OLEnvWarnInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VMActivityVehicleReg extends BaseActivity {
	
	/**
	 * These two keys are read as intent extras on first launch and reused as bundle keys in
	 * onSaveInstanceState, so both places stay in step.
	 */
	public static final String ReqParamIsAddVehicle = "ReqParamIsAddVehicle";
	public static final String ReqParamIsEditVehicle = "ReqParamIsEditVehicle";
	/**
	 * When both flags are false, onCreate loads the vehicle at index 0, the back key is swallowed
	 * and saving leads on to the hint screens.
	 */
	private boolean mIsAddVehicle = false;
	private boolean mIsEditVehicle = false;
	
	private ControlTitleView mNaviBar;
	
	private Button mBtnVehicleType;
	private Button mBtnGearBoxType;
	private Button mBtnFuelType;
	protected Button mBtnBuyDate;
	private EditText mETED;
	private EditText mETFuelPrice;
	private EditText mETDistance;

    /**
     * Parallel lists: the menu returns a position, the content array gives the label shown there,
     * and the int array gives the code stored at the same position. Both pairs are built at the
     * end of onCreate.
     */
    private String[] mFuelTypeContentList;
    private int[]mFuelTypeList;
    private String[] mGearBoxTypeContentList;
    private int[] mGearBoxTypeList;
	
	/**
	 * Request codes for the child activities; each must differ from the others, because
	 * onActivityResult dispatches on them alone.
	 */
	private static final int RequestCode_VehicleType = 100;	
	private static final int RequestCode_GearBoxType = 101;
	private static final int RequestCode_FuelType = 102;
	
	private static final int DIALOG_ID_Begin_DATE = 1;	//车辆购车日期Id
	
	/**
	 * Also used as the request code for the time picker, so its value must not clash with the
	 * codes above.
	 */
	private static final int DIALOG_ID_BUY_DATE = 1;
	private static final int REQUEST_CODE_ADD_VEHICLE_AFTER = 103;
	private static final int REQUEST_CODE_ADD_VEHICLE_AFTER_hint2 = 104;

	private MyVehicleBuyDatePickerListener mVehicleBuyDatePickerLtn = new MyVehicleBuyDatePickerListener();

	/**
	 * Working copy edited by every picker and saved by goFinish; its selector fields are set as
	 * soon as a choice returns, its text fields only in updateDataToData.
	 */
	private OLVehicleInfo mVehicleInfo;
	/**
	 * Returns the first failing check's message in a fixed order (type, gearbox, fuel, ED, price,
	 * distance, buy date), or null when all pass. Selector values come from the model, but text
	 * values come from the widgets, because the model is only updated after this succeeds.
	 */
	private String checkDataValid() {
		OLVehicleType theVType = new OLVehicleType();
		// An unknown type id leaves theVType.name null, so a nonzero id with no lookup match is
		// rejected the same as id 0.
		OLMgrCtrl.GetCtrl().GetVehicleTypeById(mVehicleInfo.baseInfo.vehicleType, theVType);
		if(mVehicleInfo.baseInfo.vehicleType==0||theVType.name==null){
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleTypeNull);
		} else if(mVehicleInfo.baseInfo.gearBoxKind == 0){
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_GearBoxNull);
		} else if(mVehicleInfo.baseInfo.gasKind == -1){
			return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_FuelTypeNull);
		} else {
			String theED = mETED.getText().toString();
			if(theED==null||theED.length()==0){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleEDNull);
			}
			// Each text field must pass checkFloatNumber here, so the parsing in updateDataToData
			// only sees text that passed this check.
			if(!StaticTools.checkFloatNumber(theED)){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_VehicleEDRegule);
			}
			String theFuelPrice = mETFuelPrice.getText().toString();
			if(theFuelPrice==null||theFuelPrice.length()==0){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_FuelPriceNull);
			}
			if(!StaticTools.checkFloatNumber(theFuelPrice)){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_FuelPriceRegule);
			}
			String theDist = mETDistance.getText().toString();
			if(theDist==null||theDist.length()==0){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_DistNull);
			}
			if(!StaticTools.checkFloatNumber(theDist)){
				return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_DistRegule);
			}
			// The buy date is read from the button label, which is set only when a date is loaded
			// in updateDataToUI or picked in onActivityResult.
			String buyDate = mBtnBuyDate.getText().toString();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));
            Date de = new Date();
            String nowdatetime = sf.format(de);
            // A label that is empty, or that isSameData matches to either fixed date or to today's
            // yyyy-MM-dd text, gets the missing-date message; for example, a date picked today
            // fails here.
            if (buyDate == null || buyDate.length() == 0 || StaticTools.isSameData(buyDate,"2020-1-1")||
                    StaticTools.isSameData(buyDate,"1970-1-1")||
                        StaticTools.isSameData(buyDate,nowdatetime)) {
                return StaticTools.getString(this, R.string.UserRegCompleteVehicleInputError_buyDateNull);
            }
		}
		return null;
	}

	/**
	 * Static wrappers like this one are what the click listeners call to reach the private
	 * methods.
	 */
	static public void invokeGoFinish(VMActivityVehicleReg instance){
		instance.goFinish();
	}
	/**
	 * Validation comes first; on failure only a toast is shown and nothing is written.
	 */
	private void goFinish() {
		String errInfo = checkDataValid();
		if(errInfo!=null){
			StaticTools.ShowToast(errInfo, Toast.LENGTH_LONG);
			return;
		}
		updateDataToData();
		// Add mode stores a new vehicle and returns RESULT_OK. Otherwise base and dynamic info are
		// written under the existing uuid; edit mode then just finishes, while the third mode
		// opens the first hint screen and waits for its result.
		if(mIsAddVehicle){
			OLMgrCtrl.GetCtrl().mMgrUser.AddVehicle(mVehicleInfo);
			setResult(Activity.RESULT_OK, null);
        	finish();
		} else {
			OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleBaseInfo(mVehicleInfo.uuid, mVehicleInfo.baseInfo);
			OLMgrCtrl.GetCtrl().mMgrUser.ModifyVehicleDynaInfo(mVehicleInfo.uuid, mVehicleInfo.dynaInfo);
			if(!mIsEditVehicle){
				Intent theIntent = new Intent(this,VMActivityVehicleRegAfterHint1.class);
        		startActivityForResult(theIntent, REQUEST_CODE_ADD_VEHICLE_AFTER);
			} else {
				finish();
			}
		}
	}

	static public OLVehicleInfo getVehicleInfo(VMActivityVehicleReg instance){
		return instance.mVehicleInfo;
	}

	public class OnClickBtnBuyDate implements View.OnClickListener
	{

		@Override
		public void onClick(final View view) {
            Intent intent;
			try {
                {
                    // Chooses the picker's start time: the stored buy date when it is set, not
                    // 1970-1-1 and not today, otherwise 2020-1-1 parsed at midnight.
                    Date date = getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    intent=new Intent(VMActivityVehicleReg.this,VMActivityTimePicker.class);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(VMActivityVehicleReg.this));
                    // 当前时间
                    Date curDate = new Date();
                    String nowdatetime = sf.format(curDate);
                    if(getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate!=null&& !StaticTools.isSameData(format.format(date),"1970-1-1") &&  !sf.format(getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate).equals(nowdatetime)){
                        // setSeconds mutates the stored Date itself, so the model's buy date loses
                        // its seconds even if the picker is cancelled.
                        getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate.setSeconds(0);
                        intent.putExtra("DateTime",getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate.getTime());
                    }
                    else
                    {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 =  df1.parse("2020-1-1");
                        intent.putExtra("DateTime",date1.getTime());
                    }
                }
                // A ParseException or any other failure above is only printed, and then no picker
                // opens.
                startActivityForResult(intent, DIALOG_ID_BUY_DATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Must run only after checkDataValid passes. Distance is scaled by 1000 and truncated, e.g.
	 * "12.5" becomes 12500; ED and fuel price are stored as given.
	 */
	private void updateDataToData() {
		mVehicleInfo.dynaInfo.totalDist = (int)(Double.parseDouble(mETDistance.getText().toString())*1000);
		mVehicleInfo.baseInfo.vehicleED = Float.parseFloat(mETED.getText().toString());
		mVehicleInfo.baseInfo.gasPrice = Float.parseFloat(mETFuelPrice.getText().toString());
	}
	
	/**
	 * Only nonzero fields, and a buy date other than today, are written, so empty widgets keep
	 * their hints. Distance is divided by 1000 with integer division, so 12500 shows as "12", and
	 * the fuel button shows the numeric code, such as 92, not its label.
	 */
	private void updateDataToUI(){
    	if(mVehicleInfo.dynaInfo.totalDist>0){
    		mETDistance.setText(Integer.toString(mVehicleInfo.dynaInfo.totalDist/1000));
    	}
    	if(mVehicleInfo.baseInfo.vehicleED>0){
    		mETED.setText(Float.toString(mVehicleInfo.baseInfo.vehicleED));
    	}
    	if(mVehicleInfo.baseInfo.gasPrice > 0){
    		mETFuelPrice.setText(Float.toString(mVehicleInfo.baseInfo.gasPrice));
    	}
    	if(mVehicleInfo.baseInfo.vehicleType!=0){
    		mBtnVehicleType.setText(StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType));
    	}
    	if(mVehicleInfo.baseInfo.gearBoxKind!=0){
    		mBtnGearBoxType.setText(StaticTools.getGearBoxContent(this, mVehicleInfo.baseInfo.gearBoxKind));
    	}
    	if(mVehicleInfo.baseInfo.gasKind!=0){
    		mBtnFuelType.setText(Integer.toString(mVehicleInfo.baseInfo.gasKind));
    	}
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));
        // 当前时间
        Date curDate = new Date();
        String nowdatetime = sf.format(curDate);
    	if(mVehicleInfo.baseInfo.buyDate!=null && !sf.format(mVehicleInfo.baseInfo.buyDate).equals(nowdatetime)){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));

            String buyDate = format.format(mVehicleInfo.baseInfo.buyDate);
    		mBtnBuyDate.setText(buyDate);
    	}
	}

	static public void invokeGoSelFuelType(VMActivityVehicleReg instance){
		instance.goSelFuelType();
	}
	/**
	 * The menu gets the labels under "mMenuItems" and returns the chosen position under
	 * "ReturnIdxKey", handled by the RequestCode_FuelType case.
	 */
	private void goSelFuelType(){
		Bundle mBundle = new Bundle();
		mBundle.putStringArray("mMenuItems", mFuelTypeContentList);
		Intent mIntent=new Intent();
		mIntent.setClass(VMActivityVehicleReg.this, VMActivityMenu.class);
		mIntent.putExtras(mBundle);								
		startActivityForResult(mIntent, RequestCode_FuelType);
		overridePendingTransition(R.anim.menu_enter, 0);		
	}

	static public void invokeGoSelGearBox(VMActivityVehicleReg instance){
		instance.goSelGearBox();
	}
	private void goSelGearBox(){
		Bundle mBundle = new Bundle();
		mBundle.putStringArray("mMenuItems", mGearBoxTypeContentList);
		Intent mIntent=new Intent();
		mIntent.setClass(VMActivityVehicleReg.this, VMActivityMenu.class);
		mIntent.putExtras(mBundle);								
		startActivityForResult(mIntent, RequestCode_GearBoxType);
		overridePendingTransition(R.anim.menu_enter, 0);
	}
	
	static public void invokeGoSelVehicleType(VMActivityVehicleReg instance){
		instance.goSelVehicleType();
	}
	/**
	 * The type screen returns the chosen id under "vehicleType".
	 */
	private void goSelVehicleType(){
		Intent theIntent = new Intent();
		theIntent.setClass(this, VMActivityNewVehicleType.class);
		startActivityForResult(theIntent, RequestCode_VehicleType);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole model is saved as a Parcelable with both flags, so unsaved picker choices
		// survive recreation; onCreate restores them ahead of the intent.
		outState.putParcelable("vehicleInfo", mVehicleInfo);
		outState.putBoolean(ReqParamIsEditVehicle, mIsEditVehicle);
		outState.putBoolean(ReqParamIsAddVehicle, mIsAddVehicle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case RequestCode_FuelType:
			if (resultCode == RESULT_OK) {
				// A missing extra defaults to position 0, and the position indexes mFuelTypeList
				// directly, so the menu must return a value below its length of 7.
				int idx=data.getIntExtra("ReturnIdxKey", 0);
				mVehicleInfo.baseInfo.gasKind = mFuelTypeList[idx];
				mBtnFuelType.setText(Integer.toString(mVehicleInfo.baseInfo.gasKind));
				// Picking a fuel overwrites the price field with the price held for that fuel
				// code, replacing anything the user typed.
				OLEnvWarnInfo theOil = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.getEnvWarnInfo(mVehicleInfo.baseInfo.gasKind);
				String theOilPrice = theOil.mOilPrice+"";
				mETFuelPrice.setText(theOilPrice);
			}    		
			break;
		case RequestCode_GearBoxType:
			if (resultCode == RESULT_OK) {
				int idx=data.getIntExtra("ReturnIdxKey", 0);
				mVehicleInfo.baseInfo.gearBoxKind = mGearBoxTypeList[idx];
				mBtnGearBoxType.setText(StaticTools.getGearBoxContent(this, mVehicleInfo.baseInfo.gearBoxKind));
			}    		
			break;
		case RequestCode_VehicleType:
			if (resultCode == RESULT_OK) {
				// A missing extra gives 0, which checkDataValid rejects as no type.
				mVehicleInfo.baseInfo.vehicleType = data.getIntExtra("vehicleType", 0);
				mBtnVehicleType.setText(StaticTools.getVehicleTypeDesc(this, mVehicleInfo.baseInfo.vehicleType));
			}  
			break;
		// Hint one returning OK closes this form with OK and opens the device search for the saved
		// vehicle's uuid; any other result shows hint two, and whatever hint two returns closes
		// this form with OK.
		case REQUEST_CODE_ADD_VEHICLE_AFTER:
			if (resultCode == RESULT_OK) {
				setResult(Activity.RESULT_OK, null);
				finish();
				Intent theIntent = new Intent();
				theIntent.setClass(this, VMActivityVehicleDeviceSearch.class);
				theIntent.putExtra("ReqParamVehicleUuidKey", mVehicleInfo.uuid);
				startActivity(theIntent);
			} else {
				Intent theIntent = new Intent(this,VMActivityVehicleRegAfterHint2.class);
        		startActivityForResult(theIntent, REQUEST_CODE_ADD_VEHICLE_AFTER_hint2);
			}
			break;
		case REQUEST_CODE_ADD_VEHICLE_AFTER_hint2:
			setResult(Activity.RESULT_OK, null);
			finish();
			break;
		case DIALOG_ID_BUY_DATE:
			if(resultCode == RESULT_OK){
                Date theDate = new Date();
                // Seconds are cleared, and only a time earlier than now is kept; otherwise a toast
                // is shown and the previous date stays.
                Date selectDate = new Date(data.getLongExtra("picked_time", 0));
                selectDate.setSeconds(0);
                if(selectDate.getTime() < theDate.getTime()) {
                    mVehicleInfo.baseInfo.buyDate = selectDate;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(this));
                    String buyDate = format.format(mVehicleInfo.baseInfo.buyDate);
                    mBtnBuyDate.setText(buyDate);

                }else {
                    StaticTools.ShowToast(R.string.regTourTimeWarn, Toast.LENGTH_SHORT);
                }

			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_user_vehicle_reg);
        // Registered here and removed in onDestroy, so the app's activity list holds this screen
        // for its whole life.
        VehicleMgrApp.mApp.pushActivity(this);
        
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
		
		mBtnVehicleType = (Button)findViewById(R.id.btn_vehicletype);
		mBtnGearBoxType = (Button)findViewById(R.id.btn_gearboxtype);
		mBtnFuelType = (Button)findViewById(R.id.btn_fueltype);
		mETED = (EditText)findViewById(R.id.et_ed);
		mETFuelPrice = (EditText)findViewById(R.id.et_fuelprice);
		mETDistance = (EditText)findViewById(R.id.et_distance);
		mBtnBuyDate = (Button)findViewById(R.id.btn_buydate);
		
		// load parameter
        if(savedInstanceState!=null){
        	mVehicleInfo = savedInstanceState.getParcelable("vehicleInfo");
        	mIsAddVehicle = savedInstanceState.getBoolean(ReqParamIsAddVehicle);
        	mIsEditVehicle = savedInstanceState.getBoolean(ReqParamIsEditVehicle);
        } else {
        	Intent theIntent = getIntent();
        	{
        		mIsAddVehicle = theIntent.getBooleanExtra(ReqParamIsAddVehicle, false);
        		mIsEditVehicle = theIntent.getBooleanExtra(ReqParamIsEditVehicle, false);
        	}
        	
        	// Add mode starts from an empty info, the third mode loads the vehicle at index 0, and
        	// edit mode loads the currently selected vehicle.
        	mVehicleInfo = new OLVehicleInfo();
        	if(!mIsAddVehicle&&!mIsEditVehicle){
        		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(0, mVehicleInfo);
        	}
        	if(mIsEditVehicle){
        		OLUuid theVehicleId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(theVehicleId, mVehicleInfo);
        	}
        }

        // Runs before the menu arrays are built, which is fine because it only reads the model.
        updateDataToUI();
           	
    	mBtnBuyDate.setOnClickListener(new OnClickBtnBuyDate());
    	mBtnVehicleType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokeGoSelVehicleType(VMActivityVehicleReg.this);
			}
    	});
    	mBtnGearBoxType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokeGoSelGearBox(VMActivityVehicleReg.this);
			}
    	});
    	mBtnFuelType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokeGoSelFuelType(VMActivityVehicleReg.this);
			}
    	});
		
		// Only add mode gets a left back button; the other modes can leave only by saving.
		if(mIsAddVehicle){
			mNaviBar.setBtnLEnable(true);
			mNaviBar.setBtnLImageBKID(R.drawable.selector_return);
			mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VMActivityVehicleReg.this.finish();
				}
			});
		}
		mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokeGoFinish(VMActivityVehicleReg.this);
			}
		});

		// 初始化变速箱列表
		mGearBoxTypeContentList = new String[10];
		// Ten gearbox entries: codes 1 to 9 in order, then 255, each labelled by
		// getGearBoxContent.
		mGearBoxTypeList = new int[10];
		mGearBoxTypeList[0] = 1;
		mGearBoxTypeContentList[0] = StaticTools.getGearBoxContent(this, 1);
		mGearBoxTypeList[1] = 2;
		mGearBoxTypeContentList[1] = StaticTools.getGearBoxContent(this, 2);
		mGearBoxTypeList[2] = 3;
		mGearBoxTypeContentList[2] = StaticTools.getGearBoxContent(this, 3);
		mGearBoxTypeList[3] = 4;
		mGearBoxTypeContentList[3] = StaticTools.getGearBoxContent(this, 4);
		mGearBoxTypeList[4] = 5;
		mGearBoxTypeContentList[4] = StaticTools.getGearBoxContent(this, 5);
		mGearBoxTypeList[5] = 6;
		mGearBoxTypeContentList[5] = StaticTools.getGearBoxContent(this, 6);
		mGearBoxTypeList[6] = 7;
		mGearBoxTypeContentList[6] = StaticTools.getGearBoxContent(this, 7);
		mGearBoxTypeList[7] = 8;
		mGearBoxTypeContentList[7] = StaticTools.getGearBoxContent(this, 8);
		mGearBoxTypeList[8] = 9;
		mGearBoxTypeContentList[8] = StaticTools.getGearBoxContent(this, 9);
		mGearBoxTypeList[9] = 255;
		mGearBoxTypeContentList[9] = StaticTools.getGearBoxContent(this, 255);


            // 初始化燃油类型列表
            mFuelTypeContentList = new String[7];
            // Language type 1 picks English labels; both branches build seven labels and seven
            // codes in matching order.
            if(StaticTools.getLanguageType(this)==1)
            {
                mFuelTypeContentList[0] = "NO. 0 Diesel";
                mFuelTypeContentList[1] = "NO. 82";
                mFuelTypeContentList[2] = "NO. 85";
                mFuelTypeContentList[3] = "NO. 87";
                mFuelTypeContentList[4] = "NO. 89";
                mFuelTypeContentList[5] = "NO. 93";
                mFuelTypeContentList[6] = "NO. 98";
                // 燃油类型值对应
                mFuelTypeList = new int[7];
                mFuelTypeList[0] = 0;
                mFuelTypeList[1] = 90;
                mFuelTypeList[2] = 92;
                mFuelTypeList[3] = 99;
                mFuelTypeList[4] = 95;
                mFuelTypeList[5] = 102;
                mFuelTypeList[6] = 98;
            }
            else {
                mFuelTypeContentList[0] = "0 号柴油";
                mFuelTypeContentList[1] = "90号汽油";
                mFuelTypeContentList[2] = "92号汽油";
                mFuelTypeContentList[3] = "93号汽油";
                mFuelTypeContentList[4] = "95号汽油";
                mFuelTypeContentList[5] = "97号汽油";
                mFuelTypeContentList[6] = "98号汽油";
                // 燃油类型值对应
                mFuelTypeList = new int[7];
                mFuelTypeList[0] = 0;
                mFuelTypeList[1] = 90;
                mFuelTypeList[2] = 92;
                mFuelTypeList[3] = 93;
                mFuelTypeList[4] = 95;
                mFuelTypeList[5] = 97;
                mFuelTypeList[6] = 98;
            }

	}
	
	@Override  
    public void onDestroy() {  
         super.onDestroy();  
         VehicleMgrApp.mApp.popActivity(this);
     }
	
	// 非添加车辆模式下屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press with no repeat is checked: outside add mode it is consumed, so
		// the screen stays open; repeats and other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0){
			if(!mIsAddVehicle){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The keep-screen-on flag is added when the setting is on and is not cleared here if the
        // setting later turns off.
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Writes a picked year, month and day into the model's buy date and its label. A null date is
     * created with the year-1900 constructor; an existing one is changed in place, keeping its
     * time of day.
     */
    public class MyVehicleBuyDatePickerListener implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if(getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate == null){
        		getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate = new Date(year-1900, monthOfYear, dayOfMonth);
        	} else {
        		getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate.setYear(year-1900);
        		getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate.setMonth(monthOfYear);
        		getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate.setDate(dayOfMonth);
        	}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(view.getContext()));
			String buyDate = format.format(getVehicleInfo(VMActivityVehicleReg.this).baseInfo.buyDate);
            mBtnBuyDate.setText(buyDate );
		}
	}


}
