/*
 * Drives playback. speak and speakWave build a SpeakRecord, append it to the queue and call
 * tryPlay. tryPlay notifies and prunes records, then starts the earliest IDLE item unless playback
 * is paused or an item is PLANING. Completion comes back asynchronously, through MediaPlayer
 * callbacks into finishNonTtsItem or through subclass TTS callbacks into finishCurrentItem. Both
 * call tryPlay again, so items play one after another. init must run before speak, because it
 * creates the queue; without it, speak hits a null queue and returns 0 from the caught exception.
 */
package com.telsano.framespeech.synthesize;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Speak模块具体执行者
 */
abstract class Worker {
    //--上下文----------------------------------------------
    public Context context;
    //--TTS----------------------------------------------
    public int ttsStatus = 0; // 0：空闲，1：初始化中，2：可用
    /**
     * Duplicates are skipped by the contains check, so each listener is called once per
     * notification.
     */
    public List<SpeakInitListener> initListeners = new ArrayList<SpeakInitListener>();
    //--Record----------------------------------------------
    public SpeakRecordQueue recordQueue;
    //--播放暂停控制----------------------------------------------
    public boolean paused = false;
    /**
     * The item last started successfully by playItem; the finish methods clear it.
     */
    public SpeakItem currentItem;
    public DataSource dataSource;
    public boolean ttsAvailable = true;
    public Setting setting;

    //-----构造函数--------------------------------------------
    public Worker() {
    }

    public abstract int getTtsStatus();

    public void AddSpeakInitListener(SpeakInitListener initListener) {
        if (!this.initListeners.contains(initListener)) {
            this.initListeners.add(initListener);
        }
    }

    public void RemoveSpeakInitListener(SpeakInitListener initListener) {
        this.initListeners.remove(initListener);
    }

    /**
     * init：初使化播报的上下文、资源提供、设置等
     *
     * @param context    上下文
     * @param dataSource 资源提供
     * @param setting    设置数据
     */
    public void init(Context context, DataSource dataSource, Setting setting) {
        this.context = context;
        this.dataSource = dataSource;
        this.setting = setting;
        this.recordQueue = new SpeakRecordQueue();
        ActionLog.recordTTSLog(this.context, "mWorker inited");
    }

    public void notifySpeakInited() {
        ActionLog.recordTTSLog(this.context, "WorkerSystem initTTS 结束初始化");
        // The count is taken once, before any callback runs.
        int initListenerCount = this.initListeners.size();
        for (int i = 0; i < initListenerCount; i++) {
            this.initListeners.get(i).onSpeakInited();
        }
    }

    public synchronized void finishCurrentItem() {
        // Marks the item done whether it is TTS or a clip, then lets tryPlay start the next item.
        if (currentItem != null) currentItem.mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
        currentItem = null;
        tryPlay();
    }

    public synchronized void finishNonTtsItem() {
        // Finishes only a non-TTS item, so a late MediaPlayer callback cannot end a TTS item that
        // has started since.
        if (currentItem != null && !currentItem.mIsTTs) {
            currentItem.mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
            currentItem = null;
        }
        tryPlay();
    }

    // 播放一个条目，根据条目属性区别化处理（确保播放TTS的时候，TTS引擎有效）
    public boolean playItem(SpeakItem speakItem) {
        boolean rt = false;
        // 记录启动播放的时间：主要作用是在播放不能正常启动时候进行记录，做滤除处理
        speakItem.mPlayBeginTime = System.currentTimeMillis();
        if (speakItem.mIsTTs == false) {
            rt = playWaveItem(speakItem);

        } else {
            rt = playTts(speakItem);
        }
        // currentItem is set only on success. On failure the item has already been marked
        // FINISHED, and tryPlay moves past it.
        if (rt) {
            currentItem = speakItem;
        }
        return rt;
    }

    // 播放一个非TTS条目，一般是作为装饰的语音，比如连接提示语句
    public boolean playWaveItem(SpeakItem speakItem) {

        MediaPlayer mp = null;
        // 声卡被占用的应对措施：不在这里进行停止

        if (speakItem.mIsWaveFile)
            mp = dataSource.getMPBySrcId(speakItem.mCode);
        else
            mp = dataSource.getMPByCode(speakItem.mCode);

        if (mp != null) {
            try {
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });

                // Releases the player and finishes the item, which triggers tryPlay for the next
                // one.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        finishNonTtsItem();
                    }

                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.stop();
                        finishNonTtsItem();
                        mp.release();
                        return false;
                    }
                });

                mp.start();
                // PLANING makes isAnyPlaying true, which stops tryPlay from starting a second item
                // while this one plays.
                speakItem.mStatus = StaticUtil.PLAYING_STATUS_PLANING;
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // A player that cannot start is marked FINISHED and false is returned, so the
                // queue skips this item.
                speakItem.mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
            }
        } else {
            // 没有找到相应的语音资源，也属于过时
            speakItem.mStatus = StaticUtil.PLAYING_STATUS_FINISHED;
        }
        return false;

    }

    public abstract boolean playTts(SpeakItem speakItem);

    public int speak(int kind, String text, SpeakCtrl.PlayListen listener) {
        int rtId = 0;
        try {
            SpeakRecord record = new SpeakRecord(kind, text, setting, listener);
            // Passes true only when the engine is ready. Records created during TTS initialisation
            // are therefore built as clips instead of text.
            record.buildItems(ttsStatus == 2);
            recordQueue.add(record);
            tryPlay();
            // Returns 0 on any exception; no record ever has id 0, because ids start at 1.
            rtId = record.recordId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtId;
    }

    public int speakWave(int code, SpeakCtrl.PlayListen listener) {
        try {
            SpeakRecord speakRecord = new SpeakRecord(code, setting, listener);
            speakRecord.buildItems(ttsStatus == 2);
            recordQueue.add(speakRecord);
            tryPlay();
            return speakRecord.recordId;
        } catch (Exception e) {
        }
        return 0;
    }

    public void stopPlaying() {
        // 停止时，立即停止所有的播放
        if (this.recordQueue != null) {
            // Records dropped here get no finish callback.
            recordQueue.clear();
        }
    }

    /**
     * Recreates a missing queue, which happens after release, so later calls do not fail on null.
     */
    public synchronized void tryPlay() {
        if (this.recordQueue == null) {
            recordQueue = new SpeakRecordQueue();
        }
        recordQueue.notifyFinishedRecords();
        recordQueue.pruneFinished();


        // Paused playback and an item still PLANING both block new starts; the current item keeps
        // playing.
        if (paused)
            return;

        // 正在播放则不再开启
        if (recordQueue.isAnyPlaying())
            return;
        SpeakItem pendingItem = recordQueue.nextPendingItem();
        if (pendingItem != null) {
            if (!playItem(pendingItem)) {
                // The failed clip is now FINISHED, so this recursive call moves on to the next
                // IDLE item, or stops when there is none.
                tryPlay();
            }
        }
    }

    public void release() {
        // Nulling the queue drops all records without notifying them. A later tryPlay starts over
        // with an empty queue.
        this.recordQueue = null;
        this.dataSource = null;
        this.setting = null;
        this.currentItem = null;
    }

    //----------播放中断的处理----------------------------------------------
    public class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and an answered call set paused, which only prevents new items from
            // starting. Returning to idle clears the flag and resumes with tryPlay.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃
                    paused = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    paused = false;
                    tryPlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    paused = true;
                    // 通话拨通 抢占式电话功能 暂停AUDIO_CMD_PLAY播放。
                    break;
                default:
                    break;
            }
        }
    }
}
