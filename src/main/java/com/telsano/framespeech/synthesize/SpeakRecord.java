/*
 * Holds one speak request and expands it into an ordered list of SpeakItem entries: an optional
 * prefix clip, the TTS text, or a single clip chosen by voice code or wave source. buildItems
 * fills the list once, after which the players move each item's mStatus from IDLE to PLANING to
 * FINISHED. isExpired, isFinished, isNoStart and isPlaying read those statuses, and
 * SpeakRecordQueue uses them to decide when to notify the listener and when to drop the record.
 * Record ids come from one static counter shared by all instances. startTime, set in the
 * constructor, is the base for both timeouts in isExpired.
 */
package com.telsano.framespeech.synthesize;

import java.util.ArrayList;

// 一次请求记录，包含多项条目
// 如果存在非TTS条目，则非TTS条目和TTS条目混合出现。
// 播放时由于TTS，总是顺序播放所有条目。
class SpeakRecord {
	public    String text;
	public    int    kind;  // StaticUtil.FUNC_KIND_xxx
	public 	  ArrayList<SpeakItem> items = new ArrayList<SpeakItem>();
	public 		 int   recordId;
	/**
	 * Shared by every record, and each constructor takes the current value and then increments it.
	 * The first record gets 1 and the next gets 2, so 0 is never a record id.
	 */
	public static int nextRecordId    	= 1;  // 声音播放ID
	public 	     SpeakCtrl.PlayListen listener;
	/**
	 * True only when a listener was given. SpeakRecordQueue.clear resets it, so records dropped by
	 * clear never get their finish callback.
	 */
	public 	     boolean mbNeednotifyFinish = false;
	public       boolean isWaveFile = false; // 是否Wave文件
	public       int     waveCode; // 播放wave文件的代码
	public       Setting  setting;
	/**
	 * Time of creation in milliseconds. isExpired measures its 100 s and 30 s limits from this
	 * value, not from when playback began.
	 */
	public       long startTime;


	public SpeakRecord(int kind,String text, Setting setting,SpeakCtrl.PlayListen listener){
		this.kind = kind;
		this.text = text;
		this.setting = setting;
		this.recordId = nextRecordId++;  // 变量++ 从1开始
		this.listener = listener;
		if (listener!= null)
			mbNeednotifyFinish = true;
		startTime = System.currentTimeMillis();

	}
    // 附带播放的wave文件
	public SpeakRecord(int waveCode ,Setting setting,SpeakCtrl.PlayListen listener){
		// A wave record always has kind FUNC_KIND_OTHER and a null text. buildItems therefore
		// skips the TTS branch, which needs non-null text, and takes the isWaveFile branch.
		this.kind = StaticUtil.FUNC_KIND_OTHER;
		this.isWaveFile = true;
		this.waveCode = waveCode;
		this.recordId = nextRecordId++;  // 变量++ 从1开始
		this.listener = listener;
		if (listener!= null)
			mbNeednotifyFinish = true;
		this.setting = setting;
		startTime = System.currentTimeMillis();

	}


