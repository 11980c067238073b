/*
 * A process-wide speech controller reached through getCtrl. Each init overload builds a new
 * DataSource and Setting, loads settings, records the engine type and initializes a worker that
 * receives both objects; all but the first overload release any previous worker and create a
 * WorkerSystem. Every playback method returns early when worker is null or SPEAK_TTS is false.
 * When the app is in the background, it plays only if the background-voice setting is on. The
 * settingXxx methods forward to Setting and fall back to fixed values when setting is null. uninit
 * releases the worker and drops the singleton.
 */
package com.telsano.framespeech.synthesize;

import android.app.ActivityManager;
import android.content.Context;
import android.util.SparseArray;

import com.telsano.framespeech.FrameSpeech;

import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     语音朗读通知类
 * */
public class SpeakCtrl {
	/**
	 * A static switch that every speak and speakWave overload checks before any playback.
	 */
	public static boolean SPEAK_TTS = true;  //是否允许语音播报
	public static final int ENGINE_TYPE_SYS = 0;
	public static final int ENGINE_TYPE_IFLY = 1;
	public static final int ENGINE_TYPE_SYStem = 2;
	public static final int ENGINE_TYPE_BAIDU = 3;
	
	//////////////////功能语音界面播放代码 /////////////////////
	/** 未连接SP提示 */
	public static final int FUNC_KIND_UNCONNECT = 0x01;
	/** 连接等待SP提示 */
	public static final int FUNC_KIND_CONNECT_WAIT = 0x02;
	/** 连接SP提示 */
	public static final int FUNC_KIND_CONNECTING = 0x03;
	/** 连接成功SP提示 */
	public static final int FUNC_KIND_CONNECTED = 0x04;
	/** 单趟行程完毕提示 */
	public static final int FUNC_KIND_TOUR_FINISHED = 0x05;
	/** 警告提示１　－　紧急　*/
	public static final int FUNC_KIND_WARNING0 = 0x06;
	/** 警告提示２　－　普通　*/
	public static final int FUNC_KIND_WARNING1 = 0x07;
	/** 事件提示０ */
	public static final int FUNC_KIND_REMIND0 = 0x08;
	/** 事件提示１　－　舒缓 */
	public static final int FUNC_KIND_REMIND1 = 0x09;
	/** 后台运行 */
	public static final int FUNC_KIND_BACKGROUND_RUN = 0x0A;
	/** 安全辅助 */
	public static final int FUNC_KIND_SAFE_ASSIT = 0x0B;
	/** 导航 */
	public static final int FUNC_KIND_navi = 0x0C;
	/** 其他提示 */
	public static final int FUNC_KIND_OTHER = 0x0D;
	///////////////////////////////////////////////////////////////////////////////////
	
	/** 单例对象 */
	public static SpeakCtrl 	sInstance = null;

	/** 上下文 */
	public Context		mContext 	= null;

	/** 工作者 工具执行类 */
	public Worker 		worker 		= null;
	/** 数据源控制 - 维护了代码和语音资源id的对应 */
	public DataSource 	dataSource 	= null;
	/** 相关设置 */
	public Setting 	setting		= null;
	/**
	 * Changed by each init overload and by changeEngineType; isNeedExchangeIflyType reads it.
	 */
	public int engineType = ENGINE_TYPE_SYS;
	/**
	 * Set from the language argument or from the locale; 0 means Chinese, and any other value
	 * takes the non-Chinese path.
	 */
	public int mLangType = 0;//0 中文;  1 英文
	/** 语音播放的监听接口 */
	public interface PlayListen {
		/** 播放结束 */
		public void onPlayFinished(int code, boolean isSucc);
	}
	
	/** 得到单例 */
	public static SpeakCtrl getCtrl() {
		// Created lazily on the first call; after uninit the next call builds a fresh instance
		// with null worker, dataSource and setting.
		if(null == sInstance) {
			sInstance = new SpeakCtrl();
		}
		return sInstance;
	}
	
