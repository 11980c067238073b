/*
 * Queues log text for background writing to per-topic files and offers a few direct file helpers.
 * Each record or Save method resolves a target path under one of the StaticUtil work directories
 * and adds a {path, text} pair to the shared tempQueue. It then starts a new WriteThread only when
 * WriteThread.isWriteThreadLive is false, so the caller never does the disk write itself. Several
 * OBD-related methods first pass the text to the Bluetooth manager through OLMgrCtrl, then skip
 * the file when the data-channel log switch is off. saveDynamicConfig and getDynamicConfig share
 * dynamicConfig.txt, while recordStringLog appends to a file directly on the calling thread.
 */
package com.syrozo.obd_logic_frame;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ActionLog 专门是用来做异步记录obd 日志 和 手机的log 的日志
 */
public class ActionLog {

    /**
     * Every log type shares this one queue. Each entry is {file path, text}, so whichever
     * WriteThread drains it writes the text to its own file.
     */
    public static ConcurrentLinkedQueue tempQueue = new ConcurrentLinkedQueue();

    /**
     * Ignores its arguments: no path is built and nothing is queued, as in recordGPSLog,
     * recordSelfLog and recordWeatherLog.
     */
    public synchronized static void SaveLogCat(Context con, String action) {
    }


    public synchronized static void SaveNoiseLogCat(Context con, String action) {
        // The pattern puts milliseconds after a colon, so each entry starts like "time:yyyy-MM-dd
        // HH:mm:ss:SSS", and no separator is added before action.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date date = new Date(new Date().getTime());
        String timeText = sdf.format(date);
        timeText = "time:" + timeText;

        // Noise entries go under the work log directory, not the evaluation report directory used
        // by the OBD logs.
        String fPath = StaticUtil.GetWorkLogPath(con) + "/NoiseLogCat.txt";

        tempQueue.add(new String[]{fPath, timeText + action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    /**
     * Deletes only if the file is present; the result of delete is ignored, so a delete that does
     * not happen goes unreported.
     */
    public static void deleteLogFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Appends lines with no separator, so a file holding the lines "a" and "b" comes back as "ab".
     * A missing file or any read error yields "", the same as an empty file.
     */
    public static synchronized String getDynamicConfig(Context con) {
        try {
            String fPath = StaticUtil.GetWorkEvaluationReportPath(con) + "/dynamicConfig.txt";
            File file = new File(fPath);
            if (file.exists()) {
                StringBuffer sb = new StringBuffer();
                // 读取日志文件,读到的信息放到StringBuffer中
                BufferedReader br = new BufferedReader(
                        new FileReader(file));
                try {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // Closing in finally releases the reader even if readLine throws; that
                    // IOException then reaches the outer catch.
                    br.close();
                }
                return sb.toString();
            } else
                return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only for an existing file longer than 3 bytes, so a file of exactly 3 bytes counts as
     * absent.
     */
    public static boolean isExitLogFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.length() > 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context returns before StaticUtil is reached, so nothing is queued.
     */
    public static synchronized void recordBLELog(Context context, String sendString) {
        if (context == null) {
            return;
        }
        String fPath = StaticUtil.GetWorkEvaluationReportPath(context) + "/obdLog.txt";
        // The text gets the four literal characters backslash, r, backslash, n followed by a real
        // CR LF. recordOBDLog writes only the literal part to the same obdLog.txt.
        tempQueue.add(new String[]{fPath, sendString + "\\r\\n\r\n"}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    /**
     * The text reaches mMgrBluetooth.setLogStr even when the log switch is off and the file write
     * is skipped, as in recordEngineSoundLog and recordOBDLog.
     */
    public static synchronized void recordDiagEvaluationLog(Context con, String action) {
        OLMgrCtrl.GetCtrl().mMgrBluetooth.setLogStr(action);
        if (!OLMgrCtrl.GetCtrl().DataChunnelLogIsEnabled()) {
            return;
        }
        String fPath = StaticUtil.GetWorkEvaluationReportPath(con) + "/DiagEvaluationLog.txt";
        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    public static synchronized void recordEngineSoundLog(Context con, String action) {
        OLMgrCtrl.GetCtrl().mMgrBluetooth.setLogStr(action);
        if (!OLMgrCtrl.GetCtrl().DataChunnelLogIsEnabled()) {
            return;
        }
        String fPath = StaticUtil.GetWorkEvaluationReportPath(con) + "/engineSoundLog.txt";
        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    public static synchronized void recordGPSLog(Context con, String action) {
    }

    /**
     * There is no log-switch check here, so payment entries are queued on every call.
     */
    public static synchronized void recordMumberPayLog(Context con, String action) {
        OLMgrCtrl.GetCtrl().mMgrBluetooth.setLogStr(action);
        String fPath = StaticUtil.GetWorkLogPath(con) + "/mumberPay.txt";

        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    /**
     * Writes to the crash directory and skips both setLogStr and the log-switch check.
     */
    public static synchronized void recordNetCrashLog(Context con, String action) {
        String fPath = StaticUtil.GetWorkCrashPath(con) + "/NetCrash.txt";

        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    public static synchronized void recordOBDLog(Context con, String action) {
        OLMgrCtrl.GetCtrl().mMgrBluetooth.setLogStr(action);
        if (!OLMgrCtrl.GetCtrl().DataChunnelLogIsEnabled()) {
            return;
        }
        String fPath = StaticUtil.GetWorkEvaluationReportPath(con) + "/obdLog.txt";
        tempQueue.add(new String[]{fPath, action + "\\r\\n"}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }

    public static synchronized void recordSelfLog(Context con, String action) {
    }

    /**
     * 把string字符串追加写入到文件file中
     *
     * @param str  要写入的字符串
     * @param file 目标文件路径,不存在时会创建
     */
    public static void recordStringLog(String str, String file) {
        // A missing file gets its parent directories and the file created first. If creation
        // fails, the error is only printed and the append below is still tried.
        File mFile = new File(file);
        if (!mFile.exists()) {
            mFile.getParentFile().mkdirs();
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Writer fileWriter;
        try {
            // The true flag opens the file in append mode, so earlier entries are kept.
            fileWriter = new FileWriter(mFile, true);
            BufferedWriter bw = new BufferedWriter(fileWriter);
            try {
                bw.write(str);
                bw.newLine();
                // Closing the BufferedWriter flushes the text. The finally still closes the
                // FileWriter if write throws.
                bw.close();
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void recordWeatherLog(Context con, String action) {
    }


    /**
     * The old file is deleted at once but the new text is only queued, so a getDynamicConfig call
     * in between can find no file and return "".
     */
    public static synchronized void saveDynamicConfig(Context con, String action) {
        String fPath = StaticUtil.GetWorkEvaluationReportPath(con) + "/dynamicConfig.txt";
        deleteLogFile(fPath);
        tempQueue.add(new String[]{fPath, action}); //临时写,等线程启动后,在统一遍历写入文件
        if (!WriteThread.isWriteThreadLive)
            new WriteThread(fPath).start();
    }
}
