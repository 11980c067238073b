/*
 * Provides Android helpers that write and read plain-text files in the shared Download collection,
 * read per-app network byte counts, and append text to log files under the app's report and crash
 * directories. The Download helpers go through MediaStore and do nothing below Android Q. The
 * traffic helpers look up the uid of the package that OLMgrCtrl names and pass it to TrafficStats.
 * writeSDFile collects text in the static writeLog field across calls and writes it out in one
 * batch only when the collected text grows past its limit.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class StaticUtilNet
{
    /**
     * Time-span selectors, with year, month and day encoded as 0, 1 and 2.
     */
    public static final int OLCBN_STAT_TIME_SPAN_YEAR = 0;
    public static final int OLCBN_STAT_TIME_SPAN_MONTH = 1;
    public static final int OLCBN_STAT_TIME_SPAN_DAY = 2;

    /**
     * Text collected by writeSDFile between flushes, shared by every caller in the process and
     * reset to empty after each flush.
     */
    public static String writeLog = "";

    /**
     * @param context 上下文
     * @param fileName 目标文件名称
     * @param sourceIns 源文件输入流
     * @param endFlag 写入文件的结尾标记
     * 将输入流内容写入公共 Download 文件区，并在末尾追加结尾标记。
     */
    public static void copyPrivateToDownload(Context context, String fileName, InputStream sourceIns, String endFlag) {
        // TITLE is set as well as DISPLAY_NAME because the delete below matches on TITLE.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download");
        // Stays null below Q, so no row is deleted or inserted, nothing is written and only the
        // input stream gets closed.
        Uri external = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
        ContentResolver resolver = context.getContentResolver();
        if (external != null) {
            // Removes earlier entries with the same title first, so repeated calls leave one fresh
            // file instead of renamed duplicates.
            resolver.delete(external, MediaStore.MediaColumns.TITLE + "=?", new String[]{fileName});
        }
        Uri insertUri = external != null ? resolver.insert(external, contentValues) : null;
        OutputStream os = null;
        try {
            if (insertUri != null) {
                os = resolver.openOutputStream(insertUri);
            }
            if (os != null) {
                byte[] buffer = new byte[4096];
                int len;
                // A null source still yields a file that holds only the end flag and a newline.
                if (sourceIns != null) {
                    while ((len = sourceIns.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                os.write((endFlag + "\n").getBytes());
            }
        } catch (IOException e) {
            // 写入失败时忽略
        } finally {
            // This method closes the caller's input stream in every case, so the caller must not
            // reuse it.
            try {
                if (sourceIns != null) {
                    sourceIns.close();
                }
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * 在公共 Download 区按标题 engineSoundLog 查询文件，并返回其输入流
     */
    public static InputStream getImageIns(Context context, String fileName) {
        // Returns null when the device is below Q, when no row matches, or when opening the stream
        // fails. A non-null stream belongs to the caller, who must close it.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cursor = contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.MediaColumns.TITLE + "='engineSoundLog'" , null, null);
        }
        Uri uri = null;
        InputStream output = null;
        if (cursor != null) {
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int imageId = cursor.getInt(columnIndex);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    uri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            "" + imageId);
                }

                try {
                    output = context.getContentResolver().openInputStream(uri); // 先取回输入流
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The cursor can be closed here because the returned stream is opened from the content
            // URI and does not depend on the cursor.
            cursor.close();
        }
        return output;
    }

    public static int getProUid(Context context){
        // Stays 0 when the package named in OLMgrCtrl is not installed, so the traffic getters
        // then report counts for uid 0.
        int uid = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            uid = packageManager.getApplicationInfo(OLMgrCtrl.GetCtrl().mPackName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static long getTrafficeRecvMsg(Context context) {
        // Bytes received by that uid, as counted by TrafficStats.
        return TrafficStats.getUidRxBytes(getProUid(context));
    }

    public static long getTrafficeSendMsg(Context context) {
        // Bytes sent by that uid, as counted by TrafficStats.
        return TrafficStats.getUidTxBytes(getProUid(context));
    }

    /**
     * 写文件
     *
     * @param newStr 追加写入评估报告目录下文件的内容
     * @param message 目标文件名称
     * @throws java.io.IOException
     */
    public static void  writeLog(Context context,String newStr,String message) throws IOException{

        // Creates the report directory and the target file when they are missing. Failures at
        // those steps are swallowed, so an error only shows up as a stack trace from the write
        // below.
        String dir = StaticUtil.GetWorkEvaluationReportPath(context);
        try
        {
            File dirFile = new File(dir);
            if(false==dirFile.exists())
            {
                dirFile.mkdirs();
            }
        }catch(Exception ea){}
        String fdir = dir+"/"+message;
        try
        {
            File logFile = new File(fdir);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        }catch(Exception ea){}
        BufferedWriter bw = null;
        try
        {
            // The true flag opens the file in append mode, so each call adds newStr after the
            // earlier content. Nothing is written when the logging switch is off only in
            // writeSDFile; this method always writes.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fdir,true)));
            bw.write(newStr);
        }catch(Exception ea)
        {
            ea.printStackTrace();
        }finally
        {
            try {
                if (bw != null) {
                    bw.close();
                }
            }catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void writeSDFile(Context context,String body, String message) throws IOException
    {
        // Returns before buffering when data-channel logging is off, so text passed while it is
        // disabled is dropped rather than kept for later.
        if (!OLMgrCtrl.GetCtrl().DataChunnelLogIsEnabled())
            return;
        writeLog += body;
        // 缓存超过 30000 字符后追加写入崩溃日志目录并清空缓存
        if(writeLog.length()>30000)
        {
            // The message of the call that triggers the flush names the file for the whole buffer.
            // For example, bodies of 12000, 12000 and 9000 characters reach 12000, 24000 and then
            // 33000, and only the third call writes all 33000 characters to its own message file.
            String dir = StaticUtil.GetWorkCrashPath(context);
            try
            {
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }catch(Exception ea){}

            String fdir = dir+"/"+message;
            try
            {
                File logFile = new File(fdir);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }catch(Exception ea){}

            BufferedWriter bw = null;
            try
            {
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fdir,true)));
                bw.write(writeLog);
            }catch(Exception ea)
            {
                ea.printStackTrace();
            }finally
            {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                }catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            // The buffer is cleared even if the write failed, so that batch is lost.
            writeLog = "";
        }

    }


}
