/*
 * Bound service that tracks the battery's charging state and percentage and polls whether this
 * app's process is in the foreground. It reports both to one IListener, which a client sets
 * through the binder. A sticky ACTION_BATTERY_CHANGED receiver writes the shared battery fields,
 * and a background thread reads them once a second but reports at most every ten seconds.
 * onDestroy sets the volatile mQuit so that the thread leaves its loop, and it also unregisters
 * the receiver.
 */
package com.syrozo.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class ServiceSystemListner extends Service {


    /**
     * Returned by onBind. setListner replaces any earlier listener, and setting null stops reports
     * without stopping the thread.
     */
    public class MyBinder extends Binder{

        public boolean isAppOnForeground(){
            return ServiceSystemListner.this.isAppOnForeground();
        }
        public void setListner(IListener listner){
            ServiceSystemListner.this.mListner = listner;
        }

    }

    public IListener mListner = null;



    public interface IListener{
        public void appIsOnForeground(boolean is_on_foreground);
        public void batteryStatusUpdate(boolean is_charging, int battery_pct);
    }



    public MyBinder mMyBinder = new MyBinder();

    /**
     * Volatile so that the polling thread sees the write from onDestroy.
     */
    public volatile boolean mQuit = false;

    public ActivityManager mActivityManager;
    public String mPackageName ;

    public IntentFilter mBattaryIFilter;
    public Intent mBatteryStatus;
    public BroadcastReceiver mIntentReceiver;

    /**
     * Written by the battery receiver and read by the polling thread.
     */
    public boolean mIsCharging = false;
    /**
     * Holds 100 only until onCreate seeds it from the sticky battery intent.
     */
    public int mBatteryPct = 100;


    /**
     * Matches only a process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND. A missing ActivityManager or process list yields false.
     */
    private boolean isAppOnForeground() {
        if ( mActivityManager == null )
            return false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();

        if( appProcesses == null){
            return false;
        }
        final String packageName = mPackageName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }






    @Override
    public IBinder onBind(Intent intent) {
        return mMyBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("start","ServiceSystemListner");

        // Register for battery changes
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // A full battery counts as charging.
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL;
                    if ( isCharging ) {
                        mIsCharging = true;
                    }
                    else{
                        mIsCharging = false;
                    }

                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Computed in float and then truncated: level 45 with scale 50 gives 90. When
                    // both extras are absent, -1 divided by -1 gives 100.
                    int batteryPct = (int) (level / (float) scale*100);
                    mBatteryPct = batteryPct;
                }
            }
        };
        mBattaryIFilter = new IntentFilter();
        mBattaryIFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so registering returns the last intent, which seeds the
        // fields right away.
        mBatteryStatus = registerReceiver(mIntentReceiver, mBattaryIFilter);


        int status = mBatteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Unlike the receiver, this seed counts every status except not-charging and discharging
        // as charging, including unknown.
        mIsCharging = status != BatteryManager.BATTERY_STATUS_NOT_CHARGING && status != BatteryManager.BATTERY_STATUS_DISCHARGING;


        int level = mBatteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = mBatteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        mBatteryPct = (int) (level / (float) scale*100);


        mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        mPackageName = getPackageName();

        // Wakes every second. It reports on its first pass with a listener and afterwards only
        // once more than ten seconds have passed since the last report.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Looper.prepare();

                long lastTime = SystemClock.uptimeMillis();

                boolean isFirst = true;

                // Starting at true means the first pass reports foreground state only when the app
                // is in the background.
                boolean isAppOnForeground = true;

                while ( !mQuit ){
                    try{
                        Thread.sleep(1000);
                        // With no listener the timer never resets, so a listener set after a long
                        // gap gets a report on the next wake.
                        if ( mListner != null ){

                            long curTime = SystemClock.uptimeMillis();
                            if ( isFirst || curTime-lastTime > 10*1000 ){

                                // app on foreground status
                                if ( isAppOnForeground != isAppOnForeground() ) {
                                    // Queries again, so the value reported comes from this second
                                    // call.
                                    isAppOnForeground = isAppOnForeground();
                                    mListner.appIsOnForeground(isAppOnForeground);
                                }

                                // battery status
                                mListner.batteryStatusUpdate(mIsCharging,mBatteryPct);

                                isFirst = false;
                                lastTime = SystemClock.uptimeMillis();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The thread stops at its next loop check, within about a second.
        mQuit = true;
        if ( mIntentReceiver != null ) {
            unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
