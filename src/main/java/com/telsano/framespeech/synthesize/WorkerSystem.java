/*
 * Worker backed by Android TextToSpeech. init creates the engine, and its asynchronous onInit
 * callback resolves a usable locale. On success it sets ttsStatus to 2, attaches utterance
 * callbacks that call finishCurrentItem, starts the queue and notifies init listeners. playTts
 * speaks through the engine only when ttsStatus is 2. Otherwise it restarts initialisation and
 * still returns true, leaving the item IDLE so a later tryPlay can pick it up.
 */
package com.telsano.framespeech.synthesize;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WorkerSystem extends Worker {

    public Context appContext;
    public TextToSpeech tts = null;
    public TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            ActionLog.recordTTSLog(appContext, "WorkerSystem initTTS 进入回调");
            // On failure, or when no locale resolves, ttsStatus returns to 0. The init listeners
            // are still notified in every case.
            if (status == TextToSpeech.SUCCESS) {
                Locale requestedLocale = SpeakCtrl.getCtrl().getTtsLocale();
                Locale resolvedLocale = resolveLocale(requestedLocale);
                if (resolvedLocale != null) {
                    SpeakCtrl.getCtrl().setResolvedTtsLocale(resolvedLocale);
                    ttsStatus = 2; // 可用
                    // onDone and onError both finish the current item and advance the queue.
                    // onStart only logs.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        public void onDone(String utteranceId) {
                            finishCurrentItem();
                            ActionLog.recordTTSLog(appContext, "WorkerSystem onDone" + utteranceId);
                        }

                        public void onError(String utteranceId) {
                            finishCurrentItem();
                            ActionLog.recordTTSLog(appContext, "WorkerSystem onError" + utteranceId);
                        }

                        public void onStart(String utteranceId) {
                            System.out.println("");
                            ActionLog.recordTTSLog(appContext, "WorkerSystem onStart" + utteranceId);
                        }
                    });
                    // Starts whatever is already queued, now that the engine is ready.
                    tryPlay();
                } else {
                    ttsAvailable = false;
                    ttsStatus = 0; // 空闲
                    SpeakCtrl.getCtrl().setResolvedTtsLocale(null);
                    ActionLog.recordTTSLog(appContext, "WorkerSystem TTS unsupported requested=" + localeTag(requestedLocale)
                            + " engine=" + getDefaultEngineName());
                }
            } else {
                ttsStatus = 0; // 空闲
            }

            notifySpeakInited();
        }
    };

    public int getTtsStatus() {
        return ttsStatus;
    }

    public void init(Context context, DataSource dataSource, Setting setting) {
        super.init(context, dataSource, setting);
        appContext = context;
        ActionLog.recordTTSLog(appContext, "WorkerSystem init");

        this.dataSource = dataSource;
        this.setting = setting;
        // Replaces the queue that super.init has just created with another empty one.
        this.recordQueue = new SpeakRecordQueue();
        initTts();
    }

    //-----进行TTS的播报------------------------------------------------------
    public boolean playTts(SpeakItem speakItem) {
        int speakStream = SpeakCtrl.getCtrl().SettingGetAudioStreamType();
        float volumn = SpeakCtrl.getCtrl().SettingGetTTSVolume();
        // The volume setting is on a scale of 10, so 5 becomes 0.5 and 10 becomes 1.0.
        volumn = volumn / 10;
        // 保护处理（该条目有可能在TTS初始化之前就添加进来了）
        if (ttsStatus == 2) { // 可用

            speakItem.mStatus = StaticUtil.PLAYING_STATUS_PLANING;
            HashMap<String, String> param = new HashMap<String, String>();
            // Every utterance uses the same id. Callbacks cannot tell utterances apart and act on
            // currentItem instead.
            String tag = "stringId";
            param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, tag);

            //设置音量，比如50%
            param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, "" + speakStream);
            param.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "" + volumn); // 设置音量比率
            // QUEUE_ADD appends to the engine's own queue instead of interrupting it.
            tts.speak(speakItem.mContent, TextToSpeech.QUEUE_ADD, param);
            return true;
        } else if (ttsStatus == 1) { // 初始化中
            if (tts != null) {
                ActionLog.recordTTSLog(appContext, "WorkerSystem TTS_STATUS_INITING 释放");
            } else {
                initTts();
            }
        } else if (ttsStatus == 0) { // 空闲
            if (tts != null) {
                ActionLog.recordTTSLog(appContext, "WorkerSystem TTS_STATUS_IDEL 释放");
            }
            initTts();
        }
        // Returns true even when nothing was spoken. The item is still IDLE, so a later tryPlay,
        // for example the one in onInit, retries it.
        return true;
    }

    @Override
    public void stopPlaying() {
        if (tts != null)
            tts.stop();
        super.stopPlaying();
    }

    public void release() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.release();
        // Set after super.release, so the next playTts starts initialisation again.
        ttsStatus = 0;
    }

    /**
     * Skips null and any locale whose language tag is already listed.
     */
    public final void addLocaleCandidate(List<Locale> candidates, Locale locale) {
        if (locale == null) return;
        String tag = localeTag(locale);
        for (Locale candidate : candidates) {
            if (localeTag(candidate).equals(tag)) return;
        }
        candidates.add(locale);
    }

    /**
     * The requested locale comes first, then English, then Simplified Chinese. Example: a
     * requested "en" yields [en, zh-CN], and a null request yields the same list.
     */
    public final List<Locale> candidateLocales(Locale requestedLocale) {
        List<Locale> candidates = new ArrayList<Locale>();
        addLocaleCandidate(candidates, requestedLocale);
        addLocaleCandidate(candidates, Locale.ENGLISH);
        addLocaleCandidate(candidates, Locale.SIMPLIFIED_CHINESE);
        return candidates;
    }

    /**
     * The negative results, missing data and unsupported language, count as failure.
     */
    public final boolean isTtsSuccess(int result) {
        return result == TextToSpeech.SUCCESS
                || result == TextToSpeech.LANG_AVAILABLE
                || result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
    }

    public final String localeTag(Locale locale) {
        return locale == null ? "null" : locale.toLanguageTag();
    }

    public final String getDefaultEngineName() {
        if (tts == null) return "";
        String engine = tts.getDefaultEngine();
        return engine == null ? "" : engine;
    }

    /**
     * The last setLanguage call that succeeded is the locale the engine keeps. Returns null when
     * every candidate fails.
     */
    public final Locale resolveLocale(Locale requestedLocale) {
        for (Locale candidate : candidateLocales(requestedLocale)) {
            int result = tts.setLanguage(candidate);
            ActionLog.recordTTSLog(appContext, "WorkerSystem setLanguage requested=" + localeTag(requestedLocale)
                    + " candidate=" + localeTag(candidate)
                    + " result=" + result
                    + " engine=" + getDefaultEngineName());
            if (isTtsSuccess(result)) {
                ActionLog.recordTTSLog(appContext, "WorkerSystem locale resolved requested=" + localeTag(requestedLocale)
                        + " resolved=" + localeTag(candidate));
                return candidate;
            }
        }
        return null;
    }

    public void initTts() {
        // Status 1 is set before the engine is created. If the constructor throws, tts stays null
        // and the status stays 1, so the next playTts calls initTts again.
        ttsStatus = 1; // 初始化中
        ActionLog.recordTTSLog(appContext, "WorkerSystem initTTS");
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        try {
            // The engine is created from setting.mContext rather than appContext. A null engine
            // name selects the default TTS engine.
            tts = new TextToSpeech(setting.mContext, initListener, null);    //创建引擎实例
        } catch (RuntimeException e) {
            ActionLog.recordTTSLog(appContext, "WorkerSystem initTTS catch" + e.getMessage());
        }
        if (tts == null) {
            ActionLog.recordTTSLog(appContext, "WorkerSystem mTTS null");
        }
        ActionLog.recordTTSLog(appContext, "WorkerSystem initTTS end");

    }

}
