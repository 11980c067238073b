/*
 * Keeps one process-wide controller that copies data files into a work folder, starts a
 * DCDetectorCtrl with settings read from the "Detector_setting" preferences, and passes detector
 * events on to registered listeners. Create makes the instance once. Init then runs InitWorker to
 * copy the files, calls OnInited to build and configure the detector and notify env listeners, and
 * finally records VERSION. The SGA kinds are stored as one int bitmask, and the inner Setting
 * class both saves a changed kind bit and sends it to the detector. Uninit shuts down in order:
 * prepareUninit, OnUninited, then the bitmap cache is released.
 */
package com.syrozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.Location;

import com.syrozo.DetectorFrame.DCDetectorCtrl;
import com.syrozo.DetectorFrame.DCInitParam;
import com.syrozo.DetectorFrame.Listener.IEnvListener;
import com.syrozo.DetectorFrame.Listener.ShowIconListenter;
import com.syrozo.DetectorFrame.StaticConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OLDetecorCtrl {
	/**
	 * Stored as "enable_version". A stored value that differs from this makes InitWorker recopy
	 * the data files and makes OnInited enable every traffic kind.
	 */
	public static final int VERSION = 2;

	/**
	 * Holds the single instance. It is null until Create runs and again after Release, so GetCtrl
	 * returns null in those windows.
	 */
	public static OLDetecorCtrl msServceCtrl = null;

	/**
	 * The arguments are used only on the first call. Later calls return the existing instance
	 * unchanged, even when they pass different values.
	 */
	public static OLDetecorCtrl Create(String workFolder, String packName, int language) {
		if(msServceCtrl == null) {
			msServceCtrl = new OLDetecorCtrl(workFolder, packName, language);
		}
		return msServceCtrl;
	}
	public static OLDetecorCtrl GetCtrl() {
		return msServceCtrl;
	}
	/**
	 * Only drops the reference. It does not call Uninit, so the detector and listeners are left as
	 * they are.
	 */
	public static void Release() {
		msServceCtrl = null;
	}

	public int mLanguage = 0;
	public String mWorkFolder = "";
	public String mPackName = "";

	/**
	 * Set by Init and cleared by OnUninited. Every Setting method opens preferences through this
	 * context, so settings calls only work between those two points.
	 */
	public Context mCtx = null;
	public Setting mSetting = new Setting();

	public List<IEnvListener> mEnvListeners = new ArrayList<IEnvListener>();
	public List<ShowIconListenter> mShowIconListeners = new ArrayList<ShowIconListenter>();

	/**
	 * Created in OnInited, so it is null until Init succeeds. SetLocation, prepareUninit and the
	 * Setting writers all rely on it being set.
	 */
	public DCDetectorCtrl mDetectorCtrl = null;
	
	public  Map<String, Bitmap> mMapBmps = new HashMap<String, Bitmap>();
	
	/**
	 * A listener that is already registered is not added again, so it receives each onInited only
	 * once.
	 */
	public void AddEnvListener(IEnvListener l) {
		if(mEnvListeners.contains(l) == false) {
			mEnvListeners.add(l);
		}
	}
	
	/**
	 * When the copy fails, OnInited does not run and the version is not saved. The next Init
	 * therefore tries the copy again.
	 */
	public boolean Init(Context ctx) {
		mExiting = false;
		
		PackageUtils.init(ctx);
		
		mCtx = ctx;
		// Copies the data files from assets when the stored version differs or a file is missing.
		// If that fails, Init returns false without initialising the detector.
		InitWorker worker = new InitWorker();
		worker.Run();
		if(worker.mFailed) {
			return false;
		}
		// Must run before setEnableVersion. OnInited compares the stored version with VERSION, and
		// saving it first would hide a version change.
		this.OnInited();
		mSetting.setEnableVersion(VERSION);
		return true;
	}

	public void OnInited() {
		// The detector gets the work path with a trailing '/'. InitWorker builds its own file
		// paths by adding "/" itself.
		DCInitParam param = new DCInitParam();
		param.configFileName = "dc_config.txt";
		param.workDir = StaticUtil.GetWorkPath(mCtx) + '/';
		// Goes through the singleton rather than this. Both are the same object once Create has
		// run.
		param.needSG = OLDetecorCtrl.GetCtrl().SettingIsEnableSGFunc();
		param.sgKindMask = OLDetecorCtrl.GetCtrl().SettingIsEnableSGAEnableKind();
		mDetectorCtrl = new DCDetectorCtrl();
		mDetectorCtrl.Init(param);
		// True on first run, because the stored version defaults to 0, and after VERSION changes.
		boolean isUpdateSetting = mSetting.getEnableVersion() != VERSION;
		// traffic kinds are single bits, starting at the lowest one
		int kindTmp = 1;
		// Walks one bit per kind; with a count of 3 the kinds are 1, 2 and 4. On a version change
		// each bit is saved as enabled through SetSGAEnableKind, which also notifies the detector
		// if the bit was off, so the detector may get that kind twice. Otherwise the stored bit is
		// applied as it is.
		for(int i = 0; i < StaticConst.DC_SGA_ENABLE_TRAFFIC_COUNT; ++i) {
			boolean b = false;
			if(isUpdateSetting) {
				b = true;
				mSetting.SetSGAEnableKind(kindTmp, b);
			}else{
				b = mSetting.getSGAIsEnableByKind(kindTmp);
			}
			mDetectorCtrl.EnableSGFuncByKind(kindTmp, b);
			kindTmp = kindTmp << 1;
		}

		// Set before listeners are notified, so onInited handlers already see mInited as true.
		mInited = true;
		for(int i = 0, size_i = mEnvListeners.size(); i < size_i; ++i) {
			mEnvListeners.get(i).onInited();
		}
	}
	
	/**
	 * The context is cleared before listeners run onUninited, so handlers see mCtx as null. The
	 * listener list is emptied afterwards, so env listeners must register again before the next
	 * Init.
	 */
	public void OnUninited() {
		mInited = false;
		mDetectorCtrl.Uninit();
		mCtx = null;
		for(int i = 0, size_i = mEnvListeners.size(); i < size_i; ++i) {
			mEnvListeners.get(i).onUninited();
		}
		mEnvListeners.clear();
	}

	public boolean mInited = false;
	public  boolean mExiting = false;
	public void RemoveEnvListener(IEnvListener l) {
		mEnvListeners.remove(l);
	}

	/**
	 * Converts degrees to integer units of 1e-5 degree, truncating toward zero; longitude
	 * 116.397128 becomes 11639712. Latitude is passed before longitude, and altitude is cut to
	 * whole metres. A null loc throws before the try block, while errors inside the call, such as
	 * a null detector, are printed and swallowed.
	 */
	public void SetLocation(Location loc) {
		int lon = (int)(loc.getLongitude() * 100000);
		int lat = (int)(loc.getLatitude() * 100000);
		try {
			OLDetecorCtrl.GetCtrl().mDetectorCtrl.SetGPSInfo(lat, lon, loc.getSpeed(), loc.getBearing(), (int)(loc.getAltitude()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Camera 1 depends only on its own flag.
	 */
	public boolean SettingIsEnableCarm1() {
		return mSetting.IsEnableCarm1();
	}

	/**
	 * For cameras 2 to 8, camera N needs both its own flag and the SGA bit
	 * DC_SGA_ENABLE_CAMERA_(N-1).
	 */
	public boolean SettingIsEnableCarm2() {
		return mSetting.IsEnableCarm2() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_1);
	}

	public boolean SettingIsEnableCarm3() {
		return mSetting.IsEnableCarm3() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_2);
	}

	public boolean SettingIsEnableCarm4() {
		return mSetting.IsEnableCarm4() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_3);
	}

	public boolean SettingIsEnableCarm5() {
		return mSetting.IsEnableCarm5() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_4);
	}

	public boolean SettingIsEnableCarm6() {
		return mSetting.IsEnableCarm6() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_5);
	}

	public boolean SettingIsEnableCarm7() {
		return mSetting.IsEnableCarm7() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_6);
	}

	public boolean SettingIsEnableCarm8() {
		return mSetting.IsEnableCarm8() && SettingIsEnableSGAEnableByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_7);
	}

	public boolean SettingIsEnableSGAEnableByKind(int kind) {
		return mSetting.getSGAIsEnableByKind(kind);
	}

	public boolean SettingIsEnableSGAEnableElectronicDog() {
		return mSetting.getSGAIsEnableElectronicDog();
	}

	/**
	 * Returns the whole kind bitmask, not a single flag.
	 */
	public int SettingIsEnableSGAEnableKind() {
		return mSetting.getSGAEnableKind();
	}

	/**
	 * Reads the RoadCondition bit of the mask.
	 */
	public boolean SettingIsEnableSGAEnableRoadSoftEarly() {
		return mSetting.getSGAIsEnableRoadCondition();
	}

	public boolean SettingIsEnableSGFunc() {
		return mSetting.IsEnableSGFunc();
	}

	public void SettingSetEnableCarm1(boolean enable) {
		mSetting.SetEnableCarm1(enable);
	}

	/**
	 * The setters for cameras 2 to 8 write the flag and the matching kind bit together, keeping
	 * the getters above consistent. A bit that actually changes is also sent to the detector.
	 */
	public void SettingSetEnableCarm2(boolean enable) {
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_1, enable);
		mSetting.SetEnableCarm2(enable);
	}

	public void SettingSetEnableCarm3(boolean enable) {
		mSetting.SetEnableCarm3(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_2, enable);
	}

	public void SettingSetEnableCarm4(boolean enable) {
		mSetting.SetEnableCarm4(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_3, enable);
	}

	public void SettingSetEnableCarm5(boolean enable) {
		mSetting.SetEnableCarm5(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_4, enable);
	}

	public void SettingSetEnableCarm6(boolean enable) {
		mSetting.SetEnableCarm6(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_5, enable);
	}
	
	public void SettingSetEnableCarm7(boolean enable) {
		mSetting.SetEnableCarm7(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_6, enable);
	}

	public void SettingSetEnableCarm8(boolean enable) {
		mSetting.SetEnableCarm8(enable);
		SettingSetEnableSGAEnableKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_CAMERA_7, enable);
	}

	public void SettingSetEnableSGAEnableElectronicDog(boolean enable) {
		mSetting.SetSGAEnableElectronicDog(enable);
	}

	public void SettingSetEnableSGAEnableKind(int kind, boolean enable) {
		mSetting.SetSGAEnableKind(kind, enable);
	}

	public void SettingSetEnableSGAEnableRoadSoftEarly(boolean enable) {
		mSetting.SetSGAEnableRoadCondition(enable);
	}

	public void SettingSetEnableSGFunc(boolean enable) {
		mSetting.SetEnableSGFunc(enable);
	}
	/**
	 * Needs a completed Init, because prepareUninit uses mDetectorCtrl. It always returns true,
	 * and mExiting is set only after teardown.
	 */
	public boolean Uninit() {
		prepareUninit();
		OnUninited();		
		clearBmpCache();
		
		mExiting = true;
		return true;
	}

	public void actionBegin(int sgaIndex, int adcp_index, int icon_type, int x, int y) {
		for(int i = 0, j = mShowIconListeners.size(); i < j; ++i) {
			mShowIconListeners.get(i).actionBegin(sgaIndex, adcp_index, icon_type, x, y);
		}
	}

	/**
	 * Listeners are told only the index, not endReason. Only reasons 1 and 6 then trigger the
	 * spoken prompt.
	 */
	public void actionEnd(int sgaIndex, int endReason) {
		for(int i = 0, j = mShowIconListeners.size(); i < j; ++i) {
			mShowIconListeners.get(i).actionEnd(sgaIndex);
		}
		if(endReason == 1 || endReason == 6) {
			speak("通过限速摄像头");
		}
	}

	public void addShowIconListener(ShowIconListenter l) {
		if(mShowIconListeners.contains(l) == false) {
			mShowIconListeners.add(l);
		}
	}

	/**
	 * Recycles every cached bitmap before emptying the map, so no entry may be null. System.gc
	 * afterwards is only a request to the runtime.
	 */
	public void clearBmpCache() {
		Iterator<String> it = mMapBmps.keySet().iterator();
		while(it.hasNext()){
			String next = it.next();
			mMapBmps.get(next).recycle();
		}
		mMapBmps.clear();
		System.gc();
	}
	public void gpDataUpdated() {
		for(int i = 0, j = mShowIconListeners.size(); i < j; ++i) {
			mShowIconListeners.get(i).gpDataUpdate();
		}
	}

	public void prepareUninit() {
		mDetectorCtrl.prepareUninit();
	}

	public void removeShowIconListener(ShowIconListenter l) {
		mShowIconListeners.remove(l);
	}

	public void showIcon() {
		for(int i = 0, j = mShowIconListeners.size(); i < j; ++i) {
			mShowIconListeners.get(i).showIcon();
		}
	}
	
	/**
	 * Passes the text straight to SDKDetector.speakVoice.
	 */
	public void speak(String content) {
		SDKDetector.speakVoice(content);
	}
	/**
	 * Runs on the caller's thread. Init reads mFailed right after Run returns.
	 */
	class InitWorker {
		public boolean mFailed = false;

		public InitWorker() {
		}

		/**
		 * Returns true, meaning a copy is needed, when the stored version differs or any of the
		 * three files is missing. If the check throws, ret stays true and the copy is attempted.
		 */
		private boolean IsCopyDataFile() {
			boolean ret = true;
			try {
				String filePath = StaticUtil.GetWorkPath(mCtx) + "/" + "dc_config.txt";
				File file = new File(filePath);
				String filePath2 = StaticUtil.GetWorkPath(mCtx) + "/" + "ag_lang_cn.txt";
				File file2 = new File(filePath2);
				String filePath3 = StaticUtil.GetWorkPath(mCtx) + "/" + "ag.pg";
				File file3 = new File(filePath3);
				
				ret = !(mSetting.getEnableVersion() == VERSION && file.exists() && file2.exists() && file3.exists());
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			return ret;
		}
		/**
		 * Creates only the last directory level of the work path. A file that is not copied marks
		 * the worker as failed; an exception on one file also stops the remaining installs.
		 */
		public void Run() {
			if(IsCopyDataFile() == false) {
				return;
			}
			AssetManager am = mCtx.getResources().getAssets();
			File f = new File(StaticUtil.GetWorkPath(mCtx));
			try {
				// Failing to create the directory stops the worker before any file is installed.
				if(f.exists() == false && f.mkdir() == false) {
					mFailed = true;
					return;
				}
				// A nonzero result from InstallPakFile counts as failure. The |= keeps an earlier
				// failure set while the later files are still tried.
				mFailed |= StaticUtil.InstallPakFile(am, "dc_config.txt", "dc_config.txt", StaticUtil.GetWorkPath(mCtx)) != 0;
				mFailed |= StaticUtil.InstallPakFile(am, "ag_lang_cn.txt", "ag_lang_cn.txt", StaticUtil.GetWorkPath(mCtx)) != 0;
				mFailed |= StaticUtil.InstallPakFile(am, "ag.pg", "ag.pg", StaticUtil.GetWorkPath(mCtx)) != 0;
			}catch(Exception e) {
				e.printStackTrace();
				mFailed = true;
			}
		}
	}
	
	/**
	 * Only stores the values. Context and detector come later, from Init.
	 */
	public OLDetecorCtrl(String workFolder, String packName, int language) {
		this.mWorkFolder = workFolder;
		this.mPackName = packName;
		this.mLanguage = language;
	}
	
	/**
	 * Reads through the outer mCtx and writes through the outer mDetectorCtrl. Nothing is cached,
	 * so every getter reads preferences again.
	 */
	class Setting {
		public Setting() {
		}

		/**
		 * Returns 0 when the key was never written. That differs from VERSION and triggers the
		 * first-run copy and enable.
		 */
		public int getEnableVersion() {
			SharedPreferences preference = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			int ret = preference.getInt("enable_version", 0);
			return ret;
		}
		
		public int getSGAEnableKind() {
			SharedPreferences preference = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			// Falls back to DEFAULT_SGAKIND while no mask has been saved.
			int ret = preference.getInt("sGAEnableKind", com.syrozo.DetectorFrame.StaticConst.DEFAULT_SGAKIND);
			
			return ret;
		}

		public boolean getSGAIsEnableByKind(int kind) {
			return com.syrozo.DetectorFrame.StaticConst.isSGAEnable(getSGAEnableKind(), kind);
		}

		public boolean getSGAIsEnableElectronicDog() {
			return com.syrozo.DetectorFrame.StaticConst.isSGAEnable(getSGAEnableKind(),
					com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog);
		}

		public boolean getSGAIsEnableRoadCondition() {
			return com.syrozo.DetectorFrame.StaticConst.isSGAEnable(getSGAEnableKind(),
					com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition);
		}

		public boolean IsEnableSGFunc() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			// The SG function and each camera flag default to true when unset.
			return prefs.getBoolean("is_EnableSGFunc", true);
		}
		public boolean IsEnableCarm1() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm1", true);
		}

		public boolean IsEnableCarm2() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm2", true);
		}

		public boolean IsEnableCarm3() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm3", true);
		}

		public boolean IsEnableCarm4() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm4", true);
		}

		public boolean IsEnableCarm5() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm5", true);
		}

		public boolean IsEnableCarm6() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm6", true);
		}

		public boolean IsEnableCarm7() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm7", true);
		}

		public boolean IsEnableCarm8() {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			return prefs.getBoolean("is_EnableCarm8", true);
		}
		public void setEnableVersion(int ver) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("enable_version", ver);
			// commit writes synchronously; its boolean result is ignored here and in the other
			// setters.
			ed.commit();
		}

		public void SetEnableCarm1(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm1", b);
			ed.commit();
		}

		public void SetEnableCarm2(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm2", b);
			ed.commit();
		}
		
		public void SetEnableCarm3(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm3", b);
			ed.commit();
		}
		
		public void SetEnableCarm4(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm4", b);
			ed.commit();
		}
		
		public void SetEnableCarm5(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm5", b);
			ed.commit();
		}

		public void SetEnableCarm6(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm6", b);
			ed.commit();
		}
		public void SetEnableCarm7(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm7", b);
			ed.commit();
		}
		public void SetEnableCarm8(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableCarm8", b);
			ed.commit();
		}

		public void SetEnableSGFunc(boolean b) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_EnableSGFunc", b);
			ed.commit();
		}
		/**
		 * The detector is called and the mask saved only when the bit actually changes. commit
		 * still runs with an empty editor when nothing changed.
		 */
		public void SetSGAEnableElectronicDog(boolean isEnable) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			int kind = getSGAEnableKind();
			if(isEnable) {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog) == false) {
					mDetectorCtrl.EnableSGFuncByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog, isEnable);
					kind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableTrue(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog);
					ed.putInt("sGAEnableKind", kind);
				}
			}else {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog)) {
					mDetectorCtrl.EnableSGFuncByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog, isEnable);
					kind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableFalse(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_ElectronicDog);
					ed.putInt("sGAEnableKind", kind);
				}
			}
			ed.commit();
		}

		/**
		 * Same flow for any kind. The current mask is read first, and the detector is notified
		 * before the new mask, built by SetSGAEnableTrue or SetSGAEnableFalse, is saved.
		 */
		public void SetSGAEnableKind(int kind, boolean isEnable) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			int sgaEnableKind = getSGAEnableKind();
			if(isEnable) {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(sgaEnableKind, kind) == false) {
					mDetectorCtrl.EnableSGFuncByKind(kind, isEnable);
					sgaEnableKind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableTrue(sgaEnableKind, kind);
					ed.putInt("sGAEnableKind", sgaEnableKind);
				}
			}else {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(sgaEnableKind, kind)) {
					mDetectorCtrl.EnableSGFuncByKind(kind, isEnable);
					sgaEnableKind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableFalse(sgaEnableKind, kind);
					ed.putInt("sGAEnableKind", sgaEnableKind);
				}
			}
			ed.commit();
		}

		/**
		 * Same change-only update as the other kind setters, applied to the RoadCondition bit.
		 */
		public void SetSGAEnableRoadCondition(boolean isEnable) {
			SharedPreferences prefs = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			int kind = getSGAEnableKind();
			if(isEnable) {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition) == false) {
					mDetectorCtrl.EnableSGFuncByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition, isEnable);
					kind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableTrue(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition);
					ed.putInt("sGAEnableKind", kind);
				}
			}else {
				if(com.syrozo.DetectorFrame.StaticConst.isSGAEnable(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition)) {
					mDetectorCtrl.EnableSGFuncByKind(com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition, isEnable);
					kind = com.syrozo.DetectorFrame.StaticConst.SetSGAEnableFalse(kind, com.syrozo.DetectorFrame.StaticConst.DC_SGA_ENABLE_RoadCondition);
					ed.putInt("sGAEnableKind", kind);
				}
			}
			ed.commit();
		}
	}
}
