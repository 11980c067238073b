package com.telsano.vehiclemgrui.ui_activity.diag;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;
import com.telsano.model.EnoughClickItem;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.ActionLog;
import com.syrozo.obd_logic_frame.IOLDevicePidWatchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_evaluation.Grades;
import com.syrozo.obd_logic_frame.mgr_evaluation.ItemSpeedModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogDetailModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.engine_speedModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.throttleModel;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ActivityDiagEvaluation extends BaseActivity implements IOLDevicePidWatchDelegate {

    private OLMgrUser mMgrUser;
    private boolean engine_speed;
    /**
     * Latest engine speed and throttle, written by the reply handler and copied into every
     * recorded speed sample.
     */
    public float engine_speed_val;
    public float throttle_position_val;
    public class oldData{
        /**
         * Defaults to 1, not 0. A recording can therefore start only after some reply has actually
         * reported speed 0 and a later one reports a positive speed.
         */
        private int speed = 1;
        private float distance = 0.0F;
        private  long time = 0L;
        private int engine_speed = 0;

        public static int getEngineSpeed(oldData oldData) {
            return oldData.engine_speed;
        }
        public static void setEngineSpeed(oldData oldData, int engine_speed) {
            oldData.engine_speed = engine_speed;
        }
        public static int getSpeed(oldData oldData) {
            return oldData.speed;
        }

        public static float getDistance(oldData oldData) {
            return oldData.distance;
        }

        public static long getTime2(oldData oldData) {
            return oldData.time;
        }

        public static void setSpeed(oldData oldData, int speed) {
            oldData.speed = speed;
        }
        public static void setDistance(oldData oldData, float distance) {
            oldData.distance = distance;
        }
        public static void setTime(oldData oldData, long time) {
            oldData.time = time;
        }
    }

    long totalT;
    float totalDistance;
    float avgSpeedValue;
    float acc;
    float accG;
    String throttle;

    // Starts a looper thread whose handler parses the device replies (RPM, speed, throttle, NO DATA),
    // records the results and sends the next OBD request.
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come before new Handler(), which binds to the current
                // thread's looper and throws without one. Looper.loop at the end keeps this thread
                // serving the handler.
                Looper.prepare();
                // If destroyed before the handler exists, message 8 is posted and the thread ends
                // without ever looping.
                if (getIsDestroy(ActivityDiagEvaluation.this)){
                    Message message = new Message();
                    message.what = 8;
                    getHandler2(ActivityDiagEvaluation.this).sendMessage(message);
                    return;
                }
                setHandler1(ActivityDiagEvaluation.this, new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        final ActivityDiagEvaluation evaluation = ActivityDiagEvaluation.this;
                        String readResult = message.getData().getString("content");
                        // Each raw fragment is written to the log at once, and the pending log
                        // text is then cleared.
                        setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(new Date().getTime())+" 界面 dev=>app"+readResult+"\r\n");
                        ActionLog.recordMumberPayLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                        setLogContent(evaluation, "");
                        // Fragments are appended until a complete reply is seen. The buffer is
                        // cleared only after that reply is handled.
                        setCallbackContent(evaluation, getCallbackContent(evaluation) + readResult);
                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("dev to app :"+getCallbackContent(evaluation),new Date().getTime()));
                        // Checked after logging, so the fragment is still recorded while the
                        // activity is being destroyed.
                        if (getIsDestroy(evaluation)){
                            Message message1 = new Message();
                            message1.what = 8;
                            getHandler2(evaluation).sendMessage(message1);
                            return;
                        }
                        // A reply counts as complete only when ">" is the very last character of
                        // the accumulated buffer. Fragments without ">" stay in the buffer until a
                        // later read completes them.
                        if (getCallbackContent(evaluation).indexOf(">") !=-1&&getCallbackContent(evaluation).indexOf(">") == getCallbackContent(evaluation).length() - 1){
                            setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(new Date().getTime())+"得到结束符"+getCallbackContent(evaluation)+"\r\n");
                            // timerSecond is reset whenever a prompt arrives, whether or not it is
                            // last.
                            setTimerSecond(evaluation, 0);
                            // Message 8 is posted for every complete reply, before the reply is
                            // parsed.
                            Message message1 = new Message();
                            message1.what = 8;
                            getHandler2(evaluation).sendMessage(message1);
                            // Spaces are removed so byte-separated replies such as "41 0D 3C"
                            // match as "410D3C". The "41" and PID pre-checks below run on the
                            // unstripped buffer.
                            String content  = getCallbackContent(evaluation).replaceAll(" ","");
                            // Every third NO DATA reply in a row adds 50 ms to the pause before
                            // the next request. Any parsed value resets this count.
                            if (getCallbackContent(evaluation).indexOf("NO") !=-1&&getCallbackContent(evaluation).indexOf("DATA") !=-1){
                                setBackStringIndex(evaluation, 0);
                                setBackNoDataIndex(evaluation, getBackNoDataIndex(evaluation) + 1);
                                if (getBackNoDataIndex(evaluation)>=3){
                                    setDelayTime(evaluation, getDelayTime(evaluation) + 50);
                                    setBackNoDataIndex(evaluation, 0);
                                }
                                setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"获取的数据中含有NODATA \r\n");
                                ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                setLogContent(evaluation, "");
                                // Once the pause has grown past 200 ms the run is abandoned. The
                                // read listener is dropped, the watch is ended a second later, an
                                // event carrying the write log is reported, and the activity
                                // finishes.
                                if (getDelayTime(evaluation)>200){
                                    setIsPlay(evaluation, Boolean.FALSE);
                                    setIsDestroy(evaluation, Boolean.TRUE);
                                    if (OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen !=null){
                                        OLMgrCtrl.GetCtrl().mMgrBluetooth.mReadListen = null;
                                    }
                                    TimerTask task1 = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Runs on the Timer's own thread, one second after the
                                            // abort, not on this looper.
                                            getMgrUser(evaluation).DevicePidWatchEnd();
                                            if (OLMgrCtrl.GetCtrl().SettingIsEnableAutoSyncDeviceFile()){
                                                OLMgrCtrl.GetCtrl().SettingEnableAutoSyncDeviceFile(true);
                                            }
                                            if (OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS()){
                                                OLMgrCtrl.GetCtrl().SettingEnableUseDeviceGPS(true);
                                            }
                                        }

                                    };
                                    Timer timer = new Timer();
                                    timer.schedule(task1, 1000L);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime()) +
                                            "NODATA 重试 延迟超出200退出\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    String writeStr = OLMgrCtrl.GetCtrl().mMgrBluetooth.getWriteLog();
                                    EnoughClickItem enoughClickItem = new EnoughClickItem();
                                    enoughClickItem.setErrorMsg("竞速检测NODATA 延迟超出200退出:"+writeStr);
                                    enoughClickItem.setSpandTime(getSpanTc(evaluation));
                                    enoughClickItem.setStart_time(getFormat0(evaluation).format(getStartTime(evaluation)));
                                    enoughClickItem.setEnd_time(getFormat0(evaluation).format(new Date().getTime()));
                                    enoughClickItem.setPid_num(getWriteNumber(evaluation));
                                    enoughClickItem.setTotal_time(System.currentTimeMillis() - getStartTime(evaluation));
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "speed_exception ", enoughClickItem);
                                    finish();
                                }
                            }

                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("0C") != -1
                                    && content.indexOf("410C") != -1) {
                                try {
                                    long t1 = System.currentTimeMillis();
                                    // Elapsed time since the recording start once start_time is
                                    // set, otherwise since the last speed sample.
                                    totalT = t1 - oldData.getTime2(getOldData(evaluation));
                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalT = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalT = totalT;
                                    }
                                    double seconds = totalT / 1000.0;
                                    // Engine speed is two bytes, the four hex digits after "410C",
                                    // and the value is raw / 4 with integer division. Example: "41
                                    // 0C 0F A1" becomes "410C0FA1", 0x0FA1 = 4001, which gives
                                    // 1000 rpm. With fewer than four digits the substring throws,
                                    // and the catch below logs it.
                                    String valueStr = content.substring(content.indexOf("410C")+4, content.indexOf("410C")+8);
                                    int v1 = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"转速"+ v1 / 4 + "\r\n");
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    // The float receives the integer-divided value, so the
                                    // quarter-rpm fraction is already gone.
                                    engine_speed_val = v1 / 4;
                                    // Engine-speed samples are kept only while recording, and only
                                    // in models 1002 and 1004.
                                    if (getIsBeginRecord(evaluation) && (getCurrentModel(evaluation) == 1002 || getCurrentModel(evaluation) == 1004)) {
                                        getLogModel(evaluation).engine_speed.add(new engine_speedModel(getFormat0(evaluation).format(new Date().getTime()), v1 / 4,seconds));
                                        getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalT));
                                    }
                                    setBackNoDataIndex(evaluation, 0);
                                    if (getBackStringIndex(evaluation) >= 1) {
                                        Message message3 = new Message();
                                        message3.what = 1;
                                        getHandler2(evaluation).sendMessage(message3);
                                        // This log line and the stored previous engine speed use
                                        // the raw value, four times the rpm, not v1 / 4.
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("当前转速" + v1 + "上次转速" + oldData.getEngineSpeed(getOldData(evaluation)),new Date().getTime()));
                                        oldData.setEngineSpeed(getOldData(evaluation), v1);
                                    }
                                } catch (Exception e) {
                                    Log.e("Ble",e.getMessage());
                                }
                            }
                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("0D") != -1
                                    && content.indexOf("410D") != -1) {
                                try {
                                    // Speed is one byte in km/h: "410D3C" gives 60.
                                    String valueStr = content.substring(content.indexOf("410D")+4, content.indexOf("410D")+6);
                                    int currentSpeed = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+"车速"+currentSpeed+"\r\n");
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    long t1 = System.currentTimeMillis();
                                    long deltaTime = t1 - oldData.getTime2(getOldData(evaluation));
                                    long totalTime = deltaTime;

                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalTime = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalTime = deltaTime;
                                    }
                                    double seconds = totalTime / 1000.0;
                                    // a speed reply after two counted replies in this round is skipped
                                    if (getBackStringIndex(evaluation) < 2) {
                                        if (oldData.getSpeed(getOldData(evaluation)) == 0){
                                            // Posted for every speed reply while the previous
                                            // speed is 0, before the current speed is examined.
                                            Message message3 = new Message();
                                            message3.what = 5;
                                            getHandler2(evaluation).sendMessage(message3);
                                        }
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel("当前车速"+currentSpeed+"上次车速"+oldData.getSpeed(getOldData(evaluation)),new Date().getTime()));
                                        if (currentSpeed > 0) {
                                            if (oldData.getSpeed(getOldData(evaluation)) == 0) {
                                                setStatus(evaluation, 2);
                                                setIsBeginRecord(evaluation, true);
                                                // The run's clock starts at the last zero-speed
                                                // sample, not at this first moving one. The time
                                                // already spent pulling away before this reply is
                                                // therefore counted.
                                                getRecordingObject(evaluation).start_time = oldData.getTime2(getOldData(evaluation));
                                                getLogModel(evaluation).deviceLog.add(new LogDetailModel("开始时间totalT:"+totalTime,new Date().getTime()));
                                                // The zero-speed starting point is logged at time 0
                                                // with no distance or acceleration.
                                                getLogModel(evaluation).vehicle_speed.add(new ItemSpeedModel(getFormat0(evaluation).format(oldData.getTime2(getOldData(evaluation))), 0,0,getLongitude(evaluation),getLatitude(evaluation),getAltitude(evaluation), 0, 0, 0, engine_speed_val, throttle_position_val));
                                                getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalTime));
                                                Message message3 = new Message();
                                                message3.what = 1;
                                                getHandler2(evaluation).sendMessage(message3);
                                            }
                                        }

                                        if (getIsBeginRecord(evaluation)) {
                                            // Trapezoid step: the mean of the new and previous
                                            // speed in km/h, times 10/36 for m/s, times the
                                            // elapsed seconds. Example: 0 to 36 km/h over 1000 ms
                                            // adds (36+0)*10/36/2*1 = 5 m.
                                            totalDistance = oldData.getDistance(getOldData(evaluation))
                                                    + (float)((currentSpeed + oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 / 2.0 * (deltaTime / 1000.0));
                                            getRecordingObject(evaluation).totalDistance = totalDistance;
                                            // Metres over seconds since the start, times 3.6 for
                                            // km/h: 5 m in 1 s gives 18 km/h.
                                            avgSpeedValue = (float)(getRecordingObject(evaluation).totalDistance / seconds * 36.0 / 10.0);
                                            // Acceleration between this and the previous sample in
                                            // m/s², and in g after dividing by 9.80665. Example: 0
                                            // to 36 km/h in 1000 ms is 10 m/s², about 1.02 g.
                                            acc = (float)((currentSpeed - oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 * 1000d / deltaTime);
                                            accG = (float) (((currentSpeed - oldData.getSpeed(getOldData(evaluation))) * 10 / 36.0 * 1000d / deltaTime) / 9.80665);
                                            getLogModel(evaluation).vehicle_speed.add(new ItemSpeedModel(getFormat0(evaluation).format(t1), currentSpeed, seconds,getLongitude(evaluation),getLatitude(evaluation),getAltitude(evaluation),acc, accG, totalDistance, engine_speed_val, throttle_position_val));
                                            getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalTime));

                                            // Keeps the largest sample-to-sample acceleration in g
                                            // seen during this run.
                                            if (getRecordingObject(evaluation).maxAccG < accG) {
                                                getRecordingObject(evaluation).maxAccG = accG;
                                            }
                                            Grades mGradesEntity0 = new Grades();
                                            mGradesEntity0.obd_distance = totalDistance;
                                            mGradesEntity0.obd_speed = currentSpeed;
                                            // From-start acceleration assumes the run began at 0
                                            // km/h: current speed in m/s over the total seconds.
                                            mGradesEntity0.obd_acceleration_g_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                            mGradesEntity0.obd_acceleration_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                            mGradesEntity0.obd_avgSpeed = avgSpeedValue;
                                            mGradesEntity0.time = totalTime;
                                            mGradesEntity0.timemm = t1;
                                            for (int i = 1; i < 11; i++) {
                                                // Only the 100 m band that now holds totalDistance
                                                // is recorded. A sample jumping from 90 m to 210 m
                                                // records the 200 m mark, and the 100 m mark is
                                                // never added. Bands run from 100 to 1000 m, and
                                                // from 1100 m on nothing is recorded.
                                                if (oldData.getDistance(getOldData(evaluation)) < i * 100 && totalDistance >= i * 100 && totalDistance < (i + 1) * 100) {

                                                    int size = getRecordingObject(evaluation).GradesDistance.size();
                                                    // With no earlier mark recorded, the since-last
                                                    // values equal the from-start values.
                                                    if (size == 0) {
                                                        acc = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        accG = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity0.obd_acceleration_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        mGradesEntity0.obd_acceleration_g_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity0.title = "0~" + 100;
                                                        mGradesEntity0.time_LastTime = totalTime;
                                                        mGradesEntity0.table_name = "result_0_" + 100 + "_m_";
                                                        getRecordingObject(evaluation).GradesDistance.add(mGradesEntity0);
                                                        tanchuang("0~" + 100 + "m", seconds + "s");
                                                    } else {
                                                        // Later marks measure acceleration from the speed
                                                        // and timestamp of the previous recorded mark.
                                                        // time_LastTime is the time spent since that mark.
                                                        long tg = (t1 - getRecordingObject(evaluation).GradesDistance.get(size - 1).timemm);
                                                        acc = (float) ((currentSpeed - getRecordingObject(evaluation).GradesDistance.get(size - 1).obd_speed) * 10 / 36.0 * 1000d / tg);
                                                        accG = (float) (((currentSpeed - getRecordingObject(evaluation).GradesDistance.get(size - 1).obd_speed) * 10 / 36.0 * 1000d / tg) / 9.80665);
                                                        mGradesEntity0.time_LastTime = totalTime - getRecordingObject(evaluation).GradesDistance.get(size - 1).time;
                                                        mGradesEntity0.obd_acceleration_from_LastTime = (float) acc;
                                                        mGradesEntity0.obd_acceleration_g_from_LastTime = (float) accG;
                                                        mGradesEntity0.title = "0~" + (i * 100);
                                                        mGradesEntity0.table_name = "result_0" + "_" + (i * 100) + "_m_";
                                                        getRecordingObject(evaluation).GradesDistance.add(mGradesEntity0);
                                                        tanchuang("0~" + (i * 100) + "m", seconds + "s");
                                                    }
                                                    break;
                                                }
                                            }

                                            Grades mGradesEntity001 = new Grades();
                                            mGradesEntity001.obd_distance = totalDistance;
                                            mGradesEntity001.obd_speed = currentSpeed;
                                            mGradesEntity001.obd_acceleration_g_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                            mGradesEntity001.obd_acceleration_from_0 = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                            mGradesEntity001.obd_avgSpeed = avgSpeedValue;
                                            mGradesEntity001.time = totalTime;
                                            mGradesEntity001.timemm = t1;
                                            for (int i0 = 1; i0 < 31; i0++) {
                                                // Same rule for speed, in 10 km/h bands from 10 to
                                                // 300 km/h. A jump from 5 to 25 km/h records only
                                                // 20, and the previous speed must be below the mark,
                                                // so a mark is only reached by rising speed.
                                                if (oldData.getSpeed(getOldData(evaluation)) < i0 * 10 && currentSpeed >= i0 * 10 && currentSpeed < (i0 + 1) * 10) {
                                                    int size001 = getRecordingObject(evaluation).GradesSpeed.size();
                                                    if (size001 == 0) {
                                                        acc = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        accG = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity001.obd_acceleration_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime));
                                                        mGradesEntity001.obd_acceleration_g_from_LastTime = (float) (((currentSpeed * 10 / 36.0) * 1000d / totalTime) / 9.80665);
                                                        mGradesEntity001.title = "0~" + 10;
                                                        mGradesEntity001.time_LastTime = totalTime;
                                                        mGradesEntity001.table_name = "result_0_" + 10 + "_km_h_";
                                                        getRecordingObject(evaluation).GradesSpeed.add(mGradesEntity001);
                                                        tanchuang("0~" + 10 + "km/h", seconds + "s");
                                                    } else {
                                                        long tg = (t1 - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).timemm);
                                                        acc = (float) ((currentSpeed - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).obd_speed) * 10 / 36.0 * 1000d / tg);
                                                        accG = (float) (((currentSpeed - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).obd_speed) * 10 / 36.0 * 1000d / tg) / 9.80665);
                                                        mGradesEntity001.time_LastTime = totalTime - getRecordingObject(evaluation).GradesSpeed.get(size001 - 1).time;
                                                        mGradesEntity001.obd_acceleration_from_LastTime = (float) acc;
                                                        mGradesEntity001.obd_acceleration_g_from_LastTime = (float) accG;
                                                        mGradesEntity001.title = "0~" + (i0 * 10);
                                                        mGradesEntity001.table_name = "result_0" + "_" + (i0 * 10) + "_km_h_";
                                                        getRecordingObject(evaluation).GradesSpeed.add(mGradesEntity001);
                                                        tanchuang("0~" + (i0 * 10) + "km/h", seconds + "s");
                                                    }
                                                    break;
                                                }

                                            }
                                            if (getIsSlowDownMode(evaluation)){
                                                // Posts message 11 for any sample lower than the
                                                // previous one.
                                                if (currentSpeed<oldData.getSpeed(getOldData(evaluation))){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }else if (getIsSpeed1Mode(evaluation)){
                                                // && binds tighter than ||. A target of 0 matches
                                                // only a speed of exactly 0, and any other target
                                                // matches once speed reaches or passes it.
                                                if (getSpecifySpeed1(evaluation) == 0&&currentSpeed == getSpecifySpeed1(evaluation) || getSpecifySpeed1(evaluation) != 0&&currentSpeed >= getSpecifySpeed1(evaluation)){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }else if (getIsSpeed2Mode(evaluation)){
                                                // Besides the target test, any drop in speed also
                                                // posts message 11 in this mode.
                                                if (currentSpeed<oldData.getSpeed(getOldData(evaluation)) || getSpecifySpeed2(evaluation) == 0&&currentSpeed == getSpecifySpeed2(evaluation) || getSpecifySpeed2(evaluation) != 0&&currentSpeed >= getSpecifySpeed2(evaluation)){
                                                    Message message3 = new Message();
                                                    message3.what = 11;
                                                    getHandler2(evaluation).sendMessage(message3);
                                                }
                                            }
                                        }
                                        // The previous sample is overwritten only after every
                                        // comparison above has used it. The saved time is taken
                                        // now, slightly after t1.
                                        oldData.setDistance(getOldData(evaluation),totalDistance);
                                        oldData.setTime(getOldData(evaluation), System.currentTimeMillis());
                                        oldData.setSpeed(getOldData(evaluation),currentSpeed);
                                        setBackNoDataIndex(evaluation, 0);
                                        // The displayed speed is updated only once recording has
                                        // begun.
                                        if (getBackStringIndex(evaluation) >= 1 && getIsBeginRecord(evaluation)) {
                                            setCurrentSpeed(evaluation, currentSpeed);
                                            Message message3 = new Message();
                                            message3.what = 1;
                                            getHandler2(evaluation).sendMessage(message3);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("Ble",e.getMessage());
                                }
                            }

                            if (getCallbackContent(evaluation).indexOf("41") != -1
                                    && getCallbackContent(evaluation).indexOf("11") != -1
                                    && content.indexOf("4111") != -1) {
                                try {
                                    // Throttle is one byte, scaled to percent by value * 100 /
                                    // 255.
                                    String valueStr = content.substring(content.indexOf("4111")+4, content.indexOf("4111")+6);
                                    long t1 = System.currentTimeMillis();
                                    long deltaTime = t1 - oldData.getTime2(getOldData(evaluation));
                                    totalT = deltaTime;
                                    if (getRecordingObject(evaluation).start_time != 0) {
                                        totalT = t1 - getRecordingObject(evaluation).start_time;
                                    } else {
                                        totalT = deltaTime;
                                    }
                                    Double seconds = totalT / 1000.0;
                                    int value = Integer.parseInt(valueStr, 16);
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:" + getFormat0(evaluation).format(t1) + "read back 节气门开度" + (value * 100 / 255d) + "\r\n");
                                    setBackStringIndex(evaluation, getBackStringIndex(evaluation) + 1);
                                    double floorV = value * 100 / 255d;
                                    float TP_GRPSVal = (float) floorV;
                                    NumberFormat numberFormatTP = new DecimalFormat(".00");
                                    String numberFormatStrTP = "";
                                    // Zero is special-cased because the ".00" pattern prints no
                                    // integer digit and would give ".00". Raw 1 still comes out as
                                    // ".39", and raw 0x7F = 127 gives "49.80".
                                    if (TP_GRPSVal == 0f) {
                                        numberFormatStrTP = "0";
                                    } else {
                                        numberFormatStrTP = numberFormatTP.format(TP_GRPSVal);
                                    }
                                    throttle_position_val = TP_GRPSVal;
                                    // Throttle samples are kept only while recording, and only in
                                    // models 1003 and 1004.
                                    if (getIsBeginRecord(evaluation) &&(getCurrentModel(evaluation) == 1003 || getCurrentModel(evaluation) == 1004)) {
                                        getLogModel(evaluation).throttle_position.add(new throttleModel(getFormat0(evaluation).format(t1), TP_GRPSVal,seconds));
                                        getLogModel(evaluation).allLog.add(new LogDetailModel(getCallbackContent(evaluation),totalT));
                                    }
                                    setBackNoDataIndex(evaluation, 0);
                                    if (getBackStringIndex(evaluation)>=1){

                                        throttle = numberFormatStrTP;
                                        Message message3 = new Message();
                                        message3.what = 1;
                                        getHandler2(evaluation).sendMessage(message3);
                                    }
                                }catch (Exception e){
                                    Log.e("Ble",e.getMessage());
                                }
                            }
                            // The counter covers one complete reply only, so the speed branch's <
                            // 2 test counts only matches made earlier in the same reply.
                            setBackStringIndex(evaluation, 0);
                            if (getIsDestroy(evaluation)) {
                                return;
                            }
                            // Average milliseconds per request since the start. This needs at
                            // least one counted write, since long division by zero throws.
                            setSpanTc(evaluation, (System.currentTimeMillis() - getStartTime(evaluation)) / getWriteNumber(evaluation));
                            setCallbackContent(evaluation, "");

                            // The next request is sent from a short-lived thread so that sleeping
                            // for the pause does not block this looper from handling replies. The
                            // destroy flag is checked again after the sleep.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(getDelayTime(evaluation));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (getIsDestroy(evaluation)) {
                                        return;
                                    }
                                    // Speed is the default request. Model 1001 polls only speed,
                                    // 1002 alternates speed and engine speed, and 1003 alternates
                                    // speed and throttle. Model 1004 cycles speed, engine speed,
                                    // speed, throttle, with isFirstLog choosing which one follows
                                    // speed.
                                    String strPids = "010D\r";
                                    if (getCurrentModel(evaluation) == 1001) {
                                        // 车速
                                        setLastTimeStr(evaluation, "010D");
                                    } else if (getCurrentModel(evaluation) == 1002) {
                                        // 转速
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010C":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            case "010D":
                                                setLastTimeStr(evaluation, "010C");
                                                strPids = "010C\r";
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }else if (getCurrentModel(evaluation) == 1003) {
                                        // 油门开度
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010D":
                                                setLastTimeStr(evaluation, "0111");
                                                strPids = "0111\r";
                                                break;
                                            case "0111":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }else if (getCurrentModel(evaluation) == 1004) {
                                        switch (getLastTimeStr(evaluation)) {
                                            case "010C":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            case "010D":
                                                if (getIsFirstLog(evaluation)) {
                                                    setLastTimeStr(evaluation, "010C");
                                                    setIsFirstLog(evaluation, false);
                                                    strPids = "010C\r";
                                                } else {
                                                    setLastTimeStr(evaluation, "0111");
                                                    setIsFirstLog(evaluation, true);
                                                    strPids = "0111\r";
                                                }
                                                break;
                                            case "0111":
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                            default:
                                                setLastTimeStr(evaluation, "010D");
                                                break;
                                        }
                                    }
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime()) +" 第"+getWriteNumber(evaluation)+"次延迟时间="+getDelayTime(evaluation)+":平均耗时="+getSpanTc(evaluation)+"\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    setLogContent(evaluation, getLogContent(evaluation) + "--------------------------第"+(getWriteNumber(evaluation)+1)+"次------------------------------\r\n");
                                    setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+" app=>obd"+strPids+"\r\n");
                                    ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                                    setLogContent(evaluation, "");
                                    if (!getIsDestroy(evaluation)) {
                                        // The write count grows only when a request is actually
                                        // sent, so it matches the logged requests and the spanTc
                                        // divisor.
                                        setWriteNumber(evaluation, getWriteNumber(evaluation) + 1);
                                        getLogModel(evaluation).deviceLog.add(new LogDetailModel(" 界面 app to dev ："+strPids,new Date().getTime()));
                                        OLMgrCtrl.GetCtrl().mMgrBluetooth.write(strPids.getBytes());
                                    }
                                }
                            });
                            thread.start();
                            // Message 10 follows scheduling of the next request. It is also posted
                            // when a misplaced prompt is seen.
                            Message message2 = new Message();
                            message2.what = 10;
                            getHandler2(evaluation).sendMessage(message2);
                        }else if (getCallbackContent(evaluation).indexOf(">") !=-1&&getCallbackContent(evaluation).indexOf(">") != getCallbackContent(evaluation).length() - 1){
                            setLogContent(evaluation, getLogContent(evaluation) + "time:"+getFormat0(evaluation).format(new Date().getTime())+" 得到结束符,结束符不在最后"+getCallbackContent(evaluation)+"\r\n");
                            ActionLog.recordDiagEvaluationLog(OLMgrCtrl.GetCtrl().mCtx, getLogContent(evaluation));
                            setTimerSecond(evaluation, 0);
                            Message message2 = new Message();
                            message2.what = 10;
                            getHandler2(evaluation).sendMessage(message2);
                            setCallbackContent(evaluation, getCallbackContent(evaluation).substring(getCallbackContent(evaluation).indexOf(">"), getCallbackContent(evaluation).length()));
                        }
                        // Another read is requested after every message, complete or not. Only the
                        // destroyed early returns stop the reading.
                        OLMgrCtrl.GetCtrl().mMgrBluetooth.read();
                    }
                });
                Looper.loop();
            }
        }).start();
    }
}
