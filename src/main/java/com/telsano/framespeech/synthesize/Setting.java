/*
 * Holds speech switches, font size, audio stream type and TTS volume, persisted to
 * SharedPreferences. loadSettings must run first: it stores the Context that every get and set
 * method uses, and it fills the boolean fields from the GROUP_NAME file. Each boolean setter
 * updates its field and saves the value through saveBoolean only when it changed. Stream type,
 * font size and volume skip the fields and are read from and written to their own preference files
 * on each call. isFuncTtsOpen maps a SpeakCtrl function kind to the matching TTS switch.
 */
package com.telsano.framespeech.synthesize;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * <pre>
 * 一些属性参数
 */
class Setting {
	public Context		mContext;
	
	/**
	 * Name of the preference file that holds every boolean switch below; the KEY_ strings are the
	 * entry names inside it.
	 */
	public static String GROUP_NAME 				= "SpeakGroupSetting" ;
	public static String KEY_VOICE_OPEN 			= "SETTING_KEY_VoiceOpen" ;
	public static String KEY_OPEN_PREFIX 			= "SETTING_KEY_OpenPrefix" ;
	public static String KEY_OPEN_CONNECT_TISHI 	= "SETTING_KEY_OpenConnectTishi" ;
	public static String KEY_OPEN_TOUR_FINISH_TISHI = "SETTING_KEY_OpenTourFinishTishi" ;
	public static String KEY_OPEN_WARN_TISHI 		= "SETTING_KEY_OpenWarnTishi" ;
	public static String KEY_OPEN_BG_RUN_TISHI 		= "SETTING_KEY_OpenBGRunTishi" ;
	public static String KEY_OPEN_SAFE_ASSIT_TISHI  = "SETTING_KEY_OpenSafeAssitTishi" ;

	public static String KEY_TTS_OPEN_CONNECT_TISHI 	= "SETTING_KEY_TTSOpenConnectTishi" ;
	public static String KEY_TTS_OPEN_TOUR_FINISH_TISHI = "SETTING_KEY_TTSOpenTourFinishTishi" ;
	public static String KEY_TTS_OPEN_WARN_TISHI 		= "SETTING_KEY_TTSOpenWarnTishi" ;
	public static String KEY_TTS_OPEN_BG_RUN_TISHI 		= "SETTING_KEY_TTSOpenBGRunTishi" ;
	public static String KEY_TTS_OPEN_SAFE_ASSIT_TISHI  = "SETTING_KEY_TTSOpenSafeAssitTishi" ;
	public static String KEY_TTS_OPEN_BACKGROUND_VOICE  = "SETTING_KEY_TTSOpenBackgroundVoice" ;
	public static String KEY_TTS_IS_NAVI = "SETTING_KEY_TTSIsNavi";
	public static String KEY_TTS_VOLUME = "SETTING_KEY_TTSVolume";
	public static String KEY_TTS_GAODE = "SETTING_KEY_TTSGaode";
	public static String KEY_FONT_SIZE = "SETTING_KEY_FontSize";
	public static String KEY_TTS_OPEN_WARN_TISHI_NEED_PREFIX = "SETTING_KEY_TTSOpenWarnTishiNeedPrefix" ;
	/**
	 * These initial values hold only until loadSettings overwrites each field with the stored
	 * value or that method's own fallback.
	 */
	public boolean 	voiceOpen 				= true;		//界面语音开关
	public boolean 	openPrefix				= false;		//界面语音提示是否需加词头
	public boolean 	openConnectTishi		= true;		//界面语音连接提示
	public boolean 	ttsOpenConnectTishi		= true;		//TTS语音连接提示
	public boolean 	openTourFinishTishi		= true;		//界面语音单次行程结束提示
	public boolean 	ttsOpenTourFinishTishi	= true;		//TTS语音单次行程结束提示
	public boolean 	openWarnTishi			= true;		//界面语音报警提示
	public boolean 	ttsOpenWarnTishi		= true;		//TTS语音报警提示
	/**
	 * The initializer is true, but loadSettings falls back to false when the key is absent, so
	 * after loading an unset key reads as false.
	 */
	public boolean  ttsOpenWarnTishiNeedPrefix = true;		//语音报警需要加词头
	public boolean 	openBGRunTishi			= true;		//界面语音后台运行提示
	public boolean 	ttsOpenBGRunTishi		= true;		//TTS语音后台运行提示
	public boolean 	openBackgroundVoice		= true;		//后台语音播放
	public boolean 	openSafeAssitTishi		= false;		//界面语音安全辅助开关
	public boolean 	ttsOpenSafeAssitTishi	= false;		//TTS语音安全辅助开关
	public boolean	isNavi					= false;// 是否在导航
	public boolean 	ttsGaode				= false;// 是否使用语音提示高德导航状态信息
	/**
	 * SpeakCtrl's init methods assign this from their language argument.
	 */
	public int		mLang					= 0; //0 中文  1 英文
	
