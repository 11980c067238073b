/*
 * Lists nearby Bluetooth devices so the user can pick one to bind to a vehicle. On creation it
 * checks login and Bluetooth permissions and may ask the system to turn Bluetooth on. It then
 * either starts a fresh scan (searchType 1) or, after a state restore, reattaches to a scan still
 * running (searchType 2). While this activity is the shared Bluetooth manager's listener, each
 * scan callback rebuilds the scanned list from the manager, sorts it by weight and refreshes one
 * ListView laid out as header, scanned devices, header, bonded devices. Tapping a device stops the
 * scan, sets its transport mode and opens one of two bind screens, and a bind success closes this
 * screen with RESULT_OK.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives scan callbacks only while mMgrBluetooth.mListener points at this instance; goResearch
 * and goTryResumeSearch set it, and onItemClick, finish and onDestroy clear it.
 */
public class VMActivityVehicleDeviceSearch extends BaseActivity implements OLMgrBluetooth.Listen {
	
    /**
     * Goes through the overridden finish(), so the return button also stops the scan and detaches
     * the listener.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
    ControlTitleView mNaviBar;
	
    ImageView mImageViewSearching;
    /**
     * Non-null exactly while the search animation runs; bindHeader reads it to decide whether the
     * scanned-section progress bar is shown.
     */
    AnimatorSet mAnimatorSet;
    
    ListView mListView;
    Button mBtnResearch;
    
    /**
     * Same key for the incoming intent extra, the saved-state bundle and the extras passed to both
     * bind screens.
     */
    public static final String ReqParamVehicleUuidKey = "ReqParamVehicleUuidKey";
    
    
    /**
     * DeviceName0 and DeviceName1 match anywhere in a name, while DeviceNewDevice only matches a
     * name equal to it, case-sensitive.
     */
    public static final String DeviceName0 = "4S-01";
    public static final String DeviceName1 = "B-01";
	public static final String DeviceNewDevice = "MOBD";
	
	/**
	 * Compared against the lower-cased device name by isOtherOBDDevice, so these must stay lower
	 * case to match.
	 */
	public static final String OtherDeviceName0 = "obd";
	public static final String OtherDeviceName1 = "vgate";
	public static final String OtherDeviceName2 = "android-vlink";
	public static final String OtherDeviceName3 = "mapbar";
	public static final String OtherDeviceName4 = "gooddriver";
	public static final String OtherDeviceName5 = "elm";

    /**
     * Static entry point to the private goTryResumeSearch, used from the permission callback where
     * this is the anonymous callback object.
     */
    public static void resumeSearchFrom(VMActivityVehicleDeviceSearch context) {
        context.goTryResumeSearch();
    }

    OLUuid mVehicleUuid;
	
    /**
     * Scanned devices, fully rebuilt from the manager on each scan callback; mDeviceListPaired
     * holds bonded devices. On restore both are replaced by the lists read from the saved bundle.
     */
    protected ArrayList<OLVehicleDeviceInfo> mDeviceListInvalid = new ArrayList<>();
    protected ArrayList<OLVehicleDeviceInfo> mDeviceListPaired = new ArrayList<>();

    HomeAdapter mAdapter;


    protected OLMgrBluetooth mMgrBluetooth;