	/** 初始化数据源与设置, 使用已有的工作者 */
	public void init(Context context) {
		// This overload keeps the existing worker and calls init on it, so worker must already be
		// set by another path.
		ActionLog.recordTTSLog(context, "speakCtrl init");
		dataSource = new DataSource();
		dataSource.setContext(context);

		setting = new Setting();
		setting.loadSettings(context);// 加载配置

		mContext = context;
		// engineType becomes ENGINE_TYPE_BAIDU here while the worker object stays the one already
		// present.
		engineType = ENGINE_TYPE_BAIDU;
		worker.init(context, dataSource, setting);
		// Each init overload clears the persisted navigation flag.
		settingSetIsNavi(false);
	}
	
	/** 初始化(使用APP固定语音)初始化数据源 */
	public void init(Context context, int nLangType) {
		dataSource = new DataSource();
		dataSource.setContext(context);

		setting = new Setting();
		setting.loadSettings(context);// 加载配置
		
		mContext = context;
		mLangType = nLangType;//0 中文;  1 英文
		setting.mLang = nLangType;
		engineType = ENGINE_TYPE_SYS;
		// The old worker is released before the reference is replaced, so its resources are freed
		// first.
		if (worker != null) {
			worker.release();
		}
		worker = new WorkerSystem();
		worker.init(mContext, dataSource, setting);
		settingSetIsNavi(false);
	}
	/** 初始化(使用APP固定语音)初始化数据源codeToResIds */
	public void init(Context context, int nLangType,SparseArray<Integer> codeToResIds) {
		dataSource = new DataSource();
		dataSource.init(context, codeToResIds);

		setting = new Setting();
		setting.loadSettings(context);// 加载配置
		
		mContext = context;
		mLangType = nLangType;//0 中文;  1 英文
		setting.mLang = nLangType;
		if (worker != null) {
			worker.release();
		}
		// Both language values choose ENGINE_TYPE_SYS and a WorkerSystem.
		if (mLangType == 0) {
			engineType = ENGINE_TYPE_SYS;
			worker = new WorkerSystem();
		} else {
			engineType = ENGINE_TYPE_SYS;
			worker = new WorkerSystem();
		}
		worker.init(mContext, dataSource, setting);
		settingSetIsNavi(false);

	}
	/** 指定的 TTS 语言 */
	public Locale ttsLocale = Locale.SIMPLIFIED_CHINESE;
	/** TTS 引擎实际解析后的语言, 未解析时为 null */
	public Locale resolvedTtsLocale = null;
	
	/** 按指定语言初始化, locale 为 null 时使用简体中文 */
	public void init(Context context, Locale locale, SparseArray<Integer> codeToResIds) {
		dataSource = new DataSource();
		dataSource.init(context, codeToResIds);

		setting = new Setting();
		setting.loadSettings(context);

		mContext = context;
		// A null locale becomes Locale.SIMPLIFIED_CHINESE, which gives mLangType 0 below.
		ttsLocale = (locale != null) ? locale : Locale.SIMPLIFIED_CHINESE;
		// Cleared on each init; setResolvedTtsLocale fills it once the engine reports a language.
		resolvedTtsLocale = null;
		ActionLog.recordTTSLog(context, "SpeakCtrl init locale=" + ttsLocale.toLanguageTag());
		// Only the language part is compared. For example, zh-TW gives "zh" and so 0, while en-US
		// gives "en" and so 1.
		mLangType = "zh".equalsIgnoreCase(ttsLocale.getLanguage()) ? 0 : 1;// 0=Chinese, 1=English
		setting.mLang = mLangType;
		engineType = ENGINE_TYPE_SYS;
		if (worker != null) {
			worker.release();
		}
		worker = new WorkerSystem();
		worker.init(mContext, dataSource, setting);
		settingSetIsNavi(false);
	}


	/** @return 指定的 TTS 语言 */
	public Locale getTtsLocale() {
		return ttsLocale;
	}

	/** @return TTS 实际解析后的语言, null 表示尚未解析 */
	public Locale getResolvedTtsLocale() {
		return resolvedTtsLocale;
	}

	public void setResolvedTtsLocale(Locale locale) {
		resolvedTtsLocale = locale;
	}

	/** 卸载清除 */
	public void uninit() {
		// Each part is checked for null, so this is safe to call before any init.
		if(null != worker) {
			worker.release();
		}
		if(null != dataSource) {
			dataSource.clearCodeMap();
		}
		if(null != setting) {
			setting.release();
		}
		// Dropping the singleton makes getCtrl build a new, uninitialized controller next time.
		sInstance = null;	
	}
	