	/**
	 * Reads a separate preference file; an absent entry yields AudioManager.STREAM_MUSIC. mContext
	 * must already be set, or this throws.
	 */
	public int SettingGetAudioStreamType() {
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_AudioStreamType", 0);
		return settings.getInt("AudioStreamType",AudioManager.STREAM_MUSIC);

	}
			
	public void SettingSetAudioStreamType(int streamType) {
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_AudioStreamType", 0);
		SharedPreferences.Editor spEditor = settings.edit();
	    spEditor.putInt("AudioStreamType", streamType);
		// commit writes to disk synchronously on the calling thread.
		spEditor.commit();
	}
	
	/**
	 * Keyed by the caller's string; an absent entry yields 1.
	 */
	public int SettingGetFontSize(String keyString) {
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_FontSize", 0);
		return settings.getInt(keyString,1);
	}
	
	public void SettingSetFontSize(String keyString,int nFontSize) {
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_FontSize", 0);
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putInt(keyString, nFontSize);
		spEditor.commit();
	}
	
	/**
	 * The no-argument overload falls back to 9 and the keyed one to 10. GetTTSVolume calls the
	 * keyed overload with KEY_TTS_VOLUME, so its default is 10.
	 */
	public int SettingGetTTSVolume()
	{
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_GROUP", 0);
		return settings.getInt(KEY_TTS_VOLUME, 9);
	}
	
	public int SettingGetTTSVolume(String keyString)
	{
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_GROUP", 0);
		return settings.getInt(keyString, 10);
	}

	public void SettingSetTTSVolume(String keyString,int nTTSVolume) {
		SharedPreferences settings = mContext.getSharedPreferences("SETTNG_GROUP", 0);
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putInt(keyString, nTTSVolume);
		spEditor.commit();
	}
	
	/** 加载设置 */
	public void loadSettings(Context context)
	{
		// This context is kept for every later preference read and write, which is why this must
		// be the first call.
		mContext = context;
		SharedPreferences settings = context.getSharedPreferences(GROUP_NAME, 0);
		voiceOpen 				= settings.getBoolean(KEY_VOICE_OPEN, true);
		openPrefix 				= settings.getBoolean(KEY_OPEN_PREFIX, false);
		openConnectTishi 		= settings.getBoolean(KEY_OPEN_CONNECT_TISHI, true);
		openTourFinishTishi 	= settings.getBoolean(KEY_OPEN_TOUR_FINISH_TISHI, true);
		openWarnTishi 			= settings.getBoolean(KEY_OPEN_WARN_TISHI, true);
		openBGRunTishi 			= settings.getBoolean(KEY_OPEN_BG_RUN_TISHI, true);
		openSafeAssitTishi 		= settings.getBoolean(KEY_OPEN_SAFE_ASSIT_TISHI, false);
		// openBackgroundVoice is read from KEY_TTS_OPEN_BACKGROUND_VOICE, the same key that
		// SetOpenBackgroundVoice writes.
		openBackgroundVoice 	= settings.getBoolean(KEY_TTS_OPEN_BACKGROUND_VOICE, true);
		
		ttsOpenConnectTishi 	= settings.getBoolean(KEY_TTS_OPEN_CONNECT_TISHI, true);
		ttsOpenTourFinishTishi 	= settings.getBoolean(KEY_TTS_OPEN_TOUR_FINISH_TISHI, true);
		ttsOpenWarnTishi 		= settings.getBoolean(KEY_TTS_OPEN_WARN_TISHI, true);
		ttsOpenWarnTishiNeedPrefix 		= settings.getBoolean(KEY_TTS_OPEN_WARN_TISHI_NEED_PREFIX, false);
		ttsOpenBGRunTishi 		= settings.getBoolean(KEY_TTS_OPEN_BG_RUN_TISHI, true);
		ttsOpenSafeAssitTishi 	= settings.getBoolean(KEY_TTS_OPEN_SAFE_ASSIT_TISHI, false);
		isNavi = settings.getBoolean(KEY_TTS_IS_NAVI, false);
		ttsGaode= settings.getBoolean(KEY_TTS_GAODE, false);
	}
	

	
	/** 释放资源 */
	public void release()
	{
		
	}
	