    /**
     * The animation is cancelled and nulled before notifyDataSetChanged so the redrawn
     * scanned-section header hides its progress bar.
     */
    @Override
    public void onSearchFinished() {
        if(mAnimatorSet != null){
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        
        buildInvalidDevice();
        sortDevices(mDeviceListInvalid);
        StaticTools.ShowToast(R.string.VMSearchRetFinish, Toast.LENGTH_SHORT);
        mAdapter.notifyDataSetChanged();
        mBtnResearch.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole scanned list rather than appending, so the order can change as new
     * devices arrive.
     */
    @Override
    public void onDeviceFinded() {
        buildInvalidDevice();
        sortDevices(mDeviceListInvalid);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the manager's current results by index; entries with a null address or name are
     * dropped before any grouping.
     */
    public void buildInvalidDevice() {
        mDeviceListInvalid.clear();

        int nSearched = mMgrBluetooth.getSearchedDeviceCount();
        ArrayList<OLVehicleDeviceInfo> tmpBleDeviceList = new ArrayList<>();
        for(int i = 0; i < nSearched; ++i){
            OLVehicleDeviceInfo deviceInfo = new OLVehicleDeviceInfo();
            deviceInfo.btAddr = mMgrBluetooth.getSearchedDeviceAddrByIdx(i);
            deviceInfo.btName = mMgrBluetooth.getSearchedDeviceNameByIdx(i);
            if(deviceInfo.btAddr != null && deviceInfo.btName != null ) {
                // 检查Flag, 是否是BLE设备
                int flag = mMgrBluetooth.getSearchedDeviceStatusByIdx(i);
                
                // Bit value 4 of the status flag marks BLE, e.g. flag 5 gives 5 & 4 = 4, so BLE,
                // while flag 3 gives 0, so classic.
                deviceInfo.isBle = (flag & 4) != 0;
                tmpBleDeviceList.add(deviceInfo);
            }
        }
        
        // 对MOBD设备, 优先保留BLE设备
        Map<String, OLVehicleDeviceInfo> mobdDeviceMap = new HashMap<String, OLVehicleDeviceInfo>();
        
        // MOBD entries are keyed by address so a device reported both as classic and as BLE shows
        // once; the first report is kept unless a later one is BLE and the kept one is not.
        // Non-MOBD entries are added as they come, duplicates included.
        for(int i = 0; i < tmpBleDeviceList.size(); i++){
            OLVehicleDeviceInfo info = tmpBleDeviceList.get(i);
            if(isMobdDevice(info.btName)) {
                OLVehicleDeviceInfo prev = mobdDeviceMap.get(info.btAddr);
                if(prev == null) {
                    mobdDeviceMap.put(info.btAddr, info);
                } else {
                    if(!prev.isBle && info.isBle) {
                        // 替换
                        mobdDeviceMap.put(info.btAddr, info);
                    }
                }
                
            } else {

                mDeviceListInvalid.add(info);
            }
                
        }
        
        // 添加保留
        mDeviceListInvalid.addAll(mobdDeviceMap.values());
        
    }
    
    /**
     * True if the name contains either short name anywhere or equals the MOBD name exactly; a null
     * name throws inside the try and gives false.
     */
    public static boolean isTelsanoDevice(String name){
    	try{
			if(name.lastIndexOf(DeviceName0) != -1 ||
					name.lastIndexOf(DeviceName1) != -1 ||
					name.compareTo(DeviceNewDevice) == 0)
				return true;
    	}
    	catch(Exception e){}
		return false;
    }

    /**
     * The name must equal the MOBD name exactly and the address must match one of the
     * five-character prefixes, five-character suffixes or two full values below. E.g. an address
     * starting "0F-03" with name "MOBD" gives r0 = 1 and true, while the same address with name
     * "mobd" gives false. A null or shorter-than-five address throws inside the try and gives
     * false.
     */
    public static boolean isTelsanoDevice(String name, String mac){
    	try{
    		int r0 = 0;
    		int r1 = 0;
    		int r2 = 0;
    		int r3 = 0;
            int r4 = 0;
    		int r5 = 0;

    		if(mac.substring(0, 5).equals("0F-03") ||
                    mac.substring(0,5).equals("0F-04"))
                r0 = 1;
    		if(mac.substring(mac.length() - 5, mac.length()).equals("03-0F") ||
                    mac.substring(mac.length() - 5, mac.length()).equals("04-0F"))
                r1 = 1;
    		if(mac.equals("00-11-22-33-44-55"))
    			r2 = 1;
            if(mac.equals("55-44-33-22-11-00"))
    			r3 = 1;
            if(mac.substring(mac.length() - 5, mac.length()).equals("03-BF") ||
                    mac.substring(mac.length() - 5, mac.length()).equals("04-BF"))
                r4 = 1;
            if(mac.substring(0, 5).equals("BF-03") ||
                    mac.substring(0,5).equals("BF-04"))
                r5 = 1;

    		if( (r0 == 1 || r1 == 1 || r2 == 1 || r3 == 1 || r4 == 1 || r5 == 1) && name.compareTo(DeviceNewDevice) == 0)
				return true;
    	}
    	catch(Exception e){}
		return false;
    }
    
    /**
     * Exact, case-sensitive equality with the MOBD name; null gives false. Picks the grouping in
     * buildInvalidDevice and the bind screen in onItemClick.
     */
    public static boolean isMobdDevice(String name){
    	try{
			if(name.compareTo(DeviceNewDevice) == 0)
				return true;
    	}
    	catch(Exception e){}
		return false;
    }
    
    /**
     * This is a case-insensitive substring match. "MOBD" lowercased contains "obd", so a MOBD name
     * whose address fails the two-argument isTelsanoDevice check still counts here. A null name
     * throws inside the try and yields false.
     */
    public static boolean isOtherOBDDevice(String name){
    	try{
    		String nameLower = name.toLowerCase();
			if(nameLower.lastIndexOf(OtherDeviceName0) != -1 ||
					nameLower.lastIndexOf(OtherDeviceName1) != -1 ||
					nameLower.lastIndexOf(OtherDeviceName2) != -1 ||
					nameLower.lastIndexOf(OtherDeviceName3) != -1 ||
					nameLower.lastIndexOf(OtherDeviceName4) != -1 ||
					nameLower.lastIndexOf(OtherDeviceName5) != -1 )
				return true;
    	}
    	catch(Exception e){}
		return false;
    }
    
    /**
     * Caches the row views once per inflated item so recycled rows skip findViewById.
     */
    public class MyViewHolder {
		public View itemView;
		public TextView nameText;
		public TextView addrText;
        public TextView kindText;
		public ImageView obdIcon;
        public TextView bleTag;
		
		public MyViewHolder(View view){
			itemView = view;
			kindText = (TextView) view.findViewById(R.id.tv_device_kind);
			nameText  = (TextView) view.findViewById(R.id.tv_device_name);
			addrText  = (TextView) view.findViewById(R.id.tv_device_addr);
			obdIcon =  (ImageView)view.findViewById(R.id.iv_obd_device);
			bleTag = (TextView) view.findViewById(R.id.tv_ble_tag);
        }
		/**
		 * Classification is tried in order: the two-argument name/address check, then the
		 * other-OBD name check, else unknown. So a "MOBD" name whose address does not match still
		 * shows as another OBD device.
		 */
		public void bind(OLVehicleDeviceInfo dev) {
			String name = dev.btName;
			String addr = dev.btAddr;
		
			String kind = "";
			nameText.setText(name);
			addrText.setText(addr);
            // Reset on every bind because rows are recycled and an unknown device earlier in this
            // row may have hidden the icon.
            obdIcon.setVisibility(View.VISIBLE);
			if(isTelsanoDevice(name, addr)){
				kind += getString(R.string.VMVehicleDeviceMyDeviceTishi);
			}
			else if(isOtherOBDDevice(name)){
				kind += getString(R.string.VMVehicleDeviceNoMyDeviceTishi0);				
			}
			else{
				kind +=  getString(R.string.VMVehicleDeviceUnknownDevice);
				obdIcon.setVisibility(View.INVISIBLE);
			}
			kindText.setText(kind);

            // findViewById gives null when the layout has no tv_ble_tag, in which case the tag is
            // skipped.
            if(bleTag != null){
                bleTag.setVisibility(dev.isBle ? View.VISIBLE : View.GONE);
            }
		}

	}
    
    public class MySectionViewHolder {
		public View itemView;
		public TextView descText;
        public ProgressBar progressBar;
		
		public MySectionViewHolder(View view){
			itemView = view;
			descText = (TextView) view.findViewById(R.id.tv_desc);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_searching);
        }
		/**
		 * Type 0 is the scanned-section header, with its progress bar following mAnimatorSet; type
		 * 1 is the bonded-section header, progress bar always hidden.
		 */
		public void bindHeader(int type) {
		    if(type == 0) {
                if(mAnimatorSet == null) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
		        descText.setText(R.string.BluetoothDeviceInvalided);
		    } else {
                descText.setText(R.string.BluetoothDevicePaired);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
	}

    /**
     * Positions map as header, scanned, header, bonded. With 3 scanned and 2 bonded: count 1+3+1+2
     * = 7, position 0 and 4 (1+3) are headers, 1..3 read scanned index pos-1, and 5..6 read bonded
     * index pos-2-3, giving 0 and 1.
     */
    public class HomeAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener {
		
		public LayoutInflater inflater = LayoutInflater.from(VMActivityVehicleDeviceSearch.this);
		@Override
		public int getCount() {
			return 1 + mDeviceListInvalid.size() + 1 + mDeviceListPaired.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}


        /**
         * Returns 0 for both header positions and 1 otherwise; with getViewTypeCount at 2 the
         * ListView recycles a convertView only into its own type, which keeps the getTag casts in
         * getView valid.
         */
        @Override
        public int getItemViewType(int position) {
            if( position == 0 ||
                    position == 1 + mDeviceListInvalid.size()) {
                return 0;
            }

            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
		/**
		 * 设置item视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    int type = getItemViewType(position);
		    if(type == 0) {

                MySectionViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_section_search_device, null);
                    holder = new MySectionViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MySectionViewHolder) convertView.getTag();
                }
                if(position == 0) {
                    holder.bindHeader(0);
                } else {
                    holder.bindHeader(1);
                }
            } else {
                MyViewHolder holder = null;
                if (convertView == null) {
                    // 通过inflate方法初始化布局
                    convertView = inflater.inflate(R.layout.list_item_vehicle_device,
                            null);
                    holder = new MyViewHolder(convertView);
                    convertView.setTag(holder);

                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }


                OLVehicleDeviceInfo dev;
                // Headers were handled above, so any position up to the scanned count is a scanned
                // row.
                if (position <= mDeviceListInvalid.size()) {
                    dev = mDeviceListInvalid.get(position-1);
                } else {
                    dev = mDeviceListPaired.get(position-2 - mDeviceListInvalid.size());
                }

                holder.bind(dev);

            }
						
			return convertView;
		}

        /**
         * Header taps are ignored. The listener is cleared before stopping the scan so no late
         * callback rebuilds the lists while a bind screen is open.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if( position == 0 ||
                    position == 1 + mDeviceListInvalid.size()) {
                return;
            }

            if(mAnimatorSet != null){
                mAnimatorSet.cancel();
                mAnimatorSet = null;
            }
            mMgrBluetooth.mListener = null;
            mMgrBluetooth.stopSearchDevice(true);
            mBtnResearch.setVisibility(View.VISIBLE);
            // Cancelling leaves the icon at whatever offset the animation reached, so it is put
            // back at rest.
            mImageViewSearching.setTranslationX(0);
            mImageViewSearching.setTranslationY(0);
            OLVehicleDeviceInfo sel;
            if(position <= mDeviceListInvalid.size()){
	            sel = mDeviceListInvalid.get(position-1);
            } else {
                sel = mDeviceListPaired.get(position-2 - mDeviceListInvalid.size());
            }

            // 1: BLE, 0: 经典蓝牙
            if(sel.isBle) {
                mMgrBluetooth.setTransportModeForDevice(1, sel.btAddr);
            } else {
                mMgrBluetooth.setTransportModeForDevice(0, sel.btAddr);
            }

            // Each bind screen gets its own request code so onActivityResult can tell which one
            // returned.
            if(isMobdDevice(sel.btName)) {
                Intent mobdBindIntent = new Intent();
                mobdBindIntent.setClass(VMActivityVehicleDeviceSearch.this, VMActivityVehicleDeviceMobdBind.class);
                mobdBindIntent.putExtra("ReqParamDeviceInfoKey", sel);
                mobdBindIntent.putExtra(ReqParamVehicleUuidKey, mVehicleUuid);

                startActivityForResult(mobdBindIntent, REQ_RESULT_CODE_MOBD_BIND);
            } else {


                Intent intent = new Intent();
                intent.setClass(VMActivityVehicleDeviceSearch.this, VMActivityVehicleDeviceBind.class);
                intent.putExtra("ReqParamDeviceInfoKey", sel);
                intent.putExtra(ReqParamVehicleUuidKey, mVehicleUuid);

                startActivityForResult(intent, REQ_RESULT_CODE_BIND);
            }
        }
    }

	/**
	 * Request code 1002 is used separately for the system Bluetooth-enable request in
	 * setBooleathEnable.
	 */
	private static final int REQ_RESULT_CODE_MOBD_BIND = 1;
	private static final int REQ_RESULT_CODE_BIND = 2;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vehicle_device_search);
		
		
		
		// Paired with popActivity in onDestroy.
		VehicleMgrApp.mApp.pushActivity(this);
		mMgrBluetooth = OLMgrCtrl.GetCtrl().mMgrBluetooth;


		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		
		mImageViewSearching = (ImageView)findViewById(R.id.iv_search);
		
		mListView = (ListView)findViewById(R.id.device_list);
		mBtnResearch = (Button)findViewById(R.id.btn_research);
		mAdapter = new HomeAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);

		// Stays hidden until a scan finishes, a device is tapped, or a resume finds no scan
		// running but one needed.
		mBtnResearch.setVisibility(View.INVISIBLE);

        // A fresh start reads the vehicle id from the intent and will scan; a restore takes the id
        // and both lists from the bundle and will only reattach.
        if(savedInstanceState == null) {
            
            Intent i = getIntent();
            mVehicleUuid = i.getParcelableExtra(ReqParamVehicleUuidKey);

            searchType = 1;
        } else {
            
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuidKey);
            mDeviceListInvalid = savedInstanceState.getParcelableArrayList("mDeviceListInvalid");
            mDeviceListPaired = savedInstanceState.getParcelableArrayList("mDeviceListPaired");
            searchType = 2;
        }
		
		// Runs after searchType and the lists are set, because its granted path reads searchType
		// and may redraw the lists.
		getPermission();



		mBtnResearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                VMActivityVehicleDeviceSearch.this.goResearch();
            }
		});
		
	}

	/**
	 * 1 means start a new scan, 2 means reattach after restore; read by getPermission, its
	 * callback and the enable-request result.
	 */
	public int searchType = 1;

	public void requestPermission() {
		
		
    }

    /**
     * Reattaches as listener and restarts the animation if the manager is still scanning.
     * Otherwise the restored lists stay as they are and the research button appears only when a
     * search is needed.
     */
    private void goTryResumeSearch() {
        mMgrBluetooth.mListener = this;
        if(!mMgrBluetooth.isBTAdpaterSearching()) {

	        if(MgrObd.instance().isNeedSearchBluetooth()) {
				mBtnResearch.setVisibility(View.VISIBLE);
			}
        } else {
        	
	        buildSearchAnim();
        }
    }

	/**
	 * Does nothing beyond logging when not logged in. With all three Bluetooth permissions granted
	 * it checks the adapter and searches at once; otherwise it requests them and searches only
	 * when every one is granted.
	 */
	public void getPermission() {

		ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "VMActivityVehicleDeviceSearch getPermission------------------------------");
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "判断是否有Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");
            boolean ret = XXPermissions.isGranted(VMActivityVehicleDeviceSearch.this,
                    "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE");
            if (ret) {

                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "有Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");

                setBooleathEnable();
                if (searchType == 1) {

                    goResearch();
                } else {
                    goTryResumeSearch();
                }

            } else {


                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "请求Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");
                StaticTools.selfPermission(this, new StaticTools.MyPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "得到Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");
                        if (all) {
                            setBooleathEnable();


                            if (searchType == 1) {
                                goResearch();
                            } else {
                                resumeSearchFrom(VMActivityVehicleDeviceSearch.this);
                            }

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "拒绝Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");

                        // never means permanently denied, so a dialog built from pre_tip_content
                        // is shown instead of the plain toast.
                        if (never) {
                            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "永久拒绝Permission.BLUETOOTH_CONNECT, Permission.BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE 权限");
                            StaticTools.PermissionsDenied(VMActivityVehicleDeviceSearch.this, permissions, getResources().getString(R.string.pre_tip_content));
                        } else {
                            ToastUtils.show(getResources().getString(R.string.ble_toast));
                        }
                    }
                }, false, getResources().getString(R.string.function2), getResources().getString(R.string.permissions20), "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE");
            }
        }

        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "-------------------VMActivityVehicleDeviceSearch  getPermission ");
    }

	/**
	 * Any running set is cancelled first so only one animation drives the icon. X and Y are a
	 * quarter-cycle apart, so each one-second cycle moves the icon through (20,0), (0,-20),
	 * (-20,0), (0,20) and back, repeating forever.
	 */
	public void buildSearchAnim() {
		if(mAnimatorSet != null){
			mAnimatorSet.cancel();
		}
		AnimatorSet animatorSet = new AnimatorSet();
		ValueAnimator rotationX = ObjectAnimator.ofFloat(mImageViewSearching, "translationX", 20, 0, -20,0,20);
		ValueAnimator rotationY = ObjectAnimator.ofFloat(mImageViewSearching, "translationY", 0, -20, 0, 20,0);
		rotationX.setRepeatCount(ValueAnimator.INFINITE);
		rotationY.setRepeatCount(ValueAnimator.INFINITE);
		animatorSet.setDuration(1000);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(rotationX).with(rotationY);//两个动画同时开始
		animatorSet.start();
		
		mAnimatorSet = animatorSet;
	}
	
	/**
	 * goResearch clears the list before this call.
	 */
	public void buildpairedDevice(){
		mMgrBluetooth.getBondedDevices(mDeviceListPaired);
	}
	
	/**
	 * Stops any running scan before clearing, so no callback rebuilds the scanned list mid-reset.
	 * Bonded devices are loaded and sorted every time; a new scan starts only when MgrObd reports
	 * one is needed, else only bonded devices are listed.
	 */
	public void goResearch(){
		
		mMgrBluetooth.stopSearchDevice(true);

		mDeviceListPaired.clear();
		mDeviceListInvalid.clear();

		buildpairedDevice();
        sortDevices(mDeviceListPaired);

		if(MgrObd.instance().isNeedSearchBluetooth()) {
			
			mMgrBluetooth.mListener = this;
            mMgrBluetooth.searchDeviceNoBondedDevice();
            buildSearchAnim();
			mBtnResearch.setVisibility(View.INVISIBLE);
		}

		mBtnResearch.setVisibility(View.INVISIBLE);
		
		mAdapter.notifyDataSetChanged();
	}
	
    /**
     * The MOBD bind screen can report success or ask for a new search, the generic one only
     * success; other results fall through to super.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
    	if(requestCode == REQ_RESULT_CODE_MOBD_BIND){
    		if(resultCode == VMActivityVehicleDeviceMobdBind.RESULT_CODE_BIND_OK){
    			goBindOK();
    			return;
    		}
    		else if(resultCode == VMActivityVehicleDeviceMobdBind.RESULT_CODE_RESEARCH){
    			goResearch();
    			return;
    		}
    	}
    	else if(requestCode == REQ_RESULT_CODE_BIND){
    		if(resultCode == VMActivityVehicleDeviceBind.RESULT_CODE_BIND_OK){
    			goBindOK();
    			return;
    		}
    	} else if(requestCode == 1002) {
    		if(resultCode == RESULT_OK) {
                if (searchType == 1) {
                    goResearch();
                } else {
                    goTryResumeSearch();
                }
    			
    		} else if(resultCode == RESULT_CANCELED) {
    			ToastUtils.show("搜索设备需要打开蓝牙");
    		}
    	}
		super.onActivityResult(requestCode, resultCode, data);

	}
    
    /**
     * When logged in, member and AD info are refreshed five seconds later on this thread's looper;
     * the posted Runnable is not removed, so it runs after this screen has finished.
     */
    private void goBindOK(){
        if(OLMgrCtrl.GetCtrl().IsLogined()){
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.updateInfo();
                        OLMgrCtrl.GetCtrl().mMgrADCtrl.updateInfo();
                    
                }
            }, 5 * 1000);

            
        }
        
    	setResult(RESULT_OK);
		finish();	
    }
    
	
	
	/**
	 * Saving both lists lets a restored instance show them without rescanning; OLVehicleDeviceInfo
	 * has to be Parcelable for putParcelableArrayList.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		state.putParcelable(ReqParamVehicleUuidKey, mVehicleUuid);
        state.putParcelableArrayList("mDeviceListInvalid", mDeviceListInvalid);
        state.putParcelableArrayList("mDeviceListPaired", mDeviceListPaired);

	}
	


    private void exchangeDevice(int i, int j, List<OLVehicleDeviceInfo> list) {
        OLVehicleDeviceInfo t;
        t = list.get(i);
        list.set(i, list.get(j));
        list.set(j, t);
    }

    /**
     * Descending sort by weight: for each slot i, any later entry heavier than the current holder
     * is swapped in and wi updated. E.g. weights [1,5,2] become [5,1,2] at i=0, then [5,2,1] at
     * i=1. Equal weights are not kept in their original order.
     */
    public void sortDevices(List<OLVehicleDeviceInfo> list) {
        int i=0, j=0;

        for(i = 0; i < list.size(); ++i) {
            
            int wi = calcDeviceWeight(list.get(i));

            for(j = i+1; j < list.size(); ++j) {
                int wj = calcDeviceWeight(list.get(j));
                if(wi < wj) {

                    exchangeDevice(i, j, list);
                    wi = wj;
                }
            }
        }
    }

    /**
     * Name/address match scores 2, other OBD names 1, unknown 0, plus 3 for BLE, so any BLE device
     * (at least 3) outranks any classic one (at most 2). E.g. a BLE "MOBD" with a matching address
     * scores 5, while a classic "MOBD" with a non-matching address scores 1 through the "obd"
     * substring.
     */
    private int calcDeviceWeight(OLVehicleDeviceInfo oldVehicleDeviceInfo) {
        int w = 0;


        // 自有设备的优先级最高
        if (isTelsanoDevice(oldVehicleDeviceInfo.btName, oldVehicleDeviceInfo.btAddr)) {
            w = 2;
        // 其他OBD设备的优先级次之
        } else if (isOtherOBDDevice(oldVehicleDeviceInfo.btName)) {
            w = 1;
        }
        
        if(oldVehicleDeviceInfo.isBle) {
            // 同类型设备, 优选BLE设备
            w += 3;
        }
        
        return w;
    }
    /**
     * Stops the animation, detaches and stops the scan before super.finish(), so no callback
     * touches this screen's views after it closes.
     */
    @Override
    public void finish() {
        if(mAnimatorSet != null){
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        mMgrBluetooth.mListener = null;
        mMgrBluetooth.stopSearchDevice(true);
        super.finish();

    }

    @Override
    public void onDestroy() {
        if(mAnimatorSet != null){
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        // Cleared only if still this instance, so another screen that has taken the listener keeps
        // it; the null check covers a destroy before onCreate set mMgrBluetooth.
        if(mMgrBluetooth != null && mMgrBluetooth.mListener == this){
            mMgrBluetooth.mListener = null;
        }
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
    
    /**
     * When the adapter is off, launches the system enable request with code 1002 and returns at
     * once; getPermission goes on to search right away, and a RESULT_OK from the request starts or
     * resumes the search again. An adapter already on needs nothing more, other states are only
     * logged, and no adapter shows a toast.
     */
    public void setBooleathEnable() {

    	ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "-------------------VMActivityVehicleDeviceSearch  setBooleathEnable\u65b9\u6cd5----------------- ");

            ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 有BLUETOOTH_CONNECT权限");
            BluetoothManager manager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (adapter != null) {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "  adapter不为空");
                if (adapter.getState() == BluetoothAdapter.STATE_ON) { //如果蓝牙是开启状态
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 蓝牙状态STATE_ON");
                } else if (adapter.getState() == BluetoothAdapter.STATE_OFF) { //如果蓝牙是关闭状态
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "  STATE_OFF");
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 版本号大于等于33");
                    if (!adapter.isEnabled()) {

                        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " ！adapter.isEnabled() 执行手动开启");
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 1002);
                    }
                    Log.e("BT", "enable");
                } else {
                    ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " adapter.getState()" + adapter.getState());
                    Log.e("BT", "Else");
                }

            } else {
                ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, " 不支持蓝牙 Bluetooth is not supported on your hardware");
                Toast.makeText(this, "Bluetooth is not supported on your hardware", Toast.LENGTH_SHORT).show();
            }


        ActionLog.recordBLELog(OLMgrCtrl.GetCtrl().mCtx, "-------------------------------- VMActivityVehicleDeviceSearch setBooleathEnable\u65b9\u6cd5 \u7ed3\u675f--------------------------------------");

    }


}