	public boolean isNeedExchangeIflyType() {
		// Returns true only when the engine is not ENGINE_TYPE_IFLY and mLangType is 0.
		if (engineType == ENGINE_TYPE_IFLY) return false;
		if (mLangType == 0) return true;
		else return false;
	}
	/** 当前引擎是否支持（未初始化时默认 true） */
	public boolean isCurEngineSupport() {
		// With no worker yet, the engine counts as supported.
		if (worker != null) {
			return worker.ttsAvailable;
		}
		return true;
	}

	public boolean changeEngineType(int newEngineType) {
		// Asking for the current type succeeds without rebuilding the worker.
		if (newEngineType == engineType) return true;
		
		if (newEngineType == ENGINE_TYPE_IFLY) { // 切换到讯飞，判断是否安装
			// When the local Iflytek engine is not installed, this returns false and leaves the
			// worker and engineType unchanged.
			if(!FrameSpeech.isInstalledLocalIflytek()) { // 没安装
				return false;
			} else {
				// Both branches release the current worker and build a new WorkerSystem; only the
				// recorded engineType differs. worker must be non-null here.
				worker.release();
				worker = new WorkerSystem();
				worker.init(mContext, dataSource, setting);
			}
		} else {
			worker.release();
			worker = new WorkerSystem();
			worker.init(mContext, dataSource, setting);
		}
		
		// Set only after a worker has been rebuilt successfully.
		engineType = newEngineType;
		return true;
	}

	public int getEngineType() {
		return engineType;
	}

	/** 
	 * 	检测语音状态, 未初始化时返回 0
	 */
	public int getTTSOK()
	{
		// 0 stands for "not initialized" when there is no worker; otherwise the worker's status is
		// passed through.
		return worker != null ? worker.getTtsStatus() : 0;
	}
	
	public void AddSpeakInitListener(SpeakInitListener listener) {
		// Requires an initialized worker, since the listener is handed straight to it.
		worker.AddSpeakInitListener(listener);
	}
	
	public void RemoveSpeakInitListener(SpeakInitListener listener) {
		worker.RemoveSpeakInitListener(listener);
	}
	
