/*
 * Pulls user push messages on a repeating Handler timer whose interval is kept in a private
 * SharedPreferences file, defaulting to 10 minutes. The constructor reads the stored interval and
 * pulls once right away. start() posts the task after one interval, and each run reposts itself
 * until stop() removes it. setNewInterval saves and applies a new value, restarting the timer when
 * it is running.
 */
package com.telsano.vehiclemgrui.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class IntervalTaskManager {

    private static final String KEY_INTERVAL = "key_interval";
    private static final long DEFAULT_INTERVAL = 10 * 60 * 1000L; // 初始值：10分钟
    private static final String PREF_NAME = "interval_pref";

    private Handler handler;
    private Runnable task;
    private long interval;
    private boolean isRunning;

    public IntervalTaskManager(Context context) {
        handler = new Handler();
        interval = getInterval(context);  // 从 SharedPreferences 中获取间隔时间
        isRunning = false;
        // The first pull happens here, so the user does not wait a full interval after start().
        yourMethod();

        task = new Runnable() {
            @Override
            public void run() {
                isRunning = true; // 表示定时器已经在运行
                // 拉取用户消息
                yourMethod();
                // 重复执行任务
                handler.postDelayed(this, interval);
            }
        };
    }

    public boolean isRunning() {
        return isRunning;
    }

    private long getInterval(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getLong(KEY_INTERVAL, DEFAULT_INTERVAL);
    }

    private void saveInterval(Context context, long newInterval) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(KEY_INTERVAL, newInterval);
        editor.apply();
    }

    public void setNewInterval(Context context, long newInterval) {
        saveInterval(context, newInterval);
        interval = newInterval;

        // stop() drops the post still waiting with the old delay, and start() posts again with the
        // new one. An idle timer just uses the new value on its next start().
        if (isRunning) {
            stop();
            start();
        }
    }

    public void start() {
        // A second start() while running would queue a second self-reposting chain, doubling the
        // pulls.
        if (!isRunning) { // 确保定时器不重复启动
            handler.postDelayed(task, interval);
            isRunning = true;
        }
    }

    public void stop() {
        handler.removeCallbacks(task);
        isRunning = false;
    }

    // 拉取用户推送消息
    private void yourMethod() {
        OLMgrCtrl.GetCtrl().mMgrPushMessage.getUserMessaeg();
    }
}