	/** 语音播放是否带警告提示音 */
	public boolean isWarnTishiTTSNeedPrefix() {
		return ttsOpenWarnTishiNeedPrefix;
	}
	
	//判断功能语音是否打开
	public boolean isFuncTtsOpen(int funcKind)
	{
		// Several kinds share one switch. For example, FUNC_KIND_WARNING1 (0x07) and
		// FUNC_KIND_REMIND0 (0x08) both return ttsOpenWarnTishi.
		switch (funcKind)
		{
		case SpeakCtrl.FUNC_KIND_CONNECT_WAIT:
		case SpeakCtrl.FUNC_KIND_UNCONNECT:
		case SpeakCtrl.FUNC_KIND_CONNECTED:
		case SpeakCtrl.FUNC_KIND_CONNECTING:
			return ttsOpenConnectTishi;
		case SpeakCtrl.FUNC_KIND_WARNING0:
		case SpeakCtrl.FUNC_KIND_WARNING1:
		case SpeakCtrl.FUNC_KIND_REMIND0:
		case SpeakCtrl.FUNC_KIND_REMIND1:
			return ttsOpenWarnTishi;
		case SpeakCtrl.FUNC_KIND_TOUR_FINISHED:
			return ttsOpenTourFinishTishi;
		case SpeakCtrl.FUNC_KIND_BACKGROUND_RUN:
			return ttsOpenBGRunTishi;
		case SpeakCtrl.FUNC_KIND_SAFE_ASSIT:
			return ttsOpenSafeAssitTishi;
		// Kinds with no switch of their own, such as FUNC_KIND_navi and FUNC_KIND_OTHER, are
		// always allowed.
		default:
			return true;
		}
	}
	
	/** 设置到SharedPreferences中,  */
	public final void saveBoolean(String key, boolean value)
	{
		// Mode 0 is Context.MODE_PRIVATE. Every boolean setter persists through this one file, so
		// keys must stay unique within GROUP_NAME.
		SharedPreferences settings = mContext.getSharedPreferences(GROUP_NAME, 0);
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putBoolean(key, value);
		spEditor.commit();
	}
	
	/** 设置是否开启语音 */
	public void setVoiceOpen(boolean boolVal)
	{
		// Writes only on change, so repeated calls with the same value do no disk I/O. This relies
		// on the field already matching storage, which loadSettings ensures.
		if(voiceOpen != boolVal) { // 如果不同
			voiceOpen = boolVal;
			saveBoolean(KEY_VOICE_OPEN, boolVal);
		}
	}
	/**
	 * SpeakCtrl's init methods call this with false, so the stored navigation flag is cleared on
	 * each initialization.
	 */
	public void setNavi(boolean isNavi) {
		if(this.isNavi != isNavi) { // 如果不同
			this.isNavi = isNavi;
			saveBoolean(KEY_TTS_IS_NAVI, isNavi);
		}
	}
	/** 设置是否开启语音加词头 */
	public void setOpenPrefix(boolean boolVal)
	{
		if(openPrefix != boolVal) { // 如果不同
			openPrefix = boolVal;
			saveBoolean(KEY_OPEN_PREFIX, boolVal);
		}
	}
	
	/** 设置是否开启界面与服务器连接提示 */
	public void setOpenConnectTishi(boolean boolVal)
	{
		if(openConnectTishi != boolVal) { // 如果不同
			openConnectTishi = boolVal;
			saveBoolean(KEY_OPEN_CONNECT_TISHI, boolVal);
		}
	}
	/** 语音是否开启界面与服务器连接提示 */
	public  void setOpenConnectTishiTTS(boolean boolVal) {
		if(ttsOpenConnectTishi != boolVal) { // 如果不同
			ttsOpenConnectTishi = boolVal;
			saveBoolean(KEY_TTS_OPEN_CONNECT_TISHI, boolVal);
		}
	}
	
	/** 设置是否开启界面单次行程结束提示 */
	public void setOpenTourFinishTishi(boolean boolVal)
	{
		if(openTourFinishTishi != boolVal) { // 如果不同
			openTourFinishTishi = boolVal;
			saveBoolean(KEY_OPEN_TOUR_FINISH_TISHI, boolVal);
		}
	}
	/** 语音是否开启界面单次行程结束提示 */
	public void setOpenTourFinishTishiTTS(boolean  boolVal) {
		if(ttsOpenTourFinishTishi != boolVal) { // 如果不同
			ttsOpenTourFinishTishi = boolVal;
			saveBoolean(KEY_TTS_OPEN_TOUR_FINISH_TISHI, boolVal);
		}
	}
	