	// 根据设置和TTS状态生成播放条目
	public void buildItems(boolean isTTSAvaible){
		// Builds only while the list is empty, so calling this again adds nothing.
		if (items.size() == 0)
		{
			String speakText = text;
			// Text is spoken only when TTS is enabled for this kind, the engine is ready (Worker
			// passes ttsStatus == 2) and the text is non-null. Otherwise a fixed clip is queued
			// instead.
			if (setting.isFuncTtsOpen(kind) && isTTSAvaible && speakText!= null)
			{
                // In prefix mode the four warning and remind kinds get their own clip as the
                // leading item. Any other kind gets the generic prefix clip, but only when
                // openPrefix is set.
                if (setting.isWarnTishiTTSNeedPrefix()){ // 插入预播放的提示语句
				switch (kind){
					case StaticUtil.FUNC_KIND_WARNING0:
					{
						SpeakItem item = new SpeakItem();
						item.mCode =    StaticUtil.VOICE_CODE_WARNING0;
						item.mIsTTs  =  false;
						item.mEstimatePlayTime = 4000; // 预计播放4秒
						items.add(item);
					}
					break;
					case StaticUtil.FUNC_KIND_WARNING1:
					{
						SpeakItem item = new SpeakItem();
						item.mCode =    StaticUtil.VOICE_CODE_WARNING1;
						item.mIsTTs  =  false;
						item.mEstimatePlayTime = 4000; // 预计播放4秒

						items.add(item);
					}
					break;
					case StaticUtil.FUNC_KIND_REMIND0:
					{
						SpeakItem item = new SpeakItem();
						item.mCode =    StaticUtil.VOICE_CODE_REMIND0;
						item.mIsTTs  =  false;
						item.mEstimatePlayTime = 4000; // 预计播放4秒

						items.add(item);
					}
					break;
					case StaticUtil.FUNC_KIND_REMIND1:
					{
						SpeakItem item = new SpeakItem();
						item.mCode =    StaticUtil.VOICE_CODE_REMIND1;
						item.mIsTTs  =  false;
						item.mEstimatePlayTime = 4000; // 预计播放4秒

						items.add(item);
					}
					break;
					default: { // 其他类型：开启前缀时插入提示音
						if (setting.openPrefix) {
							SpeakItem item = new SpeakItem();
							item.mCode = StaticUtil.VOICE_CODE_PREFIX_TISHI;
							item.mIsTTs = false;
							item.mEstimatePlayTime = 4000; // 预计播放4秒

							items.add(item);
						}

					}
					break;
				}
                }

				// Empty text adds no TTS item, though a prefix clip may already be in the list.
				// Example: kind WARNING0 with prefix mode on and text "" leaves items holding only
				// the WARNING0 clip.
				if ((speakText!= null) && (speakText.length()>0)) // 处理string类型长度为0的异常问题
				{
					if (kind == StaticUtil.FUNC_KIND_SAFE_ASSIT)
					{
						// While navigating, safety-assist text is dropped. If no prefix clip was
						// added, the list stays empty.
						if (!setting.isNavi) {//是否在导航状态
							SpeakItem item = new SpeakItem();
							item.mContent = text;
							item.mIsTTs = true;
							// Estimates 500 ms per character, so a 4-character text gives 2000.
							item.mEstimatePlayTime = item.mContent.length() * 500;
							items.add(item);
						}
					}
					else {
						SpeakItem item = new SpeakItem();
						item.mContent = text;
						item.mIsTTs = true;
						item.mEstimatePlayTime = item.mContent.length() * 500;
						item.mStatus =  StaticUtil.PLAYING_STATUS_IDLE;
						items.add(item);
					}
				}
				else {
					text = "";
				}
			}
			else if (isWaveFile){
					SpeakItem item = new SpeakItem();
					item.mIsTTs = false;
					item.mIsWaveFile = true;
					item.mCode = waveCode;
					item.mEstimatePlayTime = 4000; // 预计播放4秒
					// With voice off, the item is created already FINISHED. It is never played,
					// and the record counts as done.
					if (setting.voiceOpen == false)
						item.mStatus = StaticUtil.PLAYING_STATUS_FINISHED; // 状态指定为已完成
					items.add(item);
			}
			else
			{
				SpeakItem item = new SpeakItem();
				item.mIsTTs = false;
				item.mEstimatePlayTime = 4000; // 预计播放4秒
				boolean needSetIdleStatus = false; // 为false代表不需要去除TTS，也不需要设置相应状态
				// Maps the kind to a clip code. OTHER reuses the WARNING0 clip. FUNC_KIND_navi has
				// no case, so mCode keeps whatever value SpeakItem starts with.
				switch (kind){
					case StaticUtil.FUNC_KIND_UNCONNECT:
						item.mCode = StaticUtil.VOICE_CODE_UNCONNECT;
						break;
					case StaticUtil.FUNC_KIND_CONNECT_WAIT:
						item.mCode = StaticUtil.VOICE_CODE_CONNECT_WAIT;
						break;
					case StaticUtil.FUNC_KIND_CONNECTING:
						item.mCode = StaticUtil.VOICE_CODE_CONNECTING;
						break;
					case StaticUtil.FUNC_KIND_CONNECTED:
						item.mCode = StaticUtil.VOICE_CODE_CONNECTED;
						break;
					case StaticUtil.FUNC_KIND_TOUR_FINISHED:
						item.mCode = StaticUtil.VOICE_CODE_TOUR_FINISHED;
						break;
					case StaticUtil.FUNC_KIND_WARNING0:
						item.mCode = StaticUtil.VOICE_CODE_WARNING0;
						needSetIdleStatus = true;
						break;
					case StaticUtil.FUNC_KIND_WARNING1:
						item.mCode = StaticUtil.VOICE_CODE_WARNING1;
						needSetIdleStatus = true;
						break;
					case StaticUtil.FUNC_KIND_REMIND0:
						item.mCode = StaticUtil.VOICE_CODE_REMIND0;
						needSetIdleStatus = true;
						break;
					case StaticUtil.FUNC_KIND_REMIND1:
						item.mCode = StaticUtil.VOICE_CODE_REMIND1;
						needSetIdleStatus = true;
						break;
					case StaticUtil.FUNC_KIND_BACKGROUND_RUN:
						item.mCode = StaticUtil.VOICE_CODE_BACKGROUND_RUN;
						break;
					case StaticUtil.FUNC_KIND_SAFE_ASSIT:
						item.mCode = StaticUtil.VOICE_CODE_SAFE_ASSIT;
						break;
					case StaticUtil.FUNC_KIND_OTHER:
						item.mCode = StaticUtil.VOICE_CODE_WARNING0;
						break;
				}
				// 如果不需要添加波形语音，则直接去除该条目，不需要响应该条目事件了
				if (!setting.isWarnTishiTTSNeedPrefix()){
					if (needSetIdleStatus)
					item.mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
				}

				items.add(item);
			}
		}
	}

