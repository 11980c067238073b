/*
 * Uncaught-exception handler that writes the crash's full stack trace to a timestamped file in the
 * app's crash directory and then asks the application to exit. The trace is written to a
 * ".javadmptmp" file, which is then renamed to ".javadmp" after the writer is closed, so a file
 * carrying the final name is complete. isApkDebugable separately reports whether the installed app
 * is debuggable.
 */
package com.telsano.vehiclemgrui;

import android.content.pm.ApplicationInfo;

import com.syrozo.obd_logic_frame.StaticUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VMCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CatchExcep";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 程序的Application对象
	VehicleMgrApp application;

	/**
	 * 初始化
	 *
	 * @param application
	 */
	public VMCrashHandler(VehicleMgrApp application) {
        // The default handler is read here, so it is whatever was installed when this object was
        // constructed.
        this.application = application;
		//获取系统默认的UncaughtException处理器
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // Failures while writing the file are caught so exitApp still runs.
        try {
            handleException(ex);
        }catch (Exception e){
            e.printStackTrace();
        }
        application.exitApp();
	}


	/**
	 * 自定义错误处理,收集错误信息并写入崩溃文件.
	 *
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			if (ex != null) {
				ex.printStackTrace();
			}
			return false;
		}
		try {
            // The name uses two-digit year, month, day, hour, minute and second joined by
            // underscores; two crashes in the same second share a name.
            SimpleDateFormat formatter = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            String curDateString = formatter.format(curDate);

            String curTempFileName = curDateString + ".javadmptmp";
            String workCrashPath = StaticUtil.GetWorkCrashPath(application.getContext());
            String curTempFullPath = workCrashPath + "/" + curTempFileName;
            StringBuffer sb = getExceptionInfo(ex);
            FileWriter two=null;
            // false means overwrite rather than append.
            two = new FileWriter(curTempFullPath,false);
            BufferedWriter out1 = new BufferedWriter(two);
            out1.write(sb.toString());
            out1.close();
            String curFileName = curDateString + ".javadmp";
            String curFullPath = workCrashPath+"/"+curFileName;
            File Dnafile0= new File(curTempFullPath);
            File Dnafile1= new File(curFullPath);
            // Renamed only after close, so partial writes never carry the final extension.
            Dnafile0.renameTo(Dnafile1);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return true;
	}

	/**
	 * 获取异常Info
	 * @param ex
	 * @return
     */
	private StringBuffer getExceptionInfo(Throwable ex) {
		StringBuffer allInfo = new StringBuffer();
		StringWriter fullBackTrace = new StringWriter();
		PrintWriter writer = new PrintWriter(fullBackTrace);
		// printStackTrace includes the chained causes as well as the top exception.
		ex.printStackTrace(writer);
		writer.close();
		String causestr = fullBackTrace.toString();
		allInfo.append(causestr);
		return allInfo;
	}


	public static boolean isApkDebugable() {
        try {
            ApplicationInfo info= VehicleMgrApp.mApp.getContext().getApplicationInfo();
            // Debuggable when the manifest's debuggable flag is set.
            return (info.flags& ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {
            // Fallback: a "Test" value under this channel metadata key counts as debuggable.
            String channel = VehicleMgrApp.mApp.getContext().getApplicationInfo().metaData.getString("UMENG_CHANNEL");
            if ("Test".equals(channel))
                return true;
            return false;
        }
    }
}
