package com.telsano.framespeech.synthesize;

/** 播放项 - 播放任务类 - 主要为维护播放语音的路径|播放器|播放内容|时长等属性,便于调度播放语音 */
class SpeakItem {
	/** 是否是TTS文本播放 */
	public boolean			mIsTTs		= false;
	/** 是否是只是波形文件播放 */
	public boolean			mIsWaveFile	= false;
	/** 内容-TTS文本播放时 */
	public String 			mContent	= "";					
	/** 编码 */
	public int 				mCode;
	/**
	 * <pre>
	 * 播放状态
	 * 0 - 未开始播放
	 * 1 - 播放中
	 * 2 - 播放完毕
	 **/
	public int 				mStatus 	= StaticUtil.PLAYING_STATUS_IDLE;
	/** 播放开始时间 */
	public long 			mPlayBeginTime = 0 ;
	/** 播放时长  ms毫秒 */
	public long 			mEstimatePlayTime ;
	
	/**
	 * Marks a playing item done once elapsed time exceeds the estimate. For example, with a begin
	 * time of 1000 and an estimate of 3000, status becomes 2 at 4001. An item with a begin time of
	 * 0 is never changed.
	 */
	public void filter()
	{
		if (mPlayBeginTime==0)
		{
			return;
		}
		if (mStatus==StaticUtil.PLAYING_STATUS_PLANING) //正在播放
		{
			long curTime = System.currentTimeMillis();
			if (curTime-mPlayBeginTime>mEstimatePlayTime)
			{
				mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
			}
		}
	}
	
}
