/*
 * Drives a request and reply polling session with an OBD device over Bluetooth, while subclasses
 * supply the commands and parse the replies. beginRecord installs a first-read listener and a
 * 3-second quiet timer. Once the device has been silent that long, the main-thread handler
 * switches to the polling listener, sends the first command and arms a 1-second reply timeout.
 * Each incoming chunk goes to a looper thread that appends it to callbackContent and calls getPid.
 * When a reply ends with '>', it is classified and a send thread sleeps delayTime, then writes
 * either the previous command again or NextSendData. Timeouts resend the last command up to five
 * times before abnormalExit, and isDestroy stops the threads from sending more.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrBluetooth;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered with OLMgrCtrl as a pid-watch delegate in onCreate and removed again in onDestroy.
 */
public abstract class GetPidBaseActivity extends BaseActivity implements IOLDevicePidWatchDelegate {

    protected OLMgrUser mMgrUser;
    /**
     * Staging buffer for log text: most steps build a line here, pass it to
     * ActionLog.recordDiagEvaluationLog and reset it, though beginRecord and the First case append
     * to it without clearing it.
     */
    protected String LogContent = "";
    /**
     * Device reply gathered chunk by chunk on the reader thread until a '>' prompt arrives;
     * cleared after a complete reply and trimmed when '>' is not last.
     */
    protected String callbackContent = "";
    protected SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    protected SimpleDateFormat formatLog = new SimpleDateFormat("HH:mm:ss:SSS");
    protected  Timer timer;
    protected  TimerTask timerTask;
    protected  Timer FirstTimer;
    protected  TimerTask FirstTimerTask;
    protected  Timer abnormalTimer;
    protected  TimerTask abnormalTimerTask;
    protected String Logjson;
    protected String Recordjson;

