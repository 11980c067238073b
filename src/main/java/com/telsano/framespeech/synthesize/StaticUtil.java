/*
 * Shared integer constants: the log tag, the prompt language ids, the request kinds stored in
 * SpeakRecord.kind, the clip codes passed to DataSource, and the three playback statuses of a
 * SpeakItem.
 */
package com.telsano.framespeech.synthesize;

public class StaticUtil {
	public  static final String LogFilter = "SpeakCtrl";
	
	// 提示语分三种语言：0：中文， 1：英文， 2：中文，女声
	public  static final int OLI_LANG_CN = 0;
	public  static final int OLI_LANG_US = 1;
	public  static final int OLI_LANG_CN_F =2;

	// 功能中语音类型定义
	public  static final int FUNC_KIND_UNCONNECT = 1;
	public  static final int FUNC_KIND_CONNECT_WAIT = 2;
	public  static final int FUNC_KIND_CONNECTING  = 3;
	public  static final int FUNC_KIND_CONNECTED  = 4;
	public  static final int FUNC_KIND_TOUR_FINISHED  = 5;
	public  static final int FUNC_KIND_WARNING0     = 6;
	public  static final int FUNC_KIND_WARNING1     = 7;
	public  static final int FUNC_KIND_REMIND0       = 8;
	public  static final int FUNC_KIND_REMIND1       = 9;

	public  static final int FUNC_KIND_BACKGROUND_RUN       = 10;
	public  static final int FUNC_KIND_SAFE_ASSIT       = 11;
	public  static final int FUNC_KIND_navi       = 12;
	public  static final int FUNC_KIND_OTHER       = 13;


	// 语音类型对应的代码
	public  static final int VOICE_CODE_PREFIX_TISHI = 1;
	public  static final int VOICE_CODE_UNCONNECT = 2;
	public  static final int VOICE_CODE_CONNECT_WAIT  = 3;
	public  static final int VOICE_CODE_CONNECTING  = 4;
	public  static final int VOICE_CODE_CONNECTED   = 5;

	public  static final int VOICE_CODE_TOUR_FINISHED = 6;
	public  static final int VOICE_CODE_WARNING0    = 7;
	public  static final int VOICE_CODE_WARNING1    = 8;
	public  static final int VOICE_CODE_REMIND0       = 9;
	public  static final int VOICE_CODE_REMIND1       = 10;

	public  static final int VOICE_CODE_BACKGROUND_RUN       = 11;
	public  static final int VOICE_CODE_SAFE_ASSIT       = 12;


	/**
	 * Item lifecycle: IDLE, then PLANING once Worker.playWaveItem or a playTts has started it,
	 * then FINISHED on completion, error or skip.
	 */
	public static final int PLAYING_STATUS_IDLE     = 0;
	public static final int PLAYING_STATUS_PLANING  = 1;
	public static final int PLAYING_STATUS_FINISHED = 2;


}