	/**
	 * Returns the first item in list order that has the given status, or null when none does. The
	 * queue uses this with IDLE to find the next item to play.
	 */
	public SpeakItem findItemByStatus(int status)
	{
		for (int i=0;i<items.size();i++) {
			if (items.get(i).mStatus == status)
				return items.get(i);
		}
		return null;
	}


	// 判断是否过期：
	// 1）没有开始播放：超过100秒，或者对应语音没有开启
	// 2）所有条目播放完毕
	// 3）存在未完成条目且没有正在播放的条目：总时间超过30秒
	public boolean isExpired(){
		// An empty item list also counts as not started. Such a record expires only after 100 s,
		// when voice is off, or when the prompt switch for its kind is off.
		if (isNoStart()){
			// 当前时间
			long nowTime = System.currentTimeMillis();
			if ((nowTime - startTime) > 1000*100){
				return true;  // 启动100秒后，始终没有开始播放
			}
			// 语音没有开启，也属于过期
            if (setting.voiceOpen == false)
            	return true;
            // 只有对应语音开启的情况，才允许播放
			switch (kind) {
				case StaticUtil.FUNC_KIND_UNCONNECT:
				case StaticUtil.FUNC_KIND_CONNECT_WAIT:
				case StaticUtil.FUNC_KIND_CONNECTING:
				case StaticUtil.FUNC_KIND_CONNECTED: {
					if (setting.openConnectTishi == false)
						return true;
				}
					break;
				case StaticUtil.FUNC_KIND_TOUR_FINISHED: {
					if (setting.openTourFinishTishi == false)
						return true;
				}
					break;
				case StaticUtil.FUNC_KIND_WARNING0:
				case StaticUtil.FUNC_KIND_WARNING1:
				case StaticUtil.FUNC_KIND_REMIND0:
				case StaticUtil.FUNC_KIND_REMIND1: {
					if (setting.openWarnTishi == false)
						return true;
				}
					break;

				case StaticUtil.FUNC_KIND_BACKGROUND_RUN: {
					if (setting.openBGRunTishi == false)
						return true;
				}
					break;
				case StaticUtil.FUNC_KIND_SAFE_ASSIT: {
					if (setting.openSafeAssitTishi == false)
						return true;
				}
					break;
				default:
					break;
			}
			return false;
		}
		// 检测是否所有条目均已播完
		boolean isAllFinish = true;
		for (int i=0;i< items.size();i++){
			if (items.get(i).mStatus != StaticUtil.PLAYING_STATUS_FINISHED)
			{
				isAllFinish = false;
				break;
			}
		}
		if (!isAllFinish) // 当检测到非完成的条目后，观察当前时间距离启动时间长度
		{
			// 检测是否有正在播放的条目
			boolean isPlaying = false;
			for (int i=0;i< items.size();i++){
				if (items.get(i).mStatus == StaticUtil.PLAYING_STATUS_PLANING)
				{
					isPlaying = true;
					break;
				}
			}
			if (!isPlaying){
				// 当前时间
				long nowTime = System.currentTimeMillis();
				if ((nowTime - startTime) > 1000*30){
					return true;  // 启动30秒后，仍然非播放状态
				}

			}

		}
		return isAllFinish;
	}

	public void notifyFinish(){
		if (listener!=null) {
			// Always reports true as the second argument, even when the record expired by timeout.
			listener.onPlayFinished(recordId,true);
		}
	}

	/**
	 * The queue calls this on every record right before checking expiry.
	 */
	public void filter(){
		for (int i=0;i<items.size();i++){
			items.get(i).filter();
		}
	}

	// 是否所有条目都播放结束
	public boolean isFinished(){
		// An empty item list returns true.
		boolean isAllfinished = true;
		for (int i=0;i<items.size();i++) {
			if (items.get(i).mStatus != StaticUtil.PLAYING_STATUS_FINISHED) {
				isAllfinished = false;
				break;
			}

		}
		return isAllfinished;
	}

	// 是否没有播放任何语音段落，链表顺序播放的，如果第一个条目开始播放，之后所有条目均认为开始播放
	public boolean isNoStart(){
		// Any item that is not IDLE, including a FINISHED one, marks the record as started.
		boolean isNoStart = true;
		for (int i=0;i<items.size();i++){
			if (items.get(i).mStatus !=  StaticUtil.PLAYING_STATUS_IDLE)
			{
				isNoStart = false;
				break;
			}
		}
		return isNoStart;
	}

	/**
	 * PLANING is the status for an item that is currently playing.
	 */
	public boolean isPlaying(){
		for (int i=0;i<items.size();i++){
			if (items.get(i).mStatus ==  StaticUtil.PLAYING_STATUS_PLANING)
			{
				return true;
			}
		}
		return false;
	}
}