   /**
    * Command written in the First case and resent on a timeout or after a NODATA reply; this class
    * never assigns it after initialisation.
    */
   protected String LastTimeStr="0105";
   /**
    * Shutdown flag polled by the reader thread, the send thread and the timeout task; set by
    * onDestroy and by handleNodata past the delay limit, cleared by beginRecord.
    */
   protected Boolean isDestroy=false;
    protected final int UPDATE_UI = 1;
    protected final int ShowDiag = 2;
    protected Boolean isPlay=false;
    protected final int First = 3;
    protected final int llContainerLyout=4;
    protected final int GO=5;
    protected final int ADDVIEW=6;
    protected final int STARTTIMER=10;
    protected final int ENDTIMER=8;
    protected final int STARFIRSTTIME=9;
    protected final int EndEvaluation_type=11;
    protected final int abnormalExit_type=12;
    protected OLUuid mCurVehicleUuid;
    protected OLVehicleInfo mVehicleInfo;
    protected boolean isGo=false;
    /**
     * Bound to sendMsgHandle's thread; created in initData, so it is null until beginRecord has
     * run.
     */
    public Handler workHandler;
    public static int TYPE_SENDMSGTODEVICE = 1001;
    /**
     * Incremented by each timeout resend and reset to 0 whenever a '>' arrives.
     */
    protected int timerSecond=0; //总计5秒算超时
    protected int backStringIndex=0;
    protected int backNoDataIndex=0;   //返回nodata计数到3的时候 增加延迟时间
    /**
     * Milliseconds the send thread sleeps before each write; reset to 0 in beginRecord and raised
     * by 50 for every three NODATA replies.
     */
    protected int delayTime=0;
    /**
     * Assigned only in the First case, so the send thread's avgTime is the time since the first
     * command divided by writeNumber.
     */
    protected  long mlPreWriteTc=0;//写入时时间
    /**
     * Starts at 1, so the avgTime division never divides by zero; both the send thread and the
     * timeout resends increment it.
     */
    protected int writeNumber=1;
     long totalT=0;
    /**
     * Used only during the startup wait: each chunk it receives restarts the 3-second timer.
     */
    BTFirstReadListen mBTFirstReadListen = new BTFirstReadListen();
    /**
     * Used once polling starts; it forwards every chunk to the reader thread.
     */
    BTReadListen mBTReadListen = new BTReadListen();
    /**
     * Handler of the looper thread started in initData; assigned on that thread, and its looper is
     * quit in onDestroy.
     */
    protected Handler mHandlerThread=null;
    /**
     * Pushes this activity onto the app's activity stack and adds it as an OLMgrCtrl listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
       OLMgrCtrl.GetCtrl().AddListener(this);
        mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser;
    }

    @Override
    public void OnPidValueUpdate(int pid, int value) {
    }

    protected boolean isBeginRecord=false;
    /**
     * Starts one session and returns true, or returns false if isBeginRecord is already set;
     * nothing in this class clears that flag. The first-read listener must be in place before
     * startFirstMethod so that chunks arriving during the wait restart the timer.
     */
    public boolean beginRecord()
    {
        isDestroy=false;
        if(!isBeginRecord)
        {
            writeNumber=1;
            delayTime=0;
            mMgrUser.DevicePidWatchBegin(this, new int[0]);
            // Auto file sync and device GPS are switched off for the session; the two flags record
            // that each was on beforehand.
            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()) {
                isAutoSyncDeviceFile = true;
                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(false);
            }
            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()) {
                isUseDeviceGPS = true;
                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(false);
            }
            LogContent += "\r\n测试开始 time:"+formatLog.format(new Date().getTime())+"《《《《《《《《《《《《《\r\n";
            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
            isBeginRecord=true;
            // Automatic sending stays closed for the session and is reopened in onDestroy.
            OLMgrCtrl.GetCtrl().mMgrBluetooth.closeAutoSendData();
            OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen=mBTFirstReadListen;
            initData();
            startFirstMethod();
            return true;
        }

        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the threads are quit, so the reader, send and timeout code see it at their
        // next check.
        isDestroy=true;
        if (timer != null) {
            timer.cancel();
        }
        if (FirstTimer != null) {
            FirstTimer.cancel();
        }
        stopAbnormalTimer();
        OLMgrCtrl.GetCtrl().mMgrBluetooth.openAutoSendData();
        // Quits the send thread's looper and then the reader thread's; messages still queued on
        // them are dropped.
        sendMsgHandle.quit();
        if (mHandlerThread != null) {
            mHandlerThread.getLooper().quit();
        }
        OLMgrCtrl.GetCtrl().RemoveListener(this);
    }

    Boolean isNodata=false;
    /**
     * Acts on the buffered reply in callbackContent. When '>' is the last character, the reply is
     * complete: the timeout is cleared, the reply is classified and the send thread is asked for
     * the next command. When '>' appears earlier, the timeout is rearmed and the buffer is cut.
     * With no '>', nothing happens and the next chunk is appended.
     */
    public void getPid(String result)
    {

        // Example: "12 34\r>" counts as complete, while "12>34" is not, because its '>' is not at
        // the end.
        if (callbackContent.lastIndexOf(">")!=-1&&  callbackContent.lastIndexOf(">") == callbackContent.length() - 1) {
            long callBackTime=System.currentTimeMillis();
            LogContent +="time:"+formatLog.format(new Date().getTime())+" 得到结束符 "+callbackContent+"\r\n";
            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
            LogContent = "";

            //重置超时计数
            timerSecond=0;
            //停止超时计时
            Message message  = Message.obtain();
            message.what  = ENDTIMER;
            mHandler.sendMessage(message);
            isNodata=false;
            // NODATA is tested first; a reply that is neither NODATA nor accepted by handleData is
            // treated like NODATA, so LastTimeStr gets resent.
            if (handleNodata()) {
                isNodata=true;
            }
            else  if (handleData())
            {
                isNodata=false;
            }
            else
            {
                isNodata=true;
            }

            backStringIndex=0;
            // After a shutdown no further send is requested and the buffer is left as it is.
            if(isDestroy)
                return;
            callbackContent = "";
            Message msg = Message.obtain();
            msg.what = TYPE_SENDMSGTODEVICE;
            workHandler.sendMessage(msg);
    } else if (callbackContent.lastIndexOf(">") != -1 &&  callbackContent.lastIndexOf(">") != callbackContent.length() - 1) {
            allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" 得到结束符,结束符不在最后"+callbackContent,new Date().getTime()));
           LogContent = "time:"+formatLog.format(new Date().getTime())+" 得到结束符,结束符不在最后"+callbackContent+"\r\n";
            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);

            //重置超时计数
            timerSecond=0;
            //重新开始计时
            Message message  = Message.obtain();
            message.what  = STARTTIMER;
            mHandler.sendMessage(message);
           // Keeps the text from the first '>': "12>34" becomes ">34", and a following chunk "\r>"
           // turns it into ">34\r>", which then completes.
           callbackContent=callbackContent.substring(callbackContent.indexOf(">"),callbackContent.length());
    }

    }

    //处理神奇的nodata
    public  Boolean handleNodata()
    {
        // Detects NODATA by finding "NO" and "DATA" anywhere in the buffer. Every third detection
        // adds 50 ms to delayTime, and once delayTime exceeds 200 the session is marked destroyed
        // and abnormalExit is called. From zero counters that takes 15 detections (delay 50, 100,
        // 150, 200, then 250), and they need not be consecutive because other replies do not reset
        // the counter.
        if((callbackContent.indexOf("NO")!=-1)&&(callbackContent.indexOf("DATA")!=-1))
        {
            backStringIndex=0;
            backNoDataIndex++;
            if(backNoDataIndex>=3)
            {
                delayTime=delayTime+50;
                backNoDataIndex=0;
            }
            LogContent = "time:"+formatLog.format(new Date().getTime())+" 获取的数据中含有NODATA \r\n";
            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
            LogContent = "";
            if(delayTime>200)
            {
                isPlay=false;
                isDestroy=true;
                abnormalExit(getResources().getString(R.string.throttle_abnormal_str1));
            }
            return true;
        }
        return false;
    }

    //初始化数据
    public void initData() {

        // Starts a reader thread that prepares a looper, installs mHandlerThread and loops until
        // onDestroy quits it. Then starts the send thread whose workHandler writes each next
        // command. BTReadListen forwards to mHandlerThread but is installed only in the First
        // case, at least 3 seconds after this runs.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                // If shutdown came first, it posts ENDTIMER and ends without looping, leaving
                // mHandlerThread null.
                if(isDestroy)
                {
                    Message message  = Message.obtain();
                    message.what  = ENDTIMER;
                    mHandler.sendMessage(message);
                    return;
                }
                // The no-argument Handler binds to the looper prepared on this thread.
                mHandlerThread=new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String result = msg.getData().getString("content");
                        LogContent = "time:"+formatLog.format(new Date().getTime())+" 界面 D->A "+result+"\r\n";
                        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
                        LogContent = "";
                        callbackContent += result;
                        // The raw chunk is logged, while allLog gets the whole buffer so far.
                        allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" D->A : "+callbackContent,new Date().getTime()));
                        if(isDestroy)
                        {
                            Message message  = Message.obtain();
                            message.what  = ENDTIMER;
                            mHandler.sendMessage(message);
                            return;
                        }
                            getPid(result);
                        // The next read is requested only after the chunk has been processed.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    }
                };
                Looper.loop();
            }
            }).start();

        // Replaces the unstarted HandlerThread from field initialisation; onDestroy quits
        // whichever one is current.
        sendMsgHandle = new HandlerThread("sendMsgToDevice");
        sendMsgHandle.start();
        workHandler = new Handler(sendMsgHandle.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what== TYPE_SENDMSGTODEVICE) {
                    long curTc = System.currentTimeMillis();
                    // Example: first write at 0 ms, now 3000 ms and writeNumber 6 give avgTime 500
                    // ms.
                    long avgTime = curTc - mlPreWriteTc;
                    avgTime = avgTime / writeNumber;
                    try {
                        // Sleeping blocks this thread, so later send requests wait behind it.
                        Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isDestroy) {
                        return;
                    } else {
                        String NextSendStr ;
                        ArrayList<String> arrayList = getNeglectNoDatePid();
                        // Repeats LastTimeStr after a NODATA or rejected reply unless the subclass
                        // lists it in getNeglectNoDatePid; a null list counts as empty.
                        if(isNodata&&((arrayList==null)||(!arrayList.contains(LastTimeStr))))
                        {
                            NextSendStr=LastTimeStr+"\r";
                        }
                        else
                        {
                            NextSendStr = NextSendData();
                        }
                        LogContent = "time:"+formatLog.format(new Date().getTime())+" 第"+writeNumber+"次 延迟时间="+delayTime+":平均耗时="+avgTime+"\r\n";
                        allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" A->D : "+NextSendStr,new Date().getTime()));
                        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, LogContent);
                        LogContent = "";
                        LogContent += "-第"+(writeNumber+1)+"次-\r\n";
                        LogContent += "time:"+formatLog.format(new Date().getTime())+" 界面 A->D "+NextSendStr+"\r\n";
                        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
                        LogContent = "";
                        // Checked again because onDestroy may have run during the sleep.
                        if(!isDestroy)
                        {
                            writeNumber++;
                            OLMgrCtrl.GetCtrl().mMgrBluetooth.write(NextSendStr.getBytes());
                            Message message  = Message.obtain();
                            message.what  = STARTTIMER;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        };
    }
    /**
     * Replaces any pending startup timer with a one-shot 3000 ms task that posts First. It is
     * called by beginRecord, by STARFIRSTTIME and by BTFirstReadListen on every chunk, so First
     * fires only after 3 s without device data.
     */
    public   void startFirstMethod() {
        if (FirstTimer != null) {
            FirstTimer.cancel();
            FirstTimer.purge();
            FirstTimer = null;
        }
        if (FirstTimerTask != null) {
            FirstTimerTask = null;
        }
        FirstTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = First;
                mHandler.sendMessage(message);
            }
        };
        FirstTimer = new Timer();
        FirstTimer.schedule(FirstTimerTask, 3000);
    }
    /**
     * Arms the one-shot 1000 ms reply timeout in place of any pending one; every call in this
     * class comes from mHandler on the main thread. On expiry, on the Timer thread, it resends
     * LastTimeStr and rearms via STARTTIMER while timerSecond is below 5, otherwise it calls
     * abnormalExit. With no replies, resends go out at about 1, 2, 3, 4 and 5 s, and the exit
     * follows at about 6 s.
     */
    public  void startMethod() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
            new StringBuilder().append("startMethod timerSecond").append(timerSecond);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(isDestroy)
                        return;
                    if (timerSecond < 5) {
                        timerSecond++;
                        String NextSendStr = LastTimeStr+"\r";
                        writeNumber++;
                        LogContent = "";
                        LogContent = "time:"+formatLog.format(new Date().getTime())+" 界面2 A->D "+NextSendStr+"\r\n";
                        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
                        LogContent = "";
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.write(NextSendStr.getBytes());
                        Message message  = Message.obtain();
                        message.what  = STARTTIMER;
                        mHandler.sendMessage(message);
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    }else
                    {
                        timerSecond=0;
                        abnormalExit(getResources().getString(R.string.throttle_abnormal_str3));
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 1000);
    }
    /**
     * Calls abnormalExit(content) once after time milliseconds on a Timer thread, replacing any
     * pending call; stopAbnormalTimer cancels it.
     */
    public  void startabnormalTimer(final String content,int time) {

        if (abnormalTimer != null) {
            abnormalTimer.cancel();
            abnormalTimer.purge();
            abnormalTimer = null;
        }
        if (abnormalTimerTask != null) {
            abnormalTimerTask = null;
        }

        abnormalTimerTask = new TimerTask() {
                @Override
                public void run() {
                  abnormalExit(content);
                }
            };
            abnormalTimer = new Timer();
            abnormalTimer.schedule(abnormalTimerTask, time);
    }
    //停止异常退出计时
    public  void stopAbnormalTimer() {

        if (abnormalTimer != null) {
            abnormalTimer.cancel();
            abnormalTimer.purge();
            abnormalTimer = null;
            // Only startabnormalTimer sets the timer, and it sets the task together with it, so
            // the task is non-null here.
            abnormalTimerTask.cancel();
            abnormalTimerTask=null;
        }
    }
    /**
     * Main-thread dispatcher: the background threads and timer tasks post here to change timers
     * and the UI.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            new StringBuilder().append("updateView").append(message.what);
            switch (message.what) {
                case UPDATE_UI:
                    updateUI();
                    break;
                case First:
                    {
                        // Switches to BTReadListen before the first write, so that the reply
                        // reaches the reader thread; mlPreWriteTc is stamped here for avgTime.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen=mBTReadListen;
                        String content = LastTimeStr+"\r";
                        mlPreWriteTc = System.currentTimeMillis();
                        Log.e("Ble","read back write =======开始============");
                        LogContent += "\r\n开始发送数据 time:"+formatLog.format(new Date().getTime())+"《《《《《《《《《《《《《\r\n";
                        ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx,LogContent);
                        allLog.add(new LogDetailModel(formatLog.format(new Date().getTime())+" A->D : "+content,new Date().getTime()));
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.write(content.getBytes());
                        startMethod();
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                        BeginTestUi();
                    }
                    break;
                case GO:
                    // isGo lets the wave play at most once; nothing in this class resets it.
                    if (!isGo) {
                        SpeakCtrl.getCtrl().speakWave(R.raw.go_01);
                        isGo = true;
                    }
                    break;
                case ENDTIMER:
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    break;
                case STARFIRSTTIME:
                    startFirstMethod();
                    break;
                case STARTTIMER:
                    startMethod();
                    break;
                case EndEvaluation_type:
                 endEvaluation();
                    break;
                case abnormalExit_type:
                    stopAbnormalTimer();
                    // Expects the title in message.obj.
                    String title=(String)message.obj;
                    abnormalExitUpdateUI(title);
                    break;
            }
            }
    };
    public class BTFirstReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return null;
        }

        @Override
        public void onReaded(final String result) {
            // Discards the chunk and restarts the 3 s wait.
            if (FirstTimer != null) {
                FirstTimer.cancel();
                FirstTimer.purge();
                FirstTimer = null;
                FirstTimerTask.cancel();
                FirstTimerTask = null;
            }
            startFirstMethod();
        }
    }
    public class BTReadListen implements OLMgrBluetooth.ReadListen {
        @Override
        public Boolean isAuto() {
            return true;
        }

        @Override
        public void onReaded(final String result) {
            Message message = Message.obtain();
            Bundle be = new Bundle();
            // The key "content" is the one the reader thread's handler reads.
            be.putString("content", result);
            message.setData(be);
            mHandlerThread.sendMessage(message);
        }
    }
    public HandlerThread sendMsgHandle = new HandlerThread("sendMsgToDevice");
    /**
     * Timestamped A->D and D->A entries, added from the reader, send and main threads.
     */
    public List<LogDetailModel> allLog = new ArrayList<LogDetailModel>();

    public boolean isUseDeviceGPS = false;
    public boolean isAutoSyncDeviceFile = false;
    public abstract void sendReport();
    public abstract void updateUI();
    public abstract void BeginTestUi();
    /**
     * Called on the reader thread: true means the reply in callbackContent counts as data, while
     * false makes the send thread repeat LastTimeStr.
     */
    public abstract Boolean handleData();
    public abstract ArrayList<String> getNeglectNoDatePid();
    /**
     * Its string is written as returned, without the "\r" that is added to LastTimeStr.
     */
    public abstract String NextSendData();
    public abstract void endUpdateUi();
    public abstract void endEvaluation();
    /**
     * Called from the reader thread and from Timer threads, not from the main thread.
     */
    public abstract void abnormalExit(String title);
    public abstract void abnormalExitUpdateUI(String title);

}