	/** 设置是否开启界面报警提示 */
	public void setOpenWarnTishi(boolean boolVal)
	{
		if(openWarnTishi != boolVal) { // 如果不同
			openWarnTishi = boolVal;
			saveBoolean(KEY_OPEN_WARN_TISHI, boolVal);
		}
	}
	/** 设置是否开启界面报警提示-需提示音 */
	public void setOpenWarnTishiTTSNeedPrefix(boolean boolVal) {
		if(ttsOpenWarnTishiNeedPrefix != boolVal) { // 如果不同
			ttsOpenWarnTishiNeedPrefix = boolVal;
			saveBoolean(KEY_TTS_OPEN_WARN_TISHI_NEED_PREFIX, boolVal);
		}
	}
	/** 语音是否开启界面报警提示 */
	public void setOpenWarnTishiTTS(boolean boolVal) {
		if(ttsOpenWarnTishi != boolVal) { // 如果不同
			ttsOpenWarnTishi = boolVal;
			saveBoolean(KEY_TTS_OPEN_WARN_TISHI, boolVal);
		}
	}
	public  void setOpenTTSGaode(boolean boolVal) {
		if(ttsGaode != boolVal) { // 如果不同
			ttsGaode = boolVal;
			saveBoolean(KEY_TTS_GAODE, boolVal);
		}
	}
	/** 设置是否开启界面后台运行提示 */
	public void setOpenBGRunTishi(boolean boolVal)
	{
		if(openBGRunTishi != boolVal) { // 如果不同
			openBGRunTishi = boolVal;
			saveBoolean(KEY_OPEN_BG_RUN_TISHI, boolVal);
		}
	}
	/** 语音是否开启界面后台运行提示 */
	public void setOpenBGRunTishiTTS(boolean boolVal) {
		if(ttsOpenBGRunTishi != boolVal) { // 如果不同
			ttsOpenBGRunTishi = boolVal;
			saveBoolean(KEY_TTS_OPEN_BG_RUN_TISHI, boolVal);
		}
	}
	
	
	/** 设置是否开启界面安全辅助提示 */
	public void setOpenSafeAssitTishi(boolean boolVal) {
		if(openSafeAssitTishi != boolVal) { // 如果不同
			openSafeAssitTishi = boolVal;
			saveBoolean(KEY_OPEN_SAFE_ASSIT_TISHI, boolVal);
		}
	}
	/** 设置是否开启语音安全辅助提示 */
	public void setOpenSafeAssitTishiTTS(boolean boolVal) {
		if(ttsOpenSafeAssitTishi != boolVal) { // 如果不同
			ttsOpenSafeAssitTishi = boolVal;
			saveBoolean(KEY_TTS_OPEN_SAFE_ASSIT_TISHI, boolVal);
		}
	}
	
	/** 设置是否后台播放语音 */
	public void SetOpenBackgroundVoice(boolean boolVal) {
		if(openBackgroundVoice != boolVal) { // 如果不同
			openBackgroundVoice = boolVal;
			saveBoolean(KEY_TTS_OPEN_BACKGROUND_VOICE, boolVal);
		}
	}
	
	/** 是否开启后台播放的语音 */
	public boolean IsOpenBackgroundVoice() {
		return openBackgroundVoice;
	}
	
	/** 获取声音流类型 */
	public int GetAudioStreamType() {
		// Not cached in a field: every call reads the preference file again.
		return SettingGetAudioStreamType();
	}
	
	/** 设置声音流类型 */
	public void SetAudioStreamType(int audioStreamType){
		SettingSetAudioStreamType(audioStreamType);
	}
	
	/** 设置地图显示的字体大小 */
	public void SetFontSize(int value){
		// Stored in the SETTNG_FontSize file rather than GROUP_NAME; GetFontSize reads it back
		// with a default of 1.
		SettingSetFontSize(KEY_FONT_SIZE, value);
	}

	/** 获取地图显示的字体大小 */
	public int GetFontSize(){
		return SettingGetFontSize(KEY_FONT_SIZE);
	}
	
	/** 设置语音音量 */
	public void SetTTSVolume(int value) {
		SettingSetTTSVolume(KEY_TTS_VOLUME, value);
	}

	/** 获取语音音量 */
	public int GetTTSVolume(){
	 // Delegates to the keyed overload, so an unset volume reads as 10.
	 return	SettingGetTTSVolume(KEY_TTS_VOLUME);
	}
}
