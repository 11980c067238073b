/*
 * A callback whose single method signals that speech initialization has finished.
 */
package com.telsano.framespeech.synthesize;

/** 初始化完回调接口
 */
public interface SpeakInitListener {
	void onSpeakInited();
}