    /** 
	 * 	判断当前是否在后台 
	 */
	public static boolean isBackground(Context context) {
		
		// Looks for the running process whose name equals the package name and reads its
		// importance.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as foreground.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(context.getPackageName())) {
				// 不在前台即视为后台
				if (appProcess.importance != 
					ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
					// counts as background.
					return true;
				} else {
					return false;
				}
			}
		}						
		// When no process matches the package name, the app counts as foreground.
		return false;
	}
	
	public void SettingSetTTSVolume(float f, float g) {
	}
	
	public int SettingGetTTSVolume() {

		// Returns 1 before init; afterwards it returns the stored volume, which defaults to 10.
		if (setting != null) {
			return setting.GetTTSVolume();
		} else {
			return 1;
		}
	}
	
	public void SettingSetTTSVolume(int value) {
		if (setting != null) {
			setting.SetTTSVolume(value);
		}
	}
	
	public int SettingGetAudioStreamType() {
		// Has no null check, so it needs a prior init.
		return setting.GetAudioStreamType();
	}
	
	public void SettingSetAudioStreamType(int audioStreamType) {
		setting.SetAudioStreamType(audioStreamType);
	}
	
	public int SettingGetFontSize() {
		// Has no null check, so it needs a prior init.
		return setting.GetFontSize();
	}
	
	public void SettingSetFontSize(int value) {
		if (setting != null) {
			setting.SetFontSize(value);
		} 
	}

	public void SettingSetOpenBackgroundVoice(boolean isOpenBackgroundVoice) {
		if (setting != null) {
			setting.SetOpenBackgroundVoice(isOpenBackgroundVoice);
		}
	}
	
	public boolean SettingIsOpenBackgroundVoice() {
		boolean bF = true;
		if (setting != null) {
			bF = setting.IsOpenBackgroundVoice();
		} 
		return bF;
	}
	
	/** 播放其他类提示语音(无文本) */
	public void speekWarn() {
		// The same gate is used by every playback method: no worker or SPEAK_TTS false means
		// nothing plays; in the background, playback needs the background-voice setting.
		if (worker == null) return;
		if (!SPEAK_TTS) return;
			
		if (isBackground(mContext)){
			if (setting.IsOpenBackgroundVoice()){
				// With null content and null listener, the worker plays the FUNC_KIND_OTHER
				// prompt.
				worker.speak(FUNC_KIND_OTHER, null, null);
			}
		} else {
			worker.speak(FUNC_KIND_OTHER, null, null);
		}
	}

	/** 播放文本语音 */
	public void speak(String content) {
		if (worker == null) return;
		if (!SPEAK_TTS) return;
			
		if (isBackground(mContext)){
			if (setting.IsOpenBackgroundVoice()){
				worker.speak(FUNC_KIND_OTHER, content, null);
			}
		} else {
			worker.speak(FUNC_KIND_OTHER, content, null);
		}
	}
	
	/** 按功能类别播放文本语音 */
	public void speak(int funcKind, String content) {
		if (worker == null) return;
		if (!SPEAK_TTS) return;
			if (isBackground(mContext)){
				if (setting.IsOpenBackgroundVoice()){
					worker.speak(funcKind, content, null);
				}
			} else {
				worker.speak(funcKind, content, null);
			}
	}
	
	/** 播放波形语音, 带回调 */
	public int speakWave(int funcKind, PlayListen listen) {
		if (worker == null) return 0;
		if (!SPEAK_TTS) return 0;
		int id = 0;
			// id stays 0 when playback is skipped, so callers cannot tell a skip from a worker
			// that returned 0.
			if (isBackground(mContext)){
				if (setting.IsOpenBackgroundVoice()){
					id = worker.speakWave(funcKind, listen);
				}
			} else {
				id = worker.speakWave(funcKind, listen);
			}
		return id;
	}
	
	/** 播放波形语音 */
	public void speakWave(int funcKind) {
		if (worker == null) return ;
		if (!SPEAK_TTS) return ;
			if (isBackground(mContext)){
				if (setting.IsOpenBackgroundVoice()){
					worker.speakWave(funcKind, null);
				}
			} else {
				worker.speakWave(funcKind, null);
			}
	}
	
	/** 播放文本语音, 参数 内容,回调方法 */
	public int speak(String content, PlayListen listen) {
		if (worker == null) return 0;
		if (!SPEAK_TTS) return 0;
		int id = 0;
			if (isBackground(mContext)){
				if (setting.IsOpenBackgroundVoice()){
					id = worker.speak(FUNC_KIND_OTHER, content, listen);
				}
			} else {
				id = worker.speak(FUNC_KIND_OTHER, content, listen);
			}
		return id;
	}
	
	/** 停止当前播放后立即播放 */
	public int speakImmediately(String content, PlayListen listen) {
		// Stops the worker first, so the new text is not queued behind current playback.
		stopAllRecords();

		speak(content, listen);
		// Always returns 0; the id from speak is discarded.
		return 0;
	}
	
	/** 停止运行的任务 */
	public void stopAllRecords() {
		if(null != worker) {
			worker.stopPlaying();
		}
	}
	
	public void settingSetOpenPrefix(boolean openPrefix) {
		if (setting!=null) {
			setting.setOpenPrefix(openPrefix);
		}
	}

	/**
	 * Before init, this and the other settingIsXxx getters report true.
	 */
	public boolean settingIsOpenPrefix() {
		if (setting!=null) {
			return setting.openPrefix;
		}
		else {
			return true;
		}
	}

	public void settingSetVoiceOpen(boolean voiceOpen) {
		if (setting!=null) {
			setting.setVoiceOpen(voiceOpen);
		}
	}

	public boolean settingIsVoiceOpen() {
		if (setting!=null) {
			return setting.voiceOpen;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenTTSGaode(boolean isOpenTTSGaode) {
		if (setting!=null) {
			setting.setOpenTTSGaode(isOpenTTSGaode);
		}
	}
	
	public boolean settingIsOpenTTSGaode() {
		if (setting!=null) {
			return setting.ttsGaode;
		}
		else {
			return true;
		}
	}
	
	public void settingSetIsNavi(boolean isNavi) {
		if (setting!=null) {
			setting.setNavi(isNavi);
		}
	}
	
	public boolean settingIsNavi() {
		if (setting!=null) {
			return setting.isNavi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenConnectTishi(boolean openConnectTishi) {
		if (setting!=null) {
			setting.setOpenConnectTishi(openConnectTishi);
		}
	}

	public boolean settingIsOpenConnectTishi() {
		if (setting!=null) {
			return setting.openConnectTishi;
		}
		else {
			return true;
		}
	}

	public void settingSetOpenConnectTishiTTS(boolean openConnectTishi) {
		if (setting!=null) {
			setting.setOpenConnectTishiTTS(openConnectTishi);
		}
	}
	public boolean settingIsOpenConnectTishiTTS() {
		if (setting!=null) {
			return setting.ttsOpenConnectTishi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenTourFinishTishi(boolean settingOpenTourFinishTishi) {
		if (setting!=null) {
			setting.setOpenTourFinishTishi(settingOpenTourFinishTishi);
		}
	}

	public boolean settingIsOpenTourFinishTishi() {
		if (setting!=null) {
			return setting.openTourFinishTishi;
		}
		else {
			return true;
		}
	}

	public void settingSetOpenTourFinishTishiTTS(boolean settingOpenTourFinishTishi) {
		if (setting!=null) {
			setting.setOpenTourFinishTishiTTS(settingOpenTourFinishTishi);
		}
	}

	public boolean settingIsOpenTourFinishTishiTTS() {
		if (setting!=null) {
			return setting.ttsOpenTourFinishTishi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenWarnTishiTTSNeedPrefix(boolean isNeedPrefix){
		if (setting!=null) {
			setting.setOpenWarnTishiTTSNeedPrefix(isNeedPrefix);
		}
	}
	public boolean settingIsOpenWarnTishiTTSNeedPrefix() {
		if (setting!=null) {
			return setting.isWarnTishiTTSNeedPrefix();
		}
		else {
			return true;
		}
	}
	public void settingSetOpenWarnTishi(boolean openWarnTishi){
		if (setting!=null) {
			setting.setOpenWarnTishi(openWarnTishi);
		}
	}
	public boolean settingIsOpenWarnTishi() {
		if (setting!=null) {
			return setting.openWarnTishi;
		}
		else {
			return true;
		}
	}
	public void settingSetOpenWarnTishiTTS(boolean openWarnTishi){
		if (setting!=null) {
			setting.setOpenWarnTishiTTS(openWarnTishi);
		}
	}

	public boolean settingIsOpenWarnTishiTTS() {
		if (setting!=null) {
			return setting.ttsOpenWarnTishi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenBGRunTishi(boolean openBGRunTishi){
		if (setting!=null) {
			setting.setOpenBGRunTishi(openBGRunTishi);
		}
	}

	public boolean settingIsOpenBGRunTishi() {
		if (setting!=null) {
			return setting.openBGRunTishi;
		}
		else {
			return true;
		}
	}
	public void settingSetOpenBGRunTishiTTS(boolean openBGRunTishi){
		if (setting!=null) {
			setting.setOpenBGRunTishiTTS(openBGRunTishi);
		}
	}

	public boolean settingIsOpenBGRunTishiTTS() {
		if (setting!=null) {
			return setting.ttsOpenBGRunTishi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenSafeAssitTishi(boolean openSafeAssitTishi){
		if (setting!=null) {
			setting.setOpenSafeAssitTishi(openSafeAssitTishi);
		}
	}

	public boolean settingIsOpenSafeAssitTishi() {
		if (setting!=null) {
			return setting.openSafeAssitTishi;
		}
		else {
			return true;
		}
	}
	
	public void settingSetOpenSafeAssitTishiTTS(boolean openSafeAssitTishi){
		if (setting!=null) {
			setting.setOpenSafeAssitTishiTTS(openSafeAssitTishi);
		}
	}
	
	public boolean settingIsOpenSafeAssitTishiTTS() {
		if (setting!=null) {
			return setting.ttsOpenSafeAssitTishi;
		}
		else {
			return true;
		}
	}
}
