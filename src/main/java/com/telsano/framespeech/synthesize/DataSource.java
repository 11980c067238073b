/*
 * Maps voice codes to resource ids and builds a MediaPlayer for a code or a raw id, using the
 * context given through setContext or init. getMPByCode returns null when no map is set, when the
 * code is absent, or when MediaPlayer.create throws.
 */
package com.telsano.framespeech.synthesize;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

/** 播放所需数据源 , 路数据的获取 */
class DataSource {
	public Context			mContext;
	public SparseArray<Integer>	codeToResIds;
	
	public void setContext(Context c)
	{
		mContext = c;
	}
	
	public void init(Context context, SparseArray<Integer> codeToResIds2) {
		setContext(context);
		codeToResIds = codeToResIds2;
	}
	
	/** 清空语音代码表 */
	public void clearCodeMap() {
		if(null != codeToResIds) { // 如果已经初始化了
			// init keeps the caller's SparseArray by reference, so this clears the caller's map
			// too.
			codeToResIds.clear();
		}
	}
	
	/** 根据代码获得所需播放语音的MediaPlayer */
	public MediaPlayer getMPByCode(int code) {
		
		MediaPlayer mediaPlayer = null;
		Integer resId;
		
		try {
			if (codeToResIds == null) {
				return null;
			}
			
			resId = codeToResIds.get(code);
			if(null == resId) {  // 如果没有找到
				return null;
			}
			
			mediaPlayer = MediaPlayer.create(mContext, resId);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mediaPlayer;
	}
	
	public MediaPlayer getMPBySrcId(int resId) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = MediaPlayer.create(mContext, resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}
}
