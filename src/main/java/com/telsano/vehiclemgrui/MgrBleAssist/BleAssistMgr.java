/*
 * Keeps one shared manager for a Bluetooth LE assist key device. It opens the Bluetooth adapter,
 * creates the search and connect workers, stores the bound device and its options in
 * SharedPreferences, and sends events to listeners held by weak reference. Worker callbacks become
 * numbered messages to MyMsgHandler, which runs the matching notify method on the handler's
 * thread. After connect, MyTryConnectWorker posts a retry message about every two seconds, and
 * tryConnect acts on it only while the status is TRYING. After a connection reported with
 * isOlderDisconnect, MyWatchKeyStatWorker polls key-press times every 60 ms, sorts them into
 * single or double clicks, and reads RSSI every two seconds. open must run before the other calls,
 * because it sets the context that the settings methods use.
 */
package com.telsano.vehiclemgrui.MgrBleAssist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BleAssistMgr {
	/**
	 * Window in milliseconds used by resolveClickType twice: how long the first press must age
	 * before a decision, and the largest gap between two presses that still counts as a double
	 * click.
	 */
	static final int DOUBLE_CLICK_TIME_SPAN = 1000;
	
	/**
	 * setDoubleClickType accepts MIN..MAX inclusive (0..4), and MIN is also the default that
	 * getDoubleClickType returns.
	 */
	public static final int DOUBLE_CLICK_TYPE_MIN = 0;
	public static final int DOUBLE_CLICK_TYPE_FIND_PHONE = 0;
	///<双击类型-查找手机
	public static final int DOUBLE_CLICK_TYPE_RETURN = 1;
	///<双击类型-返回
	public static final int DOUBLE_CLICK_TYPE_CUT_SCREEN = 2;
	///<双击类型-截屏
	public static final int DOUBLE_CLICK_TYPE_TAKE_PIC = 3;
	///<双击类型-拍照
	public static final int DOUBLE_CLICK_TYPE_SELF_TAKE_PIC = 4;
	///<双击类型-自拍
	public static final int DOUBLE_CLICK_TYPE_MAX = 4;
	
	/**
	 * Every callback is invoked from a notify method, which MyMsgHandler runs on the handler's
	 * thread.
	 */
	public static interface OnListen {
		///<搜索到列表更新
		public void onSearchUpdate(BleAssistMgr mgr);
		///<已连接
		public void onConnected(BleAssistMgr mgr,boolean isOlderDisconnect);
		///<已断开
		public void onDisconnected(BleAssistMgr mgr);
		///<单击按键
		public void onKeyStatOnClick(BleAssistMgr mgr);
		///<双击按键
		public void onKeyStatOnDoubleClick(BleAssistMgr mgr);
		///<RSSI变化
		public void onRssiChanged(BleAssistMgr mgr);
	}
	
	private static final String TAG = "BleAssistMgr";
	private static final String SettingName = "BleAssistMgrSetting";
	
	static BleAssistMgr msBleAssistMgr = null;
	
	/**
	 * Created lazily on the first call; the private constructor makes this the only way to get an
	 * instance.
	 */
	public static BleAssistMgr instance() {
		if (null == msBleAssistMgr) {
			msBleAssistMgr = new BleAssistMgr();
		}
		return msBleAssistMgr;
	}
	
	private Context mCtx;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Weak references keep listeners from being held alive by the manager; cleared references are
	 * skipped when notifying but stay in the list.
	 */
	private List<WeakReference<OnListen>> mOnListens = new ArrayList<WeakReference<OnListen>>();
	
	private BleAssistWorkerSearch mWorkerSearch;
	private BleAssistWorkerConnect mWorkerConnect;
	private MyWatchKeyStatWorker mMyWatchKeyStatWorker;
	private MyTryConnectWorker mTryConnectWorker;
	
	private MyConnectListener mMyConnectListener = new MyConnectListener();
	private MySearchListener mMySearchListener = new MySearchListener();
	/**
	 * Handler's no-arg constructor binds to the Looper of the thread that builds the singleton, so
	 * all notify methods run on that thread.
	 */
	private MyMsgHandler mMyMsgHandler = new MyMsgHandler(this);
	
	/// 重连
	private String mTryConnectAddress;
	private BleAssistConnectParam mTryConnectParam;
	
	/**
	 * IDLE means no connect requested; TRYING means begin failed or the link dropped and a retry
	 * is due; TRYED means begin was accepted.
	 */
	private static int TRY_CONNECT_STATUS_IDLE = 0;
	private static int TRY_CONNECT_STATUS_TRYING = 1;
	private static int TRY_CONNECT_STATUS_TRYED = 2;
	
	private int mTryConnectStatus = TRY_CONNECT_STATUS_IDLE;
	
	private BleAssistMgr() {
		
	}
	
	private boolean mIsOpened = false;
	
	public boolean open(Context ctx) {
		if (mIsOpened) {
			return true;
		}
		
		close();
		
		final int sdk = Build.VERSION.SDK_INT;
		
		mCtx = ctx;
		
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mCtx.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		
		// With the permission flag set and the adapter off, enabling is attempted only below SDK
		// 33; the result is stored back into the flag, so a refused enable clears it.
		boolean isEnable = mBluetoothAdapter.isEnabled();
		if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission && (!isEnable)) {
			if (sdk < 33) {
				OLMgrCtrl.GetCtrl().mMgrBluetooth.mBluetoothRermission = mBluetoothAdapter.enable();
			}
		}
		// BluetoothAdapter.enable is asynchronous, so the adapter can still report disabled here,
		// in which case open fails and mIsOpened stays false.
		if (mBluetoothAdapter.isEnabled()) {
			// Bluetooth is enabled
		} else {
			return false;
		}
		
		// Workers are created only once the adapter is on; every earlier failure returns before
		// this.
		mWorkerSearch = new BleAssistWorkerSearch(mCtx, mBluetoothAdapter);
		mWorkerConnect = new BleAssistWorkerConnect(mCtx, mBluetoothAdapter);

		// After 5000 ms, reconnects to the bound address if it is non-empty and the CSB connect
		// setting is on; mIsOpened is already true by then, so connect can proceed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getBindBleAssistDeviceName();
				String addr = getBindBleAssistDeviceAddress();
				
				boolean isCSBConnect = StaticTools.SettingGetCSBConnect(getContext(BleAssistMgr.this));
				
				if (addr != null) {
					if (addr.length() > 0) {
						if (isCSBConnect) {
							BleAssistConnectParam param = new BleAssistConnectParam();
							connect(param, addr);
						}
					}
				}
			}
		}, 5000);
		
		mIsOpened = true;
		
		return true;
	}
	
	/**
	 * Calls disconnect before nulling the workers, because disconnect needs mWorkerConnect and an
	 * open state to stop the helper threads.
	 */
	public boolean close() {
		if (!mIsOpened) {
			return true;
		}
		
		disconnect();
		
		mBluetoothManager = null;
		mBluetoothAdapter = null;
		
		if (mWorkerSearch != null) {
			mWorkerSearch.end();
			mWorkerSearch = null;
		}
		if (mWorkerConnect != null) {
			mWorkerConnect.end();
			mWorkerConnect = null;
		}
		
		mIsOpened = false;
		
		return true;
	}
	
	public void addOnListen(OnListen v) {
		// Identity check, so adding the same listener twice is ignored.
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() == v) {
				return;
			}
		}
		WeakReference<OnListen> ref = new WeakReference<OnListen>(v);
		mOnListens.add(ref);
	}
	
	public void removeOnListen(OnListen v) {
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() == v) {
				// The break right after remove ends the iteration, so the ArrayList iterator never
				// steps past the structural change.
				mOnListens.remove(ref);
				break;
			}
		}
	}
	
	/**
	 * Returns null when the search worker is missing, it has no result list, or idx is outside
	 * 0..size-1.
	 */
	public BleAssistDeviceInfo getSearchedDeviceByIdx(int idx) {
		if (mWorkerSearch == null) {
			return null;
		}
		List<BleAssistDeviceInfo> ret = mWorkerSearch.getSearchRet();
		if (ret == null) {
			return null;
		}
		if (idx < 0 || idx >= ret.size()) {
			return null;
		}
		return ret.get(idx);
	}
	
	public int getSearchedDeviceCnt() {
		if (mWorkerSearch == null) {
			return 0;
		}
		List<BleAssistDeviceInfo> ret = mWorkerSearch.getSearchRet();
		if (ret == null) {
			return 0;
		}
		return ret.size();
	}
	
	public boolean beginSearch(BleAssistConnectParam param) {
		if (!mIsOpened) {
			return false;
		}
		if (mWorkerSearch != null) {
			// Any running search is ended first, so each call restarts the search with the new
			// parameters.
			mWorkerSearch.end();
			mWorkerSearch.begin(param, mMySearchListener);
			return true;
		}
		return false;
	}
	
	public void clearSearchedDevices() {
		if (null != mWorkerSearch) {
			mWorkerSearch.clearSearchRet();
		}
	}
	
	public boolean endSearch() {
		if (!mIsOpened) {
			return false;
		}
		if (mWorkerSearch != null) {
			mWorkerSearch.end();
		}
		return true;
	}
	
	public boolean isConnected() {
		if (!mIsOpened) {
			return false;
		}
		if (mWorkerConnect == null) {
			return false;
		}
		// Worker state 3 is treated as connected; isConnecting counts any non-zero state, so it is
		// true while connected as well.
		return (mWorkerConnect.getState() == 3) ? true : false;
	}
	
	public boolean isConnecting() {
		if (!mIsOpened) {
			return false;
		}
		
		if (mWorkerConnect != null) {
			if (mWorkerConnect.getState() != 0) {
				return true;
			}
		}
		// A pending retry also counts as connecting, even while the worker itself is idle.
		if (mTryConnectStatus != TRY_CONNECT_STATUS_IDLE) {
			return true;
		}
		return false;
	}
	
	public boolean connect(BleAssistConnectParam param, String mac) {
		if (!mIsOpened) {
			return false;
		}
		
		// Searching is stopped before connecting, and the call is refused while the connect worker
		// is busy.
		if (mWorkerSearch != null) {
			mWorkerSearch.end();
		}
		if (mWorkerConnect == null) {
			return false;
		}
		if (!mWorkerConnect.isIdle()) {
			return false;
		}
		mTryConnectParam = param;
		mTryConnectAddress = mac;
		
		// Stops any earlier retry thread before a new one starts, so only one thread posts retry
		// messages.
		if (null != mTryConnectWorker) {
			mTryConnectWorker.setStopRequested(true);
		}
		mTryConnectWorker = new MyTryConnectWorker();
		mTryConnectWorker.start();
		
		// Returns true even when begin fails; the status is then TRYING and the retry thread will
		// call begin again.
		boolean bret = mWorkerConnect.begin(mac, param, mMyConnectListener);
		if (bret) {
			mTryConnectStatus = TRY_CONNECT_STATUS_TRYED;
		} else {
			mTryConnectStatus = TRY_CONNECT_STATUS_TRYING;
		}
		return true;
	}
	
	public boolean disconnect() {
		if (!mIsOpened) {
			return false;
		}

		if (null == mWorkerConnect) {
			return true;
		}
		// The helper threads are only flagged to stop and are not joined; they leave at their next
		// flag check.
		if (null != mMyWatchKeyStatWorker) {
			try {
				mMyWatchKeyStatWorker.requestStop();
				mMyWatchKeyStatWorker = null;
			} catch (Exception e) {
				mMyWatchKeyStatWorker = null;
			}
		}
		if (null != mTryConnectWorker) {
			try {
				mTryConnectWorker.setStopRequested(true);
				mTryConnectWorker = null;
			} catch (Exception e) {
				mTryConnectWorker = null;
			}
		}
		
		// Status becomes IDLE before end(), so the disconnect that end() triggers does not re-arm
		// retrying in notifyDisconnected.
		mTryConnectStatus = TRY_CONNECT_STATUS_IDLE;
		mTryConnectParam = null;
		mTryConnectAddress = null;
		
		mWorkerConnect.end();
		return true;
	}
	
	/**
	 * False when closed or without a connect worker; otherwise the worker's own result.
	 */
	public boolean enableWarn(boolean on) {
		if (!mIsOpened) {
			return false;
		}
		
		if (mWorkerConnect == null) {
			return false;
		}
		return mWorkerConnect.enableWarn(on);
	}
	
	/// 强制关闭防丢失模式
	public void forceCloseAntiLostMode() {
		if (null != mWorkerConnect) {
			mWorkerConnect.enableAntiLost(false);
		}
	}
	
	public BleAssistDeviceInfo getConnectedDevice() {
		if (!mIsOpened) {
			return null;
		}
		if (mWorkerConnect == null) {
			return null;
		}
		return mWorkerConnect.getConnectDeviceInfo();
	}
	
	public String getBindBleAssistDeviceAddress() {
		// The settings accessors read mCtx, which only open sets, so open must have been called at
		// least once before them.
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		return setting.getString("ble_assist_device_addr", null);
	}
	
	public String getBindBleAssistDeviceName() {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		// The name defaults to "" and the address to null, which is why callers test the address
		// for both null and empty.
		return setting.getString("ble_assist_device_name", "");
	}
	
	public void setBindBleAssistDevice(String name, String addr) {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("ble_assist_device_name", name);
		editor.putString("ble_assist_device_addr", addr);
		editor.commit();
	}
	
	/**
	 * Stored and applied to the live connection if there is one; notifyConnected also re-applies
	 * it on each fresh connection.
	 */
	public void setAntiLostModeOpen(boolean on) {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("ble_assist_anti_lost_open", on);
		editor.commit();
		
		if (null != mWorkerConnect) {
			mWorkerConnect.enableAntiLost(on);
		}
	}
	
	public boolean isAntiLostModeOpen() {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		// Defaults to true until set.
		return setting.getBoolean("ble_assist_anti_lost_open", true);
	}
	
	public void setKeyVoiceOpen(boolean on) {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("ble_assist_key_voice_open", on);
		editor.commit();
		
		if (null != mWorkerConnect) {
			mWorkerConnect.enableKeyVoice(on);
		}
	}
	
	public boolean isKeyVoiceOpen() {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		return setting.getBoolean("ble_assist_key_voice_open", true);
	}
	
	public int getDoubleClickType() {
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		return setting.getInt("ble_assist_double_click_type", DOUBLE_CLICK_TYPE_MIN);
	}
	
	public void setDoubleClickType(int v) {
		// Values outside 0..4, for example -1 or 5, are dropped without storing.
		if ((v < DOUBLE_CLICK_TYPE_MIN) || (v > DOUBLE_CLICK_TYPE_MAX)) {
			return;
		}
		
		SharedPreferences setting = mCtx.getSharedPreferences(SettingName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt("ble_assist_double_click_type", v);
		editor.commit();
	}
	
	/** 以下为内部使用 **/
	public static Context getContext(BleAssistMgr thiz) {
		return thiz.mCtx;
	}
	
	public static MyMsgHandler getMsgHandler(BleAssistMgr v) {
		return v.mMyMsgHandler;
	}
	
	public static BleAssistWorkerConnect getWorkerConnect(BleAssistMgr thiz) {
		return thiz.mWorkerConnect;
	}
	
	/**
	 * Message codes: 1 search update, 2 connected (obj is the Boolean flag), 3 disconnected, 4
	 * single click, 5 double click, 6 RSSI change, 7 retry. Exceptions from listeners are caught,
	 * so one failing listener does not stop the handler.
	 */
	public static class MyMsgHandler extends Handler {
		public WeakReference<BleAssistMgr> managerRef;
		
		public MyMsgHandler(BleAssistMgr v) {
			managerRef = new WeakReference<BleAssistMgr>(v);
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				BleAssistMgr mgr = managerRef.get();
				if (null != mgr) {
					switch (msg.what) {
					case 1:
						mgr.notifySearchUpdate();
						break;
					case 2:
						mgr.notifyConnected((Boolean) (msg.obj));
						break;
					case 3:
						mgr.notifyDisconnected();
						break;
					case 4:
						mgr.notifyKeyStatOnClick();
						break;
					case 5:
						mgr.notifyKeyStatOnDoubleClick();
						break;
					case 6:
						mgr.notifRssiChanged();
						break;
					case 7:
						mgr.tryConnect();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Acts only in TRYING; mBluetoothManager serves as the opened check. If begin fails, the
	 * status stays TRYING and the next code-7 message tries again.
	 */
	public void tryConnect() {
		if (mTryConnectStatus == TRY_CONNECT_STATUS_TRYING) {
			if (mBluetoothManager != null) {
				boolean bret = mWorkerConnect.begin(mTryConnectAddress, mTryConnectParam, mMyConnectListener);
				if (bret) {
					mTryConnectStatus = TRY_CONNECT_STATUS_TRYED;
				}
			}
		}
	}
	
	public void notifySearchUpdate() {
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() != null) {
				OnListen listen = ref.get();
				listen.onSearchUpdate(this);
			}
		}
	}
	
	/**
	 * Listeners hear first; only when isOlderDisconnect is true does it start the key watcher and,
	 * with a bound address, push the stored anti-lost and key-voice options to the device.
	 */
	public void notifyConnected(boolean isOlderDisconnect) {
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() != null) {
				OnListen listen = ref.get();
				listen.onConnected(this,isOlderDisconnect);
			}
		}
		
		if (isOlderDisconnect) {
			mMyWatchKeyStatWorker = new MyWatchKeyStatWorker();
			mMyWatchKeyStatWorker.start();
			
			String addr = getBindBleAssistDeviceAddress();
			if ((addr != null) && (addr.length() != 0)) {
				mWorkerConnect.enableAntiLost(isAntiLostModeOpen());
				mWorkerConnect.enableKeyVoice(isKeyVoiceOpen());
			}
		}
	}
	
	public void notifyDisconnected() {
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() != null) {
				OnListen listen = ref.get();
				listen.onDisconnected(this);
			}
		}
		
		// A connect requested and not cancelled by disconnect switches to TRYING, so the retry
		// thread reconnects after the link drops.
		if (mTryConnectStatus != TRY_CONNECT_STATUS_IDLE) {
			mTryConnectStatus = TRY_CONNECT_STATUS_TRYING;
		}
	}
	
	public void notifyKeyStatOnClick() {
		// Key events reach listeners only when a device address is bound.
		final String addr = getBindBleAssistDeviceAddress();
		if ((addr != null) && (addr.length() != 0)) {
			for (WeakReference<OnListen> ref : mOnListens) {
				if (ref.get() != null) {
					OnListen listen = ref.get();
					listen.onKeyStatOnClick(this);
				}
			}
		}
	}
	
	public void notifyKeyStatOnDoubleClick() {
		final String addr = getBindBleAssistDeviceAddress();
		if ((addr != null) && (addr.length() != 0)) {
			for (WeakReference<OnListen> ref : mOnListens) {
				if (ref.get() != null) {
					OnListen listen = ref.get();
					listen.onKeyStatOnDoubleClick(this);
				}
			}
		}
	}
	
	public void notifRssiChanged() {
		for (WeakReference<OnListen> ref : mOnListens) {
			if (ref.get() != null) {
				OnListen listen = ref.get();
				listen.onRssiChanged(this);
			}
		}
	}
	
	/**
	 * Turns search callbacks into code-1 messages, so listener work runs on the handler's thread.
	 */
	public class MySearchListener implements BleAssistWorkerSearch.IOLBLESearchListen {
		
		@Override
		public void onUpdate(BleAssistWorkerSearch worker) {
			Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
		
	}
	
	public class MyConnectListener implements BleAssistWorkerConnect.IOLBLEConnectListen {
		
		@Override
		public void onBegined(BleAssistWorkerConnect worker, boolean isOlderDisconnect) {
			Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
			msg.what = 2;
			msg.obj = Boolean.valueOf(isOlderDisconnect);
			msg.sendToTarget();
		}
		
		@Override
		public void onEnded(BleAssistWorkerConnect worker) {
			Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
			msg.what = 3;
			msg.sendToTarget();
		}
		
		@Override
		public void onRssiChanged(BleAssistWorkerConnect worker) {
			Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
			msg.what = 6;
			msg.sendToTarget();
		}
		
		/**
		 * Write results are not used.
		 */
		@Override
		public void onWrited(BleAssistWorkerConnect worker, boolean bret) {
			
		}
	}
	
	/**
	 * Each pass sleeps 2000 ms and posts code 7 only if more than 2000 ms passed since the last
	 * post: with st=0, a wake at 2001 posts and sets st=2001, while a wake at exactly 2000 waits
	 * for the next pass.
	 */
	public class MyTryConnectWorker extends Thread {
		/**
		 * volatile, so a stop set from the handler's thread is seen by this thread; it is checked
		 * only at the top of each pass, so one more message may follow, which tryConnect ignores
		 * unless the status is TRYING.
		 */
		public volatile boolean stopRequested = false;
		
		public void setStopRequested(boolean b) {
			stopRequested = b;
		}
		
		@Override
		public void run() {
			try {
				long st = System.currentTimeMillis();
				for (;;) {
					boolean isStopRequested = stopRequested;
					if (isStopRequested) {
						break;
					}
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					long ect = System.currentTimeMillis();
					if (ect - st > 2000) {
						st = ect;
						
						Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
						msg.what = 7;
						msg.sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public class MyWatchKeyStatWorker extends Thread {
		public boolean ended;
		
		public MyWatchKeyStatWorker() {
			super();
			
			ended = false;
		}
		
		public synchronized void requestStop() {
			ended = true;
		}
		
		/**
		 * Timestamps of key presses not yet classified; read and cleared only inside the
		 * synchronized blocks of run.
		 */
		public List<Long> clickTimes = new ArrayList<Long>();
		
		// Returns 0 while still waiting, 1 for a single click, 2 for a double click
		public final int resolveClickType() {
			// Waits until the first press is at least the window old, then returns 2 if any two
			// consecutive presses are closer than the window, else 1, and clears the list either
			// way. Example: presses at 0 and 400 with now=1200 give 2; one press at 0 with
			// now=1000 gives 1.
			int n = clickTimes.size();
			if (n == 0) {
				return 0;
			}
			Long ft = clickTimes.get(0);
			final long ct = System.currentTimeMillis();
			if ((ct - ft) < DOUBLE_CLICK_TIME_SPAN) {
				return 0;
			}
			int ret = 1;
			Long lt = ft;
			for (int i=1;i<n;i++) {
				ft = clickTimes.get(i);
				if ((ft - lt) < DOUBLE_CLICK_TIME_SPAN) {
					ret = 2;
					break;
				}
				lt = ft;
			}
			clickTimes.clear();
			
			return ret;
		}
		
		public final void readKeyTimes(byte[] keyTimes, long[] currentTime) {
			// fillByte returns how many timestamps it wrote into currentTime; calling it again
			// until it returns 0 drains everything waiting.
			int n = getWorkerConnect(BleAssistMgr.this).fillByte(keyTimes, currentTime);
			for (int i=0; i<n; i++) {
				clickTimes.add(currentTime[i]);
			}
			while(n > 0) {
				n = getWorkerConnect(BleAssistMgr.this).fillByte(keyTimes, currentTime);
				for (int i=0; i<n; i++) {
					clickTimes.add(currentTime[i]);
				}
			}
		}
		
		@Override
		public void run() {
			try {
				// Time of the last RSSI read.
				long sct = System.currentTimeMillis();
				
				// Buffers reused on every poll rather than allocated each pass.
				byte[] keyTime = new byte[20];
				long[] currentTime = new long[20];
				
				// About every 60 ms: drain presses, classify them and post code 4 or 5, then read
				// RSSI once more than 2000 ms have passed. ended is checked under the lock between
				// steps, so requestStop takes effect before the next step, and each step's
				// exceptions are swallowed so the loop keeps going.
				for (;;) {
					synchronized (this) {
						if (ended) {
							return;
						}
					}
					try {
						Thread.sleep(60);
					} catch (Exception e) {
					}
					
					synchronized (this) {
						if (ended) {
							return;
						}
					}
					synchronized (this) {
						if (ended) {
							return;
						}
						try {
							readKeyTimes(keyTime, currentTime);
						} catch (Exception e) {
						}
					}
					
					synchronized (this) {
						if (ended) {
							return;
						}
					}
					synchronized (this) {
						if (ended) {
							return;
						}
						try {
							int iclickType = resolveClickType();
							switch (iclickType) {
								case 1: {
									Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
									msg.what = 4;
									msg.sendToTarget();
								}
								break;
								case 2: {
									Message msg = getMsgHandler(BleAssistMgr.this).obtainMessage();
									msg.what = 5;
									msg.sendToTarget();
								}
								break;
							}
						} catch (Exception e) {
						}
					}
					
					synchronized (this) {
						if (ended) {
							return;
						}
					}
					synchronized (this) {
						if (ended) {
							return;
						}
						try {						
							final long sct2 = System.currentTimeMillis();
							if ((sct2 - sct) > 2000) {
								getWorkerConnect(BleAssistMgr.this).readRssi();
								// Reset after the read, so the next read waits another full two
								// seconds.
								sct = System.currentTimeMillis();
							}
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
